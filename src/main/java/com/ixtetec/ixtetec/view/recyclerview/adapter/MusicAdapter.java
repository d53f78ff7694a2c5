/*
 * Lists a station's tracks and plays the tapped one through a single MediaPlayer. A tap stops
 * playback, marks the row and refreshes the list. Binding the marked row while nothing plays
 * enlarges its text and asks LogicSport for the track, and the OnGetAmeMusic reply for that row
 * starts playback. A pause order is broadcast on the music-control action before playing.
 * removeListener unregisters, stops, releases the player and broadcasts a play order, after which
 * the player cannot be used again.
 */
package com.ixtetec.ixtetec.view.recyclerview.adapter;

import android.animation.ValueAnimator;
import android.app.Application;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.TypedValue;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import com.alnevex.me.adapter.BaseRecycleAdapter;
import com.alnevex.me.adapter.RecycleHolder;
import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.databinding.ItemMusicDetailBinding;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicSport;
import com.ixtetec.ixtetec.logic.data.AmeMusic;
import com.ixtetec.ixtetec.logic.data.AmeStation;
import com.ixtetec.ixtetec.service.RunOutdoorService;

import java.io.IOException;

public class MusicAdapter extends BaseRecycleAdapter<AmeStation.AmeItem> {

    private AmeStation mAmeStation;
    /**
     * Adapter position of the marked track; -1 means none.
     */
    private int mPlayingPosition = -1;
    private Application mApplication;
    private MediaPlayer mMediaPlayer;

    public MusicAdapter(Application application) {
        mApplication = application;
        mMediaPlayer = new MediaPlayer();
        // Registration lasts until removeListener, which also releases the player.
        LogicMgr.Get(LogicSport.class).AddListener(mSportListener, getClass().getName());
    }

    public void setAmeStation(AmeStation ameStation) {
        mAmeStation = ameStation;
        // ameStation must not be null; its Items become the rows.
        setData(ameStation.Items);
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.item_music_detail;
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    @Override
    protected void setItemView(RecycleHolder holder, AmeStation.AmeItem model, final int position, int viewType) {
        ItemMusicDetailBinding itemBinding = DataBindingUtil.bind(holder.itemView);
        if (itemBinding == null) {
            return;
        }

        itemBinding.tvTitle.setText(model.Name);
        itemBinding.tvDesc.setText(model.Artists.isEmpty() ? "" : model.Artists.get(0));

        // For the marked row, a new request goes out only when the player is idle, so rebinding
        // the row while its track plays leaves playback alone.
        if(position == mPlayingPosition && mPlayingPosition != -1) {
            itemBinding.ivIconSound.setVisibility(View.VISIBLE);
            if(mPlayingPosition != position || !mMediaPlayer.isPlaying()) {
                // Sizes are reset first because the animation grows them from their current value.
                itemBinding.tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                itemBinding.tvDesc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                startPlayMusicWithAnimation(itemBinding, model, true);
            }
        } else {
            itemBinding.ivIconSound.setVisibility(View.INVISIBLE);
            itemBinding.tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            itemBinding.tvDesc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        }

        itemBinding.getRoot().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stopping first means the rebind of the newly marked row sees an idle player and
                // requests its track.
                stopMusic();
                mPlayingPosition = position;
                notifyDataChange();
            }
        });
    }

    private LogicSport.Listener mSportListener = new LogicSport.Listener() {
        @Override
        public void OnGetAmeMusic(int code, String msg, String ItemId, AmeMusic music) {
            // A non-zero code or missing music counts as failure, and nothing plays.
            if (code != 0 || music == null)
                return;
            // A response for a row other than the marked one is ignored.
            if (mAmeStation == null || mPlayingPosition < 0 || mPlayingPosition >= mAmeStation.Items.size()
                    || !String.valueOf(mAmeStation.Items.get(mPlayingPosition).ItemID).equals(ItemId))
                return;
            playMusic(music);
        }
    };

    public void removeListener() {
        LogicMgr.Get(LogicSport.class).RemoveListener(mSportListener);
        stopMusic();
        // A released MediaPlayer cannot be used again, so this adapter cannot play after this
        // call.
        mMediaPlayer.release();
        sendBroadcast(RunOutdoorService.ORDER_PLAY);
    }

    private void startPlayMusicWithAnimation(ItemMusicDetailBinding binding, AmeStation.AmeItem ameItem, boolean onOff) {
        ValueAnimator valueAnimator;
        // onOff true grows the text and false shrinks it.
        if(onOff) {
            valueAnimator = ValueAnimator.ofFloat(0f, + 2f);
        } else {
            valueAnimator = ValueAnimator.ofFloat(0f, - 2f);
        }
        valueAnimator.setDuration(200);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float p = (Float) animation.getAnimatedValue();
                // Each frame adds the current animated value in pixels to the current size, so the
                // change builds up over all frames of the 200 ms run.
                binding.tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, binding.tvTitle.getTextSize() + p);
                binding.tvDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX, binding.tvDesc.getTextSize() + p);
            }
        });
        valueAnimator.start();
        // The request goes out while the animation runs, and the reply arrives later through
        // mSportListener.
        stopMusic();
        LogicMgr.Get(LogicSport.class).SendGetAmeMusic(ameItem.ItemID);
    }

    private void stopMusic() {
        // stop is called only while playing, which keeps it out of states where MediaPlayer
        // rejects it.
        if(mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
        }
    }

    private void playMusic(AmeMusic music) {
        // The pause order goes out before preparing, so other playback is told to pause even if
        // this source then fails.
        sendBroadcast(RunOutdoorService.ORDER_PAUSE);
        try {
            // reset returns the player to the idle state, the only state where setDataSource is
            // allowed, including after an earlier stop.
            mMediaPlayer.reset();
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setDataSource(music.FullUrl);
            // prepare is synchronous and blocks the calling thread until the source is ready; an
            // IOException is only logged, and nothing starts.
            mMediaPlayer.prepare();
            mMediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void sendBroadcast(int order) {
        if(mApplication != null) {
            Intent intent = new Intent();
            // An implicit broadcast carries the order in the "order" extra; nothing is sent when
            // no application was given.
            intent.setAction("com.ixtetec.ixtetec.MUSIC_CONTROL");
            intent.putExtra("order", order);
            mApplication.sendBroadcast(intent);
        }
    }
}
