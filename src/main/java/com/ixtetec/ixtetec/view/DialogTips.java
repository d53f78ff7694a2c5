/*
 * Shows a simple title, message and confirm dialog built from a DialogTips view inside a
 * non-cancelable AlertDialog. The static ShowDialog overloads, which take either strings or
 * resource ids, optionally deduplicate by id through a map shared by all callers. The confirm
 * button runs the view's callback, which releases the id, calls the caller's callback and
 * dismisses the dialog. The instance setters let callers change the texts and button after
 * creation.
 */
package com.ixtetec.ixtetec.view;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;
import com.ixtetec.ixtetec.view.ui.IxtetecRelativeLayout;

import java.util.HashMap;
import java.util.Map;

public class DialogTips extends IxtetecRelativeLayout
{
    private TextView mViewTitle;
    private TextView mViewContent;
    private TextView mViewConfirm;

    private AlertDialog mDialog;
    private Callback mCallback;
    private String mTitle;
    private String mContent;
    /**
     * Ids of dialogs currently shown; while an id is present, another ShowDialog with that id
     * returns null. The map is static, so the ids are shared by all activities.
     */
    private static Map<Integer, Boolean> mDislogIDs = new HashMap<>();

    public interface Callback
    {
        void OnConfirm();
    }

    /**
     * Id -1 turns off deduplication. The id is registered before the finishing check and removed
     * again if the activity is finishing, so no id is left reserved for a dialog that never
     * appears.
     */
    public static AlertDialog ShowDialog(FragmentActivity context, String title, String content, final int id, final Callback c)
    {
        if(id != -1)
        {
            if(mDislogIDs.containsKey(id))
            {
                return null;
            }
            mDislogIDs.put(id, true);
        }

        if(context.isFinishing())
        {
            mDislogIDs.remove(id);
            return null;
        }

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        // The view is built with a null callback and receives the wrapping callback below, once
        // the dialog exists for it to dismiss.
        final DialogTips view = new DialogTips(context, null, title, content, null);

        dialogBuilder.setView(view);
        // Not cancelable, so back or outside touches do not close it, and the id is released when
        // confirm is pressed.
        dialogBuilder.setCancelable(false);
        final AlertDialog dialog = dialogBuilder.create();
        dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_bg);
        view.SetDialog(dialog);
        view.SetCallback(new Callback()
        {
            @Override
            public void OnConfirm()
            {
                // The id is released before the caller's callback runs, so that callback may show
                // another dialog with the same id.
                mDislogIDs.remove(id);
                if(c != null)
                {
                    c.OnConfirm();
                }
                dialog.dismiss();
            }
        });
        dialog.show();
        return dialog;
    }

    public static AlertDialog ShowDialog(FragmentActivity context, int resIDTitle, int resIDContent, final int id, final Callback c)
    {
        return ShowDialog(context, context.getResources().getString(resIDTitle), context.getResources().getString(resIDContent), id, c);
    }

    /**
     * Same as the first overload, but with a custom confirm button text.
     */
    public static AlertDialog ShowDialog(FragmentActivity context, String title, String content, String confirm, final int id, final Callback c)
    {
        if(id != -1)
        {
            if(mDislogIDs.containsKey(id))
            {
                return null;
            }
            mDislogIDs.put(id, true);
        }

        if(context.isFinishing())
        {
            mDislogIDs.remove(id);
            return null;
        }

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        final DialogTips view = new DialogTips(context, null, title, content, null);
        view.SetConfirmText(confirm);
        dialogBuilder.setView(view);
        dialogBuilder.setCancelable(false);
        final AlertDialog dialog = dialogBuilder.create();
        dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_bg);
        view.SetDialog(dialog);
        view.SetCallback(new Callback()
        {
            @Override
            public void OnConfirm()
            {
                mDislogIDs.remove(id);
                if(c != null)
                {
                    c.OnConfirm();
                }
                dialog.dismiss();
            }
        });
        dialog.show();
        return dialog;
    }

    public static AlertDialog ShowDialog(FragmentActivity context, int resIDTitle, int resIDContent, int resIDConfirm, final int id, final Callback c)
    {
        return ShowDialog(context, context.getResources().getString(resIDTitle), context.getResources().getString(resIDContent), context.getResources().getString(resIDConfirm), id, c);
    }

    /**
     * Usable on its own as an embedded view. The static ShowDialog methods build it with a null
     * callback and set one afterwards.
     */
    public DialogTips(FragmentActivity context, IxtetecFragment content, String title, String str, Callback callback)
    {
        super(context, content);
        mView = LayoutInflater.from(mContext).inflate(R.layout.ixtetec_dialog_tips, null);
        addView(mView);
        mTitle = title;
        mContent = str;
        mCallback = callback;
        findView();
        init();
    }

    private void findView()
    {
        mViewTitle = mView.findViewById(R.id.dialog_tips_title);
        mViewContent = mView.findViewById(R.id.dialog_tips_content);
        mViewConfirm = mView.findViewById(R.id.dialog_tips_confirm);
    }

    private void init()
    {
        mViewConfirm.setOnClickListener(OnConfirm);
        mViewTitle.setText(mTitle);
        mViewContent.setText(mContent);
    }

    public void SetCallback(Callback c)
    {
        mCallback = c;
    }

    /**
     * Updates both the stored title and the visible text; SetContent does the same for the
     * message.
     */
    public void SetTitle(String title)
    {
        mTitle = title;
        mViewTitle.setText(title);
    }

    public void SetContent(String str)
    {
        mContent = str;
        mViewContent.setText(str);
    }

    public void SetConfirmText(String str)
    {
        mViewConfirm.setText(str);
    }

    public void SetConfirmEnable(boolean en)
    {
        mViewConfirm.setEnabled(en);
    }

    public void SetDialog(AlertDialog dialog)
    {
        mDialog = dialog;
    }

    /**
     * Does nothing unless SetDialog has been called.
     */
    public void dismiss()
    {
        if(mDialog != null)
        {
            mDialog.dismiss();
        }
    }

    /**
     * Click handler for the confirm button; it does nothing when no callback is set.
     */
    private IxtetecOnMultiClickListener OnConfirm = new IxtetecOnMultiClickListener()
    {
        @Override
        public void onMultiClick(View v)
        {
            if(mCallback != null)
            {
                mCallback.OnConfirm();
            }
        }
    };
}
