/*
 * Shows a sport summary card: a headline total whose unit and value depend on the sport kind in
 * mStaType, a title prefixed by the period named in mStaDateType, and up to four labelled stat
 * rows. The constructor inflates the layout, gathers the row views into three parallel lists and
 * builds, per sport kind, the ordered list of rows to show. Callers set both kinds with the
 * setters and then call reload with a SportDataStatistic. reload formats every text from that
 * object and the two stored kinds, so the setters must run first for a change to show.
 */
package com.ixtetec.ixtetec.view;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.logic.data.SportDataStatistic;
import com.ixtetec.ixtetec.utils.DateUtils;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecRelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 *
 * @Description 运动统计
 */

public class UISportMainSportSta extends IxtetecRelativeLayout {

    /**
     * Sport kind; reload matches it against 0 to 4 and 9999, both in its headline switch and as
     * the key into mAllItems.
     */
    private int mStaType;       //统计类型
    /**
     * Period kind read by reload: 0 day, 1 week, 2 month, 3 year, 4 all time, as labelled in its
     * switch.
     */
    private int mStaDateType;   //统计时间类型

    private TextView mViewTitle;
    private TextView mViewUnit;
    private TextView mViewNum;

    private LinearLayout mViewRoot1;
    private TextView mViewTitle1;
    private TextView mViewNum1;

    private LinearLayout mViewRoot2;
    private TextView mViewTitle2;
    private TextView mViewNum2;

    private LinearLayout mViewRoot3;
    private TextView mViewTitle3;
    private TextView mViewNum3;

    private LinearLayout mViewRoot4;
    private TextView mViewTitle4;
    private TextView mViewNum4;

    /**
     * Row views kept in step: index i in mRoots, mTitles and mNums is the same on-screen row, and
     * each list holds four entries in row order.
     */
    private ArrayList<LinearLayout> mRoots = new ArrayList<>();
    private ArrayList<TextView> mTitles = new ArrayList<>();
    private ArrayList<TextView> mNums = new ArrayList<>();

    /**
     * Row lists keyed by sport kind; each map holds an int string resource under "title" and one
     * of the Type_ values under "type".
     */
    private SparseArray<ArrayList<Map<String, Object>>> mAllItems = new SparseArray<>();
    /**
     * List picked by the last reload; it decides which rows are filled.
     */
    private ArrayList<Map<String, Object>> mItems = null;
    /**
     * Last data passed to reload, returned by getStaData.
     */
    private SportDataStatistic mStaData = null;

    //统计项
    private static final int Type_Times = 0;      //次数
    /**
     * Row kinds stored under "type" and matched by the switch in reload; the values only need to
     * differ from each other.
     */
    private static final int Type_TimeLen = 1;    //时长
    private static final int Type_Burning = 2;    //消耗
    private static final int Type_Days = 4;       //天数
    /**
     * Pace, shown as minutes and seconds per kilometre.
     */
    private static final int Type_Speed = 5;      //配速
    /**
     * Average speed, shown in km/h.
     */
    private static final int Type_Speed1 = 6;     //车速




    public UISportMainSportSta(FragmentActivity ctx, IxtetecFragment owner) {
        super(ctx, owner);
        // Inflated without a parent and then added, so the layout's root is attached to this view
        // afterwards.
        mView = LayoutInflater.from(mContext).inflate(R.layout.ixtetec_ui_sport_main_sport_sta, null);
        addView(mView);
        // findView must run before init, since init copies the found views into the row lists.
        findView();
        init();
    }

    private void findView() {
        mViewTitle = (TextView) mView.findViewById(R.id.tx_title);
        mViewUnit = (TextView) mView.findViewById(R.id.tx_unit);
        mViewNum = (TextView) mView.findViewById(R.id.tx_num);

        mViewRoot1 = (LinearLayout) mView.findViewById(R.id.lily_root1);
        mViewTitle1 = (TextView) mView.findViewById(R.id.tx_title1);
        mViewNum1 = (TextView) mView.findViewById(R.id.tx_num1);

        mViewRoot2 = (LinearLayout) mView.findViewById(R.id.lily_root2);
        mViewTitle2 = (TextView) mView.findViewById(R.id.tx_title2);
        mViewNum2 = (TextView) mView.findViewById(R.id.tx_num2);

        mViewRoot3 = (LinearLayout) mView.findViewById(R.id.lily_root3);
        mViewTitle3 = (TextView) mView.findViewById(R.id.tx_title3);
        mViewNum3 = (TextView) mView.findViewById(R.id.tx_num3);

        mViewRoot4 = (LinearLayout) mView.findViewById(R.id.lily_root4);
        mViewTitle4 = (TextView) mView.findViewById(R.id.tx_title4);
        mViewNum4 = (TextView) mView.findViewById(R.id.tx_num4);
    }

    /**
     * Fills the row lists and the per-sport row tables. Keys 0 and 4 carry the same three rows as
     * the 9999 entry; kinds 1 and 3 get four rows and kind 2 gets three.
     */
    private void init() {
        // The order of adding fixes the row order used by the index loop in reload.
        mRoots.add(mViewRoot1);
        mTitles.add(mViewTitle1);
        mNums.add(mViewNum1);
        mRoots.add(mViewRoot2);
        mTitles.add(mViewTitle2);
        mNums.add(mViewNum2);
        mRoots.add(mViewRoot3);
        mTitles.add(mViewTitle3);
        mNums.add(mViewNum3);
        mRoots.add(mViewRoot4);
        mTitles.add(mViewTitle4);
        mNums.add(mViewNum4);

        //默认
        mAllItems.put(9999, new ArrayList<Map<String, Object>>(){{
            add(new HashMap<String, Object>() {{
                put("title", R.string.ixtetec_sport_main_sta_sport_title1);
                put("type", Type_Times);
            }});
            add(new HashMap<String, Object>() {{
                put("title", R.string.ixtetec_sport_main_sta_sport_title2);
                put("type", Type_Days);
            }});
            add(new HashMap<String, Object>() {{
                put("title", R.string.ixtetec_sport_main_sta_sport_title3);
                put("type", Type_Burning);
            }});
        }});

        //跑课
        mAllItems.put(0, new ArrayList<Map<String, Object>>(){{
            add(new HashMap<String, Object>() {{
                put("title", R.string.ixtetec_sport_main_sta_sport_title1);
                put("type", Type_Times);
            }});
            add(new HashMap<String, Object>() {{
                put("title", R.string.ixtetec_sport_main_sta_sport_title2);
                put("type", Type_Days);
            }});
            add(new HashMap<String, Object>() {{
                put("title", R.string.ixtetec_sport_main_sta_sport_title3);
                put("type", Type_Burning);
            }});
        }});

        //瑜伽
        mAllItems.put(4, new ArrayList<Map<String, Object>>(){{
            add(new HashMap<String, Object>() {{
                put("title", R.string.ixtetec_sport_main_sta_sport_title1);
                put("type", Type_Times);
            }});
            add(new HashMap<String, Object>() {{
                put("title", R.string.ixtetec_sport_main_sta_sport_title2);
                put("type", Type_Days);
            }});
            add(new HashMap<String, Object>() {{
                put("title", R.string.ixtetec_sport_main_sta_sport_title3);
                put("type", Type_Burning);
            }});
        }});

        //跑步
        mAllItems.put(1, new ArrayList<Map<String, Object>>(){{
            add(new HashMap<String, Object>() {{
                put("title", R.string.ixtetec_sport_main_sta_sport_title1);
                put("type", Type_Times);
            }});
            add(new HashMap<String, Object>() {{
                put("title", R.string.ixtetec_sport_main_sta_sport_title4);
                put("type", Type_TimeLen);
            }});
            add(new HashMap<String, Object>() {{
                put("title", R.string.ixtetec_sport_main_sta_sport_title5);
                put("type", Type_Speed);
            }});
            add(new HashMap<String, Object>() {{
                put("title", R.string.ixtetec_sport_main_sta_sport_title3);
                put("type", Type_Burning);
            }});
        }});

        //走路
        mAllItems.put(2, new ArrayList<Map<String, Object>>(){{
            add(new HashMap<String, Object>() {{
                put("title", R.string.ixtetec_sport_main_sta_sport_title1);
                put("type", Type_Times);
            }});
            add(new HashMap<String, Object>() {{
                put("title", R.string.ixtetec_sport_main_sta_sport_title4);
                put("type", Type_TimeLen);
            }});
            add(new HashMap<String, Object>() {{
                put("title", R.string.ixtetec_sport_main_sta_sport_title3);
                put("type", Type_Burning);
            }});
        }});

        //骑行
        mAllItems.put(3, new ArrayList<Map<String, Object>>(){{
            add(new HashMap<String, Object>() {{
                put("title", R.string.ixtetec_sport_main_sta_sport_title1);
                put("type", Type_Times);
            }});
            add(new HashMap<String, Object>() {{
                put("title", R.string.ixtetec_sport_main_sta_sport_title4);
                put("type", Type_TimeLen);
            }});
            add(new HashMap<String, Object>() {{
                put("title", R.string.ixtetec_sport_main_sta_sport_title6);
                put("type", Type_Speed1);
            }});
            add(new HashMap<String, Object>() {{
                put("title", R.string.ixtetec_sport_main_sta_sport_title3);
                put("type", Type_Burning);
            }});
        }});
    }

    public int getStaType() {
        return mStaType;
    }

    public int getStaDateType() {
        return mStaDateType;
    }

    public SportDataStatistic getStaData() {
        return mStaData;
    }

    public void setStaType(int type) {
        mStaType = type;
    }

    public void setStaDateType(int type) {
        mStaDateType = type;
    }

    /**
     * Stores staData, which must not be null since every branch reads its fields, then fills the
     * headline, the title and the rows. An mStaType outside the headline switch leaves the
     * headline as it was and the title empty, yet the default rows are still shown.
     */
    public void reload(SportDataStatistic staData) {
        mStaData = staData;

        String title = "";
        switch (mStaType) {
            // Distance sports show metres as km to two places: a distance of 5230 becomes 5.23.
            case 2: {   //走路
                title = mContext.getResources().getString(R.string.ixtetec_sport_main_sta_walk_title);
                mViewUnit.setText(R.string.ixtetec_dir_unit_km);
                mViewNum.setText(String.format(Locale.getDefault(), "%.2f", (float)mStaData.distance / 1000.f));
                break;
            }
            case 1: {   //跑步
                title = mContext.getResources().getString(R.string.ixtetec_sport_main_sta_run_title);
                mViewUnit.setText(R.string.ixtetec_dir_unit_km);
                mViewNum.setText(String.format(Locale.getDefault(), "%.2f", (float)mStaData.distance / 1000.f));
                break;
            }
            case 3: {   //骑行
                title = mContext.getResources().getString(R.string.ixtetec_sport_main_sta_bike_title);
                mViewUnit.setText(R.string.ixtetec_dir_unit_km);
                mViewNum.setText(String.format(Locale.getDefault(), "%.2f", (float)mStaData.distance / 1000.f));
                break;
            }
            case 0: {   //跑课
                title = mContext.getResources().getString(R.string.ixtetec_sport_main_sta_course_title);
                // Time sports show whole minutes; integer division drops the seconds, so a timeLen
                // of 3725 shows 62.
                mViewUnit.setText(R.string.ixtetec_time_min1);
                mViewNum.setText(String.format(Locale.getDefault(), "%d", mStaData.timeLen / 60));
                break;
            }
            case 4: {   //瑜伽
                title = mContext.getResources().getString(R.string.ixtetec_sport_main_sta_yoga_title);
                mViewUnit.setText(R.string.ixtetec_time_min1);
                mViewNum.setText(String.format(Locale.getDefault(), "%d", mStaData.timeLen / 60));
                break;
            }
            case 9999: {    //默认
                title = mContext.getResources().getString(R.string.ixtetec_sport_main_sta_sport_title);
                mViewUnit.setText(R.string.ixtetec_time_min1);
                mViewNum.setText(String.format(Locale.getDefault(), "%d", mStaData.timeLen / 60));
                break;
            }
        }

        String time = "";
        switch (mStaDateType) {
            case 0: {   //日
                // time holds seconds and DateUtils gets milliseconds, hence the 1000L, which also
                // keeps the product in long arithmetic.
                time = DateUtils.TimeToDate(mContext.getResources().getString(R.string.ixtetec_date_form_md), mStaData.time * 1000L) + ",";
                break;
            }
            case 1: {   //周
                // A week spans the start day plus six days, so a start on day 1 prints day 1 to
                // day 7.
                time = String.format(Locale.getDefault(), "%s-%s,",
                        DateUtils.TimeToDate(mContext.getResources().getString(R.string.ixtetec_date_form_md), mStaData.time * 1000L),
                        DateUtils.TimeToDate(mContext.getResources().getString(R.string.ixtetec_date_form_md), (mStaData.time + 6 * 24 * 60 * 60L) * 1000L));
                break;
            }
            case 2: {   //月
                time = DateUtils.TimeToDate(mContext.getResources().getString(R.string.ixtetec_date_form_ym), mStaData.time * 1000L) + ",";
                break;
            }
            case 3: {   //年
                time = DateUtils.TimeToDate(mContext.getResources().getString(R.string.ixtetec_date_form_y), mStaData.time * 1000L) + ",";
                break;
            }
            case 4: {   //全部
                // All time has no period prefix, so the title stands alone.
                time = "";
                break;
            }
        }

        // Each non-empty period string ends in a comma, so the result reads as the period, a
        // comma, then the sport title.
        mViewTitle.setText(String.format(Locale.getDefault(), "%s%s", time, title));

        mItems = mAllItems.get(mStaType);
        // Unknown sport kinds fall back to the 9999 rows.
        mItems = null == mItems ? mAllItems.get(9999) : mItems;
        // All four rows are hidden first so rows past the new list's length do not keep stale
        // values from an earlier reload.
        for (LinearLayout root : mRoots) {
            root.setVisibility(View.GONE);
        }
        int i = 0;
        // Only four rows exist on screen, so longer lists are cut to four; the lower bound of one
        // keeps the first row shown.
        int count = Math.max(1, Math.min(4, mItems.size()));
        for (i = 0; i < count; ++i) {
            Map<String, Object> item = mItems.get(i);
            LinearLayout root = mRoots.get(i);
            TextView title1 = mTitles.get(i);
            TextView num1 = mNums.get(i);
            root.setVisibility(View.VISIBLE);
            // The stored Integer is unboxed to the resource id that setText expects.
            title1.setText((int)item.get("title"));
            int type = (int)item.get("type");
            switch (type) {
                case Type_Times: {
                    num1.setText(String.format(Locale.getDefault(), "%d", mStaData.times));
                    break;
                }
                case Type_TimeLen: {
                    // Seconds split into hours, minutes and seconds: a timeLen of 3725 gives
                    // 01:02:05.
                    num1.setText(String.format(Locale.getDefault(), "%02d:%02d:%02d", mStaData.timeLen / 3600, (mStaData.timeLen % 3600) / 60, mStaData.timeLen % 60));
                    break;
                }
                case Type_Burning: {
                    num1.setText(String.format(Locale.getDefault(), "%d", mStaData.burning));
                    break;
                }
                case Type_Days: {
                    num1.setText(String.format(Locale.getDefault(), "%d", mStaData.days));
                    break;
                }
                case Type_Speed: {
                    // Guards the division: with no distance the pace shows "--".
                    if (mStaData.distance > 0) {
                        // Seconds per km, truncated: a timeLen of 1800 over a distance of 5000
                        // gives 360, shown as 06'00''.
                        int speed = (int)(mStaData.timeLen / ((float)mStaData.distance / 1000.f));
                        num1.setText(String.format(Locale.getDefault(), "%02d'%02d''", speed / 60, speed % 60));
                    }
                    else
                        num1.setText("--");
                    break;
                }
                case Type_Speed1: {
                    // Guards the division by timeLen; zero time shows 0.00.
                    if (mStaData.timeLen > 0) {
                        // Metres per second times 3.6 gives km/h: a distance of 20000 over 3600 s
                        // is 20000 / 1000, shown as 20.00.
                        float distance = mStaData.distance / (mStaData.timeLen / 3.6f);
                        num1.setText(String.format(Locale.getDefault(), "%.2f", distance));
                    }
                    else
                        num1.setText(String.format(Locale.getDefault(), "%.2f", 0.f));
                    break;
                }
            }
        }
    }

    public void destroy() {

    }

    /**
     * Adds nothing to the parent's detach handling.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }


}
