/*
 * Shows one recommended plan card and opens that plan when it is tapped. The constructor inflates
 * the card, rounds the image corners and attaches the click listener; Load stores the plan and
 * fills the texts and the image; lastItem hides the gap below the card. The listener reads the
 * stored plan at tap time, so a tap before any Load, or after Load(null), does nothing.
 */
package com.ixtetec.ixtetec.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.http.VolleyHttp;
import com.ixtetec.ixtetec.logic.data.PlanData;
import com.ixtetec.ixtetec.utils.DisplayUtils;
import com.ixtetec.ixtetec.view.ui.IxtetecCircleImageView;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;
import com.ixtetec.ixtetec.view.ui.IxtetecRelativeLayout;

/**
 * One recommended training plan card: image, title, level, days and joins. Tapping it opens the
 * plan preview (FragmentPlan).
 */
public class UITrainPlanRecommendItem extends IxtetecRelativeLayout {
    private IxtetecCircleImageView mViewImg;
    private TextView mViewTitle;
    private TextView mViewDesc;
    private TextView mViewJoins;
    private View mViewIn;

    private PlanData mPlan;

    public UITrainPlanRecommendItem(FragmentActivity context, IxtetecFragment owner) {
        super(context, owner);

        mView = LayoutInflater.from(mContext).inflate(R.layout.ixtetec_ui_train_plan_recommend_item, null);
        addView(mView);

        mViewImg = mView.findViewById(R.id.plan_recommend_item_img);
        mViewTitle = mView.findViewById(R.id.plan_recommend_item_title);
        mViewDesc = mView.findViewById(R.id.plan_recommend_item_desc);
        mViewJoins = mView.findViewById(R.id.plan_recommend_item_joins);
        mViewIn = mView.findViewById(R.id.plan_recommend_item_in);

        // 5dp is converted to pixels; any positive radius makes IxtetecCircleImageView clip a
        // rounded rectangle instead of a circle.
        mViewImg.setDrawableRadius(DisplayUtils.dip2px(5));
        mView.setOnClickListener(OnClick);
    }

    /**
     * Load(null) clears the stored plan, which disables taps, but leaves the old texts and image
     * on screen.
     */
    public void Load(PlanData plan) {
        mPlan = plan;
        if (mPlan == null)
            return;

        mViewTitle.setText(mPlan.title);
        // The format resource receives the level first and the day count second, matching the
        // order of its placeholders.
        mViewDesc.setText(mContext.getResources().getString(R.string.ixtetec_plan_item_desc, mPlan.levelType, mPlan.days));
        mViewJoins.setText(mContext.getResources().getString(R.string.ixtetec_join_num, mPlan.joins));
        VolleyHttp.loadImage(mViewImg, mPlan.img);
    }

    /** 最后一张卡片不显示间隔 **/
    public void lastItem(boolean b) {
        // GONE removes the gap's space entirely, so the last card leaves no trailing margin.
        mViewIn.setVisibility(b ? View.GONE : View.VISIBLE);
    }

    private IxtetecOnMultiClickListener OnClick = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            if (mPlan == null)
                return;
            FragmentPlan f = new FragmentPlan();
            Bundle bundle = new Bundle();
            // FragmentPlan has to read its id under this same "planId" key.
            bundle.putInt("planId", mPlan.planId);
            f.setArguments(bundle);
            mOwner.AddFragment(R.id.actmain_fragments, f);
        }
    };
}
