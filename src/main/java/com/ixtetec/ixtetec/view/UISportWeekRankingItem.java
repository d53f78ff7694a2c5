/*
 * One row of the weekly ranking, showing a rank badge, an avatar, a name and a time or distance
 * value from a SportRankingWeek. Refresh stores the entry and its rank, counted from 1, and
 * redraws the row. A LogicMine listener registered in the constructor redraws the row on profile
 * updates when the row belongs to the current user. That listener is removed when the view
 * detaches. For the current user's row, the avatar and name come from the local profile instead of
 * the ranking entry.
 */
package com.ixtetec.ixtetec.view;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.http.VolleyHttp;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicMine;
import com.ixtetec.ixtetec.logic.data.SportRankingWeek;
import com.ixtetec.ixtetec.logic.data.UserData;
import com.ixtetec.ixtetec.view.ui.IxtetecCircleImageView;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;
import com.ixtetec.ixtetec.view.ui.IxtetecRelativeLayout;

import java.util.Locale;

public class UISportWeekRankingItem extends IxtetecRelativeLayout{

    private ImageView mViewRankingBg;
    private TextView mViewRankingNum;
    private IxtetecCircleImageView mViewIcon;
    private TextView mViewName;
    private TextView mViewUnit;
    private TextView mViewNum;
    private View mViewLine1;
    private View mViewLine2;

    private SportRankingWeek mRanking = null;
    /**
     * The rank given to Refresh, kept so the profile listener can redraw the row with the same
     * rank.
     */
    private int mNum = 0;

    private LogicMine.Listener mMineListener = new LogicMine.Listener() {
        @Override
        public void UpdateUserInfo(int errcode, String errmsg) {
            // Runs on every profile update, whatever errcode holds.
            UserData self = LogicMgr.Get(LogicMine.class).GetUserData();
            if (mRanking == null) return;
            if (mRanking.userId == self.userId) {
                Refresh(mRanking, mNum);
            }
        }
    };

    public UISportWeekRankingItem(FragmentActivity context, IxtetecFragment owner) {
        super(context, owner);

        mView = LayoutInflater.from(mContext).inflate(R.layout.ixtetec_ui_sport_week_ranking_item, null);
        addView(mView);

        findView();
        init();
    }

    private void findView() {
        mViewRankingBg = (ImageView) mView.findViewById(R.id.sport_week_ranking_item_bg);
        mViewRankingNum = (TextView) mView.findViewById(R.id.sport_week_ranking_item_num);
        mViewIcon = (IxtetecCircleImageView) mView.findViewById(R.id.sport_week_ranking_item_icon);
        mViewName = (TextView) mView.findViewById(R.id.sport_week_ranking_item_name);
        mViewUnit = (TextView) mView.findViewById(R.id.sport_week_ranking_item_unit);
        mViewNum = (TextView) mView.findViewById(R.id.sport_week_ranking_item_num1);
        mViewLine1 = mView.findViewById(R.id.sport_week_ranking_item_line);
        mViewLine2 = mView.findViewById(R.id.sport_week_ranking_item_line2);
    }

    private void init() {
        mView.setOnClickListener(OnClick);

        LogicMgr.Get(LogicMine.class).AddListener(mMineListener, toString());
    }

    public void Refresh(SportRankingWeek ranking, int num) {
        mRanking = ranking;
        mNum = num;

        // A null entry is stored, but the row keeps showing what it showed before.
        if (ranking == null) return;

        mViewRankingBg.setVisibility(VISIBLE);
        mViewRankingNum.setTextColor(mContext.getResources().getColor(R.color.ixtetec_white));
        mViewRankingNum.setText(String.valueOf(num));

        if (num == 1) {
            mViewRankingBg.setImageResource(R.drawable.icon_route_ranking_first);
        }
        else if (num == 2) {
            mViewRankingBg.setImageResource(R.drawable.icon_route_ranking_second);
        }
        else if (num == 3) {
            mViewRankingBg.setImageResource(R.drawable.icon_route_ranking_third);
        }
        else {
            mViewRankingBg.setVisibility(INVISIBLE);
            mViewRankingNum.setTextColor(mContext.getResources().getColor(R.color.ixtetec_black));
        }

        String icon;
        String name;
        UserData self = LogicMgr.Get(LogicMine.class).GetUserData();
        icon = mRanking.userImg;
        name = mRanking.userName;
        // The current user's entry shows the latest local profile data
        if (mRanking.userId == self.userId) {
            icon = self.userImg;
            name = self.userName;
        }

        if (!icon.isEmpty()) {
            // Shows the default avatar as a placeholder; an empty URL uses it directly.
            VolleyHttp.loadImage(mViewIcon, icon, R.drawable.icon_avatar_img);
        }
        else {
            mViewIcon.setImageResource(R.drawable.icon_avatar_img);
        }
        mViewName.setText(name);

        // Uses the entry's own type field, while the summary row in UISportWeekRanking uses its
        // own mType.
        if (mRanking.type == 0 || mRanking.type == 4) {
            mViewUnit.setVisibility(VISIBLE);
            mViewUnit.setText("");
            // timeLen is read as seconds; for example, 3725 shows as 01:02:05.
            mViewNum.setText(String.format(Locale.getDefault(), "%02d:%02d:%02d", mRanking.timeLen / 3600, mRanking.timeLen%3600/60, mRanking.timeLen % 60));
        }
        else {
            mViewUnit.setVisibility(VISIBLE);
            mViewUnit.setText(R.string.ixtetec_dir_unit_km_e);
            mViewNum.setText(String.format(Locale.getDefault(), "%.2f", (mRanking.distance / 1000.0f)));
        }
    }

    /**
     * Always hides the first line and shows the second for every row except the last.
     */
    public void setLastMainItem(boolean b) {
        mViewLine1.setVisibility(INVISIBLE);
        mViewLine2.setVisibility(b ? INVISIBLE : VISIBLE);
    }

    public void setLastItem(boolean b) {
        // Shows the second line only when b is true, the opposite of setLastMainItem.
        mViewLine2.setVisibility(b ? VISIBLE : INVISIBLE);
    }


    private IxtetecOnMultiClickListener OnClick = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {

        }
    };

    @Override
    protected void onDetachedFromWindow() {
        // Removing the listener stops LogicMine from calling Refresh on a row that is no longer
        // attached.
        LogicMgr.Get(LogicMine.class).RemoveListener(mMineListener);
        super.onDetachedFromWindow();
    }
}
