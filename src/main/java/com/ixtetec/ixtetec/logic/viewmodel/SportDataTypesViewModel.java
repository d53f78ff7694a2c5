/*
 * Builds the grid of selectable sport data types for one sport category (staType) and remembers
 * which type the screen was entered with. initBundle must run through setBundle before
 * getInitData, because it sets staType, the device-connection flags and the disabled list.
 * getInitData reads the saved four-slot selection for the category, or a default four when none is
 * saved. It then walks every DataType index, drops the types hidden for the category, and marks a
 * type disabled when its device is not connected or when the caller listed it.
 */
package com.ixtetec.ixtetec.logic.viewmodel;

import android.os.Bundle;

import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicSport;
import com.ixtetec.ixtetec.logic.data.SportDataTypeData;
import com.ixtetec.ixtetec.logic.data.SportSetting;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 运动数据类型选择
 */
public class SportDataTypesViewModel extends BaseViewModel {

    /**
     * staType 参数
     */
    private int mStaType;

    /**
     * 进入的数据type
     */
    private int mSelectedDataTypeValue;

    /**
     * 数据网格
     */
    private List<SportDataTypeData> mGridList;

    /**
     * 逻辑层
     */
    private final LogicSport mLogicSport = LogicMgr.Get(LogicSport.class);

    /**
     * 准备显示的 被选中的主界面数据类型
     */
    private int mViewPositionMain;

    /**
     * 准备显示的 被选中的子界面数据类型(1)
     */
    private int mViewPositionSub_1;

    /**
     * 准备显示的 被选中的子界面数据类型(2)
     */
    private int mViewPositionSub_2;

    /**
     * 准备显示的 被选中的子界面数据类型(3)
     */
    private int mViewPositionSub_3;

    /**
     * These bundle flags decide whether heart rate and the four gait types are disabled in
     * getInitData.
     */
    private boolean mIsHandringConnected;
    private boolean mIsRunSpiritConnected;
    /**
     * The list grows on every getInitData call, because disabled types are appended and never
     * removed.
     */
    private List<Integer> mDisableDataTypes;


    @Override
    public void initBundle(Bundle bundle) {
        // Keys missing from a non-null bundle give 0 or false. A missing disableDataTypes gives an
        // empty list, and getInitData adds to that list and reads from it.
        if (bundle == null) {
            throw new RuntimeException("缺乏参数entryDataType和staType");
        }

        // 进入的数据类型
        mSelectedDataTypeValue = bundle.getInt("entryDataType");

        mStaType = bundle.getInt("staType");

        mIsHandringConnected = bundle.getBoolean("isHandringConnected");
        mIsRunSpiritConnected = bundle.getBoolean("isRunSpiritConnected");
        mDisableDataTypes = bundle.getIntegerArrayList("disableDataTypes");
        if (mDisableDataTypes == null) {
            mDisableDataTypes = new ArrayList<>();
        }
    }

    /**
     * 当前选中的数据类型
     */
    public int getCurrentSelectedDataType() {
        return mSelectedDataTypeValue;
    }

    public void setCurrentSelectedDataType(int dataType) {
        mSelectedDataTypeValue = dataType;
    }

    /**
     * 初始化数据
     */
    public List<SportDataTypeData> getInitData() {
        // If the map has no entry for mStaType, sportSetting is null and reading its dataTypes
        // throws.
        Map<Integer, SportSetting> sportSettingArr = mLogicSport.GetSportSetting();

        SportSetting sportSetting = sportSettingArr.get(mStaType);

        ArrayList<Integer> dataTypes = sportSetting.dataTypes;
        // The defaults are used only when the saved list is null or empty. A saved list with fewer
        // than four entries makes the get calls below throw IndexOutOfBoundsException.
        if (dataTypes == null || dataTypes.isEmpty()) {
            dataTypes = new ArrayList<>();

            dataTypes.add(SportDataTypeData.DataType.DISTANCE.value);
            dataTypes.add(SportDataTypeData.DataType.KEEP_SPEED.value);
            dataTypes.add(SportDataTypeData.DataType.USE_TIME.value);
            dataTypes.add(SportDataTypeData.DataType.BURNING.value);
        }

        // Index 0 is the main slot and indexes 1 to 3 are the three sub slots.
        mViewPositionMain = dataTypes.get(0);
        mViewPositionSub_1 = dataTypes.get(1);
        mViewPositionSub_2 = dataTypes.get(2);
        mViewPositionSub_3 = dataTypes.get(3);


        mGridList = new ArrayList<>();

        // 遍历所有数据类型
        for (int i = 0; i < SportDataTypeData.DataType.values().length; i++) {
            //屏蔽 DIS_SPEED
            if (i == SportDataTypeData.DataType.DIS_SPEED.value) {
                // The loop index is compared with each type's value field and passed to
                // SportDataTypeData as its type, so grid items are identified by index.
                continue;
            }

            //staType 为 2 （屏蔽 支撑时刻  触地拍击  摇摆幅度）
            if (mStaType == 2 && (i == SportDataTypeData.DataType.TOUCH_GROUND_MOMENT.value ||
                    i == SportDataTypeData.DataType.TOUCH_GROUND_STRIKE.value ||
                    i == SportDataTypeData.DataType.SHAKE_ANGLE.value)) {
                // Hidden types skip the disable checks below, so they are neither shown nor added
                // to mDisableDataTypes.
                continue;
            }

            //staType 为 3 （屏蔽 平均配速  运动步数 脚步角度 支撑时刻  触地拍击  摇摆幅度）
            if (mStaType == 3 && (i == SportDataTypeData.DataType.KEEP_SPEED.value ||
                    i == SportDataTypeData.DataType.STEP.value ||
                    i == SportDataTypeData.DataType.FOOT_ANGLE.value ||
                    i == SportDataTypeData.DataType.TOUCH_GROUND_MOMENT.value ||
                    i == SportDataTypeData.DataType.TOUCH_GROUND_STRIKE.value ||
                    i == SportDataTypeData.DataType.SHAKE_ANGLE.value)) {
                // Example: with staType 3, an index equal to STEP.value ends here, so the grid has
                // no step item at all.
                continue;
            }

            if (!mIsHandringConnected) {
                if (i == SportDataTypeData.DataType.HEART_RATE.value) {
                    // Repeated getInitData calls append the same index again. contains still gives
                    // the same answer, but the list keeps growing.
                    mDisableDataTypes.add(i);
                }
            }

            if (!mIsRunSpiritConnected) {
                if (i == SportDataTypeData.DataType.TOUCH_GROUND_MOMENT.value ||
                        i == SportDataTypeData.DataType.TOUCH_GROUND_STRIKE.value ||
                        i == SportDataTypeData.DataType.FOOT_ANGLE.value ||
                        i == SportDataTypeData.DataType.SHAKE_ANGLE.value) {
                    mDisableDataTypes.add(i);
                }
            }

            SportDataTypeData item = new SportDataTypeData(mStaType, i);

            // A disabled item still appears in the grid, with isEnable set to false. Types passed
            // in through disableDataTypes are disabled whatever the connection state.
            if (mDisableDataTypes.contains(i)) {
                item.isEnable = false;
            }

            mGridList.add(item);
        }


        // Each call builds a new list and also keeps it in mGridList.
        return mGridList;
    }


}
