/*
 * Base fragment that connects each subclass to shared navigation, analytics and leak checks. Its
 * root view consumes touches and gets a one-time onGlobalLayout hook. AddFragment hides this
 * fragment and adds the next one under its class name, which is also the back-stack name goBack
 * can pop to. goBack pops immediately when the fragment is started; otherwise it stores the
 * request in mIsBack, mIsToRoot and mBackTag for onStart to carry out. mContext has to be non-null
 * before AddFragment, AddFragmentWithoutAni or showingFragmentIs run.
 */
package com.ixtetec.ixtetec.view.ui;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.squareup.leakcanary.RefWatcher;
import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.activity.MainActivity;
import com.ixtetec.ixtetec.crash.CrashApplication;
import com.ixtetec.ixtetec.utils.DateUtils;
import com.ixtetec.ixtetec.utils.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class IxtetecFragment extends Fragment implements View.OnTouchListener {

    protected final String TAG = "======" + this.getClass().getSimpleName();

    protected View mView;

    public FragmentActivity mContext;
    protected boolean mIsBack = false; // 进入后台过 标志位
    protected boolean mIsToRoot = false;
    protected String mBackTag = null;
    protected boolean mIsStart = false;
    protected boolean mIsVisible = false;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState){
        final View fView = view;
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // While the fragment is not visible the listener stays registered and fires again
                // on later layouts, so the hook runs once, on the first layout pass that finds the
                // fragment visible.
                if (!IxtetecFragment.this.isVisible()) {
                    return;
                }
                IxtetecFragment.this.onGlobalLayout();
                fView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        // onTouch returns true, so touches on empty parts of the root are consumed and do not
        // reach views beneath this fragment.
        view.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

    protected void onGlobalLayout() {
    }

    public void AddFragment(int containerViewId, IxtetecFragment f, boolean back) {
        FragmentManager fm = mContext.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // The four animations are, in order, enter, exit, pop-enter and pop-exit.
        ft.setCustomAnimations(R.anim.ixtetec_fragment_slide_right_in, R.anim.ixtetec_fragment_slide_left_out,
                R.anim.ixtetec_fragment_slide_left_in, R.anim.ixtetec_fragment_slide_right_out);
        ft.hide(this);
        // The class name is both the fragment tag and the back-stack entry name, so goBack(true,
        // f.getClass().getName()) pops back to and including this addition.
        ft.add(containerViewId, f, f.getClass().getName());
        if (back) {
            ft.addToBackStack(f.getClass().getName());
        }
        ft.commitAllowingStateLoss();

        // This is an exact class-name match, so a subclass of that activity does not take this
        // path. The posted action runs later on the view's queue, after the asynchronous commit
        // has been scheduled. It notifies MainActivity with this outgoing fragment only if f is
        // visible by then, and it needs mView to be non-null.
        if(mContext.getClass().getName().equals("com.ixtetec.ixtetec.activity.MainActivity")){
            mView.post(() -> {
                if(f.isVisible()){
                    LogUtils.d("IxtetecOnMultiClickListener", "ShowFragment:" + DateUtils.GetCurServerDate());
                    ((MainActivity) mContext).ShowFragment(IxtetecFragment.this);
                }
            });
        }
    }

    /**
     * Performs the same transaction as AddFragment, but with default transitions and no
     * MainActivity notification.
     */
    public void AddFragmentWithoutAni(int containerViewId, IxtetecFragment f, boolean back){
        FragmentManager fm = mContext.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.hide(this);
        ft.add(containerViewId, f, f.getClass().getName());
        if (back) {
            ft.addToBackStack(f.getClass().getName());
        }
        ft.commitAllowingStateLoss();
    }

    public void AddFragment(int containerViewId, IxtetecFragment f) {
        AddFragment(containerViewId, f, true);
    }

    /**
     * 判断当前加载的fragment是不是fragment
     */
    public <T extends Fragment> boolean showingFragmentIs(T fragment) {
        FragmentManager fm = mContext.getSupportFragmentManager();
        Fragment now = fm.findFragmentById(R.id.actmain_fragments);
        // 当前类的参数T类型
        Type t = getClass().getGenericSuperclass();
        // Requires the runtime class's direct superclass to be a parameterized type; otherwise
        // this cast throws ClassCastException. The result is true only when the fragment in
        // actmain_fragments and the argument are both instances of the first type argument.
        ParameterizedType p = (ParameterizedType) t;
        Class<?> clazz = (Class<?>) p.getActualTypeArguments()[0];

        boolean isShowing = now != null && clazz.isInstance(now) && clazz.isInstance(fragment);

        return isShowing;
    }

    public boolean handleBackPress() {
        return false;
    }

    public void OnActivityStopped(){

    }

    public void OnActivityStarted(){

    }

    @Override
    public void onStop() {
        super.onStop();
        // Cleared here so that goBack defers popping until the next onStart.
        mIsStart = false;
    }

    @Override
    public void onStart() {
        super.onStart();
        mIsStart = true;
        // Carries out a goBack requested while stopped. A deferred pop to root uses the tag it was
        // given, so a null tag empties the whole back stack.
        if (mIsBack) {
            mIsBack = false;
            if (mIsToRoot) {
                mContext.getSupportFragmentManager().popBackStack(mBackTag,
                        FragmentManager.POP_BACK_STACK_INCLUSIVE);
            } else {
                mContext.getSupportFragmentManager().popBackStack();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    /**
     * 返回键
     *
     * @param toRoot 是否跳转到Activity的第一个碎片
     */
    public void goBack(boolean toRoot) {
        goBack(toRoot, null);
    }

    /**
     * 返回键
     *
     * @param tag    返回到那个页面就放null或者"" 返回到指定页面就把指定页面的class传入
     * @param toRoot 是否跳转到Activity的第一个碎片
     */
    public void goBack(boolean toRoot, String tag) {
        // Stored before the null check and before it is known whether the pop happens now.
        // Repeated calls while stopped overwrite each other, so only the last call's mode and tag
        // are replayed, and only once.
        mIsToRoot = toRoot;
        mBackTag = tag;

        if (mContext == null) {
            return;
        }

        if (mIsStart) {
            if (toRoot) {
                // tag is matched against back-stack names, which AddFragment sets to the full
                // class name.
                mContext.getSupportFragmentManager().popBackStack(tag,
                        FragmentManager.POP_BACK_STACK_INCLUSIVE);
            } else {
                mContext.getSupportFragmentManager().popBackStack();
            }
        } else {
            mIsBack = true;
        }
    }

    /**
     * 跳转至viewpager中的目标
     * @param targetPosition 跳转至的位置
     */
    public void jumpToViewPagerTarget(int targetPosition) {
    }

    public void showMainFragment(int position,int childPosition) {
        // Pops the whole back stack, or defers that if the fragment is stopped, then has the
        // activity select the page. The cast throws ClassCastException unless mContext is a
        // MainActivity.
        goBack(true);
        ((MainActivity) mContext).showFragment(position,childPosition);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Tracks only hide and show transactions, not the lifecycle.
        mIsVisible = !hidden;
    }

    @Override
    public void onDestroy() {
        // Leak watching runs only when the app-wide flag is on and an activity is attached.
        if(mContext != null && CrashApplication.mIsOpenLeak){
            RefWatcher refWatcher = CrashApplication.getRefWatcher(this.mContext);
            refWatcher.watch(this);
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // Page start and end are keyed by the simple class name, so onResume and onPause report
        // the same page.
        MobclickAgent.onPageStart(getClass().getSimpleName());
        super.onResume();
    }

    @Override
    public void onPause() {
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        super.onPause();
    }
}
