/*
 * Renders one bracelet alarm as a list row with its time, repeat days, a device caption and an
 * on/off switch, and routes the row's gestures. The constructor stores the alarm, device and
 * index, then findView binds child views and init wires listeners and styles the row from
 * mAlarmData. Flipping the switch edits mAlarmData in place and hands it with mIndex to
 * FragmentBraceletAlarmClock.updataAlarmList. A long press or the delete icon opens a confirm
 * dialog that is built once and reused; a plain click opens the settings fragment.
 */
package com.ixtetec.ixtetec.view;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.logic.data.AlarmData;
import com.ixtetec.ixtetec.logic.data.DeviceInfoData;
import com.ixtetec.ixtetec.utils.DateUtils;
import com.ixtetec.ixtetec.utils.StringUtil;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;
import com.ixtetec.ixtetec.view.ui.IxtetecRelativeLayout;
import com.ixtetec.ixtetec.view.ui.IxtetecSwitchBtn;

import java.util.Calendar;

public class UIBraceletAlarmClockItem extends IxtetecRelativeLayout {
    private AlarmData mAlarmData;
    private TextView mViewTime,mViewDay,mViewItemDesc;
    private View mViewLine,mViewLine1,mViewLine2;
    /**
     * When true, a row click opens the delete dialog instead of the settings screen; the dialog's
     * Cancel button resets it to false.
     */
    private Boolean isDel = false;
    private boolean mIsLast,mIsFirst;
    private ImageView mViewDelBtn;
    private DeviceInfoData mDeviceData;
    private IxtetecSwitchBtn mViewSwitchBtn;
    private int mIndex;
    private IxtetecFragment mOwner;
    private AlertDialog dialog = null;

    private IxtetecSwitchBtn.OnMClickListener OnSwitch = new IxtetecSwitchBtn.OnMClickListener() {
        @Override
        public void onClick(boolean isRight) {
            mAlarmData.open = isRight;
            // Flag 0 is the no-repeat case (initStyle shows the "only once" text for it), so only
            // such an alarm has its date moved forward when switched on, keeping its stored time
            // from lying in the past.
            if (mAlarmData.open&&mAlarmData.flag == 0){//闹钟开 流程
                long today = DateUtils.GetCurServerDate();
                Calendar calendar = Calendar.getInstance();//获取当前钟时间
                int todayHour = calendar.get(Calendar.HOUR_OF_DAY);
                int todayMinute = calendar.get(Calendar.MINUTE);

                int timeHour, timeMinute;
                calendar.setTimeInMillis(mAlarmData.time);
                timeHour = calendar.get(Calendar.HOUR_OF_DAY);
                timeMinute = calendar.get(Calendar.MINUTE);
                // Both times become minutes since midnight, so only the clock time is compared and
                // the date is ignored. For example, now 14:30 gives 870 and an 08:00 alarm gives
                // 480.
                int todayMinutes = todayHour * 60 + todayMinute;
                int timeMinutes = timeHour * 60 + timeMinute;
                // A time equal to or earlier than now belongs to tomorrow: with 480 <= 870 the
                // base day moves ahead 86,400,000 ms, giving 08:00:00 on the next day, while a
                // 16:00 alarm (960) stays on today.
                if(timeMinutes <= todayMinutes){
                    today = today+1440*60*1000;// 一天的时间
                }
                calendar.setTimeInMillis(today);
                calendar.set(Calendar.HOUR_OF_DAY,timeHour);
                calendar.set(Calendar.MINUTE,timeMinute);
                calendar.set(Calendar.SECOND,0);
                mAlarmData.time = (calendar.getTimeInMillis());
            }

            fontColor(isRight);
            FragmentBraceletAlarmClock.updataAlarmList(mOwner,mIndex, mAlarmData);

        }
    };

    private IxtetecOnMultiClickListener OnDelClick = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            OnDel();
        }
    };

    private IxtetecOnMultiClickListener OnDialogDel = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            dialog.dismiss();
            // The dialog is dismissed first, then the owner fragment is given the AlarmData itself
            // rather than mIndex to remove.
            FragmentBraceletAlarmClock.reMoveAlarmList(mOwner,mAlarmData);
        }
    };

    private IxtetecOnMultiClickListener OnDialogCancel = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            dialog.dismiss();
            // Leaves delete mode by bringing back the switch and hiding the delete icon, undoing
            // what the long press showed.
            isDel = false;
            mViewSwitchBtn.setVisibility(VISIBLE);
            mViewDelBtn.setVisibility(GONE);
        }
    };

    private OnLongClickListener OnLongClick = new OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            // Returning true consumes the long press, so the row's click listener does not also
            // fire.
            OnDel();
            mViewSwitchBtn.setVisibility(GONE);
            mViewDelBtn.setVisibility(VISIBLE);
            return true;
        }
    };

    private IxtetecOnMultiClickListener OnClick = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            if (isDel){
                OnDel();
            }else{
                // The settings fragment receives the alarm, its index and the device through a
                // Bundle under the keys "alarmData", "alarmIndex" and "DeviceData", and the owner
                // adds it into the actmain_fragments container.
                FragmentBraceletAlarmClockSetting fg = new FragmentBraceletAlarmClockSetting();
                Bundle bundle = new Bundle();
                bundle.putSerializable("alarmData",mAlarmData);
                bundle.putInt("alarmIndex",mIndex);
                bundle.putSerializable("DeviceData",mDeviceData);
                fg.setArguments(bundle);
                mOwner.AddFragment(R.id.actmain_fragments, fg);
            }
        }
    };

    public UIBraceletAlarmClockItem(FragmentActivity context, IxtetecFragment owner, boolean isLast, AlarmData alramData, DeviceInfoData infoData, int index, boolean isFirst) {
        super(context, owner);
        mIsFirst = isFirst;
        mIsLast = isLast;
        mOwner = owner;
        mView =LayoutInflater.from(mContext).inflate(R.layout.ixtetec_ui_bracelet_alarm_clock_item, null);
        addView(mView);
        mAlarmData = alramData;
        mDeviceData = infoData;
        mIndex = index;
        // The data fields must be set before this point, because init styles the row from
        // mAlarmData and mDeviceData, and init needs the views that findView binds.
        findView();
        init();
    }

    private void findView() {
        mViewLine = mView.findViewById(R.id.bracelet_alarm_clock_item_line);
        mViewLine2 = mView.findViewById(R.id.bracelet_alarm_clock_item_line2);
        mViewLine1 = mView.findViewById(R.id.bracelet_alarm_clock_item_line1);
        mViewTime = (TextView)mView.findViewById(R.id.bracelet_alarm_clock_item_time);
        mViewDay = (TextView)mView.findViewById(R.id.bracelet_alarm_clock_item_day);
        mViewItemDesc = (TextView)mView.findViewById(R.id.bracelet_alarm_clock_item_desc);
        mViewSwitchBtn = (IxtetecSwitchBtn)mView.findViewById(R.id.bracelet_alarm_clock_item_btn);
        mViewDelBtn = (ImageView) mView.findViewById(R.id.bracelet_alarm_clock_item_delimg);
    }

    private void init() {
        /**
         * 监听事件
         */
        mViewSwitchBtn.setOnMbClickListener(OnSwitch);
        mView.setOnLongClickListener(OnLongClick);
        mView.setOnClickListener(OnClick);
        mViewDelBtn.setOnClickListener(OnDelClick);
        /**
         * 初始化
         */
        mViewLine.setVisibility(mIsLast?INVISIBLE:VISIBLE);
        mViewLine1.setVisibility(mIsLast?VISIBLE:INVISIBLE);
        mViewLine2.setVisibility(mIsFirst?VISIBLE:INVISIBLE);
        initStyle();
    }

    private void initStyle() {
        boolean noImmediate = false;
        // Division by 60,000 compares whole minutes. A one-shot alarm at or before the current
        // server minute is drawn as off even if open is true, while repeating alarms and future
        // one-shot alarms follow open.
        if (mAlarmData.flag == 0&&mAlarmData.time/1000/60 <= DateUtils.GetCurServerDate()/1000/60){
            noImmediate = false;
        }else {
            noImmediate = true;
        }
        boolean isOpen = mAlarmData.open&&noImmediate;

        fontColor(isOpen);

        long clockTimeInMillis = mAlarmData.time;
        String str[] = DateUtils.GetDateInfo(clockTimeInMillis);
        // Entries 3 and 4 of the array from DateUtils.GetDateInfo are joined with a colon to form
        // the displayed time.
        String desc = str[3]+":"+str[4];
        mViewTime.setText(desc);
        byte flag = mAlarmData.flag;
        if (flag == 0){
            mViewDay.setText(R.string.ixtetec_alarm_clock_cycle_only);
        }else{
            String binary =  StringUtil.decimalToBinary(flag);
            boolean mCycleArray[] = new boolean[7];
            int size = binary.length();
            int count = 0;
            // count is how many of the seven day slots the string does not reach; for a size of 3
            // it is 4, and the later loop keeps indices 6, 5, 4 and 3 false.
            if (size != 7){
                count = 7 - size;
            }
            // The string is read from its last character, so the lowest bit lands at index 0
            // (Monday in setCycleStyle). For "101": i=3 puts '1' at index 0, i=2 puts '0' at index
            // 1 and i=1 puts '1' at index 2, which gives Monday and Wednesday.
            for (int i = size ;i >0;i--){
                if (String.valueOf(binary.charAt(i-1)).equals("0")){
                    mCycleArray[size - i] = false;
                } else if (String.valueOf(binary.charAt(i-1)).equals("1")){
                    mCycleArray[size - i] = true;
                }
            }
            for (int i=1;i<=count;i++){
                mCycleArray[7 - i] = false;
            }
            setCycleStyle(mCycleArray);
        }


    }

    private void fontColor(boolean isOpen) {
        // The caption is rebuilt from mDeviceData.desc on every call, so it is refreshed on each
        // switch toggle as well.
        mViewItemDesc.setText(String.format(mContext.getResources().getString(R.string.ixtetec_bracelet_setting_alarm_clock), mDeviceData.desc));
        mViewTime.setTextColor(isOpen ?getResources().getColor(R.color.ixtetec_focus) : getResources().getColor(R.color.ixtetec_not_focus));
        mViewItemDesc.setTextColor(isOpen ?getResources().getColor(R.color.ixtetec_focus) : getResources().getColor(R.color.ixtetec_not_focus));
        mViewDay.setTextColor(isOpen ?getResources().getColor(R.color.ixtetec_focus) : getResources().getColor(R.color.ixtetec_not_focus));
        if (isOpen){
            mViewSwitchBtn.initStyle(true);
        }
    }

    private void OnDel() {
        // The dialog is built once per row and kept in the field. Because setCancelable is false,
        // only Cancel or Confirm close it, and both dismiss it; later calls just show it again.
        if (null == dialog){
            View layout = LayoutInflater.from(mContext).inflate(R.layout.ixtetec_dialog_weight_delete,null);
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
            alertDialog.setView(layout);
            dialog = alertDialog.create();
            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
            dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_bg);
            TextView viewText = (TextView)layout.findViewById(R.id.dialog_delete_desc);
            viewText.setText(R.string.ixtetec_alarm_clock_delete);
            TextView viewCancel = (TextView)layout.findViewById(R.id.dialogbottom_cancel);
            viewCancel.setOnClickListener(OnDialogCancel);
            TextView viewConfirm = (TextView)layout.findViewById(R.id.dialogbottom_confirm);
            viewConfirm.setOnClickListener(OnDialogDel);
            dialog.setCancelable(false);
            dialog.show();
        }else{
            dialog.show();
        }
    }

    private void setCycleStyle(boolean[] mCycleArray) {
        StringBuilder str= new StringBuilder();
        // Indices 0 to 6 map to the Monday through Sunday abbreviations from the owner fragment,
        // and each is followed by a space, so the text keeps a trailing space.
        for (int i = 0; i< mCycleArray.length; i++){
            if (mCycleArray[i]){
                switch (i){
                    case 0:
                        str.append(mOwner.getString(R.string.ixtetec_monday_abbr));
                        str.append(" ");
                        break;
                    case 1:
                        str.append(mOwner.getString(R.string.ixtetec_tuesday_abbr));
                        str.append(" ");
                        break;
                    case 2:
                        str.append(mOwner.getString(R.string.ixtetec_wednesday_abbr));
                        str.append(" ");
                        break;
                    case 3:
                        str.append(mOwner.getString(R.string.ixtetec_thursday_abbr));
                        str.append(" ");
                        break;
                    case 4:
                        str.append(mOwner.getString(R.string.ixtetec_friday_abbr));
                        str.append(" ");
                        break;
                    case 5:
                        str.append(mOwner.getString(R.string.ixtetec_saturday_abbr));
                        str.append(" ");
                        break;
                    case 6:
                        str.append(mOwner.getString(R.string.ixtetec_sunday_abbr));
                        str.append(" ");
                        break;
                }
            }
        }
        // An empty builder means no day was set, so the row shows the "not set" string instead of
        // a blank.
        if (String.valueOf(str).equals("")){
            mViewDay.setText(R.string.ixtetec_not_set);
        }else{
            mViewDay.setText(str);
        }
    }
}
