/*
 * Renders one recommended article as a rounded thumbnail and a title, and opens the article page
 * in a FragmentWeb when tapped. The image load starts 500ms after construction. A check runs 8
 * seconds after construction and reloads the image once if the error drawable is showing.
 * UIArticleRecommend creates these items and toggles their trailing separator through setEnd.
 */
package com.ixtetec.ixtetec.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.config.AppConfig;
import com.ixtetec.ixtetec.http.VolleyHttp;
import com.ixtetec.ixtetec.logic.data.ArticleData;
import com.ixtetec.ixtetec.utils.DisplayUtils;
import com.ixtetec.ixtetec.utils.LogUtils;
import com.ixtetec.ixtetec.view.ui.IxtetecCircleImageView;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;
import com.ixtetec.ixtetec.view.ui.IxtetecRelativeLayout;

/**
 * 视图-首页推荐文章项
 *
 */

public class UIArticleRecommendItem extends IxtetecRelativeLayout {
    /**
     * Supplies the title, the image address and the id used for the click URL. Assumed non-null,
     * because init reads it straight away.
     */
    private ArticleData mArticle;                     // 文章

    private IxtetecCircleImageView mImg;
    private TextView mTitle;
    /**
     * Separator after the item; setEnd hides it for the last item in a row.
     */
    private View mViewInterval;


    public UIArticleRecommendItem(FragmentActivity context, IxtetecFragment owner, ArticleData article) {

        super(context, owner);
        mArticle=article;

        mView = LayoutInflater.from(mContext).inflate(R.layout.ixtetec_ui_article_recommend_item, null);
        addView(mView);
        findView();
        init();
        // One-shot check 8 seconds after construction, run on the main thread; it never repeats,
        // so the image gets at most one reload.
        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                checkImg();
            }
        }, 8000);
    }

    private void findView() {
        mImg = (IxtetecCircleImageView) mView.findViewById(R.id.articleitem_img);
        mTitle=(TextView)mView.findViewById(R.id.articleitem_title);
        mViewInterval=mView.findViewById(R.id.articleitem_interval);
    }

    private void init() {
        mView.setOnClickListener(OnClick);
        mTitle.setText(mArticle.title);

        mImg.setDrawableRadius(DisplayUtils.dip2px(5));
        // Clears any bitmap, then delays the network load by 500ms through the image view's own
        // queue.
        mImg.setImageBitmap(null);
        mImg.postDelayed(new Runnable() {
            @Override
            public void run() {
                VolleyHttp.loadImage(mImg, mArticle.img);
            }
        }, 500);


    }

    /**
     * Detects the load-error image by comparing its ConstantState with the one from the
     * ixtetec_load_image_err resource. Any other drawable, or a null one, is left alone.
     */
    private void checkImg() {
        if (mImg.getDrawable() != null) {
            if (mImg.getDrawable().getCurrent().getConstantState() != null && mImg.getDrawable().getCurrent().getConstantState().equals(getResources().getDrawable(R.drawable.ixtetec_load_image_err).getConstantState())) {
                // Clears the image and posts the reload, so the new request starts from an empty
                // image.
                mImg.setImageBitmap(null);
                mImg.post(new Runnable() {
                    @Override
                    public void run() {
                        VolleyHttp.loadImage(mImg, mArticle.img);
                    }
                });
            }
        }
    }

    /**
     * Pass true only for the last item in a row.
     */
    public void setEnd(boolean isEnd){
        mViewInterval.setVisibility(isEnd? View.GONE:View.VISIBLE);
    }

    private IxtetecOnMultiClickListener OnClick = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            // Builds the page URL from the article id only; the URL is logged before use.
            long b = mArticle.articleId;
            String url=AppConfig.getArticleUrl(b);
            LogUtils.d("webUrl","url="+url);

            FragmentWeb f=new FragmentWeb();
            Bundle mBundle = new Bundle();
            mBundle.putString("url",url );
            mBundle.putString("title",getResources().getString(R.string.ixtetec_article_desc));
            // The type is passed as the string "2" exactly as FragmentWeb receives it.
            mBundle.putString("type","2");
            f.setArguments(mBundle);
            // Adds the page in the owner fragment's actmain_fragments container; the multi-click
            // listener handles the repeat-tap behaviour.
            mOwner.AddFragment(R.id.actmain_fragments,f);
        }
    };


}
