/*
 * Requests runtime permissions through a helper fragment. The caller creates it, passes the
 * request code, permissions and callback with set, then adds it, and onCreate fires the request.
 * The system result becomes one boolean per permission and goes to the callback.
 */
package com.alnevex.me.fragment;

import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.alnevex.me.interfac.OnPermissionsResultI;

/**
 * 不显示的辅助 Fragment，加入后即申请权限，结果按权限顺序交给 OnPermissionsResultI
 */
public class PermissionFragment extends Fragment {

    public static String fragment_tag = "permission_fragment";

    private int requestCode;
    private String[] permissions;
    private OnPermissionsResultI onPermissionsResult;

    public static PermissionFragment newInstance(Bundle bundle) {
        PermissionFragment fragment = new PermissionFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Must run before the fragment is added, because onCreate reads these fields to start the
     * request.
     */
    public void set(int requestCode, String[] permissions, OnPermissionsResultI onPermissionsResult) {
        this.requestCode = requestCode;
        this.permissions = permissions;
        this.onPermissionsResult = onPermissionsResult;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 被系统重建时没有待申请的权限
        if (permissions != null) {
            requestPermissions(permissions, requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for another request code, or those arriving when no callback is set after
        // recreation, are ignored.
        if (requestCode != this.requestCode || onPermissionsResult == null) {
            return;
        }
        boolean[] isAgree = new boolean[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            // If grantResults is shorter than permissions, as when the request is interrupted, the
            // missing entries count as denied.
            isAgree[i] = i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED;
        }
        onPermissionsResult.onResult(isAgree);
    }
}
