/*
 * Shows one app ad, picked from LogicLogin's ad list by matching its position, either as an inline
 * page row or inside a DialogCustom. setAppAdsense hides the view and reports height 0 when no ad
 * matches; otherwise it loads the ad image and reports a height worked out from the screen width
 * and the image's aspect ratio. Tapping routes by ad type: 0 opens a web page, 1 a plan, 2 a
 * course, 3 starts a game described by JSON content. Each ad list update from LogicLogin re-runs
 * either the inline path or the dialog path, chosen by mIsDialog.
 */
package com.ixtetec.ixtetec.view;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.http.VolleyHttp;
import com.ixtetec.ixtetec.logic.LogicLogin;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicMine;
import com.ixtetec.ixtetec.logic.data.AppAdsenseData;
import com.ixtetec.ixtetec.logic.data.GameInfoData;
import com.ixtetec.ixtetec.service.DownloadService;
import com.ixtetec.ixtetec.utils.ChannelUtil;
import com.ixtetec.ixtetec.utils.DisplayUtils;
import com.ixtetec.ixtetec.utils.Tips;
import com.ixtetec.ixtetec.utils.UtilGames;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecImageView;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;
import com.ixtetec.ixtetec.view.ui.IxtetecRelativeLayout;
import com.ixtetec.ixtetec.view.ui.IxtetecSectorProgressView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class UIStateAppAdsense extends IxtetecRelativeLayout {
    private IxtetecImageView mViewImage;
    private IxtetecSectorProgressView mViewPro;
    private AppAdsenseData mAdsense = null;
    private GameInfoData mGameInfoData = null;
    /**
     * Matched against each ad's position field; the sport page passes 5.
     */
    private int mPosition = -1;
    /**
     * Set to true only by showDialogAppAdsence and never reset, so after that every ad update
     * takes the dialog path.
     */
    private boolean mIsDialog = false;
    private FragmentSport.SportMainItemCallback mCallBack = null;
    private DialogCustom mDialog;
    //listener
    private LogicLogin.Listener mLoginListener = new LogicLogin.Listener() {

        @Override
        public void OnGetAppAdsenses(int ret, String descp) {
            if (!mIsDialog) {
                showAppAdsense();
            } else {
                performShowDialogAppAdsence();
            }
        }

    };

    //view on click
    private IxtetecOnMultiClickListener OnImageClick1 = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            if (mAdsense.type == 0) {
                FragmentWeb fragmentWeb = new FragmentWeb();
                Bundle bundle = new Bundle();
                // The ad content is passed as the page URL.
                bundle.putString("url", mAdsense.content);
                bundle.putString("type", "1");
                fragmentWeb.setArguments(bundle);
                mOwner.AddFragment(R.id.actmain_fragments, fragmentWeb);
            } else if (mAdsense.type == 2) {
                try {
                    // The content must be a plain integer id; anything else shows the error tip
                    // and opens nothing.
                    int id = Integer.parseInt(mAdsense.content);
                    FragmentCourse course = new FragmentCourse();
                    Bundle bundle = new Bundle();
                    bundle.putInt("courseId", id);
                    course.setArguments(bundle);
                    mOwner.AddFragment(R.id.actmain_fragments, course);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    Tips.Show(mContext, mContext.getResources().getString(R.string.ixtetec_appadsense_err));
                }
            } else if (mAdsense.type == 1) {
                try {
                    int id = Integer.parseInt(mAdsense.content);
                    FragmentPlan planSel = new FragmentPlan();
                    Bundle bundle = new Bundle();
                    bundle.putInt("planId", id);
                    planSel.setArguments(bundle);
                    mOwner.AddFragment(R.id.actmain_fragments, planSel);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    Tips.Show(mContext, mContext.getResources().getString(R.string.ixtetec_appadsense_err));
                }
            } else if (mAdsense.type == 3) {
                // Null when the ad content failed to parse as game JSON in setAppAdsense.
                if (mGameInfoData == null) {
                    Tips.Show(mContext, mContext.getResources().getString(R.string.ixtetec_appadsense_err));
                    return;
                }
                UtilGames.startGame(mContext, mGameInfoData, mViewPro);
            }
            // Closes the dialog after any handled type, but not after the early return for missing
            // game data.
            if (mDialog != null) {
                mDialog.dismiss();
            }
        }
    };

    public UIStateAppAdsense(FragmentActivity context, IxtetecFragment owner, int pos, FragmentSport.SportMainItemCallback callBack) {
        super(context, owner);
        // Inflated with this as root, so the layout is attached here and mView refers to this
        // view.
        mView = LayoutInflater.from(mContext).inflate(R.layout.ixtetec_ui_state_activity, this);
        mPosition = pos;
        mCallBack = callBack;
        findView();
        init();
    }

    private void findView() {
        mViewImage = mView.findViewById(R.id.state_activiy_image);
        mViewPro = mView.findViewById(R.id.state_activiy_game_pro);
    }

    private void init() {
        mViewImage.setOnClickListener(OnImageClick1);
        mViewPro.setRadiusR(DisplayUtils.dip2px(10));
        // mIsDialog is still false during construction, so the inline ad is always shown first.
        if (!mIsDialog) {
            showAppAdsense();
        }
        // Registered under toString(); onDetachedFromWindow removes it.
        LogicMgr.Get(LogicLogin.class).AddListener(mLoginListener, toString());
    }

    public void showDialogAppAdsence() {
        // The dialog is not shown here; it appears when the requested ad list arrives in
        // OnGetAppAdsenses.
        mIsDialog = true;
        LogicMgr.Get(LogicLogin.class).SendGetAppAdsenses();
    }

    private void performShowDialogAppAdsence() {
        ArrayList<AppAdsenseData> list = LogicMgr.Get(LogicLogin.class).getAppAdsenses();
        // Takes the first ad whose position matches; in the school package a match is used only if
        // the user's studentAuth flag is set, otherwise the search moves on to later ads.
        for (AppAdsenseData item : list) {
            if (item.position == mPosition) {
                if (ChannelUtil.isPackageFromSchool()) {
                    //todo 判断用户是否认证了
                    if (LogicMgr.Get(LogicMine.class).GetUserData().studentAuth) {
                        setAppAdsense(item);
                        mDialog = new DialogCustom(this);
                        mDialog.show(mContext.getSupportFragmentManager(), null);
                        return;
                    }
                    continue;
                }
                setAppAdsense(item);
                mDialog = new DialogCustom(this);
                mDialog.show(mContext.getSupportFragmentManager(), null);
                return;
            }
        }
        // Reached when no ad qualifies, so the view is hidden and no dialog is shown.
        setAppAdsense(null);
    }

    private void showAppAdsense() {
        ArrayList<AppAdsenseData> list = LogicMgr.Get(LogicLogin.class).getAppAdsenses();
        for (AppAdsenseData item : list) {
            if (item.position == mPosition) {
                setAppAdsense(item);
                return;
            }
        }
        setAppAdsense(null);
    }

    public void setItemCallback(FragmentSport.SportMainItemCallback callback) {
        this.mCallBack = callback;
    }

    private void setAppAdsense(AppAdsenseData appAdsense) {
        mAdsense = appAdsense;
        if (null == appAdsense) {
            setVisibility(GONE);
            if (mCallBack != null) {
                mCallBack.heightChange(this, 0);
            }
        } else {
            setVisibility(VISIBLE);
            // A visible game progress view belongs to the previous ad, so it is hidden and that
            // game's download task removed before switching.
            if (mViewPro.getVisibility() == View.VISIBLE) {
                mViewPro.setVisibility(View.INVISIBLE);
                if (mGameInfoData != null) {
                    DownloadService.removeDownloadTask(mGameInfoData.urlAnd);
                }
            }
            mAdsense = appAdsense;
            // The height is known only once the bitmap loads, so it is reported from this
            // callback, after the code below has run.
            VolleyHttp.loadImage(mViewImage, appAdsense.img, (Bitmap bitmap) -> {
                if (bitmap != null) {
                    // Scales the image to the screen width minus margins; for example, width 1080,
                    // 16 dp = 48 px and a 600x300 bitmap give (1080-48)*300/600 = 516, reported as
                    // 516+48 = 564.
                    int h = (DisplayUtils.screenWidth - DisplayUtils.dip2px(mIsDialog ? 40 : 16)) * bitmap.getHeight() / bitmap.getWidth();
                    mViewImage.getLayoutParams().height = h;
                    if (mCallBack != null) {
                        mCallBack.heightChange(UIStateAppAdsense.this, h + DisplayUtils.dip2px(16));
                    }
                }
            });
            // Cleared so game data from an earlier ad is not kept when the new ad is not a game or
            // its JSON fails to parse.
            mGameInfoData = null;
            if (mAdsense.type == 3) {
                try {
                    JSONObject jsonObject = new JSONObject(mAdsense.content);
                    mGameInfoData = new GameInfoData(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mGameInfoData != null) {
            // Clears the download callback registered for this game's URL.
            DownloadService.setCallback(mGameInfoData.urlAnd, null);
        }
        LogicMgr.Get(LogicLogin.class).RemoveListener(mLoginListener);
        super.onDetachedFromWindow();
    }
}
