/*
 * Checks a stored set of runtime permissions for an activity and either reports the result through
 * the callback at once or hands the request to a PermissionFragment found or added by tag. The
 * first check after setPermissions requests any missing permission; later checks request it only
 * when the system says a rationale should be shown, and otherwise mark it refused and show a
 * toast. isFirst is cleared only by a check that reaches the end without requesting.
 */
package com.alnevex.me.util;

import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.alnevex.me.fragment.PermissionFragment;
import com.alnevex.me.interfac.OnPermissionsResultI;

/**
 * 权限工具
 */

public class UnitPermission {
    private String[] permissions;
    private boolean isFirst = true;

    public UnitPermission(String... permissions) {
        setPermissions(permissions);
    }

    public void setPermissions(String... permissions) {
        this.permissions = permissions;
        isFirst = true;
    }

    public void checkAndRequestPermission(FragmentActivity activity, OnPermissionsResultI onPermissionsResult) {
        // Passed to the callback, so a direct result reports every permission as granted
        // except one denied without a request; requests go through PermissionFragment with the same callback.
        boolean[] isAgree = new boolean[permissions.length];
        for (int i = 0; i < isAgree.length; i++) {
            isAgree[i] = true;
        }
        // Below API 23 permissions are granted at install, so every entry is reported true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //检测是否有权限
            if (activity == null) return;
            // The loop stops at the first permission that needs a request; that one request covers
            // the whole array, since the fragment is given all permissions.
            for (int i = 0; i < permissions.length; i++) {
                if (ContextCompat.checkSelfPermission(activity, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    //检测是否勾选了不再提醒 没勾选返回true
                    boolean shouldShowRequestPermission = activity.shouldShowRequestPermissionRationale(permissions[i]);
                    if (shouldShowRequestPermission) {
                        //申请权限
                        requestPermissions(activity, onPermissionsResult);
                        return;
                    } else {
                        //申请权限 所谓第一次还是说没有记住用户拒接权限
                        if (isFirst) {
                            requestPermissions(activity, onPermissionsResult);
                            return;
                        } else {
                            isAgree[i] = false;
                            // One toast is shown for each permission refused this way.
                            Toast.makeText(activity, "用户拒绝了权限申请", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
            if (onPermissionsResult != null)
                onPermissionsResult.onResult(isAgree);
        } else {
            if (onPermissionsResult != null)
                onPermissionsResult.onResult(isAgree);
        }
        isFirst = false;
    }

    private void requestPermissions(FragmentActivity activity, OnPermissionsResultI onPermissionsResult) {
        // The same request code is used on every request.
        int requestCode = 0x001;
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(PermissionFragment.fragment_tag);
        // A new fragment is added over the activity content with no request call made here, while
        // an existing fragment is updated and asked to request right away.
        if (fragment == null) {
            PermissionFragment permissionFragment = PermissionFragment.newInstance(null);
            permissionFragment.set(requestCode, permissions, onPermissionsResult);
            fragmentManager.beginTransaction().add(android.R.id.content, permissionFragment, PermissionFragment.fragment_tag).commit();
        } else {
            PermissionFragment permissionFragment = (PermissionFragment) fragment;
            permissionFragment.set(requestCode, permissions, onPermissionsResult);
            permissionFragment.requestPermissions(permissions, requestCode);
        }
    }

}
