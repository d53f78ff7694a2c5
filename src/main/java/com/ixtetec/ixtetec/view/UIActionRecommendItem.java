/*
 * Renders one recommended action card. It looks up the action by id, shows its title and image
 * inside a rounded frame, and on click pushes a FragmentHotAction for that action into the owner's
 * fragment container. The parent list calls setLastItem to toggle the action_recommend_item_in
 * view, so that it is hidden only on the final card.
 */
package com.ixtetec.ixtetec.view;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.http.VolleyHttp;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicSport;
import com.ixtetec.ixtetec.logic.data.ActionData;
import com.ixtetec.ixtetec.utils.DisplayUtils;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecImageView;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;
import com.ixtetec.ixtetec.view.ui.IxtetecRelativeLayout;
import com.ixtetec.ixtetec.view.ui.IxtetecRoundRelativeLayout;

public class UIActionRecommendItem extends IxtetecRelativeLayout {

    private IxtetecRoundRelativeLayout mViewRoot;
    private IxtetecImageView mImg;
    private TextView mTitle;
    private View mViewIn;

    private ActionData mAction;

    public UIActionRecommendItem(FragmentActivity context, IxtetecFragment owner, Integer id) {
        super(context, owner);

        // The action is resolved once here. The card uses this ActionData for its title, its image
        // and its click target for its whole life.
        mAction = LogicMgr.Get(LogicSport.class).GetAction(id);

        mView = LayoutInflater.from(mContext).inflate(R.layout.ixtetec_ui_action_recommend_item, null);
        this.addView(mView);

        findView();
        init();

    }

    private void findView() {
        mViewRoot = mView.findViewById(R.id.action_recommend_item_root);
        mImg = mView.findViewById(R.id.action_recommend_item_img);
        mTitle = mView.findViewById(R.id.action_recommend_item_title);
        mViewIn = mView.findViewById(R.id.action_recommend_item_in);
    }

    private void init() {
        mView.setOnClickListener(OnClick);

        mTitle.setText(mAction.title);

        int radius = DisplayUtils.dip2px(5);
        mViewRoot.setRadius(radius, radius, radius, radius);

        // Clearing the bitmap first keeps the view blank until the delayed load delivers the
        // image.
        mImg.setImageBitmap(null);
        // Delay loading so the image view has been measured
        mImg.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Requests the image at three times the measured width in pixels. For example, a
                // 200 px wide view asks for a 600 px image.
                VolleyHttp.loadImageWithWidth(mImg, mAction.img, mImg.getMeasuredWidth() * 3);
            }
        }, 500);

    }

    public void setLastItem(boolean b) {
        mViewIn.setVisibility(b?View.GONE:View.VISIBLE);
    }

    private IxtetecOnMultiClickListener OnClick = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            // The false flag is passed through to getInstance unchanged. The new fragment is
            // placed in the actmain_fragments container.
            FragmentHotAction f = FragmentHotAction.getInstance(mAction.actionId, false);
            mOwner.AddFragment(R.id.actmain_fragments, f);
        }
    };

}
