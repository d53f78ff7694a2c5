/*
 * Lists the courses the user has joined, rebuilt from the ids cached in LogicSport each time a
 * join-course reply arrives. A pull on the swipe layout or a tap on the network refresh button
 * sends a new join-course request. The reply reaches OnChangeJoinCourse, which stops the spinner
 * and calls initData. initData switches between the list, an empty panel and a no-network panel.
 * The listener is added on view creation and removed in onDestroyView.
 */
package com.ixtetec.ixtetec.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicSport;
import com.ixtetec.ixtetec.logic.data.CourseData;
import com.ixtetec.ixtetec.utils.Loading;
import com.ixtetec.ixtetec.utils.Network;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class FragmentMineCourseJoins extends IxtetecFragment {
    private UIHead mViewHead;
    private ListView mViewListView;
    private TextView mViewNetWorkRefresh;
    private View mViewNotDataTips;
    private View mViewNotWork;
    private SwipeRefreshLayout mViewRefresh;

    /**
     * Filled in the order of the joined-course ids and cleared at the start of each rebuild.
     */
    private ArrayList<CourseData> mListData = new ArrayList<CourseData>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A kept view is detached and reused; only the listener removed in onDestroyView is
        // registered again, and the list is not rebuilt until the next reply.
        if (mView != null) {
            ViewGroup parent = (ViewGroup) mView.getParent();
            if (parent != null) {
                parent.removeView(mView);
            }
            LogicMgr.Get(LogicSport.class).AddListener(mSportListener, this.getClass().getName());
            return mView;
        }

        mContext = getActivity();

        mView = inflater
                .inflate(R.layout.ixtetec_fragment_mine_course_joins, null);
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
        mViewRefresh = (SwipeRefreshLayout) mView.findViewById(R.id.view_swipeRefresh);
    }

    private void init() {
        mViewHead.setOnClickButtonListener(OnHead);
        mViewNetWorkRefresh.setOnClickListener(OnReNet);
        mViewRefresh.setOnRefreshListener(OnRefresh);
        mViewHead.setTitle(mContext.getResources().getString(R.string.ixtetec_mine_course));

        mViewListView.setAdapter(mAdapter);

        // The list is first built from whatever is cached now, before any reply arrives.
        initData();
        LogicMgr.Get(LogicSport.class).AddListener(mSportListener, this.getClass().getName());
    }

    private LogicSport.Listener mSportListener = new LogicSport.Listener() {
        @Override
        public void OnChangeJoinCourse(int code, String message, Map<Integer, Boolean> courses) {
            // The refresh spinner is cleared on every reply, whatever the code. The list is
            // rebuilt here on every reply.
            mViewRefresh.setRefreshing(false);
            if (code != 0) {
                initData();
                return;
            }
            initData();
        }
    };

    /**
     * Ids with no cached course are skipped, so the list can be shorter than the id list.
     */
    private void initData() {
        mListData.clear();

        ArrayList<Integer> info = LogicMgr.Get(LogicSport.class).GetUserJoinCourse();

        Iterator<Integer> it = info.iterator();
        while(it.hasNext()) {
            CourseData data = LogicMgr.Get(LogicSport.class).GetCourse(it.next());
            if (data == null) {
                continue;
            }

            mListData.add(data);
        }

        // On an empty list the swipe layout is hidden and the adapter is not notified; the
        // no-network panel replaces the empty panel only when there is no connection.
        if (mListData.size() == 0) {
            mViewNotWork.setVisibility(View.GONE);
            mViewRefresh.setVisibility(View.GONE);
            mViewNotDataTips.setVisibility(View.VISIBLE);


            if (Network.checkNetWorkType(mContext) == Network.NETWORK_NONE) {
                mViewNotDataTips.setVisibility(View.GONE);
                mViewRefresh.setVisibility(View.GONE);
                mViewNotWork.setVisibility(View.VISIBLE);
                return;
            }

            return;
        }
        mViewNotWork.setVisibility(View.GONE);
        mViewNotDataTips.setVisibility(View.GONE);
        mViewRefresh.setVisibility(View.VISIBLE);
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
            // With no connection the tap does nothing; otherwise a loading overlay is shown and
            // the request is sent.
            if (Network.checkNetWorkType(mContext) == Network.NETWORK_NONE) {
                return;
            }
            Loading.Show(mContext);
            LogicMgr.Get(LogicSport.class).SendGetUserJoinCourse();
        }
    };

    private BaseAdapter mAdapter = new BaseAdapter() {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final CourseData tmpData = mListData.get(position);

            // A recycled row is replaced when its tag is not this row type.
            if (convertView == null
                    || !convertView.getTag().equals("UICourseJosinItem")) {
                convertView = new UIMineUserJoinCourseItem(mContext, FragmentMineCourseJoins.this);
                convertView.setTag("UICourseJosinItem");
            }

            UIMineUserJoinCourseItem item = (UIMineUserJoinCourseItem) convertView;
            item.Reload(tmpData);

            // Flags the final row.
            item.setLastItem(position == getCount() - 1 ? true :false);

            return item;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            // Out-of-range positions give null.
            if (position >= 0 && position < mListData.size()) {
                return mListData.get(position);
            }

            return null;
        }

        @Override
        public int getCount() {
            return mListData.size();
        }
    };

    /**
     * The swipe hands off to a background thread that only sends message 1, so the request itself
     * is sent from mHandler.
     */
    SwipeRefreshLayout.OnRefreshListener OnRefresh = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            new Thread(new Runnable(){
                @Override
                public void run() {
                    mHandler.sendEmptyMessage(1);
                }
            }).start();
        }
    };
    /**
     * Bound to the looper of the thread that constructs the fragment; message 1 sends the
     * join-course request and any other message is ignored.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    LogicMgr.Get(LogicSport.class).SendGetUserJoinCourse();
                    break;
                default:
                    break;
            }
        }

    };

    @Override
    public void onDestroyView() {
        // After this, later replies no longer reach this fragment.
        LogicMgr.Get(LogicSport.class).RemoveListener(mSportListener);

        super.onDestroyView();
    }
}
