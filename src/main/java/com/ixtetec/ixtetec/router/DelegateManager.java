/*
 * Builds an ARouter request for the path and returns what navigation() yields, untyped.
 */
package com.ixtetec.ixtetec.router;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * 通过 ARouter 路径取得服务 (IProvider) 实例
 */
public class DelegateManager {
    public static Object provide(String path) {
        return ARouter.getInstance().build(path).navigation();
    }
}
