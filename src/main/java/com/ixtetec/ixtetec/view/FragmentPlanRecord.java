/*
 * Shows the user's plan records as a paged list, newest begin date first. It first fills from
 * plans LogicTrain already holds. While mHasMoreInfo is set, a footer row asks LogicTrain for the
 * next 50 records, and the train listener appends each answer, skipping plans already listed by
 * userPlanId. mListData, mRecordIds and mSkippedIds together give the offset of the next request.
 * An error, or an empty answer with no plan data, collapses and hides the spinner footer; after an
 * error the footer comes back three seconds later and asks again.
 */
package com.ixtetec.ixtetec.view;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicTrain;
import com.ixtetec.ixtetec.logic.data.UserPlanData;
import com.ixtetec.ixtetec.utils.StatusUtils;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class FragmentPlanRecord extends IxtetecFragment {
	private UIHead mViewHead;
	private ListView mViewListView;
	/**
	 * Spinner view of the footer while it is on screen; getView clears it when that row is
	 * recycled, and RemoveLoadingView collapses it when set.
	 */
	private View mLoadingView = null;
	
	/**
	 * Pool of plan items taken from rows reused as the footer, used before a new
	 * UITrainPlanRecordItem is built.
	 */
	private ArrayList<UITrainPlanRecordItem> mPlanRecordItems = new ArrayList<>();
	
	/**
	 * Rows in display order; each batch is sorted by beginDate descending before it is appended,
	 * and the list is never resorted as a whole.
	 */
	private ArrayList<UserPlanData> mListData = new ArrayList<>();
	/**
	 * userPlanIds already in mListData, used only as a duplicate check; the value stored is always
	 * true.
	 */
	private Map<Long, Boolean> mRecordIds = new HashMap<>();
	/**
	 * Whether getCount includes the footer row; true at start so the first display of the list
	 * requests a page.
	 */
	private boolean mHasMoreInfo = true;
	/**
	 * Ids of the pages that were already listed; the next page starts after them too.
	 */
	private int mSkippedIds = 0;
	
	private LogicTrain.Listener mTrainListener = new LogicTrain.Listener() {
		@Override
		public void GetPlanRecord(int code, String msg, ArrayList<Long> ids
				, UserPlanData userPlanData) {
			// On failure the footer collapses and is hidden, then after 3000 ms it is counted
			// again, so its next display sends a new request.
			if (code != 0) {
				RemoveLoadingView();
				mView.postDelayed(new Runnable() {
					@Override
					public void run() {
						mHasMoreInfo = true;
						mAdapter.notifyDataSetChanged();
					}
				}, 3000);
				return;
			}
			// An empty id list ends paging only when no plan data came with it; otherwise the
			// answer changes nothing.
			if (ids.size() == 0) {
				if (userPlanData == null) {
					RemoveLoadingView();
				}
				return;
			}
			// Ids are looked up in LogicTrain's plan map; ids missing from it are dropped without
			// counting as skipped.
			Map<Long, UserPlanData> allUserPlans =
					LogicMgr.Get(LogicTrain.class).getUserPlans();
			ArrayList<UserPlanData> userPlans = new ArrayList<>();
			// Kept to tell whether this page skipped anything, e.g. 3 before and 5 after means two
			// duplicates here.
			int skippedBefore = mSkippedIds;
			for (Long id : ids) {
				UserPlanData planData = allUserPlans.get(id);
				if (planData == null) {
					continue;
				}
				if (mRecordIds.containsKey(planData.userPlanId)) {
					mSkippedIds++;
					continue;
				}
				userPlans.add(planData);
				mRecordIds.put(planData.userPlanId, true);
			}
			// A page of plans all listed already adds no row, so the footer asks for no more: the
			// next page is asked for here.
			if (userPlans.isEmpty() && mSkippedIds > skippedBefore) {
				LogicMgr.Get(LogicTrain.class).sendGetPlanRecord(mListData.size() + mSkippedIds, 50);
				return;
			}
			// Newest begin date first, as in RefreshCourse. Appending moves the footer down, and
			// its next display requests the following page.
			Collections.sort(userPlans, new Comparator<UserPlanData>() {
				@Override
				public int compare(UserPlanData o1, UserPlanData o2) {
					return Long.compare(o2.beginDate, o1.beginDate);
				}
			});
			mListData.addAll(userPlans);
			mAdapter.notifyDataSetChanged();
		}
	};
	
	private BaseAdapter mAdapter = new BaseAdapter() {
		@Override
		public int getCount() {
			int count = mListData.size();
			// One extra position for the footer, e.g. 20 plans with more to load gives 21.
			return count + (mHasMoreInfo ? 1 : 0);
		}
		
		@Override
		public boolean isEnabled(int position) {
			// No row is selectable or clickable through the list.
			return false;
		}
		
		@Override
		public Object getItem(int position) {
			if (position >= 0 && position < mListData.size()) {
				return mListData.get(position);
			}
			return null;
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each row is a RelativeLayout wrapper whose tag says what it holds:
			// "UITrainPlanRecordItem" for a plan row, "Loading" for the spinner footer.
			if (convertView == null) {
				convertView = new RelativeLayout(mContext);
				AbsListView.LayoutParams params = new AbsListView.LayoutParams
						(AbsListView.LayoutParams.WRAP_CONTENT,
								AbsListView.LayoutParams.WRAP_CONTENT);
				convertView.setLayoutParams(params);
			}
			
			RelativeLayout view = (RelativeLayout) convertView;
			String tag = (String) view.getTag();
			
			// A recycled spinner row is no longer the visible footer, so the reference is dropped;
			// it is set again below if this position is still the footer.
			if (tag != null && tag.equals("Loading")) {
				mLoadingView = null;
			}
			
			if (mListData.size() > position) {
				// Same kind of row: the existing item is rebound in place, and lastItem marks the
				// final plan row.
				if (tag != null && tag.equals("UITrainPlanRecordItem")) {
					UITrainPlanRecordItem tmp = (UITrainPlanRecordItem) (view.getChildAt(0));
					tmp.Load(mListData.get(position));
					tmp.lastItem(position == mListData.size() - 1);
					return view;
				}
				
				UITrainPlanRecordItem item;
				if (mPlanRecordItems.isEmpty()) {
					item = new UITrainPlanRecordItem(mContext, FragmentPlanRecord.this);
					item.setTag("UIListCourseItemView");
				} else {
					item = mPlanRecordItems.remove(0);
				}
				
				item.Load(mListData.get(position));
				item.lastItem(position == mListData.size() - 1);
				view.removeAllViews();
				view.addView(item);
				view.setTag("UITrainPlanRecordItem");
				return view;
			} else {
				// Showing a non-footer row as the footer asks for the next 50 records from offset
				// mListData.size() + mSkippedIds. A row already tagged "Loading" returns early and sends no
				// second request.
				if (mHasMoreInfo) {
					if (tag != null && tag.equals("Loading")) {
						mLoadingView = view.getChildAt(0);
						return view;
					}
					// The plan item leaving this wrapper goes to the pool for a later plan row.
					if (tag != null && tag.equals("UITrainPlanRecordItem")) {
						mPlanRecordItems.add((UITrainPlanRecordItem) (view.getChildAt(0)));
					}
					
					LogicMgr.Get(LogicTrain.class)
							.sendGetPlanRecord(mListData.size() + mSkippedIds, 50);
					View loadingView = LayoutInflater.from(mContext)
							.inflate(R.layout.ixtetec_ui_course_loading, parent, false);
					ImageView loadingImage =
							(ImageView) (loadingView
									.findViewById(R.id.course_loading_imageView));
					loadingImage.setImageResource(R.drawable.ixtetec_round_spinner);
					final AnimationDrawable animationDrawable = (AnimationDrawable) loadingImage
							.getDrawable();
					// Started through post so the animation begins once the view is attached.
					loadingImage.post(new Runnable() {
						@Override
						public void run() {
							animationDrawable.start();
						}
					});
					view.removeAllViews();
					view.addView(loadingView);
					view.setTag("Loading");
					mLoadingView = loadingView;
					return view;
				} else {
					view.removeAllViews();
				}
			}
			return view;
		}
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.ixtetec_fragment_plan_record, null);
		mContext = getActivity();
		StatusUtils.setStatusFontColor(getActivity(), true);
		findView();
		// init runs 300 ms after creation and is skipped if the fragment's view is gone by then,
		// so the adapter and listener are set only in that case.
		mView.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (getView() == null)
					return;
				init();
			}
		}, 300);
		return mView;
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			StatusUtils.setStatusFontColor(getActivity(), true);
		}
	}
	
	private void findView() {
		mViewHead = mView.findViewById(R.id.plan_record_head);
		mViewListView = mView.findViewById(R.id.plan_record_listview);
	}
	
	private void init() {
		mViewHead.setOnClickButtonListener(OnHead);
		mViewHead.setTitle(mContext.getResources().getString(R.string.ixtetec_plan_record_title));
		RefreshCourse();
		mViewListView.setAdapter(mAdapter);
		LogicMgr.Get(LogicTrain.class).AddListener(mTrainListener,
				getClass().getName());
	}
	
	private UIHead.OnClickButtonListener OnHead =
			new UIHead.OnClickButtonListener() {
				@Override
				public void onBack() {
					goBack(false);
				}

				@Override
				public void onClickItem(View view) {

				}
	};
	
	/**
	 * Hides the footer at once if no spinner is on screen, else only after collapsing it.
	 */
	private void RemoveLoadingView() {
		if (mLoadingView == null) {
			mHasMoreInfo = false;
			mAdapter.notifyDataSetChanged();
			return;
		}
		
		Animation.AnimationListener animationListener =
				new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				mHasMoreInfo = false;
				mAdapter.notifyDataSetChanged();
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			
			}
		};
		
		// The spinner's height shrinks linearly over 200 ms, e.g. 120 px at time 0.25 becomes 120
		// - 30 = 90; at the end it is set GONE and onAnimationEnd drops the footer from the count.
		final int initialHeight = mLoadingView.getMeasuredHeight();
		Animation anim = new Animation() {
			@Override
			protected void applyTransformation(float interpolatedTime, Transformation t) {
				if (interpolatedTime == 1) {
					if (mLoadingView != null) {
						mLoadingView.setVisibility(View.GONE);
					}
				} else {
					if (mLoadingView != null) {
						mLoadingView.getLayoutParams().height =
								initialHeight - (int) (initialHeight * interpolatedTime);
						mLoadingView.requestLayout();
					}
				}
			}
			
			@Override
			public boolean willChangeBounds() {
				return true;
			}
		};
		anim.setAnimationListener(animationListener);
		anim.setDuration(200);
		mLoadingView.startAnimation(anim);
	}
	
	/**
	 * Fills the list from plans LogicTrain already holds, newest first, skipping userPlanIds
	 * already listed.
	 */
	private void RefreshCourse() {
		ArrayList<UserPlanData> userPlans = new ArrayList<>
				(LogicMgr.Get(LogicTrain.class).getUserPlans().values());
		Collections.sort(userPlans, new Comparator<UserPlanData>() {
			@Override
			public int compare(UserPlanData o1, UserPlanData o2) {
				return Long.compare(o2.beginDate, o1.beginDate);
			}
		});
		for (UserPlanData userPlanData : userPlans) {
			if (mRecordIds.containsKey(userPlanData.userPlanId)) {
				continue;
			}
			mListData.add(userPlanData);
			mRecordIds.put(userPlanData.userPlanId, true);
		}
		
		mAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onDestroyView() {
		// Pairs with the AddListener call in init.
		LogicMgr.Get(LogicTrain.class).RemoveListener(mTrainListener);
		super.onDestroyView();
	}
}
