/*
 * Shows a web page, with a bottom bar for commenting, liking and bookmarking for articles.
 * onCreateView reads the url, title and type arguments, findView binds views, and init wires
 * listeners, picks the web view or the no-network panel, and for types other than "1" takes the
 * article id from the url's b parameter to ask for like/collection status and count a read.
 * mSportListener applies server replies to the icons and to likeFlag/collectionFlag, which the
 * click listeners read to choose between setting and clearing. Page file inputs are served by
 * onShowFileChooser and onActivityResult.
 */
package com.ixtetec.ixtetec.view;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicSport;
import com.ixtetec.ixtetec.utils.ImageUtils;
import com.ixtetec.ixtetec.utils.KeyBoardListener;
import com.ixtetec.ixtetec.utils.Loading;
import com.ixtetec.ixtetec.utils.LogUtils;
import com.ixtetec.ixtetec.utils.Network;
import com.ixtetec.ixtetec.utils.PermissionUtils;
import com.ixtetec.ixtetec.utils.ProgressUtil;
import com.ixtetec.ixtetec.utils.StatusUtils;
import com.ixtetec.ixtetec.utils.Tips;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;
import com.ixtetec.ixtetec.view.ui.IxtetecWebView;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FragmentWeb extends IxtetecFragment
{
    /**
     * Page address from the "url" argument; getParamsFromUrl appends an "&" to it on each call, so
     * once init has parsed the article id, the address goWeb loads carries that suffix.
     */
    private String url;
    private String type;
    /**
     * Article id parsed from the url's b parameter; stays 0 when type is "1", when b is missing or
     * when its value is not a number, and is passed to the like, collection, read-count and
     * comment requests.
     */
    private long articleId;
    /**
     * Head title from the "title" argument; when it is absent, onReceivedTitle fills it once from
     * the page's own title.
     */
    private String mTitle;

    //webview
    private IxtetecWebView mViewWeb;
    private ProgressBar mViewProgressBar;

    //top
    private UIHead mViewHead;

    //bottom
    private LinearLayout mLayoutComment;
    private TextView mViewComment;
    private View mViewCommentLine;
    private ImageView mViewGood;
    private ImageView mViewCollection;


    //not network
    private View mViewNotWork;
    private TextView mViewNetWorkRefresh;

    //评论
    private DialogComment mDialogComment;

    /**
     * Mirrors the server's like state for this article: OnGood sends 1 to like while it is false
     * and 2 to cancel while it is true, and OnGoodArticle flips it on success.
     */
    private boolean likeFlag = false;//点赞标志
    /**
     * Same role for bookmarks, read by OnCollection and flipped in OnCollectionArticle.
     */
    private boolean collectionFlag = false;//收藏标志

    /**
     * Set from the saved instance state, which onSaveInstanceState always writes as true, so after
     * a restore the page reloads once the next time the fragment is shown.
     */
    private boolean mIsNeedReload = false;

    @Override
    public void onViewStateRestored(Bundle savedInstanceState)
    {
        super.onViewStateRestored(savedInstanceState);
        // The bundle is null on a first creation, which leaves the flag false.
        if (savedInstanceState != null) {
            mIsNeedReload = savedInstanceState.getBoolean("isNeedReload");
        }
    }

    //------------------------------------------------------------------------------------------------------------
    //used to listen article like/collection status
    private LogicSport.Listener mSportListener = new LogicSport.Listener()
    {
        @Override
        public void OnGetUserArticleStatus(int errorCode, String errorMsg, String isArticleLike, String isArticleCollection)
        {

            // A non-zero error code leaves icons and flags as they were. The strings are compared
            // with the literal "true"; any other value shows the unlit icon.
            if (errorCode == 0) {

                //如果文章点赞 点赞图标为点亮显示
                if (isArticleLike.equals("true")) {
                    mViewGood.setImageResource(R.drawable.icon_good2);
                    likeFlag = true;
                } else {
                    mViewGood.setImageResource(R.drawable.icon_good);
                    likeFlag = false;
                }

                //如果文章收藏 图标为点亮显示
                if (isArticleCollection.equals("true")) {
                    mViewCollection.setImageResource(R.drawable.icon_collection2);
                    collectionFlag = true;
                } else {
                    mViewCollection.setImageResource(R.drawable.icon_collection);
                    collectionFlag = false;
                }
            }
        }

        @Override
        public void OnGoodArticle(int errorCode, String errorMsg)
        {
            if (errorCode == 0) {
                // The flag still holds the state from before the request, so false means the like
                // just succeeded and true means the cancel did; a failure leaves flag and icon
                // untouched.
                if (likeFlag == false) {
                    Tips.Show(mContext, "点赞成功");
                    mViewGood.setImageResource(R.drawable.icon_good2);
                    likeFlag = true;
                } else {
                    Tips.Show(mContext, "取消点赞");
                    mViewGood.setImageResource(R.drawable.icon_good);
                    likeFlag = false;
                }

            } else {
                Tips.Show(mContext, "操作失败");
            }
        }

        @Override
        public void OnCollectionArticle(int errorCode, String errorMsg)
        {

            if (errorCode == 0) {
                // Same toggle as OnGoodArticle, driven by collectionFlag.
                if (collectionFlag == false)//收藏
                {
                    Tips.Show(mContext, "收藏成功");
                    mViewCollection.setImageResource(R.drawable.icon_collection2);
                    collectionFlag = true;
                } else //取消收藏
                {
                    Tips.Show(mContext, "取消收藏");
                    mViewCollection.setImageResource(R.drawable.icon_collection);
                    collectionFlag = false;
                }

            } else {
                Tips.Show(mContext, "操作失败");
            }
        }
    };

    //------------------------------------------------------------------------------------------------------------
    //used to listener head view
    private UIHead.OnClickButtonListener OnHead = new UIHead.OnClickButtonListener()
    {

        @Override
        public void onClickItem(View v)
        {
        }

        @Override
        public void onBack()
        {
            // Back first walks the page's own history and leaves the fragment only when there is
            // none; handleBackPress applies the same rule to the system back key.
            if (mViewWeb.canGoBack()) {
                mViewWeb.goBack();
            } else {
                goBack(false);
            }
        }
    };

    //------------------------------------------------------------------------------------------------------------
    //used to listener not network
    private IxtetecOnMultiClickListener OnRefresh = new IxtetecOnMultiClickListener()
    {

        @Override
        public void onMultiClick(View view)
        {
            // A network type of zero means no connection; the panel then stays up and nothing
            // loads.
            if (Network.checkNetWorkType(mContext) == 0) {
                return;
            }

            mViewNotWork.setVisibility(View.GONE);
            mViewProgressBar.setVisibility(View.VISIBLE);
            mViewWeb.setVisibility(View.VISIBLE);
            goWeb();
        }
    };

    private IxtetecOnMultiClickListener OnComment = new IxtetecOnMultiClickListener()
    {

        @Override
        public void onMultiClick(View view)
        {
            // The bottom bar is hidden while the dialog is open; DialogComment's endCommentText
            // callback shows it again.
            mLayoutComment.setVisibility(View.GONE);
            mViewCommentLine.setVisibility(View.GONE);

            mDialogComment.show(mContext.getSupportFragmentManager(), "comment");
        }
    };

    private IxtetecOnMultiClickListener OnGood = new IxtetecOnMultiClickListener()
    {
        @Override
        public void onMultiClick(View view)
        {
            LogUtils.d(TAG, "click good");
            if (likeFlag == false) {
                LogUtils.d(TAG, "send good");
                // Action code 1 likes the article and 2 cancels; the icon changes only when
                // OnGoodArticle reports success.
                LogicMgr.Get(LogicSport.class).SendGoodArticle(articleId, 1);
            } else {
                LogUtils.d(TAG, "cancle good");
                LogicMgr.Get(LogicSport.class).SendGoodArticle(articleId, 2);
            }
        }
    };

    private IxtetecOnMultiClickListener OnCollection = new IxtetecOnMultiClickListener()
    {
        @Override
        public void onMultiClick(View view)
        {
            LogUtils.d(TAG, "click collection");
            if (collectionFlag == false) {
                // Same 1/2 codes as OnGood, applied to bookmarking.
                LogicMgr.Get(LogicSport.class).SendCollectionArticle(articleId, 1);
            } else {
                LogicMgr.Get(LogicSport.class).SendCollectionArticle(articleId, 2);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        mContext = getActivity();
        mView = inflater.inflate(R.layout.ixtetec_fragment_web, null);

        KeyBoardListener.getInstance(mContext).init();

        // Any missing argument stays null; a null type falls into the article branch of init.
        Bundle bundle = getArguments();
        if (bundle != null) {
            url = bundle.getString("url");
            mTitle = bundle.getString("title");
            type = bundle.getString("type");
        }

        StatusUtils.setStatusFontColor(getActivity(), true);

        // findView runs first because init dereferences every view field it sets.
        findView();
        init();

        return mView;
    }

    /*
     * function: to find view object
     */
    private void findView()
    {
        mViewHead = (UIHead) mView.findViewById(R.id.head);
        mViewWeb = (IxtetecWebView) mView.findViewById(R.id.view_web);
        mViewProgressBar = (ProgressBar) mView.findViewById(R.id.view_web_progressbar);

        mViewNotWork = mView.findViewById(R.id.view_not_network);
        mViewNetWorkRefresh = (TextView) mView.findViewById(R.id.network_refresh_btn);

        mViewComment = (TextView) mView.findViewById(R.id.view_comment);

        mLayoutComment = mView.findViewById(R.id.layout_comment);

        mViewCommentLine = mView.findViewById(R.id.line_comment);

        mViewGood = mView.findViewById(R.id.good);

        mViewCollection = mView.findViewById(R.id.collection);
    }

    /*
     * function: to init all things object
     */
    private void init()
    {
        //listener
        mViewHead.setOnClickButtonListener(OnHead);
        mViewNetWorkRefresh.setOnClickListener(OnRefresh);
        mViewComment.setOnClickListener(OnComment);

        mViewGood.setOnClickListener(OnGood);
        mViewCollection.setOnClickListener(OnCollection);

        mViewWeb.setOwner(this);
        mViewWeb.init();
        mViewHead.setTitle(mTitle);

        // Checked once here: without a connection the no-network panel shows, the web view and
        // progress bar are hidden, and no url is loaded until OnRefresh succeeds.
        boolean notNetFlg = Network.checkNetWorkType(mContext) == 0;
        mViewNotWork.setVisibility(notNetFlg ? View.VISIBLE : View.GONE);
        mViewProgressBar.setVisibility(notNetFlg ? View.GONE : View.VISIBLE);
        mViewWeb.setVisibility(notNetFlg ? View.GONE : View.VISIBLE);

        // Type "1" is shown without the article bar and sends no article requests, so articleId
        // keeps its default of 0.
        if ("1".equals(type)) {
            mLayoutComment.setVisibility(View.GONE);
            mViewCommentLine.setVisibility(View.GONE);
        } else {
            articleId = 0;
            try {
                // Example: a url ending in "?a=x&b=123" yields 123. A missing b makes
                // getParamsFromUrl return null, which Long.parseLong rejects with
                // NumberFormatException, so articleId stays 0.
                articleId = Long.parseLong(getParamsFromUrl("b"));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            //send网络请求
            LogicMgr.Get(LogicSport.class).AddListener(mSportListener, getClass().getName());
            LogicMgr.Get(LogicSport.class).SendGetUserArticleStatus(articleId);


            LogicMgr.Get(LogicSport.class).SendAddArcicleReadNum(articleId);
        }

        mViewWeb.setContext(mContext);

        // The dialog receives articleId as it stands at this point, including 0 for type "1".
        mDialogComment = new DialogComment(mContext, articleId, new DialogComment.OnCommentListener()
        {

            @Override
            public void setCommentText(String content)
            {
                // A null or empty draft restores the placeholder text in the bar.
                if (content != null && content.length() > 0) {
                    mViewComment.setText(content);
                } else {
                    mViewComment.setText(R.string.ixtetec_edit_comment);
                }
            }

            @Override
            public void endCommentText()
            {
                mLayoutComment.setVisibility(View.VISIBLE);
                mViewCommentLine.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSendCommentFinish()
            {
                reloadAndScrollTo();
            }
        });

        initWeb();

        if (!notNetFlg) goWeb();
    }

    /*
     * set all web setting
     */
    private void initWeb()
    {
        // WebView timers are process-wide, so resuming here undoes a pause left by any hidden or
        // paused web view.
        mViewWeb.resumeTimers();
        mViewWeb.setTDChromeClient(new WebChromeClient()
        {


            @Override
            public void onProgressChanged(WebView view, int newProgress)
            {
                ProgressUtil.setProgressWithAnim(mViewProgressBar, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title)
            {
                // The page title replaces the head text only when no title argument was given, and
                // only for the first title received.
                if (null == mTitle) {
                    mTitle = title;
                    mViewHead.setTitle(mTitle);
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams)
            {
                // Kept so onActivityResult can answer the page; if any requested permission is
                // refused, the callback gets null at once and is cleared, which lets the page open
                // a chooser again.
                mUploadCallbackAboveL = filePathCallback;
                PermissionUtils.requestCameraAndStoragePermission(mContext, isAgree -> {
                    for (boolean agree : isAgree) {
                        if (!agree) {
                            Tips.Show(mContext, "权限获取失败");
                            filePathCallback.onReceiveValue(null);
                            mUploadCallbackAboveL = null;
                            return;
                        }
                    }
                    openImageChooserActivity();
                });

                // Returning true tells the WebView that this fragment takes charge of invoking the
                // callback.
                return true;
            }
        });
    }

    /*
     * go to web page
     */
    private void goWeb()
    {
        mViewWeb.loadUrl(url);
        LogUtils.d("webUrl", "url=" + url);
    }

    private void reloadAndScrollTo()
    {
        // The scroll offset is captured before reload resets it and restored after a fixed 1000 ms
        // delay; the null check skips the restore when onDestroy has already released the view.
        final int dy = mViewWeb.getScrollY();
        mViewWeb.reload();
        new Handler().postDelayed(
                () -> { if (mViewWeb != null) mViewWeb.scrollTo(mViewWeb.getScrollX(), dy); },
                1000);
    }

    //----------------------以下是上传图片回调---------------------------

    public static final int RESULT_CODE_FILE_CHOOSE = 1;

    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    private ValueCallback<Uri> mUploadMessage;

    /**
     * 去打开摄像头与相册
     */
    private void openImageChooserActivity()
    {
        // The outer chooser wraps the gallery picker as its main intent and offers camera capture
        // as an extra entry; the result returns to onActivityResult under RESULT_CODE_FILE_CHOOSE.
        Intent i = new Intent(Intent.ACTION_CHOOSER);

        /*2、创建摄像头的intent*/
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        captureIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        i.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{captureIntent});

        /*3、创建相册的Intent*/
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        i.putExtra(Intent.EXTRA_INTENT, intent);

        startActivityForResult(Intent.createChooser(i, "Chooser"), RESULT_CODE_FILE_CHOOSE);
    }


    @Override
    public boolean handleBackPress()
    {
        // Returning false lets the host handle back when the page has no history.
        if (mViewWeb.canGoBack()) {
            mViewWeb.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The view is null after onDestroy, so timers are touched only while it exists.
        if (mViewWeb != null) mViewWeb.resumeTimers();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        if (mViewWeb != null) mViewWeb.pauseTimers();
    }

    @Override
    public void onDestroy()
    {
        Loading.destroyActivity(mContext);
        super.onDestroy();

        if (mViewWeb != null) {
            // Child views are removed before destroy, and the field is nulled so later callbacks
            // such as the delayed scroll skip it.
            mViewWeb.removeAllViews();
            mViewWeb.destroy();
            mViewWeb = null;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
        // On show, the keyboard listener is set up again, timers resume and a pending reload from
        // a state restore runs once; on hide, the listener is torn down and timers pause.
        if (!hidden) {
            KeyBoardListener.getInstance(mContext).init();
            if (mViewWeb != null) {
                mViewWeb.resumeTimers();
                if (mIsNeedReload) {
                    mViewWeb.reload();
                    mIsNeedReload = false;
                }
            }
        } else {
            KeyBoardListener.onDestroy();
            if (mViewWeb != null) {
                mViewWeb.pauseTimers();
            }
        }
    }

    @Override
    public void onDestroyView()
    {
        KeyBoardListener.onDestroy();

        super.onDestroyView();
    }

    public String getParamsFromUrl(String paramsName)
    {
        // Each call appends another "&" to url, so the last parameter also ends in the "&" that
        // the pattern requires.
        url = url + "&";
        // The pattern needs a leading ? or &, an optional #, the name, "=", and an alphanumeric
        // value followed by &; a value with other characters does not match, and null is returned.
        String mPattern = "(\\?|&){1}#{0,1}" + paramsName + "=[a-zA-Z0-9]*(&{1})";
        Pattern r = Pattern.compile(mPattern);
        Matcher m = r.matcher(url);
        if (m.find()) {
            // Example: "?a=1&b=42&" matches "&b=42&"; splitting on "=" gives "42&", and dropping
            // "&" leaves "42".
            return m.group(0).split("=")[1].replace("&", "");
        } else {
            return null;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        // Always stores true, so any saved state makes the fragment reload on its next show.
        outState.putBoolean("isNeedReload", true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        switch (requestCode) {
            case RESULT_CODE_FILE_CHOOSE:
                Uri[] results = null;
                // Without a stored callback no page is waiting for a file, so the result is
                // dropped.
                if (mUploadCallbackAboveL == null) {
                    return;
                } else {
                    if (resultCode == Activity.RESULT_OK && data != null) {
                        String dataString = data.getDataString();
                        ClipData clipData = data.getClipData();
                        // Multiple selections arrive as ClipData, one URI per item; a single pick
                        // arrives as the data string.
                        if (clipData != null) {
                            results = new Uri[clipData.getItemCount()];
                            for (int i = 0; i < clipData.getItemCount(); i++) {
                                ClipData.Item item = clipData.getItemAt(i);
                                results[i] = item.getUri();
                            }

                        } else if (dataString != null && !dataString.isEmpty()) {
                            results = new Uri[]{Uri.parse(dataString)};
                        } else {
                            // With neither, ImageUtils resolves the photo path from the intent and
                            // it is turned into a URI.
                            String realFilePath = ImageUtils.getPhotoPath(getContext(), data);
                            File imageFile = new File(realFilePath);

                            Uri imageUri = Uri.fromFile(imageFile);
                            // From Android N on, a FileProvider content URI replaces the file URI;
                            // the authority, the package name plus ".fileprovider", must match a
                            // provider declared for the app.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                String auth = mContext.getPackageName() + ".fileprovider";
                                imageUri = FileProvider.getUriForFile(mContext, auth, imageFile);
                            }
                            results = new Uri[]{imageUri};
                        }
                    }
                    // a cancelled chooser still hands null back so the page can open it again
                    mUploadCallbackAboveL.onReceiveValue(results);
                    // Cleared so a later result cannot call a callback that was already answered.
                    mUploadCallbackAboveL = null;
                }
                break;
        }
    }
}
