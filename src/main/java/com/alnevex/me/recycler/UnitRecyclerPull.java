/*
 * Adds pull-to-refresh and pull-up paging to a RecyclerView that uses a LinearLayoutManager. A
 * Builder registers one scroll listener and one touch listener on the RecyclerView and passes each
 * event to every UnitRecyclerPull it has built. Each instance caches the first and last visible
 * positions, works out whether the head or foot pull view is in sight, and forwards drag
 * distances, releases and fling stops to that IPullView. Callers start loads from the pull
 * listeners and report results through refreshComplete or loadMoreComplete, which update the list
 * via RecyclerHeadFootI, the page counter and the foot's no-more state. Failures reported through
 * OnResponseI end the loading state of both views on the UI thread.
 */
package com.alnevex.me.recycler;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alnevex.me.okhttp.OnResponseI;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;

public class UnitRecyclerPull implements OnResponseI {
    public static final int pageSizeStatic = 10;
    /**
     * Shared by all instances, and overwritten by every five-argument build, so the overloads that
     * pass no page index start from the page given to the most recent build.
     */
    public static int startIndex = 1;
    /**
     * Both positions are refreshed only in onScrolled, so the head and foot position helpers read
     * the layout as of the last scroll event.
     */
    int firstVisibleItemPosition;
    int lastVisibleItemPosition;
    private RecyclerView mRecyclerView;
    private Context context;
    private LinearLayoutManager mLayoutManager;
    private RecyclerHeadFootI headFootI;
    /**
     * -1 means there is no previous touch point, and ACTION_MOVE sends a delta only when the
     * stored Y is above 0.
     */
    private float touchY = -1;
    /**
     * Number of the last page loaded; the foot reports pageIndex + 1 as the next page to request.
     */
    private int pageIndex = startIndex;
    private int startPageIndex = startIndex;
    /**
     * 0 means the total is unknown, and then only the page-size test decides whether more pages
     * exist.
     */
    private int pageTotal = 0;

    private OnPullDownListener onPullDownListener;//顶部刷新监听
    private OnPullUpListener onPullUpListener;//底部刷新监听

    private int state;//上一次的滚动状态

    private IPullView mPullHeadView;//下拉刷新View
    private IPullView mPullFootView;//上拉加载View

    private boolean isPressed;//触摸状态
    /**
     * Mirrors whether the foot view is currently added, so addFoot ignores repeated requests for
     * the same state.
     */
    private boolean isAddFoot;
    private boolean isHeadZero;//头部默认高度是否为0
    private int pageSize;

    @SuppressLint("ClickableViewAccessibility")
    private UnitRecyclerPull(RecyclerView recyclerView, RecyclerHeadFootI headFootI) {
        mRecyclerView = recyclerView;
        this.headFootI = headFootI;
        context = recyclerView.getContext();
        mLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        //禁用越界滚动效果
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    public void addHeadPullView(IPullView pullView) {
        mPullHeadView = pullView;
        // The head view goes through headFootI, and checkHead then starts it collapsed at zero
        // default height.
        headFootI.addHeadViewI(pullView.getView(mRecyclerView));
        checkHead(true);
    }


    public void addFootPullView(IPullView pullView) {
        mPullFootView = pullView;
    }

    public void addFootPullView() {
        addFootPullView(new RecyclerPullFootView());
    }

    /**
     * Adds or removes the foot view only when the requested state differs from the current one. On
     * adding, it decides whether the last page was reached: with pageSize 10, a count of 25 gives
     * 25 % 10 = 5, so no more; a count of 30 with pageTotal 3 and pageIndex 3 also gives no more;
     * a count of 30 with pageTotal 0 allows more. pageSize is a divisor here, so it must be
     * non-zero.
     */
    private void addFoot(boolean isAddFoot) {
        if (isAddFoot == this.isAddFoot) return;
        if (headFootI == null) return;
        if (mPullFootView == null) return;
        if (isAddFoot) {
            headFootI.addFootViewI(mPullFootView.getView(mRecyclerView));
            boolean isNoMore = (headFootI.getCountI() == 0) || (headFootI.getCountI() % pageSize != 0);//是否最后一页
            isNoMore = isNoMore || (pageTotal != 0 && pageIndex == pageTotal);
            mPullFootView.onNoMore(isNoMore);
        } else {
            headFootI.removeFootViewI(mPullFootView.getView(mRecyclerView));
        }
        this.isAddFoot = isAddFoot;
    }


    private void checkHead(boolean isHeadZero) {
        // Skipping layout changes while the finger is down stops the head snapping back to its
        // default height in the middle of a drag.
        if (isPressed) return;//触摸时锁定布局
        if (mPullHeadView == null) return;
        mPullHeadView.setDefaultHeightZero(isHeadZero);
        mPullHeadView.defaultView();
        this.isHeadZero = isHeadZero;
    }

    /**
     * 设置页面大小,用于分页加载
     *
     * @param pageSize 页面大小
     */
    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getPageSize() {
        return pageSize;
    }

    public static int getPageSizeStatic() {
        return pageSizeStatic;
    }

    private void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // Reacts only to the change from settling to idle, which is the end of a fling; a drag
        // released by the finger is handled in onTouch ACTION_UP instead. The head is checked
        // first, so it wins when both could apply.
        if (newState == RecyclerView.SCROLL_STATE_IDLE && state == RecyclerView.SCROLL_STATE_SETTLING) {
            if (getHeadPosition() >= 0) {
                if (mPullHeadView != null)
                    mPullHeadView.onStop(mRecyclerView, getHeadShowHeight());
            } else if (getFootPosition() > 0) {
                if (mPullFootView != null)
                    mPullFootView.onStop(mRecyclerView, getFootShowHeight());
            }
        }
        state = newState;
    }

    private void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        firstVisibleItemPosition = mLayoutManager.findFirstVisibleItemPosition();
        lastVisibleItemPosition = mLayoutManager.findLastVisibleItemPosition();
        // Any vertical scroll with item 0 or 1 at the top gives the head a non-zero default
        // height.
        if (getHeadPosition() >= 0 && dy != 0) {
            checkHead(false);
        }
        // Fires when scrolling toward the end (dy > 0) and the last visible position is at most
        // two short of the foot slot. The foot is added first if needed, then told the visible
        // foot height, item count, next page and page size so it can decide whether to call
        // onLoadMore.
        if (getFootPosition() > -3 && headFootI.getCountI() > 0 && mPullFootView != null && dy > 0) {
            if (pageIndex >= startPageIndex) {
                addFoot(true);
            }
            mPullFootView.onSettling(recyclerView, getFootShowHeight(), headFootI.getCountI(), pageIndex + 1, pageSize, onPullUpListener);
        }
    }

    private void onTouch(RecyclerView recyclerView, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                isPressed = false;
                if (getHeadPosition() > 0) {
                    if (mPullHeadView != null)
                        mPullHeadView.onActionUp(mRecyclerView, getHeadShowHeight(), onPullDownListener);
                } else if (getFootPosition() > 0) {
                    if (mPullFootView != null)
                        mPullFootView.onActionUp(mRecyclerView, getFootShowHeight(), onPullDownListener);
                }
                touchY = -1;
                break;
            case MotionEvent.ACTION_MOVE:
                isPressed = true;
                // The touchY != -1 checks below always pass inside this branch, because touchY > 0
                // already holds here.
                if (touchY > 0) {
                    if (getHeadPosition() >= 0) {
                        if (mPullHeadView != null && touchY != -1)
                            mPullHeadView.onTouch(getHeadShowHeight(), event.getY() - touchY);//向上移动距离为负
                    } else if (getFootPosition() > -1) {
                        if (mPullFootView != null && touchY != -1)
                            mPullFootView.onTouch(getFootShowHeight(), event.getY() - touchY);//向上移动距离为负
                    }
                }
                // Storing the Y of every move makes each delta relative to the previous event, not
                // to the press point.
                touchY = event.getY();
                break;
            case MotionEvent.ACTION_DOWN:
                isPressed = true;
                touchY = event.getY();
                break;
        }
    }

    private int getHeadShowHeight() {
        // A negative top means the head is partly scrolled off; for example, a height of 150 with
        // a top of -100 leaves 50 pixels showing.
        return mPullHeadView.getHeadHeight() + mPullHeadView.getView(mRecyclerView).getTop();
    }

    private int getFootShowHeight() {
        // Distance from the foot's top edge to the bottom of the list; for example, a list height
        // of 1000 with a foot top of 940 gives 60.
        return mRecyclerView.getHeight() - mPullFootView.getView(mRecyclerView).getTop();
    }

    private int getHeadPosition() {
        // Gives 1 when position 0 is first visible, 0 when position 1 is, and negative after that;
        // >= 0 tests "near the top" and > 0 tests "head itself at the top".
        return 1 - firstVisibleItemPosition;
    }

    private int getFootPosition() {
        // Last visible position minus data count plus head count; for example, 20 items and 1 head
        // with position 21 last visible gives 0, and with position 19 last gives -2.
        return lastVisibleItemPosition - (headFootI.getCountI() + headFootI.getHeadCountI());
    }

    //向上滚动时先根据第一项的顶部位置判断
    private boolean canScrollVertically(RecyclerView recyclerView, int direction) {
        // For upward checks, this looks at the first child. If it is adapter item 0, its top is
        // measured after removing decoration and top margin, and a negative result means part of
        // it is still above the edge. All other cases fall back to
        // RecyclerView.canScrollVertically.
        if (direction < 1) {
            int offset;
            Rect mTempRect = new Rect();
            if (recyclerView.getChildCount() > 0) {
                View view = recyclerView.getChildAt(0);//0是子View的下标,而不是列表数据的下标
                if (view != null) {
                    int adapterItemPosition = recyclerView.getChildAdapterPosition(view);//实际显示的对应列表
                    boolean isTop = adapterItemPosition == 0;
                    if (isTop) {
                        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();//itemView的params
                        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                        if (layoutManager != null && lp != null) {
                            layoutManager.calculateItemDecorationsForChild(view, mTempRect);
                            offset = view.getTop() - mTempRect.top - lp.topMargin;
                            return offset < 0;
                        }
                    }
                }
            }
        }
        return recyclerView.canScrollVertically(direction);
    }


    public void setOnPullDownListener(OnPullDownListener onPullDownListener) {
        this.onPullDownListener = onPullDownListener;
    }

    public void setOnPullUpListener(OnPullUpListener onPullUpListener) {
        this.onPullUpListener = onPullUpListener;
    }

    public void refreshComplete(boolean success, int pageTotal) {
        refreshComplete(success, null, pageTotal);
    }

    public <T> void refreshComplete(boolean success, List<T> list) {//用于初始加载
        refreshComplete(success, list, 0);
    }

    public <T> void refreshComplete(boolean success, List<T> list, int pageTotal) {//用于初始加载
        // pageTotal is stored even when the refresh failed.
        this.pageTotal = pageTotal;
        if (success) {
            if (list != null) {
                headFootI.setList(list);
            }
            // A successful refresh restarts paging at this list's start page and collapses the head
            // to its default height.
            pageIndex = startPageIndex;
            checkHead(true);
        }
        if (getHeadPosition() >= 0) {
            if (mPullHeadView != null)
                mPullHeadView.loadComplete(success);
        }
        // The foot is removed after every refresh, whether or not it succeeded.
        addFoot(false);
    }

    /*
     * 仅结束下拉刷新状态,不修改列表数据
     * @param success
     * @param <T>
     */
    public <T> void refreshComplete(boolean success) {
        // Leaves the list, pageIndex and pageTotal unchanged.
        if (getHeadPosition() >= 0) {
            if (mPullHeadView != null)
                mPullHeadView.loadComplete(success);
        }
        addFoot(false);
    }

    public <T> void loadMoreComplete(boolean success, List<T> list) {//上拉加载
        loadMoreComplete(success, list, 0);
    }

    public <T> void loadMoreComplete(boolean success, List<T> list, int pageTotal) {//上拉加载
        // For example, with pageSize 10, a list of 7 items means no more pages; a list of 10 with
        // pageIndex 2 and pageTotal 3 also means no more, because 2 + 1 equals 3. pageTotal is
        // used only for this check and is not stored.
        boolean isNoMore = (list == null) || (list.size() == 0) || (list.size() % pageSize != 0);//是否最后一页
        isNoMore = isNoMore || (pageTotal != 0 && pageIndex + 1 == pageTotal);
        loadMoreComplete(success, list, isNoMore);
    }

    //关键处理滑动刷新
    public <T> void loadMoreComplete(boolean success, List<T> list, boolean isNoMore) {//上拉加载
        // A null list returns before the foot's loading state is ended.
        if (list == null) return;
        // Items are appended even when success is false, but pageIndex advances only on success.
        headFootI.addList(list);
        if (success) {
            pageIndex++;
            // Requires a foot view from addFootPullView; the build overloads with fewer than five
            // arguments add none.
            mPullFootView.onNoMore(isNoMore);
            // The foot is removed only when more pages exist, so a no-more foot stays on screen.
            if (!isNoMore) addFoot(false);
        }
        mPullFootView.loadComplete(success);
    }

    /**
     * 获取第一行显示位置
     * 用于布局重置
     */
    public static ScrollPosition getScrollPosition(RecyclerView recyclerView) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // This is the first attached child, so the saved position is the first row actually laid
        // out; the method returns null when the list has no children.
        View topView = layoutManager.getChildAt(0);//获取可视的第一个view
        if (topView != null) {
            int lastPosition = layoutManager.getPosition(topView);//得到该View的数组位置
            int lastOffset = topView.getTop();//获取该view顶部的偏移量
            return new ScrollPosition(lastPosition, lastOffset);
        }
        return null;
    }

    /**
     * 定位到指定位置
     */
    public static void scrollToPosition(RecyclerView recyclerView, ScrollPosition position) {
        if (position == null || recyclerView == null) return;
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager != null) {
            // Restores a position from getScrollPosition, putting that row's top at the saved
            // offset.
            layoutManager.scrollToPositionWithOffset(position.position, position.offset);
        }
    }


    @Override
    public void onPre(Call call) {

    }

    @Override
    public void onSuccess(String result, String message, Call call) {

    }

    @Override
    public void onFail(String errMessage, int status, String statusCode) {
        // Posting to the RecyclerView runs the view updates on its UI thread, whatever thread this
        // callback comes from.
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                if (mPullHeadView != null) mPullHeadView.loadComplete(false);
                if (mPullFootView != null) mPullFootView.loadComplete(false);
            }
        });
    }

    @Override
    public void onNetError(Call call, String errMessage, Callback callback) {
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                if (mPullHeadView != null) mPullHeadView.loadComplete(false);
                if (mPullFootView != null) mPullFootView.loadComplete(false);
            }
        });
    }

    public interface OnPullDownListener {//顶部刷新监听
        void onRefresh();
    }

    public interface OnPullUpListener {//底部刷新监听
        void onLoadMore(int nextPageIndex);//跳转指定页
    }

    /**
     * One interface serves both head and foot; getHeadHeight is read only for the head view.
     */
    public interface IPullView {
        int getHeadHeight();

        View getView(RecyclerView recyclerView);

        void defaultView();

        void setDefaultHeightZero(boolean isDefault);

        void onTouch(int showHeight, float deltaY);

        void onActionUp(RecyclerView recyclerView, int showHeight, OnPullDownListener listener);

        void onSettling(RecyclerView recyclerView, int showHeight, int currentCount, int nextPageIndex, int pageSize, OnPullUpListener listener);

        void onStop(RecyclerView recyclerView, int showHeight);

        void loadComplete(boolean isSuccess);

        void onNoMore(boolean isNoMore);//最后一页
    }

    public static class ScrollPosition {

        public int position;
        public int offset;

        /**
         * 用于保存列表滚动位置
         *
         * @param position 数据开始显示第一行
         * @param offset   第一行顶部偏移量
         */
        public ScrollPosition(int position, int offset) {
            this.position = position;
            this.offset = offset;
        }
    }

    public static class Builder {
        private RecyclerView recyclerView;
        private List<UnitRecyclerPull> unitRecyclers = new ArrayList<UnitRecyclerPull>();

        private Builder(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        @SuppressLint("ClickableViewAccessibility")
        public static Builder create(RecyclerView recyclerView) {//根据RecyclerView创建
            Builder unitRecycler = new Builder(recyclerView);
            // One listener per RecyclerView passes each event to every instance built from this
            // Builder, in the order they were built.
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {//recyclerView 加监听
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    for (UnitRecyclerPull recycler : unitRecycler.unitRecyclers) {
                        recycler.onScrollStateChanged(recyclerView, newState);
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    for (UnitRecyclerPull recycler : unitRecycler.unitRecyclers) {
                        recycler.onScrolled(recyclerView, dx, dy);
                    }
                }
            });
            // setOnTouchListener replaces any touch listener set earlier on this RecyclerView.
            recyclerView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {//触摸监听
                    for (UnitRecyclerPull recycler : unitRecycler.unitRecyclers) {
                        recycler.onTouch(recyclerView, event);
                    }
                    // Returning false leaves the event to the RecyclerView, so it still scrolls
                    // normally while the pull views track the finger.
                    return false;
                }
            });
            return unitRecycler;
        }

        /**
         * 初始化构造器(默认页面大小20)
         */
        public UnitRecyclerPull build(RecyclerHeadFootI headFootI) {
            // Uses a page size of 20 and the current static startIndex as the first page.
            return build(headFootI, 20);
        }

        /**
         * 初始化构造器(分页)
         */
        public UnitRecyclerPull build(RecyclerHeadFootI headFootI, int pageSize) {
            return build(headFootI, true, false, startIndex, pageSize);
        }

        /**
         * 初始化构造器(分页)
         */
        public UnitRecyclerPull build(RecyclerHeadFootI headFootI, int pageIndex, int pageSize) {
            return build(headFootI, true, false, pageIndex, pageSize);
        }

        /**
         * 初始化构造器
         *
         * @param downPull 是否向下拉
         * @param upPull   是否向上拉
         * @param pageSize 页面大小
         */
        public UnitRecyclerPull build(RecyclerHeadFootI headFootI, boolean downPull, boolean upPull, int pageIndex, int pageSize) {
            UnitRecyclerPull unitRecycler = new UnitRecyclerPull(recyclerView, headFootI);
            unitRecycler.setPageSize(pageSize);
            unitRecycler.pageIndex = pageIndex;
            // The same value becomes the current page and the page that a successful refresh
            // resets to.
            unitRecycler.startPageIndex = pageIndex;
            // startIndex is static, so each build changes the default start page used by later
            // builds.
            UnitRecyclerPull.startIndex = pageIndex;
            if (downPull) {
                unitRecycler.addHeadPullView(new RecyclerPullView());
            }
            if (upPull) {
                unitRecycler.addFootPullView();
            }
            unitRecyclers.add(unitRecycler);
            return unitRecycler;
        }
    }
}
