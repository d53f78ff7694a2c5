/*
 * Shows how far the user is through this week's exercise target: a large gauge of the days that
 * met the daily minute target, a row of seven per-day circles, and a list of records below.
 * SetBigTargetProgress reads the user's WeekTarget from LogicMine, adds up each day's sport
 * records through LogicSport, rebuilds the per-day row and animates the gauge. It first runs from
 * a delayed handler message after the view is built. It runs again when the fragment's hidden
 * state changes while the shared WeekTarget.isUpdate flag is set, a flag that
 * FragmentWeekTargetSetting sets after a successful save.
 */
package com.ixtetec.ixtetec.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicMine;
import com.ixtetec.ixtetec.logic.LogicSport;
import com.ixtetec.ixtetec.logic.data.AllData;
import com.ixtetec.ixtetec.logic.data.SportDataBrief;
import com.ixtetec.ixtetec.logic.data.WeekTarget;
import com.ixtetec.ixtetec.utils.DateUtils;
import com.ixtetec.ixtetec.utils.DisplayUtils;
import com.ixtetec.ixtetec.utils.StatusUtils;
import com.ixtetec.ixtetec.view.ui.IxtetecCircleProgress;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;

import java.util.ArrayList;
import java.util.Calendar;

public class FragmentWeekTargetMain extends IxtetecFragment {
    private UIHead mViewHead;
    private IxtetecCircleProgress mViewTargetProgress;
    private TextView mViewNowDay;
    private TextView mViewTargetDesc;
    private TextView mViewSetTargetBtn;

    private LinearLayout mViewWeekTargetProgress;
    private RelativeLayout mViewWeekTargetListLayout;

    /**
     * Set to this in onCreateView and handed to UIWeekTargetList as its owner.
     */
    private IxtetecFragment mOwner;

    /**
     * Built in init and attached to mViewWeekTargetListLayout by message 2; SetBigTargetProgress
     * passes it the week's finish state and the total burned.
     */
    private UIWeekTargetList mTargetList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        mView = inflater.inflate(R.layout.ixtetec_fragment_week_target_main, null);
        mOwner = this;

        findView();
        init();

        return mView;
    }

    private void findView()
    {
        mViewHead = (UIHead)mView.findViewById(R.id.view_head);
        mViewTargetProgress = (IxtetecCircleProgress)mView.findViewById(R.id.view_week_target_progress);
        mViewNowDay = (TextView)mView.findViewById(R.id.view_now_day);
        mViewTargetDesc = (TextView)mView.findViewById(R.id.view_week_target_desc);
        mViewSetTargetBtn = (TextView)mView.findViewById(R.id.view_set_target_btn);

        mViewWeekTargetProgress = (LinearLayout)mView.findViewById(R.id.view_week_target_progress_layout);
        mViewWeekTargetListLayout = (RelativeLayout)mView.findViewById(R.id.view_week_target_list_layout);
    }

    private void init()
    {
        mViewHead.setOnClickButtonListener(OnHead);
        mViewSetTargetBtn.setOnClickListener(OnTargetBtn);

        mViewHead.setTitle(mContext.getResources().getString(R.string.ixtetec_week_target));

        mTargetList = new UIWeekTargetList(mContext, mOwner);

        // The first fill of the progress views runs 300 ms after the view is built, through
        // message 1 on uiHandler; the record list goes into its place through message 2.
        uiHandler.sendEmptyMessageDelayed(1, 300);
        uiHandler.sendEmptyMessage(2);
    }

    /**
     * Created with no explicit Looper, so it binds to the looper of the thread that constructs the
     * fragment; messages 1 and 2 both run after onCreateView has returned.
     */
    private Handler uiHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:{
                    SetBigTargetProgress();
                    break;
                }
                case 2:{
                    mViewWeekTargetListLayout.addView(mTargetList);
                    break;
                }
            }
        }

    };

    private void SetBigTargetProgress()
    {
        WeekTarget weekTarget = LogicMgr.Get(LogicMine.class).GetUserData().weekTarget;
        mViewTargetDesc.setText(String.format(getResources().getString(R.string.ixtetec_week_target_desc), weekTarget.weekTargetDay, weekTarget.weekTargetMin));

        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(DateUtils.GetCurServerDate());
        // Convert to a Monday-based day index: Monday = 1 ... Sunday = 7
        int nCurDay = c.get(Calendar.DAY_OF_WEEK);
        if(nCurDay == Calendar.SUNDAY) {
            nCurDay = 7;
        }else{
            nCurDay = nCurDay - 1;
        }

        // Round-trips the current server time through the yyyy-MM-dd pattern so only the date part
        // remains; subtracting whole days from it gives the keys for GetAllDataByDate.
        long nToday = DateUtils.DateToTime("yyyy-MM-dd" ,DateUtils.TimeToDate("yyyy-MM-dd", DateUtils.GetCurServerDate()));
        long nDayMSec = 24 * 60 * 60 * 1000;

        int nStandDay = 0;

        float nBurningAll = 0;

        // Cleared first because this method reruns from onHiddenChanged; without this, each
        // refresh would append another seven circles.
        mViewWeekTargetProgress.removeAllViews();
        // i runs from Monday 1 to Sunday 7. Days up to today get real totals and later days get an
        // empty circle; on Wednesday nCurDay is 3, so i = 1 looks up nToday minus two days.
        for(int i=1;i<8;++i)
        {
            if(i<=nCurDay){
                AllData data = LogicMgr.Get(LogicMine.class).GetAllDataByDate(nToday - nDayMSec * (nCurDay - i));
                if(data == null){
                    mViewWeekTargetProgress.addView(new UIMineTargetCircleProgress(mContext, this,
                            0, weekTarget.weekTargetMin, i));
                }else{
                    ArrayList<Long> listSportData = data.sportData;
                    int nTotalOfDay = 0;

                    // Sums timeLen and burning over the day's records, skipping ids that have no
                    // brief. nBurningAll keeps adding across days, so it ends as the week-to-date
                    // total.
                    for(int j=0;j<listSportData.size();++j){
                        SportDataBrief sportDataBrief
                                = LogicMgr.Get(LogicSport.class).GetSportDataBrief(listSportData.get(j));

                        if(sportDataBrief!=null){
                            nTotalOfDay += sportDataBrief.timeLen;
                            nBurningAll += sportDataBrief.burning;
                        }
                    }


                    // A day counts as met when its total divided by 60 is at least weekTargetMin;
                    // the division is integer, so 1799 gives 29.
                    if(nTotalOfDay/60 >= weekTarget.weekTargetMin){
                        nStandDay++;
                    }

                    mViewWeekTargetProgress.addView(new UIMineTargetCircleProgress(mContext, this,
                            nTotalOfDay/60, weekTarget.weekTargetMin, i));
                }
            }else{
                mViewWeekTargetProgress.addView(new UIMineTargetCircleProgress(mContext, this,
                        0, weekTarget.weekTargetMin, i));
            }

        }

        int nTargetDay = weekTarget.weekTargetDay;

        mViewNowDay.setText(String.valueOf(nStandDay));

        // Met days as a whole percent of the target days: 3 of 5 gives 60. The value is not
        // capped, so 7 of 5 gives 140.
        int nPos = nStandDay * 100/nTargetDay;

        mViewTargetProgress.setCircleBackgroud(mContext.getResources().getColor(R.color.ixtetec_white))
                .setPreProgress(mContext.getResources().getColor(R.color.ixtetec_app_line))
                .setProgress(mContext.getResources().getColor(R.color.ixtetec_app_light))
                .setProdressWidth(DisplayUtils.dip2px(10));

        // Animates the gauge's values property toward nPos over one second; the listener resets
        // the gauge to 0 if the animation is cancelled.
        ObjectAnimator anim = ObjectAnimator.ofFloat(mViewTargetProgress, "values", new float[]{nPos});
        anim.setDuration(1000);
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {

            }

            @Override
            public void onAnimationCancel(Animator animator) {
                mViewTargetProgress.setValue(0);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        anim.start();

        // Tells the list whether the week's target days were reached and how much was burned so
        // far this week.
        mTargetList.SetCurTargetFinish(nStandDay>=nTargetDay, nBurningAll);

    }

    private UIHead.OnClickButtonListener OnHead = new UIHead.OnClickButtonListener(){
        @Override
        public void onBack() {
            goBack(false);
        }

        @Override
        public void onClickItem(View v) {

        }
    };

    private IxtetecOnMultiClickListener OnTargetBtn = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            AddFragment(R.id.actmain_fragments, new FragmentWeekTargetSetting());
        }
    };

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Runs on every hide or show, before the flag check, so the status-bar font colour is
        // always reapplied.
        StatusUtils.setStatusFontColor(getActivity(), true);

        // Redraws only when a save has set the shared flag; this method does not clear it.
        if(!WeekTarget.isUpdate){
            return;
        }

        SetBigTargetProgress();
    }
}
