/*
 * Lets the user create or edit one bracelet alarm: two wheels pick the hour and minute, a cycle
 * row opens bottom dialogs for once, every day, Monday–Friday or custom days, and a switch sets
 * fond. The chosen weekdays live in mCycleArray, with index 0 for Monday through 6 for Sunday. The
 * custom dialog edits the mCustomArray copy until it is confirmed, and timeDis reads both wheels
 * and mCycleArray to show how long until the next ring. initStyle must run after the views are
 * found, because it seeds the wheels, the cycle state and week, which setCycleData and timeDis
 * rely on. Saving from the header turns the wheels into a millisecond time, packs the weekdays
 * into flag unless the alarm is one-time, and hands the copy to FragmentBraceletAlarmClock. While
 * the bracelet view reports it unbound, the form is dimmed and unclickable and Save is hidden.
 */
package com.ixtetec.ixtetec.view;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicMine;
import com.ixtetec.ixtetec.logic.LogicRunSpirit;
import com.ixtetec.ixtetec.logic.data.AlarmData;
import com.ixtetec.ixtetec.logic.data.DeviceInfoData;
import com.ixtetec.ixtetec.utils.DateUtils;
import com.ixtetec.ixtetec.utils.DisplayUtils;
import com.ixtetec.ixtetec.utils.StringUtil;
import com.ixtetec.ixtetec.view.ui.IxtetecChildClickableRelativeLayout;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;
import com.ixtetec.ixtetec.view.ui.IxtetecRoundRelativeLayout;
import com.ixtetec.ixtetec.view.ui.IxtetecSwitchBtn;
import com.wx.wheelview.adapter.ArrayWheelAdapter;
import com.wx.wheelview.util.WheelUtils;
import com.wx.wheelview.widget.WheelView;

import java.util.ArrayList;
import java.util.Calendar;

public class FragmentBraceletAlarmClockSetting extends IxtetecFragment {

    private UIHead mViewHead;
    private WheelView mViewWheelView1;
    private WheelView mViewWheelView2;
    private TextView mViewTimeDis;
    private TextView mViewCycleDesc;
    private TextView mViewItemSubDesc;
    private TextView mViewSaveBtn;
    private IxtetecSwitchBtn mViewSwitchBtn;
    private RelativeLayout mViewCycleItem;
    private UIBraceletConnectState mViewBraceletConnect;
    private IxtetecChildClickableRelativeLayout mViewContent;
    private LinearLayout mViewBraceletConnectView;

    /**
     * Set by onStop and cleared by onResume, so the connection view is re-initialised only when
     * returning from a stop, not on the first resume after onCreateView.
     */
    private boolean mIsStop = false;
    private DeviceInfoData mDeviceData;

    /**
     * Calendar.DAY_OF_WEEK (Sunday 1 to Saturday 7), captured once in initStyle. setCycleData and
     * timeDis convert it to the Monday-first todayIndex 1..7, so it does not advance while the
     * screen stays open.
     */
    private int week;
    private int mYear, mMonth, mDay;

    /* 选项列表   周一，周二，周三，周四，周五，周六，周日*/
    private boolean[] mCycleArray = new boolean[7];
    /**
     * Working copy edited by the custom-days dialog. It reaches mCycleArray only through
     * setCycleData(4), so cancelling the dialog leaves the current cycle unchanged.
     */
    private boolean[] mCustomArray = new boolean[7];
    private TextView mViewConfirm;                //自定义确认按钮
    private ImageView mViewMonday, mViewTuesday, mViewWednesday, mViewThursday, mViewFriday, mViewSaturday, mViewSunday;

    private boolean openMode = true;
    /**
     * When true, saving keeps the one-time pattern already in flag instead of packing mCycleArray,
     * whose today/tomorrow marks exist only for timeDis.
     */
    private boolean isOnly = false;//单次提醒开关

    /**
     * Always a fresh object owned by this screen: a field-by-field copy of the argument when
     * editing, or a default built in initStyle. The header, switch and cycle handlers all write
     * into it.
     */
    private AlarmData mAlarmData = null;
    /**
     * Position of the alarm being edited. -1 means a new alarm, which makes the save handler call
     * addAlarmList instead of updataAlarmList.
     */
    private int mIndex = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mContext = getActivity();
        mView = inflater.inflate(R.layout.ixtetec_fragment_bracelet_alarm_clock_setting, null);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The incoming alarm's open, id, flag, fond and time are copied into a new AlarmData,
            // so changes made on this screen act on the copy until it is handed back on save.
            AlarmData alarmData = (AlarmData) bundle.getSerializable("alarmData");
            mIndex = bundle.getInt("alarmIndex", -1);
            // DeviceData must be supplied: init reads its desc and typeId, and both BT login
            // listeners read typeId.
            mDeviceData = (DeviceInfoData) getArguments().getSerializable("DeviceData");
            if (alarmData != null) {
                mAlarmData = new AlarmData();
                mAlarmData.open = alarmData.open;
                mAlarmData.id = alarmData.id;
                mAlarmData.flag = alarmData.flag;
                mAlarmData.fond = alarmData.fond;
                mAlarmData.time = alarmData.time;
            }
        }
        // findView must come first, since init and initStyle use the views it finds.
        findView();
        init();
        return mView;
    }

    private void findView() {
        mViewHead = mView.findViewById(R.id.view_head);
        mViewWheelView1 = mView.findViewById(R.id.wheelView1);
        mViewWheelView2 = mView.findViewById(R.id.wheelView2);
        mViewTimeDis = mView.findViewById(R.id.bracelet_alarm_clock_setting_timeDis);
        mViewCycleDesc = mView.findViewById(R.id.bracelet_alarm_clock_setting_cycle);
        mViewItemSubDesc = mView.findViewById(R.id.bracelet_alarm_clock_item_sub_desc);
        mViewSwitchBtn = mView.findViewById(R.id.bracelet_alarm_clock_setting_switch_btn);
        mViewCycleItem = mView.findViewById(R.id.bracelet_alarm_clock_setting_cycle_item);
        mViewContent = mView.findViewById(R.id.content_view);
        mViewBraceletConnectView = mView.findViewById(R.id.bracelet_bind_view);
    }

    private void init() {
        // Both listeners are registered under this class name and removed in onDestroy. Each one
        // refreshes the connection view only for its own device typeId.
        LogicMgr.Get(LogicMine.class).AddListener(mMineListener, getClass().getName());
        LogicMgr.Get(LogicRunSpirit.class).AddListener(mRunSpiritListener, getClass().getName());

        mViewHead.setOnClickButtonListener(OnHead);
        mViewCycleItem.setOnClickListener(OnCycle);
        mViewSwitchBtn.setOnMbClickListener(OnSwitch);


        mViewHead.setTitle(mContext.getResources().getString(R.string.ixtetec_bracelet_setting_alarm_clock_setting));
        // The layout's current sub-description text serves as the format pattern, with the device
        // desc filled in.
        mViewItemSubDesc.setText(String.format(mViewItemSubDesc.getText().toString(), mDeviceData.desc));

        ArrayList<Integer> titles = new ArrayList<>();
        ArrayList<Integer> ids = new ArrayList<>();
        titles.add(R.string.ixtetec_save);
        ids.add(1);
        // A single right-hand header item, Save with id 1, is added. Element 0 of the returned
        // views is therefore the Save text view.
        ArrayList<View> btns = mViewHead.addRightItemWithTitleId(titles, ids);
        mViewSaveBtn = (TextView) btns.get(0);
        if (mViewSaveBtn != null) {
            mViewSaveBtn.setTextColor(mContext.getResources().getColor(R.color.ixtetec_app_light));
        }

        // The connection-state view is built for the device typeId and inserted into the bind
        // container. OnBraceletCallback then switches the form between usable and dimmed.
        mViewBraceletConnect = new UIBraceletConnectState(mContext, this, mDeviceData.typeId);
        mViewBraceletConnectView.addView(mViewBraceletConnect);
        mViewBraceletConnect.setCallBack(OnBraceletCallback);
        mViewBraceletConnect.initBraceletConnect();

        // Runs last, once the wheels, switch and cycle text view have been found.
        initStyle();
    }


    /**
     * Re-initialises the connection view after a LogicMine bracelet login only when the device
     * typeId is 1; loginErr itself is not examined.
     */
    private LogicMine.Listener mMineListener = new LogicMine.Listener() {
        @Override
        public void OnBTLogin(int loginErr) {
            if (mDeviceData.typeId == 1)
                mViewBraceletConnect.initBraceletConnect();
        }
    };

    /**
     * Same as the LogicMine listener, but for LogicRunSpirit logins and device typeId 2.
     */
    private LogicRunSpirit.Listener mRunSpiritListener = new LogicRunSpirit.Listener() {

        @Override
        public void OnBTLogin(int loginErr) {
            if (mDeviceData.typeId == 2)
                mViewBraceletConnect.initBraceletConnect();
        }

    };

    /**
     * On bind success the form is restored: Save shown, child clicks enabled, transparent
     * background, full opacity. On disconnect Save is hidden, child clicks are blocked and the
     * content is dimmed to 30% over a light gray background.
     */
    UIBraceletConnectState.CallBack OnBraceletCallback = new UIBraceletConnectState.CallBack() {
        @Override
        public void braceletBindSuccess() {
            mViewSaveBtn.setVisibility(View.VISIBLE);
            mViewContent.setChildClickable(true);
            mViewContent.setBackgroundColor(getResources().getColor(R.color.ixtetec_transparent));
            mViewContent.setAlpha(1f);
        }

        @Override
        public void braceletBindDis() {
            mViewSaveBtn.setVisibility(View.GONE);
            mViewContent.setChildClickable(false);
            mViewContent.setBackgroundColor(getResources().getColor(R.color.ixtetec_bg_gray_light));
            mViewContent.setAlpha(0.3f);
        }
    };

    private UIHead.OnClickButtonListener OnHead = new UIHead.OnClickButtonListener() {
        @Override
        public void onBack() {
            goBack(false);
        }

        @Override
        public void onClickItem(View view) {
            // Builds the alarm time from the two wheels, whose items are the decimal strings from
            // initWheelView, so each selection parses straight to an hour or minute. Example: at
            // 14:30, picking 9 and 10 gives tomorrow 09:10.
            mAlarmData.time = getTime(Integer.parseInt((String) mViewWheelView1.getSelectionItem()), Integer.parseInt((String) mViewWheelView2.getSelectionItem()));
            // For a repeating alarm, flag is packed from mCycleArray. A one-time alarm keeps the
            // pattern already in flag, because mCycleArray then holds only the today/tomorrow
            // marks used by timeDis.
            if (!isOnly) //周期提醒
                mAlarmData.flag = StringUtil.getByte(mCycleArray);

            // mIndex decides between replacing an existing entry and appending a new one; both
            // static calls also receive this fragment.
            if (mIndex != -1)
                FragmentBraceletAlarmClock.updataAlarmList(FragmentBraceletAlarmClockSetting.this, mIndex, mAlarmData);
            else
                FragmentBraceletAlarmClock.addAlarmList(FragmentBraceletAlarmClockSetting.this, mAlarmData);
        }
    };

    private WheelView.OnWheelItemSelectedListener OnWheel = new WheelView.OnWheelItemSelectedListener() {
        @Override
        public void onItemSelected(int position, Object o) {
            // Any wheel change recomputes the countdown text from both current selections.
            timeDis();
        }
    };

    private IxtetecOnMultiClickListener OnCycle = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            alarmCycleDialog1();
        }
    };

    private IxtetecSwitchBtn.OnMClickListener OnSwitch = new IxtetecSwitchBtn.OnMClickListener() {
        @Override
        public void onClick(boolean isLvBtn) {
            // The switch state goes straight into fond; initStyle seeds the switch from fond only
            // for existing alarms.
            mAlarmData.fond = isLvBtn;
        }
    };

    /**
     * init the alarm alarm style
     * */
    private void initStyle() {
        // todayIndex maps Calendar's Sunday-first week to Monday-first 1..7, matching mCycleArray,
        // where slot todayIndex-1 is today. Example: Wednesday gives week 4, todayIndex 3 and slot
        // 2.
        Calendar calendar = Calendar.getInstance();
        week = calendar.get(Calendar.DAY_OF_WEEK);
        int todayIndex = week - 1;
        if (todayIndex == 0) {
            todayIndex = 7;
        }

        // New alarm: it starts one-time at the current hour and minute. Because that minute is not
        // later than now, getTime moves it to the same minute tomorrow.
        if (mAlarmData == null) {
            isOnly = true;
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int min = calendar.get(Calendar.MINUTE);
            mYear = calendar.get(Calendar.YEAR);
            mMonth = calendar.get(Calendar.MONTH) + 1;
            mDay = calendar.get(Calendar.DATE);

            mAlarmData = new AlarmData();
            mAlarmData.id = -1;
            mAlarmData.open = true;
            mAlarmData.time = getTime(hour, min);

            // Marks today and the next slot so timeDis can find a ring day whether or not the
            // chosen time has passed today. On Sunday (todayIndex 7) only slot 6 is set, since
            // index 7 is outside the array.
            for (int i = 0; i < 7; i++) {
                if (i + 1 == todayIndex || i == todayIndex) {
                    mCycleArray[i] = true;
                } else {
                    mCycleArray[i] = false;
                }
            }
            // The same seven-day pattern that setCycleData(1) writes for a one-time alarm.
            mAlarmData.flag = Byte.parseByte(String.valueOf(StringUtil.binaryToDecimal(String.valueOf("0000000"))));//默认今天
            initWheelView(hour, min);
        } else {
            // Edit mode: elements 0 to 4 of the stored time's date info are read as year, month,
            // day, hour and minute, and the wheels start at that hour and minute.
            String[] timeArr = DateUtils.GetDateInfo(mAlarmData.time);
            mYear = Integer.parseInt(timeArr[0]);
            mMonth = Integer.parseInt(timeArr[1]);
            mDay = Integer.parseInt(timeArr[2]);
            initWheelView(Integer.parseInt(timeArr[3]), Integer.parseInt(timeArr[4]));
            mViewSwitchBtn.initStyle(mAlarmData.fond);

            // A flag of 0 is shown as one-time; otherwise the binary digits of flag give the
            // weekdays.
            if (mAlarmData.flag == 0) {
                setCycleData(1);
            } else {
                // Digits are read from the right, so the lowest bit is Monday (slot 0). Example:
                // for "101", i=3 reads '1' into slot 0, i=2 reads '0' into slot 1, and i=1 reads
                // '1' into slot 2, giving Monday and Wednesday.
                String numDecStr = StringUtil.decimalToBinary(mAlarmData.flag);
                int numStrMax = 7;
                int numStrLen = numDecStr.length();
                int xS = numStrMax - numStrLen;
                for (int i = numStrLen; i > 0; i--) {
                    if (String.valueOf(numDecStr.charAt(i - 1)).equals("0")) {
                        mCycleArray[numStrLen - i] = false;
                    } else if (String.valueOf(numDecStr.charAt(i - 1)).equals("1")) {
                        mCycleArray[numStrLen - i] = true;
                    }
                }
                // Slots beyond the string's length (the high bits, from Sunday downward) are
                // cleared. For "101", xS is 4, so slots 6, 5, 4 and 3 become false.
                if (xS != 0) {
                    for (int j = 1; j <= xS; j++) {
                        mCycleArray[numStrMax - j] = false;
                    }
                }
                // All seven bits set maps to every day, and exactly the low five (Monday to
                // Friday) to work days. Any other pattern is shown as custom.
                if (numDecStr.equals("1111111")) {
                    setCycleData(2);
                } else if (numDecStr.equals("11111")) {
                    setCycleData(3);
                } else {
                    // The pattern must be copied into mCustomArray first, because setCycleData(4)
                    // copies mCustomArray back over mCycleArray.
                    for (int i = 0; i < mCycleArray.length; i++) {
                        mCustomArray[i] = mCycleArray[i];
                    }
                    setCycleData(4);
                }
            }
        }
    }

    /**
     * Returns the millisecond time of the next setHour:setMin, comparing whole minutes against
     * now. If that minute is later than now, today's date is kept; otherwise the date moves to one
     * day after DateUtils.GetCurServerDate() before the hour and minute are set. Example: at
     * 14:30, 15:00 stays today, while 14:30 or 09:00 becomes tomorrow. Seconds are zeroed.
     */
    private long getTime(int setHour, int setMin) {
        Calendar calendar = Calendar.getInstance();
        int nowHour = calendar.get(Calendar.HOUR_OF_DAY);
        int nowMin = calendar.get(Calendar.MINUTE);
        int nowTime = nowHour * 60 + nowMin;
        int setTime = setHour * 60 + setMin;
        if (nowTime >= setTime) {
            calendar.setTimeInMillis(DateUtils.GetCurServerDate() + 24L * 3600L * 1000L);
        }
        calendar.set(Calendar.HOUR_OF_DAY, setHour);
        calendar.set(Calendar.MINUTE, setMin);
        calendar.set(Calendar.SECOND, 0);
        long time = calendar.getTimeInMillis();//闹钟提醒获取时间
        return time;
    }

    /**
     * Fills the hour wheel with "0".."23" and the minute wheel with "0".."59". Because item i is
     * String.valueOf(i), the selection index equals the wanted value, and a value out of range
     * leaves index 0 selected.
     */
    private void initWheelView(int nowHour, int nowMin) {
        int color1 = mContext.getResources().getColor(R.color.ixtetec_app_light);
        int color3 = mContext.getResources().getColor(R.color.ixtetec_dialog_bg);
        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
        style.selectedTextColor = color1;//选中区域字体
        style.textColor = 0xFF888888;//非选中区域字体
        style.holoBorderColor = mContext.getResources().getColor(R.color.ixtetec_app_line);//选中区域分割线
        style.holoBorderWidth = WheelUtils.dip2px(mContext, 0.25f);
        style.selectedTextSize = 25;
        style.backgroundColor = color3;
        style.textSize = 14;//非选中区域字体大小

        ArrayList<String> list1 = new ArrayList<>();
        ArrayList<String> list2 = new ArrayList<>();
        int select1 = 0;
        int select2 = 0;
        for (int i = 0; i <= 23; i++) {
            if (i == nowHour)
                select1 = i;
            list1.add(String.valueOf(i));
        }
        for (int i = 0; i <= 59; i++) {
            if (i == nowMin)
                select2 = i;
            list2.add(String.valueOf(i));
        }
        ArrayWheelAdapter adapterYear1 = new ArrayWheelAdapter(mContext);
        ArrayWheelAdapter adapterYear2 = new ArrayWheelAdapter(mContext);
        mViewWheelView1.setWheelAdapter(adapterYear1);         // 文本数据源
        mViewWheelView2.setWheelAdapter(adapterYear2);         // 文本数据源
        mViewWheelView1.setSkin(WheelView.Skin.Holo);       // Holo皮肤
        mViewWheelView2.setSkin(WheelView.Skin.Holo);       // Holo皮肤
        mViewWheelView1.setWheelData(list1);                 // 数据集合
        mViewWheelView2.setWheelData(list2);                 // 数据集合
        mViewWheelView1.setStyle(style);
        mViewWheelView2.setStyle(style);
        mViewWheelView1.setWheelSize(5);
        mViewWheelView2.setWheelSize(5);
        mViewWheelView1.setSelection(select1);
        mViewWheelView2.setSelection(select2);

        mViewWheelView1.setExtraText(mContext.getResources().getString(R.string.ixtetec_time_hour), color1, WheelUtils.dip2px(mContext, 8), WheelUtils.dip2px(mContext, 20));
        mViewWheelView2.setExtraText(mContext.getResources().getString(R.string.ixtetec_time_min), color1, WheelUtils.dip2px(mContext, 8), WheelUtils.dip2px(mContext, 20));
        mViewWheelView1.setOnWheelItemSelectedListener(OnWheel);
        mViewWheelView2.setOnWheelItemSelectedListener(OnWheel);
    }

    /**
     * First cycle dialog, shown at the bottom. The once, every-day and work-day rows apply modes 1
     * to 3 and close it; the custom row closes it and opens the day picker.
     */
    private void alarmCycleDialog1() {//周期
        AlertDialog dialog;
        IxtetecRoundRelativeLayout dialogView = (IxtetecRoundRelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.ixtetec_dialog_alarm_cycle1, null);
        int radius = DisplayUtils.dip2px(4);
        dialogView.setRadius(radius, radius, radius, radius);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);
        dialogBuilder.setView(dialogView);
        dialog = dialogBuilder.create();
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_bg);

        RelativeLayout mViewOnlyDay = dialogView.findViewById(R.id.ixtetec_dialog_alarm_only);
        RelativeLayout mViewEveryDay = dialogView.findViewById(R.id.ixtetec_dialog_alarm_every_day);
        RelativeLayout mViewWorkDay = dialogView.findViewById(R.id.ixtetec_dialog_alarm_work_day);
        RelativeLayout mViewCustom = dialogView.findViewById(R.id.ixtetec_dialog_alarm_custom);

        mViewOnlyDay.setOnClickListener(new IxtetecOnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                setCycleData(1);
                dialog.dismiss();
            }
        });
        mViewEveryDay.setOnClickListener(new IxtetecOnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                setCycleData(2);
                dialog.dismiss();
            }
        });
        mViewWorkDay.setOnClickListener(new IxtetecOnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                setCycleData(3);
                dialog.dismiss();
            }
        });
        mViewCustom.setOnClickListener(new IxtetecOnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                dialog.dismiss();
                alarmCycleDialog2();
            }
        });
        dialog.show();
    }

    private void alarmCycleDialog2() {
        // Seeds the day picker from the current cycle: mCustomArray takes a copy, and enable
        // records whether any day is set, which decides whether Confirm starts enabled. After mode
        // 1 the picker therefore opens with today and tomorrow selected.
        boolean enable = false;
        for (int i = 0; i < mCycleArray.length; i++) {
            enable |= mCycleArray[i];
            mCustomArray[i] = mCycleArray[i];
        }
        AlertDialog dialog;
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.ixtetec_dialog_alarm_cycle2, null);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);
        dialogBuilder.setView(dialogView);
        dialog = dialogBuilder.create();
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_bg);


        // The day icons are kept in fields because OnCycleCustomItem and setCustomStyle recolor
        // them. Selected days are tinted with the app color, and the others keep the layout's
        // look.
        mViewMonday = dialogView.findViewById(R.id.ixtetec_dialog_alarm_monyday);
        if (mCustomArray[0]){
            mViewMonday.setColorFilter(mContext.getResources().getColor(R.color.ixtetec_app_light));
        }

        mViewTuesday = dialogView.findViewById(R.id.ixtetec_dialog_alarm_tuesday);
        if (mCustomArray[1]){
            mViewTuesday.setColorFilter(mContext.getResources().getColor(R.color.ixtetec_app_light));
        }

        mViewWednesday = dialogView.findViewById(R.id.ixtetec_dialog_alarm_wednesday);
        if (mCustomArray[2]){
            mViewWednesday.setColorFilter(mContext.getResources().getColor(R.color.ixtetec_app_light));
        }

        mViewThursday = dialogView.findViewById(R.id.ixtetec_dialog_alarm_thursday);
        if (mCustomArray[3]){
            mViewThursday.setColorFilter(mContext.getResources().getColor(R.color.ixtetec_app_light));
        }

        mViewFriday = dialogView.findViewById(R.id.ixtetec_dialog_alarm_friday);
        if (mCustomArray[4]){
            mViewFriday.setColorFilter(mContext.getResources().getColor(R.color.ixtetec_app_light));
        }

        mViewSaturday = dialogView.findViewById(R.id.ixtetec_dialog_alarm_saturday);
        if (mCustomArray[5]){
            mViewSaturday.setColorFilter(mContext.getResources().getColor(R.color.ixtetec_app_light));
        }

        mViewSunday = dialogView.findViewById(R.id.ixtetec_dialog_alarm_sunday);
        if (mCustomArray[6]){
            mViewSunday.setColorFilter(mContext.getResources().getColor(R.color.ixtetec_app_light));
        }

        RelativeLayout mViewMonydayView = dialogView.findViewById(R.id.ixtetec_dialog_alarm_monyday_view);
        RelativeLayout mViewTuesdayView = dialogView.findViewById(R.id.ixtetec_dialog_alarm_tuesday_view);
        RelativeLayout mViewWednesdayView = dialogView.findViewById(R.id.ixtetec_dialog_alarm_wednesday_view);
        RelativeLayout mViewThursdayView = dialogView.findViewById(R.id.ixtetec_dialog_alarm_thursday_view);
        RelativeLayout mViewFridayView = dialogView.findViewById(R.id.ixtetec_dialog_alarm_friday_view);
        RelativeLayout mViewSaturdayView = dialogView.findViewById(R.id.ixtetec_dialog_alarm_saturday_view);
        RelativeLayout mViewSundayView = dialogView.findViewById(R.id.ixtetec_dialog_alarm_sunday_view);

        // All seven rows share OnCycleCustomItem, which tells them apart by view id.
        mViewMonydayView.setOnClickListener(OnCycleCustomItem);
        mViewTuesdayView.setOnClickListener(OnCycleCustomItem);
        mViewWednesdayView.setOnClickListener(OnCycleCustomItem);
        mViewThursdayView.setOnClickListener(OnCycleCustomItem);
        mViewFridayView.setOnClickListener(OnCycleCustomItem);
        mViewSaturdayView.setOnClickListener(OnCycleCustomItem);
        mViewSundayView.setOnClickListener(OnCycleCustomItem);


        TextView viewCancel = dialogView.findViewById(R.id.dialogbottom_cancel);
        // Cancel only dismisses. Pending edits in mCustomArray are dropped, since the next opening
        // recopies from mCycleArray.
        viewCancel.setOnClickListener(new IxtetecOnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                dialog.dismiss();
            }
        });
        // Confirm applies mode 4, copying the picked days into mCycleArray. It is kept in a field
        // so setCustomStyle can enable or disable it.
        mViewConfirm = dialogView.findViewById(R.id.dialogbottom_confirm);
        mViewConfirm.setOnClickListener(new IxtetecOnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                setCycleData(4);
                dialog.dismiss();
            }
        });
        mViewConfirm.setEnabled(enable);
        dialog.show();
    }

    /**
     * Maps each row id to its icon and slot, from 0 for Monday through 6 for Sunday; ids not
     * listed are ignored.
     */
    IxtetecOnMultiClickListener OnCycleCustomItem = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            switch (v.getId()){
                case R.id.ixtetec_dialog_alarm_monyday_view:
                    setCustomStyle(mViewMonday , 0);
                    break;
                case R.id.ixtetec_dialog_alarm_tuesday_view:
                    setCustomStyle(mViewTuesday , 1);
                    break;
                case R.id.ixtetec_dialog_alarm_wednesday_view:
                    setCustomStyle(mViewWednesday , 2);
                    break;
                case R.id.ixtetec_dialog_alarm_thursday_view:
                    setCustomStyle(mViewThursday , 3);
                    break;
                case R.id.ixtetec_dialog_alarm_friday_view:
                    setCustomStyle(mViewFriday , 4);
                    break;
                case R.id.ixtetec_dialog_alarm_saturday_view:
                    setCustomStyle(mViewSaturday , 5);
                    break;
                case R.id.ixtetec_dialog_alarm_sunday_view:
                    setCustomStyle(mViewSunday , 6);
                    break;
            }
        }
    };

    /**
     * Toggles one day in mCustomArray along with its tint, then enables Confirm only while at
     * least one day remains chosen, so an empty custom cycle cannot be confirmed.
     */
    private void setCustomStyle(ImageView v , int index){
        if (mCustomArray[index]){
            v.setColorFilter(mContext.getResources().getColor(R.color.ixtetec_text_drak));
            mCustomArray[index] = false;
        }else {
            v.setColorFilter(mContext.getResources().getColor(R.color.ixtetec_app_light));
            mCustomArray[index] = true;
        }

        boolean enable = false;
        for (int i = 0; i < mCustomArray.length; i++) {
            enable |= mCustomArray[i];
        }
        mViewConfirm.setEnabled(enable);
    }

    /**
     * Applies a cycle mode: 1 once, 2 every day, 3 Monday to Friday, 4 the confirmed custom days.
     * Each mode rewrites mCycleArray and isOnly, sets the description text and reruns timeDis.
     * week must already be set by initStyle, and other mode values do nothing.
     */
    private void setCycleData(int mod) {
        switch (mod) {
            case 1://只响一次
                isOnly = true;
                mViewCycleDesc.setText(R.string.ixtetec_alarm_clock_cycle_only);
                // Mode 1 is the only mode that writes flag here; the repeating modes leave it for
                // the save handler to pack from mCycleArray.
                mAlarmData.flag = Byte.parseByte(String.valueOf(StringUtil.binaryToDecimal(String.valueOf("0000000"))));
                // Same mapping and today/next-slot marking as in initStyle, except that on Sunday
                // the next slot wraps to Monday (index 0).
                int xTodayIndex = week - 1;
                if (xTodayIndex == 0) {
                    xTodayIndex = 7;
                }
                for (int i = 0; i < 7; i++) {
                    // Example: on Wednesday xTodayIndex is 3, which marks slots 2 and 3 (Wednesday
                    // and Thursday).
                    if (i + 1 == xTodayIndex || i == xTodayIndex % 7) {
                        mCycleArray[i] = true;
                    } else {
                        mCycleArray[i] = false;
                    }
                }
                timeDis();
                break;
            case 2: //每天
                isOnly = false;
                mViewCycleDesc.setText(R.string.ixtetec_alarm_clock_cycle_every_day);
                for (int i = 0; i < 7; i++) {
                    mCycleArray[i] = true;
                }
                timeDis();
                break;
            case 3: //工作日
                isOnly = false;
                mViewCycleDesc.setText(R.string.ixtetec_alarm_clock_cycle_work_day);
                for (int i = 0; i < 7; i++) {
                    // Slots 0 to 4 are Monday to Friday, matching the "11111" pattern that
                    // initStyle recognizes.
                    if (i < 5) {
                        mCycleArray[i] = true;
                    } else {
                        mCycleArray[i] = false;
                    }
                }
                timeDis();
                break;
            case 4: //自定义
                isOnly = false;
                for (int i = 0; i < mCycleArray.length; i++) {
                    mCycleArray[i] = mCustomArray[i];
                }
                // The description lists each selected day's abbreviation followed by a space,
                // Monday first. Confirm is disabled for an empty set, so the picker never yields
                // an empty list.
                StringBuilder str = new StringBuilder();
                for (int i = 0; i < mCycleArray.length; i++) {
                    if (mCycleArray[i]) {
                        switch (i) {
                            case 0:
                                str.append(getString(R.string.ixtetec_monday_abbr) + " ");
                                break;
                            case 1:
                                str.append(getString(R.string.ixtetec_tuesday_abbr) + " ");
                                break;
                            case 2:
                                str.append(getString(R.string.ixtetec_wednesday_abbr) + " ");
                                break;
                            case 3:
                                str.append(getString(R.string.ixtetec_thursday_abbr) + " ");
                                break;
                            case 4:
                                str.append(getString(R.string.ixtetec_friday_abbr) + " ");
                                break;
                            case 5:
                                str.append(getString(R.string.ixtetec_saturday_abbr) + " ");
                                break;
                            case 6:
                                str.append(getString(R.string.ixtetec_sunday_abbr) + " ");
                                break;
                        }
                    }
                }
                mViewCycleDesc.setText(str);
                timeDis();
                break;
        }
    }

    /**
     * Shows the time from now until the next ring as days, hours and minutes. The hours and
     * minutes are the wrap-around difference between the wheels and the clock. The day count comes
     * from the first set slot in mCycleArray, searching forward from today and wrapping to Monday.
     */
    private void timeDis() {
        Calendar calendar = Calendar.getInstance();

        int nowHour = calendar.get(Calendar.HOUR_OF_DAY);
        int nowMin = calendar.get(Calendar.MINUTE);
        int selectHour = Integer.parseInt((String) mViewWheelView1.getSelectionItem());
        int selectMin = Integer.parseInt((String) mViewWheelView2.getSelectionItem());
        int todayIndex = week - 1;
        if (todayIndex == 0) {
            todayIndex = 7;
        }
        int h_Dis;
        int m_Dis;
        int s_Dis;
        // Hour difference modulo 24. Example: now 14:30 and chosen 9:10 gives 24 - 5 = 19.
        if (selectHour < nowHour) {
            h_Dis = nowHour - selectHour;
            h_Dis = 24 - h_Dis;//时
        } else {
            h_Dis = selectHour - nowHour;
        }

        // When the chosen minute is not later than now, 60 minutes are borrowed from the hour.
        // Continuing the example, 10 <= 30 gives 60 - 20 = 40 and drops the hours to 18, so 18h40m
        // reaches 9:10. Choosing exactly 14:30 yields 23h60m, which the final split turns into one
        // full day.
        if (selectMin <= nowMin) {
            m_Dis = nowMin - selectMin;
            m_Dis = 60 - m_Dis;//分
            h_Dis--;
            if (h_Dis < 0) {
                h_Dis = 24 + h_Dis;
            }
        } else {
            m_Dis = selectMin - nowMin;
        }

        // If today's time has passed, the hour/minute part already runs into tomorrow. The search
        // therefore starts at tomorrow's slot (index todayIndex), and one day is subtracted at the
        // end.
        if (selectHour < nowHour || (selectHour == nowHour && selectMin <= nowMin)) {
            // 今天的时间已过，从明天开始查找
            int xWeek = 0;
            // Example: Wednesday (todayIndex 3) with only Friday set finds slot 4, giving xWeek 5
            // and s_Dis 2, then 1 after the subtraction. 1 day plus 18h40m lands on Friday at
            // 9:10.
            for (int i = todayIndex; i < mCycleArray.length; i++) {
                if (mCycleArray[i]) {
                    xWeek = i + 1;
                    break;
                }
            }
            s_Dis = xWeek - todayIndex;
            if (s_Dis < 0) {
                s_Dis = 7 + s_Dis;
            }
            // If no day after today is set, the search restarts from Monday and counts 7 -
            // todayIndex + xWeek days. On Sunday (todayIndex 7) the forward loop is empty, so this
            // path always runs; with only Sunday set it gives 7, then 6 after the subtraction.
            if (xWeek == 0) {
                for (int i = 0; i < mCycleArray.length; i++) {
                    if (mCycleArray[i]) {
                        xWeek = i + 1;
                        s_Dis = 7 - todayIndex + xWeek;
                        break;
                    }
                }
            }
            s_Dis = s_Dis - 1;
        } else {
            // 从今天开始查找
            int xWeek = 0;
            // Otherwise the ring can still happen today, so the search starts at today's own slot
            // (todayIndex - 1). Example: Wednesday 14:30 with 15:00 chosen and only Monday set
            // finds nothing from slot 2, so the wrap gives 7 - 3 + 1 = 5 days plus 0h30m.
            for (int i = todayIndex - 1; i < mCycleArray.length; i++) {
                if (mCycleArray[i]) {
                    xWeek = i + 1;
                    break;
                }
            }
            s_Dis = xWeek - todayIndex;
            if (s_Dis < 0) {
                s_Dis = 7 + s_Dis;
            }
            if (xWeek == 0) {
                for (int i = 0; i < mCycleArray.length; i++) {
                    if (mCycleArray[i]) {
                        xWeek = i + 1;
                        s_Dis = 7 - todayIndex + xWeek;
                        break;
                    }
                }
            }
        }
        // Everything is summed in minutes and split again, which normalizes carries such as 60
        // minutes into an hour. The format string receives days, hours and minutes in that order;
        // for example, 1440 minutes shows as 1, 0, 0.
        int allMin = (s_Dis * 24 * 60 + h_Dis * 60 + m_Dis);
        String dis = String.format(getResources().getString(R.string.ixtetec_time_distance), allMin / 1440, (allMin % 1440) / 60, allMin % 60);
        mViewTimeDis.setText(dis);
    }

    @Override
    public void onDestroy() {
        // Unregisters the two listeners added in init.
        LogicMgr.Get(LogicMine.class).RemoveListener(mMineListener);
        LogicMgr.Get(LogicRunSpirit.class).RemoveListener(mRunSpiritListener);
        super.onDestroy();
    }

    @Override
    public void onStop() {
        mIsStop = true;
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume after creation is skipped because init already initialized the
        // connection view; later resumes after onStop refresh it.
        if (!mIsStop)
            return;
        mViewBraceletConnect.initBraceletConnect();
        mIsStop = false;
    }
}
