/*
 * Curtain-animation callback for FragmentCourse: when the animation ends it opens
 * FragmentCourseRunOutdoor for the fragment's current course, passing courseId and adding it
 * without a transition.
 */
package com.ixtetec.ixtetec.view;

import android.os.Bundle;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.view.ui.IxtetecCurtainRelativeLayout;

class FragmentCourseCurtainCallback implements IxtetecCurtainRelativeLayout.Callback {
    final FragmentCourse course;

    FragmentCourseCurtainCallback(FragmentCourse course) {
        this.course = course;
    }

    @Override
    public void AniComplete() {
        FragmentCourseRunOutdoor fragment = new FragmentCourseRunOutdoor();
        Bundle b = new Bundle();
        b.putInt("courseId", course.mCourse.courseId);
        fragment.setArguments(b);
        course.AddFragmentWithoutAni(R.id.actmain_fragments, fragment, true);
    }
}
