/*
 * Fills the route table for the "school" group: loadInto maps each path string to a RouteMeta
 * holding the route type, the target class, the same path again and the group name. Three paths
 * lead to fragment classes and one leads to the provider class ScoringRunInstance, which the
 * providers table also lists under a name-style key.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.ixtetec.ixtetec.school.router.ScoringRunInstance;
import com.ixtetec.ixtetec.school.view.fragment.SchoolInfoFragment;
import com.ixtetec.ixtetec.school.view.fragment.ScoringRunPhotoCommitFragment;
import com.ixtetec.ixtetec.school.view.fragment.StudentAuthorizationFragment;

import java.util.Map;

public class ARouter$$Group$$school implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/school/fragment/school_info", RouteMeta.build(RouteType.FRAGMENT, SchoolInfoFragment.class, "/school/fragment/school_info", "school", null, -1, -2147483648));
    atlas.put("/school/fragment/scoring_run_photo_commit", RouteMeta.build(RouteType.FRAGMENT, ScoringRunPhotoCommitFragment.class, "/school/fragment/scoring_run_photo_commit", "school", null, -1, -2147483648));
    atlas.put("/school/fragment/student_authorization", RouteMeta.build(RouteType.FRAGMENT, StudentAuthorizationFragment.class, "/school/fragment/student_authorization", "school", null, -1, -2147483648));
    // Same path, group and class as the entry in the providers table, so lookup by path or by that
    // key gives matching metadata.
    atlas.put("/school/scoring_running_delegate", RouteMeta.build(RouteType.PROVIDER, ScoringRunInstance.class, "/school/scoring_running_delegate", "school", null, -1, -2147483648));
  }
}
