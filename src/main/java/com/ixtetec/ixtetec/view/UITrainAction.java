/*
 * Hosts the training action page inside FragmentTrain. A nested scroll view wraps a ListView whose
 * adapter holds prebuilt TrainMainItem views; initView creates a single UITrainActionContent among
 * them. Items report their heights through mItemCallback, and the ListView is sized to the sum so
 * it lays out in full inside the scroll view. Scrolling is passed back and forth between this page
 * and FragmentTrain through setCanScroll and the scroll listener. On every global layout, a top
 * alpha set from outside is applied to the first visible item.
 */
package com.ixtetec.ixtetec.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicSport;
import com.ixtetec.ixtetec.view.FragmentTrain.TrainMainItem;
import com.ixtetec.ixtetec.view.FragmentTrain.TrainMainItemCallback;
import com.ixtetec.ixtetec.view.FragmentTrain.TrainMainUI;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecNestedScrollView;
import com.ixtetec.ixtetec.view.ui.IxtetecRelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class UITrainAction extends IxtetecRelativeLayout implements TrainMainUI
{
	private boolean mCanScroll = false;
	private boolean mInited = false;
	private float mTopAlpha = 1f;
	private IxtetecNestedScrollView mViewScroll;
	private ListView mViewContent;
	private ArrayList<TrainMainItem> mViewItems = new ArrayList<>();
	private Map<TrainMainItem, Integer> mItemH = new HashMap<>();
	private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener;


	public UITrainAction(FragmentActivity context, IxtetecFragment owner)
	{
		super(context, owner);
		mView = LayoutInflater.from(mContext).inflate(R.layout.ixtetec_ui_train_action, null);
		addView(mView);
		findView();
		init();
	}

	private void findView()
	{
		mViewScroll = mView.findViewById(R.id.view_scroll);
		mViewContent = mView.findViewById(R.id.trian_action_content);
	}

	private void init()
	{
		mViewScroll.setOnScrollChangedListener(OnScroll);
		mViewScroll.setCanScroll(false);
	}


	/**
	 * Each position is its own view type, so the ListView never gives one item's container to
	 * another position.
	 */
	private BaseAdapter mAdapter = new BaseAdapter()
	{
		@Override
		public int getCount()
		{
			return mViewItems.size();
		}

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
			if(position < 0 || position >= mViewItems.size()) return null;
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
			if(convertView == null)
			{
				convertView = new RelativeLayout(mContext);
				AbsListView.LayoutParams param = new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT);
				convertView.setLayoutParams(param);
			}
			RelativeLayout cache = (RelativeLayout) convertView;
			View target = cache.getChildAt(0);
			// A view can have only one parent, so the item is detached from any earlier container
			// before it is added. The swap is skipped when the container already holds this item.
			if(target != mViewItems.get(position))
			{
				cache.removeAllViews();
				if (((View) mViewItems.get(position)).getParent() != null) ((ViewGroup) ((View) mViewItems.get(position)).getParent()).removeView((View) mViewItems.get(position));
				cache.addView((View) mViewItems.get(position));
			}

			return cache;
		}
	};


	@Override
	public void initView()
	{
		// Setup runs once, and later calls return at once.
		if(mInited) return;
		mInited = true;
		mViewContent.setAdapter(mAdapter);
		TrainMainItem TrainActionContent = new UITrainActionContent(mContext, mOwner, mItemCallback);
		mViewItems.add(TrainActionContent);
		mAdapter.notifyDataSetChanged();
		setCanScroll(mCanScroll);


		mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener()
		{
			@Override
			public void onGlobalLayout()
			{
				// Only the first visible item gets the stored alpha; each later visible item is
				// set to 0.
				boolean flag = true;
				for(TrainMainItem child : mViewItems)
				{
					if(((View) child).getVisibility() != VISIBLE) continue;
					if(flag)
					{
						flag = false;
						child.setTopAlpha(mTopAlpha);
					}
					else
					{
						child.setTopAlpha(0f);
					}
				}
			}
		};
		getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
	}

	@Override
	public void reload()
	{
		// Reloading only sends the two requests; their results come back through LogicSport, not
		// through this class.
		LogicMgr.Get(LogicSport.class).SendGetActionBody();
		LogicMgr.Get(LogicSport.class).SendGetSportRecommendAction();
	}

	@Override
	public void onScrollBegin()
	{

	}

	@Override
	public void onScrollEnd()
	{
		requestLayout();
	}

	@Override
	public void setTopAlpha(float topTransY)
	{
		mTopAlpha = topTransY;
		for(TrainMainItem child : mViewItems)
		{
			if(((View) child).getVisibility() != VISIBLE) continue;
			// Only the first visible item is updated here; the layout listener sets the others to
			// 0.
			child.setTopAlpha(mTopAlpha);
			break;
		}
	}

	@Override
	public void setCanScroll(boolean canScroll)
	{
		mCanScroll = canScroll;
		if(mViewScroll != null)
		{
			mViewScroll.setCanScroll(mCanScroll);
			// Turning scrolling off also resets the scroll offset to the top.
			if(!mCanScroll) mViewScroll.setScrollY(0);
		}
	}

	private TrainMainItemCallback mItemCallback = new TrainMainItemCallback()
	{
		@Override
		public void heightChange(TrainMainItem item, int height)
		{
			// Heights are kept per item and summed, so items of 300 and 500 make the list 800
			// tall. A repeated report replaces that item's height rather than adding to it.
			mItemH.put(item, height);
			int T = 0;
			for(int h : mItemH.values())
				T += h;
			mViewContent.getLayoutParams().height = T;
			mViewContent.requestLayout();
		}
	};

	private IxtetecNestedScrollView.OnScrollChangedListener OnScroll = new IxtetecNestedScrollView.OnScrollChangedListener()
	{
		@Override
		public void onScrollBegin(IxtetecNestedScrollView scrollView)
		{

		}

		@Override
		public void onScrollEnd(IxtetecNestedScrollView scrollView)
		{

		}

		@Override
		public void onScrollChanged(IxtetecNestedScrollView scrollView, int x, int y, int oldx, int oldy)
		{
			// When isCanPullDown returns true, scrolling moves from this page to the owner. The
			// cast requires the owner to be a FragmentTrain.
			if(mViewScroll.isCanPullDown())
			{
				mViewScroll.setCanScroll(false);
				((FragmentTrain) mOwner).setCanScroll(true);
			}

		}
	};

	@Override
	public void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		if(mGlobalLayoutListener != null)
		{
			// Removing the listener before adding it stops a re-attach from registering it twice.
			getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalLayoutListener);
			getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
		}
	}

	@Override
	public void onDetachedFromWindow()
	{
		if(mGlobalLayoutListener != null) getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalLayoutListener);
		super.onDetachedFromWindow();
	}
}
