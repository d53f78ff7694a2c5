/*
 * Shows one list that merges system notifications and user messages held by LogicFind, newest key
 * first, with separate views for an empty list and for no network. onCreateView inflates the
 * layout, binds the views and calls init, which builds the list from LogicFind's current data and
 * registers a LogicFind listener. It then sends the requests. Each successful response calls
 * initData again to rebuild mArrDatas and refresh the adapter. The adapter reads the same
 * mArrDatas list and puts each entry in a reused UIMineMessageNotifyItem.
 */
package com.ixtetec.ixtetec.view;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.logic.LogicFind;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicMine;
import com.ixtetec.ixtetec.logic.data.SysNotifyData;
import com.ixtetec.ixtetec.logic.data.UserMessageInfo;
import com.ixtetec.ixtetec.utils.Network;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.TreeMap;

public class FragmentMineMessageNotify extends IxtetecFragment
{
    private SwipeRefreshLayout  mViewSwipeRefresh;
    private ListView            mViewListView;
    private View                mViewNotData;  //无数据
    private View                mViewNotWork;  //无网络
    private TextView            mViewNetWorkRefresh; //无网络刷新
    private TextView            mViewTips;    //无数据

    /**
     * Holds SysNotifyData and UserMessageInfo objects mixed in one list, ordered by descending map
     * key; initData rebuilds it and the adapter reads it.
     */
    private ArrayList<Object>         mArrDatas = new ArrayList<Object>();
    private IxtetecFragment mOwner = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        mView = inflater.inflate(R.layout.ixtetec_fragment_mine_message_dm, null);
        mContext = getActivity();

        findView();

        init();

        mViewSwipeRefresh.measure(0,0);
        // The spinner stays on until the timer set in reFreshData turns it off.
        mViewSwipeRefresh.setRefreshing(true);
        reFreshData();

        return mView;
    }

    private void findView()
    {
        mViewSwipeRefresh = mView.findViewById(R.id.view_swipeRefresh2);
        mViewListView = mView.findViewById(R.id.view_listview);
        mViewNotData = mView.findViewById(R.id.view_not_data);
        mViewNotWork = mView.findViewById(R.id.view_not_network); // 无网络
        mViewNetWorkRefresh = mView.findViewById(R.id.network_refresh_btn); // 无网络
        mViewTips = mView.findViewById(R.id.view_tips);
    }

    private void init()
    {
        mViewNetWorkRefresh.setOnClickListener(OnReNet);

        mViewSwipeRefresh.setOnRefreshListener(OnRefresh);

        mViewTips.setText(getResources().getString(R.string.ixtetec_mine_notify_content));

        initData();

        // Registered under this fragment's toString() key; onDestroyView removes it so callbacks
        // stop once the view is gone.
        LogicMgr.Get(LogicFind.class).AddListener(mFindListener, this.toString());
    }
    public void setOwner(IxtetecFragment owner)
    {
        // Passed to every item view the adapter creates.
        mOwner = owner;
    }

    private void initData()
    {
        TreeMap<String, SysNotifyData> sysNotifys = LogicMgr.Get(LogicFind.class).GetSysNotifyDatas();
        TreeMap<String, UserMessageInfo> userMessages = LogicMgr.Get(LogicFind.class).GetUserMessageInfos();
        // 按键倒序排列
        TreeMap<String, Object> treeMap = new TreeMap<>(new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                return o2.compareTo(o1);
            }
        });
        // Cleared first so repeated callbacks rebuild the list instead of appending duplicates.
        mArrDatas.clear();

        treeMap.putAll(sysNotifys);
        // putAll replaces values on equal keys, so a user message overwrites a system notification
        // stored under the same key.
        treeMap.putAll(userMessages);
        mArrDatas.addAll(treeMap.values());

        // With nothing to show, the no-data view is used, unless the device has no network, in
        // which case the no-network view replaces it.
        if(mArrDatas.size() == 0)
        {
            mViewNotWork.setVisibility(View.GONE);
            mViewSwipeRefresh.setVisibility(View.GONE);
            mViewNotData.setVisibility(View.VISIBLE);

            if(Network.checkNetWorkType(mContext) == Network.NETWORK_NONE)
            {
                //无网络
                mViewNotData.setVisibility(View.GONE);
                mViewSwipeRefresh.setVisibility(View.GONE);
                mViewNotWork.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            mViewNotWork.setVisibility(View.GONE);
            mViewNotData.setVisibility(View.GONE);
            mViewSwipeRefresh.setVisibility(View.VISIBLE);
            // The adapter is attached only once the list has entries, because the list is hidden
            // while empty.
            mViewListView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
        }
    }
    /**
     * Requests notifications, user messages and the user's main info; the first two answers come
     * back through mFindListener.
     */
    private void reFreshData()
    {
        LogicMgr.Get(LogicFind.class).SendGetSysNotify();
        LogicMgr.Get(LogicFind.class).SendGetUserMessageInfo();

        LogicMgr.Get(LogicMine.class).SendGetUserMain();
        Handler handler =  new Handler();
        // Stops the spinner 2000 ms after the requests are sent, whether or not answers have
        // arrived, because the response callbacks do not stop it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(mViewSwipeRefresh.isRefreshing())
                {
                    mViewSwipeRefresh.setRefreshing(false);
                }

            }
        }, 2000);
    }

    @Override
    public void onDestroyView() {
        // Removed before super.onDestroyView so LogicFind no longer calls initData on this
        // fragment.
        LogicMgr.Get(LogicFind.class).RemoveListener(mFindListener);
        super.onDestroyView();
    }

    private LogicFind.Listener mFindListener = new LogicFind.Listener()
    {
        @Override
        public void GetSysNotifyData(int res, String err)
        {
            // Only a zero result rebuilds the list; on failure the current list and views are
            // kept.
            if(res == 0)
            {
                initData();
            }
        }

        @Override
        public void OnGetUserMessageInfos(int res,String err){
            if (res == 0) {
                initData();
            }
        }
    };

    /**
     * 无网络点击
     */
    private IxtetecOnMultiClickListener OnReNet = new IxtetecOnMultiClickListener()
    {
        @Override
        public void onMultiClick(View view) {

            // Returns at once when the device reports no network.
            if(Network.checkNetWorkType(mContext) == Network.NETWORK_NONE)
            {
                //无网络
                return;
            }

        }
    };

    private SwipeRefreshLayout.OnRefreshListener OnRefresh = () -> {
        // Pulling the list down sends the same requests again.
        reFreshData();
    };

    private BaseAdapter mAdapter = new BaseAdapter()
    {

        @Override
        public int getCount()
        {
            return mArrDatas.size();
        }

        @Override
        public Object getItem(int position)
        {
            // Out-of-range positions give null, and getView then leaves the row unfilled.
            if (position >= 0 && position < mArrDatas.size())
            {
                return mArrDatas.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            if (null == convertView)
            {
                // A fresh row is an empty RelativeLayout sized to wrap its content; the item view
                // is added below.
                convertView = new RelativeLayout(mContext);

                AbsListView.LayoutParams viewGroupLP = new AbsListView.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);

                convertView.setLayoutParams(viewGroupLP);
            }

            RelativeLayout relativeLayoutItemView = (RelativeLayout) convertView;
            UIMineMessageNotifyItem itemView = null;
            String viewTag = (String) relativeLayoutItemView.getTag();

            Object dyData = getItem(position);
            if (null != dyData)
            {
                // A row that already carries this tag holds an item view as its first child and is
                // reused, so no new view is inflated.
                if (null != viewTag
                        && viewTag.equals("UIMineMessageNotifyItem"))
                {
                    itemView = (UIMineMessageNotifyItem) relativeLayoutItemView
                            .getChildAt(0);
                }
                else
                {
                    itemView = new UIMineMessageNotifyItem(mContext,mOwner);
                    itemView.setTag("UIMineMessageNotifyItemView");

                    // Any old children are cleared and the container is tagged so that later
                    // recycling takes the reuse branch.
                    relativeLayoutItemView.removeAllViews();
                    relativeLayoutItemView.addView(itemView);

                    relativeLayoutItemView.setTag("UIMineMessageNotifyItem");
                }
                // Chooses by exact runtime class name, so a subclass of either type matches
                // neither branch.
                if(dyData.getClass().getName().equals("com.ixtetec.ixtetec.logic.data.SysNotifyData"))
                {
                    itemView.RefreshView((SysNotifyData)dyData);
                }else if (dyData.getClass().getName().equals("com.ixtetec.ixtetec.logic.data.UserMessageInfo")){
                    itemView.RefreshView((UserMessageInfo)dyData);
                }

                // With three entries, position 0 is marked first and position 2 last; with a
                // single entry, that item is both.
                itemView.setFirstItem(position == 0);
                itemView.setLastItem(position == getCount() - 1);
            }

            return relativeLayoutItemView;
        }


    };
}
