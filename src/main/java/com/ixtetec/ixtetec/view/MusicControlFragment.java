/*
 * Shows the volume sliders, play/pause, next and previous controls during sport for the sport type
 * from the "type" argument, or -1 when none is given. initData runs on every onResume and every
 * time the fragment is shown again: it re-registers the sport listener, reloads this type's
 * SportSetting, sets the sliders from the stored volumes and syncs the play button with the
 * service. The play button keeps its assumed playing state as a Boolean view tag, mirrored by its
 * selected state; taps, next/previous and the service callbacks all overwrite it. The track line
 * is filled only when music is enabled and the setting's first station is found in the station
 * map.
 */
package com.ixtetec.ixtetec.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.databinding.DataBindingUtil;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.databinding.FragmentMusicControlBinding;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicSport;
import com.ixtetec.ixtetec.logic.data.AmeStation;
import com.ixtetec.ixtetec.logic.data.SportSetting;
import com.ixtetec.ixtetec.logic.data.VoiceSetting;
import com.ixtetec.ixtetec.other.sound.SportWithMusicManager;
import com.ixtetec.ixtetec.service.RunOutdoorService;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;

import java.util.Map;

/**
 * Music controls shown during sport. Commands go out as broadcasts with action
 * "com.ixtetec.ixtetec.MUSIC_CONTROL" and an int "order". Play state comes back through the service
 * callback.
 */
public class MusicControlFragment extends IxtetecFragment {
    private FragmentMusicControlBinding mBinding;
    private int mStateType;

    /**
     * Copied from SportSetting.music; while false, play taps do nothing and the cover stays
     * visible, though next and previous still send their orders.
     */
    private boolean mPlayMusicOnOff = false;
    private SportSetting mSportSetting;
    private AmeStation mUseAmeStation;
    private String mCategoryId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_music_control, container, false);
        mView = mBinding.getRoot();
        mContext = getActivity();
        mStateType = getArguments() != null ? getArguments().getInt("type", -1) : -1;
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        initData();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mBinding.layoutTitle.back(this).setTitle(getResources().getString(R.string.ixtetec_music_music_control));
        mBinding.btnMusicSetting.setOnClickListener(v -> {
            AddFragment(R.id.actmain_fragments, StationListFragment.getInstance(mStateType));
        });

        mBinding.sbGuideVoice.setOnSeekBarChangeListener(new SimpleSeekBarChangeListener(0));
        mBinding.sbMusicVoice.setOnSeekBarChangeListener(new SimpleSeekBarChangeListener(1));

        mBinding.btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendBroadcast(RunOutdoorService.ORDER_NEXT);
                // Next and previous assume playback continues, so the button is marked as playing.
                mBinding.btnPlay.setTag(true);
                mBinding.btnPlay.setSelected(true);
            }
        });

        mBinding.btnPre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendBroadcast(RunOutdoorService.ORDER_PRE);
                mBinding.btnPlay.setTag(true);
                mBinding.btnPlay.setSelected(true);
            }
        });

        mBinding.btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPlayMusicOnOff) {
                    // A missing tag counts as playing, so the first tap sends pause; tag true
                    // sends PAUSE and stores false, and the following tap sends PLAY and stores
                    // true.
                    boolean onOff = (Boolean) (mBinding.btnPlay.getTag() == null ? true : mBinding.btnPlay.getTag());
                    if (onOff) {// pause
                        sendBroadcast(RunOutdoorService.ORDER_PAUSE);
                        mBinding.btnPlay.setSelected(false);
                    } else {
                        sendBroadcast(RunOutdoorService.ORDER_PLAY);
                        mBinding.btnPlay.setSelected(true);
                    }
                    mBinding.btnPlay.setTag(!onOff);
                }
            }
        });

        //注册音乐播放的回调
        RunOutdoorService.getInstance().setBackgroundMusicCallback(new SportWithMusicManager.Callback() {
            @Override
            public void onPlay(String musicName) {
                // onPlay refreshes the track text because the name shown is read from the service.
                mBinding.btnPlay.setTag(true);
                mBinding.btnPlay.setSelected(true);
                initMusicContent();
            }

            @Override
            public void onStop(String musicName) {
                mBinding.btnPlay.setTag(false);
                mBinding.btnPlay.setSelected(false);
            }

            @Override
            public void onMusicChanged(String musicName) {
                initMusicContent();
            }
        });
    }

    private void initData() {
        // Registered under the class name on each initData and removed in onDestroy.
        LogicMgr.Get(LogicSport.class).AddListener(mOnSportListenenr, getClass().getName());
        mSportSetting = LogicMgr.Get(LogicSport.class).GetSportSetting().get(mStateType);
        if (mSportSetting != null) {
            mPlayMusicOnOff = mSportSetting.music;
        }
        initMusicContent();

        Map<Integer, VoiceSetting> voiceSettingMap = LogicMgr.Get(LogicSport.class).GetVoiceSetting();
        VoiceSetting hintSetting = voiceSettingMap.get(0);
        VoiceSetting backgroundSetting = voiceSettingMap.get(1);
        // Stored volume from 0 to 1 becomes progress from 0 to 100, truncated, e.g. 0.355 gives
        // 35; a missing setting shows 100.
        mBinding.sbGuideVoice.setProgress(hintSetting == null ? 100 : (int) (hintSetting.volume * 100));
        mBinding.sbMusicVoice.setProgress(backgroundSetting == null ? 100 : (int) (backgroundSetting.volume * 100));

        boolean isPlaying = RunOutdoorService.getInstance().isPlayingBackgroundMusic();
        mBinding.btnPlay.setTag(isPlaying);
        mBinding.btnPlay.setSelected(isPlaying);
    }

    private void initMusicContent() {// 展示背景音乐内容
        if (mPlayMusicOnOff) {
            mBinding.ivCover.setVisibility(View.GONE);
            Map<String, AmeStation> map = LogicMgr.Get(LogicSport.class).getAmeStations();
            // No stations or no selected music leaves the cover visible and the track text empty.
            if (map == null || map.isEmpty() || mSportSetting.musics == null || mSportSetting.musics.isEmpty()) {
                mBinding.ivCover.setVisibility(View.VISIBLE);
                mBinding.tvPlayingMusic.setText("");
                return;
            }
            // Only the first entry in musics is used as the station key, and the text reads
            // station name, a dash, then the current track name.
            mCategoryId = mSportSetting.musics.get(0).id;
            mUseAmeStation = map.get(mCategoryId);
            if (mUseAmeStation != null) {
                String musicName = RunOutdoorService.getInstance().getCurrentPlayingMusicName();
                String totalName = mUseAmeStation.Name + "-" + musicName;
                mBinding.tvPlayingMusic.setText(totalName);
            } else {
                mBinding.ivCover.setVisibility(View.VISIBLE);
                mBinding.tvPlayingMusic.setText("");
            }
        } else {
            mBinding.ivCover.setVisibility(View.VISIBLE);
            mBinding.tvPlayingMusic.setText("");
        }
    }

    private void sendBroadcast(int order) {
        // Orders are dropped while the fragment has no activity.
        if (getActivity() != null) {
            Intent intent = new Intent();
            intent.setAction("com.ixtetec.ixtetec.MUSIC_CONTROL");
            intent.putExtra("order", order);
            getActivity().sendBroadcast(intent);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing sends SET_LISTENER and reloads; hiding sends REMOVE_LISTENER.
        if (!hidden) {
            sendBroadcast(RunOutdoorService.ORDER_SET_LISTENER);
            initData();
        } else {
            sendBroadcast(RunOutdoorService.ORDER_REMOVE_LISTENER);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (RunOutdoorService.getInstance() != null) {
            // Clears the callback so the service stops updating this binding once the view is
            // gone.
            RunOutdoorService.getInstance().setBackgroundMusicCallback(null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogicMgr.Get(LogicSport.class).RemoveListener(mOnSportListenenr);
    }


    private static class SimpleSeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
        /**
         * 0 is the guide voice and 1 the music, the same keys initData reads from the voice
         * setting map.
         */
        int type;

        public SimpleSeekBarChangeListener(int type) {
            this.type = type;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Each change by the user writes a new VoiceSetting, e.g. progress 60 becomes volume
            // 0.6. Changes made by setProgress in initData are not written back.
            if (!fromUser) {
                return;
            }
            VoiceSetting voiceSetting = new VoiceSetting(type);
            voiceSetting.volume = progress / 100f;
            LogicMgr.Get(LogicSport.class).UpdateVoiceSetting(voiceSetting);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }

    private LogicSport.Listener mOnSportListenenr = new LogicSport.Listener() {
        @Override
        public void OnVoiceSettingUpdate() {

        }

        @Override
        public void OnSportSettingUpdate(int code, String msg) {
            // Reload first, then tell the player with ORDER_CHANGE_STATION.
            initData();
            sendBroadcast(RunOutdoorService.ORDER_CHANGE_STATION);
        }
    };

}
