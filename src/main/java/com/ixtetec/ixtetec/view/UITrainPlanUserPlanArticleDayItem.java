/*
 * Shows one article as a row with its image, title and read count, and opens the article's web
 * page when tapped. Load fills the row from an ArticleData. The constructor registers a LogicSport
 * listener, and onDetachedFromWindow removes it. When a read-count increment succeeds for the
 * article this row shows, the listener fetches the article again and rewrites the count. Load and
 * the listener format the count the same way: 10000 or more is shown divided by 10000.
 */
package com.ixtetec.ixtetec.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.config.AppConfig;
import com.ixtetec.ixtetec.http.VolleyHttp;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicSport;
import com.ixtetec.ixtetec.logic.data.ArticleData;
import com.ixtetec.ixtetec.utils.DisplayUtils;
import com.ixtetec.ixtetec.view.ui.IxtetecCircleImageView;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;
import com.ixtetec.ixtetec.view.ui.IxtetecRelativeLayout;

public class UITrainPlanUserPlanArticleDayItem extends IxtetecRelativeLayout
{
    private IxtetecCircleImageView mImg;
    private TextView mTitle;
    private RelativeLayout mViewBottom;
    private View mViewTop;
    private TextView mViewReadNum;

    /**
     * LogicSport calls this while the row is attached. init registers it under this view's
     * toString key.
     */
    private LogicSport.Listener mSportListener = new LogicSport.Listener()
    {
        @Override
        public void OnAddArticleReadNum(int result, String msg, long articleId)
        {
            // A nonzero result means the increment did not succeed, so the shown count stays as it
            // is.
            if(result != 0)
                return;

            // The listener hears increments for any article, so it ignores them when this row has
            // no article yet or shows a different id.
            if(mArticleData == null || mArticleData.articleId != articleId)
                return;

            // The count is read again from LogicSport rather than incremented here, so the row
            // matches the stored article.
            ArticleData articleData = LogicMgr.Get(LogicSport.class).GetArticle(articleId);
            if(articleData == null)
                return;
            mArticleData = articleData;

            // Counts of 10000 and more are shown in units of ten thousand
            if(mArticleData.readNum >= 10000)
            {
                // Float keeps the fraction in the division: 12345 reads gives 1.2345, formatted by
                // ixtetec_read_num1.
                float s = mArticleData.readNum;
                mViewReadNum.setText(String.format(mContext.getResources().getString(R.string.ixtetec_read_num1),s/10000));
            }
            else
            {
                mViewReadNum.setText(String.format(mContext.getResources().getString(R.string.ixtetec_read_num),mArticleData.readNum));
            }
        }
    };

    /**
     * Load sets this and the listener replaces it. It stays null until Load gets a non-null
     * article, and until then a tap does nothing.
     */
    private ArticleData mArticleData;
    private IxtetecOnMultiClickListener OnClick = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v)
        {
            if(mArticleData == null)
                return;

            // The article id builds the page URL through AppConfig. The web fragment gets url,
            // title and type "2" as arguments and is added into actmain_fragments through the
            // owning fragment.
            long articleId = mArticleData.articleId;
            String url = AppConfig.getArticleUrl(articleId);
            FragmentWeb webFragment = new FragmentWeb();
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            bundle.putString("title", getResources().getString(R.string.ixtetec_article_desc));
            bundle.putString("type", "2");
            webFragment.setArguments(bundle);
            mOwner.AddFragment(R.id.actmain_fragments, webFragment);
        }
    };
    public UITrainPlanUserPlanArticleDayItem(FragmentActivity context, IxtetecFragment owner)
    {
        super(context, owner);

        // findView and init both read mView, so they must run after this inflate. findView must
        // also run before init, which uses mImg.
        mView = LayoutInflater.from(mContext).inflate(R.layout.ixtetec_ui_train_plan_user_plan_article_day_item, null);
        this.addView(mView);

        findView();
        init();
    }
    private void findView()
    {
        mImg = mView.findViewById(R.id.user_plan_article_day_item_img);
        mTitle = (TextView) mView.findViewById(R.id.user_plan_article_day_item_title);
        mViewReadNum = (TextView) mView.findViewById(R.id.user_plan_article_day_item_read_num);
        mViewTop = mView.findViewById(R.id.user_plan_article_day_item_top);
        mViewBottom = mView.findViewById(R.id.user_plan_article_day_item_bottom);
    }

    private void init()
    {
        mView.setOnClickListener(OnClick);
        // Rounds the image corners by 5 dp converted to pixels.
        mImg.setDrawableRadius(DisplayUtils.dip2px(5));

        LogicMgr.Get(LogicSport.class).AddListener(mSportListener,this.toString());
    }

    public void Load(final ArticleData articleData)
    {
        // A null article leaves the row showing whatever it showed before.
        if(articleData == null)
            return;

        mArticleData = articleData;
        mTitle.setText(articleData.title);

        // For example, 9999 is passed as an integer to ixtetec_read_num, while 10000 becomes 1.0
        // and is passed to ixtetec_read_num1.
        if(mArticleData.readNum >= 10000)
        {
            float s = mArticleData.readNum;
            mViewReadNum.setText(String.format(mContext.getResources().getString(R.string.ixtetec_read_num1),s/10000));
        }
        else
        {
            mViewReadNum.setText(String.format(mContext.getResources().getString(R.string.ixtetec_read_num),mArticleData.readNum));
        }

        // Delayed so the image view has been measured
        mImg.postDelayed(new Runnable() {
            @Override
            public void run()
            {
                int w = mImg.getMeasuredWidth();
                // Requests the image at twice the measured width. mArticleData is read when the
                // runnable runs, so a second Load within 100 ms loads the newer article's image.
                VolleyHttp.loadImageWithWidth(mImg, mArticleData.img, w*2);
            }
        },100);
    }
    public void setStart(boolean b)
    {
        // Passing true hides the top view and false shows it. setEnd does the same for the bottom
        // view.
        mViewTop.setVisibility(b?View.GONE:View.VISIBLE);
    }
    public void setEnd(boolean b)
    {
        mViewBottom.setVisibility(b?View.GONE:View.VISIBLE);
    }
    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        // Without this, LogicSport would keep calling into a row that is off the window.
        LogicMgr.Get(LogicSport.class).RemoveListener(mSportListener);
    }
}
