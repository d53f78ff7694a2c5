/*
 * Shows a pull-to-refresh list of video ids: one tag's videos when tag data is given, otherwise
 * the general recommended list. Ids are paged in from LogicRecure in batches of 20. The adapter
 * lays out a 60dp transparent head cell, one UIRecureMainPageItem per id, and a single reused
 * bottom cell. Binding the bottom cell requests the next page, and the LogicRecure listener
 * appends the new ids and notifies the adapter. One UIVideoPlayer is shared and moved between
 * items by the item callback. The scroll offset in mOffsetY is reported through the callback,
 * accepted back through setMainScroll, and fades the item background in over the first 60dp.
 * initView must run before the list has an adapter, and destroy unregisters the listener and
 * releases the player.
 */
package com.ixtetec.ixtetec.view;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicRecure;
import com.ixtetec.ixtetec.logic.data.TagData;
import com.ixtetec.ixtetec.logic.data.VideoData;
import com.ixtetec.ixtetec.utils.DisplayUtils;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecRelativeLayout;

import java.util.ArrayList;

public class UIRecureMainPageView extends IxtetecRelativeLayout implements FragmentRecure.UIRecureMainPage {

    public interface UIRecureMainPageCallback {
        /**
         * offsetY is the pixel distance scrolled from the list top, head cell included, as
         * computed in onScroll; the shown calls always pass 0 for offsetX.
         */
        void pagerViewDidScroll(FragmentRecure.UIRecureMainPage pageView, int offsetX, int offsetY);
    }

    private UIRecureMainPageCallback mCallBack;

    /**
     * Assumed height of every item cell: 60dp plus a 16:9 player. onScroll uses it to turn a
     * position into pixels, and makeBottomHeight uses it to size the bottom cell.
     */
    private int mItemH = 0;
    /**
     * Last known scroll offset in pixels. Before initView it holds the offset to restore once the
     * list is laid out. setMainScroll clamps it to 60dp; onScroll does not.
     */
    private int mOffsetY = 0;
    private int mItemBg = Color.argb(0, 247, 247, 247);
    private boolean mInited = false;
    private boolean mIsPlayerInited = false;
    /**
     * Set only inside the Runnable posted by initView, so setMainScroll before that only recolours
     * and never scrolls.
     */
    private boolean mIsListViewInit = false;
    /**
     * Whether binding the bottom cell may request another page. It becomes false after an empty
     * page or an error.
     */
    private boolean mHasUpdate = true;
    /**
     * Set when the comment fragment takes the shared player. While true, hiding, back presses and
     * activity stop/start leave the player alone. setVisible(true) clears it.
     */
    private boolean mIsCommenting = false;
    private RelativeLayout mViewItemBottom = null;
    private TextView mViewItemBottomText = null;
    private TagData mTagData = null;

    private ListView mViewList;
    private SwipeRefreshLayout mViewSwipeRefresh;
    /**
     * Local copy of the shown ids. Adapter positions 1..size map to indexes 0..size-1.
     */
    private ArrayList<Long> mVideos = new ArrayList<>();         // 视频列表
    private UIVideoPlayer mVideoPlayer = null;

    public UIRecureMainPageView(FragmentActivity context, IxtetecFragment owner, TagData tagData, UIRecureMainPageCallback callback) {
        super(context, owner);
        mView = LayoutInflater.from(mContext).inflate(R.layout.ixtetec_ui_recure_main_page_view, null);
        addView(mView);

        mTagData = tagData;
        mCallBack = callback;
        findView();
        init();
    }

    //-----------------------------------------------------
    // 控件
    //-----------------------------------------------------

    private void findView() {
        mViewList = (ListView)mView.findViewById(R.id.recure_main_list);
        mViewSwipeRefresh = (SwipeRefreshLayout)mView.findViewById(R.id.recure_main_swipeRefresh);

        mViewSwipeRefresh.measure(0, 0);
    }

    private void init() {
        // 下拉刷新
        mViewSwipeRefresh.setOnRefreshListener(OnRefresh);

        // 推荐视频列表更新
        LogicMgr.Get(LogicRecure.class).AddListener(mRecureListener, toString());

        // 视频播放器
        int videoPlayW = DisplayUtils.screenWidth - DisplayUtils.dip2px(32);
        // If dip2px(32) gives 96, dip2px(60) gives 180 and the screen is 1080 wide: videoPlayW =
        // 984, then 984*9/16 = 553 in integer maths, so mItemH = 733.
        mItemH = DisplayUtils.dip2px(60) + (videoPlayW * 9)/16;

        // 加载更多
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DisplayUtils.dip2px(50));
        textParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mViewItemBottomText = new TextView(mContext);
        mViewItemBottomText.setLayoutParams(textParams);
        mViewItemBottomText.setTextColor(mContext.getResources().getColor(R.color.ixtetec_text_light));
        mViewItemBottomText.setTextSize(12);
        mViewItemBottomText.setText(R.string.ixtetec_recure_video_list_loading);

        // listView 底部
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        mViewItemBottom = new RelativeLayout(mContext);
        // Starts with height 0; makeBottomHeight sets the real height.
        mViewItemBottom.setLayoutParams(params);
        mViewItemBottom.addView(mViewItemBottomText);
        mViewItemBottom.setBackgroundColor(mItemBg);
        // The background loops recolour only children tagged "Item", so this cell's colour is set
        // separately from mItemBg.
        mViewItemBottom.setTag("Bottom");
        mViewItemBottom.setBackgroundColor(mContext.getResources().getColor(R.color.ixtetec_transparent));
        mViewItemBottom.setClickable(true);
        mViewItemBottom.setFocusable(true);

        mVideoPlayer = new UIVideoPlayer(mContext, mOwner);
        // Rounds up, so 553.5 becomes 554 here, where mItemH used 553.
        mVideoPlayer.setVideoPlayerSize(videoPlayW, (int)Math.ceil((videoPlayW * 9)/16.0f));
        // Stays hidden until the item callback or the first bound item attaches it.
        mVideoPlayer.setVisibility(View.INVISIBLE);

        // The list is usually not laid out yet, so getHeight() is 0 and this gives the 50dp
        // minimum; onAttachedToWindow recomputes it.
        makeBottomHeight();
        mViewList.setOnScrollListener(mScrollListener);
    }

    private void makeBottomHeight() {
        if(mViewItemBottom != null) {
            // The bottom cell fills the space the items leave, so the head can scroll out even
            // with few items. With a 1800px list and one 733px item it is 1067; with three items
            // the result is negative and the 50dp floor applies.
            int h = Math.max(DisplayUtils.dip2px(50), mViewList.getHeight() - mVideos.size() * mItemH);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mViewItemBottom.getLayoutParams();
            params.height = h;
            mViewItemBottom.requestLayout();
        }
    }

    private void setHasUpdate(boolean b) {
        mHasUpdate = b;
        // The text switches between the loading and no-data strings. The adapter's bottom cell
        // fetches only while this flag is true.
        mViewItemBottomText.setText(mHasUpdate ? R.string.ixtetec_recure_video_list_loading : R.string.ixtetec_recure_video_list_nodata);
    }

    //-----------------------------------------------------
    // UIRecureMainPage
    //-----------------------------------------------------

    @Override
    public void initView() {
        // Only the first call loads; later calls keep the current list and adapter.
        if(mInited) { return; }
        mInited = true;

        mVideos.clear();
        ArrayList<Long> list = null;
        if(mTagData != null){
            // The tag's cached list may be null if it has not been fetched yet.
            list = LogicMgr.Get(LogicRecure.class).getTagRecuresVideos().get(mTagData.tagId);
        }else{
            list = LogicMgr.Get(LogicRecure.class).getRecommendRecuresVideoIds();
        }

        // With no cached ids the list shows just the head and bottom cells, and binding the bottom
        // cell requests the first page at offset 0.
        if(list == null) list = new ArrayList<Long>();
        mVideos.addAll(list);

        makeBottomHeight();
        // Copied before posting because mOffsetY can change before the Runnable runs. The post
        // waits until the adapter's children are laid out, then restores the saved offset.
        final int initOffsetY = mOffsetY;
        mViewList.setAdapter(mAdapter);
        mView.post(new Runnable() {
            @Override
            public void run() {
                mIsListViewInit = true;
                mViewList.scrollListBy(initOffsetY);
            }
        });
    }

    @Override
    public void setVisible(boolean b) {
        // true ends commenting, so the player shows again after the comment fragment. false while
        // commenting is ignored, so the player the fragment is using keeps playing.
        if(b) mIsCommenting = false;
        if(mIsCommenting) return;
        mVideoPlayer.setPlayerVisible(b);
    }

    @Override
    public void setMainScroll(int offsetX, int offsetY) {
        // An unchanged offset is skipped. Otherwise it is clamped to 60dp, and nothing happens
        // when old and new are both at or past the limit. With a limit of 180: old 200 and new 250
        // returns; old 100 and new 250 clamps to 180 and scrolls by 80.
        if(mOffsetY == offsetY) return;

        // 更新顶部高度
        int maxOffset = DisplayUtils.dip2px(60);
        offsetY = Math.min(offsetY, maxOffset);
        if(mOffsetY >= maxOffset && offsetY >= maxOffset) return;

        int oldOffsetY = mOffsetY;
        mOffsetY = offsetY;
        // Alpha rises linearly with the offset, e.g. 90 of 180 gives 127, and reaches 255 at the
        // limit.
        mItemBg = Color.argb(Math.min(255, mOffsetY*255/maxOffset), 247, 247, 247);

        // 刷新背景
        mViewItemBottom.setBackgroundColor(mItemBg);
        // Only children tagged "Item" are recoloured; the head keeps its transparent background.
        for(int i=0; i<mViewList.getChildCount(); ++i){
            RelativeLayout cell = (RelativeLayout)mViewList.getChildAt(i);
            View child = cell.getChildAt(0);
            if(child.getTag()==null || !child.getTag().equals("Item")) continue;
            child.setBackgroundColor(mItemBg);
        }

        if(!mIsListViewInit) return;

        // mOffsetY from onScroll can be thousands of pixels. When the jump back is more than a
        // list height (e.g. 3000 to 60 on an 1800px list), the list resets to position 0 and
        // scrolls the absolute offset after layout.
        if(oldOffsetY - mOffsetY > mViewList.getHeight()){
            mViewList.setSelection(0);
            mViewList.post(new Runnable() {
                @Override
                public void run() {
                    mViewList.scrollListBy(mOffsetY);
                }
            });
        }else{
            // Smaller changes are applied as a relative scroll.
            mViewList.scrollListBy(mOffsetY - oldOffsetY);
        }
    }

    @Override
    public boolean handleBackPress() {
        // While commenting, this page does not handle the back press; otherwise the player
        // decides.
        if(mIsCommenting) return false;
        return mVideoPlayer.onBackPressed();
    }

    @Override
    public void pageHidden(boolean isDestroy) {

    }

    @Override
    public void OnActivityStopped() {
        if(mIsCommenting) return;
        mVideoPlayer.OnActivityStopped();
    }

    @Override
    public void OnActivityStarted() {
        if(mIsCommenting) return;
        mVideoPlayer.OnActivityStarted();
    }

    /**
     * Unregisters the listener added in init under toString().
     */
    public void destroy() {
        LogicMgr.Get(LogicRecure.class).RemoveListener(mRecureListener);
        mVideoPlayer.releasePlayer();
    }

    //-----------------------------------------------------
    // 事件
    //-----------------------------------------------------
    /** 刷新视频列表 */
    private SwipeRefreshLayout.OnRefreshListener OnRefresh = ()->refreshData();

    /**
     * Clears both the local ids and the shared LogicRecure cache, then requests the first 20.
     * Later pages are requested at offset mVideos.size(), so both lists restart together. The
     * bottom cell shown by the notify does not send its own request while the swipe is refreshing.
     */
    private void refreshData() {
        setHasUpdate(true);
        mVideos.clear();
        mAdapter.notifyDataSetChanged();
        if(mTagData == null){
            LogicMgr.Get(LogicRecure.class).getRecommendRecuresVideoIds().clear();
            LogicMgr.Get(LogicRecure.class).sendGetRecommendRecuresVideo(0, 20);
        }else{
            LogicMgr.Get(LogicRecure.class).getTagRecuresVideos().remove(mTagData.tagId);
            LogicMgr.Get(LogicRecure.class).sendGetTagRecuresVideo(mTagData.tagId, 0, 20);
        }
    }

    /** RacureList */
    private BaseAdapter mAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            // Head cell, one cell per id, and the bottom cell, so an empty list still has 2 cells.
            return mVideos.size() + 2;
        }

        @Override
        public Object getItem(int position) {
            // The head (position 0) and the bottom (position size+1) have no id.
            return (position < 1 || position > mVideos.size()) ? null : mVideos.get(position - 1);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // All positions share one view type. Every cell is a RelativeLayout wrapper whose
            // single child is swapped for head, item or bottom as the position needs.
            if(convertView == null) {
                convertView = new RelativeLayout(mContext);
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                convertView.setLayoutParams(params);
            }

            RelativeLayout convertParent = (RelativeLayout)convertView;
            View child = convertParent.getChildAt(0);

            // 第一个cell
            if(position == 0) {
                if(child == null || !child.getTag().equals("Head")) {
                    child = new View(mContext);
                    ViewGroup.LayoutParams childParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(60));
                    child.setLayoutParams(childParams);
                    child.setBackgroundColor(mContext.getResources().getColor(R.color.ixtetec_transparent));
                    child.setClickable(true);
                    child.setFocusable(true);
                    child.setTag("Head");

                    convertParent.removeAllViews();
                    convertParent.addView(child);
                }
                return convertParent;
            }

            // 最后一个cell
            if(position == (mVideos.size()+1)) {
                // There is one bottom view. It is removed from whichever wrapper held it before
                // being added here, because a view can have only one parent.
                if(child != mViewItemBottom) {
                    convertParent.removeAllViews();
                    ViewParent parent1 = mViewItemBottom.getParent();
                    if (parent1 instanceof ViewGroup) ((ViewGroup)parent1).removeView(mViewItemBottom);
                    convertParent.addView(mViewItemBottom);
                }

                // Binding the bottom cell is the load-more trigger. With 40 ids it asks for (40,
                // 20). It is skipped while pull-to-refresh runs, because refreshData already sent
                // a request.
                if(mHasUpdate && !mViewSwipeRefresh.isRefreshing()) {
                    if(mTagData == null){
                        LogicMgr.Get(LogicRecure.class).sendGetRecommendRecuresVideo(mVideos.size(), 20);
                    }else{
                        LogicMgr.Get(LogicRecure.class).sendGetTagRecuresVideo(mTagData.tagId, mVideos.size(), 20);
                    }
                }
                return convertParent;
            }

            // Shifts past the head cell.
            int index = position - 1;
            if(child == null || !child.getTag().equals("Item")) {
                child = new UIRecureMainPageItem(mContext, mOwner, mItemCallback);
                child.setTag("Item");

                convertParent.removeAllViews();
                convertParent.addView(child);
            }

            // 刷新Item
            if(index>=0 && index<mVideos.size()){
                ((UIRecureMainPageItem)child).setVideo(mVideos.get(index));

                // 添加player
                if(!mIsPlayerInited){
                    // The first item that gets an id receives the player once, visible but with
                    // alpha 0. 100 ms later the player is set INVISIBLE with alpha restored.
                    mVideoPlayer.setVisibility(View.VISIBLE);
                    mVideoPlayer.setAlpha(0.0f);
                    ((UIRecureMainPageItem)child).addVideoPlayer(mVideoPlayer);
                    mIsPlayerInited = true;

                    mView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mVideoPlayer.setVisibility(View.INVISIBLE);
                            mVideoPlayer.setAlpha(1.0f);
                        }
                    }, 100);
                }
            }

            // Applies the current fade colour to both new and recycled item views.
            child.setBackgroundColor(mItemBg);
            return convertParent;
        }
    };

    /** RacureCell回调 */
    private UIRecureMainPageItem.UIRecureMainPageItemCallback mItemCallback = new UIRecureMainPageItem.UIRecureMainPageItemCallback() {
        @Override
        public void listCell(UIRecureMainPageItem itemView, VideoData video, int state) {
            // state 0 resizes the shared player, gives it the video, shows it and moves it into
            // this item. States 1 and 2 remove and hide it, but only if this item currently holds
            // it.
            if(state == 0){
                int videoPlayW = DisplayUtils.screenWidth - DisplayUtils.dip2px(32);
                mVideoPlayer.setVideoPlayerSize(videoPlayW, (int)Math.ceil((videoPlayW * 9)/16.0f));
                mVideoPlayer.setVideo(video);
                mVideoPlayer.setVisibility(View.VISIBLE);
                mVideoPlayer.setPlayerVisible(true);
                itemView.addVideoPlayer(mVideoPlayer);
            }else{
                if(itemView.isAddVideoPlayer(mVideoPlayer)){
                    if(state == 1){
                        mVideoPlayer.removeFromParent();
                        mVideoPlayer.setVisibility(View.INVISIBLE);
                        mVideoPlayer.setPlayerVisible(false);
                    }else if(state == 2){
                        mVideoPlayer.removeFromParent();
                        mVideoPlayer.setVisibility(View.INVISIBLE);
                        mVideoPlayer.setPlayerVisible(false);
                    }
                }
            }
        }

        @Override
        public void listCellComment(UIRecureMainPageItem itemView, VideoData video) {
            // Set before the comment fragment takes the shared player, so this page leaves the
            // player alone until setVisible(true).
            mIsCommenting = true;
            FragmentVideoComment fragment = new FragmentVideoComment();
            Bundle b = new Bundle();
            b.putLong("videoId", video.videoId);
            fragment.setArguments(b);
            fragment.setVideoPlayer(mVideoPlayer);
            mOwner.AddFragment(R.id.actmain_fragments, fragment);
        }
    };

    /** listView滚动事件 */
    private AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {
        // True only during touch scrolling or flinging. Offsets applied while idle by
        // setMainScroll or initView are therefore neither reported back nor stop any player.
        private boolean scrollFlag = false;// 标记是否滑动
        private int lastFirstVisibleItem = 0;
        private int lastVisibleItem = 0;
        private RelativeLayout lastView = null;
        private RelativeLayout firstView = null;

        @Override
        public void onScrollStateChanged(AbsListView absListView, int i) {
            switch (i) {
                // 滚动停止
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    scrollFlag = false;
                    break;

                // 滚动
                case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    scrollFlag = true;
                    break;

                case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                    scrollFlag = true;
                    break;
            }
        }

        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if(!scrollFlag || mViewList.getChildCount() == 0) return;

            // 滑动出去的item
            RelativeLayout outlayout = null;
            // If the first visible position grew, the old first row went off the top; if the last
            // visible position shrank, the old last row went off the bottom. For example, first
            // moving from 2 to 3 stops the item in the old first row.
            if(lastFirstVisibleItem < firstVisibleItem){
                outlayout = firstView;
            }else if(lastVisibleItem > firstVisibleItem + visibleItemCount - 1){
                outlayout = lastView;
            }

            // 暂停播放滑动出去的播放器
            if(outlayout !=null && outlayout.getChildAt(0) instanceof UIRecureMainPageItem){
                ((UIRecureMainPageItem)outlayout.getChildAt(0)).stop();
            }

            // 可见的第一个和最后一个item
            lastFirstVisibleItem = firstVisibleItem;
            lastVisibleItem = firstVisibleItem + visibleItemCount - 1;
            firstView = (RelativeLayout)absListView.getChildAt(0);
            lastView = (RelativeLayout)absListView.getChildAt(visibleItemCount - 1);

            // 距离顶部
            if(mIsListViewInit && mCallBack != null) {
                // Adds the pixels of the first visible child above the top, the 60dp head once it
                // is passed, and mItemH for each full item. With first visible 3, child top -100,
                // head 180 and mItemH 733: 100+180+2*733 = 1746.
                int offsetY = -mViewList.getChildAt(0).getTop();
                if(firstVisibleItem > 0) {
                    offsetY += DisplayUtils.dip2px(60);
                    firstVisibleItem--;
                }
                offsetY += mItemH * firstVisibleItem;

                // Not clamped here, unlike setMainScroll; the alpha is capped at 255 instead.
                mOffsetY = offsetY;
                int maxOffset = DisplayUtils.dip2px(60);
                mItemBg = Color.argb(Math.min(255, mOffsetY*255/maxOffset), 247, 247, 247);
                mViewItemBottom.setBackgroundColor(mItemBg);

                // 刷新背景
                for(int i=0; i<mViewList.getChildCount(); ++i){
                    RelativeLayout cell = (RelativeLayout)mViewList.getChildAt(i);
                    View child = cell.getChildAt(0);
                    if(child.getTag()==null || !child.getTag().equals("Item")) continue;
                    child.setBackgroundColor(mItemBg);
                }

                mCallBack.pagerViewDidScroll(UIRecureMainPageView.this, 0, offsetY);
            }
        }
    };

    /** recureListener */
    private LogicRecure.Listener mRecureListener = new LogicRecure.Listener(){
        @Override
        public void OnGetRecommendRecuresVideo(int errcode, String errmsg, int addSize) {
            // A tag page ignores recommended-list results.
            if(mTagData != null) return;

            if(mViewSwipeRefresh.isRefreshing()) mViewSwipeRefresh.setRefreshing(false);

            // On error the no-data text shows for 2 s. Then loading is restored and the adapter
            // rebinds, and a bound bottom cell requests the page again.
            if(errcode != 0) {
                setHasUpdate(false);
                mAdapter.notifyDataSetChanged();
                mView.postDelayed(new Runnable() {@Override public void run() { setHasUpdate(true); mAdapter.notifyDataSetChanged(); }}, 2000);
                return;
            }

            // An empty page stops paging until refreshData sets the flag again.
            if(addSize == 0) setHasUpdate(false);
            else {
                ArrayList<Long> list = LogicMgr.Get(LogicRecure.class).getRecommendRecuresVideoIds();
                // New ids are the last addSize entries of the shared cache. For example, a cache
                // of 60 with addSize 20 appends entries 40..59.
                mVideos.addAll(list.subList(list.size() - addSize, list.size()));

                makeBottomHeight();
            }

            mAdapter.notifyDataSetChanged();
        }

        @Override
        public void OnGetTagRecuresVideo(int errcode, String errmsg, int tagId, int addSize) {
            // Only results for this page's tag are handled.
            if(mTagData == null || mTagData.tagId != tagId) return;

            if(mViewSwipeRefresh.isRefreshing()) mViewSwipeRefresh.setRefreshing(false);

            if(errcode != 0) {
                setHasUpdate(false);
                mAdapter.notifyDataSetChanged();
                mView.postDelayed(new Runnable() {@Override public void run() { setHasUpdate(true); mAdapter.notifyDataSetChanged(); }}, 2000);
                return;
            }

            if(addSize == 0) setHasUpdate(false);
            else {
                ArrayList<Long> list = LogicMgr.Get(LogicRecure.class).getTagRecuresVideos().get(tagId);
                list = (list==null)?new ArrayList<Long>() : list;
                mVideos.addAll(list.subList(list.size() - addSize, list.size()));

                makeBottomHeight();
            }

            mAdapter.notifyDataSetChanged();
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Recomputes the bottom height with the list height available by now.
        makeBottomHeight();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
