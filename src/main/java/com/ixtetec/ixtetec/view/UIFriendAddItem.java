/*
 * Shows one user row in an add-friend list, with name, formatted id, avatar, separator lines and
 * an add button whose label shows whether the user is already a friend. The constructor inflates
 * the layout, finds the views and runs init. init reads friendship state from LogicMine, starts
 * the avatar load and registers a LogicMine listener keyed by toString(). When a remote avatar
 * load fails it sets mIsImageErr, and a later OnGetAliyunSts callback with code 200 retries the
 * load. The listener is removed when the view detaches from its window.
 */
package com.ixtetec.ixtetec.view;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.http.VolleyHttp;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicMine;
import com.ixtetec.ixtetec.logic.data.FriendData;
import com.ixtetec.ixtetec.logic.data.UserDataBrief;
import com.ixtetec.ixtetec.utils.Tips;
import com.ixtetec.ixtetec.view.ui.IxtetecCircleImageView;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;
import com.ixtetec.ixtetec.view.ui.IxtetecRelativeLayout;

import java.io.File;

public class UIFriendAddItem extends IxtetecRelativeLayout {
    private boolean mIsFirst;
    private boolean mIsLast;
    private UserDataBrief mUserDataBrief;

    private boolean mIsFriend;
    private TextView mViewUserName;
    private TextView mViewUserId;
    private IxtetecCircleImageView mViewUserImg;
    private TextView mViewBtn;

    private View mViewLine1;
    private View mViewLine2;
    private View mViewLine3;

    private boolean mIsImageErr = false;
    /**
     * Reloads only after a remote load has reported a null bitmap, so a successful or local avatar
     * is not fetched again on every credentials callback.
     */
    private LogicMine.Listener mMineListener = new LogicMine.Listener() {
        @Override
        public void OnGetAliyunSts(int stateCode){
            // Retry loading the avatar once new credentials are available
            if(mIsImageErr && 200 == stateCode){
                LoadIcon();
            }
        }
    };
    private IxtetecOnMultiClickListener OnClick = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            // Friendship is looked up again at click time, so the click acts on the current state
            // rather than the flag captured in init. qrCode must parse as an int or parseInt
            // throws NumberFormatException.
            FriendData mFriendData = LogicMgr.Get(LogicMine.class).GetFriendDate((long) Integer.parseInt(mUserDataBrief.qrCode));
            mIsFriend = mFriendData != null;
            if(mIsFriend){
                Tips.Show(mContext,getResources().getString(R.string.ixtetec_isFriended));
            }else{
                LogicMgr.Get(LogicMine.class).SendFriendApply(mUserDataBrief.qrCode);
            }
        }
    };

    public UIFriendAddItem(FragmentActivity context, IxtetecFragment owner , UserDataBrief userDataBrief,boolean isLast,boolean isFirst) {
        super(context, owner);

        mView = LayoutInflater.from(mContext).inflate(R.layout.ixtetec_ui_add_friend_item, null);
        addView(mView);

        mIsFirst = isFirst;
        mIsLast = isLast;
        mUserDataBrief = userDataBrief;
        findView();
        init();
    }

    private void findView() {
        mViewUserName = mView.findViewById(R.id.friend_user_name);
        mViewUserId = mView.findViewById(R.id.friend_user_id);
        mViewUserImg =  mView.findViewById(R.id.friend_user_img);
        mViewBtn = mView.findViewById(R.id.friend_add_btn);
        mViewLine1 =  mView.findViewById(R.id.friend_add_line1);
        mViewLine2 =  mView.findViewById(R.id.friend_add_line2);
        mViewLine3 =  mView.findViewById(R.id.friend_add_line3);
    }

    private void init() {
        mViewBtn.setOnClickListener(OnClick);

        mViewLine1.setVisibility(mIsFirst ? View.VISIBLE : View.INVISIBLE);
        mViewLine2.setVisibility(mIsLast ? View.INVISIBLE : View.VISIBLE);
        mViewLine3.setVisibility(mIsLast ? View.VISIBLE : View.INVISIBLE);

        mViewUserName.setText(mUserDataBrief.userName);
        mViewUserId.setText(String.format(mContext.getResources().getString(R.string.ixtetec_mine_userid) ,String.valueOf(mUserDataBrief.qrCode)));
        mViewUserImg.setBorderWidth(5);
        mViewUserImg.setBorderColor(mContext.getResources().getColor(R.color.ixtetec_transparent_b1));

        // The button reads "added" in the light text colour for an existing friend, and "add" in
        // the app colour otherwise.
        FriendData mFriendData = LogicMgr.Get(LogicMine.class).GetFriendDate((long) Integer.parseInt(mUserDataBrief.qrCode));
        mIsFriend = mFriendData != null;
        mViewBtn.setText(mIsFriend ? R.string.ixtetec_added :R.string.ixtetec_add);
        mViewBtn.setTextColor(getResources().getColor( mIsFriend?R.color.ixtetec_text_light : R.color.ixtetec_app_light));
        LoadIcon();

        // Registered under this view's toString() key and removed in onDetachedFromWindow, so each
        // row holds its own registration only while attached.
        LogicMgr.Get(LogicMine.class).AddListener(mMineListener,toString());
    }

    private void LoadIcon() {
        // A non-empty path that is not an existing local file is fetched remotely, an existing
        // file is shown directly by URI, and an empty path loads nothing.
        if(!mUserDataBrief.userImg.isEmpty() && !new File(mUserDataBrief.userImg).exists()){
            mViewUserImg.post(new Runnable() {
                @Override
                public void run() {
                    // The error flag is cleared before each remote attempt and set again only when
                    // the callback returns a null bitmap. This lets mMineListener tell a failed
                    // load from a pending or successful one.
                    mIsImageErr = false;
                    VolleyHttp.loadImageNoClip(mViewUserImg, mUserDataBrief.userImg, new VolleyHttp.ImageCallBack() {
                        @Override
                        public void back(Bitmap bitmap) {
                            if(bitmap == null){
                                mIsImageErr = true;
                            }
                        }
                    });
                }
            });
        }else if(new File(mUserDataBrief.userImg).exists()){
            mViewUserImg.setImageURI(Uri.fromFile( new File(mUserDataBrief.userImg)));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregisters before the superclass detach so a later credentials callback cannot reload
        // the avatar of a row that has left the window.
        LogicMgr.Get(LogicMine.class).RemoveListener(mMineListener);
        super.onDetachedFromWindow();
    }
}
