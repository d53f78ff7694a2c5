/*
 * Shows a goal-setting screen where the user picks a goal kind with a row of tabs tied to a
 * swipeable pager, then starts a sport. The arguments "type" and "staType" choose the start button
 * label and which stored SportTarget is loaded; that target decides which tab and page are
 * selected first. Tabs and pager stay in step both ways: a tab click moves the pager, a page
 * change disables the matching tab, and scrolling moves the cursor strip. Pressing start asks for
 * location permission, makes sure location is switched on, and then hands off to the current
 * page's startSport.
 */
package com.ixtetec.ixtetec.view;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicSport;
import com.ixtetec.ixtetec.logic.data.SportTarget;
import com.ixtetec.ixtetec.utils.DisplayUtils;
import com.ixtetec.ixtetec.utils.PermissionUtils;
import com.ixtetec.ixtetec.utils.StatusUtils;
import com.ixtetec.ixtetec.utils.Tips;
import com.ixtetec.ixtetec.view.ui.IxtetecCursorLinearLayout;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;
import com.ixtetec.ixtetec.view.ui.IxtetecViewPager;

import java.util.ArrayList;

public class FragmentSportTarget extends IxtetecFragment
{
    private TextView mViewDis, mViewDur, mViewBurning, mViewSpeed;
    private TextView mViewBtnText;
    private UIHead mViewHead;
    private IxtetecViewPager mViewPager;
    private IxtetecCursorLinearLayout mViewCtrlLayout;
    /**
     * Pages in pager order, where the list index equals the page position: 0 distance, 1 duration,
     * 2 burning, 3 speed. It holds three pages, or four when mStaType is 1.
     */
    private ArrayList<UISportTargetPage> mPagerViews = new ArrayList<>();

    private RelativeLayout mViewBottom;

    /**
     * Both defaults apply only when the fragment has no arguments bundle.
     */
    private int mStaType = 1;
    private int mType = 1;

    /**
     * Stays null without arguments, and then InitViewPager restores no selection, so no tab starts
     * disabled.
     */
    private SportTarget mTarget = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        mView = inflater.inflate(R.layout.ixtetec_fragment_sport_target, null);
        mContext = getActivity();
        Bundle bundle = getArguments();
        if(bundle != null)
        {
            // Bundle.getInt returns 0 for a missing key, so a bundle without these keys gives 0
            // rather than the field defaults.
            mType = bundle.getInt("type");
            mStaType = bundle.getInt("staType");
            // The target is looked up by mStaType, so staType must be read before this line.
            mTarget = LogicMgr.Get(LogicSport.class).GetSportTarget().get(mStaType);
        }
        // Repeated in onHiddenChanged so the status bar font is applied again whenever this
        // fragment is shown after being hidden.
        StatusUtils.setStatusFontColor(getActivity(), true);
        // findView must run before init, because init dereferences every view field it fills.
        findView();
        init();
        return mView;
    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
        if(!hidden) {
            StatusUtils.setStatusFontColor(getActivity(), true);
        }
    }

    private void findView()
    {
        mViewHead = (UIHead)mView.findViewById(R.id.sport_target_head);
        mViewCtrlLayout = (IxtetecCursorLinearLayout)mView.findViewById(R.id.sport_target_ctrl_layout);
        mViewDis = (TextView)mView.findViewById(R.id.sport_target_dis);
        mViewDur = (TextView)mView.findViewById(R.id.sport_target_dur);
        mViewBurning =  (TextView)mView.findViewById(R.id.sport_target_burning);
        mViewPager = (IxtetecViewPager)mView.findViewById(R.id.sport_target_viewpager);
        mViewSpeed = (TextView) mView.findViewById(R.id.sport_target_speed);
        mViewBottom = (RelativeLayout)mView.findViewById(R.id.sport_target_bottom);
        mViewBtnText = (TextView)mView.findViewById(R.id.sport_btn_text);
    }

    private void init()
    {
        mViewHead.setOnClickButtonListener(OnHead);
        mViewDis.setOnClickListener(OnDis);
        mViewDur.setOnClickListener(OnDur);
        mViewBurning.setOnClickListener(OnBurning);
        mViewSpeed.setOnClickListener(OnSpeed);
        mViewBottom.setOnClickListener(OnStart);
        mViewHead.setTitle(mContext.getResources().getString(R.string.ixtetec_mine_target));
        mViewCtrlLayout.SetColor(mContext.getResources().getColor(R.color.ixtetec_app_light));
        mViewCtrlLayout.SetCursorWidth(DisplayUtils.dip2px(50.0f));

        mViewCtrlLayout.setVisibility(View.VISIBLE);
        mViewPager.setVisibility(View.VISIBLE);
        // Only types 1, 7 and 5 get a label here; any other type keeps whatever text the layout
        // sets.
        if(mType == 1)
        {
            mViewBtnText.setText(R.string.ixtetec_sport_target_start_run);
        }
        else if(mType == 7)
        {
            mViewBtnText.setText(R.string.ixtetec_sport_target_start_walk);
        }
        else if(mType == 5)
        {
            mViewBtnText.setText(R.string.ixtetec_sport_target_start_bike);
        }

        // The fourth constructor argument is the page index and matches this page's position in
        // mPagerViews.
        mPagerViews.add(new UISportTargetPage(mContext, this, mType, 0, mTarget));
        mPagerViews.add(new UISportTargetPage(mContext, this, mType, 1, mTarget));
        mPagerViews.add(new UISportTargetPage(mContext, this, mType, 2, mTarget));
        // The speed page only exists for this statistics type
        if(mStaType == 1) {
            mViewSpeed.setVisibility(View.VISIBLE);
            mPagerViews.add(new UISportTargetPage(mContext, this, mType, 3, mTarget));
        } else {
            mViewSpeed.setVisibility(View.GONE);
        }
        InitViewPager();
    }

    private void InitViewPager()
    {
        PagerAdapter adapter = new PagerAdapter(){
            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
                return view == o;
            }

            @Override
            public int getCount() {
                return mPagerViews.size();
            }

            @Override
            public void destroyItem(ViewGroup container, int position, @NonNull Object object) {
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // Each page view is added to the container once and tagged with its Integer
                // position. Because destroyItem does nothing, views stay attached, and this tag
                // check keeps a later instantiate call from adding the same view a second time.
                if(container.findViewWithTag(position) == null) {
                    View view = mPagerViews.get(position);
                    view.setTag(position);
                    container.addView(view);
                }
                return mPagerViews.get(position);
            }
        };

        // A limit of 2 with at most four pages keeps the nearby pages around instead of recreating
        // them while swiping.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setAdapter(adapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The cursor takes a fractional tab index. For example, scrolling halfway from
                // page 1 to page 2 gives 1 + 0.5 = 1.5, placing the cursor between the second and
                // third tabs.
                mViewCtrlLayout.SetCursorPos((float)position + positionOffset);

            }

            @Override
            public void onPageSelected(int position)
            {
                // Keeps the disabled tab in step when the page changes by swiping; the default
                // branch falls back to the distance tab.
                switch(position)
                {
                    case 0:
                        SetButton(mViewDis);
                        break;
                    case 1:
                        SetButton(mViewDur);
                        break;
                    case 2:
                        SetButton(mViewBurning);
                        break;
                    case 3:
                        SetButton(mViewSpeed);
                        break;

                    default:
                        SetButton(mViewDis);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {

            }
        });


        // Restores the saved goal kind. Case 3 is honoured only when the speed page exists, and
        // any other value falls back to distance at page 0.
        if(mTarget != null)
        {
            switch (mTarget.targetType)
            {
                case 0:
                    SetButton(mViewDis);
                    mViewPager.setCurrentItem(0);
                    mViewCtrlLayout.SetCursorPos(0.0f);
                    break;
                case 1:
                    SetButton(mViewDur);
                    mViewPager.setCurrentItem(1);
                    mViewCtrlLayout.SetCursorPos(1.0f);
                    break;
                case 2:
                    SetButton(mViewBurning);
                    mViewPager.setCurrentItem(2);
                    mViewCtrlLayout.SetCursorPos(2.0f);
                    break;
                case 3:
                    if(mStaType == 1)
                    {
                        SetButton(mViewSpeed);
                        mViewPager.setCurrentItem(3);
                        mViewCtrlLayout.SetCursorPos(3.0f);
                    }
                    else
                    {
                        SetButton(mViewDis);
                        mViewPager.setCurrentItem(0);
                        mViewCtrlLayout.SetCursorPos(0.0f);
                    }
                    break;
                default:
                    SetButton(mViewDis);
                    mViewPager.setCurrentItem(0);
                    mViewCtrlLayout.SetCursorPos(0.0f);
                    break;
            }
        }
    }

    /**
     * Returns true at once when location is on. Otherwise it shows a confirm dialog and returns
     * false without waiting for the user, so starting stops and the user has to press start again
     * after changing settings.
     */
    private boolean CheckLocationEnable()
    {
        if(PermissionUtils.CheckLocationEnable(mContext))
        {
            return true;
        }
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);
        DialogConfirm view = new DialogConfirm(mContext, this,
                mContext.getResources().getString(R.string.ixtetec_location_open_title),
                mContext.getResources().getString(R.string.ixtetec_location_open_content),
                null);
        dialogBuilder.setView(view);
        final androidx.appcompat.app.AlertDialog dialog = dialogBuilder.create();
        // getWindow is called only after create, which is the point where the dialog's window is
        // available.
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_bg);
        // Confirm opens the system location settings and cancel only closes the dialog; both
        // dismiss it.
        view.SetCallback(new DialogConfirm.Callback() {
            @Override
            public void OnConfirm() {
                PermissionUtils.GotoLocationSetting(mContext);
                dialog.dismiss();
            }
            @Override
            public void OnCancel() {
                dialog.dismiss();
            }
        });
        dialog.show();

        return false;
    }

    /**
     * A disabled tab marks the current selection. All four tabs are re-enabled first and then only
     * the given one is disabled, so at most one tab is ever disabled.
     */
    private void SetButton(View button) {
        mViewDis.setEnabled(true);
        mViewDur.setEnabled(true);
        mViewBurning.setEnabled(true);
        mViewSpeed.setEnabled(true);
        button.setEnabled(false);
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
    }

    private UIHead.OnClickButtonListener OnHead = new UIHead.OnClickButtonListener() {
        @Override
        public void onBack() {
            // Passes false to goBack; what the flag changes is decided by the base fragment.
            goBack(false);
        }
        @Override
        public void onClickItem(View view) {

        }
    };

    private IxtetecOnMultiClickListener OnDis = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            // setCurrentItem also fires onPageSelected when the page changes, which calls
            // SetButton again with the same tab, so the result is the same.
            SetButton(v);
            mViewPager.setCurrentItem(0);
        }
    };

    private IxtetecOnMultiClickListener OnDur = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            SetButton(v);
            mViewPager.setCurrentItem(1);
        }
    };

    private IxtetecOnMultiClickListener OnBurning = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            SetButton(v);
            mViewPager.setCurrentItem(2);
        }
    };

    /**
     * Only reachable when the speed tab is visible, that is when page 3 exists.
     */
    private IxtetecOnMultiClickListener OnSpeed = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            SetButton(v);
            mViewPager.setCurrentItem(3);
        }
    };

    private IxtetecOnMultiClickListener OnStart = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v)
        {
            // The callback receives one result per requested permission. A single denial shows a
            // failure tip and stops before any location or sport step.
            PermissionUtils.requestLocationPermission(mContext, isAgree -> {
                for(boolean agree : isAgree)
                {
                    if(!agree)
                    {
                        Tips.Show(mContext, "获取权限失败");
                        return;
                    }
                }

                // Starting only goes ahead when location is already enabled.
                if(!CheckLocationEnable())
                {
                    return;
                }

                int idx = mViewPager.getCurrentItem();
                // Clamps the index into the list. For example, a current item of 5 with four pages
                // becomes min(5, 3) = 3, and a negative value becomes 0. The list always holds at
                // least three pages, so the lookup has something to return.
                idx = Math.max(Math.min(idx, mPagerViews.size() - 1), 0);
                mPagerViews.get(idx).startSport();
            });
        }
    };
}
