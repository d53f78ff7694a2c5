/*
 * Shows overall sport totals (minutes, session count and burning) read from the statistics map
 * entry under key 0, and opens a FragmentSportMain2 with type 0 when the info area is tapped. The
 * constructor inflates the layout, binds the views, then init wires the click, fills the numbers
 * and registers mSportListener with LogicSport, so every statistic or level update re-runs
 * InitInfo. On detach the listener is removed; on a later reattach mListenerRemoved tells
 * onAttachedToWindow to register it again and refresh, because updates were missed meanwhile. Each
 * refresh also reports this item's fixed height to the callback.
 */
package com.ixtetec.ixtetec.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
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

/**
 * 课程radius view
 */

public class UISportCourseTop extends IxtetecRelativeLayout
{
    private LinearLayout          mViewInfo;                  //课程信息所在view

    private TextView              mViewAllTime;               //课程信息所在view
    private TextView              mViewAllTimes;              //课程信息所在view
    private TextView              mViewAllBurning;            //课程信息所在view

    private FragmentSport.SportMainItemCallback mCallBack;                  //接口回调

    /**
     * Set only in onDetachedFromWindow, so onAttachedToWindow can tell a reattach from the first
     * attach; on the first attach init has already registered the listener, and adding it again
     * there would register it twice.
     */
    private boolean               mListenerRemoved = false;   //监听是否已在detach时移除

    /**
     * Both statistic and level updates redraw the totals. Registered in init, removed in
     * onDetachedFromWindow and registered again in onAttachedToWindow.
     */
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
    };

    public UISportCourseTop(FragmentActivity context, IxtetecFragment owner, FragmentSport.SportMainItemCallback callBack)
    {
        super(context, owner);
        // Inflated with no parent and added as this layout's only child; findView must run after
        // this because it looks up every id inside mView.
        mView = LayoutInflater.from(mContext).inflate(R.layout.ixtetec_ui_sport_course_top, null);
        addView(mView);
        // Assigned before init so that the first InitInfo call can already report the height.
        mCallBack = callBack;
        findView();
        init();
    }

    private void findView()
    {
        mViewInfo       = (LinearLayout) mView.findViewById(R.id.sport_course_info);
        mViewAllTime    = (TextView) mView.findViewById(R.id.sport_course_timelen_num);
        mViewAllTimes   = (TextView) mView.findViewById(R.id.sport_course_times_num);
        mViewAllBurning = (TextView) mView.findViewById(R.id.sport_course_burning_num);
    }

    private void init()
    {
        mViewInfo.setOnClickListener(OnInfo);

        InitInfo();

        //注册监听
        LogicMgr.Get(LogicSport.class).AddListener(mSportListener, getClass().getName());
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
        // Key 0 holds the totals shown here; a missing entry falls back to a fresh
        // SportDataStatistic, so the texts show its default field values instead of failing.
        SportDataStatistic sta = dataSta.get(0);
        if(sta==null)
            sta = new SportDataStatistic();

        // Converts timeLen to whole minutes for display; with an integer field, 150 becomes 2 and
        // the leftover seconds are dropped.
        mViewAllTime.setText(String.valueOf(sta.timeLen/60));
        mViewAllTimes.setText(String.valueOf(sta.times));
        mViewAllBurning.setText(String.valueOf(sta.burning));

        // The 126 dp height is converted to pixels and reported on every refresh, even when it has
        // not changed.
        if (mCallBack != null)
            mCallBack.heightChange(this, DisplayUtils.dip2px(126f));
    }

    @Override
    public void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // Skipped on the first attach, when mListenerRemoved is still false.
        if (mListenerRemoved)
        {
            LogicMgr.Get(LogicSport.class).AddListener(mSportListener, getClass().getName());
            mListenerRemoved = false;
            // Refreshes right away, because statistic updates that arrived while detached never
            // reached this view.
            InitInfo();
        }
    }

    @Override
    public void onDetachedFromWindow()
    {
        // The listener is removed before the view leaves the window, so it no longer gets
        // LogicSport callbacks that would call InitInfo on a detached view.
        LogicMgr.Get(LogicSport.class).RemoveListener(mSportListener);
        mListenerRemoved = true;
        super.onDetachedFromWindow();
    }

    private IxtetecOnMultiClickListener OnInfo = new IxtetecOnMultiClickListener()
    {
        @Override
        public void onMultiClick(View v)
        {
            FragmentSportMain2 fragment = new FragmentSportMain2();
            Bundle bundle = new Bundle();
            // Type 0 matches the key-0 totals this card shows.
            bundle.putInt("type", 0);
            fragment.setArguments(bundle);
            mOwner.AddFragment(R.id.actmain_fragments, fragment);
        }
    };
}
