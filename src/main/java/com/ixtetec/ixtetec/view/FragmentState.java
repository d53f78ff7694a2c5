/*
 * Shows a status screen for a bound device: a spinning circle, a device icon and a title that
 * report whether a type 1 or type 2 device is unbound, disconnected, connecting, syncing, updating
 * or connected, above content cards in three containers. Callbacks from the logic and Bluetooth
 * singletons drive the title and the spin, while mIsDevConnecting and mIsDevUpdate block
 * ShowBindDevice and EndCircelAni so a busy state is not overwritten. The scroll listener reshapes
 * the header from geometry captured in onGlobalLayout, and a far enough pull arms a data request
 * that is sent when the scroll ends. All listeners are registered in init and removed in
 * onDestroyView, and a self-reposting runnable sends open-sync every 9 s while the fragment is
 * shown and a handring is bound.
 */
package com.ixtetec.ixtetec.view;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alnevex.me.util.UtilActivityResult;
import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.activity.MainActivity;
import com.ixtetec.ixtetec.bluetooth.BlueToothBase;
import com.ixtetec.ixtetec.bluetooth.BlueToothHandring;
import com.ixtetec.ixtetec.bluetooth.BlueToothRunSprite;
import com.ixtetec.ixtetec.bluetooth.handring.BTSport;
import com.ixtetec.ixtetec.bluetooth.runspirit.BTRSSport;
import com.ixtetec.ixtetec.logic.LogicLogin;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicMine;
import com.ixtetec.ixtetec.logic.LogicRunSpirit;
import com.ixtetec.ixtetec.logic.LogicSport;
import com.ixtetec.ixtetec.logic.LogicState;
import com.ixtetec.ixtetec.logic.data.CourseData;
import com.ixtetec.ixtetec.logic.data.DeviceInfoData;
import com.ixtetec.ixtetec.logic.data.GameInfoData;
import com.ixtetec.ixtetec.logic.data.UserDeviceInfo;
import com.ixtetec.ixtetec.utils.DisplayUtils;
import com.ixtetec.ixtetec.utils.PermissionUtils;
import com.ixtetec.ixtetec.utils.SharedPreUtils;
import com.ixtetec.ixtetec.utils.StatusUtils;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;
import com.ixtetec.ixtetec.view.ui.IxtetecScrollView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on the base class for mView and mContext, which onCreateView sets, and for AddFragment,
 * which the header buttons use to push fragments into actmain_fragments.
 */
public class FragmentState extends IxtetecFragment {
    /**
     * Spacer whose height onGlobalLayout sets to the status bar height.
     */
    private View mViewTop;
    private RelativeLayout mViewRoot;
    /**
     * content1 holds the sortable cards and the temperature card; content2 holds the adsense and
     * host game views; content3 holds the recommended course.
     */
    private LinearLayout mViewStateContent1;
    private LinearLayout mViewStateContent2;
    private LinearLayout mViewStateContent3;
    private IxtetecScrollView mViewScroll;

    private RelativeLayout mViewHead;
    /**
     * Visible while the scroll offset is at most mHeadHeight; above that, mViewHeadTitle replaces
     * it.
     */
    private RelativeLayout mViewHeadInfo;
    private TextView mViewHeadTitle;
    private ImageView mViewHeadAdd;
    private View mViewBtnStepInfo;

    private RelativeLayout mViewTitleRoot;
    /**
     * Spun by StartCircelAni and resized, moved and faded by the scroll handler.
     */
    private ImageView mViewCircel;
    private ImageView mViewHandringIcon;
    private TextView mViewTitle;
    private TextView mViewSyncTitle;
    private ImageView mViewPic;
    private UIStateAppAdsense mViewAppAdsense;
    private UIStateHostGame mViewHostGame;
    private UIStateRecommandCourse mViewRecommandCourse;
    private UITemperature mViewTemperature;

    /**
     * Posts to the main looper, so the sync runnable and its callbacks run on the UI thread.
     */
    private Handler mHandle = new Handler(Looper.getMainLooper());
    /**
     * Reposts itself every 9000 ms for as long as IsBindHandring stays true, and the chain ends
     * when it turns false. onHiddenChanged(true) and onDestroyView also stop it. Callers remove
     * any pending copy before posting, so only one chain runs.
     */
    private Runnable mSyncStepData = new Runnable() {
        @Override
        public void run() {
            if (LogicMgr.Get(LogicMine.class).IsBindHandring()) {
                BTSport.GetInstance().SendOpenSync(true, null);
                mHandle.postDelayed(mSyncStepData, 9000);
            }
        }
    };

    /**
     * Snapshots taken in onGlobalLayout. The scroll handler always offsets from these values, not
     * from the views' current ones, so repeated scroll events do not add up. They stay zero-sized
     * until the first layout pass.
     */
    private Rect mPicOrigRect = new Rect();
    private RelativeLayout.LayoutParams mPicOrigLayout = new RelativeLayout.LayoutParams(0, 0);
    private Rect mInfoOrigRect = new Rect();
    private RelativeLayout.LayoutParams mInfoOrigLayout = new RelativeLayout.LayoutParams(0, 0);
    private Rect mCircelOrigRect = new Rect();
    private RelativeLayout.LayoutParams mCircelOrigLayout = new RelativeLayout.LayoutParams(0, 0);
    private Rect mIconOrigRect = new Rect();
    private RelativeLayout.LayoutParams mIconOrigLayout = new RelativeLayout.LayoutParams(0, 0);
    private Rect mTitleOrigRect = new Rect();
    private RelativeLayout.LayoutParams mTitleOrigLayout = new RelativeLayout.LayoutParams(0, 0);

    /**
     * Whether the shown device is logged in; set by init and ShowBindDevice and read by the scroll
     * handler to spin the circle while pulling.
     */
    private boolean mIsDevLogin = false;
    /**
     * True while the connecting display is up. ShowBindDevice and EndCircelAni return early while
     * it is set, so every handler clears it before calling them.
     */
    private boolean mIsDevConnecting = false;
    private boolean mIsLayoutInit = false;
    /**
     * True between update codes 1–4 and 5–9 in UpdateStateChange; it blocks the same methods as
     * mIsDevConnecting.
     */
    private boolean mIsDevUpdate = false;
    /**
     * Once true, the unbound branch of ShowBindDevice no longer creates or resets the bind
     * overlay; the bound branch sets it on every call.
     */
    private boolean mIsShowBind = false;
    /**
     * Last result of CheckLocationEnable. Only the handring OnStartSacn checks it before showing
     * the connecting state.
     */
    private boolean mLocationEnable;
    /**
     * Keeps checkLocationAndConnectDevice from stacking a second dialog, since the pull-down path
     * can call it on every scroll event.
     */
    private boolean mLocationDialogShowing;
    /**
     * Header collapse threshold in px, set to dip2px(80) in init.
     */
    private int mHeadHeight = 0;

    /**
     * The five cards built in init, in fixed order. SortContenView re-adds from this list only, so
     * the temperature card is never reordered.
     */
    private ArrayList<View> mContentViews = new ArrayList<>();

    /**
     * Both callbacks are empty; the listener is only registered and removed.
     */
    private LogicLogin.Listener mLoginListener = new LogicLogin.Listener() {
        @Override
        public void LoginRet(int code, String info) {

        }

        @Override
        public void RegisterRet(int code, String info) {

        }
    };

    private LogicState.Listener mStateListener = new LogicState.Listener() {
        @Override
        public void StateLayoutChange() {
            // Rebuilds the card order from the stored sort whenever the logic layer reports a
            // layout change.
            SortContenView();
        }

        @Override
        public void BeginSyncData() {
            // Enters the sync display only when the Bluetooth check passes: the sync title
            // replaces the normal one, its text is copied to the collapsed header and the circle
            // spins.
            if (PermissionUtils.CheckBlueTooth(mContext)) {
                mViewTitle.setVisibility(View.INVISIBLE);
                mViewSyncTitle.setVisibility(View.VISIBLE);
                mViewHeadTitle.setText(mViewSyncTitle.getText());
                StartCircelAni();
            }
        }

        @Override
        public void EndSyncData() {
            // Restores the normal title. EndCircelAni may leave the spin running if a connect or
            // update is still in progress.
            mViewTitle.setVisibility(View.VISIBLE);
            mViewSyncTitle.setVisibility(View.INVISIBLE);
            mViewHeadTitle.setText(mViewTitle.getText());
            EndCircelAni();
        }
    };

    private LogicSport.Listener mSportListener = new LogicSport.Listener() {
        @Override
        public void OnGetHostGameInfo(int cmdFrom, String info) {
            // Only cmdFrom 0 refreshes the view; other values are ignored here.
            if (cmdFrom == 0) {
                ShowHostGame();
            }
        }

        @Override
        public void OnGetSportRecommendCourse(int cmdFrom, String info) {
            if (cmdFrom == 0) {
                ShowRecommandCourse();
            }
        }
    };

    private LogicMine.Listener mMineListener = new LogicMine.Listener() {
        @Override
        public void OnUpdateBindDevice() {
            // The flag must be cleared first, because EndCircelAni and ShowBindDevice both return
            // early while it is set.
            mIsDevConnecting = false;
            EndCircelAni();
            ShowBindDevice(null);
        }

        @Override
        public void OnBTLogin(int cmdFrom) {
            mIsDevConnecting = false;
            EndCircelAni();
            ShowBindDevice(null);

            // On a login with cmdFrom 0 while the fragment is attached and visible, sends
            // open-sync at once and restarts the 9 s loop; removing first avoids a second chain.
            if (cmdFrom == 0) {
                if (isAdded() && !isHidden()) {
                    BTSport.GetInstance().SendOpenSync(true, null);
                    mHandle.removeCallbacks(mSyncStepData);
                    mHandle.postDelayed(mSyncStepData, 9000);
                }
            }
        }

        @Override
        public void UpdateStateChange(int update, int updateStep, int cmdFrom, UserDeviceInfo info) {
            // Codes 1–4, with the Bluetooth check passing, start the update display: for example,
            // update 3 sets mIsDevUpdate, shows the update title and spins. Codes 5–9 clear
            // mIsDevUpdate before EndCircelAni, so the spin can stop, and then restore the device
            // display. Any other code changes nothing.
            if ((update == 1 ||
                    update == 2 ||
                    update == 3 ||
                    update == 4)
                    && PermissionUtils.CheckBlueTooth(mContext)) {
                mIsDevUpdate = true;
                mIsDevConnecting = false;
                mViewTitle.setVisibility(View.VISIBLE);
                mViewSyncTitle.setVisibility(View.INVISIBLE);
                mViewTitle.setText(R.string.ixtetec_state_dev_update);
                mViewHeadTitle.setText(R.string.ixtetec_state_dev_update);
                StartCircelAni();
            } else if (update == 5 ||
                    update == 6 ||
                    update == 7 ||
                    update == 8 ||
                    update == 9) {
                mIsDevUpdate = false;
                EndCircelAni();
                ShowBindDevice(null);
            }
        }
    };

    private BlueToothBase.Listener mBluetootheListener = new BlueToothBase.Listener() {
        @Override
        public void OnBuletoothEnable(boolean enable) {
            // Passes the reported state, so ShowBindDevice uses it instead of re-checking
            // Bluetooth itself.
            ShowBindDevice(enable);
        }

        @Override
        public void OnDisconnect() {
            ShowBindDevice(null);
        }

        @Override
        public void OnConnectComplete(int cmdFrom) {
            mIsDevConnecting = false;
            // Only a nonzero cmdFrom stops the spin and refreshes here; with 0 only the flag is
            // cleared and the animation keeps running.
            if (cmdFrom != 0) {
                EndCircelAni();
                ShowBindDevice(null);
            }
        }

        @Override
        public void OnStartSacn() {
            // Shows the connecting state only if location was found enabled, the LogicMine device
            // is not logged in and the Bluetooth check passes. The same view setup appears in init
            // and in the second listener.
            if (mLocationEnable && !LogicMgr.Get(LogicMine.class).GetIsBTLogin() && PermissionUtils.CheckBlueTooth(mContext)) {
                mIsDevConnecting = true;
                mViewTitle.setText(R.string.ixtetec_device_connecting);
                mViewHeadTitle.setText(R.string.ixtetec_device_connecting);
                mViewHandringIcon.setVisibility(View.VISIBLE);
                mViewTitle.setVisibility(View.VISIBLE);
                mViewSyncTitle.setVisibility(View.INVISIBLE);
                mViewCircel.setImageResource(R.drawable.ixtetec_state_circel);
                StartCircelAni();
            }
        }

        @Override
        public void OnFindDevice(BlueToothBase.LeDeviceInfo info) {
            // A null result while the connecting display is up ends it and restores the device
            // display; a non-null result changes nothing.
            if (info == null && mIsDevConnecting) {
                mIsDevConnecting = false;
                EndCircelAni();
                ShowBindDevice(null);
            }
        }
    };

    /**
     * Each callback returns at once when a handring is bound, so this device drives the header
     * only when no handring is bound.
     */
    private LogicRunSpirit.Listener mRunSpiritListener = new LogicRunSpirit.Listener() {
        @Override
        public void OnBTLogin(int cmdFrom) {
            if (LogicMgr.Get(LogicMine.class).IsBindHandring()) {
                return;
            }
            mIsDevConnecting = false;
            EndCircelAni();
            ShowBindDevice(null);
        }

        @Override
        public void BeginSyncData() {
            if (LogicMgr.Get(LogicMine.class).IsBindHandring()) {
                return;
            }
            if (PermissionUtils.CheckBlueTooth(mContext)) {
                mViewTitle.setVisibility(View.INVISIBLE);
                mViewSyncTitle.setVisibility(View.VISIBLE);
                mViewHeadTitle.setText(mViewSyncTitle.getText());
                StartCircelAni();
            }
        }

        @Override
        public void EndSyncData() {
            if (LogicMgr.Get(LogicMine.class).IsBindHandring()) {
                return;
            }
            mViewTitle.setVisibility(View.VISIBLE);
            mViewSyncTitle.setVisibility(View.INVISIBLE);
            mViewHeadTitle.setText(mViewTitle.getText());
            EndCircelAni();
        }
    };

    /**
     * Mirrors mBluetootheListener with the same handring guard, except that OnStartSacn reads the
     * LogicRunSpirit login and does not check mLocationEnable.
     */
    private BlueToothBase.Listener mRSBluetootheListener = new BlueToothBase.Listener() {
        @Override
        public void OnBuletoothEnable(boolean enable) {
            if (LogicMgr.Get(LogicMine.class).IsBindHandring()) {
                return;
            }
            ShowBindDevice(enable);
        }

        @Override
        public void OnDisconnect() {
            if (LogicMgr.Get(LogicMine.class).IsBindHandring()) {
                return;
            }
            ShowBindDevice(null);
        }

        @Override
        public void OnConnectComplete(int cmdFrom) {
            if (LogicMgr.Get(LogicMine.class).IsBindHandring()) {
                return;
            }
            mIsDevConnecting = false;
            if (cmdFrom != 0) {
                EndCircelAni();
                ShowBindDevice(null);
            }
        }

        @Override
        public void OnStartSacn() {
            if (LogicMgr.Get(LogicMine.class).IsBindHandring()) {
                return;
            }

            if (!LogicMgr.Get(LogicRunSpirit.class).GetIsBTLogin() && PermissionUtils.CheckBlueTooth(mContext)) {
                mIsDevConnecting = true;
                mViewTitle.setText(R.string.ixtetec_device_connecting);
                mViewHeadTitle.setText(R.string.ixtetec_device_connecting);
                mViewHandringIcon.setVisibility(View.VISIBLE);
                mViewTitle.setVisibility(View.VISIBLE);
                mViewSyncTitle.setVisibility(View.INVISIBLE);
                mViewCircel.setImageResource(R.drawable.ixtetec_state_circel);
                StartCircelAni();
            }
        }

        @Override
        public void OnFindDevice(BlueToothBase.LeDeviceInfo info) {
            if (LogicMgr.Get(LogicMine.class).IsBindHandring()) {
                return;
            }
            if (info == null && mIsDevConnecting) {
                mIsDevConnecting = false;
                EndCircelAni();
                ShowBindDevice(null);
            }
        }
    };

    /**
     * hasChange makes the collapsed-header switch run once per crossing of mHeadHeight.
     * isBeginMove is true between scroll begin and end. isWaitSync is armed by pulling past the
     * sync threshold and used up on release. isDown remembers a pull below zero, so returning to a
     * positive offset refreshes the device display once.
     */
    private IxtetecScrollView.OnScrollChangedListener OnScroll = new IxtetecScrollView.OnScrollChangedListener() {
        boolean hasChange = true;
        boolean isBeginMove = false;
        boolean isWaitSync = false;
        boolean isDown = false;

        @Override
        public void onScrollBegin(IxtetecScrollView view) {
            isBeginMove = true;
            // At drag start, unless updating, a logged-in device of either kind that is not
            // syncing gets the pull-down hint, and any earlier armed sync is dropped.
            if (!mIsDevUpdate) {
                boolean isSync = LogicMgr.Get(LogicState.class).IsSyncSportData();
                boolean isRSSync = LogicMgr.Get(LogicRunSpirit.class).IsSyncSportData();
                if ((LogicMgr.Get(LogicMine.class).GetIsBTLogin() && !isSync)
                        || (LogicMgr.Get(LogicRunSpirit.class).GetIsBTLogin() && !isRSSync)) {
                    mViewTitle.setText(R.string.ixtetec_state_title_down);
                    mViewHeadTitle.setText(R.string.ixtetec_state_title_down);
                    mViewTitle.setVisibility(View.VISIBLE);
                    mViewSyncTitle.setVisibility(View.INVISIBLE);
                    isWaitSync = false;
                }
            }
        }

        @Override
        public void onScrollEnd(IxtetecScrollView view) {
            isBeginMove = false;
            // A release after arming requests data from BTSport. If the callback reports cmdFrom
            // 0, LogicState is marked as user-synced; the RunSpirit device is asked too when one
            // is bound.
            if (isWaitSync) {
                isWaitSync = false;
                BTSport.GetInstance().SendGetData(new BlueToothBase.Callback() {
                    @Override
                    public void back(int cmdFrom) {
                        if (cmdFrom == 0) {
                            LogicMgr.Get(LogicState.class).SetIsUserSyncSportData(true);
                        }
                    }
                });
                if (LogicMgr.Get(LogicRunSpirit.class).IsBindDev()) {
                    BTRSSport.GetInstance().SendGetData(new BlueToothBase.Callback() {
                        @Override
                        public void back(int cmdFrom) {
                            if (cmdFrom == 0) {
                                LogicMgr.Get(LogicRunSpirit.class).SetIsUserSyncSportData(true);
                            }
                        }
                    });
                }
            }
            // Runs on every release to replace the pull hint with the device title; it does
            // nothing while connecting or updating.
            ShowBindDevice(null);
        }

        @Override
        public void onScrollChanged(IxtetecScrollView view, int left, int top, int oldLeft, int oldTop) {
            // top is the scroll offset and turns negative when the view is pulled down past its
            // start. syncDeltaY is one seventh of the screen height, for example 300 px on a 2100
            // px screen.
            int headHeight = mHeadHeight;
            int syncDeltaY = DisplayUtils.screenHeight / 7;
            // Past the header height the header shows the collapsed title on an opaque background,
            // switched once per crossing; nothing else is animated there.
            if (top > headHeight) {
                if (hasChange) {
                    hasChange = false;
                    mViewHeadTitle.setVisibility(View.VISIBLE);
                    mViewScroll.getBackground().setAlpha(255);
                    mViewHeadInfo.setVisibility(View.INVISIBLE);
                }
                return;
            }
            hasChange = true;
            mViewHeadTitle.setVisibility(View.INVISIBLE);
            mViewHeadInfo.setVisibility(View.VISIBLE);
            // For 0 < top ≤ mHeadHeight, per = top / mHeadHeight. With mHeadHeight 240 and top
            // 120, per is 0.5: the circle tilts 45°, its alpha and scale become 1 − 0.5/1.5 ≈
            // 0.67, the icon scale is 0.5, the text is 13.5 sp and the background alpha is 127.
            if (top > 0) {
                if (isDown) {
                    isDown = false;
                    ShowBindDevice(null);
                }

                float per = top / (float) headHeight;
                mViewCircel.setRotationX(90 * per);
                mViewCircel.setAlpha(1 - per / 1.5f);
                mViewCircel.setScaleX(1 - per / 1.5f);
                mViewCircel.setScaleY(1 - per / 1.5f);
                mViewHandringIcon.setAlpha(1 - per / 1.5f);
                mViewHandringIcon.setScaleX(1 - per);
                mViewHandringIcon.setScaleY(1 - per);
                mViewTitle.setTextSize(12 + 3 * per);
                mViewSyncTitle.setTextSize(12 + 3 * per);
                mViewScroll.getBackground().setAlpha((int) Math.min(255, Math.max(255 * per, 0)));

                RelativeLayout.LayoutParams circel = (RelativeLayout.LayoutParams) mViewCircel.getLayoutParams();
                // Circle and icon rise by half the offset and the title by the full offset,
                // counted from the snapshots; at top 120 the circle margin is the original minus
                // 60.
                circel.topMargin = mCircelOrigLayout.topMargin - top / 2;
                RelativeLayout.LayoutParams title = (RelativeLayout.LayoutParams) mViewTitleRoot.getLayoutParams();
                title.topMargin = mTitleOrigLayout.topMargin - top;
                RelativeLayout.LayoutParams icon = (RelativeLayout.LayoutParams) mViewHandringIcon.getLayoutParams();
                icon.topMargin = mIconOrigLayout.topMargin - top / 2;

                // Undoes any stretch left by an earlier pull-down.
                mViewPic.layout(mPicOrigRect.left, mPicOrigRect.top, mPicOrigRect.right, mPicOrigRect.bottom);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mViewPic.getLayoutParams();
                params.height = mPicOrigLayout.height;
            } else {
                // At zero or below, all scroll-up transforms are reset before the pull-down
                // geometry is applied.
                isDown = true;

                mViewCircel.setRotationX(0);
                mViewCircel.setAlpha(1);
                mViewCircel.setScaleX(1);
                mViewCircel.setScaleY(1);
                mViewHandringIcon.setAlpha(1);
                mViewHandringIcon.setScaleX(1);
                mViewHandringIcon.setScaleY(1);
                mViewTitle.setTextSize(12f);
                mViewSyncTitle.setTextSize(12f);
                mViewScroll.getBackground().setAlpha(0);

                // Past the threshold the geometry is fixed at its largest: with syncDeltaY 300 the
                // circle grows 75 px each way, using the original width for both sides so it stays
                // square, the title drops 75 px and the icon drops 37 px.
                if (top < -syncDeltaY) {
                    ViewGroup.LayoutParams params;
                    mViewCircel.layout(mCircelOrigRect.left - syncDeltaY / 8, mCircelOrigRect.top,
                            mCircelOrigRect.right + syncDeltaY / 8, mCircelOrigRect.bottom + syncDeltaY / 4);
                    params = mViewCircel.getLayoutParams();
                    params.width = mCircelOrigLayout.width + syncDeltaY / 4;
                    params.height = mCircelOrigLayout.width + syncDeltaY / 4;

                    mViewTitleRoot.layout(mTitleOrigRect.left, mTitleOrigRect.top + syncDeltaY / 4,
                            mTitleOrigRect.right, mTitleOrigRect.bottom + syncDeltaY / 4);
                    RelativeLayout.LayoutParams title = (RelativeLayout.LayoutParams) mViewTitleRoot.getLayoutParams();
                    title.topMargin = mTitleOrigLayout.topMargin + syncDeltaY / 4;

                    mViewHandringIcon.layout(mIconOrigRect.left, mIconOrigRect.top + syncDeltaY / 8,
                            mIconOrigRect.right, mIconOrigRect.bottom + syncDeltaY / 8);
                    RelativeLayout.LayoutParams icon = (RelativeLayout.LayoutParams) mViewHandringIcon.getLayoutParams();
                    icon.topMargin = mIconOrigLayout.topMargin + syncDeltaY / 8;

                    // Arms the sync only while dragging, with a device of either kind bound,
                    // LogicState not syncing, nothing connecting or updating and the Bluetooth
                    // check passing.
                    boolean isBind = LogicMgr.Get(LogicMine.class).IsBindHandring() || LogicMgr.Get(LogicRunSpirit.class).IsBindDev();
                    boolean isSync = LogicMgr.Get(LogicState.class).IsSyncSportData();
                    if (isBind && isBeginMove && !isSync && !mIsDevConnecting && !mIsDevUpdate && PermissionUtils.CheckBlueTooth(mContext)) {
                        mViewTitle.setText(R.string.ixtetec_state_title_start_sync);
                        mViewHeadTitle.setText(R.string.ixtetec_state_title_start_sync);
                        isWaitSync = true;
                    }
                    // Re-checked on every event past the threshold; mLocationDialogShowing keeps
                    // this to one dialog.
                    checkLocationAndConnectDevice();
                } else {
                    // Between −syncDeltaY/2 and 0 the circle grows with the pull: at top −100 each
                    // side moves out 25 px, the bottom drops 50 px and width and height gain 50.
                    // Between −syncDeltaY and −syncDeltaY/2 the layout keeps its last values.
                    if (top >= -syncDeltaY / 2) {
                        mViewCircel.layout(mCircelOrigRect.left + top / 4, mCircelOrigRect.top,
                                mCircelOrigRect.right - top / 4, mCircelOrigRect.bottom - top / 2);
                        RelativeLayout.LayoutParams circel = (RelativeLayout.LayoutParams) mViewCircel.getLayoutParams();
                        circel.topMargin = mCircelOrigLayout.topMargin;
                        circel.width = mCircelOrigLayout.width - top / 2;
                        circel.height = mCircelOrigLayout.width - top / 2;

                        mViewTitleRoot.layout(mTitleOrigRect.left, mTitleOrigRect.top - top / 2,
                                mTitleOrigRect.right, mTitleOrigRect.bottom - top / 2);
                        RelativeLayout.LayoutParams title = (RelativeLayout.LayoutParams) mViewTitleRoot.getLayoutParams();
                        title.topMargin = mTitleOrigLayout.topMargin - top / 2;

                        mViewHandringIcon.layout(mIconOrigRect.left, mIconOrigRect.top - top / 4,
                                mIconOrigRect.right, mIconOrigRect.bottom - top / 4);
                        RelativeLayout.LayoutParams icon = (RelativeLayout.LayoutParams) mViewHandringIcon.getLayoutParams();
                        icon.topMargin = mIconOrigLayout.topMargin - top / 4;
                    }

                    boolean isSync = LogicMgr.Get(LogicState.class).IsSyncSportData();
                    // Spins the circle in step with the pull: top −150 with syncDeltaY 300 gives
                    // 180°.
                    if (mIsDevLogin && !isSync && !mIsDevUpdate) {
                        mViewCircel.setRotation(Math.abs(top / (float) syncDeltaY) * 360);
                    }
                }

                // Stretches the picture down by the pull distance, since subtracting a negative
                // top grows its bottom and height.
                mViewPic.layout(mPicOrigRect.left, mPicOrigRect.top, mPicOrigRect.right, mPicOrigRect.bottom - top);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mViewPic.getLayoutParams();
                params.height = mPicOrigLayout.height - top;
            }
        }
    };

    /**
     * Picks the type 1 device, or the type 2 device when type 1 is missing or unbound. It opens
     * the settings fragment with that device's DeviceInfoData under "DeviceData" and does nothing
     * when neither is bound.
     */
    private IxtetecOnMultiClickListener OnHeadInfo = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            UserDeviceInfo info = LogicMgr.Get(LogicMine.class).GetUserDeviceInfoByType(1);
            if (info == null || info.unBind) {
                info = LogicMgr.Get(LogicMine.class).GetUserDeviceInfoByType(2);
            }
            if (info != null && !info.unBind) {
                DeviceInfoData data = LogicMgr.Get(LogicMine.class).GetDeviceInfoData(info.devId);
                FragmentBraceletSetting fragment = new FragmentBraceletSetting();
                Bundle bundle = new Bundle();
                bundle.putSerializable("DeviceData", data);
                fragment.setArguments(bundle);
                AddFragment(R.id.actmain_fragments, fragment);
            }
        }
    };

    private IxtetecOnMultiClickListener OnAdd = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            // Opens the device type picker in the main fragment container.
            AddFragment(R.id.actmain_fragments, new FragmentDeviceType());
        }
    };

    /**
     * Returns true and caches mLocationEnable when location is on. Otherwise it shows a bottom
     * confirm dialog, unless one is already up, and returns false.
     */
    private boolean checkLocationAndConnectDevice() {
        mLocationEnable = PermissionUtils.CheckLocationEnable(mContext);
        if (mLocationEnable) {
            return true;
        }

        if (mLocationDialogShowing == true) {
            return false;
        }
        mLocationDialogShowing = true;

        AlertDialog.Builder confirmDialog = new AlertDialog.Builder(mContext);
        DialogConfirm view = new DialogConfirm(mContext, this,
                mContext.getResources().getString(R.string.ixtetec_device_location_open_title),
                mContext.getResources().getString(R.string.ixtetec_device_location_open_content),
                null);
        confirmDialog.setView(view);

        AlertDialog dialog = confirmDialog.create();
        // The confirm or cancel buttons and the back key close the dialog, and each resets
        // mLocationDialogShowing.
        dialog.setCanceledOnTouchOutside(false);
        // Outside touches are disabled, so the back key is the only cancel path this listener must
        // cover.
        dialog.setOnCancelListener(d -> mLocationDialogShowing = false);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_bg);

        view.SetCallback(new DialogConfirm.Callback() {
            @Override
            public void OnConfirm() {
                mLocationDialogShowing = false;
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                // After the user returns from settings, location is checked again; if it is now
                // on, the handring scan is stopped, the display is refreshed and a new 30 000 ms
                // scan starts. If it is still off, nothing else happens.
                UtilActivityResult.startActivityForResult(getActivity(), intent, result -> {
                    mLocationEnable = PermissionUtils.CheckLocationEnable(mContext);
                    if (mLocationEnable) {
                        BlueToothHandring.GetInstance().StopScan();
                        ShowBindDevice(null);
                        BlueToothHandring.GetInstance().StartScan(30 * 1000);
                    }
                });
                dialog.dismiss();
            }

            @Override
            public void OnCancel() {
                mLocationDialogShowing = false;
                // Declining stops the handring scan and restores the device display.
                BlueToothHandring.GetInstance().StopScan();
                ShowBindDevice(null);
                dialog.dismiss();
            }
        });

        dialog.show();

        return false;
    }

    /**
     * findView must run before init, which wires listeners on the views it finds. After the
     * location check and status bar setup, each bound device is asked for data, and only a cmdFrom
     * 0 reply marks its logic as user-synced.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.ixtetec_fragment_state, null);
        mContext = getActivity();

        findView();
        init();

        checkLocationAndConnectDevice();
        StatusUtils.setStatusFontColor(getActivity(), true);

        if (LogicMgr.Get(LogicMine.class).IsBindHandring()) {
            BTSport.GetInstance().SendGetData(new BlueToothBase.Callback() {
                @Override
                public void back(int cmdFrom) {
                    if (cmdFrom == 0) {
                        LogicMgr.Get(LogicState.class).SetIsUserSyncSportData(true);
                    }
                }
            });
        }

        if (LogicMgr.Get(LogicRunSpirit.class).IsBindDev()) {
            BTRSSport.GetInstance().SendGetData(new BlueToothBase.Callback() {
                @Override
                public void back(int cmdFrom) {
                    if (cmdFrom == 0) {
                        LogicMgr.Get(LogicRunSpirit.class).SetIsUserSyncSportData(true);
                    }
                }
            });
        }

        return mView;
    }

    private void findView() {
        // Every lookup reads from mView, so this must follow inflation.
        mViewRoot = mView.findViewById(R.id.state_root);
        mViewStateContent1 = mView.findViewById(R.id.state_content1);
        mViewStateContent2 = mView.findViewById(R.id.state_content2);
        mViewStateContent3 = mView.findViewById(R.id.state_content3);
        mViewScroll = mView.findViewById(R.id.state_scroll);

        mViewHead = mView.findViewById(R.id.state_head);
        mViewHeadInfo = mView.findViewById(R.id.state_handring_info);
        mViewHeadTitle = mView.findViewById(R.id.state_head_title);
        mViewHeadAdd = mView.findViewById(R.id.state_head_add);
        mViewBtnStepInfo = mView.findViewById(R.id.state_btn_stepinfo);

        mViewTitleRoot = mView.findViewById(R.id.state_title_root);
        mViewCircel = mView.findViewById(R.id.state_circel);
        mViewHandringIcon = mView.findViewById(R.id.state_heandring_icon);
        mViewTitle = mView.findViewById(R.id.state_title);
        mViewSyncTitle = mView.findViewById(R.id.state_title_sync);
        mViewPic = mView.findViewById(R.id.state_pic);
        mViewTop = mView.findViewById(R.id.state_top);
    }

    @Override
    protected void onGlobalLayout() {
        // Sizes the top spacer to the status bar height, creating layout params if the view has
        // none, then snapshots the header views for the scroll handler.
        super.onGlobalLayout();
        ViewGroup.LayoutParams topLp = mViewTop.getLayoutParams();
        if (topLp == null) {
            mViewTop.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.statusBarHeight));
        } else {
            topLp.height = DisplayUtils.statusBarHeight;
        }
        mViewTop.requestLayout();

        mIsLayoutInit = true;
        mPicOrigRect.set(mViewPic.getLeft(), mViewPic.getTop(), mViewPic.getRight(), mViewPic.getBottom());
        // Only the picture's height is read later, and the copy constructor carries it.
        mPicOrigLayout = new RelativeLayout.LayoutParams(mViewPic.getLayoutParams());
        mInfoOrigRect.set(mViewHeadInfo.getLeft(), mViewHeadInfo.getTop(), mViewHeadInfo.getRight(), mViewHeadInfo.getBottom());
        mInfoOrigLayout = new RelativeLayout.LayoutParams(mViewHeadInfo.getLayoutParams());
        mCircelOrigRect.set(mViewCircel.getLeft(), mViewCircel.getTop(), mViewCircel.getRight(), mViewCircel.getBottom());
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mViewCircel.getLayoutParams();
        // Margins are copied explicitly, so the snapshot holds them whichever copy constructor
        // applies.
        mCircelOrigLayout = new RelativeLayout.LayoutParams(params);
        mCircelOrigLayout.topMargin = params.topMargin;
        mCircelOrigLayout.bottomMargin = params.bottomMargin;
        mCircelOrigLayout.leftMargin = params.leftMargin;
        mCircelOrigLayout.rightMargin = params.rightMargin;
        mIconOrigRect.set(mViewHandringIcon.getLeft(), mViewHandringIcon.getTop(), mViewHandringIcon.getRight(), mViewHandringIcon.getBottom());
        params = (RelativeLayout.LayoutParams) mViewHandringIcon.getLayoutParams();
        mIconOrigLayout = new RelativeLayout.LayoutParams(params);
        mIconOrigLayout.topMargin = params.topMargin;
        mIconOrigLayout.bottomMargin = params.bottomMargin;
        mIconOrigLayout.leftMargin = params.leftMargin;
        mIconOrigLayout.rightMargin = params.rightMargin;
        mTitleOrigRect.set(mViewTitleRoot.getLeft(), mViewTitleRoot.getTop(), mViewTitleRoot.getRight(), mViewTitleRoot.getBottom());
        params = (RelativeLayout.LayoutParams) mViewTitleRoot.getLayoutParams();
        mTitleOrigLayout = new RelativeLayout.LayoutParams(params);
        mTitleOrigLayout.topMargin = params.topMargin;
        mTitleOrigLayout.bottomMargin = params.bottomMargin;
        mTitleOrigLayout.leftMargin = params.leftMargin;
        mTitleOrigLayout.rightMargin = params.rightMargin;
    }

    /**
     * Turns on downward rebound, capped at screenHeight / 2.5, for example 840 px on a 2100 px
     * screen. The scroll background starts transparent and the collapsed title hidden, to match
     * offset 0.
     */
    private void init() {
        mViewBtnStepInfo.setOnClickListener(OnHeadInfo);
        mViewScroll.setOnScrollChangedListener(OnScroll);
        mViewHeadAdd.setOnClickListener(OnAdd);
        mViewScroll.SetCanReboundDown(true);
        mViewScroll.SetReboundMaxDeltay(((int) (DisplayUtils.screenHeight / 2.5)));
        mViewScroll.getBackground().setAlpha(0);
        mViewHeadTitle.setVisibility(View.INVISIBLE);
        mHeadHeight = DisplayUtils.dip2px(80);

        // Each listener is registered under this class's name, and onDestroyView removes all
        // seven.
        LogicMgr.Get(LogicLogin.class).AddListener(mLoginListener, getClass().getName());
        LogicMgr.Get(LogicState.class).AddListener(mStateListener, getClass().getName());
        LogicMgr.Get(LogicSport.class).AddListener(mSportListener, getClass().getName());
        LogicMgr.Get(LogicMine.class).AddListener(mMineListener, getClass().getName());
        LogicMgr.Get(LogicRunSpirit.class).AddListener(mRunSpiritListener, getClass().getName());
        BlueToothHandring.GetInstance().AddListener(mBluetootheListener, getClass().getName());
        BlueToothRunSprite.GetInstance().AddListener(mRSBluetootheListener, getClass().getName());

        // Adds the cards in this fixed order; SortContenView is not called here, so the stored
        // order applies only after StateLayoutChange.
        mContentViews.add(new UIStateStep(mContext, this));
        mContentViews.add(new UIHeartRate(mContext, this));
        mContentViews.add(new UISleep(mContext, this));
        mContentViews.add(new UIStateRecord(mContext, this));
        mContentViews.add(new UIWeight(mContext, this));
        for (View view : mContentViews) {
            mViewStateContent1.addView(view);
        }

        // Renders the device display first; the connecting block below then overrides it when a
        // handring is bound but not logged in.
        ShowBindDevice(null);
        ShowHostGame();
        ShowRecommandCourse();
        ShowAppAdsense();

        // Only the LogicMine login is read here, so a logged-in RunSpirit device alone starts
        // neither the connecting state nor the sync loop.
        mIsDevLogin = LogicMgr.Get(LogicMine.class).GetIsBTLogin();
        if (!mIsDevLogin && !mIsDevConnecting && LogicMgr.Get(LogicMine.class).IsBindHandring() && PermissionUtils.CheckBlueTooth(mContext)) {
            mIsDevConnecting = true;
            mViewTitle.setText(R.string.ixtetec_device_connecting);
            mViewHeadTitle.setText(R.string.ixtetec_device_connecting);
            mViewHandringIcon.setVisibility(View.VISIBLE);
            mViewTitle.setVisibility(View.VISIBLE);
            mViewSyncTitle.setVisibility(View.INVISIBLE);
            mViewCircel.setImageResource(R.drawable.ixtetec_state_circel);
            StartCircelAni();
        }

        if (mIsDevLogin) {
            // Starts the open-sync loop on first creation; no earlier post exists to remove.
            BTSport.GetInstance().SendOpenSync(true, null);
            mHandle.postDelayed(mSyncStepData, 9000);
        }
    }

    /**
     * Reads a JSON array of card class names. If nothing is stored, it saves the default
     * HeartRate, Weight, Sleep order; if parsing fails, it uses that default without saving it.
     * JSON nulls are skipped.
     */
    public void SortContenView() {
        String sort = SharedPreUtils.Get(mContext, getClass().getSimpleName(), "sort");
        ArrayList<String> sortArr = new ArrayList<>();
        if (sort == null || sort.equals("")) {
            sortArr.add(UIHeartRate.class.getSimpleName());
            sortArr.add(UIWeight.class.getSimpleName());
            sortArr.add(UISleep.class.getSimpleName());
            SharedPreUtils.Save(mContext, getClass().getSimpleName(), "sort", new JSONArray(sortArr).toString());
        } else {
            try {
                JSONArray jsons = new JSONArray(sort);
                for (int i = 0, length = jsons.length(); i < length; i++) {
                    if (!(jsons.get(i)).equals(JSONObject.NULL)) {
                        sortArr.add(jsons.getString(i));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                sortArr.clear();
                sortArr.add(UIHeartRate.class.getSimpleName());
                sortArr.add(UIWeight.class.getSimpleName());
                sortArr.add(UISleep.class.getSimpleName());
            }
        }

        // Removes every card and re-adds only those named, in order, so unmatched names are
        // ignored and unlisted cards stay off; the default leaves UIStateStep and UIStateRecord
        // out. Each name must appear once, because adding a view that already has a parent throws
        // IllegalStateException.
        for (View view : mContentViews) {
            mViewStateContent1.removeView(view);
        }
        for (String str : sortArr) {
            for (View view : mContentViews) {
                if (str.equals(view.getClass().getSimpleName())) {
                    mViewStateContent1.addView(view);
                    break;
                }
            }
        }
    }

    /**
     * Does nothing while connecting or updating. A null isopen means Bluetooth is checked here. It
     * chooses the type 1 device, or type 2 as a fallback, then shows the not-bound, disconnected
     * or connected state, with the bind overlay found on the root by its tag.
     */
    public void ShowBindDevice(Boolean isopen) {
        if (mIsDevConnecting || mIsDevUpdate) {
            return;
        }

        mViewCircel.setRotation(0);

        UserDeviceInfo info = LogicMgr.Get(LogicMine.class).GetUserDeviceInfoByType(1);
        if (info == null || info.unBind) {
            info = LogicMgr.Get(LogicMine.class).GetUserDeviceInfoByType(2);
        }

        UIDeviceBind view = mViewRoot.findViewWithTag("UIDeviceBind");
        if (info == null || info.unBind) {
            // The not-bound overlay is created or reset only on the first such call; after that
            // mIsShowBind leaves it as it is.
            if (!mIsShowBind) {
                mIsShowBind = true;
                if (view == null) {
                    view = new UIDeviceBind(mContext, this, true);
                    view.setTag("UIDeviceBind");
                    mViewRoot.addView(view);
                } else {
                    view.SetIsBind(true);
                }
            }
            mViewTitle.setText(R.string.ixtetec_not_bind);
            mViewHeadTitle.setText(R.string.ixtetec_not_bind);
            mViewTitle.setVisibility(View.VISIBLE);
            mViewSyncTitle.setVisibility(View.INVISIBLE);
            mViewHandringIcon.setVisibility(View.INVISIBLE);
            mViewCircel.setImageResource(R.drawable.ixtetec_state_circel_nobind);
            mIsDevLogin = false;
            // Only this unbound branch removes the temperature card.
            removeUITemperature();
        } else {
            mIsShowBind = true;
            boolean enable = isopen == null ? PermissionUtils.CheckBlueTooth(mContext) : isopen;
            // With Bluetooth off, the overlay is shown in its false mode; with it on, any overlay
            // is removed.
            if (!enable) {
                if (view == null) {
                    view = new UIDeviceBind(mContext, this, false);
                    view.setTag("UIDeviceBind");
                    mViewRoot.addView(view);
                } else {
                    view.SetIsBind(false);
                }
            } else if (view != null) {
                mViewRoot.removeView(view);
            }

            boolean isLogin = false;
            // Login is read from LogicMine for type 1 and from LogicRunSpirit for type 2; any
            // other type counts as logged out.
            if (info.devType == 1) {
                isLogin = LogicMgr.Get(LogicMine.class).GetIsBTLogin();
            } else if (info.devType == 2) {
                isLogin = LogicMgr.Get(LogicRunSpirit.class).GetIsBTLogin();
            }
            if (!isLogin) {
                mViewTitle.setText(R.string.ixtetec_disconnect);
                mViewHeadTitle.setText(R.string.ixtetec_disconnect);
                mViewTitle.setVisibility(View.VISIBLE);
                mViewSyncTitle.setVisibility(View.INVISIBLE);
                mViewHandringIcon.setVisibility(View.INVISIBLE);
                mViewCircel.setImageResource(R.drawable.ixtetec_state_circel_noconnect);
                mIsDevLogin = false;
            } else {
                DeviceInfoData data = LogicMgr.Get(LogicMine.class).GetDeviceInfoData(info.devId);
                // Falls back to the unknown-device string when no DeviceInfoData exists for the
                // id.
                mViewTitle.setText(data == null ? mContext.getResources().getString(R.string.ixtetec_unknown_device) : data.name);
                mViewHeadTitle.setText(data == null ? mContext.getResources().getString(R.string.ixtetec_unknown_device) : data.name);
                mViewHandringIcon.setVisibility(View.VISIBLE);
                mViewTitle.setVisibility(View.VISIBLE);
                mViewSyncTitle.setVisibility(View.INVISIBLE);
                mViewCircel.setImageResource(R.drawable.ixtetec_state_circel);
                mIsDevLogin = true;
                if (data != null && data.id == 3) {
                    showUITemperature();
                }
            }
        }
    }

    /**
     * Creates the card lazily and adds it only if it is not already a child of content1, so
     * repeated connected refreshes do not add it twice.
     */
    private void showUITemperature() {
        if (mViewTemperature == null) {
            mViewTemperature = new UITemperature(mContext, this);
        }
        boolean isViewExist = false;
        for (int i = 0; i < mViewStateContent1.getChildCount(); i++) {
            if (mViewTemperature == mViewStateContent1.getChildAt(i)) {
                isViewExist = true;
            }
        }
        if (!isViewExist) {
            mViewStateContent1.addView(mViewTemperature);
        }
    }

    private void removeUITemperature() {
        if (mViewTemperature != null) {
            mViewStateContent1.removeView(mViewTemperature);
        }
    }

    /**
     * Built once and inserted at index 0, ahead of anything else in content2.
     */
    private void ShowAppAdsense() {
        if (mViewAppAdsense != null) {
            return;
        }
        mViewAppAdsense = new UIStateAppAdsense(mContext, this, 6, null);
        mViewStateContent2.addView(mViewAppAdsense, 0);
    }

    /**
     * Shown only if at least one entry has both a non-empty packageNameAnd and urlAnd, which must
     * be non-null since they are dereferenced. Otherwise an attached view is removed. An empty
     * list counts as no info.
     */
    public void ShowHostGame() {
        boolean hasInfo = false;
        ArrayList<GameInfoData> infos = LogicMgr.Get(LogicSport.class).getHostGameInfos();
        for (GameInfoData info : infos) {
            if (!info.packageNameAnd.equals("") && !info.urlAnd.equals("")) {
                hasInfo = true;
                break;
            }
        }
        if (!hasInfo) {
            if (mViewHostGame != null && mViewHostGame.getParent() != null) {
                mViewStateContent2.removeView(mViewHostGame);
            }
            return;
        }

        if (mViewHostGame == null) {
            mViewHostGame = new UIStateHostGame(mContext, this, null);
        }
        if (mViewHostGame.getParent() == null) {
            mViewStateContent2.addView(mViewHostGame);
        }
    }

    /**
     * Uses only the first id of the type 9999 list, and only to confirm that the course exists.
     * Once added, the view is never removed here.
     */
    public void ShowRecommandCourse() {
        ArrayList<Integer> courses = LogicMgr.Get(LogicSport.class).GetSportRecommendCourseByType(9999);
        if (courses == null || courses.isEmpty()) {
            return;
        }

        CourseData data = LogicMgr.Get(LogicSport.class).GetCourse(courses.get(0));
        if (data == null) {
            return;
        }

        if (mViewRecommandCourse == null) {
            mViewRecommandCourse = new UIStateRecommandCourse(mContext, this);
        }
        if (mViewRecommandCourse.getParent() == null) {
            mViewStateContent3.addView(mViewRecommandCourse);
        }
    }

    /**
     * Only direct children of the root are affected; removeView ignores any other view.
     */
    public void RemoveItem(View view) {
        mViewRoot.removeView(view);
    }

    /**
     * Each call builds a new infinite animation of one turn per 1500 ms at constant speed. It
     * rotates through setRotation, not through the transformation, and startAnimation replaces any
     * animation already running.
     */
    private void StartCircelAni() {
        Animation circleAnim = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                mViewCircel.setRotation(360 * interpolatedTime);
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        circleAnim.setDuration(1500);
        circleAnim.setRepeatCount(Animation.INFINITE);
        circleAnim.setInterpolator(new LinearInterpolator());
        mViewCircel.startAnimation(circleAnim);
    }

    private void EndCircelAni() {
        // Returns without stopping while an update or connect is in progress, so handlers clear
        // those flags before calling it.
        if (mIsDevUpdate || mIsDevConnecting) {
            return;
        }
        mViewCircel.clearAnimation();
        mViewCircel.setRotation(0);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // On showing, restores the status bar font and calls toMain on the hosting activity, so
        // mContext must be a MainActivity.
        if (!hidden) {
            StatusUtils.setStatusFontColor(getActivity(), true);
            ((MainActivity) mContext).toMain();
        }
        // With a handring bound, open-sync follows visibility: off and loop stopped when hidden,
        // on and loop restarted at 9 s when shown.
        if (LogicMgr.Get(LogicMine.class).IsBindHandring()) {
            BTSport.GetInstance().SendOpenSync(hidden ? false : true, null);
            if (hidden) {
                mHandle.removeCallbacks(mSyncStepData);
            } else {
                mHandle.removeCallbacks(mSyncStepData);
                mHandle.postDelayed(mSyncStepData, 9000);
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Unregisters every listener and stops the sync loop before the base teardown, so no
        // callback touches views after destruction.
        LogicMgr.Get(LogicLogin.class).RemoveListener(mLoginListener);
        LogicMgr.Get(LogicState.class).RemoveListener(mStateListener);
        LogicMgr.Get(LogicSport.class).RemoveListener(mSportListener);
        LogicMgr.Get(LogicMine.class).RemoveListener(mMineListener);
        LogicMgr.Get(LogicRunSpirit.class).RemoveListener(mRunSpiritListener);
        BlueToothHandring.GetInstance().RemoveListener(mBluetootheListener);
        BlueToothRunSprite.GetInstance().RemoveListener(mRSBluetootheListener);
        mHandle.removeCallbacks(mSyncStepData);
        super.onDestroyView();
    }
}
