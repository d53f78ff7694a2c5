/*
 * Shows one training course (header image, stats, sign-in avatars, a slide-up description panel
 * and rows of action groups) and runs the join, media-download and start-training flow. The course
 * is read from LogicSport by the courseId argument; when it is missing, a fetch is sent and
 * mSportListener reloads the screen when results arrive. LoadCourse fills the fields, then after
 * 300 ms requests sign-ins, builds the description and builds or fetches the action rows. Once the
 * course is joined, the bottom button totals uncached media with GetDownloadSize, downloads it
 * file by file if needed, and StartTrain then picks the next screen.
 */
package com.ixtetec.ixtetec.view;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.activity.MainActivity;
import com.ixtetec.ixtetec.activity.TrainActivity;
import com.ixtetec.ixtetec.http.AsyncDownloadFileTask;
import com.ixtetec.ixtetec.http.VolleyHttp;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicSport;
import com.ixtetec.ixtetec.logic.data.ActionData;
import com.ixtetec.ixtetec.logic.data.CourseActionData;
import com.ixtetec.ixtetec.logic.data.CourseData;
import com.ixtetec.ixtetec.logic.data.CourseSigninData;
import com.ixtetec.ixtetec.logic.data.SportDataBrief;
import com.ixtetec.ixtetec.other.map.GaodeMap;
import com.ixtetec.ixtetec.other.oss.AliyunOss;
import com.ixtetec.ixtetec.utils.DisplayUtils;
import com.ixtetec.ixtetec.utils.FileUtils;
import com.ixtetec.ixtetec.utils.Loading;
import com.ixtetec.ixtetec.utils.LogUtils;
import com.ixtetec.ixtetec.utils.Network;
import com.ixtetec.ixtetec.utils.PermissionUtils;
import com.ixtetec.ixtetec.utils.SportFinishRecordUtils;
import com.ixtetec.ixtetec.utils.StatusUtils;
import com.ixtetec.ixtetec.utils.StringUtil;
import com.ixtetec.ixtetec.utils.Tips;
import com.ixtetec.ixtetec.view.ui.IxtetecCircleImageView;
import com.ixtetec.ixtetec.view.ui.IxtetecCurtainRelativeLayout;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecImageView;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;
import com.ixtetec.ixtetec.view.ui.IxtetecScrollView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class FragmentCourse extends IxtetecFragment {

    private TextView mViewTitleBig;
    private TextView mViewTitle;
    private TextView mViewBurning;
    private TextView mViewMin;
    private TextView mViewLevel;
    private LinearLayout mViewActionRoot;
    private TextView mViewDesc;
    private View mViewLine;
    private ImageView mViewBack;
    private ImageView mViewOut;
    private ImageView mViewHeadDownload;
    private IxtetecImageView mViewImg;
    private RelativeLayout mViewSignin;
    private TextView mViewJoinNum;
    private RelativeLayout mViewBottom;
    private TextView mViewJoin;
    private RelativeLayout mViewDownload;
    private TextView mViewDownTitle;
    private ProgressBar mViewPro;
    private ImageView mViewCancelDownload;
    private TextView mViewArtType;
    private TextView mViewArtDesc;
    private RelativeLayout mViewHead;
    private IxtetecScrollView mViewScroll;
    private RelativeLayout mViewFlag;
    private RelativeLayout mViewDescBtn;
    IxtetecCurtainRelativeLayout mViewCurtain;
    private RelativeLayout mViewImgRoot;

    private RelativeLayout mViewDescMain;
    private RelativeLayout mViewDescTop;
    private ImageView mViewCloseDesc;
    private TextView mViewDescMainDesc;
    private LinearLayout mViewDescType;
    private LinearLayout mViewDescApply;
    private LinearLayout mViewDescTaboo;
    private LinearLayout mViewDescReady;
    private LinearLayout mViewDescReaction;
    private LinearLayout mViewDescProposal;

    private UICourseActionOne mViewActionOne;
    /**
     * Set when StartTrain has to ask for location permission; onRequestPermissionsResult only
     * continues while this is true and clears it first, so a result nobody here asked for is
     * ignored.
     */
    private boolean mWaitingPermission = false;
    /**
     * Package-private so FragmentCourseOverlayConfirm can set it; OnActivityResult reads it and
     * clears it before acting.
     */
    boolean mWaitingOverlay = false;//等待授权，授权成功后自动启动训练
    /**
     * Package-private so the upload-retry delegates can write it back; UpdateSportRet ignores
     * every result while it is false.
     */
    boolean mIsUploading = false;//是否正在上传数据
    /**
     * True when the download was started from the header icon; when such a queue finishes,
     * StartTrain is skipped. CancelDown, the cancel checks in the download chain and the no-Wi-Fi
     * dialog's cancel all reset it.
     */
    private boolean mIsHeadDownload = false;
    /**
     * Checked before each file and in every download callback, so a running chain stops after a
     * cancel; only DownloadVideo sets it back to false.
     */
    private boolean mIsCancelDownload = false;
    /**
     * The file download in flight, or null; CancelDown pauses it and drops the reference.
     */
    private AsyncDownloadFileTask mCurRequest = null;
    /**
     * Layout params of the header image root, captured in init and changed in place by
     * onScrollChanged to stretch the image when the scroll view is pulled down.
     */
    private ViewGroup.LayoutParams mImgParams = null;

    /**
     * Stays -1 until read from the fragment arguments.
     */
    private int mCourseId = -1;
    /**
     * Passed unchanged to DeviceSelectFragment and TrainActivity; stays -1 when the argument is
     * absent.
     */
    private long mPlanCourseId = -1; //用于区别是否是计划进去的
    /**
     * Null until LogicSport holds the course; every listener callback replaces it with a fresh
     * read from LogicSport. Package-private so the helper callback classes can reach courseId.
     */
    CourseData mCourse = null;
    /**
     * UIAction rows for courses whose sourceType is not 1, reused across reloads; LoadActionRun
     * empties it when switching over.
     */
    private ArrayList<UIAction> mActionArr = new ArrayList<>();
    /**
     * UIActionRun rows for courses whose sourceType is 1; LoadAction empties it when switching
     * over.
     */
    private ArrayList<UIActionRun> mActionRunArr = new ArrayList<>();

    //事件定义
    private LogicSport.Listener mSportListener = new LogicSport.Listener()
    {
        @Override
        public void GetCourseRet(int code, String err, int size, Map<String, Object> info) {
            // The listener is shared, so failures and results carrying another course's id are
            // dropped; a missing courseId key also returns early.
            Integer id = (Integer)info.get("courseId");
            if(code != 0 || id == null || id != mCourseId){
                return;
            }
            mCourse = LogicMgr.Get(LogicSport.class).GetCourse(mCourseId);
            LoadCourse();
        }

        @Override
        public void OnChangeJoinCourse(int code, String err, Map<Integer, Boolean> info) {
            if(code != 0){
                return;
            }

            // The map's keys are course ids; the screen reloads only when this course's joined
            // state is among the changes.
            if(mCourse != null && info.containsKey(mCourse.courseId)){
                mCourse = LogicMgr.Get(LogicSport.class).GetCourse(mCourse.courseId);
                LoadCourse();
            }
        }

        @Override
        public void GetCourseActionRet(int code, String err, int id) {
            // A failure shows the error text only when it is non-empty.
            if (code != 0) {
                if(err != null && !err.equals("")) {
                    Tips.Show(mContext, err);
                }
                return;
            }

            if(id != mCourse.courseId){
                return;
            }

            // Re-read so the fresh copy carries the actions just loaded; if LogicSport no longer
            // has the course, nothing is rebuilt.
            mCourse = LogicMgr.Get(LogicSport.class).GetCourse(mCourse.courseId);
            if(mCourse == null){
                return;
            }

            // sourceType 1 courses are shown with UIActionRun rows, all others with UIAction rows.
            if(mCourse.sourceType == 1){
                LoadActionRun();
            }else {
                LoadAction();
            }
        }

        @Override
        public void OnGetCourseSignin(int code, String err, ArrayList<CourseSigninData> signins) {
            if (code != 0) {
                return;
            }

            ShowSignin(signins);
        }

        @Override
        public void UpdateSportRet(int code, String err, long id, long dataId){

            // Only an upload this screen started is handled; clearing the flag first means a
            // second result for the same round is ignored.
            if(!mIsUploading){
                return;
            }
            mIsUploading = false;

            Loading.Close();
            // The map's held sport data is cleared once the round ends, whatever the outcome.
            GaodeMap.GetInstance().ClearSportData();

            // Success needs code 0 and both ids set; the locally cached file under userData, keyed
            // by the MD5 of "SportFinish", is then deleted.
            if(code == 0 && dataId != -1 && id != -1){
                FileUtils.RemoveFile(mContext, "userData", StringUtil.MD5("SportFinish"));

                SportDataBrief dataBrief = LogicMgr.Get(LogicSport.class).GetSportDataBrief(id);
                // Brief types 11, 0, 9 and 10 open FragmentActionRecord2 by data id with clear
                // set; any other type, or a missing brief, opens FragmentRunoutdoorRecord2 with
                // both ids.
                if(dataBrief != null && (dataBrief.type == 11 || dataBrief.type == 0 ||
                        dataBrief.type == 9 || dataBrief.type == 10))
                {
                    FragmentActionRecord2 fragment = new FragmentActionRecord2();
                    Bundle b = new Bundle();
                    b.putLong("dataId", dataBrief.id);
                    b.putBoolean("clear", true);
                    fragment.setArguments(b);
                    AddFragment(R.id.actmain_fragments, fragment);
                }else {
                    FragmentRunoutdoorRecord2 fragment = FragmentRunoutdoorRecord2.getInstance(id, dataId, true, false, false);
                    AddFragment(R.id.actmain_fragments, fragment);
                }
            } else if (code == 15004){
                SportFinishRecordUtils.UploadAgain(mContext, new SportFinishRecordUtils.Delegate() {
                    @Override
                    public void callback(boolean isUpload) {
                        mIsUploading = isUpload;
                    }
                }, true);
            }else{
                SportFinishRecordUtils.UploadAgain(mContext, new SportFinishRecordUtils.Delegate() {
                    @Override
                    public void callback(boolean isUpload) {
                        mIsUploading = isUpload;
                    }
                }, false);
            }
        }

        //这区别是用于悬浮窗的处理
        @Override
        public void OnActivityResult(int requestCode, int resultCode, Intent data){
            // Only the overlay request code is handled, and only while this fragment is waiting
            // for it.
            if(requestCode != MainActivity.ResultCode.OVERLAY.ordinal()){
                return;
            }

            if(!mWaitingOverlay){
                return;
            }
            mWaitingOverlay = false;

            // The curtain grows from the screen centre over 300 ms; when it ends,
            // FragmentCourseRunOutdoor opens for this course without a fragment transition.
            mViewCurtain.startAni(DisplayUtils.screenWidth / 2, DisplayUtils.screenHeight / 2, 300, true, new IxtetecCurtainRelativeLayout.Callback(){
                @Override
                public void AniComplete() {
                    FragmentCourseRunOutdoor fragment = new FragmentCourseRunOutdoor();                    Bundle b = new Bundle();
                    b.putInt("courseId", mCourse.courseId);
                    fragment.setArguments(b);
                    AddFragmentWithoutAni(R.id.actmain_fragments, fragment, true);
                }
            });
            mViewCurtain.setVisibility(View.VISIBLE);
        }
    };

    //控件事件定义
    private IxtetecScrollView.OnScrollChangedListener OnScroll = new IxtetecScrollView.OnScrollChangedListener() {
        @Override
        public void onScrollBegin(IxtetecScrollView scrollView) {

        }

        @Override
        public void onScrollEnd(IxtetecScrollView scrollView) {

        }

        @Override
        public void onScrollChanged(IxtetecScrollView scrollView, int scrollX, int scrollY, int oldX, int oldY) {
            // The header fades in over a scroll distance equal to the image height minus the 44dp
            // bar and the status bar. Example: image 750px, bar 132px, status bar 72px gives
            // 546px, so scrollY 273 gives alpha 0.5; the result is clamped to 0..1.
            float alpha = (float)scrollY / (mViewImg.getHeight() - DisplayUtils.dip2px(44) - DisplayUtils.statusBarHeight);
            alpha = alpha < 0 ? 0 : alpha;
            alpha = alpha > 1 ? 1 : alpha;
            setHeadAlpha(alpha);

            // A negative scrollY comes from the pull-down rebound and is added to the 250dp
            // height, e.g. scrollY -100 gives 250dp + 100px; the params are changed in place, so
            // requestLayout is needed to apply them.
            if(scrollY >= 0){
                mImgParams.height = DisplayUtils.dip2px(250);
            }else {
                mImgParams.height = DisplayUtils.dip2px(250) - scrollY;
            }
            mViewImgRoot.requestLayout();
        }
    };

    private IxtetecOnMultiClickListener OnBack = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            goBack(false);
        }
    };

    private IxtetecOnMultiClickListener OnShare = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
        }
    };

    private IxtetecOnMultiClickListener OnJoin = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            // While not joined, the tap only sends the join request; OnChangeJoinCourse then
            // reloads the screen and the button switches to the training label.
            if(!mCourse.joinFlag) {
                LogicMgr.Get(LogicSport.class).SendJoinCourse(mCourse.courseId);
            }else {
                Map<String, Float> videos = new HashMap<>();
                // GetDownloadSize fills videos with each uncached media URL and its size and
                // returns the total.
                float sizeAll = GetDownloadSize(videos);

                //判断联网状态
                if (videos.isEmpty()) {
                    //无需下载视频
                    StartTrain();
                } else {
                    // Offline, training can still start if every file is already cached. Keys that
                    // are not network URLs are first turned into an OSS URL, and the cache is
                    // looked up with the query string cut off, e.g. "a.mp4?x=1" is looked up as
                    // "a.mp4".
                    int nextwork = Network.checkNetWorkType(mContext);
                    if (nextwork == Network.NETWORK_NONE) {
                        //查看文件下载情况
                        boolean allFinish = true;
                        Set<String> keys = videos.keySet();
                        for (String url : keys) {
                            if(!StringUtil.isNetUrl(url))
                            {
                                url = AliyunOss.getInstance().getOssUrl(AliyunOss.getInstance().getOssClient(), url, null);
                            }
                            byte[] out = FileUtils.GetCacheData(mContext, url.contains("?") ? url.split("[?]")[0] : url);

                            if (out == null) {
                                allFinish = false;
                                break;
                            }
                        }

                        if(allFinish) {
                            StartTrain();
                        }else {
                            //提示开启网络
                            OpenNetwork();
                        }
                    }else if (nextwork == 1) {
                        // Network type 1 downloads at once; any other connected type asks first
                        // through DownloadNoWifi.
                        DownloadVideo(sizeAll, videos);
                    }else {
                        DownloadNoWifi(sizeAll, videos);
                    }
                }
            }
        }
    };

    private IxtetecOnMultiClickListener OnOut = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            // Only a joined course can be left; confirming sends the quit request, and
            // OnChangeJoinCourse reloads the screen when it returns.
            if (mCourse.joinFlag) {
                View view = LayoutInflater.from(mContext).inflate(R.layout.ixtetec_dialog_out_course, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setView(view);
                final AlertDialog dialog = builder.create();
                dialog.getWindow().setGravity(Gravity.CENTER);
                dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);//添加动画
                dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_bg);

                TextView viewCancel = view.findViewById(R.id.dialogbottom_cancel);
                viewCancel.setOnClickListener(new IxtetecOnMultiClickListener() {
                    @Override
                    public void onMultiClick(View v) {
                        dialog.dismiss();
                    }
                });

                TextView viewConfirm = view.findViewById(R.id.dialogbottom_confirm);
                viewConfirm.setOnClickListener(new IxtetecOnMultiClickListener() {
                    @Override
                    public void onMultiClick(View v) {
                        LogicMgr.Get(LogicSport.class).SendOutCourse(mCourse.courseId);
                        dialog.dismiss();
                    }
                });

                dialog.show();
            }
        }
    };

    private IxtetecOnMultiClickListener OnHeadDownload = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            // Same media checks as the join button, but mIsHeadDownload is set so the finished
            // queue does not start training; offline it only offers to open network settings.
            if(mCourse.joinFlag) {
                Map<String, Float> videos = new HashMap<>();
                float sizeAll = GetDownloadSize(videos);
                if (!videos.isEmpty()) {
                    int nextwork = Network.checkNetWorkType(mContext);
                    if (nextwork == Network.NETWORK_NONE) {
                        OpenNetwork();
                    } else if (nextwork == Network.NETWORK_WIFI) {
                        mIsHeadDownload = true;
                        DownloadVideo(sizeAll, videos);
                    } else {
                        mIsHeadDownload = true;
                        DownloadNoWifi(sizeAll, videos);
                    }
                }
            }
        }
    };

    private IxtetecOnMultiClickListener OnShowDesc = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            // Nothing opens when the course or its description is missing; the panel slides up
            // from the bottom edge over 200 ms.
            if(mCourse == null || mCourse.desc == null){
                return;
            }
            TranslateAnimation anim = new TranslateAnimation(0, 0, DisplayUtils.screenHeight, 0);
            anim.setDuration(200);
            mViewDescMain.startAnimation(anim);
            mViewDescMain.setVisibility(View.VISIBLE);
        }
    };

    private IxtetecOnMultiClickListener OnCancelDownload = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            CancelDown();
        }
    };

    private IxtetecOnMultiClickListener OnCloseDesc = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            // Hiding waits the same 200 ms as the slide, since making the panel invisible at once
            // would cut the animation short.
            TranslateAnimation anim = new TranslateAnimation(0, 0, 0, DisplayUtils.screenHeight);
            anim.setDuration(200);
            mViewDescMain.startAnimation(anim);
            mViewDescMain.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mViewDescMain.setVisibility(View.INVISIBLE);
                }
            },200);

        }
    };

    //初始化
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        mView = inflater.inflate(R.layout.ixtetec_fragment_course, null);
        //设置状态栏字体颜色
        StatusUtils.setStatusFontColor(getActivity(), true);

        // courseId is required and planCourseId is optional; a cached course is used at once,
        // otherwise a fetch is sent and GetCourseRet fills the screen later.
        Bundle bundle = getArguments();
        if(bundle != null) {
            mCourseId = bundle.getInt("courseId");
            mPlanCourseId = bundle.getLong("planCourseId", mPlanCourseId);
            mCourse = LogicMgr.Get(LogicSport.class).GetCourse(mCourseId);
            if(mCourse == null) {
                LogicMgr.Get(LogicSport.class).SendGetCourseWithId(mCourseId);
            }
        }

        // findView must run before init, which wires listeners onto these views.
        findView();
        init();

        // The header starts fully transparent over the image, matching scroll position 0.
        setHeadAlpha(0);

        return mView;
    }

    private void findView()
    {
        mViewTitleBig = mView.findViewById(R.id.maincourse_title_big);
        mViewTitle = mView.findViewById(R.id.maincourse_title);
        mViewBurning = mView.findViewById(R.id.maincourse_burning);
        mViewMin = mView.findViewById(R.id.maincourse_min);
        mViewLevel = mView.findViewById(R.id.maincourse_level);
        mViewActionRoot = mView.findViewById(R.id.maincourse_action);
        mViewDesc = mView.findViewById(R.id.maincourse_desc);
        mViewBack = mView.findViewById(R.id.maincourse_back);
        mViewImg = mView.findViewById(R.id.maincourse_img);
        mViewBottom = mView.findViewById(R.id.maincourse_bottom);
        mViewJoin = mView.findViewById(R.id.maincourse_begin);
        mViewDownload = mView.findViewById(R.id.maincourse_download);
        mViewDownTitle = mView.findViewById(R.id.maincourse_download_title);
        mViewPro = mView.findViewById(R.id.maincourse_download_pro);
        mViewCancelDownload = mView.findViewById(R.id.maincourse_download_cancel);
        mViewArtType = mView.findViewById(R.id.maincourse_arttype);
        mViewArtDesc = mView.findViewById(R.id.maincourse_artdesc);
        mViewHead = mView.findViewById(R.id.maincourse_head);
        mViewScroll = mView.findViewById(R.id.maincourse_scroll);
        mViewLine = mView.findViewById(R.id.maincourse_head_line);
        mViewOut = mView.findViewById(R.id.maincourse_out);
        mViewHeadDownload = mView.findViewById(R.id.maincourse_head_download);
        mViewCurtain = mView.findViewById(R.id.maincourse_curtain);
        mViewSignin = mView.findViewById(R.id.maincourse_signin_user);
        mViewJoinNum = mView.findViewById(R.id.maincourse_signin_times);
        mViewFlag = mView.findViewById(R.id.maincourse_flag);
        mViewDescBtn = mView.findViewById(R.id.maincourse_desc_btn);
        mViewImgRoot = mView.findViewById(R.id.maincourse_img_root);

        mViewDescMain = mView.findViewById(R.id.maincourse_desc_main);
        mViewDescTop = mView.findViewById(R.id.coursedesc_desc_top);
        // The description panel's children are looked up inside mViewDescMain.
        mViewCloseDesc = (ImageView)mViewDescMain.findViewById(R.id.course_desc_close);
        mViewDescMainDesc = (TextView)mViewDescMain.findViewById(R.id.coursedesc_desc);
        mViewDescType = (LinearLayout)mViewDescMain.findViewById(R.id.coursedesc_type);
        mViewDescApply = (LinearLayout)mViewDescMain.findViewById(R.id.coursedesc_apply);
        mViewDescTaboo = (LinearLayout)mViewDescMain.findViewById(R.id.coursedesc_taboo);
        mViewDescReady = (LinearLayout)mViewDescMain.findViewById(R.id.coursedesc_ready);
        mViewDescReaction = (LinearLayout)mViewDescMain.findViewById(R.id.coursedesc_reaction);
        mViewDescProposal = (LinearLayout)mViewDescMain.findViewById(R.id.coursedesc_proposal);

    }

    private void init()
    {
        mViewBack.setOnClickListener(OnBack);
        mViewOut.setOnClickListener(OnOut);
        mViewHeadDownload.setOnClickListener(OnHeadDownload);
        mViewJoin.setOnClickListener(OnJoin);
        mViewDesc.setOnClickListener(OnShowDesc);
        mViewDescBtn.setOnClickListener(OnShowDesc);
        mViewCancelDownload.setOnClickListener(OnCancelDownload);
        mViewCloseDesc.setOnClickListener(OnCloseDesc);

        mViewScroll.setOnScrollChangedListener(OnScroll);

        // The bottom bar and header icons stay hidden until LoadAction or LoadActionRun has rows
        // to show.
        mViewBottom.setVisibility(View.GONE);
        mViewOut.setVisibility(View.GONE);
        mViewHeadDownload.setVisibility(View.GONE);

        // Pull-down rebound is allowed up to a quarter of the screen height, which is what makes
        // negative scrollY reach onScrollChanged.
        mViewScroll.SetCanReboundDown(true);
        mViewScroll.SetReboundMaxDeltay(DisplayUtils.screenHeight / 4);
        mViewScroll.setMinScrollY(DisplayUtils.dip2px(206) - DisplayUtils.statusBarHeight);

        mActionArr.clear();
        mActionRunArr.clear();
        // The same params object is kept and changed later, so the header image can be resized
        // without new params.
        mImgParams = mViewImgRoot.getLayoutParams();

        // The description panel's top bar is as tall as the status bar plus 40dp.
        mViewDescTop.getLayoutParams().height = DisplayUtils.statusBarHeight + DisplayUtils.dip2px(40);

        // Registered before LoadCourse so the replies to the requests it sends reach
        // mSportListener; onDestroyView removes it.
        LogicMgr.Get(LogicSport.class).AddListener(mSportListener, getClass().getName());
        LoadCourse();
    }

    //加载
    private void LoadCourse()
    {
        // With no course yet, GetCourseRet calls this again once the fetch returns.
        if(mCourse == null){
            return;
        }

        mViewTitleBig.setText(mCourse.title);
        mViewTitle.setText(mCourse.title);
        mViewOut.setVisibility(View.GONE);
        mViewHeadDownload.setVisibility(View.GONE);

        mViewBurning.setText(String.valueOf(mCourse.burning));
        mViewMin.setText(String.valueOf(mCourse.min));
        // The level text keeps at most two characters, e.g. "ABCD" shows "AB".
        mViewLevel.setText(mCourse.levelType.length() > 2 ? mCourse.levelType.substring(0, 2) : mCourse.levelType);
        mViewDesc.setText(mCourse.desc != null ? mCourse.desc.desc : "");

        // artType 0 shows the no-equipment label; every other value shows the with-equipment
        // label.
        mViewArtType.setText(mCourse.artType == 0 ? "无器械" : "有器械");
        mViewArtDesc.setText(mCourse.artDesc);

        mViewActionRoot.setVisibility(View.GONE);
        mViewJoinNum.setText(String.valueOf(mCourse.joinNum));

        mViewSignin.setVisibility(View.GONE);
        // interactiveType 1 also makes StartTrain route to DeviceSelectFragment.
        if(mCourse.interactiveType == 1){
            mViewFlag.setVisibility(View.VISIBLE);
        }else {
            mViewFlag.setVisibility(View.GONE);
        }

        DisplayUtils.initHeadH(mViewHead);

        // The image load is posted to the image view's queue instead of running inline.
        mViewImg.post(new Runnable() {
            @Override
            public void run() {
                VolleyHttp.loadImage(mViewImg, mCourse.img);
            }
        });

        mViewActionRoot.setVisibility(View.GONE);

        // After 300 ms the sign-ins and description are requested and built; actions are fetched
        // when empty (GetCourseActionRet builds the rows), otherwise rows are built now, and
        // sourceType 1 also starts location tracking.
        mView.postDelayed(new Runnable() {
            @Override
            public void run() {
                LogicMgr.Get(LogicSport.class).SendGetCourseSignin(mCourse.courseId);
                LoadDesc();


                if(mCourse.actions.isEmpty()){
                    LogicMgr.Get(LogicSport.class).GetCourseActions(mCourse.courseId);
                }else{
                    if(mCourse.sourceType == 1){
                        GaodeMap.GetInstance().BeginLoaction(mContext);
                        LoadActionRun();
                    }else {
                        LoadAction();
                    }
                }
            }
        }, 300);
    }

    private void ShowSignin(ArrayList<CourseSigninData> signins){
        // An empty list leaves the row INVISIBLE, so it keeps its space in the layout.
        if(signins.isEmpty()){
            mViewSignin.setVisibility(View.INVISIBLE);
        }else {
            mViewSignin.setVisibility(View.VISIBLE);
        }

        // The row is rebuilt from scratch on every call.
        mViewSignin.removeAllViews();

        for(int i = 0; i < signins.size(); ++i){

            // With more than 8 sign-ins, 7 avatars and then a "more" icon are shown and the loop
            // stops; with 8 or fewer all are shown. Example: 10 sign-ins give 7 avatars plus the
            // icon, 8 give 8 avatars.
            if(i >= 7 && signins.size() > 8){
                IxtetecCircleImageView imageView = new IxtetecCircleImageView(mContext);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DisplayUtils.dip2px(40), DisplayUtils.dip2px(40));
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                params.setMarginStart(DisplayUtils.dip2px(30));
                // Each view's id is its index, so every view after the first aligns its start to
                // the previous one plus a 30dp margin, making the 40dp circles overlap by 10dp.
                params.addRule(RelativeLayout.ALIGN_START, i - 1);
                imageView.setLayoutParams(params);

                imageView.setId(i);
                imageView.setBorderWidth(5);
                imageView.setBorderColor(mContext.getResources().getColor(R.color.ixtetec_bg_gray_light));
                imageView.setFillColor(Color.WHITE);
                imageView.setImageResource(R.drawable.share_more);
                // Added at index 0, so it is drawn beneath the avatars already added.
                mViewSignin.addView(imageView, 0);
                break;
            }

            final CourseSigninData signin = signins.get(i);
            final IxtetecCircleImageView imageView = new IxtetecCircleImageView(mContext);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DisplayUtils.dip2px(40), DisplayUtils.dip2px(40));
            params.addRule(RelativeLayout.CENTER_VERTICAL);

            if(i > 0) {
                params.setMarginStart(DisplayUtils.dip2px(30));
                // Same chain as the "more" icon: aligned to the previous view's id with a 30dp
                // offset; the first view has no anchor.
                params.addRule(RelativeLayout.ALIGN_START, i - 1);
            }
            imageView.setLayoutParams(params);

            imageView.setId(i);
            imageView.setBorderWidth(5);
            imageView.setBorderColor(mContext.getResources().getColor(R.color.ixtetec_bg_gray_light));
            imageView.setFillColor(Color.WHITE);
            imageView.setImageResource(R.drawable.icon_avatar_img);

            // The default avatar stays while the picture loads and is set again if the load
            // returns no bitmap.
            if(!signin.userImg.isEmpty()) {
                VolleyHttp.loadImageNoClip(imageView, signin.userImg, new VolleyHttp.ImageCallBack() {
                    @Override
                    public void back(Bitmap bm) {
                        if(bm == null) {
                            imageView.setImageResource(R.drawable.icon_avatar_img);
                        }
                    }
                });
            }
            // Inserting at index 0 draws later avatars beneath earlier ones, so the first sign-in
            // ends up on top.
            mViewSignin.addView(imageView, 0);
        }

    }

    private void LoadDesc() {
        // Needs the course's description; without it the panel keeps its earlier content.
        if(mCourse == null || mCourse.desc == null){
            return;
        }

        // All six lists are emptied first so a reload does not add duplicate rows.
        mViewDescType.removeAllViews();
        mViewDescApply.removeAllViews();
        mViewDescTaboo.removeAllViews();
        mViewDescReady.removeAllViews();
        mViewDescReaction.removeAllViews();
        mViewDescProposal.removeAllViews();
        mViewDescMainDesc.setText(mCourse.desc.desc);

        {
            String[] res;
            // Lines split on CRLF when the text has one, otherwise on LF, and each line becomes
            // one row; the five blocks below do the same for their field. Example: "a\r\nb" gives
            // two rows, and an empty string gives one empty row.
            if (mCourse.desc.type.contains("\r\n")) {
                res = mCourse.desc.type.split("\r\n");
            } else {
                res = mCourse.desc.type.split("\n");
            }

            for (String itemstr : res) {
                LayoutInflater inflater = LayoutInflater.from(mContext);
                View item = inflater.inflate(R.layout.ixtetec_ui_course_desc_item, null);
                TextView con = item.findViewById(R.id.course_desc_item_contect);
                con.setText(itemstr);
                mViewDescType.addView(item);
            }
        }

        {
            String[] res;
            if (mCourse.desc.apply.contains("\r\n")) {
                res = mCourse.desc.apply.split("\r\n");
            } else {
                res = mCourse.desc.apply.split("\n");
            }

            for (String itemstr : res) {
                LayoutInflater inflater = LayoutInflater.from(mContext);
                View item = inflater.inflate(R.layout.ixtetec_ui_course_desc_item, null);
                TextView con = item.findViewById(R.id.course_desc_item_contect);
                con.setText(itemstr);
                mViewDescApply.addView(item);
            }
        }

        {
            String[] res;
            if (mCourse.desc.taboo.contains("\r\n")) {
                res = mCourse.desc.taboo.split("\r\n");
            } else {
                res = mCourse.desc.taboo.split("\n");
            }

            for (String itemstr : res) {
                LayoutInflater inflater = LayoutInflater.from(mContext);
                View item = inflater.inflate(R.layout.ixtetec_ui_course_desc_item, null);
                TextView con = item.findViewById(R.id.course_desc_item_contect);
                con.setText(itemstr);
                mViewDescTaboo.addView(item);
            }
        }

        {
            String[] res;
            if (mCourse.desc.ready.contains("\r\n")) {
                res = mCourse.desc.ready.split("\r\n");
            } else {
                res = mCourse.desc.ready.split("\n");
            }

            for (String itemstr : res) {
                LayoutInflater inflater = LayoutInflater.from(mContext);
                View item = inflater.inflate(R.layout.ixtetec_ui_course_desc_item, null);
                TextView con = item.findViewById(R.id.course_desc_item_contect);
                con.setText(itemstr);
                mViewDescReady.addView(item);
            }
        }

        {
            String[] res;
            if (mCourse.desc.reaction.contains("\r\n")) {
                res = mCourse.desc.reaction.split("\r\n");
            } else {
                res = mCourse.desc.reaction.split("\n");
            }

            for (String itemstr : res) {
                LayoutInflater inflater = LayoutInflater.from(mContext);
                View item = inflater.inflate(R.layout.ixtetec_ui_course_desc_item, null);
                TextView con = item.findViewById(R.id.course_desc_item_contect);
                con.setText(itemstr);
                mViewDescReaction.addView(item);
            }
        }

        {
            String[] res;
            if (mCourse.desc.proposal.contains("\r\n")) {
                res = mCourse.desc.proposal.split("\r\n");
            } else {
                res = mCourse.desc.proposal.split("\n");
            }

            for (String itemstr : res) {
                LayoutInflater inflater = LayoutInflater.from(mContext);
                View item = inflater.inflate(R.layout.ixtetec_ui_course_desc_item, null);
                TextView con = item.findViewById(R.id.course_desc_item_contect);
                con.setText(itemstr);
                mViewDescProposal.addView(item);
            }
        }
    }

    private void LoadAction(){
        // With no actions yet, they are requested again after 300 ms and the row area stays
        // hidden; GetCourseActionRet calls back here.
        if(mCourse.actions.isEmpty()){
            mView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LogicMgr.Get(LogicSport.class).GetCourseActions(mCourse.courseId);
                }
            }, 300);
            mViewActionRoot.setVisibility(View.GONE);
            return;
        }else {
            mViewActionRoot.setVisibility(View.VISIBLE);
        }

        // Rows left from the other row type are dropped when the course is shown as UIAction rows.
        if(!mActionRunArr.isEmpty()){
            mActionRunArr.clear();
            mViewActionRoot.removeAllViews();
        }

        mViewBottom.setVisibility(View.VISIBLE);
        // Not joined shows the join label and hides the quit and download icons; joined shows both
        // icons and labels the next session successNum + 1, e.g. successNum 2 shows session 3.
        if(!mCourse.joinFlag) {
            mViewJoin.setText(mContext.getResources().getString(R.string.ixtetec_join_now));
            mViewOut.setVisibility(View.GONE);
            mViewHeadDownload.setVisibility(View.GONE);
        }else {
            mViewOut.setVisibility(View.VISIBLE);
            mViewHeadDownload.setVisibility(View.VISIBLE);
            mViewJoin.setText(String.format(mContext.getResources().getString(R.string.ixtetec_begin_train), mCourse.successNum + 1));
        }

        int index = 0;
        // Existing rows are reused in map order. Extra rows leave the view and are then trimmed
        // from the list, and entries beyond the rows get new ones. Example: 3 rows and 2 groups
        // reload rows 0 and 1 and remove row 2; 1 row and 3 groups reload one and add two.
        Iterator iterator = mCourse.actions.entrySet().iterator();
        for (UIAction it : mActionArr) {
            if (iterator.hasNext()) {
                Map.Entry<Integer, ArrayList<Integer>> entry = (Map.Entry<Integer, ArrayList<Integer>>) iterator.next();
                //重新加载动作
                it.ReLoad(mCourse, entry.getKey());
                index += entry.getValue().size();
            } else {
                //删除多余的分类
                mViewActionRoot.removeView(it);
            }
        }

        while (mCourse.actions.size() < mActionArr.size()){
            mActionArr.remove(mActionArr.size() - 1);
        }

        while (iterator.hasNext()) {
            Map.Entry<Integer, ArrayList<Integer>> entry = (Map.Entry<Integer, ArrayList<Integer>>) iterator.next();
            //新增分类
            UIAction action = new UIAction(mContext, this, mCourse, entry.getKey());
            mViewActionRoot.addView(action);
            mActionArr.add(action);
            index += entry.getValue().size();
        }
    }

    private void LoadActionRun(){
        if(mCourse.actions.isEmpty()){
            mView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LogicMgr.Get(LogicSport.class).GetCourseActions(mCourse.courseId);
                }
            }, 300);
            mViewActionRoot.setVisibility(View.GONE);
            return;
        }else {
            mViewActionRoot.setVisibility(View.VISIBLE);
        }

        // Rows left from the UIAction path are dropped when the course is shown as UIActionRun
        // rows.
        if(!mActionArr.isEmpty()){
            mActionArr.clear();
            mViewActionRoot.removeAllViews();
        }

        mViewBottom.setVisibility(View.VISIBLE);
        if(!mCourse.joinFlag) {
            mViewJoin.setText(mContext.getResources().getString(R.string.ixtetec_join_now));
            mViewOut.setVisibility(View.GONE);
            mViewHeadDownload.setVisibility(View.GONE);
        }else {
            mViewOut.setVisibility(View.VISIBLE);
            mViewHeadDownload.setVisibility(View.VISIBLE);
            mViewJoin.setText(String.format(mContext.getResources().getString(R.string.ixtetec_begin_train), mCourse.successNum + 1));
        }

        // Same reuse rule as LoadAction: reload in map order, remove extras, add rows for
        // remaining groups.
        Iterator iterator = mCourse.actions.entrySet().iterator();
        for (UIActionRun it : mActionRunArr) {
            if (iterator.hasNext()) {
                Map.Entry<Integer, ArrayList<Integer>> entry = (Map.Entry<Integer, ArrayList<Integer>>) iterator.next();
                //重新加载动作
                it.ReLoad(mCourse, entry.getKey());
            } else {
                //删除多余的分类
                mViewActionRoot.removeView(it);
            }
        }

        while (mCourse.actions.size() < mActionRunArr.size()){
            mActionRunArr.remove(mActionRunArr.size() - 1);
        }

        while (iterator.hasNext()) {
            Map.Entry<Integer, ArrayList<Integer>> entry = (Map.Entry<Integer, ArrayList<Integer>>) iterator.next();
            //新增分类
            UIActionRun action = new UIActionRun(mContext, this, mCourse, entry.getKey());
            mViewActionRoot.addView(action);
            mActionRunArr.add(action);
        }
    }

    public void ShowAction(int type, int idx) {
        // Any earlier detail view is removed first so only one is attached; mView is cast to
        // RelativeLayout, so the layout root must be one.
        if(mViewActionOne != null) {
            ((RelativeLayout) mView).removeView(mViewActionOne);
            mViewActionOne = null;
        }

        // The new detail view is added on top of the root and slides up from the bottom edge over
        // 200 ms.
        mViewActionOne = new UICourseActionOne(mContext, this);
        ((RelativeLayout) mView).addView(mViewActionOne);
        mViewActionOne.Refresh(mCourse, type, idx);
        TranslateAnimation anim = new TranslateAnimation(0, 0, DisplayUtils.screenHeight, 0);
        anim.setDuration(200);
        mViewActionOne.startAnimation(anim);
    }

    public void HideAction() {
        if(mViewActionOne == null){
            return;
        }

        // The slide-down replaces any running animation; the view is removed 200 ms later when the
        // slide ends.
        TranslateAnimation anim = new TranslateAnimation(0, 0, 0, DisplayUtils.screenHeight);
        anim.setDuration(200);
        mViewActionOne.clearAnimation();
        mViewActionOne.startAnimation(anim);

        mViewActionOne.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Another delayed hide may already have removed the view and cleared the field.
                if(mViewActionOne == null){
                    return;
                }
                ((RelativeLayout) mView).removeView(mViewActionOne);
                mViewActionOne = null;
            }
        }, 200);
    }

    public void setHeadAlpha(float alpha){
        mViewLine.setAlpha(alpha);
        mViewTitle.setAlpha(alpha);
        // The header background is white, with opacity set by alpha.
        mViewHead.setBackgroundColor(Color.argb((int)(255 * alpha), 255, 255, 255));

        // The icon grey comes from the red channel of the dark text colour, blended toward white
        // as alpha falls: alpha 1 keeps it, alpha 0 gives 255. Example: red 51 and alpha 0.5 give
        // 51 + 204 * 0.5 = 153.
        int drak = mContext.getResources().getColor(R.color.ixtetec_text_drak);
        int iconColor = Color.red(drak);
        iconColor += (255 - iconColor)  * (1 - alpha);
        mViewBack.setColorFilter(Color.rgb(iconColor , iconColor, iconColor));
        mViewHeadDownload.setColorFilter(Color.rgb(iconColor , iconColor, iconColor));
        mViewOut.setColorFilter(Color.rgb(iconColor , iconColor, iconColor));

        mViewTitle.setTextColor(Color.rgb(iconColor , iconColor, iconColor));
    }

    @Override
    public void OnActivityStopped() {
        super.OnActivityStopped();
        // The open detail view is scrolled to the top and stopped or started along with the
        // activity.
        if (mViewActionOne != null){
            mViewActionOne.ScrollTop();
            mViewActionOne.Stop();
        }
    }

    @Override
    public void OnActivityStarted() {
        super.OnActivityStarted();
        if (mViewActionOne != null){
            mViewActionOne.ScrollTop();
            mViewActionOne.Start();
        }
    }

    /**
     * Adds to videos each non-empty, uncached URL not already in the map: the course video, then
     * each action's video and title voice and each course action's description and effect voice. A
     * URL shared by several actions is counted once. Actions missing from LogicSport are skipped.
     * Sizes are divided by 1024 to show MB, so they are treated as KB.
     */
    private float GetDownloadSize(Map<String, Float> videos)
    {
        float sizeAll = 0;
        //查看视频状态
        if(!mCourse.videoUrl.equals("") && videos.get(mCourse.videoUrl) == null && !VolleyHttp.isFileCache(mCourse.videoUrl)){
            sizeAll += mCourse.videoSize;
            videos.put(mCourse.videoUrl, (float)mCourse.videoSize);
        }

        //查看媒体
        Collection<ArrayList<Integer>> col = mCourse.actions.values();
        for(ArrayList<Integer> it : col)
        {
            for(Integer key : it){
                CourseActionData courseAction = LogicMgr.Get(LogicSport.class).GetCourseAction(key);
                ActionData action = null;
                if(courseAction != null){
                    action = LogicMgr.Get(LogicSport.class).GetAction(courseAction.actionId);
                }

                if(courseAction == null || action == null){
                    continue;
                }

                if (!action.videoUrl.equals("") && videos.get(action.videoUrl) == null && !VolleyHttp.isFileCache(action.videoUrl))
                {
                    sizeAll += action.videoSize;
                    videos.put(action.videoUrl, (float)action.videoSize);
                }
                if (!action.titleVoiceUrl.equals("") && videos.get(action.titleVoiceUrl) == null && !VolleyHttp.isFileCache(action.titleVoiceUrl))
                {
                    sizeAll += action.titleVoiceSize;
                    videos.put(action.titleVoiceUrl, (float)action.titleVoiceSize);
                }

                if (!courseAction.descVoiceUrl.equals("") && videos.get(courseAction.descVoiceUrl) == null && !VolleyHttp.isFileCache(courseAction.descVoiceUrl))
                {
                    sizeAll += courseAction.descVoiceSize;
                    videos.put(courseAction.descVoiceUrl, (float)courseAction.descVoiceSize);
                }

                if (!courseAction.effectVoiceUrl.equals("") && videos.get(courseAction.effectVoiceUrl) == null && !VolleyHttp.isFileCache(courseAction.effectVoiceUrl))
                {
                    sizeAll += courseAction.effectVoiceSize;
                    videos.put(courseAction.effectVoiceUrl, (float)courseAction.effectVoiceSize);
                }
            }
        }

        return sizeAll;
    }

    private void DownloadVideo(final float size, final Map<String, Float> videos){
        //开始下载
        mViewJoin.setVisibility(View.INVISIBLE);
        mViewDownload.setVisibility(View.VISIBLE);
        mViewPro.setProgress(0);
        mViewDownTitle.setText(String.format(Locale.getDefault(),"0MB/%.2fMB", size / 1024));
        mIsCancelDownload = false;

        // One iterator over the map's keys is handed down the whole chain, so each step takes the
        // next file.
        Set<String> keys = videos.keySet();
        Iterator it = keys.iterator();

        DownloadOneVideo(it, videos, 0, size);

    }

    /**
     * Downloads one file per call; each success schedules the next call with the finished total so
     * far, and an empty iterator ends the chain.
     */
    private void DownloadOneVideo(final Iterator it, final Map<String, Float> videos, final float sizeDown, final float sizeAll)
    {
        if(mIsCancelDownload){
            mIsHeadDownload = false;
            return;
        }

        if(it.hasNext()) {
            final String url = (String) it.next();

            mCurRequest = VolleyHttp.loadFile(url, new VolleyHttp.FileCallBack() {
                @Override
                public void back(String path) {
                    LogUtils.d("======DownloadCourse", "path:" + path + "; url:" + url);
                    // A null path means the file failed: a tip is shown and the whole queue is
                    // cancelled.
                    if(path == null){
                        Tips.Show(mContext, mContext.getResources().getString(R.string.ixtetec_downnowifi_fail));
                        mCurRequest = null;

                        CancelDown();

                        return;
                    }

                    if(mIsCancelDownload){
                        mIsHeadDownload = false;
                        return;
                    }

                    // Example: sizeAll 2048, 512 done before and this file 512 give 1024, shown as
                    // "1.00MB/2.00MB" with progress 50 when the bar's max is 100; the value is
                    // clamped to 0..100.
                    final float sizeDown1 = sizeDown + videos.get(url);

                    mViewDownTitle.setText(String.format(Locale.getDefault(),"%.2fMB/%.2fMB", sizeDown1 / 1024, sizeAll / 1024));
                    int pro = (int)(mViewPro.getMax() * sizeDown1 / sizeAll);
                    pro = pro <= 100 ? pro : 100;
                    pro = pro >= 0 ? pro : 0;
                    mViewPro.setProgress(pro);

                    // The next file starts from a new message on the view's queue rather than
                    // inside this callback.
                    mView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            DownloadOneVideo(it, videos, sizeDown1, sizeAll);
                        }
                    }, 0);
                }

                @Override
                public void progress(float pro) {
                    if(mIsCancelDownload){
                        mIsHeadDownload = false;
                        return;
                    }

                    // pro is taken as the fraction of the current file received, so partial
                    // progress is that file's share of its size.
                    float sizeDown1 = sizeDown + videos.get(url) * pro;
                    mViewDownTitle.setText(String.format(Locale.getDefault(),"%.2fMB/%.2fMB", sizeDown1 / 1024, sizeAll / 1024));
                    int pro1 = Math.min((int)(mViewPro.getMax() * sizeDown1 / sizeAll), 100);
                    pro1 = Math.max(pro1, 0);
                    mViewPro.setProgress(pro1);
                }
            });
        }else {
            // Queue done: training starts unless the download came from the header icon;
            // CancelDown then restores the join button and drops the request.
            if (!mIsHeadDownload)
            {
                StartTrain();
            }

            mCurRequest = null;
            CancelDown();
        }
    }

    private void OpenNetwork(){
        View view = LayoutInflater.from(mContext).inflate(R.layout.ixtetec_dialog_opennetwork, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);//添加动画
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_bg);

        TextView viewCancel = view.findViewById(R.id.dialogbottom_cancel);
        viewCancel.setOnClickListener(new IxtetecOnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                dialog.dismiss();
            }
        });

        TextView viewConfirm = view.findViewById(R.id.dialogbottom_confirm);
        viewConfirm.setOnClickListener(new IxtetecOnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // Confirm opens the system wireless settings; the user must tap the button again
                // afterwards.
                Intent adIntent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                mContext.startActivity(adIntent);
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    private void DownloadNoWifi(final float size, final Map<String, Float> videos){
        View view = LayoutInflater.from(mContext).inflate(R.layout.ixtetec_dialog_downloadnowifi, null);
        TextView con = view.findViewById(R.id.diadownnowifi_con);
        // The dialog's layout text is a format string filled with the total size in MB.
        con.setText(String.format(con.getText().toString(), size / 1024));

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);//添加动画
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_bg);

        TextView viewCancel = view.findViewById(R.id.dialogbottom_cancel);
        viewCancel.setOnClickListener(new IxtetecOnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // Declining clears the header-download flag so a later download from the join
                // button ends in StartTrain.
                mIsHeadDownload = false;

                dialog.dismiss();
            }
        });

        TextView viewConfirm = view.findViewById(R.id.dialogbottom_confirm);
        viewConfirm.setOnClickListener(new IxtetecOnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                DownloadVideo(size, videos);
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    private void CancelDown(){

        // The cancel flag makes pending callbacks and the next chain step return early;
        // onDestroyView also calls this.
        mIsHeadDownload = false;
        mIsCancelDownload = true;

        if(mCurRequest != null){
            mCurRequest.pauseDownload();
            mCurRequest = null;
        }

        mViewDownload.setVisibility(View.INVISIBLE);
        mViewJoin.setVisibility(View.VISIBLE);
    }

    private void StartTrain()
    {
        // Re-reads the course from LogicSport; interactiveType 1 opens device selection with the
        // plan id and goes no further.
        CourseData course = LogicMgr.Get(LogicSport.class).GetCourse(mCourse.courseId);
        //判断是否训练类型
        if(course.interactiveType == 1) {
            AddFragment(R.id.actmain_fragments, DeviceSelectFragment.newInstance(course.courseId, mPlanCourseId));
            return;
        }

        if (mCourse.sourceType == 1) {
            // If permission is not yet granted, a request is pending and the flow resumes in
            // onRequestPermissionsResult.
            if(!PermissionUtils.AutoObtainLocationPermission(mContext, true)){
                mWaitingPermission = true;
                return;
            }

            // With location services off, a dialog offers the settings and training does not
            // start; the user must tap again.
            if(!CheckLocationEnable()){
                return;
            }

            //判断GPS状态
            CheckGpsState();
        } else {
            //课程参与界面
            Intent intent = new Intent(mContext, TrainActivity.class);
            // Other courses open TrainActivity with the course id, the plan id and type 1.
            intent.putExtra("id", mCourse.courseId);
            intent.putExtra("planCourseId", mPlanCourseId);
            intent.putExtra("type", 1);
            mContext.startActivity(intent);
        }
    }

    private void CheckGpsState(){
        // More than one satellite starts at once; otherwise a warning dialog is shown whose
        // confirm button continues anyway.
        int count = GaodeMap.GetInstance().GetSatellites();
        if(count > 1) {
            StartRunCourse();
        }else {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            DialogConfirm view = new DialogConfirm(mContext, this, mContext.getResources().getString(R.string.ixtetec_gps_state_bad_title),
                    mContext.getResources().getString(R.string.ixtetec_gps_state_bad_content), null);
            view.SetConfirmText(mContext.getResources().getString(R.string.ixtetec_sport_goon));
            builder.setView(view);
            final AlertDialog dialog = builder.create();
            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
            dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_bg);
            view.SetCallback(new DialogConfirm.Callback() {
                @Override
                public void OnConfirm() {
                    StartRunCourse();
                    dialog.dismiss();
                }

                @Override
                public void OnCancel() {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }

    private boolean CheckLocationEnable(){
        // Returns true when location is on; otherwise shows a bottom dialog offering the location
        // settings and returns false, so callers stop.
        if(PermissionUtils.CheckLocationEnable(mContext)){
            return true;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        DialogConfirm view = new DialogConfirm(mContext, this, mContext.getResources().getString(R.string.ixtetec_location_open_title),
                mContext.getResources().getString(R.string.ixtetec_location_open_content), null);
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        dialog.getWindow().setGravity(Gravity.BOTTOM);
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

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Continues only with a course loaded, a pending request from StartTrain and the location
        // request code; only the first result is checked.
        if(mCourse == null)
        {
            return;
        }

        if (!mWaitingPermission) {
            return;
        }

        if (requestCode != MainActivity.PerResultCode.LOCATION.ordinal()) {
            return;
        }
        mWaitingPermission = false;

        if (grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if(!CheckLocationEnable()){
                    return;
                }

                //判断GPS状态
                CheckGpsState();
            }
        }
    }

    private void StartRunCourse(){
        Tips.Show(mContext, "功能暂未开放");
    }

    @Override
    public void onDestroyView() {
        // Cancels any download, stops location updates unless a sport is in progress, and detaches
        // the listener.
        CancelDown();

        if(!GaodeMap.GetInstance().GetIsSporting()){
            GaodeMap.GetInstance().EndLoaction();
        }
        LogicMgr.Get(LogicSport.class).RemoveListener(mSportListener);
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean isHidden) {
        super.onHiddenChanged(isHidden);
        // When shown again, the curtain left covering the screen after opening the run screen is
        // hidden and the status bar font colour is set again.
        if (!isHidden) {
            mViewCurtain.setVisibility(View.INVISIBLE);
            //重新设置中收起字体颜色
            StatusUtils.setStatusFontColor(getActivity(), true);
        }
    }

    @Override
    public boolean handleBackPress() {
        // Back closes the detail view first (hidden after the slide, not removed), then the
        // description panel, and only then leaves; it always reports the press as handled.
        if(mViewActionOne != null && mViewActionOne.getVisibility() == View.VISIBLE){
            TranslateAnimation anim = new TranslateAnimation(0, 0, 0, DisplayUtils.screenHeight);
            anim.setDuration(200);
            mViewActionOne.startAnimation(anim);

            mViewActionOne.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(mViewActionOne == null){
                        return;
                    }

                    mViewActionOne.ScrollTop();
                    mViewActionOne.setVisibility(View.INVISIBLE);
                }
            }, 200);
        }else if(mViewDescMain.getVisibility() == View.VISIBLE){
            TranslateAnimation anim = new TranslateAnimation(0, 0, 0, DisplayUtils.screenHeight);
            anim.setDuration(200);
            mViewDescMain.startAnimation(anim);
            mViewDescMain.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mViewDescMain.setVisibility(View.INVISIBLE);
                }
            },200);
        }else {
            goBack(false);
        }

        return true;
    }

}
