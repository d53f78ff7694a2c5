/*
 * Shows one route row: its title, its length divided by 1000, its sign-in count, and the
 * straight-line distance to the route start when the user's position is known. A divider is hidden
 * on the last row. Refresh stores the route; a tap hands it to LogicSport and navigates the owner
 * back, and does nothing until Refresh has set a route.
 */
package com.ixtetec.ixtetec.view;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicSport;
import com.ixtetec.ixtetec.logic.data.RunRouteData;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;
import com.ixtetec.ixtetec.view.ui.IxtetecRelativeLayout;

import java.util.Locale;

public class UIRouteMoreItem extends IxtetecRelativeLayout {

    private TextView mViewTitle;
    private TextView mViewLen;
    private TextView mViewSigninTimes;
    private TextView mViewDis;
    private View mViewLine;

    private RunRouteData mRoute = null;

    public UIRouteMoreItem(FragmentActivity context, IxtetecFragment owner) {
        super(context, owner);

        mView = LayoutInflater.from(mContext).inflate(R.layout.ixtetec_ui_route_more_item, null);
        addView(mView);

        findView();
        init();
    }

    private void findView() {
        mViewTitle = (TextView)mView.findViewById(R.id.route_more_item_title);
        mViewLen = (TextView)mView.findViewById(R.id.route_more_item_len);
        mViewSigninTimes = (TextView)mView.findViewById(R.id.route_more_item_signin_times);
        mViewDis = (TextView)mView.findViewById(R.id.route_more_item_dis);
        mViewLine = mView.findViewById(R.id.route_more_item_line);
    }

    private void init() {
        mView.setOnClickListener(OnClick);
    }

    public void setLastItem(boolean b) {
        // INVISIBLE rather than GONE, so the row keeps the same height.
        mViewLine.setVisibility(b ? View.INVISIBLE : View.VISIBLE);
    }

    public void Refresh(RunRouteData route, LatLng myLatlng) {
        // A null route keeps the previous text and stored route.
        if(route == null) return;
        mRoute = route;
        mViewTitle.setText(route.title);

        // The float division keeps the fraction, e.g. 2500 becomes 2.5 for the format string.
        mViewLen.setText(String.format(Locale.getDefault(), mContext.getResources().getString(R.string.ixtetec_route_info_len), mRoute.length/1000.0f));
        mViewSigninTimes.setText(String.format(Locale.getDefault(), "%d%s", mRoute.signIn, mContext.getResources().getString(R.string.ixtetec_route_more_times)));

        // Without a position, the distance text stays as it was.
        if(myLatlng != null) {
            float dis = AMapUtils.calculateLineDistance(myLatlng, mRoute.startLatlng);
            // AMap returns metres. Under 1000 the whole-metre value is shown (850.7 becomes 850);
            // otherwise the distance divided by 1000 (2340 becomes 2.34).
            if (dis < 1000)
                mViewDis.setText(String.format(Locale.getDefault(), mContext.getResources().getString(R.string.ixtetec_route_info_dis1), (int) dis));
            else
                mViewDis.setText(String.format(Locale.getDefault(), mContext.getResources().getString(R.string.ixtetec_route_info_dis2), dis/1000));
        }
    }

    private IxtetecOnMultiClickListener OnClick = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View view) {
            if(mRoute == null) return;

            LogicMgr.Get(LogicSport.class).SelRouteData(mRoute);
            mOwner.goBack(false);
        }
    };
}
