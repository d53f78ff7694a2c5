/*
 * A single article row: Load shows the title and fetches the cover image, setEnd toggles the
 * divider below it, and a click opens the article's web page as a FragmentWeb in the owner's
 * fragment container.
 */
package com.ixtetec.ixtetec.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.config.AppConfig;
import com.ixtetec.ixtetec.http.VolleyHttp;
import com.ixtetec.ixtetec.logic.data.ArticleData;
import com.ixtetec.ixtetec.utils.DisplayUtils;
import com.ixtetec.ixtetec.view.ui.IxtetecCircleImageView;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;
import com.ixtetec.ixtetec.view.ui.IxtetecRelativeLayout;

public class UITrainRecommendArticleItem extends IxtetecRelativeLayout
{
    private IxtetecCircleImageView mImg;
    private TextView mTitle;

    private View mViewInterval;

    /**
     * Article bound to this row; it is null until the first Load, so clicks do nothing before
     * then.
     */
    private ArticleData mArticle;
    public UITrainRecommendArticleItem(final FragmentActivity context, final IxtetecFragment owner) {
        super(context, owner);

        mView = LayoutInflater.from(mContext).inflate(R.layout.ixtetec_ui_train_recommend_article_item, null);
        addView(mView);

        findView();
        init();
    }

    private void findView()
    {
        mImg = (IxtetecCircleImageView)mView.findViewById(R.id.train_recommend_article_img);
        mTitle = (TextView)mView.findViewById(R.id.train_recommend_article_title);

        mViewInterval = mView.findViewById(R.id.train_recommend_article_interval);
    }

    private void init()
    {
        mView.setOnClickListener(OnClick);
        mImg.setDrawableRadius(DisplayUtils.dip2px(5));
    }

    public void Load(final ArticleData article)
    {
        mArticle = article;

        mTitle.setText(article.title);

        // Clears the previous image first, so a reused row does not show the old cover while the
        // new one loads.
        mImg.setImageBitmap(null);
        // The delayed task reads mArticle when it runs, so if Load is called again within 500 ms,
        // both tasks fetch the newer article's image. The requested width is twice the measured
        // width.
        mImg.postDelayed(new Runnable() {
            @Override
            public void run() {
                VolleyHttp.loadImageWithWidth(mImg, mArticle.img, mImg.getMeasuredWidth() *2);
            }
        }, 500);
    }
    public void setEnd(boolean bEnd)
    {
        // Hides the divider on the last row and shows it on every other row.
        mViewInterval.setVisibility(bEnd ? GONE : VISIBLE);
    }

    private IxtetecOnMultiClickListener OnClick = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(final View v) {
            if (mArticle != null)
            {
                long articleId = mArticle.articleId;
                String url = AppConfig.getArticleUrl(articleId);
                FragmentWeb f = new FragmentWeb();
                Bundle b = new Bundle();
                // Arguments for FragmentWeb: the article page URL built from the id, a fixed title
                // string, and type "2".
                b.putString("url",url);
                b.putString("title",getResources().getString(R.string.ixtetec_article_desc));
                b.putString("type","2");
                f.setArguments(b);
                mOwner.AddFragment(R.id.actmain_fragments,f);
            }
        }
    };

}
