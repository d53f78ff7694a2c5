/*
 * Lays out one calendar month as a grid of day cells for the share screen, with Monday as the
 * first column. The visible window runs from startPosition to endPosition; cells outside it are
 * hidden. setTime moves that window to the month of a given timestamp. setItemView numbers each
 * visible cell from 1 and marks a day selected when its statistic has a positive timeLen.
 */
package com.ixtetec.ixtetec.view.recyclerview.adapter;

import android.view.View;
import android.widget.TextView;

import com.alnevex.me.adapter.BaseRecycleAdapter;
import com.alnevex.me.adapter.RecycleHolder;
import com.alnevex.me.util.UtilCalendar;
import com.alnevex.me.util.UtilView;
import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.logic.data.SportDataStatistic;

import java.util.Calendar;

//分享界面 月方格
public class ShareMonthAdapter extends BaseRecycleAdapter<SportDataStatistic> {

    /**
     * Until setTime is called, the window comes from the current year and month.
     */
    private int startPosition = UtilCalendar.getDayOfWeek(1) - 1;
    private int endPosition   = startPosition + UtilCalendar.getDayCount(UtilCalendar.getCurrentYear(),UtilCalendar.getCurrentMonth()) - 1;

    public void setTime(long time){
        Calendar calendar = Calendar.getInstance();
        // time is in seconds, so it is scaled to milliseconds.
        calendar.setTimeInMillis(time * 1000);
        calendar.set(Calendar.DAY_OF_MONTH,1);

        // Maps Calendar's Sunday=1..Saturday=7 to a Monday-first column: Monday (2) gives
        // (2+5)%7=0, and Sunday (1) gives 6.
        startPosition = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        // Calendar.MONTH is zero-based, hence the +1. A month starting in column 2 with 31 days
        // ends at cell 32.
        endPosition   = startPosition + UtilCalendar.getDayCount(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH) + 1) - 1;
    }

    public int getStartPos(){
        return startPosition;
    }

    public int getEndPos(){
        return endPosition;
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.item_share_month;
    }

    @Override
    protected void setItemView(RecycleHolder holder, SportDataStatistic data, int pos, int viewType) {
        holder.itemView.setVisibility(pos < startPosition || pos > endPosition ? View.INVISIBLE : View.VISIBLE);

        TextView tvMonth = (TextView)holder.itemView;

        boolean isDay = data != null && data.timeLen > 0;

        // The day number is the offset from the first visible cell: with startPosition 2, cell 2
        // shows 1 and cell 32 shows 31.
        UtilView.setTvText(tvMonth,(pos -  startPosition  + 1));

        tvMonth.setSelected(isDay );

        tvMonth.setTextSize(isDay ? 10:8);
    }
}
