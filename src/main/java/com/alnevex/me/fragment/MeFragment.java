/*
 * Stacks fragments inside one container view and shows one at a time. Each switch hides the
 * current fragment and then adds or re-shows the target in a separate transaction, with a slide
 * animation picked by whether the target position is higher or lower. Fragments are tagged from
 * their class and list position, so after a configuration change the Manager can find the
 * instances the FragmentManager restored. The current position is kept in a view model scoped to
 * the first fragment. Each fragment holds the Manager that added it and forwards navigation and
 * back presses to it, and the fragment being shown registers itself as the activity's back
 * listener.
 */
package com.alnevex.me.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.alnevex.me.R;
import com.alnevex.me.activity.MeActivity;
import com.alnevex.me.interfac.OnBackListener;
import com.alnevex.me.mvvm.FragmentPositionViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Subclasses supply their view through onCreateRootView and react to visibility through the onShow
 * hooks. A MeFragment must be added through a Manager before any navigation method is called,
 * because those methods dereference the Manager field.
 */
public abstract class MeFragment extends Fragment implements OnBackListener {
    /**
     * The tag this fragment is added under, assigned by the Manager from its class name and list
     * position.
     */
    private String tag;
    private Manager meFragmentManager;
    /**
     * Set by Manager.addFragment when it adopts an instance the FragmentManager restored. It
     * suppresses the back-listener registration in onCreateView and the onShow hooks in
     * Manager.showFragment.
     */
    private boolean isConfigurationChange;
    public static int RESULT_success = 10;

    public abstract View onCreateRootView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // On a normal creation the new fragment registers itself as the activity's back listener.
        // A restored fragment skips that once, and the flag is reset so that later view creations
        // register again.
        View view = onCreateRootView(inflater, container, savedInstanceState);
        if (!isConfigurationChange) {
            setBackListener();
        }
        isConfigurationChange = false;
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // For a fragment's first add, onShow fires here with isCreate true once the activity
        // exists. The Manager fires onShow itself only for fragments that are already added.
        onShow(null, true);
    }

    /**
     * Called with a null bundle and isCreate true on first creation, and with the passed bundle
     * and isCreate false on each later re-show.
     */
    protected void onShow(Bundle bundle, boolean isCreate) {

    }

    /**
     * Called only when an already added fragment is re-shown from a higher position, that is, when
     * moving backward.
     */
    protected void onShowBack(Bundle bundle) {

    }

    /**
     * Called on every re-show of an already added fragment that is not flagged as restored, right
     * after onShow.
     */
    protected void onShowAgain(Bundle bundle) {

    }

    public void showFragment(int position, Bundle bundle) {
        meFragmentManager.showFragment(position, bundle);
    }

    public void showFragment(MeFragment fragment, Bundle bundle) {
        meFragmentManager.showFragment(fragment, bundle, true);
    }

    /**
     * When isAnimal is false the switch runs without custom animations, and the Manager's
     * animation setting is restored afterwards.
     */
    public void showFragment(MeFragment fragment, Bundle bundle,boolean isAnimal) {
        meFragmentManager.showFragment(fragment, bundle, isAnimal);
    }

    public void addFragment(MeFragment fragment) {
        meFragmentManager.addFragment(fragment);
    }

    /**
     * 显示FragmentList中的下一个位置
     */
    public void showNextFragment(Bundle bundle) {
        // Position current+1 must be in the list, or among the restored fragments the Manager can
        // adopt; otherwise the list lookup in showFragment throws.
        meFragmentManager.showFragment(meFragmentManager.getCurrentPosition() + 1, bundle);
    }

    public <T extends MeFragment> void showFragment(Class<T> clazz) {
        // Reuses the instance stored under the next position's tag, taken from the Manager's map
        // or else from the FragmentManager. Otherwise a new instance is created through the
        // no-argument constructor, and nothing is shown if that fails.
        T result = getNextFragment(clazz);
        if (result != null) {
            showFragment(result, null);
        }
    }

    /**
     * 退到Fragment列表中的上一个位置
     */
    public void showPreFragment(Bundle bundle) {
        int cuPostion = getFragmentPosition();
        // From a later position, the previous fragment is shown and then the last list entry is
        // dropped, so the list shrinks by one. From position 0, the Manager's showPreFragment
        // decides, which passes the back press to the activity or, for a child Manager, to the
        // first fragment.
        if (cuPostion > 0) {
            showFragment(cuPostion - 1, bundle);
            meFragmentManager.fragments.remove(meFragmentManager.fragments.size()-1);
        } else {
            meFragmentManager.showPreFragment(bundle);
        }
        // Hides the keyboard so it does not stay open over the page being returned to.
        hideSoftInput(getActivity());
    }


    public int getFragmentPosition() {
        // Returns -1 when this fragment is not in the Manager's list.
        return meFragmentManager.fragments.indexOf(this);
    }

    /**
     * 显示指定位置的Fragment，并且把后面的Fragment移除Fragment列表,一般用于上面跳转到指定位置  1-2-3-2
     */
    public void showAndRemoveLatter(int position, Bundle bundle) {
        // Later fragments are removed from the FragmentManager one transaction each, without
        // animation, before the target is shown.
        meFragmentManager.showAndRemoveLatter(position, bundle);
    }

    /**
     * 显示上一个Fragment,并移除当前Fragment
     */
    public void showPreRemoveLatter(Bundle bundle) {
        // At position 0 the target is -1, and the Manager returns without doing anything.
        meFragmentManager.showAndRemoveLatter(getFragmentPosition() - 1, bundle);
    }

    /**
     * 移除当前的Fragment，如果已经是第一个了，就交给onBackPressed处理
     */
    public void removeCurrentFragment() {
        meFragmentManager.removeCurrentFragment();
    }

    /**
     * 当前Activity的finsh，供内部孩子使用
     */
    protected void finish() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    /****************************************************/
    @Override
    public boolean onBackPressed() {
        // Returns whether the press was consumed. Above position 0 it is always consumed: the
        // Manager's listener gets the first chance, and unless that listener handles it or
        // backCancel is set, the previous fragment is shown. At position 0 a nested MeFragment
        // passes the press to its parent; otherwise only the Manager's listener can consume it.
        if (meFragmentManager.getCurrentPosition() > 0) {
            if (meFragmentManager.onBackListener == null || !meFragmentManager.onBackListener.onBackPressed()) {
                if (!meFragmentManager.backCancel) {
                    showPreFragment(null);
                }
            }
            return true;
        } else {
            if (getParentFragment() != null && getParentFragment() instanceof MeFragment) {//针对有嵌套时，向上传递
                return ((MeFragment) getParentFragment()).onBackPressed();
            }
            return meFragmentManager.onBackListener != null && meFragmentManager.onBackListener.onBackPressed();
        }
    }

    private void setGroup(Manager meFragmentManager) {
        this.meFragmentManager = meFragmentManager;
    }

    private <T extends MeFragment> T getNextFragment(Class<T> clazz) {
        // The map entry wins over the FragmentManager lookup for the same tag. A found instance is
        // appended to the list through reCreateFragment, while a new instance is returned
        // unregistered and is added later by showFragment.
        String nextTag = meFragmentManager.getFragmentTag(clazz, meFragmentManager.currentPosition + 1);
        Fragment result = meFragmentManager.fragmentManager.findFragmentByTag(nextTag);
        MeFragment temp = meFragmentManager.allFragments.get(nextTag);
        if (temp != null) {
            result = temp;
        }
        if (result == null) {
            try {
                return clazz.getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                return null;
            }
        } else {
            T meFragment = (T) result;
            meFragmentManager.reCreateFragment(meFragment, meFragmentManager.currentPosition + 1);
            return meFragment;
        }

    }

    public void hideSoftInput(Activity context) {
        if (context == null) {
            return;
        }
        // Does nothing for a null activity or before the window has a decor view, since
        // peekDecorView does not create one.
        InputMethodManager manager = ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE));
        // 隐藏软键盘
        if (context.getWindow().peekDecorView() != null && manager != null) {
            manager.hideSoftInputFromWindow(context.getWindow().peekDecorView().getWindowToken(), 0);
        }
    }

    private void setBackListener() {
        FragmentActivity activity = getActivity();
        // Only a MeActivity host receives the listener; other activity types are left alone.
        if (activity instanceof MeActivity) {
            ((MeActivity) activity).setOnBackListener(this);
        }
    }

    /****************************************************/
    public static class Manager {
        private FragmentManager fragmentManager;
        private int contentId;
        /**
         * The navigation stack in display order. The list index is the position used everywhere,
         * and each tag encodes the index the fragment was added at.
         */
        private ArrayList<MeFragment> fragments = new ArrayList<>();
        /**
         * Holds every fragment this Manager created or was given, keyed by tag. Entries are never
         * removed here, and restored instances adopted through reCreateFragment are not put in.
         */
        private HashMap<String, MeFragment> allFragments = new HashMap<>();
        /**
         * Stays -1 until the first switch, and that value makes the first switch run without
         * animation.
         */
        private int currentPosition = -1;
        /**
         * Cleared during showFragment, so a call that re-enters from a callback during a switch
         * returns at once.
         */
        private boolean toggle = true;//防止切换过程中重复切换
        private boolean isChild;//是否为子Fragment,主要为了当Fragment非顶层时，移除最后fragment调用的是自己的OnBack
        private boolean isTransaction = true;//是否启用动画
        /**
         * Consulted before the default back navigation in MeFragment.onBackPressed.
         */
        private OnBackListener onBackListener;
        private boolean backCancel;//后退时不切换到上一个Fragment
        /**
         * Notified on every completed switch, for first adds as well as re-shows, before the
         * fragment's own hooks run.
         */
        private OnShowListener onShowlistener;

        public Manager(FragmentManager fragmentManager, @IdRes int contentId) {
            // A top-level Manager: a back press at position 0 goes to the activity.
            this(fragmentManager, contentId, false);
        }

        public Manager(FragmentManager fragmentManager, @IdRes int contentId, boolean isChild) {
            this.fragmentManager = fragmentManager;
            this.contentId = contentId;
            this.isChild = isChild;
        }

        //start-------------------private----------------------
        private void showAndRemoveLatter(int position, Bundle bundle) {
            // Negative positions are ignored. Entries are removed from the end down to position+1;
            // for example, with 4 entries and position 1, entries 3 and 2 are removed and entry 1
            // is shown. Type 2 selects no animation.
            if (position < 0) return;
            fragmentManager.getFragments();
            if (fragments.size() - 1 > position) {
                for (int i = fragments.size() - 1; i > position; i--) {
                    MeFragment item = fragments.get(i);
                    getFragmentTransaction(2).remove(item).commit();
                    fragments.remove(i);
                }
            }
            fragmentManager.getFragments();
            showFragment(position, bundle);
        }

        private void showAndRemoveLatter(MeFragment fragment, Bundle bundle) {
            int position = fragments.indexOf(fragment);
            if (position > 0) {
                showAndRemoveLatter(position, bundle);
            } else {
                addFragment(fragment);
                showFragment(fragments.size() - 1, bundle);
            }
        }

        private void removeCurrentFragment() {
            // Above position 0, shows the previous fragment and drops everything after it. At
            // position 0 the press goes to the activity, or, for a child Manager, to the first
            // fragment's own back handling.
            if (currentPosition > 0) {
                int prePosition = currentPosition - 1;
                showAndRemoveLatter(prePosition, null);
            } else if (!isChild) {
                //最外层交给Activity的onBackPressed
                FragmentActivity activity = fragments.get(0).getActivity();
                if (activity != null) {
                    activity.onBackPressed();
                }
            } else {
                //子Fragment的最外层调用自身的onBackPressed
                get(0).onBackPressed();
            }
        }

        //永远不要改变此tag的生成方式
        private String getFragmentTag(Class<? extends Fragment> clazz, int position) {
            // For example, class com.x.A at position 2 gives "me_com.x.A2". Restoration looks
            // fragments up by this string, so a restored fragment is found again only if the same
            // class lands at the same position.
            return "me_" + clazz.getName() + position;
        }

        private void reCreateFragment(MeFragment fragment, int position) {
            // Adopts a fragment into the list once, wiring its Manager and tag, and ignores
            // duplicates. The fragment is always appended at the end; the position argument only
            // shapes the tag.
            if (!fragments.contains(fragment)) {
                fragment.setGroup(this);
                fragment.tag = getFragmentTag(fragment.getClass(), position);
                fragments.add(fragment);
            }
        }

        public void showPreFragment(Bundle bundle) {
            // Unlike MeFragment.showPreFragment, this leaves the list unchanged.
            if (currentPosition > 0) {
                int prePosition = currentPosition - 1;
                showFragment(prePosition, bundle);
            } else {
                removeCurrentFragment();
            }
        }


        //显示ViewModel中保存的位置的Fragment
        public void showFirstFragment(){
             // The saved position is 0 while the first fragment is not yet added, so a cold start
             // shows position 0.
             showFragment(getViewModelFragmentPosition(),null);
        }
        /**
         * 添加一个Fragment
         */
        public void addFragment(Class<? extends MeFragment> clazz) {
            // The tag uses the next free position. If the FragmentManager already holds an
            // unrecorded MeFragment under that tag, that instance is adopted and flagged as
            // restored. Otherwise a new instance is recorded in both collections, and a
            // construction failure is only printed, leaving the list unchanged.
            String tag = getFragmentTag(clazz, fragments.size());
            Fragment fragment = fragmentManager.findFragmentByTag(tag);
            if (fragment != null && fragment instanceof MeFragment && !allFragments.containsValue(fragment)) {
                MeFragment meFragment = ((MeFragment) fragment);
                meFragment.isConfigurationChange = true;
                reCreateFragment(meFragment, fragments.size());
            } else {
                try {
                    MeFragment meFragment = clazz.getDeclaredConstructor().newInstance();
                    meFragment.setGroup(this);
                    meFragment.tag = tag;
                    allFragments.put(tag, meFragment);
                    fragments.add(meFragment);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        public void addFragment(MeFragment fragment) {
            // Works like the class variant, but when a restored instance is adopted, the given
            // fragment is ignored.
            String tag = getFragmentTag(fragment.getClass(), fragments.size());
            Fragment findFragment = fragmentManager.findFragmentByTag(tag);
            if (findFragment != null && findFragment instanceof MeFragment && !allFragments.containsValue(findFragment)) {
                MeFragment meFragmentFind = (MeFragment) findFragment;
                meFragmentFind.isConfigurationChange = true;
                reCreateFragment(meFragmentFind, fragments.size());
            } else {
                fragment.setGroup(this);
                fragment.tag = tag;
                allFragments.put(tag, fragment);
                fragments.add(fragment);
            }
        }

        public void showFragment(MeFragment fragment, Bundle bundle,boolean isAnimal) {
            boolean isTemp = isTransaction;
            if(!isAnimal) {
                isTransaction = false;
            }

            // A fragment not yet in the list first truncates the stack after the current position,
            // then is appended and shown. For example, at position 1 of 4 entries, entries 3 and 2
            // are removed and the new fragment becomes position 2.
            int position = fragments.indexOf(fragment);
            if (position >= 0) {
                showFragment(position, bundle);
            } else {//添加Fragment
                showAndRemoveLatter(currentPosition, bundle);
                addFragment(fragment);
                showFragment(fragments.size() - 1, bundle);
            }

            // Restores the animation setting so that isAnimal false covers the whole sequence
            // above but nothing after it.
            isTransaction=isTemp;
        }

        public void showFragment(int position, Bundle bundle) {
            showFragment(position,bundle,true);
        }

        public void showFragment(int position) {
            showFragment(position,null,true);
        }

        public void showFragment(int position, Bundle bundle,boolean isAnimal) {
            // Ignored while another switch is running or when the target is already current.
            if (!toggle || currentPosition == position) {
                return;
            }
            List<Fragment> fragments = fragmentManager.getFragments();//配置改变后，从FragmentManager中恢复已有的Fragment
            // When the target lies past the list end, restored fragments beyond the list's size
            // are adopted by index, so a position saved before a configuration change can be shown
            // again.
            if (position >= this.fragments.size()) {
                if (this.fragments.size() < fragments.size()) {
                    for (int i = this.fragments.size(); i < fragmentManager.getFragments().size(); i++) {
                        Fragment fragment = fragments.get(i);
                        if (fragment instanceof MeFragment) {
                            reCreateFragment(((MeFragment) fragment), i);
                        }
                    }
                }
            }
            // The animation flag is saved and restored around the switch so that isAnimal false
            // affects only this call.
            boolean temp = isTransaction;
            toggle = false;
            if(!isAnimal) {
                isTransaction=false;
            }

            // The position must now be within the list.
            MeFragment showFragment = this.fragments.get(position);
            if (currentPosition >= 0 && currentPosition < this.fragments.size()) {
                // The current fragment is hidden in its own transaction, animated by direction.
                getFragmentTransactionByPosition(position).hide(this.fragments.get(currentPosition)).commit();
            }

            if (!showFragment.isAdded()) {
                // The fragment is added under its tag so that getFragmentTag finds it again after
                // recreation.
                getFragmentTransactionByPosition(position).add(contentId, showFragment, showFragment.tag).commit();
                //第一次添加时，由onActivityCreated回调onShow
                if(onShowlistener!=null) {
                    onShowlistener.onShow(showFragment,currentPosition,position,bundle);
                }
            } else {
                FragmentTransaction ft = getFragmentTransactionByPosition(position);
                // A detached fragment is reattached in the same transaction before it is shown.
                if (showFragment.isDetached()) {
                    ft.attach(showFragment);
                }
                ft.show(showFragment).commit();
                if(onShowlistener!=null) {
                    onShowlistener.onShow(showFragment, currentPosition, position, bundle);
                }
                if (!showFragment.isConfigurationChange) {//非配置改变时
                    showFragment.onShow(bundle, false);
                    showFragment.onShowAgain(bundle);
                    if (currentPosition > position) {//add不算，不是show,不执行onShowBack
                        showFragment.onShowBack(bundle);
                    }
                }
                // The re-shown fragment takes over the activity's back listener; a newly added one
                // does this in onCreateView.
                showFragment.setBackListener();
            }
            isTransaction = temp;
            // Updated only after the transactions, so getFragmentTransactionByPosition above
            // compared against the old position.
            currentPosition = position;
            setViewModelFragmentPosition(position);//配置改变时保留位置
            toggle = true;
        }

        private void setViewModelFragmentPosition(int position) {
            // Stores the position in a view model scoped to the first fragment so that it outlives
            // a configuration change. This is skipped until that fragment is added.
            if(fragments!=null&&fragments.size()>0&&fragments.get(0).isAdded()) {
                MeFragment showFragment = fragments.get(0);
                FragmentPositionViewModel viewModel = new ViewModelProvider(showFragment).get(FragmentPositionViewModel.class);
                viewModel.position = position;
            }
        }

        public int getViewModelFragmentPosition(){
            if(fragments!=null&&fragments.size()>0&&fragments.get(0).isAdded()) {
                MeFragment showFragment = fragments.get(0);
                FragmentPositionViewModel viewModel = new ViewModelProvider(showFragment).get(FragmentPositionViewModel.class);
                return viewModel.position;
            }
            return 0;
        }

        public void setBackCancel(boolean backCancel) {
            this.backCancel = backCancel;
        }

        public void clear() {
            //不处理
        }

        public void setTransaction(boolean isTransaction) {
            this.isTransaction = isTransaction;
        }

        public MeFragment get(int position) {
            return fragments.get(position);
        }

        public int getCurrentPosition() {
            return currentPosition;
        }

        public void setBackListener(OnBackListener onBackListener) {
            this.onBackListener = onBackListener;
        }

        private FragmentTransaction getFragmentTransaction(int i) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            // 0 selects the forward animations, 1 the backward ones, and any other value none.
            if (i == 0) {
                ft.setCustomAnimations(R.anim.fragment_next_in, R.anim.fragment_next_out);
            } else if (i == 1) {
                ft.setCustomAnimations(R.anim.fragment_pre_in, R.anim.fragment_pre_out);
            }
            return ft;
        }

        //根据切换方向选择动画
        private FragmentTransaction getFragmentTransactionByPosition(int position) {
            if (currentPosition == -1 || !isTransaction)//第一次不做切换动画或不做切换动画
                return getFragmentTransaction(-1);

            // For example, moving from 1 to 3 slides forward and moving from 3 to 1 slides
            // backward.
            if (position > currentPosition) {
                return getFragmentTransaction(0);
            } else {
                return getFragmentTransaction(1);
            }
        }

        private void hideCurrentFragment() {
            if (currentPosition > fragments.size() - 1) {
                getFragmentTransaction(1).hide(fragments.get(currentPosition)).commit();
            }
        }

        public void setOnShowListener(OnShowListener onShowlistener) {
            this.onShowlistener = onShowlistener;
        }
    }

    public interface OnShowListener {
        /**
         * oldPosition is -1 for the first switch, and bundle is the one passed to showFragment.
         */
        void onShow(MeFragment show, int oldPosition,int position,Bundle bundle);
    }
}
