/*
 * Shows one sport type's total distance in kilometres together with the user's level name and
 * progress bar; mStaType values 1, 2 and 3 choose the run, walk or bike title and colour. The
 * constructor inflates and binds the views, then init applies the type styling, fills the data and
 * registers a LogicSport listener whose three callbacks all re-run InitInfo. InitInfo reads the
 * statistic for mStaType, formats the distance, and swaps in a fresh Observer on the user-level
 * LiveData for that type, which sets the level text and progress from the distance read in that
 * same call. The LogicSport listener is removed on detach and, unlike in the course card, is not
 * added back on reattach.
 */
package com.ixtetec.ixtetec.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.alnevex.me.util.UtilView;
import com.alnevex.me.view.MeProgressBar;
import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicSport;
import com.ixtetec.ixtetec.logic.data.SportDataStatistic;
import com.ixtetec.ixtetec.logic.data.SportLevel;
import com.ixtetec.ixtetec.utils.DisplayUtils;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;
import com.ixtetec.ixtetec.view.ui.IxtetecRelativeLayout;

import java.util.Locale;
import java.util.Map;

/**
 * 主界面运动等级view
 */

public class UISportMainLevel extends IxtetecRelativeLayout
{
    private View                  btnLevel;           //等级view
    private TextView              tvTitle;            //title view
    private TextView              tvLevel;            //等级view
    private TextView              tvDistance;         //距离view
    private MeProgressBar         progressBarLevel; //等级view
    private View                  btnLevel1;          //等级view
    /**
     * Drives both the styling chosen once in init and the key used by InitInfo and the two click
     * handlers; setStaType only changes the field, so the title and colours set in init stay as
     * they are while later refreshes and clicks use the new value.
     */
    private int                   mStaType = 0;       //运动类型
    private FragmentSport.SportMainItemCallback mCallBack;                  //接口回调
    /**
     * Kept together with mLevelObserver so the next InitInfo call can detach the previous observer
     * before adding its own.
     */
    private LiveData<SportLevel>     mLevelLiveData;
    private Observer<SportLevel>     mLevelObserver;

    private LogicSport.Listener       mSportListener  = new LogicSport.Listener()
    {
        @Override
        public void UpdateStatisticSportRet(int nRet, String sErrorMsg)
        {
            InitInfo();
        }

        @Override
        public void UpdateSportLevelRet(int nRet, String sErrorMsg)
        {
            InitInfo();
        }

        @Override
        public void GetUserSportLevels(int nRet, String sErrorMsg)
        {
            InitInfo();
        }
    };

    public UISportMainLevel(FragmentActivity context, IxtetecFragment owner, int staType, FragmentSport.SportMainItemCallback callBack)
    {
        super(context, owner);
        mView = LayoutInflater.from(mContext).inflate(R.layout.ixtetec_ui_sport_main_level, null);
        addView(mView);
        mStaType = staType;
        mCallBack = callBack;
        findView();
        init();
    }

    private void findView()
    {
        btnLevel          = mView.findViewById(R.id.btn_level);
        tvTitle           = mView.findViewById(R.id.tv_title);
        tvLevel           = mView.findViewById(R.id.tv_level);
        tvDistance        = mView.findViewById(R.id.tv_distance);
        progressBarLevel  = mView.findViewById(R.id.progress);
        btnLevel1         = mView.findViewById(R.id.btn_level1);
    }

    private void init()
    {
        mView.setOnClickListener(OnClick);
        btnLevel.setOnClickListener(OnInfo);
        btnLevel1.setOnClickListener(OnLevel);
        // Types other than 1, 2 and 3 match no case, so the button's enabled state, the visibility
        // of the level text and progress bar, and the colours all stay as the layout defines them.
        switch (mStaType)
        {
            case 1:
                btnLevel1.setEnabled(true);
                tvLevel.setVisibility(View.VISIBLE);
                progressBarLevel.setVisibility(View.VISIBLE);

                tvTitle.setText(R.string.ixtetec_level_run_title);//标题
                tvDistance.setTextColor(mContext.getResources().getColor(R.color.ixtetec_sport_main_level_color_run));//公里数字颜色
                progressBarLevel.setColor(mContext.getResources().getColor(R.color.ixtetec_sport_main_level_color_run));//进度条颜色
                break;
            case 2:
                btnLevel1.setEnabled(true);
                tvLevel.setVisibility(View.VISIBLE);
                progressBarLevel.setVisibility(View.VISIBLE);

                tvTitle.setText(R.string.ixtetec_level_walk_title);
                tvDistance.setTextColor(mContext.getResources().getColor(R.color.ixtetec_sport_main_level_color_walk));//公里数字颜色
                progressBarLevel.setColor(mContext.getResources().getColor(R.color.ixtetec_sport_main_level_color_walk));//进度条颜色
                break;
            case 3:
                btnLevel1.setEnabled(true);
                tvLevel.setVisibility(View.VISIBLE);
                progressBarLevel.setVisibility(View.VISIBLE);

                tvTitle.setText(R.string.ixtetec_level_bike_title);
                tvDistance.setTextColor(mContext.getResources().getColor(R.color.ixtetec_sport_main_level_color_bike));//公里数字颜色
                progressBarLevel.setColor(mContext.getResources().getColor(R.color.ixtetec_sport_main_level_color_bike));//进度条颜色
                break;
        }

        InitInfo();

        //注册监听
        LogicMgr.Get(LogicSport.class).AddListener(mSportListener, getClass().getName());
    }

    public void setStaType(int type)
    {
        mStaType = type;
    }

    public void setItemCallback(FragmentSport.SportMainItemCallback callback)
    {
        mCallBack = callback;
    }

    /**
     * 初始化运动数据
     */
    private void InitInfo()
    {
        Map<Integer, SportDataStatistic> dataSta = LogicMgr.Get(LogicSport.class).GetSportDataStatistic();
        SportDataStatistic sta = dataSta.get(mStaType);
        if(sta==null)
            sta = new SportDataStatistic();

        // Below 1000 the distance gets two decimals, otherwise one: 850 becomes "0.85" and 12345
        // becomes "12.3". The default locale can use a comma as the decimal separator.
        if(sta.distance < 1000){
            tvDistance.setText(String.format(Locale.getDefault(),"%.2f", sta.distance/1000f));
        }else{
            tvDistance.setText(String.format(Locale.getDefault(),"%.1f", sta.distance/1000f));
        }

        // A final copy is needed for the anonymous observer; it fixes the distance read here, so
        // every later level value uses it until the next InitInfo.
        final SportDataStatistic finalSta = sta;
        // Bound to mOwner's lifecycle: it is called only while the owner is at least started and
        // is dropped when the owner is destroyed. Each InitInfo call replaces the previous observer.
        if (mLevelLiveData != null && mLevelObserver != null)
            mLevelLiveData.removeObserver(mLevelObserver);
        // Fetched again on each refresh because mStaType may have changed since the last call.
        mLevelLiveData = LogicMgr.Get(LogicSport.class).getUserLevelLiveData(mStaType);
        mLevelObserver = new Observer<SportLevel>()
        {
            @Override
            public void onChanged(SportLevel runUserLevel)
            {
                // Builds the label from the fixed prefix "等级 " followed by the level's name.
                UtilView.setTvText(tvLevel, "等级 " + runUserLevel.name);
                // The percentage comes from the level object's own getProgress, applied to the
                // distance captured above.
                progressBarLevel.setProgressPercent(runUserLevel.getProgress(finalSta.distance));//设置进度条百分比
            }
        };
        // Observed with mOwner as the lifecycle owner; a newly added observer gets the LiveData's
        // current value as soon as the owner is active, if a value has been set, so the level
        // appears without waiting for a change.
        mLevelLiveData.observe(mOwner, mLevelObserver);

        // Height is 107 dp in pixels and is sent on every refresh.
        if (mCallBack != null)
            mCallBack.heightChange(this, DisplayUtils.dip2px(107f));
    }

    @Override
    public void onDetachedFromWindow()
    {
        // Only the LogicSport listener is removed here; the level observer stays until InitInfo
        // replaces it or the owner's lifecycle drops it.
        LogicMgr.Get(LogicSport.class).RemoveListener(mSportListener);
        super.onDetachedFromWindow();
    }

    /**
     * Set on the root view in init; its body is empty, so a tap on the card outside the two
     * buttons does nothing.
     */
    private IxtetecOnMultiClickListener OnClick = new IxtetecOnMultiClickListener()
    {
        @Override
        public void onMultiClick(View v)
        {
        }
    };

    private IxtetecOnMultiClickListener OnLevel = new IxtetecOnMultiClickListener()
    {
        @Override
        public void onMultiClick(View v)
        {
            RunLevelFragment f = new RunLevelFragment();
            Bundle b = new Bundle();
            // RunLevelFragment reads the type under "staType", whereas FragmentSportMain2 below
            // gets it under "type".
            b.putInt("staType", mStaType);
            f.setArguments(b);
            mOwner.AddFragment(R.id.actmain_fragments, f);
        }
    };

    private IxtetecOnMultiClickListener OnInfo = new IxtetecOnMultiClickListener()
    {
        @Override
        public void onMultiClick(View v)
        {
            FragmentSportMain2 fragment = new FragmentSportMain2();
            Bundle bundle = new Bundle();
            // Opens the same screen as the course card, but for this card's sport type instead of
            // type 0.
            bundle.putInt("type", mStaType);
            fragment.setArguments(bundle);
            mOwner.AddFragment(R.id.actmain_fragments, fragment);
        }
    };
}
