/*
 * Builds the post-workout share screen. It loads one saved sport record by the "dataId" fragment
 * argument and fills a data card with calories, duration, action count and the user's avatar and
 * name. It then renders that card to a bitmap and offers it for sharing to WeChat, WeChat Moments,
 * QQ, Qzone and Sina Weibo through the Umeng share library. onCreateView looks up the records and
 * views, then schedules init 300 ms later; init checks that every record is present before
 * initData fills the card and sportShare wires the buttons. The card is captured twice, once to
 * blur into the page background and again after the avatar loads, and only that second capture
 * becomes the shared image.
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
import com.ixtetec.ixtetec.logic.LogicSport;
import com.ixtetec.ixtetec.logic.data.ActionData;
import com.ixtetec.ixtetec.logic.data.CourseData;
import com.ixtetec.ixtetec.logic.data.SportActionData;
import com.ixtetec.ixtetec.logic.data.SportDataBrief;
import com.ixtetec.ixtetec.logic.data.UserData;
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

public class FragmentTrainShare extends IxtetecFragment {

    private static final int SHARE_DATA = 0;
    private static final int SHARE_PHOTO = 1;
    private static final int SHARE_ONE = 2;
    private static final int SHARE_CARD = 3;

    /**
     * Record key read from the "dataId" argument; Bundle.getLong gives 0 when the key is absent,
     * and that 0 is passed to the lookup as is.
     */
    private long dataId = 0;//主键ID
    /**
     * Set in init: true when the record's type is 0 or 11. This selects a course lookup instead of
     * a single-action lookup, so each init call loads only one of mCourseData and mActionData.
     */
    private boolean mIsCourse;
    private SportDataBrief mDataBrief;
    /**
     * Full record fetched through the brief's own dataId and cast to SportActionData; the card's
     * calories, duration and action count all come from it.
     */
    private SportActionData mData;
    private CourseData mCourseData;
    private ActionData mActionData;
    /**
     * Current user's profile, which supplies the avatar URL and the name shown on the card.
     */
    private UserData mInfo;

    private int mCurState;
    private View mCurButton;
    private View mViewBack;
    private TextView mViewNext;
    //按钮区域
    private LinearLayout mViewBtnData;
    private LinearLayout mViewBtnPhoto;
    private LinearLayout mViewBtnOne;
    private LinearLayout mViewBtnCard;
    //卡片预览
    private CardView mViewCardLayout;
    private CardView mViewDataLayout;
    private CardView mViewPhotoLayout;
    private CardView mViewOneLayout;
    //数据卡片视图
    private TextView mViewDataTimeLen;
    private TextView mViewDataTimeLen2;
    private TextView mViewDataAction;
    private TextView mViewDataBurning;

    //课程类型
    private ImageView mImageViewSportType;
    private TextView mTextViewSportType;
    private TextView mSportTime;

    //训练数量
    private TextView mViewDataNum;
    private TextView mViewDataNumUnit;
    private TextView mViewDataCourseUnit;
    private TextView mViewDataLevel;

    //用户信息
    private IxtetecCircleImageView mViewDataUserImg;
    private TextView mViewDataUserName;


    private TextView mViewDataTitle;

    private ImageView mViewDataBg;
    /**
     * Container of the card that is rendered to a bitmap, both for the blurred background and for
     * the shared image.
     */
    private RelativeLayout rl;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding and reshowing this fragment does not rerun onCreateView, so the status bar font
        // setting applied there is reapplied each time the fragment becomes visible.
        if (!hidden) {
            StatusUtils.setStatusFontColor(getActivity(), false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mContext = this.getActivity();
        // Inflated with a null parent, so the root's layout parameters are not resolved against
        // container.
        mView = inflater.inflate(R.layout.ixtetec_fragment_train_share, null);
        StatusUtils.setStatusFontColor(getActivity(), false);
        Bundle bundle = getArguments();
        if (bundle != null) {
            dataId = bundle.getLong("dataId");
            // The brief is looked up by the argument key, but the full record below is looked up
            // by the brief's dataId field. If the brief is missing, mData stays null and init
            // stops at its first check.
            mDataBrief = LogicMgr.Get(LogicSport.class).GetSportDataBrief(dataId);
            if (mDataBrief != null) {
                mData = (SportActionData) LogicMgr.Get(LogicSport.class).GetSport(mDataBrief.dataId);
            }
        }

        findView();

        // init, which reads the records and captures the card as bitmaps, is posted to run 300 ms
        // later on the view's message queue instead of running here.
        mView.postDelayed(new Runnable() {
            @Override
            public void run() {
                init();
            }
        }, 300);

        return mView;
    }

    private void findView() {
        // The share buttons below are found on the whole page, while the card fields are found
        // inside the data card.
        mViewBack = mView.findViewById(R.id.view_back);

        //数据分享卡片
        mViewDataLayout = (CardView) mView.findViewById(R.id.view_card_data);
        mViewDataBurning = mViewDataLayout.findViewById(R.id.burning_num);
        mViewDataTimeLen = mViewDataLayout.findViewById(R.id.sport_time_hour);
        mViewDataTimeLen2 = mViewDataLayout.findViewById(R.id.sport_time_minute);
        mViewDataAction = mViewDataLayout.findViewById(R.id.action_num);
        mViewDataUserImg = mViewDataLayout.findViewById(R.id.view_user_img);
        mViewDataUserName = mViewDataLayout.findViewById(R.id.view_user_name);
        mImageViewSportType = mViewDataLayout.findViewById(R.id.imageview_sport_type);
        mTextViewSportType = mViewDataLayout.findViewById(R.id.textview_sport_type);
        mSportTime = mViewDataLayout.findViewById(R.id.sport_time);

        mViewWeChart = mView.findViewById(R.id.view_socialize_wechat);
        mViewWxCircle = mView.findViewById(R.id.view_socialize_wxcircle);
        mViewQQ = mView.findViewById(R.id.view_socialize_qq);
        mViewQzone = mView.findViewById(R.id.view_socialize_qzone);
        mViewSina = mView.findViewById(R.id.view_socialize_sina);

        // From here mViewDataLayout refers to the view_card_sportshare card; the fields above keep
        // the views already found inside view_card_data.
        mViewDataLayout = (CardView) mView.findViewById(R.id.view_card_sportshare);
        rl = (RelativeLayout) mView.findViewById(R.id.view_card_data_rl);
    }

    private void init() {
        // Each early return in init leaves the back button and all share buttons without
        // listeners, so the page does not respond to taps.
        if (mData == null || mDataBrief == null) {
            return;
        }

        // Worked case: type 11 gives mIsCourse true and a GetCourse lookup; type 5 gives false and
        // a GetAction lookup. Both are keyed by mData.id.
        mIsCourse = mData.type == 0
                || mData.type == 11;
        if (mIsCourse) {
            mCourseData = LogicMgr.Get(LogicSport.class).GetCourse(mData.id);
        } else {
            mActionData = LogicMgr.Get(LogicSport.class).GetAction(mData.id);
        }
        if (mIsCourse && mCourseData == null) {
            return;
        }
        if (!mIsCourse && mActionData == null) {
            return;
        }

        // User data is required because initData reads mInfo.userImg and mInfo.userName without
        // null checks.
        mInfo = LogicMgr.Get(LogicMine.class).GetUserData();
        if (mInfo == null) {
            return;
        }

        // Listeners are attached only after every record has been found, right before the card is
        // filled.
        mViewBack.setOnClickListener(OnBack);

        initData();
        // 分享按钮点击处理
        sportShare();
    }

    private void initData() {
        if (mCourseData != null) {
            // Only courseType 0 replaces the layout's default type icon and labels. Values 1 to 3,
            // any other value, and action records keep what the layout defines.
            switch (mCourseData.courseType) {
                case 0:
                    mImageViewSportType.setImageResource(R.drawable.ixtetec_sport_share_fitness);
                    mTextViewSportType.setText(R.string.ixtetec_course_fitness);
                    mSportTime.setText(R.string.ixtetec_sport_time_fitness);
                    break;
                case 1:
                case 2:
                case 3:
                    break;
            }
        }
        // Two decimals in the default locale, so 12.5 becomes "12.50", or "12,50" in locales that
        // use a comma separator.
        mViewDataBurning.setText(String.format(Locale.getDefault(), "%.2f", mData.burning));
        // timeLen is split as seconds: 5430 gives 5430/3600 = 1 hour and 5430%3600/60 = 1830/60 =
        // 30 minutes, dropping the leftover 30 seconds. Hours are not capped, so 90000 shows 25
        // hours and 0 minutes.
        int timeHour = mData.timeLen / 60 / 60;
        int timeMinute = mData.timeLen % 3600 / 60;
        mViewDataTimeLen.setText(String.valueOf(timeHour));
        mViewDataTimeLen2.setText(String.valueOf(timeMinute));
        // The action count is the number of entries in the record's actionDatas list.
        mViewDataAction.setText(String.valueOf(mData.actionDatas.size()));
        // The placeholder avatar is set first so the immediate capture below already has an image
        // in the avatar slot.
        mViewDataUserImg.setImageResource(R.drawable.icon_avatar_img);
        mViewDataUserImg.post(new Runnable() {
            @Override
            public void run() {
                // The load is posted to the avatar view's queue. Its callback recaptures the card
                // with the loaded avatar and builds the shared UMImage from that capture, which is
                // what lets the share buttons act.
                VolleyHttp.loadImageNoClip(mViewDataUserImg, mInfo.userImg, R.drawable.icon_avatar_img
                        , new VolleyHttp.ImageCallBack() {
                            @Override
                            public void back(Bitmap bitmap) {
                                mCardBitmap = ImageUtils.createViewBitmap(rl);
                                image = new UMImage(mContext, mCardBitmap);   //分享的图片
                            }
                        });
            }
        });
        mViewDataUserName.setText(mInfo.userName);

        // This first capture, made before the avatar load finishes, is blurred into the page
        // background; it never becomes the shared image.
        mCardBitmap = ImageUtils.createViewBitmap(rl);
        mView.setBackground(new BitmapDrawable(null, ImageUtils.blurBitmap(mContext, mCardBitmap)));
    }

    private void SetButton(View v) {
    }

    private void SetVis() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    // ----------------------------------------------------------------------
    // 分享功能实现
    // ----------------------------------------------------------------------
    // 返回
    IxtetecOnMultiClickListener OnBack = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            // Passes false to the base fragment's goBack.
            goBack(false);
        }
    };

    private LinearLayout mViewWeChart;//微信好友分享按键
    private LinearLayout mViewWxCircle;//微信朋友圈分享按键
    private LinearLayout mViewQQ;//QQ好友分享按键
    private LinearLayout mViewQzone;//QQ空间分享按键
    private LinearLayout mViewSina;//新浪微博分享按键
    /**
     * Stays null until the avatar callback in initData runs; every share handler returns early
     * while it is null.
     */
    private UMImage image;  //分享的图片
    /**
     * Shared by all five share buttons, so each platform reports through the same toasts and logs.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            LogUtils.d(TAG, "onStart:" + share_media);
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            // The "share succeeded" toast is skipped for the three WeChat targets, but the success
            // log and SendShare below run for every platform.
            if (!share_media.equals(SHARE_MEDIA.WEIXIN) &&
                    !share_media.equals(SHARE_MEDIA.WEIXIN_CIRCLE) &&
                    !share_media.equals(SHARE_MEDIA.WEIXIN_FAVORITE)) {
                Tips.Show(mContext, "分享成功");
            }
            LogUtils.d("UMLog_Social", "onResult:" + share_media);
            LogicMgr.Get(LogicSport.class).SendShare();
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            // The failure toast appends the throwable's message; a null message shows as the text
            // "null" through string concatenation.
            Tips.Show(mContext, "分享失败:" + throwable.getMessage());
            LogUtils.d("UMLog_Social", "onError:" + throwable.getMessage());
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            Tips.Show(mContext, "取消分享");
            LogUtils.d("UMLog_Social", "onCancel:" + share_media);
        }
    };
    /**
     * Holds the latest card capture, first from initData and then overwritten by the avatar
     * callback.
     */
    private Bitmap mCardBitmap = null;


    /**
     * Each handler checks three things in order: the target client is installed, the shared image
     * exists, and write-storage permission is granted. Any failing check ends the click without
     * starting a share.
     */
    private void sportShare() {


        //微信好友分享
        mViewWeChart.setOnClickListener(new IxtetecOnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                //判断是否安装了微信客户端
                if (!IsInstallUtils.isWeixinAvilible(mContext)) {
                    return;
                }
                if (image == null) {
                    return;
                }
                // Sharing starts only when this returns true; otherwise this click shares nothing.
                if (PermissionUtils.AutoObtainWriteStoragePermission(mContext)) {
                    //分享的平台
                    SHARE_MEDIA platform = SHARE_MEDIA.WEIXIN;
                    // The same fixed caption "分享运动" is sent with the image on every platform.
                    String text = "分享运动";
                    ShareAction shareAction = new ShareAction(mContext);
                    shareAction.setPlatform(platform)
                            .withText(text)
                            .withMedia(image)
                            .setCallback(umShareListener)
                            .share();
                }
            }
        });
        //微信朋友圈分享
        mViewWxCircle.setOnClickListener(new IxtetecOnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                //判断是否安装了微信客户端
                if (!IsInstallUtils.isWeixinAvilible(mContext)) {
                    return;
                }
                if (image == null) {
                    return;
                }
                if (PermissionUtils.AutoObtainWriteStoragePermission(mContext)) {
                    //分享的平台
                    SHARE_MEDIA platform = SHARE_MEDIA.WEIXIN_CIRCLE;
                    String text = "分享运动";
                    ShareAction shareAction = new ShareAction(mContext);
                    // Same chain as the WeChat friends handler; only the platform differs.
                    shareAction.setPlatform(platform)
                            .withText(text)
                            .withMedia(image)
                            .setCallback(umShareListener)
                            .share();
                }
            }
        });
        //QQ好友
        mViewQQ.setOnClickListener(new IxtetecOnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // QQ and Qzone both use the QQ client check before the image and permission
                // checks.
                if (!IsInstallUtils.isQQClientAvailable(mContext)) {
                    return;
                }
                if (image == null) {
                    return;
                }
                if (PermissionUtils.AutoObtainWriteStoragePermission(mContext)) {
                    String text = "分享运动";
                    ShareAction shareAction = new ShareAction(mContext);
                    shareAction.setPlatform(SHARE_MEDIA.QQ)
                            .withText(text)
                            .withMedia(image)
                            .setCallback(umShareListener)
                            .share();
                }
            }
        });
        //QQ空间分享
        mViewQzone.setOnClickListener(new IxtetecOnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                if (!IsInstallUtils.isQQClientAvailable(mContext)) {
                    return;
                }
                if (image == null) {
                    return;
                }
                if (PermissionUtils.AutoObtainWriteStoragePermission(mContext)) {
                    String text = "分享运动";
                    ShareAction shareAction = new ShareAction(mContext);
                    shareAction.setPlatform(SHARE_MEDIA.QZONE)
                            .withText(text)
                            .withMedia(image)
                            .setCallback(umShareListener)
                            .share();
                }
            }
        });

        //新浪微博
        mViewSina.setOnClickListener(new IxtetecOnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // Weibo uses its own install check before the shared image and permission checks.
                if (!IsInstallUtils.isSinaInstalled(mContext)) {
                    return;
                }
                if (image == null) {
                    return;
                }
                if (PermissionUtils.AutoObtainWriteStoragePermission(mContext)) {
                    String text = "分享运动";
                    ShareAction shareAction = new ShareAction(mContext);
                    shareAction.setPlatform(SHARE_MEDIA.SINA)
                            .withText(text)
                            .withMedia(image)
                            .setCallback(umShareListener)
                            .share();
                }
            }
        });

    }

}
