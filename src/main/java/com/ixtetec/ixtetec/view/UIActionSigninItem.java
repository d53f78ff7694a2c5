/*
 * Shows one sign-in entry: the user's avatar, the name, and a relative time since signing in
 * followed by the sign-in count. Refresh fills the views from an ActionSigninData. It can be
 * called again to reuse the same row for another entry.
 */
package com.ixtetec.ixtetec.view;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.http.VolleyHttp;
import com.ixtetec.ixtetec.logic.data.ActionSigninData;
import com.ixtetec.ixtetec.utils.DateUtils;
import com.ixtetec.ixtetec.view.ui.IxtetecCircleImageView;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;
import com.ixtetec.ixtetec.view.ui.IxtetecRelativeLayout;

import java.util.Locale;

public class UIActionSigninItem extends IxtetecRelativeLayout {

	private IxtetecCircleImageView mViewIcon;
	private TextView mViewName;
	private TextView mViewDate;
	private TextView mViewFollow;

	private ActionSigninData mSignin = null;

	public UIActionSigninItem(FragmentActivity context, IxtetecFragment owner) {
		super(context, owner);

		mView = LayoutInflater.from(mContext).inflate(R.layout.ixtetec_ui_action_signin_item, null);
		this.addView(mView);

		findView();
		init();

	}

	private void findView() {
		mViewIcon = mView.findViewById(R.id.route_signin_item_icon);
		mViewName = mView.findViewById(R.id.route_signin_item_name);
		mViewDate = mView.findViewById(R.id.route_signin_item_date);
		mViewFollow = mView.findViewById(R.id.route_signin_item_follow);
	}

	private void init() {
		mView.setOnClickListener(OnClick);
		mViewFollow.setOnClickListener(OnFollow);
	}


	/**
	 * A null argument is stored, but the method returns before any view changes, so the row keeps
	 * showing the previous entry.
	 */
	public void Refresh(ActionSigninData signin) {
		mSignin = signin;

		if (signin == null) return;

		//头像
		if (!mSignin.userImg.isEmpty()) {
			// A non-empty image path is loaded over the network. An empty path falls back to the
			// bundled default avatar below, without a load.
			VolleyHttp.loadImageNoClip(mViewIcon, mSignin.userImg, R.drawable.icon_avatar_img);
		} else {
			mViewIcon.setImageResource(R.drawable.icon_avatar_img);
		}

		mViewName.setText(mSignin.userName);

		// The difference is divided by 1000 to get seconds. The time text is chosen by range:
		// under 60 s shows the just-now string, under 3600 s shows whole minutes, under 86400 s
		// shows whole hours, and anything longer shows a formatted date. For example, 7300 s shows
		// 2 followed by the hour suffix. A negative difference also falls into the just-now case.
		long timeoffset = (DateUtils.GetCurServerDate() - mSignin.signInTime) / 1000;
		String strTime = "";
		if (timeoffset < 60) {
			// 如果是1分钟内
			strTime = mContext.getResources().getString(R.string.ixtetec_action_finish_time_just);
		} else if (timeoffset < 60 * 60) {
			// 如果是1小时内
			strTime = String.format(Locale.getDefault(), "%d%s", (timeoffset / 60), mContext.getResources().getString(R.string.ixtetec_time_min2));

		} else if (timeoffset < 60 * 60 * 24) {
			// 如果是1天内
			strTime = String.format(Locale.getDefault(), "%d%s", (timeoffset / 60 / 60), mContext.getResources().getString(R.string.ixtetec_time_hour2));
		} else{
			// 如果是一天外
			strTime = DateUtils.TimeToDate(
					mContext.getResources().getString(R.string.ixtetec_route_signin_date_fromat),
					mSignin.signInTime);
		}
		// The sign-in count is appended after whichever time text was chosen above.
		strTime += String.format(Locale.getDefault(), mContext.getResources().getString(R.string.ixtetec_route_signin_times), mSignin.signInTimes);

		mViewDate.setText(strTime);
	}

	private  IxtetecOnMultiClickListener OnClick = new IxtetecOnMultiClickListener() {
		@Override
		public void onMultiClick(View v) {

		}

	};

	private  IxtetecOnMultiClickListener OnFollow=new IxtetecOnMultiClickListener() {
		@Override
		public void onMultiClick(View v) {

		}

	};

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

}
