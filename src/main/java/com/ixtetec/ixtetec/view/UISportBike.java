/*
 * A sport page holding a ListView of content item views inside a nested scroll view. initView runs
 * once, sets the adapter and, after a short delay, builds the item views, each given mItemCallback
 * so it can report its height. The callback sums all reported heights into the ListView height,
 * letting the full list sit inside the outer scroll view. The map bitmap, GPS state and scroll
 * flag can arrive before the items exist, so they are kept in fields and applied again when the
 * items are built. Scrolling is passed back to the owning FragmentSport once this view has
 * scrolled back to its top.
 */
package com.ixtetec.ixtetec.view;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.logic.LogicLogin;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicSport;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecNestedScrollView;
import com.ixtetec.ixtetec.view.ui.IxtetecRelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class UISportBike extends IxtetecRelativeLayout implements FragmentSport.SportMainUI {
	
	private IxtetecNestedScrollView	mViewScroll;
	private ListView				mViewContent;
	private UIStateAppAdsense			mViewAppAdsense  = null;
	private UISportBikeTop			mViewTop         = null;                           /** 数据 **/
	private UISportMainLevel		mViewLevel;                                    /** 等级 **/
	private UISportMainRoute   		mViewRoute;                                    /** 路线 **/

	
	/**
	 * Kept so InitMap can apply it again once mViewTop has been built.
	 */
	private Bitmap					mMapBitmap       = null;
	/**
	 * Last flag given to setCanScroll, applied again after the items are built.
	 */
	private boolean                     mCanScroll   = false;
	
	/**
	 * Guards initView so the item views and delayed task are created only once.
	 */
	private boolean                     mInited      = false;
	
	/**
	 * Last GPS state received, applied to mViewTop once it exists.
	 */
	private int                         mGpsState    = 0;
	
	
	private ArrayList<View>				mViewItems   = new ArrayList<>();              /** 内容 **/
	/**
	 * Holds the last height each item reported; a second report from the same view replaces its
	 * value instead of adding to it.
	 */
	private Map<View, Integer>			mItemH       = new HashMap<>();                /** 每项高度 **/
	
	public UISportBike(FragmentActivity ctx, IxtetecFragment owner) {
		super(ctx, owner);
		mView = (LayoutInflater.from(mContext).inflate(R.layout.ixtetec_ui_sport_bike, null));
		addView(mView);

		findView();
		init();
	}

	@Override
	public void onShow()
	{
	
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}
	
	private void findView()
	{
		mViewScroll = mView.findViewById(R.id.view_scroll);
		
		mViewContent = mView.findViewById(R.id.sport_bike_content);
	}
	
	private void init()
	{
		mViewScroll.setOnScrollChangedListener(OnScroll);
		
		// The page starts with its own scrolling off; setCanScroll turns it on.
		mViewScroll.setCanScroll(false);
	}
	
	public void InitMap(Bitmap map)
	{
		mMapBitmap = map;
		
		// The bitmap is stored even when null, replacing an earlier one; without a top view it is
		// applied later from initView.
		if (mViewTop != null && map != null)
			mViewTop.InitMap(map);
	}
	
	public void updateGpsState(int state)
	{
		mGpsState = state;
		
		if (mViewTop == null)
			return;
			
		mViewTop.updateGpsState(state);
	}
	
	
	/**
	 * Permission results only reach the top view and are dropped while the items are not yet
	 * built.
	 */
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		if (mViewTop == null)
			return;
		mViewTop.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
	
	@Override
	public void initView() {
		if (mInited)
			return;
		
		mInited = true;
		
		// At this point the item list is empty, so the adapter reports 0 items and 1 view type.
		mViewContent.setAdapter(mAdapter);
		
		// Build the content items slightly later so the first layout pass is not delayed
		mView.postDelayed(new Runnable() {
			@Override
			public void run() {
				mViewLevel            = new UISportMainLevel(mContext, mOwner, 3, mItemCallback);
				mViewTop              = new UISportBikeTop(mContext, mOwner, mItemCallback);
				mViewRoute            = new UISportMainRoute(mContext, mOwner, 3, mItemCallback);
				mViewAppAdsense       = new UIStateAppAdsense(mContext, mOwner, 3, mItemCallback);
				UIArticleRecommend    ArticleRecommend   = new UIArticleRecommend(mContext, mOwner, 3, mItemCallback);
				UIArticleAbstract     ArticleAbstract    = new UIArticleAbstract(mContext, mOwner, 3, mItemCallback);
				UICourseRecommend     CourseRecommend    = new UICourseRecommend(mContext, mOwner, 3, mItemCallback);
				UISportWeekRanking    SportWeekRanking   = new UISportWeekRanking(mContext, mOwner, 3, mItemCallback);
				
				mViewItems.add(mViewLevel);
				mViewItems.add(mViewTop);
				mViewItems.add(mViewRoute);
				mViewItems.add(mViewAppAdsense);
				mViewItems.add(ArticleRecommend);
				mViewItems.add(ArticleAbstract);
				mViewItems.add(CourseRecommend);
				mViewItems.add(SportWeekRanking);
				
				// Setting the adapter again makes the ListView read the view type count anew,
				// which has grown from 1 to one per item; a data change notice alone would not
				// update it.
				mViewContent.setAdapter(mAdapter);
				
				// Applies state that arrived during the delay, when the target views were still
				// null.
				updateGpsState(mGpsState);
				setCanScroll(mCanScroll);
				
				InitMap(mMapBitmap);
			}
		}, 300);
	}
	
	private BaseAdapter mAdapter = new BaseAdapter()
	{
		@Override
		public int getCount()
		{
			return mViewItems.size();
		}
		
		// Each position has its own view type, so a recycled wrapper only ever comes back to the
		// position that held it.
		@Override
		public int getItemViewType(int position)
		{
			return position;
		}
		
		@Override
		public int getViewTypeCount()
		{
			return mViewItems.isEmpty() ? 1 : mViewItems.size();
		}
		
		@Override
		public Object getItem(int position)
		{
			if (position < 0 || position >= mViewItems.size())
				return null;
			
			return mViewItems.get(position);
		}
		
		@Override
		public long getItemId(int position)
		{
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// Each item is wrapped in a RelativeLayout; the item is swapped in only when the
			// wrapper does not already hold it, and old children are removed first so a wrapper
			// holds one item.
			if (convertView == null)
			{
				convertView = new RelativeLayout(mContext);
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				convertView.setLayoutParams(params);
			}
			
			RelativeLayout   view = (RelativeLayout) convertView;
			
			View item = view.getChildAt(0);
			if (item != mViewItems.get(position))
			{
				view.removeAllViews();
				view.addView(mViewItems.get(position));
			}
			
			return convertView;
		}
	};
	
	@Override
	public void setParams(Object params) {

	}
	
	@Override
	public void reload() {
		// These calls only send requests; their results are not handled in this class.
		LogicMgr.Get(LogicSport.class).SendGetSportRecommendArticle();
		LogicMgr.Get(LogicSport.class).SendGetSportAbstractArticle();
		LogicMgr.Get(LogicSport.class).SendGetSportRecommendCourse();
		
		LogicMgr.Get(LogicLogin.class).SendGetAppAdsenses();
	}
	
	@Override
	public void setCanScroll(boolean b) {
		mCanScroll = b;
		if (mViewScroll != null)
		{
			mViewScroll.setCanScroll(b);
			if (!mCanScroll)
				mViewScroll.setScrollY(0);
		}
	}

	@Override
	public void onScrollBegin() {

	}
	
	@Override
	public void onScrollEnd() {
		requestLayout();
	}
	
	@Override
	public boolean isCanScroll() {
		return true;
	}

	private FragmentSport.SportMainItemCallback mItemCallback = new FragmentSport.SportMainItemCallback() {
		@Override
		public void heightChange(View v, int nh)
		{
			// The list height is the sum of every reported height. If one item reports 200 and
			// another 600, the height is 800; when the second later reports 650 it becomes 850.
			// Items that have not reported add nothing.
			mItemH.put(v, nh);
			
			int hh = 0;
			for (Integer h : mItemH.values())
				hh += h;
			
			mViewContent.getLayoutParams().height = hh;
			mViewContent.requestLayout();
		}
	};

	private IxtetecNestedScrollView.OnScrollChangedListener OnScroll = new IxtetecNestedScrollView.OnScrollChangedListener() {
		@Override
		public void onScrollBegin(IxtetecNestedScrollView scrollView) {

		}

		@Override
		public void onScrollEnd(IxtetecNestedScrollView scrollView) {

		}

		@Override
		public void onScrollChanged(IxtetecNestedScrollView scrollView, int x, int y, int oldx, int oldy) {
			// Once scrolled back to the top, hand scrolling back to the parent fragment
			if (mViewScroll.isCanPullDown()) {
				// mOwner must be a FragmentSport, or the cast on the next line throws.
				mViewScroll.setCanScroll(false);
				((FragmentSport)mOwner).setCanScroll(true);
			}
		}
	};
	

	
}
