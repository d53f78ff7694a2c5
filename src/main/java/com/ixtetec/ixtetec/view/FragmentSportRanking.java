/*
 * Paged list of this week's ranking for one sport type, built from LogicSport's cache. refresh()
 * copies the ranking, deduplicated per user, into the adapter. It also records how many raw rows
 * the cache holds and pins the user's own row on top when present. Binding the last row posts
 * loadMore, which asks for the next PAGE rows starting at the raw count. Each
 * OnGetSportRankingWeek reply clears the loading flag and rebuilds the list, and a page shorter
 * than PAGE ends paging. The listener lives from onCreateView to onDestroyView.
 */
package com.ixtetec.ixtetec.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicMine;
import com.ixtetec.ixtetec.logic.LogicSport;
import com.ixtetec.ixtetec.logic.data.SportRankingWeek;
import com.ixtetec.ixtetec.utils.StatusUtils;
import com.ixtetec.ixtetec.utils.Tips;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 周排行全部列表 (UISportWeekRanking 的"更多")：参数 "type" 为运动类型 (0 课程 1 跑步 2 健走 3 骑行 4 瑜伽)。
 * 列表为全部用户的本周排行，滑到底部时按页 (PAGE 条) 继续请求 SendGetSportRankingWeekByType；
 * 自己在榜上时在顶部显示自己的名次。
 */
public class FragmentSportRanking extends IxtetecFragment {
    /**
     * The number of rows requested per page, and also the threshold used to decide that the list
     * is complete.
     */
    private static final int PAGE = 20;

    private UIHead mViewHead;
    private FrameLayout mViewSelfRoot;
    private ListView mViewList;
    private UISportWeekRankingItem mViewSelf;

    /**
     * Defaults to 1 (run) when the arguments carry no "type".
     */
    private int mType = 1;
    /**
     * Set to false for good once a requested page comes back shorter than PAGE.
     */
    private boolean mHasMore = true;
    /**
     * True from a page request until its reply, so repeated binds of the last row send only one
     * request.
     */
    private boolean mIsLoading = false;
    /**
     * The raw cache size before per-user deduplication, used as the next page's offset. For
     * example, 20 raw rows that collapse to 17 shown rows still ask from offset 20.
     */
    private int mRawCount = 0;
    private ArrayList<SportRankingWeek> mRankings = new ArrayList<>();

    private BaseAdapter mAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return mRankings.size();
        }

        @Override
        public Object getItem(int position) {
            return mRankings.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The instanceof test also covers a null convertView.
            if (!(convertView instanceof UISportWeekRankingItem)) {
                convertView = new UISportWeekRankingItem(mContext, FragmentSportRanking.this);
            }
            UISportWeekRankingItem item = (UISportWeekRankingItem) convertView;
            item.Refresh(mRankings.get(position), position + 1);
            item.setLastItem(position == getCount() - 1);
            // 到达底部时请求下一页
            if (position == getCount() - 1) {
                // Posted rather than called directly, so the request is not sent in the middle of
                // the ListView's layout pass. It also fires when the whole list fits on screen.
                mView.post(() -> loadMore());
            }
            return convertView;
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.ixtetec_fragment_sport_ranking, null);
        mContext = getActivity();

        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing "type" keeps the default.
            mType = bundle.getInt("type", mType);
        }

        StatusUtils.setStatusFontColor(getActivity(), true);

        mViewHead = (UIHead) mView.findViewById(R.id.sport_ranking_head);
        mViewSelfRoot = (FrameLayout) mView.findViewById(R.id.sport_ranking_self_root);
        mViewList = (ListView) mView.findViewById(R.id.sport_ranking_list);

        mViewHead.setOnClickButtonListener(OnHead);
        mViewHead.setTitle(String.format(mContext.getResources().getString(R.string.ixtetec_sport_ranking_title),
                mContext.getResources().getString(typeName(mType))));
        mViewSelf = new UISportWeekRankingItem(mContext, this);
        mViewSelf.setLastMainItem(true);
        mViewSelfRoot.addView(mViewSelf);

        mViewList.setAdapter(mAdapter);
        // refresh only reads the cache and sends no request, so the list starts with whatever
        // LogicSport already holds.
        refresh();
        LogicMgr.Get(LogicSport.class).AddListener(mSportListener, getClass().getName());
        return mView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Re-applies dark status text whenever the screen is shown again.
            StatusUtils.setStatusFontColor(getActivity(), true);
        }
    }

    private static int typeName(int type) {
        // Any type other than 0, 2, 3 or 4, including 1, is titled as running.
        switch (type) {
            case 0:
                return R.string.ixtetec_sport_course;
            case 2:
                return R.string.ixtetec_sport_walk;
            case 3:
                return R.string.ixtetec_sport_bike;
            case 4:
                return R.string.ixtetec_sport_yoga;
            default:
                return R.string.ixtetec_sport_run;
        }
    }

    /** 从 LogicSport 的缓存重建列表 (同一用户只保留最好的一条) 和自己的名次 */
    private void refresh() {
        LogicSport logic = LogicMgr.Get(LogicSport.class);
        // The map, keyed by type, holds the raw rows; a type with no entry counts as 0.
        List<SportRankingWeek> raw = logic.GetSportRankingWeek().get(mType);
        mRawCount = raw == null ? 0 : raw.size();
        mRankings.clear();
        ArrayList<SportRankingWeek> rankings = logic.GetSportRankingWeekByType(mType);
        if (rankings != null) {
            mRankings.addAll(rankings);
        }
        mAdapter.notifyDataSetChanged();

        // The rank is the 1-based position of the first row carrying the user's id. A rank of 0
        // means the user is not on the list and hides the pinned row.
        long selfId = LogicMgr.Get(LogicMine.class).GetUserData().userId;
        int rank = 0;
        for (int i = 0; i < mRankings.size(); i++) {
            if (mRankings.get(i).userId == selfId) {
                rank = i + 1;
                mViewSelf.Refresh(mRankings.get(i), rank);
                break;
            }
        }
        mViewSelfRoot.setVisibility(rank > 0 ? View.VISIBLE : View.GONE);
    }

    private void loadMore() {
        // mRawCount 0 means no first page is cached, so loadMore never starts from offset 0.
        if (!mHasMore || mIsLoading || mRawCount == 0) {
            return;
        }
        mIsLoading = true;
        LogicMgr.Get(LogicSport.class).SendGetSportRankingWeekByType(mType, mRawCount, PAGE);
    }

    private LogicSport.Listener mSportListener = new LogicSport.Listener() {
        @Override
        public void OnGetSportRankingWeek(int code, String msg) {
            // The flag is read before it is cleared. A reply this screen did not request therefore
            // refreshes the list without touching mHasMore.
            boolean loading = mIsLoading;
            mIsLoading = false;
            if (code != 0) {
                // On failure mHasMore stays true, so the next bind of the last row requests the
                // same page again.
                Tips.Show(mContext, msg);
                return;
            }
            // Example: 20 raw rows before the request and 32 after it. The growth of 12 is less
            // than 20, so paging stops.
            int before = mRawCount;
            refresh();
            // 本页不足一页时没有更多
            if (loading && mRawCount - before < PAGE) {
                mHasMore = false;
            }
        }
    };

    private UIHead.OnClickButtonListener OnHead = new UIHead.OnClickButtonListener() {
        @Override
        public void onBack() {
            goBack(false);
        }

        @Override
        public void onClickItem(View view) {
        }
    };

    @Override
    public void onDestroyView() {
        LogicMgr.Get(LogicSport.class).RemoveListener(mSportListener);
        super.onDestroyView();
    }
}
