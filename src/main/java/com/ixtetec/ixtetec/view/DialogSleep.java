/*
 * Lets the user edit a sleep start and a getup time with day, hour and minute wheels, keeping the
 * values in begin and end as seconds counted from noon of the day before mAllData.date. Second 0
 * is that noon and 43200 is the following midnight. The two buttons switch the wheels between
 * editing begin and editing end through SelSleepGetup. Every wheel selection runs CheckEditTime,
 * which writes the edited value back only while begin stays below end. Otherwise it shows the tip
 * view, which IsValid reads.
 */
package com.ixtetec.ixtetec.view;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.logic.data.AllData;
import com.ixtetec.ixtetec.logic.data.SleepDataBrief;
import com.ixtetec.ixtetec.utils.DateUtils;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;
import com.ixtetec.ixtetec.view.ui.IxtetecRelativeLayout;
import com.wx.wheelview.adapter.ArrayWheelAdapter;
import com.wx.wheelview.util.WheelUtils;
import com.wx.wheelview.widget.WheelView;

import java.util.ArrayList;
import java.util.Locale;

public class DialogSleep extends IxtetecRelativeLayout
{
    private WheelView<String> mViewWheelDay;
    private WheelView<String> mViewWheelHour;
    private WheelView<String> mViewWheelMin;
    private TextView mViewSleep;
    private TextView mViewGetup;
    private TextView mViewTips;

    private SleepDataBrief mDataBrief;
    private AllData mAllData;
    /**
     * Sleep start and getup time in seconds from noon of the previous day; both are 0 when no
     * brief is given.
     */
    private int begin;
    private int end;

    public DialogSleep(FragmentActivity context, IxtetecFragment content, AllData allData, SleepDataBrief dataBrief)
    {
        super(context, content);
        mView = LayoutInflater.from(mContext).inflate(R.layout.ixtetec_dialog_sleep, null);
        addView(mView);
        mAllData = allData;
        mDataBrief = dataBrief;
        begin = dataBrief == null ? 0 : dataBrief.begin;
        end = mDataBrief == null ? 0 : mDataBrief.end;
        findView();
        init();
    }

    private void findView()
    {
        mViewSleep = mView.findViewById(R.id.dialog_sleep_sleep);
        mViewGetup = mView.findViewById(R.id.dialog_sleep_getup);
        mViewTips = mView.findViewById(R.id.dialog_sleep_tips);
        mViewWheelDay = mView.findViewById(R.id.dialog_sleep_day);
        mViewWheelHour = mView.findViewById(R.id.dialog_sleep_hour);
        mViewWheelMin = mView.findViewById(R.id.dialog_sleep_min);
    }

    private void init()
    {
        mViewSleep.setOnClickListener(OnSleep);
        mViewGetup.setOnClickListener(OnGetup);
        mViewTips.setVisibility(INVISIBLE);
        // Without both data objects the wheels stay empty and unselected, and IsValid returns true
        // with begin and end at 0.
        if(mAllData == null || mDataBrief == null)
        {
            return;
        }
        else
        {
            InitWheel();
        }

        SelSleepGetup(true);
    }

    private void InitWheel()
    {
        int color = mContext.getResources().getColor(R.color.ixtetec_app_light);

        // One style object is shared by all three wheels, so a change here affects each of them.
        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
        style.selectedTextColor = color;
        style.textColor = Color.GRAY;
        style.holoBorderColor = mContext.getResources().getColor(R.color.ixtetec_app_line);
        style.holoBorderWidth = WheelUtils.dip2px(mContext, 0.25f);
        style.selectedTextSize = 25;
        style.textSize = 20;

        mViewWheelDay.setSkin(WheelView.Skin.Holo);
        mViewWheelDay.setWheelAdapter(new ArrayWheelAdapter(mContext));
        mViewWheelDay.setStyle(style);
        mViewWheelDay.setWheelSize(5);
        mViewWheelDay.setExtraText(mContext.getResources().getString(R.string.ixtetec_day), color, WheelUtils.dip2px(mContext, 10), WheelUtils.dip2px(mContext, 20));

        mViewWheelHour.setSkin(WheelView.Skin.Holo);
        mViewWheelHour.setWheelAdapter(new ArrayWheelAdapter(mContext));
        mViewWheelHour.setStyle(style);
        mViewWheelHour.setWheelSize(5);
        mViewWheelHour.setExtraText(mContext.getResources().getString(R.string.ixtetec_time_hour), color, WheelUtils.dip2px(mContext, 10), WheelUtils.dip2px(mContext, 20));

        mViewWheelMin.setSkin(WheelView.Skin.Holo);
        mViewWheelMin.setWheelAdapter(new ArrayWheelAdapter(mContext));
        mViewWheelMin.setStyle(style);
        mViewWheelMin.setWheelSize(5);
        mViewWheelMin.setExtraText(mContext.getResources().getString(R.string.ixtetec_time_min), color, WheelUtils.dip2px(mContext, 10), WheelUtils.dip2px(mContext, 20));

        ArrayList<String> days = new ArrayList<>();
        // Day position 0 is the day before mAllData.date, which is in milliseconds, and position 1
        // is that date itself. CheckEditTime relies on this order.
        days.add(DateUtils.TimeToDate("d", mAllData.date - 24 * 60 * 60 * 1000L));
        days.add(DateUtils.TimeToDate("d", mAllData.date));
        mViewWheelDay.setWheelData(days);
        mViewWheelDay.setOnWheelItemSelectedListener(OnDaySelected);

        ArrayList<String> mins = new ArrayList<>();
        // Minute positions equal minute values 0 to 59, so a position can be used directly as
        // minutes.
        for(int i = 0; i < 60; i ++)
        {
            mins.add(String.format(Locale.getDefault(), "%02d", i));
        }
        mViewWheelMin.setWheelData(mins);
        mViewWheelMin.setOnWheelItemSelectedListener(OnMinSelected);
        // The hour wheel gets no data here, because its list depends on the mode and the day and
        // is filled by SelSleepGetup and OnDaySelected.
        mViewWheelHour.setOnWheelItemSelectedListener(OnHourSelected);
    }

    /**
     * Moves the wheels to begin (sleep true) or end (sleep false). Example for sleep: begin 39600
     * stays below 43200, so day 0 with hours 12 to 23, then 660 minutes, giving hour position 11
     * ("23") and minute 0. Example for getup: end 70200 becomes 27000 on day 1, giving position 7
     * and minute 30, so 07:30.
     */
    private void SelSleepGetup(boolean sleep)
    {
        // The button for the mode being edited is disabled, so the enabled states double as the
        // current mode for the listeners and CheckEditTime.
        mViewSleep.setEnabled(!sleep);
        mViewGetup.setEnabled(sleep);

        int time = sleep ? begin : end;
        ArrayList<String> hours = new ArrayList<>();
        // Exactly 43200 (midnight) goes to day 1.
        if(time >= 12 * 60 * 60)
        {
            time -= 12 * 60 * 60;
            mViewWheelDay.setSelection(1);
        }
        else
        {
            // Getup hours on day 0 use the full 0 to 23 list, so adding 12 hours makes the
            // position equal the clock hour. Example: end 39600 becomes 82800, which gives
            // position 23.
            if(!sleep)
            {
                time += 12 * 60 * 60;
            }
            mViewWheelDay.setSelection(0);
        }

        // In sleep mode each day shows only its half of the 24 hours that start at noon, so the
        // hour position is the hour offset within that half.
        if(sleep)
        {
            if(mViewWheelDay.getSelection() == 1)
            {
                for(int i = 0; i < 12; i ++)
                {
                    hours.add(String.valueOf(i));
                }
            }
            else
            {
                for(int i = 12; i < 24; i ++)
                {
                    hours.add(String.valueOf(i));
                }
            }
        }
        else
        {
            for(int i = 0; i < 24; i ++)
            {
                hours.add(String.valueOf(i));
            }
        }

        // Seconds become minutes here, so time / 60 is the hour position and time % 60 is the
        // minute.
        time /= 60;
        mViewWheelHour.setWheelData(hours);
        // Clamped to the last item so the position never indexes past the hour list.
        mViewWheelHour.setSelection(time / 60 > hours.size() - 1 ? hours.size() - 1 : time / 60);
        mViewWheelMin.setSelection(time % 60);
    }


    //////////////////////////////////
    /////////// Callback ////////////
    ////////////////////////////////

    private WheelView.OnWheelItemSelectedListener<String> OnDaySelected = new WheelView.OnWheelItemSelectedListener<String>()
    {
        @Override
        public void onItemSelected(int position, String s)
        {
            ArrayList<String> hours = new ArrayList<>();

            // Rebuilds the hour list with the same rules as SelSleepGetup for the new day. The
            // sleep button is disabled in sleep mode.
            if(!mViewSleep.isEnabled())
            {
                if(position == 0)
                {
                    for(int i = 12; i < 24; i ++)
                    {
                        hours.add(String.valueOf(i));
                    }
                }
                else
                {
                    for(int i = 0; i < 12; i ++)
                    {
                        hours.add(String.valueOf(i));
                    }
                }
            }
            else
            {
                for(int i = 0; i < 24; i ++)
                {
                    hours.add(String.valueOf(i));
                }
            }

            mViewWheelHour.setWheelData(hours);

            CheckEditTime();
        }
    };

    private WheelView.OnWheelItemSelectedListener<String> OnHourSelected = new WheelView.OnWheelItemSelectedListener<String>()
    {
        @Override
        public void onItemSelected(int position, String s)
        {
            CheckEditTime();
        }
    };

    private WheelView.OnWheelItemSelectedListener<String> OnMinSelected = new WheelView.OnWheelItemSelectedListener<String>()
    {
        @Override
        public void onItemSelected(int position, String s)
        {
            CheckEditTime();
        }
    };

    private IxtetecOnMultiClickListener OnSleep = new IxtetecOnMultiClickListener()
    {
        @Override
        public void onMultiClick(View v)
        {
            SelSleepGetup(true);
        }
    };

    private IxtetecOnMultiClickListener OnGetup = new IxtetecOnMultiClickListener()
    {
        @Override
        public void onMultiClick(View v)
        {
            SelSleepGetup(false);
        }
    };

    /**
     * Valid while the tip is hidden, which CheckEditTime clears at the start of every check.
     */
    public boolean IsValid()
    {
        return mViewTips.getVisibility() == INVISIBLE;
    }

    /**
     * Holds the last value that passed CheckEditTime, or the initial value if no edit passed.
     */
    public int GetBegin()
    {
        return begin;
    }

    public int GetEnd()
    {
        return end;
    }

    /**
     * Turns the wheel positions into seconds from noon of the previous day. It then accepts the
     * value only if begin stays strictly before end, and otherwise leaves the fields unchanged and
     * shows the tip.
     */
    private void CheckEditTime()
    {
        mViewTips.setVisibility(INVISIBLE);

        int day = mViewWheelDay.getCurrentPosition();
        int hour = mViewWheelHour.getCurrentPosition();
        int min = mViewWheelMin.getCurrentPosition();
        // The getup button is disabled in getup mode. There, day 0 hour positions are clock hours
        // 12 to 23, so subtracting 12 gives the offset from noon. Example: position 23 with minute
        // 0 becomes 39600.
        if(!mViewGetup.isEnabled() && day == 0)
        {
            hour -= 12;
        }

        // edited time in seconds; the tip is shown when sleep is not before getup
        int edit = day * 12 * 60 * 60 + hour * 60 * 60 + min * 60;
        if(!mViewSleep.isEnabled())
        {
            // A sleep time equal to getup counts as invalid.
            if(edit >= end)
            {
                mViewTips.setVisibility(VISIBLE);
            }
            else
            {
                begin = edit;
            }
        }
        else
        {
            // A getup time equal to sleep counts as invalid.
            if(edit <= begin)
            {
                mViewTips.setVisibility(VISIBLE);
            }
            else
            {
                end = edit;
            }
        }
    }



}
