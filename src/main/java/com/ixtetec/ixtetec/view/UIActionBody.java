/*
 * A card with up to four body-part tiles and a link to the full list, filled from LogicSport's
 * action-body list. ShowActionBody runs once at construction and again each time the registered
 * LogicSport listener reports a successful fetch. On a null or empty list it hides the whole card
 * and reports height 0 to the callback; otherwise it reports 143dp in pixels and fills the tiles
 * in order. A tile tap opens a FragmentBodyAction with that body's name; the link opens
 * FragmentActionBodyAll, both into R.id.actmain_fragments.
 */
package com.ixtetec.ixtetec.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.http.VolleyHttp;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicSport;
import com.ixtetec.ixtetec.logic.data.ActionBody;
import com.ixtetec.ixtetec.utils.DisplayUtils;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecImageView;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;
import com.ixtetec.ixtetec.view.ui.IxtetecRelativeLayout;

import java.util.ArrayList;

public class UIActionBody extends IxtetecRelativeLayout {
    //UI
    private LinearLayout mViewAll;
    private RelativeLayout mViewBody1, mViewBody2, mViewBody3, mViewBody4;
    private IxtetecImageView mViewBodyImg1, mViewBodyImg2, mViewBodyImg3, mViewBodyImg4;
    private TextView mViewBodyName1, mViewBodyName2, mViewBodyName3, mViewBodyName4;

    /* Data */
    private ArrayList<ActionBody> mActionBodys = null;

    /* UI Event */
    private IxtetecOnMultiClickListener OnAll = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            mOwner.AddFragment(R.id.actmain_fragments, new FragmentActionBodyAll());
        }
    };

    private IxtetecOnMultiClickListener OnBody1 = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            // Each tile checks the list size against its position before indexing, e.g. tile 3
            // needs at least 3 entries; the body name goes into the bundle under "body".
            if (mActionBodys.isEmpty())
                return;
            FragmentBodyAction f = new FragmentBodyAction();
            Bundle bundle = new Bundle();
            bundle.putString("body", mActionBodys.get(0).body);
            f.setArguments(bundle);
            mOwner.AddFragment(R.id.actmain_fragments, f);
        }
    };
    private IxtetecOnMultiClickListener OnBody2 = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            if (mActionBodys.size() < 2)
                return;
            FragmentBodyAction f = new FragmentBodyAction();
            Bundle bundle = new Bundle();
            bundle.putString("body", mActionBodys.get(1).body);
            f.setArguments(bundle);
            mOwner.AddFragment(R.id.actmain_fragments, f);
        }
    };
    private IxtetecOnMultiClickListener OnBody3 = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            if (mActionBodys.size() < 3)
                return;
            FragmentBodyAction f = new FragmentBodyAction();
            Bundle bundle = new Bundle();
            bundle.putString("body", mActionBodys.get(2).body);
            f.setArguments(bundle);
            mOwner.AddFragment(R.id.actmain_fragments, f);
        }
    };
    private IxtetecOnMultiClickListener OnBody4 = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            if (mActionBodys.size() < 4)
                return;
            FragmentBodyAction f = new FragmentBodyAction();
            Bundle bundle = new Bundle();
            bundle.putString("body", mActionBodys.get(3).body);
            f.setArguments(bundle);
            mOwner.AddFragment(R.id.actmain_fragments, f);
        }
    };

    //Action Body Listener
    private LogicSport.Listener mSportListener = new LogicSport.Listener() {
        @Override
        public void OnGetActionBody(int rst, String errMsg) {
            // Any nonzero rst leaves the tiles as they were.
            if (rst != 0)
                return;
            ShowActionBody();
        }
    };

    /* Lifecycle */
    private FragmentSport.SportMainItemCallback mCallBack;

    /**
     * callBack may be null, in which case height reports are skipped; it is stored before init
     * because init's first ShowActionBody already reports a height.
     */
    public UIActionBody(@NonNull FragmentActivity context, IxtetecFragment owner, FragmentSport.SportMainItemCallback callBack) {
        super(context, owner);

        mView = LayoutInflater.from(mContext).inflate(R.layout.ixtetec_ui_action_body, null);
        addView(mView);

        mCallBack = callBack;

        findView();
        init();
    }

    /**
     * Setting a new callback reports nothing now; it only hears later ShowActionBody calls.
     */
    public void setItemCallback(FragmentSport.SportMainItemCallback mCallBack){
        this.mCallBack = mCallBack;
    }

    /* Other methods */
    private void findView() {
        mViewAll = (LinearLayout)mView.findViewById(R.id.action_body_more);

        mViewBody1 = (RelativeLayout)mView.findViewById(R.id.action_body_1);
        mViewBodyImg1 = (IxtetecImageView)mView.findViewById(R.id.action_body_img_1);
        mViewBodyName1 = (TextView)mView.findViewById(R.id.action_body_title_1);

        mViewBody2 = (RelativeLayout)mView.findViewById(R.id.action_body_2);
        mViewBodyImg2 = (IxtetecImageView)mView.findViewById(R.id.action_body_img_2);
        mViewBodyName2 = (TextView)mView.findViewById(R.id.action_body_title_2);

        mViewBody3 = (RelativeLayout)mView.findViewById(R.id.action_body_3);
        mViewBodyImg3 = (IxtetecImageView)mView.findViewById(R.id.action_body_img_3);
        mViewBodyName3 = (TextView)mView.findViewById(R.id.action_body_title_3);

        mViewBody4 = (RelativeLayout)mView.findViewById(R.id.action_body_4);
        mViewBodyImg4 = (IxtetecImageView)mView.findViewById(R.id.action_body_img_4);
        mViewBodyName4 = (TextView)mView.findViewById(R.id.action_body_title_4);
    }

    private void init() {
        //Init UI
        mViewAll.setOnClickListener(OnAll);
        mViewBody1.setOnClickListener(OnBody1);
        mViewBody2.setOnClickListener(OnBody2);
        mViewBody3.setOnClickListener(OnBody3);
        mViewBody4.setOnClickListener(OnBody4);

        // Shows whatever LogicSport already holds, then registers for later updates under this
        // view's toString() as key.
        ShowActionBody();

        //Action Body Listener
        LogicMgr.Get(LogicSport.class).AddListener(mSportListener, this.toString());
    }

    private void ShowActionBody() {
        mActionBodys = LogicMgr.Get(LogicSport.class).GetActionBodys();

        if (mActionBodys == null || mActionBodys.isEmpty()){
            setVisibility(View.GONE);
            if(mCallBack != null){
                mCallBack.heightChange(this, 0);
            }
            return;
        }
        setVisibility(View.VISIBLE);
        if(mCallBack != null){
            mCallBack.heightChange(this, DisplayUtils.dip2px(143));
        }

        mViewAll.setVisibility(View.VISIBLE);
        // Maps index i to the i-th tile's views; the else branch covers i == 3.
        for (int i=0; i<4; ++i) {
            RelativeLayout view;
            final IxtetecImageView img, tmpImg;
            TextView name;
            if (i == 0) {
                view = mViewBody1;
                img = mViewBodyImg1;
                name = mViewBodyName1;
            }
            else if (i == 1) {
                view = mViewBody2;
                img = mViewBodyImg2;
                name = mViewBodyName2;
            }
            else if (i == 2) {
                view = mViewBody3;
                img = mViewBodyImg3;
                name = mViewBodyName3;
            }
            else {
                view = mViewBody4;
                img = mViewBodyImg4;
                name = mViewBodyName4;
            }

            // Tiles past the end of the list turn INVISIBLE and keep their space, and the link is
            // hidden; e.g. with 2 bodies tiles 3 and 4 are invisible, so the link shows only when
            // there are at least 4.
            if (i >= mActionBodys.size()) {
                view.setVisibility(View.INVISIBLE);
                //可以增加一个“查看全部”
                mViewAll.setVisibility(View.GONE);
            }
            else {
                view.setVisibility(View.VISIBLE);
                // Final locals let the posted Runnable capture this iteration's image view and
                // path; the image load is queued on the view rather than run inline.
                tmpImg = img;
                final String tmpPath = mActionBodys.get(i).img;
                mView.post(new Runnable() {
                    @Override
                    public void run() {
                        VolleyHttp.loadImage(tmpImg, tmpPath);
                    }
                });
                name.setText(mActionBodys.get(i).body);
            }
        }
    }

    //销毁该页面时，注销listener
    @Override
    protected void onDetachedFromWindow() {
        // After this, LogicSport no longer calls ShowActionBody on this view; registration happens
        // only in init, so a reattached view is not registered again.
        LogicMgr.Get(LogicSport.class).RemoveListener(mSportListener);
        super.onDetachedFromWindow();
    }
}
