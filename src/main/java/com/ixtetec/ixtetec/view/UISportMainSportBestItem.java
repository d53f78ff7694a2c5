/*
 * Shows up to three personal-best rows, each with an icon, a title and a formatted value, and
 * opens the matching sport record when a row is tapped. reload fills the rows from item maps and
 * builds a list of SportDataBrief entries that lines up with the rows by index. An id whose brief
 * is not cached yet gets a placeholder and is queued in mDataBriefIds. The LogicSport listener
 * swaps placeholders for real briefs when GetSportBriefRet succeeds, and resumes a deferred open
 * when GetSportRet delivers the requested record. The listener is registered in the constructor
 * and released only by destroy.
 */
package com.ixtetec.ixtetec.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicSport;
import com.ixtetec.ixtetec.logic.data.SportActionData;
import com.ixtetec.ixtetec.logic.data.SportDataBrief;
import com.ixtetec.ixtetec.logic.data.SportRunoutData;
import com.ixtetec.ixtetec.utils.Loading;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;
import com.ixtetec.ixtetec.view.ui.IxtetecRelativeLayout;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

public class UISportMainSportBestItem extends IxtetecRelativeLayout {

    /**
     * These four lists are filled in init in row order 1, 2, 3, so index i in each one refers to
     * the same row; reload and the click handlers rely on that order.
     */
    private ArrayList<LinearLayout> mRoots = new ArrayList<>();
    private ArrayList<ImageView> mIcons = new ArrayList<>();
    private ArrayList<TextView> mTitles = new ArrayList<>();
    private ArrayList<TextView> mNums = new ArrayList<>();

    private LinearLayout mViewRoot1;
    private ImageView mViewIcon1;
    private TextView mViewTitle1;
    private TextView mViewNum1;

    private LinearLayout mViewRoot2;
    private ImageView mViewIcon2;
    private TextView mViewTitle2;
    private TextView mViewNum2;

    private LinearLayout mViewRoot3;
    private ImageView mViewIcon3;
    private TextView mViewTitle3;
    private TextView mViewNum3;

    /**
     * mDataBriefs lines up by index with the visible rows, mDataBriefIds holds ids whose brief is
     * still missing, and mDataBrief is the record picked by the last tap, read again when its data
     * arrives.
     */
    private ArrayList<Map<String, Object>> mItems = new ArrayList<>();
    private ArrayList<SportDataBrief> mDataBriefs = new ArrayList<>();
    private ArrayList<Long> mDataBriefIds = new ArrayList<>();
    private SportDataBrief mDataBrief = null;

    /**
     * Set when a tapped record's data is not loaded yet, so that the next matching GetSportRet
     * finishes the open.
     */
    private boolean mOpenSportRecord = false;

    public UISportMainSportBestItem(FragmentActivity context, IxtetecFragment owner) {
        super(context, owner);

        // Inflated without a parent, so layout params are set by hand before the view is added.
        mView = LayoutInflater.from(mContext).inflate(R.layout.ixtetec_ui_sport_main_sport_best_item, null);
        mView.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mView);

        // findView must run before init, because init attaches listeners to and collects the
        // fields that findView assigns.
        findView();
        init();
    }

    private void findView() {

        mViewRoot1 = mView.findViewById(R.id.lily_root1);
        mViewIcon1 = mView.findViewById(R.id.iv_icon1);
        mViewTitle1 = mView.findViewById(R.id.tx_title1);
        mViewNum1 = mView.findViewById(R.id.tx_num1);

        mViewRoot2 = mView.findViewById(R.id.lily_root2);
        mViewIcon2 = mView.findViewById(R.id.iv_icon2);
        mViewTitle2 = mView.findViewById(R.id.tx_title2);
        mViewNum2 = mView.findViewById(R.id.tx_num2);

        mViewRoot3 = mView.findViewById(R.id.lily_root3);
        mViewIcon3 = mView.findViewById(R.id.iv_icon3);
        mViewTitle3 = mView.findViewById(R.id.tx_title3);
        mViewNum3 = mView.findViewById(R.id.tx_num3);
    }

    private void init() {

        mViewRoot1.setOnClickListener(onClick1);
        mViewRoot2.setOnClickListener(onClick2);
        mViewRoot3.setOnClickListener(onClick3);

        mRoots.add(mViewRoot1);
        mIcons.add(mViewIcon1);
        mTitles.add(mViewTitle1);
        mNums.add(mViewNum1);

        mRoots.add(mViewRoot2);
        mIcons.add(mViewIcon2);
        mTitles.add(mViewTitle2);
        mNums.add(mViewNum2);

        mRoots.add(mViewRoot3);
        mIcons.add(mViewIcon3);
        mTitles.add(mViewTitle3);
        mNums.add(mViewNum3);

        // Registered under this view's toString() key and removed again only in destroy.
        LogicMgr.Get(LogicSport.class).AddListener(mSportListener, this.toString());
    }

    /**
     * Each map is expected to hold Integer resource ids under "title" and "icon", ints under
     * "type" and "best", and a long under "bestId"; a missing or differently boxed value makes the
     * casts below throw.
     */
    public void reload(ArrayList<Map<String, Object>> items) {

        mItems.clear();
        if (items != null) mItems.addAll(items);

        // Every row is hidden first, so rows past the item count stay gone; for example, two items
        // leave row 3 hidden.
        for (LinearLayout root : mRoots) root.setVisibility(View.GONE);

        // Only three rows exist, so any items past the third are ignored.
        int size = Math.min(3, mItems.size());
        mDataBriefIds.clear();
        mDataBriefs.clear();

        for (int i = 0; i < size; i++) {

            Map<String, Object> info = mItems.get(i);

            LinearLayout viewRoot = mRoots.get(i);
            ImageView viewIcon = mIcons.get(i);
            TextView viewTitle = mTitles.get(i);
            TextView viewNum = mNums.get(i);

            viewRoot.setVisibility(View.VISIBLE);
            viewTitle.setText((Integer) info.get("title"));
            viewIcon.setImageResource((Integer) info.get("icon"));

            int type = (int) info.get("type");
            int best = (int) info.get("best");
            long bestId = (long) info.get("bestId");

            // When the brief is not cached, a placeholder carrying only the id keeps the list
            // aligned with the rows, and the id is queued so that GetSportBriefRet can replace it
            // later.
            SportDataBrief dataBrief = LogicMgr.Get(LogicSport.class).GetSportDataBrief(bestId);
            if (dataBrief != null) {
                mDataBriefs.add(dataBrief);
            } else {
                dataBrief = new SportDataBrief();
                dataBrief.id = bestId;
                mDataBriefs.add(dataBrief);
                mDataBriefIds.add(bestId);
            }

            // Format the best value by record type: distance, duration, pace or count
            switch (type) {
                case UISportMainSportBest.Item_Type_Dis:
                case UISportMainSportBest.Item_Type_Climbing_Dis: {
                    if (best > 0) {
                        // Divided by 1000 and shown with two decimals; for example, best 5234
                        // shows as 5.23.
                        String text = String.format(Locale.getDefault(), "%.2f", (float) best / 1000);
                        viewNum.setText(text);
                    } else {
                        // A zero or negative best shows "--" in every case; a type matching no
                        // case leaves the row's previous text in place.
                        viewNum.setText("--");
                    }
                }
                break;
                case UISportMainSportBest.Item_Type_Dur:
                case UISportMainSportBest.Item_Type_Dis_Speed: {
                    if (best > 0) {
                        // Split into hours, minutes and seconds; for example, 3725 becomes
                        // 01:02:05.
                        String text = String.format(Locale.getDefault(), "%02d:%02d:%02d",
                                best / 3600, best % 3600 / 60, best % 60);
                        viewNum.setText(text);
                    } else {
                        viewNum.setText("--");
                    }
                }
                break;
                case UISportMainSportBest.Item_Type_Speed: {
                    if (best > 0) {
                        // Split into minutes and seconds; for example, 330 becomes 05'30''.
                        String text = String.format(Locale.getDefault(), "%02d'%02d''",
                                best / 60, best % 60);
                        viewNum.setText(text);
                    } else {
                        viewNum.setText("--");
                    }
                }
                break;
                case UISportMainSportBest.Item_Type_Step: {
                    if (best > 0) {
                        String text = String.format(Locale.getDefault(), "%d", best);
                        viewNum.setText(text);
                    } else {
                        viewNum.setText("--");
                    }
                }
                break;
            }
        }
    }

    /**
     * The three click listeners differ only in the row index they pass to onClick.
     */
    private IxtetecOnMultiClickListener onClick1 = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            UISportMainSportBestItem.this.onClick(0);
        }
    };

    private IxtetecOnMultiClickListener onClick2 = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            UISportMainSportBestItem.this.onClick(1);
        }
    };

    private IxtetecOnMultiClickListener onClick3 = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            UISportMainSportBestItem.this.onClick(2);
        }
    };

    /**
     * A tap is ignored when the row has no brief in the list, or when the brief's dataId is not
     * positive.
     */
    private void onClick(int idx) {

        if (idx >= mDataBriefs.size()) return;

        SportDataBrief dataBrief = mDataBriefs.get(idx);
        if (dataBrief.dataId <= 0) return;

        mDataBrief = dataBrief;

        openSportRecord(true);
    }

    /**
     * With isOpen true, the local cache is checked first; on a miss it marks the open as pending
     * and shows loading. The listener later calls back with false, which skips the check. Types 0,
     * 9, 10 and 11 open FragmentActionRecord2; any other type opens FragmentRunoutdoorRecord2. The
     * cast on GetSport's result throws if the object is of another class.
     */
    private void openSportRecord(boolean isOpen) {

        if (mDataBrief == null) return;

        if (mDataBrief.type == 11 || mDataBrief.type == 0) {
            if (isOpen) {
                SportActionData data = (SportActionData) LogicMgr.Get(LogicSport.class).GetSport(mDataBrief.dataId);
                if (data == null) {
                    mOpenSportRecord = true;
                    Loading.Show(mContext);
                    return;
                }
            }

            FragmentActionRecord2 f = new FragmentActionRecord2();
            Bundle b = new Bundle();
            // The bundle carries the brief's id, not its dataId, under the key "dataId".
            b.putLong("dataId", mDataBrief.id);
            b.putBoolean("clear", false);
            f.setArguments(b);
            mOwner.AddFragment(R.id.actmain_fragments, f);

        } else if (mDataBrief.type == 9 || mDataBrief.type == 10) {
            if (isOpen) {
                SportActionData data = (SportActionData) LogicMgr.Get(LogicSport.class).GetSport(mDataBrief.dataId);
                if (data == null) {
                    mOpenSportRecord = true;
                    Loading.Show(mContext);
                    return;
                }
            }

            FragmentActionRecord2 f = new FragmentActionRecord2();
            Bundle b = new Bundle();
            b.putLong("dataId", mDataBrief.id);
            b.putBoolean("clear", false);
            f.setArguments(b);
            mOwner.AddFragment(R.id.actmain_fragments, f);
        } else {
            if (isOpen) {
                SportRunoutData data = (SportRunoutData) LogicMgr.Get(LogicSport.class).GetSport(mDataBrief.dataId);
                if (data == null) {
                    mOpenSportRecord = true;
                    Loading.Show(mContext);
                    return;
                }
            }

            // Unlike the branches above, this screen receives both the brief's id and its dataId.
            FragmentRunoutdoorRecord2 f = FragmentRunoutdoorRecord2.getInstance(
                    mDataBrief.id, mDataBrief.dataId, false, false, false);
            mOwner.AddFragment(R.id.actmain_fragments, f);
        }
    }

    private LogicSport.Listener mSportListener = new LogicSport.Listener() {
        @Override
        public void GetSportRet(int result, String err, long dataId) {
            // Loading is closed on every reply, even a failed one. The record opens only if an
            // open is pending and the reply's dataId matches the tapped record, so replies for
            // other records open nothing.
            Loading.Close();
            if (result == 0) {
                if (mDataBrief != null && mOpenSportRecord && dataId == mDataBrief.dataId) {
                    // The flag is cleared before the call, and passing false skips the cache
                    // check, so this cannot defer again.
                    mOpenSportRecord = false;
                    openSportRecord(false);
                }
            }
        }

        @Override
        public void GetSportBriefRet(int result, String err, Map<Long, Boolean> datas) {
            // For each queued id whose brief is now cached, the placeholder with the same id is
            // replaced at its index, which keeps the row alignment. Ids still missing stay queued
            // for the next reply, and a failed reply changes nothing.
            if (result == 0) {
                ArrayList<Long> dataBries = new ArrayList<>();

                for (long dataId : mDataBriefIds) {
                    SportDataBrief dataBrief = LogicMgr.Get(LogicSport.class).GetSportDataBrief(dataId);
                    if (dataBrief == null) continue;
                    for (int i = 0; i < mDataBriefs.size(); i++) {
                        SportDataBrief data = mDataBriefs.get(i);
                        if (data.id == dataBrief.id) {
                            mDataBriefs.remove(i);
                            mDataBriefs.add(i, dataBrief);
                            dataBries.add(dataId);
                            break;
                        }
                    }
                }

                // Resolved ids are removed after the loop, because removing them from
                // mDataBriefIds while the for-each loop walks it would throw
                // ConcurrentModificationException.
                mDataBriefIds.removeAll(dataBries);
            }
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * The owner must call this when the view is discarded, since detaching from the window does
     * not unregister the listener.
     */
    public void destroy() {
        LogicMgr.Get(LogicSport.class).RemoveListener(mSportListener);
    }
}
