/*
 * Lets the user reorder the state cards for heart rate, weight and sleep and move them into a
 * hidden group, then saves the choice. The order and hidden lists are loaded from shared
 * preferences into two lists, and one drag-sort grid shows both with a divider row between them.
 * The adapter maps grid positions onto these lists and edits them as rows are dragged, setting a
 * change flag on insert and remove. Save writes both lists back as JSON name arrays and tells
 * LogicState that the layout changed. Cancel asks for confirmation only when the flag is set.
 */
package com.ixtetec.ixtetec.view;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicState;
import com.ixtetec.ixtetec.utils.SharedPreUtils;
import com.ixtetec.ixtetec.view.ui.DragSortGridView;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentStateSort extends IxtetecFragment {

    private TextView mViewCancel;
    private TextView mViewSave;
    private DragSortGridView mViewDslv;

    /**
     * Cards in display order. Each Body's name is the key that gets saved.
     */
    private ArrayList<Body> mSortData = new ArrayList<>();
    /**
     * Cards placed below the divider row. These are saved under the "hide" key.
     */
    private ArrayList<Body> mHideData = new ArrayList<>();

    /**
     * Set by the adapter's remove and insert. Save and cancel only do their work when it is true.
     */
    private boolean mHasChange = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.ixtetec_fragment_state_sort, null);
        // mContext must be set before init(), because InitData, GetBody and getView all read
        // resources through it.
        mContext = getActivity();

        // findView runs first because init attaches listeners to the views it finds.
        findView();
        init();

        return mView;
    }

    private void findView() {
        mViewCancel = (TextView)mView.findViewById(R.id.state_sort_cancel);
        mViewSave = (TextView)mView.findViewById(R.id.state_sort_save);
        mViewDslv = (DragSortGridView)mView.findViewById(R.id.state_sort_listview);
    }

    private void init() {
        mViewCancel.setOnClickListener(OnCancel);
        mViewSave.setOnClickListener(OnSave);
        // Data is loaded before setAdapter so the first layout already counts both lists.
        InitData();

        mViewDslv.setDragModel(1);
        // A single column makes the grid behave as a vertical list.
        mViewDslv.setNumColumns(1);
        mViewDslv.setAdapter(mAdapter);
    }

    private DragSortGridView.DragAdapter mAdapter = new DragSortGridView.DragAdapter() {
        @Override
        public void onDataModelMove(int startPos, int endPos) {
            if(startPos > (mSortData.size() - 1) || endPos > (mSortData.size() - 1))
                return;

            if(startPos > endPos){
                Body start = mSortData.remove(startPos);
                Body end = mSortData.remove(endPos);
                mSortData.add(endPos,start);
                mSortData.add(startPos,end);
            }else if(startPos < endPos) {
                Body end = mSortData.remove(endPos);
                Body start = mSortData.remove(startPos);
                mSortData.add(startPos,end);
                mSortData.add(endPos,start);
            }
        }

        @Override
        public int getCount() {
            // The extra 1 is the divider row, which sits at index mSortData.size(). For example, 3
            // sorted and 1 hidden give 5 rows, with the divider at 3.
            return mSortData.size() + mHideData.size() + 1;
        }

        @Override
        public Object getItem(int index) {
            if(mSortData.size() > index) {
                return mSortData.get(index);
            } else if(mSortData.size() == index) {
                return null;
            } else {
                // Skips the divider. With 3 sorted cards, grid index 4 maps to mHideData index 0.
                return mHideData.get(index - mSortData.size() - 1);
            }
        }

        @Override
        public long getItemId(int index) {
            return index;
        }

        public void remove(int index){
            mHasChange = true;
            if(mSortData.size() > index) {
                mSortData.remove(index);
            } else if(mSortData.size() != index) {
                mHideData.remove(index - mSortData.size() - 1);
            }
            notifyDataSetChanged();
        }

        public void insert(Body item, int index){
            mHasChange = true;
            // Using <= means an insert at the divider's position appends to the sort list and
            // pushes the divider down one row.
            if(mSortData.size() >= index) {
                mSortData.add(index, item);
            } else {
                mHideData.add(index - mSortData.size() - 1, item);
            }
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Body item = (Body) getItem(position);

            if(mSortData.size() == position) {
                // Views are reused only when their tag matches the row kind; otherwise a fresh
                // layout is inflated. This keeps a divider view from being filled as a card and
                // the other way round.
                if(convertView == null || !convertView.getTag().equals("Hide")) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.ixtetec_ui_state_sort_hide_item, null);
                    convertView.setTag("Hide");
                }
            } else {

                if(convertView == null || !convertView.getTag().equals("Sort")) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.ixtetec_ui_state_sort_item, null);
                    convertView.setTag("Sort");
                }

                ImageView icon = convertView.findViewById(R.id.state_sort_icon);
                TextView title = convertView.findViewById(R.id.state_sort_title);
                icon.setImageResource(item.getSrc());
                title.setText(item.getCoin());

                // The weight card is drawn disabled with light text. Every other card is enabled
                // with dark text.
                if(item.getName().equals(UIWeight.class.getSimpleName())) {
                    convertView.setEnabled(false);
                    title.setTextColor(mContext.getResources().getColor(R.color.ixtetec_text_light));
                } else {
                    convertView.setEnabled(true);
                    title.setTextColor(mContext.getResources().getColor(R.color.ixtetec_text_drak));
                }
            }
            return convertView;
        }
    };

    private IxtetecOnMultiClickListener OnSave = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            // Nothing is written when no insert or remove happened.
            if(!mHasChange) {
                goBack(false);
                return;
            }
            ArrayList<String> sort_arr = new ArrayList<>();
            ArrayList<String> hide_arr = new ArrayList<>();

            for (Body b : mSortData) {
                sort_arr.add(b.name);
            }

            for(Body b : mHideData) {
                hide_arr.add(b.name);
            }

            // Keys are stored under FragmentState's simple name, which is where InitData reads
            // them back.
            SharedPreUtils.Save(mContext, FragmentState.class.getSimpleName(), "sort", new JSONArray(sort_arr).toString());
            SharedPreUtils.Save(mContext, FragmentState.class.getSimpleName(), "hide", new JSONArray(hide_arr).toString());

            // Notified only after both keys are saved, so the listener reads the new layout.
            LogicMgr.Get(LogicState.class).OnStateLayoutChange();
            goBack(false);
        }
    };

    private IxtetecOnMultiClickListener OnCancel = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            // With no pending edits, the screen closes without asking.
            if(!mHasChange) {
                goBack(false);
                return;
            }

            final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);
            final DialogConfirm view = new DialogConfirm(mContext, FragmentStateSort.this, mContext.getResources().getString(R.string.ixtetec_state_sort_cancel_title), mContext.getResources().getString(R.string.ixtetec_state_sort_cancel_con), null);

            dialogBuilder.setView(view);
            final AlertDialog dialog = dialogBuilder.create();

            //设置显示的位置
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            //设置进入退出动画
            dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
            dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_bg);

            // Confirm discards the edits by leaving without saving. The dialog's cancel button
            // only closes the dialog and keeps the user on this screen.
            view.SetCallback(new DialogConfirm.Callback() {
                @Override
                public void OnConfirm() {
                    goBack(false);
                    dialog.dismiss();
                }

                @Override
                public void OnCancel() {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    };

    private void InitData() {
        //sort
        String sort = SharedPreUtils.Get(mContext, FragmentState.class.getSimpleName(), "sort");
        // A missing or empty value falls back to the default order: heart rate, weight, sleep. A
        // stored empty array "[]" is not empty text, so it yields an empty sort list instead.
        if(sort == null || sort.equals("")) {
            mSortData.clear();

            mSortData.add(GetBody(UIHeartRate.class.getSimpleName()));
            mSortData.add(GetBody(UIWeight.class.getSimpleName()));
            mSortData.add(GetBody(UISleep.class.getSimpleName()));

        } else {
            try {
                JSONArray objArr = new JSONArray(sort);
                int len = objArr.length();
                for(int i = 0; i < len; i++) {
                    // JSON null entries and names GetBody does not know are skipped without
                    // failing the load.
                    if(!objArr.get(i).equals(JSONObject.NULL)) {
                        Body b = GetBody(objArr.getString(i));
                        if(b != null) {
                            mSortData.add(b);
                        }
                    }
                }
            } catch (JSONException e) {
                // Any parse error throws away a partly filled list and restores the default order.
                e.printStackTrace();
                mSortData.clear();
                mSortData.add(GetBody(UIHeartRate.class.getSimpleName()));
                mSortData.add(GetBody(UIWeight.class.getSimpleName()));
                mSortData.add(GetBody(UISleep.class.getSimpleName()));
            }
        }

        //hide
        String hide = SharedPreUtils.Get(mContext, FragmentState.class.getSimpleName(), "hide");
        // With no stored value, no card is hidden.
        if(hide == null || hide.equals("")) {
            mHideData.clear();
        } else {
            try {
                JSONArray objArr = new JSONArray(hide);
                int len = objArr.length();
                for(int i = 0; i < len; i++) {
                    if(!objArr.get(i).equals(JSONObject.NULL)) {
                        Body b = GetBody(objArr.getString(i));
                        if(b != null) {
                            mHideData.add(b);
                        }
                    }
                }

            } catch (JSONException e) {
                // A malformed hidden list ends with no card hidden.
                e.printStackTrace();
                mHideData.clear();
            }
        }
    }

    /**
     * Maps one of the three known card names to its label string and icon. Any other name gives
     * null, and callers drop that entry.
     */
    private Body GetBody(String name) {
        Body b = null;
        if(name.equals(UIHeartRate.class.getSimpleName())) {
            b = new Body();
            b.setName(name);
            b.setCoin(mContext.getResources().getString(R.string.ixtetec_heart));
            b.setSrc(R.drawable.ixtetec_sport_hr_icon);
        } else if(name.equals(UIWeight.class.getSimpleName())) {
            b = new Body();
            b.setName(name);
            b.setCoin(mContext.getResources().getString(R.string.ixtetec_weight));
            b.setSrc(R.drawable.ixtetec_weight_up);
        } else if(name.equals(UISleep.class.getSimpleName())) {
            b = new Body();
            b.setName(name);
            b.setCoin(mContext.getResources().getString(R.string.ixtetec_sleep));
            b.setSrc(R.drawable.ixtetec_sport_sleep_icon);
        }
        return b;
    }

    /**
     * A card row. name is the persisted key, coin is the shown label, and src is a drawable
     * resource id. It is an inner class, so each instance is tied to this fragment.
     */
    public class Body {
        String name;
        String coin;
        int src;

        public int getSrc() {
            return src;
        }

        public void setSrc(int src) {
            this.src = src;
        }

        public String getCoin() {
            return coin;
        }

        public void setCoin(String coin) {
            this.coin = coin;
        }

        public void setName(String n) {
            name = n;
        }

        public String getName() {
            return name;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

}
