/*
 * Maps a stored data-type number to one of the fixed kinds in DataType, then fills in the title,
 * unit description and icon resource that the outdoor-sport screen shows for it. The constructor
 * does all of this in one pass: it picks the enum constant, sets the texts and icon in a switch,
 * and copies the icon into both image fields.
 */
package com.ixtetec.ixtetec.logic.data;

import com.ixtetec.ixtetec.R;

/**
 * 户外运动界面可显示的一种数据 (距离, 配速, 用时 ...): 标题, 单位说明和图标.
 * DataType.value 即保存在 SportSetting.dataTypes 中的值, 与枚举顺序相同.
 */
public class SportDataTypeData {

    /**
     * The constructor looks types up by position in values(), not by the value field, so each
     * value must equal its ordinal; inserting a constant anywhere but at the end would change what
     * already stored numbers mean.
     */
    public enum DataType {
        DISTANCE(0),
        SPEED(1),
        KEEP_SPEED(2),
        USE_TIME(3),
        BURNING(4),
        STEP(5),
        HEART_RATE(6),
        DIS_SPEED(7),
        ALTITUDE(8),
        TOTAL_RISE(9),
        TOTAL_DROP(10),
        FOOT_ANGLE(11),
        TOUCH_GROUND_MOMENT(12),
        TOUCH_GROUND_STRIKE(13),
        SHAKE_ANGLE(14);

        public final int value;

        DataType(int value) {
            this.value = value;
        }
    }

    public DataType dataType;
    /** 标题 (数据类型选择界面) **/
    public String title;
    /** 单位说明 (运动界面数值下方) **/
    public String description;
    public int icon;
    public int imgRes;
    public int imgResLight;
    /**
     * Starts true for every type; the constructor never changes it.
     */
    public boolean isEnable = true;

    /** staType: 1 跑步, 2 健走, 3 骑行; value 为 DataType.value (超出范围时为距离) **/
    public SportDataTypeData(int staType, int value) {
        DataType[] types = DataType.values();
        // Any number outside 0 to 14 falls back to DISTANCE, so both -1 and 15 get the distance
        // title and icon.
        dataType = value >= 0 && value < types.length ? types[value] : DataType.DISTANCE;
        // Several kinds share an icon: SPEED, KEEP_SPEED and DIS_SPEED use the speed icon, and
        // ALTITUDE, TOTAL_RISE and TOTAL_DROP use the altitude chart icon.
        switch (dataType) {
            case SPEED:
                title = "速度";
                description = "速度(公里/时)";
                icon = R.drawable.runoutdoor_speed;
                break;
            case KEEP_SPEED:
                title = "配速";
                description = "配速";
                icon = R.drawable.runoutdoor_speed;
                break;
            case USE_TIME:
                title = "用时";
                description = "用时";
                icon = R.drawable.runoutdoor_time;
                break;
            case BURNING:
                title = "消耗";
                description = "消耗(千卡)";
                icon = R.drawable.runoutdoor_burning;
                break;
            case STEP:
                title = "步数";
                description = "步数";
                icon = R.drawable.ixtetec_sport_step_icon;
                break;
            case HEART_RATE:
                title = "心率";
                description = "心率(次/分)";
                icon = R.drawable.ixtetec_heart_line;
                break;
            case DIS_SPEED:
                title = "公里配速";
                description = "公里配速";
                icon = R.drawable.runoutdoor_speed;
                break;
            case ALTITUDE:
                title = "海拔";
                description = "海拔(米)";
                icon = R.drawable.ixtetec_fade_runrecord_altitude_chart;
                break;
            case TOTAL_RISE:
                title = "累计爬升";
                description = "累计爬升(米)";
                icon = R.drawable.ixtetec_fade_runrecord_altitude_chart;
                break;
            case TOTAL_DROP:
                title = "累计下降";
                description = "累计下降(米)";
                icon = R.drawable.ixtetec_fade_runrecord_altitude_chart;
                break;
            case FOOT_ANGLE:
                title = "脚步角度";
                description = "脚步角度(度)";
                icon = R.drawable.ixtetec_step_attitude_step_angle;
                break;
            case TOUCH_GROUND_MOMENT:
                title = "支撑时刻";
                description = "支撑时刻(毫秒)";
                icon = R.drawable.ixtetec_step_attitude_step_time;
                break;
            case TOUCH_GROUND_STRIKE:
                title = "触地拍击";
                description = "触地拍击";
                icon = R.drawable.ixtetec_step_attitude_step_force;
                break;
            case SHAKE_ANGLE:
                title = "摇摆幅度";
                description = "摇摆幅度(度)";
                icon = R.drawable.ixtetec_step_attitude_handring_angle;
                break;
            // DISTANCE and default share one branch, although the lookup above already guarantees
            // that dataType is one of the constants.
            case DISTANCE:
            default:
                title = "距离";
                description = "距离(公里)";
                icon = R.drawable.runoutdoor_dis;
                break;
        }
        // Both image fields get the same resource, so the normal and light styles look the same
        // for every type.
        imgRes = icon;
        imgResLight = icon;
    }
}
