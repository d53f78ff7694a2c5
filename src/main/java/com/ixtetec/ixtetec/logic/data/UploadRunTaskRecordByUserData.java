package com.ixtetec.ixtetec.logic.data;

/**
 * 上传赛跑照片后的结果项 (调用方不读字段).
 */
public class UploadRunTaskRecordByUserData {
}
