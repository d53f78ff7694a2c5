// Stand-in for q.rorbin.badgeview (not served here): a badge (number or text) shown on a target view.
package q.rorbin.badgeview;

import android.view.View;

public interface Badge {

    /** n > 0 shows the number (over 99 as "99+"), 0 hides the badge, n < 0 shows a plain dot. */
    Badge setBadgeNumber(int badgeNum);

    int getBadgeNumber();

    /** Shows the text (null hides the badge). */
    Badge setBadgeText(String badgeText);

    String getBadgeText();

    Badge setBadgeTextSize(float size, boolean isSpValue);

    /** Corner or side of the target, as android.view.Gravity flags. */
    Badge setBadgeGravity(int gravity);

    /** Moves the badge inwards from its gravity edge. */
    Badge setGravityOffset(float offsetX, float offsetY, boolean isDpValue);

    Badge bindTarget(View view);

    View getTargetView();

    void hide(boolean animate);

    Badge setOnDragStateChangedListener(OnDragStateChangedListener l);

    interface OnDragStateChangedListener {
        int STATE_START = 1;
        int STATE_DRAGGING = 2;
        int STATE_DRAGGING_OUT_OF_RANGE = 3;
        int STATE_CANCELED = 4;
        int STATE_SUCCEED = 5;

        void onDragStateChanged(int dragState, Badge badge, View targetView);
    }
}
