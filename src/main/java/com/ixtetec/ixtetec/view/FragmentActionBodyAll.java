/*
 * Grid screen that lists every body part for single-action training, taken from LogicSport's
 * cache. onCreateView registers the sport listener, fills the grid from the cache and asks the
 * server only when the cache is empty. A successful OnGetActionBody reply rebuilds the grid.
 * Tapping a cell pushes FragmentBodyAction onto the main fragment container, with the body name as
 * argument "body". The listener is removed in onDestroyView.
 */
package com.ixtetec.ixtetec.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.http.VolleyHttp;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicSport;
import com.ixtetec.ixtetec.logic.data.ActionBody;
import com.ixtetec.ixtetec.utils.StatusUtils;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;

import java.util.ArrayList;

/**
 * All body parts of the single-action training (UIActionBody shows only four). Tapping one opens
 * its actions (FragmentBodyAction).
 */
public class FragmentActionBodyAll extends IxtetecFragment {
    private UIHead mViewHead;
    private GridView mViewGrid;

    /**
     * A local copy of the cached list. The adapter reads only this copy, so the grid changes only
     * when show() runs.
     */
    private ArrayList<ActionBody> mBodys = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.ixtetec_fragment_action_body_all, null);
        mContext = getActivity();
        // Passing true asks for dark status bar text on this screen.
        StatusUtils.setStatusFontColor(getActivity(), true);

        mViewHead = mView.findViewById(R.id.action_body_all_head);
        mViewGrid = mView.findViewById(R.id.action_body_all_grid);

        mViewHead.setTitle(getString(R.string.ixtetec_action_body_all));
        mViewHead.setOnClickButtonListener(OnHead);
        mViewGrid.setAdapter(mAdapter);
        mViewGrid.setOnItemClickListener(OnItem);

        // Registered before the request below, so the reply cannot arrive while no listener is in
        // place.
        LogicMgr.Get(LogicSport.class).AddListener(mSportListener, getClass().getName());
        show();
        // 没有部位数据时再取一次
        if (mBodys.isEmpty())
            LogicMgr.Get(LogicSport.class).SendGetActionBody();
        return mView;
    }

    private void show() {
        // Clearing and then refilling keeps the grid in step with the cache. A null cache leaves
        // the grid empty.
        mBodys.clear();
        ArrayList<ActionBody> bodys = LogicMgr.Get(LogicSport.class).GetActionBodys();
        if (bodys != null)
            mBodys.addAll(bodys);
        // show() also runs from the listener, so the adapter is notified every time.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        LogicMgr.Get(LogicSport.class).RemoveListener(mSportListener);
        super.onDestroyView();
    }

    private LogicSport.Listener mSportListener = new LogicSport.Listener() {
        @Override
        public void OnGetActionBody(int code, String msg) {
            // Non-zero codes leave the grid as it was.
            if (code == 0)
                show();
        }
    };

    private AdapterView.OnItemClickListener OnItem = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            FragmentBodyAction f = new FragmentBodyAction();
            Bundle bundle = new Bundle();
            // position indexes mBodys, the same list the adapter draws, so the tapped cell and the
            // body passed on always match.
            bundle.putString("body", mBodys.get(position).body);
            f.setArguments(bundle);
            // The new fragment goes into the actmain_fragments container.
            AddFragment(R.id.actmain_fragments, f);
        }
    };

    private UIHead.OnClickButtonListener OnHead = new UIHead.OnClickButtonListener() {
        @Override
        public void onBack() {
            goBack(false);
        }

        @Override
        public void onClickItem(View view) {
        }
    };

    private BaseAdapter mAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return mBodys.size();
        }

        @Override
        public Object getItem(int position) {
            return mBodys.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Cells are inflated once and then reused. Every call rebinds the title and image, so
            // a reused cell never keeps the previous body's content.
            if (convertView == null)
                convertView = LayoutInflater.from(mContext).inflate(R.layout.ixtetec_ui_action_body_all_item, parent, false);
            ActionBody body = mBodys.get(position);
            ((TextView) convertView.findViewById(R.id.action_body_all_item_title)).setText(body.body);
            // VolleyHttp loads the body's image URL into the cell.
            VolleyHttp.loadImage((ImageView) convertView.findViewById(R.id.action_body_all_item_img), body.img);
            return convertView;
        }
    };
}
