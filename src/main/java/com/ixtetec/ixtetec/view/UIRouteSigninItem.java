/*
 * Renders one route sign-in record as a list row: avatar, user name, and a line that joins the
 * sign-in date with the sign-in count. A caller constructs the item, then calls Refresh with a
 * record and setLastItem with its position; both can be called again to rebind a reused row.
 */
package com.ixtetec.ixtetec.view;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.http.VolleyHttp;
import com.ixtetec.ixtetec.logic.data.RunRouteSigninData;
import com.ixtetec.ixtetec.utils.DateUtils;
import com.ixtetec.ixtetec.view.ui.IxtetecCircleImageView;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;
import com.ixtetec.ixtetec.view.ui.IxtetecRelativeLayout;

import java.util.Locale;

public class UIRouteSigninItem extends IxtetecRelativeLayout {
    //========================================= 界面变量 =================================================//
    private IxtetecCircleImageView mViewIcon;
    private TextView mViewName;
    private TextView mViewDate;
    private TextView mViewFollow;
    private View mViewLine;
    //========================================= 系统变量 =================================================//
    private RunRouteSigninData.Signin mSignin = null;                     //签到数据
    //========================================= 函数 =================================================//
    public UIRouteSigninItem(FragmentActivity context, IxtetecFragment owner) {
        super(context, owner);

        // Inflated with a null parent and then added, so the layout_ attributes on the layout's
        // root are not applied.
        mView = inflate(mContext, R.layout.ixtetec_ui_route_signin_item, null);
        addView(mView);

        findView();
        init();
    }

    private void findView() {
        mViewIcon = (IxtetecCircleImageView) mView.findViewById(R.id.route_signin_item_icon);
        mViewName = (TextView) mView.findViewById(R.id.route_signin_item_name);
        mViewDate = (TextView) mView.findViewById(R.id.route_signin_item_date);
        mViewFollow = (TextView) mView.findViewById(R.id.route_signin_item_follow);
        mViewLine = mView.findViewById(R.id.route_signin_item_line);
    }

    private void init() {
        mView.setOnClickListener(OnClick);
        mViewFollow.setOnClickListener(OnFollow);
    }


    //=========================================== 界面函数 ==================================================//
    public void setLastItem(boolean last) {
        // The divider is visible only on the last row; on every other row it is INVISIBLE, so it
        // still takes up its space.
        mViewLine.setVisibility(last ? View.VISIBLE : View.INVISIBLE);
    }

    public void Refresh(RunRouteSigninData.Signin signin) {
        mSignin = signin;
        // A null record returns before touching any view, so a reused row keeps the avatar, name
        // and date of its previous record.
        if (mSignin == null)    return ;

        // An empty image URL sets the default avatar directly; otherwise VolleyHttp is given the
        // URL together with the default avatar resource.
        if (!mSignin.userImg.isEmpty())
            VolleyHttp.loadImageNoClip(mViewIcon, mSignin.userImg, R.drawable.icon_avatar_img);
        else
            mViewIcon.setImageResource(R.drawable.icon_avatar_img);

        mViewName.setText(mSignin.userName);

        // The date part formats signInTime with the ixtetec_route_signin_date_fromat pattern, and
        // the count part formats signInTimes with ixtetec_route_signin_times; the two strings are
        // joined with no separator.
        String str = DateUtils.TimeToDate(mContext.getResources().getString(R.string.ixtetec_route_signin_date_fromat), mSignin.signInTime)
                + String.format(Locale.getDefault(),  mContext.getResources().getString(R.string.ixtetec_route_signin_times), mSignin.signInTimes);

        mViewDate.setText(str);
    }

    //========================================= 点击事件 =================================================//
    private IxtetecOnMultiClickListener OnClick = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {

        }
    };

    private IxtetecOnMultiClickListener OnFollow = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {

        }
    };

    //========================================= 回调函数 =================================================//
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
