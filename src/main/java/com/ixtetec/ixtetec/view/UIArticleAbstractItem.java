/*
 * Shows one article as an image with a title, and opens the article in a web fragment when tapped.
 * The image load starts 500 ms after init. Eight seconds after construction, checkImg reloads the
 * image once if the error placeholder is still showing. GetArticle returns the article passed to
 * the constructor.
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
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecImageView;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;
import com.ixtetec.ixtetec.view.ui.IxtetecRelativeLayout;

public class UIArticleAbstractItem extends IxtetecRelativeLayout {

	private TextView mTitle;
	private IxtetecImageView mImg;
	private ArticleData mArticle;

	public UIArticleAbstractItem(FragmentActivity context, IxtetecFragment owner,
			ArticleData data) {
		super(context, owner);

		mArticle = data;
		mView = LayoutInflater.from(mContext).inflate(
				R.layout.ixtetec_ui_article_abstract_item, null);
		addView(mView);

		findView();
		init();

		// Uses a Handler on the main looper rather than the view, so the check runs on the UI
		// thread 8000 ms later.
		Handler handler = new Handler(Looper.getMainLooper());
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				checkImg();
			}
		}, 8000);
	}

	private void findView() {
		mImg = (IxtetecImageView) mView.findViewById(R.id.article_abstract_item_img);
		mTitle = (TextView) mView.findViewById(R.id.article_abstract_item_title);
	}

	private void init() {
		
		mView.setOnClickListener(OnClick);
		mTitle.setText(mArticle.title);

		mImg.postDelayed(new Runnable() {
			@Override
			public void run() {
				VolleyHttp.loadImage(mImg, mArticle.img);
			}

		}, 500);
	}

	private IxtetecOnMultiClickListener OnClick = new IxtetecOnMultiClickListener() {

		@Override
		public void onMultiClick(View v) {
			long b = mArticle.articleId;
			String url = AppConfig.getArticleUrl(b);
			FragmentWeb f = new FragmentWeb();
			// The web fragment gets the article URL, the description title and the string type
			// "2", and the owner adds it to the actmain_fragments container.
			Bundle bundle = new Bundle();
			bundle.putString("url", url);
			bundle.putString("title",
					getResources().getString(R.string.ixtetec_article_desc));
			bundle.putString("type", "2");
			f.setArguments(bundle);
			mOwner.AddFragment(R.id.actmain_fragments, f);
		}
	};

	// Reload the image if it still shows the load-error placeholder
	private void checkImg() {

		// Compares constant states, which drawables loaded from the same resource share, to detect
		// the placeholder without comparing pixels. The null checks skip an empty image and a
		// drawable that has no constant state.
		if (mImg.getDrawable() != null
				&& mImg.getDrawable().getCurrent().getConstantState() != null
				&& mImg.getDrawable()
						.getCurrent()
						.getConstantState()
						.equals(getResources().getDrawable(
								R.drawable.ixtetec_load_image_err)
								.getConstantState())) {
			mImg.post(new Runnable() {

				@Override
				public void run() {
					VolleyHttp.loadImage(mImg, mArticle.img);
				}
			});
		}
	}

	public ArticleData GetArticle() {
		return mArticle;
	}
}
