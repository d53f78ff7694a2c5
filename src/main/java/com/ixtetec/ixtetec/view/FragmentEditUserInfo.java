/*
 * Shows the current user's profile (avatar, name, sex, birthday, height and weight) from LogicMine
 * and opens an editor when a row is tapped. The name, sex, birthday and height rows open
 * IxtetecAppDialog dialogs that receive the shared mInfo object, and the weight row opens
 * FragmentWeightMain instead. During init the fragment registers mMineListener with LogicMine, and
 * it removes that listener in onDestroyView. Each successful UpdateUserInfo re-reads the data and
 * redraws every row. Changing the avatar takes two steps: the GetPicDialog callback only raises a
 * flag, and the next onResume adds a FragmentClipPic.
 */
package com.ixtetec.ixtetec.view;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.http.VolleyHttp;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicMine;
import com.ixtetec.ixtetec.logic.data.UserData;
import com.ixtetec.ixtetec.utils.GetPicDialog;
import com.ixtetec.ixtetec.utils.StatusUtils;
import com.ixtetec.ixtetec.utils.Tips;
import com.ixtetec.ixtetec.view.ui.IxtetecAppDialog;
import com.ixtetec.ixtetec.view.ui.IxtetecCircleImageView;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;

import java.util.Locale;

public class FragmentEditUserInfo extends IxtetecFragment {
    private UIHead mViewHead;
    private RelativeLayout mViewIcon;
    private RelativeLayout mViewName;
    private RelativeLayout mViewSex;
    private RelativeLayout mViewBirth;
    private RelativeLayout mViewHeight;
    private RelativeLayout mViewWeight;
    private IxtetecCircleImageView mViewIconImage;
    private TextView mViewNameText;
    private TextView mViewSexText;
    private TextView mViewBirthText;
    private TextView mViewHeightText;
    private TextView mViewWeightText;
    private UserData mInfo;
    /**
     * Value passed to FragmentClipPic under the "type" key; the picture callback sets it to 1.
     */
    private int mType = 1;
    /**
     * Set when a picture pick succeeds, then checked and cleared in the next onResume, so each
     * pick adds the clipping fragment at most once.
     */
    private boolean mIsWaitForClip = false;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // The status-bar font colour is applied again every time the fragment is shown, not
            // only when its view is created.
            StatusUtils.setStatusFontColor(getActivity(), true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        mView = inflater.inflate(R.layout.ixtetec_fragment_edit_userinfo, null);
        StatusUtils.setStatusFontColor(mContext, true);
        findView();
        init();
        return mView;
    }

    private void findView() {
        mViewHead = mView.findViewById(R.id.edituserinfo_head);
        mViewIcon = mView.findViewById(R.id.edituserinfo_icon);
        mViewName = mView.findViewById(R.id.edituserinfo_name);
        mViewSex = mView.findViewById(R.id.edituserinfo_sex);
        mViewBirth = mView.findViewById(R.id.edituserinfo_birth);
        mViewHeight = mView.findViewById(R.id.edituserinfo_height);
        mViewWeight = mView.findViewById(R.id.edituserinfo_weight);

        mViewIconImage = mView.findViewById(R.id.edituserinfo_icon_img);
        mViewNameText = mView.findViewById(R.id.edituserinfo_name_text);
        mViewSexText = mView.findViewById(R.id.edituserinfo_sex_text);
        mViewBirthText = mView.findViewById(R.id.edituserinfo_birth_text);
        mViewHeightText = mView.findViewById(R.id.edituserinfo_height_text);
        mViewWeightText = mView.findViewById(R.id.edituserinfo_weight_text);
    }

    private void init() {
        mViewHead.setOnClickButtonListener(OnHead);
        mViewIcon.setOnClickListener(OnUserImgClick);
        mViewName.setOnClickListener(OnName);
        mViewSex.setOnClickListener(OnSex);
        mViewBirth.setOnClickListener(OnBirth);
        mViewHeight.setOnClickListener(OnHeight);
        mViewWeight.setOnClickListener(OnWeight);

        mViewHead.setTitle(mContext.getResources().getString(R.string.ixtetec_mine_userinfo));

        mViewIconImage.setBorderWidth(5);
        mViewIconImage.setBorderColor(mContext.getResources().getColor(R.color.ixtetec_transparent_b1));

        // The rows are filled from the current data first, and only then is the listener
        // registered so later updates refresh them.
        SetUserInfo();
        LogicMgr.Get(LogicMine.class).AddListener(mMineListener, this.getClass().getName());
    }

    private void SetUserInfo() {
        // mInfo is replaced on every refresh, and this same object is what the edit dialogs
        // receive; when it is null the rows keep their layout text.
        mInfo = LogicMgr.Get(LogicMine.class).GetUserData();
        if (null == mInfo)
            return;

        mViewNameText.setText(mInfo.userName);
        mViewSexText.setText(mInfo.userSex == UserData.SEX_MEN ? R.string.ixtetec_men : R.string.ixtetec_women);
        // A height of 0 means not set; otherwise the integer is printed with the centimetre
        // suffix, e.g. 175 gives "175" plus the suffix.
        mViewHeightText.setText(mInfo.height != 0 ? String.format("%d" + mContext.getResources().getString(R.string.ixtetec_cm), mInfo.height) : getResources().getString(R.string.ixtetec_not_set));
        // Weight is divided by 1000 and shown with two decimals, e.g. 65500 gives "65.50" plus the
        // unit string; 0 shows the not-set text.
        mViewWeightText.setText(mInfo.weight != 0 ? String.format("%.2f" + mContext.getResources().getString(R.string.ixtetec_mine_tart_weight_num4), mInfo.weight / 1000.0f) : getResources().getString(R.string.ixtetec_not_set));

        // birthday is stored as yyyyMMdd
        int year = (int) (mInfo.birthday / 10000);
        // Worked example: 19900215 gives year 19900215/10000 = 1990, month (19900215 % 10000)/100
        // = 215/100 = 2, day 15.
        int month = (int) (mInfo.birthday % 10000) / 100;
        int day = (int) (mInfo.birthday % 100);
        String brithday = String.format(Locale.getDefault(),mContext.getResources().getString(R.string.ixtetec_birth_format_day1), year, month, day);
        // The formatted text is built even when birthday is 0, but in that case the not-set string
        // is shown instead.
        mViewBirthText.setText(mInfo.birthday != 0 ? brithday : getResources().getString(R.string.ixtetec_not_set));

        // An empty image address leaves the current avatar in place.
        if (!mInfo.userImg.isEmpty()) {
            // Posting defers the load to the image view's message queue; icon_avatar_img is the
            // drawable handed to the loader alongside the address.
            mViewIconImage.post(new Runnable() {
                @Override
                public void run() {
                    VolleyHttp.loadImageNoClip(mViewIconImage, mInfo.userImg, R.drawable.icon_avatar_img);
                }
            });
        }
    }

    private GetPicDialog.Callback GetPicCallback = new GetPicDialog.Callback() {
        @Override
        public void back(boolean ret) {
            // A cancelled or failed pick leaves the flag unchanged, so no clipping screen opens.
            if (!ret)
                return;

            mType = 1;
            mIsWaitForClip = true;
        }
    };

    private LogicMine.Listener mMineListener = new LogicMine.Listener() {
        @Override
        public void UpdateUserInfo( int error, String msg) {
            // A non-zero error leaves the displayed values as they are.
            if (0 != error)
                return;

            SetUserInfo();
        }
    };

    private UIHead.OnClickButtonListener OnHead = new UIHead.OnClickButtonListener() {
        @Override
        public void onBack() {
            goBack(false);
        }

        @Override
        public void onClickItem(View v) {

        }
    };

    private IxtetecOnMultiClickListener OnUserImgClick = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            GetPicDialog.GetPic(mContext, GetPicCallback);
        }
    };

    /**
     * Copies mInfo.qrCode to the clipboard and shows a tip; returning false leaves the long click
     * unconsumed.
     */
    private View.OnLongClickListener OnCopy = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            android.content.ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            cm.setText(mInfo.qrCode);

            Tips.Show(mContext, getResources().getString(R.string.ixtetec_copy_success));
            return false;
        }
    };

    private IxtetecOnMultiClickListener OnName = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            IxtetecAppDialog.userNameDialog(mContext,mInfo);
        }
    };

    private IxtetecOnMultiClickListener OnSex = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            IxtetecAppDialog.userSexDialog(mContext,mInfo);
        }
    };

    private IxtetecOnMultiClickListener OnBirth = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            IxtetecAppDialog.userBirthDialog(mContext,mInfo);
        }
    };

    private IxtetecOnMultiClickListener OnHeight = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            IxtetecAppDialog.userHeightDialog(mContext,mInfo);
        }
    };

    private IxtetecOnMultiClickListener OnWeight = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            // Weight is edited in its own fragment, which is added to the activity's fragment
            // container instead of opening a dialog.
            AddFragment(R.id.actmain_fragments, new FragmentWeightMain());
        }
    };


    @Override
    public void onResume() {
        super.onResume();
        // The flag set by GetPicCallback is acted on here, when the fragment resumes after the
        // pick.
        if (mIsWaitForClip) {
            FragmentClipPic frag = new FragmentClipPic();
            Bundle bundle = new Bundle();
            bundle.putInt("type", mType);
            frag.setArguments(bundle);
            AddFragment(R.id.actmain_fragments, frag);
            mIsWaitForClip = false;
        }
    }

    @Override
    public void onDestroyView() {
        // The listener is removed before the view is torn down so that UpdateUserInfo no longer
        // calls SetUserInfo on this fragment's views.
        LogicMgr.Get(LogicMine.class).RemoveListener(mMineListener);
        super.onDestroyView();
    }
}
