/*
 * Shows a web page in an IxtetecWebView under a title bar, with a bottom bar for comments, likes
 * and favourites of the article the page shows. onCreate reads url, title and type from the intent
 * extras, then init wires the listeners, takes the article id from the url's "b" parameter and
 * asks LogicSport for the user's like and favourite state. Replies come back through
 * mSportListener, which updates the icons and the likeFlag and collectionFlag fields. The click
 * listeners read those flags to choose between sending 1 or 2. Timers are paused and resumed with
 * the activity, and the web view is destroyed in onDestroy.
 */
package com.ixtetec.ixtetec.activity;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.squareup.leakcanary.RefWatcher;
import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.crash.CrashApplication;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicSport;
import com.ixtetec.ixtetec.logic.data.SportActionData;
import com.ixtetec.ixtetec.utils.DisplayUtils;
import com.ixtetec.ixtetec.utils.KeyBoardListener;
import com.ixtetec.ixtetec.utils.Loading;
import com.ixtetec.ixtetec.utils.LogUtils;
import com.ixtetec.ixtetec.utils.Network;
import com.ixtetec.ixtetec.utils.ProgressUtil;
import com.ixtetec.ixtetec.utils.StatusUtils;
import com.ixtetec.ixtetec.utils.Tips;
import com.ixtetec.ixtetec.view.DialogComment;
import com.ixtetec.ixtetec.view.FragmentActionRecord2;
import com.ixtetec.ixtetec.view.UIHead;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;
import com.ixtetec.ixtetec.view.ui.IxtetecWebView;
import com.umeng.analytics.MobclickAgent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 自定义webview Activity
 */
public class WebActivity extends AppCompatActivity {
	private final static String TAG = "===WebActivity";

	private UIHead mViewHead;// 标题导航栏
	private IxtetecWebView mViewWeb;// webview
	private ProgressBar mViewProgressBar;// progress
	private View mViewNotWork;// 网络异常提示view
	private TextView mViewNetWorkRefresh;// 刷新文字
	private TextView mViewComment; // 评论按钮
	private LinearLayout mLayoutComment; // 评论按钮LinearLayout
	private View mViewCommentLine; // 评论框线条
	private DialogComment mDialogComment; // 评论dialog
	private ImageView mViewGood; //点赞
	private ImageView mViewCollection; //收藏
	private String mTitle, url; // 链接
	private Context mContext;
	private String type;
	private long articleId;
	private boolean likeFlag = false;
	private boolean collectionFlag = false;
	/**
	 * Each callback acts only when i is 0; the string values are compared with "true", so any
	 * other value shows the plain icon and clears the flag.
	 */
	private LogicSport.Listener mSportListener = new LogicSport.Listener() {
		@Override
		public void OnGetUserArticleStatus(int i, String s, String is_like, String is_collection) {
			if(i==0){
				if(is_like.equals("true")){
					mViewGood.setImageResource(R.drawable.icon_good2);
					likeFlag = true;
				}
				else{
					mViewGood.setImageResource(R.drawable.icon_good);
					likeFlag = false;
				}

				if(is_collection.equals("true")){
					mViewCollection.setImageResource(R.drawable.icon_collection2);
					collectionFlag = true;
				}
				else{
					mViewCollection.setImageResource(R.drawable.icon_collection);
					collectionFlag = false;
				}
			}
		}

		@Override
		public void OnGoodArticle(int i, String s) {
			if (i == 0) {
				// The flag is toggled from its own previous value, not from the reply, so a
				// success after a click on an unliked article turns it liked and the next success
				// turns it back.
				if(!likeFlag) {
					Tips.Show(mContext, "点赞成功");
					mViewGood.setImageResource(R.drawable.icon_good2);
					likeFlag = true;
				}
				else{
					Tips.Show(mContext, "取消点赞");
					mViewGood.setImageResource(R.drawable.icon_good);
					likeFlag = false;
				}
			} else {
				Tips.Show(mContext, "操作失败");
			}
		}

		@Override
		public void OnCollectionArticle(int i, String s) {
			if (i == 0) {
				if(!collectionFlag) {
					Tips.Show(mContext, "收藏成功");
					mViewCollection.setImageResource(R.drawable.icon_collection2);
					collectionFlag = true;
				}
				else{
					Tips.Show(mContext, "取消收藏");
					mViewCollection.setImageResource(R.drawable.icon_collection);
					collectionFlag = false;
				}
			} else {
				Tips.Show(mContext, "操作失败");
			}
		}
	};

	@Override
	public Resources getResources() {
		Resources res = super.getResources();
		android.content.res.Configuration config = new android.content.res.Configuration();
		config.setToDefaults();
		res.updateConfiguration(config, res.getDisplayMetrics());
		return res;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ixtetec_activity_web);
		DisplayUtils.initScreen(this);
		StatusUtils.setFullToStatusBar(this);
		StatusUtils.setStatusFontColor(this, true);
		KeyBoardListener.getInstance(this).init();
		mContext = this;
		// Extras may be absent; then url, mTitle and type stay null and the title is taken later
		// from the page.
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			url = bundle.getString("url");//或取URL
			mTitle = bundle.getString("title");//获取title
			type = bundle.getString("type");//获取type
		}
		findView();
		init();
	}

	private void findView() {
		mViewHead = (UIHead) findViewById(R.id.head);
		mViewWeb = (IxtetecWebView) findViewById(R.id.view_web);
		mViewProgressBar = (ProgressBar) findViewById(R.id.view_web_progressbar);
		mViewNotWork = findViewById(R.id.view_not_network);
		mViewNetWorkRefresh = (TextView) findViewById(R.id.network_refresh_btn);
		//评论相关
		mViewComment = (TextView) findViewById(R.id.view_comment);
		mLayoutComment = (LinearLayout) findViewById(R.id.layout_comment);
		mViewCommentLine = findViewById(R.id.line_comment);
		mViewGood = (ImageView) findViewById(R.id.good);
		mViewCollection = (ImageView) findViewById(R.id.collection);
	}

	private void init() {
		mViewHead.setOnClickButtonListener(OnHead);
		mViewNetWorkRefresh.setOnClickListener(OnRefresh);
		mViewComment.setOnClickListener(OnComment);
		mViewGood.setOnClickListener(OnGood);
		mViewCollection.setOnClickListener(OnCollection);
		mViewWeb.init();
		mViewHead.setTitle(mTitle);
		boolean notNetFlg;
		// A network type of 0 is taken as no connection: the notice is shown, the web view and
		// progress bar are hidden, and goWeb is not called until the refresh button succeeds.
		notNetFlg = Network.checkNetWorkType(mContext) == 0;
		mViewNotWork.setVisibility(notNetFlg ? View.VISIBLE : View.GONE);
		mViewProgressBar.setVisibility(notNetFlg ? View.GONE : View.VISIBLE);
		mViewWeb.setVisibility(notNetFlg ? View.GONE : View.VISIBLE);
		//type为1时不显示评论栏
		if ("1".equals(type)) {
			mLayoutComment.setVisibility(View.GONE);
			mViewCommentLine.setVisibility(View.GONE);
		}
		else{
			// If the url has no "b" parameter, getParamsFromUrl returns null and Long.parseLong
			// throws NumberFormatException, so articleId stays 0; with type "1" it also stays 0
			// and the dialog below receives 0.
			articleId = 0;
			try{
				articleId = Long.parseLong(getParamsFromUrl("b"));
			} catch(NumberFormatException e){
				e.printStackTrace();
			}
			// The listener is added before the requests are sent so that their replies reach
			// mSportListener.
			LogicMgr.Get(LogicSport.class).AddListener(mSportListener, getClass().getName());
			LogicMgr.Get(LogicSport.class).SendGetUserArticleStatus(articleId);
			LogicMgr.Get(LogicSport.class).SendAddArcicleReadNum(articleId);
		}
		mViewWeb.setContext(this);
		// The dialog is created for every type; its callbacks restore the hidden bar after the
		// dialog ends, and after a sent comment they reload the page.
		mDialogComment = new DialogComment(mContext, articleId,
				new DialogComment.OnCommentListener() {
					@Override
					public void setCommentText(String string) {
						if (string != null && string.length() > 0) {
							mViewComment.setText(string);
						} else {
							mViewComment.setText(R.string.ixtetec_edit_comment);
						}
					}

					@Override
					public void endCommentText() {
						mLayoutComment.setVisibility(View.VISIBLE);
						mViewCommentLine.setVisibility(View.VISIBLE);
					}

					@Override
					public void onSendCommentFinish() {
						reloadAndScrollTo();
					}
				});
		initWeb();
		if (!notNetFlg) {
			goWeb();
		}
	}

	public void addFragment(Fragment fragment) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction tx = fm.beginTransaction();
		tx.setCustomAnimations(R.anim.ixtetec_fragment_slide_right_in,
				R.anim.ixtetec_fragment_slide_left_out,
				R.anim.ixtetec_fragment_slide_left_in,
				R.anim.ixtetec_fragment_slide_right_out);
		tx.add(R.id.actmain_fragments, fragment, fragment.getClass().getName());
		tx.addToBackStack(fragment.getClass().getName());
		// Commits allowing state loss, so a call from onRestart after the state has been saved
		// does not throw.
		tx.commitAllowingStateLoss();
	}

	/** 初始化 */
	private void initWeb() {
		// WebView timers are shared by all web views of the process, so a pause left by another
		// screen is undone here.
		mViewWeb.resumeTimers();
		// webview的Chrome client事件处理
		mViewWeb.setTDChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				ProgressUtil.setProgressWithAnim(mViewProgressBar, newProgress);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				// The page title is used only when no title came with the intent.
				if (mTitle == null) {
					mTitle = title;
					mViewHead.setTitle(mTitle);
				}
			}
		});
	}

	/** 加载web */
	private void goWeb() {
		mViewWeb.loadUrl(url);
		LogUtils.d("webUrl","url="+url);
	}

	/** Title 导航栏按钮监听 */
	private UIHead.OnClickButtonListener OnHead = new UIHead.OnClickButtonListener() {

		@Override
		public void onClickItem(View v) {}

		@Override
		public void onBack() {
			// Goes back in the page history first and closes the activity only when there is none.
			if (mViewWeb.canGoBack()) {
				mViewWeb.goBack();
			} else {
				finish();
			}
		}
	};

	/** 网络异常图标刷新按钮监听 */
	private IxtetecOnMultiClickListener OnRefresh = new IxtetecOnMultiClickListener() {

		@Override
		public void onMultiClick(View v) {
			// Does nothing while there is still no connection, so the notice stays up.
			if (Network.checkNetWorkType(mContext) == 0) {
				return;
			}
			mViewNotWork.setVisibility(View.GONE);
			mViewProgressBar.setVisibility(View.VISIBLE);
			mViewWeb.setVisibility(View.VISIBLE);
			goWeb();
		}
	};

	/** 刷新 */
	private void reloadAndScrollTo() {
		// The offset is read before reload, which scrolls the page back to the top; after 1000 ms
		// it is restored, e.g. dy 800 puts the view back at y 800 if the page has loaded by then.
		final int dy = mViewWeb.getScrollY();
		mViewWeb.reload();
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// mViewWeb is null once onDestroy has run, which can happen before the delay ends.
				if (mViewWeb != null) mViewWeb.scrollTo(mViewWeb.getScrollX(), dy);// 评论完成后webview刷新并恢复滚动条
			}
		}, 1000);
	}

	/** 评论 */
	private IxtetecOnMultiClickListener OnComment = new IxtetecOnMultiClickListener() {

		@Override
		public void onMultiClick(View v) {
			// The bar is hidden while the dialog is shown and made visible again by
			// endCommentText.
			mLayoutComment.setVisibility(View.GONE);
			mViewCommentLine.setVisibility(View.GONE);
			mDialogComment.show(getSupportFragmentManager(), "comment");
		}
	};

	/** 点赞 */
	private IxtetecOnMultiClickListener OnGood = new IxtetecOnMultiClickListener() {

		@Override
		public void onMultiClick(View v) {
			LogUtils.d(TAG, "click good");
			// 当前用户是否已对该文章点赞
			if(!likeFlag) {
				// 还未点赞
				LogUtils.d(TAG, "send good");
				// 1 asks to like and 2 to cancel; the icon changes only when OnGoodArticle reports
				// success.
				LogicMgr.Get(LogicSport.class).SendGoodArticle(articleId, 1);
			}
			else{
				// 已经点过赞
				LogUtils.d(TAG, "cancle good");
				LogicMgr.Get(LogicSport.class).SendGoodArticle(articleId, 2);
			}

		}
	};

	/** 收藏 */
	private IxtetecOnMultiClickListener OnCollection = new IxtetecOnMultiClickListener() {
		@Override
		public void onMultiClick(View v) {
			LogUtils.d(TAG, "click collection");
			// 当前用户是否已收藏该文章
			if(!collectionFlag) {
				// 还未收藏
				LogicMgr.Get(LogicSport.class).SendCollectionArticle(articleId, 1);
			}
			else{
				// 已经收藏
				LogicMgr.Get(LogicSport.class).SendCollectionArticle(articleId, 2);
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When there is no page history, finish is called and the event still goes on to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mViewWeb.canGoBack()) {
				mViewWeb.goBack();
				return true;
			} else {
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		Loading.destroyActivity(this);
		super.onDestroy();
		// removeAllViews runs before destroy, and the field is nulled so the delayed scroll and
		// onResume or onPause skip it.
		if (mViewWeb != null) {
			mViewWeb.removeAllViews();
			mViewWeb.destroy();
			mViewWeb = null;
		}

		if (CrashApplication.mIsOpenLeak) {
			RefWatcher refWatcher = CrashApplication.getRefWatcher(this);
			refWatcher.watch(this);
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// A value other than -1 in SportActionData.updateId opens FragmentActionRecord2 for that
		// record with clear set to true.
		if (SportActionData.updateId != -1) {
			FragmentActionRecord2 f = new FragmentActionRecord2();
			Bundle b = new Bundle();
			b.putLong("dataId", SportActionData.updateId);
			b.putBoolean("clear", true);
			f.setArguments(b);
			addFragment(f);
		}
	}

	/** 注册友盟统计 */
	@Override
	public void onResume() {
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("WebActivity");
		if (mViewWeb != null) {
			mViewWeb.resumeTimers();
		}
		super.onResume();
	}

	@Override
	public void onPause() {
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("WebActivity");
		if (mViewWeb != null) {
			mViewWeb.pauseTimers();
		}
		super.onPause();
	}

	public String getParamsFromUrl(String tag) {
		// The pattern needs an "&" after the value, so one is appended to url. For example
		// "x?a=1&b=42" becomes "x?a=1&b=42&", the match for tag "b" is "&b=42&", the part after
		// "=" is "42&" and removing "&" gives "42". Only letters and digits are allowed in the
		// value; anything else, or a missing tag, returns null.
		url += "&";
		//举一个例子  a=4a324cd6f6f24f48ba4259670c4bfd8a 我需要获取"4a324cd6f6f24f48ba4259670c4bfd8a"这一段
		String str = "(\\?|&){1}#{0,1}"+tag+"=[a-zA-Z0-9]*(&{1})";
		Pattern r = Pattern.compile(str);
		Matcher m = r.matcher(url);
		if (m.find()){
			String a = m.group(0);
			String b = a.split("=")[1];
			return b.replace("&","");
		}else {
			return null;
		}
	}
}
