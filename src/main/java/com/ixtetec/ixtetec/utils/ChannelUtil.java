/*
 * Tells whether the running package is the school one, and supplies the scoring-run delegate,
 * which is fetched by route from DelegateManager on first use and then cached.
 */
package com.ixtetec.ixtetec.utils;

import com.ixtetec.ixtetec.crash.CrashApplication;
import com.ixtetec.ixtetec.router.DelegateManager;
import com.ixtetec.ixtetec.router.ScoringRunInstanceDelegate;

public class ChannelUtil {

    public static boolean isPackageFromSchool(){
        return "com.ixtetec.ixtetec.school".equals(CrashApplication.getContext().getPackageName());
    }


    private static ScoringRunInstanceDelegate mRunInstanceDelegate;

    public static ScoringRunInstanceDelegate getScoringRunInstance(){
        // Lazy cache with no synchronization; a null result is looked up again on the next call.
        if(mRunInstanceDelegate==null){
            mRunInstanceDelegate = (ScoringRunInstanceDelegate)DelegateManager.provide("/school/scoring_running_delegate");
        }
        return mRunInstanceDelegate;
    }

}
