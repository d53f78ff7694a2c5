/*
 * Upload-retry delegate for FragmentCourse: stores whether a new upload began in mIsUploading, and
 * when none did, plays the curtain animation whose end opens the outdoor run screen.
 */
package com.ixtetec.ixtetec.view;

import android.view.View;

import com.ixtetec.ixtetec.utils.DisplayUtils;
import com.ixtetec.ixtetec.utils.SportFinishRecordUtils;

class FragmentCourseUploadCallback implements SportFinishRecordUtils.Delegate {
    final FragmentCourse course;

    FragmentCourseUploadCallback(FragmentCourse course) {
        this.course = course;
    }

    @Override
    public void callback(boolean isUpload) {
        course.mIsUploading = isUpload;

        if(!course.mIsUploading){
            course.mViewCurtain.startAni(DisplayUtils.screenWidth / 2, DisplayUtils.screenHeight / 2, 300, true, new FragmentCourseUploadCurtainCallback(this));
            course.mViewCurtain.setVisibility(View.VISIBLE);
        }
    }
}
