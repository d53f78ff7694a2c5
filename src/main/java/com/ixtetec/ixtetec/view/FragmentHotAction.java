/*
 * Shows one exercise's detail page: a 16:9 video or still image, a header that fades in as the
 * page scrolls, and text sections for steps, breathing, feel, mistakes and detail items built from
 * an ActionData. The action comes from the LogicSport cache or, when absent, from a request whose
 * reply arrives through mSportListener and re-runs LoadAction. The bottom button gathers the video
 * and title voice files that are not cached yet. It then either starts training, downloads those
 * files one after another with a progress bar, asks before using mobile data, or offers the
 * wireless settings when offline.
 */
package com.ixtetec.ixtetec.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.activity.TrainActivity;
import com.ixtetec.ixtetec.http.AsyncDownloadFileTask;
import com.ixtetec.ixtetec.http.VolleyHttp;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicSport;
import com.ixtetec.ixtetec.logic.data.ActionData;
import com.ixtetec.ixtetec.other.oss.AliyunOss;
import com.ixtetec.ixtetec.utils.DisplayUtils;
import com.ixtetec.ixtetec.utils.FileUtils;
import com.ixtetec.ixtetec.utils.LogUtils;
import com.ixtetec.ixtetec.utils.Network;
import com.ixtetec.ixtetec.utils.StatusUtils;
import com.ixtetec.ixtetec.utils.StringUtil;
import com.ixtetec.ixtetec.utils.Tips;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecImageView;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;
import com.ixtetec.ixtetec.view.ui.IxtetecRoundRelativeLayout;
import com.ixtetec.ixtetec.view.ui.IxtetecScrollView;
import com.ixtetec.ixtetec.view.ui.IxtetecVideoPlay;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class FragmentHotAction extends IxtetecFragment {

    /**
     * Builds the fragment with its arguments; onCreateView reads back the same two keys,
     * "actionId" and "hasTarget".
     */
    public static FragmentHotAction getInstance(int actionId, boolean hasTarget) {
        FragmentHotAction f= new FragmentHotAction();
        Bundle bundle = new Bundle();
        bundle.putInt("actionId", actionId);
        bundle.putBoolean("hasTarget", hasTarget);
        f.setArguments(bundle);
        return f;
    }

    //head
    private RelativeLayout mViewHead;
    private View mViewLine;
    private ImageView mViewBack;
    private ImageView mViewShare;
    private TextView mViewTitle;
    //body
    private TextView mViewTitle2;
    private RelativeLayout mViewVideoRoot;
    private SurfaceView mViewSurface;
    private IxtetecScrollView mViewScroll;
    private LinearLayout mViewDescStep ;
    private LinearLayout mViewDescBreathing;
    private LinearLayout mViewDescFeel;
    private LinearLayout mViewDescMistakes;
    private LinearLayout mViewDescDetails;
    //bottom
    private RelativeLayout mViewBottom;
    private TextView mViewBottomBtn;
    private RelativeLayout mViewDownload;
    private TextView mViewDownTitle;
    private ProgressBar mViewPro ;
    private ImageView mViewCancelDownload ;

    //var
    private IxtetecVideoPlay mVideoPlay;
    /**
     * Null until LogicSport has the action cached; every method that reads its fields first checks
     * it or runs after a check in OnGo.
     */
    private ActionData mAction = null;
    /**
     * Stays -1 when no arguments were set, so the cache lookup and the request both use -1.
     */
    private int mActionId = -1;
    /**
     * Decides in StartTrain whether the button opens TrainActivity directly or the target setup
     * fragment first.
     */
    private boolean mHasTarget = false;

    /**
     * Set by CancelDown, cleared only by DownloadVideo; the download chain and its callbacks check
     * it to stop updating the panel.
     */
    private boolean mIsCancelDownload = false;
    /**
     * The download now in flight, kept so CancelDown can pause it; null between downloads and
     * after the chain ends.
     */
    private AsyncDownloadFileTask mCurRequest = null;

    /**
     * Receives replies to SendGetAction, and possibly to other requests, so it reacts only when
     * the reply's added ids include this page's action.
     */
    private LogicSport.Listener mSportListener = new LogicSport.Listener() {
        @Override
        public void OnGetAction(int result, String desc, String jsonBack, ArrayList<Integer> addIds) {
            // A failed reply or one with no new ids leaves the page as it is.
            if (result != 0 || addIds.size() < 1) {
                return;
            }
            // mActionId is boxed, so indexOf compares by value against the list of ids.
            if (addIds.indexOf(mActionId) != -1) {
                mAction = LogicMgr.Get(LogicSport.class).GetAction(mActionId);
                LoadAction();
            }
        }
    };

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Restores dark status bar text whenever the fragment is shown again.
            StatusUtils.setStatusFontColor(getActivity(),true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        // Inflated with no parent, so the root layout's own size attributes are not applied by a
        // container.
        mView = inflater.inflate(R.layout.ixtetec_fragment_hot_action, null);

        Bundle bundle = getArguments();
        if (bundle != null) {
            mHasTarget = bundle.getBoolean("hasTarget");
            mActionId = bundle.getInt("actionId");
            // The action may already be cached; only a miss triggers a network request, whose
            // answer comes through mSportListener.
            mAction = LogicMgr.Get(LogicSport.class).GetAction(mActionId);
            if (mAction == null) {
                LogicMgr.Get(LogicSport.class).SendGetAction(mActionId);
            }
        }

        StatusUtils.setStatusFontColor(mContext,true);
        findView();
        // Listeners, the player and content load 300 ms after the view is returned; getView()
        // being null means the view was destroyed within that delay, so init is skipped.
        mView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getView() == null)
                    return;
                init();
            }
        }, 300);
        return mView;
    }

    private void findView(){
        mViewHead = (RelativeLayout)mView.findViewById(R.id.view_head);
        mViewLine = mView.findViewById(R.id.view_head_line);
        mViewBack = (ImageView) mView.findViewById(R.id.view_back);
        mViewShare = (ImageView) mView.findViewById(R.id.view_share) ;
        mViewTitle = (TextView)mView.findViewById(R.id.view_title);

        mViewTitle2 = (TextView)mView.findViewById(R.id.actionone_title);
        mViewVideoRoot = (RelativeLayout)mView.findViewById(R.id.actionone_video_root);
        mViewSurface = (SurfaceView)mView.findViewById(R.id.actionone_video);
        mViewScroll = (IxtetecScrollView)mView.findViewById(R.id.actionone_scroll);
        mViewDescStep = (LinearLayout)mView.findViewById(R.id.actionone_step);
        mViewDescBreathing = (LinearLayout)mView.findViewById(R.id.actionone_breathing);
        mViewDescFeel = (LinearLayout)mView.findViewById(R.id.actionone_feel);
        mViewDescMistakes = (LinearLayout)mView.findViewById(R.id.actionone_mistakes);
        mViewDescDetails = (LinearLayout)mView.findViewById(R.id.actionone_details);

        mViewBottom = (RelativeLayout)mView.findViewById(R.id.actionone_bottom);
        mViewBottomBtn = (TextView)mView.findViewById(R.id.course_actionone_page);
        mViewDownload = (RelativeLayout)mView.findViewById(R.id.actionone_download);
        mViewDownTitle = (TextView)mView.findViewById(R.id.actionone_download_title);
        mViewPro = (ProgressBar)mView.findViewById(R.id.actionone_download_pro);
        mViewCancelDownload = (ImageView) mView.findViewById(R.id.actionone_download_cancel);

        // Sizes the video area to 16:9 of the screen width with integer math; e.g. a width of 1080
        // gives 9720 / 16 = 607 pixels.
        mViewVideoRoot.getLayoutParams().height = DisplayUtils.screenWidth * 9/16;
        mViewSurface.getLayoutParams().height = DisplayUtils.screenWidth * 9/16;
    }

    /**
     * Runs once per view, from the delayed runnable in onCreateView.
     */
    private void init(){
        mViewBack.setOnClickListener(OnBack);
        mViewBottomBtn.setOnClickListener(OnGo);
        mViewScroll.setOnScrollChangedListener(OnScroll);
        mViewCancelDownload.setOnClickListener(OnCancelDownload);

        //透明背景
        DisplayUtils.initHeadH(mViewHead);
        // The header starts fully transparent over the video; onScrollChanged raises it toward 1.
        setHeadAlpha(0);

        mViewHead.setVisibility(View.VISIBLE);
        // The player must exist before LoadAction, whose delayed runnables only play or draw when
        // mVideoPlay is non-null.
        mVideoPlay = new IxtetecVideoPlay(mContext,mViewSurface, true);
        mVideoPlay.SetListener(new IxtetecVideoPlay.Listener() {

            @Override
            public void onFail(String byWho) {
            }

            @Override
            public void onPrepared(int time) {
            }

            @Override
            public void onCompletion() {
                // Loops the clip by replaying it whenever it ends.
                if (mVideoPlay != null) {
                    mVideoPlay.Replay();
                }
            }

            @Override
            public void onStateChange(int type) {
            }

            @Override
            public void onLoadProgress(int per) {

            }

            @Override
            public void onPlayProgress(int pos) {
            }
        });

        // Registered before the cache is read again, so a reply that came during the 300 ms delay
        // is caught by the lookup below and a later one by the listener.
        LogicMgr.Get(LogicSport.class).AddListener(mSportListener, this.getClass().getName());

        if (mAction == null) {
            mAction = LogicMgr.Get(LogicSport.class).GetAction(mActionId);
        }
        LoadAction();
    }

    /**
     * Fades header background, line and title together and blends the back icon and title from
     * white at alpha 0 to the dark text gray at alpha 1.
     */
    public void setHeadAlpha(float alpha) {
        mViewLine.setAlpha(alpha);
        mViewTitle.setAlpha(alpha);
        mViewHead.setBackgroundColor(Color.argb((int)(255 * alpha), 255, 255, 255));
        int drak = mContext.getResources().getColor(R.color.ixtetec_text_drak);
        // Only the red channel of the dark color is used, giving a gray; e.g. red 51 yields 255 at
        // alpha 0, 153 at alpha 0.5 and 51 at alpha 1.
        int iconColor = Color.red(drak);
        iconColor = (int)(iconColor + (255 - iconColor) * (1 - alpha));
        mViewBack.setColorFilter(Color.rgb(iconColor, iconColor, iconColor));
        mViewTitle.setTextColor(Color.rgb(iconColor, iconColor, iconColor));
    }

    /**
     * Can run twice, once from init and again from mSportListener, so it stops playback and clears
     * each section before filling it.
     */
    private void LoadAction() {
        if (mAction == null) {
            return;
        }
        //title
        mViewTitle.setText(mAction.title);
        mViewTitle2.setText(mAction.title);
        //video
        if (mVideoPlay != null) {
            // Stops whatever an earlier call started before loading the new media.
            mVideoPlay.Stop();
        }
        // The train button is shown only for actions with a video; others get a still image and no
        // button.
        if (mAction.videoUrl != null && !mAction.videoUrl.equals("")) {
            mViewBottom.setVisibility(View.VISIBLE);
            VolleyHttp.loadFile(mAction.videoUrl, new VolleyHttp.FileCallBack(){
                @Override
                public void back(String path) {
                    // A null path means the file could not be loaded, and the surface stays as it
                    // was.
                    if (path == null) {
                        return;
                    }

                    final String tmpPath = path;
                    // Playback starts 300 ms after the file is ready; the null check skips it once
                    // onDestroyView has dropped the player.
                    mViewSurface.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mViewSurface.setVisibility(View.VISIBLE);
                            if (mVideoPlay != null) {
                                mVideoPlay.Play(tmpPath);
                                mVideoPlay.Start(0);
                            }
                        }
                    },  300);

                }
                @Override
                public void progress(float per) {

                }
            });


        } else {
            mViewBottom.setVisibility(View.GONE);
            VolleyHttp.loadFile(mAction.img, new VolleyHttp.FileCallBack(){
                @Override
                public void back(String path) {
                    if (path == null) {
                        return;
                    }
                    // Decoded off the file path; a file that is not a readable image gives null
                    // and nothing is shown.
                    final Bitmap bitmap = BitmapFactory.decodeFile(path);
                    if (bitmap == null) {
                        return;
                    }
                    mViewSurface.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mViewSurface.setVisibility(View.VISIBLE);
                            // The bitmap is drawn through mVideoPlay, so nothing is drawn once it
                            // has been dropped.
                            if (mVideoPlay != null) {
                                mVideoPlay.SetBitmap(bitmap);
                            }
                        }
                    },  300);

                }
                @Override
                public void progress(float per) {

                }
            });

        }
        //step
        mViewDescStep.removeAllViews();
        mViewDescBreathing.removeAllViews();
        mViewDescFeel.removeAllViews();
        mViewDescMistakes.removeAllViews();
        mViewDescDetails.removeAllViews();


        LayoutInflater inflater = LayoutInflater.from(mContext);
        String[] res;
        // Lines are split on "\r\n" when present, otherwise on "\n"; an empty field still gives
        // one row, because splitting "" returns a single empty string.
        if (mAction.step.contains("\r\n")) {
            res = mAction.step.split("\r\n");
        } else {
            res = mAction.step.split("\n");
        }

        for (String itemstr : res) {
            View item = inflater.inflate(R.layout.ixtetec_ui_action_desc_item,null);
            TextView con = (TextView)item.findViewById(R.id.action_desc_item_contect);
            con.setText(itemstr);
            mViewDescStep.addView(item);
        }
        //breathing
        if (mAction.breathing.contains("\r\n")) {
            res = mAction.breathing.split("\r\n");
        } else {
            res = mAction.breathing.split("\n");
        }

        for (String itemstr : res) {
            View item = inflater.inflate(R.layout.ixtetec_ui_action_desc_item,null);
            TextView con = (TextView)item.findViewById(R.id.action_desc_item_contect);
            con.setText(itemstr);
            mViewDescBreathing.addView(item);
        }

        //feel
        if (mAction.feel.contains("\r\n")) {
            res = mAction.feel.split("\r\n");
        } else {
            res = mAction.feel.split("\n");
        }

        for (String itemstr : res) {
            View item = inflater.inflate(R.layout.ixtetec_ui_action_desc_item,null);
            TextView con = (TextView)item.findViewById(R.id.action_desc_item_contect);
            con.setText(itemstr);
            mViewDescFeel.addView(item);
        }

        //feel img
        if (mAction.feelImg != null && !mAction.feelImg.isEmpty()) {
            View item = inflater.inflate(R.layout.ixtetec_ui_action_desc_feelimg,null);
            LinearLayout con = (LinearLayout)item.findViewById(R.id.action_desc_feelimg_content);
            for (final String itemstr : mAction.feelImg) {
                View imgRoot = inflater.inflate(R.layout.ixtetec_ui_action_desc_feelimg_item,null);
                final IxtetecImageView img = (IxtetecImageView)imgRoot.findViewById(R.id.action_desc_feelimg_item_img);
                con.addView(imgRoot);
                // Cleared first so a reused view shows no previous image while the new one loads.
                img.setImageBitmap(null);
                // Each image load is posted to run on a later turn of the main thread, after the
                // row is added to the strip.
                mView.post(new Runnable() {
                    @Override
                    public void run() {
                        VolleyHttp.loadImage(img, itemstr);
                    }
                });
            }
            mViewDescFeel.addView(item);
        }

        //mistakes
        if (mAction.mistakes.contains("\r\n")) {
            res = mAction.mistakes.split("\r\n");
        } else {
            res = mAction.mistakes.split("\n");
        }

        for (String itemstr : res) {
            View item = inflater.inflate(R.layout.ixtetec_ui_action_desc_item,null);
            TextView con = (TextView)item.findViewById(R.id.action_desc_item_contect);
            con.setText(itemstr);
            mViewDescMistakes.addView(item);
        }
        //details
        if (mAction.details != null && !mAction.details.isEmpty()) {
            View detailRoot = inflater.inflate(R.layout.ixtetec_ui_action_desc_detailed,null);
            LinearLayout con = (LinearLayout)detailRoot.findViewById(R.id.action_desc_detailed_content);
            for (ActionData.Detail d: mAction.details) {
                View item = inflater.inflate(R.layout.ixtetec_ui_action_desc_detailed_item,null);
                final IxtetecRoundRelativeLayout bg = (IxtetecRoundRelativeLayout)item.findViewById(R.id.action_desc_detailed_item_img_bg);
                final IxtetecImageView img = (IxtetecImageView)item.findViewById(R.id.action_desc_detailed_item_img);
                LinearLayout texts = (LinearLayout)item.findViewById(R.id.action_desc_detailed_item_text_root);
                for (int i = 0; i < d.desc.size(); i ++) {
                    View textItem = inflater.inflate(R.layout.ixtetec_ui_action_desc_detailed_item_text,null);
                    TextView text = (TextView)textItem.findViewById(R.id.action_desc_detailed_item_text);
                    // Numbering starts at 1; e.g. desc ["Keep back straight", "Exhale"] shows
                    // "1.Keep back straight" and "2.Exhale".
                    text.setText(String.format(Locale.getDefault(),"%d.%s", i+1, d.desc.get(i)));
                    texts.addView(textItem);
                }
                // Rounds all four corners of the image background by the same radius.
                bg.setRadius(10, 10, 10, 10);
                // Copied into a final local so the posted runnable loads this entry's image, not
                // the last one's.
                final String imgPath = d.img;
                img.setImageBitmap(null);
                mView.post(new Runnable() {
                    @Override
                    public void run() {
                        VolleyHttp.loadImage(img, imgPath);
                    }
                });
                con.addView(item);
            }

            // Added after all cards are built, so the section appears once, with every card in it.
            mViewDescDetails.addView(detailRoot);
        }

    }

    @Override
    public void OnActivityStopped() {
        super.OnActivityStopped();
        // Stops playback while the activity is in the background; OnActivityStarted starts it
        // again.
        if (mVideoPlay != null) {
            mVideoPlay.Stop();
        }
    }

    @Override
    public void OnActivityStarted() {
        super.OnActivityStarted();
        if (mVideoPlay != null) {
            // Passes 0 as the first start in LoadAction does.
            mVideoPlay.Start(0);
        }
    }

    private IxtetecOnMultiClickListener OnBack = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            goBack(false);
        }
    };

    private IxtetecOnMultiClickListener OnGo = new IxtetecOnMultiClickListener() {
        // Decides how to reach training: straight away when nothing needs downloading, otherwise
        // by network state.
        @Override
        public void onMultiClick(View v) {
            if (mAction == null) {
                return;
            }
            Map<String, Float> videos = new HashMap<>();
            // Fills videos with the uncached files and their sizes; an empty map means every
            // needed file is already cached.
            final float size = GetDownloadSize(videos);
            if (!videos.isEmpty()) {
                int type = Network.checkNetWorkType(mContext);
                if (type == Network.NETWORK_NONE) { //no network
                    // Offline, training can start only if every listed file is in the local cache;
                    // the first miss stops the check and offers network settings.
                    boolean canTrain = true;
                    Set<String> keys = videos.keySet();
                    for (String url : keys) {
                        if (!StringUtil.isNetUrl(url)) {
                            // Relative paths are turned into full URLs through getOssUrl so they
                            // match the keys used when caching.
                            url = AliyunOss.getInstance().getOssUrl(AliyunOss.getInstance().getOssClient(),url,null);
                        }
                        String cacheKey = url;
                        // Cache entries are keyed by the URL without its query string; e.g.
                        // "a.mp4?x=1" is looked up as "a.mp4".
                        if (url.contains("?")) { //去掉?后面的东西
                            String[] temps = url.split("[?]");
                            cacheKey = temps[0];
                        }
                        byte[] data = FileUtils.GetCacheData(mContext,cacheKey);
                        if (data == null) {
                            canTrain = false;
                            break;
                        }
                    }
                    if (canTrain) {
                        StartTrain();
                    } else {
                        OpenNetwork();
                    }
                } else if (type == Network.NETWORK_WIFI) { //wifi
                    // On Wi-Fi the download starts without asking; on any other connection a
                    // dialog shows the size first.
                    DownloadVideo(size, videos);
                } else { //no wifi
                    DownloadNoWifi(size, videos);
                }
            } else {
                StartTrain();
            }
        }
    };

    private IxtetecOnMultiClickListener OnCancelDownload = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            CancelDown();
        }
    };

    private IxtetecScrollView.OnScrollChangedListener OnScroll = new IxtetecScrollView.OnScrollChangedListener() {
        @Override
        public void onScrollBegin(IxtetecScrollView ixtetecScrollView) {
        }

        @Override
        public void onScrollEnd(IxtetecScrollView ixtetecScrollView) {
        }

        @Override
        public void onScrollChanged(IxtetecScrollView ixtetecScrollView, int l, int t, int oldl, int oldt) {
            // The header becomes opaque once the scroll covers the part of the video below it;
            // e.g. surface 600 px, header 150 px, t = 225 gives 0.5.
            float alpha = (float) t / (mViewSurface.getHeight() - mViewHead.getHeight());
            // Clamped to 0..1, so overscroll and scrolling past the video keep the header fully
            // clear or fully opaque.
            alpha = alpha < 0 ? 0 : alpha;
            alpha = alpha > 1 ? 1 : alpha;
            setHeadAlpha(alpha);
        }
    };

    /**
     * Uses mAction, which callers have already checked is non-null.
     */
    private void StartTrain() {
        if (mHasTarget) {
            int company = 1;
            // company is 2 when the action has a time target above zero, else 1; both values and
            // type 2 go to TrainActivity.
            if (mAction.timeTarget > 0) {
                company = 2;
            }

            //go train
            Intent intent = new Intent(mContext, TrainActivity.class);
            intent.putExtra("id", mAction.actionId);
            intent.putExtra("type", 2);
            intent.putExtra("company", company);
            mContext.startActivity(intent);
        } else {
            //act target
            FragmentActionTarget fTarget = new FragmentActionTarget();
            Bundle bundle = new Bundle();
            bundle.putInt("id", mAction.actionId);
            fTarget.setArguments(bundle);
            AddFragment(R.id.actmain_fragments, fTarget);
        }
    }


    /**
     * Ends a download chain and resets the bottom bar; also called when all files finish and when
     * the view is destroyed.
     */
    private void CancelDown() {
        mIsCancelDownload = true;
        if (mCurRequest != null) {
            // Pauses the request in flight; the flag set above stops its later callbacks from
            // changing the panel or going on to the next file.
            mCurRequest.pauseDownload();
            mCurRequest = null;
        }
        mViewDownload.setVisibility(View.INVISIBLE);
        mViewBottomBtn.setVisibility(View.VISIBLE);
    }

    /**
     * Adds each uncached file to videos with its size and returns the sum; already-cached files
     * add nothing.
     */
    private float GetDownloadSize(Map<String, Float> videos) {
        float size = 0;
        if (mAction == null) {
            return size;
        }
        if (!mAction.videoUrl.equals("")) {
            // The map doubles as a guard against counting the same URL twice; e.g. a video of 2048
            // and a voice of 512, both uncached, give 2560 and two entries.
            Float isIn = videos.get(mAction.videoUrl);
            if (isIn == null) {
                if (!VolleyHttp.isFileCache(mAction.videoUrl)) {
                    size += mAction.videoSize;
                    videos.put(mAction.videoUrl, (float) mAction.videoSize);
                }
            }
        }

        // The title voice is checked the same way; the label later divides these sizes by 1024 to
        // print MB.
        if (!mAction.titleVoiceUrl.equals("")) {
            Float isIn = videos.get(mAction.titleVoiceUrl);
            if (isIn == null) {
                if (!VolleyHttp.isFileCache(mAction.titleVoiceUrl)) {
                    size += mAction.titleVoiceSize;
                    videos.put(mAction.titleVoiceUrl, (float) mAction.titleVoiceSize);
                }
            }
        }
        return size;
    }

    /**
     * Swaps the button for the progress panel and starts downloading the listed files one at a
     * time.
     */
    private void DownloadVideo(float size, Map<String, Float> videos) {
        mViewBottomBtn.setVisibility(View.INVISIBLE);
        mViewDownload.setVisibility(View.VISIBLE);
        mViewPro.setProgress(0);
        mViewDownTitle.setText(String.format(Locale.getDefault(),"0MB/%.2fMB", size /1024));
        // Cleared here so a new download can run after an earlier cancel.
        mIsCancelDownload = false;

        Set<String> keys = videos.keySet();
        Iterator<String> it = keys.iterator();
        // Starts with 0 already downloaded; HashMap key order decides which file comes first.
        DownloadOneVideo(it, videos, (float)0, size);

    }

    /**
     * Downloads the next file from the iterator, then calls itself with the running total; when
     * the iterator is empty it resets the panel and starts training.
     */
    private void DownloadOneVideo(final Iterator it, final Map<String, Float> videos, final float sizeDown, final float sizeAll) {
        if (mIsCancelDownload) {
            return;
        }

        if (it.hasNext()) {
            final String url = (String) it.next();
            mCurRequest = VolleyHttp.loadFile(url, new VolleyHttp.FileCallBack(){
                @Override
                public void back(String path) {
                    LogUtils.d("======DownloadCourse","path:"+path+"; url:"+url);
                    // A failed file shows a tip and ends the whole chain, so training does not
                    // start with files missing.
                    if (path == null) {
                        Tips.Show(mContext, mContext.getResources().getString(R.string.ixtetec_downnowifi_fail));
                        mCurRequest = null;
                        CancelDown();
                        return;
                    }
                    // A cancel during the download makes its result stop the chain here.
                    if (mIsCancelDownload) {
                        return;
                    }
                    // The running total adds this file's full size; e.g. sizeDown 0 and a 2048
                    // file of 3072 in all shows "2.00MB/3.00MB" and, with max 100, progress 66.
                    float size = sizeDown + videos.get(url);
                    mViewDownTitle.setText(String.format(Locale.getDefault(),"%.2fMB/%.2fMB", size /1024, sizeAll/1024));
                    int pro = (int)(mViewPro.getMax() * size / sizeAll);
                    // Clamped to 0..100 whatever the bar's maximum is.
                    pro = pro <= 100 ? pro : 100;
                    pro = pro >= 0 ? pro : 0;

                    mViewPro.setProgress(pro);

                    final float tmpSize = size;
                    // The next file is started from a posted runnable on the main thread rather
                    // than from inside this callback.
                    mView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            DownloadOneVideo(it, videos, tmpSize, sizeAll);
                        }
                    }, 0);
                }

                @Override
                public void progress(float per) {
                    if (mIsCancelDownload) {
                        return;
                    }
                    // per scales this file's size into the total, so a 2048 file at per 0.5 adds
                    // 1024.
                    float size = sizeDown + videos.get(url) * per;
                    mViewDownTitle.setText(String.format(Locale.getDefault(),"%.2fMB/%.2fMB", size /1024, sizeAll/1024));
                    int progress = (int)(mViewPro.getMax() * size / sizeAll);
                    progress = progress <= 100 ? progress : 100;
                    progress = progress >= 0 ? progress : 0;

                    mViewPro.setProgress(progress);
                }
            });
        } else {
            mCurRequest = null;
            // Hides the panel and brings the button back before training starts.
            CancelDown();

            StartTrain();
        }
    }

    /**
     * Offline with files still missing: offers to open the system wireless settings or to dismiss.
     */
    private void OpenNetwork() {
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.ixtetec_dialog_opennetwork, null);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);
        dialogBuilder.setView(dialogView);

        final AlertDialog dialog = dialogBuilder.create();
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_bg);

        TextView viewCancel = (TextView)dialogView.findViewById(R.id.dialogbottom_cancel);
        viewCancel.setOnClickListener(new IxtetecOnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                dialog.dismiss();
            }
        });

        TextView viewConfirm = (TextView)dialogView.findViewById(R.id.dialogbottom_confirm);
        viewConfirm.setOnClickListener(new IxtetecOnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                mContext.startActivity(intent);
                dialog.dismiss();
            }
        });

        dialog.show();
    }


    private void DownloadNoWifi(final float size, final Map<String, Float> videos) {
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.ixtetec_dialog_downloadnowifi, null);
        TextView con = (TextView)dialogView.findViewById(R.id.diadownnowifi_con);
        // The layout text is used as a format string and gets the download size in MB.
        con.setText(String.format(con.getText().toString(), size/1024));

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);
        dialogBuilder.setView(dialogView);

        final AlertDialog dialog = dialogBuilder.create();
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_bg);

        TextView viewCancel = (TextView)dialogView.findViewById(R.id.dialogbottom_cancel);
        viewCancel.setOnClickListener(new IxtetecOnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                dialog.dismiss();
            }
        });

        TextView viewConfirm = (TextView)dialogView.findViewById(R.id.dialogbottom_confirm);
        viewConfirm.setOnClickListener(new IxtetecOnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // Confirming starts the same download used on Wi-Fi.
                DownloadVideo(size,videos);
                dialog.dismiss();
            }
        });

        dialog.show();
    }


    @Override
    public void onDestroyView() {
        // Unregistered first, so a late action reply no longer reloads views that are being
        // destroyed.
        LogicMgr.Get(LogicSport.class).RemoveListener(mSportListener);
        CancelDown();
        if (mVideoPlay != null) {
            mVideoPlay.Stop();
            // Nulled so pending delayed runnables skip playing or drawing into a player that is
            // gone.
            mVideoPlay = null;
        }
        super.onDestroyView();
    }

}
