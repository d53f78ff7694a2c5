package com.ixtetec.ixtetec.view;

import androidx.fragment.app.FragmentActivity;

import com.ixtetec.ixtetec.view.ui.IxtetecFragment;

/**
 * The plan row of the train tab's recommendation (a UITrainPlanRecommendItem card).
 */
public class UITrainRecommendPlanItem extends UITrainPlanRecommendItem {
    public UITrainRecommendPlanItem(FragmentActivity context, IxtetecFragment owner) {
        super(context, owner);
    }
}
