/*
 * Shows a shareable summary card for sleep, weight, heart rate or step data, or a QR code image,
 * and hands it to the social share library as a picture. The caller supplies all figures and a
 * type code through the fragment arguments. onCreateView reads those arguments and looks up the
 * views, then defers init by 300 ms. init shows the matching card, fills every card's text in
 * initdata and attaches the back and share click handlers. The shared picture is a bitmap snapshot
 * of the card container. It is held in the image field, and each share button does nothing until
 * that field is set.
 */
package com.ixtetec.ixtetec.view;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.http.VolleyHttp;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicMine;
import com.ixtetec.ixtetec.logic.LogicState;
import com.ixtetec.ixtetec.logic.data.SleepDataBrief;
import com.ixtetec.ixtetec.logic.data.UserData;
import com.ixtetec.ixtetec.utils.DateUtils;
import com.ixtetec.ixtetec.utils.ImageUtils;
import com.ixtetec.ixtetec.utils.IsInstallUtils;
import com.ixtetec.ixtetec.utils.LogUtils;
import com.ixtetec.ixtetec.utils.PermissionUtils;
import com.ixtetec.ixtetec.utils.StatusUtils;
import com.ixtetec.ixtetec.utils.Tips;
import com.ixtetec.ixtetec.view.ui.IxtetecCircleImageView;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.Locale;

/**
 * Hosts four card views plus a QR image in one layout. Only the card selected by type is made
 * visible, but initdata fills the text of all four from whatever arguments arrived.
 */
public class FragmentStateShare extends IxtetecFragment {
    /**
     * Selects what is shown: 1 sleep, 2 weight, 3 heart rate, 4 steps, 5 QR code. It stays -1 only
     * when the fragment has no arguments at all.
     */
    private int type = -1;
    private View mViewBack;
    private CardView mRelativeLayout_sleep;
    private CardView mRelativeLayout_weight;
    private CardView mRelativeLayout_heart;
    private CardView mRelativeLayout_step;
    private TextView mViewSleepTimeHour;
    private TextView mViewSleepTimeMinute;
    private TextView mViewDeepSleepTimeHour;
    private TextView mViewDeepSleepTimeMinute;
    private TextView mViewSleepBegin;
    private TextView mViewSleepEnd;
    /**
     * Used by init to fetch the sleep summary from LogicState. Arguments without it give 0.
     */
    private long sleepDataId;

    private TextView mViewWeight;
    private TextView mViewCompareWeight;
    private TextView mViewBmi;
    private TextView mViewBodyShape;
    private ImageView mViewWeightUp;
    private ImageView mViewWeightDowm;
    /**
     * Weight, difference from a previous weight, and BMI, all displayed exactly as passed. Only
     * the sign of compareweight picks the arrow.
     */
    private float weight = 0f;
    private float compareweight = 0f;
    private float bmi = 0;

    private TextView mViewHeartRateNow;
    private TextView mViewHeartRateStatic;
    private TextView mViewHeartRateMax;
    private int heartRateNow = 0;
    private int heartRateStatic = 0;
    private int heartRateMax = 0;
    private TextView mViewStepNum;
    private TextView mViewTimeLen;
    private TextView mViewBurning;
    private TextView mViewWalkLen;
    private int stepNum = 0;
    private int walkLen = 0;
    private int burning = 0;
    private int timeLen = 0;

    private int stepNumTarget = 0;
    /**
     * Compared with FragmentStepMain.SELDAY and SELMON to choose the date format and whether the
     * step target line is shown.
     */
    private int curSel=0;
    private TextView mViewStepNumTarget;
    private LinearLayout mViewWeChart;
    private LinearLayout mViewWxCircle;
    private LinearLayout mViewQQ;
    private LinearLayout mViewQzone;
    private LinearLayout mViewSina;
    private ImageView mViewQrCode;
    /**
     * A value of 0 or less counts as absent. initdata uses the two dates to decide between a
     * range, a single date or no date.
     */
    private long startDate=0;
    private long endDate=0;
    private TextView mViewDate;
    /**
     * Assigned in findView only for types 1 to 4, from inside the matching card. For any other
     * type these stay null, and initdata skips them.
     */
    private IxtetecCircleImageView mViewDataUserImg;
    private TextView mViewDataUserName;
    private UserData mInfo;
    private SleepDataBrief mSleepDataBrief = null;
    private Bitmap mQrCodeBitmap;
    private RelativeLayout rl;
    /**
     * Bitmap snapshot of the card container rl. For types 1 to 4 it is the source both of the
     * blurred page background and of the shared image.
     */
    private Bitmap mCardBitmap =null;
    /**
     * Held so onDestroyView can cancel the delayed init if the view goes away first.
     */
    private Runnable mInitRunnable;

    /**
     * Re-applies the status bar font colour whenever the fragment becomes visible again, using the
     * same type 5 rule as onCreateView.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden){
            if(type == 5){
                StatusUtils.setStatusFontColor(getActivity(), true);
            }else{
                StatusUtils.setStatusFontColor(getActivity(), false);
            }
        }

    }

    /** 微信、微博、朋友圈 分享 */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            //分享开始的回调
            LogUtils.d(TAG,"onStart:"+share_media);
        }
        // Success feedback is skipped for the three WEIXIN media and shown for every other
        // platform. Each case is logged either way.
        @Override
        public void onResult(SHARE_MEDIA share_media) {
            if (!(share_media.equals(SHARE_MEDIA.WEIXIN) || share_media.equals(SHARE_MEDIA.WEIXIN_CIRCLE)
                    || share_media.equals(SHARE_MEDIA.WEIXIN_FAVORITE))) {
                Tips.Show(mContext,"\u5206\u4eab\u6210\u529f") ;
            }
            LogUtils.d("UMLog_Social", "onResult:" + share_media);
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            // Appends the throwable's message to the failure tip, so the user sees the library's
            // own reason.
            Tips.Show(mContext, "\u5206\u4eab\u5931\u8d25:" +throwable.getMessage()) ;
            LogUtils.d("UMLog_Social","onError:"+throwable.getMessage());

        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            // Shows a tip on cancel for every platform, unlike onResult.
            Tips.Show(mContext,"\u53d6\u6d88\u5206\u4eab");
            LogUtils.d("UMLog_Social","onCancel:"+share_media);
        }
    };



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mContext and mView must be set before findView and the delayed init, which both read
        // them.
        mContext = getActivity();
        mView = inflater.inflate(R.layout.ixtetec_fragment_state_share, null);
        Bundle bun = getArguments();
        if (bun != null) {
            // Bundle getters return 0 or 0f for missing keys, so an absent key becomes a zero
            // value here, not the field's initial value.
            type = bun.getInt("type");
            startDate = bun.getLong("startDate");
            endDate = bun.getLong("endDate");
            sleepDataId = bun.getLong("sleepDataId");
            weight = bun.getFloat("weight");
            compareweight = bun.getFloat("compareweight");
            bmi = bun.getFloat("bmi");
            heartRateNow = bun.getInt("heartRateNow");
            heartRateStatic = bun.getInt("heartRateStatic");
            heartRateMax = bun.getInt("heartRateMax");
            stepNum = bun.getInt("stepNum");
            walkLen = bun.getInt("walkLen");
            burning = bun.getInt("burning");
            timeLen = bun.getInt("timeLen");
            stepNumTarget = bun.getInt("stepNumTarget");
            curSel = bun.getInt("curSel");
            // Only type 5 displays this image and builds the share image from it, but it is set
            // into the QR view for every type.
            mQrCodeBitmap = bun.getParcelable("qrCodeImg");
        }

        // Type 5 gets the other status bar font colour, presumably to suit the QR page background.
        // onHiddenChanged repeats this choice.
        if(type == 5){
            StatusUtils.setStatusFontColor(getActivity(), true);
        }else{
            StatusUtils.setStatusFontColor(getActivity(), false);
        }
        // Must run before the delayed init, because init and initdata use every view field
        // resolved here, including the type-dependent header views.
        findView();
        // Cards become visible and snapshots are taken only after this 300 ms delay, not during
        // view creation. onDestroyView cancels it.
        mView.postDelayed(mInitRunnable = new Runnable() {
            @Override
            public void run() {
                init();
            }
        },300);
        return mView;
    }

    /**
     * Resolves every view once. Each card's inner views are found within that card, because the
     * cards reuse the same child ids such as view_date.
     */
    private void findView() {

        mViewBack = mView.findViewById(R.id.view_back);

        mRelativeLayout_sleep=mView.findViewById(R.id.view_card_data_sleep);
        mViewSleepTimeHour = mRelativeLayout_sleep.findViewById(R.id.sleep_time_hour);
        mViewSleepTimeMinute = mRelativeLayout_sleep.findViewById(R.id.sleep_time_minute);
        mViewDeepSleepTimeHour = mRelativeLayout_sleep.findViewById(R.id.deepsleep_time_hour);
        mViewDeepSleepTimeMinute = mRelativeLayout_sleep.findViewById(R.id.deepsleep_time_minute);

        mViewSleepBegin = mRelativeLayout_sleep.findViewById(R.id.sleep_begin);
        mViewSleepEnd = mRelativeLayout_sleep.findViewById(R.id.sleep_end);


        mRelativeLayout_weight=mView.findViewById(R.id.view_card_data_weight);
        mViewWeight=mRelativeLayout_weight.findViewById(R.id.weight_num);
        mViewCompareWeight=mRelativeLayout_weight.findViewById(R.id.compareweight_num);
        mViewBmi = mRelativeLayout_weight.findViewById(R.id.bmi_num);
        mViewBodyShape = mRelativeLayout_weight.findViewById(R.id.bodyshape);
        mViewWeightUp = mRelativeLayout_weight.findViewById(R.id.weightmain_contrast_last_img2);
        mViewWeightDowm = mRelativeLayout_weight.findViewById(R.id.weightmain_contrast_last_img);


        mRelativeLayout_heart=mView.findViewById(R.id.view_card_data_heart);
        mViewHeartRateNow = mRelativeLayout_heart.findViewById(R.id.heartrate_now_num);
        mViewHeartRateStatic = mRelativeLayout_heart.findViewById(R.id.heartrate_static_num);
        mViewHeartRateMax = mRelativeLayout_heart.findViewById(R.id.heartrate_max_num);


        mRelativeLayout_step=mView.findViewById(R.id.view_card_data_step);
        mViewStepNum = mRelativeLayout_step.findViewById(R.id.stepnum);
        mViewTimeLen =  mRelativeLayout_step.findViewById(R.id.timelen_num);
        mViewBurning =  mRelativeLayout_step.findViewById(R.id.burning_num);
        mViewWalkLen =  mRelativeLayout_step.findViewById(R.id.walklen_num);
        mViewStepNumTarget =  mRelativeLayout_step.findViewById(R.id.stepnumtarget);

        mViewQrCode =  mView.findViewById(R.id.view_card_data_qrCode);


        // The date, avatar and name views exist in each card under the same ids. Only the visible
        // card's copies are bound, so the header is filled on the card that will be snapshotted.
        if(type == 1){
            mViewDate = mRelativeLayout_sleep.findViewById(R.id.view_date);
            mViewDataUserImg = mRelativeLayout_sleep.findViewById(R.id.view_user_img);
            mViewDataUserName = mRelativeLayout_sleep.findViewById(R.id.view_user_name);
        }else if(type == 2){
            mViewDate = mRelativeLayout_weight.findViewById(R.id.view_date);
            mViewDataUserImg = mRelativeLayout_weight.findViewById(R.id.view_user_img);
            mViewDataUserName = mRelativeLayout_weight.findViewById(R.id.view_user_name);
        }else if(type == 3){
            mViewDate = mRelativeLayout_heart.findViewById(R.id.view_date);
            mViewDataUserImg = mRelativeLayout_heart.findViewById(R.id.view_user_img);
            mViewDataUserName = mRelativeLayout_heart.findViewById(R.id.view_user_name);
        }else if(type == 4){
            mViewDate = mRelativeLayout_step.findViewById(R.id.view_date);
            mViewDataUserImg = mRelativeLayout_step.findViewById(R.id.view_user_img);
            mViewDataUserName = mRelativeLayout_step.findViewById(R.id.view_user_name);
        }



        mViewWeChart =  mView.findViewById(R.id.view_socialize_wechat);
        mViewWxCircle =  mView.findViewById(R.id.view_socialize_wxcircle);
        mViewQQ =  mView.findViewById(R.id.view_socialize_qq);
        mViewQzone =  mView.findViewById(R.id.view_socialize_qzone);
        mViewSina =  mView.findViewById(R.id.view_socialize_sina);
        // rl is the container whose drawing becomes the shared and blurred bitmap.
        rl = mView.findViewById(R.id.view_card_data_rl);
    }

    /**
     * Leaves the page through goBack(false) and then hides all four cards. A later show starts
     * with none visible until init makes one visible again.
     */
    IxtetecOnMultiClickListener OnBack = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            goBack(false);
            mRelativeLayout_sleep.setVisibility(View.GONE);
            mRelativeLayout_weight.setVisibility(View.GONE);
            mRelativeLayout_heart.setVisibility(View.GONE);
            mRelativeLayout_step.setVisibility(View.GONE);
        }
    };

    /**
     * Runs 300 ms after view creation. If no user data is available it returns before showing any
     * card. In that case the back and share buttons get no click listeners.
     */
    private void init() {
        // The brief may be null when no record matches sleepDataId. initdata then leaves the sleep
        // card's texts unchanged.
        mSleepDataBrief = LogicMgr.Get(LogicState.class).GetSleepDataBrief(sleepDataId);
        mInfo = LogicMgr.Get(LogicMine.class).GetUserData();
        if(mInfo == null)return;
        if(type == 1){
            mRelativeLayout_sleep.setVisibility(View.VISIBLE);
        }else if(type == 2){
            mRelativeLayout_weight.setVisibility(View.VISIBLE);
        }else if(type == 3){
            mRelativeLayout_heart.setVisibility(View.VISIBLE);
        }else if(type == 4){
            mRelativeLayout_step.setVisibility(View.VISIBLE);
        }else if(type == 5){
            mViewQrCode.setVisibility(View.VISIBLE);
        }
        // Fills the views before the handlers are attached. The snapshots taken inside initdata
        // are posted, so they capture the filled, visible card.
        initdata();
        mViewBack.setOnClickListener(OnBack);
        sportShare();
    }

    /**
     * Writes every card's values, then starts the bitmap capture that the share handlers and the
     * page background depend on.
     */
    private void initdata() {
        if(mViewDataUserImg != null){
            mViewDataUserImg.setImageResource(R.drawable.icon_avatar_img);
            // The placeholder avatar is set first so the card never shows an empty image. The
            // network load is posted to run after the view is laid out.
            mViewDataUserImg.post(new Runnable() {
                @Override
                public void run() {
                    VolleyHttp.loadImageNoClip(mViewDataUserImg, mInfo.userImg,R.drawable.icon_avatar_img, new VolleyHttp.ImageCallBack() {
                        @Override
                        public void back(Bitmap bitmap) {
                            // The snapshot is retaken once the avatar has loaded, so the shared
                            // image includes the user's picture rather than the placeholder.
                            mCardBitmap = ImageUtils.createViewBitmap(rl);

                            // For types 1 to 4 this is the only place image is set. Share clicks
                            // are ignored until the avatar load calls back.
                            image = new UMImage(mContext,mCardBitmap);
                        }
                    });
                }
            });

        }

        if(mViewDataUserName != null) mViewDataUserName.setText(mInfo.userName);
        if (mViewDate != null) {
            // Example: both dates set gives "md-md"; only startDate with curSel == SELMON gives a
            // year-month label; neither gives nothing.
            if(startDate > 0 && endDate >0){
                mViewDate.setVisibility(View.VISIBLE);
                mViewDate.setText(String.format("%s-%s",
                        DateUtils.TimeToDate(mContext.getResources().getString(R.string.ixtetec_date_form_md), startDate),
                        DateUtils.TimeToDate(mContext.getResources().getString(R.string.ixtetec_date_form_md), endDate)));
            }else if(startDate > 0){
                mViewDate.setVisibility(View.VISIBLE);
                if (curSel==FragmentStepMain.SELMON){
                    mViewDate.setText(DateUtils.TimeToDate(mContext.getResources().getString(R.string.ixtetec_date_form_ym), startDate));
                }else {
                    mViewDate.setText(DateUtils.TimeToDate(mContext.getResources().getString(R.string.ixtetec_date_form_md), startDate));
                }
            }else{
                // INVISIBLE, not GONE, so the card keeps its layout and the snapshot size stays
                // the same without a date.
                mViewDate.setVisibility(View.INVISIBLE);
            }
        }

        // The sleep card is filled only when a brief exists. Either length being zero or more is
        // enough.
        if (mSleepDataBrief != null && (mSleepDataBrief.sleepLen >= 0 || mSleepDataBrief.deepLen >= 0 )) {

            // Lengths are split into whole hours and leftover minutes, dropping seconds. Example:
            // 27030 gives 7 hours and (27030 % 3600) / 60 = 30 minutes.
            int sleephour = mSleepDataBrief.sleepLen / 3600;
            int sleepminute = (mSleepDataBrief.sleepLen % 3600) / 60;
            int deepsleephour = mSleepDataBrief.deepLen / 3600;
            int deepsleepminute = (mSleepDataBrief.deepLen % 3600) / 60;

            mViewSleepTimeHour.setText(String.valueOf(sleephour));
            mViewSleepTimeMinute.setText(String.valueOf(sleepminute));
            mViewDeepSleepTimeHour.setText(String.valueOf(deepsleephour));
            mViewDeepSleepTimeMinute.setText(String.valueOf(deepsleepminute));

            int sleepBeginData = 0;
            int sleepEndData = 0;

            // Shift begin/end by 12 hours (43200 seconds)
            if (mSleepDataBrief.begin >= 43200){
                sleepBeginData=mSleepDataBrief.begin - 43200;

            } else{
                sleepBeginData=mSleepDataBrief.begin + 43200;
            }
            if (mSleepDataBrief.end >= 43200){
                sleepEndData=mSleepDataBrief.end - 43200;

            }else {
                sleepEndData=mSleepDataBrief.end + 43200;
            }

            // Example: begin 79200 is at least 43200, so it becomes 36000, which formats as hour
            // 10, minute 0. A begin of 3600 instead becomes 46800, or 13:00.
            int setHour = sleepBeginData / 3600;
            int setMin = (sleepBeginData % 3600) / 60;
            int riseHour = sleepEndData / 3600;
            int riseMin = (sleepEndData % 3600) / 60;
            mViewSleepBegin.setText(String.format(getResources().getString(R.string.ixtetec_date_form2), setHour, setMin));
            mViewSleepEnd.setText(String.format(getResources().getString(R.string.ixtetec_date_form2), riseHour, riseMin));
        }

        // The default locale formats these numbers, so some locales show a comma as the decimal
        // separator.
        mViewWeight.setText(String.format(Locale.getDefault(), "%.1f", weight));
        // A negative difference shows the down arrow, and a positive one shows the up arrow.
        // Exactly zero leaves both arrows as the layout set them.
        if(compareweight<0){
            mViewWeightUp.setVisibility(View.GONE);
            mViewWeightDowm.setVisibility(View.VISIBLE);
        }else if(compareweight>0){
            mViewWeightDowm.setVisibility(View.GONE);
            mViewWeightUp.setVisibility(View.VISIBLE);
        }
        // The sign is carried by the arrow, so only the magnitude is printed. Example: -1.24 shows
        // "1.2" with the down arrow.
        mViewCompareWeight.setText(String.format(Locale.getDefault(), "%.1f", Math.abs(compareweight)));
        String bmiText = String.format(Locale.getDefault(), "%s %.1f", mContext.getResources().getString(R.string.ixtetec_weight_bmi), bmi);
        mViewBmi.setText(bmiText);
        // BMI bands: below 18.5 uses tip1, 18.5 up to but not including 24 uses tip2, 24 up to but
        // not including 28 uses tip3, and 28 or more uses tip4. Example: 23.9 uses tip2 and 24.0
        // uses tip3.
        if (bmi < 18.5) {
            mViewBodyShape.setText(mContext.getResources().getString(R.string.ixtetec_weight_tip1));
        } else if (bmi >= 18.5 && bmi < 24) {
            mViewBodyShape.setText(mContext.getResources().getString(R.string.ixtetec_weight_tip2));
        } else if (bmi >= 24 && bmi < 28  ) {
            mViewBodyShape.setText(mContext.getResources().getString(R.string.ixtetec_weight_tip3));
        }else{
            mViewBodyShape.setText(mContext.getResources().getString(R.string.ixtetec_weight_tip4));
        }

        mViewHeartRateNow.setText(String.valueOf(heartRateNow));
        mViewHeartRateStatic.setText(String.valueOf(heartRateStatic));
        mViewHeartRateMax.setText(String.valueOf(heartRateMax));

        mViewStepNum.setText(String.valueOf(stepNum));
        // Divides by 60 and rounds up, so any partial unit counts as a whole one. Example: 61
        // shows 2, 120 shows 2, 0 shows 0.
        mViewTimeLen.setText(String.valueOf((int)Math.ceil(timeLen/60f)));
        mViewBurning.setText(String.valueOf(burning));
        mViewWalkLen.setText(String.valueOf(walkLen));
        // The target line only makes sense for a single day, so it is hidden for other selections.
        // INVISIBLE keeps its space in the card.
        if(curSel==FragmentStepMain.SELDAY){
            mViewStepNumTarget.setVisibility(View.VISIBLE);
        }else{
            mViewStepNumTarget.setVisibility(View.INVISIBLE);
        }
        // Below target the text gets steps, target and the remainder; for example 6000 of 8000
        // passes 2000. At or above target the completion text gets steps and target only.
        if(stepNum<stepNumTarget){
            mViewStepNumTarget.setText(String.format(getResources().getString(R.string.ixtetec_share_step_target_desc),stepNum, stepNumTarget,stepNumTarget-stepNum));
        }else{
            mViewStepNumTarget.setText(String.format(getResources().getString(R.string.ixtetec_share_step_target_complete),stepNum, stepNumTarget));
        }


        mViewQrCode.setImageBitmap(mQrCodeBitmap);

        // Types 1 to 4 snapshot the card after layout and use a blurred copy as the page
        // background. Type 5 shares the supplied QR bitmap directly and has no snapshot.
        if(type !=5) {
            mView.post(new Runnable() {
                @Override
                public void run() {
                    // This snapshot is taken before the avatar finishes loading. The avatar
                    // callback replaces it later and also creates the share image.
                    mCardBitmap = ImageUtils.createViewBitmap(rl);
                    mView.setBackground(new BitmapDrawable(null,
                            ImageUtils.blurBitmap(mContext, mCardBitmap)));
                }
            });
        }else{
            // Type 5 never binds the avatar view, so this is where its share image comes from.
            image = new UMImage(mContext,mQrCodeBitmap);
        }


    }

    /**
     * Picture passed to every share action. It stays null until initdata or the avatar callback
     * sets it.
     */
    private UMImage image;

    /**
     * Wires five share buttons that differ only in the install check and the SHARE_MEDIA target.
     * All report back through umShareListener.
     */
    private void sportShare() {
        mViewWeChart.setOnClickListener(new IxtetecOnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // Three guards must all pass, or the click does nothing: client installed, image
                // ready, and the write-storage permission obtained.
                if (IsInstallUtils.isWeixinAvilible(mContext)){
                    if (image != null){
                        // The permission helper returns whether permission is already held. A
                        // false result drops this click, so the user must tap again afterwards.
                        if(PermissionUtils.AutoObtainWriteStoragePermission(mContext)) {
                            new ShareAction(mContext).setPlatform(SHARE_MEDIA.WEIXIN)
                                    .withText("分享运动").withMedia(image)
                                    .setCallback(umShareListener).share();
                        }
                    }
                }
            }
        });
        // Same flow as the WEIXIN button, targeting WEIXIN_CIRCLE with the same install check.
        mViewWxCircle.setOnClickListener(new IxtetecOnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                if (IsInstallUtils.isWeixinAvilible(mContext)){
                    if (image != null){
                        if(PermissionUtils.AutoObtainWriteStoragePermission(mContext)) {
                            new ShareAction(mContext).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                                    .withText( "分享运动").withMedia(image)
                                    .setCallback(umShareListener).share();
                        }
                    }
                }
            }
        });
        // Uses the QQ client check, and the share goes to SHARE_MEDIA.QQ.
        mViewQQ.setOnClickListener(new IxtetecOnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                if (IsInstallUtils.isQQClientAvailable(mContext)){
                    if (image != null){
                        if(PermissionUtils.AutoObtainWriteStoragePermission(mContext)) {
                            new ShareAction(mContext).setPlatform(SHARE_MEDIA.QQ)
                                    .withText( "分享运动").withMedia(image)
                                    .setCallback(umShareListener).share();
                        }
                    }
                }
            }
        });
        // Shares the QQ client check with the button above but targets QZONE.
        mViewQzone.setOnClickListener(new IxtetecOnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                if (IsInstallUtils.isQQClientAvailable(mContext)){
                    if (image != null){
                        if(PermissionUtils.AutoObtainWriteStoragePermission(mContext)) {
                            new ShareAction(mContext).setPlatform(SHARE_MEDIA.QZONE)
                                    .withText( "分享运动").withMedia(image)
                                    .setCallback(umShareListener).share();
                        }
                }
            }
            }
        });
        // Guarded by isSinaInstalled and shares to SHARE_MEDIA.SINA.
        mViewSina.setOnClickListener(new IxtetecOnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                if (IsInstallUtils.isSinaInstalled(mContext)){
                    if (image != null){
                        if(PermissionUtils.AutoObtainWriteStoragePermission(mContext)) {
                            new ShareAction(mContext).setPlatform(SHARE_MEDIA.SINA)
                                    .withText( "分享运动").withMedia(image)
                                    .setCallback(umShareListener).share();
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Cancels the pending 300 ms init so it cannot run against views that are being torn down.
        mView.removeCallbacks(mInitRunnable);
        super.onDestroyView();
    }
}
