/*
 * Shows a friend's profile: avatar, note or user name as the title, today's steps, sleep and sport
 * time, and one row per FriendDataItem. The friend arrives as a serialized "FriendData" argument,
 * and the friend's brief is looked up in LogicMine by QR code. After 300 ms, today's figures are
 * drawn from the friend's per-day map; if that map is empty, a fetch starts behind a loading
 * indicator and the figures are drawn once the listener reports success. The header's right-hand
 * menu opens a bottom dialog to edit the note or unfollow. Confirming an unfollow asks LogicMine
 * to delete the friend; on success the entry is removed from the cached friend map and
 * FriendData.ISUPDATE is set.
 */
package com.ixtetec.ixtetec.view;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.http.VolleyHttp;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicMine;
import com.ixtetec.ixtetec.logic.data.FriendAllData;
import com.ixtetec.ixtetec.logic.data.FriendData;
import com.ixtetec.ixtetec.logic.data.SportDataBrief;
import com.ixtetec.ixtetec.logic.data.UserDataBrief;
import com.ixtetec.ixtetec.utils.DateUtils;
import com.ixtetec.ixtetec.utils.Loading;
import com.ixtetec.ixtetec.utils.StatusUtils;
import com.ixtetec.ixtetec.utils.Tips;
import com.ixtetec.ixtetec.view.ui.IxtetecCircleImageView;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

public class FragmentFriendMain extends IxtetecFragment {
    private UIHead mViewHead;
    private IxtetecCircleImageView mViewUserImg;
    private LinearLayout mViewContent;
    private TextView mViewUserStep;
    private TextView mViewSleepHour;
    private TextView mViewSleepMin;
    private TextView mViewSportHour;
    private TextView mViewSportMin;

    private FriendData mFriendData;
    /**
     * Per-day data looked up by the day's time value; InitAllData uses the current server day's
     * start as the key.
     */
    private TreeMap<Long, FriendAllData> mFriendAllData;
    private UserDataBrief mUserDataBrief = null;
    /**
     * Set when the network avatar load returns no bitmap; OnGetAliyunSts retries the load only
     * while this is true.
     */
    private boolean mIsImageErr = false;
    private Long nowDate;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.ixtetec_fragment_friend_main, null);
        mContext = getActivity();
        StatusUtils.setStatusFontColor(getActivity(), true);
        if (getArguments() != null) {
            mFriendData = (FriendData) getArguments().getSerializable("FriendData");
            // The QR code is parsed through Integer, so it must be a decimal value within int
            // range before it is widened to the long cache key.
            mUserDataBrief = LogicMgr.Get(LogicMine.class).GetUserDateBrief((long) Integer.parseInt(mFriendData.qrCode));
            mFriendAllData = mFriendData.mFriendAllData;
        }

        findView();
        init();

        return mView;
    }

    private void findView() {
        mViewHead = (UIHead) mView.findViewById(R.id.view_head);
        mViewUserImg = (IxtetecCircleImageView) mView.findViewById(R.id.main_user_img);
        mViewContent = (LinearLayout) mView.findViewById(R.id.main_content);
        mViewUserStep = (TextView) mView.findViewById(R.id.firend_user_step);
        mViewSleepHour = (TextView) mView.findViewById(R.id.firend_user_sleep_hour);
        mViewSleepMin = (TextView) mView.findViewById(R.id.firend_user_sleep_min);
        mViewSportHour = (TextView) mView.findViewById(R.id.firend_user_sport_hour);
        mViewSportMin = (TextView) mView.findViewById(R.id.firend_user_sport_min);
    }

    private void init() {
        mViewHead.setOnClickButtonListener(OnHead);

        ArrayList<Integer> right = new ArrayList<>();
        right.add(R.drawable.ixtetec_menu_more);
        ArrayList<Integer> rightId = new ArrayList<>();
        rightId.add(1);
        // Adds a single menu icon with id 1; onClickItem opens the menu without checking which
        // item was clicked.
        ArrayList<View> rightView = mViewHead.addRightItemWithImageId(right, rightId);
        ImageView view = (ImageView) rightView.get(0);
        if (view != null)
            view.setColorFilter(mContext.getResources().getColor(R.color.ixtetec_text_drak));

        mViewUserImg.setBorderWidth(10);
        mViewUserImg.setBorderColor(mContext.getResources().getColor(R.color.ixtetec_transparent_b1));
        initData();

        LogicMgr.Get(LogicMine.class).AddListener(mMineListener, getClass().getName());
    }

    private void initData() {
        // Without arguments or a cached brief, nothing is loaded and no data request is sent.
        if (mFriendData == null || mUserDataBrief == null)
            return;

        mViewHead.setTitle(mUserDataBrief.userName);
        LoadIcon();
        setFriendNote();
        mView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The runnable reads mFriendAllData, which comes from the same FriendData argument
                // as mFriendData.
                if (mFriendAllData.size() > 0) {
                    InitAllData();
                } else {
                    Loading.Show(mContext);
                    LogicMgr.Get(LogicMine.class).GetFriendAllData(mFriendData.qrCode);
                }
            }
        }, 300);
    }

    private void LoadIcon() {
        // A non-empty path that is not an existing local file is treated as remote: a placeholder
        // is shown, then the image loads from the network. An existing file is shown directly, and
        // an empty path changes nothing.
        if (!mUserDataBrief.userImg.isEmpty() && !new File(mUserDataBrief.userImg).exists()) {
            mViewUserImg.setImageResource(R.drawable.icon_avatar_img);
            mViewUserImg.post(new Runnable() {
                @Override
                public void run() {
                    // Cleared before each attempt so that only the latest load's outcome decides
                    // whether a retry happens.
                    mIsImageErr = false;
                    VolleyHttp.loadImageNoClip(mViewUserImg
                            , mUserDataBrief.userImg
                            , R.drawable.icon_avatar_img
                            , new VolleyHttp.ImageCallBack() {
                                @Override
                                public void back(Bitmap btm) {
                                    if (btm == null)
                                        mIsImageErr = true;
                                }
                            });
                }
            });
        } else {
            File file = new File(mUserDataBrief.userImg);
            if (file.exists()) {
                mViewUserImg.setImageURI(Uri.fromFile(file));
            }
        }
    }

    private void InitAllData() {
        // Formatting the server time as "yyyy-MM-dd" and parsing it back drops the time of day,
        // giving the day-start value used as the map key.
        String today = DateUtils.TimeToDate("yyyy-MM-dd", DateUtils.GetCurServerDate());
        nowDate = DateUtils.DateToTime("yyyy-MM-dd", today);
        FriendAllData allData = mFriendAllData.get(nowDate);
        if (allData == null) {
            mViewUserStep.setText("0");
            mViewSleepHour.setText("0");
            mViewSleepMin.setText("0");
            mViewSportHour.setText("0");
            mViewSportMin.setText("0");
        } else {
            mViewUserStep.setText(allData.stepDataBrief == null ? "0" : String.valueOf(allData.stepDataBrief.stepNum));
            // sleepLen is divided by 60, rounded up to a whole number, then split into hours and
            // the remainder; for example, 5430 gives 90.5, rounded to 91, shown as 1 and 31.
            mViewSleepHour.setText(allData.sleepDataBrief == null ? "0" : String.valueOf((int) Math.ceil(allData.sleepDataBrief.sleepLen / 60F) / 60));
            mViewSleepMin.setText(allData.sleepDataBrief == null ? "0" : String.valueOf((int) Math.ceil(allData.sleepDataBrief.sleepLen / 60F) % 60));

            // only verified sport records count towards the sport time
            int time = 0;
            ArrayList<SportDataBrief> brief = allData.sportDataBrief;
            if (brief != null) {
                for (int i = 0, len = brief.size(); i < len; i++) {
                    if (brief.get(i).verify == 1)
                        time += brief.get(i).timeLen;
                }
            }

            // The same rounding applies to the summed verified timeLen; for example, 3600 + 59 =
            // 3659 gives 60.98, rounded to 61, shown as 1 and 1.
            mViewSportHour.setText(String.valueOf((int) Math.ceil(time / 60F) / 60));
            mViewSportMin.setText(String.valueOf((int) Math.ceil(time / 60F) % 60));
        }

        UIFriendMainItem item;
        // One row per enum constant in declaration order, passing its ordinal; the "last" flag is
        // true only for the final constant, HEART.
        for (FriendDataItem i : FriendDataItem.values()) {
            mViewContent.addView(
                    item = new UIFriendMainItem(mContext
                            , this
                            , i.ordinal()
                            , i.ordinal() == (FriendDataItem.values().length - 1)
                            , mFriendAllData)
            );
        }
    }

    /**
     * Bottom-anchored, full-width menu. The note item opens FragmentFriendNote with the same
     * FriendData; the other item closes the menu and asks for confirmation.
     */
    private void showMenuDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);

        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.ixtetec_dialog_friend_menu2, null);
        dialogBuilder.setView(dialogView);
        final AlertDialog dialog = dialogBuilder.create();
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_bg);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);

        TextView item1 = (TextView) dialogView.findViewById(R.id.dialog_note_name);
        TextView item2 = (TextView) dialogView.findViewById(R.id.dialog_follow_cancel);

        item1.setOnClickListener(new IxtetecOnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                FragmentFriendNote note = new FragmentFriendNote();
                Bundle bundle = new Bundle();
                bundle.putSerializable("FriendData", mFriendData);
                note.setArguments(bundle);
                AddFragment(R.id.actmain_fragments, note);
                dialog.dismiss();
            }
        });
        item2.setOnClickListener(new IxtetecOnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                dialog.dismiss();
                showDialogTips();
            }
        });

        dialog.show();
    }

    private void showDialogTips() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);
        final DialogConfirm view = new DialogConfirm(mContext
                , this
                , mContext.getResources().getString(R.string.ixtetec_follow_cancel)
                , mContext.getResources().getString(R.string.ixtetec_follow_cancel_desc)
                , null);
        dialogBuilder.setView(view);
        final AlertDialog dialog = dialogBuilder.create();
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_bg);
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);

        view.SetCallback(new DialogConfirm.Callback() {
            @Override
            public void OnConfirm() {
                dialog.dismiss();
                // With no friend loaded there is nothing to delete, so the screen just closes.
                if (mFriendData == null) {
                    goBack(false);
                    return;
                }

                Loading.Show(mContext);
                LogicMgr.Get(LogicMine.class).DelFriend(mFriendData.qrCode);
            }

            @Override
            public void OnCancel() {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    @Override
    public void onHiddenChanged(boolean isHidden) {
        super.onHiddenChanged(isHidden);
        if (isHidden)
            return;
        // The title is refreshed each time the fragment is shown, so a note changed while it was
        // hidden appears in the title.
        setFriendNote();
        StatusUtils.setStatusFontColor(getActivity(), true);
    }

    private void setFriendNote() {
        if (mFriendData == null)
            return;

        // A note equal to the literal text "null" counts as no note, so the title falls back to
        // the user name when a brief exists.
        if (!mFriendData.note.equals("null") && !mFriendData.note.equals("")) {
            mViewHead.setTitle(mFriendData.note);
        } else if (mUserDataBrief != null) {
            mViewHead.setTitle(mUserDataBrief.userName);
        }
    }

    @Override
    public void onDestroyView() {
        LogicMgr.Get(LogicMine.class).RemoveListener(mMineListener);
        super.onDestroyView();
    }

    private LogicMine.Listener mMineListener = new LogicMine.Listener() {
        @Override
        public void DelFriend(int stateCode, String desc) {
            // On failure the screen still closes after the failure message.
            if (stateCode != 0) {
                Loading.dismissWithFailure(getResources().getString(R.string.ixtetec_del_fail));
                goBack(false);
                return;
            }

            Loading.dismissWithSuccess(getResources().getString(R.string.ixtetec_del_success));
            Map<Long, FriendData> p = LogicMgr.Get(LogicMine.class).GetFriendDates();
            // The key is built the same way as in onCreateView (an int parse widened to long), so
            // it matches the entry that was looked up. ISUPDATE flags the friend list as changed.
            p.remove(Long.valueOf(Integer.parseInt(mFriendData.qrCode)));
            FriendData.ISUPDATE = true;
            goBack(false);
        }

        @Override
        public void OnGetFriendAllData(int stateCode, String Desc) {
            // The loading indicator is closed whether or not the fetch succeeded.
            Loading.Close();
            if (stateCode == 0) {
                InitAllData();
            } else {
                Tips.Show(mContext, getResources().getString(R.string.ixtetec_get_friend_data_fail));
            }
        }

        @Override
        public void OnGetAliyunSts(int stateCode) {
            // The avatar is reloaded only when the last network load failed and the reported code
            // is 200.
            if (mIsImageErr && stateCode == 200) {
                LoadIcon();
            }
        }
    };

    private UIHead.OnClickButtonListener OnHead = new UIHead.OnClickButtonListener() {
        @Override
        public void onBack() {
            goBack(false);
        }

        @Override
        public void onClickItem(View v) {
            showMenuDialog();
        }
    };

    /**
     * Constant order sets the order of the detail rows and the index each row receives; HEART,
     * being last, is flagged as the final row.
     */
    public enum FriendDataItem {
        STEP,
        SLEEP,
        SPORT,
        HEART
    }
}
