/*
 * Fills one row of a route ranking. The constructor inflates the row layout once and keeps its
 * views; Refresh then writes the rank, avatar, name and ranked value into them, and setLastItem
 * toggles the divider. A row can be refreshed again for another entry, but Refresh with a null
 * ranking returns early and leaves whatever the row showed before.
 */
package com.ixtetec.ixtetec.view;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.http.VolleyHttp;
import com.ixtetec.ixtetec.logic.data.RunRouteSigninData;
import com.ixtetec.ixtetec.view.ui.IxtetecCircleImageView;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecRelativeLayout;

import java.util.Locale;

/**
 * Row of a route ranking: rank, the user's avatar and name, and the value ranked by, the sign-in
 * count (type RunRouteSigninData.SEL_TIMES) or the best use time as hh:mm:ss (SEL_USETIME).
 */
public class UIRouteRankingItem extends IxtetecRelativeLayout {
    //========================================= 界面变量 =================================================//
    private TextView mViewRank;
    private IxtetecCircleImageView mViewIcon;
    private TextView mViewName;
    private TextView mViewNum;
    private TextView mViewUnit;
    private View mViewLine;

    //========================================= 函数 =================================================//
    public UIRouteRankingItem(FragmentActivity context, IxtetecFragment owner) {
        super(context, owner);

        // Inflated without a parent and then added as this layout's child, so every view lookup
        // below goes through mView.
        mView = inflate(mContext, R.layout.ixtetec_ui_route_ranking_item, null);
        addView(mView);

        mViewRank = (TextView) mView.findViewById(R.id.route_ranking_item_rank);
        mViewIcon = (IxtetecCircleImageView) mView.findViewById(R.id.route_ranking_item_icon);
        mViewName = (TextView) mView.findViewById(R.id.route_ranking_item_name);
        mViewNum = (TextView) mView.findViewById(R.id.route_ranking_item_num);
        mViewUnit = (TextView) mView.findViewById(R.id.route_ranking_item_unit);
        mViewLine = mView.findViewById(R.id.route_ranking_item_line);
    }

    /**
     * INVISIBLE rather than GONE keeps the divider's space, so the last row stays the same height
     * as the others.
     */
    public void setLastItem(boolean last) {
        // 最后一项不显示分隔线
        mViewLine.setVisibility(last ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * rank is shown exactly as passed in, and type alone decides whether the time or the sign-in
     * count fills the value field.
     */
    public void Refresh(RunRouteSigninData.Ranking ranking, int type, int rank) {
        if (ranking == null) return;

        mViewRank.setText(String.valueOf(rank));
        // A null or empty image URL shows the default avatar at once; otherwise that avatar is
        // passed to the loader as its fallback image.
        if (ranking.userImg != null && !ranking.userImg.isEmpty()) {
            VolleyHttp.loadImageNoClip(mViewIcon, ranking.userImg, R.drawable.icon_avatar_img);
        } else {
            mViewIcon.setImageResource(R.drawable.icon_avatar_img);
        }
        mViewName.setText(ranking.userName);

        // The time string carries its own format, so the unit label is hidden. For example,
        // useTime 3725 gives 3725/3600 = 1, 3725%3600/60 = 2 and 3725%60 = 5, shown as "01:02:05".
        // Hours are not capped, so 100 hours or more show three digits.
        if (type == RunRouteSigninData.SEL_USETIME) {
            mViewUnit.setVisibility(View.GONE);
            mViewNum.setText(String.format(Locale.getDefault(), "%02d:%02d:%02d",
                    ranking.useTime / 3600, ranking.useTime % 3600 / 60, ranking.useTime % 60));
        } else {
            // Every type other than SEL_USETIME falls through to the sign-in count, with the unit
            // label shown.
            mViewUnit.setVisibility(View.VISIBLE);
            mViewNum.setText(String.valueOf(ranking.signInTimes));
        }
    }
}
