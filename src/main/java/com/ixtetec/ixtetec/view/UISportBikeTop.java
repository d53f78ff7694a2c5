/*
 * Shows the top card of a cycling sport screen: a map snapshot, three GPS signal dots, and buttons
 * for start, target, settings and music. The start button runs a chain of checks before it opens
 * FragmentRunOutdoor with type 5: location permission, then whether location is switched on, then
 * satellite count, then any unfinished sport record, then overlay permission on Android 10 and
 * later. Three flags link asynchronous answers back to the step that asked for them. These are a
 * permission result, an overlay-settings result and an upload result from the LogicSport listener.
 * That listener is registered in init and removed when the view detaches.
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
import com.ixtetec.ixtetec.utils.DisplayUtils;
import com.ixtetec.ixtetec.utils.FileUtils;
import com.ixtetec.ixtetec.utils.Loading;
import com.ixtetec.ixtetec.utils.PermissionUtils;
import com.ixtetec.ixtetec.utils.SportFinishRecordUtils;
import com.ixtetec.ixtetec.utils.StringUtil;
import com.ixtetec.ixtetec.view.ui.IxtetecCircleImageView;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;
import com.ixtetec.ixtetec.view.ui.IxtetecRelativeLayout;
import com.umeng.socialize.utils.ContextUtil;

/**
 * mView, mContext and mOwner come from IxtetecRelativeLayout. mContext must be an activity that
 * supports startActivityForResult, because StartBike calls it.
 */
public class UISportBikeTop extends IxtetecRelativeLayout {
    private ImageView mViewBikeStart;
    private TextView mViewTarget;
    private IxtetecCircleImageView mViewImg;
    private ImageView mViewSetting;
    private ImageView mViewGpsPoint1;
    private ImageView mViewGpsPoint2;
    private ImageView mViewGpsPoint3;
    private View btnMusic;

    private FragmentSport.SportMainItemCallback mCallBack;

    /**
     * Set only when a start tap has to wait for location permission. onRequestPermissionsResult
     * continues the start flow only while this is true, and it clears the flag first so the flow
     * resumes at most once.
     */
    private boolean mWaitingPermission = false;
    /**
     * Set just before the user is sent to the overlay settings page. OnActivityResult opens the
     * ride screen only when this is set, so an overlay result that this card did not ask for is
     * ignored.
     */
    private boolean mWaitingOverlay = false;
    /**
     * True while an unfinished sport record is being uploaded on this card's behalf.
     * UpdateSportRet does nothing unless it is set, so upload results caused elsewhere never open
     * record screens from here.
     */
    private boolean mIsUploading = false;
    public UISportBikeTop(FragmentActivity context, IxtetecFragment owner, FragmentSport.SportMainItemCallback callBack) {
        super(context, owner);
        // The layout is inflated with no parent and then added to this layout as its only child.
        mView = LayoutInflater.from(mContext).inflate(R.layout.ixtetec_ui_sport_bike_top, null);
        addView(mView);
        mCallBack = callBack;

        // findView must run before init, because init attaches listeners to the views it finds.
        findView();
        init();
    }

    private void findView() {
        mViewBikeStart = mView.findViewById(R.id.sport_bike_bike_start);
        mViewTarget = mView.findViewById(R.id.sport_bike_bike_target);
        mViewSetting = mView.findViewById(R.id.sport_bike_bike_setting);
        mViewImg = mView.findViewById(R.id.sport_bike_bike_img);
        mViewGpsPoint1 = mView.findViewById(R.id.sport_gps_point1);
        mViewGpsPoint2 = mView.findViewById(R.id.sport_gps_point2);
        mViewGpsPoint3 = mView.findViewById(R.id.sport_gps_point3);
        btnMusic = mView.findViewById(R.id.btn_music);
    }

    private void init() {
        mView.setOnClickListener(OnClick);
        mViewBikeStart.setOnClickListener(OnBikeStart);
        mViewTarget.setOnClickListener(OnTarget);
        mViewSetting.setOnClickListener(OnSetting);
        btnMusic.setOnClickListener(view -> {
            mOwner.AddFragment(R.id.actmain_fragments,StationListFragment.getInstance(3));
        });

        mViewImg.setDrawableRadius(DisplayUtils.dip2px(10));

        // Reports a fixed height of 340dp to the container so it can size its list. Without a
        // callback, no height is reported.
        if(null != mCallBack) mCallBack.heightChange(this,DisplayUtils.dip2px(340));

        // Registered under the class name, and removed again in onDetachedFromWindow so LogicSport
        // does not keep calling a detached card.
        LogicMgr.Get(LogicSport.class).AddListener(mSportListener,this.getClass().getName());
    }

    public void setItemCallback(FragmentSport.SportMainItemCallback callback) {
        mCallBack = callback;
    }

    private LogicSport.Listener mSportListener = new LogicSport.Listener() {
        @Override
        public void UpdateSportRet(int ret, String msg, long dataId, long targetId) {
            // Upload results arrive for every listener. This guard makes the card react only to an
            // upload it started, and the flag is cleared at once so a repeated result is also
            // ignored.
            if (!mIsUploading) {
                return;
            }
            mIsUploading = false;

            Loading.Close();
            // The loading indicator and the map's sport data are cleared whatever the outcome,
            // before the result is examined.
            GaodeMap.GetInstance().ClearSportData();

            // Success needs ret 0 and two real ids. A value of -1 in either id is treated like a
            // failure and goes to the retry branches.
            if (ret == 0 && targetId != -1 && dataId != -1){
                // The locally saved finished-sport record is deleted only after the server has
                // accepted it.
                FileUtils.RemoveFile(mContext,"userData",StringUtil.MD5("SportFinish"));
                SportDataBrief briefData = LogicMgr.Get(LogicSport.class).GetSportDataBrief(dataId);
                // Brief types 0, 9, 10 and 11 open FragmentActionRecord2. Any other type, or a
                // missing brief, opens the outdoor record. For example, type 9 opens
                // FragmentActionRecord2 with dataId and clear=true, while type 5 or null opens
                // FragmentRunoutdoorRecord2.
                if(null == briefData || (briefData.type != 11 &&
                        briefData.type != 0 &&
                        briefData.type != 9 &&
                        briefData.type != 10)){
                    FragmentRunoutdoorRecord2 fragment = FragmentRunoutdoorRecord2.getInstance(dataId,targetId,true,false,false);
                    mOwner.AddFragment(R.id.actmain_fragments,fragment);
                }else {
                    FragmentActionRecord2 fragment = new FragmentActionRecord2();
                    Bundle bundle = new Bundle();
                    bundle.putLong("dataId",briefData.id);
                    bundle.putBoolean("clear",true);
                    fragment.setArguments(bundle);
                    mOwner.AddFragment(R.id.actmain_fragments,fragment);
                }

            }else if (ret == 15004){
                SportFinishRecordUtils.UploadAgain(mContext, new SportFinishRecordUtils.Delegate() {
                    @Override
                    public void callback(boolean isUpload) {
                        mIsUploading = isUpload;
                    }
                },true);
            }else{
                // 错误
                SportFinishRecordUtils.UploadAgain(mContext, new SportFinishRecordUtils.Delegate() {
                    @Override
                    public void callback(boolean isUpload) {
                        mIsUploading = isUpload;
                    }
                },false);
            }
        }

        @Override
        public void OnActivityResult(int requestCode, int resultCode, Intent data) {
            // Only the request code and the flag are checked. The ride screen opens whether or not
            // the user actually granted overlay permission in settings.
            if (mWaitingOverlay && requestCode == MainActivity.ResultCode.OVERLAY.ordinal()){
                mWaitingOverlay = false;

                FragmentRunOutdoor fragment = new FragmentRunOutdoor();
                Bundle bundle = new Bundle();
                bundle.putInt("type", 5);
                fragment.setArguments(bundle);
                mOwner.AddFragment(R.id.actmain_fragments, fragment);
            }
        }
    };

    private IxtetecOnMultiClickListener OnBikeStart = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            // When the helper reports no permission yet, the tap ends here and mWaitingPermission
            // lets onRequestPermissionsResult pick the flow up later.
            if(!PermissionUtils.AutoObtainLocationPermission(mContext,true)){
                mWaitingPermission = true;
                return;
            }
            // When location is off, CheckLocationEnable has already shown its dialog, so the flow
            // simply stops and the user must tap start again.
            if(!CheckLocationEnable()) return;

            CheckGpsState();
        }
    };

    private IxtetecOnMultiClickListener OnClick = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {

        }
    };

    /**
     * Full opacity is restored along with the bitmap. The null check lets this run safely even
     * when mViewImg was not found.
     */
    public void InitMap(Bitmap bitmap) {
        if(null != mViewImg){
            mViewImg.setAlpha(1.0f);
            mViewImg.setImageBitmap(bitmap);
        }
    }

    /**
     * Maps a satellite count to the three dots: 0 or less shows all background, 1 lights the first
     * dot with pointr, 2 or 3 light two dots with pointl, and 4 or more light all three with
     * pointh. For example, num=3 gives pointl, pointl, background.
     */
    public void updateGpsState(int num){
        if (num <= 0){
            mViewGpsPoint1.setImageResource(R.drawable.ixtetec_sport_gps_pointbg);
            mViewGpsPoint2.setImageResource(R.drawable.ixtetec_sport_gps_pointbg);
            mViewGpsPoint3.setImageResource(R.drawable.ixtetec_sport_gps_pointbg);
        }else if(num <= 1){
            mViewGpsPoint1.setImageResource(R.drawable.ixtetec_sport_gps_pointr);
            mViewGpsPoint2.setImageResource(R.drawable.ixtetec_sport_gps_pointbg);
            mViewGpsPoint3.setImageResource(R.drawable.ixtetec_sport_gps_pointbg);
        }else if(num <= 3){
            mViewGpsPoint1.setImageResource(R.drawable.ixtetec_sport_gps_pointl);
            mViewGpsPoint2.setImageResource(R.drawable.ixtetec_sport_gps_pointl);
            mViewGpsPoint3.setImageResource(R.drawable.ixtetec_sport_gps_pointbg);
        }else{
            mViewGpsPoint1.setImageResource(R.drawable.ixtetec_sport_gps_pointh);
            mViewGpsPoint2.setImageResource(R.drawable.ixtetec_sport_gps_pointh);
            mViewGpsPoint3.setImageResource(R.drawable.ixtetec_sport_gps_pointh);
        }
    }

    private void CheckGpsState() {
        // With one satellite or fewer the user is warned but may still continue. For example, 1
        // satellite shows the dialog and 2 satellites start right away.
        if (GaodeMap.GetInstance().GetSatellites() <= 1) {
            // GPS未定位到
            AlertDialog.Builder  builder = new AlertDialog.Builder(mContext);
            DialogConfirm view = new DialogConfirm(mContext, mOwner,
                    mContext.getResources().getString(R.string.ixtetec_gps_state_bad_title),
                    mContext.getResources().getString(R.string.ixtetec_gps_state_bad_content),
                    null);
            // The confirm button is relabelled so that it means continue anyway rather than a
            // plain OK.
            view.SetConfirmText(mContext.getResources().getString(R.string.ixtetec_sport_goon));
            builder.setView(view);
            AlertDialog dialog = builder.create();
            // getWindow is used only after create(), because the dialog's window must exist before
            // gravity, animation and background can be set.
            dialog.getWindow().setGravity(Gravity.CENTER);
            //设置弹出动画
            dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
            //设置背景
            dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_bg);

            view.SetCallback(new DialogConfirm.Callback() {
                @Override
                public void OnConfirm() {
                    // 继续
                    StartBike();

                    // The dialog is dismissed after StartBike, so any dialog that StartBike opens
                    // is requested while this one is still showing.
                    dialog.dismiss();
                }

                @Override
                public void OnCancel() {
                    // 取消
                    dialog.dismiss();
                }
            });

            dialog.show();
        } else {
            StartBike();
        }
    }

    private void StartBike() {
        // 检查是否有未完成的运动
        boolean b = SportFinishRecordUtils.CheckFinishSport(mContext, new SportFinishRecordUtils.Delegate() {
            @Override
            public void callback(boolean isUpload) {
                mIsUploading = isUpload;
                if (!mIsUploading){
                    StartBike();
                }
            }
        });
        if (b) {
            return;
        }
        // 开始骑行
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Settings.canDrawOverlays(mContext)) {
            // 没有悬浮窗权限
            DialogConfirm.ShowDialog(mContext, R.string.ixtetec_mine_no_permission,
                    R.string.ixtetec_runoutdoor_drawoverlays,
                    R.string.ixtetec_mine_go_setting,
                    R.string.ixtetec_cancel, -1, new DialogConfirm.Callback() {
                        @Override
                        public void OnConfirm() {
                            // The flag is set before the settings page opens so that
                            // OnActivityResult can tell this result apart from others.
                            mWaitingOverlay = true;

                            // 转到系统设置
                            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                            // The package: URI points the settings page at this app's own entry.
                            intent.setData(Uri.parse("package:" + ContextUtil.getPackageName()));
                            intent.putExtra("type", 5);
                            mContext.startActivityForResult(intent, MainActivity.ResultCode.OVERLAY.ordinal());
                        }

                        @Override
                        public void OnCancel() {
                            // Cancelling does not block the ride. It opens the same ride screen,
                            // just without overlay permission.
                            FragmentRunOutdoor fragment = new FragmentRunOutdoor();
                            Bundle bundle = new Bundle();
                            bundle.putInt("type", 5);
                            fragment.setArguments(bundle);
                            mOwner.AddFragment(R.id.actmain_fragments, fragment);
                        }
                    });
            return;
        }

        // The normal path. The ride screen receives type 5, the same value that both overlay
        // branches pass.
        FragmentRunOutdoor fragment = new FragmentRunOutdoor();
        Bundle bundle = new Bundle();
        bundle.putInt("type", 5);
        fragment.setArguments(bundle);
        mOwner.AddFragment(R.id.actmain_fragments, fragment);
    }

    private IxtetecOnMultiClickListener OnInfo = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            FragmentSportMain2 fragment = new FragmentSportMain2();
            Bundle bundle = new Bundle();
            bundle.putInt("type", 3);
            fragment.setArguments(bundle);
            mOwner.AddFragment(R.id.actmain_fragments, fragment);
        }
    };

    private IxtetecOnMultiClickListener OnTarget = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            // The target screen gets staType 3 and type 5, the same type value the ride screen
            // receives.
            FragmentSportTarget fTarget = new FragmentSportTarget();
            Bundle bundle = new Bundle();
            bundle.putInt("staType", 3);
            bundle.putInt("type", 5);
            fTarget.setArguments(bundle);
            mOwner.AddFragment(R.id.actmain_fragments,fTarget);
        }
    };

    private IxtetecOnMultiClickListener OnSetting = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            FragmentSportSetting fSetting = new FragmentSportSetting();
            Bundle bundle = new Bundle();
            bundle.putInt("type", 3);
            fSetting.setArguments(bundle);
            mOwner.AddFragment(R.id.actmain_fragments,fSetting);
        }
    };

    private IxtetecOnMultiClickListener OnRoute = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            FragmentRoute f = new FragmentRoute();
            Bundle bundle = new Bundle();
            bundle.putInt("type", 5);
            f.setArguments(bundle);
            mOwner.AddFragment(R.id.actmain_fragments,f);
        }
    };

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        if (requestCode == MainActivity.PerResultCode.LOCATION.ordinal()){
            if (!mWaitingPermission){
                return;
            }
            mWaitingPermission = false;
            // An empty grantResults array, for example when the request was interrupted, counts as
            // a denial, and the flow stops silently.
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                if(!CheckLocationEnable()) return;

                CheckGpsState();
            }
        }
    }

    /**
     * Returns true at once when location is on. Otherwise it shows a bottom dialog that can open
     * the location settings and returns false, so every caller must stop on false.
     */
    private boolean CheckLocationEnable() {
        if(PermissionUtils.CheckLocationEnable(mContext)) return true;
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        DialogConfirm view = new DialogConfirm(mContext, mOwner,
                mContext.getResources().getString(R.string.ixtetec_location_open_title),
                mContext.getResources().getString(R.string.ixtetec_location_open_content),
                null);
        builder.setView(view);
        AlertDialog dialog = builder.create();
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        //设置弹出动画
        dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        //设置背景
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_bg);

        view.SetCallback(new DialogConfirm.Callback() {
            @Override
            public void OnConfirm() {
                // 跳转到设置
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

    @Override
    public void onDetachedFromWindow() {
        // Removing the listener before the superclass call stops LogicSport from calling a view
        // that is no longer shown.
        LogicMgr.Get(LogicSport.class).RemoveListener(mSportListener);
        super.onDetachedFromWindow();
    }
}
