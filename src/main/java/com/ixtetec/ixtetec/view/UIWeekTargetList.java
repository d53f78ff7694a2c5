/*
 * Lists weekly target records, one row per week, taking them from the LogicMine record map keyed
 * by each week's start date and adding a record for the current week built here. init registers a
 * LogicMine listener, builds the Monday-to-Sunday record for the server's current date, and then
 * uses the cached map or, when it is empty, requests it; the reply callback rebuilds the list.
 * SetTargetRecord merges the current-week record into the map, copies the values, sorts them with
 * WeekTargetRecordData's natural order and refreshes the adapter. Rows reuse container
 * RelativeLayouts that are marked by a tag.
 */
package com.ixtetec.ixtetec.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicMine;
import com.ixtetec.ixtetec.logic.data.WeekTargetRecordData;
import com.ixtetec.ixtetec.utils.DateUtils;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecRelativeLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UIWeekTargetList extends IxtetecRelativeLayout {

    private ListView mViewList;
    /**
     * Record for the current week; SetCurTargetFinish changes it in place, and every
     * SetTargetRecord puts it back into the map under its startDate.
     */
    private WeekTargetRecordData mCurWeekTargetRecordData;
    /**
     * Replaced with the map that GetWeekTargetRecordDatas returns, so SetTargetRecord's put goes
     * into that map object.
     */
    private Map<Long, WeekTargetRecordData> mMap = new HashMap<>();
    private ArrayList<WeekTargetRecordData> mListData = new ArrayList<>();
    /**
     * Row views that getView takes from the front of the list before it creates new ones.
     */
    private ArrayList<UIWeekTargetListItem> mWeekTargetListItems = new ArrayList<>();

    //logic
    private LogicMine.Listener mMineListener = new LogicMine.Listener() {

        @Override
        public void OnGetUserWeekTargetRecord(int res, String msg) {
            // res and msg are not checked; whatever map LogicMine holds now is shown, with the
            // current week merged in.
            mMap = LogicMgr.Get(LogicMine.class).GetWeekTargetRecordDatas();
            SetTargetRecord();
        }
    };

    /****************** override **************/
    public UIWeekTargetList(FragmentActivity context, IxtetecFragment owner) {
        super(context, owner);

        mView = LayoutInflater.from(mContext).inflate(R.layout.ixtetec_ui_weektarget_list, null);
        addView(mView);

        findView();
        init();
    }

    @Override
    public void onDetachedFromWindow() {
        LogicMgr.Get(LogicMine.class).RemoveListener(mMineListener);

        super.onDetachedFromWindow();
    }

    private void findView() {
        mViewList = mView.findViewById(R.id.view_listview);
    }

    private void init () {
        LogicMgr.Get(LogicMine.class).AddListener(mMineListener, getClass().getName());

        // With Monday as the first day of the week, setting DAY_OF_WEEK moves within the server
        // date's week: a Wednesday gives the Monday two days earlier and the Sunday four days
        // later.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(DateUtils.GetCurServerDate());
        c.setFirstDayOfWeek(Calendar.MONDAY);
        c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        String startDate = dateFormat.format(c.getTime());
        c.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        String endDate = dateFormat.format(c.getTime());

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("startDate" ,startDate);
            jsonObject.put("endDate", endDate);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Builds the current-week record from the two date strings; its startDate later serves as
        // the map key.
        mCurWeekTargetRecordData = new WeekTargetRecordData(jsonObject);
        // The adapter is set before loading so that notifyDataSetChanged in SetTargetRecord
        // reaches the list.
        mViewList.setAdapter(mAdapter);
        LoadTargetRecord();

    }

    private void LoadTargetRecord() {
        mMap = LogicMgr.Get(LogicMine.class).GetWeekTargetRecordDatas();
        // With an empty cache the list stays empty, current week included, until
        // OnGetUserWeekTargetRecord runs.
        if(mMap.size() == 0) {
            LogicMgr.Get(LogicMine.class).SendGetUserWeekTargetRecord();
        } else {
            SetTargetRecord();
        }
    }

    private void SetTargetRecord() {
        // Replaces any cached record that has the same startDate with the locally built one.
        mMap.put(mCurWeekTargetRecordData.startDate, mCurWeekTargetRecordData);
        mListData.clear();
        mListData.addAll(mMap.values());
        Collections.sort(mListData);
        mAdapter.notifyDataSetChanged();
    }

    public void SetCurTargetFinish(boolean flag, float burning) {
        mCurWeekTargetRecordData.isReach = flag;
        // The cast truncates toward zero: 123.9 becomes 123.
        mCurWeekTargetRecordData.burning = (int)burning;
        mAdapter.notifyDataSetChanged();
    }

    private BaseAdapter mAdapter = new BaseAdapter() {

        @Override
        public int getCount() {
            return mListData.size();
        }

        @Override
        public Object getItem(int position) {
            if(position < 0 || position >= mListData.size()) {
                return null;
            }
            return mListData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if(convertView == null) {
                // A new container gets wrap_content layout params so the ListView can lay it out.
                convertView = new RelativeLayout(mContext);

                AbsListView.LayoutParams param = new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.WRAP_CONTENT,
                        AbsListView.LayoutParams.WRAP_CONTENT);

                convertView.setLayoutParams(param);
            }

            RelativeLayout item = (RelativeLayout) convertView;
            String tag = (String) item.getTag();
            UIWeekTargetListItem itemView;

            // The tag marks a recycled container that already holds a row view as child 0, so that
            // row view is refreshed in place.
            if(mListData.size() > position && tag != null && tag.equals("UIWeekTargetListItem")) {
                itemView = (UIWeekTargetListItem) item.getChildAt(0);
                itemView.RefreshView(mListData.get(position));
                return item;
            }

            // A fresh container gets a new row view, or one taken from the front of the pool, and
            // then takes the tag so later reuse goes through the path above.
            if(mWeekTargetListItems.isEmpty()) {
                itemView = new UIWeekTargetListItem(mContext, mOwner, mListData.get(position));
                itemView.setTag("UIWeekTargetListItemView");
            } else {
                itemView = mWeekTargetListItems.remove(0);
                itemView.RefreshView(mListData.get(position));
            }

            item.removeAllViews();
            item.addView(itemView);
            item.setTag("UIWeekTargetListItem");

            return item;
        }

    };

}
