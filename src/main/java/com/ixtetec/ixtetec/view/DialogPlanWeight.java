/*
 * Shows a dialog that reads a target weight in kilograms next to the current weight taken from
 * LogicMine user data. Weights outside the text field are in grams. The caller's target is
 * prefilled only if it is between 30 kg and 300 kg. Confirm parses the text as kilograms, checks
 * that range, converts to grams, hands the value to the callback and dismisses. The focus listener
 * puts a "KG" placeholder into an empty field and moves the cursor in front of it.
 */
package com.ixtetec.ixtetec.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicMine;
import com.ixtetec.ixtetec.logic.data.UserData;
import com.ixtetec.ixtetec.utils.Tips;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;
import com.ixtetec.ixtetec.view.ui.IxtetecRelativeLayout;

import java.util.Locale;

public class DialogPlanWeight extends IxtetecRelativeLayout
{
    /**
     * OnConfirm receives the target in grams.
     */
    public interface Callback
    {
        void OnCancel();
        void OnConfirm(int target);
    }

    private AlertDialog mDialog;

    /**
     * Target weight in grams, as passed by the caller.
     */
    private int         mTargetWeight;

    private ImageView   mViewCancel;
    private TextView    mViewWeightNow;
    private EditText    mViewWeightTarget;
    private TextView    mViewConfirm;
    /**
     * May be null; each use checks it first.
     */
    private Callback    mCallback = null;

    public void SetCallback(Callback c)
    {
        mCallback = c;
    }

    public DialogPlanWeight(FragmentActivity context, IxtetecFragment owner, int target, Callback c)
    {
        super(context, owner);

        mDialog = null;

        mView = LayoutInflater.from(mContext).inflate(R.layout.ixtetec_dialog_plan_weight, null);
        addView(mView);

        mTargetWeight = target;
        mCallback = c;

        findView();
        init();
    }

    /**
     * Passes c to the constructor and to SetCallback, so the same callback is set twice.
     */
    public static void ShowDialog(final FragmentActivity context, final IxtetecFragment owner, int target, Callback c)
    {
        if (context.isFinishing())
            return ;

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        final DialogPlanWeight view = new DialogPlanWeight(context, owner, target, c);
        dialogBuilder.setView(view);
        // Not cancellable, so only the cancel and confirm buttons close it.
        dialogBuilder.setCancelable(false);

        final AlertDialog dialog = dialogBuilder.create();
        view.mDialog = dialog;

        Window dialogWindow = dialog.getWindow();
        dialogWindow.setWindowAnimations(R.style.BottomDialog_Animation);
        dialogWindow.setBackgroundDrawableResource(R.drawable.dialog_bg_transparent);

        view.SetCallback(c);
        dialog.show();
    }

    private void findView()
    {
        mViewCancel = (ImageView) mView.findViewById(R.id.dialog_plan_weight_target_cancel);
        mViewWeightNow = (TextView) mView.findViewById(R.id.dialog_plan_weight_now_num);
        mViewWeightTarget = (EditText) mView.findViewById(R.id.dialog_plan_weight_target_edit);
        mViewConfirm = (TextView) mView.findViewById(R.id.dialog_plan_weight_target_confirm);
    }

    private void init()
    {
        mViewConfirm.setOnClickListener(OnConfirm);
        mViewCancel.setOnClickListener(OnCancle);
        mViewWeightTarget.setOnFocusChangeListener(OnFocus);

        UserData userData = LogicMgr.Get(LogicMine.class).GetUserData();
        if (null != userData)
        {
            // Grams shown as kilograms with one decimal: 65500 shows "65.5KG". The default locale
            // may use a comma as the separator.
            mViewWeightNow.setText(String.format(Locale.getDefault(), "%.1fKG", userData.weight / 1000.0f));
        }

        // target weight is stored in grams
        if (mTargetWeight >= 30000 && mTargetWeight <= 300000) {
            // Locale.US keeps a '.' separator, which Float.parseFloat accepts on confirm; 72500
            // becomes "72.5".
            mViewWeightTarget.setText(String.format(Locale.US, "%.1f", mTargetWeight / 1000.0f));
        }
    }

    private View.OnFocusChangeListener OnFocus = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {

            // On focus an empty field gets the "KG" placeholder. The posted task runs after the
            // current event returns and puts the cursor two characters from the end, at 0 for "KG"
            // and 2 for "72.5".
            if (hasFocus)
            {
                String text = mViewWeightTarget.getText().toString();
                if (text.equals(""))
                {
                    text = "KG";
                    mViewWeightTarget.setText(text);
                }

                final String fText = text;
                mViewWeightTarget.post(new Runnable() {
                    @Override
                    public void run() {
                        mViewWeightTarget.setSelection(Math.max(0, fText.length() - 2));
                    }
                });
            }
            else
            {
                // Leaving the field with only the placeholder empties it again.
                if (mViewWeightTarget.getText().toString().equals("KG"))
                    mViewWeightTarget.setText("");
            }
        }
    };

    private IxtetecOnMultiClickListener OnConfirm = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v)
        {
            // Stays 0 if parsing fails, for example on an empty field, so bad input fails the
            // range check and shows the tip.
            float weight = 0;
            try {
                // Removing "KG" lets "72.5KG" parse as 72.5.
                String text = mViewWeightTarget.getText().toString().replace("KG", "");
                weight = Float.parseFloat(text);
            }
            catch (NumberFormatException e)
            {
            }

            // Kilogram limits 30 to 300, inclusive at both ends.
            if (weight < 30 || weight > 300)
            {
                Tips.Show(mContext, mContext.getResources().getString(R.string.ixtetec_weight_tips));
            }
            else
            {
                if (null != mCallback)
                    mCallback.OnConfirm((int) (weight * 1000.0f));

                if (null != mDialog)
                {
                    mDialog.dismiss();
                    mDialog = null;
                }
            }
        }
    };

    private IxtetecOnMultiClickListener OnCancle = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v)
        {
            // The callback is told before the dialog is dismissed.
            if (null != mCallback)
                mCallback.OnCancel();

            if (null != mDialog)
            {
                mDialog.dismiss();
                mDialog = null;
            }
        }
    };
}
