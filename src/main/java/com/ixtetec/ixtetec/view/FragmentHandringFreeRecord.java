/*
 * Detail screen for one band free-sport record, chosen by the brief id in argument "id".
 * ShowRecord reads the brief from LogicState, then the full record by the brief's dataId. It fills
 * in the start time, duration, calories and the heart-rate chart, and either part may still be
 * missing. The state listener re-runs ShowRecord when the brief for this id arrives, or when the
 * full record for the brief being shown arrives. The listener is removed in onDestroyView.
 */
package com.ixtetec.ixtetec.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicState;
import com.ixtetec.ixtetec.logic.data.HandringSportFreeData;
import com.ixtetec.ixtetec.logic.data.HandringSportFreeDataBrief;
import com.ixtetec.ixtetec.utils.DateUtils;
import com.ixtetec.ixtetec.utils.StatusUtils;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;

import java.util.Locale;

/**
 * Band free-sport record: start, duration, calories and the heart-rate chart of one free sport
 * (argument "id" = its brief id). The record comes from LogicState, which asks the server for
 * what it does not hold yet and tells the listener when it arrives.
 */
public class FragmentHandringFreeRecord extends IxtetecFragment
{
    private UIHead mViewHead;
    private TextView mViewBegin;
    private TextView mViewTimeLen;
    private TextView mViewBurning;
    private RelativeLayout mViewChartRoot;
    private UIHandringFreeFullScreenChart mViewChart;

    /**
     * -1 when the arguments carry no id; ShowRecord then simply looks up that value.
     */
    private long mId = -1;
    /**
     * Kept so the record callback can compare its id with the brief's dataId.
     */
    private HandringSportFreeDataBrief mDataBrief;
    private HandringSportFreeData mData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        mView = inflater.inflate(R.layout.ixtetec_fragment_handring_free_record, null);
        mContext = getActivity();

        Bundle bundle = getArguments();
        if (bundle != null)
        {
            mId = bundle.getLong("id", -1);
        }
        StatusUtils.setStatusFontColor(getActivity(), true);

        mViewHead = mView.findViewById(R.id.handring_free_record_head);
        mViewBegin = mView.findViewById(R.id.handring_free_record_begin);
        mViewTimeLen = mView.findViewById(R.id.handring_free_record_timelen);
        mViewBurning = mView.findViewById(R.id.handring_free_record_burning);
        mViewChartRoot = mView.findViewById(R.id.handring_free_record_chart_root);

        mViewHead.setOnClickButtonListener(OnHead);
        mViewHead.setTitle(mContext.getResources().getString(R.string.ixtetec_health_free_record_title));
        // The chart receives this fragment as its second constructor argument.
        mViewChart = new UIHandringFreeFullScreenChart(mContext, this);
        mViewChartRoot.addView(mViewChart);

        // Registered before the first ShowRecord, so later replies refresh the screen.
        LogicMgr.Get(LogicState.class).AddListener(mStateListener, getClass().getName());
        ShowRecord();
        return mView;
    }

    private void ShowRecord()
    {
        mDataBrief = LogicMgr.Get(LogicState.class).GetHandringSportFreeDataBrief(mId);
        // Without a brief, nothing is filled in and the fields keep their last values; the brief
        // callback retries.
        if (mDataBrief == null)
        {
            return;
        }
        // The full record may be null until it has been fetched. The brief alone fills the text
        // fields.
        mData = LogicMgr.Get(LogicState.class).GetHandringSportFreeData(mDataBrief.dataId);

        // data.date is the start in seconds; the brief's time is the start as seconds of its day
        String day = mData != null ? DateUtils.TimeToDate(mContext.getResources().getString(R.string.ixtetec_date_form_md), mData.date * 1000L) : "";
        // Example: a time of 45300 gives 45300/3600 = 12 and (45300 % 3600)/60 = 35, shown as
        // "12:35" after the date. The date part is empty while the full record is missing.
        mViewBegin.setText(String.format(Locale.getDefault(), "%s %02d:%02d", day, mDataBrief.time / 3600, (mDataBrief.time % 3600) / 60));
        // Example: a timeLen of 3725 s gives 3725/3600 = 1, (3725 % 3600)/60 = 2 and 3725 % 60 =
        // 5, shown as "01:02:05".
        mViewTimeLen.setText(String.format(Locale.getDefault(), "%02d:%02d:%02d", mDataBrief.timeLen / 3600, (mDataBrief.timeLen % 3600) / 60, mDataBrief.timeLen % 60));
        mViewBurning.setText(String.valueOf(mDataBrief.burning));
        // The chart also receives a null record while only the brief is known.
        mViewChart.setData(mData, mDataBrief);
    }

    private LogicState.Listener mStateListener = new LogicState.Listener()
    {
        @Override
        public void GetHandringSportFreeRet(int code, String msg, long id)
        {
            // A record reply is ignored while no brief is loaded, or when it belongs to another
            // record.
            if (code == 0 && mDataBrief != null && id == mDataBrief.dataId)
            {
                ShowRecord();
            }
        }

        @Override
        public void GetHandringSportFreeBriefRet(int code, String msg, java.util.Map<Long, Boolean> data)
        {
            // The reply's map is keyed by brief id. Only a reply that contains this screen's id
            // triggers a redraw.
            if (code == 0 && data.containsKey(mId))
            {
                ShowRecord();
            }
        }
    };

    private UIHead.OnClickButtonListener OnHead = new UIHead.OnClickButtonListener()
    {
        @Override
        public void onBack()
        {
            goBack(false);
        }

        @Override
        public void onClickItem(View v)
        {
        }
    };

    @Override
    public void onDestroyView()
    {
        LogicMgr.Get(LogicState.class).RemoveListener(mStateListener);
        super.onDestroyView();
    }
}
