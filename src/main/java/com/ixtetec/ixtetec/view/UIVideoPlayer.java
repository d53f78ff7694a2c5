/*
 * Embeddable video player view that shows a cover image, plays a video through IxtetecVideoPlay on
 * a TextureView, and drives its controls, volume icon, like and collect buttons and comment
 * dialog. setVideo takes a VideoData, resolves its URL (used directly, or built through AliyunOss,
 * then passed through the app proxy) and starts playback at the saved position. Player callbacks
 * then feed setPlayerState and the two progress sliders. Fullscreen moves this view out of its
 * portrait parent into the activity's content view once the requested landscape orientation is in
 * effect, and back again for portrait; the device orientation listener can trigger this when
 * auto-rotate is on. The constructor registers listeners with LogicRecure, LogicMine, the volume
 * broadcast and the rotation setting, and releasePlayer removes them.
 */
package com.ixtetec.ixtetec.view;

import android.app.ActionBar;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.crash.CrashApplication;
import com.ixtetec.ixtetec.http.VolleyHttp;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicMine;
import com.ixtetec.ixtetec.logic.LogicRecure;
import com.ixtetec.ixtetec.logic.data.VideoData;
import com.ixtetec.ixtetec.logic.data.VideoSetting;
import com.ixtetec.ixtetec.other.oss.AliyunOss;
import com.ixtetec.ixtetec.utils.DateUtils;
import com.ixtetec.ixtetec.utils.DisplayUtils;
import com.ixtetec.ixtetec.utils.ImageUtils;
import com.ixtetec.ixtetec.utils.LogUtils;
import com.ixtetec.ixtetec.utils.StringUtil;
import com.ixtetec.ixtetec.utils.Tips;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecImageView;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;
import com.ixtetec.ixtetec.view.ui.IxtetecRelativeLayout;
import com.ixtetec.ixtetec.view.ui.IxtetecVideoPlay;

import java.util.Locale;
import java.util.Map;

public class UIVideoPlayer extends IxtetecRelativeLayout {
    /**
     * Orientation codes shared by mOrientation, the sensor listener's candidate value and
     * setScreenOrg; any value other than portrait takes the landscape branch of setScreenOrg.
     */
    private static final int Orientation_Portrait = 0;
    private static final int Orientation_Landscape = 1;
    private static final int Orientation_Landscape_Reverse = 2;
    /**
     * Action and extra of the system broadcast sent when a stream volume changes; the receiver
     * built in init only reacts to the music stream.
     */
    private static final String EXTRA_VOLUME_STREAM_TYPE = "android.media.EXTRA_VOLUME_STREAM_TYPE";
    private static final String VOLUME_CHANGED_ACTION = "android.media.VOLUME_CHANGED_ACTION";
    /**
     * Parent that held this view before it was moved into the activity content view for
     * fullscreen; it is non-null only between turnLandscape and turnPortrait, which re-adds the
     * view there and clears it.
     */
    private ViewGroup mViewPortraitParent = null;
    private RelativeLayout mViewPlayerRoot;
    private RelativeLayout mViewPlayerVideoRoot;
    private TextureView mViewVideo;
    private IxtetecImageView mViewImage;
    private RelativeLayout mViewOperaRoot;
    private ImageView mViewBack;
    private TextView mViewName;
    private ImageView mViewPlayBtn;
    private ImageView mViewVolume;
    private TextView mViewPlayCurTime;
    private TextView mViewPlayAllTime;
    private ImageView mViewFullScreen;
    private SeekBar mViewPlaySlider;
    /**
     * Thin, touch-disabled copy of the main seek bar, shown while the control overlay is hidden so
     * progress stays visible.
     */
    private SeekBar mViewPlaySlider1;
    private LinearLayout mViewCommentRoot;
    private TextView mViewComment;
    private ImageView mViewGood;
    private ImageView mViewCollection;
    private VideoData mVideo = null;
    private VideoSetting mVideoSetting = null;
    private IxtetecVideoPlay mVideoPlay;
    private DialogVideoComment mDialogComment = null;
    private String mImageUrl = "";
    /**
     * Size of the video surface in portrait; fullscreen uses MATCH_PARENT instead and returns to
     * this size in turnPortrait.
     */
    private Size mVideoPlayerSize = new Size(0, 0);
    /**
     * Fullscreen as requested by setScreenOrg; the view may not have been moved yet, which
     * mIsVisibleFullScreen tracks.
     */
    private boolean mIsFullScreen = false;
    /**
     * Set once turnLandscape or turnPortrait has actually re-parented the view for the current
     * mode; it stops the 100 ms polling and makes onConfigurationChanged skip the move.
     */
    private boolean mIsVisibleFullScreen = false;
    private boolean mIsLikeFlag = false;
    private boolean mIsCollectionFlag = false;
    private boolean mIsOpenSensor = false;//判断是否开启了重力感应
    private boolean mIsSeeking = false;
    /**
     * Set between OnActivityStopped and OnActivityStarted; sensor events are ignored meanwhile so
     * the player does not rotate in the background.
     */
    private boolean mIsBackgound = false;
    private boolean mIsComment = false;
    /**
     * Set by setVideo and setPlayerVisible; sensor-driven rotation needs it to be true.
     */
    private boolean mIsVisible = false;
    /**
     * Caller's wish to hide the title; applied only outside fullscreen, because fullscreen always
     * shows the title.
     */
    private boolean mIsTitleHide = false;
    /**
     * Time of the latest showOpera call; each delayed hide check compares against it so only the
     * newest call can hide the controls.
     */
    private long mShowOperaTime = 0;
    /**
     * Start of the current buffering spell; 0 means no buffering watchdog should act.
     */
    private long mBufferingTime = 0;
    private OrientationEventListener mOrientationEventListener;
    private int mOrientationAngle = 0;
    /**
     * Last orientation the sensor held steadily for the debounce period, used by the sensor path
     * and by the fullscreen button to pick normal or reverse landscape.
     */
    private int mOrientation = Orientation_Portrait;
    private int mPlayerState = 1;//1:buffering, 2:playing, 3:stopped, 4:paused
    private BroadcastReceiver mVolumeBroadcastReceiver;
    /**
     * System UI flags saved on entering fullscreen and restored on leaving it; the fullscreen
     * guard in setScreenOrg means they are saved before any restore.
     */
    private int mShowFlags = -1;
    //重力感应监听
    private ContentObserver mRotationObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            try {
                // The auto-rotate setting is re-read whenever the user toggles it; 1 means on, and
                // a missing setting counts as off.
                mIsOpenSensor = Settings.System.getInt(mContext.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION) == 1;
            } catch (Settings.SettingNotFoundException e) {
                mIsOpenSensor = false;
                e.printStackTrace();
            }

            Log.d(TAG, "onChange: " + mIsOpenSensor);
        }
    };

    public UIVideoPlayer(FragmentActivity context, IxtetecFragment fragment) {
        super(context, fragment);
        // The inflated layout is attached to this view, and findView then looks up every child in
        // it, so inflation must come first.
        mView = LayoutInflater.from(mContext).inflate(R.layout.ixtetec_ui_video_player, null);
        this.addView(mView);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        this.setLayoutParams(params);

        // findView must run before init, which attaches listeners to the views it fills in.
        findView();
        init();
    }

    private void findView()
    {
        mViewPlayerRoot = mView.findViewById(R.id.video_player_root);
        mViewPlayerVideoRoot = mView.findViewById(R.id.video_player_video_root);
        mViewImage = mView.findViewById(R.id.video_player_img);

        mViewOperaRoot = mView.findViewById(R.id.video_player_ctrl_root);
        mViewBack = mView.findViewById(R.id.video_player_back);
        mViewName = mView.findViewById(R.id.video_player_title);
        mViewPlayBtn = mView.findViewById(R.id.video_player_ctrl);
        mViewVolume = mView.findViewById(R.id.video_player_volume_ctrl);
        mViewPlayCurTime = mView.findViewById(R.id.video_player_curlen);
        mViewPlayAllTime = mView.findViewById(R.id.video_player_videolen);
        mViewFullScreen = mView.findViewById(R.id.video_player_fullscreen_ctrl);
        mViewPlaySlider = mView.findViewById(R.id.video_player_seekbar);
        mViewPlaySlider1 = mView.findViewById(R.id.video_player_seekbar1);
        mViewCommentRoot = mView.findViewById(R.id.video_player_comment);
        mViewComment = mView.findViewById(R.id.video_player_comment_edit);
        mViewGood = mView.findViewById(R.id.video_player_comment_good);
        mViewCollection = mView.findViewById(R.id.video_player_comment_collection);

        // The video surface is created in code rather than in the layout, filling the video root
        // with no margins; setVideo and the turn methods later resize it through its
        // RelativeLayout params.
        mViewVideo = new TextureView(mContext);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.leftMargin = 0;
        layoutParams.topMargin = 0;
        layoutParams.rightMargin = 0;
        layoutParams.bottomMargin = 0;
        mViewVideo.setLayoutParams(layoutParams);
        mViewPlayerVideoRoot.addView(mViewVideo);

    }

    /**
     * Wires the click handlers, creates the player and the comment dialog, registers the volume,
     * rotation and logic listeners, and starts in portrait layout with the orientation listener
     * off.
     */
    private void init() {
        mViewBack.setOnClickListener(OnBack);
        mViewPlayerRoot.setOnClickListener(OnClick);
        mViewOperaRoot.setOnClickListener(OnClick);
        mViewPlayBtn.setOnClickListener(OnPlay);
        mViewVolume.setOnClickListener(OnVolume);
        mViewFullScreen.setOnClickListener(OnFullScreen);
        mViewComment.setOnClickListener(OnComment);
        mViewGood.setOnClickListener(OnGood);
        mViewCollection.setOnClickListener(OnCollection);
        mViewPlaySlider.setOnSeekBarChangeListener(OnSeek);
        // Consuming every touch makes the thin slider display-only; only the main slider can seek.
        mViewPlaySlider1.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        mViewImage.setVisibility(VISIBLE);

        // The player renders into mViewVideo and reports state, progress and errors through
        // mVideoListener.
        mVideoPlay = new IxtetecVideoPlay(mContext, mViewVideo, false);
        mVideoPlay.SetListener(mVideoListener);

        mDialogComment = new DialogVideoComment(mContext, new DialogVideoComment.DialogCommentCallback() {
            @Override
            public void onCommentTextChange(String text) {
                // An empty draft shows the placeholder prompt in the comment bar; otherwise the
                // draft text itself is shown.
                if (text.equals("")){
                    mViewComment.setText(R.string.ixtetec_edit_comment);
                }
                else{
                    mViewComment.setText(text);
                }
            }

            @Override
            public void onDismiss() {
                endComment();
            }
        });

        // The shared video setting holds the in-app mute flag (volume 0) that updateVolume and the
        // volume button use.
        mVideoSetting = LogicMgr.Get(LogicRecure.class).getVideoSetting();

        updateVolume();
        mVolumeBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (VOLUME_CHANGED_ACTION.equals(intent.getAction())) {
                    // A missing extra gives -1, which matches no case and is ignored.
                    int streanType = intent.getIntExtra(EXTRA_VOLUME_STREAM_TYPE, -1);

                    switch (streanType) {
                        case AudioManager.STREAM_MUSIC:
                            // While muted in the app, system volume changes leave the mute icon
                            // and the player's volume of 0 unchanged.
                            if (mVideoSetting != null && mVideoSetting.volume == 0) break;
                            updateVolume();
                            break;
                    }
                }
            }
        };

        // 注册广播
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(VOLUME_CHANGED_ACTION);
        mContext.registerReceiver(mVolumeBroadcastReceiver, mFilter);

        // Initial auto-rotate state; mRotationObserver keeps it current afterwards.
        try {
            mIsOpenSensor = Settings.System.getInt(mContext.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION) == 1;
        } catch (Settings.SettingNotFoundException e) {
            mIsOpenSensor = false;
            e.printStackTrace();
        }
        mContext.getContentResolver().registerContentObserver(Settings.System.getUriFor
                (Settings.System.ACCELEROMETER_ROTATION), false, mRotationObserver);
        // Turns raw sensor angles into a debounced orientation; a candidate has to stay unchanged
        // for at least 1000 (GetCurServerDate units) before mOrientation changes and, when
        // allowed, the screen rotates.
        mOrientationEventListener = new OrientationEventListener(mContext) {
            // Candidate orientation and the time it was last (re)started; lastOrientation starts
            // at 0, which is portrait.
            int lastOrientation;
            long lastChangeTime = 0;

            @Override
            public void onOrientationChanged(int orientation) {
                if (mIsBackgound) return;
                mOrientationAngle = orientation;

                long curTime = DateUtils.GetCurServerDate();

                // Angles 340 to 20, and ORIENTATION_UNKNOWN (-1) reported when the device lies
                // flat, count as portrait; around 90 means reverse landscape and around 270 means
                // landscape.
                if (orientation <= 340 && orientation >= 20) {
                    if (orientation > 70 && orientation < 110) {
                        if (lastOrientation != Orientation_Landscape_Reverse) {
                            lastOrientation = Orientation_Landscape_Reverse;
                            lastChangeTime = curTime;
                        }
                    } else if (orientation > 160 && orientation < 200) {
                        // Upside-down angles and the in-between ranges restart the timer without
                        // changing the candidate, so a tilt passing through them delays any
                        // switch.
                        lastChangeTime = curTime;
                    } else if (orientation > 250 && orientation < 290) {
                        if (lastOrientation != Orientation_Landscape) {
                            lastOrientation = Orientation_Landscape;
                            lastChangeTime = curTime;
                        }
                    } else {
                        lastChangeTime = curTime;
                    }
                } else {
                    if (lastOrientation != Orientation_Portrait) {
                        lastOrientation = Orientation_Portrait;
                        lastChangeTime = curTime;
                    }
                }

                // Example: the device turns to 90 at time t, making the candidate reverse
                // landscape; at t+1000, if no restart happened, mOrientation becomes 2 and
                // setScreenOrg(2) runs when the view is shown, attached, auto-rotate is on and the
                // player is visible.
                if (lastOrientation != mOrientation && curTime - lastChangeTime >= 1000) {
                    mOrientation = lastOrientation;

                    if (getVisibility() == View.VISIBLE
                            && getParent() != null
                            && mIsOpenSensor && mIsVisible) {
                        setScreenOrg(mOrientation);
                    }
                }
            }
        };
        // The listener stays off until setVideo or setVisibility(VISIBLE) enables it.
        mOrientationEventListener.disable();

        ViewGroup.LayoutParams backParams = mViewBack.getLayoutParams();
        ViewGroup.LayoutParams commentParams = mViewCommentRoot.getLayoutParams();

        // Portrait layout: the back button and comment bar are hidden and collapsed to width 0 and
        // height 0 so they take no space; setScreenOrg gives them size in landscape.
        mViewBack.setVisibility(INVISIBLE);
        mViewCommentRoot.setVisibility(INVISIBLE);
        backParams.width = 0;
        commentParams.height = 0;

        // Both logic listeners stay registered until releasePlayer removes them.
        LogicMgr.Get(LogicRecure.class).AddListener(mRecureListener, this.toString());
        LogicMgr.Get(LogicMine.class).AddListener(mMineListener, this.toString());
    }

    /**
     * Sets the volume icon and the player's volume: 0 and the closed icon while muted in the app,
     * otherwise volume 1 with an icon chosen from the system music stream level.
     */
    public void updateVolume()
    {
        if (mVideoSetting != null && mVideoSetting.volume == 0) {
            mViewVolume.setImageResource(R.drawable.ixtetec_video_volume_close);
            mVideoPlay.SetVolume(0);
        } else {
            AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            int currVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

            // Example with a maximum of 15: 15 * 3 / 4 is 11 in integer arithmetic, so level 0
            // shows icon 1, levels 1 to 10 show icon 2, and 11 to 15 show icon 3.
            if (currVolume == 0) {
                mViewVolume.setImageResource(R.drawable.ixtetec_video_volume_1);
            } else if (currVolume < maxVolume * 3 / 4) {
                mViewVolume.setImageResource(R.drawable.ixtetec_video_volume_2);
            } else {
                mViewVolume.setImageResource(R.drawable.ixtetec_video_volume_3);
            }

            mVideoPlay.SetVolume(1);
        }
    }

    /**
     * The size is always stored, but applied only in portrait, so a resize during fullscreen takes
     * effect when turnPortrait restores the surface.
     */
    public void setVideoPlayerSize(int w, int h) {
        mVideoPlayerSize = new Size(w, h);
        if (!mIsFullScreen) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mViewVideo.getLayoutParams();
            params.leftMargin = 0;
            params.topMargin = 0;
            params.rightMargin = 0;
            params.bottomMargin = 0;
            params.width = mVideoPlayerSize.getWidth();
            params.height = mVideoPlayerSize.getHeight();
            mViewVideo.requestLayout();
            mVideoPlay.setSvLayoutParams(params);
        }
    }

    public VideoData getVideo() {
        return mVideo;
    }
    /**
     * Loads a video into the player: title, times, progress, cover image, like and collect state,
     * then the URL, with playback starting at the saved position. A null video only clears mVideo.
     */
    public void setVideo(VideoData video) {
        mVideo = video;
        if (mVideo == null) return;

        mIsVisible = true;

        // Each call reports one more read of this video to the logic layer, so calling setVideo
        // again for the same video counts again.
        LogicMgr.Get(LogicRecure.class).sendAddVideoReadNum(mVideo.videoId);

        mViewName.setText(mVideo.title);

        // A saved position at or past the end restarts from 0, so a finished video does not resume
        // at its end.
        if (mVideo.playLen >= mVideo.videoLen) mVideo.playLen = 0;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mViewPlaySlider.getLayoutParams();
        // Videos of an hour or more use hh:mm:ss and wider slider margins (45 dp against 30 dp) to
        // fit the longer time labels; for example 3725 s gives "01:02:05".
        if (mVideo.videoLen >= 3600) {
            mViewPlayCurTime.setText(String.format(Locale.getDefault(), "%02d:%02d:%02d", mVideo.playLen / 3600, mVideo.playLen % 3600 / 60, mVideo.playLen % 60));
            mViewPlayAllTime.setText(String.format(Locale.getDefault(), "%02d:%02d:%02d", mVideo.videoLen / 3600, mVideo.videoLen % 3600 / 60, mVideo.videoLen % 60));
            params.leftMargin = DisplayUtils.dip2px(45);
            params.rightMargin = DisplayUtils.dip2px(45);
        } else {
            mViewPlayCurTime.setText(String.format(Locale.getDefault(), "%02d:%02d", mVideo.playLen / 60, mVideo.playLen % 60));
            mViewPlayAllTime.setText(String.format(Locale.getDefault(), "%02d:%02d", mVideo.videoLen / 60, mVideo.videoLen % 60));
            params.leftMargin = DisplayUtils.dip2px(30);
            params.rightMargin = DisplayUtils.dip2px(30);
        }

        // Position as a 0-100 percentage, for example 30 s of 120 s gives 25; zero length gives 0
        // to avoid dividing by zero.
        int startPro = mVideo.videoLen == 0 ? 0 : mVideo.playLen * 100 / mVideo.videoLen;
        mViewPlaySlider.setProgress(startPro);
        mViewPlaySlider1.setProgress(startPro);

        mViewImage.setVisibility(VISIBLE);
        // The cover is fetched again only when its URL differs from the one already shown.
        if (mVideo.img.equals(mImageUrl) == false) {
            mImageUrl = mVideo.img;
            mViewImage.setImageBitmap(null);
            // Once the cover arrives, it is handed to the player as a bitmap captured from the
            // image view, and the image view is hidden; a null bitmap leaves the image view
            // showing.
            VolleyHttp.loadImageWithWidth(mViewImage, mImageUrl, mVideoPlayerSize.getWidth(), bitmap -> {
                if (bitmap == null) return;

                // The capture is posted so it runs in a later UI-thread pass.
                mViewImage.post(() -> {
                    mVideoPlay.SetBitmap(ImageUtils.viewConversionBitmap(mViewImage));
                    mViewImage.setVisibility(INVISIBLE);
                });
            });
        }

        mDialogComment.setVideoData(mVideo);
        mDialogComment.cleanText();

        // Sensor rotation starts only once a video is loaded; setVisibility also turns it on and
        // off.
        mOrientationEventListener.enable();

        mViewComment.setText(R.string.ixtetec_edit_comment);
        setLikeFlag(mVideo.isGood);
        setCollectionFlag(mVideo.isCollection);
        showOpera();


        String url;
        // A full network URL is played as given; anything else is treated as an OSS object key and
        // turned into an OSS URL. Either result then goes through the app proxy.
        if(StringUtil.isNetUrl(mVideo.videoUrl))
            url = mVideo.videoUrl;
        else
        {
            url = AliyunOss.getInstance().getOssUrl(AliyunOss.getInstance().getOssClient(),

                    mVideo.videoUrl, null);
        }
        url = CrashApplication.getProxy(mContext).getProxyUrl(url);
        mVideoPlay.Play(url);
        // playLen is in seconds and Start takes milliseconds.
        mVideoPlay.Start(mVideo.playLen * 1000);

        // Sliders are reset here; onPlayProgress moves them once the player reports the playing
        // state.
        mViewPlaySlider.setProgress(0);
        mViewPlaySlider1.setProgress(0);
        mViewPlaySlider.setSecondaryProgress(0);
        mViewPlaySlider1.setSecondaryProgress(0);

        // The surface fills the screen in fullscreen and takes the stored portrait size otherwise,
        // with no margins either way.
        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) mViewVideo.getLayoutParams();
        params1.leftMargin = 0;
        params1.topMargin = 0;
        params1.rightMargin = 0;
        params1.bottomMargin = 0;
        if (mIsFullScreen) {
            params1.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params1.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            params1.width = mVideoPlayerSize.getWidth();
            params1.height = mVideoPlayerSize.getHeight();
        }
        mViewVideo.requestLayout();
        mVideoPlay.setSvLayoutParams(params1);

        // The screen may dim until setPlayerState reports buffering or playing.
        DisplayUtils.keepScreenLongLight(mContext, false);
    }

    /**
     * Detaches this view from whatever ViewGroup holds it, used while moving it between its
     * portrait parent and the content view.
     */
    public void removeFromParent() {
        ViewParent parent = getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup)parent).removeView(this);
        }
    }

    /**
     * Applies a player state (1 buffering, 2 playing, 3 stopped, 4 paused) to the play button, the
     * control overlay and the screen keep-on flag, and runs a buffering timeout.
     */
    private void setPlayerState(int state)
    {
        // A pause reported while still buffering is recorded as stopped, so the play paths start
        // the video again instead of resuming.
        if (mPlayerState == 1 && state == 4) {
            mPlayerState = 3;
        } else {
            // A repeated state is ignored, except that a repeated buffering report refreshes
            // mBufferingTime; a pending watchdog then sees less than 29000 elapsed and waits
            // again.
            if (mPlayerState == state) {
                if (mPlayerState == 1)
                    mBufferingTime = DateUtils.GetCurServerDate();

                return;
            }
            mPlayerState = state;
        }

        // Any state change cancels pending buffering watchdogs; entering buffering sets a fresh
        // time just below.
        mBufferingTime = 0;

        if (mPlayerState == 1) {
            mViewPlayBtn.setImageResource(R.drawable.ixtetec_round_spinner);
            AnimationDrawable adProgressSpinner = (AnimationDrawable) mViewPlayBtn.getDrawable();
            // The buffering drawable is an animation that only moves once started.
            adProgressSpinner.start();

            DisplayUtils.keepScreenLongLight(mContext, true);

            mBufferingTime = DateUtils.GetCurServerDate();
            // Buffering watchdog: after 30000 it gives up and marks the player stopped once 29000
            // or more have passed since mBufferingTime, otherwise it waits the remaining time.
            // Example: buffering at 0, repeated at 10000; the check at 30000 sees 20000 and waits
            // 10000 more, and the check at 40000 stops.
            mView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    long curTime = DateUtils.GetCurServerDate();

                    if (mBufferingTime != 0 && curTime - mBufferingTime >= 29000) {
                        setPlayerState(3);
                    } else if (mBufferingTime != 0) {
                        mView.postDelayed(this, 30000 - (curTime - mBufferingTime));
                    }
                }
            }, 30000);
        }
        else if (mPlayerState == 2) {
            // Playing hides the cover image and keeps the screen on.
            mViewPlayBtn.setImageResource(R.drawable.ixtetec_video_pause_icon);
            mViewImage.setVisibility(INVISIBLE);

            DisplayUtils.keepScreenLongLight(mContext, true);
        }
        else if (mPlayerState == 4) {
            // Paused and stopped both show the play icon, bring the controls back and let the
            // screen dim.
            mViewPlayBtn.setImageResource(R.drawable.ixtetec_video_play_icon);
            showOpera();

            DisplayUtils.keepScreenLongLight(mContext, false);
        }
        else if (mPlayerState == 3) {
            mViewPlayBtn.setImageResource(R.drawable.ixtetec_video_play_icon);
            showOpera();

            DisplayUtils.keepScreenLongLight(mContext, false);
        }
    }

    /**
     * Starts playback from the play button's logic: resumes when paused, or reopens the URL at the
     * saved position when stopped; buffering or playing leaves the player as it is.
     */
    public void play()
    {
        if (mVideo == null) return;

        if (mPlayerState == 4)
            mVideoPlay.Resume();
        else if (mPlayerState == 3) {
            // Same URL resolution as setVideo: direct network URL, otherwise an OSS URL, then the
            // proxy.
            String url;
            if(StringUtil.isNetUrl(mVideo.videoUrl))
                url = mVideo.videoUrl;
            else
            {
                url = AliyunOss.getInstance().getOssUrl(AliyunOss.getInstance().getOssClient(),
                        mVideo.videoUrl, null);
            }
            url = CrashApplication.getProxy(mContext).getProxyUrl(url);
            mVideoPlay.Play(url);
            mVideoPlay.Start(mVideo.playLen * 1000);
        }
    }

    /**
     * Hiding pauses playback; showing does not resume it. The flag also gates sensor-driven
     * rotation.
     */
    public void setPlayerVisible(boolean visible) {
        mIsVisible = visible;

        if (!visible) {
            mVideoPlay.Pause();
        }
    }

    /**
     * In fullscreen only the flag is stored, and setScreenOrg applies it on returning to portrait.
     */
    public void setHideTite(boolean hide) {
        mIsTitleHide = hide;
        if (!mIsFullScreen) {
            mViewName.setVisibility(hide ? INVISIBLE : VISIBLE);
        }
    }

    /**
     * Shows the control overlay in place of the thin slider, then checks every 5000 whether it may
     * be hidden again.
     */
    private void showOpera()
    {
        mViewOperaRoot.setVisibility(VISIBLE);
        mViewPlaySlider1.setVisibility(INVISIBLE);

        mShowOperaTime = DateUtils.GetCurServerDate();

        mView.postDelayed(new Runnable() {
            @Override
            public void run() {
                long curTime = DateUtils.GetCurServerDate();

                // An older check finds less than 4500 since the latest showOpera and stops, so
                // repeated taps keep only the newest timer in effect.
                if (curTime - mShowOperaTime < 4500) return;

                // The controls hide only while playing and neither seeking nor commenting;
                // otherwise the check re-arms itself, so paused or stopped players keep their
                // controls shown.
                if (!mIsSeeking && !mIsComment && mPlayerState == 2) {
                    mViewOperaRoot.setVisibility(INVISIBLE);
                    mViewPlaySlider1.setVisibility(VISIBLE);
                }
                else {
                    showOpera();
                }
            }
        }, 5000);
    }

    /**
     * Switches between portrait and fullscreen landscape: updates flags, controls and system UI,
     * and requests the activity orientation; the view itself is moved later by the polling turn
     * method.
     */
    private void setScreenOrg(int org)
    {
        ViewGroup.LayoutParams backParams = mViewBack.getLayoutParams();
        ViewGroup.LayoutParams commentParams = mViewCommentRoot.getLayoutParams();

        if (org == Orientation_Portrait) {
            // Portrait is only applied when in fullscreen, so a repeated portrait request does
            // nothing.
            if (!mIsFullScreen) return;
            mIsFullScreen = false;
            mIsVisibleFullScreen = false;

            // The polling starts before the orientation request below; it keeps checking every 100
            // until the request is in place.
            turnPortraitDelayed();

            mViewBack.setVisibility(INVISIBLE);
            mViewName.setVisibility(mIsTitleHide ? INVISIBLE : VISIBLE);
            mViewFullScreen.setImageResource(R.drawable.ixtetec_video_play_fullscreen);
            mViewCommentRoot.setVisibility(INVISIBLE);
            // Back button and comment bar collapse again to take no space in portrait.
            backParams.width = 0;
            commentParams.height = 0;

            //清除全屏
            mContext.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            //显示状态栏
            this.setSystemUiVisibility(mShowFlags);
            ActionBar ab = mContext.getActionBar();
            if (ab != null) {
                ab.show();
            }

            // 竖屏,随传感器旋转
            mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
        else {
            // Already fullscreen: only the landscape request is repeated, so a switch between
            // landscape and reverse landscape keeps the current layout.
            if (mIsFullScreen) {
                // 设置强制旋转
                mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                return;
            }
            mIsFullScreen = true;
            // Cleared so the polling and onConfigurationChanged know the move into the content
            // view is still pending.
            mIsVisibleFullScreen = false;

            turnLandscapeDelayed();

            mViewBack.setVisibility(VISIBLE);
            mViewName.setVisibility(VISIBLE);
            mViewFullScreen.setImageResource(R.drawable.ixtetec_video_play_minscreen);
            mViewCommentRoot.setVisibility(VISIBLE);
            // Landscape gives the back button a width of 35 dp and the comment bar a height of 50
            // dp.
            backParams.width = DisplayUtils.dip2px(35);
            commentParams.height = DisplayUtils.dip2px(50);

            //设置全屏
            mContext.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

            //隐藏状态栏
            mShowFlags = this.getSystemUiVisibility();
            int flag = View.SYSTEM_UI_FLAG_LOW_PROFILE
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE;
            this.setSystemUiVisibility(flag);
            ActionBar ab = mContext.getActionBar();
            if (ab != null) {
                ab.hide();
            }

            // SENSOR_LANDSCAPE allows both landscape directions as the device turns.
            mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }

    /**
     * Polls every 100 until the activity's requested orientation is sensor portrait, then moves
     * the view back; it stops if the move was already done elsewhere.
     */
    private void turnPortraitDelayed() {
        Handler mHandler=new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mIsVisibleFullScreen) return;

                // A request for any other orientation keeps the polling going, so a fresh
                // landscape request leaves this loop running until portrait is requested again.
                if (mContext.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
                    turnPortrait();
                }
                else {
                    turnPortraitDelayed();
                }
            }
        }, 100);
    }

    /**
     * Puts the view back into its saved portrait parent at the stored portrait size; when there is
     * no saved parent, only the flag is set.
     */
    private void turnPortrait()
    {
        mIsVisibleFullScreen = true;
        if (mViewPortraitParent != null) {
            removeFromParent();
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mViewVideo.getLayoutParams();
            params.leftMargin = 0;
            params.topMargin = 0;
            params.rightMargin = 0;
            params.bottomMargin = 0;
            params.width = mVideoPlayerSize.getWidth();
            params.height = mVideoPlayerSize.getHeight();
            mVideoPlay.setSvLayoutParams(params);
            // The saved parent is cleared so the next turnLandscape records the parent afresh.
            mViewPortraitParent.addView(this);
            mViewPortraitParent = null;
        }

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mViewVideo.getLayoutParams();
        LogUtils.d(TAG,"onConfigurationChanged12 P: " + params.debug(""));
    }

    /**
     * Landscape counterpart of turnPortraitDelayed, polling every 100 until sensor landscape is
     * the requested orientation.
     */
    private void turnLandscapeDelayed() {
        Handler mHandler=new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LogUtils.d(TAG,"onConfigurationChanged131 P: ");
                if (mIsVisibleFullScreen) return;

                if (mContext.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                    turnLandscape();
                }
                else {
                    turnLandscapeDelayed();
                }
            }
        }, 100);
    }

    /**
     * Moves the view into the activity's content view and lets the video surface fill it.
     */
    private void turnLandscape()
    {
        mIsVisibleFullScreen = true;
        // The portrait parent is recorded only once, so a second call while already in the content
        // view keeps the original parent instead of the content view.
        if (mViewPortraitParent == null) mViewPortraitParent = (ViewGroup)getParent();
        removeFromParent();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mViewVideo.getLayoutParams();
        params.leftMargin = 0;
        params.topMargin = 0;
        params.rightMargin = 0;
        params.bottomMargin = 0;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        mVideoPlay.setSvLayoutParams(params);

        // Adding to android.R.id.content puts the player over the activity's own layout.
        ViewGroup contentView = mContext.findViewById(android.R.id.content);
        contentView.addView(this);

        LogUtils.d(TAG,"onConfigurationChanged12 L: " + params.debug(""));
    }

    /**
     * Ties the sensor listener to visibility, so a hidden player neither tracks nor reacts to
     * device rotation.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if(visibility == View.VISIBLE) {
            mOrientationEventListener.enable();
        }else{
            mOrientationEventListener.disable();
        }
    }

    /**
     * Liked shows the filled icon without tint; not liked shows the outline icon tinted white. The
     * flag also sets which value OnGood sends next.
     */
    private void setLikeFlag(boolean like)
    {
        mIsLikeFlag = like;
        mViewGood.setColorFilter(mContext.getResources().getColor(mIsLikeFlag ? R.color.ixtetec_transparent : R.color.ixtetec_white));
        mViewGood.setImageResource(mIsLikeFlag ? R.drawable.icon_good2 : R.drawable.icon_good);

    }

    /**
     * Same pattern as setLikeFlag for the collect button, whose flag OnCollection toggles.
     */
    private void setCollectionFlag(boolean collectioned)
    {
        mIsCollectionFlag = collectioned;
        mViewCollection.setColorFilter(mContext.getResources().getColor(mIsCollectionFlag ? R.color.ixtetec_transparent : R.color.ixtetec_white));
        mViewCollection.setImageResource(mIsCollectionFlag ? R.drawable.icon_collection2 : R.drawable.icon_collection);
    }

    /**
     * Opens the comment dialog and hides the comment bar; mIsComment keeps showOpera from hiding
     * the controls while the dialog is open.
     */
    private void beginComment()
    {
        if (mVideo != null && mDialogComment!=null) {
            mDialogComment.show(mContext.getSupportFragmentManager(),"comment");
            mIsComment = true;
            mViewCommentRoot.setVisibility(INVISIBLE);
        }
    }

    /**
     * Called from the dialog's dismiss callback; it shows the comment bar again, even in portrait,
     * where its height is 0.
     */
    private void endComment()
    {
        mIsComment = false;
        mViewCommentRoot.setVisibility(VISIBLE);
        showOpera();
    }

    /* ************************************************************************************** *\
     * Override Method                                                                        *
    \* ************************************************************************************** */

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // If the rotation completed before the 100 polling ran, the pending move is done here at
        // once; mIsVisibleFullScreen then stops the poll.
        super.onConfigurationChanged(newConfig);
        if (mIsVisibleFullScreen) return;
        if (mIsFullScreen) {
            turnLandscape();
        } else {
            turnPortrait();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Returns true when the back press was used to leave fullscreen, so the caller should not
     * handle it further.
     */
    public boolean onBackPressed() {
        if (mIsFullScreen) {
            setScreenOrg(Orientation_Portrait);
            return true;
        }
        return false;
    }

    /**
     * Stops the player and removes every listener and observer registered in init; the orientation
     * listener is cleared afterwards.
     */
    public void releasePlayer()
    {
        mOrientationEventListener.disable();
        mOrientationEventListener = null;
        mVideoPlay.Stop();

        try{
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered, for example on a second call, and that is caught here.
            mContext.unregisterReceiver(mVolumeBroadcastReceiver);
        }catch (Exception e) {
            e.printStackTrace();
        }

        mContext.getContentResolver().unregisterContentObserver(mRotationObserver);
        LogicMgr.Get(LogicRecure.class).RemoveListener(mRecureListener);
        LogicMgr.Get(LogicMine.class).RemoveListener(mMineListener);
    }

    /**
     * The flag blocks sensor rotation while in the background, and playback is paused;
     * OnActivityStarted clears the flag but does not resume.
     */
    public void OnActivityStopped()
    {
        mIsBackgound = true;

        mVideoPlay.Pause();
    }

    public void OnActivityStarted()
    {
        mIsBackgound = false;
    }

    /* ************************************************************************************** *\
     * Listener                                                                               *
    \* ************************************************************************************** */
    private LogicRecure.Listener mRecureListener = new LogicRecure.Listener() {
        @Override
        public void OnGetUserVideoStatus(int err, String errMsg, long videoId, boolean isLike, boolean isCollection) {
            // Only successful replies for the video on screen are applied; mVideo is swapped for
            // the logic layer's entry with that id before the flags are set.
            if(err == 0 && mVideo != null && mVideo.videoId == videoId)
            {
                Map<Long, VideoData> videos = LogicMgr.Get(LogicRecure.class).getVideos();
                mVideo = videos.get(videoId);

                setLikeFlag(isLike);
                setCollectionFlag(isCollection);
            }
        }

        @Override
        public void OnGoodVideo(int err, String errMsg, long videoId, int isLike) {
            if(err == 0 && mVideo != null && mVideo.videoId == videoId)
            {
                Map<Long, VideoData> videos = LogicMgr.Get(LogicRecure.class).getVideos();
                mVideo = videos.get(videoId);

                setLikeFlag(isLike == 1);
            }
        }


        @Override
        public void OnCollectionVideo(int err, String errMsg, long videoId, int isCollection) {
            if(err == 0 && mVideo != null && mVideo.videoId == videoId)
            {
                Map<Long, VideoData> videos = LogicMgr.Get(LogicRecure.class).getVideos();
                mVideo = videos.get(videoId);

                setCollectionFlag(isCollection == 1);
            }
        }

        @Override
        public void OnUpdateVideoSetting() {
            mVideoSetting = LogicMgr.Get(LogicRecure.class).getVideoSetting();
            updateVolume();
        }
    };

    private LogicMine.Listener mMineListener = new LogicMine.Listener() {
        @Override
        public void OnPhoneState(String state) {
            // An incoming call brings up the controls and pauses playback.
            if (state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                showOpera();
                mVideoPlay.Pause();
            }
        }
    };

    private IxtetecVideoPlay.Listener mVideoListener = new IxtetecVideoPlay.Listener() {

        @Override
        public void onStateChange(int state) {
            // Every player state report goes through setPlayerState, including repeats, which
            // refresh the buffering time.
            setPlayerState(state);
        }

        @Override
        public void onPrepared(int nDurationMs) {
        }

        @Override
        public void onPlayProgress(int nCurrMs) {
            // While the user drags the slider, playback progress must not move it under their
            // finger.
            if (mIsSeeking) return;

            if (mPlayerState == 2) {
                int pro;

                // videoLen is in seconds and nCurrMs in milliseconds. Example: 45000 ms into a 180
                // s video gives 45000 * 100 / 180000 = 25.
                int videoLen = mVideo.videoLen * 1000;
                if (videoLen == 0) pro = 0;
                else pro = nCurrMs * 100 / videoLen;

                mViewPlaySlider.setProgress(pro);
                mViewPlaySlider1.setProgress(pro);

                // The position is saved in whole seconds, which setVideo and the play paths later
                // use to restart from here.
                mVideo.playLen = nCurrMs / 1000;
                if (mVideo.videoLen >= 3600) {
                    mViewPlayCurTime.setText(String.format(Locale.getDefault(), "%02d:%02d:%02d", mVideo.playLen / 3600, mVideo.playLen % 3600 / 60, mVideo.playLen % 60));
                } else {
                    mViewPlayCurTime.setText(String.format(Locale.getDefault(), "%02d:%02d", mVideo.playLen / 60, mVideo.playLen % 60));
                }
            }
        }

        @Override
        public void onLoadProgress(int pro) {
            // Buffered amount is shown as secondary progress on both sliders.
            mViewPlaySlider.setSecondaryProgress(pro);
            mViewPlaySlider1.setSecondaryProgress(pro);
        }

        @Override
        public void onCompletion() {
            // Rewinds the saved position to 0 and marks the player stopped, so the next play
            // restarts from the beginning.
            if (mPlayerState == 2) {
                mVideo.playLen = 0;

                mVideoPlay.Pause();
                setPlayerState(3);
            }
        }

        @Override
        public void onFail(String err) {
            // A non-empty error message is shown to the user; a failure while buffering also marks
            // the player stopped.
            if (StringUtil.isValid(err)) {
                Tips.Show(mContext, err);
            }

            if (mPlayerState == 1) {
                setPlayerState(3);
            }
        }
    };

    private IxtetecOnMultiClickListener OnBack = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            showOpera();
            setScreenOrg(Orientation_Portrait);
        }
    };

    private IxtetecOnMultiClickListener OnClick = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            // A tap on the video toggles between the full control overlay and the thin progress
            // strip.
            if (mViewOperaRoot.getVisibility() == INVISIBLE) {
                showOpera();
            }
            else {
                mViewOperaRoot.setVisibility(INVISIBLE);
                mViewPlaySlider1.setVisibility(VISIBLE);
            }
        }
    };

    private IxtetecOnMultiClickListener OnPlay = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            showOpera();

            // The button acts on the current state: pause when playing, resume when paused,
            // restart from the saved position when stopped; while buffering it only shows the
            // controls.
            if (mPlayerState == 2) mVideoPlay.Pause();
            else if (mPlayerState == 4) mVideoPlay.Resume();
            else if (mPlayerState == 3 && mVideo != null) {
                String url;
                if(StringUtil.isNetUrl(mVideo.videoUrl))
                    url = mVideo.videoUrl;
                else
                {
                    url = AliyunOss.getInstance().getOssUrl(AliyunOss.getInstance().getOssClient(),
                            mVideo.videoUrl, null);
                }
                url = CrashApplication.getProxy(mContext).getProxyUrl(url);
                mVideoPlay.Play(url);
                mVideoPlay.Start(mVideo.playLen * 1000);
            }
        }
    };

    private IxtetecOnMultiClickListener OnVolume = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            showOpera();
            // Flips the in-app mute flag and hands the setting to the logic layer; the icon and
            // volume change in updateVolume once OnUpdateVideoSetting runs.
            mVideoSetting.volume = mVideoSetting.volume == 0 ? 1 : 0;
            LogicMgr.Get(LogicRecure.class).updateVideoSetting(mVideoSetting);
        }
    };

    private IxtetecOnMultiClickListener OnFullScreen = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            showOpera();
            if (mIsFullScreen) setScreenOrg(Orientation_Portrait);
            else {
                // Enters the landscape direction the sensor last settled on, so the video comes up
                // the right way round when the device is already turned.
                if (mOrientation == Orientation_Landscape_Reverse) setScreenOrg(Orientation_Landscape_Reverse);
                else setScreenOrg(Orientation_Landscape);
            }
        }
    };

    private IxtetecOnMultiClickListener OnComment = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            showOpera();
            beginComment();
        }
    };

    private IxtetecOnMultiClickListener OnGood = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            showOpera();
            // Sends the opposite of the current like state: 1 to like, 0 to unlike; the icon
            // changes only when OnGoodVideo confirms.
            LogicMgr.Get(LogicRecure.class).sendGoodVideo(mVideo.videoId, mIsLikeFlag ? 0 : 1);
        }
    };

    private IxtetecOnMultiClickListener OnCollection = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            showOpera();
            // Same toggle for collecting, confirmed through OnCollectionVideo.
            LogicMgr.Get(LogicRecure.class).sendCollectionVideo(mVideo.videoId, mIsCollectionFlag ? 0 : 1);
        }
    };

    private SeekBar.OnSeekBarChangeListener OnSeek = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            // Changes made by the code, such as setProgress from onPlayProgress, are ignored; only
            // user drags update the time preview.
            if(!b){
                return; // 不是用户拖动的
            }

            if (mVideo == null) return;

            // During a drag only the time label changes; the seek happens on release. Example:
            // progress 50 of a 200 s video gives 100 s, shown as "01:40".
            int pos = mVideo.videoLen * i / 100;

            if (mVideo.videoLen >= 3600) {
                mViewPlayCurTime.setText(String.format(Locale.getDefault(), "%02d:%02d:%02d", pos / 3600, pos % 3600 / 60, pos % 60));
            } else {
                mViewPlayCurTime.setText(String.format(Locale.getDefault(), "%02d:%02d", pos / 60, pos % 60));
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Blocks onPlayProgress and keeps the controls from auto-hiding until the drag ends.
            mIsSeeking = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // The seek target is whole seconds, so a 1 percent step of a 200 s video moves by 2 s;
            // seekTo takes milliseconds.
            showOpera();
            mIsSeeking = false;
            if (mVideo == null) return;

            int pos = seekBar.getProgress() * mVideo.videoLen / 100;
            mVideoPlay.seekTo(pos * 1000);
            if (mVideo.videoLen >= 3600) {
                mViewPlayCurTime.setText(String.format(Locale.getDefault(), "%02d:%02d:%02d", pos / 3600, pos % 3600 / 60, pos % 60));
            } else {
                mViewPlayCurTime.setText(String.format(Locale.getDefault(), "%02d:%02d", pos / 60, pos % 60));
            }
        }
    };
}
