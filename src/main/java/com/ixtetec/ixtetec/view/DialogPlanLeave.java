/*
 * Shows a modal leave-request dialog for the current user plan, but only after checking that leave
 * times remain, that today has courses and that at least one of them is unfinished. The user picks
 * 1 to 5 days with the plus and minus buttons. Confirm sends one update through LogicTrain that
 * adds those days to each of today's courses and raises the plan's leave count by one. The view
 * listens to LogicTrain from construction until detach. When an update arrives while a request is
 * pending, it compares the refreshed courses with its held copies and closes with a success tip
 * once every course shows the added days.
 */
package com.ixtetec.ixtetec.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicTrain;
import com.ixtetec.ixtetec.logic.data.PlanData;
import com.ixtetec.ixtetec.logic.data.UserPlanCourse;
import com.ixtetec.ixtetec.logic.data.UserPlanData;
import com.ixtetec.ixtetec.utils.DateUtils;
import com.ixtetec.ixtetec.utils.Tips;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;
import com.ixtetec.ixtetec.view.ui.IxtetecRelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class DialogPlanLeave extends IxtetecRelativeLayout
{
    /**
     * Confirm and cancel hooks carrying the chosen number of leave days.
     */
    public interface  Callback
    {
        void OnConfirm(int leaveDays);
        void OnCancel();
    }

    /**
     * mPlan, mUserPlan and mDialog stay null until ShowDialog assigns them after construction.
     */
    private PlanData                    mPlan;
    private UserPlanData                mUserPlan;
    private AlertDialog                 mDialog;

    private TextView                    mViewLeaveTimes;
    private ImageView                   mViewLeavelDaysAdd;
    private ImageView                   mViewLeavelDaysMinus;
    private TextView                    mViewLeavelDays;
    private TextView                    mViewConfirm;
    private TextView                    mViewCancel;

    /**
     * Chosen leave days, kept within 1..5 by setLeaveDays.
     */
    private int                         mLeavedDays;
    /**
     * Today's courses, starting as the list ShowDialog fetched; UpdateUserPlan swaps in the
     * refreshed entries so a later confirm builds on the new leaveDays values.
     */
    private ArrayList<UserPlanCourse>   mCourses;
    /**
     * True between a confirm and the next UpdateUserPlan, so updates not caused by this dialog are
     * ignored.
     */
    private boolean                     mLeaveing;


    /**
     * The do/while(false) lets each failed precondition break out without showing the dialog; some
     * of these exits first show a tip.
     */
    public static void ShowDialog(final FragmentActivity context, final IxtetecFragment owner)
    {
        if (context.isFinishing())
            return ;

        do
        {
            UserPlanData userPlan = LogicMgr.Get(LogicTrain.class).getCurUserPlan();
            if (null == userPlan)
                break ;

            PlanData plan = LogicMgr.Get(LogicTrain.class).getPlans().get(userPlan.planId);
            if (null == plan)
                break ;

            // Example: leaveTimes 3 and leavedTimes 3 means no leave remains.
            if (plan.leaveTimes <= userPlan.leavedTimes) {
                Tips.Show(context, context.getResources().getString(R.string.ixtetec_plan_leave_dialog_over));
                break ;
            }

            // Formatting the server time as yyyy-MM-dd and parsing it back drops the time of day,
            // so the course lookup uses the start of the day.
            String date =  DateUtils.TimeToDate("yyyy-MM-dd", DateUtils.GetCurServerDate());
            long time = DateUtils.DateToTime("yyyy-MM-dd", date);

            ArrayList<UserPlanCourse> courses = new ArrayList<>();
            // Any return other than 1, or an empty list, counts as no training today.
            if (1 != LogicMgr.Get(LogicTrain.class).getUserPlanCourse(time, courses) || courses.isEmpty()) {
                Tips.Show(context, context.getResources().getString(R.string.ixtetec_plan_leave_dialog_notrain));
                break ;
            }

            // allTrain stays true only while every course has isFinish == 1; once false it cannot
            // turn true again, so flags 1,0,1 give false.
            boolean allTrain = true;
            for (UserPlanCourse course : courses)
            {
                if (1 == course.isFinish && allTrain) {
                    allTrain = true;
                } else {
                    allTrain = false;
                }
            }
            if (allTrain)
            {
                Tips.Show(context, context.getResources().getString(R.string.ixtetec_plan_leave_dialog_train_finish));
                break ;
            }

            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
            final DialogPlanLeave view = new DialogPlanLeave(context, owner);
            dialogBuilder.setView(view);
            // Not cancellable, so only the cancel button or a confirmed update closes it.
            dialogBuilder.setCancelable(false);

            final AlertDialog dialog = dialogBuilder.create();
            // These fields are set after the constructor, so init ran while mCourses was still the
            // empty list the constructor created.
            view.mDialog = dialog;
            view.mCourses = courses;
            view.mUserPlan = userPlan;
            view.mPlan = plan;
            // Shows the remaining leave count; for example 3 allowed minus 1 used shows 2.
            view.mViewLeaveTimes.setText(String.format(Locale.getDefault(), context.getResources().getString(R.string.ixtetec_plan_leave_dialog_times),
                    plan.leaveTimes - userPlan.leavedTimes));

            Window dialogWindow = dialog.getWindow();
            dialogWindow.setWindowAnimations(R.style.BottomDialog_Animation);
            dialogWindow.setBackgroundDrawableResource(R.drawable.dialog_bg_transparent);
            dialog.show();

        } while (false);
    }

    /**
     * Inflates the layout into this view, binds the widgets, then wires handlers and registers the
     * LogicTrain listener.
     */
    public DialogPlanLeave(FragmentActivity context, IxtetecFragment owner)
    {
        super(context, owner);
        mCourses = new ArrayList<>();
        mLeaveing = false;

        mView = LayoutInflater.from(mContext).inflate(R.layout.ixtetec_dialog_plan_leave, null);
        addView(mView);

        findView();
        init();
    }

    private void findView()
    {
        mViewLeaveTimes = (TextView) mView.findViewById(R.id.plan_leave_times);

        mViewLeavelDaysAdd      = (ImageView) mView.findViewById(R.id.plan_leave_add);
        mViewLeavelDaysMinus    = (ImageView) mView.findViewById(R.id.plan_leave_minus);
        mViewLeavelDays         = (TextView) mView.findViewById(R.id.plan_leave_days);

        mViewConfirm = (TextView) mView.findViewById(R.id.plan_leave_confirm);
        mViewCancel  = (TextView) mView.findViewById(R.id.plan_leave_cancel);
    }

    private void init()
    {
        mViewLeavelDaysMinus.setOnClickListener(OnMinus);
        mViewLeavelDaysAdd.setOnClickListener(OnAdd);

        mViewConfirm.setOnClickListener(OnConfirm);
        mViewCancel.setOnClickListener(OnCancle);

        // Starts at one day, which also greys out the minus button.
        setLeaveDays(1);

        // Registered under this class's name and removed again in onDetachedFromWindow.
        LogicMgr.Get(LogicTrain.class).AddListener(mTrainListener, getClass().getName());
    }

    /**
     * Clamps the value and refreshes the buttons: 0 becomes 1 and 6 becomes 5. Minus is disabled
     * and drawn light at 1, and add is disabled and drawn light at 5.
     */
    private void setLeaveDays(int days)
    {
        mLeavedDays = Math.max(days, 1);
        mLeavedDays = Math.min(mLeavedDays, 5);

        mViewLeavelDays.setText(String.valueOf(mLeavedDays));

        if (mLeavedDays <= 1) {
            mViewLeavelDaysMinus.setEnabled(false);
            mViewLeavelDaysMinus.setColorFilter(mContext.getResources().getColor(R.color.ixtetec_text_light));
        } else {
            mViewLeavelDaysMinus.setEnabled(true);
            mViewLeavelDaysMinus.setColorFilter(mContext.getResources().getColor(R.color.ixtetec_text_drak));
        }

        if (mLeavedDays >= 5) {
            mViewLeavelDaysAdd.setEnabled(false);
            mViewLeavelDaysAdd.setColorFilter(mContext.getResources().getColor(R.color.ixtetec_text_light));
        } else {
            mViewLeavelDaysAdd.setEnabled(true);
            mViewLeavelDaysAdd.setColorFilter(mContext.getResources().getColor(R.color.ixtetec_text_drak));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistering before the super call stops updates from reaching a view that has left the
        // window.
        LogicMgr.Get(LogicTrain.class).RemoveListener(mTrainListener);
        super.onDetachedFromWindow();
    }

    private LogicTrain.Listener mTrainListener = new LogicTrain.Listener()
    {
        @Override
        public void UpdateUserPlan()
        {
            do
            {
                // Skip updates while no confirm is pending, or when the dialog has nothing to
                // compare against.
                if (!mLeaveing || null == mUserPlan || mCourses.isEmpty())
                    break ;

                // Cleared first, so only the first update after a confirm is checked; if it does
                // not match, the user must confirm again.
                mLeaveing = false;

                ArrayList<UserPlanCourse> courses = LogicMgr.Get(LogicTrain.class).getUserPlanCourses().get(mUserPlan.userPlanId);
                // tmpCourses holds the pre-request values, and each confirmed course is removed
                // from it.
                ArrayList<UserPlanCourse> tmpCourses = new ArrayList<>(mCourses);
                mCourses.clear();

                for (UserPlanCourse course : courses)
                {
                    for (UserPlanCourse tmpCourse : tmpCourses)
                    {
                        // Courses are matched by id; refreshed courses with no matching held
                        // course are not added to mCourses.
                        if (tmpCourse.userPlanCourseId == course.userPlanCourseId) {

                            // Confirmed when the old days plus the chosen days equal the refreshed
                            // value. For example, stored 2 plus chosen 3 matches a refreshed 5.
                            // The break right after remove keeps the inner loop from going on over
                            // the list it just changed.
                            if (tmpCourse.leaveDays + mLeavedDays == course.leaveDays) {
                                tmpCourses.remove(tmpCourse);
                            }

                            // The refreshed course replaces the held one whether or not it
                            // matched.
                            mCourses.add(course);
                            break ;
                        }
                    }
                }

                // Success only when every held course was confirmed; otherwise the dialog stays
                // open.
                if (tmpCourses.isEmpty())
                {
                    Tips.Show(mContext, mContext.getResources().getString(R.string.ixtetec_plan_leave_dialog_suc));

                    if (null != mDialog)
                    {
                        mDialog.dismiss();
                        mDialog = null;
                    }
                }

            } while (false);
        }
    };

    private IxtetecOnMultiClickListener OnMinus = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            // Out-of-range values are clamped by setLeaveDays, not checked here.
            setLeaveDays(mLeavedDays - 1);
        }
    };

    private IxtetecOnMultiClickListener OnAdd = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            setLeaveDays(mLeavedDays + 1);
        }
    };

    private IxtetecOnMultiClickListener OnConfirm = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            do
            {
                if (null == mUserPlan || mCourses.isEmpty())
                    break ;

                // Set before sending so that any update delivered during the send is still treated
                // as the answer.
                mLeaveing = true;

                ArrayList<Map<String, Object>> courses = new ArrayList<>();
                for (UserPlanCourse course : mCourses)
                {
                    Map<String, Object> param = new HashMap<>();
                    param.put("userPlanCourseId", course.userPlanCourseId);
                    // The new total, not the difference: leaveDays 2 with 3 chosen sends 5.
                    param.put("leaveDays", course.leaveDays + mLeavedDays);

                    courses.add(param);
                }

                Map<String, Object> param = new HashMap<>();
                param.put("userPlanId", mUserPlan.userPlanId);
                // The leave is counted once per confirm, however many days or courses it covers.
                param.put("leavedTimes", mUserPlan.leavedTimes + 1);

                LogicMgr.Get(LogicTrain.class).sendUpdateUserPlan(param, courses);
                mLeaveing = true;

            } while (false);
        }
    };

    private IxtetecOnMultiClickListener OnCancle = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            // Closes without sending anything or calling any hook.
            if (null != mDialog)
            {
                mDialog.dismiss();
                mDialog = null;
            }
        }
    };
}
