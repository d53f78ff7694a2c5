/*
 * Shows the recommended plans from LogicTrain as rows in a container whose height is computed, not
 * measured. Load maps each recommended id to its PlanData, reuses, creates or trims rows, sizes
 * the container, and reports its own pixel height to the callback so the parent list can size
 * itself. With no plans it hides itself and reports zero. It loads again whenever LogicTrain
 * reports a successful recommendation fetch.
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

public class UITrainPlanRecommend extends IxtetecRelativeLayout implements FragmentTrain.TrainMainItem {
    private FragmentTrain.TrainMainItemCallback mCallBack;

    private View mView;

    private ArrayList<UITrainPlanRecommendItem> mItems = new ArrayList<>();

    private RelativeLayout mViewDatasRoot;
    private LinearLayout mViewDatas;
    private TextView mViewMainHeadTitle;

    private LogicTrain.Listener mTrainLister = new LogicTrain.Listener() {
        @Override
        public void GetPlanRecommend(int ret, String msg) {
            if (ret != 0) {
                return;
            }

            Load();
        }
    };

    public UITrainPlanRecommend(FragmentActivity context, IxtetecFragment owner, FragmentTrain.TrainMainItemCallback callBack) {
        super(context, owner);

        mView = LayoutInflater.from(mContext).inflate(R.layout.ixtetec_ui_train_plan_recommend,
                null);
        addView(mView);

        mCallBack = callBack;

        findView();
        init();
    }

    private void findView() {
        mViewDatasRoot = mView.findViewById(R.id.train_plan_recommend_scroll_root);
        mViewDatas = mView.findViewById(R.id.train_plan_recommend_scroll);
        mViewMainHeadTitle = mView.findViewById(R.id.main_item_head_title);
    }

    private void init() {
        LogicMgr.Get(LogicTrain.class).AddListener(mTrainLister, this.toString());

        Load();
    }

    private void Load() {
        ArrayList<Integer> recommendPlans = LogicMgr.Get(LogicTrain.class).getRecommendPlans();

        // content height in dp
        int h = 0;
        int i = 0;

        Map<Integer, PlanData> planDataMap = LogicMgr.Get(LogicTrain.class).getPlans();

        UITrainPlanRecommendItem lastItem = null;

        for (Integer recommendPlanid : recommendPlans) {
            // Recommended ids without plan data are skipped; they use no row and add no height.
            if (!planDataMap.containsKey(recommendPlanid)) {
                continue;
            }

            PlanData planData = planDataMap.get(recommendPlanid);

            UITrainPlanRecommendItem item;

            if (i < mItems.size()) {
                item = mItems.get(i);
            } else {
                item = new UITrainPlanRecommendItem(mContext, mOwner);
                mItems.add(item);
                mViewDatas.addView(item);
            }

            item.Load(planData);
            item.lastItem(false);

            lastItem = item;

            // Each shown plan adds a fixed 115 dp to the content height.
            h += 115;
            i++;
        }

        // Trims leftover rows from the end, so the row count matches the number of plans shown.
        while (i < mItems.size()) {
            UITrainPlanRecommendItem item = mItems.remove(mItems.size() - 1);
            mViewDatas.removeView(item);
        }

        if (lastItem == null) {
            setVisibility(GONE);
            if (mCallBack != null) {
                mCallBack.heightChange(this, 0);
            }
        } else {
            // Example: 3 plans give 345 dp, minus 5 is 340; the callback gets dip2px(393) and the
            // container gets dip2px(360). With no plans h stays 0, so the container gets
            // dip2px(20) and the callback gets 0.
            h -= 5;
            lastItem.lastItem(true);
            setVisibility(VISIBLE);
            if (mCallBack != null) {
                mCallBack.heightChange(this, DisplayUtils.dip2px(h + 53));
            }
        }

        ViewGroup.LayoutParams params = mViewDatasRoot.getLayoutParams();
        params.height = DisplayUtils.dip2px(h + 20);
    }

    /**
     * Replaces the callback used by later Load calls.
     */
    public void setItemCallback(FragmentTrain.TrainMainItemCallback callback) {
        mCallBack = callback;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers again on each attach, because detaching removes the listener.
        LogicMgr.Get(LogicTrain.class).AddListener(mTrainLister, this.toString());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        LogicMgr.Get(LogicTrain.class).RemoveListener(mTrainLister);
    }

    @Override
    public void setTopAlpha(float alpha) {
        // Moves the red channel of the dark text color toward 255 by alpha and uses it for all
        // three channels, so the title is gray. For example, a red of 51 with alpha 0.5 gives 51 +
        // 204 * 0.5 = 153, which is rgb(153, 153, 153); alpha 1 gives white.
        int c = mContext.getResources().getColor(R.color.ixtetec_text_drak);
        int r = Color.red(c);

        r = (int) (r + (255 - r) * alpha);

        mViewMainHeadTitle.setTextColor(Color.rgb(r, r, r));
    }
}
