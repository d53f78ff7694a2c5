/*
 * Builds a non-cancelable dialog that shows an activity image with a close button, and shows it
 * only after the image file has loaded and decoded. ShowDialog creates the view and the dialog and
 * stores the dialog in the view. The view posts its own setup to the main looper, so when
 * ShowDialog runs on the main thread, that setup runs after mDialog is set. Tapping the image
 * reports OnConfirm with the data, and tapping close reports OnCancel; both then dismiss the
 * dialog and clear mDialog.
 */
package com.ixtetec.ixtetec.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.http.VolleyHttp;
import com.ixtetec.ixtetec.logic.data.ActivityData;
import com.ixtetec.ixtetec.utils.DisplayUtils;
import com.ixtetec.ixtetec.view.ui.IxtetecCircleImageView;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;
import com.ixtetec.ixtetec.view.ui.IxtetecRelativeLayout;

public class DialogActivity extends IxtetecRelativeLayout
{
    private IxtetecCircleImageView mViewImg;
    private ImageView            mViewClose;

    private ActivityData               mData;
    /**
     * A null value means the dialog must not be shown; it is cleared on a failed load, a failed
     * decode, or after either button dismisses it.
     */
    private AlertDialog                mDialog = null;
    private Callback                   mCallback;

    public static void ShowDialog(FragmentActivity context, IxtetecFragment fragment, ActivityData data, Callback c)
    {
        // A finishing activity gets no dialog and no image load.
        if (context.isFinishing())
            return;

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        DialogActivity view = new DialogActivity(context, fragment, data, c);

        dialogBuilder.setView(view);
        dialogBuilder.setCancelable(false);
        // The dialog is only created here; init shows it once the image is ready.
        AlertDialog mDialog = dialogBuilder.create();
        view.mDialog = mDialog;

        mDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        mDialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_bg_transparent);

        view.SetCallback(c);
    }

    public DialogActivity(FragmentActivity context, IxtetecFragment fragment, ActivityData data, Callback c)
    {
        super(context, fragment);
        // The layout is inflated without a parent and then added as this layout's only child.
        mView = LayoutInflater.from(mContext).inflate(R.layout.ixtetec_dialog_activity,  null);
        addView(mView);

        mData = data;
        mCallback = c;

        (new Handler(Looper.getMainLooper())).post(new Runnable()
        {
            @Override
            public void run()
            {
                findView();
                init();
            }
        });
    }

    private void findView()
    {
        mViewImg            = mView.findViewById(R.id.dialog_activity_img);
        mViewClose          = mView.findViewById(R.id.dialog_activity_close);
    }

    private void init()
    {
        mViewImg.setOnClickListener(OnConfirm);
        mViewClose.setOnClickListener(OnCancle);
        // Rounds the image corners by 10 dp converted to pixels.
        mViewImg.setDrawableRadius(DisplayUtils.dip2px(10));

        VolleyHttp.loadFile(mData.img1, new VolleyHttp.FileCallBack()
        {
            @Override
            public void back(String local)
            {
                // A null path means the file did not load; clearing mDialog means the dialog is
                // never shown.
                if (local == null)
                {
                    mDialog = null;
                    return;
                }

                Bitmap bitmap = BitmapFactory.decodeFile(local);
                if (bitmap == null)
                {
                    mDialog = null;
                    return;
                }

                ViewGroup.LayoutParams lp = mViewImg.getLayoutParams();

                // Scales the image to the screen width minus 44 dp while keeping its aspect ratio,
                // e.g. 948 px of width and a 600x800 bitmap give 948*800/600 = 1264 px;
                // multiplying first keeps integer precision.
                lp.height = (DisplayUtils.screenWidth - DisplayUtils.dip2px(44)) * bitmap.getHeight() / bitmap.getWidth();
                mViewImg.requestLayout();

                mViewImg.setImageBitmap(bitmap);

                // mDialog is null here if a button already dismissed the dialog before the image
                // arrived.
                if (mDialog != null)
                    mDialog.show();
            }

            @Override
            public void progress(float p) {}
        });
    }

    private IxtetecOnMultiClickListener OnConfirm = new IxtetecOnMultiClickListener()
    {
        @Override
        public void onMultiClick(View v)
        {
            // The callback runs before the dialog is dismissed, and a null callback only skips the
            // report.
            if (mCallback != null)
                mCallback.OnConfirm(mData);

            if (mDialog != null)
            {
                mDialog.dismiss();
                mDialog = null;
            }
        }
    };

    private IxtetecOnMultiClickListener OnCancle = new IxtetecOnMultiClickListener()
    {
        @Override
        public void onMultiClick(View v)
        {
            if (mCallback != null)
                mCallback.OnCancel();

            if (mDialog != null)
            {
                mDialog.dismiss();
                mDialog = null;
            }
        }
    };

    public void SetCallback(Callback c)
    {
        mCallback = c;
    }

    /**
     * Reports which button the user tapped; confirm passes back the ActivityData shown in the
     * dialog.
     */
    public interface Callback
    {
        public void OnConfirm(ActivityData data);
        public void OnCancel();
    }
}
