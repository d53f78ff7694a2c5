/*
 * Renders one friend-list row with the friend's user id, avatar and display name, and opens a
 * friend detail fragment when the row is tapped. The constructor runs findView, then init, then
 * setFriendNote. init attaches the click listener, styles the avatar border and calls fullData.
 * fullData looks up brief user info keyed by the friend's qrCode and stores it in mUserDataBrief.
 * setFriendNote falls back to that stored user name, so it must run after fullData; RefreshView
 * repeats both steps for a new friend.
 */
package com.ixtetec.ixtetec.view;

import android.net.Uri;
import android.os.Bundle;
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
import com.ixtetec.ixtetec.view.ui.IxtetecCircleImageView;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;
import com.ixtetec.ixtetec.view.ui.IxtetecRelativeLayout;

import java.io.File;

public class UIMoreFriendItem extends IxtetecRelativeLayout{	
	private IxtetecCircleImageView mViewUserImg;
	private TextView mViewUserName;
	private TextView mViewQrCode;
	private View mViewLine1;
	private View mViewLine2;
	private FriendData mFriendData;
	/**
	 * Stays null when the lookup fails, and then setFriendNote leaves the name text unchanged.
	 */
	private UserDataBrief mUserDataBrief;

	public UIMoreFriendItem(FragmentActivity context, IxtetecFragment owner, FriendData friendData) {
		super(context, owner);
		
		mView = LayoutInflater.from(mContext).inflate(R.layout.ixtetec_ui_friend_item, null);
		addView(mView);
		
		mFriendData = friendData;
		
		findView();
		init();
		setFriendNote();
	}
	
	/**
	 * Passes the whole FriendData as the serializable argument "FriendData" to a new
	 * FragmentFriendMain, which the owner adds to the actmain_fragments container.
	 */
	private IxtetecOnMultiClickListener OnClick = new IxtetecOnMultiClickListener() {
		
		@Override
		public void onMultiClick(View v) {
			if (mFriendData == null)
				return;
			
			FragmentFriendMain fragmentFriendMain = new FragmentFriendMain();
			Bundle bundle = new Bundle();
			bundle.putSerializable("FriendData", mFriendData);
			fragmentFriendMain.setArguments(bundle);
			mOwner.AddFragment(R.id.actmain_fragments, fragmentFriendMain);
		}
	};
	
	private void findView()
	{
		mViewUserImg = (IxtetecCircleImageView) mView.findViewById(R.id.firend_user_img);
		mViewUserName = (TextView) mView.findViewById(R.id.firend_user_name);
		mViewQrCode = (TextView) mView.findViewById(R.id.firend_user_qrCode);
		mViewLine1 = mView.findViewById(R.id.firend_user_line1);
		mViewLine2 = mView.findViewById(R.id.firend_user_line2);
	}
	
	private void init()
	{
		// The listener is attached before the null check, but taps do nothing while mFriendData is
		// null.
		mView.setOnClickListener(OnClick);
		
		if (mFriendData == null)
			return;

		mViewUserImg.setBorderWidth(5);
		mViewUserImg.setBorderColor(mContext.getResources().getColor(R.color.ixtetec_transparent_b1));
		
		fullData();
	}

	/**
	 * 是否是最后一项
	 */
	public void setLastItem(boolean isLast) {
		// Exactly one of the two dividers is visible, and the last row shows line2 instead of
		// line1.
		mViewLine1.setVisibility(isLast?INVISIBLE:VISIBLE);
		mViewLine2.setVisibility(isLast?VISIBLE:INVISIBLE);
	}

	public void RefreshView(FriendData data) {
		// A matching qrCode counts as the same friend, so nothing reloads even if the note
		// changed.
		if (data == null || (mFriendData != null && mFriendData.qrCode.equals(data.qrCode)))
			return;
		mFriendData = data;
		fullData();
		setFriendNote();
	}

	private void fullData() {
		if (mFriendData == null || mFriendData.qrCode == null)
			return;

		// The qrCode is parsed as an int and widened to long, so "1024" becomes 1024L, and
		// non-numeric text throws NumberFormatException.
		mUserDataBrief = LogicMgr.Get(LogicMine.class).GetUserDateBrief((long) Integer.parseInt(mFriendData.qrCode));
		if (mUserDataBrief == null)
			return ;

		String strQrCode = getResources().getString(R.string.ixtetec_mine_userid);
		String strValue = String.format(strQrCode, mFriendData.qrCode);
		mViewQrCode.setText(strValue);

		// A non-empty path that is not on disk is loaded through VolleyHttp after the view's
		// queued post runs. An existing local file is shown directly by URI, and an empty path
		// leaves the image as it was.
		if (!mUserDataBrief.userImg.isEmpty() && !new File(mUserDataBrief.userImg).exists())
		{
			mViewUserImg.post(new Runnable() {
				@Override
				public void run() {
					VolleyHttp.loadImageNoClip(mViewUserImg, mUserDataBrief.userImg);
				}
			});
		}
		else
		{
			File file = new File(mUserDataBrief.userImg);
			if (file.exists())
			{
				mViewUserImg.setImageURI(Uri.fromFile(file));
			}
		}
	}
	private void setFriendNote()
	{
		if(mFriendData==null)return;
		// A note that is empty or the literal text "null" counts as no note.
		if(mFriendData.note.equals("null")||mFriendData.note.equals("")) {
			if (mUserDataBrief != null)
				mViewUserName.setText(mUserDataBrief.userName);
		}else
		{
			mViewUserName.setText(mFriendData.note);
		}
	}
	
}
