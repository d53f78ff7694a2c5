/*
 * Shows a video's title with like and collection buttons and their counts at the head of a comment
 * list, reading the video from the LogicRecure video map. setVideo fills the views from that map
 * and, when the entry's isGetStatus is false, posts a request for the user's like and collection
 * status. Replies arrive through mRecureListener, which is registered only while the view is
 * attached to a window. Clicking a button only sends the opposite of the current flag; the icon
 * and count change when the reply callback arrives. likeFlag and collectionFlag always match the
 * icons, because only setLikeFlag and setCollectionFlag change them.
 */
package com.ixtetec.ixtetec.view;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicRecure;
import com.ixtetec.ixtetec.logic.data.VideoData;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;
import com.ixtetec.ixtetec.view.ui.IxtetecRelativeLayout;

import java.util.Locale;
import java.util.Map;

public class UIVideoCommentListHead extends IxtetecRelativeLayout {

    /**
     * Entry taken from the LogicRecure video map, or null when setVideo's id was not found; while
     * it is null the click handlers send nothing.
     */
    private VideoData       mVideo;

    private TextView        mViewTitle;

    private ImageView       mViewBtnLike;
    private TextView        mViewLikeNum;
    /**
     * Decides what a like click sends: 0 while true and 1 while false.
     */
    private boolean         likeFlag = false;

    private ImageView       mViewBtnCollect;
    private TextView        mViewCollectNum;
    private boolean         collectionFlag = false;

    //logic
    private LogicRecure.Listener mRecureListener = new LogicRecure.Listener() {
        // Replies with a nonzero res, or for a videoId other than the one shown, are dropped so
        // they cannot change this header.
        public void OnGetUserVideoStatus(int res, String msg, long videoId, boolean isGood, boolean isCollection) {
            if (res != 0) {
                return;
            }
            if(mVideo == null || mVideo.videoId != videoId) {
                return;
            }
            Map<Long, VideoData> video = LogicMgr.Get(LogicRecure.class).getVideos();

            // Re-read from the map after each reply so the counts below come from the entry as it
            // is now.
            mVideo = video.get(videoId);

            setLikeFlag(isGood);
            setCollectionFlag(isCollection);
        }

        public void OnGoodVideo(int res, String msg, long videoId, int isGood) {
            if(res != 0) {
                return;
            }
            if(mVideo == null || mVideo.videoId != videoId) {
                return;
            }
            Map<Long, VideoData> video = LogicMgr.Get(LogicRecure.class).getVideos();

            mVideo = video.get(videoId);
            setLikeFlag(isGood == 1 ? true : false);

            // Counts of 10000 or more are shown in whole ten-thousands with a "w" suffix, and
            // integer division drops the rest: 25300 gives "2w" and 9999 gives "9999". setVideo
            // and OnCollectionVideo repeat this rule, so a change must be made in all three
            // places.
            if(mVideo.good >= 10000) {
                mViewLikeNum.setText(String.format(Locale.getDefault(), "%dw", (mVideo.good / 10000)));
            } else {
                mViewLikeNum.setText(String.format(Locale.getDefault(), "%d", mVideo.good));
            }
        }

        public void OnCollectionVideo(int res, String msg, long videoId, int isCollection) {
            if(res != 0) {
                return;
            }
            if(mVideo == null || mVideo.videoId != videoId) {
                return;
            }
            Map<Long, VideoData> video = LogicMgr.Get(LogicRecure.class).getVideos();

            mVideo = video.get(videoId);
            setCollectionFlag(isCollection == 1 ? true : false);

            if(mVideo.collection >= 10000) {
                mViewCollectNum.setText(String.format(Locale.getDefault(), "%dw", (mVideo.collection / 10000)));
            } else {
                mViewCollectNum.setText(String.format(Locale.getDefault(), "%d", mVideo.collection));
            }
        }
    };

    //listener
    private IxtetecOnMultiClickListener OnGood = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            if(mVideo == null) {
                return;
            }

            // The icon is not changed here: with likeFlag true this sends 0, and the icon switches
            // only when OnGoodVideo returns a matching reply.
            LogicMgr.Get(LogicRecure.class).sendGoodVideo(mVideo.videoId, (likeFlag ? 0 : 1));
        }
    };

    private IxtetecOnMultiClickListener OnCollection = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            if(mVideo == null) {
                return;
            }

            // Same toggle as the like button: with collectionFlag true this sends 0, and
            // OnCollectionVideo updates the icon later.
            LogicMgr.Get(LogicRecure.class).sendCollectionVideo(mVideo.videoId, (collectionFlag ? 0 : 1));
        }
    };

    public UIVideoCommentListHead(FragmentActivity context, IxtetecFragment owner) {
        super(context, owner);

        // The layout is inflated without a parent and then added as this view's only child.
        mView = LayoutInflater.from(mContext).inflate(R.layout.ixtetec_ui_video_comment_list_head, null);
        addView(mView);

        // findView has to run before init, because init attaches the click listeners to the views
        // it finds.
        findView();
        init();
    }

    private void findView() {
        mViewTitle = mView.findViewById(R.id.video_comment_list_head_title);

        mViewBtnLike = mView.findViewById(R.id.video_comment_list_head_good);
        mViewLikeNum = mView.findViewById(R.id.video_comment_list_head_good_num);

        mViewBtnCollect = mView.findViewById(R.id.video_comment_list_head_collection);
        mViewCollectNum = mView.findViewById(R.id.video_comment_list_head_collection_num);
    }

    private void init() {
        mViewBtnLike.setOnClickListener(OnGood);
        mViewBtnCollect.setOnClickListener(OnCollection);
    }

    /**
     * When the id is not in the map, mVideo becomes null, the views keep whatever they showed
     * before, and no status request is posted.
     */
    public void setVideo(long videoId) {
        Map<Long, VideoData> video = LogicMgr.Get(LogicRecure.class).getVideos();

        mVideo = video.get(videoId);

        if (mVideo == null) {
            return;
        }

        mViewTitle.setText(mVideo.title);

        // This changes the cached entry itself, so other readers of the map see it: with playLen
        // 120 and videoLen 120, playLen becomes 0.
        if (mVideo.playLen >= mVideo.videoLen)
            mVideo.playLen = 0;

        if (mVideo.good >= 10000) {
            mViewLikeNum.setText(String.format(Locale.getDefault(), "%dw", (mVideo.good / 10000)));
        } else {
            mViewLikeNum.setText(String.format(Locale.getDefault(), "%d", mVideo.good));
        }

        if (mVideo.collection >= 10000) {
            mViewCollectNum.setText(String.format(Locale.getDefault(), "%dw", (mVideo.collection / 10000)));
        } else {
            mViewCollectNum.setText(String.format(Locale.getDefault(), "%d", mVideo.collection));
        }

        // The cached flags are shown at once and may be stale until the status reply arrives.
        setLikeFlag(mVideo.isGood);
        setCollectionFlag(mVideo.isCollection);

        if(!mVideo.isGetStatus) {
            // The Runnable reads mVideo when it runs, not when it is posted, so it requests the
            // video shown at that moment or does nothing if mVideo has become null.
            mView.post(new Runnable() {
                @Override
                public void run() {
                    if (mVideo == null) {
                        return;
                    }
                    LogicMgr.Get(LogicRecure.class).sendGetUserVideoStatus(mVideo.videoId);
                }
            });
        }
    }

    private void setLikeFlag(boolean flag) {
        likeFlag = flag;

        mViewBtnLike.setImageResource(flag ? R.drawable.icon_good2 : R.drawable.icon_good);
    }

    private void setCollectionFlag(boolean flag) {
        collectionFlag = flag;

        mViewBtnCollect.setImageResource(flag ? R.drawable.icon_collection2 : R.drawable.icon_collection);
    }

    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The listener is keyed by this view's toString and stays registered only between attach
        // and detach, so replies that arrive while the view is detached are not received.
        LogicMgr.Get(LogicRecure.class).AddListener(mRecureListener, this.toString());
    }

    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LogicMgr.Get(LogicRecure.class).RemoveListener(mRecureListener);
    }
}
