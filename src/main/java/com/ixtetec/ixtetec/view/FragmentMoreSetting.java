/*
 * Builds the "more settings" screen: it inflates a layout, finds its rows and gives most of them a
 * click listener that adds another fragment into the actmain_fragments container. While
 * initialising, it fills the avatar and the account-binding label from the user data held by
 * LogicMine. It also measures the cache size on a background thread and posts the label update
 * back to the main thread. The shared size field links that thread to the cache row's click, and
 * clearing the cache reruns init to refresh the labels. The device-reset row checks Bluetooth and
 * battery before asking LogicMine to start the reset, and the school row appears only for school
 * packages.
 */
package com.ixtetec.ixtetec.view;

import android.content.Context;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.android.arouter.launcher.ARouter;
import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.http.VolleyHttp;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicMine;
import com.ixtetec.ixtetec.logic.data.UserData;
import com.ixtetec.ixtetec.proxy.OnStandardClick;
import com.ixtetec.ixtetec.utils.ChannelUtil;
import com.ixtetec.ixtetec.utils.FileUtils;
import com.ixtetec.ixtetec.utils.PermissionUtils;
import com.ixtetec.ixtetec.utils.StatusUtils;
import com.ixtetec.ixtetec.utils.StringUtil;
import com.ixtetec.ixtetec.utils.Tips;
import com.ixtetec.ixtetec.view.ui.IxtetecCircleImageView;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;

import java.io.File;

/**
 * 更多设置
 */
public class FragmentMoreSetting extends IxtetecFragment {

    /**
     * Title bar; its back button leaves this screen through goBack(false) and its item click does
     * nothing.
     */
    private UIHead mViewHead;

    /**
     * Row roots get their listeners in init. Of the description labels, only the account and cache
     * ones are rewritten by this class.
     */
    private RelativeLayout mViewUserDataRoot;
    private IxtetecCircleImageView mViewUserDataImg;
    private RelativeLayout mViewAccountRoot;
    private TextView mViewAccountDesc;
    private RelativeLayout mViewSportRoot;
    private TextView mViewSportDesc;
    private RelativeLayout mViewCacheRoot;
    private TextView mViewCacheDesc;
    private RelativeLayout mViewFeedbackRoot;
    private TextView mViewFeedbackDesc;
    private RelativeLayout mViewAgreenRoot;
    private TextView mViewAgreenDesc;
    private RelativeLayout mViewAboutRoot;
    private TextView mViewAboutDesc;
    private RelativeLayout mViewDevResetRoot;
    private TextView mViewDevResetDesc;

    /**
     * Shown and clickable only when ChannelUtil.isPackageFromSchool() is true; otherwise hidden
     * with its listener removed.
     */
    private RelativeLayout mViewSchoolInfoRoot;

    /**
     * The cache click and the size label both treat ".00B" as "nothing to clear". The field starts
     * empty so a click before the size is known still opens the clean dialog. A size string that
     * never equals ".00B" always opens the clean dialog.
     */
    private String size = "";
    /**
     * Set to true once a device reset has been started from the reset row.
     */
    private boolean mIsUpdate;
    /**
     * Holds the reset-status dialog view while that dialog exists; a non-null value stops
     * initDialog from building a second one.
     */
    private DialogTips mDialogTips = null;

    private UIHead.OnClickButtonListener OnHead = new UIHead.OnClickButtonListener() {
        @Override
        public void onBack() {
            goBack(false);
        }

        @Override
        public void onClickItem(View v) {

        }
    };

    /**
     * Each navigation row adds a new fragment instance on top inside actmain_fragments, so
     * repeated taps build fresh screens rather than reusing one.
     */
    private IxtetecOnMultiClickListener OnUserData = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            AddFragment(R.id.actmain_fragments, new FragmentEditUserInfo());
        }
    };

    private IxtetecOnMultiClickListener OnAccount = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            AddFragment(R.id.actmain_fragments, new FragmentSettingAccountBind());
        }
    };

    private IxtetecOnMultiClickListener OnSport = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            AddFragment(R.id.actmain_fragments, new FragmentInitGuideFour());
        }
    };

    private IxtetecOnMultiClickListener OnCache = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            // Until the background size thread finishes, size is not ".00B", so a quick click
            // opens the clean dialog.
            if (size.equals(".00B")) {
                Tips.Show(mContext, getResources().getString(R.string.ixtetec_clean_success));
            } else {
                showCleanCachDialog();
            }
        }
    };

    private IxtetecOnMultiClickListener OnFeedback = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            AddFragment(R.id.actmain_fragments, new FragmentSettingFeedBack());
        }
    };

    /**
     * Opens the agreement in FragmentWeb, passing the page address, the localised title and type
     * "1" as Bundle arguments under the keys url, title and type.
     */
    private IxtetecOnMultiClickListener OnAgreen = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            FragmentWeb f = new FragmentWeb();
            Bundle bundle = new Bundle();
            bundle.putString("url", "https://app.example/web/agreement/");
            bundle.putString("title", getResources().getString(R.string.ixtetec_setting_about_name3));
            bundle.putString("type", "1");
            f.setArguments(bundle);
            AddFragment(R.id.actmain_fragments, f);

        }
    };

    private IxtetecOnMultiClickListener OnAbout = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            AddFragment(R.id.actmain_fragments, new FragmentSettingAbout());
        }
    };

    private IxtetecOnMultiClickListener OnDevReset = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            // Bluetooth is checked first. If it is off, the user is offered a dialog to switch it
            // on and the reset is not started, so a second tap is needed afterwards.
            if (!PermissionUtils.CheckBlueTooth(mContext)) {
                DialogConfirm.ShowDialog(mContext, R.string.ixtetec_bracelet_openbt_title, R.string.ixtetec_bracelet_openbt_content, 3, new DialogConfirm.Callback() {
                    @Override
                    public void OnConfirm() {
                        PermissionUtils.OpenBlueTooth(mContext);
                    }

                    @Override
                    public void OnCancel() {

                    }
                });
                return;
            }

            // BATTERY_PROPERTY_CAPACITY needs API 21, so on older devices the battery check is
            // skipped and the reset goes ahead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                BatteryManager batteryManager = (BatteryManager) mContext.getSystemService(Context.BATTERY_SERVICE);
                int p = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
                // Only a charge of 1 to 10 percent blocks the reset: 8 shows the low-power tip and
                // returns, while 11 proceeds. A value of 0 or below, which can mean the property
                // is unavailable, does not block.
                if (p > 0 && p <= 10) {
                    DialogTips.ShowDialog(mContext, R.string.ixtetec_power_low_title, R.string.ixtetec_power_low_content, -1, new DialogTips.Callback() {
                        @Override
                        public void OnConfirm() {

                        }
                    });
                    return;
                }
            }

            // Reached only after both checks pass.
            LogicMgr.Get(LogicMine.class).StartResetDev();
            mIsUpdate = true;
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mContext must be set before findView and init, because init reads resources and user
        // data through it. Inflating with a null parent means the root's XML layout parameters are
        // not applied.
        mContext = getActivity();
        mView = inflater.inflate(R.layout.ixtetec_fragment_moresetting, null);
        // Dark status-bar text; onHiddenChanged applies it again whenever the fragment becomes
        // visible.
        StatusUtils.setStatusFontColor(getActivity(), true);
        findView();
        init();
        return mView;
    }

    /**
     * Must run before init, which dereferences every field looked up here.
     */
    private void findView() {
        mViewHead = mView.findViewById(R.id.view_head);
        mViewUserDataRoot = mView.findViewById(R.id.mine_more_setting_userdate);
        mViewUserDataImg = mView.findViewById(R.id.mine_more_setting_userdate_img);
        mViewAccountRoot = mView.findViewById(R.id.mine_more_setting_account);
        mViewAccountDesc = mView.findViewById(R.id.mine_more_setting_account_desc);
        mViewSportRoot = mView.findViewById(R.id.mine_more_setting_sport);
        mViewSportDesc = mView.findViewById(R.id.mine_more_setting_sport_desc);
        mViewCacheRoot = mView.findViewById(R.id.mine_more_setting_clear_cache);
        mViewCacheDesc = mView.findViewById(R.id.mine_more_setting_clear_cache_desc);
        mViewFeedbackRoot = mView.findViewById(R.id.mine_more_setting_feedback);
        mViewFeedbackDesc = mView.findViewById(R.id.mine_more_setting_feedback_desc);
        mViewAgreenRoot = mView.findViewById(R.id.mine_more_setting_agreen);
        mViewAgreenDesc = mView.findViewById(R.id.mine_more_setting_agreen_desc);
        mViewAboutRoot = mView.findViewById(R.id.mine_more_setting_about);
        mViewAboutDesc = mView.findViewById(R.id.mine_more_setting_about_desc);
        mViewDevResetRoot = mView.findViewById(R.id.mine_more_setting_dev_reset);
        mViewDevResetDesc = mView.findViewById(R.id.mine_more_setting_dev_reset_desc);
        mViewSchoolInfoRoot = mView.findViewById(R.id.mine_more_setting_school_info);
    }

    /**
     * Also called again after the cache is cleared. In that case it re-registers the same
     * listeners, reloads the avatar, recomputes the account label and starts a new size thread.
     */
    private void init() {
        mViewHead.setOnClickButtonListener(OnHead);
        mViewUserDataRoot.setOnClickListener(OnUserData);
        mViewAccountRoot.setOnClickListener(OnAccount);
        mViewSportRoot.setOnClickListener(OnSport);
        mViewCacheRoot.setOnClickListener(OnCache);
        mViewFeedbackRoot.setOnClickListener(OnFeedback);
        mViewAgreenRoot.setOnClickListener(OnAgreen);
        mViewAboutRoot.setOnClickListener(OnAbout);
        mViewDevResetRoot.setOnClickListener(OnDevReset);
        mViewHead.setTitle(mContext.getResources().getString(R.string.ixtetec_mine_setting));
        mViewUserDataImg.setBorderWidth(5);
        mViewUserDataImg.setBorderColor(mContext.getResources().getColor(R.color.ixtetec_transparent_b1));
        // When no user data exists, the avatar and the account label keep their layout defaults.
        final UserData userData = LogicMgr.Get(LogicMine.class).GetUserData();
        if (userData != null) {
            // userImg must be non-null here, because isEmpty is called on it directly. The image
            // load is queued with post and so runs later on the main thread.
            if (!userData.userImg.isEmpty()) {
                mViewUserDataImg.post(new Runnable() {
                    @Override
                    public void run() {
                        VolleyHttp.loadImageNoClip(mViewUserDataImg, userData.userImg, R.drawable.icon_avatar_img);
                    }
                });
            }
            // Four cases are chosen from the two ids. For example, a valid identifer with an
            // invalid wxId gives the phone-only label, and neither being valid gives the not-bound
            // label.
            if (StringUtil.isValid(userData.identifer) && StringUtil.isValid(userData.wxId)) {
                mViewAccountDesc.setText(R.string.ixtetec_mine_setting_bind_phone_wx);
            } else if (StringUtil.isValid(userData.identifer)) {
                mViewAccountDesc.setText(R.string.ixtetec_mine_setting_bind_phone);
            } else if (StringUtil.isValid(userData.wxId)) {
                mViewAccountDesc.setText(R.string.ixtetec_mine_setting_bind_wx);
            } else {
                mViewAccountDesc.setText(R.string.ixtetec_mine_setting_not_bind);
            }
        }

        // The size is the sum of the app cache data and the external "photo" and "image"
        // directories, formatted as a string. The label is then set through a handler on the main
        // looper, because views may only be touched on the main thread.
        new Thread() {
            @Override
            public void run() {
                size = FileUtils.FormetFileSize(FileUtils.GetCacheDataSize(mContext) + FileUtils.GetDirectorySize(mContext.getExternalFilesDir("photo").getPath() + File.separator, null) + FileUtils.GetDirectorySize(mContext.getExternalFilesDir("image").getPath() + File.separator, null));
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A formatted size of ".00B" is shown as the localised no-cache text
                        // instead of the raw string.
                        mViewCacheDesc.setText(size.equals(".00B") ? mContext.getResources().getString(R.string.ixtetec_not_cach) : size);
                    }
                });
            }
        }.start();

        if (ChannelUtil.isPackageFromSchool()) {
            mViewSchoolInfoRoot.setVisibility(View.VISIBLE);
            mViewSchoolInfoRoot.setOnClickListener(new OnStandardClick() {
                @Override
                public void click(View v) {
                    // The school screen is resolved through ARouter by its path and cast to
                    // IxtetecFragment before being added.
                    AddFragment(R.id.actmain_fragments, (IxtetecFragment) ARouter.getInstance().build("/school/fragment/school_info").navigation());
                }
            });
        } else {
            mViewSchoolInfoRoot.setVisibility(View.GONE);
            mViewSchoolInfoRoot.setOnClickListener(null);
        }
    }

    /**
     * Builds and shows a non-cancelable reset-status dialog only when none exists. Its confirm
     * button stops the device update, clears mDialogTips so a later call can build a fresh dialog,
     * and dismisses it.
     */
    private void initDialog() {
        if (mDialogTips == null) {
            String title = mContext.getResources().getString(R.string.ixtetec_reset_title);
            String content = mContext.getResources().getString(R.string.ixtetec_reset_state_seach);
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            mDialogTips = new DialogTips(mContext, null, title, content, null);
            builder.setView(mDialogTips);
            builder.setCancelable(false);
            final AlertDialog dialog = builder.create();
            // The window is styled after create and before show, so the animation and background
            // apply to the first display.
            dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
            dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_bg);

            mDialogTips.SetDialog(dialog);
            mDialogTips.SetCallback(new DialogTips.Callback() {
                @Override
                public void OnConfirm() {
                    mDialogTips = null;
                    LogicMgr.Get(LogicMine.class).StopUpdateDev();
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * Confirm deletes the cache data and both external directories, shows the success tip, calls
     * init to refresh the size label, then dismisses; cancel only dismisses.
     */
    private void showCleanCachDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        // The same directories measured in init are deleted on confirm, so the recomputed size
        // reflects only what remains.
        DialogConfirm view = new DialogConfirm(mContext, this, mContext.getResources().getString(R.string.ixtetec_mine_setting_name3), getResources().getString(R.string.ixtetec_setting_cleancach_dialog_desc), null);
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_bg);
        view.SetCallback(new DialogConfirm.Callback() {
            @Override
            public void OnConfirm() {
                FileUtils.ClearCacheData(mContext);
                FileUtils.DeleteDirectory(mContext.getExternalFilesDir("photo").getPath() + File.separator, null);
                FileUtils.DeleteDirectory(mContext.getExternalFilesDir("image").getPath() + File.separator, null);
                Tips.Show(mContext, getResources().getString(R.string.ixtetec_clean_success));
                // Rerunning init starts a new size thread, so the cache label updates once the
                // remaining files have been measured again.
                init();
                dialog.dismiss();
            }

            @Override
            public void OnCancel() {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding does nothing; only becoming visible reapplies the status-bar font colour.
        if (hidden) {

        } else {
            StatusUtils.setStatusFontColor(getActivity(), true);
        }
    }

    /**
     * Adds nothing beyond the superclass teardown.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
