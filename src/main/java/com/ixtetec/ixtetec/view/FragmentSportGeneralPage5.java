/*
 * Shows the sport types as checkboxes, keeps the codes of the ticked ones in mCheckList, and on
 * continue sends them as a JSON array string under "sportType" through LogicMine, then adds
 * FragmentSportGeneralPage6 to the main fragment container. All eight boxes share one listener,
 * OnCheck. It keeps the "not" box apart from every other box, keeps mCheckList matching the ticked
 * boxes, and dims the continue button while nothing is chosen. Views are found in onCreateView,
 * but mViewMap and every listener are set up by init, which runs 300 ms later.
 */
package com.ixtetec.ixtetec.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicMine;
import com.ixtetec.ixtetec.logic.data.UserSportGeneral;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;

public class FragmentSportGeneralPage5 extends IxtetecFragment {

    private View mViewBack;

    private TextView mViewGoOn;

    private CheckBox mViewExerciseBtn, mViewYogaBtn, mViewRunBtn, mViewBikeBtn, mViewWalkBtn, mViewBollBtn, mViewOtherBtn, mViewNotBtn;

    /**
     * Type codes in the order their boxes were ticked; OnCheck is its only writer and OnGoOn sends
     * it unchanged.
     */
    private List<Byte> mCheckList = new ArrayList<>();
    /**
     * Type code to checkbox, filled by initData and walked by CleanChecked to untick every box but
     * "not".
     */
    private Map<Byte, CheckBox> mViewMap = new HashMap<>();

    private CompoundButton.OnCheckedChangeListener OnCheck = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            // Stays 0 only if the id matches no case; the listener is bound to exactly the eight
            // ids listed, so each call hits one case.
            Byte index = 0;
            switch (compoundButton.getId()) {
                case R.id.view_exercise_btn:
                    index = UserSportGeneral.SPORT_TYPE_EXERCISE;
                    break;
                case R.id.view_yoga_btn:
                    index = UserSportGeneral.SPORT_TYPE_YOGA;
                    break;
                case R.id.view_run_btn:
                    index = UserSportGeneral.SPORT_TYPE_RUN;
                    break;
                case R.id.view_bike_btn:
                    index = UserSportGeneral.SPORT_TYPE_BIKE;
                    break;
                case R.id.view_walk_btn:
                    index = UserSportGeneral.SPORT_TYPE_WALK;
                    break;
                case R.id.view_boll_btn:
                    index = UserSportGeneral.SPORT_TYPE_BOLL;
                    break;
                case R.id.view_other_btn:
                    index = UserSportGeneral.SPORT_TYPE_OTHER;
                    break;
                case R.id.view_not_btn:
                    index = UserSportGeneral.SPORT_TYPE_NOT;
                    break;
            }

            // "Not" excludes every other choice and vice versa
            if(index == UserSportGeneral.SPORT_TYPE_NOT && b){
                // Each box unticked here fires this listener again with b false, so its code
                // leaves mCheckList before the "not" code is added below.
                CleanChecked();
            }

            if (index != UserSportGeneral.SPORT_TYPE_NOT && b && mViewNotBtn.isChecked()){
                // This re-enters the listener for the "not" box with b false, removing its code
                // first, so "not" never sits in the list beside another type.
                mViewNotBtn.setChecked(false);
            }

            if(b){
                mCheckList.add(index);
            }else{
                // Because index is a Byte, List.remove(Object) is chosen, removing that code by
                // value rather than the element at that position.
                mCheckList.remove(index);
            }

            // Alpha is only a visual hint; the button still takes clicks, and OnGoOn ignores them
            // while the list is empty.
            if(mCheckList.size() > 0){
                mViewGoOn.setAlpha(1.0f);
            }else{
                mViewGoOn.setAlpha(0.5f);
            }
        }
    };

    private IxtetecOnMultiClickListener OnBack = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            goBack(false);
        }
    };

    private IxtetecOnMultiClickListener OnGoOn = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            // Nothing is sent and no page is added until at least one box is ticked.
            if(mCheckList.size() == 0){
                return;
            }
            Map<String, Object> params = new HashMap<>();
            // The codes keep tick order, so ticking run then yoga puts run's code first inside the
            // brackets.
            params.put("sportType", new JSONArray(mCheckList).toString());
            LogicMgr.Get(LogicMine.class).UpdateUserSportGeneral(params);
            // The return value of the update call, if any, is not used; page 6 is added right
            // after it.
            AddFragment(R.id.actmain_fragments, new FragmentSportGeneralPage6());
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        mView = inflater.inflate(R.layout.ixtetec_fragment_sport_general_page5, null);
        findView();
        // Until this runs, no listener is bound, so a box ticked in the first 300 ms changes on
        // screen but never reaches mCheckList.
        mView.postDelayed(new Runnable() {
            @Override
            public void run() {
                init();
            }
        }, 300);

        return mView;
    }

    /**
     * Only looks views up; all binding waits for init.
     */
    private void findView(){
        mViewBack = mView.findViewById(R.id.view_back);
        mViewGoOn = mView.findViewById(R.id.guide_go_on);
        mViewExerciseBtn = mView.findViewById(R.id.view_exercise_btn);
        mViewYogaBtn = mView.findViewById(R.id.view_yoga_btn);
        mViewRunBtn = mView.findViewById(R.id.view_run_btn);
        mViewBikeBtn = mView.findViewById(R.id.view_bike_btn);
        mViewWalkBtn = mView.findViewById(R.id.view_walk_btn);
        mViewBollBtn = mView.findViewById(R.id.view_boll_btn);
        mViewOtherBtn = mView.findViewById(R.id.view_other_btn);
        mViewNotBtn = mView.findViewById(R.id.view_not_btn);
    }

    private void init(){
        // initData runs first, so mViewMap is full before any listener can call CleanChecked.
        initData();
        mViewBack.setOnClickListener(OnBack);
        mViewExerciseBtn.setOnCheckedChangeListener(OnCheck);
        mViewYogaBtn.setOnCheckedChangeListener(OnCheck);
        mViewRunBtn.setOnCheckedChangeListener(OnCheck);
        mViewBikeBtn.setOnCheckedChangeListener(OnCheck);
        mViewWalkBtn.setOnCheckedChangeListener(OnCheck);
        mViewBollBtn.setOnCheckedChangeListener(OnCheck);
        mViewOtherBtn.setOnCheckedChangeListener(OnCheck);
        mViewNotBtn.setOnCheckedChangeListener(OnCheck);
        mViewGoOn.setOnClickListener(OnGoOn);
    }

    private void initData(){
        mViewMap.put(UserSportGeneral.SPORT_TYPE_EXERCISE, mViewExerciseBtn);
        mViewMap.put(UserSportGeneral.SPORT_TYPE_YOGA, mViewYogaBtn);
        mViewMap.put(UserSportGeneral.SPORT_TYPE_RUN, mViewRunBtn);
        mViewMap.put(UserSportGeneral.SPORT_TYPE_BIKE, mViewBikeBtn);
        mViewMap.put(UserSportGeneral.SPORT_TYPE_WALK, mViewWalkBtn);
        mViewMap.put(UserSportGeneral.SPORT_TYPE_BOLL, mViewBollBtn);
        mViewMap.put(UserSportGeneral.SPORT_TYPE_OTHER, mViewOtherBtn);
        mViewMap.put(UserSportGeneral.SPORT_TYPE_NOT, mViewNotBtn);
    }

    /**
     * Unticks every box except "not"; each setChecked(false) re-enters OnCheck, which drops that
     * box's code from mCheckList.
     */
    private void CleanChecked(){
        Set<Map.Entry<Byte, CheckBox>> set = mViewMap.entrySet();
        Iterator<Map.Entry<Byte, CheckBox>> it = set.iterator();
        while (it.hasNext()){
            Map.Entry<Byte, CheckBox> me = it.next();
            Byte key = me.getKey();
            if(key != UserSportGeneral.SPORT_TYPE_NOT){
                CheckBox node = me.getValue();
                if(node.isChecked()){
                    node.setChecked(false);
                }
            }
        }
    }
}
