/*
 * Lists the actions for one body part, sorted by their sort field, paged in from LogicSport, with
 * an overlay UIActionOne that shows a single action. init loads the actions already known for the
 * body part, attaches the adapter after 300 ms and redraws after 3 s. The adapter adds a trailing
 * loading row while more may exist; drawing that row sends a request for the next 20 actions, and
 * OnGetAction appends the sorted results or removes the row. The back key first hides the overlay,
 * then leaves. The sport listener is registered in init and removed in onDestroyView.
 */
package com.ixtetec.ixtetec.view;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicSport;
import com.ixtetec.ixtetec.logic.data.ActionData;
import com.ixtetec.ixtetec.utils.DisplayUtils;
import com.ixtetec.ixtetec.utils.StatusUtils;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class FragmentBodyAction extends IxtetecFragment {
    /**
     * Body part name, used as the title, the request key and the filter for results; defaults to
     * the chest string when there are no arguments.
     */
    private String              mBody;

    private UIHead              mViewHead;
    private UIActionOne         mViewActionOne;
    private ListView            mViewList;

    private ArrayList<ActionData>   mListData   = new ArrayList<>();
    /**
     * While true the adapter shows one extra loading row after the actions.
     */
    private boolean         mHasMoreInfo = true;
    /**
     * Set while a page request is pending so redraws of the loading row send only one request.
     */
    private boolean         mLoading = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.ixtetec_fragment_body_action, null);
        mContext = getActivity();
        Bundle bundle = getArguments();
        if (bundle != null) {
            mBody = bundle.getString("body");
        } else {
            mBody = getResources().getString(R.string.ixtetec_sport_body_type_chest);
        }

        StatusUtils.setStatusFontColor(getActivity(), true);

        findView();
        init();
        return mView;
    }



    @Override
    public void onHiddenChanged(boolean hidden){
        super.onHiddenChanged(hidden);
        if (!hidden) {
            StatusUtils.setStatusFontColor(getActivity(), true);;
        }
    }

    private void findView() {
        mViewHead = (UIHead) mView.findViewById(R.id.body_action_head);
        mViewList = (ListView) mView.findViewById(R.id.body_action_list);
    }

    private void init() {
        mViewHead.setOnClickButtonListener(OnHead);
        mViewHead.setTitle(mBody);

        // The overlay is added hidden on top of the root view, which must be a RelativeLayout for
        // this cast.
        mViewActionOne = new UIActionOne(mContext, this);
        mViewActionOne.setVisibility(View.INVISIBLE);
        ((RelativeLayout)mView).addView(mViewActionOne);

        LogicMgr.Get(LogicSport.class).AddListener(mSportListener, getClass().getName());

        mListData.clear();
        mLoading = false;
        // Ids already known for this body part; null means none, and ids with no ActionData are
        // skipped.
        ArrayList<Integer> ids = LogicMgr.Get(LogicSport.class).GetActionByBody(mBody);

        if (ids != null) {
            for (Integer id : ids) {
                ActionData data = LogicMgr.Get(LogicSport.class).GetAction(id);
                if (data != null) {
                    mListData.add(data);
                }
            }
        }

        // Ascending by the sort field.
        Collections.sort(mListData, new Comparator<ActionData>() {
            @Override
            public int compare(ActionData o1, ActionData o2) {
                return Integer.compare(o1.sort, o2.sort);
            }
        });
            mView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mViewList.setAdapter(mAdapter);
                }

            }, 300);

        // A second redraw 3 s later, independent of any request.
        mView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mAdapter.notifyDataSetChanged();
            }

        }, 3000);
    }

    private LogicSport.Listener mSportListener = new LogicSport.Listener() {
        @Override
        public void OnGetAction(
                int code, String msg, String body, ArrayList<Integer> addIds
        ) {
            // The listener receives results for every body part, so others are ignored.
            if (!mBody.equals(body)) {
                return;
            }
            // Clears the pending flag so the loading row can request again.
            mLoading = false;

            if (code != 0) {
                // Hide the loading row for a while before allowing another request
                mHasMoreInfo = false;
                mAdapter.notifyDataSetChanged();
                // After 3 s the row returns, and drawing it sends a new request, so failures retry
                // about every 3 s while the row is on screen.
                mView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mHasMoreInfo = true;
                        mAdapter.notifyDataSetChanged();
                    }

                }, 3000);
                return;
            }

            // An empty page ends paging: the loading row is removed for good.
            if (addIds.isEmpty()) {
                mHasMoreInfo = false;
                mAdapter.notifyDataSetChanged();
            } else {
                ArrayList<ActionData> datas = new ArrayList<>();
                for (Integer id : addIds) {
                    ActionData actionData =
                            LogicMgr.Get(LogicSport.class).GetAction(id);
                    if (actionData != null) {
                        datas.add(actionData);
                    }
                }

                // Each page is sorted on its own and appended, so the whole list is not re-sorted;
                // a page with sort 1 added after one with sort 5 stays after it.
                Collections.sort(datas, new Comparator<ActionData>() {
                    @Override
                    public int compare(ActionData o1, ActionData o2) {
                        return Integer.compare(o1.sort, o2.sort);
                    }
                });

                mListData.addAll(datas);
                mAdapter.notifyDataSetChanged();
            }
        }
    };

    private BaseAdapter mAdapter = new BaseAdapter() {
        @Override
        public boolean isEnabled (int position) {
            return false;
        }

        @Override
        public int getCount() {
            int count = mListData.size();
            // With 20 actions and more expected this gives 21 rows, the last being the loading
            // row.
            return count + (mHasMoreInfo ? 1 : 0);
        }

        @Override
        public Object getItem(int position) {
            if (position >= 0 && position < mListData.size()) {
                return mListData.get(position);
            }

            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = new RelativeLayout(mContext);
            }

            // Null for the loading row, since getItem covers only real actions.
            ActionData actionData = (ActionData)getItem (position);
            if (actionData != null) {
                // A reused wrapper may hold the loading view instead of an item, and then gets a
                // new item.
                UIActionItem item = (UIActionItem)convertView.findViewWithTag("Item");
                if (item == null) {
                    item = new UIActionItem(mContext, FragmentBodyAction.this);
                    item.setTag("Item");
                    ((RelativeLayout)convertView).removeAllViews();
                    ((RelativeLayout)convertView).addView(item);
                }

                item.Reload(actionData);
            } else if (mHasMoreInfo) {
                // The trailing loading row requests the next page
                if (!mLoading) {
                    mLoading = true;
                    LogicMgr.Get (LogicSport.class).SendGetAction(mBody, mListData.size(), 20);
                }
                View view = convertView.findViewWithTag("Loading");
                if (view == null) {
                    view = LayoutInflater.from(mContext).inflate
                            (R.layout.ixtetec_ui_course_loading, parent, false);
                    ImageView imageView = (ImageView) view.findViewById(R.id.course_loading_imageView);

                    imageView.setImageResource(R.drawable.ixtetec_round_spinner);
                    final AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getDrawable();
                    // Starting is posted to the image view's queue, so it runs after the current
                    // pass.
                    imageView.post(new Runnable() {
                        @Override
                        public void run() {
                            animationDrawable.start();
                        }
                    });

                    view.setTag("Loading");
                    ((RelativeLayout)convertView).removeAllViews();
                    ((RelativeLayout)convertView).addView(view);
                }
            }

            return convertView;
        }
    };

    private UIHead.OnClickButtonListener OnHead = new UIHead.OnClickButtonListener() {
        @Override
        public void onBack () {
            FragmentBodyAction.this.goBack(false);
        }

        @Override
        public void onClickItem(View view) {
        }
    };

    public void ShowAction (int id) {
        mViewActionOne.Refresh(id);
        mViewActionOne.ScrollTop();
        // Slides the overlay up from one screen height below to its place in 200 ms.
        TranslateAnimation ani = new TranslateAnimation(0, 0, DisplayUtils.screenHeight, 0);
        ani.setDuration(200);
        mViewActionOne.startAnimation(ani);
        mViewActionOne.setVisibility(View.VISIBLE);
    }

    public void HideAction () {
        mViewActionOne.HideAction();
    }

    @Override
    public void OnActivityStopped() {
        super.OnActivityStopped();
        // The activity callbacks can come before init has created the overlay.
        if (mViewActionOne != null) {
            mViewActionOne.ScrollTop();
            mViewActionOne.Stop();
        }
    }

    @Override
    public void OnActivityStarted() {
        super.OnActivityStarted();
        if (mViewActionOne != null) {
            mViewActionOne.ScrollTop();
            mViewActionOne.Start();
        }
    }

    @Override
    public boolean handleBackPress () {
        // Back hides the overlay when it is visible; true is always returned, so the press is
        // always handled here.
        if (mViewActionOne != null && mViewActionOne.getVisibility() == View.VISIBLE) {
            HideAction();
        } else {
            goBack(false);
        }

        return true;
    }

    @Override
    public void onDestroyView() {
        LogicMgr.Get(LogicSport.class).RemoveListener(mSportListener);
        super.onDestroyView();
    }
}
