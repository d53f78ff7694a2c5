/*
 * Shows one day of sleep per ViewPager page, with a sleep-stage bar chart and a body-action line
 * chart for the chosen day, and lets the user edit that day's sleep window or share it. Day
 * records come page by page from LogicMine into mPagerViewData, newest first, and pager position p
 * shows list index size - 1 - p, so the newest day is the rightmost page. Selecting a page runs
 * UpdateView, which fetches the day's SleepDataBrief from LogicState, then ShowSleepInfo.
 * ShowSleepInfo picks a no-data, loading or full layout and rebuilds the chart caches through
 * UpdateActionData and UpdateStageData, which hand them to SetActionData and SetStageData to draw.
 * Results from LogicMine and LogicState come back through two listeners that init registers and
 * onDestroyView removes; they redraw only when the returned id belongs to the day on screen. init
 * runs 300 ms after the view is created, and it also attaches every click handler.
 */
package com.ixtetec.ixtetec.view;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Utils;
import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicMine;
import com.ixtetec.ixtetec.logic.LogicState;
import com.ixtetec.ixtetec.logic.data.AllData;
import com.ixtetec.ixtetec.logic.data.SleepData;
import com.ixtetec.ixtetec.logic.data.SleepDataBrief;
import com.ixtetec.ixtetec.logic.data.UserActionData;
import com.ixtetec.ixtetec.utils.DateUtils;
import com.ixtetec.ixtetec.utils.DisplayUtils;
import com.ixtetec.ixtetec.utils.LogUtils;
import com.ixtetec.ixtetec.utils.StatusUtils;
import com.ixtetec.ixtetec.utils.Tips;
import com.ixtetec.ixtetec.view.ui.IxtetecBarChart;
import com.ixtetec.ixtetec.view.ui.IxtetecCursorLinearLayout;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecLineChart;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FragmentSleepMain extends IxtetecFragment {
    private final static String TAG = "======FragmentSleepMain";

    // 界面控件
    private UIHead          mViewHead;
    private ViewPager       mViewPager;
    private ImageView       mViewLeft;
    private ImageView       mViewRight;
    private LinearLayout    mViewPoints;
    private RelativeLayout  mViewStageRoot;
    private TextView        mViewStageLoading;
    private TextView        mViewStageNoData;
    private IxtetecBarChart   mViewStageChart;
    private LinearLayout    mViewStageIconSleep;
    private LinearLayout    mViewStageIconGetup;
    private TextView           mViewStageTimeSleep;
    private TextView           mViewStageTimeGetup;
    private LinearLayout    mViewStageColor;
    private RelativeLayout  mViewActionRoot;
    private TextView        mViewActionLoading;
    private TextView        mViewActionNoData;
    private IxtetecLineChart  mViewActionChart;
    private LinearLayout    mViewActionIconSleep;
    private LinearLayout    mViewActionIconGetup;
    private TextView           mViewActionTimeSleep;
    private TextView           mViewActionTimeGetup;
    private TextView        mViewStageSel;
    private TextView        mViewActionSel;
    /**
     * Tab strip under the stage/action selectors; SetCursorPos animates its cursor between the two
     * tabs.
     */
    private IxtetecCursorLinearLayout  mViewSelLayout;

    // 当前显示的数据
    private AllData mAllData = null;                        // 当前显示的所有数据
    private SleepDataBrief mDataBrief = null;               // 当前显示的睡眠数据简介
    /**
     * Index 0 is the newest day and each later index is one day earlier. Days with no record hold
     * a placeholder AllData that has only its date set, and one trailing placeholder sits past the
     * oldest loaded day; creating its page asks for the next data page.
     */
    private ArrayList<AllData> mPagerViewData = new ArrayList<>();      // 界面pager显示的数据
    /**
     * Pool of page views. It starts with one view and grows when instantiateItem finds that the
     * view chosen for a position is still attached to the pager.
     */
    private ArrayList<UISleepMainItem> mPagerViewItem = new ArrayList<>();  // 界面pager的布局集合
    /**
     * Filled in instantiateItem and cleared in destroyItem, so a position has an entry only while
     * its page is attached; every lookup checks for the key first.
     */
    private Map<Integer, Integer> mPosToIdx = new HashMap<>();      // pager的位置对应的布局索引

    // 数据缓存
    private class ActionChartData{
        /**
         * Action value taken from a UserActionData sample; it is plotted as the line height on a
         * fixed 0 to 10000 axis.
         */
        int action;     // 行为状态
        /**
         * Millisecond timestamp of the 15-minute step this point stands for, used to place the
         * sleep and get-up marker lines.
         */
        long time;
    }

    private class StageChartData{
        int mode;       // 睡眠阶段：1深睡，2浅睡，4清醒
        /**
         * Minute index, the brief's second offsets divided by 60 and rounded, with one entry per
         * minute.
         */
        long time;
    }
    /**
     * One bar per minute between the brief's begin and end; rebuilt by UpdateStageData and cleared
     * on no-data layouts.
     */
    private ArrayList<StageChartData> mStageChartData = new ArrayList<>();
    /**
     * One point per 15 minutes across the brief's window widened by a tenth of its length on each
     * side; rebuilt by UpdateActionData.
     */
    private ArrayList<ActionChartData> mActionChartData = new ArrayList<>();
    /**
     * Used as a set of the action data ids read for the current chart, possibly spanning the
     * neighbouring days, so GetActionRet and UpdateActionRet redraw only for those ids.
     */
    private Map<Long, Boolean> mActionData = new HashMap<>();

    // 记录数据
    private int mAllDataIdx;
    /**
     * True while older pages may exist. It is cleared when a page comes back empty, which stops
     * the oldest pager page from asking for more.
     */
    private boolean mHasUpdate;
    /**
     * True only when the shown day has a non-empty sleep window; the edit and share actions check
     * it before opening.
     */
    private boolean mCanEdit;
    /**
     * Index into mPagerViewData, not a pager position; 0 is the newest day. The pager position is
     * mPagerViewData.size() - 1 - mCurPos.
     */
    private int mCurPos;                                    // 当前显示的pager位置
    /**
     * Selector values passed to SelChartType; any value other than SelStage shows the action
     * chart.
     */
    private static int SelStage = 0;    // 显示睡眠阶段
    private static int SelAction = 1;   // 显示身体状态
    private int mCurSel = SelStage;     // 当前显示内容

    /**
     * Receives LogicMine page loads. A successful result is merged into the pager through
     * UpdateAllData.
     */
    private LogicMine.Listener mMineListener = new LogicMine.Listener(){
        @Override
        public void GetAllDataRet(boolean suc, int idx, Map<Long, AllData> allDataMap) {
            if (!suc){
                return;
            }

            // A page index of -1 is accepted even with an empty map. Any other result with no data
            // means no older days remain, so paging stops.
            if (idx == -1 || (idx >= 0 && allDataMap.size() > 0)){
                UpdateAllData(idx);
            }else{
                mHasUpdate = false;
            }
        }
    };

    private LogicState.Listener mStateListener = new LogicState.Listener(){
        @Override
        public void UpdateSleepRet(int code, String msg, long id){
            if (code != 0){
                return;
            }

            // Reloads the brief after a sleep-window edit is saved, but only when the saved id is
            // the day on screen. A missing brief leaves the current display as it is.
            if (mAllData != null && id == mAllData.sleepData){
                mDataBrief = LogicMgr.Get(LogicState.class).GetSleepDataBrief(id);
                if (mDataBrief == null){
                    return;
                }
                ShowSleepInfo();
            }
        }

        @Override
        public void GetSleepRet(int code, String msg, long id){
            if (code != 0){
                return;
            }

            // Full stage data for the displayed brief has arrived, so only the stage chart is
            // rebuilt; the action chart does not depend on it.
            if (mDataBrief != null && id == mDataBrief.dataId){
                UpdateStageData();
            }
        }

        @Override
        public void GetSleepBriefRet(int code, String msg, Map<Long, Boolean> id){
            if (code != 0){
                return;
            }

            // Reply to RequestSleepDataBrief, carrying every id that was loaded. Only the
            // displayed day's id causes a redraw.
            if (mAllData != null && id.containsKey(mAllData.sleepData)){
                mDataBrief = LogicMgr.Get(LogicState.class).GetSleepDataBrief(mAllData.sleepData);
                if (mDataBrief == null){
                    return;
                }
                ShowSleepInfo();
            }
        }

        @Override
        public void GetActionRet(int code, String msg, long id) {
            if (code != 0){
                return;
            }

            // mActionData covers the day and any neighbouring days the action window crosses, so
            // data for an adjacent day also refreshes the chart.
            if (mActionData.containsKey(id)){
                UpdateActionData();
            }
        }

        @Override
        public void UpdateActionRet(int code, String msg, long id) {
            if (code != 0){
                return;
            }

            if (mActionData.containsKey(id)){
                UpdateActionData();
            }
        }
    };

    /**
     * Maps pager positions to pooled views. It binds data only to the page for mCurPos; other
     * pages stay unbound until they are selected.
     */
    private PagerAdapter mAdapter = new PagerAdapter(){

        @Override
        public int getItemPosition(Object object){
            // Forces every page to be destroyed and recreated on notifyDataSetChanged, because
            // adding older days shifts every day to a new position.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1){
            return arg0 == arg1;
        }

        @Override
        public int getCount(){
            // Includes the trailing placeholder day, so there is always one page older than the
            // last loaded record.
            return mPagerViewData.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object){
            // Skips positions that are not attached, such as ones already detached before the
            // adapter reset.
            if (!mPosToIdx.containsKey(position)){
                return;
            }
            int idx = mPosToIdx.get(position);

            mPosToIdx.remove(position);
            UISleepMainItem item = mPagerViewItem.get(idx);
            // The view stays in mPagerViewItem for reuse; only the position mapping is dropped.
            container.removeView(item);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Picks a pooled view by position modulo the pool size. For example, with 3 views
            // position 7 tries view 1; if that view is still attached elsewhere, a new view is
            // made and its index recorded instead.
            int idx = position % mPagerViewItem.size();
            UISleepMainItem item = mPagerViewItem.get(idx);

            if (item.getParent() != null){
                item = new UISleepMainItem(mContext, FragmentSleepMain.this);
                mPagerViewItem.add(item);
                idx = mPagerViewItem.size() - 1;
            }
            // The tag lets a page view report which position it belongs to.
            mPosToIdx.put(position, idx);
            item.setTag(Integer.valueOf(position));
            container.addView(item);

            // Binds data only when this page is the day at mCurPos; for example, with 5 days and
            // mCurPos 0 that is position 4.
            if (position == mPagerViewData.size() - 1 - mCurPos){
                AllData pagerData = mPagerViewData.get(mCurPos);
                item.UpdateAllData(pagerData);
                UpdateView(pagerData);
            }

            // Position 0 is the oldest page, the trailing placeholder. It is posted rather than
            // called directly because UpdateAllData calls notifyDataSetChanged and setCurrentItem,
            // which would otherwise run inside the pager's own instantiateItem pass.
            if (position == 0 && mHasUpdate){
                mViewPager.post(new Runnable() {
                    @Override
                    public void run() {
                        UpdateAllData(mAllDataIdx);
                    }
                });
            }
            return item;
        }
    };

    /**
     * Turns pager positions back into mCurPos, keeps the arrow buttons in step, and rebinds the
     * page view once scrolling has settled.
     */
    private ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener(){

        // Set by onPageSelected and cleared after the rebind, so the settled page is rebound once
        // per selection rather than on every scroll callback.
        boolean selected = false;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Waits until the selected page's position matches mCurPos and the offset is
            // effectively zero, meaning the scroll has come to rest on it.
            if (selected
                    && mPagerViewData.size() - position - 1 == mCurPos
                    && positionOffset < 0.000001){
                // The selected page may not be attached yet, in which case the rebind waits for a
                // later scroll callback.
                if (!mPosToIdx.containsKey(position)){
                    return;
                }

                selected = false;
                UISleepMainItem item = mPagerViewItem.get(mPosToIdx.get(position));
                AllData data = mPagerViewData.get(mCurPos);
                item.UpdateAllData(data);
                UpdateView(data);
            }
        }

        @Override
        public void onPageSelected(int position) {
            selected = true;
            // Converts the pager position to a list index; for example, with 5 days position 4
            // gives mCurPos 0, the newest day.
            mCurPos = mPagerViewData.size() - position - 1;
            AllData data = mPagerViewData.get(mCurPos);
            UpdateView(data);

            // The left arrow goes to older days, so it is hidden on the oldest entry; the right
            // arrow is hidden on the newest.
            if (mCurPos >= mPagerViewData.size() - 1){
                mViewLeft.setVisibility(View.INVISIBLE);
            }else{
                mViewLeft.setVisibility(View.VISIBLE);
            }

            if (mCurPos <= 0){
                mViewRight.setVisibility(View.INVISIBLE);
            }else{
                mViewRight.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Header callbacks: back closes the fragment, and the menu item opens a bottom sheet offering
     * edit, share and cancel.
     */
    private UIHead.OnClickButtonListener OnHead = new UIHead.OnClickButtonListener(){

        @Override
        public void onBack() {
            goBack(false);
        }

        @Override
        public void onClickItem(View v) {
            // The sheet is built from a layout, then its window is set to bottom gravity, full
            // width and content height before it is shown.
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);
            View dialogView = LayoutInflater.from(mContext).inflate(R.layout.ixtetec_dialog_sleep_menu, null);
            dialogBuilder.setView(dialogView);

            // 从底部弹出，宽度占满
            final AlertDialog dialog = dialogBuilder.create();
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
            dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_bg);
            final WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(lp);

            // 修改睡眠时间
            LinearLayout view = dialogView.findViewById(R.id.sleep_setting);
            // The sheet forwards to OnEdit, which does its own mCanEdit check and shows the
            // no-data tip when needed.
            view.setOnClickListener(new IxtetecOnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    OnEdit.onMultiClick(v);
                    dialog.dismiss();
                }
            });

            // 分享睡眠数据
            view = dialogView.findViewById(R.id.sleep_share);
            view.setOnClickListener(new IxtetecOnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    dialog.dismiss();
                    // Share needs a day with a sleep window; the sheet is dismissed before the
                    // check so the tip is not hidden behind it.
                    if (!mCanEdit){
                        Tips.Show(mContext, mContext.getResources().getString(R.string.ixtetec_sleep_no_data));
                        return;
                    }
                    FragmentStateShare f = new FragmentStateShare();
                    Bundle b = new Bundle();
                    // The share screen receives the sleep data id, the day's date and type 1 in
                    // its arguments.
                    b.putLong("sleepDataId", mAllData.sleepData);
                    b.putLong("startDate", mAllData.date);  // 当前显示的日期对应的睡眠状态
                    b.putInt("type", 1);
                    f.setArguments(b);
                    AddFragment(R.id.actmain_fragments, f);
                }
            });

            TextView cancel = dialogView.findViewById(R.id.sleep_cancel);
            cancel.setOnClickListener(new IxtetecOnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }

    };

    /**
     * 按下编辑按钮
     */
    private IxtetecOnMultiClickListener OnEdit = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            // Editing needs a non-empty sleep window, as set by ShowSleepInfo; without one only a
            // tip is shown.
            if (!mCanEdit){
                Tips.Show(mContext, getResources().getString(R.string.ixtetec_sleep_no_data));
                return;
            }

            // 使用dialog自定义日期
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);
            // DialogSleep is seeded with the shown day and its brief and supplies the chosen begin
            // and end through GetBegin and GetEnd.
            final DialogSleep dialogView = new DialogSleep(mContext, FragmentSleepMain.this, mAllData, mDataBrief);
            dialogBuilder.setView(dialogView);

            // The PopupWindow is what is actually displayed. It is focusable, dismisses on outside
            // touch and is anchored to the bottom of the screen.
            final PopupWindow window = new PopupWindow(dialogView,
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    true);
            int color = mContext.getResources().getColor(R.color.ixtetec_white);
            window.setBackgroundDrawable(new ColorDrawable(color));
            window.setOutsideTouchable(true);
            window.setTouchable(true);
            window.setAnimationStyle(R.style.BottomDialog_Animation);
            window.setClippingEnabled(false);
            window.showAtLocation(dialogView, Gravity.BOTTOM, 0, 0);

            // Dims the activity window to half opacity while the popup is open; the dismiss
            // listener below puts the alpha back to 1.
            WindowManager.LayoutParams params = mContext.getWindow().getAttributes();
            params.alpha = 0.5f;
            mContext.getWindow().setAttributes(params);

            window.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    WindowManager.LayoutParams params = mContext.getWindow().getAttributes();
                    params.alpha = 1f;
                    mContext.getWindow().setAttributes(params);
                }
            });

            TextView viewCancel = (TextView)dialogView.findViewById(R.id.dialogbottom_cancel);
            viewCancel.setOnClickListener(new IxtetecOnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    window.dismiss();
                }
            });

            TextView viewConfirm = (TextView)dialogView.findViewById(R.id.dialogbottom_confirm);
            viewConfirm.setText(mContext.getResources().getString(R.string.ixtetec_save));
            viewConfirm.setOnClickListener(new IxtetecOnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    // DialogSleep decides validity; an invalid choice keeps the popup open.
                    if (!dialogView.IsValid()){
                        return;
                    }

                    int diaBegin = dialogView.GetBegin();
                    int diaEnd = dialogView.GetEnd();

                    // An unchanged window closes the popup without recomputing or sending
                    // anything.
                    if (mDataBrief.begin == diaBegin
                            && mDataBrief.end == diaEnd){
                        window.dismiss();
                        return;
                    }

                    // 重新统计各阶段时长
                    SleepData sleepData = LogicMgr.Get(LogicState.class).GetSleepData(mDataBrief.dataId);
                    // Stage totals are recomputed from zero for the new window, and the clipped
                    // lengths are added to the brief in place. mDataBrief is changed before the
                    // server answers; UpdateSleepRet reloads it later.
                    mDataBrief.deepLen = 0;
                    mDataBrief.shallowLen = 0;
                    mDataBrief.soberLen = 0;
                    mDataBrief.sleepLen = 0;

                    // Compares the first segment's start and the last segment's end with the new
                    // window to test for any overlap at all.
                    if (sleepData != null && sleepData.GetDataSize() > 0){
                        SleepData.Data begin = sleepData.GetData(0);
                        SleepData.Data end = sleepData.GetData(sleepData.GetDataSize() - 1);
                        if (begin.begin < diaEnd && end.end > diaBegin){    // 有交集
                            // 遍历副本，统计新时间段内各阶段的时长
                            SleepData other = new SleepData(sleepData);
                            // Iterates a copy because sleepData gains extra awake segments inside
                            // the loop. Example: with window 1000..5000 and segments deep
                            // 500..2000 and light 2000..4000, deep gets 1000, then light gets 2000
                            // and awake gets 1000 for the added 4000..5000 segment, so sleepLen is
                            // 3000.
                            for (int i = 0; i < other.GetDataSize(); ++i){
                                SleepData.Data data = other.GetData(i);
                                if (data.begin < diaEnd && data.end > diaBegin) {
                                    // 将时间段前后用清醒数据补齐
                                    if (data.begin > diaBegin && i == 0){
                                        // When the first segment starts after the window opens,
                                        // the gap is counted as awake and a type 4 segment is
                                        // added to fill it.
                                        mDataBrief.soberLen += data.begin - diaBegin;
                                        sleepData.AddData(4, diaBegin, data.begin);
                                    }
                                    // Likewise, a gap after the last segment up to the window's
                                    // end is counted as awake and padded with a type 4 segment.
                                    if (data.end < diaEnd && i == other.GetDataSize() - 1) {
                                        mDataBrief.soberLen += diaEnd - data.end;
                                        sleepData.AddData(4, data.end, diaEnd);
                                    }

                                    // 将数据对齐
                                    if (data.begin >= diaBegin && data.end <= diaEnd){  // 包含
                                        // A segment wholly inside the window counts its full
                                        // length, type 1 as deep, type 2 as light and anything
                                        // else as awake.
                                        if (data.type == 1){
                                            mDataBrief.deepLen += data.end - data.begin;
                                        }else if (data.type == 2){
                                            mDataBrief.shallowLen += data.end - data.begin;
                                        }else{
                                            mDataBrief.soberLen += data.end - data.begin;
                                        }
                                    }else if (data.begin >= diaBegin && data.end > diaEnd){
                                        // 头部重合
                                        if (data.type == 1){
                                            // The segment starts inside the window and runs past
                                            // its end, so only the part up to diaEnd counts.
                                            mDataBrief.deepLen += diaEnd - data.begin;
                                        }else if (data.type == 2){
                                            mDataBrief.shallowLen += diaEnd - data.begin;
                                        }else{
                                            mDataBrief.soberLen += diaEnd - data.begin;
                                        }
                                    }else if (data.begin < diaBegin && data.end < diaEnd){
                                        // 尾部重合
                                        if (data.type == 1){
                                            // The segment starts before the window and ends inside
                                            // it, so only the part from diaBegin counts.
                                            mDataBrief.deepLen += data.end - diaBegin;
                                        }else if (data.type == 2){
                                            mDataBrief.shallowLen += data.end - diaBegin;
                                        }else{
                                            mDataBrief.soberLen += data.end - diaBegin;
                                        }
                                    }else if (data.begin < diaBegin && data.end >= diaEnd){
                                        // 所有日期被包含
                                        if (data.type == 1){
                                            // The segment spans the whole window, so the window's
                                            // full length goes to its type.
                                            mDataBrief.deepLen += diaEnd - diaBegin;
                                        }else if (data.type == 2){
                                            mDataBrief.shallowLen += diaEnd - diaBegin;
                                        }else{
                                            mDataBrief.soberLen += diaEnd - diaBegin;
                                        }
                                    }
                                }
                            }
                            // Sleep length counts only deep and light time; awake time, padding
                            // included, is left out.
                            mDataBrief.sleepLen = mDataBrief.deepLen + mDataBrief.shallowLen;   // 所有睡眠时间
                        }else{
                            // 无交集
                            mDataBrief.soberLen = diaEnd - diaBegin;
                            // With no overlap the whole new window becomes one awake segment and
                            // every sleep total is zero.
                            mDataBrief.deepLen = 0;
                            mDataBrief.shallowLen = 0;
                            mDataBrief.sleepLen = 0;
                            sleepData.AddData(4, diaBegin, diaEnd);
                        }
                    }else{
                        // With no stage data an empty SleepData is sent, so only the brief's new
                        // window changes.
                        sleepData = new SleepData();
                        // 睡眠数据为空，说明没有数据，不需要改动
                    }

                    // The window is written into the brief last, after the totals, because the
                    // loop above compares against the old data rather than these fields.
                    mDataBrief.begin = diaBegin;
                    mDataBrief.end = diaEnd;
                    // The day's date is formatted with the server date pattern; the reply arrives
                    // as UpdateSleepRet.
                    LogicMgr.Get(LogicState.class).SendUpdateSleep(sleepData, mDataBrief,
                            DateUtils.TimeToDate(mContext.getResources().getString(R.string.ixtetec_date_form_server), mAllData.date), null);
                    window.dismiss();
                }
            });
        }
    };

    /**
     * Moves one day older, which is one pager position to the left; for example, with 5 days and
     * mCurPos 0 it goes to position 3.
     */
    private IxtetecOnMultiClickListener OnLeft = new IxtetecOnMultiClickListener(){

        @Override
        public void onMultiClick(View v) {
            if (mCurPos < mPagerViewData.size() - 1) {
                mViewPager.setCurrentItem(mPagerViewData.size() - mCurPos - 2);
            }
        }
    };

    private IxtetecOnMultiClickListener OnRight = new IxtetecOnMultiClickListener(){

        @Override
        public void onMultiClick(View v) {
            if (mCurPos > 0){
                // Moves one day newer; for example, with 5 days and mCurPos 2 it goes from
                // position 2 to position 3.
                mViewPager.setCurrentItem(mPagerViewData.size() - mCurPos);
            }
        }
    };

    private IxtetecOnMultiClickListener OnActionSel = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            SelChartType(SelAction);
        }
    };

    private IxtetecOnMultiClickListener OnStageSel = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            SelChartType(SelStage);
        }
    };

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
        // The status bar font colour is reapplied whenever the fragment becomes visible again.
        if(!hidden) {
            // 再回来的时候再设置字体颜色
            StatusUtils.setStatusFontColor(getActivity(), true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.ixtetec_fragment_sleep_main, null);
        mContext = getActivity();
        StatusUtils.setStatusFontColor(getActivity(), true);
        findView();

        // init is delayed by 300 ms and skipped if the fragment's view is gone by then, so no
        // listeners are registered for a discarded view.
        mView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getView() == null)
                    return;
                init();
            }
        }, 300);  // 延迟300ms

        return mView;
    }

    /**
     * 查找布局和控件
     */
    private void findView(){
        // Must run before init, since init and every later method use these fields.
        mViewHead = (UIHead)mView.findViewById(R.id.sleep_main_head);
        mViewPager = (ViewPager) mView.findViewById(R.id.sleep_main_pager);
        mViewLeft = (ImageView) mView.findViewById(R.id.sleep_main_left);
        mViewRight = (ImageView) mView.findViewById(R.id.sleep_main_right);
        mViewPoints = (LinearLayout) mView.findViewById(R.id.sleep_main_points);
        mViewStageRoot = (RelativeLayout) mView.findViewById(R.id.sleep_main_stage_root);
        mViewStageLoading = (TextView) mView.findViewById(R.id.sleep_main_stage_loading);
        mViewStageNoData = (TextView) mView.findViewById(R.id.sleep_main_stage_nodata);
        mViewStageChart = (IxtetecBarChart) mView.findViewById(R.id.sleep_main_stage_chart);
        mViewStageIconSleep = (LinearLayout) mView.findViewById(R.id.sleep_main_stage_icon_sleep);
        mViewStageIconGetup = (LinearLayout) mView.findViewById(R.id.sleep_main_stage_icon_getup);
        mViewStageTimeSleep = (TextView) mView.findViewById(R.id.sleep_main_stage_time_sleep);
        mViewStageTimeGetup = (TextView) mView.findViewById(R.id.sleep_main_stage_time_getup);
        mViewStageColor = (LinearLayout) mView.findViewById(R.id.sleep_main_stage_color);
        mViewActionRoot = (RelativeLayout) mView.findViewById(R.id.sleep_main_action_root);
        mViewActionLoading = (TextView) mView.findViewById(R.id.sleep_main_action_loading);
        mViewActionNoData = (TextView) mView.findViewById(R.id.sleep_main_action_nodata);
        mViewActionChart = (IxtetecLineChart) mView.findViewById(R.id.sleep_main_action_chart);
        mViewActionIconSleep = (LinearLayout) mView.findViewById(R.id.sleep_main_action_icon_sleep);
        mViewActionIconGetup = (LinearLayout) mView.findViewById(R.id.sleep_main_action_icon_getup);
        mViewActionTimeSleep = (TextView) mView.findViewById(R.id.sleep_main_action_time_sleep);
        mViewActionTimeGetup = (TextView) mView.findViewById(R.id.sleep_main_action_time_getup);
        mViewStageSel = (TextView) mView.findViewById(R.id.sleep_main_chart_sel_stage);
        mViewActionSel = (TextView) mView.findViewById(R.id.sleep_main_chart_sel_action);
        mViewSelLayout = (IxtetecCursorLinearLayout) mView.findViewById(R.id.sleep_main_chart_sel);
    }

    /**
     * 初始化各控件
     */
    private void init(){
        // Listeners are attached only here, so no click or callback can reach the fragment before
        // the delayed init has run.
        mViewHead.setOnClickButtonListener(OnHead);
        mViewLeft.setOnClickListener(OnLeft);
        mViewRight.setOnClickListener(OnRight);
        mViewActionSel.setOnClickListener(OnActionSel);
        mViewStageSel.setOnClickListener(OnStageSel);

        ArrayList<Integer> ids = new ArrayList<>();
        ids.add(R.drawable.ixtetec_menu_more);
        ArrayList<Integer> actions = new ArrayList<>();
        actions.add(1);
        // Adds the single menu button to the header; action id 1 tags it for the header's click
        // callback.
        ImageView btn = (ImageView) mViewHead.addRightItemWithImageId(ids, actions).get(0);
        if (btn != null){
            btn.setColorFilter(mContext.getResources().getColor(R.color.ixtetec_text_drak));
        }

        // Resets the paging state so the first request is page 0 and the first page shown is the
        // newest day.
        mAllDataIdx = 0;
        mCurPos = 0;
        mHasUpdate = true;
        mCanEdit = true;
        mViewSelLayout.SetColor(mContext.getResources().getColor(R.color.ixtetec_sleep_shallow));
        mViewSelLayout.SetCursorWidth(200);
        // The pool needs at least one view before the adapter is set, because instantiateItem
        // takes a modulo of its size.
        mPagerViewItem.add(new UISleepMainItem(mContext, this));
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(mPageChangeListener);

        // Listeners are keyed by this fragment's toString and removed in onDestroyView.
        LogicMgr.Get(LogicMine.class).AddListener(mMineListener, this.toString());
        LogicMgr.Get(LogicState.class).AddListener(mStateListener, this.toString());

        // When page 0 is not yet available, a single placeholder for today is shown with both
        // arrows hidden, and the data arrives later through GetAllDataRet.
        if (!UpdateAllData(mAllDataIdx)){
            AllData tmpAllData = new AllData();
            tmpAllData.date = DateUtils.GetCurServerDate();
            mPagerViewData.add(tmpAllData);
            mAdapter.notifyDataSetChanged();
            mViewLeft.setVisibility(View.INVISIBLE);
            mViewRight.setVisibility(View.INVISIBLE);
        }
        // Starts on the last position, which is the newest day.
        mViewPager.setCurrentItem(mPagerViewData.size() - 1);

        // Charts are configured once here; later updates reuse their datasets through
        // SetActionData and SetStageData.
        GenerateActionLineData();
        GenerateStageLineData();
        SelChartType(SelStage);

        mView.post(new Runnable() {
            @Override
            public void run() {
                // After the first layout pass, draws index 0 again so the marker icons are placed
                // using real chart widths.
                if (mPagerViewData.size() == 0){
                    return;
                }
                AllData data = mPagerViewData.get(0);
                UpdateView(data);
            }
        });
    }

    /**
     * 更新界面
     * @param allData 数据
     */
    private void UpdateView(AllData allData){
        // Sets the shown day and its brief, which every later chart and edit step reads.
        if (allData == null){
            return;
        }
        mAllData = allData;

        // An id of -1 means the day has no sleep record, so a fresh empty brief stands in.
        if (mAllData.sleepData == -1){
            mDataBrief = new SleepDataBrief();
        }else{
            mDataBrief = LogicMgr.Get(LogicState.class).GetSleepDataBrief(mAllData.sleepData);
            if (mDataBrief == null){
                mDataBrief = new SleepDataBrief();
            }
        }

        ShowSleepInfo();
    }

    /**
     * 显示睡眠信息
     */
    public void ShowSleepInfo(){
        // Chooses one of four layouts: no day, no sleep data, loading, or data. Each of the first
        // three clears the chart caches, redraws empty charts and disables editing.
        if (mAllData == null){
            mViewActionLoading.setVisibility(View.INVISIBLE);
            mViewActionNoData.setVisibility(View.VISIBLE);
            mViewActionChart.setVisibility(View.INVISIBLE);
            mViewActionIconSleep.setVisibility(View.INVISIBLE);
            mViewActionIconGetup.setVisibility(View.INVISIBLE);
            mViewStageLoading.setVisibility(View.INVISIBLE);
            mViewStageNoData.setVisibility(View.VISIBLE);
            mViewStageChart.setVisibility(View.INVISIBLE);
            mViewStageIconSleep.setVisibility(View.INVISIBLE);
            mViewStageIconGetup.setVisibility(View.INVISIBLE);
            mViewPoints.setVisibility(View.INVISIBLE);
            mCanEdit = false;
            return;
        }

        LogUtils.d(TAG, "222");

        String dateFormat = mContext.getResources().getString(R.string.ixtetec_date_form_md);
        mViewHead.setTitle(DateUtils.TimeToDate(dateFormat, mAllData.date));
        // A sleepData id of 0 is handled as no data, the same as an empty window below.
        if (mAllData.sleepData == 0){
            mViewActionLoading.setVisibility(View.INVISIBLE);
            mViewActionNoData.setVisibility(View.VISIBLE);
            mViewActionChart.setVisibility(View.VISIBLE);
            mViewActionIconSleep.setVisibility(View.VISIBLE);
            mViewActionIconGetup.setVisibility(View.VISIBLE);
            mViewStageLoading.setVisibility(View.INVISIBLE);
            mViewStageNoData.setVisibility(View.VISIBLE);
            mViewStageChart.setVisibility(View.VISIBLE);
            mViewStageIconSleep.setVisibility(View.INVISIBLE);
            mViewStageIconGetup.setVisibility(View.INVISIBLE);
            mViewPoints.setVisibility(View.VISIBLE);
            mCanEdit = false;
            mActionChartData.clear();
            mActionData.clear();
            mStageChartData.clear();
            SetStageData();
            SetActionData();
            return;
        }else if (mDataBrief == null){
            // The loading layout shows both loading labels with empty charts.
            mViewActionLoading.setVisibility(View.VISIBLE);
            mViewActionNoData.setVisibility(View.VISIBLE);
            mViewActionChart.setVisibility(View.VISIBLE);
            mViewActionIconSleep.setVisibility(View.VISIBLE);
            mViewActionIconGetup.setVisibility(View.VISIBLE);
            mViewStageLoading.setVisibility(View.VISIBLE);
            mViewStageNoData.setVisibility(View.INVISIBLE);
            mViewStageChart.setVisibility(View.VISIBLE);
            mViewStageIconSleep.setVisibility(View.INVISIBLE);
            mViewStageIconGetup.setVisibility(View.INVISIBLE);
            mViewPoints.setVisibility(View.VISIBLE);
            mCanEdit = false;
            mActionChartData.clear();
            mActionData.clear();
            mStageChartData.clear();
            SetStageData();
            SetActionData();
            return;
        }else if (mDataBrief.begin == mDataBrief.end){
            // A zero-length sleep window has nothing to plot, so it is treated as no data.
            mViewActionLoading.setVisibility(View.INVISIBLE);
            mViewActionNoData.setVisibility(View.VISIBLE);
            mViewActionChart.setVisibility(View.VISIBLE);
            mViewActionIconSleep.setVisibility(View.VISIBLE);
            mViewActionIconGetup.setVisibility(View.VISIBLE);
            mViewStageLoading.setVisibility(View.INVISIBLE);
            mViewStageNoData.setVisibility(View.VISIBLE);
            mViewStageChart.setVisibility(View.VISIBLE);
            mViewStageIconSleep.setVisibility(View.INVISIBLE);
            mViewStageIconGetup.setVisibility(View.INVISIBLE);
            mViewPoints.setVisibility(View.VISIBLE);
            mCanEdit = false;
            mActionChartData.clear();
            mActionData.clear();
            mStageChartData.clear();
            SetStageData();
            SetActionData();
            return;
        }

        // Data layout: the charts are shown and editing is allowed.
        mViewActionLoading.setVisibility(View.INVISIBLE);
        mViewActionNoData.setVisibility(View.INVISIBLE);
        mViewActionChart.setVisibility(View.VISIBLE);
        mViewActionIconSleep.setVisibility(View.VISIBLE);
        mViewActionIconGetup.setVisibility(View.VISIBLE);
        mViewStageLoading.setVisibility(View.INVISIBLE);
        mViewStageNoData.setVisibility(View.INVISIBLE);
        mViewStageChart.setVisibility(View.VISIBLE);
        mViewStageIconSleep.setVisibility(View.INVISIBLE);
        mViewStageIconGetup.setVisibility(View.INVISIBLE);
        mViewPoints.setVisibility(View.VISIBLE);
        // The check is on dataId because a brief may have a window but no stage data; the return
        // value is not used here, and the stage chart is rebuilt below and again on GetSleepRet.
        mCanEdit = true;

        if (mDataBrief.dataId != -1) {
            LogicMgr.Get(LogicState.class).GetSleepData(mDataBrief.dataId);
        }
        // The action chart is rebuilt from whatever action data LogicState holds now; GetActionRet
        // refreshes it when more arrives.
        UpdateActionData();
        UpdateStageData();
    }

    /**
     * 更新身体状态图
     */
    private void UpdateActionData(){
        // Both caches are cleared together so the action-id set always matches the points drawn.
        mActionChartData.clear();
        mActionData.clear();

        // 向前向后扩展时间范围
        long dif = (mDataBrief.end - mDataBrief.begin) / 10;
        // Widens the window by a tenth of its length on each side; for example, begin 36000 s and
        // end 64800 s become 33120 s and 67680 s.
        long begin = mDataBrief.begin - dif;
        long end = mDataBrief.end + dif;

        // 转换为毫秒时间戳
        begin = mAllData.date - 43200000 + begin * 1000;
        // Brief times are seconds counted from 12 hours before the day's date stamp; for example,
        // 33120 s becomes date - 10080000 ms, and 67680 s becomes date + 24480000 ms.
        end = mAllData.date - 43200000 + end * 1000;

        // One day in milliseconds, used to detect and step across day boundaries while walking the
        // window.
        long dayTime = 86400000L;
        AllData tmpAllData = mAllData;
        UserActionData data = null;
        int actionIdx = 0;
        // Records the id even when its data is not cached yet, so the later GetActionRet for it
        // triggers a redraw.
        if (tmpAllData.actionData != -1){
            mActionData.put(tmpAllData.actionData, true);
            data = LogicMgr.Get(LogicState.class).GetAction(tmpAllData.actionData);
            if (data != null) {
                actionIdx = 0;
            }
        }

        // 插入身体状态数据
        while (begin < end){
            // 切换日期
            if (begin < tmpAllData.date || begin >= tmpAllData.date + dayTime){
                // The widened window can cross into the day before or after, so the record and
                // action data for that day are loaded.
                long date;
                if (begin < tmpAllData.date){
                    date = tmpAllData.date - dayTime;
                }else{
                    date = tmpAllData.date + dayTime;
                }

                // A day with no record becomes an empty AllData, so that stretch is plotted as
                // action 0.
                tmpAllData = LogicMgr.Get(LogicMine.class).GetAllDataByDate(date);
                if (tmpAllData == null){
                    tmpAllData = new AllData();
                    tmpAllData.date = date;
                }
                data = null;
                // The sample index is reset only when the new day has data, because samples are
                // read from the start of each day's list.
                if (tmpAllData.actionData != -1){
                    mActionData.put(tmpAllData.actionData, true);
                    data = LogicMgr.Get(LogicState.class).GetAction(tmpAllData.actionData);
                    if (data != null) {
                        actionIdx = 0;
                    }
                }
            }

            // Without action data the step is plotted as 0, and the loop advances 15 minutes.
            if (data == null){
                ActionChartData chartData = new ActionChartData();
                chartData.action = 0;
                chartData.time = begin;

                mActionChartData.add(chartData);
                begin += 15 * 60 * 1000;    // 15min插入一个数据
                continue;
            }

            boolean find = false;
            // Samples are consumed in order; each step takes the first remaining sample later than
            // the step time, and actionIdx moves past it so the next step starts after it.
            while (actionIdx >= 0 && actionIdx < data.GetDataSize()){
                UserActionData.Data actionData = data.GetData(actionIdx++);

                // Sample times are seconds from the day's date stamp, so they are converted to
                // milliseconds before comparing with the step time.
                if (actionData.time * 1000 + tmpAllData.date <= begin){
                    continue;
                }else{
                    find = true;
                    ActionChartData chartData = new ActionChartData();
                    chartData.action = actionData.action;
                    chartData.time = begin;
                    mActionChartData.add(chartData);
                }
                break;
            }

            // When the day's samples are used up, the remaining steps are plotted as 0.
            if (!find){
                ActionChartData chartData = new ActionChartData();
                chartData.action = 0;
                chartData.time = begin;
                mActionChartData.add(chartData);
            }

            // The 15-minute step means the example window of 34560 s yields 39 points.
            begin += 15 * 60 * 1000;
        }

        // Draws the rebuilt points and positions the sleep and get-up markers.
        SetActionData();
    }

    /**
     * 更新睡眠阶段图
     */
    private void UpdateStageData(){
        // The cache is cleared first, so missing stage data leaves the previous chart on screen
        // until SetStageData is called elsewhere.
        mStageChartData.clear();
        SleepData sleepData = LogicMgr.Get(LogicState.class).GetSleepData(mDataBrief.dataId);
        if (sleepData == null){
            return;
        }

        // Works in whole minutes. For example, begin 600 s and end 1800 s give minutes 10 to 30; a
        // deep segment ending at 1200 s fills minutes 10 to 20, and a light one ending at 3000 s
        // fills 21 to 30.
        int begin = Math.round(mDataBrief.begin / 60.0f);   // 分钟级
        int end = Math.round(mDataBrief.end / 60.0f);
        for (SleepData.Data data : sleepData.GetDatas()) {
            // Segments that end before the window opens are skipped.
            if (data.end <= mDataBrief.begin) {
                continue;
            }
            // Stops once the window's end minute has been passed.
            if (end <= begin) {
                break;
            }

            int time = begin;
            // Fills from the current minute, not from the segment's own start, so any gap before a
            // segment takes that segment's type; the fill is capped at the window's end minute.
            while (time <= Math.min(Math.round(data.end / 60.0f), end)) {
                StageChartData temp = new StageChartData();
                temp.mode = data.type;
                temp.time = time++;
                mStageChartData.add(temp);
            }
            // The next segment continues from the minute after the last one filled, so no minute
            // is written twice.
            begin = time;
        }

        SetStageData();
    }

    /**
     * 更新所有睡眠数据
     * @param idx 数据页索引
     */
    private boolean UpdateAllData(int idx){
        // Returns false when LogicMine has no map for the page yet; init uses that to show a
        // placeholder day instead.
        Map<Long, AllData> map = LogicMgr.Get(LogicMine.class).GetAllDataByPageIdx(idx);
        if (map == null) {
            // Even with no data, the arrows are brought in line with mCurPos and the current list
            // size.
            if (mCurPos >= mPagerViewData.size() - 1){
                mViewLeft.setVisibility(View.INVISIBLE);
            }else{
                mViewLeft.setVisibility(View.VISIBLE);
            }

            if (mCurPos <= 0){
                mViewRight.setVisibility(View.INVISIBLE);
            }else{
                mViewRight.setVisibility(View.VISIBLE);
            }
            return false;
        }
        // Only the page that was being waited for advances the counter; a repeated or -1 result
        // leaves it alone.
        if (mAllDataIdx == idx){
            ++mAllDataIdx;
        }

        // 更新数据简介
        ArrayList<Long> dataIds = new ArrayList<>();
        // Asks for briefs of every day in the page that has a sleep record, so each page already
        // has its brief when it is later selected.
        for (AllData p : map.values()) {
            if (p.sleepData != -1) {
                dataIds.add(p.sleepData);
            }
        }
        if (!dataIds.isEmpty()){
            LogicMgr.Get(LogicState.class).RequestSleepDataBrief(dataIds);
        }

        // Merges the page into mPagerViewData, adding placeholder days for gaps.
        UpdateDayData(map);

        // 同时更新当前显示的页面
        int item = mViewPager.getCurrentItem();
        // Refreshes the visible page only when the pager's current item is attached and still
        // matches mCurPos.
        if (mPosToIdx.get(item) != null  && item == mPagerViewData.size() - mCurPos - 1){
            AllData allData = mPagerViewData.get(mCurPos);
            UISleepMainItem v = mPagerViewItem.get(mPosToIdx.get(item));
            UpdateView(allData);
            v.UpdateAllData(allData);
        }

        if (mCurPos >= mPagerViewData.size() - 1){
            mViewLeft.setVisibility(View.INVISIBLE);
        }else{
            mViewLeft.setVisibility(View.VISIBLE);
        }

        if (mCurPos <= 0){
            mViewRight.setVisibility(View.INVISIBLE);
        }else{
            mViewRight.setVisibility(View.VISIBLE);
        }

        // POSITION_NONE makes this recreate all pages, and the oldest one may request the next
        // data page.
        mAdapter.notifyDataSetChanged();
        // New days are added at the older end, which is position 0, so each day's position shifts
        // up; for example, 8 days with mCurPos 0 sit at position 7, and after 7 more days the same
        // day is at position 14. Re-setting the item keeps that day on screen without animation.
        mViewPager.setCurrentItem(mPagerViewData.size() - mCurPos - 1, false);
        return true;
    }

    /**
     * 更新天
     * @param map 按日期的数据
     */
    private void UpdateDayData(Map<Long, AllData> map){
        // Appends records to the older end, or overwrites entries already held, keeping one entry
        // per day and placing records in the order the map yields them.
        long dayTime = 86400000L;
        Iterator<AllData> iter = map.values().iterator();
        long date;
        // The expected date of the next entry is one day before the last entry held, or today's
        // server date when the list is empty.
        if (mPagerViewData.size() > 0){
            date = mPagerViewData.get(mPagerViewData.size() - 1).date - dayTime;
        }else{
            date = DateUtils.GetCurServerDate();
        }

        int idx = -1;
        while (iter.hasNext()){
            AllData allData = iter.next();
            // 大于最新一天的直接丢弃，不显示
            if (allData.date > DateUtils.GetCurServerDate()){
                // Records dated after today's server date are not shown.
                continue;
            }

            // A negative difference means the record's day is already held, so idx points back
            // into the list and entries there are overwritten. A positive difference adds that
            // many placeholder days before the record.
            int dif = DateUtils.GetDifDay(allData.date, date);
            if (dif < 0){
                // 设置当前更改的数据
                idx = mPagerViewData.size() + dif;
            }else{
                // 需要插入空数据
                while (dif > 0){
                    --dif;
                    AllData tmpAllData = new AllData();
                    tmpAllData.date = date;
                    // Placeholders overwrite held entries while idx points inside the list and are
                    // appended once it does not.
                    if (idx < 0 || idx >= mPagerViewData.size()){
                        mPagerViewData.add(tmpAllData);
                        idx = -1;
                    }else{
                        mPagerViewData.remove(idx);
                        mPagerViewData.add(idx, tmpAllData);
                        ++idx;
                    }
                    date -= dayTime;
                }
            }
            // The next expected date is the day before this record, whatever the gaps were.
            date = allData.date - dayTime;

            // After overwriting, idx moves to the next older slot; an append resets idx to -1,
            // meaning "append next".
            if (idx < 0 || idx >= mPagerViewData.size()){
                mPagerViewData.add(allData);
                idx = -1;
            }else{
                mPagerViewData.remove(idx);
                mPagerViewData.add(idx, allData);
                ++idx;
            }
        }
        // When the last step appended, or the map was empty, one placeholder for the next older
        // day is added; creating its page at position 0 asks for the next data page.
        if (idx == -1 || idx >= mPagerViewData.size()) {    // 需要插入的，插入的一个空数据
            AllData tmpAllData = new AllData();
            tmpAllData.date = date;
            mPagerViewData.add(tmpAllData);
        }
    }

    /**
     * 初始化身体状态图
     */
    private void GenerateActionLineData(){
        // Clears the data and every extra offset so the marker icon positions computed from the
        // chart width line up with the plotted points.
        mViewActionChart.clear();
        mViewActionChart.setData(null);
        mViewActionChart.setMinOffset(0.0f);
        mViewActionChart.setExtraRightOffset(0.0f);
        mViewActionChart.setExtraLeftOffset(0.0f);
        mViewActionChart.setExtraBottomOffset(0.0f);
        mViewActionChart.setExtraTopOffset(0.0f);

        // no description text
        mViewActionChart.setDrawGridBackground(false);
        mViewActionChart.getDescription().setEnabled(false);

        // disable touch gestures
        mViewActionChart.setTouchEnabled(false);

        // enable scaling and dragging
        mViewActionChart.setDragEnabled(true);
        mViewActionChart.setScaleEnabled(true);

        // 设置x轴标签
        XAxis xl = mViewActionChart.getXAxis();
        // Two forced labels, one at each end of the axis.
        xl.setLabelCount(2, true);
        xl.setTextColor(Color.WHITE);

        xl.setPosition(XAxis.XAxisPosition.BOTTOM_INSIDE);
        xl.setAvoidFirstLastClipping(true);
        xl.setDrawGridLines(false);
        // Turns the axis value into an index into mActionChartData, wrapped by its size, and shows
        // that point's month and day.
        xl.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                if (mActionChartData.isEmpty()){
                    return "--";
                }

                // 最多2个标签
                ActionChartData temp = mActionChartData.get((int)value % mActionChartData.size());
                return DateUtils.TimeToDate("M/d", temp.time);
            }
        });

        // y轴
        YAxis leftAxis = mViewActionChart.getAxisLeft();
        // Both y axes are hidden; SetActionData sets the left axis range.
        leftAxis.setEnabled(false);
        YAxis rightAxis = mViewActionChart.getAxisRight();
        rightAxis.setEnabled(false);
        mViewActionChart.setPinchZoom(true);

        // Draws the initial empty chart.
        SetActionData();
    }

    /**
     * 设置身体状态图数据
     */
    private void SetActionData()
    {
        // Marker lines are removed first because each call adds fresh ones.
        mViewActionChart.getXAxis().removeAllLimitLines();

        ArrayList<Entry> values = new ArrayList<Entry>();
        if (mActionChartData.isEmpty()){
            // With no data, ten flat points at zero keep the chart frame and markers visible.
            for (int i = 0; i < 10; i++) {
                values.add(i, new Entry(i, 0));
            }

            // Markers go on the second and second-to-last points. For example, on a 1000 px chart
            // with no offsets, the sleep icon's left margin is 1000 * 1 / 10 = 100 px.
            int begin = 1;  // 默认在第2个数据点
            LimitLine ll = new LimitLine(begin);
            ll.setLineWidth(1f);
            ll.enableDashedLine(30f, 15f, 0f);
            ll.setLineColor(mContext.getResources().getColor(R.color.ixtetec_gray));
            mViewActionChart.getXAxis().addLimitLine(ll);
            mViewActionTimeSleep.setText("--");

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mViewActionIconSleep.getLayoutParams();

            // Usable width is the chart width minus the extra left and right offsets and the
            // minimum offset on both sides, converted with dip2px.
            float offset = DisplayUtils.dip2px(mViewActionChart.getMinOffset());
            float width = (float)mViewActionChart.getWidth() - mViewActionChart.getExtraLeftOffset() - mViewActionChart.getExtraRightOffset() - offset * 2;
            float pos = width * begin / values.size();
            pos = mViewActionChart.getExtraLeftOffset() + pos + offset;
            params.leftMargin = (int)pos;
            mViewActionIconSleep.requestLayout();

            // The get-up icon is placed from the right edge; with the same 1000 px chart its right
            // margin is 1000 * (10 - 8 - 1) / 10 = 100 px.
            int end = values.size() - 2;    // 倒数第2个数据点
            ll = new LimitLine(end);
            ll.setLineWidth(1f);
            ll.enableDashedLine(30f, 15f, 0f);
            ll.setLineColor(mContext.getResources().getColor(R.color.ixtetec_gray));
            mViewActionChart.getXAxis().addLimitLine(ll);
            mViewActionTimeGetup.setText("--");

            params = (RelativeLayout.LayoutParams)mViewActionIconGetup.getLayoutParams();
            offset = DisplayUtils.dip2px(mViewActionChart.getMinOffset());
            width = (float)mViewActionChart.getWidth() - mViewActionChart.getExtraLeftOffset() - mViewActionChart.getExtraRightOffset() - offset * 2;
            pos = width * (values.size() - end - 1) / values.size();
            pos = mViewActionChart.getExtraRightOffset() + pos + offset;
            params.rightMargin = (int)pos;
            mViewActionIconGetup.requestLayout();
        }else{
            // 转换为毫秒时间戳
            long begin = mAllData.date - 43200000 + mDataBrief.begin * 1000;
            // Converts the brief's un-widened begin and end to milliseconds, the same way
            // UpdateActionData does, so the markers sit inside the widened chart.
            long end = mAllData.date - 43200000 + mDataBrief.end * 1000;

            // Time of the previous point, used to place a marker between two points.
            long lastTime = 0;
            for (int i = 0; i < mActionChartData.size(); ++i) {
                ActionChartData temp = mActionChartData.get(i);
                values.add(i, new Entry(i, temp.action));

                // The first point past the sleep time gets the marker; begin is then set to 0 so
                // it is drawn once.
                if (temp.time > begin && begin != 0){
                    float pos = i;
                    if (i != 0){
                        // Interpolates between the previous and current point. For example, with
                        // points 900000 ms apart and begin 300000 ms after point 3, the marker
                        // goes at 4 - 600000 / 900000, about 3.33.
                        pos -= (float)(temp.time - begin) / (temp.time - lastTime);
                    }
                    LimitLine ll = new LimitLine(pos);
                    ll.setLineWidth(1f);
                    ll.enableDashedLine(30f, 15f, 0f);
                    ll.setLineColor(mContext.getResources().getColor(R.color.ixtetec_gray));
                    mViewActionChart.getXAxis().addLimitLine(ll);

                    mViewActionTimeSleep.setText(DateUtils.TimeToDate("ah:mm", begin));
                    // Resets begin to 0 so the marker is not drawn again for later points.
                    begin = 0;

                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mViewActionIconSleep.getLayoutParams();
                    float offset = DisplayUtils.dip2px(mViewActionChart.getMinOffset());
                    float width = (float)mViewActionChart.getWidth() - mViewActionChart.getExtraLeftOffset() - mViewActionChart.getExtraRightOffset() - offset * 2;
                    // Converts the fractional point index to pixels in the usable width, the same
                    // way as the empty case.
                    pos = width * pos / mActionChartData.size();
                    pos = mViewActionChart.getExtraLeftOffset() + pos + offset;
                    params.leftMargin = (int)pos;
                    mViewActionIconSleep.requestLayout();
                }

                // Same placement as above for the get-up time, measured from the right edge.
                if (temp.time > end && end != 0){
                    float pos = i;
                    if (i != 0){
                        pos -= (float)(temp.time - end) / (temp.time - lastTime);
                    }
                    LimitLine ll = new LimitLine(pos);
                    ll.setLineWidth(1f);
                    ll.enableDashedLine(30f, 15f, 0f);
                    ll.setLineColor(mContext.getResources().getColor(R.color.ixtetec_gray));
                    mViewActionChart.getXAxis().addLimitLine(ll);

                    mViewActionTimeGetup.setText(DateUtils.TimeToDate("ah:mm", end));
                    // Resets end to 0 so the get-up marker is not drawn again.
                    end = 0;

                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mViewActionIconGetup.getLayoutParams();
                    float offset = DisplayUtils.dip2px(mViewActionChart.getMinOffset());
                    float width = (float)mViewActionChart.getWidth() - mViewActionChart.getExtraLeftOffset() - mViewActionChart.getExtraRightOffset() - offset * 2;
                    // Distance from the right edge in points, scaled to pixels; for example, 39
                    // points with the marker at 30.5 gives 1000 * 7.5 / 39.
                    pos = width * (mActionChartData.size() - pos - 1) / mActionChartData.size();
                    pos = mViewActionChart.getExtraRightOffset() + pos + offset;
                    params.rightMargin = (int)pos;
                    mViewActionIconGetup.requestLayout();
                }

                // Updated for every point, so the interpolation always uses the point just before
                // the current one.
                lastTime = temp.time;
            }
        }

        // Fixed range so heights compare across days instead of auto-scaling to each day's largest
        // value.
        mViewActionChart.getAxisLeft().setAxisMaximum(10000);
        mViewActionChart.getAxisLeft().setAxisMinimum(0);

        LineDataSet set1;
        // The dataset made on the first call is reused, with only its values replaced; otherwise a
        // new one is built once.
        if (mViewActionChart.getData() != null &&
                mViewActionChart.getData().getDataSetCount() > 0){
            set1 = (LineDataSet)mViewActionChart.getData().getDataSetByIndex(0);
            set1.setValues(values);
            mViewActionChart.getData().notifyDataChanged();
            mViewActionChart.notifyDataSetChanged();
        }else{
            set1 = new LineDataSet(values, "action");
            set1.setDrawIcons(false);
            // A cubic line with no stroke or circles and a filled area under it.
            set1.setMode(LineDataSet.Mode.CUBIC_BEZIER);
            set1.setCubicIntensity(0.2f);

            set1.setLineWidth(0.0f);
            set1.setDrawCircles(false);
            set1.setDrawCircleHole(false);
            set1.setDrawFilled(true);
            // Fill drawables need API 18 or later; older devices get a flat light-sleep colour
            // instead.
            if (Utils.getSDKInt() >= 18) {
                // fill drawable only supported on api level 18 and above
                Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.ixtetec_fade_sleep_action);
                set1.setFillDrawable(drawable);
            }
            else {
                set1.setFillColor(ContextCompat.getColor(mContext, R.color.ixtetec_sleep_shallow));
            }

            ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
            dataSets.add(set1); // add the datasets

            // create a data object with the datasets
            LineData data = new LineData(dataSets);
            data.setDrawValues(false);

            // set data
            mViewActionChart.setData(data);
        }

        // The legend is turned off on every call, whether the dataset was new or reused.
        mViewActionChart.getLegend().setEnabled(false);

        mViewActionChart.invalidate();
    }

    /**
     * 初始化睡眠阶段图
     */
    private void GenerateStageLineData(){
        // Same offset and axis setup as the action chart, so the icon placement maths in
        // SetStageData matches.
        mViewStageChart.clear();
        mViewStageChart.setData(null);
        mViewStageChart.setMinOffset(0.0f);
        mViewStageChart.setExtraRightOffset(0.0f);
        mViewStageChart.setExtraLeftOffset(0.0f);
        mViewStageChart.setExtraBottomOffset(0.0f);
        mViewStageChart.setExtraTopOffset(0.0f);

        // no description text
        mViewStageChart.setDrawGridBackground(false);
        mViewStageChart.getDescription().setEnabled(false);

        // disable touch gestures
        mViewStageChart.setTouchEnabled(false);

        // enable scaling and dragging
        mViewStageChart.setDragEnabled(true);
        mViewStageChart.setScaleEnabled(true);

        // 设置x轴标签
        XAxis xl = mViewStageChart.getXAxis();
        xl.setLabelCount(2, true);
        xl.setTextColor(Color.WHITE);

        xl.setPosition(XAxis.XAxisPosition.BOTTOM_INSIDE);
        xl.setAvoidFirstLastClipping(true);
        xl.setDrawGridLines(false);
        // Values below 2 show the day of the sleep start and the rest show the day of the wake
        // time, both from the brief's second offsets.
        xl.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // 最多2个标签
                if (mDataBrief == null || mAllData == null){
                    return "--";
                }
                if (value < 2){
                    long begin = mAllData.date - 43200000 + mDataBrief.begin * 1000;
                    return DateUtils.TimeToDate("M/d", begin);
                }else{
                    long end = mAllData.date - 43200000 + mDataBrief.end * 1000;
                    return DateUtils.TimeToDate("M/d", end);
                }
            }
        });

        // y轴
        YAxis leftAxis = mViewStageChart.getAxisLeft();
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setTextColor(getResources().getColor(R.color.ixtetec_gray));
        // Labels the stage levels 1, 2 and 4 as deep, light and awake; other values get no label.
        leftAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                if (value == 1){
                    return "深睡";
                }else if (value == 2){
                    return "浅睡";
                }else if (value == 4){
                    return "清醒";
                }else{
                    return "";
                }
            }
        });
        // A step of 1 makes the axis stop on every integer, so levels 1, 2 and 4 all get grid
        // lines and labels.
        leftAxis.setGranularity(1.0f);
        leftAxis.setDrawGridLines(true);
        mViewStageChart.getAxisLeft().setDrawAxisLine(false);
        mViewStageChart.getAxisLeft().setSpaceBottom(0);
        mViewStageChart.getAxisRight().setEnabled(false);

        mViewStageChart.setPinchZoom(true);

        // Draws the initial empty chart.
        SetStageData();
    }

    /**
     * 设置图表数据
     */
    private void SetStageData()
    {
        // Marker lines are removed first because each call adds fresh ones.
        mViewStageChart.getXAxis().removeAllLimitLines();

        ArrayList<BarEntry> values = new ArrayList<>();
        ArrayList<Integer> color = new ArrayList<>();
        // With no data, ten transparent zero-height bars keep the axes and grid in view.
        if (mStageChartData.isEmpty()){
            for (int i = 0; i < 10; i++) {
                values.add(new BarEntry(i, 0));
                color.add(mContext.getResources().getColor(R.color.ixtetec_transparent));
            }

            // Lines at -1 and 10 sit just outside the ten bars, at indices 0 to 9, and the icons
            // are pushed 10 dp inward from the chart edges.
            int begin = -1;
            LimitLine ll = new LimitLine(begin);
            ll.setLineWidth(1f);
            ll.enableDashedLine(30f, 15f, 0f);
            ll.setLineColor(mContext.getResources().getColor(R.color.ixtetec_gray));
            mViewStageChart.getXAxis().addLimitLine(ll);
            mViewStageTimeSleep.setText("--");

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mViewStageIconSleep.getLayoutParams();

            float offset = DisplayUtils.dip2px(mViewStageChart.getMinOffset());
            float width = (float)mViewStageChart.getWidth() - mViewStageChart.getExtraLeftOffset() - mViewStageChart.getExtraRightOffset() - offset * 2;
            // The index here is 0, so each icon margin is just the chart offsets plus 10 dp.
            float pos = width * 0 / values.size();
            pos = mViewStageChart.getExtraLeftOffset() + pos + offset;
            params.leftMargin = (int)pos + DisplayUtils.dip2px(10);
            mViewStageIconSleep.requestLayout();

            int end = values.size();
            ll = new LimitLine(end);
            ll.setLineWidth(1f);
            ll.enableDashedLine(30f, 15f, 0f);
            ll.setLineColor(mContext.getResources().getColor(R.color.ixtetec_gray));
            mViewStageChart.getXAxis().addLimitLine(ll);
            mViewStageTimeGetup.setText("--");

            params = (RelativeLayout.LayoutParams)mViewStageIconGetup.getLayoutParams();
            offset = DisplayUtils.dip2px(mViewStageChart.getMinOffset());
            width = (float)mViewStageChart.getWidth() - mViewStageChart.getExtraLeftOffset() - mViewStageChart.getExtraRightOffset() - offset * 2;
            pos = width * (0) / values.size();
            pos = mViewStageChart.getExtraRightOffset() + pos + offset;
            params.rightMargin = (int)pos + DisplayUtils.dip2px(10);
            mViewStageIconGetup.requestLayout();
        }else{
            // 转换为毫秒时间戳
            long begin = mAllData.date - 43200000 + mDataBrief.begin * 1000;
            // Converts the brief's begin and end seconds to milliseconds for the time labels.
            long end = mAllData.date - 43200000 + mDataBrief.end * 1000;

            for (int i = 0; i < mStageChartData.size(); i++) {
                StageChartData temp = mStageChartData.get(i);
                // Each minute becomes a bar whose height is its stage code, coloured by stage just
                // below.
                values.add(new BarEntry(i, temp.mode));

                // Codes 1, 2 and 4 map to the deep, light and awake colours.
                if (temp.mode == 1){
                    color.add(mContext.getResources().getColor(R.color.ixtetec_sleep_deep));
                }else if (temp.mode == 2){
                    color.add(mContext.getResources().getColor(R.color.ixtetec_sleep_shallow));
                }else if (temp.mode == 4){
                    color.add(mContext.getResources().getColor(R.color.ixtetec_sleep_sober));
                }

                // The first minute gets the sleep marker, the sleep-time label and the left icon
                // position.
                if (i == 0){
                    LimitLine ll = new LimitLine(i);
                    ll.setLineWidth(1f);
                    ll.enableDashedLine(30f, 15f, 0f);
                    ll.setLineColor(mContext.getResources().getColor(R.color.ixtetec_gray));
                    mViewStageChart.getXAxis().addLimitLine(ll);

                    mViewStageTimeSleep.setText(DateUtils.TimeToDate("ah:mm", begin));
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mViewStageIconSleep.getLayoutParams();
                    float offset = DisplayUtils.dip2px(mViewStageChart.getMinOffset());
                    float width = (float)mViewStageChart.getWidth() - mViewStageChart.getExtraLeftOffset() - mViewStageChart.getExtraRightOffset() - offset * 2;
                    float pos = width * i / mStageChartData.size();
                    pos = mViewStageChart.getExtraLeftOffset() + pos + offset;
                    params.leftMargin = (int)pos + DisplayUtils.dip2px(10);
                    mViewStageIconSleep.requestLayout();
                }
                // The last minute gets the get-up marker and label; its icon is placed from the
                // right edge.
                if (i == mStageChartData.size() - 1){
                    LimitLine ll = new LimitLine(i);
                    ll.setLineWidth(1f);
                    ll.enableDashedLine(30f, 15f, 0f);
                    ll.setLineColor(mContext.getResources().getColor(R.color.ixtetec_gray));
                    mViewStageChart.getXAxis().addLimitLine(ll);

                    mViewStageTimeGetup.setText(DateUtils.TimeToDate("ah:mm", end));
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mViewStageIconGetup.getLayoutParams();
                    float offset = DisplayUtils.dip2px(mViewStageChart.getMinOffset());
                    float width = (float)mViewStageChart.getWidth() - mViewStageChart.getExtraLeftOffset() - mViewStageChart.getExtraRightOffset() - offset * 2;
                    float pos = width * (mStageChartData.size() - i - 1) / mStageChartData.size();
                    pos = mViewStageChart.getExtraRightOffset() + pos + offset;
                    params.rightMargin = (int)pos + DisplayUtils.dip2px(10);
                    mViewStageIconGetup.requestLayout();
                }
            }
        }

        // Fixed 0 to 4 range so the tallest stage code, 4, reaches the top.
        mViewStageChart.getAxisLeft().setAxisMaximum(4);
        mViewStageChart.getAxisLeft().setAxisMinimum(0);

        // The dataset made on the first call is reused, with its values and colours replaced;
        // otherwise a new one is built once.
        BarDataSet set1;
        if (mViewStageChart.getData() != null &&
                mViewStageChart.getData().getDataSetCount() > 0)
        {
            set1 = (BarDataSet) mViewStageChart.getData().getDataSetByIndex(0);
            set1.setValues(values);
            set1.setColors(color);
            mViewStageChart.getData().notifyDataChanged();
            mViewStageChart.notifyDataSetChanged();
        }
        else
        {
            set1 = new BarDataSet(values, "stage");
            set1.setDrawIcons(false);
            set1.setDrawValues(false);
            set1.setHighlightEnabled(false);
            set1.setColors(color);

            ArrayList<IBarDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1);

            BarData data = new BarData(dataSets);
            data.setValueTextSize(10f);
            // A bar width of 1 makes adjacent minute bars touch, forming a continuous band.
            data.setBarWidth(1.0f);

            mViewStageChart.setData(data);
            // Fits the x range to whole bars so the first and last bars are not cut in half.
            mViewStageChart.setFitBars(true);
        }

        mViewStageChart.getLegend().setEnabled(false);
        mViewStageChart.invalidate();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 切换图表显示
     * @param type 切换类型
     */
    private void SelChartType(int type){
        // Shows one chart and hides the other; the selected tab is disabled so clicking it again
        // does nothing.
        if (type == SelStage){
            mViewStageRoot.setVisibility(View.VISIBLE);
            mViewStageColor.setVisibility(View.VISIBLE);
            mViewActionRoot.setVisibility(View.INVISIBLE);
            mViewStageSel.setEnabled(false);
            mViewActionSel.setEnabled(true);
            // Moves the cursor to position 0 for stages or 2 for actions, in the units
            // IxtetecCursorLinearLayout uses.
            SetCursorPos(0);
        }else{
            mViewStageRoot.setVisibility(View.INVISIBLE);
            mViewStageColor.setVisibility(View.INVISIBLE);
            mViewActionRoot.setVisibility(View.VISIBLE);
            mViewStageSel.setEnabled(true);
            mViewActionSel.setEnabled(false);
            SetCursorPos(2);
        }
    }

    /**
     * 设置游标的位置
     * @param pos 目标位置
     */
    private void SetCursorPos(final float pos){
        // Any running cursor animation is cancelled, and the new one starts from wherever the
        // cursor is now.
        mViewSelLayout.clearAnimation();
        final float startPos = mViewSelLayout.GetCursorPos();
        final float endPos = pos;
        Animation animInfo = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // Linear move over the animation; for example, from 0 to 2 it sets 1 halfway
                // through.
                mViewSelLayout.SetCursorPos(startPos + (endPos - startPos) * interpolatedTime);
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        // A 100 ms slide.
        animInfo.setDuration(100);

        mViewSelLayout.startAnimation(animInfo);
    }

    @Override
    public void onDestroyView() {
        // Every pooled page view is released, attached or not.
        for (UISleepMainItem ui : mPagerViewItem) {
            ui.Destory();
        }

        // Removes the listeners registered in init, so LogicMine and LogicState results stop
        // reaching this fragment once its view is gone.
        LogicMgr.Get(LogicMine.class).RemoveListener(mMineListener);
        LogicMgr.Get(LogicState.class).RemoveListener(mStateListener);

        super.onDestroyView();
    }
}
