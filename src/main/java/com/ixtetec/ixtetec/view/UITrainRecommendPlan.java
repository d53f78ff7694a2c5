/*
 * Shows a recommended plan in a list under a header only while the user has no current plan, and
 * reports its height to the train screen through the item callback. Load walks LogicTrain's
 * recommended plan ids, looks each one up in the plan map, and fills row views kept in mItems,
 * reusing rows by position and removing surplus ones. It reloads when a plan recommendation
 * arrives with code 0 or when the user's plan changes. setTopAlpha fades the header text toward
 * white.
 */
package com.ixtetec.ixtetec.view;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicTrain;
import com.ixtetec.ixtetec.logic.data.PlanData;
import com.ixtetec.ixtetec.utils.DisplayUtils;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecRelativeLayout;

import java.util.ArrayList;
import java.util.Map;

public class UITrainRecommendPlan extends IxtetecRelativeLayout implements FragmentTrain.TrainMainItem {
    private LinearLayout mViewRecommendPlans;
    private View mView;
    private RelativeLayout mViewRecommendPlansRoot;
    private FragmentTrain.TrainMainItemCallback mCallBack;
    private TextView mViewMainHeadTitle;

    public UITrainRecommendPlan(FragmentActivity context, IxtetecFragment owner, FragmentTrain.TrainMainItemCallback callBack) {
        super(context, owner);

        mView = LayoutInflater.from(mContext).inflate(R.layout.ixtetec_ui_train_recommend_plan, null);
        addView(mView);

        mCallBack = callBack;
        findView();
        init();
    }

    private void findView(){
        mViewRecommendPlansRoot = (RelativeLayout) mView.findViewById(R.id.train_plan_scroll_root);
        mViewRecommendPlans = (LinearLayout) mView.findViewById(R.id.train_plan_scroll);
        mViewMainHeadTitle = (TextView)mView.findViewById(R.id.main_item_head_title);
    }

    private void init(){
        LogicMgr.Get(LogicTrain.class).AddListener(mTrainLister, toString());
        Load();
    }

    public void setItemCallback(FragmentTrain.TrainMainItemCallback callback){
        mCallBack = callback;
    }

    /**
     * Row views in the same order as they are attached to mViewRecommendPlans; Load keeps the two
     * in step by reusing index itemNum and trimming from the end.
     */
    private ArrayList<UITrainRecommendPlanItem> mItems = new ArrayList<UITrainRecommendPlanItem>();
    private void Load(){
        // Any current plan hides the whole section and reports height 0 without touching the rows
        // already built.
        if(null != LogicMgr.Get(LogicTrain.class).getCurUserPlan()){
            setVisibility(GONE);

            if(mCallBack != null)
                mCallBack.heightChange(this, 0);
            return;
        }

        int itemNum = 0;
        int itemH = 0;
        UITrainRecommendPlanItem lastItem = null;
        ArrayList<Integer> ids = LogicMgr.Get(LogicTrain.class).getRecommendPlans();
        Map<Integer,PlanData> plans = LogicMgr.Get(LogicTrain.class).getPlans();
        for(Integer planId : ids){
            // The loop stops after the first plan it builds, so at most one row is shown even when
            // more ids are recommended.
            if(itemNum > 0)
                break;

            // Ids missing from the plan map are skipped without using a row slot.
            if(!plans.containsKey(planId))
                continue;

            PlanData planData = plans.get(planId);
            UITrainRecommendPlanItem item = null;
            if(itemNum < mItems.size()){
                item = mItems.get(itemNum);
            }else{
                item = new UITrainRecommendPlanItem(mContext, mOwner);
                mItems.add(item);
                mViewRecommendPlans.addView(item);
            }

            item.Load(planData);
            item.lastItem(false);
            lastItem = item;

            itemNum++;
            itemH += 105;
        }

        // Surplus rows left from an earlier, longer load are removed from the end, both from
        // mItems and from the layout.
        while(itemNum < mItems.size()){
            UITrainRecommendPlanItem item = mItems.remove(mItems.size() - 1);
            mViewRecommendPlans.removeView(item);
        }


        if(lastItem == null){
            setVisibility(GONE);

            if(mCallBack != null)
                mCallBack.heightChange(this, 0);
        }else {
            // For the single possible row, 105 - 5 = 100 dp of rows gives 100 + 30 + 23 = 153 dp
            // reported to the callback and 120 dp set on the scroll root; with no row the root
            // still gets 20 dp.
            itemH -= 5;
            lastItem.lastItem(true);
            setVisibility(VISIBLE);

            if(mCallBack != null)
                mCallBack.heightChange(this, DisplayUtils.dip2px(itemH + 30 + 23));
        }

        ViewGroup.LayoutParams params = mViewRecommendPlansRoot.getLayoutParams();
        params.height = DisplayUtils.dip2px(itemH + 20);
    }

    private LogicTrain.Listener mTrainLister = new LogicTrain.Listener(){
        // A nonzero code leaves the current rows as they are.
        @Override
        public void GetPlanRecommend(int code, String msg) {
            if(code != 0)
                return;

            Load();
        }

        @Override
        public void UpdateUserPlan() {
            Load();
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers again on each attach, under the same toString() key that init uses.
        LogicMgr.Get(LogicTrain.class).AddListener(mTrainLister, toString());
    }

    @Override
    protected void onDetachedFromWindow() {
        LogicMgr.Get(LogicTrain.class).RemoveListener(mTrainLister);
        super.onDetachedFromWindow();
    }

    @Override
    public void setTopAlpha(float alpha) {
        int drak = mContext.getResources().getColor(R.color.ixtetec_text_drak);
        // Uses the same blend as the other train items: the dark text's red channel moves toward
        // 255 by alpha and is truncated to int, so red 60 with alpha 0.25 gives 60 + 48.75 = 108.
        int iconColor = Color.red(drak);
        iconColor += ((255 - iconColor) * alpha);
        mViewMainHeadTitle.setTextColor(Color.rgb(iconColor, iconColor, iconColor));
    }
}
