/*
 * Shows one recovery video cell and sends its play, stop and comment events to the owning page
 * through a callback. Likes and collections go straight to LogicRecure. setVideo binds a video by
 * id from LogicRecure's shared map. If the cell is reused for another video, it reports state 2
 * first. While attached, the cell listens to LogicRecure. Each successful result for its own video
 * makes it re-read the map and redraw the counts and icons. The shared player is moved into the
 * video slot by addVideoPlayer.
 */
package com.ixtetec.ixtetec.view;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.http.VolleyHttp;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicRecure;
import com.ixtetec.ixtetec.logic.data.VideoData;
import com.ixtetec.ixtetec.utils.DisplayUtils;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;
import com.ixtetec.ixtetec.view.ui.IxtetecRelativeLayout;

import java.util.Locale;

/**
 * One recovery video cell of UIRecureMainPageView (60dp of title and buttons plus a 16:9 video
 * slot): cover, play button, like, collection and comment. The page's shared UIVideoPlayer is put
 * into the slot on play; the page decides through the callback (state 0 play here, 1 stop, 2 the
 * cell now shows another video).
 */
public class UIRecureMainPageItem extends IxtetecRelativeLayout {

    public interface UIRecureMainPageItemCallback {
        void listCell(UIRecureMainPageItem itemView, VideoData video, int state);

        void listCellComment(UIRecureMainPageItem itemView, VideoData video);
    }

    /**
     * May be null. Then play, stop, comment and the state-2 handoff are silently skipped.
     */
    private final UIRecureMainPageItemCallback mCallback;

    private TextView mViewTitle;
    private RelativeLayout mViewVideoRoot;
    private ImageView mViewCover;
    private ImageView mViewPlay;
    private ImageView mViewBtnLike;
    private TextView mViewLikeNum;
    private ImageView mViewBtnCollect;
    private TextView mViewCollectNum;
    private TextView mViewCommentNum;

    private VideoData mVideo;

    public UIRecureMainPageItem(FragmentActivity context, IxtetecFragment owner, UIRecureMainPageItemCallback callback) {
        super(context, owner);
        mCallback = callback;

        mView = LayoutInflater.from(mContext).inflate(R.layout.ixtetec_ui_recure_main_page_item, null);
        addView(mView);

        mViewTitle = mView.findViewById(R.id.recure_item_title);
        mViewVideoRoot = mView.findViewById(R.id.recure_item_video_root);
        mViewCover = mView.findViewById(R.id.recure_item_cover);
        mViewPlay = mView.findViewById(R.id.recure_item_play);
        mViewBtnLike = mView.findViewById(R.id.recure_item_good);
        mViewLikeNum = mView.findViewById(R.id.recure_item_good_num);
        mViewBtnCollect = mView.findViewById(R.id.recure_item_collection);
        mViewCollectNum = mView.findViewById(R.id.recure_item_collection_num);
        mViewCommentNum = mView.findViewById(R.id.recure_item_comment_num);

        // 视频区域 16:9
        int w = DisplayUtils.screenWidth - DisplayUtils.dip2px(32);
        // Width is the screen width minus 32dp of margins. For example, on a 1080px screen with
        // 32dp = 96px, w = 984, and 984 × 9 / 16 = 553.5, rounded up to 554px.
        mViewVideoRoot.getLayoutParams().height = (int) Math.ceil((w * 9) / 16.0f);

        mViewPlay.setOnClickListener(OnPlay);
        mViewBtnLike.setOnClickListener(OnGood);
        mViewBtnCollect.setOnClickListener(OnCollection);
        mView.findViewById(R.id.recure_item_comment).setOnClickListener(OnComment);
    }

    /**
     * Looks up the video by id in LogicRecure's map. A missing id gives null, which clears mVideo,
     * but the old title and cover stay.
     */
    public void setVideo(Long videoId) {
        VideoData video = LogicMgr.Get(LogicRecure.class).getVideos().get(videoId);
        // 复用的单元格换了视频时，交还播放器
        if (mVideo != null && (video == null || video.videoId != mVideo.videoId) && mCallback != null) {
            mCallback.listCell(this, mVideo, 2);
        }
        mVideo = video;
        if (mVideo == null)
            return;

        mViewTitle.setText(mVideo.title);
        // Clears the cover first so a reused cell does not show the previous video's image while
        // the new one loads.
        mViewCover.setImageBitmap(null);
        VolleyHttp.loadImage(mViewCover, mVideo.img);
        showCounts();

        // The status is requested only until isGetStatus is set. The reply arrives through
        // mRecureListener.
        if (!mVideo.isGetStatus) {
            LogicMgr.Get(LogicRecure.class).sendGetUserVideoStatus(mVideo.videoId);
        }
    }

    public void addVideoPlayer(UIVideoPlayer player) {
        // A view can have only one parent, so the player is detached from its current cell before
        // it is added here.
        player.removeFromParent();
        mViewVideoRoot.addView(player);
    }

    public boolean isAddVideoPlayer(UIVideoPlayer player) {
        return player.getParent() == mViewVideoRoot;
    }

    /** 滑出屏幕时停止播放 **/
    public void stop() {
        if (mVideo != null && mCallback != null) {
            mCallback.listCell(this, mVideo, 1);
        }
    }

    private void showCounts() {
        mViewLikeNum.setText(count(mVideo.good));
        mViewCollectNum.setText(count(mVideo.collection));
        mViewCommentNum.setText(count(mVideo.comment));
        mViewBtnLike.setImageResource(mVideo.isGood ? R.drawable.icon_good2 : R.drawable.icon_good);
        mViewBtnCollect.setImageResource(mVideo.isCollection ? R.drawable.icon_collection2 : R.drawable.icon_collection);
    }

    /** 一万以上以 w 为单位 **/
    private static String count(int n) {
        // Integer division drops the remainder: 12345 shows "1w", 29999 shows "2w", and 9999 stays
        // "9999".
        return n >= 10000 ? String.format(Locale.getDefault(), "%dw", n / 10000) : String.valueOf(n);
    }

    private IxtetecOnMultiClickListener OnPlay = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            if (mVideo != null && mCallback != null)
                mCallback.listCell(UIRecureMainPageItem.this, mVideo, 0);
        }
    };

    private IxtetecOnMultiClickListener OnComment = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            if (mVideo != null && mCallback != null)
                mCallback.listCellComment(UIRecureMainPageItem.this, mVideo);
        }
    };

    private IxtetecOnMultiClickListener OnGood = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            // Sends the opposite of the current state (1 to like, 0 to unlike). The icon and count
            // change only when OnGoodVideo reports success.
            if (mVideo != null)
                LogicMgr.Get(LogicRecure.class).sendGoodVideo(mVideo.videoId, mVideo.isGood ? 0 : 1);
        }
    };

    private IxtetecOnMultiClickListener OnCollection = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            if (mVideo != null)
                LogicMgr.Get(LogicRecure.class).sendCollectionVideo(mVideo.videoId, mVideo.isCollection ? 0 : 1);
        }
    };

    /** 点赞、收藏、状态结果：重新读共享的视频数据 **/
    private LogicRecure.Listener mRecureListener = new LogicRecure.Listener() {
        @Override
        public void OnGetUserVideoStatus(int res, String msg, long videoId, boolean isGood, boolean isCollection) {
            refresh(res, videoId);
        }

        @Override
        public void OnGoodVideo(int res, String msg, long videoId, int isGood) {
            refresh(res, videoId);
        }

        @Override
        public void OnCollectionVideo(int res, String msg, long videoId, int isCollection) {
            refresh(res, videoId);
        }

        // Ignores failures and results for other videos. The redraw uses the map's current entry,
        // not the values passed to the callback.
        private void refresh(int res, long videoId) {
            if (res != 0 || mVideo == null || mVideo.videoId != videoId)
                return;
            VideoData video = LogicMgr.Get(LogicRecure.class).getVideos().get(videoId);
            if (video != null) {
                mVideo = video;
                showCounts();
            }
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers on attach and removes on detach, so only cells on screen respond to
        // LogicRecure results.
        LogicMgr.Get(LogicRecure.class).AddListener(mRecureListener, toString());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LogicMgr.Get(LogicRecure.class).RemoveListener(mRecureListener);
    }
}
