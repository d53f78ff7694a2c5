/*
 * Shows the bracelet's alarm list and pushes every change to the bracelet first and then to the
 * server. After a 300 ms delay, init registers Bluetooth login listeners and builds a
 * UIBraceletConnectState. Its bind callbacks enable or grey out the screen and rebuild the rows
 * from LogicMine's hand-ring setting data. The static add, update and remove methods edit the
 * static mAlarms list, snapshot it first, and hand the whole list to SendBT. When the bracelet
 * accepts, the list is uploaded with sendUpdate; when it rejects, the snapshot is put back.
 * Because the list, several views and the owner are static, each onCreateView overwrites them with
 * the newest instance.
 */
package com.ixtetec.ixtetec.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.bluetooth.BlueToothBase;
import com.ixtetec.ixtetec.bluetooth.BlueToothHandring;
import com.ixtetec.ixtetec.bluetooth.handring.BTSetting;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicMine;
import com.ixtetec.ixtetec.logic.LogicRunSpirit;
import com.ixtetec.ixtetec.logic.data.AlarmData;
import com.ixtetec.ixtetec.logic.data.DeviceInfoData;
import com.ixtetec.ixtetec.utils.DateUtils;
import com.ixtetec.ixtetec.utils.StatusUtils;
import com.ixtetec.ixtetec.utils.Tips;
import com.ixtetec.ixtetec.view.ui.IxtetecChildClickableLinearLayout;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentBraceletAlarmClock extends IxtetecFragment {

    /**
     * Set to this fragment in onCreateView so the static methods can reach it;
     * setHandRingSettingData does nothing while it is null or no longer added.
     */
    private static IxtetecFragment mOwner;
    private TextView mViewAddBtn;
    private TextView mViewAddBtn2;
    private UIHead mViewHead;
    /**
     * Static so that the static setHandRingSettingData can show or hide the empty placeholder and
     * refill the rows.
     */
    private static RelativeLayout mViewNotAlram;
    private TextView mViewHeadText;
    private static LinearLayout mViewAlarmContent;

    private static FragmentActivity mActivity;
    private DeviceInfoData mDeviceData;
    private static UIBraceletConnectState mViewBraceletConnect;
    private LinearLayout mViewBraceletConnectView;
    private IxtetecChildClickableLinearLayout mViewContent;
    private boolean mIsStop = false;
    /**
     * Activity used by the static send callbacks for toasts, tips and resource strings.
     */
    private static FragmentActivity mFragmentActivity;




    /**
     * Working list of the alarms sent to the bracelet. setHandRingSettingData replaces it with
     * LogicMine's list each time it runs, and the add, update and remove methods edit it in place.
     * The add buttons refuse a ninth entry.
     */
    private static ArrayList<AlarmData> mAlarms = new ArrayList<>();

    // Contents of mAlarms before the last add, edit or removal, put back if the bracelet rejects it.
    private static ArrayList<AlarmData> mAlarmsBeforeSend;


    /**************************************************************************************************************************************************************
     *
     * 重载
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // initApp Context
        mContext = getActivity();
        mFragmentActivity = getActivity();
        // 找到根View
        mView = inflater.inflate(R.layout.ixtetec_fragment_bracelet_alarm_clock,null);
        mActivity=mContext;
        mOwner=this;
        //设置状态栏字体颜色
        StatusUtils.setStatusFontColor(mContext,true);
        // 加载传过来的参数
        if (getArguments() != null)
            mDeviceData = (DeviceInfoData) getArguments().getSerializable("DeviceData");

        // find Views
        findView();
        // init Data
        mView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 300 ms after the view is created. Views assigned in init stay null until
                // then, and init needs the "DeviceData" argument, since mDeviceData is
                // dereferenced unchecked. Skipped once the screen is no longer added.
                if (!isAdded())
                    return;
                init();
            }
        },300);

        // return
        return mView;
    }

    /**************************************************************************************************************************************************************
     * 实现
     */

    // 查找view
    private void findView()
    {
        mViewHead = (UIHead) mView.findViewById(R.id.view_head);
        mViewAlarmContent = mView.findViewById(R.id.bracelet_alarm_clock_layout);
        mViewNotAlram = mView.findViewById(R.id.bracelet_alarm_clock_not);
        mViewHeadText = mView.findViewById(R.id.bracelet_alarm_head_text);
        mViewAddBtn2 = mView.findViewById(R.id.bracelet_alarm_clock_add_btn);
        mViewBraceletConnectView = mView.findViewById(R.id.bracelet_bind_view);
        mViewContent = mView.findViewById(R.id.bracelet_alarm_content);
    }


    // 初始化数据
    private void init()
    {
        // init Views
        mViewHead.setOnClickButtonListener(OnHead);
        mViewAddBtn2.setOnClickListener(OnAdd);

        // init Data
        LogicMgr.Get(LogicMine.class).AddListener(this.mMineListener,this.getClass().getName());
        LogicMgr.Get(LogicRunSpirit.class).AddListener(this.mRunSpiritListener,this.getClass().getName());


        // The title and the header text are format strings filled with the device description.
        String title = String.format(mContext.getResources().getString(R.string.ixtetec_bracelet_setting_alarm_clock),mDeviceData.desc);
        mViewHead.setTitle(title);

        //标头修改字段
        mViewHeadText.setText(String.format(mViewHeadText.getText().toString(), mDeviceData.desc));

        // 设置右边的按钮
        {
            ArrayList<Integer> titles = new ArrayList<>();
            ArrayList<Integer> ids = new ArrayList<>();

            titles.add(R.string.ixtetec_add);
            ids.add(1);


            // A single right-hand item is added; its text is tinted only when the returned view is
            // not null.
            ArrayList<View> btns = mViewHead.addRightItemWithTitleId(titles,ids);
            mViewAddBtn = (TextView) btns.get(0);
            if(mViewAddBtn!=null)
                mViewAddBtn.setTextColor(mContext.getResources().getColor(R.color.ixtetec_app_light));

        }

        // The alarm rows are only built from OnBraceletCallback, so the list stays empty until
        // this view reports a bind success or a disconnection.
        mViewBraceletConnect = new UIBraceletConnectState(mContext,this,mDeviceData.typeId);
        mViewBraceletConnectView.addView(mViewBraceletConnect);
        mViewBraceletConnect.setCallBack(OnBraceletCallback);
        mViewBraceletConnect.initBraceletConnect();
    }


    // 发送数据，上传服务器
    private static void sendUpdate()
    {
        // Each alarm becomes an object with keys id, open, dayflags (from flag), time and fond,
        // and the array is sent under "alarm" through LogicMine. An alarm whose put throws is left
        // out of the array.
        Map<String,Object> params = new HashMap<>();
        JSONArray array = new JSONArray();

        for (AlarmData data : mAlarms)
        {
            JSONObject obj = new JSONObject();
            try {
                obj.put("id",data.id);
                obj.put("open",data.open);
                obj.put("dayflags",data.flag);
                obj.put("time",data.time);
                obj.put("fond",data.fond);
                array.put(obj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        params.put("alarm",array);
        LogicMgr.Get(LogicMine.class).SendUpdateHandringSetting(params);
    }

    // 发送当前闹钟给手环
    private static void SendBT(final IxtetecFragment f, int bt, final AlarmData alarmData)
    {
        // Mode 1 (add or edit) and mode 2 (remove) both send the full mAlarms list, not just the
        // changed alarm; they differ only in what happens after the bracelet answers.
        if(bt==1){
            BTSetting.GetInstance().SendSetAlarm(mAlarms, new BlueToothBase.Callback() {
                @Override
                public void back(int result) {
                    // Result 0 is success: the list is uploaded, an open alarm shows the time to
                    // its next ring, and an open settings screen is closed.
                    if (result == 0) {
                        sendUpdate();

                        //显示下次报闹时间距离
                        if (alarmData.open == true) {

                            //今天的时间
                            Calendar calendarToday = Calendar.getInstance();
                            //设置的闹钟时间
                            Calendar alarmClockTime = Calendar.getInstance();
                            alarmClockTime.setTimeInMillis(alarmData.time);

                            int hour = alarmClockTime.get(Calendar.HOUR_OF_DAY);
                            int minutes = alarmClockTime.get(Calendar.MINUTE);
                            long distance = 0;

                            // A non-zero flag is a weekly repeat, with bit 0 for Monday up to bit
                            // 6 for Sunday.
                            if (alarmData.flag != 0) {
                                int hourToday = calendarToday.get(Calendar.HOUR_OF_DAY);
                                int minutesToday = calendarToday.get(Calendar.MINUTE);
                                // Calendar counts Sunday as 1 and Monday as 2, so subtracting 2
                                // gives Monday 0 and Sunday -1, which the loop turns into 6.
                                int today = calendarToday.get(Calendar.DAY_OF_WEEK) - 2;
                                int day = 0;
                                // Walks up to eight days from today, so a ring later today, on a
                                // later weekday, or on the same weekday next week is found.
                                // Example: on Wednesday at 10:00 with an 08:00 alarm on Wednesday
                                // only (flag 4), today's ring has passed, so the walk runs on to
                                // day 7 and gives 7*1440 + 480 - 600 = 9960 minutes.
                                for (int i = 0; i < 8; i++) {
                                    today = today >= 0 ? today : 6; // 服务器周一是0
                                    today = today < 7 ? today : 0;

                                    if (((1 << today) & alarmData.flag) != 0) {
                                        // On the starting day, a time equal to or earlier than now
                                        // is skipped, so an alarm set for the current minute
                                        // counts toward its next matching day.
                                        if(day<=0 && (hourToday*60+minutesToday)>=(hour*60+minutes)){
                                            today++;
                                            day++;
                                            continue;
                                        }
                                        distance = day * 24 * 60;
                                        distance += hour * 60 + minutes - (hourToday * 60 + minutesToday);
                                        break;
                                    }

                                    day++;
                                    today++;
                                }
                            } else {
                                // 不重复的闹钟
                                distance = (alarmData.time / 60000 - (DateUtils.GetCurServerDate() / 60000));
                            }

                            // A non-repeating alarm subtracts the server clock in whole minutes; a
                            // ring already past gives zero or less, and no tip is shown.
                            if (distance > 0) {
                                String str = mFragmentActivity.getResources().getString(R.string.ixtetec_time_distance);
                                // Splits the minutes into days, hours and minutes: 9960 gives 6
                                // days, 22 hours and 0 minutes.
                                String result1 = String.format(str, distance / 1440, distance % 1440 / 60, distance % 60);
                                Tips.Show(mFragmentActivity, result1);
                            }
                        }

                        // Only a FragmentBraceletAlarmClockSetting is closed; for any other
                        // fragment passed as f, nothing is popped.
                        if(f.getClass().getName().equals(FragmentBraceletAlarmClockSetting.class.getName()))
                        {
                            f.goBack(false);
                        }
                    } else {
                        if (mAlarmsBeforeSend != null) {
                            mAlarms.clear();
                            mAlarms.addAll(mAlarmsBeforeSend);
                        }
                        Toast.makeText(mFragmentActivity, R.string.ixtetec_bracelet_fail, Toast.LENGTH_SHORT).show();
                        // The settings screen is closed on failure as well, after the rejected
                        // change has been rolled back.
                        if(f.getClass().getName().equals(FragmentBraceletAlarmClockSetting.class.getName())) {
                            f.goBack(false);
                        }
                    }
                }
            });
        }else{
            // Removal path: the list is rebuilt from LogicMine whether the bracelet accepted the
            // change or not; a rejected removal is put back first.
            BTSetting.GetInstance().SendSetAlarm(mAlarms, new BlueToothBase.Callback() {
                @Override
                public void back(int result) {
                    if (result == 0) {
                        sendUpdate();
                        Toast.makeText(mFragmentActivity, R.string.ixtetec_oper_remove_success, Toast.LENGTH_SHORT).show();
                        //显示闹钟列表
                        setHandRingSettingData();
                    } else {
                        if (mAlarmsBeforeSend != null) {
                            mAlarms.clear();
                            mAlarms.addAll(mAlarmsBeforeSend);
                        }
                        Toast.makeText(mFragmentActivity, R.string.ixtetec_bracelet_fail, Toast.LENGTH_SHORT).show();
                        //显示闹钟列表
                        setHandRingSettingData();
                    }
                }
            });
        }

    }


    // 设置item到列表
    private static void setHandRingSettingData()
    {
        // Rebuilds the rows from scratch out of LogicMine's stored settings and points mAlarms at
        // that list, so any in-memory edit not yet stored there is dropped.
        if(mOwner==null)
            return;

        if(mOwner!=null && !mOwner.isAdded()) return;
        mViewAlarmContent.removeAllViews();
        mAlarms = new ArrayList<>();

        mViewNotAlram.setVisibility(View.GONE);

        // 设置
        ArrayList<AlarmData> alarmDatas = LogicMgr.Get(LogicMine.class).GetHandRingSettingData().alarm;
        mAlarms = alarmDatas != null ? alarmDatas : new ArrayList<AlarmData>();
        // A null or empty list shows the placeholder and leaves mAlarms empty, so the next new
        // alarm gets id 1.
        if(alarmDatas == null || alarmDatas.size()==0)
        {
            mViewNotAlram.setVisibility(View.VISIBLE);
        }
        else
        {
            int index=0;
            for (AlarmData data : alarmDatas)
            {
                //判断该item是是否最后一个 是否隐藏下划
                boolean isLast;
                if(index==alarmDatas.size()-1){
                    isLast=true;
                }else{
                    isLast=false;
                }

                // Each row receives its alarm, the device, its position, whether it is the last
                // row and whether it is the first.
                mViewAlarmContent.addView(new UIBraceletAlarmClockItem(mFragmentActivity,mOwner,isLast,data, ((FragmentBraceletAlarmClock)mOwner).mDeviceData,index,index==0));
                index++;
            }

        }

    }

    // 更新数据
    public static void updataAlarmList(IxtetecFragment f, int index, AlarmData alarmData){

        // Edits happen only while the bracelet is connected and logged in over Bluetooth;
        // otherwise nothing changes and a failure tip is shown.
        if (BlueToothHandring.GetInstance().DeviceIsConnect() && LogicMgr.Get(LogicMine.class).GetIsBTLogin()) {
            mAlarmsBeforeSend = new ArrayList<>(mAlarms);
            // An index inside the list replaces that entry; an index at or past the end appends,
            // so index 3 on a three-alarm list adds a fourth.
            if(mAlarms.size()>index){
                mAlarms.set(index,alarmData);
            }else{
                mAlarms.add(alarmData);
            }
            SendBT(f,1,alarmData);
        }else{
            Tips.Show(mFragmentActivity, mFragmentActivity.getResources().getString(R.string.ixtetec_bracelet_fail));
        }


    }

    //移除数据
    public static void reMoveAlarmList(IxtetecFragment f, AlarmData alarmData){
        if (BlueToothHandring.GetInstance().DeviceIsConnect() && LogicMgr.Get(LogicMine.class).GetIsBTLogin()) {
            // Finds the position of the alarm whose id matches the one passed in, by a linear
            // scan.
            int j=0;
            for (int i=0;i<mAlarms.size();i++){
                if(mAlarms.get(i).id == alarmData.id){
                    j=i;
                    break;
                }
            }
            mAlarmsBeforeSend = new ArrayList<>(mAlarms);
            mAlarms.remove(j);
            SendBT(f,2,alarmData);
        }else{
            Tips.Show(mFragmentActivity, mFragmentActivity.getResources().getString(R.string.ixtetec_bracelet_fail));
        }
    }

    //添加数据
    public static void addAlarmList(IxtetecFragment f, AlarmData alarmData){
        // id -1 marks a new alarm, which gets the smallest unused id: with ids 1, 2, 3 it gets 4. Unlike update and
        // remove, this path does not check the connection first.
        if(alarmData.id == -1){
            if(mAlarms==null || mAlarms.size()==0){
                alarmData.id=1;
            }else{
                // After each match the scan restarts from the first entry (i = -1), so gaps are
                // reused: ids 1 and 3 give 2.
                int newId = 1;
                for (int i = 0; i < mAlarms.size(); i++) {
                    if (mAlarms.get(i).id == newId) {
                        newId++;
                        i = -1;
                    }
                }
                alarmData.id=newId;
            }
        }

        // The snapshot is taken after the id is assigned, so a rollback drops the new alarm while
        // the passed object keeps its new id.
        mAlarmsBeforeSend = new ArrayList<>(mAlarms);
        mAlarms.add(alarmData);
        SendBT(f,1,alarmData);
    }

    /**************************************************************************************************************************************************************
     *
     * 手环设备连接
     */
    @Override
    public void onStop() {
        // Marks that the screen was stopped, so onResume re-checks the connection only when the
        // screen comes back, not on the first resume.
        mIsStop = true;
        super.onStop();
    }
    @Override
    public void onResume() {
        super.onResume();
        // Before the delayed init runs, the connection view is still null, so an early resume is
        // skipped.
        if(mIsStop == false || mViewBraceletConnect == null)
            return;

        // 连接蓝牙设备，检测连接
        mViewBraceletConnect.initBraceletConnect();


        mIsStop =false;
    }
    
    /**
     * Both outcomes reload the list from LogicMine. They differ in whether the add buttons show
     * and the content accepts clicks; a disconnection also dims the content to 30% opacity.
     */
    UIBraceletConnectState.CallBack OnBraceletCallback = new UIBraceletConnectState.CallBack() {
        @Override
        public void braceletBindSuccess() {
            //显示添加闹钟按钮
            mViewAddBtn.setVisibility(View.VISIBLE);
            mViewAddBtn2.setVisibility(View.VISIBLE);
            //设置内容可点击
            mViewContent.setChildClickable(true);
            //设置内容背景
            mViewContent.setBackgroundColor(getResources().getColor(R.color.ixtetec_transparent));
            mViewContent.setAlpha(1);
            setHandRingSettingData();

        }

        @Override
        public void braceletBindDis() {
            //隐藏添加闹钟按钮
            mViewAddBtn.setVisibility(View.GONE);
            mViewAddBtn2.setVisibility(View.GONE);
            //设置内容不可点击
            mViewContent.setChildClickable(false);
            //设置内容背景灰色
            mViewContent.setBackgroundColor(getResources().getColor(R.color.ixtetec_bg_gray_light));
            mViewContent.setAlpha(0.3f);
            setHandRingSettingData();
        }
    };

    /**************************************************************************************************************************************************************
     *
     * 监听回调
     */
    private LogicMine.Listener mMineListener = new LogicMine.Listener() {
        @Override
        public void OnBTLogin(int result) {
            // LogicMine logins re-check the connection only for device type 1; LogicRunSpirit
            // logins, below, do so only for type 2.
            if (mDeviceData.typeId==1){
                mViewBraceletConnect.initBraceletConnect();
            }
        }

        @Override
        public void UpdateHandRingSetting(int result, String reason) {
            switch (result)
            {
                // Upload results for the settings arrive here but are not acted on.
                case 0:
                    break;

            }
        }
    };

    private LogicRunSpirit.Listener mRunSpiritListener = new LogicRunSpirit.Listener
    () {
        @Override
        public void OnBTLogin(int result) {
            if (mDeviceData.typeId==2){
                mViewBraceletConnect.initBraceletConnect();
            }
        }
    };

    @Override
    public void onDestroy() {

        super.onDestroy();
        // The listeners added in init are removed here, matched by the listener object.
        LogicMgr.Get(LogicMine.class).RemoveListener(this.mMineListener);
        LogicMgr.Get(LogicRunSpirit.class).RemoveListener(this.mRunSpiritListener);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden){

            //重新加载连接视图
            mViewBraceletConnect = new UIBraceletConnectState(mContext,this,mDeviceData.typeId);
            mViewBraceletConnectView.removeAllViews();
            mViewBraceletConnectView.addView(mViewBraceletConnect);
            mViewBraceletConnect.setCallBack(OnBraceletCallback);
            mViewBraceletConnect.initBraceletConnect();
            //设置状态栏字体颜色
            StatusUtils.setStatusFontColor(mContext,true);

        }
    }



    /**************************************************************************************************************************************************************
     *
     * 监听
     */
    private UIHead.OnClickButtonListener OnHead = new UIHead.OnClickButtonListener() {
        @Override
        public void onBack() {
            goBack(false);
        }

        @Override
        public void onClickItem(View view) {

            // 个数限制
            if (mAlarms.size() >= 8) {
                Toast.makeText(getContext(), R.string.ixtetec_max_alram, Toast.LENGTH_SHORT).show();
                return;
            }

            FragmentBraceletAlarmClockSetting f = new FragmentBraceletAlarmClockSetting();

            Bundle bundle = new Bundle();
            // Both add paths open the settings screen with alarmIndex -1 and pass the device
            // along.
            bundle.putInt("alarmIndex", -1);
            bundle.putSerializable("DeviceData", mDeviceData);
            f.setArguments(bundle);

            mOwner.AddFragment(R.id.actmain_fragments, f);
        }
    };

    /**
     * Click handler for the add button inside the content; it does the same as the head item.
     */
    private IxtetecOnMultiClickListener OnAdd = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {

            // 个数限制
            if (mAlarms.size() >= 8) {
                Toast.makeText(getContext(), R.string.ixtetec_max_alram, Toast.LENGTH_SHORT).show();
                return;
            }

            FragmentBraceletAlarmClockSetting f = new FragmentBraceletAlarmClockSetting();

            Bundle bundle = new Bundle();
            bundle.putInt("alarmIndex", -1);
            bundle.putSerializable("DeviceData", mDeviceData);
            f.setArguments(bundle);

            mOwner.AddFragment(R.id.actmain_fragments, f);
        }
    };



}
