/*
 * Shows one weekly target record as a row: a "MM/dd-MM/dd" date range, a status text, a status
 * icon with a color filter, and a burning text. fullData treats the record as the current week
 * when its startDate equals the Monday of the server date's week, and shows "reached" or "ongoing"
 * for it; other weeks show "reached" or "unreached". RefreshView redraws only when it gets a
 * record with a different startDate.
 */
package com.ixtetec.ixtetec.view;

import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.logic.data.WeekTargetRecordData;
import com.ixtetec.ixtetec.utils.DateUtils;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecRelativeLayout;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class UIWeekTargetListItem extends IxtetecRelativeLayout {

    private WeekTargetRecordData    mWeekTargetRecordData;

    private TextView                mViewDateDesc;
    private ImageView               mViewIconDesc;
    private TextView                mViewResDesc;
    private TextView                mViewBurningDesc;

    public UIWeekTargetListItem(FragmentActivity context,
                                IxtetecFragment owner,
                                WeekTargetRecordData weekTargetRecordData) {
        super(context, owner);

        mView = LayoutInflater.from(mContext).inflate(R.layout.ixtetec_ui_weektarget_list_item, null);
        mWeekTargetRecordData = weekTargetRecordData;
        addView(mView);

        findView();
        init();
    }

    private void findView() {
        mViewDateDesc = mView.findViewById(R.id.view_date_desc);
        mViewIconDesc = mView.findViewById(R.id.view_icon_desc);
        mViewResDesc = mView.findViewById(R.id.view_res_desc);
        mViewBurningDesc = mView.findViewById(R.id.view_burning_desc);
    }

    private void init () {
        fullData();
    }

    /**
     * A null record, or one whose startDate equals the current record's by ==, returns without
     * redrawing, so changes to other fields of a record with the same start date do not show
     * through this method.
     */
    public void RefreshView(WeekTargetRecordData weekTargetRecordData) {
        if(weekTargetRecordData == null
                || (mWeekTargetRecordData != null
                    && mWeekTargetRecordData.startDate == weekTargetRecordData.startDate)) {

            return;
        }
        mWeekTargetRecordData = weekTargetRecordData;
        fullData();
    }

    private void fullData() {
        if (mWeekTargetRecordData == null) {
            return;
        }

        // Formatting the Monday as "yyyy-MM-dd" and parsing it back gives that day without its
        // time of day; this is the value compared with startDate below.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(DateUtils.GetCurServerDate());
        c.setFirstDayOfWeek(Calendar.MONDAY);
        c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);

        long startDate = DateUtils.DateToTime("yyyy-MM-dd", dateFormat.format(c.getTime()));

        mViewDateDesc.setText(DateUtils.TimeToDate("MM/dd", mWeekTargetRecordData.startDate)
                + "-" + DateUtils.TimeToDate("MM/dd", mWeekTargetRecordData.endDate));

        // Current week: if reached, it shows the tinted success icon and the burning value;
        // otherwise it shows the "now" icon with a transparent filter and empty burning text.
        if(startDate == mWeekTargetRecordData.startDate) {

            mViewResDesc.setText(mWeekTargetRecordData.isReach ? R.string.ixtetec_reached : R.string.ixtetec_ongoing);
            mViewResDesc.setTextColor(getResources().getColor(R.color.ixtetec_text_drak));

            if(mWeekTargetRecordData.isReach) {
                mViewIconDesc.setImageDrawable(getResources().getDrawable(R.drawable.ixtetec_success));
                mViewIconDesc.setColorFilter(mContext.getResources().getColor(R.color.ixtetec_app_light));
                mViewBurningDesc.setText(String.format(getResources().getString(R.string.ixtetec_consume_burning), mWeekTargetRecordData.burning));
            } else {
                mViewIconDesc.setImageDrawable(getResources().getDrawable(R.drawable.ixtetec_icon_weektarget_now));
                mViewIconDesc.setColorFilter(mContext.getResources().getColor(R.color.ixtetec_transparent));
                mViewBurningDesc.setText("");
            }

        } else {
            // Past or other weeks always show the burning value, and the text and icon tint switch
            // between the dark and light colors depending on isReach.
            mViewResDesc.setText(mWeekTargetRecordData.isReach ? R.string.ixtetec_reached : R.string.ixtetec_unreach);
            mViewResDesc.setTextColor(getResources().getColor(mWeekTargetRecordData.isReach ? R.color.ixtetec_text_drak : R.color.ixtetec_text_light));

            mViewIconDesc.setImageDrawable(getResources().getDrawable(mWeekTargetRecordData.isReach ? R.drawable.ixtetec_success : R.drawable.ixtetec_failure));
            mViewIconDesc.setColorFilter(mWeekTargetRecordData.isReach ? mContext.getResources().getColor(R.color.ixtetec_app_light):mContext.getResources().getColor(R.color.ixtetec_text_light));
            mViewBurningDesc.setText(String.format(getResources().getString(R.string.ixtetec_consume_burning), mWeekTargetRecordData.burning));
        }
    }

}
