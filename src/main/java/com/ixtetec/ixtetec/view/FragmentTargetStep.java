/*
 * Lets the user pick a daily step target from a wheel of values and save it. onCreateView inflates
 * the layout and binds the views. init then adds a confirm button to the header, shows the average
 * daily steps, and defers the wheel setup until the wheel has a measured height. Scrolling the
 * wheel copies the chosen value into a text view. Pressing confirm sends the new target through
 * LogicMine and shows a loading indicator, which the registered LogicMine listener closes, leaving
 * the screen on success.
 */
package com.ixtetec.ixtetec.view;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicMine;
import com.ixtetec.ixtetec.logic.LogicState;
import com.ixtetec.ixtetec.logic.data.StepDataStatistic;
import com.ixtetec.ixtetec.logic.data.UserData;
import com.ixtetec.ixtetec.utils.DisplayUtils;
import com.ixtetec.ixtetec.utils.Loading;
import com.ixtetec.ixtetec.utils.StatusUtils;
import com.ixtetec.ixtetec.utils.Tips;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.wx.wheelview.adapter.BaseWheelAdapter;
import com.wx.wheelview.widget.WheelView;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class FragmentTargetStep extends IxtetecFragment {
    private UIHead                mViewHead;
    private WheelView<ItemData>   mViewStep;
    /**
     * Row height in dp. It starts at 67.5, is truncated to 67 when counting rows, and is
     * overwritten in initWheel so that a whole, odd number of rows fills the wheel; WheelItem
     * reads it whenever a row is built.
     */
    private float                 mItemHeight = 67.5f;
    private TextView              mViewStepNum;
    private TextView              mViewStepAvg;

    /**
     * Reapplies the status bar font setting each time the fragment is shown again, because
     * onCreateView sets it only once.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            StatusUtils.setStatusFontColor(getActivity(), true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        mView = inflater.inflate(R.layout.ixtetec_fragment_targetstep, null);
        StatusUtils.setStatusFontColor(getActivity(), true);
        findView();
        init();

        return mView;
    }

    private void findView() {
        mViewHead = mView.findViewById(R.id.head);
        mViewStep = mView.findViewById(R.id.targetstep_step);
        mViewStepNum = mView.findViewById(R.id.view_step_num);
        mViewStepAvg = mView.findViewById(R.id.view_step_avg);
    }

    private void init() {
        mViewHead.setOnClickButtonListener(OnHead);
        mViewHead.setTitle(mContext.getResources().getString(R.string.ixtetec_targetstep_setting));
        mViewHead.hideLine(true);
        ArrayList<Integer> titles = new ArrayList<>();
        ArrayList<Integer> ids = new ArrayList<>();
        titles.add(R.string.ixtetec_confirm);
        ids.add(1);
        // Adds the single confirm button; its clicks reach OnHead.onClickItem, which does not look
        // at which item was pressed.
        TextView rightBtn = (TextView) mViewHead.addRightItemWithTitleId(titles, ids).get(0);
        if (rightBtn != null) {
            rightBtn.setTextColor(mContext.getResources().getColor(R.color.ixtetec_app_light));
        }
        StepDataStatistic sta = LogicMgr.Get(LogicState.class).GetStepDataStatistic();
        // If either total is zero, a generic target hint is shown instead, which also keeps the
        // division below from dividing by zero. Otherwise the average uses integer division, so
        // 25000 steps over 3 days shows 8333.
        if (sta.stepNum == 0 || sta.days == 0) {
            mViewStepAvg.setText(getResources().getString(R.string.ixtetec_mid_step_target));
        }
        else {
            mViewStepAvg.setText(String.format(getResources().getString(R.string.ixtetec_avg_step_target), sta.stepNum / sta.days));
        }
        // initWheel sizes the rows from the wheel's height, which is only known after layout, so
        // the setup is posted with a 300 ms delay instead of running here.
        mViewStep.postDelayed(new Runnable() {
            @Override
            public void run() {
                initWheel();
            }
        }, 300);
        // Registered under this class name and removed again in onDestroyView.
        LogicMgr.Get(LogicMine.class).AddListener(mMineListener, this.getClass().getName());
    }

    /**
     * Builds 49 entries, from 2000 to 50000 in steps of 1000. The user's current target gets the
     * last-time label and becomes the initial selection; if the target is not one of these values,
     * the wheel starts at 2000, index 0.
     */
    private void initWheel() {
        UserData info = LogicMgr.Get(LogicMine.class).GetUserData();
        ArrayList<ItemData> stepnums = new ArrayList<>();
        int selH = 0;
        ItemData itemData;
        NumberFormat integerNumber = NumberFormat.getIntegerInstance(Locale.getDefault());
        for (int i = 2000; i <= 50000; i += 1000) {
            itemData = new ItemData();
            itemData.numStr = integerNumber.format(i);
            itemData.num = i;
            if (i == info.stepNum) {
                selH = stepnums.size();
                itemData.title = mContext.getResources().getString(R.string.ixtetec_sport_target_lasttime);
            }
            else {
                // Fixed labels for a few landmark values; a matching current target takes
                // precedence over them.
                switch (itemData.num) {
                    case 30000:
                        itemData.title = mContext.getResources().getString(R.string.ixtetec_step_max);
                        break;
                    case 8000:
                        itemData.title = mContext.getResources().getString(R.string.ixtetec_step_basketball_num);
                        break;
                    case 15000:
                        itemData.title = mContext.getResources().getString(R.string.ixtetec_step_football_num);
                        break;
                    case 3000:
                        itemData.title = mContext.getResources().getString(R.string.ixtetec_step_min);
                        break;
                    case 6000:
                        itemData.title = mContext.getResources().getString(R.string.ixtetec_min_num);
                        break;
                    case 32000:
                        itemData.title = mContext.getResources().getString(R.string.ixtetec_sport_target_dis1);
                        break;
                    default:
                        itemData.title = "";
                        break;
                }
            }
            stepnums.add(itemData);
        }
        // Row count is the height in dp divided by the row height, forced to be odd so that one
        // row sits in the middle. For example, 402 dp gives 402 / 67 = 6 rows, reduced to 5, so
        // the row height becomes 80.4 dp and setItemH receives 80.
        int pageH = DisplayUtils.px2dip(mViewStep.getHeight());
        int cour = pageH / (int) mItemHeight;
        cour = (cour % 2 == 0) ? cour - 1 : cour;
        mItemHeight = (float) pageH / cour;
        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
        style.selectedTextColor = mContext.getResources().getColor(R.color.ixtetec_app_light);
        style.textColor = mContext.getResources().getColor(R.color.ixtetec_text_light);
        style.holoBorderColor = mContext.getResources().getColor(R.color.ixtetec_transparent);
        style.holoBorderWidth = 0;
        style.selectedTextSize = 40;
        style.backgroundColor = mContext.getResources().getColor(R.color.ixtetec_transparent);
        style.textSize = 35;
        WheelAdapter<ItemData> adapter = new WheelAdapter<>(mContext);
        mViewStep.setWheelAdapter(adapter);
        mViewStep.setSkin(WheelView.Skin.Holo);
        mViewStep.setItemH((int) mItemHeight);
        mViewStep.setWheelData(stepnums);
        mViewStep.setStyle(style);
        mViewStep.setWheelSize(cour);
        // selH indexes stepnums, so the wheel opens on the user's current target when it was
        // found.
        mViewStep.setSelection(selH);
        mViewStep.setOnWheelItemSelectedListener(OnWheel);
    }

    private LogicMine.Listener mMineListener = new LogicMine.Listener() {
        // Handles the reply to the UpdateUserData call made on confirm and closes the loading
        // indicator in every case. A non-zero ecode keeps the screen open with a failure tip; zero
        // goes back.
        @Override
        public void UpdateUserInfo(int ecode, String errMsg) {
            Loading.Close();
            if (ecode != 0) {
                Tips.Show(mContext, mContext.getResources().getString(R.string.ixtetec_oper_fail));
                return;
            }
            goBack(false);
        }
    };

    private WheelView.OnWheelItemSelectedListener<ItemData> OnWheel = new WheelView.OnWheelItemSelectedListener<ItemData>() {
        // Only copies the selected value into the large number text; nothing is saved until
        // confirm.
        @Override
        public void onItemSelected(int position, ItemData itemData) {
            if (itemData == null) {
                return;
            }
            mViewStepNum.setText(itemData.numStr);
        }
    };

    private UIHead.OnClickButtonListener OnHead = new UIHead.OnClickButtonListener() {
        @Override
        public void onBack() {
            goBack(false);
        }

        // On confirm, a null selection does nothing and an unchanged target goes back without a
        // request. Otherwise the value is sent as the stepNum parameter, and the loading indicator
        // stays up until UpdateUserInfo answers.
        @Override
        public void onClickItem(View item) {
            ItemData itemData = mViewStep.getSelectionItem();
            if (itemData == null) {
                return;
            }
            UserData info = LogicMgr.Get(LogicMine.class).GetUserData();
            if (info.stepNum == itemData.num) {
                goBack(false);
                return;
            }
            Map<String, Object> params = new HashMap<>();
            params.put("stepNum", itemData.num);
            LogicMgr.Get(LogicMine.class).UpdateUserData(params);
            Loading.Show(mContext);
        }
    };

    /**
     * Row view for one wheel entry. As an inner class it uses the fragment's mContext and the
     * mItemHeight computed in initWheel, converted from dp to pixels for its height.
     */
    public class WheelItem extends FrameLayout {

        private TextView viewNum;
        private TextView viewTitle;
        private View viewPointer;

        public WheelItem(Context context) {
            super(context);
            init();
        }

        public WheelItem(Context context, AttributeSet attrs) {
            super(context, attrs);
            init();
        }

        public WheelItem(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            init();
        }

        private void init() {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.ixtetec_ui_sport_target_item, null);
            LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(mItemHeight));
            addView(view, layoutParams);
            view.setBackgroundColor(mContext.getResources().getColor(R.color.ixtetec_transparent));
            viewNum = view.findViewById(R.id.sport_target_item_num);
            viewTitle = view.findViewById(R.id.sport_target_item_title);
            viewPointer = view.findViewById(R.id.view_pointer);
            viewPointer.setBackgroundColor(mContext.getResources().getColor(R.color.ixtetec_focus));
        }

        private void SetNum(String num) {
            viewNum.setText(num);
        }

        private void SetTitle(String title) {
            viewTitle.setText(title);
        }

    }
    /**
     * One wheel entry: num is the raw count that is compared with UserData.stepNum and sent on
     * confirm, numStr is its locale-formatted display text, and title is the optional label, empty
     * when there is none.
     */
    private class ItemData {
        private String numStr;
        private int num;
        private String title;
    }

    /**
     * Reuses a recycled WheelItem when one is passed in and fills it from the entry. getItem is
     * cast to ItemData whatever T is, so this adapter only works with ItemData lists.
     */
    private class WheelAdapter<T> extends BaseWheelAdapter<T> {
        private Context mContext;

        public WheelAdapter(Context context) {
            this.mContext = context;
        }

        @Override
        public View bindView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = new WheelItem(mContext);
            }
            WheelItem wheelItem = (WheelItem) convertView;
            ItemData item = (ItemData) getItem(position);
            wheelItem.SetNum(item.numStr);
            wheelItem.SetTitle(item.title);
            return convertView;
        }

    }

    /**
     * Unregisters the listener before the view goes, so later replies no longer reach this
     * fragment.
     */
    @Override
    public void onDestroyView() {
        LogicMgr.Get(LogicMine.class).RemoveListener(mMineListener);
        super.onDestroyView();
    }

}
