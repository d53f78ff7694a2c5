/*
 * Runs the pre-start checks for an outdoor sport session, then opens either the run screen or a
 * warm-up course inside the owner fragment. startSport first requires location services to be on.
 * sportPreCheck then requests location permissions. After that the flow passes through an optional
 * weak-GPS warning, a SportFinishRecordUtils.CheckFinishSport check and, on API 29 and above, an
 * overlay-permission prompt, before it ends in checkHotBody or gotoRunOutdoorFragment. Each step
 * hands on to the next through dialog or activity-result callbacks, so the public methods return
 * before the session starts. The static type and isRunReady fields are shared state: checkHotBody
 * sets them on the warm-up path, and gotoRunOutdoorFragment clears isRunReady.
 */
package com.ixtetec.ixtetec.utils;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.alnevex.me.interfac.OnActivityResultI;
import com.alnevex.me.util.UnitMediaPlayer;
import com.alnevex.me.util.UnitPermission;
import com.alnevex.me.util.UtilActivityResult;
import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.logic.data.SportTarget;
import com.ixtetec.ixtetec.other.map.GaodeMap;
import com.ixtetec.ixtetec.view.DialogConfirm;
import com.ixtetec.ixtetec.view.FragmentCourse;
import com.ixtetec.ixtetec.view.FragmentRunOutdoor;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;

import java.util.ArrayList;
import java.util.List;

public class SportHepler {
    /**
     * Sport type stored by checkHotBody when the user opens the warm-up course instead of the run
     * screen.
     */
    public static int type;

    /**
     * Set to true when checkHotBody opens the warm-up course, and back to false once
     * gotoRunOutdoorFragment adds the run screen.
     */
    public static boolean isRunReady;

    /**
     * When location services are off, this only shows the enable-location dialog and returns. The
     * flow then resumes from that dialog's settings result rather than from here.
     */
    public static void startSport(FragmentActivity activity, IxtetecFragment owner, int type, SportTarget sportTarget, boolean checkWarmUp) {
        if (!checkLocationEnable(activity, owner, type,sportTarget)) {
            return;
        }

        sportPreCheck(activity, owner, type, sportTarget, checkWarmUp);
    }


    /**
     * A new player is created on each call and handed to owner's lifecycle through bindLifeCycle
     * after playback starts.
     */
    public static void stretchingAudio(FragmentActivity activity, IxtetecFragment owner) {
        UnitMediaPlayer mediaPlayer = new UnitMediaPlayer(activity);
        mediaPlayer.setAssetsPath("voice/common/Rcomplete.mp3");
        mediaPlayer.play();;
        mediaPlayer.bindLifeCycle(owner);
    }

    /**
     * Only the OnCancel branch acts: it adds FragmentCourse with courseId 204 to the main fragment
     * container. OnConfirm does nothing here.
     */
    public static void stretchingDialog(FragmentActivity activity, IxtetecFragment owner) {
        DialogConfirm.ShowDialog(activity, "温馨提示",
                "为了防止跑步后肌肉酸痛，更好的进行身体恢复，跑步后请进行相应身体拉伸.",
                "暂时跳过", "立即拉伸", 0, new DialogConfirm.Callback() {
                    @Override
                    public void OnConfirm() {

                    }

                    @Override
                    public void OnCancel() {
                        FragmentCourse fragment = new FragmentCourse();
                        Bundle bundle = new Bundle();
                        bundle.putInt("courseId", 204);
                        fragment.setArguments(bundle);
                        owner.AddFragment(R.id.actmain_fragments, fragment);
                    }
                });
    }

    private static boolean mWaitingPermission = false;

    /**
     * Any required denial ends the flow with no message. On Q only, background location is
     * added last and the loop below ignores the last result, so only that permission may be
     * refused. isAgree is read by the same index as this list, so keep the order.
     */
    public static void sportPreCheck(FragmentActivity activity, IxtetecFragment owner, int type, SportTarget sportTarget, boolean checkWarmUp) {
        List<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        permissions.add(Manifest.permission.CHANGE_WIFI_STATE);
        permissions.add(Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS);

        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
            permissions.add(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        }

        UnitPermission permissionUtil = new UnitPermission(permissions.toArray(new String[0]));
        // The callback receives one flag per requested permission, in the same order as the list.
        permissionUtil.checkAndRequestPermission(activity, isAgree -> {
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                for (int i = 0; i < permissions.size(); i++) {
                    if (i != permissions.size() -1 && !isAgree[i]) {
                        return;
                    }
                }
            } else {
                for (int i = 0; i < permissions.size(); i++) {
                    if (!isAgree[i]) {
                        return;
                    }
                }
            }

            // With checkWarmUp false, the weak-GPS check runs and start is later called with
            // warm-up off. With checkWarmUp true, the GPS check is skipped and start is called
            // directly with warm-up on.
            if (!checkWarmUp) {
                checkGpsState(activity, owner, type, sportTarget, false);
            } else {
                start(activity, owner, type, sportTarget, true);
            }
        });
    }


    /**
     * OnConfirm goes straight to the run screen. OnCancel opens FragmentCourse with courseId 203
     * and records isRunReady and type before adding it; the add is skipped when owner is null, but
     * the flags are still set.
     */
    private static void checkHotBody(FragmentActivity activity, int type,IxtetecFragment owner, SportTarget sportTarget) {
        DialogConfirm.ShowDialog(activity, "温馨提示",
                "为了防止跑步造成损伤及提高跑步效率，跑步前请进行热身.",
                "跳过热身", "立即热身", 0, new DialogConfirm.Callback() {
                    @Override
                    public void OnConfirm() {
                        gotoRunOutdoorFragment(owner, type, sportTarget);
                    }

                    @Override
                    public void OnCancel() {
                        FragmentCourse fragment = new FragmentCourse();
                        Bundle bundle = new Bundle();
                        bundle.putInt("courseId", 203);
                        fragment.setArguments(bundle);
                        isRunReady = true;
                        SportHepler.type = type;
                        if (owner != null) {
                            owner.AddFragment(R.id.actmain_fragments, fragment);
                        }
                    }
                });
    }



    /**
     * For example, a satellite count of 1 shows the warning while 2 goes straight to start.
     * Confirming continues into start with isRun as its warm-up flag; cancelling only dismisses
     * the dialog, which ends the flow.
     */
    private static void checkGpsState(FragmentActivity activity, IxtetecFragment owner, int type, SportTarget sportTarget, boolean isRun) {
        //卫星小于等于1的时候判断GPS信号差
        if(GaodeMap.GetInstance().GetSatellites() <= 1){
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            // The last constructor argument is the callback slot. The callback is attached below
            // with SetCallback instead, because it has to refer to dialog, which exists only after
            // builder.create().
            DialogConfirm view = new DialogConfirm(activity, owner, activity.getResources().getString(R.string.ixtetec_gps_state_bad_title), activity.getResources().getString(R.string.ixtetec_gps_state_bad_content), null);
            view.SetConfirmText(activity.getResources().getString(R.string.ixtetec_sport_goon));
            builder.setView(view);
            AlertDialog dialog = builder.create();
            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
            dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_bg);

            view.SetCallback(new DialogConfirm.Callback() {
                @Override
                public void OnConfirm() {
                    start(activity, owner, type, sportTarget, isRun);
                    dialog.dismiss();
                }

                @Override
                public void OnCancel() {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }else{
            start(activity, owner, type, sportTarget, isRun);
        }

    }

    /**
     * If CheckFinishSport returns true, the flow stops here and only its callback can restart it,
     * going back to sportPreCheck when isUpload is false. Otherwise the overlay check runs only on
     * API 29 and above. Every path ends in checkHotBody when checkWarmUp is true, or in
     * gotoRunOutdoorFragment when it is false.
     */
    private static void start(FragmentActivity activity, IxtetecFragment owner, int type, SportTarget sportTarget, boolean checkWarmUp) {
        if (SportFinishRecordUtils.CheckFinishSport(activity, isUpload -> {
            if (!isUpload) {
                sportPreCheck(activity, owner, type, sportTarget, checkWarmUp);
            }
        })) return;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (!Settings.canDrawOverlays(activity)) {
                // Both buttons continue the flow. Cancel proceeds without the overlay permission,
                // and the settings result continues without checking canDrawOverlays again.
                DialogConfirm.ShowDialog(activity, R.string.ixtetec_mine_no_permission, R.string.ixtetec_runoutdoor_drawoverlays, R.string.ixtetec_mine_go_setting, R.string.ixtetec_cancel, -1, new DialogConfirm.Callback() {
                    @Override
                    public void OnConfirm() {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                        // The package: URI makes the system settings screen open on this app's own
                        // overlay entry.
                        intent.setData(Uri.parse("package:" + com.umeng.socialize.utils.ContextUtil.getPackageName()));
                        intent.putExtra("type", type);
                        UtilActivityResult.startActivityForResult(activity, intent, new OnActivityResultI() {
                            @Override
                            public void onResult(Intent data) {
                                if (checkWarmUp) {
                                    checkHotBody(activity, type, owner, sportTarget);
                                } else {
                                    gotoRunOutdoorFragment(owner, type, sportTarget);
                                }

                            }
                        });
                    }

                    @Override
                    public void OnCancel() {
                        if (checkWarmUp) {
                            checkHotBody(activity, type, owner, sportTarget);
                        } else {
                            gotoRunOutdoorFragment(owner, type, sportTarget);
                        }
                    }
                });
            } else {
                if (checkWarmUp) {
                    checkHotBody(activity, type, owner, sportTarget);
                } else {
                    gotoRunOutdoorFragment(owner, type, sportTarget);
                }
            }
        } else {
            if (checkWarmUp) {
                checkHotBody(activity, type, owner, sportTarget);
            } else {
                gotoRunOutdoorFragment(owner, type, sportTarget);
            }
        }
    }

    /**
     * Returns true at once when PermissionUtils reports location enabled. Otherwise it shows a
     * dialog and returns false. Confirming opens the system location settings, and if location is
     * on when the user comes back, the flow continues at checkGpsState with the same type and
     * target, without going through sportPreCheck's permission request.
     */
    private static boolean checkLocationEnable(FragmentActivity activity, IxtetecFragment owner, int type, SportTarget sportTarget) {
        if (PermissionUtils.CheckLocationEnable(activity)) return true;

        //GPS没开启
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        DialogConfirm view = new DialogConfirm(activity, owner, activity.getResources().getString(R.string.ixtetec_location_open_title), activity.getResources().getString(R.string.ixtetec_location_open_content), null);
        builder.setView(view);
        AlertDialog dialog = builder.create();
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_bg);

        view.SetCallback(new DialogConfirm.Callback() {
            @Override
            public void OnConfirm() {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                UtilActivityResult.startActivityForResult(activity, intent, new OnActivityResultI() {
                    @Override
                    public void onResult(Intent data) {
                        if (PermissionUtils.CheckLocationEnable(activity)) {
                            // The warm-up flag is derived from type: type 1 continues with warm-up
                            // on, and any other type continues with it off.
                            checkGpsState(activity, owner, type, sportTarget, type == 1);
                        }
                    }
                });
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
     * Packs type and, when it is present, the target as JSON into the arguments of a new
     * FragmentRunOutdoor. owner must be non-null, since it is used here without a check.
     */
    public static void gotoRunOutdoorFragment(IxtetecFragment owner, int type, SportTarget sportTarget) {
        FragmentRunOutdoor fragmentRunOutdoor=new FragmentRunOutdoor();
        Bundle bundle=new Bundle();
        bundle.putInt("type", type);
        if (sportTarget != null) {
            bundle.putString("target", sportTarget.ToJsonString());
        }

        fragmentRunOutdoor.setArguments(bundle);
        owner.AddFragment(R.id.actmain_fragments, fragmentRunOutdoor);

        // Cleared after the run screen is added, undoing the flag that checkHotBody sets on the
        // warm-up path.
        isRunReady = false;
    }
}
