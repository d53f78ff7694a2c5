/*
 * Curtain callback for the upload path: once the animation ends it opens FragmentCourseRunOutdoor
 * for the course held by the delegate's fragment, adding it without a transition.
 */
package com.ixtetec.ixtetec.view;

import android.os.Bundle;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.view.ui.IxtetecCurtainRelativeLayout;

class FragmentCourseUploadCurtainCallback  implements IxtetecCurtainRelativeLayout.Callback {
    final FragmentCourseUploadCallback parent;

    FragmentCourseUploadCurtainCallback(FragmentCourseUploadCallback parent) {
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
