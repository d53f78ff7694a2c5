/*
 * Static card that shows a recommended-route title and description for sport type 1, 2 or 3 and
 * opens FragmentRoute with that type when tapped. It loads no data and registers no listeners; its
 * 90 dp height is reported once, from init.
 */
package com.ixtetec.ixtetec.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.utils.DisplayUtils;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;
import com.ixtetec.ixtetec.view.ui.IxtetecRelativeLayout;

/**
 * 主界面推荐路线view
 */

public class UISportMainRoute extends IxtetecRelativeLayout
{
    private TextView              mViewTitle;         //标题view
    private TextView              mViewDesc;          //描述view
    /**
     * Read by init for the texts and by the click handler; setStaType after construction changes
     * only what the click passes on, not the texts already shown.
     */
    private int                   mStaType;           //运动类型
    private FragmentSport.SportMainItemCallback mCallBack;                  //接口回调

    public UISportMainRoute(FragmentActivity context, IxtetecFragment owner, int staType, FragmentSport.SportMainItemCallback callBack)
    {
        super(context, owner);
        mView = LayoutInflater.from(mContext).inflate(R.layout.ixtetec_ui_sport_main_route, null);
        addView(mView);
        mStaType = staType;
        mCallBack = callBack;
        findView();
        init();
    }

    private void findView()
    {
        mViewTitle  = (TextView)mView.findViewById(R.id.route_title);
        mViewDesc   = (TextView)mView.findViewById(R.id.route_desc);
    }

    private void init()
    {
        mView.setOnClickListener(OnClick);
        // Any other type leaves the title and description texts as the layout defines them.
        switch (mStaType)
        {
        case 1:
            mViewTitle.setText(R.string.ixtetec_route_run_title);
            mViewDesc.setText(R.string.ixtetec_route_run_desc);
            break;
        case 2:
            mViewTitle.setText(R.string.ixtetec_route_walk_title);
            mViewDesc.setText(R.string.ixtetec_route_walk_desc);
            break;
        case 3:
            mViewTitle.setText(R.string.ixtetec_route_bike_title);
            mViewDesc.setText(R.string.ixtetec_route_bike_desc);
            break;
        }

        // Reported only once, because nothing on this card changes after construction, whereas the
        // other cards report their height on every refresh.
        if(mCallBack!=null)
            mCallBack.heightChange(this, DisplayUtils.dip2px(90f));
    }

    public void setStaType(int type)
    {
        mStaType = type;
    }

    public void setItemCallback(FragmentSport.SportMainItemCallback callback)
    {
        mCallBack = callback;
    }

    @Override
    public void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
    }

    private IxtetecOnMultiClickListener OnClick = new IxtetecOnMultiClickListener()
    {
        @Override
        public void onMultiClick(View v)
        {
            FragmentRoute f = new FragmentRoute();
            Bundle bundle = new Bundle();
            // Passed under "type", the same key the other cards use for FragmentSportMain2.
            bundle.putInt("type", mStaType);
            f.setArguments(bundle);
            mOwner.AddFragment(R.id.actmain_fragments, f);
        }
    };


}
