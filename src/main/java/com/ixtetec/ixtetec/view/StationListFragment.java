/*
 * Shows a paged list of stations for one sport type, which is passed in the arguments and defaults
 * to 1; 2 and 3 select the walk and bike titles, and any other value selects the run title.
 * Stations are cached as a map in LogicSport. The fragment renders that cache at once if it has
 * entries, or else requests the first page; each OnGetAmeStations callback rebuilds the list from
 * the map and hands the newest page to UnitRecyclerPull. The sport listener is added in init and
 * removed in onDestroyView. The header's right button turns music off for that sport's setting.
 */
package com.ixtetec.ixtetec.view;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.databinding.DataBindingUtil;

import com.alnevex.me.recycler.UnitRecyclerPull;
import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.databinding.FragmentMusicBinding;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicSport;
import com.ixtetec.ixtetec.logic.data.AmeStation;
import com.ixtetec.ixtetec.logic.data.SportSetting;
import com.ixtetec.ixtetec.utils.CollectionUtil;
import com.ixtetec.ixtetec.view.recyclerview.adapter.StationAdapter;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/*
 * function: 电台列表
 */
public class StationListFragment extends IxtetecFragment {
    /**
     * Page size used both to compute request ranges and to tell a full page from a short one in
     * updateData.
     */
    private final int ONE_PAGE_SIZE = 15;
    private int mStaType = 1;
    
    private UnitRecyclerPull mUnitRecyclerPull;
    private FragmentMusicBinding mBinding;
    private StationAdapter mStationAdapter;
    
    private List<AmeStation> mStations = new ArrayList<>();
    private int mCurrentPageIndex;

    /**
     * staType travels in the arguments Bundle, which Android restores when it recreates the
     * fragment.
     */
    public static StationListFragment getInstance(int staType) {
        StationListFragment musicFragment = new StationListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("staType", staType);
        musicFragment.setArguments(bundle);
        return musicFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_music, container, false);
        mView = mBinding.getRoot();
        Bundle bundle = getArguments();
        if (bundle != null) {
            mStaType = bundle.getInt("staType", 1);
        }

        init();
        initRecyclerView();
        return mView;
    }

    private void init() {
        LogicMgr.Get(LogicSport.class).AddListener(mSportListener, toString());
        mBinding.uiHead.addRightItemWithImageId(R.drawable.ixtetec_sport_music_close, 0, R.color.ixtetec_text_drak);
        mBinding.uiHead.setOnClickButtonListener(new UIHead.OnClickButtonListener() {
            @Override
            public void onBack() {
                goBack(false);
            }

            @Override
            public void onClickItem(View item) {
                // With no setting stored for this sport type it just goes back; otherwise it
                // clears the music, saves the setting through LogicSport and goes back.
                SportSetting setting = LogicMgr.Get(LogicSport.class).GetSportSetting().get(mStaType);
                if (setting == null) {
                    goBack(false);
                    return;
                }

                setting.setMusic(null);
                setting.music = false;

                LogicMgr.Get(LogicSport.class).UpdateSportSetting(setting);
                goBack(false);
            }
        });

        switch (mStaType) {
            case 2: {
                mBinding.uiHead.setTitle(mContext.getResources().getString(R.string.ixtetec_music_title_walk));
                break;
            }
            case 3: {
                mBinding.uiHead.setTitle(mContext.getResources().getString(R.string.ixtetec_music_title_bike));
                break;
            }
            default: {
                mBinding.uiHead.setTitle(mContext.getResources().getString(R.string.ixtetec_music_title_run));
                break;
            }
        }
    }

    private void initRecyclerView() {
        // The loading header and adapter are built only once; the spinner header stays until
        // updateData removes it on the first data.
        if (mStationAdapter == null) {
            mStationAdapter = new StationAdapter(this, mStaType);

            //loading
            View headView = LayoutInflater.from(mContext).inflate(R.layout.ixtetec_ui_course_loading, null, false);
            ImageView courseImageView = headView.findViewById(R.id.course_loading_imageView);
            courseImageView.setImageResource(R.drawable.ixtetec_round_spinner);
            final AnimationDrawable animationDrawable = (AnimationDrawable) courseImageView.getDrawable();
            // The animation start is posted so it runs after the image view is attached.
            courseImageView.post(new Runnable() {
                @Override
                public void run() {
                    animationDrawable.start();
                }
            });
            mStationAdapter.addHeadView(headView);
        }
        mStationAdapter.setRecycleView(mBinding.rv, false);

        mUnitRecyclerPull = UnitRecyclerPull.Builder.create(mBinding.rv).build(mStationAdapter, false, true, 0, 15);
        mUnitRecyclerPull.setOnPullUpListener(new UnitRecyclerPull.OnPullUpListener() {
            @Override
            public void onLoadMore(int nextPageIndex) {
                // The page is derived from how many stations are already held, not from
                // nextPageIndex; e.g. 30 stations give page 2 and a request for the range 30 to
                // 45.
                mCurrentPageIndex = mStations.size() / ONE_PAGE_SIZE;
                LogicMgr.Get(LogicSport.class).SendGetAmeStations(mCurrentPageIndex * ONE_PAGE_SIZE, (mCurrentPageIndex + 1) * ONE_PAGE_SIZE);
            }
        });

        firstInitData();
    }

    /**
     * An empty cache triggers a request for 0 to 15. A filled cache is rendered at once with size
     * -1, meaning the whole list.
     */
    private void firstInitData() {
        Map<String, AmeStation> ameStations = LogicMgr.Get(LogicSport.class).getAmeStations();
        if (CollectionUtil.isEmpty(ameStations)) {
            LogicMgr.Get(LogicSport.class).SendGetAmeStations(0, ONE_PAGE_SIZE);
        } else {
            updateData(-1);
        }
    }

    private LogicSport.Listener mSportListener = new LogicSport.Listener() {
        @Override
        public void OnGetAmeStations(int errCode, String str, int size) {
            updateData(size);
        }
    };

    /**
     * Removes the loading header, then rebuilds mStations from the map's values, so order follows
     * the map. For size -1 the whole list is passed. Otherwise the last size entries are taken as
     * the new page; e.g. 30 stations with size 15 gives entries 15 to 29. A full page of 15 uses
     * the two-argument loadMoreComplete, and any other count uses the three-argument form with an
     * extra true.
     */
    private void updateData(int size) {
        if (mStationAdapter.getHeadCount() > 0) {
            mStationAdapter.removeHeadView(0);
        }
        
        Map<String, AmeStation> ameStations = LogicMgr.Get(LogicSport.class).getAmeStations();
        mStations = new ArrayList<>(ameStations.values());

        if (size == -1) {
            mUnitRecyclerPull.loadMoreComplete(true, mStations);

        } else {
            List<AmeStation> list = mStations.subList(mStations.size() - size, mStations.size());
            if (mUnitRecyclerPull != null) {
                if (size == ONE_PAGE_SIZE) {
                    mUnitRecyclerPull.loadMoreComplete(true, list);
                } else {
                    mUnitRecyclerPull.loadMoreComplete(true, list, true);
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        // The listener is removed first so updateData, which touches the adapter and pull helper,
        // is not called for a view that is gone.
        LogicMgr.Get(LogicSport.class).RemoveListener(mSportListener);
        super.onDestroyView();
    }
}
