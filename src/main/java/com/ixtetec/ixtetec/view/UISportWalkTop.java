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

public class UISportWalkTop extends IxtetecRelativeLayout {

    public UISportWalkTop(FragmentActivity context, IxtetecFragment owner, FragmentSport.SportMainItemCallback callBack)
    {
        // The layout is inflated with a null root, so its own root layout params are dropped and
        // addView applies default ones. findView must run before init, because init wires
        // listeners onto the looked-up views. mCallBack must be set before init, because init
        // reports the panel height through it.
        super(context, owner);
        mView = LayoutInflater.from(mContext).inflate(R.layout.ixtetec_ui_sport_walk_top,null);
        addView(mView);

        mCallBack = callBack;
        findView();
        init();
    }

    private void findView()
    {
        mViewWalkBtn = (TextView)mView.findViewById(R.id.sport_walk_walk_btn);
        mViewWalkingBtn = (TextView)mView.findViewById(R.id.sport_walk_walking_btn);
        mViewOnfootBtn = (TextView)mView.findViewById(R.id.sport_walk_onfoot_btn);
        mViewClimbingBtn = (TextView)mView.findViewById(R.id.sport_walk_climbing_btn);
        mViewWalkStart = (ImageView) mView.findViewById(R.id.sport_walk_start);
        mViewTarget = (TextView)mView.findViewById(R.id.sport_walk_target);
        mViewSetting = (ImageView) mView.findViewById(R.id.sport_walk_setting);
        mViewImg = (IxtetecCircleImageView)mView.findViewById(R.id.sport_walk_walk_img);
        mViewGpsPoint1 = (ImageView) mView.findViewById(R.id.sport_gps_point1);
        mViewGpsPoint2 = (ImageView) mView.findViewById(R.id.sport_gps_point2);
        mViewGpsPoint3 = (ImageView) mView.findViewById(R.id.sport_gps_point3);
        btnMusic = mView.findViewById(R.id.btn_music);
    }


    /**
     * Set when start triggered a location permission request; onRequestPermissionsResult ignores
     * results unless this is true, so requests made elsewhere do not start a sport here.
     */
    private boolean mWaitingPermission = false;
    /**
     * Set just before the overlay settings screen is launched; OnActivityResult uses it to tell
     * its own OVERLAY result apart from others.
     */
    private boolean mWaitingOverlay = false;
    /**
     * True while a finished-sport upload started through SportFinishRecordUtils is pending;
     * UpdateSportRet handles only results that arrive while it is set, and clears it first.
     */
    private boolean mIsUploading = false;

    private void init()
    {
        // The empty listener makes the panel root clickable, so taps on its background are
        // consumed by this view instead of passing to whatever lies underneath.
        mView.setOnClickListener(OnClick);
        mViewWalkBtn.setOnClickListener(OnWalkBtn);
        mViewWalkingBtn.setOnClickListener(OnWalkingBtn);
        mViewOnfootBtn.setOnClickListener(OnFootBtn);
        mViewClimbingBtn.setOnClickListener(OnClimbingBtn);
        mViewWalkStart.setOnClickListener(OnWalkStart);
        mViewTarget.setOnClickListener(OnTarget);
        mViewSetting.setOnClickListener(OnSetting);
        // The music button opens the station list fragment with argument 2 in the main fragment
        // container.
        btnMusic.setOnClickListener((view) -> {
            mOwner.AddFragment(R.id.actmain_fragments,StationListFragment.getInstance(2));
        });
        mViewImg.setDrawableRadius(DisplayUtils.dip2px(10));

        // Selection is shown through enabled state: the chosen mode's button is disabled and the
        // other three are enabled. Each mode listener below keeps exactly one disabled. The panel
        // starts with walk selected.
        mViewWalkBtn.setEnabled(false);
        mViewWalkingBtn.setEnabled(true);
        mViewOnfootBtn.setEnabled(true);
        mViewClimbingBtn.setEnabled(true);
        mCurSel = SEL_WALK;

        // The 340dp height is reported only here, so a callback supplied later through
        // setItemCallback never receives it.
        if(mCallBack != null)
            mCallBack.heightChange(this,DisplayUtils.dip2px(340));

        //监听运动事件
        LogicMgr.Get(LogicSport.class).AddListener(mSportListener, this.getClass().getName());
    }

    /**
     * Replaces the callback used by this panel; it does not repeat the height report made in init.
     */
    public void setItemCallback(FragmentSport.SportMainItemCallback callback)
    {
        mCallBack = callback;
    }

    /**
     * Shows the given bitmap in the rounded image view at full opacity; the null check covers a
     * call made before findView has run.
     */
    public void InitMap(final Bitmap bitmap)
    {
        if(mViewImg != null)
        {
            mViewImg.setAlpha(1);
            mViewImg.setImageBitmap(bitmap);
        }
    }

    /**
     * Maps a count (for example a satellite count) to three indicator dots. A value of 0 or less
     * shows all background dots; 1 lights the first dot with the _pointr drawable; 2 or 3 light
     * two dots with _pointl; 4 or more light all three with _pointh. For example, s = 3 gives two
     * lit dots and s = 5 gives three.
     */
    public void updateGpsState(int s)
    {
        if(s <= 0)
        {
            mViewGpsPoint1.setImageResource(R.drawable.ixtetec_sport_gps_pointbg);
            mViewGpsPoint2.setImageResource(R.drawable.ixtetec_sport_gps_pointbg);
            mViewGpsPoint3.setImageResource(R.drawable.ixtetec_sport_gps_pointbg);
        }
        else if(s <= 1)
        {
            mViewGpsPoint1.setImageResource(R.drawable.ixtetec_sport_gps_pointr);
            mViewGpsPoint2.setImageResource(R.drawable.ixtetec_sport_gps_pointbg);
            mViewGpsPoint3.setImageResource(R.drawable.ixtetec_sport_gps_pointbg);
        }
        else if(s <= 3)
        {
            mViewGpsPoint1.setImageResource(R.drawable.ixtetec_sport_gps_pointl);
            mViewGpsPoint2.setImageResource(R.drawable.ixtetec_sport_gps_pointl);
            mViewGpsPoint3.setImageResource(R.drawable.ixtetec_sport_gps_pointbg);
        }
        else
        {
            mViewGpsPoint1.setImageResource(R.drawable.ixtetec_sport_gps_pointh);
            mViewGpsPoint2.setImageResource(R.drawable.ixtetec_sport_gps_pointh);
            mViewGpsPoint3.setImageResource(R.drawable.ixtetec_sport_gps_pointh);
        }
    }


    /**
     * With one satellite or fewer, a warning dialog is shown. Confirming still calls StartSport,
     * and cancelling only dismisses the dialog. With two or more satellites, StartSport runs
     * directly.
     */
    private void CheckGpsState()
    {
        if(GaodeMap.GetInstance().GetSatellites() <= 1)
        {
            final AlertDialog.Builder dialogBuilder1 = new AlertDialog.Builder(mContext);
            final DialogConfirm view = new DialogConfirm(mContext, mOwner,
                    mContext.getResources().getString(R.string.ixtetec_gps_state_bad_title),
                    mContext.getResources().getString(R.string.ixtetec_gps_state_bad_content),null);
            view.SetConfirmText(mContext.getResources().getString(R.string.ixtetec_sport_goon));
            dialogBuilder1.setView(view);
            final AlertDialog dialog = dialogBuilder1.create();
            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
            dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_bg);
            view.SetCallback(new DialogConfirm.Callback() {
                @Override
                public void OnConfirm() {
                    StartSport();
                    dialog.dismiss();
                }

                @Override
                public void OnCancel() {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
        else
        {
            StartSport();
        }
    }

    /**
     * When CheckFinishSport returns true, this call stops and the delegate takes over. A false
     * isUpload re-enters StartSport, so the checks run again. A true isUpload leaves mIsUploading
     * set, so UpdateSportRet handles the outcome instead of a sport starting.
     */
    private void StartSport(){
        boolean check = SportFinishRecordUtils.CheckFinishSport(mContext, new SportFinishRecordUtils.Delegate() {
            @Override
            public void callback(boolean isUpload) {
                mIsUploading = isUpload;
                if (!mIsUploading){
                    StartSport();
                }
            }
        });
        if (check)
            return;
        // On API 29 and above, without permission to draw over other apps, the user chooses
        // between granting it in settings or starting without it. The settings path finishes in
        // the listener's OnActivityResult; the cancel path opens the run screen right away.
        if (Build.VERSION.SDK_INT >= 29 &&
                !Settings.canDrawOverlays(mContext)) {
            DialogConfirm.ShowDialog(mContext, R.string.ixtetec_mine_no_permission, R.string.ixtetec_runoutdoor_drawoverlays, R.string.ixtetec_mine_go_setting, R.string.ixtetec_cancel, -1, new DialogConfirm.Callback() {
                @Override
                public void OnConfirm() {
                    mWaitingOverlay = true;
                    // The request code is the ordinal of MainActivity.ResultCode.OVERLAY, which
                    // OnActivityResult checks. The mode type is also put on the settings intent as
                    // an extra.
                    Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION");
                    intent.setData(Uri.parse("package:" + ContextUtil.getPackageName()));
                    if (mCurSel == SEL_CLIMBING)
                        intent.putExtra("type", 4);
                    else if (mCurSel == SEL_WALKING)
                        intent.putExtra("type", 3);
                    else if (mCurSel == SEL_WALK)
                        intent.putExtra("type", 7);
                    else if (mCurSel == SEL_ONFOOT)
                        intent.putExtra("type", 6);
                    mContext.startActivityForResult(intent, MainActivity.ResultCode.OVERLAY.ordinal());
                }

                @Override
                public void OnCancel() {
                    // Cancelling still starts the sport, built exactly like the normal path below.
                    FragmentRunOutdoor fragment = new FragmentRunOutdoor();
                    Bundle bundle = new Bundle();
                    if (mCurSel == SEL_CLIMBING)
                        bundle.putInt("type", 4);
                    else if (mCurSel == SEL_WALKING)
                        bundle.putInt("type", 3);
                    else if (mCurSel == SEL_WALK)
                        bundle.putInt("type", 7);
                    else if (mCurSel == SEL_ONFOOT)
                        bundle.putInt("type", 6);

                    fragment.setArguments(bundle);
                    mOwner.AddFragment(R.id.actmain_fragments, fragment);
                }
            });
            return;
        }
        // Mode to type mapping used throughout this panel: climbing 4, walking 3, walk 7, on foot
        // 6. mCurSel only ever holds one of the four SEL_ values, so one branch always puts
        // "type".
        FragmentRunOutdoor fragment = new FragmentRunOutdoor();
        Bundle bundle = new Bundle();
        if (mCurSel == SEL_CLIMBING)
            bundle.putInt("type", 4);
        else if (mCurSel == SEL_WALKING)
            bundle.putInt("type", 3);
        else if (mCurSel == SEL_WALK)
            bundle.putInt("type", 7);
        else if (mCurSel == SEL_ONFOOT)
            bundle.putInt("type", 6);
        fragment.setArguments(bundle);
        mOwner.AddFragment(R.id.actmain_fragments, fragment);
    }

    /**
     * Expected to be forwarded from outside this view. It continues the start flow that
     * OnWalkStart paused, then follows the same tail as OnWalkStart: location service check, then
     * GPS check.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        if(!mWaitingPermission)
            return;

        if(requestCode != MainActivity.PerResultCode.LOCATION.ordinal())
            return;

        // The flag is cleared before the grant is checked, so a denial or an empty result array
        // also ends the wait and a later unrelated result is ignored.
        mWaitingPermission = false;

        if(grantResults.length<=0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)
            return;

        if(!CheckLocationEnable())
            return;

        CheckGpsState();
    }

    /**
     * Returns true when location is enabled. Otherwise it shows a dialog that can open the
     * location settings and returns false. Nothing resumes the start flow after the user comes
     * back from settings, so start has to be tapped again.
     */
    private boolean CheckLocationEnable()
    {
        if(PermissionUtils.CheckLocationEnable(mContext))
            return true;

        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);
        final DialogConfirm view = new DialogConfirm(mContext, mOwner,
                mContext.getResources().getString(R.string.ixtetec_location_open_title),
                mContext.getResources().getString(R.string.ixtetec_location_open_content),null);
        dialogBuilder.setView(view);
        final AlertDialog dialog = dialogBuilder.create();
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
     * The listener is an inner object tied to this panel; removing it on detach stops LogicSport
     * from calling into a panel that is no longer shown.
     */
    @Override
    public void onDetachedFromWindow()
    {
        //移除监听
        LogicMgr.Get(LogicSport.class).RemoveListener(mSportListener);
        super.onDetachedFromWindow();
    }

    private IxtetecCircleImageView mViewImg;
    private TextView mViewWalkBtn;
    private TextView mViewWalkingBtn;
    private TextView mViewOnfootBtn;
    private TextView mViewClimbingBtn;
    private ImageView mViewWalkStart;
    private View btnMusic;
    private TextView mViewTarget;
    private ImageView mViewSetting;
    private ImageView mViewGpsPoint1;
    private ImageView mViewGpsPoint2;
    private ImageView mViewGpsPoint3;

    /**
     * The chosen mode, one of the four SEL_ constants; it is set in init and by the mode buttons.
     */
    private int mCurSel;
    private static final int SEL_WALK = 0;
    private static final int SEL_WALKING = 1;
    private static final int SEL_ONFOOT = 2;
    private static final int SEL_CLIMBING = 3;

    private FragmentSport.SportMainItemCallback mCallBack;


    /**
     * Each mode listener sets mCurSel and disables only its own button, keeping the selection rule
     * from init.
     */
    private IxtetecOnMultiClickListener OnWalkBtn = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {

            mCurSel = SEL_WALK;
            mViewWalkBtn.setEnabled(false);
            mViewWalkingBtn.setEnabled(true);
            mViewOnfootBtn.setEnabled(true);
            mViewClimbingBtn.setEnabled(true);
        }
    };

    private IxtetecOnMultiClickListener OnWalkingBtn = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {

            mCurSel = SEL_WALKING;
            mViewWalkBtn.setEnabled(true);
            mViewWalkingBtn.setEnabled(false);
            mViewOnfootBtn.setEnabled(true);
            mViewClimbingBtn.setEnabled(true);
        }
    };

    private IxtetecOnMultiClickListener OnFootBtn = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {

            mCurSel = SEL_ONFOOT;
            mViewWalkBtn.setEnabled(true);
            mViewWalkingBtn.setEnabled(true);
            mViewOnfootBtn.setEnabled(false);
            mViewClimbingBtn.setEnabled(true);
        }
    };

    private IxtetecOnMultiClickListener OnClimbingBtn = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {

            mCurSel = SEL_CLIMBING;
            mViewWalkBtn.setEnabled(true);
            mViewWalkingBtn.setEnabled(true);
            mViewOnfootBtn.setEnabled(true);
            mViewClimbingBtn.setEnabled(false);
        }
    };

    /**
     * Start entry point. When the location permission is not yet held, the wait flag is set and
     * the flow continues in onRequestPermissionsResult. The argument true is passed through to
     * AutoObtainLocationPermission unchanged.
     */
    private IxtetecOnMultiClickListener OnWalkStart = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {

            if(!PermissionUtils.AutoObtainLocationPermission(mContext, true))
            {
                mWaitingPermission = true;
                return;
            }

            if(!CheckLocationEnable())
                return;

            CheckGpsState();

        }
    };
    private IxtetecOnMultiClickListener OnClick = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {

        }
    };

    private IxtetecOnMultiClickListener OnInfo = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {

            FragmentSportMain2 fragment = new FragmentSportMain2();
            Bundle bundle = new Bundle();
            bundle.putInt("type",2);
            fragment.setArguments(bundle);
            mOwner.AddFragment(R.id.actmain_fragments,fragment);
        }
    };

    /**
     * Opens the target screen with staType 2 and the current mode's type, using the same mapping
     * as StartSport.
     */
    private IxtetecOnMultiClickListener OnTarget = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {

            FragmentSportTarget fTarget = new FragmentSportTarget();
            Bundle bundle = new Bundle();
            bundle.putInt("staType",2);
            if (mCurSel == SEL_CLIMBING)
                bundle.putInt("type", 4);
            else if (mCurSel == SEL_WALKING)
                bundle.putInt("type", 3);
            else if (mCurSel == SEL_WALK)
                bundle.putInt("type", 7);
            else if (mCurSel == SEL_ONFOOT)
                bundle.putInt("type", 6);
            fTarget.setArguments(bundle);
            mOwner.AddFragment(R.id.actmain_fragments,fTarget);
        }
    };
    /**
     * Opens sport settings with a fixed type 2 regardless of the selected mode.
     */
    private IxtetecOnMultiClickListener OnSetting = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {

            FragmentSportSetting fSetting = new FragmentSportSetting();
            Bundle bundle = new Bundle();
            bundle.putInt("type",2);
            fSetting.setArguments(bundle);
            mOwner.AddFragment(R.id.actmain_fragments, fSetting);
        }
    };

    private IxtetecOnMultiClickListener OnRoute = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            FragmentRoute f = new FragmentRoute();
            Bundle bundle = new Bundle();

            switch (mCurSel)
            {
                case SEL_CLIMBING:
                {
                    bundle.putInt("type", 4);
                }
                break;
                case SEL_WALKING:
                {
                    bundle.putInt("type", 3);
                }
                break;
                case SEL_WALK:
                {
                    bundle.putInt("type", 7);
                }
                break;
                case SEL_ONFOOT:
                {
                    bundle.putInt("type", 6);
                }
                break;
                default:
                {
                    bundle.putInt("type", 4);
                }
                break;
            }

            f.setArguments(bundle);
            mOwner.AddFragment(R.id.actmain_fragments,f);
        }
    };


    //监听运动事件
    private LogicSport.Listener mSportListener = new LogicSport.Listener()
    {
        // Resumes StartSport after the overlay settings screen returns. It does not check
        // resultCode or the permission itself, so the run screen opens whether or not the user
        // granted the overlay.
        @Override
        public void OnActivityResult(int requestCode, int resultCode, Intent data) {
            if(!mWaitingOverlay)
                return;

            if (requestCode != MainActivity.ResultCode.OVERLAY.ordinal())
                return;

            mWaitingOverlay = false;

            FragmentRunOutdoor fragment = new FragmentRunOutdoor();
            Bundle bundle = new Bundle();
            if (mCurSel == SEL_CLIMBING)
                bundle.putInt("type", 4);
            else if (mCurSel == SEL_WALKING)
                bundle.putInt("type", 3);
            else if (mCurSel == SEL_WALK)
                bundle.putInt("type", 7);
            else if (mCurSel == SEL_ONFOOT)
                bundle.putInt("type", 6);
            fragment.setArguments(bundle);
            mOwner.AddFragment(R.id.actmain_fragments, fragment);
        }

        // Handles the server reply to a finished-sport upload, but only when this panel started
        // that upload.
        @Override
        public void UpdateSportRet(int result, String desc, long type, long id)
        {
            if(!mIsUploading)
                return;
            mIsUploading = false;

            // The loading indicator is closed and the map's local sport data cleared before the
            // outcome is checked, so this happens on failure as well as on success.
            Loading.Close();
            //清除本地数据
            GaodeMap.GetInstance().ClearSportData();

            // A nonzero result or an id or type of -1 counts as failure. UploadAgain gets true
            // only for result 15004 and false for anything else. Its delegate sets mIsUploading
            // again, so the retry's reply comes back through this method.
            if(result != 0||id==-1||type==-1){//上传失败
                if(result==15004){
                    SportFinishRecordUtils.UploadAgain(mContext, new SportFinishRecordUtils.Delegate() {
                        @Override
                        public void callback(boolean isUpload) {
                            mIsUploading = isUpload;
                        }
                    },true);
                }else {
                    SportFinishRecordUtils.UploadAgain(mContext, new SportFinishRecordUtils.Delegate() {
                        @Override
                        public void callback(boolean isUpload) {
                            mIsUploading = isUpload;
                        }
                    },false);
                }
            }else {//上传成功

                // On success the stored unfinished-sport file is removed, so CheckFinishSport no
                // longer has a record from it to act on.
                FileUtils.RemoveFile(mContext,"userData", StringUtil.MD5("SportFinish"));

                // The brief is looked up with the returned type. Briefs with type 0, 9, 10 or 11
                // open FragmentActionRecord2 with the brief id and clear=true.
                SportDataBrief dataBrief = LogicMgr.Get(LogicSport.class).GetSportDataBrief(type);
                if (dataBrief != null){
                    if (dataBrief.type== 11||dataBrief.type==0||
                            dataBrief.type==9||dataBrief.type==10){

                        FragmentActionRecord2 f = new FragmentActionRecord2();
                        Bundle b = new Bundle();
                        b.putLong("dataId", dataBrief.id);
                        b.putBoolean("clear", true);
                        f.setArguments(b);
                        mOwner.AddFragment(R.id.actmain_fragments, f);
                        return;
                    }
                }
                // Every other case, including a null brief, opens the outdoor record screen built
                // from the returned type and id.
                FragmentRunoutdoorRecord2 f = FragmentRunoutdoorRecord2.getInstance(type, id, true, false, false);
                mOwner.AddFragment(R.id.actmain_fragments, f);
            }
        }
    };
}
