/*
 * Holds the preference file name and keys for scoring-run progress, plus the prefixes for cached
 * run photos; each photo prefix gets a numeric id appended to form its cache name.
 */
package com.ixtetec.ixtetec.school.constants;

public class ScoringRunConstants {
    //跑步用的SP文件名
    public static String SCORING_RUN_PHOTO_SP_NAME = "scoringRunPhoto";
    //是否通过点1
    public static String IS_PASS_POINT1 = "is_pass_point1";
    //是否通过点2
    public static String IS_PASS_POINT2 = "is_pass_point2";
    //跑步开始时间
    public static String RUN_BEGIN_TIME = "run_begin_time";
    //路线图图片本地路径
    public static String RUN_ROUT_MAP_PHOTO_LOCAL_PATH = "run_rout_map_photo_local_path";
    //跑前照片本地路径
    public static String RUN_BEFORE_PHOTO_LOCAL_PATH = "run_before_photo_local_path";
    //跑后照片本地路径
    public static String RUN_AFTER_PHOTO_LOCAL_PATH = "run_after_photo_local_path";
}
