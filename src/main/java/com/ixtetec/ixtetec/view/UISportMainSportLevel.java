/*
 * Shows the user's level for one sport-statistics type: a title for the type, the level name, the
 * amount left to reach the next level, and a progress bar. setStaType chooses the type and calls
 * refreshInfo. refreshInfo reads that type's statistic, sets the title and subscribes to that
 * type's level LiveData, whose observer fills in the name, the description and the progress. The
 * LogicSport listener reruns refreshInfo after statistic or level updates, and a tap opens
 * RunLevelFragment for the current type. The listener is registered in the constructor and removed
 * by destroy.
 */
package com.ixtetec.ixtetec.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.alnevex.me.util.UtilView;
import com.alnevex.me.view.MeProgressBar;
import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicSport;
import com.ixtetec.ixtetec.logic.data.SportDataStatistic;
import com.ixtetec.ixtetec.logic.data.SportLevel;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;
import com.ixtetec.ixtetec.view.ui.IxtetecRelativeLayout;

import java.util.Locale;
import java.util.Map;

public class UISportMainSportLevel extends IxtetecRelativeLayout {

    /**
     * Types 1 to 4 give the run, walk, bike and yoga titles, and any other value gives the course
     * title. It stays 0 until setStaType is called, so listener callbacks that come earlier show
     * the course variant.
     */
    private int mStaType;
    /**
     * This is replaced on every refreshInfo; the observer reads it when it computes how much is
     * left.
     */
    private SportDataStatistic mStaData = null;
    private MutableLiveData<SportLevel> mLevelLiveData = null;

    private TextView mViewTitle;
    private TextView mViewNum;
    private TextView mViewDesc;
    private MeProgressBar mViewProgress;

    public UISportMainSportLevel(FragmentActivity context, IxtetecFragment owner) {
        super(context, owner);

        mView = LayoutInflater.from(mContext).inflate(R.layout.ixtetec_ui_sport_main_sport_level, null);
        addView(mView);

        findView();
        init();
    }

    private void findView() {
        mViewTitle = mView.findViewById(R.id.tx_title);
        mViewNum = mView.findViewById(R.id.tx_num);
        mViewDesc = mView.findViewById(R.id.tx_desc);
        mViewProgress = mView.findViewById(R.id.progress);
    }

    /**
     * The listener is registered under this view's toString() key; destroy removes it.
     */
    private void init() {

        mView.setOnClickListener(onClick);

        LogicMgr.Get(LogicSport.class).AddListener(mSportListener, this.toString());
    }

    public int getStaType() {
        return mStaType;
    }

    public void setStaType(int staType) {
        mStaType = staType;

        refreshInfo();
    }

    private void refreshInfo() {

        // A type with no statistic entry gets an empty SportDataStatistic, so the observer can
        // read its fields without a null check.
        Map<Integer, SportDataStatistic> datas = LogicMgr.Get(LogicSport.class).GetSportDataStatistic();
        mStaData = datas.get(mStaType);
        if (mStaData == null) mStaData = new SportDataStatistic();

        switch (mStaType) {
            case 1: {
                mViewTitle.setText(R.string.ixtetec_sport_main_level_title_run);
            }
            break;
            case 2: {
                mViewTitle.setText(R.string.ixtetec_sport_main_level_title_walk);
            }
            break;
            case 3: {
                mViewTitle.setText(R.string.ixtetec_sport_main_level_title_bike);
            }
            break;
            case 4: {
                mViewTitle.setText(R.string.ixtetec_sport_main_level_title_yoga);
            }
            break;
            default: {
                mViewTitle.setText(R.string.ixtetec_sport_main_level_title_course);
            }
        }

        MutableLiveData<SportLevel> levelLiveData = LogicMgr.Get(LogicSport.class).getUserLevelLiveData(mStaType);
        // The current level name is shown at once when the LiveData already holds a value.
        if (levelLiveData.getValue() != null) {
            UtilView.setTvText(mViewNum, levelLiveData.getValue().name);
        }

        // The observer is detached from the previous type's LiveData first, so that after a type
        // change only one source updates these views. The new subscription is bound to mOwner's
        // lifecycle.
        if (mLevelLiveData != null) mLevelLiveData.removeObserver(mLevelObserver);
        mLevelLiveData = levelLiveData;
        levelLiveData.observe(mOwner, mLevelObserver);
    }

    private final Observer<SportLevel> mLevelObserver = new Observer<SportLevel>() {
            @Override
            public void onChanged(SportLevel sportLevel) {
                UtilView.setTvText(mViewNum, sportLevel.name);
                // Run, walk and bike levels are measured by distance; others by duration
                switch (mStaType) {
                    case 1: {
                        // The amount left is nextNumber minus the accumulated distance, divided by
                        // 1000 as a float before formatting; for example, 10000 minus 7500 gives
                        // 2.5.
                        int remain = sportLevel.nextNumber - mStaData.distance;
                        mViewDesc.setText(String.format(Locale.getDefault(), mContext.getResources().getString(R.string.ixtetec_sport_main_level_desc_run), (float) remain / 1000));
                        mViewProgress.setProgressPercent(sportLevel.getProgress(mStaData.distance));
                    }
                    break;
                    case 2: {
                        int remain = sportLevel.nextNumber - mStaData.distance;
                        mViewDesc.setText(String.format(Locale.getDefault(), mContext.getResources().getString(R.string.ixtetec_sport_main_level_desc_walk), (float) remain / 1000));
                        mViewProgress.setProgressPercent(sportLevel.getProgress(mStaData.distance));
                    }
                    break;
                    case 3: {
                        int remain = sportLevel.nextNumber - mStaData.distance;
                        mViewDesc.setText(String.format(Locale.getDefault(), mContext.getResources().getString(R.string.ixtetec_sport_main_level_desc_bike), (float) remain / 1000));
                        mViewProgress.setProgressPercent(sportLevel.getProgress(mStaData.distance));
                    }
                    break;
                    case 4: {
                        // Duration types use integer division by 60; for example, 1800 minus 600
                        // gives 1200, which is formatted as 20.
                        int remain = sportLevel.nextNumber - mStaData.timeLen;
                        mViewDesc.setText(String.format(Locale.getDefault(), mContext.getResources().getString(R.string.ixtetec_sport_main_level_desc_yoga), remain / 60));
                        mViewProgress.setProgressPercent(sportLevel.getProgress(mStaData.timeLen));
                    }
                    break;
                    default: {
                        int remain = sportLevel.nextNumber - mStaData.timeLen;
                        mViewDesc.setText(String.format(Locale.getDefault(), mContext.getResources().getString(R.string.ixtetec_sport_main_level_desc_course), remain / 60));
                        mViewProgress.setProgressPercent(sportLevel.getProgress(mStaData.timeLen));
                    }
                }
            }
    };

    private IxtetecOnMultiClickListener onClick = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            // The fragment learns which type to show from the "staType" argument.
            RunLevelFragment f = new RunLevelFragment();
            Bundle b = new Bundle();
            b.putInt("staType", mStaType);
            f.setArguments(b);
            mOwner.AddFragment(R.id.actmain_fragments, f);
        }
    };

    /**
     * Every callback reruns refreshInfo whatever the result, so a failed update also redraws from
     * the current cached data.
     */
    private LogicSport.Listener mSportListener = new LogicSport.Listener() {
        @Override
        public void UpdateStatisticSportRet(int result, String err) {
            refreshInfo();
        }

        @Override
        public void UpdateSportLevelRet(int result, String err) {
            refreshInfo();
        }

        @Override
        public void GetUserSportLevels(int result, String err) {
            refreshInfo();
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Only the LogicSport listener is removed here; the LiveData observer is bound to mOwner's
     * lifecycle instead.
     */
    public void destroy() {
        LogicMgr.Get(LogicSport.class).RemoveListener(mSportListener);
    }
}
