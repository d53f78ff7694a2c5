/*
 * Shows one day's sport summaries as a date header, one child item view per SportDataBrief, and
 * the totals of timeLen and burning. The constructor stores its arguments and calls Refresh.
 * Refresh reuses existing child views, drops surplus ones and creates views for extra briefs, so
 * it can be called again with new data.
 */
package com.ixtetec.ixtetec.view;

import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.logic.data.SportDataBrief;
import com.ixtetec.ixtetec.utils.DateUtils;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecRelativeLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

public class UISportMainSportDataDay extends IxtetecRelativeLayout {

    private long mDate;
    private boolean mIsWeek;
    /**
     * The caller's list is kept by reference and iterated again on each Refresh; a null list
     * throws when Refresh asks it for an iterator.
     */
    private ArrayList<SportDataBrief> mDataBriefs;

    private LinearLayout mViewItems;
    private TextView mViewDate;
    private TextView mViewTimeLen;
    private TextView mViewBuring;

    private ArrayList<UISportMainSportDataItem> mUIItems = new ArrayList<>();

    public UISportMainSportDataDay(FragmentActivity context, IxtetecFragment owner, long date, ArrayList<SportDataBrief> dataBriefs, boolean isWeek) {
        super(context, owner);
        mView = LayoutInflater.from(mContext).inflate(R.layout.ixtetec_ui_sport_main_sport_data_day, null);
        addView(mView);

        mDate = date;
        mIsWeek = isWeek;
        mDataBriefs = dataBriefs;

        findView();
        init();
    }

    private void findView() {
        mViewItems = mView.findViewById(R.id.sport_main_data_day_items);
        mViewDate = mView.findViewById(R.id.sport_main_data_day_date);
        mViewTimeLen = mView.findViewById(R.id.sport_main_data_day_timelen);
        mViewBuring = mView.findViewById(R.id.sport_main_data_day_burning);
    }

    private void init() {
        Refresh(mDate, mDataBriefs, mIsWeek);
    }

    public void Refresh(long date, ArrayList<SportDataBrief> dataBriefs, boolean isWeek) {
        mDate = date;
        mIsWeek = isWeek;
        mDataBriefs = dataBriefs;

        // isWeek only chooses which date-format string resource formats the header.
        if (isWeek) {
            mViewDate.setText(DateUtils.TimeToDate(mContext.getResources().getString(R.string.ixtetec_date_form_emd), date));
        } else {
            mViewDate.setText(DateUtils.TimeToDate(mContext.getResources().getString(R.string.ixtetec_date_form_md), date));
        }

        // One iterator is shared by both loops: the first loop uses briefs for the views it
        // reuses, and the second creates views for whatever briefs remain.
        Iterator<SportDataBrief> iterator = mDataBriefs.iterator();

        int timeLen = 0;
        int burning = 0;
        // For example, with three existing views and two briefs, the first two views are refreshed
        // and the third is removed from the layout and destroyed.
        for (UISportMainSportDataItem UIDataBrief : mUIItems) {
            if (iterator.hasNext()) {
                SportDataBrief dataBrief = iterator.next();
                UIDataBrief.Refresh(dataBrief, mDate);
                timeLen += dataBrief.timeLen;
                burning += dataBrief.burning;
            } else {
                mViewItems.removeView(UIDataBrief);
                UIDataBrief.onDestroy();
            }
        }

        // Surplus views are always the last ones, because the loop above pairs views with briefs
        // in order, so trimming from the end drops exactly the views that were removed.
        while (mDataBriefs.size() < mUIItems.size()) {
            mUIItems.remove(mUIItems.size() - 1);
        }

        while (iterator.hasNext()) {
            SportDataBrief dataBrief = iterator.next();
            UISportMainSportDataItem UIDataBrief = new UISportMainSportDataItem(mContext, mOwner, dataBrief, mDate);
            // Each new view goes in at position 1, right after the container's first child, so a
            // brief added later appears above one added earlier.
            mViewItems.addView(UIDataBrief, 1);
            mUIItems.add(UIDataBrief);

            timeLen += dataBrief.timeLen;
            burning += dataBrief.burning;
        }

        // The total seconds are split into hours, minutes and seconds; for example, 3725 becomes
        // 01:02:05.
        mViewTimeLen.setText(String.format(Locale.getDefault(), "%02d:%02d:%02d",
                timeLen / 3600, timeLen % 3600 / 60, timeLen % 60));
        mViewBuring.setText(String.valueOf(burning));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
