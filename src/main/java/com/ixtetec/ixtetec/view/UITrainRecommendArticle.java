/*
 * Shows a rounded card of up to eight recommended articles from LogicSport. The card refreshes
 * when LogicSport reports new article recommendations and each time the view is attached. load
 * rebuilds the rows by reusing UITrainRecommendArticleItem views by position, hides the card when
 * nothing is available, and reports its height to the parent through the item callback so the list
 * sizing stays in step. setTopAlpha tints the header title.
 */
package com.ixtetec.ixtetec.view;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicSport;
import com.ixtetec.ixtetec.logic.data.ArticleData;
import com.ixtetec.ixtetec.utils.DisplayUtils;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecRelativeLayout;
import com.ixtetec.ixtetec.view.ui.IxtetecRoundRelativeLayout;

import java.util.ArrayList;
import java.util.Collections;

public class UITrainRecommendArticle extends IxtetecRelativeLayout implements FragmentTrain.TrainMainItem {
    private TextView mViewMainHeadTitle;
    private LinearLayout mViewContents;
    private IxtetecRoundRelativeLayout mViewRoot;
    /**
     * Row views in display order; they mirror the children added to mViewContents, so both must
     * change together.
     */
    private ArrayList<UITrainRecommendArticleItem> mItems = new ArrayList<UITrainRecommendArticleItem>();


    private FragmentTrain.TrainMainItemCallback mCallBack;
    private LogicSport.Listener mSportListener = new LogicSport.Listener()
    {
        // A nonzero error code leaves the current rows unchanged.
        public void OnGetSportRecommendArticle(int errorCode,String desc)
        {
            if (errorCode != 0)
                return;
            load();
        }
    };

    public UITrainRecommendArticle(final FragmentActivity context, final IxtetecFragment owner, final FragmentTrain.TrainMainItemCallback callback) {
        super(context, owner);

        mView = LayoutInflater.from(mContext).inflate(R.layout.ixtetec_ui_train_recommend_article, null);
        addView(mView);
        mCallBack = callback;
        findView();
        init();
    }

    private void findView() {
        mViewRoot = (IxtetecRoundRelativeLayout) mView.findViewById(R.id.train_recommend_article_scroll_root);
        mViewContents = (LinearLayout) mView.findViewById(R.id.train_recommend_article_scroll);
        mViewMainHeadTitle = (TextView)mView.findViewById(R.id.main_item_head_title);
    }

    private void init() {
        final int radius = DisplayUtils.dip2px(5);
        mViewRoot.setRadius(radius, radius, radius, radius);

        // Registered here under this view's toString() key, removed on detach and re-added on attach.
        LogicMgr.Get(LogicSport.class).AddListener(mSportListener,toString());
        // Fills the card at once from whatever LogicSport already holds, before any response
        // arrives.
        load();
    }

    private void load()
    {
        ArrayList<Long> tmpArticles = LogicMgr.Get(LogicSport.class).GetSportRecommendArticleByType(9999);
        // A null result counts as no recommendations, which hides the card further down.
        tmpArticles = tmpArticles == null ? new ArrayList<Long>() : tmpArticles;

        ArrayList<ArticleData> articles = new ArrayList<ArticleData>();
        for (Long articleId : tmpArticles)
        {
            ArticleData data = LogicMgr.Get(LogicSport.class).GetArticle(articleId);
            // Ids with no cached article are skipped rather than shown blank.
            if (data == null)
                continue;
            articles.add(data);
        }

        // show the articles in random order
        Collections.shuffle(articles);

        UITrainRecommendArticleItem lastItem = null;
        int i = 0;
        for (ArticleData article : articles)
        {
            // Caps the card at eight rows: indexes 0 to 7 are filled, and the ninth article ends
            // the loop.
            if (i > 7)
                break;
            UITrainRecommendArticleItem item;
            // Reuses the row at this index when one exists and creates only the missing ones; e.g.
            // 3 existing rows and 8 articles create 5 new rows.
            if (mItems.size() > i)
            {
                item = mItems.get(i);
            }
            else
            {
                item = new UITrainRecommendArticleItem(mContext, mOwner);
                mItems.add(item);

                mViewContents.addView(item);
            }
            item.Load(article);
            item.setEnd(false);
            lastItem = item;

            i++;
        }

        // Removes surplus rows from the end; with 6 rows and 2 articles, i is 2 and four rows are
        // removed.
        while (i < mItems.size())
        {
            UITrainRecommendArticleItem item = mItems.remove(mItems.size()-1);
            mViewContents.removeView(item);
        }

        if (lastItem != null)
        {
            // Only the final row hides its interval divider.
            lastItem.setEnd(true);
        }

        if (articles.isEmpty()) {
            // An empty card reports height 0, so it adds nothing to the parent's summed list
            // height.
            setVisibility(GONE);
            if(mCallBack != null)
                mCallBack.heightChange(this, 0);
        } else {
            setVisibility(VISIBLE);

            if (mCallBack != null)
            {
                // A shown card reports a fixed 198dp height, whatever its row count.
                mCallBack.heightChange(this, DisplayUtils.dip2px(198));
            }


        }
    }

    public void setItemCallback(FragmentTrain.TrainMainItemCallback callback) {
        mCallBack = callback;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing before adding leaves a single registration across repeated attaches, and the
        // reload picks up data that changed while detached.
        LogicMgr.Get(LogicSport.class).RemoveListener(mSportListener);
        LogicMgr.Get(LogicSport.class).AddListener(mSportListener,toString());
        load();
    }

    @Override
    protected void onDetachedFromWindow() {
        LogicMgr.Get(LogicSport.class).RemoveListener(mSportListener);
        super.onDetachedFromWindow();
    }

    @Override
    public void setTopAlpha(float alpha) {
        // blend the title grey towards white as alpha grows
        int drak = mContext.getResources().getColor(R.color.ixtetec_text_drak);
        // Uses the red channel of the theme colour as a grey level and moves it toward 255; e.g.
        // level 51 with alpha 0.5 becomes 51 + 204 × 0.5 = 153. The compound assignment truncates
        // the float result back to int.
        int iconColor = Color.red(drak);
        iconColor += (255 - iconColor) * alpha;
        mViewMainHeadTitle.setTextColor(Color.rgb(iconColor,iconColor,iconColor));
    }
}
