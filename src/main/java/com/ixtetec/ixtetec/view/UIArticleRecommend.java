/*
 * Shows up to eight recommended articles of one sport type as a row of item views inside a rounded
 * container, taking the article ids and data from LogicSport. The article list is rebuilt at
 * construction, on each successful OnGetSportRecommendArticle event, and on each attach to a
 * window. The sport listener is registered in init and again on attach, and removed on detach.
 * Each rebuild reports the block's height through the callback: zero when hidden, 188dp when
 * shown.
 */
package com.ixtetec.ixtetec.view;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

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

/**
 * 视图-推荐文章滚动
 *
 */

public class UIArticleRecommend extends IxtetecRelativeLayout {
    private IxtetecRoundRelativeLayout mViewArticleRoot;

    private LinearLayout mArticle;
    private int mType;


    /**
     * Told of this view's height after each rebuild; may be null, and then no height is reported.
     */
    private FragmentSport.SportMainItemCallback mCallBack;//高度回调

    /**
     * The type picks which recommended list LogicSport returns, and it must be set before init
     * calls ShowArticles.
     */
    public UIArticleRecommend(FragmentActivity context, IxtetecFragment owner, int type, FragmentSport.SportMainItemCallback callBack) {
        super(context, owner);
        mType=type;

        mView = LayoutInflater.from(mContext).inflate(R.layout.ixtetec_ui_article_recommend, null);
        addView(mView);
        mCallBack=callBack;
        findView();
        init();
    }

    private void findView() {

        mViewArticleRoot=(IxtetecRoundRelativeLayout)mView.findViewById(R.id.article_root);
        mArticle = mView.findViewById(R.id.article_scroll);
    }

    private void init() {

        int radius= DisplayUtils.dip2px(5);
        mViewArticleRoot.setRadius(radius,radius,radius,radius);

        ShowArticles();
        // The listener is registered under the key toString() returns; the same object is removed
        // later in onAttachedToWindow and onDetachedFromWindow.
        LogicMgr.Get(LogicSport.class).AddListener(mSportListener,toString());
    }

    public void setItemCallback(FragmentSport.SportMainItemCallback callback){mCallBack=callback;}


    private LogicSport.Listener mSportListener= new LogicSport.Listener(){

        @Override
        public void OnGetSportRecommendArticle(int errCode, String errInfo) {
            // A failed fetch leaves the rows already shown unchanged.
            if(errCode != 0)
                return;

            ShowArticles();
        }
    };

    /**
     * Clears the row, then rebuilds it from the current ids, so calling it again never stacks
     * duplicate items.
     */
    private void ShowArticles(){
        mArticle.removeAllViews();

        ArrayList<Long> articleIds = LogicMgr.Get(LogicSport.class).GetSportRecommendArticleByType(mType);
        ArrayList<ArticleData> tmpArticles =new ArrayList<>();
        ArrayList<ArticleData> articles =new ArrayList<>();

        // A null id list is treated like an empty one, and ids whose GetArticle result is null are
        // skipped.
        if(articleIds != null)
        for(Long aid : articleIds){
            ArticleData article = LogicMgr.Get(LogicSport.class).GetArticle(aid);
            if(article == null)
                continue;
            tmpArticles.add(article);
        }

        // The cap of eight applies after nulls are skipped: 12 resolved articles show the first 8,
        // while 3 show all 3.
        if(tmpArticles.size()>8 ){
            for (int i=0;i<8;i++)
                articles.add(tmpArticles.get(i));
        }else {
            articles.addAll(tmpArticles);
        }

        // With nothing to show, the whole view is hidden and reports height 0. Otherwise it
        // reports a fixed 188dp, whatever the number of items.
        if (articles.isEmpty()){
            setVisibility(View.GONE);
            if (mCallBack !=null)
                mCallBack.heightChange(this,0);
        }else {
            setVisibility(View.VISIBLE);
            if (mCallBack !=null)
                mCallBack.heightChange(this,DisplayUtils.dip2px(188));
        }
        // Every item first shows its separator, then the last one added hides it, so no separator
        // trails the row.
        UIArticleRecommendItem lastItem=null;
        for(ArticleData a:articles) {
            UIArticleRecommendItem item=new UIArticleRecommendItem(mContext,mOwner,a);
            item.setEnd(false);
            lastItem=item;
            mArticle.addView(item);
        }
        if (lastItem !=null)
            lastItem.setEnd(true);

    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Drops any earlier registration, including the one made in init, before registering
        // again. The reload then picks up data that changed while the view was detached.
        LogicMgr.Get(LogicSport.class).RemoveListener(mSportListener);
        LogicMgr.Get(LogicSport.class).AddListener(mSportListener,toString());
        ShowArticles();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistered on detach so events no longer rebuild a view that is off screen.
        LogicMgr.Get(LogicSport.class).RemoveListener(mSportListener);
        super.onDetachedFromWindow();
    }


}
