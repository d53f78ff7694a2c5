/*
 * Lists the user's collected articles followed by collected videos in one ListView, with a
 * trailing loading row while either kind may still have more pages. initData and initVideoData
 * rebuild each id-keyed map from the LogicSport and LogicRecure caches and redraw the list. The
 * two logic listeners call them again when a page or a collect change arrives. Rendering the
 * loading row sends the next page requests, and a reply with count 0 clears the matching flag,
 * which removes that row. The listeners and the video player are released in onDestroyView.
 */
package com.ixtetec.ixtetec.view;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicRecure;
import com.ixtetec.ixtetec.logic.LogicSport;
import com.ixtetec.ixtetec.logic.data.ArticleData;
import com.ixtetec.ixtetec.logic.data.VideoData;
import com.ixtetec.ixtetec.utils.DisplayUtils;
import com.ixtetec.ixtetec.utils.Network;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

public class FragmentMineCollection extends IxtetecFragment {
    private UIHead mViewHead;
    private ListView mViewListView;
    private TextView mViewNetWorkRefresh;
    private View mViewNotDataTips;
    private View mViewNotWork;

    /**
     * Collected articles keyed by article id; the TreeMap keeps them in ascending id order, and
     * mListIdxData copies that key order so the adapter can turn a position into an id.
     */
    private Map<Long, ArticleData> mListData = new TreeMap<>();
    private ArrayList<Long> mListIdxData = new ArrayList<>();

    /**
     * Same map and index pairing for videos, which are shown after all articles.
     */
    private Map<Long, VideoData> mVideoListData = new TreeMap<>();
    private ArrayList<Long> mVideoListIdxData = new ArrayList<>();
    /**
     * Player sized to full screen width, handed to the video comment screen that a row tap opens.
     */
    private UIVideoPlayer mVideoPlayer = null;

    /**
     * True while more article pages may exist; cleared when a page reply reports count 0 and set
     * again by the network refresh button. Either flag being true adds the loading row.
     */
    private boolean mHasUpdate = true;
    private boolean mHasVideoUpdate = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view kept from an earlier creation is detached from its old parent and reused, but
        // init runs again, so the listeners removed in onDestroyView are added back and a new
        // player replaces the released one.
        if (mView != null) {
            ViewGroup parent = (ViewGroup) mView.getParent();
            if (parent != null) {
                parent.removeView(mView);
            }
            init();
            return mView;
        }

        mContext = getActivity();

        mView = inflater
                .inflate(R.layout.ixtetec_fragment_mine_collection, null);
        findView();
        init();

        return mView;
    }

    private void findView() {
        mViewHead = (UIHead) mView.findViewById(R.id.view_head);
        mViewListView = (ListView) mView.findViewById(R.id.view_listview);
        mViewNotDataTips = mView.findViewById(R.id.view_not_data);
        mViewNotWork = mView.findViewById(R.id.view_not_network);
        mViewNetWorkRefresh = (TextView) mView
                .findViewById(R.id.network_refresh_btn);
    }

    private void init() {
        mViewHead.setOnClickButtonListener(OnHead);
        mViewNetWorkRefresh.setOnClickListener(OnReNet);
        mViewHead.setTitle(mContext.getResources().getString(R.string.ixtetec_mine_collection));

        mViewListView.setAdapter(mAdapter);
        mVideoPlayer = new UIVideoPlayer(mContext, this);
        // Height keeps a 16:9 ratio and rounds up: a width of 1080 gives 1080*9/16 = 607.5, so
        // 608.
        mVideoPlayer.setVideoPlayerSize(DisplayUtils.screenWidth,
                (int) Math.ceil((DisplayUtils.screenWidth * 9) / 16f));
        // Both lists are filled 300 ms after posting, not during view creation.
        mView.postDelayed(new Runnable() {
            @Override
            public void run() {
                initData();
                initVideoData();
            }
        }, 300);
        // Listeners are registered under this class's name and removed again in onDestroyView.
        LogicMgr.Get(LogicSport.class).AddListener(mSportListener, this.getClass().getName());
        LogicMgr.Get(LogicRecure.class).AddListener(mRecureListener, this.getClass().getName());
    }

    private LogicSport.Listener mSportListener = new LogicSport.Listener() {
        @Override
        public void OnGetUserCollectionArticles(int code, String message, int count) {
            // A failed reply leaves both the list and the paging flag as they are.
            if (code != 0) {
                return;
            }

            // A page with no entries means the end is reached, so the loading row is gone from the
            // next count.
            if (count == 0) {
                mHasUpdate = false;
            }

            initData();
        }

        @Override
        public void OnCollectionArticle(int code, String message) {
            if (code != 0) {
                return;
            }

            initData();
        }
    };

    private LogicRecure.Listener mRecureListener = new LogicRecure.Listener() {
        @Override
        public void OnGetUserCollectionVideo(int code, String message, int count) {
            if (code != 0) {
                return;
            }

            if (count == 0) {
                mHasVideoUpdate = false;
            }

            initVideoData();
        }

        @Override
        public void OnCollectionVideo(int code, String message, long videoID, int operate) {
            if (code != 0) {
                return;
            }
            initVideoData();
        }

    };

    /**
     * Syncs mListData with the cached collected ids: entries no longer collected are dropped, ids
     * with no cached article are skipped, unverified articles are removed, and the rest are added
     * or replaced, so the same cache always gives the same list.
     */
    private void initData() {
        ArrayList<Long> user_collects = LogicMgr.Get(LogicSport.class).GetCollectionArticles();
        Map<Long, ArticleData> all_articles = LogicMgr.Get(LogicSport.class).GetAllArticles();
        // Removing keys through keySet removes the matching map entries.
        mListData.keySet().retainAll(user_collects);

        for (Long articleId : user_collects) {
            ArticleData articleData = all_articles.get(articleId);

            if (articleData == null) {
                continue;
            }

            if (!articleData.verify) {
                if (mListData.containsKey(articleData.articleId)) {
                    mListData.remove(articleData.articleId);
                }
                continue;
            }
            mListData.put(articleData.articleId, articleData);
        }

        // The index list is rebuilt after every map change so positions stay in step with the
        // TreeMap order.
        mListIdxData.clear();
        mListIdxData.addAll(mListData.keySet());

        // getCount includes videos and the loading row. So the empty panel shows only when both
        // lists are empty and no more pages are expected. The adapter is notified before
        // returning early here.
        if (mAdapter.getCount() < 1) {
            mAdapter.notifyDataSetChanged();
            mViewNotWork.setVisibility(View.GONE);
            mViewNotDataTips.setVisibility(View.VISIBLE);

            if (Network.checkNetWorkType(mContext) == Network.NETWORK_NONE) {
                mViewNotDataTips.setVisibility(View.GONE);
                mViewNotWork.setVisibility(View.VISIBLE);
                return;
            }

            return;
        }
        mViewNotWork.setVisibility(View.GONE);
        mViewNotDataTips.setVisibility(View.GONE);
        mAdapter.notifyDataSetChanged();

    }

    /**
     * Same sync as initData for videos, except a video counts as verified only when verify equals
     * 1.
     */
    private void initVideoData() {
        ArrayList<Long> user_collects = LogicMgr.Get(LogicRecure.class).getCollectionVideos();
        Map<Long, VideoData> all_videos = LogicMgr.Get(LogicRecure.class).getVideos();
        mVideoListData.keySet().retainAll(user_collects);
        for (Long item : user_collects) {
            VideoData item_video = all_videos.get(item);
            if (item_video == null) {
                continue;
            }
            if (item_video.verify != 1) {
                if (mVideoListData.containsKey(item_video.videoId)) {
                    mVideoListData.remove(item_video.videoId);
                }
                continue;
            }
            mVideoListData.put(item_video.videoId, item_video);
        }
        mVideoListIdxData.clear();
        mVideoListIdxData.addAll(mVideoListData.keySet());

        // Same empty-panel rule as initData, counted over both lists and the loading row.
        if (mAdapter.getCount() < 1) {
            mAdapter.notifyDataSetChanged();
            mViewNotWork.setVisibility(View.GONE);
            mViewNotDataTips.setVisibility(View.VISIBLE);

            if (Network.checkNetWorkType(mContext) == Network.NETWORK_NONE) {
                mViewNotDataTips.setVisibility(View.GONE);
                mViewNotWork.setVisibility(View.VISIBLE);
                return;
            }

            return;
        }
        mViewNotWork.setVisibility(View.GONE);
        mViewNotDataTips.setVisibility(View.GONE);
        mAdapter.notifyDataSetChanged();
    }

    private UIHead.OnClickButtonListener OnHead = new UIHead.OnClickButtonListener() {

        @Override
        public void onBack() {
            goBack(false);
        }

        @Override
        public void onClickItem(View arg0) {

        }
    };

    private IxtetecOnMultiClickListener OnReNet = new IxtetecOnMultiClickListener() {

        @Override
        public void onMultiClick(View v) {
            // With no network the tap does nothing; otherwise paging is turned on again for both
            // kinds and both lists are rebuilt, which brings back the loading row and with it the
            // page requests.
            if (Network.checkNetWorkType(mContext) == Network.NETWORK_NONE) {
                return;
            }
            mHasUpdate = true;
            mHasVideoUpdate = true;
            initData();
            initVideoData();
        }
    };

    private UICollectionArticleItem.ItemClickListener onItemClick = new UICollectionArticleItem.ItemClickListener() {

        @Override
        public void onClick(UICollectionArticleItem v) {
            // Only rows that carry video data open the comment screen, passing the video id as
            // argument and sharing this fragment's player.
            VideoData videoData = v.getVideoData();
            if (videoData == null) {
                return;
            }

            FragmentVideoComment f = new FragmentVideoComment();
            Bundle bundle = new Bundle();
            bundle.putLong("videoId",videoData.videoId);
            f.setArguments(bundle);
            f.setVideoPlayer(mVideoPlayer);
            AddFragment(R.id.actmain_fragments, f);
        }
    };

    private BaseAdapter mAdapter = new BaseAdapter() {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Positions map in order: articles first, then videos, then the loading row. With 3
            // articles, 2 videos and a flag set, getCount is 6; position 4 gives idx 1, the second
            // video, and position 5 is the loading row.
            if (position < mListData.size()) {
                final ArticleData tmpData = mListData.get(mListIdxData.get(position));
                // Article and video rows share one item class and tag, so a recycled row of either
                // kind is reused and simply reloaded.
                if (convertView == null
                        || !convertView.getTag().equals("UICollectionArticleItem")) {
                    convertView = new UICollectionArticleItem(mContext, FragmentMineCollection.this);
                    convertView.setTag("UICollectionArticleItem");
                    ((UICollectionArticleItem) convertView).setListener(onItemClick);
                }
                final UICollectionArticleItem item = (UICollectionArticleItem) convertView;
                item.Reload(tmpData);
                // While the loading row exists, no article or video row is the last one.
                item.setLastItem(position == getCount() - 1 ? true : false);
                return item;
            }

            int idx = position - mListData.size();
            if (idx < mVideoListData.size()) {
                VideoData tmpData = mVideoListData.get(mVideoListIdxData.get(idx));
                if (convertView == null
                        || !convertView.getTag().equals("UICollectionArticleItem")) {
                    convertView = new UICollectionArticleItem(mContext, FragmentMineCollection.this);
                    convertView.setTag("UICollectionArticleItem");
                    ((UICollectionArticleItem) convertView).setListener(onItemClick);
                }
                final UICollectionArticleItem item = (UICollectionArticleItem) convertView;
                item.Reload(tmpData);
                item.setLastItem(position == getCount() - 1 ? true : false);
                return item;
            }

            // The trailing row requests the next page and shows a loading spinner
            if (mHasUpdate || mHasVideoUpdate) {
                if (mHasUpdate) {
                    // The request is sent again each time this row is rendered, passing the number
                    // of ids already collected and 100.
                    LogicMgr.Get(LogicSport.class).SendGetUserCollectionArticle(LogicMgr.Get(LogicSport.class).GetCollectionArticles().size(),100);
                }
                if (mHasVideoUpdate) {
                    LogicMgr.Get(LogicRecure.class).sendGetUserCollectionVideo(LogicMgr.Get(LogicRecure.class).getCollectionVideos().size(), 100);
                }

                // A recycled loading row is returned as is, with its spinner already set up.
                if (convertView != null && convertView.getTag().equals("Loading")) {
                    return convertView;
                }

                View loading = (LayoutInflater.from(mContext).inflate(R.layout.ixtetec_ui_course_loading, parent, false));
                ImageView imgview = loading.findViewById(R.id.course_loading_imageView);
                imgview.setImageResource(R.drawable.ixtetec_round_spinner);
                final AnimationDrawable animationDrawable = (AnimationDrawable) imgview.getDrawable();
                // The animation is started from a posted runnable rather than inline.
                imgview.post(new Runnable() {
                    @Override
                    public void run() {
                        animationDrawable.start();
                    }
                });
                loading.setTag("Loading");
                loading.setBackgroundColor(0xffffffff);

                return loading;
            }
            return convertView;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public int getCount() {
            // One extra row while either flag is set; this count is what initData and
            // initVideoData check for the empty panel.
            return mListData.size() + mVideoListData.size() + (mHasUpdate || mHasVideoUpdate ? 1 : 0);
        }
    };

    @Override
    public void onDestroyView() {
        // Unregisters both listeners and releases the player; a reused view gets new ones from
        // init.
        LogicMgr.Get(LogicSport.class).RemoveListener(mSportListener);
        LogicMgr.Get(LogicRecure.class).RemoveListener(mRecureListener);
        if (mVideoPlayer != null) {
            mVideoPlayer.releasePlayer();
        }

        super.onDestroyView();
    }
}
