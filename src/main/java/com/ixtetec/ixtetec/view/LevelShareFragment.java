/*
 * Builds a shareable achievement card for one sport type, which comes from the "staType" argument.
 * The bottom tabs swap one of two inflated layouts into a single rounded container: a badge card
 * at tab 0 and a watermark card at tab 1 that can carry a photo the user picks. A LiveData
 * observer fills both cards on every level change, so switching tabs needs no reload. Picking a
 * photo takes two steps: the pick callback only sets mIsWaitForClip, and the next onResume reads
 * the path from GetPicDialog's static fields. The title's right item turns the visible container
 * into a bitmap and passes it to the share dialog.
 */
package com.ixtetec.ixtetec.view;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;

import com.alnevex.me.util.UnitRadioView;
import com.alnevex.me.util.UtilDensity;
import com.alnevex.me.util.UtilView;
import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.databinding.FragmentLevelShareBinding;
import com.ixtetec.ixtetec.databinding.LayoutShareLevelBadgeBinding;
import com.ixtetec.ixtetec.databinding.LayoutShareLevelWatermarkBinding;
import com.ixtetec.ixtetec.http.VolleyHttp;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicMine;
import com.ixtetec.ixtetec.logic.LogicSport;
import com.ixtetec.ixtetec.logic.data.SportDataStatistic;
import com.ixtetec.ixtetec.logic.data.SportLevel;
import com.ixtetec.ixtetec.logic.data.UserData;
import com.ixtetec.ixtetec.other.umeng.UMengShareUtils;
import com.ixtetec.ixtetec.utils.GetPicDialog;
import com.ixtetec.ixtetec.utils.ImageUtils;
import com.ixtetec.ixtetec.utils.LogUtils;
import com.ixtetec.ixtetec.utils.StatusUtils;
import com.ixtetec.ixtetec.utils.Tips;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public class LevelShareFragment extends IxtetecFragment {

    private FragmentLevelShareBinding mBinding;
    private LayoutShareLevelBadgeBinding mBadgeBinding;
    private LayoutShareLevelWatermarkBinding mWatermarkBinding;

    /**
     * Defaults to 1 when no argument is given; the same value keys the statistics map, the level
     * LiveData and both level icon lookups.
     */
    private int mStaType = 1;
    private UnitRadioView mUnitRadioView = new UnitRadioView();
    private String mSportTypeStr = "";
    /**
     * Set only by the photo-pick callback, and cleared at the next onResume, so later resumes
     * don't load the same picture again.
     */
    private boolean mIsWaitForClip = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle b = getArguments();
        if (b != null) {
            mStaType = b.getInt("staType", mStaType);
        }
        // Picks the label used in the distance line; for example staType 3 makes tvDistance read
        // "累计骑行" plus the distance, and any unlisted value falls back to "运动".
        switch (mStaType) {
            case 1:
                mSportTypeStr = "跑步";
                break;
            case 2:
                mSportTypeStr = "行走";
                break;
            case 3:
                mSportTypeStr = "骑行";
                break;

            case 4:
                mSportTypeStr = "瑜伽";
                break;

            case 0:
                mSportTypeStr = "健身";
                break;

            default:
                mSportTypeStr = "运动";
                break;
        }

        mContext = getActivity();
        StatusUtils.setStatusFontColor(mContext, false);

        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_level_share, container, false);
        // Both cards are inflated without a parent; the tab listener adds one at a time to
        // layoutContent.
        mBadgeBinding = DataBindingUtil.inflate(inflater, R.layout.layout_share_level_badge, container, false);
        mWatermarkBinding = DataBindingUtil.inflate(inflater, R.layout.layout_share_level_watermark, container, false);
        mView = mBinding.getRoot();
        return mBinding.getRoot();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mBinding.layoutTitle
                .setBackground(0)
                .setContentColor(Color.WHITE)
                .setTitle("成就分享");
        mBinding.layoutTitle.setOnClickButtonListener(mOnHead);
        // The same 10dp radius goes to the container corners and to the watermark background, so a
        // picked photo is clipped like the card.
        int radius = UtilDensity.dp2px(mContext, 10f);
        mBinding.layoutContent.setRadius(radius, radius, radius, radius);
        mWatermarkBinding.ivBg.setDrawableRadius(radius);
        mBinding.layoutTitle.addRightItemWithTitle("继续", 0, R.color.blue);

        // select(0) runs after initListener, so the tab listener is already set when tab 0 is
        // chosen.
        mUnitRadioView.addAllViews(mBinding.layoutTabBottom);
        initListener();
        initObserver();
        mUnitRadioView.select(0);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            StatusUtils.setStatusFontColor(getActivity(), false);
        }
    }

    private void initListener()    {
        mUnitRadioView.setOnSelectListener(mSelectTabBottom);
        mWatermarkBinding.btnAddPhoto.setOnClickListener(mClickImage);
        mWatermarkBinding.btnDeletePhoto.setOnClickListener(mClickDeleteImage);
    }

    private void initObserver() {
        LogicMgr.Get(LogicSport.class).getUserLevelLiveData(mStaType).observe(this, mObserverUserLevel);
    }

    private View getItemView(int position) {
        if (position == 0) {
            return mBadgeBinding.getRoot();
        } else {
            return mWatermarkBinding.getRoot();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returns early when no pick is pending or when the dialog left no path.
        if (!mIsWaitForClip) {
            return;
        }
        mIsWaitForClip = false;
        if (GetPicDialog.picPath == null) {
            return;
        }
        // Marks a newly loaded background; the first tap on the image afterwards reveals the
        // delete button and clears this flag.
        mIsSetBg = true;
        // Decodes the file scaled to ivBg's maximum width.
        Bitmap bitmap = ImageUtils.ConpressBitmap(GetPicDialog.picPath, mWatermarkBinding.ivBg.getMaxWidth());
        // Only OPERATION_PHOTO results are shown as loaded; any other operation is rotated, and
        // createBitmap returns a new bitmap with width and height swapped, e.g. 800x600 becomes
        // 600x800.
        if (GetPicDialog.curOperation == GetPicDialog.OPERATION_PHOTO) {
            mWatermarkBinding.ivBg.setImageBitmap(bitmap);
        }
        else {
            // 旋转90度后再显示
            Matrix matrix = new Matrix();
            matrix.postRotate(90);
            Bitmap roatateBitmap = Bitmap.createBitmap(bitmap, 0, 0,
                    bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            mWatermarkBinding.ivBg.setImageBitmap(roatateBitmap);
        }
        mWatermarkBinding.btnAddPhoto.setVisibility(View.INVISIBLE);
        // This listener is set on each load; since it clears mIsSetBg, only the first tap after a
        // load shows the delete button.
        mWatermarkBinding.ivBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mIsSetBg) {
                    mWatermarkBinding.btnDeletePhoto.setVisibility(View.VISIBLE);
                    mIsSetBg = false;
                }
            }
        });
    }

    ///////////////////////////////////////////////////////////////////////////
    // onClick 分享
    ///////////////////////////////////////////////////////////////////////////
    private final UMShareListener mUmShareListener = new UMShareListener() {

        @Override
        public void onStart(SHARE_MEDIA share_media) {
            LogUtils.d(TAG, "onStart:" + share_media);
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            // The three WeChat targets get no success toast; every other platform shows one.
            if (share_media.equals(SHARE_MEDIA.WEIXIN)
                    || share_media.equals(SHARE_MEDIA.WEIXIN_CIRCLE)
                    || share_media.equals(SHARE_MEDIA.WEIXIN_FAVORITE)) {
                // 微信分享不提示成功
            } else {
                Tips.Show(mContext, "分享成功");
            }
            LogUtils.d("UMLog_Social", "onResult:" + share_media);
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            Tips.Show(mContext, "分享失败:" + throwable.getMessage());
            LogUtils.d("UMLog_Social", "onError:" + throwable.getMessage());
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            Tips.Show(mContext, "取消分享");
            LogUtils.d("UMLog_Social", "onCancel:" + share_media);
        }

    };

    private final UIHead.OnClickButtonListener mOnHead = new UIHead.OnClickButtonListener() {
        @Override
        public void onBack() {
            goBack(false);
        }

        @Override
        public void onClickItem(final View view) {
            // 照相按钮在分享前隐藏  分享后显示
            int addV1 = mWatermarkBinding.btnAddPhoto.getVisibility();
            // The current visibilities are saved so that, after both buttons are hidden for the
            // capture, the previous state is restored rather than forced visible.
            int delV1 = mWatermarkBinding.btnDeletePhoto.getVisibility();
            mWatermarkBinding.btnAddPhoto.setVisibility(View.INVISIBLE);
            mWatermarkBinding.btnDeletePhoto.setVisibility(View.INVISIBLE);

            // Captures whichever card the tab listener last placed in layoutContent.
            Bitmap cardBitmap = ImageUtils.viewConversionBitmap(mBinding.layoutContent);
            UMengShareUtils.GetInstance(mContext).shareDialog(mContext, cardBitmap, "", mUmShareListener);

            mWatermarkBinding.btnAddPhoto.setVisibility(addV1);
            mWatermarkBinding.btnDeletePhoto.setVisibility(delV1);
        }
    };

    ///////////////////////////////////////////////////////////////////////////
    // onClick 底部导航
    ///////////////////////////////////////////////////////////////////////////
    private final UnitRadioView.OnSelectListener mSelectTabBottom = new UnitRadioView.OnSelectListener() {

        @Override
        public boolean onSelect(View preView, int prePosition, View selectView, int selectPosition) {
            // Removing first keeps exactly one card in the container and detaches the previous
            // card so it can be added again on a later switch.
            mBinding.layoutContent.removeAllViews();
            View itemView = getItemView(selectPosition);
            mBinding.layoutContent.addView(itemView);
            // Only the watermark card has the photo buttons, and their state depends on ivBg's
            // drawable, which the delete handler sets to null.
            if (selectPosition == 1) {
                if (mWatermarkBinding.ivBg.getDrawable() == null) {
                    mWatermarkBinding.btnAddPhoto.setVisibility(View.VISIBLE);                    // 根据 bg 是否为空显隐
                }
                else {
                    mWatermarkBinding.btnAddPhoto.setVisibility(View.INVISIBLE);                    // 根据 bg 是否为空显隐
                }
            }
            return false;
        }
    };

    ///////////////////////////////////////////////////////////////////////////
    // 水印上的 照相 删除背景
    ///////////////////////////////////////////////////////////////////////////
    private final View.OnClickListener mClickImage = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The callback only flags the pick; the image itself is loaded in onResume once the
            // fragment returns.
            GetPicDialog.GetPic(mContext, new GetPicDialog.Callback() {
                @Override
                public void back(boolean ret) {
                    if (!ret) {
                        return;
                    }
                    mIsWaitForClip = true;
                }
            });
        }
    };

    /**
     * Set true in onResume when a picture loads, cleared by the first tap on the picture or by
     * delete.
     */
    private boolean mIsSetBg;                // 是否已设置bg
    private final View.OnClickListener mClickDeleteImage = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Restores the empty state: add visible, delete hidden, no drawable, matching what the
            // tab listener checks.
            mWatermarkBinding.btnAddPhoto.setVisibility(View.VISIBLE);
            mWatermarkBinding.btnDeletePhoto.setVisibility(View.INVISIBLE);
            mWatermarkBinding.ivBg.setImageDrawable(null);
            mIsSetBg = false;
        }
    };

    private final Observer<SportLevel> mObserverUserLevel = new Observer<SportLevel>() {
        @Override
        public void onChanged(SportLevel runUserLevel) {
            // Statistics are looked up by mStaType; when no entry exists the distance text is left
            // unchanged.
            Map<Integer, SportDataStatistic> dataSta = LogicMgr.Get(LogicSport.class).GetSportDataStatistic();
            UserData userData = LogicMgr.Get(LogicMine.class).GetUserData();
            SportDataStatistic data = dataSta.get(mStaType);

            UtilView.setTvText(mBadgeBinding.tvTitle, runUserLevel.name + "等级");
            UtilView.setTvText(mBadgeBinding.tvTitle2, runUserLevel.getCountString());
            if (data != null) {
                UtilView.setTvText(mBadgeBinding.tvDistance, String.format("累计%s%s", mSportTypeStr, data.getDistanceString(false)));
            }

            // 等级图标设置
            int idx = LogicMgr.Get(LogicSport.class).getUserLevel(mStaType);
            // The same level index picks the large badge icon here and the small watermark icon
            // below, so both cards show the same level.
            mBadgeBinding.ivLevel.setImageResource(runUserLevel.getLevelResId(mStaType, idx));
            // With no user data the name and avatar are skipped.
            if (userData != null) {
                UtilView.setTvText(mBadgeBinding.tvName, userData.userName);
                VolleyHttp.loadImageNoClip(mBadgeBinding.ivPhoto, userData.userImg);
            }

            UtilView.setTvText(mWatermarkBinding.tvLevel, runUserLevel.name + "等级");
            UtilView.setTvText(mWatermarkBinding.tvCount, runUserLevel.getCountString());
            mWatermarkBinding.ivLevel.setImageResource(runUserLevel.getLevelSmallResId(mStaType, idx));
        }
    };
}
