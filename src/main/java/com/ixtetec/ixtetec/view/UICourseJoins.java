/*
 * Shows a course's participant count and up to three overlapping avatar circles, fed by the
 * LogicSport course-play callback. The listener copies the first three sign-ins into mJoins and
 * calls showJoins when no step is animating. showJoins compares mJoins with mJoinAdds, the avatars
 * already on screen in the same order, and makes one change per 200 ms animation: growing one new
 * avatar, shrinking one surplus avatar, or both. The last frame calls showJoins again, so steps
 * repeat until the lists match, and then leftover child views are removed.
 */
package com.ixtetec.ixtetec.view;

import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.http.VolleyHttp;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicSport;
import com.ixtetec.ixtetec.logic.data.CourseData;
import com.ixtetec.ixtetec.logic.data.CourseSigninData;
import com.ixtetec.ixtetec.utils.DisplayUtils;
import com.ixtetec.ixtetec.view.ui.IxtetecCircleImageView;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecRelativeLayout;

import java.util.ArrayList;

public class UICourseJoins extends IxtetecRelativeLayout{
    /**
     * Pairs an avatar view with the sign-in it displays; showJoins matches entries by userId.
     */
    private class JoinData{
        CourseSigninData signinData;
        IxtetecCircleImageView view;
    }

    private RelativeLayout mCourseJoinsRoot;
    private TextView mCourseJoinsNum;
    private CourseData mCourse;

    /**
     * Target list: at most the first three sign-ins from the last successful response.
     */
    private ArrayList<CourseSigninData> mJoins = new ArrayList<>();
    /**
     * Avatars now shown, in the same order as mJoins; new entries go in at index 0 and a surplus
     * entry comes off the end.
     */
    private ArrayList<JoinData> mJoinAdds = new ArrayList<>();

    public UICourseJoins(FragmentActivity context, IxtetecFragment owner, CourseData course) {
        super(context, owner);
        mCourse = course;

        mView = LayoutInflater.from(mContext).inflate(R.layout.ixtetec_ui_course_joins, null);
        addView(mView);
        findView();
        init();
    }

    private void findView(){
        mCourseJoinsRoot = mView.findViewById(R.id.course_joins_root);
        mCourseJoinsNum = mView.findViewById(R.id.course_joins_num);
    }

    private void init(){
        // The label reads 0 until the first successful response arrives.
        mCourseJoinsNum.setText(String.format(mContext.getResources().getString(R.string.ixtetec_course_joins), 0));
        // Registered here and removed in onDetachedFromWindow.
        LogicMgr.Get(LogicSport.class).AddListener(mSportListener, this.getClass().getName());
    }

    private LogicSport.Listener mSportListener = new LogicSport.Listener(){
        @Override
        public void OnGetCoursePlay(int result, String ret, int size, ArrayList<CourseSigninData> signins) {
            // A failed response leaves the count and avatars as they were.
            if (result != 0){
                return;
            }
            // The label shows the full size from the response, while at most three avatars are
            // drawn.
            mCourseJoinsNum.setText(String.format(mContext.getResources().getString(R.string.ixtetec_course_joins), size));
            mJoins.clear();
            if (signins.size() < 3){
                mJoins.addAll(signins);
            }else{
                mJoins.addAll(signins.subList(0, 3));
            }
            // A running step calls showJoins on its last frame and picks up the new mJoins then.
            Animation running = mCourseJoinsRoot.getAnimation();
            if (running == null || running.hasEnded()) {
                showJoins();
            }
        }
    };

    private void showJoins(){
        // Walks both lists backwards in step from their last indexes; on a mismatch it retries
        // with the shown list ending one slot earlier, so jAdd becomes the length of the tail of
        // mJoins found in mJoinAdds. Example: shown [B,C], target [A,B,C]: C matches C, B matches
        // B, jAdd is 2 and the loop stops, so below jN becomes 0 and A is added next.
        int jN = mJoins.size() - 1;
        int add = mJoinAdds.size() - 1;
        int jAdd = 0;
        while (true){
            if (add - jAdd < 0) {break;}
            if (jN - jAdd < 0) {break;}
            if (mJoins.get(jN - jAdd).userId != mJoinAdds.get(add - jAdd).signinData.userId){
                // 从头添加
                add--;
                jAdd = 0;
                jN = mJoins.size() - 1;
                continue;
            }
            jAdd ++;
        }
        // jN ends as the target entry to add now, or -1 when the whole target already matches.
        if (add - jAdd > 0) jN = mJoins.size() - 1;  // 从头添加元素
        else jN -= jAdd;                             // 从尾添加元素

        IxtetecCircleImageView addV = null;
        IxtetecCircleImageView delV = null;
        RelativeLayout.LayoutParams pNew = null;
        // At most one avatar is added per call, inserted at index 0 of mJoinAdds to keep the order
        // of mJoins.
        if (jN >= 0){
            JoinData joinData = new JoinData();
            CourseSigninData signin = mJoins.get(jN);
            joinData.signinData = signin;
            addV = new IxtetecCircleImageView(mContext);
            joinData.view = addV;
            mJoinAdds.add(0, joinData);

            // 之前的控件应该是第一个控件
            IxtetecCircleImageView beforeV = (IxtetecCircleImageView)mCourseJoinsRoot.getChildAt(mCourseJoinsRoot.getChildCount() - 1);
            // The new view starts at 0x0 and reaches 40dp during the animation below.
            RelativeLayout.LayoutParams pNow = new
                    RelativeLayout.LayoutParams(DisplayUtils.dip2px(0), DisplayUtils.dip2px(0));
            pNow.addRule(RelativeLayout.CENTER_VERTICAL);
            // The first avatar gets Integer.MAX_VALUE as its id and each later one gets the
            // previous last child's id minus one; that previous child is anchored to the start
            // side of the new one, and its params are kept in pNew so the animation can set its
            // start margin.
            int nowId = Integer.MAX_VALUE;
            if (beforeV != null) {
                nowId = beforeV.getId() - 1;
                pNew = (RelativeLayout.LayoutParams) beforeV.getLayoutParams();
                pNew.addRule(RelativeLayout.START_OF, nowId);
            }
            addV.setLayoutParams(pNow);
            addV.setId(nowId);
            addV.setBorderWidth(5);
            addV.setBorderColor(mContext.getResources().getColor(R.color.ixtetec_bg_gray_light));
            // An empty image URL falls back to the default avatar drawable.
            if (!signin.userImg.isEmpty()) {
                VolleyHttp.loadImageNoClip(addV, signin.userImg);
            } else {
                addV.setImageResource(R.drawable.icon_avatar_img);
            }
            // Appended as the last child, so the next step uses it as beforeV.
            mCourseJoinsRoot.addView(addV);
        }else{
            // 删除多余的
            while (mCourseJoinsRoot.getChildCount() > mJoinAdds.size()){
                // Runs only when nothing is added: drops children from index 0 until the child
                // count equals mJoinAdds, clearing views shrunk to zero by earlier steps.
                mCourseJoinsRoot.removeViewAt(0);
            }
        }

        // After an insertion the shown list can exceed the target by one; the last entry leaves
        // the list now, but its view stays in the layout and shrinks to width 0 during this step.
        if (mJoinAdds.size() > mJoins.size()){
            JoinData joinData = mJoinAdds.remove(mJoinAdds.size() - 1);
            delV = joinData.view;
        }

        // With nothing to add or remove no animation starts and the chain of steps ends.
        if (addV != null || delV != null) {
            final IxtetecCircleImageView addF = addV;
            final IxtetecCircleImageView delF = delV;
            final RelativeLayout.LayoutParams p1 = pNew;
            Animation animInfo = new Animation() {
                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    if (addF != null) {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) addF.getLayoutParams();
                        // Width grows linearly to 40dp; at interpolatedTime 0.5 it is 20dp, so the
                        // neighbour's start margin becomes 10dp.
                        params.width = (int) (DisplayUtils.dip2px(40) * interpolatedTime);
                        params.height = params.width;
                        addF.setDrawableRadius(params.width / 2);
                        if (p1 != null) {
                            if (params.width > DisplayUtils.dip2px(10)) {
                                // 跟旁边头像交叉10dp
                                p1.setMarginStart(params.width - DisplayUtils.dip2px(10));
                            }
                        }
                    }
                    if (delF != null) {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) delF.getLayoutParams();
                        params.width = (int) (DisplayUtils.dip2px(40) * (1 - interpolatedTime));
                        params.height = params.width;
                        params.setMarginStart(Math.max(params.width - DisplayUtils.dip2px(10), 0)); // 跟旁边头像交叉10dp
                        delF.setDrawableRadius(params.width / 2);
                    }
                    // Clearing first lets the listener see no running step; the next step then
                    // starts from the updated lists.
                    if (interpolatedTime == 1) {
                        mCourseJoinsRoot.clearAnimation();
                        showJoins();
                    }
                    mCourseJoinsRoot.requestLayout();
                }

                @Override
                public boolean willChangeBounds() {
                    return true;
                }
            };
            // Each step lasts 200 ms.
            animInfo.setDuration(200);
            mCourseJoinsRoot.startAnimation(animInfo);
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregisters the listener added in init.
        LogicMgr.Get(LogicSport.class).RemoveListener(mSportListener);
        super.onDetachedFromWindow();
    }
}
