/*
 * Shows one row of a route's director history. Each row is filled in one of two ways. The director
 * form shows the avatar, the name, the term dates from beginTime to the given endTime and the
 * number of days. The route form shows the creator, the creation date, and hides the days.
 * setLastItem switches the connecting line, and setIcon falls back to the default avatar when no
 * image URL is given.
 */
package com.ixtetec.ixtetec.view;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.http.VolleyHttp;
import com.ixtetec.ixtetec.logic.data.RunRouteData;
import com.ixtetec.ixtetec.logic.data.RunRouteSigninData;
import com.ixtetec.ixtetec.utils.DateUtils;
import com.ixtetec.ixtetec.view.ui.IxtetecCircleImageView;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecRelativeLayout;

/**
 * Row of the route's director history: a former director with the dates of the term (from the
 * director's beginTime to the beginTime of the one who followed) and its days, or, as the last row,
 * the route's creator with the day the route was created.
 */
public class UIRouteDirectorItem extends IxtetecRelativeLayout {
    //========================================= 界面变量 =================================================//
    private IxtetecCircleImageView mViewIcon;
    private TextView mViewName;
    private TextView mViewDate;
    private TextView mViewDays;
    /**
     * The connecting line to the next row, switched by setLastItem.
     */
    private View mViewLine;

    //========================================= 函数 =================================================//
    public UIRouteDirectorItem(FragmentActivity context, IxtetecFragment owner) {
        super(context, owner);

        mView = inflate(mContext, R.layout.ixtetec_ui_route_director_item, null);
        addView(mView);

        mViewIcon = (IxtetecCircleImageView) mView.findViewById(R.id.route_director_item_icon);
        mViewName = (TextView) mView.findViewById(R.id.route_director_item_name);
        mViewDate = (TextView) mView.findViewById(R.id.route_director_item_date);
        mViewDays = (TextView) mView.findViewById(R.id.route_director_item_days);
        mViewLine = mView.findViewById(R.id.route_director_item_line);
    }

    public void setLastItem(boolean last) {
        // INVISIBLE rather than GONE, so the last row keeps the line's space and stays aligned.
        mViewLine.setVisibility(last ? View.INVISIBLE : View.VISIBLE);
    }

    /** 历任馆主: 任期从 director.beginTime 到下一任的 endTime */
    public void Refresh(RunRouteSigninData.Director director, long endTime) {
        // With null the row keeps whatever it showed before.
        if (director == null) return;

        setIcon(director.userImg);
        mViewName.setText(director.userName);
        String format = mContext.getResources().getString(R.string.ixtetec_route_director_date_fromat);
        mViewDate.setText(mContext.getResources().getString(R.string.ixtetec_route_director_term,
                DateUtils.TimeToDate(format, director.beginTime), DateUtils.TimeToDate(format, endTime)));
        // The creator form sets the days view to GONE, so it must be shown again when a row is
        // filled as a director.
        mViewDays.setVisibility(View.VISIBLE);
        // Adds one to DateUtils.GetDifDay, so the term counts both end days: a difference of 3
        // shows 4 days.
        mViewDays.setText(mContext.getResources().getString(R.string.ixtetec_route_director_days,
                DateUtils.GetDifDay(director.beginTime, endTime) + 1));
    }

    /** 路线创建者 */
    public void Refresh(RunRouteData route) {
        if (route == null) return;

        setIcon(route.userImg);
        mViewName.setText(route.userName);
        mViewDate.setText(mContext.getResources().getString(R.string.ixtetec_route_director_created,
                DateUtils.TimeToDate(mContext.getResources().getString(R.string.ixtetec_route_info_createtime), route.createDate)));
        mViewDays.setVisibility(View.GONE);
    }

    /**
     * A null or empty URL uses the default avatar. Otherwise the image is loaded with the same
     * default as its placeholder resource.
     */
    private void setIcon(String url) {
        if (url != null && !url.isEmpty()) {
            VolleyHttp.loadImageNoClip(mViewIcon, url, R.drawable.icon_avatar_img);
        } else {
            mViewIcon.setImageResource(R.drawable.icon_avatar_img);
        }
    }
}
