/*
 * Shows the body areas as checkboxes, one of them "not", and keeps mCheckList equal to the codes
 * of the ticked areas in the order they were ticked. Continue sends that list as a JSON array
 * string under "bodyType" through LogicMine, then calls goBack(true) and shows a string resource
 * as a tip instead of opening a further page. As on the sport-type page, views are found in
 * onCreateView while init, which fills mViewMap and binds every listener, runs 300 ms later.
 * Ticking "not" unticks all other boxes and ticking any other box unticks "not", and each box
 * unticked this way is reported back through the same shared listener.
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
import com.ixtetec.ixtetec.utils.Tips;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;

public class FragmentSportGeneralPage6 extends IxtetecFragment {

    private View mViewBack;

    private TextView mViewGoOn;

    /**
     * mViewBackBtn is the body-area box for the back, not the same view as mViewBack, which is the
     * navigation view bound to OnBack.
     */
    private CheckBox mViewChestBtn, mViewArmBtn, mViewBackBtn, mViewShoulderBtn, mViewAbdomenaBtn, mViewWaistBtn, mViewHipsBtn,
        mViewLegBtn, mViewNotBtn;

    /**
     * Body-type codes in tick order, written only by OnCheck and sent by OnGoOn.
     */
    private List<Byte> mCheckList = new ArrayList<>();
    /**
     * Body-type code to checkbox, filled by initData; CleanChecked walks it to untick all boxes
     * but "not".
     */
    private Map<Byte, CheckBox> mViewMap = new HashMap<>();

    private CompoundButton.OnCheckedChangeListener OnCheck = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            // Only left at 0 for an id outside the nine cases, and init binds this listener to
            // just those nine boxes.
            Byte index = 0;
            switch (compoundButton.getId()) {
                case R.id.view_chest_btn:
                    index = UserSportGeneral.BODY_TYPE_CHEST;
                    break;
                case R.id.view_arm_btn:
                    index = UserSportGeneral.BODY_TYPE_ARM;
                    break;
                case R.id.view_back_btn:
                    index = UserSportGeneral.BODY_TYPE_BACK;
                    break;
                case R.id.view_shoulder_btn:
                    index = UserSportGeneral.BODY_TYPE_SHOULDER;
                    break;
                case R.id.view_abdomena_btn:
                    index = UserSportGeneral.BODY_TYPE_ABDOMENA;
                    break;
                case R.id.view_waist_btn:
                    index = UserSportGeneral.BODY_TYPE_WAIST;
                    break;
                case R.id.view_hips_btn:
                    index = UserSportGeneral.BODY_TYPE_HIPS;
                    break;
                case R.id.view_leg_btn:
                    index = UserSportGeneral.BODY_TYPE_LEG;
                    break;
                case R.id.view_not_btn:
                    index = UserSportGeneral.BODY_TYPE_NOT;
                    break;
            }

            // "Not" excludes every other choice and vice versa
            if(index == UserSportGeneral.BODY_TYPE_NOT && b){
                // Every box cleared here calls this listener again with b false, so the list is
                // emptied of the other codes before "not" is appended.
                CleanChecked();
            }

            if (index != UserSportGeneral.BODY_TYPE_NOT && b && mViewNotBtn.isChecked()){
                // Unticking "not" re-enters this listener, which removes its code ahead of the add
                // below.
                mViewNotBtn.setChecked(false);
            }

            if(b){
                mCheckList.add(index);
            }else{
                // index is a Byte, so the Object overload of remove runs and deletes the code
                // itself, not the element at that index; with a list holding chest then arm,
                // unticking chest leaves only arm.
                mCheckList.remove(index);
            }

            // Only the look changes here, dimmed to 0.7 rather than disabled; the empty check in
            // OnGoOn is what blocks the action.
            if(mCheckList.size() > 0){
                mViewGoOn.setAlpha(1.0f);
            }else{
                mViewGoOn.setAlpha(0.7f);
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
            // With no area chosen, the click does nothing at all.
            if(mCheckList.size() == 0){
                return;
            }
            Map<String, Object> params = new HashMap<>();
            // Same format as the sport-type page, under its own key, so each step updates its own
            // field.
            params.put("bodyType", new JSONArray(mCheckList).toString());
            LogicMgr.Get(LogicMine.class).UpdateUserSportGeneral(params);
            // The tip is shown after goBack(true), using mContext set in onCreateView.
            goBack(true);
            Tips.Show(mContext, mContext.getResources().getString(R.string.ixtetec_sport_generalize_not_enter));
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        mView = inflater.inflate(R.layout.ixtetec_fragment_sport_general_page6, null);
        findView();
        // Listeners are attached only when this runs, so ticks made in the first 300 ms never
        // enter mCheckList.
        mView.postDelayed(new Runnable() {
            @Override
            public void run() {
                init();
            }
        }, 300);

        return mView;
    }

    private void findView(){
        mViewBack = mView.findViewById(R.id.view_back);
        mViewGoOn = mView.findViewById(R.id.guide_go_on);
        mViewChestBtn = mView.findViewById(R.id.view_chest_btn);
        mViewArmBtn = mView.findViewById(R.id.view_arm_btn);
        mViewBackBtn = mView.findViewById(R.id.view_back_btn);
        mViewShoulderBtn = mView.findViewById(R.id.view_shoulder_btn);
        mViewAbdomenaBtn = mView.findViewById(R.id.view_abdomena_btn);
        mViewWaistBtn = mView.findViewById(R.id.view_waist_btn);
        mViewHipsBtn = mView.findViewById(R.id.view_hips_btn);
        mViewLegBtn = mView.findViewById(R.id.view_leg_btn);
        mViewNotBtn = mView.findViewById(R.id.view_not_btn);
    }

    /**
     * mViewMap must be filled before the listeners, because the first tick of "not" already calls
     * CleanChecked.
     */
    private void init(){
        initData();
        mViewBack.setOnClickListener(OnBack);
        mViewChestBtn.setOnCheckedChangeListener(OnCheck);
        mViewArmBtn.setOnCheckedChangeListener(OnCheck);
        mViewBackBtn.setOnCheckedChangeListener(OnCheck);
        mViewShoulderBtn.setOnCheckedChangeListener(OnCheck);
        mViewAbdomenaBtn.setOnCheckedChangeListener(OnCheck);
        mViewWaistBtn.setOnCheckedChangeListener(OnCheck);
        mViewHipsBtn.setOnCheckedChangeListener(OnCheck);
        mViewLegBtn.setOnCheckedChangeListener(OnCheck);
        mViewNotBtn.setOnCheckedChangeListener(OnCheck);
        mViewGoOn.setOnClickListener(OnGoOn);
    }

    private void initData(){
        mViewMap.put(UserSportGeneral.BODY_TYPE_CHEST, mViewChestBtn);
        mViewMap.put(UserSportGeneral.BODY_TYPE_ARM, mViewArmBtn);
        mViewMap.put(UserSportGeneral.BODY_TYPE_BACK, mViewBackBtn);
        mViewMap.put(UserSportGeneral.BODY_TYPE_SHOULDER, mViewShoulderBtn);
        mViewMap.put(UserSportGeneral.BODY_TYPE_ABDOMENA, mViewAbdomenaBtn);
        mViewMap.put(UserSportGeneral.BODY_TYPE_WAIST, mViewWaistBtn);
        mViewMap.put(UserSportGeneral.BODY_TYPE_HIPS, mViewHipsBtn);
        mViewMap.put(UserSportGeneral.BODY_TYPE_LEG, mViewLegBtn);
        mViewMap.put(UserSportGeneral.BODY_TYPE_NOT, mViewNotBtn);
    }

    /**
     * Each setChecked(false) here fires OnCheck, which removes that code from mCheckList; the
     * "not" entry is skipped so the box that started the clear stays ticked.
     */
    private void CleanChecked(){
        Set<Map.Entry<Byte, CheckBox>> set = mViewMap.entrySet();
        Iterator<Map.Entry<Byte, CheckBox>> it = set.iterator();
        while (it.hasNext()){
            Map.Entry<Byte, CheckBox> me = it.next();
            Byte key = me.getKey();
            if(key != UserSportGeneral.BODY_TYPE_NOT){
                CheckBox node = me.getValue();
                if(node.isChecked()){
                    node.setChecked(false);
                }
            }
        }
    }
}
