/*
 * Shows the top entries of a weekly sport ranking for one sport type, with tabs for all users and
 * for friends, plus a summary row for the current user. Rankings are read from LogicSport and the
 * profile from LogicMine. Listeners registered in init redraw when new data arrives, but only when
 * the matching tab is selected. selAll and selFriend keep at most five entries and reuse the
 * existing row views, adding or removing rows as needed. They then report the new height to the
 * callback. The More button opens the full ranking for the same type, and both listeners are
 * removed on detach.
 */
package com.ixtetec.ixtetec.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.http.VolleyHttp;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicMine;
import com.ixtetec.ixtetec.logic.LogicSport;
import com.ixtetec.ixtetec.logic.data.SportRankingWeek;
import com.ixtetec.ixtetec.logic.data.UserData;
import com.ixtetec.ixtetec.utils.DisplayUtils;
import com.ixtetec.ixtetec.utils.Tips;
import com.ixtetec.ixtetec.view.ui.IxtetecCircleImageView;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;
import com.ixtetec.ixtetec.view.ui.IxtetecRelativeLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

public class UISportWeekRanking extends IxtetecRelativeLayout {

    private static final int SEL_ALL = 0;
    private static final int SEL_FRIEND = 1;
    /**
     * The tab on show; the ranking callbacks redraw only when their result belongs to this tab.
     */
    private int mSel = SEL_ALL;

    /**
     * Sport type key: types 0 and 4 are shown as a duration, all others as a distance in km.
     */
    private int mType;

    private TextView mViewBtnAll;
    private TextView mViewBtnFriend;
    private LinearLayout mViewRankingList;
    private RelativeLayout mViewMore;

    private ImageView mViewRankingBg;
    private TextView mViewRankingNum;
    private IxtetecCircleImageView mViewIcon;
    private TextView mViewName;
    private TextView mViewUnit;
    private TextView mViewNum;

    /**
     * The entries on show, at most five, rebuilt on each selAll or selFriend call.
     */
    private ArrayList<SportRankingWeek> mRankings = new ArrayList<>();
    /**
     * Row views in the same order as the children of mViewRankingList, reused across refreshes.
     */
    private ArrayList<UISportWeekRankingItem> mItems = new ArrayList<>();
    private FragmentSport.SportMainItemCallback mCallBack;

    private LogicSport.Listener mSportLister = new LogicSport.Listener() {
        @Override
        public void OnGetSportRankingWeek(int errcode, String errmsg) {
            // On error the message is shown and the current list is left as it is.
            if (errcode != 0) {
                Tips.Show(mContext, errmsg);
                return;
            }
            if (mSel == SEL_ALL) {
                selAll();
            }
        }

        @Override
        public void OnGetSportRankingWeekFriend(int err, String errmsg) {
            if (err != 0) {
                Tips.Show(mContext, errmsg);
                return;
            }
            if (mSel == SEL_FRIEND) {
                selFriend();
            }
        }
    };

    private LogicMine.Listener mMineLister = new LogicMine.Listener() {
        @Override
        public void UpdateUserInfo(int errcode, String errmsg) {
            // Failed profile updates are ignored; on success only the summary row is redrawn.
            if (errcode != 0) return;
            updateSelf();
        }
    };

    public UISportWeekRanking(FragmentActivity context, IxtetecFragment owner, int type, FragmentSport.SportMainItemCallback callback) {
        super(context, owner);

        // Inflated without a parent, so the layout_ attributes of the layout root are dropped and
        // addView uses default layout params.
        mView = LayoutInflater.from(mContext).inflate(R.layout.ixtetec_ui_sport_week_ranking, null);
        addView(mView);

        mCallBack = callback;
        mType = type;

        findView();
        init();
    }

    private void findView() {
        mViewRankingBg = (ImageView) mView.findViewById(R.id.sport_week_ranking_bg);
        mViewRankingNum = (TextView) mView.findViewById(R.id.sport_week_ranking_num);
        mViewIcon = (IxtetecCircleImageView) mView.findViewById(R.id.sport_week_ranking_icon);
        mViewName = (TextView) mView.findViewById(R.id.sport_week_ranking_name);
        mViewUnit = (TextView) mView.findViewById(R.id.sport_week_ranking_unit);
        mViewNum = (TextView) mView.findViewById(R.id.sport_week_ranking_num1);
        mViewBtnAll = (TextView) mView.findViewById(R.id.sport_week_ranking_all);
        mViewBtnFriend = (TextView) mView.findViewById(R.id.sport_week_ranking_friend);
        mViewRankingList = (LinearLayout) mView.findViewById(R.id.sport_week_ranking_list);
        mViewMore = (RelativeLayout) mView.findViewById(R.id.sport_week_ranking_more);
    }

    private void init() {
        mView.setOnClickListener(mOnClick);

        mViewBtnAll.setOnClickListener(mOnSelAll);
        mViewBtnFriend.setOnClickListener(mOnSelFriend);
        mViewMore.setOnClickListener(mOnMore);

        mViewMore.setVisibility(GONE);

        // The disabled button marks the selected tab; All starts selected, which matches the
        // selAll call below.
        mViewBtnAll.setEnabled(false);
        mViewBtnFriend.setEnabled(true);

        // Draws whatever LogicSport already holds; the listeners registered next handle later
        // updates.
        selAll();

        // Each listener is registered under this view's toString() value.
        LogicMgr.Get(LogicSport.class).AddListener(mSportLister, toString());
        LogicMgr.Get(LogicMine.class).AddListener(mMineLister, toString());
    }

    public void setItemCallback(FragmentSport.SportMainItemCallback callback) {
        mCallBack = callback;
    }

    /**
     * Rebuilds the list from the all-users ranking. updateSelf runs after mRankings is replaced
     * because the user's own rank is looked up in that list.
     */
    public void selAll() {
        mSel = SEL_ALL;
        ArrayList<SportRankingWeek> rankings = LogicMgr.Get(LogicSport.class).GetSportRankingWeekByType(mType);
        if (rankings == null) {
            rankings = new ArrayList<>();
        }
        // Height in dp: 163 as the base, plus 40 when More is shown, plus 60 for each row. For
        // example, 8 entries give 5 rows and 163 + 40 + 5 × 60 = 503 dp.
        int h = 163;
        if (rankings.size() > 5) {
            mViewMore.setVisibility(VISIBLE);
            // Only the first five entries are kept; the full list is reached through More.
            mRankings = new ArrayList<>();
            for (int i = 0; i < 5; i++) {
                mRankings.add(rankings.get(i));
            }
            h += 40;
        }
        else {
            mViewMore.setVisibility(GONE);
            mRankings = new ArrayList<>();
            mRankings.addAll(rankings);
        }

        updateSelf();

        int num = 0;
        Iterator<SportRankingWeek> it = mRankings.iterator();
        // Goes through the existing rows and the entries together. Each row that still has an
        // entry gets it with a rank counted from 1. The row holding the final entry hides its
        // bottom line. Rows left without an entry are taken out of the layout here, but they stay
        // in mItems until the next loop.
        for (UISportWeekRankingItem item : mItems) {
            if (it.hasNext()) {
                SportRankingWeek ranking = it.next();
                num++;
                item.Refresh(ranking, num);
                item.setLastMainItem(!it.hasNext());
                h += 60;
            }
            else {
                mViewRankingList.removeView(item);
            }
        }

        // Because rows are matched by position, the leftover rows are always at the end. Removing
        // them from the end makes mItems match the layout again.
        while (mRankings.size() < mItems.size()) {
            UISportWeekRankingItem item = mItems.remove(mItems.size() - 1);
            mViewRankingList.removeView(item);
        }

        // Entries left over after every existing row is filled get new rows, added in order. For
        // example, 2 rows and 5 entries add rows ranked 3 to 5.
        while (it.hasNext()) {
            SportRankingWeek ranking = it.next();
            num++;
            UISportWeekRankingItem item = new UISportWeekRankingItem(mContext, mOwner);
            item.Refresh(ranking, num);
            item.setLastMainItem(!it.hasNext());
            mViewRankingList.addView(item);
            mItems.add(item);
            h += 60;
        }

        if (mCallBack != null) {
            // dip2px turns the dp total into pixels before passing it to the parent.
            mCallBack.heightChange(this, DisplayUtils.dip2px(h));
        }
    }

    /**
     * Same steps as selAll, but over the friends ranking, so a change to one method usually has to
     * be made in the other too.
     */
    private void selFriend() {
        mSel = SEL_FRIEND;
        ArrayList<SportRankingWeek> rankings = LogicMgr.Get(LogicSport.class).GetSportRankingWeekFriendByType(mType);
        if (rankings == null) {
            rankings = new ArrayList<>();
        }
        int h = 163;
        if (rankings.size() > 5) {
            mViewMore.setVisibility(VISIBLE);
            mRankings = new ArrayList<>();
            for (int i = 0; i < 5; i++) {
                mRankings.add(rankings.get(i));
            }
            h += 40;
        }
        else {
            mViewMore.setVisibility(GONE);
            mRankings = new ArrayList<>();
            mRankings.addAll(rankings);
        }

        updateSelf();

        int num = 0;
        Iterator<SportRankingWeek> it = mRankings.iterator();
        for (UISportWeekRankingItem item : mItems) {
            if (it.hasNext()) {
                SportRankingWeek ranking = it.next();
                num++;
                item.Refresh(ranking, num);
                item.setLastMainItem(!it.hasNext());
                h += 60;
            }
            else {
                mViewRankingList.removeView(item);
            }
        }

        while (mRankings.size() < mItems.size()) {
            UISportWeekRankingItem item = mItems.remove(mItems.size() - 1);
            mViewRankingList.removeView(item);
        }

        while (it.hasNext()) {
            SportRankingWeek ranking = it.next();
            num++;
            UISportWeekRankingItem item = new UISportWeekRankingItem(mContext, mOwner);
            item.Refresh(ranking, num);
            item.setLastMainItem(!it.hasNext());
            mViewRankingList.addView(item);
            mItems.add(item);
            h += 60;
        }

        if (mCallBack != null) {
            mCallBack.heightChange(this, DisplayUtils.dip2px(h));
        }
    }

    /**
     * Fills the summary row for the current user. The rank is only the user's position in
     * mRankings, so a user outside the top five shown gets "--" even when a self entry exists.
     */
    private void updateSelf() {
        SportRankingWeek ranking = LogicMgr.Get(LogicSport.class).GetSportRankingWeekSelfByType(mType);
        UserData userData = LogicMgr.Get(LogicMine.class).GetUserData();
        // With no self entry a default SportRankingWeek is used, so the time or distance shown
        // comes from its default fields.
        if (ranking == null)
            ranking = new SportRankingWeek();

        if (mRankings == null) mRankings = new ArrayList<>();
        int num = 0;
        for (int i = 0; i < mRankings.size(); i++) {
            SportRankingWeek r = mRankings.get(i);
            if (r.userId == ranking.userId) {
                num = i + 1;
                break;
            }
        }

        if (num == 0) {
            mViewRankingBg.setVisibility(INVISIBLE);
            mViewRankingNum.setTextColor(mContext.getResources().getColor(R.color.ixtetec_black));
            mViewRankingNum.setText("--");
        }
        else {
            mViewRankingBg.setVisibility(VISIBLE);
            mViewRankingNum.setTextColor(mContext.getResources().getColor(R.color.ixtetec_white));
            mViewRankingNum.setText(String.valueOf(num));
            // Places 1 to 3 show a medal image with white text; later places hide the image and
            // use black text.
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
        }

        // An empty image URL falls back to the default avatar; userImg must not be null.
        if (!userData.userImg.isEmpty()) {
            VolleyHttp.loadImageNoClip(mViewIcon, userData.userImg);
        }
        else {
            mViewIcon.setImageResource(R.drawable.icon_avatar_img);
        }

        mViewName.setText(userData.userName);

        if (mType == 0 || mType == 4) {
            mViewUnit.setVisibility(VISIBLE);
            mViewUnit.setText("");
            // timeLen is split as seconds into hours, minutes and seconds; for example, 3725
            // becomes 01:02:05.
            mViewNum.setText(String.format(Locale.getDefault(), "%02d:%02d:%02d", ranking.timeLen / 3600, ranking.timeLen%3600/60, ranking.timeLen % 60));
        }
        else {
            mViewUnit.setVisibility(VISIBLE);
            mViewUnit.setText(R.string.ixtetec_dir_unit_km_e);
            // Distance is divided by 1000 and shown with two decimals; for example, 12340 becomes
            // 12.34.
            mViewNum.setText(String.format(Locale.getDefault(), "%.2f", (ranking.distance / 1000.0f)));
        }
    }

    private IxtetecOnMultiClickListener mOnSelAll = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            mViewBtnAll.setEnabled(false);
            mViewBtnFriend.setEnabled(true);
            selAll();
        }
    };

    private IxtetecOnMultiClickListener mOnSelFriend = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            mViewBtnAll.setEnabled(true);
            mViewBtnFriend.setEnabled(false);
            selFriend();
        }
    };

    private IxtetecOnMultiClickListener mOnMore = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            // Opens the full ranking fragment, with the sport type passed in the arguments under
            // the key "type".
            FragmentSportRanking f = new FragmentSportRanking();
            Bundle bundle = new Bundle();
            bundle.putInt("type", mType);
            f.setArguments(bundle);
            mOwner.AddFragment(R.id.actmain_fragments, f);
        }
    };

    private IxtetecOnMultiClickListener mOnClick = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {

        }
    };

    @Override
    protected void onDetachedFromWindow() {
        // Both listeners are removed on detach. init runs only in the constructor, so a view that
        // is attached again does not get them back.
        LogicMgr.Get(LogicSport.class).RemoveListener(mSportLister);
        LogicMgr.Get(LogicMine.class).RemoveListener(mMineLister);
        super.onDetachedFromWindow();
    }
}
