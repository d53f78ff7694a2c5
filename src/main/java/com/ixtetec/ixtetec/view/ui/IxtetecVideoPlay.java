/*
 * Plays a local file or a network URL through a MediaPlayer into either a SurfaceView or a
 * TextureView, reporting duration, buffering, position, state and errors to a Listener, and
 * resizing the view so the video either fits inside or fills its original layout box. Play only
 * records the path and stops any current player, and Start then creates and prepares a player
 * through LoadVideo. When preparation finishes, onPrepared attaches the surface, seeks to the
 * saved position and starts if playback is wanted. A Timer posts ticks to a main-looper handler,
 * and each tick runs updatePlayProgress, which infers buffering or playing from whether the
 * position moves and sets the tick period to match. On Pause or a stall, on API 24 and later, the
 * current frame is copied into mBitmap, which is redrawn with EGL when a surface appears while not
 * playing.
 */
package com.ixtetec.ixtetec.view.ui;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.opengl.EGL14;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.PixelCopy;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.utils.GLHelper;
import com.ixtetec.ixtetec.utils.LogUtils;
import com.ixtetec.ixtetec.utils.Network;
import com.ixtetec.ixtetec.utils.StringUtil;

import java.io.File;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public class IxtetecVideoPlay {
    private final String TAG = "====ToodoVideoPlay";

    /**
     * State codes passed to onStateChange. mPlayerState starts as Buffering, and Stop, Pause,
     * Resume and the progress ticks move it between these values.
     */
    public static final int TDAVPlayerStateBuffering = 1;
    public static final int TDAVPlayerStatePlaying = 2;
    public static final int TDAVPlayerStateStopped = 3;
    public static final int TDAVPlayerStatePause = 4;

    private SurfaceView mSV = null;
    private TextureView mTexture = null;
    private Surface mSurface = null;
    private SurfaceTexture mSurfaceTexture = null;
    private MediaPlayer mMediaPlayer = null;
    private String mPath;
    /**
     * Position in milliseconds. Before preparation it holds the position onPrepared should seek
     * to. During playback it holds the last position a tick observed, which is how stalls are
     * detected.
     */
    private int mCurrentPosition = 0;
    /**
     * Last buffering percentage from onBufferingUpdate. seekTo compares a target against it to
     * decide whether the target is already buffered.
     */
    private int mPercent = 0;
    /**
     * Stays 0 until onPrepared runs, so a zero here means "not prepared yet" to Start, to the
     * surface callbacks and to updatePlayProgress.
     */
    private int mDuration = 0;
    /**
     * Number of consecutive ticks on which the playback position did not change.
     */
    private int mWaitTimes = 0;
    private int mPlayerState = TDAVPlayerStateBuffering;
    /**
     * Applied to both channels of every new player. With the default of 0, a player starts muted
     * unless SetVolume was called.
     */
    private float mVolume =0;

    public interface Listener {
        void onPrepared(int duration);
        void onCompletion();
        void onFail(String message);
        void onLoadProgress(int percent);
        void onPlayProgress(int position);
        void onStateChange(int state);
    }

    private Listener mListener = null;

    /**
     * Whether playback is wanted, not whether the player is running. It is set before preparation
     * so that onPrepared and the surface callbacks know to call start.
     */
    private boolean mPlaying = false;
    private int mVideoWidth = 0;
    private int mVideoHeight = 0;
    /**
     * Unscaled layout of the view. refreshVideoSize always starts from a copy of it, so margins
     * and sizes from earlier resizes do not accumulate.
     */
    private ViewGroup.MarginLayoutParams mOrgParams = new ViewGroup.MarginLayoutParams(0,0);
    /**
     * True scales the video to cover the whole box and lets it overflow. False scales it to fit
     * inside the box.
     */
    private boolean mIsClip;

    private FragmentActivity mContext;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new MyHandler();

    /**
     * Static handler on the main looper. The player instance travels in msg.obj, so the handler
     * holds no reference to it. Messages whose obj is not a player are ignored, and what 1 runs
     * updatePlayProgress.
     */
    private static class MyHandler extends Handler {
        private MyHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            if(!(msg.obj instanceof IxtetecVideoPlay)) return;
            IxtetecVideoPlay tp = (IxtetecVideoPlay)msg.obj;

            super.handleMessage(msg);

            switch (msg.what) {
                case 1:
                    tp.updatePlayProgress();
                    break;
            }
        }
    }

    /**
     * Source of the progress ticks. It is recreated at 100 ms while loading or stalled and at 1000
     * ms while playing, and cancelled by Stop.
     */
    private Timer mTimer = null;

    //绑定SurfaceView
    public IxtetecVideoPlay(final FragmentActivity context, SurfaceView sv, boolean isClip){
        mSV = sv;
        mContext = context;
        mIsClip = isClip;
        // Snapshots the view's layout before any resize. The cast requires the parent to use
        // MarginLayoutParams, otherwise it throws ClassCastException.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)sv.getLayoutParams();
        mOrgParams.leftMargin = lp.leftMargin;
        mOrgParams.topMargin = lp.topMargin;
        mOrgParams.rightMargin = lp.rightMargin;
        mOrgParams.bottomMargin = lp.bottomMargin;
        mOrgParams.width = lp.width;
        mOrgParams.height = lp.height;

        SurfaceHolder.Callback mCallback = new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                LogUtils.i(TAG, "SurfaceHolder 被创建");
                // If not playing, the frozen frame is redrawn here so that a recreated surface
                // does not show blank while paused or stalled.
                mSurface = mSV.getHolder().getSurface();
                if(mPlayerState != TDAVPlayerStatePlaying){
                    SetBitmap(mBitmap);
                }
                if (mMediaPlayer != null) {
                    // A zero duration means onPrepared has not run yet. onPrepared attaches the
                    // display itself, because mSurface is now set.
                    if(mDuration == 0)return;
                    mMediaPlayer.setDisplay(mSV.getHolder());
                    if (mPlaying) {
                        mMediaPlayer.start();
                    }
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {
                LogUtils.i(TAG, "SurfaceHolder 大小改变");
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mSV.getLayoutParams();
                // While no video size is known, the view's current layout is taken as the new
                // base. Once a size is known, the base is kept, so the view's own scaled layout is
                // not mistaken for the original one.
                if (mVideoWidth <= 0 || mVideoHeight <= 0) {
                    mOrgParams.leftMargin = lp.leftMargin;
                    mOrgParams.topMargin = lp.topMargin;
                    mOrgParams.rightMargin = lp.rightMargin;
                    mOrgParams.bottomMargin = lp.bottomMargin;
                    mOrgParams.width = lp.width;
                    mOrgParams.height = lp.height;
                }
                refreshVideoSize(mVideoWidth, mVideoHeight);
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                LogUtils.i(TAG, "SurfaceHolder 被销毁");
                // The position is saved and the display detached before the surface goes away.
                // mPlaying is left as it is, so surfaceCreated can restart playback.
                mSurface = null;
                if (mMediaPlayer != null) {
                    if(mMediaPlayer.isPlaying()) {
                        mMediaPlayer.pause();
                        mCurrentPosition = mMediaPlayer.getCurrentPosition();
                    }
                    mMediaPlayer.setDisplay(null);
                }
            }
        };

        mSV.getHolder().addCallback(mCallback);
    }

    public IxtetecVideoPlay(final FragmentActivity context, TextureView textureView, boolean isClip){
        mTexture = textureView;
        mContext = context;
        mIsClip = isClip;

        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)mTexture.getLayoutParams();
        mOrgParams.leftMargin = lp.leftMargin;
        mOrgParams.topMargin = lp.topMargin;
        mOrgParams.rightMargin = lp.rightMargin;
        mOrgParams.bottomMargin = lp.bottomMargin;
        mOrgParams.width = lp.width;
        mOrgParams.height = lp.height;

        mTexture.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int i, int i1) {
                LogUtils.i(TAG, "SurfaceTexture 被创建");
                // A new Surface wraps each new texture. The old Surface and texture are released
                // only after the player has been switched to the new one.
                Surface oldSurf = mSurface;
                SurfaceTexture oldSurfTex = mSurfaceTexture;
                mSurface = new Surface(surfaceTexture);
                mSurfaceTexture = surfaceTexture;
                if(mPlayerState != TDAVPlayerStatePlaying){
                    SetBitmap(mBitmap);
                }
                if (mMediaPlayer != null && mDuration != 0) {
                    mMediaPlayer.setSurface(mSurface);
                    if(mPlaying)mMediaPlayer.start();
                }
                if(oldSurf != null)oldSurf.release();
                if(oldSurfTex != null)oldSurfTex.release();
                refreshVideoSize(mVideoWidth, mVideoHeight);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i1) {
                LogUtils.i(TAG, "SurfaceTexture 大小改变");
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mTexture.getLayoutParams();
                if (mVideoWidth <= 0 || mVideoHeight <= 0) {
                    mOrgParams.leftMargin = lp.leftMargin;
                    mOrgParams.topMargin = lp.topMargin;
                    mOrgParams.rightMargin = lp.rightMargin;
                    mOrgParams.bottomMargin = lp.bottomMargin;
                    mOrgParams.width = lp.width;
                    mOrgParams.height = lp.height;
                }
                refreshVideoSize(mVideoWidth, mVideoHeight);
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                LogUtils.i(TAG, "SurfaceTexture 销毁");
                // Returning false tells the TextureView not to release the SurfaceTexture. The
                // texture kept in mSurfaceTexture is released when the next texture becomes
                // available.
                return false;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
            }
        });
    }

    public void SetListener(Listener listener){
        mListener = listener;
    }

    /**
     * Releases the player and cancels the ticks. It reports Stopped even when there was no player.
     * mPath is kept, so Start can load the same source again.
     */
    public void Stop(){
        if(mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
            mPlaying = false;
        }
        if(mTimer != null){
            mTimer.cancel();
            mTimer = null;
        }
        mPlayerState = TDAVPlayerStateStopped;
        if(mListener != null)mListener.onStateChange(mPlayerState);
    }

    /**
     * Does not begin playback; Start must follow. Clearing the video size makes the next size
     * change recapture the view's base layout and rescale from fresh dimensions.
     */
    public void Play(String path){
        Stop();
        mPath = path;
        mVideoWidth = 0;
        mVideoHeight = 0;
    }

    /**
     * When a player exists there are three cases. If it is unprepared, only the target is stored
     * for onPrepared to seek to. If it is playing, it seeks. Otherwise it seeks and starts.
     */
    public void Start(int msec){
        if(mMediaPlayer != null){
            if(mDuration == 0) {
                mCurrentPosition = msec;
            }
            else if(mMediaPlayer.isPlaying()) {
                mMediaPlayer.seekTo(msec);
            }
            else{
                mMediaPlayer.seekTo(msec);
                mMediaPlayer.start();
            }
            mPlaying = true;
            return;
        }

        if(mPath == null)return;
        // mPlaying and the position are set after LoadVideo returns because LoadVideo resets them
        // to false and 0. onPrepared reads them later.
        if(LoadVideo()) {
            mPlaying = true;
            mCurrentPosition = msec;
            mPlayerState = TDAVPlayerStateBuffering;
            if (mListener != null) mListener.onStateChange(mPlayerState);
        }
    }

    /**
     * Returns false without doing anything if a player already exists or there is no path. It also
     * returns false, reporting onFail, when a local file is missing or setDataSource throws. On
     * success preparation is still pending.
     */
    public boolean LoadVideo() {
        if(mMediaPlayer != null)return false;

        if(mPath == null)return false;

        File video = null;
        // Only local paths are checked for existence. For a URL, Network.checkNetWork is called
        // with the activity instead.
        if(!StringUtil.isNetUrl(mPath)) {
            video = new File(mPath);
            if (!video.exists()) {
                LogUtils.d(TAG, "Start: file no find:" + mPath);
                if (mListener != null) mListener.onFail("视频文件出错");
                return false;
            }
        }
        else{
            Network.checkNetWork(mContext);
        }

        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            if (video != null)
                mMediaPlayer.setDataSource(video.getAbsolutePath());
            else
                mMediaPlayer.setDataSource(mPath);
        } catch (Exception e) {
            e.printStackTrace();
            // The half-built player is released and nulled, so a later Start can try again.
            mMediaPlayer.release();
            mMediaPlayer = null;
            if (mListener != null) mListener.onFail("视频文件出错");
            return false;
        }
        mMediaPlayer.setVolume(mVolume, mVolume);

        // Resets per-load state. mDuration 0 keeps ticks and surface callbacks idle until
        // preparation finishes.
        mPlaying = false;
        mCurrentPosition = 0;
        mDuration = 0;
        mWaitTimes = 0;
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                LogUtils.i(TAG, "装载完成");
                // Stop may have released and nulled the player before this callback arrives.
                if (mMediaPlayer == null) return;

                // Without a surface, nothing is attached here. The surface callbacks attach it
                // later, because mDuration becomes nonzero below.
                if (mSurface != null) {
                    if (mSV != null) {
                        mMediaPlayer.setDisplay(mSV.getHolder());
                    } else if (mTexture != null) {
                        mMediaPlayer.setSurface(mSurface);
                    }
                    if (mPlaying) {
                        mMediaPlayer.start();
                        // A network source stays in Buffering until a tick sees the position move.
                        // A local file is reported as Playing at once.
                        if(StringUtil.isNetUrl(mPath))  mPlayerState = TDAVPlayerStateBuffering;
                        else mPlayerState = TDAVPlayerStatePlaying;
                        if (mListener != null) mListener.onStateChange(mPlayerState);
                    }
                }

                // Applies the position chosen before preparation. For example, Start(5000) before
                // preparation finishes leads to a seek to 5000 here.
                mMediaPlayer.seekTo(mCurrentPosition);

                // Set last: once it is nonzero, ticks and surface callbacks treat the player as
                // prepared.
                mDuration = mMediaPlayer.getDuration();
                if (mListener == null) return;
                mListener.onPrepared(mDuration);
            }
        });

        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                LogUtils.i(TAG, "播放完毕");
                // With mPlaying false, updatePlayProgress stops reporting. The state itself is not
                // changed here.
                mPlaying = false;
                if (mListener == null) return;
                mListener.onCompletion();
            }
        });

        mMediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
                // Each size reported by the player rescales the view.
                refreshVideoSize(width, height);
            }
        });

        mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                if (mListener != null) {
                    String msg;
                    // The extra code selects the message. Codes other than these four get a
                    // general one.
                    switch (i1) {
                        case MediaPlayer.MEDIA_ERROR_IO:
                            msg = "视频文件出错";
                            break;
                        case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                            msg = "操作超时";
                            break;
                        case MediaPlayer.MEDIA_ERROR_MALFORMED:
                            msg = "视频格式错误";
                            break;
                        case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                            msg = "不支持的视频格式";
                            break;
                        default:
                            msg = "视频播放出错";
                            break;
                    }
                    mListener.onFail(msg);
                }
                return true;
            }
        });
        mMediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mediaPlayer, int i) {
                // Kept for seekTo's check of whether a target is already buffered.
                mPercent = i;
                if (mListener != null) mListener.onLoadProgress(mPercent);
            }
        });

        // Returns immediately, and onPrepared arrives later on the player's callback looper.
        mMediaPlayer.prepareAsync();

        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }

        // Ticks start at once and every 100 ms. They do nothing until onPrepared sets mDuration.
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 1;
                msg.obj = IxtetecVideoPlay.this;
                mHandler.sendMessage(msg);
            }
        }, 0, 100);

        return true;
    }

    private void updatePlayProgress(){
        // Runs on the main thread from the timer tick. It does nothing until onPrepared has set
        // mDuration.
        if(mMediaPlayer == null || mDuration == 0 || !mPlaying)return;

        // An unchanged position counts as a possible stall, and a moved one as playback.
        int curPos = mMediaPlayer.getCurrentPosition();
        if(curPos == mCurrentPosition){
            // Stall detection. With 1000 ms ticks in Playing, the second consecutive unchanged
            // reading switches to Buffering. In any other state the count must reach 20, about 2 s
            // of 100 ms ticks, and then only a state other than Buffering is moved to Buffering.
            if(++mWaitTimes < 2)return;

            if(mPlayerState != TDAVPlayerStatePlaying && mWaitTimes < 20)return;

            if(mPlayerState != TDAVPlayerStateBuffering) {
                mPlayerState = TDAVPlayerStateBuffering;
                // Captures the stalled frame so it can be redrawn if the surface is recreated. It
                // is skipped if a frame is already held.
                SurfaceToBitmap(mSurface);
                if (mListener != null) mListener.onStateChange(mPlayerState);
                if (mTimer != null) {
                    mTimer.cancel();
                    mTimer = null;
                }

                // Faster ticks so that the resumed movement is noticed within about 100 ms.
                mTimer = new Timer();
                mTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = IxtetecVideoPlay.this;
                        mHandler.sendMessage(msg);
                    }
                }, 0, 100);
            }
            return;
        }

        mWaitTimes = 0;
        mCurrentPosition = curPos;

        // Dropping the frame once the video moves means the next pause or stall captures a fresh
        // one.
        mBitmap = null;

        // The first movement after loading, buffering or a pause switches to Playing and slows
        // ticks to 1000 ms, so onPlayProgress then fires about once a second.
        if(mPlayerState != TDAVPlayerStatePlaying) {
            mPlayerState = TDAVPlayerStatePlaying;
            if(mListener != null) mListener.onStateChange(mPlayerState);

            if (mTimer != null) {
                mTimer.cancel();
                mTimer = null;
            }

            mTimer = new Timer();
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = IxtetecVideoPlay.this;
                    mHandler.sendMessage(msg);
                }
            }, 0, 1000);
        }

        if(mListener != null)mListener.onPlayProgress(mCurrentPosition);
    }

    /**
     * The size is stored even when invalid, so surface callbacks can call again with whatever is
     * known. A target size is then computed from the base layout.
     */
    private void refreshVideoSize(int width, int height){
        mVideoWidth = width;
        mVideoHeight = height;

        if(height <= 0 || width <= 0)return;

        // Copying the base, rather than the live params, keeps repeated calls from compounding
        // their offsets.
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(mOrgParams);
        ViewGroup.MarginLayoutParams vlp = null;
        if(mSV != null)vlp = (ViewGroup.MarginLayoutParams)mSV.getLayoutParams();
        else if(mTexture != null)vlp = (ViewGroup.MarginLayoutParams)mTexture.getLayoutParams();

        if(vlp == null )return;

        WindowManager wm = mContext.getWindowManager();
        Point p = new Point();
        wm.getDefaultDisplay().getSize(p);

        // Negative sizes (MATCH_PARENT or WRAP_CONTENT) are replaced by the display size.
        float dWidth = lp.width<0?p.x:lp.width;
        float dHeight = lp.height<0?p.y:lp.height;
        float sWidth;
        float sHeight;

        // Worked example: a 1920x1080 video in a 1080x1080 box. Fit gives width min(1920, 1080) =
        // 1080 and height min(607.5, 1080) = 607.5, so ty = round(-236.25) = -236, which adds 236
        // to the top and bottom margins. Clip gives 1920x1080 and tx = 420, which pulls the left
        // and right margins out by 420 to centre the overflow.
        if(mIsClip) {
            sWidth = Math.max(width * dHeight / height, dWidth);
            sHeight = Math.max(height * dWidth / width, dHeight);
        }else{
            sWidth = Math.min(width * dHeight / height, dWidth);
            sHeight = Math.min(height * dWidth / width, dHeight);
        }

        int tx = Math.round((sWidth - dWidth)/2f);
        int ty = Math.round((sHeight - dHeight)/2f);

        lp.leftMargin -= tx;
        lp.rightMargin -= tx;
        lp.topMargin -= ty;
        lp.bottomMargin -= ty;
        lp.width = Math.round(sWidth);
        lp.height = Math.round(sHeight);

        LogUtils.d(TAG, String.format(Locale.getDefault(),
               "%d, %d, %d, %d, %d, %d, %d, %d, %d, %d",
                lp.leftMargin, lp.rightMargin, lp.topMargin, lp.bottomMargin, lp.width, lp.height, (int)dWidth, (int)dHeight, (int)sWidth, (int)sHeight));

        // Layout is touched only when something changed. The relayout can fire surfaceChanged,
        // which calls back here, and that call then finds equal values and stops.
        if(lp.leftMargin != vlp.leftMargin || lp.rightMargin != vlp.rightMargin || lp.topMargin != vlp.topMargin
           || lp.bottomMargin != vlp.bottomMargin || lp.width != vlp.width || lp.height != vlp.height) {
            vlp.leftMargin = lp.leftMargin;
            vlp.rightMargin = lp.rightMargin;
            vlp.topMargin = lp.topMargin;
            vlp.bottomMargin = lp.bottomMargin;
            vlp.width = lp.width;
            vlp.height = lp.height;

            // The frozen frame is replaced with a 1x1 black fill when its aspect ratio differs
            // from the new view's, compared in integer hundredths. For example, a 1080x608 view
            // gives 177 and a 1920x1080 frame gives 177, so that frame is kept.
            if(mBitmap != null && vlp.height != 0 && vlp.width * 100 / vlp.height != mBitmap.getWidth()*100/mBitmap.getHeight()){
                Bitmap blackBmp = Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565);
                blackBmp.eraseColor(mContext.getResources().getColor(R.color.ixtetec_black1));
                SetBitmap(blackBmp);
            }

            if (mSV != null) {
                // The relayout is queued on the view's message queue rather than done inline.
                mSV.post(new Runnable() {
                    @Override
                    public void run() {
                        //注意，invalidate()这个方法只能在主线程中使用，如果想在子线程中刷新UI的话，可以使用postInvalidate()方法

                        mSV.requestLayout();
                        mSV.invalidate();

                    }
                });
            } else if (mTexture != null) {
                mTexture.post(new Runnable() {
                    @Override
                    public void run() {
                        //注意，invalidate()这个方法只能在主线程中使用，如果想在子线程中刷新UI的话，可以使用postInvalidate()方法

                        mTexture.requestLayout();
                        mTexture.invalidate();
                    }
                });
            }
        }
    }

    //画面转成位图
    private Bitmap mBitmap = null;

    /**
     * The bitmap is stored even without a surface, so the surface callbacks can draw it once one
     * exists.
     */
    public void SetBitmap(Bitmap bitmap){
        mBitmap = bitmap;

        if(mSurface != null && bitmap != null){
            DrawBitmapTOSurface(mSurface, bitmap);
        }
    }

    /**
     * One-shot EGL pass: it initialises the default display, picks an RGBA8888 ES 2 config, makes
     * a window surface on the given Surface plus a context, draws through GLHelper.drawToBitmap
     * and swaps to present.
     */
    private void DrawBitmapTOSurface(final Surface surf, Bitmap bitmap){
        EGL10 egl = (EGL10) EGLContext.getEGL();

        EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        egl.eglInitialize(display, null);

        int[] attribs =
                {
                        EGL10.EGL_RED_SIZE, 8,
                        EGL10.EGL_GREEN_SIZE, 8,
                        EGL10.EGL_BLUE_SIZE, 8,
                        EGL10.EGL_ALPHA_SIZE, 8,
                        EGL10.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                        EGL10.EGL_NONE, 0,
                        EGL10.EGL_NONE
                };

        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfigs = new int[1];
        egl.eglChooseConfig(display, attribs, configs, configs.length,
                numConfigs);
        EGLConfig config = configs[0];

        try {
            EGLSurface eglSurface = egl.eglCreateWindowSurface(display, config, surf, new int[]{
                    EGL10.EGL_NONE
            });

            int[] contextAttrs = {
                    EGL14.EGL_CONTEXT_CLIENT_VERSION, 2,
                    EGL10.EGL_NONE
            };
            EGLContext context = egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, contextAttrs);
            egl.eglMakeCurrent(display, eglSurface, eglSurface, context);

            new GLHelper().drawToBitmap(bitmap);

            egl.eglSwapBuffers(display, eglSurface);
            // Everything is torn down afterwards, so the Surface has no EGL producer attached when
            // MediaPlayer needs to connect to it.
            egl.eglDestroySurface(display, eglSurface);

            egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE,
                    EGL10.EGL_NO_SURFACE,
                    EGL10.EGL_NO_CONTEXT);
            egl.eglDestroyContext(display, context);
            egl.eglTerminate(display);
        }catch (IllegalArgumentException e){
            e.printStackTrace();
        }
    }

    /**
     * Works only on API 24 and later, where PixelCopy can read a Surface. It does nothing if a
     * frame is already held, if there is no surface or player, or if the video size is unknown.
     */
    private void SurfaceToBitmap(final Surface surf) {
        if (mBitmap != null || surf == null) return;

        if (Build.VERSION.SDK_INT >= 24) {
            if (mMediaPlayer == null) return;
            if (mMediaPlayer.getVideoWidth() <= 0 || mMediaPlayer.getVideoHeight() <= 0)
                return;

            if (mSV != null) {
                mBitmap = Bitmap.createBitmap(mMediaPlayer.getVideoWidth(), mMediaPlayer.getVideoHeight(), Bitmap.Config.RGB_565);
            } else if (mTexture != null) {
                mBitmap = Bitmap.createBitmap(mMediaPlayer.getVideoWidth(), mMediaPlayer.getVideoHeight(), Bitmap.Config.RGB_565);
            }

            if (mBitmap != null) {
                // The copy is asynchronous into a bitmap of the video's native size. Its
                // completion runs on the main looper and redraws the frame through SetBitmap.
                PixelCopy.request(surf, mBitmap, (i) -> {
                    SetBitmap(mBitmap);
                }, new Handler(Looper.getMainLooper()));
            }
        }
    }

    /**
     * Restarts from 0 on an existing player. Buffering is reported only when the player had to be
     * started. Without a player it falls back to Start(0), which loads mPath.
     */
    public void Replay(){
        mCurrentPosition = 0;
        if(mMediaPlayer != null){
            if(mMediaPlayer.isPlaying()) {
                mMediaPlayer.seekTo(mCurrentPosition);
            }
            else {
                mMediaPlayer.seekTo(mCurrentPosition);
                mMediaPlayer.start();
                mPlayerState = TDAVPlayerStateBuffering;
                if(mListener != null)mListener.onStateChange(mPlayerState);
            }
            mPlaying = true;
        }
        else{
            Start(0);
        }
    }

    /**
     * Resets the stall count so the seek is not immediately read as a stall. Without a player,
     * only mCurrentPosition changes.
     */
    public void seekTo(int msec){
        mCurrentPosition = msec;
        mWaitTimes = 0;
        if(mMediaPlayer != null){
            if(mMediaPlayer.isPlaying()) {
                mMediaPlayer.seekTo(mCurrentPosition);
            }
            else {
                mMediaPlayer.seekTo(mCurrentPosition);
                mMediaPlayer.start();
            }
            mPlaying = true;

            // Reports Buffering when the duration is unknown or the target lies past the buffered
            // part. For example, with a duration of 200000, a target of 150000 gives 75, which
            // exceeds a buffered 60. The duration test comes first, so the division never runs
            // with zero.
            if(mDuration <= 0 || mCurrentPosition*100/mDuration > mPercent)
            {
                mPlayerState = TDAVPlayerStateBuffering;
                if(mListener != null)mListener.onStateChange(mPlayerState);
            }
        }
    }

    /**
     * Replaces the base layout only. It takes effect on the next refreshVideoSize, triggered by a
     * surface or video size change.
     */
    public void setSvLayoutParams(ViewGroup.MarginLayoutParams lp){
        mOrgParams.leftMargin = lp.leftMargin;
        mOrgParams.topMargin = lp.topMargin;
        mOrgParams.rightMargin = lp.rightMargin;
        mOrgParams.bottomMargin = lp.bottomMargin;
        mOrgParams.width = lp.width;
        mOrgParams.height = lp.height;
    }

    /**
     * Reports Pause even when no player exists. The frame capture lets a recreated surface show
     * the paused picture.
     */
    public void Pause(){
        mPlaying = false;
        mWaitTimes = 0;
        if(mMediaPlayer != null && mMediaPlayer.isPlaying())mMediaPlayer.pause();
        mPlayerState = TDAVPlayerStatePause;

        SurfaceToBitmap(mSurface);
        if(mListener != null)mListener.onStateChange(mPlayerState);
    }
    /**
     * Reports Playing at once rather than waiting for a tick to see the position move.
     */
    public void Resume(){
        mPlaying = true;
        mWaitTimes = 0;
        if(mMediaPlayer != null) mMediaPlayer.start();
        mPlayerState = TDAVPlayerStatePlaying;
        if(mListener != null)mListener.onStateChange(mPlayerState);
    }
    /**
     * Reflects the wanted state in mPlaying, not MediaPlayer.isPlaying.
     */
    public boolean isPlaying(){
        return mPlaying;
    }
    /**
     * Asks the player directly rather than returning the last ticked position. It returns 0 when
     * no player exists.
     */
    public int getCurPos(){
        return (mMediaPlayer == null? 0 : mMediaPlayer.getCurrentPosition());
    }
    public int getDuration(){ return mDuration; }

    /**
     * Stored so that players created later by LoadVideo also use it.
     */
    public void SetVolume(float volume){
        mVolume = volume;
        if(mMediaPlayer != null){
            mMediaPlayer.setVolume(mVolume, mVolume);
        }
    }


}
