// Stand-in for com.wx.wheelview (not served here): a ListView picker wheel; the row in the middle is the selection.
package com.wx.wheelview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.wx.wheelview.adapter.ArrayWheelAdapter;
import com.wx.wheelview.adapter.BaseWheelAdapter;
import com.wx.wheelview.util.WheelUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows wheelSize rows; the middle one is selected. Without loop, wheelSize / 2 blank rows pad
 * both ends so the first and last items can reach the middle. With loop, the items repeat. When a
 * scroll stops, the row nearest the middle is aligned there and reported; a tapped row is selected.
 */
public class WheelView<T> extends ListView {

    public enum Skin {
        Common, Holo, None
    }

    /** Colours; sizes in sp (-1: default 16, selected: same or zoomed); border width in px (-1: 1 dp). */
    public static class WheelViewStyle {
        public int backgroundColor = Color.TRANSPARENT;
        public int holoBorderColor = Color.LTGRAY;
        public int holoBorderWidth = -1;
        public int textColor = Color.GRAY;
        public int selectedTextColor = Color.BLACK;
        public int textSize = -1;
        public int selectedTextSize = -1;
        public float textAlpha = -1f;
        public float selectedTextZoom = -1f;
    }

    public interface OnWheelItemSelectedListener<T> {
        void onItemSelected(int position, T t);
    }

    private static final int LOOP_ROUNDS = 1000;

    private BaseWheelAdapter<T> mWheelAdapter;
    private List<T> mData = new ArrayList<>();
    private int mWheelSize = 3;
    private int mItemH = 0;
    private boolean mLoop = false;
    private int mCurrent = 0;
    private Skin mSkin = Skin.None;
    private WheelViewStyle mStyle = new WheelViewStyle();
    private String mExtraText;
    private int mExtraTextColor, mExtraTextSize, mExtraMargin;
    private OnWheelItemSelectedListener<T> mListener;
    private int mScrollState = OnScrollListener.SCROLL_STATE_IDLE;
    private boolean mUserScrolled = false;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RowAdapter mRows = new RowAdapter();

    public WheelView(Context context) {
        super(context);
        init();
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setDivider(null);
        setDividerHeight(0);
        setVerticalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setSelector(new ColorDrawable(Color.TRANSPARENT));
        setWillNotDraw(false);
        super.setAdapter(mRows);
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                mScrollState = scrollState;
                if (scrollState != SCROLL_STATE_IDLE) {
                    mUserScrolled = true;
                } else if (mUserScrolled) {
                    settle();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                restyle();
            }
        });
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int idx = mRows.dataIndex(position);
                if (idx >= 0) {
                    setSelection(idx);
                }
            }
        });
    }

    public void setWheelAdapter(BaseWheelAdapter<T> adapter) {
        mWheelAdapter = adapter;
        adapter.setData(mData);
        mRows.notifyDataSetChanged();
        realign();
    }

    public void setWheelData(List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        if (mWheelAdapter == null) {
            mWheelAdapter = new ArrayWheelAdapter<>(getContext());
        }
        mWheelAdapter.setData(mData);
        mCurrent = mData.isEmpty() ? 0 : Math.max(0, Math.min(mData.size() - 1, mCurrent));
        mRows.notifyDataSetChanged();
        realign();
    }

    public List<T> getWheelData() {
        return mData;
    }

    public void setSkin(Skin skin) {
        mSkin = skin;
        invalidate();
    }

    public void setStyle(WheelViewStyle style) {
        mStyle = style == null ? new WheelViewStyle() : style;
        setBackgroundColor(mStyle.backgroundColor);
        mRows.notifyDataSetChanged();
    }

    /** Number of rows shown; made odd so that one row is in the middle. */
    public void setWheelSize(int wheelSize) {
        // Turns an even size into the next odd one and raises sizes below 1 to 1; the wheelview
        // library throws for an even size instead.
        mWheelSize = Math.max(1, wheelSize % 2 == 0 ? wheelSize + 1 : wheelSize);
        mRows.notifyDataSetChanged();
        requestLayout();
        realign();
    }

    /** Row height in dp (otherwise the rows' own height). */
    public void setItemH(int heightDp) {
        mItemH = WheelUtils.dip2px(getContext(), heightDp);
        mRows.notifyDataSetChanged();
        requestLayout();
        realign();
    }

    public void setLoop(boolean loop) {
        mLoop = loop;
        mRows.notifyDataSetChanged();
        realign();
    }

    /** A fixed text beside the middle row: colour, size (px) and distance (px) right of the centre. */
    public void setExtraText(String text, int textColor, int textSize, int margin) {
        mExtraText = text;
        mExtraTextColor = textColor;
        mExtraTextSize = textSize;
        mExtraMargin = margin;
        invalidate();
    }

    public void setOnWheelItemSelectedListener(OnWheelItemSelectedListener<T> listener) {
        mListener = listener;
    }

    /** Moves item index (clamped) to the middle; tells the listener when the selection changed. */
    @Override
    public void setSelection(int selection) {
        int size = mData.size();
        int idx = size == 0 ? 0 : Math.max(0, Math.min(size - 1, selection));
        boolean changed = idx != mCurrent;
        mCurrent = idx;
        realign();
        restyle();
        if (changed) {
            notifySelected();
        }
    }

    public int getSelection() {
        return mCurrent;
    }

    public int getCurrentPosition() {
        return mCurrent;
    }

    public T getSelectionItem() {
        return mCurrent >= 0 && mCurrent < mData.size() ? mData.get(mCurrent) : null;
    }

    private void notifySelected() {
        if (mListener != null && mCurrent < mData.size()) {
            mListener.onItemSelected(mCurrent, mData.get(mCurrent));
        }
    }

    private int half() {
        return mLoop ? 0 : mWheelSize / 2;
    }

    private int itemHeight() {
        if (mItemH > 0) {
            return mItemH;
        }
        for (int i = 0; i < getChildCount(); i++) {
            if (mRows.dataIndex(getFirstVisiblePosition() + i) >= 0 && getChildAt(i).getHeight() > 0) {
                return getChildAt(i).getHeight();
            }
        }
        return WheelUtils.dip2px(getContext(), 45);
    }

    private int centerOffset() {
        int h = getHeight() > 0 ? getHeight() : mWheelSize * itemHeight();
        return (h - itemHeight()) / 2;
    }

    private int listPositionOf(int index) {
        return mLoop ? mData.size() * (LOOP_ROUNDS / 2) + index : index + half();
    }

    private void realign() {
        if (!mData.isEmpty()) {
            setSelectionFromTop(listPositionOf(mCurrent), centerOffset());
        }
    }

    /** After a scroll: aligns the row nearest the middle and selects it. */
    private void settle() {
        mUserScrolled = false;
        int childIndex = centeredChild();
        if (childIndex < 0 || mData.isEmpty()) {
            return;
        }
        int listPos = getFirstVisiblePosition() + childIndex;
        int idx = mRows.dataIndex(listPos);
        if (idx < 0) {
            idx = listPos < half() ? 0 : mData.size() - 1;
        }
        boolean changed = idx != mCurrent;
        mCurrent = idx;
        realign();
        restyle();
        if (changed) {
            notifySelected();
        }
    }

    private int centeredChild() {
        int best = -1;
        float bestD = Float.MAX_VALUE;
        float mid = getHeight() / 2f;
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            float d = Math.abs((c.getTop() + c.getBottom()) / 2f - mid);
            if (d < bestD) {
                bestD = d;
                best = i;
            }
        }
        return best;
    }

    private void restyle() {
        int sel = mCurrent;
        if (mScrollState != OnScrollListener.SCROLL_STATE_IDLE) {
            int c = centeredChild();
            sel = c < 0 ? mCurrent : mRows.dataIndex(getFirstVisiblePosition() + c);
        }
        for (int i = 0; i < getChildCount(); i++) {
            int idx = mRows.dataIndex(getFirstVisiblePosition() + i);
            if (idx >= 0) {
                style(getChildAt(i), idx == sel);
            }
        }
    }

    /** Colours and sizes the row's TextView tagged 101 (rows without one keep their look). */
    private void style(View row, boolean selected) {
        View v = row.findViewWithTag(WheelItem.TEXT_TAG);
        if (!(v instanceof TextView)) {
            return;
        }
        TextView tv = (TextView) v;
        float size = mStyle.textSize > 0 ? mStyle.textSize : 16f;
        if (selected) {
            size = mStyle.selectedTextSize > 0 ? mStyle.selectedTextSize
                    : mStyle.selectedTextZoom > 0f ? size * mStyle.selectedTextZoom : size;
        }
        tv.setTextColor(selected ? mStyle.selectedTextColor : mStyle.textColor);
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics());
        if (Math.abs(tv.getTextSize() - px) > 0.5f) {
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        }
        tv.setAlpha(!selected && mStyle.textAlpha >= 0f ? mStyle.textAlpha : 1f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        if (mode != MeasureSpec.EXACTLY) {
            int h = mWheelSize * itemHeight();
            if (mode == MeasureSpec.AT_MOST) {
                h = Math.min(h, MeasureSpec.getSize(heightMeasureSpec));
            }
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (h != oldh) {
            post(new Runnable() {
                @Override
                public void run() {
                    realign();
                }
            });
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        float ih = itemHeight();
        float cy = getHeight() / 2f;
        if (mSkin != Skin.None) {
            float stroke = mStyle.holoBorderWidth >= 0 ? mStyle.holoBorderWidth : WheelUtils.dip2px(getContext(), 1);
            if (stroke > 0f) {
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setStrokeWidth(stroke);
                mPaint.setColor(mStyle.holoBorderColor);
                canvas.drawLine(0, cy - ih / 2f, getWidth(), cy - ih / 2f, mPaint);
                canvas.drawLine(0, cy + ih / 2f, getWidth(), cy + ih / 2f, mPaint);
            }
        }
        if (mExtraText != null && !mExtraText.isEmpty()) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(mExtraTextColor);
            mPaint.setTextSize(mExtraTextSize);
            Paint.FontMetrics fm = mPaint.getFontMetrics();
            canvas.drawText(mExtraText, getWidth() / 2f + mExtraMargin, cy - (fm.ascent + fm.descent) / 2f, mPaint);
        }
    }

    /** The wheel's rows: blank padding rows (no loop) or repeated items (loop) around the items. */
    private class RowAdapter extends BaseAdapter {

        int dataIndex(int listPosition) {
            int size = mData.size();
            if (size == 0 || listPosition < 0) {
                return -1;
            }
            if (mLoop) {
                return listPosition % size;
            }
            int idx = listPosition - half();
            return idx < size ? idx : -1;
        }

        @Override
        public int getCount() {
            int size = mData.size();
            return mLoop ? size * LOOP_ROUNDS : size + 2 * half();
        }

        @Override
        public Object getItem(int position) {
            int idx = dataIndex(position);
            return idx < 0 ? null : mData.get(idx);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return dataIndex(position) < 0 ? 1 : 0;
        }

        @Override
        public boolean isEnabled(int position) {
            return dataIndex(position) >= 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int idx = dataIndex(position);
            if (idx < 0 || mWheelAdapter == null) {
                View blank = convertView != null ? convertView : new View(getContext());
                blank.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, itemHeight()));
                return blank;
            }
            View row = mWheelAdapter.getView(idx, convertView, parent);
            if (mItemH > 0) {
                row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, mItemH));
            }
            style(row, idx == mCurrent);
            return row;
        }
    }
}
