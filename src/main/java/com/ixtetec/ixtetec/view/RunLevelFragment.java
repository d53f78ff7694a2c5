/*
 * Shows the user's level for one sport type: a title, the total distance or duration, the current
 * level name and icon, and the list of levels. The sport type comes from the arguments and picks
 * the title. onActivityCreated reads the stored statistics once and observes LogicSport's level
 * LiveData, redrawing the level text, icon and list on each change. The share button opens
 * LevelShareFragment for the same sport type.
 */
package com.ixtetec.ixtetec.view;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alnevex.me.util.UtilView;
import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.databinding.FragmentRunLevelBinding;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicSport;
import com.ixtetec.ixtetec.logic.data.SportDataStatistic;
import com.ixtetec.ixtetec.logic.data.SportLevel;
import com.ixtetec.ixtetec.view.recyclerview.adapter.RunLevelAdapter;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class RunLevelFragment extends IxtetecFragment {
    private String mTitle;
    /**
     * Defaults to 0 when there are no arguments, which selects the course title.
     */
    private int mStaType;

    private FragmentRunLevelBinding mDataBinding;
    private View mShareButton;

    private RunLevelAdapter mRunLevelAdapter = new RunLevelAdapter();

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContext = getActivity();

        Bundle b = getArguments();
        if (b!=null) {
            mStaType = b.getInt("staType", mStaType);
        }
        // Types 0 to 3 map to the course, run, walk and bike titles. Any other value falls back to
        // yoga.
        switch (mStaType) {
            case 0: mTitle =  mContext.getResources().getString(R.string.ixtetec_sport_course); break;
            case 1: mTitle =  mContext.getResources().getString(R.string.ixtetec_sport_run); break;
            case 2: mTitle =  mContext.getResources().getString(R.string.ixtetec_sport_walk); break;
            case 3: mTitle =  mContext.getResources().getString(R.string.ixtetec_sport_bike); break;
            default: mTitle =  mContext.getResources().getString(R.string.ixtetec_sport_yoga);
        }

        mDataBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_run_level, container, false);
        mView = mDataBinding.getRoot();
        return mDataBinding.getRoot();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mDataBinding.layoutTitle
                .setBackground(0)
                .back(this)
                .setContentColor(Color.WHITE) // 设置内容颜色
                .setTitle(String.format(Locale.getDefault(), "%s%s", mTitle, mContext.getResources().getString(R.string.ixtetec_sport_level))); // 设置标题文本
        mDataBinding.layoutTitle.hideLine(true);

        // Kept in a field so the level observer can hide or show it.
        mShareButton = mDataBinding.layoutTitle.addRightItemWithImageId(R.drawable.icon_share, 0, R.color.white);
        mShareButton.setOnClickListener(mClickShare); // 右侧事件

        mDataBinding.rv.setLayoutManager(new LinearLayoutManager(mContext));
        mDataBinding.rv.setAdapter(mRunLevelAdapter);

        Map<Integer, SportDataStatistic> dataSta = LogicMgr.Get(LogicSport.class).GetSportDataStatistic();
        // A missing entry becomes a fresh SportDataStatistic, so the text below and the adapter
        // always get an object.
        SportDataStatistic staData = dataSta.get(mStaType);
        if (staData == null) {
            staData = new SportDataStatistic();
        }
        // This final copy exists because staData is reassigned above, and the anonymous observer
        // can only capture an effectively final local.
        SportDataStatistic fSta = staData;

        // Run, walk and bike show distance divided by 1000 with two decimals, so 5234 gives 5.23.
        // Other types show timeLen divided by 60 in whole minutes, so 150 gives 2.
        if (mStaType == 1 || mStaType == 2 || mStaType == 3) {
            mDataBinding.tvDistance.setText(String.format(Locale.getDefault(), "%.2f公里", staData.distance / 1000.f));
        } else {
            mDataBinding.tvDistance.setText(String.format(Locale.getDefault(), "%d分钟", staData.timeLen / 60));
        }

        // Bound to the view lifecycle owner, so updates stop once this view is destroyed.
        LogicMgr.Get(LogicSport.class).getUserLevelLiveData(mStaType).observe(getViewLifecycleOwner(), new Observer<SportLevel>() {
            @Override
            public void onChanged(SportLevel l) {
                // A level num of 0 hides the share button. INVISIBLE keeps its space in the title
                // bar.
                mShareButton.setVisibility(l.num == 0 ? View.INVISIBLE : View.VISIBLE);
                UtilView.setTvText(mDataBinding.tvLv, String.format(Locale.getDefault(), "%s %s%s", mTitle, l.name, mContext.getResources().getString(R.string.ixtetec_sport_level)));

                int lv_icon = LogicMgr.Get(LogicSport.class).getUserLevel(mStaType);
                ArrayList<SportLevel> levels = LogicMgr.Get(LogicSport.class).levelMap.get(mStaType);
                mDataBinding.ivIcon.setImageResource(l.getLevelResId(mStaType, lv_icon));

                // A leading entry whose num is 0 or less is dropped, so levels [0, 1, 2] show as
                // [1, 2] and a lone [0] shows an empty list. The subList is a view backed by the
                // list in levelMap.
                if (levels.size()>0 && levels.get(0).num <= 0) {
                    if (levels.size()>1) {
                        List<SportLevel> nl = levels.subList(1, levels.size());
                        mRunLevelAdapter.setData(nl);
                    } else {
                        ArrayList<SportLevel> nl = new ArrayList<>();
                        mRunLevelAdapter.setData(nl);
                    }
                }
                else {
                    mRunLevelAdapter.setData(levels);
                }

                // Every change passes the same statistics snapshot, which is read once above and
                // never re-read here.
                mRunLevelAdapter.setStaData(fSta);
            }
        });
    }

    private View.OnClickListener mClickShare = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Opens the share page for the same sport type in the main fragment container.
            LevelShareFragment f = new LevelShareFragment();
            Bundle b = new Bundle();
            b.putInt("staType", mStaType);
            f.setArguments(b);
            AddFragment(R.id.actmain_fragments, f);
        }
    };
}
