/*
 * Loads a customized training plan in up to three network steps behind a progress bar, then opens
 * FragmentPlan for it. The arguments give a level and a tag as JSON. About 300 ms after creation
 * the fragment asks LogicTrain for the plan matching that tag and level. Each LogicTrain callback
 * acts only when mIsWaitNetwork holds the step it is waiting for, and resets it to 0. The callback
 * then checks which of the plan's courses and articles LogicTrain already has cached. An animation
 * moves the bar toward 40, 70 or 100, and when it finishes it either sends the next request or
 * opens the plan. An error code or a missing plan shows a dialog that navigates back.
 */
package com.ixtetec.ixtetec.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ProgressBar;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicTrain;
import com.ixtetec.ixtetec.logic.data.PlanArticle;
import com.ixtetec.ixtetec.logic.data.PlanCourse;
import com.ixtetec.ixtetec.logic.data.PlanData;
import com.ixtetec.ixtetec.logic.data.TagData;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentCustomized4 extends IxtetecFragment{
    private UIHead mViewHead;
    private ProgressBar mViewPro;
    private PlanData mPlanData;
    private TagData mTagData;
    /**
     * Level sent with the plan request; falls back to the first level name string resource when
     * the argument is absent.
     */
    private String mLevel;
    // 0: idle, 1: waiting for plan, 2: waiting for plan courses, 3: waiting for plan articles
    private int mIsWaitNetwork = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        mView = inflater.inflate(R.layout.ixtetec_fragment_customized4,null);
        Bundle arg = getArguments();
        if(arg != null){
            // Both values are read only when arguments exist. Without arguments mTagData stays
            // null, and init then never sends the plan request.
            mLevel = arg.getString("levelType", mContext.getResources().getString(R.string.ixtetec_sport_level_name1));
            String ts = arg.getString("tagData", "");
            try {
                // If the tag text does not parse as a JSON object, mTagData is set to null and the
                // fragment only shows the header and an empty bar.
                JSONObject jo = new JSONObject(ts);
                mTagData = new TagData(jo);
            } catch (JSONException e) {
                mTagData = null;
            }
        }

        // findView must run before init, because init sets up the header and progress bar it looks
        // up.
        findView();
        init();
        return mView;
    }

    private void findView() {
        mViewHead = (UIHead) mView.findViewById(R.id.plan_customized4_head);
        mViewPro = (ProgressBar) mView.findViewById(R.id.plan_customized4_pro);
    }

    private LogicTrain.Listener mTrainListener = new LogicTrain.Listener() {
        @Override
        public void GetPlan(final int code, String msg, int planId) {
            // Stale or unexpected plan responses are dropped. For example, a GetPlan arriving
            // while the state is 0 or 2 changes nothing.
            if(mIsWaitNetwork != 1){
                return;
            }
            mIsWaitNetwork = 0;
            // Looks the plan up in LogicTrain's cache by the planId in the response. A null result
            // is treated the same as an error code.
            PlanData planData = LogicMgr.Get(LogicTrain.class).getPlans().get(planId);
            if(code != 0 || planData == null){
                showPlanNotFound();
                return;
            }
            mPlanData = planData;
            Map<Integer, ArrayList<PlanCourse>> courses = LogicMgr.Get(LogicTrain.class).getPlanCourses();
            Map<Integer, ArrayList<PlanArticle>> articles = LogicMgr.Get(LogicTrain.class).getPlanArticles();
            Animation progressAnim;
            // Courses for this plan are not cached yet. The bar animates to 40 over 300 ms, then
            // the course request is sent and the state becomes 2.
            if(!courses.containsKey(mPlanData.planId)){
                progressAnim = new Animation() {
                    // startPro is captured when the animation is built, so the bar continues from
                    // its current value. Starting at 0, halfway through it shows 0 + 40 × 0.5 =
                    // 20.
                    int startPro = mViewPro.getProgress();
                    @Override
                    protected void applyTransformation(float interpolatedTime, Transformation t) {
                        mViewPro.setProgress((int)(startPro + (40 - startPro)*interpolatedTime));
                        if(interpolatedTime >= 1){
                            mIsWaitNetwork = 2;
                            LogicMgr.Get(LogicTrain.class).sendGetPlanCourse(mPlanData.planId);
                        }
                    }

                    @Override
                    public boolean willChangeBounds() {
                        return true;
                    }
                };
                progressAnim.setDuration(300);
            }else{
                // Courses are cached but articles are not, so the course step is skipped. The bar
                // goes to 70 over 700 ms before the article request is sent in state 3.
                if(!articles.containsKey(mPlanData.planId)){
                    progressAnim = new Animation() {
                        int startPro = mViewPro.getProgress();
                        @Override
                        protected void applyTransformation(float interpolatedTime, Transformation t) {
                            mViewPro.setProgress((int)(startPro + (70 - startPro)*interpolatedTime));
                            if(interpolatedTime >= 1){
                                mIsWaitNetwork = 3;
                                LogicMgr.Get(LogicTrain.class).sendGetPlanArticle(mPlanData.planId);
                            }
                        }

                        @Override
                        public boolean willChangeBounds() {
                            return true;
                        }
                    };
                    progressAnim.setDuration(700);
                }else {
                    // Courses and articles are both cached, so no further request is sent. The bar
                    // fills to 100 over 1000 ms, then FragmentPlan is added with the planId and
                    // the customized flag.
                    progressAnim = new Animation() {
                        int startPro = mViewPro.getProgress();
                        @Override
                        protected void applyTransformation(float interpolatedTime, Transformation t) {
                            mViewPro.setProgress((int)(startPro + (100 - startPro)*interpolatedTime));
                            if(interpolatedTime >= 1){
                                FragmentPlan goal = new FragmentPlan();
                                Bundle arg = new Bundle();
                                arg.putInt("planId", mPlanData.planId);
                                arg.putBoolean("customized", true);
                                goal.setArguments(arg);
                                AddFragment(R.id.actmain_fragments,goal);
                            }
                        }

                        @Override
                        public boolean willChangeBounds() {
                            return true;
                        }
                    };
                    progressAnim.setDuration(1000);
                }
            }
            // Clearing first replaces any progress animation still attached to the view with the
            // new one.
            mView.clearAnimation();
            mView.setAnimation(progressAnim);
        }

        @Override
        public void GetPlanCourse(int code, String msg, int planId) {
            if(mIsWaitNetwork != 2){
                return;
            }
            mIsWaitNetwork = 0;
            if(code != 0){
                showPlanNotFound();
                return;
            }
            Animation progressAnim;
            Map<Integer, ArrayList<PlanArticle>> articles = LogicMgr.Get(LogicTrain.class).getPlanArticles();
            // If articles are still missing, the bar animates to 70 over 300 ms and then requests
            // them. Starting from 40, halfway through it shows 40 + 30 × 0.5 = 55.
            if(!articles.containsKey(mPlanData.planId)){
                progressAnim = new Animation() {
                    int startPro = mViewPro.getProgress();
                    @Override
                    protected void applyTransformation(float interpolatedTime, Transformation t) {
                        mViewPro.setProgress((int)(startPro + (70 - startPro)*interpolatedTime));
                        if(interpolatedTime >= 1){
                            mIsWaitNetwork = 3;
                            LogicMgr.Get(LogicTrain.class).sendGetPlanArticle(mPlanData.planId);
                        }
                    }
                };
                progressAnim.setDuration(300);
            }else {
                // Articles are already cached, so the bar goes straight from its current value to
                // 100 over 700 ms and opens the plan.
                progressAnim = new Animation() {
                    int startPro = mViewPro.getProgress();
                    @Override
                    protected void applyTransformation(float interpolatedTime, Transformation t) {
                        mViewPro.setProgress((int)(startPro + (100 - startPro)*interpolatedTime));
                        if(interpolatedTime >= 1){
                            FragmentPlan goal = new FragmentPlan();
                            Bundle arg = new Bundle();
                            arg.putInt("planId", mPlanData.planId);
                            arg.putBoolean("customized", true);
                            goal.setArguments(arg);
                            AddFragment(R.id.actmain_fragments,goal);
                        }
                    }
                };
                progressAnim.setDuration(700);
            }
            mView.clearAnimation();
            mView.setAnimation(progressAnim);
        }

        @Override
        public void GetPlanArticle(int code, String msg, int planId) {
            if(mIsWaitNetwork != 3){
                return;
            }
            mIsWaitNetwork = 0;
            if(code != 0){
                showPlanNotFound();
                return;
            }
            Animation progressAnim = new Animation() {
                int startPro = mViewPro.getProgress();
                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    mViewPro.setProgress((int)(startPro + (100 - startPro)*interpolatedTime));
                    if(interpolatedTime >= 1){
                        FragmentPlan goal = new FragmentPlan();
                        Bundle arg = new Bundle();
                        arg.putInt("planId", mPlanData.planId);
                        arg.putBoolean("customized", true);
                        goal.setArguments(arg);
                        AddFragment(R.id.actmain_fragments,goal);
                    }
                }
            };
            progressAnim.setDuration(300);
            mView.clearAnimation();
            mView.setAnimation(progressAnim);
        }
    };

    /**
     * Used by every failing step. Confirm goes back to FragmentCustomized2 by its class name,
     * while cancel calls goBack(true) with no target.
     */
    private void showPlanNotFound() {
        DialogConfirm.ShowDialog(mContext, R.string.ixtetec_plan_customized_head_title, R.string.ixtetec_plan_customized_plan_nofind, -1, new DialogConfirm.Callback() {
            @Override
            public void OnConfirm() {
                goBack(true, FragmentCustomized2.class.getName());
            }

            @Override
            public void OnCancel() {
                goBack(true);
            }
        });
    }

    private void init() {
        mViewHead.setOnClickButtonListener(OnBack);
        mViewHead.setTitle(mContext.getResources().getString(R.string.ixtetec_plan_customized_head_title));
        mViewPro.setProgress(0);
        // The first request is delayed 300 ms. The state is set to 1 just before sending, so the
        // GetPlan response passes the state check.
        mView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(mTagData != null){
                    mIsWaitNetwork = 1;
                    LogicMgr.Get(LogicTrain.class).sendGetPlan(mTagData.tagId, mLevel);
                }
            }
        },300);
        // The listener is registered synchronously, so it is in place before the delayed plan
        // request runs.
        LogicMgr.Get(LogicTrain.class).AddListener(mTrainListener,getClass().getName());
    }

    /**
     * The header's back button leaves without passing a target. Item clicks are ignored.
     */
    private UIHead.OnClickButtonListener OnBack = new UIHead.OnClickButtonListener() {
        @Override
        public void onBack() {
            goBack(false);
        }

        @Override
        public void onClickItem(View v) {

        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here pairs with AddListener in init. After it, LogicTrain responses no
        // longer reach this fragment's callbacks.
        LogicMgr.Get(LogicTrain.class).RemoveListener(mTrainListener);
    }
}
