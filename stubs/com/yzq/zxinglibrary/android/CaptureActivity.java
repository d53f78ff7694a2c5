// Stand-in for com.yzq.zxinglibrary (not served here): the camera QR scanner; here it answers at once with the "codedContent" it was started with, else cancels.
package com.yzq.zxinglibrary.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Scanning needs a camera, which this build has not. Whoever starts the activity may put the
 * text to be "scanned" into the extra "codedContent"; it comes back as the result extra
 * "codedContent" with RESULT_OK. Without it the scan is cancelled (RESULT_CANCELED).
 */
public class CaptureActivity extends Activity {

    public static final String CODED_CONTENT = "codedContent";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String content = getIntent() == null ? null : getIntent().getStringExtra(CODED_CONTENT);
        if (content != null) {
            Intent data = new Intent();
            data.putExtra(CODED_CONTENT, content);
            setResult(RESULT_OK, data);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
