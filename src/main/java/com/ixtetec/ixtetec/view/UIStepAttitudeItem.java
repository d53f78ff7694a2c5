package com.ixtetec.ixtetec.view;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.logic.data.StepAttitudeDataBrief;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;
import com.ixtetec.ixtetec.view.ui.IxtetecRelativeLayout;

import java.util.ArrayList;
import java.util.Locale;

/**
 * One day's running posture (run spirit) row: steps, average ground contact time and cadence of
 * the day's posture records, weighted by their steps. A tap opens the posture page of the first
 * record with day navigation (FragmentStepAttitude).
 */
public class UIStepAttitudeItem extends IxtetecRelativeLayout
{
    private TextView mViewStepNum;
    private TextView mViewStepTime;
    private TextView mViewCadence;

    private StepAttitudeDataBrief mFirstBrief;
    private long mDate;

    public UIStepAttitudeItem(FragmentActivity context, IxtetecFragment owner, long date)
    {
        super(context, owner);
        mDate = date;

        mView = LayoutInflater.from(mContext).inflate(R.layout.ixtetec_ui_step_attitude_item, null);
        addView(mView);

        mViewStepNum = mView.findViewById(R.id.step_attitude_item_step);
        mViewStepTime = mView.findViewById(R.id.step_attitude_item_step_time);
        mViewCadence = mView.findViewById(R.id.step_attitude_item_cadence);
        mView.setOnClickListener(OnClick);
    }

    /**
     * Shows the day of date from its posture briefs; averages are weighted by each record's steps.
     */
    public void Refresh(ArrayList<StepAttitudeDataBrief> briefs, long date)
    {
        mDate = date;
        mFirstBrief = briefs.isEmpty() ? null : briefs.get(0);

        int steps = 0;
        long stepTime = 0;
        long cadence = 0;
        for (StepAttitudeDataBrief b : briefs)
        {
            steps += b.stepNum;
            stepTime += (long) b.aveStepTime * b.stepNum;
            cadence += (long) b.aveCadence * b.stepNum;
        }
        mViewStepNum.setText(String.valueOf(steps));
        mViewStepTime.setText(steps > 0 ? String.format(Locale.getDefault(), "%d", stepTime / steps) : "--");
        mViewCadence.setText(steps > 0 ? String.format(Locale.getDefault(), "%d", cadence / steps) : "--");
    }

    private IxtetecOnMultiClickListener OnClick = new IxtetecOnMultiClickListener()
    {
        @Override
        public void onMultiClick(View v)
        {
            if (mFirstBrief == null)
            {
                return;
            }
            mOwner.AddFragment(R.id.actmain_fragments,
                    FragmentStepAttitude.getInstance(mFirstBrief.id, mFirstBrief.dataId, 0, 0, mDate));
        }
    };
}
