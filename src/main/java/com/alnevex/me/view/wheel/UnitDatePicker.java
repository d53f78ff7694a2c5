/*
 * Shows a screen-wide dialog anchored to the bottom, with five number wheels for year, month, day,
 * hour and minute, and reports the chosen values through OnDatePickerListener when OK is tapped.
 * The builder-style methods fill and position the wheels. The five current* fields cache the
 * picked values: they are refreshed from the wheels on every scroll selection and written back
 * into the wheels each time show runs. When the year or month wheel settles, the day wheel is
 * rebuilt to that month's length and the cached day is clamped into it. cancel needs an earlier
 * show call, because the dialog is only created there.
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
import android.widget.TextView;

import com.alnevex.me.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * 滚轮日期选择器
 */
public class UnitDatePicker {

    private Context context;
    private View root;
    private SimpleWheelView wheelyear, wheelmonth, wheelDate, wheelHour, wheelMinute;
    private TextView tvTitle;
    private TextView btnCancel, btnOk;
    private AlertDialog mDialog;

    /**
     * Cached selection, with the month 1-based (1 to 12). show writes these back into the wheels,
     * so a reopened dialog starts from the last pick.
     */
    private int currentYear, currentMonth, currentDate, currentHour, currentMinute;

    private OnDatePickerListener onDatePickerListener;

    /**
     * Registered on all five wheels. On any scroll selection it re-reads every wheel, not just the
     * one that moved, so the cache matches all wheels at that moment.
     */
    private SimpleWheelView.OnScrollSelectListener _selectListener = new SimpleWheelView.OnScrollSelectListener() {
        @Override
        public void onScrollSelect(SimpleWheelView simpleWheelview, int position, String text) {
            currentYear = getCurrentYear();
            currentMonth = getCurrentMonth();
            currentDate = getCurrentDate();
            currentHour = getCurrentHour();
            currentMinute = getCurrentMinute();
        }
    };

    /**
     * Registered only on the year and month wheels, and also called directly by show. It ignores
     * its arguments and works only from the cached year and month.
     */
    private SimpleWheelView.OnFinishSelectListener _finishListener = new SimpleWheelView.OnFinishSelectListener() {
        @Override
        public void onFinishSelect(SimpleWheelView simpleWheelview, int position, String text) {
            // Day count for the cached year and month, e.g. year 2024 and month 2 give 29.
            int count = getDayCount(currentYear, currentMonth);

            // Skips the rebuild when the day list already has the right length, e.g. when moving
            // from January to March (31 days each).
            if (count == wheelDate.getTextList().size())
                return;

            // Rebuilding replaces the whole day list, so the earlier day must be selected again
            // below.
            UnitDatePicker.this.date(1, count, true);

            // Walks down from the cached day to the first value the new list holds: with a cached
            // 31 and a 30-day month, 31 is skipped and 30 is selected. A cached day of 0 or -1
            // runs no iteration. currentDate keeps its old value until the next scroll selection
            // refreshes it.
            for (int i = currentDate; i > 0; i--) {

                if (i > count)
                    continue;

                if (currentDate > 0)
                    wheelDate.setPosition(i + "");

                break;
            }

        }
    };

    //得到某年某月的天数
    private int getDayCount(int year, int month) {

        // Calendar months are zero-based while this class uses 1 to 12, so month 2 becomes 1
        // (February).
        month--;

        Calendar c = Calendar.getInstance();
        // Pinning the day to 1 keeps the date inside the target month, so getActualMaximum gives
        // that month's length, e.g. 29 for February 2024.
        c.set(year, month, 1);

        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * Replaces the year wheel's items with the decimal strings from min to max inclusive; min
     * greater than max gives an empty list. The month, date, hour and minute builders below do the
     * same for their own wheel.
     */
    public UnitDatePicker year(int min, int max, boolean loop) {

        ArrayList<String> textList = new ArrayList<>();

        for (int i = min; i <= max; i++)
            textList.add(i + "");

        wheelyear.setLoop(loop);
        wheelyear.setTextList(textList);

        return this;
    }

    public UnitDatePicker month(int min, int max, boolean loop) {

        ArrayList<String> textList = new ArrayList<>();

        for (int i = min; i <= max; i++)
            textList.add(i + "");

        wheelmonth.setLoop(loop);
        wheelmonth.setTextList(textList);

        return this;
    }

    public UnitDatePicker date(int min, int max, boolean loop) {

        ArrayList<String> textList = new ArrayList<>();

        for (int i = min; i <= max; i++)
            textList.add(i + "");

        wheelDate.setLoop(loop);
        wheelDate.setTextList(textList);

        return this;
    }

    public UnitDatePicker hour(int min, int max, boolean loop) {

        ArrayList<String> textList = new ArrayList<>();

        for (int i = min; i <= max; i++)
            textList.add(i + "");

        wheelHour.setLoop(loop);
        wheelHour.setTextList(textList);

        return this;
    }

    public UnitDatePicker minute(int min, int max, boolean loop) {

        ArrayList<String> textList = new ArrayList<>();

        for (int i = min; i <= max; i++)
            textList.add(i + "");

        wheelMinute.setLoop(loop);
        wheelMinute.setTextList(textList);

        return this;
    }

    public UnitDatePicker hourGone() {

        // Only the two rows are hidden. Their wheels keep their values, and OK still reads and
        // reports them.
        root.findViewById(R.id.layout_hour).setVisibility(View.GONE);
        root.findViewById(R.id.layout_minute).setVisibility(View.GONE);

        return this;
    }

    //设置默认年
    public UnitDatePicker setYear(int year) {

        // Selects the item whose text equals the number and caches it. The day wheel is not
        // resized here; that happens in show or when the year or month wheel settles.
        wheelyear.setPosition(year + "");

        this.currentYear = year;

        return this;
    }

    //设置默认月
    public UnitDatePicker setMonth(int month) {

        wheelmonth.setPosition(month + "");

        this.currentMonth = month;

        return this;
    }

    //设置默认日期
    public UnitDatePicker setDate(int date) {

        wheelDate.setPosition(date + "");

        this.currentDate = date;

        return this;
    }

    //设置默认时
    public UnitDatePicker setHour(int hour) {

        wheelHour.setPosition(hour + "");

        this.currentHour = hour;

        return this;
    }

    //设置默认分
    public UnitDatePicker setMinute(int minute) {

        wheelMinute.setPosition(minute + "");

        this.currentMinute = minute;

        return this;
    }

    //设置当前时间
    public UnitDatePicker set(String dateStr, String pattern) {

        try {

            // Parses in the default locale and passes each field through the setters. Fields
            // missing from the pattern take SimpleDateFormat's epoch defaults, e.g. "yyyy-MM-dd"
            // yields hour 0 and minute 0. A string that fails to parse is only logged, and wheels
            // and cache stay unchanged.
            SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());

            Calendar calendar = Calendar.getInstance();

            calendar.setTime(sdf.parse(dateStr));

            setYear(calendar.get(Calendar.YEAR));

            // Calendar.MONTH is zero-based, so adding 1 maps it onto the 1 to 12 labels.
            setMonth(calendar.get(Calendar.MONTH) + 1);

            setDate(calendar.get(Calendar.DAY_OF_MONTH));

            setHour(calendar.get(Calendar.HOUR_OF_DAY));

            setMinute(calendar.get(Calendar.MINUTE));

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return this;
    }

    //设置选中字体颜色
    public UnitDatePicker setSelectColor(int color) {

        // Only the year, month and day wheels are recoloured; the hour and minute wheels keep
        // their own colours.
        wheelyear.setTextSelectedColor(color);
        wheelmonth.setTextSelectedColor(color);
        wheelDate.setTextSelectedColor(color);

        return this;
    }

    //设置选中矩形的填充or描边
    public UnitDatePicker setRectColor(int color) {

        // As with setSelectColor, only the three date wheels are changed.
        wheelyear.setRectColor(color);
        wheelmonth.setRectColor(color);
        wheelDate.setRectColor(color);

        return this;
    }

    public UnitDatePicker setCount(int count) {

        // Applied to the year, month and day wheels only.
        wheelyear.setCount(count);
        wheelmonth.setCount(count);
        wheelDate.setCount(count);

        return this;
    }

    public UnitDatePicker(Context context) {

        this.context = context;
        this.root = LayoutInflater.from(context).inflate(R.layout.dialog_date_lib, null, false);

        wheelyear = (SimpleWheelView) root.findViewById(R.id.wheel_year);
        wheelmonth = (SimpleWheelView) root.findViewById(R.id.wheel_month);
        wheelDate = (SimpleWheelView) root.findViewById(R.id.wheel_date);
        wheelHour = (SimpleWheelView) root.findViewById(R.id.wheel_hour);
        wheelMinute = (SimpleWheelView) root.findViewById(R.id.wheel_minute);

        tvTitle = (TextView) root.findViewById(R.id.tv_title);
        btnCancel = (TextView) root.findViewById(R.id.btn_cancel);
        btnOk = (TextView) root.findViewById(R.id.btn_ok);

        // The cache starts at the current moment, so a picker that is never configured opens on
        // now.
        Calendar calendar = Calendar.getInstance();

        //初始化
        currentYear = calendar.get(Calendar.YEAR);
        currentMonth = calendar.get(Calendar.MONTH) + 1;
        currentDate = calendar.get(Calendar.DAY_OF_MONTH);
        currentHour = calendar.get(Calendar.HOUR_OF_DAY);
        currentMinute = calendar.get(Calendar.MINUTE);

        //设置默认初始内容
        year(1949, calendar.get(Calendar.YEAR), false);
        // Years run from 1949 to the current year without looping. The day wheel starts with 31
        // entries until a finish event or show trims it to the cached month.
        month(1, 12, true);
        date(1, 31, true);
        hour(0, 23, true);
        minute(0, 59, true);

        wheelyear.setOnScrollSelectListener(_selectListener);
        wheelmonth.setOnScrollSelectListener(_selectListener);
        wheelDate.setOnScrollSelectListener(_selectListener);
        wheelHour.setOnScrollSelectListener(_selectListener);
        wheelMinute.setOnScrollSelectListener(_selectListener);

        // Only a year or month change can alter the month's length, so only these two wheels
        // trigger the day rebuild.
        wheelyear.setOnFinishSelectListener(_finishListener);
        wheelmonth.setOnFinishSelectListener(_finishListener);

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

                // The reported values are read from the wheels, not from the cache.
                if (onDatePickerListener != null)
                    onDatePickerListener.onDatePicker(
                            getCurrentYear(), getCurrentMonth(), getCurrentDate(), getCurrentHour(), getCurrentMinute());
            }
        });

    }

    public int getCurrentYear() {
        String s = wheelyear.getCurrentText();

        // Empty or null text maps to -1; Integer.parseInt throws NumberFormatException on any
        // other non-numeric text. The four getters below use the same fallback.
        if (s == null || s.equals(""))
            s = "-1";

        return Integer.parseInt(s);
    }

    public int getCurrentMonth() {
        String s = wheelmonth.getCurrentText();

        if (s == null || s.equals(""))
            s = "-1";

        return Integer.parseInt(s);
    }

    public int getCurrentDate() {
        String s = wheelDate.getCurrentText();

        if (s == null || s.equals(""))
            s = "-1";

        return Integer.parseInt(s);
    }

    public int getCurrentHour() {
        String s = wheelHour.getCurrentText();

        if (s == null || s.equals(""))
            s = "-1";

        return Integer.parseInt(s);
    }

    public int getCurrentMinute() {
        String s = wheelMinute.getCurrentText();

        if (s == null || s.equals(""))
            s = "-1";

        return Integer.parseInt(s);
    }

    //显示日期选择器
    public void show(String title) {

        // The dialog is built on the first call and reused afterwards.
        if (mDialog == null) {
            mDialog = new AlertDialog.Builder(context).create();
            mDialog.show();

            Window dialogWindow = mDialog.getWindow();
            // Without a window the method returns before the content, values and title are
            // applied.
            if (dialogWindow == null)
                return;

            WindowManager.LayoutParams params = dialogWindow.getAttributes();
            params.width = context.getResources().getDisplayMetrics().widthPixels;
            dialogWindow.setAttributes(params);
            dialogWindow.setBackgroundDrawable(new ColorDrawable());

            dialogWindow.setContentView(root);

            setYear(currentYear);
            setMonth(currentMonth);
            // Resizes the day wheel for the cached year and month before setDate runs, so the
            // cached day is present in the list when it is selected.
            _finishListener.onFinishSelect(wheelmonth, 0, null);
            setDate(currentDate);
            setHour(currentHour);
            setMinute(currentMinute);

            dialogWindow.setGravity(Gravity.BOTTOM);

            tvTitle.setText(title);
        } else {
            mDialog.show();

            tvTitle.setText(title);

            // Reopening restores only year, month and day; the hour and minute wheels keep
            // whatever they last showed.
            setYear(currentYear);
            setMonth(currentMonth);
            _finishListener.onFinishSelect(wheelmonth, 0, null);
            setDate(currentDate);
        }

    }

    //隐藏日期选择器
    public void cancel() {
        // Throws NullPointerException if show was never called, since mDialog is only created
        // there.
        mDialog.cancel();
    }

    public void setOnDatePickerListener(OnDatePickerListener onDatePickerListener) {
        this.onDatePickerListener = onDatePickerListener;
    }

    public interface OnDatePickerListener {
        void onDatePicker(int year, int month, int date, int hour, int minute);
    }

}
