/*
 * Shows the yoga summary block: total time, session count and burning for sport type 4, taken from
 * LogicSport's statistics map. The numbers are refreshed on creation and whenever LogicSport
 * reports a statistic or level update, and each refresh reports a fixed 126 dp height to the item
 * callback. Tapping the info area opens FragmentSportMain2 with type 4. The LogicSport listener is
 * added in init and removed when the view is detached.
 */
package com.ixtetec.ixtetec.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicSport;
import com.ixtetec.ixtetec.logic.data.SportDataStatistic;
import com.ixtetec.ixtetec.utils.DisplayUtils;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;
import com.ixtetec.ixtetec.view.ui.IxtetecRelativeLayout;

import java.util.Map;

public class UISportYogaTop extends IxtetecRelativeLayout {
    private RelativeLayout mViewInfo;
    private TextView mViewAllTime;
    private TextView mViewAllTimes;
    private TextView mViewAllBurning;
    /**
     * May be null, in which case no height is reported; setItemCallback can replace it later.
     */
    private FragmentSport.SportMainItemCallback mCallBack;
    //listener
    private LogicSport.Listener mSportListener = new LogicSport.Listener() {
        @Override
        public void UpdateStatisticSportRet(int code, String msg) {
            InitInfo();
        }

        @Override
        public void UpdateSportLevelRet(int code, String msg) {
            InitInfo();
        }
    };

    private IxtetecOnMultiClickListener OnInfo = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            FragmentSportMain2 fragmentSportMain2 = new FragmentSportMain2();
            Bundle bundle = new Bundle();
            // Uses the same type key, 4, as the statistics entry shown here.
            bundle.putInt("type", 4);
            fragmentSportMain2.setArguments(bundle);
            mOwner.AddFragment(R.id.actmain_fragments, fragmentSportMain2);
        }
    };

    public UISportYogaTop(FragmentActivity context, IxtetecFragment owner, FragmentSport.SportMainItemCallback callBack) {
        super(context, owner);
        mView = LayoutInflater.from(mContext).inflate(R.layout.ixtetec_ui_sport_yoga_top, null);
        this.addView(mView);
        mCallBack = callBack;
        findView();
        init();
    }

    private void findView() {
        mViewInfo = mView.findViewById(R.id.sport_yoga_info);
        mViewAllTime = mView.findViewById(R.id.sport_yoga_timelen_num);
        mViewAllTimes = mView.findViewById(R.id.sport_yoga_times_num);
        mViewAllBurning = mView.findViewById(R.id.sport_yoga_burning_num);
    }

    private void init() {
        mViewInfo.setOnClickListener(OnInfo);
        InitInfo();
        // Registered under this class's name; onDetachedFromWindow removes it.
        LogicMgr.Get(LogicSport.class).AddListener(mSportListener, this.getClass().getName());
    }

    public void setItemCallback(FragmentSport.SportMainItemCallback callback) {
        this.mCallBack = callback;
    }

    private void InitInfo() {
        Map<Integer, SportDataStatistic> dataSta = LogicMgr.Get(LogicSport.class).GetSportDataStatistic();
        // A missing entry for key 4 is replaced by a new default statistic, so the labels still
        // get values.
        SportDataStatistic sta = dataSta.get(4);
        if (sta == null) {
            sta = new SportDataStatistic();
        }
        // Integer division by 60, so a timeLen of 150 shows as 2.
        mViewAllTime.setText(String.valueOf(sta.timeLen / 60));
        mViewAllTimes.setText(String.valueOf(sta.times));
        mViewAllBurning.setText(String.valueOf(sta.burning));
        if (mCallBack != null) {
            // The reported height is a fixed 126 dp, whatever the text content.
            mCallBack.heightChange(this, DisplayUtils.dip2px(126));
        }
    }

    @Override
    public void onDetachedFromWindow() {
        LogicMgr.Get(LogicSport.class).RemoveListener(mSportListener);
        super.onDetachedFromWindow();
    }
}
