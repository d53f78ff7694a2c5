/*
 * Shows a finished workout as a shareable long image or as a data card, and sends whichever one is
 * selected to a social platform through the share SDK's ShareAction. onCreateView takes the long
 * and map bitmaps held by LogicSport and leaves the screen at once if either is missing. Otherwise
 * it loads the sport record named by the "dataId" argument, sums its segment times and sizes the
 * card, then runs init 300 ms later. init fills the labels, blurs the backgrounds and builds the
 * long-image media, then calls initdata to fill and render the card and sportShare to wire the
 * platform buttons. mIsLongImage, flipped by OnShareSel, decides which view, background and media
 * are used.
 */
package com.ixtetec.ixtetec.view;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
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
import com.ixtetec.ixtetec.logic.data.SportRunoutData;
import com.ixtetec.ixtetec.logic.data.UserData;
import com.ixtetec.ixtetec.utils.DisplayUtils;
import com.ixtetec.ixtetec.utils.ImageUtils;
import com.ixtetec.ixtetec.utils.IsInstallUtils;
import com.ixtetec.ixtetec.utils.LogUtils;
import com.ixtetec.ixtetec.utils.PermissionUtils;
import com.ixtetec.ixtetec.utils.StatusUtils;
import com.ixtetec.ixtetec.utils.Tips;
import com.ixtetec.ixtetec.view.ui.IxtetecCircleImageView;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;
import com.ixtetec.ixtetec.view.ui.IxtetecScrollView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.Locale;

public class FragmentSportShare extends IxtetecFragment {
    private LinearLayout ll;
    private RelativeLayout rl;
    private RelativeLayout mViewHead;
    private LinearLayout mViewWeChart;
    private LinearLayout mViewWxCircle;
    private LinearLayout mViewQQ;
    private LinearLayout mViewQzone;
    private LinearLayout mViewSina;
    private RelativeLayout mViewShareSel;
    private TextView mViewShareSelTitle;
    private RelativeLayout mViewDataRoot;
    private CardView mViewDataLayout;
    private IxtetecCircleImageView mViewDataUserImg;
    private TextView mViewDataUserName;
    private TextView mTextViewspeed;
    private TextView mTextViewtime;
    private TextView mTextViewburning;
    private TextView mTextViewAlldis;
    private TextView mViewShareTitle;
    private TextView textViewSportType;
    private ImageView mImageViewMap;
    private View mViewBack;
    private RelativeLayout mViewLongImageRoot;
    private ImageView mViewLongImage;
    private IxtetecScrollView mViewLongScroll;
    private UserData mInfo;
    //运动类型（1：户外跑，5：骑行，7：步行，12：计分跑）
    private int mType = 0;
    //最大速度
    private float mMaxSpeed = 0;
    //最小速度
    private float mMinSpeed = 0;
    private SportRunoutData mData;
    //总燃烧量
    private float mAllBurning = 0;
    //总运动时间（秒）
    private int mAllTime = 0;
    private int mIsShotTimes = 0;
    //总距离（米）
    private float mAllDis = 0.0f;
    /**
     * mLongBitmap and mMapBitmap are taken from LogicSport when the view is created. mCardBitmap
     * is rendered from the card view by initdata and rendered again once the avatar loads.
     */
    private Bitmap mMapBitmap = null;
    private Bitmap mLongBitmap = null;
    private Bitmap mCardBitmap = null;
    /**
     * Blurred backgrounds for the two modes. OnShareSel swaps them onto the root view and skips
     * one that is still null.
     */
    private Drawable mViewLongDrawable = null;
    private Drawable mViewCardDrawable = null;
    /**
     * True while the long image is shown and shared, false while the card is. It starts in
     * long-image mode.
     */
    private boolean mIsLongImage = true;
    private LinearLayout mViewTipsRoot;
    private ImageView mViewTipsIcon;
    /**
     * Once set to false by a scroll check it never turns true again, so switching back to the long
     * image keeps the scroll tip hidden.
     */
    private boolean mIsShowTips = true;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The status bar font colour is set again each time the fragment becomes visible, because
        // other screens may have changed it while this one was hidden.
        if (!hidden) {
            StatusUtils.setStatusFontColor(getActivity(), true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {

        mContext = getActivity();
        mView = inflater.inflate(R.layout.ixtetec_fragment_sport_share, null);
        StatusUtils.setStatusFontColor(getActivity(), true);

        mLongBitmap = LogicMgr.Get(LogicSport.class).getShareLongBitmap();
        mMapBitmap = LogicMgr.Get(LogicSport.class).getShareMapBitmap();

        // Both bitmaps are needed later (long image, map view, background blur, share media), so
        // the screen shows a tip and goes back before any view lookup or sizing runs.
        if (mLongBitmap == null || mMapBitmap == null) {
            Tips.Show(mContext, mContext.getResources().getString(R.string.ixtetec_sport_share_no_data));
            goBack(false);
            return mView;
        }

        Bundle bundle = getArguments();
        if (bundle != null) {
            long id = bundle.getLong("dataId");
            mData = (SportRunoutData) LogicMgr.Get(LogicSport.class).GetSport(id);
        }
        mType = mData.type;
        mMaxSpeed = mData.maxSpeed;
        mMinSpeed = mData.minSpeed;
        mAllBurning = mData.burning;
        mMaxSpeed = mData.maxSpeed;
        mMinSpeed = mData.minSpeed;
        // Each segment adds its own length in whole seconds, truncated per segment. For example,
        // 90500 ms and 60900 ms add 90 + 60 = 150 s, not 151.
        for (SportRunoutData.RunOutdoorData runOutdoorData : mData.datas) {
            mAllTime += (runOutdoorData.endTime - runOutdoorData.startTime) / 1000;
        }
        mAllDis = mData.distance;

        //初始化组件
        findview();
        //根据屏幕调整分享卡片大小
        RelativeLayout.LayoutParams dataLayoutParams = (RelativeLayout.LayoutParams) mViewDataLayout.getLayoutParams();
        // The card is 40 dp narrower than the screen, and its height is an 800:667 width-to-height
        // map area plus 200 dp of text. For example, with a 1080 px screen and dip2px(40)=120,
        // dip2px(200)=600: width 960, height 960*667/800 + 600 = 800 + 600 = 1400 px.
        int defaultWidth = DisplayUtils.screenWidth - DisplayUtils.dip2px(40);
        int maxHeight = DisplayUtils.screenHeight - DisplayUtils.statusBarHeight - DisplayUtils.dip2px(224);
        dataLayoutParams.width = defaultWidth;
        dataLayoutParams.height = defaultWidth * 667 / 800 + DisplayUtils.dip2px(200);
        mViewDataLayout.requestLayout();
        // A card taller than the space left under the status bar and the 224 dp of chrome is
        // shrunk evenly rather than cropped. For example, 1176 px of space against a 1400 px card
        // gives a scale of 0.84 on both axes.
        if (dataLayoutParams.height > maxHeight) {
            mViewDataLayout.setScaleX((float) maxHeight / (float) dataLayoutParams.height);
            mViewDataLayout.setScaleY((float) maxHeight / (float) dataLayoutParams.height);
        }

        // The header gets the status bar height plus 44 dp, so its content sits below the status
        // bar.
        mViewHead.getLayoutParams().height = DisplayUtils.statusBarHeight + DisplayUtils.dip2px(44);
        // init and everything it starts run 300 ms later on the view's queue, after the sizing
        // above has been requested. savedInstanceState is handed on but init does not read it.
        mView.postDelayed(new Runnable() {
            @Override
            public void run() {
                init(savedInstanceState);
            }
        }, 300);
        return mView;
    }

    private void findview() {
        mViewHead = (RelativeLayout) mView.findViewById(R.id.view_head);
        mViewBack = mView.findViewById(R.id.view_back);
        mViewWeChart = (LinearLayout) mView.findViewById(R.id.view_socialize_wechat);
        mViewWxCircle = (LinearLayout) mView.findViewById(R.id.view_socialize_wxcircle);
        mViewQQ = (LinearLayout) mView.findViewById(R.id.view_socialize_qq);
        mViewQzone = (LinearLayout) mView.findViewById(R.id.view_socialize_qzone);
        mViewSina = (LinearLayout) mView.findViewById(R.id.view_socialize_sina);
        mViewDataLayout = (CardView) mView.findViewById(R.id.view_card_sportshare);
        mImageViewMap = (ImageView) mView.findViewById(R.id.view_sport_map_image);
        rl = (RelativeLayout) mView.findViewById(R.id.ixtetec_ui_share);
        ll = (LinearLayout) mView.findViewById(R.id.bottom);
        mViewDataUserImg = (IxtetecCircleImageView) mViewDataLayout.findViewById(R.id.view_user_img);
        mViewDataUserName = (TextView) mViewDataLayout.findViewById(R.id.view_user_name);
        mTextViewtime = (TextView) mView.findViewById(R.id.runoutdoor_record_share_time);
        mTextViewspeed = (TextView) mView.findViewById(R.id.runoutdoor_record_share_speed);
        mTextViewburning = (TextView) mView.findViewById(R.id.runoutdoor_record_share_burning);
        mTextViewAlldis = (TextView) mView.findViewById(R.id.run_dis);
        textViewSportType = (TextView) mView.findViewById(R.id.textview_sport_type);
        mViewShareTitle = (TextView) mView.findViewById(R.id.view_desc);
        mViewShareSel = (RelativeLayout) mView.findViewById(R.id.sport_share_sel_root);
        mViewShareSelTitle = (TextView) mView.findViewById(R.id.sport_share_sel_title);
        mViewLongImageRoot = (RelativeLayout) mView.findViewById(R.id.sport_share_long_image_root);
        mViewLongImage = (ImageView) mView.findViewById(R.id.sport_share_long_image);
        mViewLongScroll = (IxtetecScrollView) mView.findViewById(R.id.sport_share_long_image_scroll);
        mViewDataRoot = (RelativeLayout) mView.findViewById(R.id.sport_share_data_root);
        mViewTipsRoot = (LinearLayout) mView.findViewById(R.id.sport_share_tips_root);
        mViewTipsIcon = (ImageView) mView.findViewById(R.id.sport_share_tips_icon);
    }

    private void init(final Bundle savedInstanceState) {
        // Only types 1, 7, 5 and 12 set the type label and the share title. Any other type keeps
        // the texts from the layout.
        if (mType == 1) {
            textViewSportType.setText(R.string.ixtetec_sport_outdoor_run);
            mViewShareTitle.setText(String.format(Locale.getDefault(), mContext.getResources().getString(R.string.ixtetec_share_sport_title), mContext.getResources().getString(R.string.ixtetec_sport_outdoor_run)));
        } else if (mType == 7) {
            textViewSportType.setText(R.string.ixtetec_sport_outdoor_walk);
            mViewShareTitle.setText(String.format(Locale.getDefault(), mContext.getResources().getString(R.string.ixtetec_share_sport_title), mContext.getResources().getString(R.string.ixtetec_sport_outdoor_walk)));
        } else if (mType == 5) {
            textViewSportType.setText(R.string.ixtetec_sport_outdoor_bike);
            mViewShareTitle.setText(String.format(Locale.getDefault(), mContext.getResources().getString(R.string.ixtetec_share_sport_title), mContext.getResources().getString(R.string.ixtetec_sport_outdoor_bike)));
        } else if (mType == 12) {
            textViewSportType.setText(R.string.ixtetec_sport_scoring_run);
            mViewShareTitle.setText(String.format(Locale.getDefault(), mContext.getResources().getString(R.string.ixtetec_share_sport_title), mContext.getResources().getString(R.string.ixtetec_sport_scoring_run)));
        }

        mViewBack.setOnClickListener(OnBack);
        mViewShareSel.setOnClickListener(OnShareSel);
        mViewLongScroll.setOnScrollChangedListener(OnLongScroll);

        mImageViewMap.setImageBitmap(mMapBitmap);

        DisplayUtils.dip2px(5);
        ViewGroup.LayoutParams layoutParams = mViewLongImage.getLayoutParams();
        mViewLongImage.setImageBitmap(mLongBitmap);
        // The long image is shown 100 dp narrower than the screen, and its height is scaled to
        // keep its aspect ratio. For example, a 1080x4000 bitmap with a 1080 px screen and
        // dip2px(100)=300 gives 4000*780/1080 = 2888 px (integer division).
        layoutParams.height = mLongBitmap.getHeight() * (DisplayUtils.screenWidth - DisplayUtils.dip2px(100)) / mLongBitmap.getWidth();

        mViewTipsRoot.setVisibility(mIsShowTips ? View.VISIBLE : View.INVISIBLE);
        mViewLongScroll.setVisibility(View.VISIBLE);
        mViewDataRoot.setVisibility(View.INVISIBLE);
        // The long-mode background is the screen-sized region taken from the top-left of the long
        // image, then blurred.
        Bitmap bitmap = ImageUtils.clipBitmap(mLongBitmap, new Rect(0, 0, DisplayUtils.screenWidth, DisplayUtils.screenHeight));
        mViewLongDrawable = new BitmapDrawable(null, ImageUtils.blurBitmap(mContext, bitmap));
        mView.setBackground(mViewLongDrawable);
        // The long image media is built here and the share handlers use it while the long image
        // is selected.
        longImage = new UMImage(mContext, mLongBitmap);

        // The tip arrow moves 50 px up over 500 ms and restarts from its origin without end,
        // suggesting the user scroll up.
        TranslateAnimation ta = new TranslateAnimation(0, 0, 0, -50);
        ta.setDuration(500);
        ta.setRepeatCount(Animation.INFINITE);
        ta.setInterpolator(new LinearInterpolator());
        mViewTipsIcon.startAnimation(ta);
        // 100 ms later the scroll view is checked once. If isCanPullUp is already true, the tip is
        // hidden for good, just as a scroll would hide it.
        mViewLongScroll.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mViewLongScroll.isCanPullUp()) {
                    mIsShowTips = false;
                    mViewTipsRoot.setVisibility(View.INVISIBLE);
                }
            }
        }, 100);

        // initdata must run before sportShare's buttons can offer the card, because it starts the
        // avatar load whose callback creates the card media.
        initdata();
        sportShare();
    }

    /**
     * Wires the five platform buttons. Each one first checks that the target app is installed and
     * that the media for the current mode exists, then checks the storage permission. Only then
     * does it send the long or card image with the same text and umShareListener. When a check
     * fails, the tap does nothing more.
     */
    private void sportShare() {
        //微信
        mViewWeChart.setOnClickListener(new IxtetecOnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // Every platform requires the image being sent to exist. The card image is only
                // set in the avatar load callback in initdata(), so card sharing stays disabled
                // until that load answers.
                if (IsInstallUtils.isWeixinAvilible(mContext) && (mIsLongImage ? longImage != null : image != null)) {
                    // Sharing goes ahead only when the storage permission check returns true.
                    // Otherwise this tap ends here, and the user has to tap again once permission
                    // is granted.
                    if (PermissionUtils.AutoObtainWriteStoragePermission(mContext)) {
                        if (mIsLongImage) {
                            new ShareAction(mContext).setPlatform(SHARE_MEDIA.WEIXIN)
                                    .withText("分享运动")
                                    .withMedia(longImage)
                                    .setCallback(umShareListener)
                                    .share();
                        } else {
                            new ShareAction(mContext).setPlatform(SHARE_MEDIA.WEIXIN)
                                    .withText("分享运动")
                                    .withMedia(image)
                                    .setCallback(umShareListener)
                                    .share();
                        }
                    }
                }
            }
        });
        //微信朋友圈
        mViewWxCircle.setOnClickListener(new IxtetecOnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // Moments sharing uses the same WeChat install check as the WeChat button and
                // differs only in its target platform.
                if (IsInstallUtils.isWeixinAvilible(mContext) && (mIsLongImage ? longImage != null : image != null)) {
                    if (PermissionUtils.AutoObtainWriteStoragePermission(mContext)) {
                        if (mIsLongImage) {
                            new ShareAction(mContext).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                                    .withText("分享运动")
                                    .withMedia(longImage)
                                    .setCallback(umShareListener)
                                    .share();
                        } else {
                            new ShareAction(mContext).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                                    .withText("分享运动")
                                    .withMedia(image)
                                    .setCallback(umShareListener)
                                    .share();
                        }
                    }
                }
            }
        });
        //QQ
        mViewQQ.setOnClickListener(new IxtetecOnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                if (IsInstallUtils.isQQClientAvailable(mContext) && (mIsLongImage ? longImage != null : image != null)) {
                    if (PermissionUtils.AutoObtainWriteStoragePermission(mContext)) {
                        if (mIsLongImage) {
                            new ShareAction(mContext).setPlatform(SHARE_MEDIA.QQ)
                                    .withText("分享运动")
                                    .withMedia(longImage)
                                    .setCallback(umShareListener)
                                    .share();
                        } else {
                            new ShareAction(mContext).setPlatform(SHARE_MEDIA.QQ)
                                    .withText("分享运动")
                                    .withMedia(image)
                                    .setCallback(umShareListener)
                                    .share();
                        }
                    }
                }
            }
        });
        //QQ空间
        mViewQzone.setOnClickListener(new IxtetecOnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // QQ Zone sharing is gated on the QQ client being installed, the same check the QQ
                // button uses.
                if (IsInstallUtils.isQQClientAvailable(mContext) && (mIsLongImage ? longImage != null : image != null)) {
                    if (PermissionUtils.AutoObtainWriteStoragePermission(mContext)) {
                        if (mIsLongImage) {
                            new ShareAction(mContext).setPlatform(SHARE_MEDIA.QZONE)
                                    .withText("分享运动")
                                    .withMedia(longImage)
                                    .setCallback(umShareListener)
                                    .share();
                        } else {
                            new ShareAction(mContext).setPlatform(SHARE_MEDIA.QZONE)
                                    .withText("分享运动")
                                    .withMedia(image)
                                    .setCallback(umShareListener)
                                    .share();
                        }
                    }
                }
            }
        });
        //新浪
        mViewSina.setOnClickListener(new IxtetecOnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // The Sina button uses its own install check but otherwise follows the same rules
                // as the other buttons.
                if (IsInstallUtils.isSinaInstalled(mContext) && (mIsLongImage ? longImage != null : image != null)) {
                    if (PermissionUtils.AutoObtainWriteStoragePermission(mContext)) {
                        if (mIsLongImage) {
                            new ShareAction(mContext).setPlatform(SHARE_MEDIA.SINA)
                                    .withText("分享运动")
                                    .withMedia(longImage)
                                    .setCallback(umShareListener)
                                    .share();
                        } else {
                            new ShareAction(mContext).setPlatform(SHARE_MEDIA.SINA)
                                    .withText("分享运动")
                                    .withMedia(image)
                                    .setCallback(umShareListener)
                                    .share();
                        }
                    }
                }
            }
        });
    }


    /**
     * Card media. It stays null until the avatar load callback in initdata renders the card, and
     * until then the card buttons do nothing.
     */
    private UMImage image;
    private UMImage longImage;
    /**
     * Reports share outcomes as tips and logs. On success it also tells LogicSport through
     * SendShare.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            LogUtils.d(TAG, "onStart:" + platform);
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            // On success, every platform except the three WeChat ones shows a success tip.
            // SendShare runs for every platform, WeChat included.
            if (!platform.equals(SHARE_MEDIA.WEIXIN) && !platform.equals(SHARE_MEDIA.WEIXIN_CIRCLE)
                    && !platform.equals(SHARE_MEDIA.WEIXIN_FAVORITE)) {
                Tips.Show(mContext, "分享成功");
            }
            LogicMgr.Get(LogicSport.class).SendShare();
            LogUtils.d("UMLog_Social", "onResult:" + platform);
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Tips.Show(mContext, "分享失败:" + t.getMessage());
            LogUtils.d("UMLog_Social", "onError:" + t.getMessage());
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Tips.Show(mContext, "取消分享");
            LogUtils.d("UMLog_Social", "onCancel:" + platform);
        }
    };

    /**
     * Back leaves the screen through goBack(false), the same call used when the share bitmaps are
     * missing.
     */
    private IxtetecOnMultiClickListener OnBack = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            goBack(false);
        }
    };

    /**
     * Each tap flips between the long image and the card, showing one container and hiding the
     * other. The selector then shows the name of the other mode: the card label while the long
     * image is up, and the long-image label while the card is up.
     */
    private IxtetecOnMultiClickListener OnShareSel = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            mIsLongImage = !mIsLongImage;
            if (mIsLongImage) {
                // The tip comes back only if no scroll has dismissed it yet.
                mViewTipsRoot.setVisibility(mIsShowTips ? View.VISIBLE : View.INVISIBLE);
                mViewLongScroll.setVisibility(View.VISIBLE);
                mViewDataRoot.setVisibility(View.INVISIBLE);
                mViewShareSelTitle.setText(R.string.ixtetec_sport_share_card);
                if (mViewLongDrawable != null) {
                    mView.setBackground(mViewLongDrawable);
                }
            } else {
                mViewTipsRoot.setVisibility(View.INVISIBLE);
                mViewLongScroll.setVisibility(View.INVISIBLE);
                mViewDataRoot.setVisibility(View.VISIBLE);
                mViewShareSelTitle.setText(R.string.ixtetec_sport_share_long_image);
                // The card background stays on the long-image blur when initdata returned early,
                // because mViewCardDrawable is then still null.
                if (mViewCardDrawable != null) {
                    mView.setBackground(mViewCardDrawable);
                }
            }
        }
    };

    private IxtetecScrollView.OnScrollChangedListener OnLongScroll = new IxtetecScrollView.OnScrollChangedListener() {
        @Override
        public void onScrollBegin(IxtetecScrollView scrollView) {

        }

        @Override
        public void onScrollChanged(IxtetecScrollView scrollView, int l, int t, int oldl, int oldt) {
            // Scrolling past 200 px, or reaching a state where isCanPullUp is true, hides the tip
            // for the rest of this view's life.
            if (t > 200 || scrollView.isCanPullUp()) {
                mIsShowTips = false;
                mViewTipsRoot.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onScrollEnd(IxtetecScrollView scrollView) {

        }
    };


    //初始化数据
    private void initdata() {
        // With no user data, the name, values and card bitmap are all left unset.
        // mViewCardDrawable and image then stay null, so card mode has no blurred background and
        // no card can be shared.
        mInfo = LogicMgr.Get(LogicMine.class).GetUserData();
        if (mInfo == null) {
            return;
        }
        // The avatar load is posted so it starts after the card has been laid out. Its callback
        // renders the whole card again, now with the avatar, and only that render becomes the
        // share media.
        mViewDataUserImg.post(new Runnable() {
            @Override
            public void run() {
                VolleyHttp.loadImageNoClip(mViewDataUserImg, mInfo.userImg, R.drawable.icon_avatar_img, new VolleyHttp.ImageCallBack() {
                    @Override
                    public void back(Bitmap bitmap) {
                        mCardBitmap = ImageUtils.viewConversionBitmap(mViewDataLayout);
                        image = new UMImage(mContext, mCardBitmap);
                    }
                });
            }
        });
        mViewDataUserName.setText(mInfo.userName);

        // Burning is truncated, not rounded. For example, 123.9 shows as "123".
        mTextViewburning.setText(String.valueOf((int) mAllBurning));

        // Seconds are split into hours, minutes and seconds. For example, 3725 s gives 01:02:05.
        mTextViewtime.setText(String.format(Locale.getDefault(), "%02d:%02d:%02d", mAllTime / 3600, mAllTime % 3600 / 60, mAllTime % 60));
        String kmFormat = "%.2f";
        // Metres are shown as kilometres with two decimals. For example, 5230 m shows as "5.23".
        mTextViewAlldis.setText(String.format(Locale.getDefault(), kmFormat, mAllDis / 1000.f));
        float speed = 0;
        // Speed is in metres per second and stays 0 when no time was recorded, which avoids
        // dividing by zero.
        if (mAllTime > 0) {
            speed = mAllDis / mAllTime;
        }
        // Pace is seconds per kilometre shown as minutes'seconds''. For example, 5000 m in 1500 s
        // is 3.33 m/s, giving 1000/3.33 = 300 s, shown as 05'00''. A speed of 0.05 m/s or less
        // shows "0''".
        if (speed > 0.05) {
            mTextViewspeed.setText(String.format(Locale.getDefault(), "%02d'%02d''", (int) (1000 / speed) / 60, (int) (1000 / speed) % 60));
        } else {
            mTextViewspeed.setText("0''");
        }
        // This render happens before the avatar has loaded, and it is used only for the blurred
        // card background. The avatar callback later replaces mCardBitmap.
        mCardBitmap = ImageUtils.viewConversionBitmap(mViewDataLayout);
        mViewCardDrawable = new BitmapDrawable(null, ImageUtils.blurBitmap(mContext, mCardBitmap));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
