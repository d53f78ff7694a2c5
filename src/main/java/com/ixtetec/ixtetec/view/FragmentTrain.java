/*
 * Hosts four training pages in a swipeable pager below a row of tab buttons and a header picture,
 * all inside an outer nested scroll view. Tab clicks and page swipes both end in SetButton, which
 * restyles the tabs, selects the page, swaps in that page's header bitmap and records the
 * picture's unstretched size. Outer scroll events fade the title, pass scrolling between the outer
 * view and the pages, stretch the picture when pulled past the top, and flag a reload once a pull
 * passes a seventh of the screen height. A pending page index held by MainActivity is applied when
 * the pager is built and on every visibility change, then reset to -1.
 */
package com.ixtetec.ixtetec.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.activity.MainActivity;
import com.ixtetec.ixtetec.utils.DisplayUtils;
import com.ixtetec.ixtetec.utils.StatusUtils;
import com.ixtetec.ixtetec.view.ui.IxtetecCursorLinearLayout;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecNestedScrollView;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;
import com.ixtetec.ixtetec.view.ui.IxtetecViewPager;

import java.util.ArrayList;
import java.util.Timer;

public class FragmentTrain extends IxtetecFragment {

    //定时器
    private Timer mTimer = new Timer();

    //训练内容
    //顶部按钮
    private HorizontalScrollView mViewCtrlScroll;
    private IxtetecCursorLinearLayout mViewBtnLayout;
    private TextView mViewBtn0;
    private TextView mViewBtn1;
    private TextView mViewBtn2;
    private TextView mViewBtn3;
    private ImageView mViewAddBtn;
    //上方图片和标题
    private View mViewTop;
    private ImageView mViewPic;
    private RelativeLayout mViewTitle;
    /**
     * Title opacity in the range 0 to 1, recomputed on every outer scroll event.
     */
    private float mTopAlpha = 1;
    //各按钮对应内容布局
    private IxtetecViewPager mViewPager;
    private IxtetecNestedScrollView mViewScroll;
    /**
     * Parallel to mHeadBgBitmaps: entry i of each list belongs to pager page i and tab button i,
     * and SetButton reads indexes 0 to 3, so both need at least four entries.
     */
    private ArrayList<TrainMainUI> mPagerViews = new ArrayList<>();
    private ArrayList<Bitmap> mHeadBgBitmaps = new ArrayList<>();

    //图片下拉前位置
    private Rect mPicOrigRect = new Rect();
    private RelativeLayout.LayoutParams mPicOrigLayout = new RelativeLayout.LayoutParams(0, 0);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.ixtetec_fragment_train, null);
        // mContext is set before findView and init because init reads resources through it and
        // casts it to MainActivity.
        mContext = getActivity();


        //初始化控件
        StatusUtils.setStatusFontColor(getActivity(), true);
        findView();
        init();
        return mView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only when shown again are the status bar font and main screen restored; the pending page
        // index below is checked on both show and hide.
        if (!hidden) {
            StatusUtils.setStatusFontColor(getActivity(), true);
            getPicLayout();
            //回到主页
            ((MainActivity) mContext).toMain();
        }
        int flag = ((MainActivity) mContext).getChildPosition();
        jumpToViewPagerTarget(flag);
    }

    @Override
    public void jumpToViewPagerTarget(int toPosition) {
        // -1 means no pending page; resetting to -1 after the jump makes each request apply only
        // once.
        if (toPosition != -1) {
            mViewPager.setCurrentItem(toPosition, false);
            ((MainActivity) mContext).setChildPosition(-1);
        }
    }

    private void findView() {
        //训练内容
        mViewBtn0 = mView.findViewById(R.id.train_0);
        mViewBtn1 = mView.findViewById(R.id.train_1);
        mViewBtn2 = mView.findViewById(R.id.train_2);
        mViewBtn3 = mView.findViewById(R.id.train_3);
        mViewPager = mView.findViewById(R.id.train_viewpager);
        mViewCtrlScroll = mView.findViewById(R.id.train_ctrl_scroll);
        mViewBtnLayout = mView.findViewById(R.id.train_ctrl_layout);
        mViewTop = mView.findViewById(R.id.train_top);
        mViewScroll = mView.findViewById(R.id.train_scroll);
        mViewPic = mView.findViewById(R.id.train_pic);
        mViewTitle = mView.findViewById(R.id.train_title);
        mViewAddBtn = mView.findViewById(R.id.train_head_add);
    }

    @Override
    protected void onGlobalLayout() {
        super.onGlobalLayout();
        //设置顶部占位高度与状态栏高度一致
        ViewGroup.LayoutParams params = mViewTop.getLayoutParams();
        params.height = DisplayUtils.statusBarHeight;
        mViewTop.requestLayout();

        //设置主体部分尺寸
        params = mViewPager.getLayoutParams();
        params.height = mView.getHeight() - DisplayUtils.statusBarHeight - DisplayUtils.dip2px(44);
        mViewPager.requestLayout();

    }

    //初始化监听和页面
    private void init() {
        mViewBtn0.setOnClickListener(OnBtn0);
        mViewBtn1.setOnClickListener(OnBtn1);
        mViewBtn2.setOnClickListener(OnBtn2);
        mViewBtn3.setOnClickListener(OnBtn3);
        mViewAddBtn.setOnClickListener(OnAdd);
        mViewScroll.setOnScrollChangedListener(OnScroll);
        mViewBtnLayout.SetColor(mContext.getResources().getColor(R.color.ixtetec_white));
        mViewScroll.SetCanReboundDown(true);
        mViewScroll.SetReboundMaxDeltay(DisplayUtils.screenHeight / 4);
        // Sets the pager background fully opaque; this requires the pager layout to define a
        // background drawable.
        mViewPager.getBackground().setAlpha(255);
        //初始化子页面和翻页
        InitPageSort();
        InitViewPager();
    }

    //初始化子页面
    private void InitPageSort() {
        //按顺序添加
        UITrainRecommend mTrainRecommend = new UITrainRecommend(mContext, this);
        UITrainPlan mTrainPlan = new UITrainPlan(mContext, this);
        UITrainFree mTrainFree = new UITrainFree(mContext, this);
        UITrainAction mTrainAction = new UITrainAction(mContext, this);
        mPagerViews.add(mTrainRecommend);
        mHeadBgBitmaps.add(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ixtetec_bg_train));
        mPagerViews.add(mTrainPlan);
        mHeadBgBitmaps.add(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ixtetec_bg_train));
        mPagerViews.add(mTrainFree);
        mHeadBgBitmaps.add(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ixtetec_bg_train));
        mPagerViews.add(mTrainAction);
        mHeadBgBitmaps.add(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ixtetec_bg_train));
    }

    //训练页面
    private void InitViewPager() {
        PagerAdapter pagerAdapter = new PagerAdapter() {
            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public int getCount() {
                return mPagerViews.size();
            }

            // Pages are never removed from the container, which is why instantiateItem checks the
            // tag before adding.
            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {

            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The tag is the page index, so each page view is added to the container once and
                // reused on later calls.
                if (container.findViewWithTag(position) == null) {
                    View pageView = (View) mPagerViews.get(position);
                    pageView.setTag(position);
                    container.addView(pageView);
                }
                return mPagerViews.get(position);
            }
        };
        // A limit of 5 exceeds the four pages, so every page stays attached once created.
        mViewPager.setOffscreenPageLimit(5);
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Remembers whether the outer scroll view was scrollable when a swipe started, so the
            // same state can be restored once the pager is idle.
            private boolean mOldScrollViewCanScroll = false;

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        SetButton(mViewBtn0);
                        break;
                    case 1:
                        SetButton(mViewBtn1);
                        break;
                    case 2:
                        SetButton(mViewBtn2);
                        break;
                    case 3:
                        SetButton(mViewBtn3);
                        break;
                    // Any position beyond 3 falls back to the first tab.
                    default:
                        SetButton(mViewBtn0);
                        break;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The cursor follows the swipe fractionally; halfway from page 1 to page 2 gives
                // 1.5.
                mViewBtnLayout.SetCursorPos(position + positionOffset);
                // Zero pixels of offset means the pager rests exactly on a page, so that page is
                // refreshed and its top alpha reset to 0.
                if (positionOffsetPixels == 0) {
                    //翻到指定页面时强制刷新
                    if (position >= 0 && position < mPagerViews.size()) {
                        mPagerViews.get(position).initView();
                        mPagerViews.get(position).setTopAlpha(0);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Dragging or settling locks the outer view; idle restores it. Example: outer
                // scrollable, swipe starts, flag true and outer locked, idle unlocks it and clears
                // the flag. If the outer view was already locked, the flag stays false and it
                // stays locked.
                if (state != ViewPager.SCROLL_STATE_IDLE) {
                    if (mViewScroll.getCanScroll()) {
                        mOldScrollViewCanScroll = true;
                        mViewScroll.setCanScroll(false);
                    }
                } else {
                    mViewScroll.setCanScroll(mOldScrollViewCanScroll);
                    mOldScrollViewCanScroll = false;
                }
            }
        });
        // Styles and refreshes the first page directly, matching what the page-change callbacks do
        // for later pages.
        SetButton(mViewBtn0);
        mViewBtnLayout.SetCursorPos(0);
        mPagerViews.get(0).initView();
        mPagerViews.get(0).setTopAlpha(0);
        //检测是否打开指定页面
        int flag = ((MainActivity) mContext).getChildPosition();
        if (flag != -1) {
            mViewPager.setCurrentItem(flag, false);
            ((MainActivity) mContext).setChildPosition(-1);
        }
    }

    //设置外层能否滚动，子页面与之相反
    public void setCanScroll(boolean canScroll) {
        mViewScroll.setCanScroll(canScroll);
        for (TrainMainUI view : mPagerViews) {
            view.setCanScroll(!canScroll);
        }
    }

    //选择展示的板块切换
    private void SetButton(TextView button) {
        mViewBtn0.setEnabled(true);
        mViewBtn0.setTextSize(15);
        mViewBtn1.setEnabled(true);
        mViewBtn1.setTextSize(15);
        mViewBtn2.setEnabled(true);
        mViewBtn2.setTextSize(15);
        mViewBtn3.setEnabled(true);
        mViewBtn3.setTextSize(15);
        button.setEnabled(false);
        button.setTextSize(16);
        ViewGroup.LayoutParams params = mViewPic.getLayoutParams();
        if (button == mViewBtn1) {
            mViewPager.setCurrentItem(1);
            mViewPic.setImageBitmap(mHeadBgBitmaps.get(1));
            params.height = mHeadBgBitmaps.get(1).getHeight();
        } else if (button == mViewBtn2) {
            mViewPager.setCurrentItem(2);
            mViewPic.setImageBitmap(mHeadBgBitmaps.get(2));
            params.height = mHeadBgBitmaps.get(2).getHeight();
        } else if (button == mViewBtn3) {
            mViewPager.setCurrentItem(3);
            mViewPic.setImageBitmap(mHeadBgBitmaps.get(3));
            params.height = mHeadBgBitmaps.get(3).getHeight();
        } else {
            mViewPager.setCurrentItem(0);
            mViewPic.setImageBitmap(mHeadBgBitmaps.get(0));
            params.height = mHeadBgBitmaps.get(0).getHeight();
        }
        //获取图片原大小
        mPicOrigLayout = new RelativeLayout.LayoutParams(mViewPic.getLayoutParams());
        // Picture width is taken as the full screen width, height as the bitmap height stored
        // above.
        mPicOrigRect = new Rect(0, 0, DisplayUtils.screenWidth, mPicOrigLayout.height);
        getPicLayout();
    }

    public void gotoPlan() {
        // Smoothly scrolls to page 1; onPageSelected then runs SetButton for tab 1.
        mViewPager.setCurrentItem(1, true);
    }

    public void getPicLayout() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        // Stops the timer's thread before the view is torn down.
        mTimer.cancel();
        super.onDestroyView();
    }

    public interface TrainMainItemCallback {
        void heightChange(TrainMainItem sender, int deltay);
    }

    public interface TrainMainItemCallback2 extends TrainMainItemCallback {
        void onShowLayout(TrainMainItem sender);
    }

    /**
     * Contract for every page in mPagerViews; the fragment drives scroll locking, refresh, top
     * alpha, scroll begin and end, and reload through it.
     */
    public interface TrainMainUI {
        void setCanScroll(boolean canScroll);

        void initView();//强制刷新界面

        void setTopAlpha(float topAlpha);

        void onScrollBegin();

        void onScrollEnd();

        void reload();
    }

    public interface TrainMainItem {
        void setTopAlpha(float topAlpha);
    }

    //主页下拉
    private IxtetecNestedScrollView.OnScrollChangedListener OnScroll = new IxtetecNestedScrollView.OnScrollChangedListener() {
        private boolean newDrag = false;
        private boolean isReload = false;

        @Override
        public void onScrollBegin(IxtetecNestedScrollView sender) {
            newDrag = true;
            isReload = false;
            int index = mViewPager.getCurrentItem();
            // The index check keeps an out-of-range pager position from reaching the page list.
            if (index >= 0 && index < mPagerViews.size()) {
                mPagerViews.get(index).onScrollBegin();
            }
        }

        @Override
        public void onScrollEnd(IxtetecNestedScrollView sender) {
            int index = mViewPager.getCurrentItem();
            if (index >= 0 && index < mPagerViews.size()) {
                mPagerViews.get(index).onScrollEnd();
                if (isReload) {
                    mPagerViews.get(index).reload();
                }
            }
            newDrag = true;
            isReload = false;
        }

        @Override
        public void onScrollChanged(IxtetecNestedScrollView sender, int x, int y, int oldx, int oldy) {
            //计算当前透明度
            ViewGroup.LayoutParams params = mViewTitle.getLayoutParams();
            // When isCanPullUp is true, the outer view locks, the pages take over scrolling and
            // the title is hidden; otherwise the outer view scrolls and the title fades with y.
            if (mViewScroll.isCanPullUp()) {
                if (mViewScroll.getCanScroll()) {
                    setCanScroll(false);
                }
                mTopAlpha = 0;
                mViewTitle.setAlpha(mTopAlpha);
            } else {
                if (!mViewScroll.getCanScroll()) {
                    setCanScroll(true);
                }
                // Title fades 1.5 times faster than the scroll. Example: title height 100, y=40
                // gives 1 - 0.6 = 0.4; y of 67 or more gives 0; negative y clamps to 1.
                mTopAlpha = 1 - Math.min(Math.max(y * 1.5f / params.height, 0), 1);
                int rgba = Math.min(Math.max(y * 255 / params.height, 0), 255);
                mViewTitle.setAlpha(mTopAlpha);
            }

            //图片跟随下拉
            if (y < 0) {
                mViewPic.layout(mPicOrigRect.left, mPicOrigRect.top, mPicOrigRect.right, mPicOrigRect.bottom - y);
                RelativeLayout.LayoutParams newParams = (RelativeLayout.LayoutParams) mViewPic.getLayoutParams();
                newParams.height = mPicOrigLayout.height - y;
                int addHeight = DisplayUtils.screenHeight / 7;
                //如果手动下拉刷新
                if (newDrag && y < -addHeight) {
                    newDrag = false;
                    isReload = true;
                }
            } else {
                // At or above the top the picture returns to its saved bounds and height.
                mViewPic.layout(mPicOrigRect.left, mPicOrigRect.top, mPicOrigRect.right, mPicOrigRect.bottom);
                RelativeLayout.LayoutParams newParams = (RelativeLayout.LayoutParams) mViewPic.getLayoutParams();
                newParams.height = mPicOrigLayout.height;
            }


        }
    };

    //选择训练按钮切换
    private IxtetecOnMultiClickListener OnBtn0 = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            SetButton((TextView) v);
        }
    };

    //选择训练按钮切换
    private IxtetecOnMultiClickListener OnBtn1 = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            SetButton((TextView) v);
        }
    };

    //选择训练按钮切换
    private IxtetecOnMultiClickListener OnBtn2 = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            SetButton((TextView) v);
        }
    };

    //选择训练按钮切换
    private IxtetecOnMultiClickListener OnBtn3 = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            SetButton((TextView) v);
        }
    };

    //添加设备
    private IxtetecOnMultiClickListener OnAdd = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            // Hands a new FragmentDeviceType to AddFragment along with the activity's fragment
            // container id.
            AddFragment(R.id.actmain_fragments, new FragmentDeviceType());
        }
    };
}
