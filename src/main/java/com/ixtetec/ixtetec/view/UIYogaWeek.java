/*
 * Builds a seven-day strip for the current server week. Days after now get a disabled marker and
 * dimmed connectors; other days get an enabled marker showing today, missed or done. A day counts
 * as done when one of its sport records, found through LogicMine's day data and LogicSport's
 * briefs, has staType 4. Briefs not yet cached are requested in one batch. The LogicSport and
 * LogicMine listeners rerun InitView when a reply covers a requested id or a day of this week.
 * InitView also reports a fixed 133 dp height to the optional callback.
 */
package com.ixtetec.ixtetec.view;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicMine;
import com.ixtetec.ixtetec.logic.LogicSport;
import com.ixtetec.ixtetec.logic.data.AllData;
import com.ixtetec.ixtetec.logic.data.SportDataBrief;
import com.ixtetec.ixtetec.utils.DateUtils;
import com.ixtetec.ixtetec.utils.DisplayUtils;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecRelativeLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

/**
 * Week strip of day markers, Monday to Sunday, joined by connector bars; each past day shows
 * whether it has a sport record with staType 4.
 */
public class UIYogaWeek extends IxtetecRelativeLayout {
    private View mView,
            mViewMonLeft,
            mViewTueLeft,
            mViewWedLeft,
            mViewThuLeft,
            mViewFriLeft,
            mViewSatLeft,
            mViewSunRight,
            mViewMonRight,
            mViewTueRight,
            mViewWedRight,
            mViewThuRight,
            mViewFriRight;
    private TextView mViewSun,
            mViewSunMaker,
            mViewMon,
            mViewMonMaker,
            mViewTue,
            mViewTueMaker,
            mViewWed,
            mViewWedMaker,
            mViewThu,
            mViewThuMaker,
            mViewFri,
            mViewFriMaker,
            mViewSat,
            mViewSatMaker;
    /**
     * Midnight timestamps of the week's days, built once in init. mRequestIds holds only the brief
     * ids found missing in the latest InitView pass.
     */
    private ArrayList<Long> mWeekDays = new ArrayList<>();
    private ArrayList<Long> mRequestIds = new ArrayList<>();
    private FragmentSport.SportMainItemCallback mCallBack;

    public UIYogaWeek(FragmentActivity context, IxtetecFragment owner, FragmentSport.SportMainItemCallback callBack) {
        super(context, owner);
        mView = LayoutInflater.from(mContext).inflate(R.layout.ixtetec_ui_yoga_week, null);
        addView(mView);
        mCallBack = callBack;
        findView();
        init();
    }

    private void findView(){
        mViewSun = mView.findViewById(R.id.yoga_week_sun);
        mViewSunMaker = mView.findViewById(R.id.yoga_week_sun_maker);
        mViewSunRight = mView.findViewById(R.id.yoga_week_sun_right);

        mViewMon = mView.findViewById(R.id.yoga_week_mon);
        mViewMonMaker = mView.findViewById(R.id.yoga_week_mon_maker);
        mViewMonLeft = mView.findViewById(R.id.yoga_week_mon_left);
        mViewMonRight = mView.findViewById(R.id.yoga_week_mon_right);

        mViewTue = mView.findViewById(R.id.yoga_week_tue);
        mViewTueMaker = mView.findViewById(R.id.yoga_week_tue_maker);
        mViewTueLeft = mView.findViewById(R.id.yoga_week_tue_left);
        mViewTueRight = mView.findViewById(R.id.yoga_week_tue_right);

        mViewWed = mView.findViewById(R.id.yoga_week_wed);
        mViewWedMaker = mView.findViewById(R.id.yoga_week_wed_maker);
        mViewWedLeft = mView.findViewById(R.id.yoga_week_wed_left);
        mViewWedRight = mView.findViewById(R.id.yoga_week_wed_right);

        mViewThu = mView.findViewById(R.id.yoga_week_thu);
        mViewThuMaker = mView.findViewById(R.id.yoga_week_thu_maker);
        mViewThuLeft = mView.findViewById(R.id.yoga_week_thu_left);
        mViewThuRight = mView.findViewById(R.id.yoga_week_thu_right);

        mViewFri = mView.findViewById(R.id.yoga_week_fri);
        mViewFriMaker = mView.findViewById(R.id.yoga_week_fri_maker);
        mViewFriLeft = mView.findViewById(R.id.yoga_week_fri_left);
        mViewFriRight = mView.findViewById(R.id.yoga_week_fri_right);

        mViewSat = mView.findViewById(R.id.yoga_week_sat);
        mViewSatMaker = mView.findViewById(R.id.yoga_week_sat_maker);
        mViewSatLeft = mView.findViewById(R.id.yoga_week_sat_left);
    }

    private void init()
    {
        ArrayList<Long> tmp = DateUtils.GetWeeks(DateUtils.GetCurServerDate());
        mWeekDays.clear();
        // Formatting and parsing back with a date-only pattern leaves each entry at midnight of
        // its day, so later checks compare whole days. With now at 15:00 today, today's midnight
        // is not after now and so counts as a past day.
        for(Long k : tmp){
            // strip the time part, keeping only the date
            Long time = DateUtils.DateToTime(
                    "yyyy-MM-dd",
                    DateUtils.TimeToDate("yyyy-MM-dd",k));
            mWeekDays.add(time);
        }

        InitView();
        LogicMgr.Get(LogicSport.class).AddListener(mSportLister, toString());
        LogicMgr.Get(LogicMine.class).AddListener(mMineListener, toString());
    }

    /**
     * Replaces the callback set in the constructor. The next InitView uses it, and calls
     * heightChange only when it is not null.
     */
    public void setItemCallback(FragmentSport.SportMainItemCallback callback){
        mCallBack = callback;
    }

    private void InitView()
    {
        long today = DateUtils.GetCurServerDate();
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday) and mWeekDays from Monday to Sunday
        // (DateUtils.GetWeeks), so today's 0-6 index in mWeekDays is (DAY_OF_WEEK + 5) % 7.
        int mWay = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK)+5)%7;

        // connector to the right of the previous day
        View right = null;
        ArrayList<Long> requestIds = new ArrayList<>();
        for(int i = 0; i < mWeekDays.size(); i++){
            long day = mWeekDays.get(i);

            // right still holds the previous day's right connector here, so this dims the bar
            // leading into a future day. It must run before the switch reassigns right, and it
            // overrides the enabled colour the previous past day gave that bar.
            if(day > today && right != null){
                right.setBackgroundColor(mContext.getResources().getColor(R.color.ixtetec_goya_maker_disable));
            }
            View left;
            TextView maker;
            // Each index is tied to its marker and its left and right connector views. The first
            // index has no left bar and the last has none on the right, so those are null.
            switch (i){
                case 0:{
                    maker = mViewSunMaker;
                    left = null;
                    right = mViewSunRight;
                }
                break;

                case 1:{
                    maker = mViewMonMaker;
                    left = mViewMonLeft;
                    right = mViewMonRight;
                }
                break;

                case 2:{
                    maker = mViewTueMaker;
                    left = mViewTueLeft;
                    right = mViewTueRight;
                }
                break;

                case 3:{
                    maker = mViewWedMaker;
                    left = mViewWedLeft;
                    right = mViewWedRight;
                }
                break;

                case 4:{
                    maker = mViewThuMaker;
                    left = mViewThuLeft;
                    right = mViewThuRight;
                }
                break;

                case 5:{
                    maker = mViewFriMaker;
                    left = mViewFriLeft;
                    right = mViewFriRight;
                }
                break;

                default:{
                    maker = mViewSatMaker;
                    left = mViewSatLeft;
                    right = null;
                }
                break;
            }
            // Future days get a blank, disabled marker and dimmed bars, and skip the record
            // lookup.
            if(day > today){
                maker.setText("");
                maker.setBackground(mContext.getResources().getDrawable(R.drawable.ixtetec_shape_yoga_week_maker_disable));
                if(left != null){
                    left.setBackgroundColor(mContext.getResources().getColor(R.color.ixtetec_goya_maker_disable));
                }
                if(right != null){
                    right.setBackgroundColor(mContext.getResources().getColor(R.color.ixtetec_goya_maker_disable));
                }
                continue;
            }
            maker.setBackground(mContext.getResources().getDrawable(R.drawable.ixtetec_shape_yoga_week_maker));
            if(left != null){
                left.setBackgroundColor(mContext.getResources().getColor(R.color.ixtetec_state_step_num));
            }
            if(right != null){
                right.setBackgroundColor(mContext.getResources().getColor(R.color.ixtetec_state_step_num));
            }

            AllData allData = LogicMgr.Get(LogicMine.class).GetAllDataByDate(day);
            // Today's index shows a blank and other past days show a cross, until a matching
            // record turns the mark into a tick.
            maker.setText((mWay == i) ? " " : "×");
            // With no day data or no sport ids the marker keeps that mark. Day data is not
            // requested here; a later successful GetAllDataRet for this week redraws the strip.
            if(allData == null || allData.sportData.isEmpty()){
                continue;
            }
            // Ids without a cached brief are queued for one request. The first brief with staType
            // 4 sets the tick and ends the scan, so ids after it are neither checked nor queued.
            for(long k : allData.sportData){
                SportDataBrief brief = LogicMgr.Get(LogicSport.class).GetSportDataBrief(k);
                if(brief == null){
                    requestIds.add(k);
                    continue;
                }
                if(brief.staType == 4){
                    maker.setText("√");
                    break;
                }
            }
        }

        // Replacing the list means the sport listener reacts only to ids from this latest pass.
        mRequestIds = requestIds;
        if(!requestIds.isEmpty()){
            LogicMgr.Get(LogicSport.class).RequestSportDataBrief(requestIds);
        }
        if (mCallBack != null) {
            mCallBack.heightChange(UIYogaWeek.this, DisplayUtils.dip2px(133));
        }
    }

    private LogicSport.Listener mSportLister = new LogicSport.Listener() {
        @Override
        public void GetSportBriefRet(int result, String msg, Map<Long, Boolean> ids) {
            // Failed replies are ignored. A success redraws once if it covers any id asked for in
            // the last pass, and the return stops further redraws for the same reply.
            if(result != 0){
                return;
            }
            for(long k : mRequestIds){
                if(ids.containsKey(k)){
                    InitView();
                    return;
                }
            }
        }
    };

    private LogicMine.Listener mMineListener = new LogicMine.Listener() {
        @Override
        public void GetAllDataRet(boolean isSuc, int idx,Map<Long,AllData> data) {
            // A successful batch redraws the strip once if it has data for any day of this week.
            // Data for other days is ignored.
            if(!isSuc){
                return;
            }
            for(long k : mWeekDays){
                if(data.containsKey(k)){
                    InitView();
                    return;
                }
            }
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        // Both listeners are removed on detach so neither can call InitView on a strip that is off
        // screen.
        LogicMgr.Get(LogicSport.class).RemoveListener(mSportLister);
        LogicMgr.Get(LogicMine.class).RemoveListener(mMineListener);
        super.onDetachedFromWindow();
    }
}
