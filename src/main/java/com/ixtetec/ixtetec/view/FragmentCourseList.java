/*
 * Shows one sport type's course tags as a horizontally scrolling strip of buttons above a pager
 * that has one course page per tag. onCreateView reads the type, the per-tag counts, the current
 * tag id and the tag id list from the arguments, and resolves each id through LogicMine's tag map.
 * init runs 300 ms later and keeps only tags whose count for the type is at least 1. It builds a
 * button and a UICourseListPage for each kept tag, in the same order, so mTags, mHeadBtns and
 * mPagerViews share one index. Pager scrolling drives the strip's cursor, and page selection runs
 * selButton.
 */
package com.ixtetec.ixtetec.view;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicMine;
import com.ixtetec.ixtetec.logic.data.TagData;
import com.ixtetec.ixtetec.utils.ColorUtils;
import com.ixtetec.ixtetec.utils.DisplayUtils;
import com.ixtetec.ixtetec.utils.StatusUtils;
import com.ixtetec.ixtetec.view.ui.IxtetecCursorLinearLayout;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;
import com.ixtetec.ixtetec.view.ui.IxtetecViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FragmentCourseList extends IxtetecFragment
{
    private UIHead mViewHead;
    private HorizontalScrollView mViewHeadScroll;
    private IxtetecViewPager mViewPager;
    private IxtetecCursorLinearLayout mViewmParentLayout;
    /**
     * Parallel to mTags and mPagerViews, so index i of each refers to the same tag.
     */
    private ArrayList<TextView> mHeadBtns = new ArrayList<>();

    private TagData mTagData;
    /**
     * Sport type key used to pick each tag's count out of the inner maps of mCounts.
     */
    private int mStaType = 0;
    /**
     * Index into the filtered mTags, not a tag id; selButton keeps it equal to the shown page.
     */
    private int mCurSel = 0;
    /**
     * Maps tag id to a map from sport type to course count.
     */
    private Map<Integer, Map<Integer, Integer>> mCounts;
    /**
     * Before init this holds every resolved argument tag; init replaces it with only the tags that
     * have courses.
     */
    private ArrayList<TagData> mTags = new ArrayList<>();
    private ArrayList<UICourseListPage> mPagerViews = new ArrayList<>();
    private Runnable mInitRunnable;

    private UIHead.OnClickButtonListener OnHead = new UIHead.OnClickButtonListener() {
        @Override
        public void onBack() {
            goBack(false);
        }

        @Override
        public void onClickItem(View view) {

        }
    };

    /**
     * Finds the index by comparing identity with each button, then changes the page; the pager's
     * onPageSelected callback does the highlighting and strip scrolling.
     */
    private IxtetecOnMultiClickListener OnHeadBtnClick = new IxtetecOnMultiClickListener()
    {
        @Override
        public void onMultiClick(View v)
        {
            for (int i = 0; i < mHeadBtns.size(); ++i)
            {
                if (v == mHeadBtns.get(i))
                {
                    mViewPager.setCurrentItem(i);
                    break;
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.ixtetec_fragment_course_list, null);
        mContext = getActivity();

        Bundle b = getArguments();
        if (b != null && b.containsKey("type"))
        {
            mStaType = b.getInt("type");
            mCounts = (HashMap<Integer, Map<Integer, Integer>>) b.getSerializable("counts");
            // Id of the tag whose page opens first; init compares its tagId with each kept tag to
            // set mCurSel.
            int curId = b.getInt("tagId", -1);

            ArrayList<Integer> tagIds = b.getIntegerArrayList("tagIds");
            mTagData = LogicMgr.Get(LogicMine.class).getTags().get(curId);
            if (tagIds != null)
            {
                for (Integer id : tagIds)
                {
                    TagData  data = LogicMgr.Get(LogicMine.class).getTags().get(id);
                    // Ids missing from the tag map are dropped, so mTags can be shorter than
                    // tagIds.
                    if (data == null)
                        continue;
                    mTags.add(data);
                }
            }
        }

        StatusUtils.setStatusFontColor(getActivity(), true);

        findView();

        mInitRunnable = new Runnable() {
            @Override
            public void run() {
                init();
            }
        };
        // The runnable is kept in a field so onDestroyView can cancel it if the view is torn down
        // within the 300 ms.
        mView.postDelayed(mInitRunnable, 300);
        return mView;
    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);

        if (!hidden)
        {
            StatusUtils.setStatusFontColor(getActivity(), true);
        }
    }

    private void findView()
    {
        mViewHead = (UIHead) mView.findViewById(R.id.course_list_head);
        mViewPager = (IxtetecViewPager) mView.findViewById(R.id.course_list_viewpager);
        mViewHeadScroll = (HorizontalScrollView) mView.findViewById(R.id.course_list_Head_scroll);
        mViewmParentLayout = (IxtetecCursorLinearLayout) mView.findViewById(R.id.course_list_tagparent_layout);
    }

    private void init()
    {
        mViewHead.setOnClickButtonListener(OnHead);

        mViewmParentLayout.SetColor(mContext.getResources().getColor(R.color.ixtetec_app_light));


        // mTags is rebuilt from a copy, so mTags.size() at each step is the index the next kept
        // tag receives. Example: A (count 0), B (2), C (5) with C current: A is skipped, B gets 0,
        // and C sets mCurSel to 1.
        ArrayList<TagData> tmpTags = new ArrayList<>(mTags);
        mTags = new ArrayList<>();
        TextView lastTagBtn = null;
        for (TagData data : tmpTags)
        {
            // The title comes from any top-level tag, even one that is skipped below; if several
            // qualify, the last one wins.
            if (data.parent == -1)
                mViewHead.setTitle(data.title);

            Map<Integer, Integer> counts = mCounts.get(data.tagId);
            if (counts == null)
                continue;
            Integer count = counts.get(mStaType);
            if (count == null || count < 1)
                continue;

            if (data.tagId == mTagData.tagId)
                mCurSel = mTags.size();

            mTags.add(data);

            TextView btn = new TextView(mContext);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            // Every button gets a 20 dp left margin; only the last one also gets a right margin,
            // below, which pads both ends of the strip.
            params.leftMargin = DisplayUtils.dip2px(20);
            btn.setLayoutParams(params);
            btn.setText(data.title);
            btn.setGravity(Gravity.CENTER);
            btn.setOnClickListener(OnHeadBtnClick);
            // selButton shows the selection only by toggling each button's enabled flag, so these
            // per-state colors are what make it visible.
            btn.setTextColor(ColorUtils.CreateColorStateList(
                    mContext.getResources().getColor(R.color.ixtetec_text_drak),
                    mContext.getResources().getColor(R.color.ixtetec_app_light),
                    mContext.getResources().getColor(R.color.ixtetec_app_light),
                    mContext.getResources().getColor(R.color.ixtetec_app_light)));

            mViewmParentLayout.addView(btn);
            mHeadBtns.add(btn);
            lastTagBtn = btn;


            // Every page is built and loaded up front, not on demand when the pager reaches it.
            UICourseListPage page = new UICourseListPage(mContext, this);
            page.Load(mStaType, data);
            mPagerViews.add(page);
        }

        if (lastTagBtn != null)
        {
            // The params are changed in place, which is why requestLayout follows.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) lastTagBtn.getLayoutParams();
            params.rightMargin = DisplayUtils.dip2px(20);
        }
        mViewmParentLayout.requestLayout();
        InitViewPager();
    }

    private void InitViewPager()
    {
        // Pages come prebuilt from mPagerViews: instantiateItem attaches a page only if it has no
        // parent, and destroyItem detaches it without destroying it, so the same page object is
        // reused.
        PagerAdapter adapter = new PagerAdapter() {
            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }

            @Override
            public int getCount() {
                return mTags.size();
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                if (position >= 0 && position < mPagerViews.size())
                {
                    UICourseListPage view = mPagerViews.get(position);
                    if (view.getParent() != null)
                        container.removeView(view);
                }
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position)
            {
                UICourseListPage view = null;
                if (position >= 0 && position < mPagerViews.size())
                {
                    view = mPagerViews.get(position);
                    if (view.getParent() == null)
                        container.addView(view);
                }

                // Out-of-range positions get an unloaded page so the pager still receives a view.
                if (view == null)
                    view = new UICourseListPage(mContext, FragmentCourseList.this);
                return view;
            }

        };

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0)
            {
                selButton(arg0);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2)
            {
                // The position plus the offset gives a fractional index; for example, page 1 at
                // offset 0.5 puts the cursor at 1.5, halfway to the third button.
                mViewmParentLayout.SetCursorPos(arg0 + arg1);
            }

            @Override
            public void onPageScrollStateChanged(int arg0)
            {
            }
        });

        if (!mTags.isEmpty())
            mViewPager.setOffscreenPageLimit(mTags.size());

        mViewPager.setAdapter(adapter);

        if (!mTags.isEmpty())
        {
            // Posted so that layout has run: selButton reads button positions. It is called
            // directly because moving to item 0 while already there fires no onPageSelected.
            mView.post(new Runnable() {
                @Override
                public void run() {
                    mViewPager.setCurrentItem(mCurSel, false);
                    mViewmParentLayout.SetCursorPos(mCurSel);
                    selButton(mCurSel);
                }
            });
        }

    }

    /**
     * Scrolls the strip so that the chosen button and its two neighbours, plus 20 dp of padding,
     * are visible. Example with 20 dp = 40 px: the previous button's left is 100 and the next
     * button's right is 400, so lcol is 60 and rcol is 440. With scroll 0 and width 300, 440 >
     * 300, so the strip scrolls to 140.
     */
    private void selButton(int pos)
    {
        if (pos < 0 || pos >= mTags.size())
            return;

        TextView view = mHeadBtns.get(pos);
        int lcol = 0;
        int rcol = 0;
        // 得到边界
        {
            if (pos > 0)
                lcol = mHeadBtns.get(pos - 1).getLeft();
            else
                lcol = view.getLeft();

            if (pos < mHeadBtns.size() - 1)
                rcol = mHeadBtns.get(pos + 1).getRight();
            else
                rcol = view.getRight();

            lcol -= DisplayUtils.dip2px(20);
            rcol += DisplayUtils.dip2px(20);
        }

        // 确定一下是否需要滚动
        {
            int scroll = mViewHeadScroll.getScrollX();
            if (lcol < scroll)
                mViewHeadScroll.smoothScrollTo(lcol, 0);
            else if (rcol > scroll + mViewHeadScroll.getWidth())
                mViewHeadScroll.smoothScrollTo(rcol - mViewHeadScroll.getWidth(), 0);
        }

        mCurSel = pos;

        // All buttons are enabled first, so exactly one button, the selected one, ends up
        // disabled.
        for (TextView v : mHeadBtns)
        {
            v.setEnabled(true);
        }
        view.setEnabled(false);
    }

    @Override
    public void onDestroyView()
    {
        // If init never ran, mPagerViews is still empty and the loop below does nothing.
        if (mView != null)
            mView.removeCallbacks(mInitRunnable);
        super.onDestroyView();

        for (UICourseListPage page : mPagerViews)
            page.destory();
    }

}
