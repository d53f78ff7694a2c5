/*
 * A swipe-style list row that shows a course title and lets the user reveal an exit action for
 * that course. Tapping the content-delete icon slides the content strip left by dip2px(70) and
 * pins it there with a negative left margin. Tapping the strip slides it back to margin 0. The
 * enabled flags of the strip and the icon alternate, so only the move opposite to the current
 * position can start. Tapping the delete text on a joined course opens a confirm dialog whose
 * confirm asks LogicSport to send an out-course request for mCourse.
 */
package com.ixtetec.ixtetec.view;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicSport;
import com.ixtetec.ixtetec.logic.data.CourseData;
import com.ixtetec.ixtetec.utils.DisplayUtils;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;
import com.ixtetec.ixtetec.view.ui.IxtetecRelativeLayout;

public class UITrainFreeJoinsSrotItem extends IxtetecRelativeLayout {

    private TextView mViewTitle;
    private ImageView mViewContentDel;
    private TextView mViewDel;
    private RelativeLayout mViewContent;
    /**
     * Set only by Load with a non-null course; OnDel reads it, so Load must run before the delete
     * text is tapped.
     */
    private CourseData mCourse;

    public UITrainFreeJoinsSrotItem(FragmentActivity context, IxtetecFragment fragment) {
        super(context, fragment);
        mView = LayoutInflater.from(mContext).inflate(R.layout.ixtetec_ui_train_free_joins_sort_item, null);
        addView(mView);

        findView();
        init();
    }

    private void findView() {
        mViewContent = (RelativeLayout) mView.findViewById(R.id.train_free_joins_sort_item_content);
        mViewTitle = (TextView) mView.findViewById(R.id.train_free_joins_sort_item_title);
        mViewContentDel = (ImageView) mView.findViewById(R.id.train_free_joins_sort_item_content_del);
        mViewDel = (TextView) mView.findViewById(R.id.train_free_joins_sort_item_del);
    }

    private void init() {
        mViewContent.setOnClickListener(OnContent);
        mViewContentDel.setOnClickListener(OnContentDel);
        mViewDel.setOnClickListener(OnDel);

        // The width is fixed to the screen width directly on the existing layout params; the
        // slides later change only leftMargin, never this width.
        mViewContent.getLayoutParams().width = DisplayUtils.screenWidth;

        // The row starts closed: the strip ignores taps and the delete icon accepts them, which
        // matches leftMargin 0.
        mViewContent.setEnabled(false);
        mViewContentDel.setEnabled(true);
    }

    /**
     * Binds a course and resets the row to the closed state, which matters when a row left open at
     * margin -dip2px(70) is reused for another course. A null course is ignored, and the previous
     * course and position stay as they were.
     */
    public void Load(CourseData course) {
        if (course == null) return;

        mCourse = course;
        mViewTitle.setText(course.title);

        ((RelativeLayout.LayoutParams) mViewContent.getLayoutParams()).leftMargin = 0;
        mViewContent.requestLayout();

        mViewContent.setEnabled(false);
        mViewContentDel.setEnabled(true);
    }

    public CourseData getCourse() {
        return mCourse;
    }

    /**
     * Closes the row. The strip sits at leftMargin -dip2px(70), so translating it by +dip2px(70)
     * brings it back visually to x 0.
     */
    private IxtetecOnMultiClickListener OnContent = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            // Disabled at once so a second tap cannot start another slide while this one runs.
            mViewContent.setEnabled(false);
            mViewContent.clearAnimation();
            TranslateAnimation tran = new TranslateAnimation(0, DisplayUtils.dip2px(70), 0, 0);
            tran.setDuration(200);
            // Fill-after holds the shifted position after the 200 ms run until onAnimationEnd
            // moves the real margin.
            tran.setFillAfter(true);
            tran.setInterpolator(new LinearInterpolator());
            tran.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The held translation is cleared before the margin changes so the two do not
                    // add up; otherwise margin 0 plus the +dip2px(70) translation would briefly
                    // draw the strip at +dip2px(70) instead of 0.
                    mViewContent.clearAnimation();

                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mViewContent.getLayoutParams();
                    lp.leftMargin = 0;
                    mViewContent.requestLayout();

                    mViewContentDel.setEnabled(true);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            mViewContent.setAnimation(tran);
        }
    };

    /**
     * Opens the row, the mirror of OnContent. It translates by -dip2px(70), then pins the strip
     * with that negative margin and lets the strip accept the closing tap.
     */
    private IxtetecOnMultiClickListener OnContentDel = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            mViewContentDel.setEnabled(false);

            mViewContent.clearAnimation();
            TranslateAnimation tran = new TranslateAnimation(0, -DisplayUtils.dip2px(70), 0, 0);
            tran.setDuration(200);
            tran.setFillAfter(true);
            tran.setInterpolator(new LinearInterpolator());
            tran.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Same order as in OnContent: if the held translation were still applied, the
                    // new -dip2px(70) margin would add to it and draw the strip at twice that
                    // offset.
                    mViewContent.clearAnimation();

                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mViewContent.getLayoutParams();
                    lp.leftMargin = -DisplayUtils.dip2px(70);
                    mViewContent.requestLayout();

                    mViewContent.setEnabled(true);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            mViewContent.setAnimation(tran);
        }
    };

    private IxtetecOnMultiClickListener OnDel = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            // A course that is not joined gets no dialog, so the tap does nothing.
            if (!mCourse.joinFlag) {
                return;
            }

            View view = LayoutInflater.from(mContext).inflate(R.layout.ixtetec_dialog_out_course, null);

            AlertDialog.Builder build = new AlertDialog.Builder(mContext);
            build.setView(view);
            final AlertDialog dialog = build.create();
            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
            dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_bg);

            TextView viewCancel = view.findViewById(R.id.dialogbottom_cancel);
            viewCancel.setOnClickListener(new IxtetecOnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    dialog.dismiss();
                }
            });

            TextView viewConfirm = view.findViewById(R.id.dialogbottom_confirm);
            viewConfirm.setOnClickListener(new IxtetecOnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    // Confirm only sends the request through the LogicSport instance from LogicMgr
                    // and closes the dialog; the row's position and course are not changed here.
                    LogicSport logicSport = LogicMgr.Get(LogicSport.class);
                    logicSport.SendOutCourse(mCourse.courseId);
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
