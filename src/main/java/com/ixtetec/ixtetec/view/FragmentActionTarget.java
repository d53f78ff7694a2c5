/*
 * Shows a target screen for one action, which is looked up through the "id" argument. The screen
 * has a pager of UIActionTargetPage views and two tab buttons, one for count and one for duration.
 * The count page is added only when the action's companyType is NUMCOMPANY, and the duration page
 * is always added. Setup runs 300 ms after inflation: init builds the pages, then InitViewPager
 * attaches an adapter over mPagerViews and keeps the tab buttons and the cursor in step with the
 * pager. SetButton disables the button of the page shown, so the disabled button marks the
 * selection.
 */
package com.ixtetec.ixtetec.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicSport;
import com.ixtetec.ixtetec.logic.data.ActionData;
import com.ixtetec.ixtetec.utils.DisplayUtils;
import com.ixtetec.ixtetec.utils.StatusUtils;
import com.ixtetec.ixtetec.utils.Tips;
import com.ixtetec.ixtetec.view.ui.IxtetecCursorLinearLayout;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;
import com.ixtetec.ixtetec.view.ui.IxtetecViewPager;

import java.util.ArrayList;

public class FragmentActionTarget extends IxtetecFragment {
    private ActionData mActionData;
    private UIHead mViewHead;
    private IxtetecCursorLinearLayout mViewCtrlLayout;
    private TextView mViewNum;
    private TextView mViewDur;
    private IxtetecViewPager mViewPager;

    /**
     * Pages in pager order. The adapter reads from this list, and each page is created once and
     * reused.
     */
    private ArrayList<UIActionTargetPage> mPagerViews = new ArrayList<>();

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // 更改状态栏的颜色
            StatusUtils.setStatusFontColor(getActivity(),true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.ixtetec_fragment_action_target,null);
        mContext = getActivity();

        // Without arguments, mActionData stays null and init shows the invalid-info tip, then goes
        // back. A bundle without "id" yields 0 from getInt.
        Bundle bundle  = getArguments();
        if (bundle != null) {
            int id = bundle.getInt("id");
            mActionData = LogicMgr.Get(LogicSport.class).GetAction(id);
        }

        StatusUtils.setStatusFontColor(getActivity(),true);

        findView();

        // init is posted to the view's message queue to run 300 ms later. So when onCreateView
        // returns, the pager, listeners and pages are not set up yet.
        mView.postDelayed(new Runnable() {
            @Override
            public void run() {
                init();
            }
        },300);
        return mView;
    }

    private void findView() {
        mViewHead = (UIHead)mView.findViewById(R.id.action_target_head);
        mViewCtrlLayout = (IxtetecCursorLinearLayout)mView.findViewById(R.id.action_target_ctrl_layout);
        mViewNum = (TextView)mView.findViewById(R.id.action_target_num);
        mViewDur = (TextView)mView.findViewById(R.id.action_target_dur);
        mViewPager = (IxtetecViewPager) mView.findViewById(R.id.action_target_viewpager);
    }

    private void init() {

        if (this.mActionData == null){
            Tips.Show(this.mContext, getResources().getString(R.string.ixtetec_info_invalid));
            goBack(false);
            return;
        }

        mViewHead.setOnClickButtonListener(OnHead);
        mViewNum.setOnClickListener(OnNum);
        mViewDur.setOnClickListener(OnDur);

        mViewHead.setTitle(mContext.getResources().getString(R.string.ixtetec_mine_target));
        mViewCtrlLayout.SetColor(mContext.getResources().getColor(R.color.ixtetec_app_light));
        // The cursor is 50 dp wide, converted to pixels for the current screen density.
        mViewCtrlLayout.SetCursorWidth(DisplayUtils.dip2px(50));
        mViewCtrlLayout.setVisibility(View.VISIBLE);
        mViewPager.setVisibility(View.VISIBLE);

        if (mActionData.companyType == ActionData.NUMCOMPANY){
            mViewNum.setVisibility(View.VISIBLE);
            // Page type 1 is the count page and type 2 the duration page. When there is no count
            // page, the duration page sits at position 0.
            mPagerViews.add(new UIActionTargetPage(mContext,this,1,mActionData));
        }else{
            mViewNum.setVisibility(View.GONE);
        }
        mPagerViews.add(new UIActionTargetPage(mContext,this,2,mActionData));

        InitViewPager();
    }

    private void InitViewPager(){
        // instantiateItem adds each page view to the container once, tagged with its position, and
        // destroyItem does nothing. Pages therefore stay attached and are returned as they are.
        // Because the object returned is the view itself, isViewFromObject compares by identity.
        PagerAdapter pagerAdapter = new PagerAdapter() {
            @Override
            public boolean isViewFromObject(View view, Object o) {
                return view  == o;
            }

            @Override
            public int getCount() {
                return mPagerViews.size();
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {

            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                if (container.findViewWithTag(position) == null) {
                    View view = mPagerViews.get(position);
                    view.setTag(position);
                    container.addView(view);
                }
                return mPagerViews.get(position);
            }
        };
        // Keeps one page on each side of the current page in the pager's offscreen set.
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The cursor follows the swipe continuously; for example, halfway from page 0 to
                // page 1 gives a position of 0.5.
                mViewCtrlLayout.SetCursorPos(position+positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        SetButton(mViewNum);
                        break;
                    case 1:
                        SetButton(mViewDur);
                        break;
                    default:
                        SetButton(mViewNum);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Both branches select page 0 and put the cursor at 0. They differ only in which button is
        // disabled: count when the count page exists, otherwise duration, because page 0 is then
        // the duration page.
        if (mActionData.companyType == ActionData.NUMCOMPANY) {
            SetButton(mViewNum);
            mViewPager.setCurrentItem(0);
            mViewCtrlLayout.SetCursorPos(0);
        }else {
            SetButton(mViewDur);
            mViewPager.setCurrentItem(0);
            mViewCtrlLayout.SetCursorPos(0);
        }
    }

    private void SetButton(View view) {
        // Every button is re-enabled first, so only the view passed in ends up disabled.
        mViewNum.setEnabled(true);
        mViewDur.setEnabled(true);
        view.setEnabled(false);
    }

    private UIHead.OnClickButtonListener OnHead = new UIHead.OnClickButtonListener() {
        @Override
        public void onBack() {
            goBack(false);
        }

        @Override
        public void onClickItem(View v) {

        }
    };

    private IxtetecOnMultiClickListener OnNum = new IxtetecOnMultiClickListener() {
        // Marks the count button as selected and shows page 0.
        @Override
        public void onMultiClick(View v) {
            SetButton(v);
            mViewPager.setCurrentItem(0);
        }
    };

    private IxtetecOnMultiClickListener OnDur = new IxtetecOnMultiClickListener() {
        // Marks the duration button as selected and shows page 1.
        @Override
        public void onMultiClick(View v) {
            SetButton(v);
            mViewPager.setCurrentItem(1);
        }
    };
}
