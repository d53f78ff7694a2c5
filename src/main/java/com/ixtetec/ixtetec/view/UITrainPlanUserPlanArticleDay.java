/*
 * Section listing the articles for one train number of the current user plan. load keeps the
 * plan's articles whose trainNum matches and resolves each through LogicSport. It reuses or
 * creates one row per article, trims surplus rows, then sizes the scroll root and reports the
 * height to the callback. A LogicTrain listener calls load again with the stored train number when
 * articles for the current plan arrive.
 */
package com.ixtetec.ixtetec.view;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicSport;
import com.ixtetec.ixtetec.logic.LogicTrain;
import com.ixtetec.ixtetec.logic.data.ArticleData;
import com.ixtetec.ixtetec.logic.data.PlanArticle;
import com.ixtetec.ixtetec.logic.data.UserPlanData;
import com.ixtetec.ixtetec.utils.DisplayUtils;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecRelativeLayout;

import java.util.ArrayList;

public class UITrainPlanUserPlanArticleDay extends IxtetecRelativeLayout 
									  	   implements FragmentTrain.TrainMainItem {
	private FragmentTrain.TrainMainItemCallback mCallBack;
	
	private RelativeLayout				 		mViewDatasRoot;
	private LinearLayout 				 		mViewContents;
	private TextView 					 		mViewMainHeadTitle;
	
	/**
	 * -1 until load is first called; the listener passes this value back to load.
	 */
	private int                          		mTrainNum = -1;
	
	/**
	 * Kept in the same order as the children of mViewContents, so index i in load is the i-th
	 * visible row.
	 */
	private ArrayList<UITrainPlanUserPlanArticleDayItem> mItems = new ArrayList<UITrainPlanUserPlanArticleDayItem>();
	
	@Override
	public void setTopAlpha(float alpha) {
		// fade the gray title towards white using its red component
		int color = mContext.getResources().getColor(R.color.ixtetec_text_drak);
		int r = Color.red(color);
		// The compound assignment truncates to int. For example, a red of 51 at alpha 0.5 gives 51
		// + 204 * 0.5 = 153, and the same value fills all three channels.
		r += (255 - r) * alpha;
		mViewMainHeadTitle.setTextColor(Color.rgb(r, r, r));
	}
	
	public UITrainPlanUserPlanArticleDay(FragmentActivity context, 
										 IxtetecFragment owner,
									 	 FragmentTrain.TrainMainItemCallback callBack) {
		super(context, owner);
		mView = LayoutInflater.from(mContext).inflate(R.layout.ixtetec_ui_train_plan_user_plan_article_day, null);
		addView(mView);
		mCallBack = callBack;
		findView();
		init();
	}
	
	private void findView() {
		mViewDatasRoot = (RelativeLayout) mView.findViewById(R.id.user_plan_article_day_scroll_root);
		mViewContents = (LinearLayout) mView.findViewById(R.id.user_plan_article_day_scroll);
		mViewMainHeadTitle = (TextView) mView.findViewById(R.id.main_item_head_title);
	}
	
	private void init() {
		// Hidden until load finds at least one article.
		setVisibility(GONE);
		// Registered under this.toString(). onAttachedToWindow registers again with the same key,
		// and detaching removes the listener.
		LogicMgr.Get(LogicTrain.class).AddListener(mTrainLister, this.toString());
	}
	
	public void load(int trainNum) {
		mTrainNum = trainNum;
		UserPlanData userPlanData = LogicMgr.Get(LogicTrain.class).getCurUserPlan();
		// Without a current user plan, the section is hidden and reports height 0; existing rows
		// and the root height are left as they were.
		if(userPlanData == null) {
			setVisibility(GONE);
			if(mCallBack != null) mCallBack.heightChange(this, 0);
			return;
		}
		ArrayList<PlanArticle> planArticles = LogicMgr.Get(LogicTrain.class).getPlanArticles().get(userPlanData.planId);
		if(planArticles == null) {
			setVisibility(GONE);
			if(mCallBack != null) mCallBack.heightChange(this, 0);
			return;
		}

		int i = 0;
		int h = 0;
		UITrainPlanUserPlanArticleDayItem lastItem = null;
		for(PlanArticle planArticle : planArticles) {
			if(planArticle.trainNum != mTrainNum)
				continue;

			ArticleData  articleData = LogicMgr.Get(LogicSport.class).GetArticle(planArticle.articleId);
			if(articleData == null)
				continue;

			UITrainPlanUserPlanArticleDayItem item;
			// Rows are reused by position, and new ones are created only past the end of mItems.
			if(i < mItems.size()) {
				item = mItems.get(i);
			} else {
				item = new UITrainPlanUserPlanArticleDayItem(mContext, mOwner);
				mItems.add(item);
				mViewContents.addView(item);
			}
			item.Load(articleData);
			// Only the first row is marked as start. Every row is first cleared as end, and the
			// last one is set after the loop.
			item.setStart(i == 0);
			item.setEnd(false);
			// The compound assignment truncates each sum to int. For example, two rows give 102,
			// then (int)(102 + 110.25) = 212.
			h += (i == 0) ? 102.25 : 110.25;
			i++;
			lastItem = item;
		}
		
		// Surplus rows are removed from the end, keeping mItems and mViewContents in step.
		while(i < mItems.size()) {
			UITrainPlanUserPlanArticleDayItem item = mItems.remove(mItems.size()-1);
			mViewContents.removeView(item);
		}
		
		if(lastItem == null) {
			setVisibility(GONE);
			if(mCallBack != null) mCallBack.heightChange(this, 0);
		} else {
			setVisibility(VISIBLE);
			lastItem.setEnd(true);
			// Continuing the two-row example: 212 - 8 = 204, so the callback gets dip2px(257) and
			// the scroll root gets dip2px(224).
			h -= 8;
			if(mCallBack != null) mCallBack.heightChange(this, DisplayUtils.dip2px(h + 53));
		}
		// The root height is set even when nothing is shown: with no rows, h is 0 and the root
		// gets dip2px(20).
		ViewGroup.LayoutParams params = mViewDatasRoot.getLayoutParams();
		params.height = DisplayUtils.dip2px(h + 20);
	}
	
	private LogicTrain.Listener mTrainLister = new LogicTrain.Listener() {
		@Override
		public void GetPlanArticle(int errorCode, String errorMsg, int planId) {
			// Failed requests are ignored, and so are articles for any plan other than the current
			// one.
			if(errorCode != 0)
				return;
			UserPlanData userPlanData = LogicMgr.Get(LogicTrain.class).getCurUserPlan();
			if(userPlanData == null || userPlanData.planId != planId)
				return;
			load(mTrainNum);
		}
	};
	
	public void setItemCallback(FragmentTrain.TrainMainItemCallback callBack) {
		mCallBack = callBack;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		LogicMgr.Get(LogicTrain.class).AddListener(mTrainLister, this.toString());
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		LogicMgr.Get(LogicTrain.class).RemoveListener(mTrainLister);
	}
}
