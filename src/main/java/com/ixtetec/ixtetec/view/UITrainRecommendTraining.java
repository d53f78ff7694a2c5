/*
 * Shows a rounded card listing at most six recommended entries: the user's current plan first,
 * then courses and actions taken from the user's sport records, newest record date first.
 * updateAllData pulls pages of date-keyed records from LogicMine and merges them into mAllDatas.
 * It also asks LogicSport for the brief of every record those pages reference. showTraining then
 * walks the merged records and fills reusable item views; anything not cached yet is requested and
 * mWaitUpdate is set, so the LogicSport listener redraws when results arrive. Pages keep loading
 * 500 ms apart until six items show or LogicMine returns an empty page.
 */
package com.ixtetec.ixtetec.view;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicMine;
import com.ixtetec.ixtetec.logic.LogicSport;
import com.ixtetec.ixtetec.logic.LogicTrain;
import com.ixtetec.ixtetec.logic.data.ActionData;
import com.ixtetec.ixtetec.logic.data.AllData;
import com.ixtetec.ixtetec.logic.data.CourseData;
import com.ixtetec.ixtetec.logic.data.SportDataBrief;
import com.ixtetec.ixtetec.logic.data.UserPlanData;
import com.ixtetec.ixtetec.utils.DisplayUtils;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecRelativeLayout;
import com.ixtetec.ixtetec.view.ui.IxtetecRoundRelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements TrainMainItem so the owning train screen can fade the header title, and receives
 * height changes through the TrainMainItemCallback.
 */
public class UITrainRecommendTraining extends IxtetecRelativeLayout implements FragmentTrain.TrainMainItem {

    private IxtetecRoundRelativeLayout    mViewRoot;
    private LinearLayout    mViewContents;
    private TextView        mViewMainHeadTitle;

    private FragmentTrain.TrainMainItemCallback mCallBack;
    /**
     * Record days merged from every loaded page, kept in descending date order with at most one
     * entry per date.
     */
    private ArrayList<AllData> mAllDatas = new ArrayList<AllData>();
    /**
     * Item views in display order; they are reused across redraws and trimmed to mItemCount after
     * each one.
     */
    private ArrayList<UITrainRecommendTrainingItem> mItems = new ArrayList<UITrainRecommendTrainingItem>();
    /**
     * Highest page index merged so far; loading starts at page 0.
     */
    private int mAllDataIdx = 0;
    /**
     * Number of items filled by the last showTraining run; six is the cap, and reaching it also
     * stops further page loading.
     */
    private int mItemCount = 0;
    /**
     * Cleared when LogicMine returns an empty page, which ends the chain of delayed page loads.
     */
    private boolean mHasUpdate = true;
    /**
     * True while a brief, course or action needed by the last redraw was missing, so the
     * LogicSport callbacks know a redraw is due.
     */
    private boolean mWaitUpdate = false;

    public UITrainRecommendTraining(FragmentActivity context, IxtetecFragment owner, FragmentTrain.TrainMainItemCallback callBack)
    {
        super(context, owner);
        mView = LayoutInflater.from(mContext).inflate(R.layout.ixtetec_ui_train_recommend_training, null);
        addView(mView);
        mCallBack = callBack;
        findView();
        init();
    }

    private void findView()
    {
        mViewRoot = (IxtetecRoundRelativeLayout)mView.findViewById(R.id.train_recommend_training_scroll_root);
        mViewContents = (LinearLayout)mView.findViewById(R.id.train_recommend_training_scroll);
        mViewMainHeadTitle = (TextView)mView.findViewById(R.id.main_item_head_title);
    }

    private void init()
    {
        int radius = DisplayUtils.dip2px(5);
        mViewRoot.setRadius(radius, radius, radius, radius);
        // Listeners are added here and again in onAttachedToWindow, because onDetachedFromWindow
        // removes them.
        LogicMgr.Get(LogicSport.class).AddListener(mSportListener, this.toString());
        LogicMgr.Get(LogicMine.class).AddListener(mMineListener, this.toString());
        LogicMgr.Get(LogicTrain.class).AddListener(mTrainListener, this.toString());
        updateAllData(mAllDataIdx);
    }

    /**
     * Merges page idx into mAllDatas and redraws; a page index higher than any merged so far also
     * schedules loading of the following page.
     */
    private void updateAllData(int idx)
    {
        // Once six items are shown no further pages are fetched, but reloading an already merged
        // page still goes through.
        if(mItemCount >= 6 && idx > mAllDataIdx) return;
        Map<Long, AllData> pageAllDatas = LogicMgr.Get(LogicMine.class).GetAllDataByPageIdx(idx);
        // A page not yet available still redraws from what is merged; its later arrival comes back
        // through GetAllDataRet.
        if(pageAllDatas == null) {
            showTraining();
            return;
        }
        ArrayList<Long> briefIds = new ArrayList<Long>();
        for(AllData allData : pageAllDatas.values()) {
            // Days without any sport record are skipped.
            if(allData != null && allData.sportData.size() >= 1) {
                briefIds.addAll(allData.sportData);

                // Keeps descending date order: with dates [30, 20, 10], a day dated 25 goes in
                // before 20, while another day dated 20 replaces the old entry at the same
                // position.
                boolean insert = false;
                for(int i = 0; i < mAllDatas.size(); ++i) {
                    AllData addAllData = mAllDatas.get(i);
                    if(addAllData.date < allData.date) {
                        insert = true;

                    } else if(allData.date == addAllData.date) {
                        mAllDatas.remove(i);
                        insert = true;
                    }

                    if(insert) {
                        mAllDatas.add(i, allData);
                        break;
                    }
                }

                if(!insert) mAllDatas.add(allData);
            }
        }
        // Every referenced brief is requested, including ones already shown; GetSportBriefRet
        // redraws only if the next showTraining finds some missing.
        LogicMgr.Get(LogicSport.class).RequestSportDataBrief(briefIds);
        // Both resets are needed so the early return at the top of showTraining does not skip this
        // redraw.
        mWaitUpdate = false;
        mItemCount = 0;
        showTraining();
        if(idx > mAllDataIdx) {
            mAllDataIdx = idx;
            // mItemCount now holds the fresh count from the showTraining call above.
            if(mItemCount < 6 && mHasUpdate) {
                // Each delayed step calls back here with the next index, which again passes the
                // idx > mAllDataIdx test and continues the chain.
                mView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updateAllData(mAllDataIdx + 1);
                    }
                }, 500);
            }
        }
    }

    public void setItemCallback(FragmentTrain.TrainMainItemCallback call)
    {
        mCallBack = call;
    }

    /**
     * Rebuilds the list: the plan item first, then each day newest first with its records taken
     * from last to first, skipping courses or actions already listed, until six items are filled.
     */
    private void showTraining()
    {
        // Nothing to do when six items are already shown and no data was outstanding.
        if(!mWaitUpdate && mItemCount >= 6) return;

        UITrainRecommendTrainingItem item = null;
        int itemIdx = 0;
        mItemCount = 0;
        UserPlanData userPlanData = LogicMgr.Get(LogicTrain.class).getCurUserPlan();
        if(userPlanData != null) {
            // Views are reused by position; a new one is created only when the list grows past the
            // existing views.
            if(mItems.size() > itemIdx) {
                item = mItems.get(itemIdx);
            } else {
                item = new UITrainRecommendTrainingItem(mContext, mOwner);
                mItems.add(item);
                mViewContents.addView(item);
            }
            item.setPlan(userPlanData);
            item.setLastItem(false);
            ++itemIdx;
            ++mItemCount;
        }
        // Per-redraw sets of course and action ids already listed, so repeated workouts of the
        // same course or action show only once.
        Map<Long, Boolean> courseMap = new HashMap<Long, Boolean>();
        Map<Long, Boolean> actionMap = new HashMap<Long, Boolean>();
        for(AllData allData : mAllDatas) {
            if(mItemCount >= 6) break;
            for (int i = allData.sportData.size()-1; i >= 0; --i) {
                if(mItemCount >= 6) break;
                SportDataBrief briefData = LogicMgr.Get(LogicSport.class).GetSportDataBrief(allData.sportData.get(i));
                if(briefData == null) {
                    // The brief was already requested in updateAllData; GetSportBriefRet will
                    // trigger the redraw.
                    mWaitUpdate = true;
                    continue;
                }
                switch (briefData.type) {
                    // records that refer to a course
                    case 0:
                    case 2:
                    case 8:
                    case 11:
                        if(courseMap.containsKey(briefData.trainId)) {
                            continue;
                        }
                        // The id is marked even while the course is still missing, so each redraw
                        // sends at most one request per course.
                        courseMap.put(briefData.trainId, true);
                        CourseData course = LogicMgr.Get(LogicSport.class).GetCourse((int) briefData.trainId);
                        if(course == null) {
                            LogicMgr.Get(LogicSport.class).SendGetCourseWithId((int) briefData.trainId);
                            mWaitUpdate = true;

                        } else {
                            if(mItems.size() > itemIdx) {
                                item = mItems.get(itemIdx);
                            } else {
                                item = new UITrainRecommendTrainingItem(mContext, mOwner);
                                mItems.add(item);
                                mViewContents.addView(item);
                            }
                            item.setCourse(course);
                            item.setLastItem(false);
                            ++itemIdx;
                            ++mItemCount;
                        }
                        break;

                    // records that refer to an action
                    case 9:
                    case 10:
                        if(actionMap.containsKey(briefData.trainId)) {
                            continue;
                        }
                        actionMap.put(briefData.trainId, true);
                        ActionData action = LogicMgr.Get(LogicSport.class).GetAction((int) briefData.trainId);
                        if(action == null) {
                            LogicMgr.Get(LogicSport.class).SendGetAction((int) briefData.trainId);
                            mWaitUpdate = true;

                        } else {
                            if(mItems.size() > itemIdx) {
                                item = mItems.get(itemIdx);
                            } else {
                                item = new UITrainRecommendTrainingItem(mContext, mOwner);
                                mItems.add(item);
                                mViewContents.addView(item);
                            }
                            item.setAction(action);
                            item.setLastItem(false);
                            ++itemIdx;
                            ++mItemCount;
                        }
                        break;

                    // Other record types produce no item.
                    default:
                        break;
                }
            }
        }

        // Drops surplus views left from an earlier, longer list; e.g. 5 views and 3 filled items
        // removes the last 2.
        while(mItemCount < mItems.size()) {
            UITrainRecommendTrainingItem removed = mItems.remove(mItems.size()-1);
            mViewContents.removeView(removed);
        }

        if(mItemCount > 0) {
            setVisibility(View.VISIBLE);
            // A fixed 173 dp height is reported whenever anything shows; an empty list hides the
            // card and reports 0.
            if(mCallBack != null) mCallBack.heightChange(this, DisplayUtils.dip2px(173f));
        } else {
            setVisibility(View.GONE);
            if(mCallBack != null) mCallBack.heightChange(this, 0);
        }
        // item is the last view filled in this run, so only that one gets setLastItem(true).
        if(item != null) {
            item.setLastItem(true);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        LogicMgr.Get(LogicSport.class).AddListener(mSportListener, this.toString());
        LogicMgr.Get(LogicMine.class).AddListener(mMineListener, this.toString());
        LogicMgr.Get(LogicTrain.class).AddListener(mTrainListener, this.toString());
    }

    @Override
    protected void onDetachedFromWindow() {
        LogicMgr.Get(LogicSport.class).RemoveListener(mSportListener);
        LogicMgr.Get(LogicMine.class).RemoveListener(mMineListener);
        LogicMgr.Get(LogicTrain.class).RemoveListener(mTrainListener);
        super.onDetachedFromWindow();
    }

    /**
     * Fades the header title from the dark text shade toward white as a goes from 0 to 1, using
     * only the red channel so the result is grey; e.g. red 51 and a = 0.5 gives 51 + 204 * 0.5 =
     * 153, so rgb(153, 153, 153).
     */
    @Override
    public void setTopAlpha(float a)
    {
        int color = mContext.getResources().getColor(R.color.ixtetec_text_drak);
        int r = Color.red(color);
        int g = (int) (r + (255 - r)*a);
        int b = g;
        mViewMainHeadTitle.setTextColor(Color.rgb(g, g, b));
    }

    private LogicSport.Listener mSportListener = new LogicSport.Listener() {
        @Override
        public void GetSportBriefRet(int ret, String errmsg, Map<Long, Boolean> dataIdMap) {
            // Failed or empty results are ignored, and a redraw happens only when the last one was
            // waiting for data.
            if(ret != 0 || dataIdMap == null) return;
            if(mWaitUpdate) {
                showTraining();
            }
        }

        @Override
        public void GetCourseRet(int ret, String errmsg, int updateSize, Map<String, Object> reqMap) {
            if(ret != 0 || updateSize < 1) return;
            if(mWaitUpdate) {
                showTraining();
            }
        }

        @Override
        public void OnGetAction(int ret, String msg, String categoryName, ArrayList<Integer> actionIds) {
            if(ret != 0 || actionIds.size() < 1) {
                return;
            }
            if(mWaitUpdate) {
                showTraining();
            }
        }
    };

    private LogicMine.Listener mMineListener = new LogicMine.Listener() {
        @Override
        public void GetAllDataRet(boolean res, int idx, Map<Long, AllData> datas) {
            if(!res || idx == -2 || datas == null) {
                return;
            }
            // An empty page means no more records, so the delayed page-loading chain stops.
            if(datas.size() < 1) {
                mHasUpdate = false;
            } else {
                // -1 refers to the current page
                updateAllData(idx == -1 ? mAllDataIdx : idx);
            }
        }
    };

    private LogicTrain.Listener mTrainListener = new LogicTrain.Listener() {
        @Override
        public void UpdateUserPlan() {
            // Zeroing the count gets past the six-item guard in showTraining, so a plan change
            // always redraws.
            mItemCount = 0;
            showTraining();
        }
    };
}
