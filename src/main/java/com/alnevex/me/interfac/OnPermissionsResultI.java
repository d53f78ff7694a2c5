/*
 * A single array answers the whole request, rather than one call per permission.
 */
package com.alnevex.me.interfac;

/**
 * 权限申请结果，下标与申请的权限一一对应，true 为已授权
 */
public interface OnPermissionsResultI {
    void onResult(boolean[] isAgree);
}
