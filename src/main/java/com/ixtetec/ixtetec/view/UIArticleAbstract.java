/*
 * Displays up to five sport articles of one category in a rounded, paged carousel with a row of
 * indicator dots beneath it. ShowArticles reads the article ids for mType from LogicSport, builds
 * one UIArticleAbstractItem page and one dot per resolved article, and reports the view's height
 * to the callback. It runs once from init, and again whenever LogicSport reports a successful
 * abstract-article fetch, through a listener that is registered in init and removed when the view
 * leaves the window. mNum holds the selected page and mCount the page count the adapter reports.
 */
package com.ixtetec.ixtetec.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicSport;
import com.ixtetec.ixtetec.logic.data.ArticleData;
import com.ixtetec.ixtetec.utils.DisplayUtils;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecRelativeLayout;
import com.ixtetec.ixtetec.view.ui.IxtetecRoundRelativeLayout;

import java.util.ArrayList;

public class UIArticleAbstract extends IxtetecRelativeLayout {

	private IxtetecRoundRelativeLayout mViewPagerRoot;
	private ViewPager mViewPager;
	private LinearLayout mViewPagerPoint;
	private TextView mViewTitle;
	/**
	 * Article category: 0, 2, 3 and 4 pick the course, walk, bike and yoga titles, and any other
	 * value shows the run title.
	 */
	private int mType = 0;

	private int mNum = 0;
	private int mCount = 0;

	public UIArticleAbstract(FragmentActivity context, IxtetecFragment owner,
			int type, FragmentSport.SportMainItemCallback callBack) {
		super(context, owner);

		mType = type;
		mView = LayoutInflater.from(mContext).inflate(
				R.layout.ixtetec_ui_article_abstract, null);
		addView(mView);
		// mCallBack must be set before init, because init calls ShowArticles, which reports the
		// height through it. The adapter and page list are field initialisers, so they already
		// exist at this point.
		mCallBack = callBack;
		findView();
		init();
	}

	private void findView() {
		mViewTitle = (TextView) mView.findViewById(R.id.article_abstract_title);
		mViewPagerRoot = (IxtetecRoundRelativeLayout) mView
				.findViewById(R.id.article_abstract_viewpager_root);
		mViewPager = (ViewPager) mView.findViewById(R.id.article_abstract_viewpager);
		mViewPagerPoint = (LinearLayout) mView
				.findViewById(R.id.article_abstract_point);
	}

	private void init() {
		int radius = DisplayUtils.dip2px(5);
		mViewPagerRoot.setRadius(radius, radius, radius, radius);
		mViewPager.setAdapter(adapter);
		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// Moves the enabled state from the previous dot to the dot of the newly selected
				// page; this relies on there being one dot for each page index.
				mViewPagerPoint.getChildAt(mNum).setEnabled(false);
				mNum = arg0;
				mViewPagerPoint.getChildAt(mNum).setEnabled(true);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

		switch (mType) {
		case 0:
			mViewTitle.setText(R.string.ixtetec_abstract_article_course);
			break;
		case 2:
			mViewTitle.setText(R.string.ixtetec_abstract_article_walk);
			break;
		case 3:
			mViewTitle.setText(R.string.ixtetec_abstract_article_bike);
			break;
		case 4:
			mViewTitle.setText(R.string.ixtetec_abstract_article_yoga);
			break;
		default:
			mViewTitle.setText(R.string.ixtetec_abstract_article_run);
			break;
		}
		ShowArticles();
		// Registered under this view's toString() key; the listener is removed again in
		// onDetachedFromWindow.
		LogicMgr.Get(LogicSport.class).AddListener(mSportListener, toString());
	}

	public void setItemCallback(FragmentSport.SportMainItemCallback callback) {
		this.mCallBack = callback;
	}

	private void ShowArticles() {

		ArrayList<Long> articleIds = LogicMgr.Get(LogicSport.class)
				.GetSportAbstractArticleByType(mType);
		ArrayList<ArticleData> tmp = new ArrayList<ArticleData>();
		ArrayList<ArticleData> articles = new ArrayList<ArticleData>();

		if (articleIds != null) {
			for (Long id : articleIds) {
				ArticleData data = LogicMgr.Get(LogicSport.class).GetArticle(
						id.longValue());
				if (data == null)
					continue;
				tmp.add(data);
			}
		}

		// Show at most five articles
		if (tmp.size() > 5) {
			for (int i = 0; i < 5; i++) {
				articles.add(tmp.get(i));
			}
		} else {
			articles.addAll(tmp);
		}

		// An empty list hides the view and reports height 0; otherwise the reported height is 258
		// dp converted to pixels.
		if (articles.isEmpty()) {
			setVisibility(View.GONE);
			if (mCallBack != null)
				mCallBack.heightChange(this, 0);
		} else {
			setVisibility(View.VISIBLE);
			if (mCallBack != null)
				mCallBack.heightChange(this, DisplayUtils.dip2px(258));
		}

		// The pager is told there are no pages before the list is cleared, so it does not ask for
		// positions in a list that is being rebuilt.
		mCount = 0;
		adapter.notifyDataSetChanged();
		mPagerViews.clear();
		for (ArticleData data : articles) {
			mPagerViews.add(new UIArticleAbstractItem(mContext, mOwner, data));
		}
		mCount = mPagerViews.size();
		mViewPagerPoint.removeAllViews();
		for (int index = 0; index < mPagerViews.size(); index++) {
			View point = new View(mContext);
			point.setBackgroundResource(R.drawable.ixtetec_abstract_pager_pint);
			point.setEnabled(false);
			// Each dot is a 7 dp square, and every dot except the first gets a 10 dp left gap.
			// Only the first dot starts enabled, matching mNum being reset to 0.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DisplayUtils.dip2px(7), DisplayUtils.dip2px(7));
			if (index != 0)
				params.leftMargin = DisplayUtils.dip2px(10);
			else
				point.setEnabled(true);
			mViewPagerPoint.addView(point, params);
		}
		mNum = 0;
		// Because getItemPosition returns POSITION_NONE, this notify makes the pager discard every
		// page and instantiate the new ones from mPagerViews.
		this.adapter.notifyDataSetChanged();
	}

	PagerAdapter adapter = new PagerAdapter() {

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public int getCount() {
			return mCount;
		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Pages are the prebuilt views in mPagerViews, so the view itself is the key object
			// that isViewFromObject compares by identity.
			container.addView(mPagerViews.get(position));
			return mPagerViews.get(position);
		}
	};

	private ArrayList<UIArticleAbstractItem> mPagerViews = new ArrayList<UIArticleAbstractItem>();

	private FragmentSport.SportMainItemCallback mCallBack;

	private LogicSport.Listener mSportListener = new LogicSport.Listener() {

		@Override
		public void OnGetSportAbsractArticle(int error, String errMsg) {
			// A failed fetch leaves the current pages as they are.
			if (error != 0)
				return;

			ShowArticles();
		}
	};

	@Override
	protected void onDetachedFromWindow() {
		LogicMgr.Get(LogicSport.class).RemoveListener(mSportListener);
		super.onDetachedFromWindow();
	}
}
