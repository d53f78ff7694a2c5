/*
 * Receives only the result Intent, without the request or result code.
 */
package com.alnevex.me.interfac;

import android.content.Intent;

/**
 * startActivityForResult 的结果回调
 */
public interface OnActivityResultI {
    void onResult(Intent data);
}
