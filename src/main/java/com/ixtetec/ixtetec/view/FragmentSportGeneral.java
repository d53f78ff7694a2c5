/*
 * Shows the user's general training profile: how often they exercise each week, a training target
 * that always shows no data, and the body parts they want to improve. The "type" argument decides
 * the flag passed to goBack. The views are found right away, but listeners and texts are set 300
 * ms later, and only if the fragment is still added. The assess button opens FragmentInitGuideFour
 * with num 2 on top of this screen.
 */
package com.ixtetec.ixtetec.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicMine;
import com.ixtetec.ixtetec.logic.data.UserData;
import com.ixtetec.ixtetec.logic.data.UserSportGeneral;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;

import java.util.HashMap;
import java.util.Map;

/**
 * 一般训练
 */

public class FragmentSportGeneral extends IxtetecFragment {
    private View mViewBack;
    private TextView mViewSportStatus;
    private TextView mViewSportTarget;
    private TextView mViewPromoteBody;
    private TextView mViewSportAssessBtn;

    /**
     * Maps each body-type code in UserSportGeneral to its localized name. It is filled in init and
     * used to build the body-part text.
     */
    private Map<Byte, String> mBobyTypeList = new HashMap<>();

    /**
     * Comes from the "type" argument. A value of 0 makes back call goBack(false), and any other
     * value calls goBack(true).
     */
    private int mType = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        mView = inflater.inflate(R.layout.ixtetec_fragment_sport_general, null);

        Bundle bundle = getArguments();
        if(bundle != null) {
            // getInt returns 0 when "type" is absent, which gives the same result as passing no
            // bundle.
            mType = bundle.getInt("type");
        }

        findView();
        // Setup runs 300 ms after the view is created, unless the screen has been left by then.
        // Until then the back and assess buttons have no listeners and the texts keep their
        // layout values.
        mView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // getResources needs an attached fragment, so init is skipped if the screen was
                // removed during the delay.
                if (!isAdded()) {
                    return;
                }
                init();
            }
        }, 300);

        return mView;
    }

    private void findView() {
        mViewBack = mView.findViewById(R.id.view_back);
        mViewSportStatus = (TextView)mView.findViewById(R.id.view_sport_status_tv);
        mViewSportTarget = (TextView)mView.findViewById(R.id.view_sport_target_tv);
        mViewPromoteBody = (TextView)mView.findViewById(R.id.view_promote_body_tv);
        mViewSportAssessBtn = (TextView)mView.findViewById(R.id.view_sport_assess_btn);
    }

    private void init(){
        mBobyTypeList.put(UserSportGeneral.BODY_TYPE_NOT, getResources().getString(R.string.ixtetec_sport_body_type_not));
        mBobyTypeList.put(UserSportGeneral.BODY_TYPE_CHEST, getResources().getString(R.string.ixtetec_sport_body_type_chest));
        mBobyTypeList.put(UserSportGeneral.BODY_TYPE_ARM, getResources().getString(R.string.ixtetec_sport_body_type_arm));
        mBobyTypeList.put(UserSportGeneral.BODY_TYPE_BACK, getResources().getString(R.string.ixtetec_sport_body_type_back));
        mBobyTypeList.put(UserSportGeneral.BODY_TYPE_SHOULDER, getResources().getString(R.string.ixtetec_sport_body_type_shoulder));
        mBobyTypeList.put(UserSportGeneral.BODY_TYPE_ABDOMENA, getResources().getString(R.string.ixtetec_sport_body_type_abdomena));
        mBobyTypeList.put(UserSportGeneral.BODY_TYPE_WAIST, getResources().getString(R.string.ixtetec_sport_body_type_waist));
        mBobyTypeList.put(UserSportGeneral.BODY_TYPE_HIPS, getResources().getString(R.string.ixtetec_sport_body_type_hips));
        mBobyTypeList.put(UserSportGeneral.BODY_TYPE_LEG, getResources().getString(R.string.ixtetec_sport_body_type_leg));

        mViewBack.setOnClickListener(OnBack);
        mViewSportAssessBtn.setOnClickListener(OnSportAssess);

        // Fields are read without a null check, so this call must return an object with a non-null
        // bodyType list.
        UserSportGeneral mUserSportGeneral = LogicMgr.Get(LogicMine.class).GetUserSportGeneralData();
        UserData mInfo = LogicMgr.Get(LogicMine.class).GetUserData();

        // The button reads "assessed" only when weekSport is non-zero and at least one body type
        // is set. For example, weekSport 2 with an empty list still shows "assess".
        mViewSportAssessBtn.setText(mUserSportGeneral.weekSport == 0 || mUserSportGeneral.bodyType.size() == 0 ? getResources().getString(R.string.ixtetec_sport_assess) : getResources().getString(R.string.ixtetec_sport_assessed));

        // 0 shows no data, SPORT_WEEK_DAY_HIGH shows always, SPORT_WEEK_DAY_IN shows often,
        // SPORT_WEEK_DAY_LOW shows occasionally, and any other non-zero value falls through to
        // less.
        mViewSportStatus.setText(mUserSportGeneral.weekSport == 0 ? R.string.ixtetec_not_data :
                mUserSportGeneral.weekSport == UserSportGeneral.SPORT_WEEK_DAY_HIGH ? R.string.ixtetec_sport_status_always :
                        mUserSportGeneral.weekSport == UserSportGeneral.SPORT_WEEK_DAY_IN ? R.string.ixtetec_sport_status_often :
                                mUserSportGeneral.weekSport == UserSportGeneral.SPORT_WEEK_DAY_LOW ? R.string.ixtetec_sport_status_occasionally : R.string.ixtetec_sport_status_less);

        // The target line always shows no data.
        mViewSportTarget.setText(R.string.ixtetec_not_data);

        if(mUserSportGeneral.bodyType.size() == 0) {
            mViewPromoteBody.setText(R.string.ixtetec_not_data);
        }
        else {
            StringBuffer stringBuffer = new StringBuffer();
            // Each name is followed by two spaces, and a line break follows every fourth name.
            // With five body types, names 1 to 4 fill the first line and name 5 starts the second.
            for (int i=0; i<mUserSportGeneral.bodyType.size(); i++) {
                stringBuffer.append(mBobyTypeList.get(mUserSportGeneral.bodyType.get(i)));
                stringBuffer.append("  ");

                if((i+1)%4 == 0) stringBuffer.append("\n");
            }
            mViewPromoteBody.setText(stringBuffer.toString());
        }
    }

    private IxtetecOnMultiClickListener OnBack = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            goBack(mType == 0 ? false : true);
        }
    };

    private IxtetecOnMultiClickListener OnSportAssess = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            // num 2 is passed in the arguments. After the guide is added, this fragment remains
            // underneath it.
            FragmentInitGuideFour fragmentInitGuideFour = new FragmentInitGuideFour();
            Bundle bundle = new Bundle();
            bundle.putInt("num", 2);
            fragmentInitGuideFour.setArguments(bundle);
            AddFragment(R.id.actmain_fragments, fragmentInitGuideFour);
        }
    };
}
