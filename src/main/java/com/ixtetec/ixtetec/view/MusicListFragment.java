/*
 * Shows one music station's details and track list, lets the user choose the station as the music
 * for a sport type, and loads more tracks on pull-up. onCreateView resolves the station from
 * LogicSport and wires the adapter and pull helper, and onActivityCreated fills the header, button
 * state and cover, then registers mSportListener. Each pull-up stores its page index in
 * mCurrentPageIndex and asks LogicSport for that range. The matching OnGetAmeStation callback
 * reads the same index to hand the new items to the pull helper.
 */
package com.ixtetec.ixtetec.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.alnevex.me.recycler.UnitRecyclerPull;
import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.databinding.FragmentMusicListBinding;
import com.ixtetec.ixtetec.http.VolleyHttp;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicSport;
import com.ixtetec.ixtetec.logic.data.AmeStation;
import com.ixtetec.ixtetec.logic.data.SportSetting;
import com.ixtetec.ixtetec.utils.StringUtil;
import com.ixtetec.ixtetec.view.recyclerview.adapter.MusicAdapter;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;

import java.util.Locale;

public class MusicListFragment extends IxtetecFragment {

    private FragmentMusicListBinding mBinding;
    private MusicAdapter mMusicAdapter;
    private UnitRecyclerPull mUnitRecyclerPull;

    /**
     * Puts the sport type and station id in the arguments, under the same keys that onCreateView
     * reads back.
     */
    public static MusicListFragment getInstance(int staType, String stationId) {
        MusicListFragment f = new MusicListFragment();
        Bundle b = new Bundle();
        b.putInt("staType", staType);
        b.putString("stationId", stationId);
        f.setArguments(b);
        return f;
    }

    private AmeStation mAmeStation;
    /**
     * Sizes the request ranges in onLoadMore and also slices mAmeStation.Items in OnGetAmeStation,
     * so both agree on page bounds.
     */
    private final int ONE_PAGE_SIZE = 30;

    private int mStaType = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContext = getActivity();
        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_music_list, container, false);
        mView = mBinding.getRoot();

        Bundle bundle = this.getArguments();
        if (bundle != null) {
            mStaType = bundle.getInt("staType", 1);
            String stationId = bundle.getString("stationId", "");
            // The station id defaults to an empty string. If no station matches, mAmeStation stays
            // null and onActivityCreated returns before any view setup.
            mAmeStation = LogicMgr.Get(LogicSport.class).getAmeStations().get(stationId);
        }

        mMusicAdapter = new MusicAdapter(mContext.getApplication());
        mMusicAdapter.setAmeStation(mAmeStation);
        mMusicAdapter.setRecycleView(mBinding.rv);

        mUnitRecyclerPull = UnitRecyclerPull.Builder.create(mBinding.rv).build(mMusicAdapter, false, true, 0, ONE_PAGE_SIZE);
        mUnitRecyclerPull.setOnPullUpListener(new UnitRecyclerPull.OnPullUpListener() {
            @Override
            public void onLoadMore(int pageIndex) {
                mCurrentPageIndex = pageIndex;
                // Start and end are the page index times 30 and the next multiple of 30, so page 2
                // asks for 60 to 90.
                LogicMgr.Get(LogicSport.class).SendGetAmeStation(
                        mAmeStation.CategoryID, mAmeStation.CategoryCode,
                        mCurrentPageIndex * ONE_PAGE_SIZE, (mCurrentPageIndex + 1) * ONE_PAGE_SIZE);
            }
        });

        return mView;
    }

    /**
     * The pull-up listener sets this value, and OnGetAmeStation uses it to find where the returned
     * items sit in Items.
     */
    private int mCurrentPageIndex = 0;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (mAmeStation == null) {
            return;
        }

        String itemCount = mContext.getResources().getString(R.string.ixtetec_music_item_count);
        mBinding.txName.setText(mAmeStation.Name);
        mBinding.txDesc.setText(String.format(Locale.getDefault(), itemCount, mAmeStation.Total));

        // 默认选中的音乐
        SportSetting sp = LogicMgr.Get(LogicSport.class).GetSportSetting().get(mStaType);
        // The button reads as already used only when the setting exists, has music, and its first
        // music id equals this station's CategoryID. Every other case offers use.
        if (sp == null || sp.musics.isEmpty()
               || !sp.musics.get(0).id.equals(mAmeStation.CategoryID)) {
            mBinding.btnUse.setText(R.string.ixtetec_music_item_use);
            mBinding.btnUse.setEnabled(true);
        } else {
            mBinding.btnUse.setText(R.string.ixtetec_music_item_used);
            mBinding.btnUse.setEnabled(false);
        }

        initListener();
        loadImage(0);
        LogicMgr.Get(LogicSport.class).AddListener(mSportListener, toString());
    }

    /**
     * Tries the ImagePathMap entries in order, skipping blank URLs and moving on when a load gives
     * no bitmap. Past the last index it shows the default icon. With three entries where the first
     * is blank and the other two fail, it calls itself with 1, 2 and then 3, and ends on the
     * default.
     */
    private void loadImage(int idx)
    {
        if (idx >= mAmeStation.ImagePathMap.size()) {
            // 用默认图片
            mBinding.ivImg.setImageResource(R.drawable.ixtetec_runoutdoor_music_icon);
            return;
        }

        String url = mAmeStation.ImagePathMap.get(idx).Value;
        if (!StringUtil.isValid(url)) {
            loadImage(idx + 1);
            return;
        }

        VolleyHttp.loadImage(mBinding.ivImg, url, bitmap -> {
            if (bitmap == null) {
                loadImage(idx + 1);
            }
        });
    }

    private void initListener() {
        mBinding.ivBack.setOnClickListener(v -> goBack(false));

        // Does nothing when there is no setting for this sport type. Otherwise it saves this
        // station as Ame-type music, turns music on, and disables the button so the station cannot
        // be applied twice.
        mBinding.btnUse.setOnClickListener(v -> {
            SportSetting sp = LogicMgr.Get(LogicSport.class).GetSportSetting().get(mStaType);
            if (sp==null) return;
            SportSetting.MusicData md = new SportSetting.MusicData();
            md.type = SportSetting.Sport_Music_Type_Ame;
            md.id = mAmeStation.CategoryID;
            md.code = mAmeStation.CategoryCode;
            sp.setMusic(md);
            sp.music = true;
            LogicMgr.Get(LogicSport.class).UpdateSportSetting(sp);

            mBinding.btnUse.setText(R.string.ixtetec_music_item_used);
            mBinding.btnUse.setEnabled(false);
        });
    }

    @Override
    public void onDestroyView() {
        LogicMgr.Get(LogicSport.class).RemoveListener(mSportListener);
        mMusicAdapter.removeListener();
        super.onDestroyView();
    }

    private LogicSport.Listener mSportListener = new LogicSport.Listener() {
        @Override
        public void OnGetAmeStation(int code, String errInfo, String actionId, int size) {
            // size is the number of items returned for the page just requested. For page 1 with 12
            // items this passes Items.subList(30, 42), and code 0 marks the load as successful.
            mUnitRecyclerPull.loadMoreComplete(code == 0,
              mAmeStation.Items.subList(mCurrentPageIndex*ONE_PAGE_SIZE, mCurrentPageIndex*ONE_PAGE_SIZE + size));
        }
    };
}
