/*
 * Builds a page that summarises recorded running-posture data for one metric, picked by the item
 * type. The page plots that metric as a down-sampled line chart, rates the average against fixed
 * thresholds with matching advice text, and lists training courses and actions from built-in
 * tables. The constructor fills the tables and calls init, which registers two listeners and then
 * runs either reload (when AllData is given) or loadData. reload merges the per-segment briefs
 * from LogicRunSpirit into one step-weighted summary, or requests the briefs that are missing.
 * loadData fills the views, sets up the chart (the chart data is filled on a later post) and loads
 * courses and actions; listener callbacks repeat these steps when requested data arrives, until
 * destory unregisters them.
 */
package com.ixtetec.ixtetec.view;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentActivity;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Utils;
import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.databinding.IxtetecUiStepAttitudePageBinding;
import com.ixtetec.ixtetec.databinding.IxtetecUiStepAttitudeTrainItemBinding;
import com.ixtetec.ixtetec.http.VolleyHttp;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicMine;
import com.ixtetec.ixtetec.logic.LogicRunSpirit;
import com.ixtetec.ixtetec.logic.LogicSport;
import com.ixtetec.ixtetec.logic.data.ActionData;
import com.ixtetec.ixtetec.logic.data.AllData;
import com.ixtetec.ixtetec.logic.data.CourseData;
import com.ixtetec.ixtetec.logic.data.StepAttitudeData;
import com.ixtetec.ixtetec.logic.data.StepAttitudeDataBrief;
import com.ixtetec.ixtetec.logic.data.UserData;
import com.ixtetec.ixtetec.utils.DisplayUtils;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecRelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

// 跑姿
public class UIStepAttitudePage extends IxtetecRelativeLayout {

    /**
     * Upper bound on the number of averaged points drawn per chart. With 1000 samples each point
     * averages about 5 samples; with 150 samples every sample is its own point.
     */
    private static final int CHART_SIZE = 200;

    private IxtetecUiStepAttitudePageBinding dataBinding;
    /**
     * Null until a summary exists. Either the caller passes one, or reload sets it once every
     * brief and every record has been found. It gates the readout, the course and action lists,
     * and both run-spirit callbacks.
     */
    private StepAttitudeDataBrief mStepAttitudeBrief = null;
    /**
     * Holds one record per curve in SetData. The constructor seeds it with a single record when
     * one is passed; reload clears it and refills it from the AllData ids.
     */
    private ArrayList<StepAttitudeData> mStepAttitudes = new ArrayList<>();
    /**
     * Read only by loadCourse, using the key order described above the puts below: type, then sex,
     * then item type.
     */
    private Map<Integer, Map<Integer, Map<Integer, ArrayList<Integer>>>>  mAllCourseIds = new HashMap<>();
    /**
     * Read only by loadAction, keyed the same way. Each ActionInfo carries a default action and,
     * for item type 2, an alternate action.
     */
    private Map<Integer, Map<Integer, Map<Integer, ArrayList<ActionInfo>>>>  mAllActions = new HashMap<>();
    /**
     * The course list currently shown. GetCourseRet compares returned ids against it, so before
     * loadCourse has run nothing triggers a course reload.
     */
    private ArrayList<Integer> mCourseIds = new ArrayList<>();
    /**
     * The action list currently shown. OnGetAction compares ids against it, so until loadAction
     * has run no action reload happens.
     */
    private ArrayList<ActionInfo> mActions = new ArrayList<>();
    /**
     * When non-null the page works in aggregated mode. It rebuilds through reload, shows
     * lyTopRoot1, plots against a fixed 0 to 86400 x range and labels the x axis as HH:MM.
     */
    private AllData mAllData = null;
    /**
     * First key into both tables. For step angle it also selects between the two proposal string
     * variants (0 or any other value).
     */
    private int mType;
    /**
     * Metric selector shared by every method. 0 to 4 follow the key comments in this class; the
     * tables also carry a key 5.
     */
    private int mItemType;

    /**
     * The inflated root is attached before any data is loaded. The two lookup tables are filled
     * before init runs, because init can reach loadCourse and loadAction, which read them.
     */
    public UIStepAttitudePage(FragmentActivity context, IxtetecFragment owner,
                              StepAttitudeData stepAttitudeData, StepAttitudeDataBrief stepAttitudeDataBrief,
                              AllData allData, int type, int itemType) {
        super(context, owner);

        LayoutInflater inflater = LayoutInflater.from(mContext);
        dataBinding = DataBindingUtil.inflate(inflater, R.layout.ixtetec_ui_step_attitude_page, this, false);
        mView = dataBinding.getRoot();
        addView(mView);
        mType = type;
        mItemType = itemType;

        mAllData = allData;
        mStepAttitudeBrief = stepAttitudeDataBrief;

        // A record passed in is kept only while AllData is null. Otherwise init calls reload,
        // which clears the list and rebuilds it from the AllData ids.
        if(stepAttitudeData != null) {
            mStepAttitudes.add(stepAttitudeData);
        }

        // key: type
        // value: key sex
        //        value: key item type
        //               value actions
        mAllActions.put(0, new HashMap<Integer, Map<Integer, ArrayList<ActionInfo>>>() {{
            put(1,new HashMap<Integer, ArrayList<ActionInfo>>() {{
                put(0,new ArrayList<ActionInfo>() {{
                    add(new ActionInfo(1311, 2, 30));
                    add(new ActionInfo(1313, 1, 18));
                    add(new ActionInfo(1315, 2, 30));
                    add(new ActionInfo(1317, 2, 30));
                }});
                put(1,new ArrayList<ActionInfo>() {{
                    add(new ActionInfo(1301, 1, 18));
                    add(new ActionInfo(1303, 2, 30));
                    add(new ActionInfo(1305, 1, 18));
                    add(new ActionInfo(1307, 1, 18));
                    add(new ActionInfo(1309, 1, 18));
                }});
                put(2,new ArrayList<ActionInfo>() {{
                    // Item-type-2 entries use the six-argument constructor, so they have an
                    // alternate id. loadAction switches to that id when the average step angle is
                    // negative.
                    add(new ActionInfo(1305, 1, 18, 1305, 1, 18));
                    add(new ActionInfo(1319, 1, 18, 1319, 1, 18));
                    add(new ActionInfo(1321, 1, 18, 1321, 1, 18));
                    add(new ActionInfo(1323, 1, 18, 1323, 1, 18));
                    // Only this entry has an alternate id that differs from its default id. The
                    // other entries here repeat the same id, count type and amount.
                    add(new ActionInfo(1325, 1, 18, 1327, 1, 18));
                }});
                put(3,new ArrayList<ActionInfo>() {{
                    add(new ActionInfo(1303, 2, 30));
                    add(new ActionInfo(1317, 2, 30));
                    add(new ActionInfo(1329, 2, 30));
                    add(new ActionInfo(1331, 1, 18));
                    add(new ActionInfo(1333, 2, 30));
                    add(new ActionInfo(1335, 2, 30));
                }});
                put(4,new ArrayList<ActionInfo>() {{
                    add(new ActionInfo(1303, 2, 30));
                    add(new ActionInfo(1315, 2, 30));
                    add(new ActionInfo(1317, 2, 30));
                    add(new ActionInfo(1335, 2, 30));
                }});
                put(5,new ArrayList<ActionInfo>() {{
                    add(new ActionInfo(1337, 2, 30));
                    add(new ActionInfo(1339, 2, 30));
                }});
            }});
            put(2,new HashMap<Integer, ArrayList<ActionInfo>>() {{
                put(0,new ArrayList<ActionInfo>() {{
                    add(new ActionInfo(1312, 2, 30));
                    add(new ActionInfo(1314, 1, 18));
                    add(new ActionInfo(1316, 2, 30));
                    add(new ActionInfo(1318, 2, 30));
                }});
                put(1,new ArrayList<ActionInfo>() {{
                    add(new ActionInfo(1302, 1, 18));
                    add(new ActionInfo(1304, 2, 30));
                    add(new ActionInfo(1306, 1, 18));
                    add(new ActionInfo(1308, 1, 18));
                    add(new ActionInfo(1310, 1, 18));
                }});
                put(2,new ArrayList<ActionInfo>() {{
                    add(new ActionInfo(1306, 1, 18, 1306, 1, 18));
                    add(new ActionInfo(1320, 1, 18, 1320, 1, 18));
                    add(new ActionInfo(1322, 1, 18, 1322, 1, 18));
                    add(new ActionInfo(1324, 1, 18, 1324, 1, 18));
                    add(new ActionInfo(1326, 1, 18, 1328, 1, 18));
                }});
                put(3,new ArrayList<ActionInfo>() {{
                    add(new ActionInfo(1304, 2, 30));
                    add(new ActionInfo(1318, 2, 30));
                    add(new ActionInfo(1330, 2, 30));
                    add(new ActionInfo(1332, 1, 18));
                    add(new ActionInfo(1334, 2, 30));
                    add(new ActionInfo(1336, 2, 30));
                }});
                put(4,new ArrayList<ActionInfo>() {{
                    add(new ActionInfo(1304, 2, 30));
                    add(new ActionInfo(1316, 2, 30));
                    add(new ActionInfo(1318, 2, 30));
                    add(new ActionInfo(1336, 2, 30));
                }});
                put(5,new ArrayList<ActionInfo>() {{
                    add(new ActionInfo(1338, 2, 30));
                    add(new ActionInfo(1340, 2, 30));
                }});
            }});
        }});
        mAllActions.put(1, new HashMap<Integer, Map<Integer, ArrayList<ActionInfo>>>() {{
            put(1,new HashMap<Integer, ArrayList<ActionInfo>>() {{
                // Empty list: with type 1 no action is listed for item type 0, and loadAction
                // hides the action section.
                put(0,new ArrayList<ActionInfo>() {{
                }});
                put(1,new ArrayList<ActionInfo>() {{
                    add(new ActionInfo(1341, 2, 30));
                    add(new ActionInfo(1343, 2, 30));
                }});
                put(2,new ArrayList<ActionInfo>() {{
                    add(new ActionInfo(1305, 1, 18, 1305, 1, 18));
                    add(new ActionInfo(1319, 1, 18, 1319, 1, 18));
                    add(new ActionInfo(1321, 1, 18, 1321, 1, 18));
                    add(new ActionInfo(1323, 1, 18, 1323, 1, 18));
                    add(new ActionInfo(1325, 1, 18, 1327, 1, 18));
                }});
                put(3,new ArrayList<ActionInfo>() {{
                    add(new ActionInfo(1341, 2, 30));
                }});
                put(4,new ArrayList<ActionInfo>() {{
                    add(new ActionInfo(1341, 2, 30));
                    add(new ActionInfo(1343, 2, 30));
                }});
                put(5,new ArrayList<ActionInfo>() {{
                    add(new ActionInfo(1343, 2, 30));
                    add(new ActionInfo(1337, 2, 30));
                }});
            }});
            put(2,new HashMap<Integer, ArrayList<ActionInfo>>() {{
                put(0,new ArrayList<ActionInfo>() {{
                }});
                put(1,new ArrayList<ActionInfo>() {{
                    add(new ActionInfo(1342, 2, 30));
                    add(new ActionInfo(1344, 2, 30));
                }});
                put(2,new ArrayList<ActionInfo>() {{
                    add(new ActionInfo(1306, 1, 18, 1306, 1, 18));
                    add(new ActionInfo(1320, 1, 18, 1320, 1, 18));
                    add(new ActionInfo(1322, 1, 18, 1322, 1, 18));
                    add(new ActionInfo(1324, 1, 18, 1324, 1, 18));
                    add(new ActionInfo(1326, 1, 18, 1328, 1, 18));
                }});
                put(3,new ArrayList<ActionInfo>() {{
                    add(new ActionInfo(1342, 2, 30));
                }});
                put(4,new ArrayList<ActionInfo>() {{
                    add(new ActionInfo(1342, 2, 30));
                    add(new ActionInfo(1344, 2, 30));
                }});
                put(5,new ArrayList<ActionInfo>() {{
                    add(new ActionInfo(1344, 2, 30));
                    add(new ActionInfo(1338, 2, 30));
                }});
            }});
        }});
        // key: type
        // value: key sex
        //        value: key item type
        //               value courseIds
        mAllCourseIds.put(0, new HashMap<Integer, Map<Integer, ArrayList<Integer>>>() {{
            put(1,new HashMap<Integer, ArrayList<Integer>>() {{
                // Every sex and item-type key under type 0 maps to the single course 211; under
                // type 1 all keys map to 209.
                put(0,new ArrayList<Integer>() {{add(211);}});
                put(1,new ArrayList<Integer>() {{add(211);}});
                put(2,new ArrayList<Integer>() {{add(211);}});
                put(3,new ArrayList<Integer>() {{add(211);}});
                put(4,new ArrayList<Integer>() {{add(211);}});
                put(5,new ArrayList<Integer>() {{add(211);}});
            }});
            put(2,new HashMap<Integer, ArrayList<Integer>>() {{
                put(0,new ArrayList<Integer>() {{add(211);}});
                put(1,new ArrayList<Integer>() {{add(211);}});
                put(2,new ArrayList<Integer>() {{add(211);}});
                put(3,new ArrayList<Integer>() {{add(211);}});
                put(4,new ArrayList<Integer>() {{add(211);}});
                put(5,new ArrayList<Integer>() {{add(211);}});
            }});
        }});
        mAllCourseIds.put(1, new HashMap<Integer, Map<Integer, ArrayList<Integer>>>() {{
            put(1,new HashMap<Integer, ArrayList<Integer>>() {{
                put(0,new ArrayList<Integer>() {{add(209);}});
                put(1,new ArrayList<Integer>() {{add(209);}});
                put(2,new ArrayList<Integer>() {{add(209);}});
                put(3,new ArrayList<Integer>() {{add(209);}});
                put(4,new ArrayList<Integer>() {{add(209);}});
                put(5,new ArrayList<Integer>() {{add(209);}});
            }});
            put(2,new HashMap<Integer, ArrayList<Integer>>() {{
                put(0,new ArrayList<Integer>() {{add(209);}});
                put(1,new ArrayList<Integer>() {{add(209);}});
                put(2,new ArrayList<Integer>() {{add(209);}});
                put(3,new ArrayList<Integer>() {{add(209);}});
                put(4,new ArrayList<Integer>() {{add(209);}});
                put(5,new ArrayList<Integer>() {{add(209);}});
            }});
        }});

        // init must come last, since it may read the tables and the binding set up above.
        findView();
        init();
    }

    private void findView() {
    }

    /**
     * The listeners are registered under this view's toString() key before any data request can go
     * out, so replies to requests made by reload or loadData reach this page.
     */
    private void init() {
        LogicMgr.Get(LogicSport.class).AddListener(mSportListener, toString());
        LogicMgr.Get(LogicRunSpirit.class).AddListener(mRunSpiritListener, toString());

        if(mAllData != null) {
            reload(mAllData);
        } else {
            loadData();
        }
    }

    /**
     * Rebuilds the merged summary from the step-attitude ids in allData. If any brief is missing,
     * or any brief's record is missing, nothing is merged: the summary stays null, mStepAttitudes
     * ends empty and the briefs are requested again. loadData then shows the loading or no-data
     * state. It always finishes with loadData.
     */
    public void reload(AllData allData) {
        mAllData = allData;
        mStepAttitudeBrief = null;
        mStepAttitudes.clear();
        ArrayList<StepAttitudeDataBrief> stepAttitudeDataBriefs = new ArrayList<>();
        for (long stepAttitudeId : mAllData.stepAttitudeData) {
            StepAttitudeDataBrief dataBrief = LogicMgr.Get(LogicRunSpirit.class).GetStepAttitudeDataBrief(stepAttitudeId);
            // A missing brief aborts the whole merge. Clearing the collected briefs makes the
            // check after the loop fail, even when earlier records were already added.
            if (dataBrief == null) {
                // 数据未下载
                stepAttitudeDataBriefs.clear();
                break;
            }

            // A brief whose record is absent is skipped without requesting it. Brief and record
            // are added in pairs below, so the two lists grow together.
            StepAttitudeData data = LogicMgr.Get(LogicRunSpirit.class).GetStepAttitudeData(dataBrief.dataId);
            if (data == null) {
                continue;
            }

            mStepAttitudes.add(data);
            stepAttitudeDataBriefs.add(dataBrief);
        }
        // The list is empty either when the loop broke early or when no record was found. If
        // records were added before the break, the sizes also differ; either way the partial
        // records are dropped.
        if(stepAttitudeDataBriefs.isEmpty() || stepAttitudeDataBriefs.size() != mStepAttitudes.size()) {
            mStepAttitudes.clear();
            // No request is sent for an empty id list. That keeps the page from asking again and
            // again for data that cannot exist.
            if(!mAllData.stepAttitudeData.isEmpty()) {
                LogicMgr.Get(LogicRunSpirit.class).RequestStepAttitudeDataBrief(new ArrayList<>(mAllData.stepAttitudeData));
            }
        } else {
            // 汇总各段跑姿数据, 平均值按步数加权
            mStepAttitudeBrief = new StepAttitudeDataBrief();
            // Counts and durations add up, while each average is multiplied by its segment's step
            // count. The step totals divide them back afterwards.
            for (StepAttitudeDataBrief dataBrief : stepAttitudeDataBriefs) {
                // Keeps the smaller of the running value and each segment's time; the starting
                // value is whatever the StepAttitudeDataBrief constructor leaves there.
                mStepAttitudeBrief.time = Math.min(mStepAttitudeBrief.time, dataBrief.time);
                mStepAttitudeBrief.timeLen += dataBrief.timeLen;
                mStepAttitudeBrief.burning += dataBrief.burning;
                mStepAttitudeBrief.stepNum += dataBrief.stepNum;
                mStepAttitudeBrief.landingType0 += dataBrief.landingType0;
                mStepAttitudeBrief.landingType1 += dataBrief.landingType1;
                mStepAttitudeBrief.landingType2 += dataBrief.landingType2;
                mStepAttitudeBrief.landingType3 += dataBrief.landingType3;
                mStepAttitudeBrief.landingType4 += dataBrief.landingType4;
                // Example: segments of 1000 steps at 250 and 3000 steps at 270 sum to 1060000.
                // Dividing by 4000 steps gives 265.
                mStepAttitudeBrief.aveStride += dataBrief.aveStride * dataBrief.stepNum;
                mStepAttitudeBrief.aveForce += dataBrief.aveForce * dataBrief.stepNum;
                mStepAttitudeBrief.aveStepTime += dataBrief.aveStepTime * dataBrief.stepNum;
                mStepAttitudeBrief.aveStepAngle += dataBrief.aveStepAngle * dataBrief.stepNum;
                mStepAttitudeBrief.aveHandringAngle += dataBrief.aveHandringAngle * dataBrief.stepNum;
            }
            // The division is skipped when there are no steps, leaving the averages at their
            // summed value (zero when every segment reports zero steps).
            if(mStepAttitudeBrief.stepNum > 0) {
                mStepAttitudeBrief.aveStride /= mStepAttitudeBrief.stepNum;
                mStepAttitudeBrief.aveForce /= mStepAttitudeBrief.stepNum;
                mStepAttitudeBrief.aveStepTime /= mStepAttitudeBrief.stepNum;
                mStepAttitudeBrief.aveStepAngle /= mStepAttitudeBrief.stepNum;
                mStepAttitudeBrief.aveHandringAngle /= mStepAttitudeBrief.stepNum;
            }
            if(mStepAttitudeBrief.timeLen > 0) {
                // Steps per minute when timeLen counts seconds. 3600 steps over 1200 gives 180. A
                // zero length leaves aveCadence at its default.
                mStepAttitudeBrief.aveCadence = mStepAttitudeBrief.stepNum * 60 / mStepAttitudeBrief.timeLen;
            }
        }

        loadData();
    }

    // key: type
    //      0 step time
    //      1 step force
    //      2 step angle
    //      3 hand ring angle
    //      4 step type
    Map<Integer, String> mTitles = new HashMap<Integer, String>() {{
        // Field initializers run right after the superclass constructor and before the constructor
        // body, so these read mContext as the superclass left it. Keys 0 to 4 follow the item
        // types.
        put(0, mContext.getResources().getString(R.string.ixtetec_step_attitude_title_step_time));
        put(1, mContext.getResources().getString(R.string.ixtetec_step_attitude_title_step_force));
        put(2, mContext.getResources().getString(R.string.ixtetec_step_attitude_title_step_angle_in));
        put(3, mContext.getResources().getString(R.string.ixtetec_step_attitude_title_hangring_angle));
        put(4, mContext.getResources().getString(R.string.ixtetec_step_attitude_title_step_type));
    }};
    Map<Integer, String> mDescTitles = new HashMap<Integer, String>() {{
        put(0, mContext.getResources().getString(R.string.ixtetec_step_attitude_desc_title_step_time));
        put(1, mContext.getResources().getString(R.string.ixtetec_step_attitude_desc_title_step_force));
        put(2, mContext.getResources().getString(R.string.ixtetec_step_attitude_desc_title_step_angle));
        put(3, mContext.getResources().getString(R.string.ixtetec_step_attitude_desc_title_hangring_angle));
        put(4, mContext.getResources().getString(R.string.ixtetec_step_attitude_desc_title_step_type));
    }};
    Map<Integer, String> mDescs = new HashMap<Integer, String>() {{
        put(0, mContext.getResources().getString(R.string.ixtetec_step_attitude_desc_step_time));
        put(1, mContext.getResources().getString(R.string.ixtetec_step_attitude_desc_step_force));
        put(2, mContext.getResources().getString(R.string.ixtetec_step_attitude_desc_step_angle));
        put(3, mContext.getResources().getString(R.string.ixtetec_step_attitude_desc_hangring_angle));
        put(4, mContext.getResources().getString(R.string.ixtetec_step_attitude_desc_step_type));
    }};
    Map<Integer, Integer> mDescImgs = new HashMap<Integer, Integer>() {{
        put(0, R.drawable.ixtetec_step_attitude_step_time);
        put(1, R.drawable.ixtetec_step_attitude_step_force);
        put(2, R.drawable.ixtetec_step_attitude_step_angle);
        put(3, R.drawable.ixtetec_step_attitude_handring_angle);
        put(4, R.drawable.ixtetec_step_attitude_step_type);
    }};
    /**
     * Fills every view for the current item type. Item type 4 shows the landing-type split. Every
     * other item type shows the chart area plus a rated average, and the page ends with the
     * description block and, once a summary exists, the course and action lists. It is called from
     * init, at the end of reload, and never directly by the listeners.
     */
    private void loadData() {
        if(mItemType == 4) {
            dataBinding.lyTopRoot.setVisibility(GONE);
            dataBinding.lyTopRoot1.setVisibility(GONE);
            dataBinding.lyTopRoot2.setVisibility(VISIBLE);

            // The percentages stay 0 without a summary. maxPro is then 0, which equals pro1, so
            // the first proposal is shown.
            int pro1 = 0, pro2 = 0, pro3 = 0;
            if(mStepAttitudeBrief == null) {
                dataBinding.txStepType1.setText("--");
                dataBinding.txStepType2.setText("--");
                dataBinding.txStepType3.setText("--");
            } else {
                // Landing types 1 to 3 are folded into the middle bucket, giving three shares out
                // of the five counters.
                int type1 = mStepAttitudeBrief.landingType0,
                        type2 = mStepAttitudeBrief.landingType1 + mStepAttitudeBrief.landingType2 + mStepAttitudeBrief.landingType3,
                        type3 = mStepAttitudeBrief.landingType4;
                int allType = type1 + type2 + type3;
                // Integer percentages truncate. A zero total gives 0 for the first two, and the
                // third then gets 100.
                pro1 = allType > 0 ? (type1 * 100 / allType) : 0;
                pro2 = allType > 0 ? (type2 * 100 / allType) : 0;
                // The third share takes the remainder so the three always add to 100. Counts 1, 1,
                // 1 give 33, 33 and 34.
                pro3 = 100 - pro1 - pro2;

                dataBinding.txStepType1.setText(String.format(Locale.getDefault(), "%d%%", pro1));
                dataBinding.txStepType2.setText(String.format(Locale.getDefault(), "%d%%", pro2));
                dataBinding.txStepType3.setText(String.format(Locale.getDefault(), "%d%%", pro3));
            }

            // On a tie the earlier bucket wins: 50, 50, 0 selects the first proposal.
            int maxPro = Math.max(Math.max(pro1, pro2), pro3);

            if(maxPro == pro1) {
                dataBinding.txProposalTitle.setText(R.string.ixtetec_step_attitude_proposal_title_step_type1);
                dataBinding.txProposal.setText(R.string.ixtetec_step_attitude_proposal_step_type1);
            } else if(maxPro == pro2) {
                dataBinding.txProposalTitle.setText(R.string.ixtetec_step_attitude_proposal_title_step_type2);
                dataBinding.txProposal.setText(R.string.ixtetec_step_attitude_proposal_step_type2);
            } else {
                dataBinding.txProposalTitle.setText(R.string.ixtetec_step_attitude_proposal_title_step_type3);
                dataBinding.txProposal.setText(R.string.ixtetec_step_attitude_proposal_step_type3);
            }
        } else {
            // lyTopRoot is the header used without AllData, lyTopRoot1 the header used with it.
            // Exactly one of the two is shown.
            dataBinding.lyTopRoot2.setVisibility(GONE);
            if (mAllData == null) {
                dataBinding.lyTopRoot1.setVisibility(GONE);
                dataBinding.lyTopRoot.setVisibility(VISIBLE);
            } else {
                dataBinding.lyTopRoot1.setVisibility(VISIBLE);
                dataBinding.lyTopRoot.setVisibility(GONE);
            }

            // Either piece missing means nothing can be plotted. Without ids to wait for the page
            // shows no data; otherwise it shows loading until a callback triggers reload.
            if (mStepAttitudeBrief == null || mStepAttitudes.isEmpty()) {
                if (mAllData == null || mAllData.stepAttitudeData.isEmpty()) {
                    dataBinding.tvLoading.setVisibility(INVISIBLE);
                    dataBinding.chartTop.setVisibility(INVISIBLE);
                    dataBinding.tvNodata.setVisibility(VISIBLE);
                } else {
                    dataBinding.tvLoading.setVisibility(VISIBLE);
                    dataBinding.chartTop.setVisibility(INVISIBLE);
                    dataBinding.tvNodata.setVisibility(INVISIBLE);
                }
            } else {
                dataBinding.chartTop.setVisibility(VISIBLE);
                dataBinding.tvLoading.setVisibility(INVISIBLE);
                dataBinding.tvNodata.setVisibility(INVISIBLE);

                GenerateLineData();
            }

            if (mStepAttitudeBrief != null) {
                // The title is set from mTitles for every item type here. Case 2 replaces it with
                // the in or out variant.
                dataBinding.txTopTitle.setText(mTitles.get(mItemType));
                switch (mItemType) {
                    case 0: {
                        dataBinding.txTopUnit.setVisibility(VISIBLE);
                        dataBinding.txTopUnit.setText(R.string.ixtetec_time_millisecond);
                        // aveStepTime is formatted with %d and labelled in milliseconds. Values of
                        // 300 and above are rated large; there is no small rating.
                        dataBinding.txTopNum.setText(String.format(Locale.getDefault(), "%d", mStepAttitudeBrief.aveStepTime));
                        if (mStepAttitudeBrief != null && mStepAttitudeBrief.aveStepTime >= 300) {
                            dataBinding.txTopState.setText(R.string.ixtetec_step_attitude_large);
                            dataBinding.txTopState.setTextColor(mContext.getResources().getColor(R.color.ixtetec_step_attitude_warn));
                            dataBinding.txProposalTitle.setText(R.string.ixtetec_step_attitude_proposal_title_step_time_l);
                            dataBinding.txProposal.setText(R.string.ixtetec_step_attitude_proposal_step_time_l);
                        } else {
                            dataBinding.txTopState.setText(R.string.ixtetec_step_attitude_nor);
                            dataBinding.txTopState.setTextColor(mContext.getResources().getColor(R.color.ixtetec_step_attitude_normal));
                            dataBinding.txProposalTitle.setText(R.string.ixtetec_step_attitude_proposal_title_step_time_n);
                            dataBinding.txProposal.setText(R.string.ixtetec_step_attitude_proposal_step_time_n);
                        }
                    }
                    break;
                    case 1: {
                        dataBinding.txTopUnit.setVisibility(VISIBLE);
                        dataBinding.txTopUnit.setText("g");
                        // Force is kept in tenths. A stored 200 shows as 20.0 g and is the lowest
                        // value rated large.
                        dataBinding.txTopNum.setText(String.format(Locale.getDefault(), "%.1f", mStepAttitudeBrief.aveForce / 10f));
                        if (mStepAttitudeBrief != null && mStepAttitudeBrief.aveForce >= 200) {
                            dataBinding.txTopState.setText(R.string.ixtetec_step_attitude_large);
                            dataBinding.txTopState.setTextColor(mContext.getResources().getColor(R.color.ixtetec_step_attitude_warn));
                            dataBinding.txProposalTitle.setText(R.string.ixtetec_step_attitude_proposal_title_step_force_l);
                            dataBinding.txProposal.setText(R.string.ixtetec_step_attitude_proposal_step_force_l);
                        } else {
                            dataBinding.txTopState.setText(R.string.ixtetec_step_attitude_nor);
                            dataBinding.txTopState.setTextColor(mContext.getResources().getColor(R.color.ixtetec_step_attitude_normal));
                            dataBinding.txProposalTitle.setText(R.string.ixtetec_step_attitude_proposal_title_step_force_n);
                            dataBinding.txProposal.setText(R.string.ixtetec_step_attitude_proposal_step_force_n);
                        }
                    }
                    break;
                    case 2: {
                        // The sign picks the title: negative uses the in string, zero or positive
                        // the out string. The rating below uses only the magnitude.
                        if (mStepAttitudeBrief.aveStepAngle < 0) {
                            dataBinding.txTopTitle.setText(R.string.ixtetec_step_attitude_title_step_angle_in);
                        } else {
                            dataBinding.txTopTitle.setText(R.string.ixtetec_step_attitude_title_step_angle_out);
                        }
                        dataBinding.txTopUnit.setVisibility(INVISIBLE);
                        dataBinding.txTopNum.setText(String.format(Locale.getDefault(), "%d\u00ba", mStepAttitudeBrief.aveStepAngle));
                        // Magnitudes above 25 rate large and below 5 rate small. 5 through 25
                        // inclusive count as normal, so -30 is large, 3 is small and 25 is normal.
                        if (mStepAttitudeBrief != null && Math.abs(mStepAttitudeBrief.aveStepAngle) > 25) {
                            dataBinding.txTopState.setText(R.string.ixtetec_step_attitude_large);
                            dataBinding.txTopState.setTextColor(mContext.getResources().getColor(R.color.ixtetec_step_attitude_warn));
                            dataBinding.txProposalTitle.setText(R.string.ixtetec_step_attitude_proposal_title_step_angle_l);
                            // Type 0 uses the base proposal string; any other type uses the _w
                            // variant. The same choice is repeated for the small rating.
                            if(mType == 0)
                                dataBinding.txProposal.setText(R.string.ixtetec_step_attitude_proposal_step_angle_l);
                            else
                                dataBinding.txProposal.setText(R.string.ixtetec_step_attitude_proposal_step_angle_l_w);
                        } else if (mStepAttitudeBrief != null && Math.abs(mStepAttitudeBrief.aveStepAngle) < 5) {
                            dataBinding.txTopState.setText(R.string.ixtetec_step_attitude_small);
                            dataBinding.txTopState.setTextColor(mContext.getResources().getColor(R.color.ixtetec_step_attitude_warn));
                            dataBinding.txProposalTitle.setText(R.string.ixtetec_step_attitude_proposal_title_step_angle_s);
                            if(mType == 0)
                                dataBinding.txProposal.setText(R.string.ixtetec_step_attitude_proposal_step_angle_s);
                            else
                                dataBinding.txProposal.setText(R.string.ixtetec_step_attitude_proposal_step_angle_s_w);
                        } else {
                            dataBinding.txTopState.setText(R.string.ixtetec_step_attitude_nor);
                            dataBinding.txTopState.setTextColor(mContext.getResources().getColor(R.color.ixtetec_step_attitude_normal));
                            dataBinding.txProposalTitle.setText(R.string.ixtetec_step_attitude_proposal_title_step_angle_n);
                            dataBinding.txProposal.setText(R.string.ixtetec_step_attitude_proposal_step_angle_n);
                        }
                    }
                    break;
                    case 3: {
                        dataBinding.txTopUnit.setVisibility(INVISIBLE);
                        dataBinding.txTopNum.setText(String.format(Locale.getDefault(), "%d\u00ba", mStepAttitudeBrief.aveHandringAngle));
                        // Magnitudes above 140 rate large and below 70 rate small; 70 through 140
                        // inclusive count as normal.
                        if (mStepAttitudeBrief != null && Math.abs(mStepAttitudeBrief.aveHandringAngle) > 140) {
                            dataBinding.txTopState.setText(R.string.ixtetec_step_attitude_large);
                            dataBinding.txTopState.setTextColor(mContext.getResources().getColor(R.color.ixtetec_step_attitude_warn));
                            dataBinding.txProposalTitle.setText(R.string.ixtetec_step_attitude_proposal_title_hangring_angle_l);
                            dataBinding.txProposal.setText(R.string.ixtetec_step_attitude_proposal_hangring_angle_l);
                        } else if (mStepAttitudeBrief != null && Math.abs(mStepAttitudeBrief.aveHandringAngle) < 70) {
                            dataBinding.txTopState.setText(R.string.ixtetec_step_attitude_small);
                            dataBinding.txTopState.setTextColor(mContext.getResources().getColor(R.color.ixtetec_step_attitude_warn));
                            dataBinding.txProposalTitle.setText(R.string.ixtetec_step_attitude_proposal_title_hangring_angle_s);
                            dataBinding.txProposal.setText(R.string.ixtetec_step_attitude_proposal_hangring_angle_s);
                        } else {
                            dataBinding.txTopState.setText(R.string.ixtetec_step_attitude_nor);
                            dataBinding.txTopState.setTextColor(mContext.getResources().getColor(R.color.ixtetec_step_attitude_normal));
                            dataBinding.txProposalTitle.setText(R.string.ixtetec_step_attitude_proposal_title_hangring_angle_n);
                            dataBinding.txProposal.setText(R.string.ixtetec_step_attitude_proposal_hangring_angle_n);
                        }
                    }
                    break;
                }
            }
        }

        // Runs for every item type, including 4. It reads the three maps with mItemType as the
        // key.
        dataBinding.txDescTitle.setText(mDescTitles.get(mItemType));
        dataBinding.txDesc.setText(mDescs.get(mItemType));
        dataBinding.ivDesc.setImageResource(mDescImgs.get(mItemType));

        // Course and action lists need the summary because loadAction reads aveStepAngle from it.
        if(mStepAttitudeBrief != null) {
            loadCourse();
            loadAction();
        }
    }

    /**
     * Sets up the chart's look, axes and formatters, then queues SetData on the chart. The entries
     * are therefore built after this method and loadData have returned.
     */
    private void GenerateLineData() {
        dataBinding.chartTop.setMinOffset(0);
        dataBinding.chartTop.setExtraLeftOffset(0);
        dataBinding.chartTop.setExtraTopOffset(10);
        dataBinding.chartTop.setExtraRightOffset(25);
        dataBinding.chartTop.setExtraBottomOffset(10);

        dataBinding.chartTop.setDrawGridBackground(false);
        // no description text
        dataBinding.chartTop.getDescription().setEnabled(false);

        // disable touch gestures
        dataBinding.chartTop.setTouchEnabled(false);

        // enable dragging
        dataBinding.chartTop.setDragEnabled(true);

        // enable scaling
        dataBinding.chartTop.setScaleEnabled(true);

        XAxis xAxis = dataBinding.chartTop.getXAxis();
        // Forcing the count places exactly five x labels evenly across the axis range, whatever
        // the data values are.
        xAxis.setLabelCount(5, true/*强制间隔数*/);
        xAxis.setTextColor(Color.GRAY);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(true);
        xAxis.setDrawAxisLine(true);
        float lineLength = 5;
        // The dash gap of 10000 is far longer than any chart, so each vertical grid line draws
        // only a single dash of about 5 dp.
        xAxis.enableGridDashedLine(DisplayUtils.dip2px(lineLength), 10000f, 0f);
        xAxis.setGridColor(Color.GRAY);
        xAxis.setAxisMinimum(0);
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Positions left of zero get no label.
                if(value < 0) {
                    return "";
                }

                // x is in seconds. Without AllData, 3725 shows as 01:02:05; with AllData the
                // seconds are dropped, so it shows 01:02.
                int value0 = (int) value;
                if (mAllData == null) {
                    return String.format(Locale.getDefault(), "%02d:%02d:%02d",
                            value0 / 3600,
                            (value0 % 3600) / 60,
                            value0 % 60);
                } else {
                    return String.format(Locale.getDefault(), "%02d:%02d",
                            value0 / 3600,
                            (value0 % 3600) / 60);
                }
            }
        });

        // Five y labels, with a fixed 25-pixel label column so the plot width does not change with
        // label length.
        YAxis yAxis = dataBinding.chartTop.getAxisLeft();
        yAxis.setLabelCount(5);
        yAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        yAxis.setTextColor(mContext.getResources().getColor(R.color.ixtetec_gray_font));
        yAxis.setTextSize(8);
        yAxis.setMaxWidth(25);
        yAxis.setMinWidth(25);
        yAxis.setDrawAxisLine(true);
        yAxis.setDrawGridLines(false);
        yAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // key: type
                //      0 step time
                //      1 step force
                //      2 step angle
                //      3 hand ring angle
                //      4 step type
                switch (mItemType) {
                    // The suffix matches the item type: ms, g with one decimal (values are already
                    // divided by 10), or degrees. Item type 4 gets an empty label.
                    case 0:
                        return String.format(Locale.getDefault(), "%dms", (int) value);
                    case 1:
                        return String.format(Locale.getDefault(), "%.1fg", value);
                    case 2:
                        return String.format(Locale.getDefault(), "%d\u00ba", (int)value);
                    case 3:
                        return String.format(Locale.getDefault(), "%d\u00ba", (int)value);
                }
                return "";
            }
        });

        YAxis rightAxis = dataBinding.chartTop.getAxisRight();
        rightAxis.setEnabled(false);

        // enable pinch zoom to avoid scaling x- and y-axis separately
        dataBinding.chartTop.setPinchZoom(true);

        // Running SetData from a post defers it to the chart's message queue instead of doing it
        // inside the current loadData call.
        dataBinding.chartTop.post(new Runnable() {
            @Override
            public void run() {
                SetData();
            }
        });
    }

    /**
     * Builds one curve per record, each point the mean of a run of consecutive samples. It also
     * adds an invisible zero-valued set that stretches the x range and keeps 0 inside the y range.
     * Existing chart data is updated in place when it has enough sets; otherwise a new LineData is
     * created.
     */
    private void SetData() {
        ArrayList<ArrayList<Entry>> values = new ArrayList<>();
        ArrayList<Entry> values0 = new ArrayList<>();
        int size = 0;
        for (StepAttitudeData stepAttitude : mStepAttitudes) {
            size += stepAttitude.GetDataSize();
        }
        // Example: 1000 samples in total give realChartSize 200 and a step of 5.0; 150 samples
        // give 150 and a step of 1.0.
        int realChartSize = Math.min(size, CHART_SIZE);
        float everyChartSize = (float) size / realChartSize;
        int curSize = 0;
        int chartSize = 0;
        float chartValue = 0;
        int maxChartValue = 0;
        // The first record sets the x range when there is no AllData. loadData only schedules this
        // after checking that mStepAttitudes is not empty.
        StepAttitudeData stepAttitude0 = mStepAttitudes.get(0);
        int nUnit = 0;
        // Without AllData the range is the first record's span, from its first begin to its last
        // end. With AllData it is a full 86400-second day.
        if (mAllData == null) {
            if(stepAttitude0.GetDataSize() > 0) {
                nUnit = stepAttitude0.GetData(stepAttitude0.GetDataSize() - 1).end
                        - stepAttitude0.GetData(0).begin;
            }
        } else {
            nUnit = 86400;
        }
        // Subtracting the first begin moves a single-record chart to start at 0. With AllData the
        // raw begin values are plotted against the day range.
        int beginTime = 0;
        if(mAllData == null && stepAttitude0.GetDataSize() > 0) {
            beginTime = stepAttitude0.GetData(0).begin;
        }
        // The padding set runs from -nUnit/9 to nUnit at value 0. For nUnit 900 that is -100 to
        // 900.
        values0.add(new Entry(-nUnit/9f, 0));
        for (StepAttitudeData stepAttitude : mStepAttitudes) {
            ArrayList<Entry> values1 = new ArrayList<>();
            values.add(values1);
            for(int i = 0; i < stepAttitude.GetDataSize(); ++i) {
                StepAttitudeData.Data data = stepAttitude.GetData(i);
                ++curSize;
                float value = 0;
                // key: type
                //      0 step time
                //      1 step force
                //      2 step angle
                //      3 hand ring angle
                //      4 step type
                switch (mItemType) {
                    // Item type 4, or any item type not listed here, leaves each value at 0.
                    case 0: {
                        value = data.stepTime;
                    }
                    break;
                    case 1: {
                        // Stored in tenths, so a raw 185 is plotted as 18.5 and labelled 18.5g.
                        value = data.force / 10.0f;
                    }
                    break;
                    case 2: {
                        value = data.stepAngle;
                    }
                    break;
                    case 3: {
                        value = data.handringAngle;
                    }
                    break;
                }

                ++chartSize;
                chartValue += value;
                // A point is emitted when the point count times the step has fallen behind the
                // overall sample counter, and always at a record's last sample. With one record of
                // 1000 samples and a step of 5, points come at samples 1, 5, 10, 15 and so on.
                // Each point is the mean of the samples since the previous one. values1 and i both
                // count within the current record.
                if(values1.size() * everyChartSize <= i + 1 || i == stepAttitude.GetDataSize() - 1) {
                    // chartSize is at least 1 here, because it was incremented for the current
                    // sample, so the mean is always defined.
                    float showValue = chartSize > 0 ? chartValue / chartSize : 0f;
                    chartSize = 0;
                    chartValue = 0;

                    if(maxChartValue == 0 || maxChartValue < showValue) {
                        maxChartValue = (int) showValue;
                    }

                    // Points are placed at the begin time of the sample that closes each run,
                    // shifted by beginTime.
                    values1.add(new Entry(data.begin - beginTime, showValue));
                    // The last sample of a record adds a second point at its end time with the
                    // same mean, so the curve reaches the record's end.
                    if(i == stepAttitude.GetDataSize() - 1) {
                        values1.add(new Entry(data.end - beginTime, showValue));
                    }
                }
            }
        }
        values0.add(new Entry(nUnit,0));

        // Reuse requires more existing sets than records, that is, room for the padding set at
        // index 0 plus one set per record. Otherwise a fresh LineData replaces the old one.
        if (dataBinding.chartTop.getData() != null &&
                dataBinding.chartTop.getData().getDataSetCount() > values.size()) {
            // Record curves occupy indices from 1 upward, in list order, matching the order they
            // were created in the branch below.
            int index = 1;
            for (ArrayList<Entry> values1 : values) {
                LineDataSet set1 = (LineDataSet) dataBinding.chartTop.getData().getDataSetByIndex(index++);
                set1.setValues(values1);
            }
            LineDataSet set1 = (LineDataSet) dataBinding.chartTop.getData().getDataSetByIndex(0);
            set1.setValues(values0);

            dataBinding.chartTop.getData().notifyDataChanged();
            dataBinding.chartTop.notifyDataSetChanged();
        } else {
            // create a dataset and give it a type
            LineDataSet set1 = new LineDataSet(values0, "null");
            // The padding set is drawn in a transparent color with no circles or highlight. It
            // only affects the axis ranges.
            set1.setColor(ContextCompat.getColor(mContext, R.color.ixtetec_transparent));
            set1.setDrawCircles(false);
            set1.setDrawCircleHole(false);
            set1.setHighlightEnabled(false);

            ArrayList<ILineDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1); // add the data sets

            // The index only makes the labels differ; the legend is disabled below.
            int index = 0;
            for (ArrayList<Entry> values1 : values) {
                // create a dataset and give it a type
                set1 = new LineDataSet(values1, "stepAttitude" + index++);

                set1.setDrawIcons(false);

                // Cubic Bezier at intensity 0.05 rounds the joints only slightly between averaged
                // points.
                set1.setMode(LineDataSet.Mode.CUBIC_BEZIER);//创建圆滑曲线

                set1.setCubicIntensity(0.05f);//曲线弧度

                set1.setColor(ContextCompat.getColor(mContext, R.color.ixtetec_step_attitude_normal));
                set1.setLineWidth(2f);
                set1.setDrawCircles(false);
                set1.setDrawCircleHole(false);

                // set the filled area
                set1.setDrawFilled(true);
                // Fill drawables need API 18 or later; older devices get a transparent fill
                // instead.
                if (Utils.getSDKInt() >= 18) {
                    // drawables only supported on api level 18 and above
                    Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.ixtetec_fade_runrecord_step_attitude_chart);
                    set1.setFillDrawable(drawable);
                } else {
                    set1.setFillColor(ContextCompat.getColor(mContext, R.color.ixtetec_transparent));
                }

                dataSets.add(set1); // add the data sets
            }

            // create a data object with the data sets
            LineData data = new LineData(dataSets);

            // set data
            data.setDrawValues(false);
            // Values are hidden on the whole data object, so no numbers are printed above the
            // points.
            dataBinding.chartTop.setData(data);
        }

        // Both branches end here, so every rebuild hides the legend and forces a redraw.
        Legend l = dataBinding.chartTop.getLegend();
        l.setEnabled(false);//不显示标签
        dataBinding.chartTop.invalidate();
    }

    /**
     * Rebuilds the course cards for the current type, sex and item type. Courses not cached yet
     * are requested and skipped; GetCourseRet calls this again once one arrives, rebuilding all
     * cards from scratch.
     */
    private void loadCourse() {
        // Any sex value other than 2, including the case with no user data, is treated as 1, the
        // only other key in the tables.
        int sex = 1;
        UserData userData = LogicMgr.Get(LogicMine.class).GetUserData();
        if (userData != null) {
            sex = userData.userSex;
        }
        if (sex != 2) {
            sex = 1;
        }

        mCourseIds = null;
        // Only the type key is checked. Sex is always 1 or 2 here and both exist under each type,
        // so only an unknown item type yields null.
        if(mAllCourseIds.containsKey(mType)) {
            mCourseIds = mAllCourseIds.get(mType).get(sex).get(mItemType);
        }
        // An empty list removes all cards and hides the course section.
        if(mCourseIds == null) {
            mCourseIds = new ArrayList<>();
        }

        dataBinding.lyCourseContent.removeAllViews();
        int count = 0;
        for (Integer courseId : mCourseIds) {
            // The request goes out, but this pass skips the course; the card appears on the reload
            // triggered by GetCourseRet.
            CourseData course = LogicMgr.Get(LogicSport.class).GetCourse(courseId);
            if (course == null) {
                LogicMgr.Get(LogicSport.class).SendGetCourseWithId(courseId);
                continue;
            }
            IxtetecUiStepAttitudeTrainItemBinding binding = DataBindingUtil.inflate(
                    LayoutInflater.from(mContext), R.layout.ixtetec_ui_step_attitude_train_item, this, false);
            VolleyHttp.loadImage(binding.tivImg, course.img);
            binding.txTitle.setText(course.title);

            // The lambda captures the loop's courseId, so each card opens the course it shows.
            binding.getRoot().setOnClickListener(v -> {
                FragmentCourse f = new FragmentCourse();
                Bundle bundle = new Bundle();
                bundle.putInt("courseId", courseId);
                f.setArguments(bundle);
                mOwner.AddFragment(R.id.actmain_fragments, f);
            });
            dataBinding.lyCourseContent.addView(binding.getRoot());
            ++count;
        }

        // The course section is set first so the combined check sees its new state. The action
        // section still holds its previous state until loadAction runs right after this in
        // loadData.
        dataBinding.lyCourseRoot.setVisibility(count > 0 ? VISIBLE : GONE);
        boolean vb = dataBinding.lyCourseRoot.getVisibility() == VISIBLE || dataBinding.lyActionRoot.getVisibility() == VISIBLE;
        dataBinding.lyTrainRoot.setVisibility(vb ? VISIBLE : GONE);
    }

    /**
     * Same flow as loadCourse, but for actions, with a reload coming from OnGetAction.
     */
    private void loadAction() {
        int sex = 1;
        UserData userData = LogicMgr.Get(LogicMine.class).GetUserData();
        if (userData != null) {
            sex = userData.userSex;
        }
        if (sex != 2) {
            sex = 1;
        }

        mActions = null;
        if(mAllActions.containsKey(mType)) {
            mActions = mAllActions.get(mType).get(sex).get(mItemType);
        }
        if(mActions == null) {
            mActions = new ArrayList<>();
        }

        dataBinding.lyActionContent.removeAllViews();
        int count = 0;
        for (ActionInfo actionInfo : mActions) {
            // The default id is used unless the page shows step angle with a negative average. In
            // that case the alternate id is used, which the item-type-2 entries always set.
            int actionId = actionInfo.id1;
            if(mItemType == 2 && mStepAttitudeBrief.aveStepAngle < 0) {
                actionId = actionInfo.id2;
            }

            // Missing actions are requested and skipped until OnGetAction triggers a rebuild.
            ActionData action = LogicMgr.Get(LogicSport.class).GetAction(actionId);
            if (action == null) {
                LogicMgr.Get(LogicSport.class).SendGetAction(actionId);
                continue;
            }
            IxtetecUiStepAttitudeTrainItemBinding binding = DataBindingUtil.inflate(
                    LayoutInflater.from(mContext), R.layout.ixtetec_ui_step_attitude_train_item, this, false);
            VolleyHttp.loadImage(binding.tivImg, action.img);
            binding.txTitle.setText(action.title);

            // The rule is re-checked when clicked. A count type of 1 sets numTarget to the amount
            // and clears timeTarget; any other type sets timeTarget instead. The entry (1313, 1,
            // 18) gives numTarget 18, while (1311, 2, 30) gives timeTarget 30. The values are
            // written onto the ActionData object that GetAction returned.
            binding.getRoot().setOnClickListener(v -> {
                if(mItemType == 2 && mStepAttitudeBrief.aveStepAngle < 0) {
                    if(actionInfo.type2 == 1) {
                        action.timeTarget = 0;
                        action.numTarget = actionInfo.num2;
                    } else {
                        action.numTarget = 0;
                        action.timeTarget = actionInfo.num2;
                    }
                } else {
                    if(actionInfo.type1 == 1) {
                        action.timeTarget = 0;
                        action.numTarget = actionInfo.num1;
                    } else {
                        action.numTarget = 0;
                        action.timeTarget = actionInfo.num1;
                    }
                }
                // The hot-action page is opened by the action's own actionId, not the table id.
                FragmentHotAction f = FragmentHotAction.getInstance(action.actionId, true);
                mOwner.AddFragment(R.id.actmain_fragments, f);
            });
            dataBinding.lyActionContent.addView(binding.getRoot());
            ++count;
        }

        dataBinding.lyActionRoot.setVisibility(count > 0 ? VISIBLE : GONE);
        boolean vb = dataBinding.lyCourseRoot.getVisibility() == VISIBLE || dataBinding.lyActionRoot.getVisibility() == VISIBLE;
        dataBinding.lyTrainRoot.setVisibility(vb ? VISIBLE : GONE);
    }

    /**
     * Counterpart of the registration in init. Nothing in this class calls it, so the owner has to
     * call it.
     */
    public void destory() {
        LogicMgr.Get(LogicSport.class).RemoveListener(mSportListener);
        LogicMgr.Get(LogicRunSpirit.class).RemoveListener(mRunSpiritListener);
    }

    /**
     * Course and action callbacks. Each only rebuilds its section when the returned item belongs
     * to the list currently shown.
     */
    private LogicSport.Listener mSportListener = new LogicSport.Listener() {

        @Override
        public void GetCourseRet(int code, String msg, int updateSize, Map<String, Object> extMap) {
            // The id comes from extMap under "courseId". It is compared by value against the
            // Integer list.
            Integer courseId = (Integer) extMap.get("courseId");

            // Failed or unrelated replies are ignored, so courses requested by other pages do not
            // rebuild this one.
            if(code != 0 || !mCourseIds.contains(courseId)) {
                return;
            }

            loadCourse();
        }

        @Override
        public void OnGetAction(int code, String msg, String body, ArrayList<Integer> addIds) {
            // Only the first returned id is compared, against the id1 and id2 values of the
            // current list.
            if(code != 0 || addIds.isEmpty()) {
                return;
            }

            // One match in the current list is enough to rebuild all action cards.
            boolean load = false;
            for (ActionInfo actionInfo : mActions) {
                if(actionInfo.id1 == addIds.get(0) || actionInfo.id2 == addIds.get(0)) {
                    load = true;
                    break;
                }
            }

            if(load) {
                loadAction();
            }
        }
    };

    /**
     * Run-spirit callbacks. Each retries reload for an aggregated page that still has no summary.
     */
    private LogicRunSpirit.Listener mRunSpiritListener = new LogicRunSpirit.Listener() {

        @Override
        public void GetStepAttitudeData(int code, String msg, long id) {
            if(code != 0) {
                return;
            }

            // Pages without AllData never use the id lookups, and a page that already has a
            // summary has nothing left to wait for.
            if(mAllData == null || mStepAttitudeBrief != null) {
                return;
            }

            reload(mAllData);
        }

        @Override
        public void GetStepAttitudeDataBriefRet(int code, String msg, Map<Long, Boolean> id) {
            if(code != 0) {
                return;
            }

            if(mAllData == null || mStepAttitudeBrief != null) {
                return;
            }

            // Reloads only when the reply covers at least one of this page's ids.
            boolean reload = false;
            for (long stepAttitudeId : mAllData.stepAttitudeData) {
                if (id.containsKey(stepAttitudeId)) {
                    reload = true;
                    break;
                }
            }
            if(!reload) {
                return;
            }

            reload(mAllData);
        }
    };

    /**
     * Only the superclass behaviour runs here; the listeners stay registered until destory is
     * called.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * One suggested action: a default action with its count type and amount, and for step angle an
     * alternate set.
     */
    private class ActionInfo {
        /**
         * Default action id, used for every item type and for step angle when the average is zero
         * or positive.
         */
        private int id1;
        // 1 次数, 其他 时间
        private int type1;
        // 时长 次数
        private int num1;
        // 外八时使用的动作
        private int id2;
        // 1 次数, 其他 时间
        private int type2;
        // 时长 次数
        private int num2;

        /**
         * The three-argument form leaves id2, type2 and num2 at 0; these are read only for item
         * type 2, whose entries all use the six-argument form.
         */
        ActionInfo(int id, int type, int num) {
            id1 = id;
            type1 = type;
            num1 = num;
        }

        /**
         * Sets both the default and the alternate action. Among the entries in the tables, only
         * the last step-angle entry gives them different ids.
         */
        ActionInfo(int id1, int type1, int num1, int id2, int type2, int num2) {
            this.id1 = id1;
            this.type1 = type1;
            this.num1 = num1;
            this.id2 = id2;
            this.type2 = type2;
            this.num2 = num2;
        }
    }
}
