/*
 * Lets the user crop the picture at GetPicDialog.picPath to a square and uploads the result as the
 * user icon or the user background. onCreateView reads "type" from the arguments and delays init
 * by 300 ms; init then posts again on the clip frame so that the frame's measured size can be
 * read. It then builds an IxtetecClipImageView sized to cover the frame and inserts it beneath the
 * other children. Confirm clips that view, scales the result, writes a JPEG into the app's
 * external "image" directory and, only if the write succeeded, hands the file to LogicMine; every
 * exit goes through goBack(false). onDestroyView recycles the displayed bitmap and resets the
 * status bar font colour.
 */
package com.ixtetec.ixtetec.view;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicMine;
import com.ixtetec.ixtetec.utils.DateUtils;
import com.ixtetec.ixtetec.utils.DisplayUtils;
import com.ixtetec.ixtetec.utils.GetPicDialog;
import com.ixtetec.ixtetec.utils.ImageUtils;
import com.ixtetec.ixtetec.utils.StatusUtils;
import com.ixtetec.ixtetec.view.ui.IxtetecClipImageView;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;
import com.ixtetec.ixtetec.view.ui.IxtetecSquareView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FragmentClipPic extends IxtetecFragment {
    private final String TAG = "=====ClipPic";

    // 1: the clipped picture is uploaded as user icon, otherwise as user background
    private int mType = 1 ;

    private UIHead mViewHead ;
    private RelativeLayout mViewClipLayout ;
    private TextView mViewBtnCancel ;
    private TextView mViewBtnConfirm ;
    private IxtetecClipImageView mViewPic ;
    private IxtetecSquareView mViewClipFrame ;
    private int mBarColor ;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity() ;
        mView = inflater.inflate(R.layout.ixtetec_fragment_clippic, null);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mType = bundle.getInt("type");
        }
        StatusUtils.setStatusFontColor(getActivity(),true);
        findView() ;

        // The click listeners are attached inside init, so the buttons do nothing until this
        // delayed run.
        mView.postDelayed(new Runnable() {
            @Override
            public void run() {
                init();
            }
        },300);
        return mView ;
    }

    private void findView() {
        mViewHead = (UIHead)mView.findViewById(R.id.clippic_head) ;
        mViewClipLayout = (RelativeLayout)mView.findViewById(R.id.clippic_layout) ;
        mViewBtnCancel = (TextView)mView.findViewById(R.id.clippic_cancel) ;
        mViewBtnConfirm = (TextView)mView.findViewById(R.id.clippic_confirm) ;
        mViewClipFrame = (IxtetecSquareView)mView.findViewById(R.id.clippic_frame) ;
    }

    private void init() {
        mViewHead.setOnClickButtonListener(OnHead);
        mViewBtnCancel.setOnClickListener(OnCancel);
        mViewBtnConfirm.setOnClickListener(OnConfirm);
        mViewHead.setTitle(mContext.getResources().getString(R.string.ixtetec_clippic));

        mViewClipFrame.post(new Runnable() {
            @Override
            public void run() {
                // Without a picture path no clip view is created, mViewPic stays null, and Confirm
                // returns without doing anything.
                if (GetPicDialog.picPath == null)
                    return;

                mViewPic = new IxtetecClipImageView(mContext);
                Bitmap bitmap = ImageUtils.ConpressBitmap(GetPicDialog.picPath,DisplayUtils.screenWidth);
                int w = bitmap.getWidth();
                int h = bitmap.getHeight();
                int pich ;
                int picw;
                // Scales the picture so its shorter side fills the frame and its longer side
                // overflows, keeping the aspect ratio. For example, an 800x600 bitmap in a 300x300
                // frame gives pich 300 and picw 300*800/600 = 400; a square bitmap takes the else
                // branch.
                if (w > h) {
                    pich = mViewClipFrame.getMeasuredHeight() ;
                    picw = mViewClipFrame.getMeasuredHeight() * w / h ;

                } else {
                    picw = mViewClipFrame.getMeasuredWidth();
                    pich = mViewClipFrame.getMeasuredWidth() * h / w ;

                }
                // The copy keeps the frame's layout params and rules, and only the size and
                // margins are overridden below.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mViewClipFrame.getLayoutParams());
                RelativeLayout.LayoutParams frameParams = (RelativeLayout.LayoutParams)mViewClipFrame.getLayoutParams();
                params.width = picw;
                params.height = pich;
                // Each margin is reduced by half the overflow so the picture stays centred on the
                // frame; with picw 400 and a 300-wide frame, the left and right margins each
                // shrink by 50. Integer division drops a pixel when the overflow is odd.
                params.leftMargin = frameParams.leftMargin - (picw - mViewClipFrame.getMeasuredWidth()) / 2 ;
                params.rightMargin = frameParams.rightMargin - (picw - mViewClipFrame.getMeasuredWidth()) / 2 ;
                params.topMargin = frameParams.topMargin - (pich - mViewClipFrame.getMeasuredHeight()) / 2 ;
                params.bottomMargin = frameParams.bottomMargin - (pich - mViewClipFrame.getMeasuredHeight()) / 2 ;
                params.addRule(RelativeLayout.CENTER_IN_PARENT);

                mViewPic.setLayoutParams(params);
                mViewPic.requestLayout();
                // The clip window is the frame's bounds in its parent's coordinates.
                mViewPic.SetViewRect(mViewClipFrame.getLeft()
                        , mViewClipFrame.getTop()
                        , mViewClipFrame.getRight()
                        , mViewClipFrame.getBottom());
                mViewPic.setScaleType(ImageView.ScaleType.FIT_XY);
                mViewPic.setImageBitmap(bitmap);
                // Index 0 puts the picture beneath the frame and the buttons in drawing order.
                mViewClipLayout.addView(mViewPic,0);
            }
        });
    }

    private UIHead.OnClickButtonListener OnHead = new UIHead.OnClickButtonListener() {
        @Override
        public void onClickItem(View view) {

        }

        @Override
        public void onBack() {
            goBack(false);
        }
    };

    private IxtetecOnMultiClickListener OnCancel = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            goBack(false);
        }
    };

    private IxtetecOnMultiClickListener OnConfirm = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            if (mViewPic == null)
                return;
            Bitmap bm;
            if (mType == 1) {
                // The icon is always 150x150; the background is scaled to a square whose side is
                // the clip view's width.
                bm = Bitmap.createScaledBitmap(mViewPic.ClipImage(), 150, 150, true);
            } else {
                bm = Bitmap.createScaledBitmap(mViewPic.ClipImage(), mViewPic.getWidth(), mViewPic.getWidth(), true);
            }

            // The app-specific external "image" directory is created if it is missing.
            String path = mContext.getExternalFilesDir("image").getPath()+"/";
            File picdir = new File(path);
            if (!picdir.exists()) {
                picdir.mkdirs();
            }

            // The file is named after the current server date value, so a later save with the same
            // value replaces the earlier file.
            String date = String.valueOf(DateUtils.GetCurServerDate()) ;

            String fileName = date + ".jpg"  ;
            String pathname = path + fileName ;
            File file = new File(pathname);
            FileOutputStream outputStream = null ;
            boolean saved = false ;
            try {
                outputStream = new FileOutputStream(file);
                // The stream is flushed only when compression succeeds, and is always closed.
                if (bm.compress(Bitmap.CompressFormat.JPEG, 70, outputStream)) {
                    outputStream.flush();
                    saved = true ;
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A failed close also counts as not saved, so no upload is sent.
                        saved = false ;
                    }
                }
            }

            // The upload is sent only when the write succeeded.
            if (saved) {
                if (mType == 1)
                    LogicMgr.Get(LogicMine.class).SendUploadUserIcon(file);
                else
                    LogicMgr.Get(LogicMine.class).SendUploadUserBg(file);
            }
            // The fragment leaves whether or not the save and upload happened.
            goBack(false);
        }
    };

    /**
     * Crops the bitmap to rect, which is in bitmap pixel coordinates, and shows the result in
     * mViewPic. The rect must lie inside the bitmap because Bitmap.createBitmap rejects regions
     * outside it, and mViewPic must already exist.
     */
    public void ClipImaage(Bitmap bitmap, Rect rect) {
        if (bitmap == null)
            return;

        Bitmap b = Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height());
        mViewPic.setImageBitmap(b);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // The status bar font flag is true while this screen is shown and false once it is hidden.
        super.onHiddenChanged(hidden);
        if (!hidden) {
            StatusUtils.setStatusFontColor(getActivity(),true);
        } else {
            StatusUtils.setStatusFontColor(getActivity(),false);
        }
    }

    @Override
    public void onDestroyView() {
        // mViewPic is only created once a picture path is set and the delayed init has run
        if (mViewPic != null && mViewPic.getDrawable() instanceof BitmapDrawable) {
            // This frees the pixels of the bitmap the clip view shows, either the compressed
            // source or a ClipImaage result.
            Bitmap bitmap = ((BitmapDrawable)mViewPic.getDrawable()).getBitmap();
            if (bitmap != null)
                bitmap.recycle();
        }
        StatusUtils.setStatusFontColor(getActivity(),false);
        super.onDestroyView();
    }
}
