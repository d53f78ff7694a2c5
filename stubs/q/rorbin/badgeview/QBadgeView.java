// Stand-in for q.rorbin.badgeview (not served here): draws a red badge with a number or text on its target view's overlay.
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

/**
 * Bound to a target, the badge is a drawable in the target's overlay, kept at the target's size,
 * so the target's layout stays as it is. Dragging the badge away is not offered; the drag
 * listener is kept but never called.
 */
public class QBadgeView extends View implements Badge {

    private View mTarget;
    private int mBadgeNumber = 0;
    private String mBadgeText;
    private float mTextSize;
    private int mGravity = Gravity.END | Gravity.TOP;
    private float mOffsetX, mOffsetY;
    private int mBadgeColor = Color.rgb(230, 67, 64);
    private int mTextColor = Color.WHITE;
    private OnDragStateChangedListener mDragListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final BadgeDrawable mDrawable = new BadgeDrawable();
    private final OnLayoutChangeListener mLayoutListener = new OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
            mDrawable.setBounds(0, 0, r - l, b - t);
        }
    };

    public QBadgeView(Context context) {
        super(context);
        mTextSize = dp(11f);
        mOffsetX = mOffsetY = dp(1f);
    }

    private float dp(float v) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    private float sp(float v) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, v, getResources().getDisplayMetrics());
    }

    @Override
    public Badge bindTarget(View view) {
        if (view == mTarget) {
            return this;
        }
        unbind();
        mTarget = view;
        if (view != null) {
            mDrawable.setBounds(0, 0, view.getWidth(), view.getHeight());
            view.getOverlay().add(mDrawable);
            view.addOnLayoutChangeListener(mLayoutListener);
            view.invalidate();
        }
        return this;
    }

    private void unbind() {
        if (mTarget != null) {
            mTarget.getOverlay().remove(mDrawable);
            mTarget.removeOnLayoutChangeListener(mLayoutListener);
            mTarget.invalidate();
            mTarget = null;
        }
    }

    @Override
    public View getTargetView() {
        return mTarget;
    }

    @Override
    public Badge setBadgeNumber(int badgeNum) {
        mBadgeNumber = badgeNum;
        mBadgeText = badgeNum < 0 ? "" : badgeNum > 99 ? "99+" : badgeNum == 0 ? null : String.valueOf(badgeNum);
        refresh();
        return this;
    }

    @Override
    public int getBadgeNumber() {
        return mBadgeNumber;
    }

    @Override
    public Badge setBadgeText(String badgeText) {
        mBadgeText = badgeText;
        mBadgeNumber = 0;
        refresh();
        return this;
    }

    @Override
    public String getBadgeText() {
        return mBadgeText;
    }

    @Override
    public Badge setBadgeTextSize(float size, boolean isSpValue) {
        mTextSize = isSpValue ? sp(size) : size;
        refresh();
        return this;
    }

    @Override
    public Badge setBadgeGravity(int gravity) {
        mGravity = gravity;
        refresh();
        return this;
    }

    @Override
    public Badge setGravityOffset(float offsetX, float offsetY, boolean isDpValue) {
        mOffsetX = isDpValue ? dp(offsetX) : offsetX;
        mOffsetY = isDpValue ? dp(offsetY) : offsetY;
        refresh();
        return this;
    }

    /**
     * The animate flag is ignored in this stub: the text is cleared and the badge removed from its
     * target at once, unlike the library, whose hide(true) plays a dismissal animation before the
     * badge goes.
     */
    @Override
    public void hide(boolean animate) {
        mBadgeText = null;
        mBadgeNumber = 0;
        unbind();
    }

    @Override
    public Badge setOnDragStateChangedListener(OnDragStateChangedListener l) {
        mDragListener = l;
        return this;
    }

    private void refresh() {
        mDrawable.invalidateSelf();
        if (mTarget != null) {
            mTarget.invalidate();
        }
    }

    /** The badge as drawn on the target: a pill (a dot for empty text) placed by gravity and offset. */
    private class BadgeDrawable extends Drawable {

        @Override
        public void draw(Canvas canvas) {
            if (mTarget == null || mBadgeText == null) {
                return;
            }
            mPaint.setTextSize(mTextSize);
            Paint.FontMetrics fm = mPaint.getFontMetrics();
            float textH = fm.descent - fm.ascent;
            boolean dot = mBadgeText.isEmpty();
            float h = dot ? dp(8f) : textH + dp(2f);
            float w = dot ? h : Math.max(h, mPaint.measureText(mBadgeText) + dp(8f));
            Rect out = new Rect();
            Gravity.apply(mGravity, (int) w, (int) h, getBounds(), (int) mOffsetX, (int) mOffsetY, out,
                    mTarget.getLayoutDirection());
            RectF r = new RectF(out);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(mBadgeColor);
            canvas.drawRoundRect(r, h / 2f, h / 2f, mPaint);
            if (!dot) {
                mPaint.setColor(mTextColor);
                mPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(mBadgeText, r.centerX(), r.centerY() - (fm.ascent + fm.descent) / 2f, mPaint);
                mPaint.setTextAlign(Paint.Align.LEFT);
            }
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
