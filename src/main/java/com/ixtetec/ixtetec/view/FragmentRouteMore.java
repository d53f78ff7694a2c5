/*
 * Hosts a two-page ViewPager of route lists, with "nearby" and "hot" tabs above a sliding cursor.
 * An optional location, read from the "latitude" and "longitude" arguments, is passed to both
 * pages. The pages are built once in init and kept in mPagerViews. Tab clicks and page changes
 * follow the same rule: the tab of the shown page is disabled and the other is enabled. Scroll
 * events move the cursor, and onDestroy lets each page release its resources.
 */
package com.ixtetec.ixtetec.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.amap.api.maps.model.LatLng;
import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.utils.StatusUtils;
import com.ixtetec.ixtetec.view.ui.IxtetecCursorLinearLayout;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;

import java.util.ArrayList;

public class FragmentRouteMore extends IxtetecFragment
{  

	private ImageView            					mViewBack;   
	private TextView               					mViewNearby;
	private TextView               					mViewHot;
	private IxtetecCursorLinearLayout 				mViewLayout;  
	private ViewPager		 						mViewPager;

	private ArrayList<View> mPagerViews = new ArrayList<View>();


	/**
	 * Stays null unless both coordinate keys are present, in which case both pages receive null.
	 */
	LatLng   	mMyLocation = null;
	

	private IxtetecOnMultiClickListener OnNearby =  new IxtetecOnMultiClickListener() {	
		@Override
		public void onMultiClick(View v) {
			// A disabled tab marks the current page; page 0 is nearby.
			mViewNearby.setEnabled(false);
			mViewHot.setEnabled(true);

			mViewPager.setCurrentItem(0);
		}
	};

	private IxtetecOnMultiClickListener OnHot =  new IxtetecOnMultiClickListener() {	
		@Override
		public void onMultiClick(View v) {	
			mViewNearby.setEnabled(true);
			mViewHot.setEnabled(false);

			mViewPager.setCurrentItem(1);
		}
	};
	
	private IxtetecOnMultiClickListener OnBack =  new IxtetecOnMultiClickListener() {	
		@Override
		public void onMultiClick(View v) {	
			goBack(false);
		}
	};


	@Override  
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {  

		mView = inflater.inflate(R.layout.ixtetec_fragment_route_more, null);  		
		mContext = getActivity();

		Bundle bundle = getArguments();
		if (bundle != null ) {
			if (bundle.containsKey("latitude") && bundle.containsKey("longitude")) {
				double latitude = bundle.getDouble("latitude");
				double longitude = bundle.getDouble("longitude");


				mMyLocation = new LatLng(latitude,longitude);

			}
		}
		
		StatusUtils.setStatusFontColor(getActivity(), true);
		
		findView();
		init(savedInstanceState);

		return mView;  
	}  
	
	 //界面显示隐藏
    @Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);      
		if (!hidden) {
			//改变status bar字体颜色
			StatusUtils.setStatusFontColor(getActivity(), true);
		}
	}

	private void findView(){
		mViewBack = (ImageView) mView.findViewById(R.id.route_more_back);
		mViewNearby = (TextView) mView.findViewById(R.id.route_more_nearby);
		mViewHot = (TextView) mView.findViewById(R.id.route_more_hot);
		mViewLayout = (IxtetecCursorLinearLayout) mView.findViewById(R.id.route_more_cursorlayout);
		mViewPager = (ViewPager) mView.findViewById(R.id.route_more_viewpager);
	}

	private void init(Bundle savedInstanceState){


		mViewBack.setOnClickListener(OnBack);
		mViewNearby.setOnClickListener(OnNearby);
		mViewHot.setOnClickListener(OnHot);
	
		
		
		// Posted so it runs after layout, when the nearby tab has a measured width; before layout
		// getWidth returns 0.
		mView.post(new Runnable() {
			
			@Override
			public void run() {
				mViewLayout.SetColor(mContext.getResources().getColor(R.color.ixtetec_black));
				mViewLayout.SetCursorWidth(mViewNearby.getWidth());
			}
		});


		// Page types 0 and 1 match pager positions 0 and 1, which the tab handlers and
		// onPageSelected rely on.
		mPagerViews.add(new UIRouteMorePager(mContext, this, 0 ,mMyLocation));
		mPagerViews.add(new UIRouteMorePager(mContext, this, 1 ,mMyLocation));

		InitViewPager();
	}

	private void InitViewPager()
	{

		PagerAdapter pageAdapter = new PagerAdapter() {
			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				return arg0 == arg1;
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
				// Each view is added once and found again by its Integer position tag. Because
				// destroyItem never removes anything, both pages stay attached to the pager.
				if(container.findViewWithTag(position) == null)
				{
					View v = mPagerViews.get(position);
					v.setTag(position);
					container.addView(v);
				}
				return mPagerViews.get(position);
			}

		};

		mViewPager.setAdapter(pageAdapter);

		
		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// Any position other than 1 falls back to the nearby-tab state.
				switch (arg0) {
				case 0:
				{
					mViewNearby.setEnabled(false);
					mViewHot.setEnabled(true);
				}
				break;
				case 1:
				{
					mViewNearby.setEnabled(true);
					mViewHot.setEnabled(false);
				}
				break;
				default:
					mViewNearby.setEnabled(false);
					mViewHot.setEnabled(true);
					break;
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				// Position plus offset gives a fractional page index: halfway from page 0 to page
				// 1 gives 0.5.
				mViewLayout.SetCursorPos(arg0 + arg1);
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

		// Sets the starting tab and cursor state directly rather than relying on a page-change
		// callback.
		mViewNearby.setEnabled(false);
		mViewHot.setEnabled(true);
		mViewPager.setCurrentItem(0);
		mViewLayout.SetCursorPos(0.0f);
	}
	
	@Override
	public void onDestroy() {
		
		// Every entry was built as a UIRouteMorePager, so the cast holds. Each page is told to
		// clean up before the fragment ends.
		for (View v : mPagerViews) {
			((UIRouteMorePager)v).OnDestroy();
		}
		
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
		super.onDestroyView();
	}

}
