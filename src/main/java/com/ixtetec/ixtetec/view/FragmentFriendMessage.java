/*
 * Lists the friend-request messages cached by LogicMine and lets the user refresh them. initData
 * asks LogicMine to mark messages read and, on the first pass only, to fetch them. It then copies
 * the cached TreeMap into a sorted list that mAdapter renders, or shows the empty-data or
 * no-network view instead. Fetch results come back through mMineListener.OnGetFriendMessage, which
 * sets ISLOAD and re-runs initData, so the second pass only redraws. The listener is registered
 * when the view is created or reused and removed in onDestroyView.
 */
package com.ixtetec.ixtetec.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicMine;
import com.ixtetec.ixtetec.logic.data.FriendData;
import com.ixtetec.ixtetec.logic.data.FriendMessageData;
import com.ixtetec.ixtetec.utils.Loading;
import com.ixtetec.ixtetec.utils.Network;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.TreeMap;

public class FragmentFriendMessage extends IxtetecFragment
{
    private UIHead                           mViewHead;
    private ListView                         mViewListView;
    private View                             mViewNotDataTips;
    private View                             mViewNotWork;
    private TextView                         mViewNetWorkRefresh;
    private SwipeRefreshLayout               mViewRefresh;

    /**
     * Sorted copy of the map values; mAdapter reads only this list, so it must be refilled before
     * notifyDataSetChanged.
     */
    private ArrayList<FriendMessageData>     mListData           = new ArrayList<>();
    private TreeMap<Long, FriendMessageData> mFriendMessageDatas;
    private ArrayList<UIFriendMessageItem>   mFriendMessageItems = new ArrayList<>();

    /**
     * Set true by the first fetch response, whether it succeeded or failed; after that, initData
     * stops issuing fetches of its own.
     */
    private boolean ISLOAD = false;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The inflated view is kept across view destruction. It is detached from its old parent
        // because a view can have only one parent. The listener is re-added because onDestroyView
        // removed it.
        if(mView != null)
        {
            ViewGroup parent = (ViewGroup) mView.getParent();
            if(parent != null)
            {
                parent.removeView(mView);
            }
            LogicMgr.Get(LogicMine.class).AddListener(mMineListener,this.getClass().getName());
            return mView;
        }
        mContext = getActivity();
        mView = inflater.inflate(R.layout.ixtetec_fragment_friend_message, null);

        findView();
        init();
        return mView;
    }

    private void findView()
    {
        mViewHead = mView.findViewById(R.id.view_head);
        mViewListView = mView.findViewById(R.id.view_listview);
        mViewNotDataTips = mView.findViewById(R.id.view_not_data);
        mViewNotWork  = mView.findViewById(R.id.view_not_network);
        mViewNetWorkRefresh = mView.findViewById(R.id.network_refresh_btn);
        mViewRefresh = mView.findViewById(R.id.view_swipeRefresh);
    }

    private void init()
    {
        mViewHead.setOnClickButtonListener(OnHead);
        mViewNetWorkRefresh.setOnClickListener(OnReNet);
        mViewRefresh.setOnRefreshListener(OnRefresh);
        mViewHead.setTitle(mContext.getResources().getString(R.string.ixtetec_msg));

        initData();

        LogicMgr.Get(LogicMine.class).AddListener(mMineListener,this.getClass().getName());
    }

    private void initData()
    {
        // Sent on every pass, including the redraw that follows a fetch response.
        LogicMgr.Get(LogicMine.class).SendReadFriendMessage();

        // Without this guard, the initData call in OnGetFriendMessage would start another fetch
        // and loop on every successful response.
        if(!ISLOAD)
        {
            Loading.Show(mContext);
            LogicMgr.Get(LogicMine.class).GetFriendMessage();
        }

        // Reads whatever is cached now; on the first pass this can be empty while the fetch is
        // still pending.
        mFriendMessageDatas = LogicMgr.Get(LogicMine.class).GetAllFriendMessageDatas();

        // With no data, the no-network view replaces the empty-data hint when the device reports
        // NETWORK_NONE; the list is hidden in both cases.
        if(mFriendMessageDatas.size() == 0)
        {
            mViewNotWork.setVisibility(View.GONE);
            mViewRefresh.setVisibility(View.GONE);
            mViewNotDataTips.setVisibility(View.VISIBLE);
            // no network: show the network hint instead of the empty-data hint
            if (Network.checkNetWorkType(mContext) == Network.NETWORK_NONE)
            {
                mViewNotDataTips.setVisibility(View.GONE);
                mViewRefresh.setVisibility(View.GONE);
                mViewNotWork.setVisibility(View.VISIBLE);
            }
        }else{
            mViewNotWork.setVisibility(View.GONE);
            mViewNotDataTips.setVisibility(View.GONE);
            mViewRefresh.setVisibility(View.VISIBLE);
            mListData.clear();
            mListData.addAll(mFriendMessageDatas.values());
            // Uses FriendMessageData's natural ordering, so the element type must be Comparable.
            Collections.sort(mListData);
            mAdapter.notifyDataSetChanged();
            mViewListView.setAdapter(mAdapter);
        }

    }

    /**
     * Callbacks from LogicMine, registered under this class's name.
     */
    private LogicMine.Listener mMineListener = new LogicMine.Listener()
    {
        @Override
        public void OnSendOperFriendApply(int code, String errMsg, int agree, long applyId)
        {
            if(code == 0)
            {
                Loading.dismissWithSuccess(FragmentFriendMessage.this.getResources().getString(R.string.ixtetec_oper_success));
                // A successful reply with agree or applyId at -1 only shows the success toast and
                // leaves the items unchanged.
                if(agree == -1 || applyId== -1)
                {
                    return;
                }
                FriendMessageData friendMessageData = LogicMgr.Get(LogicMine.class).GetFriendMessageData(applyId);
                // Updates the cached message in place, so a later initData keeps the new state.
                friendMessageData.agreeFlag = agree;
                // Acts on button views held in static fields of UIFriendMessageItem rather than on
                // a specific list row. Button 2 is hidden and button 1 becomes a greyed status
                // label: "agreed" for 1, "not agreed" for 2.
                UIFriendMessageItem.mCurBtn2.setVisibility(View.GONE);
                UIFriendMessageItem.mCurBtn1.setTextColor(FragmentFriendMessage.this.getResources().getColor(R.color.ixtetec_not_focus));
                if(agree == 1)
                {
                    UIFriendMessageItem.mCurBtn1.setText(FragmentFriendMessage.this.getResources().getText(R.string.ixtetec_agreed));
                    // Accepting a request sets the shared FriendData.ISUPDATE flag.
                    FriendData.ISUPDATE = true;
                }else if(agree == 2)
                {
                    UIFriendMessageItem.mCurBtn1.setText(FragmentFriendMessage.this.getResources().getText(R.string.ixtetec_not_agreed));
                }
            }else{
                Loading.dismissWithFailure(FragmentFriendMessage.this.getResources().getString(R.string.ixtetec_oper_fail));
            }
        }

        @Override
        public void OnGetFriendMessage(int code, String errMsg)
        {
            // Clears both the loading dialog and the pull-to-refresh spinner, whichever started
            // the fetch.
            Loading.Close();
            mViewRefresh.setRefreshing(false);
            ISLOAD = true;
            // On failure the current views stay as they are; only a successful response redraws
            // through initData.
            if(code != 0)
                return;

            initData();
        }
    };

    private UIHead.OnClickButtonListener OnHead = new UIHead.OnClickButtonListener()
    {
        @Override
        public void onBack()
        {
            goBack(false);
        }

        @Override
        public void onClickItem(View button)
        {

        }
    };

    private IxtetecOnMultiClickListener OnReNet = new IxtetecOnMultiClickListener()
    {
        @Override
        public void onMultiClick(View v)
        {
            // Does nothing while offline; otherwise it shows the loading dialog and refetches, and
            // the result arrives in OnGetFriendMessage.
            if (Network.checkNetWorkType(mContext) == Network.NETWORK_NONE)
                return;

            Loading.Show(mContext);
            LogicMgr.Get(LogicMine.class).GetFriendMessage();
        }
    };

    SwipeRefreshLayout.OnRefreshListener OnRefresh = new SwipeRefreshLayout.OnRefreshListener()
    {
        @Override
        public void onRefresh()
        {
            // The background thread only posts message 1; mHandler then calls GetFriendMessage on
            // the thread the handler was created on.
            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    mHandler.sendEmptyMessage(1);
                }
            }).start();
        }
    };

    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            if(msg.what == 1)
            {
                LogicMgr.Get(LogicMine.class).GetFriendMessage();
            }
        }
    };

    private BaseAdapter mAdapter = new BaseAdapter()
    {
        @Override
        public int getCount()
        {
            return mListData.size();
        }

        @Override
        public Object getItem(int position)
        {
            // Out-of-range positions return null instead of throwing.
            if (position < 0 || position >= mListData.size())
                return null;
            return mListData.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // Each row is a RelativeLayout wrapper that holds one UIFriendMessageItem as its child
            // at index 0.
            if (convertView == null)
            {
                FragmentActivity parentContext = FragmentFriendMessage.this.mContext;
                convertView = new RelativeLayout(parentContext);
                AbsListView.LayoutParams rl = new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT);
                convertView.setLayoutParams(rl);
            }

            RelativeLayout rlItemView = (RelativeLayout) convertView;
            String itemTag = (String) rlItemView.getTag();

            // The wrapper tag "UIFriendMessageItem" marks a recycled row that already holds an
            // item, so that item is rebound instead of rebuilt.
            if (mListData.size() > position && itemTag != null && itemTag.equals("UIFriendMessageItem"))
            {
                UIFriendMessageItem tmp = (UIFriendMessageItem) rlItemView.getChildAt(0);
                tmp.RefreshView(mListData.get(position));
                // Only the final row is flagged; with 3 messages, position 2 gets true and
                // positions 0 and 1 get false.
                tmp.setLastItem(position == getCount() - 1);
                return rlItemView;
            }

            UIFriendMessageItem tmp = null;
            // A pooled item from mFriendMessageItems is reused when one exists; otherwise a new
            // one is built for this position.
            if(mFriendMessageItems.isEmpty())
            {
                FragmentActivity parentContext = FragmentFriendMessage.this.mContext;
                tmp = new UIFriendMessageItem(parentContext, FragmentFriendMessage.this,mListData.get(position));
                tmp.setTag("UIFriendMessageItemView");
                tmp.setLastItem(position == getCount() - 1);
            }else{
                tmp = mFriendMessageItems.remove(0);
                tmp.RefreshView(mListData.get(position));
                tmp.setLastItem(position == getCount() - 1);
            }

            // Clears the wrapper before adding the item, so it never holds more than one child.
            rlItemView.removeAllViews();
            rlItemView.addView(tmp);
            rlItemView.setTag("UIFriendMessageItem");

            return rlItemView;
        }
    };

    @Override
    public void onDestroyView()
    {
        // Stops LogicMine callbacks while no view exists; onCreateView registers the listener
        // again when the kept view is reused.
        LogicMgr.Get(LogicMine.class).RemoveListener(mMineListener);
        super.onDestroyView();
    }
}
