/*
 * Shows one friend-request message as a row with avatar, name, date, a status text and up to two
 * action buttons, chosen from the message type and agree flag. The constructor inflates the
 * layout, binds the views, fills them from the message and registers a LogicMine listener under
 * this row's toString() key; onDetachedFromWindow removes it again. Tapping agree or decline on a
 * pending request shows a loading indicator, stores this row's buttons in static fields and sends
 * the choice (1 or 2) through LogicMine. Once the image-load callback has run, mIsImageErr is set,
 * and a later STS result of 200 calls LoadIcon again.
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
import com.ixtetec.ixtetec.logic.data.FriendMessageData;
import com.ixtetec.ixtetec.logic.data.UserDataBrief;
import com.ixtetec.ixtetec.utils.Loading;
import com.ixtetec.ixtetec.view.ui.IxtetecCircleImageView;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;
import com.ixtetec.ixtetec.view.ui.IxtetecRelativeLayout;

import java.io.File;

public class UIFriendMessageItem extends IxtetecRelativeLayout
{
    /**
     * Shared by every row: they hold the buttons of the row whose agree or decline was tapped most
     * recently, and are set just before the request is sent.
     */
    public static TextView  mCurBtn1 = null;
    public static TextView  mCurBtn2 = null;

    private IxtetecCircleImageView mViewImg  = null;
    private TextView             mViewName = null;
    private TextView             mViewDesc = null;
    private TextView             mViewDate = null;
    private TextView             mViewBtn1 = null;
    public  TextView             mViewBtn2 = null;
    private View                 mViewLine1  = null ;
    private View                 mViewLine2  = null ;

    /**
     * Reset to false before each network load and set to true inside the load callback; it gates
     * the reload in mMineListener.
     */
    private boolean      mIsImageErr = false;

    private UserDataBrief mUserDataBrief = null;
    private FriendMessageData mFriendMessageData = null;

    /**
     * Registered in init and removed in onDetachedFromWindow, so it only receives STS results
     * while the row is attached.
     */
    private LogicMine.Listener mMineListener = new LogicMine.Listener()
    {
        @Override
        public void OnGetAliyunSts(int stateCode)
        {
            // Reloads only when both hold; any other state code, or a call made before the image
            // callback has run, does nothing.
            if(mIsImageErr && stateCode == 200)
            {
                LoadIcon();
            }
        }
    };

    /**
     * The order matters: the layout must be inflated and added before findView, and findView must
     * run before init, which uses every bound view.
     */
    public UIFriendMessageItem(FragmentActivity context , IxtetecFragment owner , FriendMessageData friendMessageData)
    {
        super(context , owner);

        mView = LayoutInflater.from(mContext).inflate(R.layout.ixtetec_ui_friend_message_item , null);
        this.addView(mView);

        mFriendMessageData = friendMessageData;

        findView();
        init();
    }

    private void findView()
    {
        mViewImg = (IxtetecCircleImageView) mView.findViewById(R.id.msg_img);
        mViewName = (TextView) mView.findViewById(R.id.msg_name);
        mViewDesc = (TextView) mView.findViewById(R.id.msg_desc);
        mViewDate = (TextView) mView.findViewById(R.id.msg_date);
        mViewBtn1 = (TextView) mView.findViewById(R.id.msg_btn1);
        mViewBtn2 = (TextView) mView.findViewById(R.id.msg_btn2);
        mViewLine1 = mView.findViewById(R.id.msg_line1);
        mViewLine2 = mView.findViewById(R.id.msg_line2);
    }

    private void init()
    {
        mViewBtn1.setOnClickListener(OnAgree);
        mViewBtn2.setOnClickListener(OnNotAgree);

        mViewImg.setBorderWidth(5);
        mViewImg.setBorderColor(mContext.getResources().getColor(R.color.ixtetec_transparent_b1));

        fullData();

        LogicMgr.Get(LogicMine.class).AddListener(mMineListener , toString());
    }

    /**
     * The two separators swap: the last row hides line1 and shows line2, other rows do the
     * reverse; INVISIBLE keeps the space of the hidden line.
     */
    public void setLastItem(boolean isLastItem)
    {
        mViewLine1.setVisibility(isLastItem?View.INVISIBLE:View.VISIBLE);
        mViewLine2.setVisibility(isLastItem?View.VISIBLE:View.INVISIBLE);
    }

    public void RefreshView(FriendMessageData data)
    {
        if (data == null) return;

        // Refills only when the dataId changes, so a message with the same id but new field values
        // is not redrawn; null input is ignored.
        if (mFriendMessageData == null || mFriendMessageData.dataId != data.dataId)
        {
            mFriendMessageData = data;
            fullData();
        }
    }

    private void fullData()
    {
        if(mFriendMessageData == null) return;

        // qrCode is parsed as an int and widened to long, so a non-numeric or out-of-int-range
        // value throws NumberFormatException; if no brief is found, nothing is updated and the
        // views keep their old content.
        mUserDataBrief = LogicMgr.Get(LogicMine.class).GetUserDateBrief((long) Integer.parseInt(mFriendMessageData.qrCode));
        if(mUserDataBrief == null) return;

        LoadIcon();

        mViewName.setText(mUserDataBrief.userName);

        String d = mFriendMessageData.date + "  " + mFriendMessageData.time;
        mViewDate.setText(d);

        // Type 1 hides both buttons and only shows a status text for agreeFlag 0, 1 or 2; any
        // other flag leaves the description as it was.
        if(mFriendMessageData.type == 1)
        {
            mViewBtn1.setVisibility(GONE);
            mViewBtn2.setVisibility(GONE);
            if (mFriendMessageData.agreeFlag == 1 )
            {
                // 添加成功
                mViewDesc.setText(R.string.ixtetec_add_apply_sucess);
            }
            else if (mFriendMessageData.agreeFlag ==2)
            {
                // 添加失败
                mViewDesc.setText(R.string.ixtetec_add_apply_fail);
            }
            else if(mFriendMessageData.agreeFlag ==0)
            {
                // 添加未处理
                mViewDesc.setText(R.string.ixtetec_add_apply_notres);
            }
        }
        else
        {
            mViewDesc.setText(getResources().getText(R.string.ixtetec_add_apply));
            // An answered request shows only btn1 in the unfocused color, reading agreed for flag
            // 1 and not agreed for any other non-zero flag, such as 2; a pending one (flag 0)
            // shows both buttons, with btn1 reading agree.
            if(mFriendMessageData.agreeFlag != 0)
            {
                mViewBtn1.setVisibility(VISIBLE);
                mViewBtn2.setVisibility(GONE);

                mViewBtn1.setTextColor(mContext.getResources().getColor(R.color.ixtetec_not_focus));
                mViewBtn1.setText(mContext.getResources().getText(mFriendMessageData.agreeFlag == 1 ? R.string.ixtetec_agreed : R.string.ixtetec_not_agreed));
            }
            else
            {
                mViewBtn1.setVisibility(VISIBLE);
                mViewBtn2.setVisibility(VISIBLE);

                mViewBtn1.setTextColor(mContext.getResources().getColor(R.color.ixtetec_focus));
                mViewBtn1.setText(mContext.getResources().getText(R.string.ixtetec_agree));
            }
        }
    }

    private void LoadIcon()
    {
        if(mUserDataBrief == null) return;
        // A non-empty value that is not a local file is loaded over the network. The load is posted
        // to the image view so it runs on the UI thread once the view is queued.
        if(!mUserDataBrief.userImg.isEmpty() && !new File(mUserDataBrief.userImg).exists())
        {
            mViewImg.post(new Runnable() {
                @Override
                public void run()
                {
                    mIsImageErr = false;

                    VolleyHttp.loadImageNoClip(mViewImg, mUserDataBrief.userImg, new VolleyHttp.ImageCallBack()
                    {
                        @Override
                        public void back(Bitmap bitmap) {
                            mIsImageErr = true;
                        }
                    });
                }
            });
        }
        else if (new File(mUserDataBrief.userImg).exists())
        {
            // A path to an existing local file is shown directly; an empty value with no such file
            // leaves the current image unchanged.
            mViewImg.setImageURI(Uri.fromFile(new File(mUserDataBrief.userImg)));
        }
    }

    private IxtetecOnMultiClickListener OnAgree = new IxtetecOnMultiClickListener()
    {
        @Override
        public void onMultiClick(View v)
        {
            // Only a pending request (flag 0) can be answered; taps on an already answered row are
            // ignored.
            if(mFriendMessageData.agreeFlag != 0) return;

            Loading.Show(mContext);
            mCurBtn1 = mViewBtn1;
            mCurBtn2 = mViewBtn2;
            // 1 is the agree choice; OnNotAgree sends 2 with the same qrCode and dataId.
            LogicMgr.Get(LogicMine.class).SendOperFriendApply(1 , mFriendMessageData.qrCode, mFriendMessageData.dataId);
        }
    };
    private IxtetecOnMultiClickListener OnNotAgree = new IxtetecOnMultiClickListener()
    {
        @Override
        public void onMultiClick(View v)
        {
            if(mFriendMessageData.agreeFlag != 0) return;

            Loading.Show(mContext);
            mCurBtn1 = mViewBtn1;
            mCurBtn2 = mViewBtn2;
            LogicMgr.Get(LogicMine.class).SendOperFriendApply(2 , mFriendMessageData.qrCode , mFriendMessageData.dataId);
        }
    };

    @Override
    protected void onDetachedFromWindow()
    {
        // The listener is removed before the view is detached, so STS results no longer reach this
        // row.
        LogicMgr.Get(LogicMine.class).RemoveListener(mMineListener);
        super.onDetachedFromWindow();
    }
}
