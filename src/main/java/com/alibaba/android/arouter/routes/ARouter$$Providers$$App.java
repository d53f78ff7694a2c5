/*
 * Registers the ScoringRunInstance provider under a fully qualified name string rather than a
 * path; its RouteMeta repeats the "school" group and path used in the school group table.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.ixtetec.ixtetec.school.router.ScoringRunInstance;

import java.util.Map;

public class ARouter$$Providers$$App implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    providers.put("com.ixtetec.ixtetec.router.ScoringRunInstanceDelegate", RouteMeta.build(RouteType.PROVIDER, ScoringRunInstance.class, "/school/scoring_running_delegate", "school", null, -1, -2147483648));
  }
}
