/*
 * Confirm/cancel dialog: the static ShowDialog overloads wrap a DialogConfirm view in a
 * non-cancelable AlertDialog. The view's two buttons call a wrapper callback that frees the id,
 * runs the caller's Callback and dismisses the dialog. A static map of ids keeps at most one
 * dialog per id open at a time, and an id of -1 skips that check. The int overloads resolve string
 * resources and delegate to the String ones, with a title of -1 meaning no title.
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

public class DialogConfirm extends IxtetecRelativeLayout {
    /**
     * Keys for the duplicate guard in ShowDialog; any other int except -1 works the same way.
     */
    public static final int ID_SPORT_GOON = 0;
    public static final int ID_BT_LOGIN_FAIL = 1;
    public static final int ID_DEV_UPDATE_FAIL = 2;
    public static final int ID_DEV_SETTING_DIALOG = 3;
    public static final int ID_DEV_UPDATE_TIPS = 4;

    /**
     * Ids of dialogs now showing, shared by all activities for the life of the process; only the
     * keys are read and each value is true. An entry is removed only by a button press or when the
     * activity is finishing.
     */
    private static Map<Integer, Boolean> mDislogIDs = new HashMap<Integer, Boolean>();

    public interface Callback {
        void OnConfirm();
        void OnCancel();
    }

    /**
     * Returns null when a dialog with this id is already open or the activity is finishing,
     * otherwise the shown dialog.
     */
    public static AlertDialog ShowDialog(final FragmentActivity context, String title, String content, int id, final Callback c) {
        if (id != -1) {
            if (mDislogIDs.containsKey(id)) {
                return null;
            }

            mDislogIDs.put(id, true);
        }

        // The id is put in the map before this check, so it is removed again before returning here.
        if (context.isFinishing()){
            mDislogIDs.remove(id);
            return null;
        }

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        DialogConfirm view = new DialogConfirm(context, null,title, content, null);
        dialogBuilder.setView(view);
        // Not cancelable, so the back key and outside touches do not close it, and the id stays
        // reserved until a button is pressed.
        dialogBuilder.setCancelable(false);

        final AlertDialog dialog = dialogBuilder.create();
        dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_bg);

        // Replaces the null callback given to the constructor. The id is freed before c runs, so c
        // may show another dialog with the same id; c is called without a null check, so callers
        // must pass one.
        view.SetCallback(new DialogConfirm.Callback() {
            @Override
            public void OnConfirm() {
                mDislogIDs.remove(id);
                c.OnConfirm();
                dialog.dismiss();
            }

            @Override
            public void OnCancel() {
                mDislogIDs.remove(id);
                c.OnCancel();
                dialog.dismiss();
            }
        });
        dialog.show();
        return dialog;
    }

    /**
     * A title of -1 gives a null title, which init hides; content must be a real string resource.
     */
    public static AlertDialog ShowDialog(final FragmentActivity context, int title, int content, int id, final Callback c) {
        return ShowDialog(context,
                title != -1 ? context.getResources().getString(title) : null,
                context.getResources().getString(content),
                id, c);
    }

    public static AlertDialog ShowDialog(final FragmentActivity context, String title, String content, String confirm, String cancel, int id, final Callback c) {
        if (id != -1) {
            if (mDislogIDs.containsKey(id)) {
                return null;
            }

            mDislogIDs.put(id, true);
        }

        if (context.isFinishing()){
            mDislogIDs.remove(id);
            return null;
        }

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        DialogConfirm view = new DialogConfirm(context, null,title, content, null);
        // Replaces the button labels from the layout; a null label leaves that button with empty
        // text.
        view.SetConfirmText(confirm);
        view.SetCancelText(cancel);
        dialogBuilder.setView(view);
        dialogBuilder.setCancelable(false);

        final AlertDialog dialog = dialogBuilder.create();
        dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_bg);

        view.SetCallback(new DialogConfirm.Callback() {
            @Override
            public void OnConfirm() {
                mDislogIDs.remove(id);
                c.OnConfirm();
                dialog.dismiss();
            }

            @Override
            public void OnCancel() {
                mDislogIDs.remove(id);
                c.OnCancel();
                dialog.dismiss();
            }
        });
        dialog.show();
        return dialog;
    }

    /**
     * Every resource id except title must be a real string resource; only title accepts -1.
     */
    public static AlertDialog ShowDialog(final FragmentActivity context,int title, int content, int confirm, int cancel, int id, final Callback c) {
        return ShowDialog(context,
                title != -1 ? context.getResources().getString(title) : null,
                context.getResources().getString(content),
                context.getResources().getString(confirm),
                context.getResources().getString(cancel),
                id, c);
    }

    private String mTitle;
    private String mContent;
    private Callback mCallback;

    private TextView mViewTitle;
    private TextView mViewContent;
    private TextView mViewCancel;
    private TextView mViewConfirm;

    public DialogConfirm(FragmentActivity context, IxtetecFragment owner, String title, String content, final Callback c) {
        super(context, owner);
        // Inflated with no parent and then added as a child, so the layout root's own layout
        // parameters are not applied.
        mView = LayoutInflater.from(mContext).inflate(R.layout.ixtetec_dialog_confirm, null);
        addView(mView);

        mTitle = title;
        mContent = content;
        mCallback = c;

        findView();
        init();
    }

    private void findView() {
        mViewTitle = (TextView)mView.findViewById(R.id.dialog_confirm_title);
        mViewContent = (TextView)mView.findViewById(R.id.dialog_confirm_content);
        mViewCancel = (TextView)mView.findViewById(R.id.dialogbottom_cancel);
        mViewConfirm = (TextView)mView.findViewById(R.id.dialogbottom_confirm);
    }

    private void init() {
        mViewConfirm.setOnClickListener(OnConfirm);
        mViewCancel.setOnClickListener(OnCancle);

        mViewTitle.setText(mTitle);
        // INVISIBLE keeps the title's space in the layout, unlike GONE.
        if(mTitle == null) {
            mViewTitle.setVisibility(INVISIBLE);
        } else {
            mViewTitle.setVisibility(VISIBLE);
        }
        mViewContent.setText(mContent);
    }

    public void SetCallback(Callback c) {
        mCallback = c;
    }

    public void SetConfirmText(String text){
        mViewConfirm.setText(text);
    }

    public void SetCancelText(String text){
        mViewCancel.setText(text);
    }

    /**
     * Both buttons do nothing until a callback is set; ShowDialog sets it after construction.
     */
    private IxtetecOnMultiClickListener OnConfirm = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            if (mCallback != null) {
                mCallback.OnConfirm();
            }
        }
    };

    private IxtetecOnMultiClickListener OnCancle = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            if (mCallback != null) {
                mCallback.OnCancel();
            }
        }
    };
}
