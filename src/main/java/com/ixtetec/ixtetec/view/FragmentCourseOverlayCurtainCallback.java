/*
 * Curtain callback used when the overlay prompt is cancelled: it reaches the fragment through the
 * confirm handler and opens FragmentCourseRunOutdoor for its course without a transition.
 */
package com.ixtetec.ixtetec.view;

import android.os.Bundle;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.view.ui.IxtetecCurtainRelativeLayout;

class FragmentCourseOverlayCurtainCallback implements IxtetecCurtainRelativeLayout.Callback {
    final FragmentCourseOverlayConfirm parent;

    FragmentCourseOverlayCurtainCallback(FragmentCourseOverlayConfirm parent) {
        this.parent = parent;
    }

    @Override
    public void AniComplete() {
        FragmentCourseRunOutdoor fragment = new FragmentCourseRunOutdoor();
        Bundle b = new Bundle();
        b.putInt("courseId", parent.course.mCourse.courseId);
        fragment.setArguments(b);
        parent.course.AddFragmentWithoutAni(R.id.actmain_fragments, fragment, true);
    }
}
