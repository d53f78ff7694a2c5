/*
 * Shows a screen-wide dialog anchored to the bottom, holding a row of wheels taken from the
 * inflated layout's children, and reports the picked positions and texts when OK is tapped. A
 * wheel's index is its child order. content fills the wheel at an index and widens the visible
 * range to the highest index filled so far. The finish listener or select records the picked
 * positions in selectPositions, and getStrings turns them into texts for the visible wheels.
 * Scroll and finish events are passed to the optional listeners together with the wheel index.
 */
package com.alnevex.me.view.wheel;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnevex.me.R;
import com.alnevex.me.interfac.TextObject;
import com.alnevex.me.util.UtilList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UnitWheelView {

    private Context context;
    private View root;
    private LinearLayout layoutWheel;
    private List<SimpleWheelView> wheelViews = new ArrayList<>();
    private TextView tvTitle;
    private TextView btnCancel, btnOk;
    private AlertDialog mDialog;

    private OnWheelPickerListener onWheelPickerListener;

    private OnWheelFinishListener onWheelFinishListener;

    private OnWheelSelectListener onWheelSelectListener;

    /**
     * One entry per child wheel, all 0 until a wheel settles or select is called. The same array
     * is handed out by getPositions and the OK callback.
     */
    private int[] selectPositions;

    private SimpleWheelView.OnScrollSelectListener _selectListener = new SimpleWheelView.OnScrollSelectListener() {
        @Override
        public void onScrollSelect(SimpleWheelView simpleWheelview, int position, String text) {
            if (onWheelSelectListener != null)
                onWheelSelectListener.onWheelSelect(wheelViews.indexOf(simpleWheelview), position, text);
        }
    };

    private SimpleWheelView.OnFinishSelectListener _finishListener = new SimpleWheelView.OnFinishSelectListener() {
        @Override
        public void onFinishSelect(SimpleWheelView simpleWheelview, int position, String text) {

            // Stored before the callback, so a listener that reads getPositions sees the new
            // value.
            selectPositions[wheelViews.indexOf(simpleWheelview)] = position;

            if (onWheelFinishListener != null)
                onWheelFinishListener.onWheelFinish(wheelViews.indexOf(simpleWheelview), position, text);
        }
    };

    public interface OnWheelPickerListener {
        void onWheelPicker(int[] positions, String[] strings);
    }

    public interface OnWheelFinishListener {
        void onWheelFinish(int index, int position, String text);
    }

    public interface OnWheelSelectListener {
        void onWheelSelect(int index, int position, String text);
    }

    public UnitWheelView(Context context) {

        this.context = context;
        this.root = LayoutInflater.from(context).inflate(R.layout.dialog_wheel_group, null, false);

        layoutWheel = (LinearLayout) root.findViewById(R.id.layout_wheel);
        tvTitle = (TextView) root.findViewById(R.id.tv_title);
        btnCancel = (TextView) root.findViewById(R.id.btn_cancel);
        btnOk = (TextView) root.findViewById(R.id.btn_ok);

        // Every child of the wheel layout must be a SimpleWheelView; any other view fails the
        // cast.
        for (int i = 0; i < layoutWheel.getChildCount(); i++) {
            View view = layoutWheel.getChildAt(i);

            SimpleWheelView wheelView = (SimpleWheelView) view;
            wheelViews.add(wheelView);

            wheelView.setOnScrollSelectListener(_selectListener);
            wheelView.setOnFinishSelectListener(_finishListener);
            wheelView.setTextSelectedColor(0xff0894ec);
        }

        // Sized to the child count, so index i here matches wheelViews.get(i).
        selectPositions = new int[layoutWheel.getChildCount()];

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.cancel();
            }
        });

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mDialog.cancel();

                // Passes the live selectPositions array, not a copy.
                if (onWheelPickerListener != null)
                    onWheelPickerListener.onWheelPicker(selectPositions, getStrings());
            }
        });

    }

    /**
     * Highest index passed to content. It starts at 0 and only grows, so a wheel revealed by a
     * larger index is never hidden again.
     */
    private int maxPosition;

    private void setGone() {

        // Wheels above maxPosition are hidden and the rest shown, e.g. after content at index 2,
        // wheels 0 to 2 are visible and wheels 3 onward are gone. Only content calls this, so
        // before any content call visibility is as inflated.
        for (int i = 0; i < layoutWheel.getChildCount(); i++) {

            if (i > maxPosition)
                wheelViews.get(i).setVisibility(View.GONE);
            else
                wheelViews.get(i).setVisibility(View.VISIBLE);

        }

    }

    private String[] getStrings() {
        // One slot per visible wheel. A wheel with neither fitting text objects nor a non-empty
        // text list leaves its slot null.
        String[] strings = new String[maxPosition + 1];

        for (int i = 0; i < maxPosition + 1 && i < wheelViews.size(); i++) {
            List<String> textList = wheelViews.get(i).getTextList();
            TextObject[] textObjects = wheelViews.get(i).getTextObjectList();

            // A TextObject array wins when the stored position fits inside it; otherwise the plain
            // text list is used.
            if (textObjects != null && selectPositions[i] <= textObjects.length - 1)
                strings[i] = textObjects[selectPositions[i]].getText();
            else if (textList != null && textList.size() > 0)
                strings[i] = textList.get(selectPositions[i]);
        }

        return strings;
    }

    public UnitWheelView content(TextObject[] objectList, boolean loop, int position) {

        // Widening first means filling index 2 also reveals wheels 0 and 1, even while they are
        // still empty.
        maxPosition = Math.max(position, maxPosition);
        setGone();

        SimpleWheelView wheelView = UtilList.get(wheelViews, position);

        // When the lookup yields null, the call changes only visibility.
        if (wheelView != null) {
            wheelView.setLoop(loop);
            wheelView.setTextObjectList(objectList);
        }

        return this;
    }

    public UnitWheelView content(String[] list, boolean loop, int position) {

        maxPosition = Math.max(position, maxPosition);
        setGone();

        for (int i = 0; i < position; i++) {

            if (i > position)
                wheelViews.get(i).setVisibility(View.GONE);
            else
                wheelViews.get(i).setVisibility(View.VISIBLE);

        }


        SimpleWheelView wheelView = UtilList.get(wheelViews, position);

        if (wheelView != null) {
            wheelView.setLoop(loop);
            // Arrays.asList gives a fixed-size list backed by the caller's array.
            wheelView.setTextList(Arrays.asList(list));
        }

        return this;
    }

    public UnitWheelView select(int index, int position) {

        // The position is also recorded so that OK reports it even if the user never scrolls this
        // wheel.
        SimpleWheelView wheelView = UtilList.get(wheelViews, index);

        if (wheelView != null) {
            wheelView.setPosition(position);
            selectPositions[index] = position;
        }

        return this;
    }

    public UnitWheelView setSelectColor(int color) {

        for (SimpleWheelView wheelView : wheelViews)
            wheelView.setTextSelectedColor(color);

        return this;
    }

    public UnitWheelView setRectColor(int color) {

        for (SimpleWheelView wheelView : wheelViews)
            wheelView.setRectColor(color);

        return this;
    }

    public UnitWheelView setCount(int count) {

        for (SimpleWheelView wheelView : wheelViews)
            wheelView.setCount(count);

        return this;
    }

    //获得当前选中序号
    public int[] getPositions() {
        // Returns the live array, so changes made by the caller alter what OK reports.
        return selectPositions;
    }

    //显示选择器
    public void show(String title) {

        // Built on the first call and reused; later calls only reshow the dialog and set the
        // title.
        if (mDialog == null) {
            mDialog = new AlertDialog.Builder(context).create();
            mDialog.show();

            Window dialogWindow = mDialog.getWindow();
            // Without a window the method returns before the content and title are applied.
            if (dialogWindow == null)
                return;

            WindowManager.LayoutParams params = dialogWindow.getAttributes();
            params.width = context.getResources().getDisplayMetrics().widthPixels;
            dialogWindow.setAttributes(params);
            dialogWindow.setBackgroundDrawable(new ColorDrawable());

            dialogWindow.setContentView(root);
            dialogWindow.setGravity(Gravity.BOTTOM);

            tvTitle.setText(title);

        } else {
            mDialog.show();

            tvTitle.setText(title);
        }

    }

    //隐藏选择器
    public void cancel() {
        // Throws NullPointerException if show was never called, since mDialog is only created
        // there.
        mDialog.cancel();
    }

    public void setOnWheelPickerListener(OnWheelPickerListener onWheelPickerListener) {
        this.onWheelPickerListener = onWheelPickerListener;
    }

    public void setOnWheelFinishListener(OnWheelFinishListener onWheelFinishListener) {
        this.onWheelFinishListener = onWheelFinishListener;
    }

    public void setOnWheelSelectListener(OnWheelSelectListener onDateSelectListener) {
        this.onWheelSelectListener = onDateSelectListener;
    }
}
