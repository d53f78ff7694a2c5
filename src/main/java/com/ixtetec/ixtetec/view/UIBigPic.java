/*
 * Loads one image from a URL or an OSS object key and shows it scaled to cover a frame view,
 * centred, with its bounds passed on for clipping. reLoad cancels any running download, shows the
 * spinner, and starts a file download. Its callback decodes the file and, in a posted runnable,
 * swaps in a new clip image view sized from the frame. Detaching recycles the shown bitmap and
 * cancels the pending download.
 */
package com.ixtetec.ixtetec.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.sdk.android.oss.OSS;
import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.http.AsyncDownloadFileTask;
import com.ixtetec.ixtetec.http.VolleyHttp;
import com.ixtetec.ixtetec.other.oss.AliyunOss;
import com.ixtetec.ixtetec.utils.DisplayUtils;
import com.ixtetec.ixtetec.utils.StringUtil;
import com.ixtetec.ixtetec.view.ui.IxtetecClipImageView;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecRelativeLayout;
import com.ixtetec.ixtetec.view.ui.IxtetecSquareView;

/**
 * 视图-大图
 *
 */
public class UIBigPic extends IxtetecRelativeLayout {
    /**
     * Recreated on every successful load; null until the first one.
     */
    private IxtetecClipImageView mViewPic;             // 图片
    private RelativeLayout mViewClipLayout;
    /**
     * Its measured size and bounds decide the size and clip rectangle of the image view.
     */
    private IxtetecSquareView mViewClipFrame;
    private ImageView mViewErr;                       // 错误提示
    private RelativeLayout mViewLoading;                    // 载入进度

    /**
     * After reLoad this holds the resolved download URL, not the argument as given.
     */
    private String mUrl = null;                     // 地址

    /**
     * Only the task from the latest reLoad is kept, so it can be cancelled by a later reLoad or on
     * detach.
     */
    private AsyncDownloadFileTask mDownloadTask;    // 下载任务

    public UIBigPic(FragmentActivity context, IxtetecFragment owner) {
        super(context, owner);

        mView = LayoutInflater.from(mContext).inflate(R.layout.ixtetec_ui_bigpic, null);
        addView(mView);

        findView();
        init();
    }

    //===========================================================
    //
    // 界面控制
    //
    //===========================================================
    private void findView() {
        mViewErr = (ImageView) mView.findViewById(R.id.bigpic_err);

        mViewClipLayout = (RelativeLayout) mView.findViewById(R.id.bigpic_layout);
        mViewClipFrame = (IxtetecSquareView) mView.findViewById(R.id.bigpic_frame);
        mViewLoading = (RelativeLayout) mView.findViewById(R.id.bigpic_loading);
    }

    /**
     * Both the error icon and the spinner start hidden. The spinner's animation starts in a posted
     * runnable, and keeps running while the spinner is hidden.
     */
    private void init() {
        // 初始化控件
        mViewErr.setVisibility(View.INVISIBLE);
        mViewLoading.setVisibility(View.INVISIBLE);
        ImageView imageView = (ImageView) mViewLoading.findViewById(R.id.course_loading_imageView);
        imageView.setImageResource(R.drawable.ixtetec_round_spinner);
        final AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getDrawable();
        imageView.post(new Runnable() {
            @Override
            public void run() {
                animationDrawable.start();
            }
        });
    }

    //===========================================================
    //
    // 功能函数
    //
    //===========================================================
    /**
     * 设置地址
     */
    public void reLoad(String url) {
        // The earlier task is cancelled before a new one starts, so only the latest URL's task is
        // kept.
        if (mDownloadTask != null) {
            mDownloadTask.cancelDownload();
            mDownloadTask = null;
        }
        mUrl = url;

        mViewErr.setVisibility(View.INVISIBLE);
        mViewLoading.setVisibility(View.VISIBLE);

        OSS oss = AliyunOss.getInstance().getOssClient();
        // A value that StringUtil.isNetUrl rejects is treated as an OSS object key. It is turned
        // into a URL with the OSS client and the string getBreviaryStr returns for the screen
        // width.
        mUrl = StringUtil.isNetUrl(mUrl) ? mUrl : AliyunOss.getInstance().getOssUrl(oss, mUrl, AliyunOss.getBreviaryStr(DisplayUtils.screenWidth));
        mDownloadTask = VolleyHttp.loadFile(mUrl, new VolleyHttp.FileCallBack() {
            @Override
            public void back(String strPath) {
                mViewLoading.setVisibility(View.INVISIBLE);

                // A null path or an undecodable file leaves the spinner hidden and the error icon
                // shown.
                if (strPath == null) {
                    mViewErr.setVisibility(View.VISIBLE);
                    return;
                }
                final Bitmap bitmap = BitmapFactory.decodeFile(strPath);
                if (bitmap == null) {
                    mViewErr.setVisibility(View.VISIBLE);
                    return;
                }

                // Posted to mView, so the frame's measured size and bounds are read from a later
                // pass on the UI thread.
                mView.post(new Runnable() {
                    @Override
                    public void run() {
                        int w = bitmap.getWidth();
                        int h = bitmap.getHeight();
                        int picw;
                        int pich;
                        // Scales the shorter side to match the frame so the image covers it. For
                        // example, a 400x300 bitmap with a 300x300 frame gives pich=300 and
                        // picw=300*400/300=400. Square or portrait bitmaps match the frame's width
                        // instead. Integer division truncates.
                        if (w > h) {
                            pich = mViewClipFrame.getMeasuredHeight();
                            picw = mViewClipFrame.getMeasuredHeight() * w / h;
                        } else {
                            picw = mViewClipFrame.getMeasuredWidth();
                            pich = mViewClipFrame.getMeasuredWidth() * h / w;
                        }

                        // Starts from a copy of the frame's layout params and rules, then
                        // overrides the size.
                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(mViewClipFrame.getLayoutParams());
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mViewClipFrame.getLayoutParams();
                        lp.width = picw;
                        lp.height = pich;
                        // Each margin is moved out by half the overflow so the image stays centred
                        // on the frame. With the numbers above, the left and right margins each
                        // drop by (400-300)/2=50, while the top and bottom margins do not change.
                        lp.leftMargin = params.leftMargin - (picw - mViewClipFrame.getMeasuredWidth()) / 2;
                        lp.rightMargin = params.rightMargin - (picw - mViewClipFrame.getMeasuredWidth()) / 2;
                        lp.topMargin = params.topMargin - (pich - mViewClipFrame.getMeasuredHeight()) / 2;
                        lp.bottomMargin = params.bottomMargin - (pich - mViewClipFrame.getMeasuredHeight()) / 2;
                        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                        // The previous image view is removed, so at most one image sits in the
                        // layout.
                        if (mViewPic != null) {
                            mViewClipLayout.removeView(mViewPic);
                        }
                        mViewPic = new IxtetecClipImageView(mContext);
                        mViewPic.setLayoutParams(lp);
                        mViewPic.requestLayout();
                        // Passes the frame's edges in parent coordinates as the image's view
                        // rectangle.
                        mViewPic.SetViewRect(mViewClipFrame.getLeft(), mViewClipFrame.getTop(), mViewClipFrame.getRight(), mViewClipFrame.getBottom());
                        mViewPic.setScaleType(ImageView.ScaleType.FIT_XY);
                        mViewPic.setImageBitmap(bitmap);
                        // Inserted at index 0 so it is drawn beneath the frame and the other
                        // children of the layout.
                        mViewClipLayout.addView(mViewPic, 0);
                    }
                });
            }

            @Override
            public void progress(float pro) {
            }
        });
    }

    //===========================================================
    //
    // 回调函数
    //
    //===========================================================
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The cast assumes the drawable is a BitmapDrawable, as setImageBitmap set it. The bitmap
        // is recycled after super.onDetachedFromWindow has run.
        if (mViewPic != null && mViewPic.getDrawable() != null) {
            Bitmap bitmap = ((BitmapDrawable) mViewPic.getDrawable()).getBitmap();
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
        // Cancelled on detach as well, and cleared so a later reLoad does not cancel it again.
        if (mDownloadTask != null) {
            mDownloadTask.cancelDownload();
            mDownloadTask = null;
        }
    }
}
