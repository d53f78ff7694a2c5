/*
 * Handles the overlay-permission confirm dialog for a FragmentCourse. Confirm marks the fragment
 * as waiting and opens the system overlay-permission screen for this app's package with the
 * overlay request code, so the fragment's OnActivityResult resumes the flow. Cancel skips the
 * permission and plays the curtain animation that opens the outdoor run screen.
 */
package com.ixtetec.ixtetec.view;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import com.ixtetec.ixtetec.activity.MainActivity;
import com.ixtetec.ixtetec.utils.DisplayUtils;
import com.umeng.socialize.utils.ContextUtil;

class FragmentCourseOverlayConfirm implements DialogConfirm.Callback {
    final FragmentCourse course;
    FragmentCourseOverlayConfirm(FragmentCourse course) {
        this.course = course;
    }

    @Override
    public void OnConfirm() {
        course.mWaitingOverlay = true;
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        intent.setData(Uri.parse("package:" + ContextUtil.getPackageName()));
        intent.putExtra("courseId", course.mCourse.courseId);
        course.mContext.startActivityForResult(intent, MainActivity.ResultCode.OVERLAY.ordinal());
    }

    @Override
    public void OnCancel() {
        course.mViewCurtain.startAni(DisplayUtils.screenWidth / 2, DisplayUtils.screenHeight / 2, 300, true, new FragmentCourseOverlayCurtainCallback(this));
        course.mViewCurtain.setVisibility(View.VISIBLE);
    }
}
