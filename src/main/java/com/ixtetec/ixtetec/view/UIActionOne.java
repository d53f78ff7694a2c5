/*
 * Shows a single exercise action: a title, a looping video (or a still image when the action has
 * no video), and description sections built from the action's text and image lists. Refresh stores
 * the id and loads the action from LogicSport. HideAction slides the panel away and bumps mLoadSeq
 * so that a late video load is ignored. The start button first works out which video and
 * title-voice files are neither cached nor already listed, then, depending on network type, starts
 * training at once, offers network settings, downloads directly, or asks before downloading.
 * Downloads run one file at a time, and the training fragment opens only after the last file
 * arrives.
 */
package com.ixtetec.ixtetec.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.ixtetec.ixtetec.R;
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
import com.ixtetec.ixtetec.utils.StringUtil;
import com.ixtetec.ixtetec.utils.Tips;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecImageView;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;
import com.ixtetec.ixtetec.view.ui.IxtetecRelativeLayout;
import com.ixtetec.ixtetec.view.ui.IxtetecRoundRelativeLayout;
import com.ixtetec.ixtetec.view.ui.IxtetecVideoPlay;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The panel is reused across actions: Refresh can be called again with a new id, and each
 * description container is cleared before it is refilled.
 */
public class UIActionOne extends IxtetecRelativeLayout {
    private RelativeLayout mViewRoot;
    private TextView mViewTitle;
    private ImageView mViewBack;
    private RelativeLayout mViewVideoRoot;
    private SurfaceView mViewSurface;
    private ScrollView mViewScroll;
    private LinearLayout mViewDescStep;
    private LinearLayout mViewDescBreathing;
    private LinearLayout mViewDescFeel;
    private LinearLayout mViewDescMistakes;
    private LinearLayout mViewDescDetails;
    private RelativeLayout mViewBottom;
    private TextView mViewBottomBtn;
    private RelativeLayout mViewDownload;
    private TextView mViewDownTitle;
    private ProgressBar mViewPro;
    private ImageView mViewCancelDownload;

    /**
     * Id of the shown action; it is also passed to the training fragment under the key "id".
     */
    private int mId;
    /**
     * Null until an action is found; OnStart does nothing while it is null.
     */
    private ActionData mAction = null;
    private IxtetecVideoPlay mVideoPlay;  //视频播放器
    /**
     * Checked by every download callback and before each next file, so after CancelDown no later
     * callback updates the progress views or starts another file.
     */
    private boolean mIsCancelDownload = false;                  //是否取消下载
    /**
     * Handle of the file request in flight, kept so CancelDown can pause it; cleared on failure,
     * cancel and completion.
     */
    private AsyncDownloadFileTask mCurRequest = null;   //当前请求
    /**
     * Generation counter: LoadAction and HideAction each increment it. The delayed video task
     * plays only if the value it captured is still current, so a video that arrives after the
     * panel was hidden or switched to another action is not played.
     */
    private int mLoadSeq = 0;   //视频加载序号

    public UIActionOne(FragmentActivity context, IxtetecFragment owner) {
        super(context, owner);

        // Inflated without a parent and then added, so the root's layout attributes from the XML
        // are not resolved against this layout.
        mView = LayoutInflater.from(mContext).inflate(R.layout.ixtetec_ui_action_one, null);
        addView(mView);

        findView();
        init();
    }

    private void findView() {
        mViewRoot = mView.findViewById(R.id.actionone_root);
        mViewTitle = mView.findViewById(R.id.actionone_title);
        mViewBack = mView.findViewById(R.id.actionone_back);
        mViewVideoRoot = mView.findViewById(R.id.actionone_video_root);
        mViewSurface = mView.findViewById(R.id.actionone_video);
        mViewScroll = mView.findViewById(R.id.actionone_scroll);
        mViewDescStep = mView.findViewById(R.id.actionone_step);
        mViewDescBreathing = mView.findViewById(R.id.actionone_breathing);
        mViewDescFeel = mView.findViewById(R.id.actionone_feel);
        mViewDescMistakes = mView.findViewById(R.id.actionone_mistakes);
        mViewDescDetails = mView.findViewById(R.id.actionone_details);
        mViewBottom = mView.findViewById(R.id.actionone_bottom);
        mViewBottomBtn = mView.findViewById(R.id.course_actionone_page);
        mViewDownload = mView.findViewById(R.id.actionone_download);
        mViewDownTitle = mView.findViewById(R.id.actionone_download_title);
        mViewPro = mView.findViewById(R.id.actionone_download_pro);
        mViewCancelDownload = mView.findViewById(R.id.actionone_download_cancel);

        // Keeps the video area at a 16:9 shape across the full screen width; for a width of 1080
        // the integer math gives 1080*9/16 = 607 pixels.
        mViewVideoRoot.getLayoutParams().height = DisplayUtils.screenWidth*9/16;
        mViewSurface.getLayoutParams().height = DisplayUtils.screenWidth*9/16;
    }

    private void init() {
        mViewBack.setOnClickListener(OnBack);
        mViewBottomBtn.setOnClickListener(OnStart);

        RelativeLayout.LayoutParams backParams = (RelativeLayout.LayoutParams)mViewBack.getLayoutParams();
        // Offsets the back button by the status bar height so it sits below the status bar.
        backParams.topMargin = DisplayUtils.statusBarHeight;

        //创建视频播放器，并关联SurfaceView
        mVideoPlay = new IxtetecVideoPlay(mContext, mViewSurface, true);
        mVideoPlay.SetListener(new IxtetecVideoPlay.Listener() {
            @Override
            public void onPrepared(int duration) {

            }

            @Override
            public void onLoadProgress(int pro) {

            }

            @Override
            public void onPlayProgress(int pos) {

            }

            @Override
            public void onCompletion() {
                // Restarts playback at the end, so the action video loops while the panel is
                // shown.
                mVideoPlay.Replay();
            }

            @Override
            public void onFail(String msg) {

            }

            @Override
            public void onStateChange(int state) {

            }
        });
    }

    /**
     * The id is stored before loading because StartTrain later reads mId rather than the action.
     */
    public void Refresh(int id) {
        mId = id;
        LoadAction();
    }

    public void HideAction() {
        // Invalidates any pending video load before the slide-out starts.
        ++mLoadSeq;
        // Slides the whole panel down by one screen height over 200 ms. The delayed task uses the
        // same 200 ms, so the scroll reset and hiding happen as the slide ends rather than
        // mid-slide.
        TranslateAnimation sa = new TranslateAnimation(0,0,0, DisplayUtils.screenHeight);
        sa.setDuration(200);
        startAnimation(sa);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                ScrollTop();
                setVisibility(INVISIBLE);
                mViewSurface.setVisibility(INVISIBLE);
            }
        }, 200);
    }

    public void ScrollTop() {
        mViewScroll.scrollTo(0, 0);
    }

    //-----------------------------------------------------------private-----------------------------------------------------------------
    private void LoadAction() {
        mAction = LogicMgr.Get(LogicSport.class).GetAction(mId);
        // An unknown id leaves the previously shown content untouched.
        if (mAction == null) return;

        mViewSurface.setVisibility(View.VISIBLE);
        mViewTitle.setText(mAction.title);

        if (mVideoPlay != null) mVideoPlay.Stop();  //停止播放
        // Captured copy of the new generation, compared later in the delayed video task.
        final int loadSeq = ++mLoadSeq;
        // With no video, the start button is hidden and the action's image is drawn on the surface
        // instead.
        if (mAction.videoUrl == null || mAction.videoUrl.equals("")) {
            mViewBottom.setVisibility(View.GONE);
            VolleyHttp.loadFile(mAction.img, new VolleyHttp.FileCallBack() {
                @Override
                public void back(String path) {
                    // A null path means the file could not be obtained, and the surface gets no
                    // new content.
                    if (path == null) return;

                    final Bitmap bitmap = BitmapFactory.decodeFile(path);
                    if (bitmap == null) return;
                    // Draws the decoded image through the player 300 ms later, after making the
                    // surface visible.
                    mViewSurface.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mViewSurface.setVisibility(View.VISIBLE);
                            mVideoPlay.SetBitmap(bitmap);
                        }
                    }, 300);
                }

                @Override
                public void progress(float pro) {

                }
            });
        }
        else {
            mViewBottom.setVisibility(View.VISIBLE);
            VolleyHttp.loadFile(mAction.videoUrl, new VolleyHttp.FileCallBack() {
                @Override
                public void back(String path) {
                    if (path == null) return;

                    final String tmpPath = path;
                    mViewSurface.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Dropped when HideAction or another LoadAction has run since this
                            // load began.
                            if (loadSeq != mLoadSeq) return;
                            mVideoPlay.Play(tmpPath);
                            // Always starts from position 0; onCompletion then loops it.
                            mVideoPlay.Start(0);
                        }
                    }, 300);
                }
                @Override
                public void progress(float pro) {

                }
            });
        }

        // Descriptions are rebuilt right away, while the media is still loading.
        LoadDesc(mAction);
    }

    /**
     * Each text field is split on CRLF and every piece becomes one row. split drops trailing empty
     * pieces, so "a\r\nb\r\n" gives two rows, while an empty string still gives one empty row.
     */
    private void LoadDesc(ActionData action) {
        if (action == null) return;
        // Clearing all five containers first keeps rows from a previously shown action from piling
        // up.
        mViewDescStep.removeAllViews();
        mViewDescBreathing.removeAllViews();
        mViewDescFeel.removeAllViews();
        mViewDescMistakes.removeAllViews();
        mViewDescDetails.removeAllViews();

        LayoutInflater inflater = LayoutInflater.from(mContext);
        String[] res;
        //-----------------------------------------------------------------------------------操作介绍
        res = action.step.split("\r\n");
        for (String itemstr : res) {
            View item = inflater.inflate(R.layout.ixtetec_ui_action_desc_item, null);
            TextView con = item.findViewById(R.id.action_desc_item_contect);
            con.setText(itemstr);
            mViewDescStep.addView(item);
        }

        //-----------------------------------------------------------------------------------呼吸要领
        res = action.breathing.split("\r\n");
        for (String itemstr : res) {
            View item = inflater.inflate(R.layout.ixtetec_ui_action_desc_item, null);
            TextView con = item.findViewById(R.id.action_desc_item_contect);
            con.setText(itemstr);
            mViewDescBreathing.addView(item);
        }

        //-----------------------------------------------------------------------------------感觉练到
        res = action.feel.split("\r\n");
        for (String itemstr : res) {
            View item = inflater.inflate(R.layout.ixtetec_ui_action_desc_item, null);
            TextView con = item.findViewById(R.id.action_desc_item_contect);
            con.setText(itemstr);
            mViewDescFeel.addView(item);
        }

        // The feel-image strip is appended after the feel text rows, and only when the list has
        // entries.
        if (action.feelImg != null && !action.feelImg.isEmpty()) {
            View item = inflater.inflate(R.layout.ixtetec_ui_action_desc_feelimg, null);
            LinearLayout con = item.findViewById(R.id.action_desc_feelimg_content);
            for (String itemstr : action.feelImg) {
                View imgRoot = inflater.inflate(R.layout.ixtetec_ui_action_desc_feelimg_item, null);
                final IxtetecImageView img = imgRoot.findViewById(R.id.action_desc_feelimg_item_img);
                con.addView(imgRoot);

                final String imgPath = itemstr;
                // Clears the image before the asynchronous load. The load is posted to the view's
                // message queue, so it runs after these views have been added.
                img.setImageBitmap(null);
                mView.post(new Runnable() {
                    @Override
                    public void run() {
                        VolleyHttp.loadImage(img, imgPath);
                    }
                });
            }
            mViewDescFeel.addView(item);
        }

        //-----------------------------------------------------------------------------------常见错误
        res = action.mistakes.split("\r\n");
        for (String itemstr : res) {
            View item = inflater.inflate(R.layout.ixtetec_ui_action_desc_item, null);
            TextView con = item.findViewById(R.id.action_desc_item_contect);
            con.setText(itemstr);
            mViewDescMistakes.addView(item);
        }

        // Detail cards appear only when the list has entries; each card holds one image and its
        // numbered description lines.
        if (action.details != null && !action.details.isEmpty()) {
            View detailRoot = inflater.inflate(R.layout.ixtetec_ui_action_desc_detailed, null);
            LinearLayout con = detailRoot.findViewById(R.id.action_desc_detailed_content);
            for (ActionData.Detail d : action.details) {
                View item = inflater.inflate(R.layout.ixtetec_ui_action_desc_detailed_item, null);
                IxtetecRoundRelativeLayout bg = item.findViewById(R.id.action_desc_detailed_item_img_bg);
                final IxtetecImageView img = item.findViewById(R.id.action_desc_detailed_item_img);
                LinearLayout texts = item.findViewById(R.id.action_desc_detailed_item_text_root);

                for (int i=0; i<d.desc.size(); ++i) {
                    View textItem = inflater.inflate(R.layout.ixtetec_ui_action_desc_detailed_item_text, null);
                    TextView text = textItem.findViewById(R.id.action_desc_detailed_item_text);
                    // Lines are numbered from 1, so desc ["Keep back straight", "Breathe out"]
                    // shows "1.Keep back straight" and "2.Breathe out".
                    text.setText(String.format(Locale.getDefault(),"%d.%s",i+1, d.desc.get(i)));
                    texts.addView(textItem);
                }

                // Rounds all four corners of the image background with radius 10.
                bg.setRadius(10, 10, 10, 10);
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
            mViewDescDetails.addView(detailRoot);
        }

    }

    /**
     * Opens the training fragment for mId inside the activity's fragment container. It is reached
     * when nothing needs downloading, when every listed file is cached, or when the last download
     * completes.
     */
    private void StartTrain() {
        FragmentActionTarget fTarget = new FragmentActionTarget();
        Bundle bundle = new Bundle();
        bundle.putInt("id", mId);
        fTarget.setArguments(bundle);
        mOwner.AddFragment(R.id.actmain_fragments, fTarget);
    }

    /**
     * Shared by failed downloads and normal completion: it raises the cancel flag, pauses any
     * request in flight, and swaps the progress panel back for the start button.
     */
    private void CancelDown() {
        mIsCancelDownload = true;
        if (mCurRequest != null) {
            mCurRequest.pauseDownload();
            mCurRequest = null;
        }

        mViewDownload.setVisibility(View.INVISIBLE);
        mViewBottomBtn.setVisibility(View.VISIBLE);
    }

    /**
     * 获取下载大小
     * @param videos
     */
    private float GetDownloadSize(Map<String, Float> videos) {
        // Adds the video and title-voice sizes only for URLs that are neither in the map nor in
        // the file cache, and records each added URL with its size. The map then serves as both
        // the download list and the per-file size table. For example, an uncached video of 5120
        // and a cached voice give 5120 and a one-entry map.
        float size = 0.0f;
        if (mAction == null) return size;

        if (!mAction.videoUrl.equals("")) {
            if (videos.get(mAction.videoUrl) == null && !VolleyHttp.isFileCache(mAction.videoUrl)) {
                size += mAction.videoSize;
                videos.put(mAction.videoUrl, (float)mAction.videoSize);
            }
        }
        if (!mAction.titleVoiceUrl.equals("")) {
            if (videos.get(mAction.titleVoiceUrl) == null && !VolleyHttp.isFileCache(mAction.titleVoiceUrl)) {
                size += mAction.titleVoiceSize;
                videos.put(mAction.titleVoiceUrl, (float)mAction.titleVoiceSize);
            }
        }

        return size;
    }

    /**
     * 下载视频
     */
    private void DownloadVideo(final float sizeAll, final Map<String, Float> videos) {
        mViewBottomBtn.setVisibility(View.INVISIBLE);
        mViewDownload.setVisibility(View.VISIBLE);
        mViewPro.setProgress(0);
        // Sizes are divided by 1024 for the MB label, so a total of 5120 shows "0MB/5.00MB".
        mViewDownTitle.setText(String.format(Locale.getDefault(), "0MB/%.2fMB", sizeAll/1024));

        // Reset so that callbacks of this new run are not ignored after an earlier cancel.
        mIsCancelDownload = false;
        final Set<String> keys = videos.keySet();
        Iterator it = keys.iterator();
        // Starts the chain with nothing downloaded; each finished file schedules the next one
        // using the same iterator.
        DownloadOneVideo(it, videos, 0.0f, sizeAll);
    }

    /**
     * Downloads one map entry per call and, when it finishes, recurses through a posted task, so
     * files go one after another. sizeDown is the summed size of the files already finished in
     * this run.
     */
    private void DownloadOneVideo(final Iterator it, final Map<String, Float> videos, final float sizeDown, final float sizeAll) {
        if (mIsCancelDownload) return;

        if (it.hasNext()) {
            final String url = (String)it.next();

            mCurRequest = VolleyHttp.loadFile(url, new VolleyHttp.FileCallBack() {
                @Override
                public void back(String path) {
                    LogUtils.d("======DownloadCourse", "path:"+path+"; url:"+url);
                    // A failed file aborts the whole run, showing a tip and resetting the panel
                    // through CancelDown.
                    if (path == null) {
                        Tips.Show(mContext, mContext.getResources().getString(R.string.ixtetec_downnowifi_fail));
                        mCurRequest = null;
                        CancelDown();
                        return;
                    }
                    // A cancel that arrived while this file was loading ends the chain here.
                    if (mIsCancelDownload) return;

                    final float sizeDown2 = sizeDown+ videos.get(url);
                    mViewDownTitle.setText(String.format(Locale.getDefault(), "%.2fMB/%.2fMB", sizeDown2/1024, sizeAll/1024));
                    // Progress is finished size over total. With files of 3000 and 1000 (total
                    // 4000) and a max of 100, finishing the first gives 75. The result is then
                    // clamped to 0..100.
                    int pro = (int)(mViewPro.getMax() * sizeDown2 / sizeAll);
                    pro = pro <= 100 ? pro : 100;
                    pro = pro >= 0 ? pro : 0;
                    mViewPro.setProgress(pro);
                    // The next file is posted rather than called directly, so it starts after this
                    // callback returns.
                    mView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            DownloadOneVideo(it, videos, sizeDown2, sizeAll);
                        }
                    }, 0);
                }

                @Override
                public void progress(float pro) {
                    if (mIsCancelDownload) return ;

                    // pro is treated as the current file's fraction done: halfway through the 1000
                    // file after the 3000 one gives 3000+500 = 3500, which is 87 of 100 after
                    // truncation.
                    float sizeDown2 = sizeDown+ videos.get(url)*pro;
                    mViewDownTitle.setText(String.format(Locale.getDefault(), "%.2fMB/%.2fMB", sizeDown2/1024, sizeAll/1024));
                    int progress = (int)(mViewPro.getMax() * sizeDown2 / sizeAll);
                    progress = Math.min(progress, 100);
                    progress = Math.max(progress, 0);
                    mViewPro.setProgress(progress);
                }
            });
        }
        else {
            // The iterator is exhausted, so every file arrived; the progress panel is reset
            // through CancelDown and training starts.
            mCurRequest = null;
            CancelDown();
            StartTrain();
        }
    }

    /**
     * Dialog whose confirm button opens the system wireless settings and whose cancel button only
     * closes it.
     */
    private void OpenNetwork() {
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.ixtetec_dialog_opennetwork, null);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);
        dialogBuilder.setView(dialogView);
        final AlertDialog dialog = dialogBuilder.create();
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_bg);

        TextView viewCancel = dialogView.findViewById(R.id.dialogbottom_cancel);
        viewCancel.setOnClickListener(new IxtetecOnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                dialog.dismiss();
            }
        });

        TextView viewConfirm = dialogView.findViewById(R.id.dialogbottom_confirm);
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

    /**
     * 非wifi环境下载
     */
    private void DownloadNoWifi(final float size, final Map<String, Float> videos) {
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.ixtetec_dialog_downloadnowifi, null);
        TextView con = dialogView.findViewById(R.id.diadownnowifi_con);
        // The layout's own text is used as a format string and filled with the total size in MB.
        con.setText(String.format(con.getText().toString(), size/1024));

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);
        dialogBuilder.setView(dialogView);
        final AlertDialog dialog = dialogBuilder.create();
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_bg);

        TextView viewCancel = dialogView.findViewById(R.id.dialogbottom_cancel);
        viewCancel.setOnClickListener(new IxtetecOnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                dialog.dismiss();
            }
        });

        TextView viewConfirm = dialogView.findViewById(R.id.dialogbottom_confirm);
        viewConfirm.setOnClickListener(new IxtetecOnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // Confirm starts the same download as the direct path, using the size and file
                // list computed in OnStart.
                DownloadVideo(size, videos);
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    //-----------------------------------------------------------------------------------------------------Override Method
    public void Stop() {mVideoPlay.Stop();}
    /**
     * Restarts the current video from position 0.
     */
    public void Start() {
        mVideoPlay.Start(0);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops playback when the panel leaves the window, before the base class detaches.
        if (mVideoPlay != null) mVideoPlay.Stop();
        super.onDetachedFromWindow();
    }

    //-----------------------------------------------------------------------------------------------------------------Event
    private void OnHide() {
        // Stops the video before either hide path. When the owner is a FragmentBodyAction, hiding
        // is left to that fragment; otherwise this panel slides itself out.
        if (mVideoPlay != null) mVideoPlay.Stop();
        if(mOwner instanceof FragmentBodyAction) {
            ((FragmentBodyAction)mOwner).HideAction();
        }else {
            HideAction();
        }
    }

    private IxtetecOnMultiClickListener OnBack = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            OnHide();
        }
    };

    private IxtetecOnMultiClickListener OnStart = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            // With no action loaded there is nothing to start.
            if (mAction == null) return;

            Map<String, Float> videos = new HashMap<>();
            float size = GetDownloadSize(videos);
            // An empty map means every needed file is cached or the action has neither video nor
            // voice, so training starts at once.
            if (!videos.isEmpty()) {
                int netType = Network.checkNetWorkType(mContext);
                // For type 0, training can still start if every listed file has local cache data;
                // otherwise the network-settings dialog is shown. Type 1 downloads directly, and
                // any other type asks for confirmation first.
                if (netType == 0) {
                    //判断是否存在缓存
                    boolean hasCache = true;
                    for (String url : videos.keySet()) {
                        String url2;
                        // URLs that are not network URLs are resolved to a full URL through
                        // AliyunOss before the cache check.
                        if (StringUtil.isNetUrl(url)) url2 = url;
                        else url2 = AliyunOss.getInstance().getOssUrl(AliyunOss.getInstance().getOssClient(), url, null);
                        // The query string is cut off before the lookup, so "path/v.mp4?x=1" is
                        // looked up as "path/v.mp4"; a single missing entry ends the scan.
                        byte[] cache = FileUtils.GetCacheData(mContext, url2.contains("?") ? url2.split("[?]")[0] : url2);
                        if (cache == null) {
                            hasCache = false;
                            break;
                        }
                    }
                    if (hasCache) StartTrain();
                    else OpenNetwork();
                }
                else if(netType == 1) DownloadVideo(size, videos);
                else DownloadNoWifi(size, videos);
            }
            else {
                StartTrain();
            }
        }
    };
}
