/*
 * Shows the user's "mine" screen: a header with avatar, name, a time-based greeting and a message
 * icon with a count badge, plus device, "more" and sport sections built from helper views. The
 * scroll view's offset drives the header: pulling down stretches the top picture, scrolling up
 * fades the header info out and the collapsed name and background in. The picture's bounds and
 * layout params are recorded after layout by a posted runnable, here or when the fragment is next
 * shown, and the scroll handler reads them. Listeners are registered with two logic modules and
 * the Bluetooth handler in init and removed in onDestroyView.
 */
package com.ixtetec.ixtetec.view;

import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.activity.MainActivity;
import com.ixtetec.ixtetec.bluetooth.BlueToothBase;
import com.ixtetec.ixtetec.bluetooth.BlueToothHandring;
import com.ixtetec.ixtetec.http.VolleyHttp;
import com.ixtetec.ixtetec.logic.LogicFind;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicMine;
import com.ixtetec.ixtetec.logic.data.UserData;
import com.ixtetec.ixtetec.utils.DateUtils;
import com.ixtetec.ixtetec.utils.DisplayUtils;
import com.ixtetec.ixtetec.utils.StatusUtils;
import com.ixtetec.ixtetec.view.ui.IxtetecCircleImageView;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;
import com.ixtetec.ixtetec.view.ui.IxtetecScrollView;

import java.io.File;
import java.util.Locale;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

/**
 * 我的
 */
public class FragmentMine extends IxtetecFragment {

    // 新消息数量提示
    private Badge mQBadgeView;

    private View                mViewTop = null;
    private ImageView           mViewPic = null;
    private IxtetecScrollView     mViewScroll = null;
    private LinearLayout        mViewScrollContent = null;

    private RelativeLayout      mViewHeadInfo = null;
    private TextView            mViewHeadUserName = null;
    private TextView            mViewUserName = null;
    private TextView            mViewHello = null;
    private ImageView           mViewMessage = null;

    private IxtetecCircleImageView mViewUserImg  = null;
    private RelativeLayout      mViewDevices = null;
    private View                mViewMores = null;

    private RelativeLayout      mViewSports = null;
    private UIStateAppAdsense   mViewAppAdsense = null;
    private LinearLayout        mViewActivtyRoot = null;
    private UIDevice            mDevice = null;
    private UIMineMore          mMore = null;
    private UIMineSport         mSport = null;

    /**
     * Bounds of mViewPic, recorded after layout; the scroll handler re-lays the picture from these
     * values.
     */
    private Rect                        mPicOrigRect = new Rect();
    private RelativeLayout.LayoutParams mPicOrigLayout = new RelativeLayout.LayoutParams(0, 0);
    /**
     * Set once the picture's original bounds have been recorded; onHiddenChanged records them only
     * while this is still false.
     */
    private boolean                     mIsLayoutInit = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mView and mContext are used by findView, init and SetUserInfo, so they must be set
        // before those calls.
        mView = inflater.inflate(R.layout.ixtetec_fragment_mine, null);
        mContext = getActivity();
        StatusUtils.setStatusFontColor(getActivity(), true);
        // findView must run before init, because init dereferences every view found here.
        findView();
        init();
        return mView;
    }

    // 初始化视图
    private void findView() {
        mViewTop = mView.findViewById(R.id.mine_top);
        mViewPic = mView.findViewById(R.id.mine_pic);
        mViewScroll = mView.findViewById(R.id.mine_scroll);
        mViewScrollContent = mView.findViewById(R.id.mine_scroll_content);

        mViewHeadInfo = mView.findViewById(R.id.mine_info_root);
        mViewHeadUserName = mView.findViewById(R.id.mine_head_username);
        mViewUserName = mView.findViewById(R.id.mine_username);
        mViewHello = mView.findViewById(R.id.mine_hello);
        mViewMessage = mView.findViewById(R.id.mine_head_message);

        mViewUserImg = mView.findViewById(R.id.mine_user_img);
        mViewDevices = mView.findViewById(R.id.mine_devices);
        mViewMores = mView.findViewById(R.id.mine_mores);

        mViewSports = mView.findViewById(R.id.mine_sport);
        mViewActivtyRoot = mView.findViewById(R.id.mine_activity_root);
    }

    // 界面处理
    private void init() {
        mViewHeadInfo.setOnClickListener(OnEditInfo);
        mViewMessage.setOnClickListener(OnMessage);
        mViewScroll.setOnScrollChangedListener(OnScroll);
        // Gives the top view the status bar's height, creating new params if the view has none.
        ViewGroup.LayoutParams params = mViewTop.getLayoutParams();
        if (null == params) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    DisplayUtils.statusBarHeight);
            mViewTop.setLayoutParams(params);
        } else {
            params.height = DisplayUtils.statusBarHeight;
        }
        // The collapsed header name starts invisible; onScrollChanged fades it in as the content
        // scrolls up.
        mViewHeadUserName.setAlpha(0);
        mViewUserImg.setBorderWidth(7);
        mViewUserImg.setBorderColor(mContext.getResources().getColor(R.color.ixtetec_app_bg));

        mViewAppAdsense = new UIStateAppAdsense(mContext,this, 7, null);
        mViewActivtyRoot.addView(mViewAppAdsense);

        // Enables pull-down rebound; the 120dp minimum matches the maxScroll threshold used in
        // onScrollChanged.
        mViewScroll.SetCanReboundDown(true);
        mViewScroll.setMinScrollY(DisplayUtils.dip2px(120));
        mViewScroll.SetReboundMaxDeltay(DisplayUtils.screenHeight/4);
        // The scroll background starts fully transparent, and scrolling raises its alpha toward
        // 255.
        mViewScroll.getBackground().setAlpha(0);
        // 记录头图的原始位置和布局，供滚动时回弹使用
        mViewHeadInfo.post(new Runnable() {
            @Override
            public void run() {
                // If the fragment is hidden when this runs, nothing is recorded and mIsLayoutInit
                // stays false, so onHiddenChanged records the bounds once it is shown.
                if (!isVisible()) {
                    return;
                }
                mIsLayoutInit = true;
                mPicOrigRect.set(mViewPic.getLeft(), mViewPic.getTop(), mViewPic.getRight(), mViewPic.getBottom());
                // A separate params object keeps the original height fixed while the live params'
                // height changes during a pull-down.
                mPicOrigLayout = new RelativeLayout.LayoutParams(mViewPic.getLayoutParams());
            }
        });

        mDevice = new UIDevice(mContext, mViewDevices, this);
        mMore = new UIMineMore(mContext, mViewMores, this);
        mSport = new UIMineSport(mContext, mViewSports, this, true);
        // Formats the current server time with the pattern "a" and inserts it into the greeting
        // string.
        String timeHell = DateUtils.TimeToDate("a", DateUtils.GetCurServerDate());
        mViewHello.setText(String.format(Locale.getDefault(),
                mContext.getResources().getString(R.string.ixtetec_mine_hello),
                timeHell));
        SetUserInfo();
        setMsgBadgeTips(LogicMgr.Get(LogicFind.class).getNewNotifyNum());

        // Each listener is keyed by this class's name and removed again in onDestroyView.
        LogicMgr.Get(LogicMine.class).AddListener(mMineListener, getClass().getName());
        LogicMgr.Get(LogicFind.class).AddListener(mFindListener, getClass().getName());
        BlueToothHandring.GetInstance().AddListener(mBluetootheListener, getClass().getName());
    }

    // 设置用户信息
    public void SetUserInfo() {
        final UserData userInfo = LogicMgr.Get(LogicMine.class).GetUserData();
        if (null != userInfo) {
            if (!userInfo.userImg.isEmpty() && !new File(userInfo.userImg).exists()) {
                // Posting defers the network image load until the view's pending work on the UI
                // thread has run.
                mViewUserImg.post(new Runnable() {
                    @Override
                    public void run() {
                        VolleyHttp.loadImageNoClip(mViewUserImg, userInfo.userImg,
                                R.drawable.icon_avatar_img);
                    }
                });
            } else {
                File file = new File(userInfo.userImg);
                if (file.exists()) {
                    mViewUserImg.setImageURI(Uri.fromFile(file));
                }
            }

            // Both the large name and the collapsed header name show the same user name.
            mViewUserName.setText(userInfo.userName);
            mViewHeadUserName.setText(userInfo.userName);
        }
    }

    // 设置消息图标标签数量提示
    private void setMsgBadgeTips(int num) {
        if (num > 0 && null != mViewMessage) {
            if (null == mQBadgeView) {
                mQBadgeView = new QBadgeView(getContext()).bindTarget(mViewMessage).setBadgeGravity(Gravity.TOP | Gravity.END);
            }
            mQBadgeView.setBadgeNumber(num);
        } else {
            if (null == mQBadgeView) {
                return;
            }
            mQBadgeView.hide(false);
            mQBadgeView = null;
        }
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            StatusUtils.setStatusFontColor(getActivity(),true);
            mViewHeadInfo.post(new Runnable() {
                @Override
                public void run() {
                    if (!mIsLayoutInit) {
                        mIsLayoutInit = true;
                        mPicOrigRect.set(mViewPic.getLeft(), mViewPic.getTop(), mViewPic.getRight(),
                                mViewPic.getBottom());
                        mPicOrigLayout = new RelativeLayout.LayoutParams(mViewPic.getLayoutParams());
                    }
                }
            });
            ((MainActivity)mContext).toMain();
        }

        // The "more" section reloads its data only when UserData.isUpdate is set.
        if (UserData.isUpdate) {
            if (null != mMore) {
                mMore.updateData();
            }
        }

        if (null != mDevice) {
            mDevice.updateUserDevice();
        }

        setMsgBadgeTips(LogicMgr.Get(LogicFind.class).getNewNotifyNum());
        if (null != mMore) {
            mMore.setFriendBadgeTips(LogicMgr.Get(LogicMine.class).GetUserMessageData().friendMessageTips);
        }
        if (null != mSport) {
            mSport.updateData();
        }
    }

    @Override
    public void onDestroyView() {
        // Listeners are removed before the view is destroyed, so callbacks stop touching views
        // that are going away.
        LogicMgr.Get(LogicMine.class).RemoveListener(mMineListener);
        LogicMgr.Get(LogicFind.class).RemoveListener(mFindListener);
        BlueToothHandring.GetInstance().RemoveListener(mBluetootheListener);
        super.onDestroyView();
    }

    // 用户信息改变监听
    private LogicMine.Listener mMineListener = new LogicMine.Listener() {
        @Override
        public void UpdateUserInfo(int errorCode, String errorStr) {
            if (0 != errorCode) {
                return;
            }
            SetUserInfo();
        }

        @Override
        public void OnUpdateBindDevice() {
            if (null != mDevice) {
                mDevice.updateUserDevice();
            }
        }
    };

    // 消息状态改变监听器
    private LogicFind.Listener mFindListener = new LogicFind.Listener() {
        @Override
        public void MessageChange() {
            // Re-reads the unread notification count and updates or removes the badge.
            setMsgBadgeTips(LogicMgr.Get(LogicFind.class).getNewNotifyNum());
        }
    };

    // 蓝牙连接
    BlueToothBase.Listener mBluetootheListener = new BlueToothBase.Listener() {
        @Override
        public void OnBuletoothEnable(boolean isEnable) {}

        @Override
        public void OnFindDevice(BlueToothBase.LeDeviceInfo device) {}

        @Override
        public void OnConnectComplete(int errorCode) {
            super.OnConnectComplete(errorCode);
        }

        @Override
        public void OnDisconnect() {

        }
    };

    // 编辑用户信息
    private IxtetecOnMultiClickListener OnEditInfo = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            // Opens the user-info editor in the main activity's fragment container.
            AddFragment(R.id.actmain_fragments, new FragmentEditUserInfo());
        }
    };

    private IxtetecOnMultiClickListener OnMessage = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            // Opens the message list in the same container as the info editor.
            AddFragment(R.id.actmain_fragments, new FragmentMineMessage());
        }
    };

    private IxtetecScrollView.OnScrollChangedListener  OnScroll = new IxtetecScrollView.OnScrollChangedListener() {

        // Stays true while the offset is at or below the threshold, so the collapsed-state changes
        // run only once each time the threshold is crossed.
        boolean hasChange = true;

        @Override
        public void onScrollBegin(IxtetecScrollView scrollView) {

        }

        @Override
        public void onScrollEnd(IxtetecScrollView scrollView) {

        }

        @Override
        public void onScrollChanged(IxtetecScrollView scrollView, int l, int t, int oldl, int oldt) {
            int maxScroll = DisplayUtils.dip2px(120);
            if (t > maxScroll) {
                if (hasChange) {
                    hasChange = false;
                    mViewHeadUserName.setAlpha(1);
                    mViewScroll.getBackground().setAlpha(255);
                    mViewHeadInfo.setVisibility(View.INVISIBLE);
                }
                return;
            }
            hasChange = true;
            mViewHeadInfo.setVisibility(View.VISIBLE);
            // Pull-down case, where t is negative. For t = -50 the picture's bottom and its params
            // height both grow by 50 pixels above the recorded originals.
            if (t <= 0) {
                mViewHeadInfo.setAlpha(1.0f);
                mViewHeadUserName.setAlpha(0);
                mViewScroll.getBackground().setAlpha(0);
                mViewPic.layout(mPicOrigRect.left, mPicOrigRect.top, mPicOrigRect.right,
                        mPicOrigRect.bottom - t);
                // Updating the params height as well as calling layout() keeps the stretched size
                // through later layout passes.
                RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams)
                        mViewPic.getLayoutParams();
                params3.height = mPicOrigLayout.height - t;
            } else {
                // Background alpha grows linearly with the offset. For maxScroll = 360 and t = 90,
                // color = 63.
                int color = Math.min(255, Math.max(0, (t * 255) / maxScroll));
                // The header fade finishes at half the threshold. For t = 90 and maxScroll = 360,
                // alff = 0.5, so the info alpha is 0.5 and the name alpha is 0.5; from t = 180 on,
                // alff is clamped to 1.
                float alff = ((float)t * 2) / maxScroll;
                alff = Math.min(Math.max(alff, 0), 1.0f);
                mViewScroll.getBackground().setAlpha(color);
                mViewHeadInfo.setAlpha(1.0f - alff);
                mViewHeadUserName.setAlpha(alff);
                // Restores the picture to its recorded bounds, undoing any stretch left from a
                // pull-down.
                mViewPic.layout(mPicOrigRect.left, mPicOrigRect.top, mPicOrigRect.right,
                        mPicOrigRect.bottom);
                RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams)
                        mViewPic.getLayoutParams();
                params3.height = mPicOrigLayout.height;
            }
        }
    };
}
