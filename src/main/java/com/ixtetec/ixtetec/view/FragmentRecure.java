/*
 * Runs a paged screen: page 0 is a recommend page, followed by one page per tag that `LogicRecure`
 * returns. Each page has a matching text button in a horizontal strip with a moving cursor.
 * `mPageViews` and `mHeadBtns` share the same index order, and the adapter, `SetButton` and the
 * head-button listener all rely on that. `init` requests the tags and builds at once from whatever
 * is available. The tag listener rebuilds once the tags arrive. Vertical scrolling of the current
 * page fades the title, darkens the pager background and shifts the top area up.
 */
package com.ixtetec.ixtetec.view;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.activity.MainActivity;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicRecure;
import com.ixtetec.ixtetec.logic.data.TagData;
import com.ixtetec.ixtetec.utils.ColorUtils;
import com.ixtetec.ixtetec.utils.DisplayUtils;
import com.ixtetec.ixtetec.utils.StatusUtils;
import com.ixtetec.ixtetec.view.ui.IxtetecCursorLinearLayout;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;
import com.ixtetec.ixtetec.view.ui.IxtetecViewPager;

import java.util.ArrayList;

public class FragmentRecure extends IxtetecFragment
{
private RelativeLayout mViewTopRoot;
private View mViewTop;
private ImageView mViewPic;
private HorizontalScrollView mViewCtrlScroll;
private IxtetecCursorLinearLayout mViewBtnLayout;
private RelativeLayout mViewTitle;
private ImageView mViewAddBtn;
private IxtetecViewPager mViewPager;
private ImageView mViewBack;

/**
 * One button per page, at the same index as in `mPageViews`; `OnHeadBtn` maps a click back to a
 * page with `indexOf`.
 */
private ArrayList<TextView> mHeadBtns = new ArrayList<TextView>();

private ArrayList<UIRecureMainPage> mPageViews = new ArrayList<UIRecureMainPage>();
private UIRecureMainPage mRecommentPageView = null;
private UIRecureMainPage mCurPagerView = null;

/**
 * Set only after a non-empty tag list has been applied. It blocks further rebuilds until
 * `onDestroyView` clears it.
 */
private boolean mIsRecureTagInit = false;
/**
 * Survives rebuilds, so the runnable posted by `InitPageSort` returns to the same page.
 */
private int mCurPagerIdx = 0;

private Rect mPicOrigRect = new Rect();
private RelativeLayout.LayoutParams mPicOrigLayout = new RelativeLayout.LayoutParams(0, 0);

/**
 * Empty until `onGlobalLayout` fills it. While it is empty the scroll callback leaves the top root
 * in place.
 */
private Rect mTopOrigRect = new Rect();
private RelativeLayout.LayoutParams mTopOrigLayout = new RelativeLayout.LayoutParams(0, 0);

private LogicRecure.Listener mRecureListener = new LogicRecure.Listener()
{
    @Override
    public void OnGetRecureTags(int err, String msg)
    {
        // On an error the current page set stays as built.
        if (err != 0)
            return;
        // Covers the case where `init` built the pages before any tags had been received.
        if (!mIsRecureTagInit)
        {
            InitPageSort();
        }
    }
};

private PagerAdapter mAdapter = new PagerAdapter()
{
    // Countdown set by `notifyDataSetChanged`. For that many calls `getItemPosition` returns
    // POSITION_NONE, which makes the pager re-instantiate every page; after that it uses the
    // default behaviour.
    private int mChildCount = 0;

    @Override
    public void notifyDataSetChanged()
    {
        mChildCount = getCount();
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object)
    {
        if (mChildCount > 0)
        {
            mChildCount--;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1)
    {
        // Each page object is its own view.
        return arg0 == arg1;
    }

    @Override
    public int getCount()
    {
        return mPageViews.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        // Children are found by the `RecorePage:` tag plus the position, not through the object
        // argument.
        View oldChild = container.findViewWithTag("RecorePage:" + position);
        if (oldChild != null)
        {
            container.removeView(oldChild);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        final View oldChild = container.findViewWithTag("RecorePage:" + position);
        View newChild;
        // A page that is not a View gets an empty placeholder.
        if (mPageViews.get(position) instanceof View)
        {
            newChild = (View) mPageViews.get(position);
        }
        else
        {
            newChild = new View(mContext);
        }
        // If the page is already attached under this tag, nothing changes; otherwise the stale
        // child is replaced.
        if (oldChild != newChild)
        {
            if (oldChild != null)
            {
                container.removeView(oldChild);
            }
            newChild.setTag("RecorePage:" + position);
            container.addView(newChild);
        }
        return newChild;
    }
};

private ViewPager.OnPageChangeListener mPageChangeListener = new
        ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrollStateChanged(int arg0)
            {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
                // The cursor tracks the fractional position, for example page 1 dragged halfway
                // gives 1.5.
                mViewBtnLayout.SetCursorPos(position + positionOffset);
            }

            @Override
            public void onPageSelected(int arg0)
            {
                SetButton(arg0);
            }
        };

private IxtetecOnMultiClickListener OnHeadBtn = new IxtetecOnMultiClickListener()
{
    @Override
    public void onMultiClick(View v)
    {
        mViewPager.setCurrentItem(mHeadBtns.indexOf(v));
    }
};

private IxtetecOnMultiClickListener OnBack = new IxtetecOnMultiClickListener()
{
    @Override
    public void onMultiClick(View v)
    {
        goBack(false);
    }
};

private IxtetecOnMultiClickListener OnAdd = new IxtetecOnMultiClickListener()
{
    @Override
    public void onMultiClick(View v)
    {
        AddFragment(R.id.actmain_fragments, new FragmentDeviceType());
    }
};

private UIRecureMainPageView.UIRecureMainPageCallback OnCallback = new UIRecureMainPageView.UIRecureMainPageCallback()
{
    @Override
    public void pagerViewDidScroll(UIRecureMainPage pager, int offsetX, int offsetY)
    {
        // Only the visible page drives the header, so scrolling in off-screen pages is ignored.
        if (pager != mCurPagerView)
            return;
        ViewGroup.LayoutParams layout = mViewTitle.getLayoutParams();
        // Every page receives the same offset so all pages stay aligned with the shared header.
        for (UIRecureMainPage page : mPageViews)
        {
            page.setMainScroll(offsetX, offsetY);
        }
        // Once the page has scrolled past the title height, the title is fully transparent, the
        // background fully opaque, and the top root raised by the whole title height.
        if (offsetY >= layout.height)
        {
            mViewTitle.setAlpha(0);
            mViewPager.getBackground().setAlpha(255);
            if (!mTopOrigRect.isEmpty())
            {
                mTopOrigLayout.topMargin = -layout.height;
                mViewTopRoot.layout(mTopOrigRect.left, mTopOrigRect.top - layout.height, mTopOrigRect.right, mTopOrigRect.bottom - layout.height);

            }
        }
        else
        {
            // The title fades 1.5 times faster than the background darkens. With a height of 100
            // and offsetY 40, trans is 1 - 0.6 = 0.4 and bk is 40*255/100 = 102 (integer
            // division). The title is gone by offsetY of about 67.
            float trans = 1 - Math.min(Math.max((offsetY * 1.5f / layout.height), 0), 1);
            int bk = Math.min(Math.max((offsetY * 255 / layout.height), 0), 255);
            mViewTitle.setAlpha(trans);
            mViewPager.getBackground().setAlpha(bk);
            if (!mTopOrigRect.isEmpty())
            {
                // The margin is changed on the root's own params, captured in `onGlobalLayout`, so
                // a later layout pass keeps the shift. `layout()` moves the root immediately.
                mTopOrigLayout.topMargin = -offsetY;
                mViewTopRoot.layout(mTopOrigRect.left, mTopOrigRect.top - offsetY, mTopOrigRect.right, mTopOrigRect.bottom - offsetY);
            }
        }
    }
};

@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
{
    mView = inflater.inflate(R.layout.ixtetec_fragment_recure, null);
    mContext = getActivity();

    StatusUtils.setStatusFontColor(getActivity(), true);

    findView();
    init(savedInstanceState);
    return mView;

}

@Override
public void onHiddenChanged(boolean hidden)
{
    super.onHiddenChanged(hidden);
    // Hiding or showing the fragment is passed on to the current page.
    if (mCurPagerView != null)
        mCurPagerView.setVisible(!hidden);
    if (!hidden)
    {
        StatusUtils.setStatusFontColor(getActivity(), true);
        ((MainActivity) mContext).toMain();
    }
}

private void findView()
{
    mViewTopRoot = (RelativeLayout) mView.findViewById(R.id.recure_main_root);
    mViewTop = mView.findViewById(R.id.recure_top);
    mViewPic = (ImageView) mView.findViewById(R.id.recure_head_bg);
    mViewCtrlScroll = (HorizontalScrollView) mView.findViewById(R.id.recure_ctrl_scroll);
    mViewBtnLayout = (IxtetecCursorLinearLayout) mView.findViewById(R.id.recure_ctrl_layout);
    mViewTitle = (RelativeLayout) mView.findViewById(R.id.recure_title);
    mViewAddBtn = (ImageView) mView.findViewById(R.id.recure_head_add);
    mViewPager = (IxtetecViewPager) mView.findViewById(R.id.recure_viewpager);
    mViewBack = (ImageView) mView.findViewById(R.id.recure_head_back);
}

@Override
protected void onGlobalLayout()
{
    super.onGlobalLayout();
    ViewGroup.LayoutParams topLayout = mViewTop.getLayoutParams();
    // The extra height the top view gains, for example a layout height of 0 and a status bar of 72
    // gives 72. It is added to the bottom of the saved top rect.
    int addTop = DisplayUtils.statusBarHeight - topLayout.height;
    topLayout.height = DisplayUtils.statusBarHeight;
    mViewTop.requestLayout();
    RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) mViewPager.getLayoutParams();
    // The pager starts below the status bar and a 44dp title.
    layout.topMargin = DisplayUtils.statusBarHeight + DisplayUtils.dip2px(44);
    mViewPager.requestLayout();
    mPicOrigLayout = new RelativeLayout.LayoutParams(mViewPic.getLayoutParams());
    mPicOrigRect = new Rect(0, 0, DisplayUtils.screenWidth, mPicOrigLayout.height);
    mTopOrigLayout = (RelativeLayout.LayoutParams) mViewTopRoot.getLayoutParams();
    // Stores the top root's bounds after layout; the scroll callback offsets from these.
    mTopOrigRect.set(mViewTopRoot.getLeft(), mViewTopRoot.getTop(), mViewTopRoot.getRight(), mViewTopRoot.getBottom() + addTop);
}

private void init(Bundle savedInstanceState)
{
    mViewAddBtn.setOnClickListener(OnAdd);
    mViewBack.setOnClickListener(OnBack);
    mViewBtnLayout.SetColor(mContext.getResources().getColor(R.color.ixtetec_white));
    mViewPager.addOnPageChangeListener(mPageChangeListener);
    // 创建推荐页面，推荐页面没有数据分类
    mRecommentPageView = new UIRecureMainPageView(mContext, this, null, OnCallback);

    // 初始化休疗列表
    LogicMgr.Get(LogicRecure.class).sendGetRecureTags();
    // Builds from any tags already cached. The listener registered next triggers a rebuild when
    // the reply arrives.
    InitPageSort();
    LogicMgr.Get(LogicRecure.class).AddListener(mRecureListener, this.getClass().getName());
}

private void InitPageSort()
{
    // Once tags have been applied, later calls do nothing.
    if (mIsRecureTagInit)
        return;
    // Only the tag pages are destroyed; the recommend page object is kept and added again below.
    for (UIRecureMainPage pageView : mPageViews)
    {
        if (pageView == mRecommentPageView)
            continue;
        ((UIRecureMainPageView) pageView).destroy();
    }
    mPageViews.clear();
    int nHeadBtn = 0;
    // Existing buttons are reused by index with their right margin reset, and new ones are created
    // only when the list is too short.
    if (mHeadBtns.size() > nHeadBtn)
    {
        mHeadBtns.get(nHeadBtn).setText(mContext.getResources().getString(R.string.ixtetec_train_main_recommend_title));
        LinearLayout.LayoutParams margin = (LinearLayout.LayoutParams) mHeadBtns.get(nHeadBtn).getLayoutParams();
        margin.rightMargin = 0;
    }
    else
    {
        makeHeadBtn(mContext.getResources().getString(R.string.ixtetec_train_main_recommend_title));
    }
    nHeadBtn++;
    mPageViews.add(mRecommentPageView);

    // 添加分类页面
    ArrayList<TagData> tags = LogicMgr.Get(LogicRecure.class).getRecureTags();
    // With null or empty tags only the recommend page exists and the flag stays false, so the tag
    // listener can still rebuild.
    if (tags != null && !tags.isEmpty())
    {
        mIsRecureTagInit = true;
        for (TagData tag : tags)
        {
            if (mHeadBtns.size() > nHeadBtn)
            {
                mHeadBtns.get(nHeadBtn).setText(tag.title);
                LinearLayout.LayoutParams margin = (LinearLayout.LayoutParams) mHeadBtns.get(nHeadBtn).getLayoutParams();
                margin.rightMargin = 0;
            }
            else
            {
                makeHeadBtn(tag.title);
            }
            nHeadBtn++;

            mPageViews.add(new UIRecureMainPageView(mContext, this, tag, OnCallback));
        }
    }

    // Drops buttons left over from a larger earlier build; for example 5 old buttons and 3 pages
    // removes the last 2.
    while (nHeadBtn < mHeadBtns.size())
    {
        TextView btn = mHeadBtns.remove(mHeadBtns.size() - 1);
        mViewBtnLayout.removeView(btn);
    }
    // The last button gets a 20dp right margin so the strip ends with the same gap the left
    // margins give.
    if (!mHeadBtns.isEmpty())
    {
        TextView btn = mHeadBtns.get(mHeadBtns.size() - 1);
        LinearLayout.LayoutParams margin = (LinearLayout.LayoutParams) btn.getLayoutParams();
        margin.rightMargin = DisplayUtils.dip2px(20);
    }

    mViewPager.setAdapter(mAdapter);
    // The limit equals the page count, so the pager keeps every page attached instead of
    // destroying ones scrolled away.
    mViewPager.setOffscreenPageLimit(mPageViews.size());

    // Posted so the buttons have been laid out before `SetButton` reads their left and right
    // edges.
    mView.post(new Runnable()
    {
        @Override
        public void run()
        {
            mViewPic.setVisibility(View.VISIBLE);
            SetButton(mCurPagerIdx);
            mViewPager.setCurrentItem(mCurPagerIdx, false);
            mViewBtnLayout.SetCursorPos(mCurPagerIdx);
        }
    });
}

private void makeHeadBtn(String title)
{
    TextView btn = new TextView(mContext);
    LinearLayout.LayoutParams margin = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
    // This 20dp matches the padding `SetButton` adds when it scrolls a button into view.
    margin.leftMargin = DisplayUtils.dip2px(20);
    btn.setLayoutParams(margin);
    btn.setText(title);
    btn.setTextSize(15);
    btn.setGravity(Gravity.CENTER);
    btn.setOnClickListener(OnHeadBtn);
    btn.setTextColor(ColorUtils.CreateColorStateList(mContext.getResources().getColor(R.color.ixtetec_sport_main_pager_sel),
            mContext.getResources().getColor(R.color.ixtetec_white),
            mContext.getResources().getColor(R.color.ixtetec_white),
            mContext.getResources().getColor(R.color.ixtetec_white)
    ));
    mViewBtnLayout.addView(btn);
    mHeadBtns.add(btn);
}

private void SetButton(int idx)
{
    // Out-of-range indexes are ignored, for example before any buttons exist.
    if (idx < 0 || idx >= mHeadBtns.size())
        return;
    mCurPagerIdx = idx;
    for (View v : mHeadBtns)
    {
        v.setEnabled(true);
        ((TextView) v).setTextSize(15);
    }
    View selBtn = mHeadBtns.get(idx);
    // The selected button is disabled, so clicking it again does nothing and its disabled color
    // state marks it as selected.
    selBtn.setEnabled(false);
    ((TextView) selBtn).setTextSize(16);

    // The target span includes both neighbours, so the tabs next to the selected one stay visible.
    int left = selBtn.getLeft();
    if (idx > 0)
    {
        left = mHeadBtns.get(idx - 1).getLeft();
    }
    int right = selBtn.getRight();
    if (idx < mHeadBtns.size() - 1)
    {
        right = mHeadBtns.get(idx + 1).getRight();
    }
    left -= DisplayUtils.dip2px(20);
    right += DisplayUtils.dip2px(20);
    int scrollViewLeft = mViewCtrlScroll.getScrollX();

    // For example, with a span of 300 to 700, scrollX 100 and width 500, the right edge passes
    // 600, so the strip scrolls to 200.
    if (left < scrollViewLeft)
    {
        mViewCtrlScroll.smoothScrollTo(left, 0);
    }
    else if (right > scrollViewLeft + mViewCtrlScroll.getWidth())
    {
        mViewCtrlScroll.smoothScrollTo(right - mViewCtrlScroll.getWidth(), 0);
    }

    // The previous page is hidden, then the new page is initialised and shown.
    if (mCurPagerView != null)
        mCurPagerView.setVisible(false);
    mCurPagerView = mPageViews.get(mCurPagerIdx);
    if (mCurPagerView != null)
    {
        mCurPagerView.initView();
        mCurPagerView.setVisible(true);
    }
}

@Override
public void onDestroy()
{
    super.onDestroy();
}

@Override
public void onResume()
{
    super.onResume();
}

@Override
public void onPause()
{
    super.onPause();
}

@Override
public boolean handleBackPress()
{
    if (mCurPagerView != null)
    {
        // The current page decides whether it consumes the back press.
        return mCurPagerView.handleBackPress();
    }
    return false;
}

@Override
public void onSaveInstanceState(Bundle outState)
{
    super.onSaveInstanceState(outState);
}

@Override
public void OnActivityStopped()
{
    if (mCurPagerView != null)
        mCurPagerView.OnActivityStopped();
}

@Override
public void OnActivityStarted()
{
    if (mCurPagerView != null)
        mCurPagerView.OnActivityStarted();
}

@Override
public void onDestroyView()
{
    LogicMgr.Get(LogicRecure.class).RemoveListener(mRecureListener);
    // Every page is destroyed, including the recommend page, which is also a
    // `UIRecureMainPageView`. The lists and the flag are reset so a recreated view builds
    // everything again.
    for (UIRecureMainPage pageView : mPageViews)
    {
        ((UIRecureMainPageView) pageView).destroy();
    }
    mPageViews.clear();
    mHeadBtns.clear();
    mCurPagerView = null;
    mIsRecureTagInit = false;
    super.onDestroyView();
}

/**
 * The contract the fragment drives each page through: visibility, shared scroll offsets, activity
 * start and stop, and back presses.
 */
public interface UIRecureMainPage
{
    public void initView();

    public void pageHidden(boolean isScroll);

    public void OnActivityStopped();

    public void OnActivityStarted();

    public boolean handleBackPress();

    public void setMainScroll(int dx, int dy);

    public void setVisible(boolean visible);
}

}
