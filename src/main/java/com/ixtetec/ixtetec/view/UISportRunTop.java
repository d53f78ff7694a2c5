/*
 * Builds the top panel of the outdoor-run sport screen: it inflates its layout, wires the target,
 * setting, music and breach buttons to open fragments, and shows GPS strength and a map snapshot.
 * Tapping start passes through a chain of gates before FragmentRunOutdoor is added with type 1:
 * location permission, location service enabled, a check for an unfinished sport record, and on
 * Android Q and later the overlay permission. Any gate that has to wait records its state in a
 * flag: mWaitingPermission, mWaitingOverlay or mIsUploading. The matching result handler
 * (onRequestPermissionsResult, the listener's OnActivityResult or UpdateSportRet) consumes that
 * flag and resumes the chain. The sport listener is registered in init and removed in
 * onDetachedFromWindow.
 */
package com.ixtetec.ixtetec.view;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.activity.MainActivity;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicSport;
import com.ixtetec.ixtetec.logic.data.SportDataBrief;
import com.ixtetec.ixtetec.other.map.GaodeMap;
import com.ixtetec.ixtetec.proxy.OnStandardClick;
import com.ixtetec.ixtetec.utils.DisplayUtils;
import com.ixtetec.ixtetec.utils.FileUtils;
import com.ixtetec.ixtetec.utils.Loading;
import com.ixtetec.ixtetec.utils.PermissionUtils;
import com.ixtetec.ixtetec.utils.SportFinishRecordUtils;
import com.ixtetec.ixtetec.utils.SportHepler;
import com.ixtetec.ixtetec.utils.StringUtil;
import com.ixtetec.ixtetec.view.ui.IxtetecCircleImageView;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;
import com.ixtetec.ixtetec.view.ui.IxtetecRelativeLayout;
import com.umeng.socialize.utils.ContextUtil;

public class UISportRunTop extends IxtetecRelativeLayout {
    private ImageView mViewRunoutStart;
    private TextView mViewTarget;
    private ImageView mViewSetting;
    private IxtetecCircleImageView mViewImg;
    private ImageView mViewGpsPoint1;
    private ImageView mViewGpsPoint2;
    private ImageView mViewGpsPoint3;
    private View btnMusic;
    private View btnBreach;
    /**
     * Receives the panel's height during init; it may be null, and setItemCallback can replace it
     * later.
     */
    private FragmentSport.SportMainItemCallback mCallBack;
    /**
     * Set when the start tap had to request location permission, so that only that request's
     * result resumes the start chain.
     */
    private boolean mWaitingPermission = false;
    /**
     * Set just before the overlay settings screen is launched; OnActivityResult opens the run only
     * while this is true.
     */
    private boolean mWaitingOverlay = false;
    /**
     * True while an unfinished record is being uploaded again; UpdateSportRet ignores results
     * unless this is set.
     */
    private boolean mIsUploading = false;

    public UISportRunTop(FragmentActivity context, IxtetecFragment owner, FragmentSport.SportMainItemCallback callBack) {
        super(context, owner);

        mView = LayoutInflater.from(mContext).inflate(R.layout.ixtetec_ui_sport_run_top, this, true);
        // A null listener still marks the view clickable, so taps on the panel background are
        // consumed here rather than passed to views underneath.
        mView.setOnClickListener(null);
        mCallBack = callBack;

        findView();
        init();
    }

    private void findView() {
        mViewRunoutStart = mView.findViewById(R.id.sport_run_runout_start);
        mViewTarget = mView.findViewById(R.id.sport_run_runout_target);
        mViewSetting = mView.findViewById(R.id.sport_run_runout_setting);
        mViewImg = mView.findViewById(R.id.sport_run_runout_img);
        mViewGpsPoint1 = mView.findViewById(R.id.sport_gps_point1);
        mViewGpsPoint2 = mView.findViewById(R.id.sport_gps_point2);
        mViewGpsPoint3 = mView.findViewById(R.id.sport_gps_point3);
        btnMusic = mView.findViewById(R.id.btn_music);
        btnBreach = mView.findViewById(R.id.btn_breach);
    }

    /**
     * Runs once from the constructor, after findView, because it uses the views that findView
     * looks up.
     */
    private void init() {
        mViewRunoutStart.setOnClickListener(new OnStandardClick() {
            @Override
            public void click(View v) {
                // If permission has to be requested, the start resumes from
                // onRequestPermissionsResult and not from here.
                if (!PermissionUtils.AutoObtainLocationPermission(mContext, true)) {
                    mWaitingPermission = true;
                    return;
                }

                // When location is off, a dialog is shown and the tap ends; the user has to tap
                // start again after turning it on.
                if (!CheckLocationEnable()) {
                    return;
                }

                StartRunout();
            }
        });
        mViewTarget.setOnClickListener(OnTarget);
        mViewSetting.setOnClickListener(OnSetting);
        btnBreach.setOnClickListener(view -> mOwner.AddFragment(R.id.actmain_fragments,
                BreachFragment.newInstance(1, 1)));
        btnMusic.setOnClickListener(view -> mOwner.AddFragment(R.id.actmain_fragments,
                StationListFragment.getInstance(1)));

        // Rounds the map snapshot's corners by 10 dp, converted to pixels.
        mViewImg.setDrawableRadius(DisplayUtils.dip2px(10f));
        if (mCallBack != null) {
            // Reports a fixed panel height of 340 dp to the owner.
            mCallBack.heightChange(this, DisplayUtils.dip2px(340f));
        }

        // Registered under this class's name; onDetachedFromWindow removes it, so the listener
        // stops receiving upload and activity results once the panel leaves the window.
        LogicMgr.Get(LogicSport.class).AddListener(mSportListener, getClass().getName());
    }

    /**
     * Replaces the start handler set in init, so the permission, location and record checks no
     * longer run for this button; only the given listener runs, and a null listener makes the tap
     * do nothing.
     */
    public void setClickRunStart(View.OnClickListener onClickListener) {
        mViewRunoutStart.setOnClickListener(new OnStandardClick() {
            @Override
            public void click(View v) {
                if (onClickListener != null) {
                    onClickListener.onClick(v);
                }
            }
        });
    }

    public void setItemCallback(FragmentSport.SportMainItemCallback callback) {
        mCallBack = callback;
    }

    /**
     * Consumes a one-shot flag in SportHepler; the flag is cleared before the fragment is added,
     * so repeated onShow calls open the run screen only once.
     */
    public void onShow() {
        if (SportHepler.isRunReady) {
            SportHepler.isRunReady = false;
            FragmentRunOutdoor fragment = new FragmentRunOutdoor();
            Bundle bundle = new Bundle();
            bundle.putInt("type", SportHepler.type);
            fragment.setArguments(bundle);
            mOwner.AddFragment(R.id.actmain_fragments, fragment);
        }
    }

    /**
     * Makes the snapshot fully opaque in case it was dimmed before, then shows the bitmap.
     */
    public void InitMap(Bitmap bitmap) {
        if (mViewImg != null) {
            mViewImg.setAlpha(1f);
            mViewImg.setImageBitmap(bitmap);
        }
    }

    /**
     * Maps a GPS level to three dots: 0 or less shows all background; 1 shows the first dot in the
     * r style; 2 or 3, for example 2, shows the first two in the l style and the third as
     * background; 4 or more shows all three in the h style.
     */
    public void updateGpsState(int s) {
        if (s <= 0) {
            mViewGpsPoint1.setImageResource(R.drawable.ixtetec_sport_gps_pointbg);
            mViewGpsPoint2.setImageResource(R.drawable.ixtetec_sport_gps_pointbg);
            mViewGpsPoint3.setImageResource(R.drawable.ixtetec_sport_gps_pointbg);
        } else if (s <= 1) {
            mViewGpsPoint1.setImageResource(R.drawable.ixtetec_sport_gps_pointr);
            mViewGpsPoint2.setImageResource(R.drawable.ixtetec_sport_gps_pointbg);
            mViewGpsPoint3.setImageResource(R.drawable.ixtetec_sport_gps_pointbg);
        } else if (s <= 3) {
            mViewGpsPoint1.setImageResource(R.drawable.ixtetec_sport_gps_pointl);
            mViewGpsPoint2.setImageResource(R.drawable.ixtetec_sport_gps_pointl);
            mViewGpsPoint3.setImageResource(R.drawable.ixtetec_sport_gps_pointbg);
        } else {
            mViewGpsPoint1.setImageResource(R.drawable.ixtetec_sport_gps_pointh);
            mViewGpsPoint2.setImageResource(R.drawable.ixtetec_sport_gps_pointh);
            mViewGpsPoint3.setImageResource(R.drawable.ixtetec_sport_gps_pointh);
        }
    }

    /**
     * Warns when the map reports at most one satellite; confirming continues with StartRunout and
     * cancelling only closes the dialog. With more satellites it starts directly.
     */
    private void CheckGpsState() {
        if (GaodeMap.GetInstance().GetSatellites() <= 1) {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);
            DialogConfirm view =
                    new DialogConfirm(mContext, mOwner, mContext.getResources().getString(R.string.ixtetec_gps_state_bad_title), mContext.getResources().getString(R.string.ixtetec_gps_state_bad_content), null);
            view.SetConfirmText(mContext.getResources().getString(R.string.ixtetec_sport_goon));
            dialogBuilder.setView(view);
            AlertDialog dialog = dialogBuilder.create();
            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
            dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_bg);
            view.SetCallback(new DialogConfirm.Callback() {
                @Override
                public void OnConfirm() {
                    StartRunout();

                    dialog.dismiss();
                }

                @Override
                public void OnCancel() {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else {
            StartRunout();
        }
    }

    /**
     * Re-entrant: when a pending record exists, the delegate calls StartRunout again once no
     * upload is needed, so the whole chain is repeated after the record is handled.
     */
    private void StartRunout() {
        boolean hasSportData = SportFinishRecordUtils.CheckFinishSport(mContext,
                new SportFinishRecordUtils.Delegate() {
                    @Override
                    public void callback(boolean isUpload) {
                        // A true value makes UpdateSportRet handle the coming upload result; the
                        // run is then not started from here.
                        mIsUploading = isUpload;
                        if (!mIsUploading) {// 不需要重新上传
                            StartRunout();
                        }
                    }
                });
        if (hasSportData) {// 需要重新上传或者放弃上传
            return;
        }

        // Below Android Q the overlay check is skipped and the run screen opens at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Settings.canDrawOverlays(mContext)) {
            DialogConfirm.ShowDialog(mContext, R.string.ixtetec_mine_no_permission,
                    R.string.ixtetec_runoutdoor_drawoverlays, R.string.ixtetec_mine_go_setting,
                    R.string.ixtetec_cancel, -1, new DialogConfirm.Callback() {
                        @Override
                        public void OnConfirm() {
                            // Must be set before the settings activity starts, because its result
                            // is routed back through the listener's OnActivityResult using the
                            // OVERLAY ordinal as the request code.
                            mWaitingOverlay = true;
                            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                            // The package URI sends the user straight to this app's overlay
                            // setting.
                            intent.setData(Uri.parse("package:" + ContextUtil.getPackageName()));
                            intent.putExtra("type", 1);
                            mContext.startActivityForResult(intent,
                                    MainActivity.ResultCode.OVERLAY.ordinal());
                        }

                        @Override
                        public void OnCancel() {
                            // Cancelling still opens the run screen, only without overlay
                            // permission.
                            FragmentRunOutdoor fragment = new FragmentRunOutdoor();
                            Bundle bundle = new Bundle();
                            bundle.putInt("type", 1);
                            fragment.setArguments(bundle);
                            mOwner.AddFragment(R.id.actmain_fragments, fragment);
                        }
                    });
        } else {
            FragmentRunOutdoor fragment = new FragmentRunOutdoor();
            Bundle bundle = new Bundle();
            bundle.putInt("type", 1);
            fragment.setArguments(bundle);
            mOwner.AddFragment(R.id.actmain_fragments, fragment);
        }
    }

    /**
     * Returns true without side effects when location is on. Otherwise it shows a dialog whose
     * confirm opens location settings, and returns false so the caller stops.
     */
    private boolean CheckLocationEnable() {
        if (PermissionUtils.CheckLocationEnable(mContext)) {
            return true;
        }

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);
        DialogConfirm view =
                new DialogConfirm(mContext, mOwner, mContext.getResources().getString(R.string.ixtetec_location_open_title), mContext.getResources().getString(R.string.ixtetec_location_open_content), null);
        dialogBuilder.setView(view);
        AlertDialog dialog = dialogBuilder.create();
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_bg);
        view.SetCallback(new DialogConfirm.Callback() {
            @Override
            public void OnConfirm() {
                PermissionUtils.GotoLocationSetting(mContext);
                dialog.dismiss();
            }

            @Override
            public void OnCancel() {
                dialog.dismiss();
            }
        });
        dialog.show();
        return false;
    }

    /**
     * The permission result is forwarded here; it resumes the start only for the request this
     * panel made.
     */
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        if (!mWaitingPermission) {
            return;
        }

        // The waiting flag is cleared only after both checks, so results of unrelated requests
        // leave it set.
        if (requestCode != MainActivity.PerResultCode.LOCATION.ordinal()) {
            return;
        }
        mWaitingPermission = false;

        // Only the first result is read; an empty array counts as denied, and a denial ends the
        // chain silently.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (!CheckLocationEnable()) {
                return;
            }
            StartRunout();
        }
    }

    /**
     * Gets upload results from LogicSport and activity results, and resumes the start chain from
     * them.
     */
    private LogicSport.Listener mSportListener = new LogicSport.Listener() {

        @Override
        public void UpdateSportRet(int code, String msg, long id, long dataId) {
            // Results that arrive while no re-upload from this panel is pending are ignored, and
            // the flag is reset so each upload result is handled once.
            if (!mIsUploading) return;
            mIsUploading = false;

            Loading.Close();

            // Sport data held by the map is cleared whether the upload succeeded or failed.
            GaodeMap.GetInstance().ClearSportData();
            // Success needs code 0 and both ids set; -1 marks a missing id.
            if (code == 0 && dataId != -1 && id != -1) { // 判空
                // Deletes the stored unfinished record, whose file name is the MD5 of
                // "SportFinish", so CheckFinishSport does not offer it again.
                FileUtils.RemoveFile(mContext, "userData",
                        StringUtil.MD5("SportFinish"));
                SportDataBrief dataBrief =
                        LogicMgr.Get(LogicSport.class).GetSportDataBrief(id);
                if (dataBrief != null) {
                    // Record types 11, 0, 9 and 10 open FragmentActionRecord2 with clear set. Any
                    // other type, or a missing brief, falls through to the run record screen
                    // below.
                    if (dataBrief.type == 11
                            || dataBrief.type == 0
                            || dataBrief.type == 9 || dataBrief.type == 10) {
                        FragmentActionRecord2 f = new FragmentActionRecord2();
                        Bundle b = new Bundle();
                        b.putLong("dataId", dataBrief.id);
                        b.putBoolean("clear", true);
                        f.setArguments(b);
                        mOwner.AddFragment(R.id.actmain_fragments, f);
                        return;
                    }
                }

                FragmentRunoutdoorRecord2 f =
                        FragmentRunoutdoorRecord2.getInstance(id, dataId, true, false, false);
                mOwner.AddFragment(R.id.actmain_fragments, f);
            } else {
                // The only difference between the branches is the last argument to UploadAgain:
                // code 15004 passes true and any other failure passes false.
                if (code == 15004) {
                    SportFinishRecordUtils.UploadAgain(mContext,
                            new SportFinishRecordUtils.Delegate() {
                                @Override
                                public void callback(boolean isUpload) {
                                    // Setting the flag again lets the next UpdateSportRet handle
                                    // the retried upload.
                                    mIsUploading = isUpload;
                                }
                            }, true);
                } else {
                    SportFinishRecordUtils.UploadAgain(mContext,
                            new SportFinishRecordUtils.Delegate() {
                                @Override
                                public void callback(boolean isUpload) {
                                    mIsUploading = isUpload;
                                }
                            }, false);
                }
            }
        }

        @Override
        public void OnActivityResult(int requestCode, int resultCode, Intent data) {
            // The result code is not read, so the run screen opens once the user returns from the
            // overlay settings, whether or not permission was granted.
            if (mWaitingOverlay
                    && requestCode == MainActivity.ResultCode.OVERLAY.ordinal()) {// 重新请求权限后打开
                mWaitingOverlay = false;
                FragmentRunOutdoor fragment = new FragmentRunOutdoor();
                Bundle bundle = new Bundle();
                bundle.putInt("type", 1);
                fragment.setArguments(bundle);
                mOwner.AddFragment(R.id.actmain_fragments, fragment);
            }
        }
    };

    /**
     * Opens FragmentSportMain2 with type 1.
     */
    private IxtetecOnMultiClickListener OnInfo = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            FragmentSportMain2 fragment = new FragmentSportMain2();
            Bundle bundle = new Bundle();
            bundle.putInt("type", 1);
            fragment.setArguments(bundle);
            mOwner.AddFragment(R.id.actmain_fragments, fragment);
        }
    };

    /**
     * Opens the target screen; staType and type are both 1.
     */
    private IxtetecOnMultiClickListener OnTarget = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            FragmentSportTarget fTarget = new FragmentSportTarget();
            Bundle bundle = new Bundle();
            bundle.putInt("staType", 1);
            bundle.putInt("type", 1);
            fTarget.setArguments(bundle);
            mOwner.AddFragment(R.id.actmain_fragments, fTarget);
        }
    };

    /**
     * Opens the sport settings screen with type 1.
     */
    private IxtetecOnMultiClickListener OnSetting = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            FragmentSportSetting fSetting = new FragmentSportSetting();
            Bundle bundle = new Bundle();
            bundle.putInt("type", 1);
            fSetting.setArguments(bundle);
            mOwner.AddFragment(R.id.actmain_fragments, fSetting);
        }
    };

    /**
     * Opens the route screen with type 1.
     */
    private IxtetecOnMultiClickListener OnRoute = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            FragmentRoute f = new FragmentRoute();
            Bundle bundle = new Bundle();
            bundle.putInt("type", 1);
            f.setArguments(bundle);
            mOwner.AddFragment(R.id.actmain_fragments, f);
        }
    };

    @Override
    public void onDetachedFromWindow() {
        // Removing the listener first means no upload or activity result reaches this panel after
        // it is detached.
        LogicMgr.Get(LogicSport.class).RemoveListener(mSportListener);
        super.onDetachedFromWindow();
    }
}
