/*
 * Lists music stations for one sport type, given by staType. A station is marked as in use when
 * its CategoryID matches the first music in that type's SportSetting. Tapping a row opens
 * MusicListFragment for the station. Tapping use stores the station as the setting's music, saves
 * it through UpdateSportSetting and goes back. Covers are cached per CategoryID and loaded by
 * trying each image path in turn. The constructor registers a LogicSport listener under
 * toString(), and each successful setting update rebinds the list so the in-use mark moves.
 */
package com.ixtetec.ixtetec.view.recyclerview.adapter;

import android.graphics.Bitmap;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import com.alnevex.me.adapter.BaseRecycleAdapter;
import com.alnevex.me.adapter.RecycleHolder;
import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.databinding.ItemStationBinding;
import com.ixtetec.ixtetec.http.VolleyHttp;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicSport;
import com.ixtetec.ixtetec.logic.data.AmeStation;
import com.ixtetec.ixtetec.logic.data.SportSetting;
import com.ixtetec.ixtetec.proxy.OnStandardClick;
import com.ixtetec.ixtetec.view.MusicListFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class StationAdapter extends BaseRecycleAdapter<AmeStation> {
    private IxtetecFragment mOwner;

    /**
     * Selects which SportSetting this adapter reads and writes. The default of 1 is always
     * replaced by the constructor.
     */
    private int staType = 1;

    /**
     * Cover bitmaps keyed by CategoryID. Nothing in this class removes entries, so a cover loads
     * at most once per station while the adapter lives.
     */
    private Map<String, Bitmap> bitmaps = new HashMap<>();

    public StationAdapter(IxtetecFragment fr, int type) {
        mOwner = fr;
        this.staType = type;
        // Registered under this adapter's toString(), so each adapter instance gets its own
        // listener key.
        LogicMgr.Get(LogicSport.class).AddListener(mSportListener, toString());
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.item_station;
    }

    @Override
    protected void setItemView(RecycleHolder holder, final AmeStation model, int pos, int viewType) {
        ItemStationBinding binding = DataBindingUtil.bind(holder.itemView);

        if (binding == null) {
            return;
        }

        // May be null for a type with no setting, and then no row counts as in use.
        SportSetting setting = LogicMgr.Get(LogicSport.class).GetSportSetting().get(staType);

        // Only the first music entry is checked. The in-use row shows the used text and has its
        // button disabled, so it cannot be applied again.
        if (setting != null && !setting.musics.isEmpty() && setting.musics.get(0).id.equals(model.CategoryID)) {//是使用中的歌单
            binding.btnUse.setText(R.string.ixtetec_music_item_used);
            binding.btnUse.setEnabled(false);
        } else {
            binding.btnUse.setText(R.string.ixtetec_music_item_use);
            binding.btnUse.setEnabled(true);
        }

        binding.tvTitle.setText(model.Name);

        // The count string's format placeholder is filled with the station's Total.
        binding.tvCount.setText(String.format(mOwner.getResources().getString(R.string.ixtetec_music_item_count), model.Total));

        initImage(binding, model, pos);

        binding.lyRoot.setOnClickListener(new OnStandardClick() {
            @Override
            public void click(View v) {
                mOwner.AddFragment(R.id.actmain_fragments, MusicListFragment.getInstance(staType, model.CategoryID));
            }
        });

        binding.btnUse.setOnClickListener(new OnStandardClick() {
            @Override
            public void click(View v) {
                // The setting is read again at click time, so it reflects any update made after
                // the row was bound.
                SportSetting setting = LogicMgr.Get(LogicSport.class).GetSportSetting().get(staType);

                if (setting == null) {
                    return;
                }

                SportSetting.MusicData music = new SportSetting.MusicData();
                music.type = SportSetting.Sport_Music_Type_Ame;
                music.id = model.CategoryID;
                music.code = model.CategoryCode;

                // The setting is changed in place, then saved. A successful save triggers
                // mSportListener, which rebinds rows to show the new in-use station.
                setting.setMusic(music);
                setting.music = true;

                LogicMgr.Get(LogicSport.class).UpdateSportSetting(setting);

                // Returns from this screen once the choice has been saved.
                mOwner.goBack(false);
            }
        });
    }

    /**
     * Tags the icon with the station key. A cached cover is shown at once. Otherwise a placeholder
     * is shown and loading starts at the first image path.
     */
    private void initImage(ItemStationBinding binding, AmeStation model, int pos) {
        binding.ivIcon.setDrawableRadius(10.0f);
        // The station key tag lets the async load check that this view still shows the same item.
        String key = model.CategoryID;
        binding.ivIcon.setTag(key);

        // The cache is keyed by station, so it stays correct when the list order changes.
        Bitmap bitmap = bitmaps.get(key);

        if (bitmap != null) {
            binding.ivIcon.setImageBitmap(bitmap);
        } else {
            // The placeholder replaces any cover a recycled view still shows while the load runs.
            binding.ivIcon.setImageResource(R.drawable.ixtetec_runoutdoor_music_icon);

            loadImage(binding, model.ImagePathMap, key, 0);
        }
    }

    // 依次尝试图片地址，直到加载成功
    private void loadImage(final ItemStationBinding binding, final List<AmeStation.AmeImagePath> Images, final String pos, final int index) {
        // Once every path has failed, the placeholder stays. An empty path list loads nothing.
        if (index >= Images.size()) {
            return;
        }

        // Here pos holds the station key, not a list position.
        AmeStation.AmeImagePath amepath = Images.get(index);

        // A null bitmap moves on to the next path. With three paths where the first two fail, the
        // third is tried and its cover is cached.
        VolleyHttp.loadImage(binding.ivIcon, amepath.Value, bitmap -> {
            if (bitmap == null) {
                loadImage(binding, Images, pos, index + 1);
            } else {
                // The cover is cached even if the view has since moved to another station, so the
                // next bind of this station hits the cache.
                bitmaps.put(pos, bitmap);

                // The view may have been rebound to another station while loading; the bitmap is
                // shown only if the tag still matches.
                if (Objects.equals(pos, binding.ivIcon.getTag())) {
                    binding.ivIcon.setImageBitmap(bitmap);
                }
            }
        });
    }

    /**
     * Ignores updates with a non-zero code. On success it rebinds all rows so the used and use
     * buttons reflect the saved setting.
     */
    private LogicSport.Listener mSportListener = new LogicSport.Listener() {
        @Override
        public void OnSportSettingUpdate(int code, String msg) {
            if (code != 0) {
                return;
            }

            notifyDataChange();
        }
    };
}
