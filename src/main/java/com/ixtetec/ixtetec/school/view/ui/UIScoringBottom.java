/*
 * A bottom card of four icon buttons that each open a page in the actmain_fragments container
 * through the owning fragment. The constructor inflates the layout into this view, reports the
 * card's height to the optional callback, and then wires the clicks. The run-rule button opens its
 * page only when LogicSchool holds a current run task; the other three buttons always open theirs.
 */
package com.ixtetec.ixtetec.school.view.ui;

import android.view.LayoutInflater;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentActivity;

import com.ixtetec.ixtetec.databinding.IxtetecUiScoringBottomBinding;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.proxy.OnStandardClick;
import com.ixtetec.ixtetec.school.R;
import com.ixtetec.ixtetec.school.logic.LogicSchool;
import com.ixtetec.ixtetec.school.view.fragment.GroundReserveFragment;
import com.ixtetec.ixtetec.school.view.fragment.SchoolRankFragment;
import com.ixtetec.ixtetec.school.view.fragment.ScoringRunDetailRuleFragment;
import com.ixtetec.ixtetec.school.view.fragment.ScoringRunVideoFragment;
import com.ixtetec.ixtetec.utils.DensityUtil;
import com.ixtetec.ixtetec.utils.Tips;
import com.ixtetec.ixtetec.view.FragmentSport;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecRelativeLayout;

public class UIScoringBottom extends IxtetecRelativeLayout {

    /**
     * Binding for the inflated layout; its root is also stored as mView.
     */
    private IxtetecUiScoringBottomBinding mBinding;
    /**
     * May be null, in which case no height is reported.
     */
    private final FragmentSport.SportMainItemCallback mCallback;

    public UIScoringBottom(FragmentActivity context, IxtetecFragment owner, FragmentSport.SportMainItemCallback callback) {
        super(context, owner);
        mBinding = DataBindingUtil.inflate(LayoutInflater.from(mContext), R.layout.ixtetec_ui_scoring_bottom, this, true);
        mView = mBinding.getRoot();
        mCallback = callback;
        // init reads mBinding and mCallback, so it must run after both are assigned.
        init();
    }

    private void init() {
        if (mCallback != null) {
            // 回调Item高度
            int w = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int h = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            // Measuring with UNSPECIFIED in both directions gives the root its natural size before
            // any layout pass; without it getMeasuredHeight would still be 0 here in the
            // constructor.
            mBinding.getRoot().measure(w, h);
            int height = mBinding.getRoot().getMeasuredHeight();
            // Reports the measured height plus DensityUtil.dip2px(mContext, 16); if that
            // conversion gives 48, a 300-pixel root reports 348.
            mCallback.heightChange(this, DensityUtil.dip2px(mContext, 16) + height);
        }

        mBinding.ivRunRule.setOnClickListener(new OnStandardClick() {
            @Override
            public void click(View v) {
                // Without a current run task in the shared LogicSchool, only a toast is shown and
                // no page is added.
                if (LogicMgr.Get(LogicSchool.class).getCurrentRunTaskLiveData().getValue() == null) {
                    Tips.Show(mContext, "暂无跑步任务");
                    return;
                }
                ScoringRunDetailRuleFragment scoringRunDetailRuleFragment = new ScoringRunDetailRuleFragment();
                // Each tap adds a newly created rule fragment.
                mOwner.AddFragment(R.id.actmain_fragments, scoringRunDetailRuleFragment);
            }
        });

        mBinding.ivRank.setOnClickListener(new OnStandardClick() {
            @Override
            public void click(View v) {
                // go to school run rank
                mOwner.AddFragment(R.id.actmain_fragments, new SchoolRankFragment());
            }
        });

        mBinding.ivRunCourse.setOnClickListener(new OnStandardClick() {
            @Override
            public void click(View v) {
                // go to course
                ScoringRunVideoFragment scoringRunVideoFragment = new ScoringRunVideoFragment();
                mOwner.AddFragment(R.id.actmain_fragments, scoringRunVideoFragment);

            }
        });

        mBinding.ivSubscribePlace.setOnClickListener(new OnStandardClick() {
            @Override
            public void click(View v) {
                GroundReserveFragment groundReserveFragment = new GroundReserveFragment();
                mOwner.AddFragment(R.id.actmain_fragments, groundReserveFragment);
            }
        });


    }
}
