/*
 * Shows a sport type's personal best records as swipeable pages, with one dot per page that marks
 * the current one. init fills mAllItems, a fixed table keyed by sport type in which each entry is
 * a list of pages and each page a list of item maps holding an icon, a title string, an item type
 * and a number. reload takes that table for the current mStaType, copies every item map and
 * attaches the best value and best id taken in order from the seven best fields of the statistic.
 * It then builds one UISportMainSportBestItem per non-empty page, rebuilds the dots and returns to
 * page 0. Because reload reads mStaType, setStaType must be called before it; destroy passes on to
 * each current page.
 */
package com.ixtetec.ixtetec.view;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.logic.data.SportDataStatistic;
import com.ixtetec.ixtetec.utils.DisplayUtils;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecRelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 主界面运动最佳view
 */

public class UISportMainSportBest extends IxtetecRelativeLayout
{
    /**
     * These values go into each item map's "type" entry; the same constants also serve as
     * sport-type keys of mAllItems in init.
     */
    public static final int       Item_Type_Dis           = 0;      //公里
    public static final int       Item_Type_Dur           = 1;      //时长
    public static final int       Item_Type_Speed         = 2;      //速度
    public static final int       Item_Type_Dis_Speed     = 4;      //公里最快速度
    public static final int       Item_Type_Step          = 5;      //爬梯数
    public static final int       Item_Type_Climbing_Dis  = 6;      //爬坡距离

    private ViewPager             mViewPager;                 //viewpager
    private LinearLayout          mViewPagerPoint;            //显示viewpager的点
    /**
     * Pages in display order; the adapter reads this list directly, so every change to it must be
     * followed by notifyDataSetChanged.
     */
    private ArrayList<UISportMainSportBestItem> mPagerViews = new ArrayList<>();//运动信息view
    /**
     * Filled by reload next to mPagerViews; each entry is the info list handed to the page at the
     * same index.
     */
    private ArrayList<ArrayList<Map<String, Object>>> mInfoArr  = new ArrayList<>();     //运动信息
    /**
     * Page tables keyed by sport type; every page lists items in the order that matches the
     * best1..best7 fields.
     */
    private SparseArray<ArrayList<ArrayList<Map<String, Object>>>> mAllItems = new SparseArray<>();//运动信息
    /**
     * The table chosen by the last reload; an empty list when mStaType has no entry.
     */
    private ArrayList<ArrayList<Map<String, Object>>> mItems = null;     //运动信息
    private int                   mStaType;                   //运动类型
    /**
     * Index of the shown page and of the one enabled dot; onPageSelected relies on it being a
     * valid child index of mViewPagerPoint.
     */
    private int                   mNum = 0;                   //当前页
    /**
     * Null until the first reload.
     */
    private SportDataStatistic    mStaData = null;

    /**
     * Each page object is its view itself: instantiateItem returns the view it adds, and
     * isViewFromObject compares the two by identity.
     */
    PagerAdapter adapter = new PagerAdapter()
    {
        @Override
        public boolean isViewFromObject(@NonNull View arg0, @NonNull Object arg1)
        {
            return arg0 == arg1;
        }

        @Override
        public int getCount()
        {
            return mPagerViews.size();
        }

        // POSITION_NONE makes ViewPager discard and re-create every page on notifyDataSetChanged,
        // which is needed because reload replaces all page views with new ones.
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object)
        {
            // After reload has shrunk mPagerViews, ViewPager can still ask to destroy positions
            // from the old list; these are skipped, as reload has already removed those views from
            // their parent.
            if (position < mPagerViews.size())
            {
                container.removeView(mPagerViews.get(position));
            }
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position)
        {
            container.addView(mPagerViews.get(position));
            return mPagerViews.get(position);
        }
    };

    public UISportMainSportBest(FragmentActivity context, IxtetecFragment owner)
    {
        super(context, owner);
        mView = LayoutInflater.from(mContext).inflate(R.layout.ixtetec_ui_sport_main_sport_best, null);
        addView(mView);
        findView();
        init();
    }

    private void findView()
    {
        mViewPager      = (ViewPager)mView.findViewById(R.id.pager_content);
        mViewPagerPoint = (LinearLayout) mView.findViewById(R.id.lily_points);
    }

    private void init()
    {
        mViewPager.setAdapter(adapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
            }

            @Override
            public void onPageSelected(int position)
            {
                // Turns off the old dot and turns on the new one; this needs exactly one dot per
                // page, which reload creates in the same loop count as the pages.
                mViewPagerPoint.getChildAt(mNum).setEnabled(false);
                mNum = position;
                mViewPagerPoint.getChildAt(mNum).setEnabled(true);
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {
            }
        });

        // Key 9999, like keys 0 and 4 below, has no pages, so reload shows nothing for these
        // types.
        mAllItems.put(9999, new ArrayList<ArrayList<Map<String, Object>>>(){});

        mAllItems.put(Item_Type_Dis, new ArrayList<ArrayList<Map<String, Object>>>(){});

        mAllItems.put(Item_Type_Dis_Speed, new ArrayList<ArrayList<Map<String, Object>>>(){});

        // Key 1 has three pages of 3, 2 and 2 items, seven in all, so reload uses every best field
        // from best1 to best7 in that order.
        mAllItems.put(Item_Type_Dur, new ArrayList<ArrayList<Map<String, Object>>>()
        {
            {
                add(new ArrayList<Map<String, Object>>()
                {
                    {
                        add(new HashMap<String, Object>()
                        {
                            {
                                // Every item map has the same four keys: icon is a drawable id,
                                // title a string id, type an Item_Type value, and num a number
                                // passed on to the page view unchanged.
                                put("icon",  R.drawable.ixtetec_sport_best_run_1_1);
                                put("title", R.string.ixtetec_sport_main_best_title1);//title
                                put("type",  Item_Type_Dis);
                                put("num",   0);
                            }
                        });
                        add(new HashMap<String, Object>()
                        {
                            {
                                put("icon",  R.drawable.ixtetec_sport_best_run_1_2);
                                put("title", R.string.ixtetec_sport_main_best_title2);//title
                                put("type",  Item_Type_Dur);
                                put("num",   0);
                            }
                        });
                        add(new HashMap<String, Object>()
                        {
                            {
                                put("icon",  R.drawable.ixtetec_sport_best_run_1_3);
                                put("title", R.string.ixtetec_sport_main_best_title3);//title
                                put("type",  Item_Type_Speed);
                                put("num",   0);
                            }
                        });
                    }
                });
                add(new ArrayList<Map<String, Object>>()
                {
                    {
                        add(new HashMap<String, Object>()
                        {
                            {
                                put("icon",  R.drawable.ixtetec_sport_best_run_1_4);
                                put("title", R.string.ixtetec_sport_main_best_title4);//title
                                put("type",  Item_Type_Dis_Speed);
                                put("num",   5000);
                            }
                        });
                        add(new HashMap<String, Object>()
                        {
                            {
                                put("icon",  R.drawable.ixtetec_sport_best_run_1_5);
                                put("title", R.string.ixtetec_sport_main_best_title5);//title
                                put("type",  Item_Type_Dis_Speed);
                                put("num",   10000);
                            }
                        });
                    }
                });
                add(new ArrayList<Map<String, Object>>()
                {
                    {
                        add(new HashMap<String, Object>()
                        {
                            {
                                put("icon",  R.drawable.ixtetec_sport_best_run_1_6);
                                put("title", R.string.ixtetec_sport_main_best_title6);//title
                                put("type",  Item_Type_Dis_Speed);
                                put("num",   21097);
                            }
                        });
                        add(new HashMap<String, Object>()
                        {
                            {
                                put("icon",  R.drawable.ixtetec_sport_best_run_1_7);
                                put("title", R.string.ixtetec_sport_main_best_title7);//title
                                put("type",  Item_Type_Dis_Speed);
                                put("num",   42195);
                            }
                        });
                    }
                });
            }
        });

        // Key 2 has a single page of three items, so only best1..best3 are shown; the third item
        // uses Item_Type_Step.
        mAllItems.put(Item_Type_Speed, new ArrayList<ArrayList<Map<String, Object>>>()
        {
            {
                add(new ArrayList<Map<String, Object>>()
                {
                    {
                        add(new HashMap<String, Object>()
                        {
                            {
                                put("icon",  R.drawable.ixtetec_sport_best_run_1_1);
                                put("title", R.string.ixtetec_sport_main_best_title1);//title
                                put("type",  Item_Type_Dis);
                                put("num",   0);
                            }
                        });
                        add(new HashMap<String, Object>()
                        {
                            {
                                put("icon",  R.drawable.ixtetec_sport_best_run_1_2);
                                put("title", R.string.ixtetec_sport_main_best_title2);//title
                                put("type",  Item_Type_Dur);
                                put("num",   0);
                            }
                        });
                        add(new HashMap<String, Object>()
                        {
                            {
                                put("icon",  R.drawable.ixtetec_sport_best_run_1_3);
                                put("title", R.string.ixtetec_sport_main_best_title8);//title
                                put("type",  Item_Type_Step);
                                put("num",   0);
                            }
                        });
                    }
                });
            }
        });

        // Key 3 also has one page of three items; its third item uses Item_Type_Climbing_Dis.
        mAllItems.put(3, new ArrayList<ArrayList<Map<String, Object>>>()
        {
            {
                add(new ArrayList<Map<String, Object>>()
                {
                    {
                        add(new HashMap<String, Object>()
                        {
                            {
                                put("icon",  R.drawable.ixtetec_sport_best_run_1_1);
                                put("title", R.string.ixtetec_sport_main_best_title1);//title
                                put("type",  Item_Type_Dis);
                                put("num",   0);
                            }
                        });
                        add(new HashMap<String, Object>()
                        {
                            {
                                put("icon",  R.drawable.ixtetec_sport_best_run_1_2);
                                put("title", R.string.ixtetec_sport_main_best_title2);//title
                                put("type",  Item_Type_Dur);
                                put("num",   0);
                            }
                        });
                        add(new HashMap<String, Object>()
                        {
                            {
                                put("icon",  R.drawable.ixtetec_sport_best_run_1_3);
                                put("title", R.string.ixtetec_sport_main_best_title9);//title
                                put("type",  Item_Type_Climbing_Dis);
                                put("num",   0);
                            }
                        });
                    }
                });
            }
        });
    }

    public int getStaType(){
        return mStaType;
    }

    /**
     * Returns what the last reload received, or null before any reload.
     */
    public SportDataStatistic getStaData(){
        return mStaData;
    }

    public void setStaType(int type)
    {
        mStaType = type;
    }

    /**
     * staData must not be null, since its fields are read straight away.
     */
    public void reload(SportDataStatistic staData)
    {
        mStaData = staData;

        // Best slots are used in item order across pages, so for key 1 page 0 gets best1..best3,
        // page 1 best4 and best5, page 2 best6 and best7; a table with more than seven items would
        // overrun this array.
        int[] bests = new int[7];
        bests[0] = mStaData.best1;
        bests[1] = mStaData.best2;
        bests[2] = mStaData.best3;
        bests[3] = mStaData.best4;
        bests[4] = mStaData.best5;
        bests[5] = mStaData.best6;
        bests[6] = mStaData.best7;

        // Ids are taken in the same order as the values, so each item's "bestId" belongs to its
        // "best".
        long[] bestIds = new long[7];
        bestIds[0] = mStaData.bestId1;
        bestIds[1] = mStaData.bestId2;
        bestIds[2] = mStaData.bestId3;
        bestIds[3] = mStaData.bestId4;
        bestIds[4] = mStaData.bestId5;
        bestIds[5] = mStaData.bestId6;
        bestIds[6] = mStaData.bestId7;

        mItems = mAllItems.get(mStaType);
        // An unknown type gives an empty list, which leaves no pages and no dots.
        mItems = mItems == null ? new ArrayList<>() : mItems;

        // Old pages are detached from the pager before the list is cleared; once they are gone
        // from mPagerViews, destroyItem can no longer find them to remove.
        for (View pager : mPagerViews) {
            ViewParent bottomParent = pager.getParent();
            if (bottomParent instanceof ViewGroup) {
                ((ViewGroup) bottomParent).removeView(pager);
            }
        }

        int bestIdx = 0;
        mInfoArr.clear();
        mPagerViews.clear();
        for(int i = 0; i < mItems.size(); i++)
        {
            ArrayList<Map<String, Object>> item = mItems.get(i);
            ArrayList<Map<String, Object>> infos = new ArrayList<>();
            for(int b = 0; b < item.size(); b++)
            {
                // The template map is copied so the shared table in mAllItems never gets "best" or
                // "bestId" entries and stays the same across reloads.
                Map<String, Object> info = new HashMap<>(item.get(b));
                info.put("best", bests[bestIdx]);
                info.put("bestId", bestIds[bestIdx]);
                infos.add(info);
                bestIdx++;
            }

            // An empty page adds neither a view nor a dot, and it uses no best slot because its
            // inner loop never runs.
            if(!infos.isEmpty())
            {
                mInfoArr.add(infos);
                UISportMainSportBestItem itemView = new UISportMainSportBestItem(mContext, mOwner);
                itemView.reload(infos);
                mPagerViews.add(itemView);
            }
        }

        // One 7 dp square dot per page, 10 dp apart after the first; only the first starts
        // enabled, matching mNum reset to 0 below.
        mViewPagerPoint.removeAllViews();
        for (int i = 0; i < mPagerViews.size(); i++)
        {
            View view = new View(mContext);
            view.setBackgroundResource(R.drawable.ixtetec_sport_main_best_pager_pint);
            view.setEnabled(false);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DisplayUtils.dip2px(7), DisplayUtils.dip2px(7));
            if (i != 0)
                params.leftMargin = DisplayUtils.dip2px(10);
            else
                view.setEnabled(true);

            mViewPagerPoint.addView(view, params);
        }

        // mNum and the first dot are set directly, because setCurrentItem to the page already
        // shown does not fire onPageSelected.
        mNum = 0;
        adapter.notifyDataSetChanged();
        // Jumps to the first page with no scroll animation.
        mViewPager.setCurrentItem(0, false);
    }

    /**
     * Calls destroy on each page; the list itself is left as it is.
     */
    public void destroy()
    {
        for(UISportMainSportBestItem page : mPagerViews)
        {
            page.destroy();
        }
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
    }
}
