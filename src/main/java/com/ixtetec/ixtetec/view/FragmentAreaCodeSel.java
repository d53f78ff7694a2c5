/*
 * Shows the phone area-code groups from PhoneUtil.getAreaCodes as a list, scrolled to the group
 * holding the login's current area code, with a touch index bar that jumps the list to a group.
 * onCreateView looks up the views and defers init by 300 ms. init copies every group with a
 * non-empty "areas" list into mListData, records its position in mCurSel, then attaches the
 * adapter. The index bar maps a touch position to a group in mAllData and converts it to that
 * group's row in mListData. The status font color is set with true while shown and false when the
 * view is destroyed.
 */
package com.ixtetec.ixtetec.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.logic.LogicLogin;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.utils.LogUtils;
import com.ixtetec.ixtetec.utils.PhoneUtil;
import com.ixtetec.ixtetec.utils.StatusUtils;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;

import java.util.ArrayList;
import java.util.Map;

public class FragmentAreaCodeSel extends IxtetecFragment {
    private UIHead              mViewHead;
    private TextView            mViewAreaSelBtn;
    private ListView            mViewListView;

    /**
     * getView takes a row view from the front of this list when it is not empty and creates a new
     * UIAreaCodeWord otherwise.
     */
    private ArrayList<UIAreaCodeWord> mItems = new ArrayList<>();
    /**
     * Groups with a non-empty "areas" list, in mAllData order; adapter positions index this list.
     */
    private ArrayList<Map<String,Object>>   mListData = new ArrayList<>();
    /**
     * Every group as returned, including empty ones; the index bar divides its height by this
     * count, not by the list size.
     */
    private ArrayList<Map<String,Object>>   mAllData;

    /**
     * Row of the group holding the current area code (0 if none matches), later the last row the
     * index bar jumped to.
     */
    private int mCurSel = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.ixtetec_fragment_areacode_sel, null);
        mContext = getActivity();
        StatusUtils.setStatusFontColor(getActivity(), true);;
        findView();
        // The touch listener, title and adapter are not set until this runs, 300 ms after the view
        // is created.
        mView.postDelayed(new Runnable() {
            @Override
            public void run() {
                init();
            }
        }, 300);
        return mView;
    }

    @Override
    public void onHiddenChanged(boolean hidden){
        super.onHiddenChanged(hidden);
        if (!hidden) {
            StatusUtils.setStatusFontColor(getActivity(), true);
        }
    }

    @Override
    public void onDestroyView() {
        // Restores the status font color before the view is torn down.
        StatusUtils.setStatusFontColor(getActivity(), false);;
        super.onDestroyView();
    }

    private void findView() {
        mViewHead = (UIHead) mView.findViewById(R.id.areacode_sel_head);
        mViewAreaSelBtn = (TextView)mView.findViewById(R.id.areacode_sel_btn);
        mViewListView = (ListView)mView.findViewById(R.id.areacode_sel_listview);
    }

    private void init() {
        mViewAreaSelBtn.setOnTouchListener(OnTouch);

        mViewHead.setOnClickButtonListener(OnBack);
        mViewHead.setTitle(mContext.getResources().getString(R.string.ixtetec_areacode_title));

        String curArea = LogicMgr.Get(LogicLogin.class).getAreaCode();
        mAllData = PhoneUtil.getAreaCodes();
        boolean isFind = false;
        for(Map<String,Object> map : mAllData)
        {
            ArrayList<Map<String,String>> areas;
            // A group without an "areas" key is treated as empty and gets no list row.
            if (map.containsKey("areas")) {
                areas = (ArrayList<Map<String,String>>) map.get("areas");
            } else {
                areas = new ArrayList<>();
            }

            if (areas.isEmpty()) {
                continue;
            }
            // After the first match, later groups are only appended and not searched.
            if (!isFind)
            {
                // The first area of each group decides whether it holds the current code
                for (Map<String, String> areaCode : areas) {
                    // Only the value of the first entry in each area map is compared with the
                    // current area code.
                    Map.Entry<String, String> entry = areaCode.entrySet().iterator().next();
                    String area = entry.getValue();
                    if (area.equals(curArea)) {
                        // Taken before the add below, so it equals the row this group will get;
                        // with two groups already added it is 2.
                        mCurSel = mListData.size();
                        isFind = true;
                        break;
                    }
                }
            }
            mListData.add(map);
        }
        mViewListView.setAdapter(mAdapter);
        // Scrolls to the matched group, or to the top when nothing matched.
        mViewListView.setSelection(mCurSel);
    }



    private BaseAdapter mAdapter = new BaseAdapter() {
        @Override
        public boolean isEnabled(int position) {
            // Rows are never enabled, so the ListView does not treat them as clickable or
            // selectable.
            return false;
        }

        @Override
        public int getCount () {
            return mListData.size ();
        }

        @Override
        public Object getItem(int i) {
            if (i >= 0 && i < mListData.size()) {
                return mListData.get (i);
            }

            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            if (view == null) {
                view = new RelativeLayout(mContext);
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.WRAP_CONTENT,
                        AbsListView.LayoutParams.WRAP_CONTENT
                );
                view.setLayoutParams(params);
            }

            RelativeLayout rl = (RelativeLayout) view;
            String tag = (String)rl.getTag();

            // For a position past the data the wrapper is returned as it is.
            if (mListData.size() > i) {
                // A recycled wrapper tagged "UIItem" already holds a row view as its first child,
                // which is refreshed in place.
                if (tag != null && tag.equals("UIItem")) {
                    UIAreaCodeWord area = (UIAreaCodeWord) rl.getChildAt(0);
                    area.Refresh(mListData.get(i));
                    return rl;
                }

                UIAreaCodeWord area;
                if (mItems.isEmpty()) {
                    area = new UIAreaCodeWord(mContext, FragmentAreaCodeSel.this, mListData.get(i));
                    area.setTag("UIItem");
                } else {
                    area = mItems.remove(0);
                    area.Refresh(mListData.get(i));
                }
                rl.removeAllViews();
                rl.addView(area);

                // Tags the wrapper so its next reuse takes the refresh path above.
                rl.setTag("UIItem");
            }

            return rl;
        }
    };

    private UIHead.OnClickButtonListener OnBack = new UIHead.OnClickButtonListener() {
        @Override
        public void onBack() {
            FragmentAreaCodeSel.this.goBack(false);
        }

        @Override
        public void onClickItem(View view) {
        }
    };

    private View.OnTouchListener OnTouch = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
                // Map the touch position on the index bar to a group
                int height = mViewAreaSelBtn.getHeight();
                float y = event.getY();
                // Splits the bar into equal bands per group; with 26 groups, height 520 and y 130
                // this gives 26*130/520 = 6.5, cut to 6, then clamped to 0..size-1 for touches
                // past either end.
                int  index = (int) (mAllData.size() * y / height);
                index = Math.min(mAllData.size() - 1, index);
                index = Math.max(0, index);

                LogUtils.d(TAG, String.format("height:%d, y:%d, index:%d", height, (int)y, index));

                Map<String,Object> map = mAllData.get(index);
                // A group left out of the list, because it has no areas, has no row, so touching
                // its band does nothing.
                if (mListData.contains(map)) {
                    index = mListData.indexOf(map);
                    // Skips setSelection while a move stays on the same group.
                    if (mCurSel == index) {
                        return true;
                    }

                    mCurSel = index;
                    mViewListView.setSelection(index);
                }
            }
            // Every event is consumed so the bar keeps receiving the move events that follow a
            // down.
            return true;
        }
    };
}
