/*
 * Lets the user choose a weekly target of days and daily minutes with two seek bars, then saves it
 * through LogicMine. The view is built at once, but init runs 300 ms later: it registers
 * mMineListener, which onDestroyView removes, and reads the stored WeekTarget into mDay and mMin.
 * When the user moves a seek bar, the matching field and its label are updated. The save button
 * clamps both fields and closes with no request if nothing changed. Otherwise it sends
 * UpdateUserData and waits for UpdateUserInfo to close the loading indicator and leave.
 */
package com.ixtetec.ixtetec.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicMine;
import com.ixtetec.ixtetec.logic.data.WeekTarget;
import com.ixtetec.ixtetec.utils.Loading;
import com.ixtetec.ixtetec.utils.Tips;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentWeekTargetSetting extends IxtetecFragment{
    private UIHead mViewHead;
    private LinearLayout mViewContent;
    private View mViewBack;

    private TextView mViewSaveBtn;

    private TextView mViewDayTv;
    private SeekBar mViewDaySeekBar;
    private TextView mViewMinTv;
    private SeekBar mViewMinSeekBar;

    /**
     * The chosen days and minutes; they change only when the user moves a seek bar and are clamped
     * to 2–7 and 10–120 on save.
     */
    private int mDay;
    private int mMin;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        mView = inflater.inflate(R.layout.ixtetec_fragment_week_target_setting, null);

        findView();
        mView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skips the delayed init if the fragment's view is gone by the time it runs, so no
                // listeners are attached to a view that no longer exists.
                if (getView() == null)
                    return;
                init();
            }
        }, 300);
        return mView;
    }

    private void findView()
    {
        mViewHead = (UIHead)mView.findViewById(R.id.view_head);
        mViewContent = (LinearLayout)mView.findViewById(R.id.view_content);
        mViewBack = mView.findViewById(R.id.view_back);

        mViewDayTv = (TextView)mView.findViewById(R.id.view_day_num);
        mViewDaySeekBar = (SeekBar)mView.findViewById(R.id.view_day_seekbar);

        mViewMinTv = (TextView)mView.findViewById(R.id.view_min_num);
        mViewMinSeekBar = (SeekBar)mView.findViewById(R.id.view_min_seekbar);

        mViewSaveBtn = (TextView)mView.findViewById(R.id.view_save_btn);
    }

    private void init()
    {
        LogicMgr.Get(LogicMine.class).AddListener(mMineListener, getClass().getName());

        mViewHead.setOnClickButtonListener(OnHead);
        mViewContent.setOnClickListener(OnClick);
        mViewSaveBtn.setOnClickListener(OnSave);
        mViewDaySeekBar.setOnSeekBarChangeListener(OnDayScroll);
        mViewMinSeekBar.setOnSeekBarChangeListener(OnMinScroll);

        mViewHead.setTitle(mContext.getResources().getString(R.string.ixtetec_week_target));

        WeekTarget weekTarget = LogicMgr.Get(LogicMine.class).GetUserData().weekTarget;
        // With no stored target, both fields stay 0 and the bars keep their layout positions; a
        // save then clamps them to 2 days and 10 minutes.
        if(weekTarget == null){
            return;
        }

        mDay = weekTarget.weekTargetDay;
        mMin = weekTarget.weekTargetMin;

        mViewDayTv.setText(String.format(getResources().getString(R.string.ixtetec_day_unit), mDay));
        mViewMinTv.setText(String.format(getResources().getString(R.string.ixtetec_min_unit), mMin));

        // The day seek bar uses 14 progress units per day
        mViewDaySeekBar.setProgress(mDay*14);
        mViewMinSeekBar.setProgress(mMin);
    }

    @Override
    public void onDestroyView() {
        LogicMgr.Get(LogicMine.class).RemoveListener(mMineListener);
        super.onDestroyView();
    }

    private LogicMine.Listener mMineListener = new LogicMine.Listener(){
        // Called after UpdateUserData finishes, with nCode 0 meaning success. On failure the
        // screen stays open with the chosen values so the user can save again.
        public void UpdateUserInfo(int nCode, String strMsg){
            Loading.Close();

            if(nCode != 0){
                Tips.Show(mContext, getResources().getString(R.string.ixtetec_oper_fail));
                return;
            }

            // Shared flag read by FragmentWeekTargetMain.onHiddenChanged to redraw its progress.
            WeekTarget.isUpdate = true;

            Tips.Show(mContext, getResources().getString(R.string.ixtetec_target_save_success));
            goBack(false);
        }
    };

    private SeekBar.OnSeekBarChangeListener OnDayScroll = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            // Ignores changes not made by the user, such as the setProgress calls in init.
            if(!b){
                return;
            }

            // i/14 is integer division, so progress 41 gives 2 days and 42 gives 3. Results under
            // 2 days are ignored, and the label keeps the last accepted value.
            int day = (int)Math.floor(i/14);
            if(day < 2){
                return;
            }

            if(mDay == day){
                return;
            }

            mDay = day;

            mViewDayTv.setText(String.format(getResources().getString(R.string.ixtetec_day_unit), mDay));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    private SeekBar.OnSeekBarChangeListener OnMinScroll = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            if(!b){
                return;
            }

            // Progress at or below 10 snaps to 10 minutes, so 7 gives 10; above that, the progress
            // is used as minutes directly, so 45 gives 45.
            if(i<=10){
                if(mMin == 10){
                    return;
                }

                mMin = 10;

                mViewMinTv.setText(String.format(getResources().getString(R.string.ixtetec_min_unit), mMin));
                return;
            }

            if(mMin == i){
                return;
            }

            mMin = i;

            mViewMinTv.setText(String.format(getResources().getString(R.string.ixtetec_min_unit), mMin));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    /**
     * Does nothing, but registering it makes mViewContent clickable, so taps on the panel stop
     * there instead of reaching views beneath.
     */
    private IxtetecOnMultiClickListener OnClick = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {

        }
    };

    private UIHead.OnClickButtonListener OnHead = new UIHead.OnClickButtonListener(){
        @Override
        public void onBack() {
            goBack(false);
        }

        @Override
        public void onClickItem(View v) {

        }
    };

    private IxtetecOnMultiClickListener OnSave = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            // Clamps the values to 2–7 days and 10–120 minutes before comparing or sending them.
            if(mDay<2){
                mDay = 2;
            }

            if(mDay>7){
                mDay = 7;
            }

            if(mMin<10){
                mMin = 10;
            }

            if(mMin>120){
                mMin = 120;
            }

            WeekTarget weekTarget = LogicMgr.Get(LogicMine.class).GetUserData().weekTarget;

            // If the clamped values equal the stored ones, no request is made and the screen
            // closes as if the save had succeeded.
            if(weekTarget != null && mDay == weekTarget.weekTargetDay && mMin == weekTarget.weekTargetMin){
                Tips.Show(mContext, getResources().getString(R.string.ixtetec_target_save_success));
                goBack(false);
                return;
            }

            // Closed by mMineListener.UpdateUserInfo when the update result arrives.
            Loading.Show(mContext);

            JSONObject jsonWeekTarget = new JSONObject();
            try {
                jsonWeekTarget.put("day", mDay);
                jsonWeekTarget.put("min", mMin);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The chosen values are wrapped in a WeekTarget and sent as its map under the
            // weekTarget key.
            WeekTarget mWeekTarget = new WeekTarget(jsonWeekTarget);

            Map<String, Object> mapData = new HashMap<String, Object>();
            mapData.put("weekTarget", mWeekTarget.ToMap());

            LogicMgr.Get(LogicMine.class).UpdateUserData(mapData);
        }
    };
}
