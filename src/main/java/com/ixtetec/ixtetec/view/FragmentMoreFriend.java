/*
 * Shows the user's friend list from data cached in LogicMine, with a header menu for adding a
 * friend, scanning a QR code, showing one's own QR code and opening friend messages. onCreateView
 * reuses an already inflated view if there is one; otherwise it inflates, binds views and runs
 * initData 300 ms later. initData chooses between the empty, offline and list states. When the
 * cache is empty and no fetch has finished yet, it asks for friends, and OnGetFriends runs
 * initData again. The static mActivity lets the static startQrCode and OnQrCodeAdd launch the
 * scanner with request code 7 and act on its result. The listener is added on each view creation
 * and removed in onDestroyView.
 */
package com.ixtetec.ixtetec.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.activity.MainActivity;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicMine;
import com.ixtetec.ixtetec.logic.data.FriendData;
import com.ixtetec.ixtetec.logic.data.UserData;
import com.ixtetec.ixtetec.utils.Network;
import com.ixtetec.ixtetec.utils.PermissionUtils;
import com.ixtetec.ixtetec.utils.StatusUtils;
import com.ixtetec.ixtetec.utils.Tips;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;
import com.yzq.zxinglibrary.android.CaptureActivity;
import com.yzq.zxinglibrary.bean.ZxingConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

// 好友列表
public class FragmentMoreFriend extends IxtetecFragment {
    /**
     * Friends keyed by a Long id, read from LogicMine in initData; its values are copied into
     * mListData for sorting.
     */
    private Map<Long, FriendData> mFriendDatas;

    private ListView mViewListView;
    private LinearLayout mViewNoDataTips;
    private TextView mViewBtn2;
    private ImageView mViewBtn;
    private SwipeRefreshLayout mViewRefresh;
    private UIHead mViewHead;
    private Badge mQBadgeView;
    private View mViewNotWork;
    private TextView mViewNetWorkRefresh;

    /**
     * getView takes an item from the front of this list when it is non-empty, and builds a new
     * UIMoreFriendItem otherwise.
     */
    private ArrayList<UIMoreFriendItem> mFriendItems = new ArrayList<>();
    /**
     * Sorted snapshot that backs mAdapter. Collections.sort relies on FriendData's natural
     * ordering.
     */
    private ArrayList<FriendData> mListData = new ArrayList<>();

    /**
     * Static so that startQrCode and OnQrCodeAdd can reach the host activity. onDestroy clears it
     * only if it still points to this fragment's activity.
     */
    private static FragmentActivity mActivity;

    /**
     * Set after the first OnGetFriends reply, whatever its code. An empty cache then shows the
     * no-data tips instead of requesting again.
     */
    private boolean ISLOAD = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        StatusUtils.setStatusFontColor(getActivity(), true);

        // Reuse path: a view can have only one parent, so it is detached from the old container
        // before being returned.
        if(mView != null) {
            ViewGroup parent = (ViewGroup)mView.getParent();
            if (parent != null) {
                parent.removeView(mView);
            }

            mActivity = getActivity();
            // Added again here because onDestroyView removed the listener; init does not run on
            // this path.
            LogicMgr.Get(LogicMine.class).AddListener(mMineListener, getClass().getName());
            return mView;
        }

        mContext = getActivity();
        mActivity = mContext;
        // Inflated with a null root, and kept in mView so that later onCreateView calls can reuse
        // it.
        mView = inflater.inflate(R.layout.ixtetec_fragment_morefriend, null);

        findView();
        init();

        return mView;
    }

    private void findView() {
        mViewHead          = mView.findViewById(R.id.view_head);
        mViewBtn2          = mView.findViewById(R.id.morefriend_btn2);
        mViewRefresh       = mView.findViewById(R.id.morefriend_swipeRefresh);
        mViewNoDataTips    = mView.findViewById(R.id.morefriend_nodata_tips);
        mViewListView      = mView.findViewById(R.id.view_listview);
        mViewNotWork       = mView.findViewById(R.id.view_not_network);
        mViewNetWorkRefresh= mView.findViewById(R.id.network_refresh_btn);
    }

    private void init() {
        mViewHead.setOnClickButtonListener(OnHead);
        mViewBtn2.setOnClickListener(OnAdd);
        mViewNetWorkRefresh.setOnClickListener(OnReNet);
        mViewRefresh.setOnRefreshListener(OnRefresh);

        mViewHead.setTitle(mContext.getResources().getString(R.string.ixtetec_mine_friend));
        ArrayList<Integer> imageIds = new ArrayList<>();
        imageIds.add(R.drawable.ixtetec_menu_more);
        ArrayList<Integer> ids = new ArrayList<>();
        ids.add(1);
        // The header is given one image and the id 1; the first returned view is the menu button
        // that the badge is bound to.
        mViewBtn = (ImageView) mViewHead.addRightItemWithImageId(imageIds, ids).get(0);
        if(mViewBtn != null) {
            mViewBtn.setColorFilter(mContext.getResources().getColor(R.color.ixtetec_text_drak));
        }
        // Must run after mViewBtn is assigned, because setBadge binds the badge to it.
        setBadge(LogicMgr.Get(LogicMine.class).GetUserMessageData().friendMessageTips);

        // 延迟刷新好友列表
        mView.postDelayed(new Runnable() {
            @Override
            public void run() {
                initData();
            }
        }, 300);

        LogicMgr.Get(LogicMine.class).AddListener(mMineListener, getClass().getName());
    }

    private void initData() {
        mFriendDatas = LogicMgr.Get(LogicMine.class).GetFriendDates();
        // Empty cache: the add button and no-data tips are the default. When there is no network,
        // the offline page replaces them and the method returns without requesting.
        if(mFriendDatas.size() == 0) {
            mViewBtn2.setVisibility(View.VISIBLE);
            mViewNoDataTips.setVisibility(View.VISIBLE);
            mViewRefresh.setVisibility(View.GONE);
            mViewNotWork.setVisibility(View.GONE);

            // 无网络时显示断网页面
            if(Network.checkNetWorkType(mContext) == Network.NETWORK_NONE) {
                mViewBtn2.setVisibility(View.GONE);
                mViewNoDataTips.setVisibility(View.GONE);
                mViewRefresh.setVisibility(View.GONE);
                mViewNotWork.setVisibility(View.VISIBLE);
                return;
            }

            // Asks only until the first reply arrives; OnGetFriends will call initData again.
            if(!ISLOAD)
                LogicMgr.Get(LogicMine.class).GetFriend();
        } else {
            mViewBtn2.setVisibility(View.GONE);
            mViewNoDataTips.setVisibility(View.GONE);
            mViewNotWork.setVisibility(View.GONE);
            mViewRefresh.setVisibility(View.VISIBLE);

            mListData.clear();
            mListData.addAll(mFriendDatas.values());
            // The list is rebuilt from the map and re-sorted on every call. It is then set on the
            // ListView again.
            Collections.sort(mListData);

            mAdapter.notifyDataSetChanged();
            mViewListView.setAdapter(mAdapter);
        }
    }

    private final LogicMine.Listener mMineListener = new LogicMine.Listener() {
        @Override
        public void OnGetFriends(int code, String msg) {
            // The refresh spinner is stopped on every reply, including failures.
            mViewRefresh.setRefreshing(false);
            ISLOAD = true;

            // A non-zero code leaves the current views as they are.
            if(code != 0)
                return;

            initData();
        }

        @Override
        public void OnSendFriendApply(int code, String msg) {
            super.OnSendFriendApply(code, msg);
            // Code 12003 is shown with the already-friends message; any other non-zero code gets
            // the generic failure tip.
            if(code == 0)
                Tips.Show(mContext, mContext.getResources().getString(R.string.ixtetec_add_apply_success));
            else if(code == 12003)
                Tips.Show(mContext, mContext.getResources().getString(R.string.ixtetec_isFriended));
            else
                Tips.Show(mContext, mContext.getResources().getString(R.string.ixtetec_oper_fail));
        }
    };

    private final UIHead.OnClickButtonListener OnHead = new UIHead.OnClickButtonListener() {
        @Override
        public void onBack() {
            goBack(false);
        }

        @Override
        public void onClickItem(View v) {
            showMenuDialog();
        }
    };

    private final IxtetecOnMultiClickListener OnAdd = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            AddFragment(R.id.actmain_fragments, new FragmentFriendAdd());
        }
    };

    private final IxtetecOnMultiClickListener OnReNet = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            // When still offline, nothing happens. Otherwise a fetch starts, and the offline page
            // is replaced only when OnGetFriends calls initData.
            if(Network.checkNetWorkType(mContext) == Network.NETWORK_NONE)
                return;
            else
                LogicMgr.Get(LogicMine.class).GetFriend();
        }
    };

    SwipeRefreshLayout.OnRefreshListener OnRefresh = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // The worker thread only posts message 1. mHandler runs it on the Looper of the thread
            // that built the fragment, where GetFriend is called.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    mHandler.sendEmptyMessage(1);
                }
            }).start();
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case 1:
                    LogicMgr.Get(LogicMine.class).GetFriend();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Rows are RelativeLayout wrappers tagged "UIMoreFriendItem" once they hold an item. A
     * recycled wrapper with that tag just refreshes its first child; any other convertView gets a
     * new or pooled item.
     */
    private BaseAdapter mAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return mListData.size();
        }

        @Override
        public Object getItem(int position) {
            if(position >= 0 && position < mListData.size())
                return mListData.get(position);
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if(convertView == null) {
                convertView = new RelativeLayout(mContext);
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.WRAP_CONTENT,
                        AbsListView.LayoutParams.WRAP_CONTENT);
                convertView.setLayoutParams(params);
            }

            RelativeLayout view = (RelativeLayout)convertView;
            String tag = (String)view.getTag();
            // Reads the wrapper's tag, not the item's; the item itself is tagged
            // "UIMoreFriendItemView".
            if(mListData.size() > position && tag != null && tag.equals("UIMoreFriendItem")) {
                UIMoreFriendItem tmp = (UIMoreFriendItem)view.getChildAt(0);
                tmp.RefreshView(mListData.get(position));
                // Marks the final row: with 5 friends, only position 4 gets true.
                tmp.setLastItem(position == getCount()-1);
            } else {
                UIMoreFriendItem item;
                if (mFriendItems.isEmpty()) {
                    item = new UIMoreFriendItem(mContext, FragmentMoreFriend.this, mListData.get(position));
                    item.setTag("UIMoreFriendItemView");
                    item.setLastItem(position == getCount()-1);
                } else {
                    item = mFriendItems.remove(0);
                    item.RefreshView(mListData.get(position));
                    item.setLastItem(position == getCount()-1);
                }

                view.removeAllViews();
                view.addView(item);
                view.setTag("UIMoreFriendItem");
            }

            return view;
        }
    };

    /**
     * Showing creates the badge only once and returns if one already exists. Hiding animates it
     * out and clears the reference so that the next true builds a new one.
     */
    private void setBadge(boolean isShow) {
        if(isShow) {
            if(mQBadgeView != null)
                return;

            mQBadgeView = new QBadgeView(getContext()).bindTarget(mViewBtn)
                    .setBadgeGravity(Gravity.END | Gravity.TOP)
                    .setGravityOffset(0,0, true)
                    .setBadgeText("NEW")
                    .setBadgeTextSize(6, true);
            // Dragging the badge off successfully sends the read-friend-message call to LogicMine.
            mQBadgeView.setOnDragStateChangedListener(new Badge.OnDragStateChangedListener() {
                @Override
                public void onDragStateChanged(int dragState, Badge badge, View targetView) {
                    if (Badge.OnDragStateChangedListener.STATE_SUCCEED == dragState) {
                        LogicMgr.Get(LogicMine.class).SendReadFriendMessage();
                    }
                }
            });
        } else {
            if(mQBadgeView == null)
                return;
            mQBadgeView.hide(true);
            mQBadgeView = null;
        }
    }

    /**
     * Builds a full-width menu dialog anchored to the bottom of the window. The window is set up
     * before show so its gravity, animation, background and width take effect.
     */
    private void showMenuDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        View view = LayoutInflater.from(mContext).inflate(R.layout.ixtetec_dialog_friend_menu, null);
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_bg);

        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);

        TextView             item1      = (view.findViewById(R.id.dialog_friend_ID));
        TextView             item2      = (view.findViewById(R.id.dialog_friend_QRCode));
        TextView             item3      = (view.findViewById(R.id.dialog_friend_my_QRCode));
        RelativeLayout       item4      = (view.findViewById(R.id.dialog_friend_Message));
        TextView             item5      = (view.findViewById(R.id.friend_cancel));
        final ImageView mNewIcon        = (view.findViewById(R.id.menu_new_icon));

        // 是否显示new图标
        if (LogicMgr.Get(LogicMine.class).GetUserMessageData().friendMessageTips) {
            mNewIcon.setVisibility(View.VISIBLE);
        }

        item1.setOnClickListener(new IxtetecOnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                AddFragment(R.id.actmain_fragments, new FragmentFriendAdd());
                dialog.dismiss();
            }
        });

        item2.setOnClickListener(new IxtetecOnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // The dialog is dismissed before the permission check. If permission is not yet
                // granted, scanning starts from onRequestPermissionsResult once it is.
                dialog.dismiss();
                if(PermissionUtils.AutoObtainCameraPermission(mContext)) {
                    startQrCode();
                }
            }
        });

        item3.setOnClickListener(new IxtetecOnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                AddFragment(R.id.actmain_fragments, new FragmentQrCode());
                dialog.dismiss();
            }
        });

        item4.setOnClickListener(new IxtetecOnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // With unread messages, the new icon is hidden and the badge is re-synced with the
                // current flag before the message screen opens.
                if (LogicMgr.Get(LogicMine.class).GetUserMessageData().friendMessageTips) {
                    mNewIcon.setVisibility(View.GONE);
                    setBadge(LogicMgr.Get(LogicMine.class).GetUserMessageData().friendMessageTips);
                }

                AddFragment(R.id.actmain_fragments, new FragmentFriendMessage());
                dialog.dismiss();
            }
        });

        item5.setOnClickListener(new IxtetecOnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Static, and uses mActivity, so it needs a live host activity. The result goes to that
     * activity with request code 7, the value OnQrCodeAdd matches.
     */
    private static void startQrCode() {
        // 去往扫码视图
        Intent intent = new Intent(mActivity, CaptureActivity.class);
        ZxingConfig config = new ZxingConfig();
        config.setShowbottomLayout(true);
        config.setShake(true);
        intent.putExtra("zxingConfig", config);
        mActivity.startActivityForResult(intent, 7);
    }

    /**
     * When shown again, restores the status-bar font and badge. It reloads the list only if
     * FriendData.ISUPDATE was set, then clears that flag so the reload happens once.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(hidden) {
        } else {
            StatusUtils.setStatusFontColor(getActivity(), true);
            setBadge(LogicMgr.Get(LogicMine.class).GetUserMessageData().friendMessageTips);
            if(FriendData.ISUPDATE == false)
                return;
            initData();
            FriendData.ISUPDATE = false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        // Matched against the ordinal of the CAMERA constant; the scan starts only if the first
        // result is granted.
        if(requestCode == MainActivity.PerResultCode.CAMERA.ordinal()) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startQrCode();
            } else {
                Tips.Show(mActivity, mActivity.getResources().getString(R.string.ixtetec_caram_open_content));
            }
        }
    }

    /**
     * Handles the scanner result for request code 7 and does nothing when no host activity is
     * stored. On success, the code is looked up as a friend id, compared with the user's own code,
     * and only then is an apply sent.
     */
    public static void OnQrCodeAdd(int requestCode, int resultCode, Intent data) {
        if (mActivity == null)
            return;

        switch (requestCode){
            case 7:

                switch (resultCode){
                    case Activity.RESULT_OK:     //扫码成功
                        try {
                            String qrCode = data.getExtras().getString("codedContent");
                            UserData mInfo = LogicMgr.Get(LogicMine.class).GetUserData();
                            // Integer.parseInt runs before the own-code check. A non-numeric or
                            // out-of-int-range code such as "abc" throws NumberFormatException,
                            // which shows the bad-QR tip.
                            FriendData mFriendData = LogicMgr.Get(LogicMine.class).GetFriendDate((long) Integer.parseInt(qrCode));
                            if(mInfo.qrCode.equals(qrCode)) {
                                Tips.Show(mActivity, mActivity.getResources().getString(R.string.ixtetec_not_add_own));
                                return;
                            }
                            if(mFriendData != null) {
                                Tips.Show(mActivity, mActivity.getResources().getString(R.string.ixtetec_isFriended));
                                return;
                            }
                            LogicMgr.Get(LogicMine.class).SendFriendApply(qrCode);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            Tips.Show(mActivity, mActivity.getResources().getString(R.string.ixtetec_error_qrcode));
                        }
                        break;

                    case Activity.RESULT_CANCELED:   //取消扫码
                        break;

                    default:
                        // Any result other than OK or cancel shows the bad-QR tip.
                        Tips.Show(mActivity, mActivity.getResources().getString(R.string.ixtetec_error_qrcode));
                        break;
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        // Removed here, before the view goes, because it touches view fields; onCreateView adds it
        // again when the view is reused.
        LogicMgr.Get(LogicMine.class).RemoveListener(mMineListener);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // A newer fragment may already have stored its own activity, so the field is cleared only
        // when it is still this one's.
        if (mActivity == getActivity()) {
            mActivity = null;
        }
        super.onDestroy();
    }
}
