/*
 * Shows one video's player above a scrollable list of its comments, with a field that opens a
 * comment dialog and a send button. onCreateView reads the video id from the arguments and looks
 * the video up in LogicRecure. init then either leaves when there is no video, or wires the clicks
 * and attaches the player, and after 300 ms builds the list header, footer row and dialog, sets
 * the adapter and registers the LogicRecure listener. The adapter asks for the next page of 20
 * each time its footer row is bound, and the listener callbacks re-read mComments from
 * LogicRecure's per-video cache and redraw the list. mHasUpdate is shared by the adapter, the
 * callbacks and refreshData, and it gates that paging.
 */
package com.ixtetec.ixtetec.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicRecure;
import com.ixtetec.ixtetec.logic.data.VideoComment;
import com.ixtetec.ixtetec.logic.data.VideoData;
import com.ixtetec.ixtetec.utils.DisplayUtils;
import com.ixtetec.ixtetec.utils.StatusUtils;
import com.ixtetec.ixtetec.utils.Tips;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;

import java.util.ArrayList;

public class FragmentVideoComment extends IxtetecFragment {
    private ImageView           mViewBack;
    private RelativeLayout      mViewVideoRoot;
    private ListView            mViewList;
    /**
     * Tapping this field opens the comment dialog. It mirrors the dialog's text, or shows the
     * edit-comment hint while that text is empty.
     */
    TextView                    mViewCommentContent;
    private TextView            mViewCommentSend;
    private SwipeRefreshLayout  mViewSwipeRefresh;
    private RelativeLayout      mViewHead;

    private UIVideoPlayer mVideoPlayer = null;

    private VideoData                   mVideo                  = null;
    private UIVideoCommentListHead      mViewListHead           = null;
    private RelativeLayout              mViewItemBottom         = null;
    private TextView                    mViewItemBottomText     = null;

    /**
     * Built in init's delayed setup, so it is null for the first 300 ms and OnComment ignores
     * clicks until then.
     */
    private DialogVideoComment1         mDialogComment          = null;
    /**
     * When true, binding the footer row requests another page. It is turned off after an empty
     * page, and for 2000 ms after a failed request.
     */
    private boolean                     mHasUpdate              = true;
    /**
     * Set by OnSend so that the result toast and the clearing of the input happen only for a
     * comment sent from this screen. A result that arrives while it is false still refreshes the
     * list.
     */
    private boolean                     mIsCommenting           = false;
    /**
     * True only when init created the player itself. setVideoPlayer clears it, so a player handed
     * in from outside is not released by this fragment.
     */
    private boolean                     mIsPlayerRelease        = false;

    String                      mComment                = "";

    /**
     * Replaced by the list LogicRecure caches for this video. Every path falls back to an empty
     * list, because the adapter reads it on each call.
     */
    private ArrayList<VideoComment> mComments = new ArrayList<>();

    private LogicRecure.Listener mRecureListener = new LogicRecure.Listener() {

        @Override
        public void OnCommentVideo(int resultCode, String msg, long video_id) {
            // Results for other videos are ignored.
            if (video_id != mVideo.videoId) {
                return;
            }

            if (resultCode != 0) {
                // 失败
                if (mIsCommenting == true) {
                    mIsCommenting = false;
                    Tips.Show(mContext, "发表失败");

                }
                return;
            }

            // 成功
            if (mIsCommenting == true) {
                mIsCommenting = false;

                Tips.Show(mContext, "发表成功");

                mComment = "";
                mViewCommentContent.setText(R.string.ixtetec_edit_comment);
            }

            // If LogicRecure holds nothing for this video, show an empty list and request the
            // first 20 comments; that result arrives in OnGetVideoComments.
            mComments = LogicMgr.Get(LogicRecure.class).getVideoComments().get(mVideo.videoId);
            if (mComments == null) {
                mComments = new ArrayList<>();

                // 需要更新
                LogicMgr.Get(LogicRecure.class).sendGetVideoComments(mVideo.videoId, 0, 20);
            } else {
                mAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void OnGetVideoComments(int resultCode, String msg, long video_id, int size) {
            if (video_id != mVideo.videoId) {
                return;
            }

            // Any result for this video ends the pull-to-refresh spinner.
            if (mViewSwipeRefresh.isRefreshing()) {
                mViewSwipeRefresh.setRefreshing(false);
            }

            // On failure, show the no-data footer and block paging. After 2000 ms, restore the
            // loading text and notify, so that rebinding a visible footer sends the request again.
            if (resultCode != 0) {
                // 失败
                setHasUpdate(false);
                mAdapter.notifyDataSetChanged();

                mView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setHasUpdate(true);
                        mAdapter.notifyDataSetChanged();
                    }
                }, 2000);
                return;
            }

            // 成功
            if (size == 0) {
                // 到底了
                setHasUpdate(false);
                mAdapter.notifyDataSetChanged();
            }
            else {

                // Otherwise re-read the cached list for this video and redraw it.
                mComments = LogicMgr.Get(LogicRecure.class).getVideoComments().get(mVideo.videoId);
                if (mComments == null) {
                    mComments = new ArrayList<>();
                }
                mAdapter.notifyDataSetChanged();
            }
        }
    };

    private SwipeRefreshLayout.OnRefreshListener OnRefresh = this::refreshData;

    /**
     * Rows are laid out as position 0 for the header, 1..n for the comments and n+1 for the
     * footer. For example, with 3 comments getCount is 5, getItem(1..3) returns comments 0..2, and
     * positions 0 and 4 return null.
     */
    private BaseAdapter mAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return mComments.size()+2;
        }

        @Override
        public Object getItem(int position) {
            if (position >= 1 && position <= mComments.size()) {
                return mComments.get(position-1);
            } else {
                return null;
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Each row is a RelativeLayout wrapper whose single child is swapped for the header,
            // the footer or a comment item as the position needs. This lets a recycled wrapper
            // serve any kind of row.
            if (convertView == null) {
                convertView = new RelativeLayout(mContext);
                AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams
                        (AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT);
                convertView.setLayoutParams(layoutParams);
            }

            RelativeLayout view = (RelativeLayout) convertView;
            View child = view.getChildAt(0);
            if (position == 0) {
                // The header is one shared view, re-added only when this wrapper doesn't already
                // hold it.
                if (child == null || !child.getTag().equals("Head")) {
                    view.removeAllViews();
                    view.addView(mViewListHead);
                }
                return view;
            } else if (position == mComments.size()+1) {
                if (child != mViewItemBottom) {
                    view.removeAllViews();

                    // The footer is also one shared view and may still sit in another recycled
                    // wrapper. It is detached first, because addView throws for a view that
                    // already has a parent.
                    ViewParent oldParent = mViewItemBottom.getParent();
                    if (oldParent instanceof ViewGroup) {
                        ViewGroup parentView = (ViewGroup) oldParent;
                        parentView.removeView(mViewItemBottom);
                    }

                    view.addView(mViewItemBottom);
                }

                // A bound footer means the end of the list is on screen, so request 20 more
                // starting at offset mComments.size(). For example, with 20 shown the offset is
                // 20. Nothing is sent while mHasUpdate is false.
                if (mHasUpdate) {
                    LogicMgr.Get(LogicRecure.class).sendGetVideoComments(mVideo.videoId, mComments.size(), 20);
                }
                return view;
            }

            int index = position-1;

            // Reuse the comment item already in this wrapper, or create one tagged Item.
            if (child == null || !child.getTag().equals("Item")) {
                child = new UIVideoCommentListItem(mContext, FragmentVideoComment.this);
                child.setTag("Item");

                view.removeAllViews();
                view.addView(child);
            }

            // The first and last flags are reset on every bind, because a recycled item may have
            // been at an end before. With 3 comments, index 0 is first and index 2 is last.
            if (index >= 0 && index < mComments.size()) {
                ((UIVideoCommentListItem) child).setVideoComment(mComments.get(index));
            }

            ((UIVideoCommentListItem) child).setFirstItem(index == 0);
            ((UIVideoCommentListItem) child).setLastItem(index == (mComments.size()-1));
            return view;
        }
    };

    private IxtetecOnMultiClickListener OnBack = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            goBack(false);
        }
    };

    private IxtetecOnMultiClickListener OnComment = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            // Clicks that come before init's delayed setup has built the dialog do nothing.
            if (mVideo == null) return;
            if (mDialogComment == null) return;
            mDialogComment.show(
                    mContext.getSupportFragmentManager(), "comment");
        }
    };

    private IxtetecOnMultiClickListener OnSend = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            if (mVideo == null) return;

            // 判断数据
            if(!checkContent()){
                return;
            }

            // 发送评论
            mIsCommenting = true;
            // Only non-empty text gets here. mIsCommenting lets OnCommentVideo report the outcome
            // and reset the field.
            LogicMgr.Get(LogicRecure.class).sendCommentVideo(
                    mVideo.videoId, mComment);
        }
    };

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Re-applies the status-bar font setting each time this fragment is shown again.
        if (!hidden) {
            StatusUtils.setStatusFontColor(getActivity(), true);
        }
    }

    /**
     * Lets the player handle back presses first, and returns false when there is no player.
     */
    @Override
    public boolean handleBackPress() {
        if (mVideoPlayer != null) {
            return mVideoPlayer.onBackPressed();
        } else {
            return false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();

        mView = inflater.inflate(R.layout.ixtetec_fragment_video_comment, null);

        Bundle bundle = getArguments();
        if(bundle != null){
            // getLong returns 0 when videoId is absent. A lookup miss leaves mVideo null, and init
            // then leaves the screen.
            long videoId = bundle.getLong("videoId");
            mVideo = LogicMgr.Get(LogicRecure.class).getVideos().get(videoId);
        }

        StatusUtils.setStatusFontColor(mContext, true);

        findView();
        init();

        return mView;
    }

    private void findView() {
        mViewHead = (RelativeLayout)mView.findViewById(R.id.video_comment_head);
        mViewBack = (ImageView)mView.findViewById(R.id.video_comment_back);
        mViewVideoRoot = (RelativeLayout)mView.findViewById(R.id.video_comment_player_root);
        mViewList = (ListView)mView.findViewById(R.id.video_comment_contents);
        mViewCommentContent = (TextView)mView.findViewById(R.id.video_comment_edit);
        mViewCommentSend = (TextView)mView.findViewById(R.id.video_comment_send);
        mViewSwipeRefresh = (SwipeRefreshLayout)mView.findViewById(R.id.video_comment_swipeRefresh);

        // The player area is 16:9 of the screen width. For example, a width of 1080 gives
        // 1080*9/16 = 607 by integer division.
        mViewVideoRoot.getLayoutParams().height =
                DisplayUtils.screenWidth * 9 / 16;

        mViewSwipeRefresh.measure(0, 0);
    }

    private void init() {

        // Without a video there is nothing to show or load, so leave before wiring anything.
        if (mVideo == null) {
            goBack(false);
            return;
        }

        mViewBack.setOnClickListener(OnBack);
        mViewCommentContent.setOnClickListener(OnComment);
        mViewCommentSend.setOnClickListener(OnSend);
        mViewSwipeRefresh.setOnRefreshListener(OnRefresh);

        DisplayUtils.initHeadH(mViewHead);

        // 初始化播放器
        if (mVideoPlayer == null) {
            // A player is created only if none was injected through setVideoPlayer, and a created
            // one is marked for release in onDestroyView.
            mVideoPlayer = new UIVideoPlayer(mContext, this);
            mIsPlayerRelease = true;
        }

        // A player already holding this video keeps its state and only resumes; any other player
        // is given this video.
        if (mVideoPlayer.getVideo() == null
                || mVideoPlayer.getVideo().videoId != mVideo.videoId) {
            mVideoPlayer.setVideo(mVideo);
        } else {
            mVideoPlayer.play();
        }
        mVideoPlayer.setHideTite(true);
        // Detach from any earlier parent so that it can be added here.
        mVideoPlayer.removeFromParent();
        // Height uses float division rounded up, so a width of 1080 gives ceil(607.5) = 608, one
        // pixel more than the root above.
        mVideoPlayer.setVideoPlayerSize(
                DisplayUtils.screenWidth,
                (int) Math.ceil(DisplayUtils.screenWidth * 9 / 16f));
        mVideoPlayer.setVisibility(View.VISIBLE);
        mViewVideoRoot.addView(mVideoPlayer);

        // The rest of the setup runs 300 ms later. The adapter is set only after the header and
        // footer it binds exist, and the check below skips everything if the view is gone by then.
        mView.postDelayed(()->{
            // The view may have been destroyed during the delay; nothing is set up then.
            if (getView() == null) {
                return;
            }
            
            mViewListHead = new UIVideoCommentListHead(mContext, this);
            mViewListHead.setVideo(mVideo.videoId);
            mViewListHead.setTag("Head");

            RelativeLayout.LayoutParams lp;

            lp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    DisplayUtils.dip2px(50));
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            mViewItemBottomText = new TextView(mContext);
            mViewItemBottomText.setLayoutParams(lp);
            mViewItemBottomText.setTextColor(mContext.getResources().getColor(R.color.ixtetec_text_light));
            mViewItemBottomText.setTextSize(12);
            mViewItemBottomText.setText(R.string.ixtetec_recure_video_list_loading);

            lp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    DisplayUtils.dip2px(50));
            mViewItemBottom = new RelativeLayout(mContext);
            mViewItemBottom.setLayoutParams(lp);
            mViewItemBottom.addView(mViewItemBottomText);
            mViewItemBottom.setTag("Bottom");
            mViewItemBottom.setBackgroundColor(mContext.getResources().getColor(R.color.ixtetec_transparent));
            mViewItemBottom.setClickable(true);
            mViewItemBottom.setFocusable(true);

            mDialogComment = new DialogVideoComment1(mContext,
                    new DialogVideoComment1.DialogCommentCallback() {
                        @Override
                        public void onDismiss() {
                        }

                        @Override
                        public void onCommentTextChange(String s) {
                            // Keeps mComment and the preview field in step with the dialog's text.
                            mComment = s;
                            // 键盘有改变
                            if (mComment.equals("")) {
                                // 恢复默认文字
                                mViewCommentContent.setText(R.string.ixtetec_edit_comment);
                            } else {
                                // 显示输入的文字
                                mViewCommentContent.setText(mComment);
                            }
                        }
                    });
            mDialogComment.setVideoData(mVideo);

            mDialogComment.cleanText();

            // 获取列表
            mComments = LogicMgr.Get(LogicRecure.class).getVideoComments().get(mVideo.videoId);
            if (mComments == null) {
                mComments = new ArrayList<>();
            }

            // With an empty cache the footer sits at position 1 and is visible, so binding it
            // sends the first request at offset 0.
            mViewList.setAdapter(mAdapter);

            // 注册监听
            LogicMgr.Get(LogicRecure.class).AddListener(mRecureListener, getClass().getName());
        }, 300l);
    }

    /**
     * Swaps in a player supplied by a caller. A player this fragment created is released first,
     * and the new one is never released here.
     */
    public void setVideoPlayer(UIVideoPlayer player) {
        if (mVideoPlayer != null) {
            if (mIsPlayerRelease) {
                mVideoPlayer.releasePlayer();
            }
        }

        mIsPlayerRelease = false;

        mVideoPlayer = player;
    }

    /**
     * Keeps the paging flag and the footer text in step: loading text while more can be fetched,
     * no-data text otherwise. It needs the footer text built in init's delayed setup.
     */
    private void setHasUpdate(boolean b) {
        mHasUpdate = b;
        mViewItemBottomText.setText(
                b ? R.string.ixtetec_recure_video_list_loading
                        : R.string.ixtetec_recure_video_list_nodata);
    }

    /**
     * Pull-to-refresh: empties the shown list and LogicRecure's cached entry for this video, then
     * requests the first 20 again. OnGetVideoComments stops the spinner.
     */
    private void refreshData() {
        mHasUpdate = true;
        mComments.clear();
        mAdapter.notifyDataSetChanged();
        LogicMgr.Get(LogicRecure.class).getVideoComments().remove(mVideo.videoId);
        LogicMgr.Get(LogicRecure.class).sendGetVideoComments(mVideo.videoId, 0, 20);
    }

    @Override
    public void OnActivityStopped() {
        super.OnActivityStopped();

        // Forwards activity stop and start to the player so that it can react to them.
        if (mVideoPlayer != null)
            mVideoPlayer.OnActivityStopped();
    }

    @Override
    public void OnActivityStarted() {
        super.OnActivityStarted();

        if (mVideoPlayer != null)
            mVideoPlayer.OnActivityStarted();
    }

    private boolean checkContent() {
        if (TextUtils.isEmpty(mComment)) {
            Tips.Show(getContext(), "评论内容不能为空");
            return false;
        }
        return true;
    }

    @Override
    public void onDestroyView() {
        // Unregister first so that callbacks stop reaching views that are being torn down.
        LogicMgr.Get(LogicRecure.class).RemoveListener(mRecureListener);

        // The player is detached and set back to title shown and hidden. It is released only when
        // this fragment created it, since a player passed in through setVideoPlayer belongs to its
        // caller.
        if (mVideoPlayer != null) {
            mVideoPlayer.removeFromParent();
            mVideoPlayer.setPlayerVisible(false);
            mVideoPlayer.setHideTite(false);
            mVideoPlayer.setVisibility(View.INVISIBLE);
            if (mIsPlayerRelease) {
                mIsPlayerRelease = false;
                mVideoPlayer.releasePlayer();
            }
        }

        super.onDestroyView();
    }
}
