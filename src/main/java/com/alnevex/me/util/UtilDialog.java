/*
 * Builds the app's stock dialogs and popups from inflated library layouts: a button dialog, list
 * pickers, a text-entry dialog, and bottom-style recycler popups with check or radio rows. Every
 * AlertDialog path ends in showDialog(View, ...), which shows the dialog first and then sizes its
 * window from screen fractions and installs the view. Every PopupWindow path goes through
 * getPopupWindow to build the window and showPopupWindow to place it. showPopupWindow dims the
 * host activity while the popup is up and restores it on dismiss. Results reach callers through
 * the listener passed in, mostly alongside dismissal.
 */
package com.alnevex.me.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alnevex.me.R;
import com.alnevex.me.adapter.DialogCheckAdapter;
import com.alnevex.me.adapter.DialogRadioAdapter;
import com.alnevex.me.adapter.StringAdapter;
import com.alnevex.me.interfac.OnCheckResultListener;
import com.alnevex.me.interfac.OnClickPosition;
import com.alnevex.me.interfac.OnResultListener;
import com.alnevex.me.model.DialogEditParam;
import com.alnevex.me.model.DialogParam;
import com.alnevex.me.model.ListDialogModel;
import com.alnevex.me.model.PopupParam;
import com.alnevex.me.model.PopupRecyclerParam;
import com.alnevex.me.view.MeDialogFragment;

import java.util.LinkedList;
import java.util.List;

public class UtilDialog {


    /**
     * The left button reports index 0 and the right button reports index 1, so callers test for 0
     * to detect the first label.
     */
    public static AlertDialog showConfirmDialog(Context context, String content, OnClickPosition onDialogClick) {
        DialogParam dialogParam = new DialogParam(content, new String[]{"确定", "取消"});
        return showRadioDialog(context, dialogParam, onDialogClick);
    }

    /**
     * Sizes are fractions of the screen: widthScale 0.75 on a 1080-pixel-wide display gives 810
     * pixels, and a scale of 0 or below keeps the window's default size. If the host activity is
     * finishing, the dialog is returned unshown and the view is never attached. isOutSideCancel is
     * passed straight to setCancelable.
     */
    public static AlertDialog showDialog(View view, float widthScale, float heightScale, boolean isOutSideCancel) {
        final Context context = view.getContext();
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        // The context of the view must be an Activity, or this cast throws.
        if (!((Activity) context).isFinishing()) {
            // show() comes before the window setup because AlertDialog installs its own content
            // when shown, which would replace a view set earlier.
            dialog.show();
            Window dialogWindow = dialog.getWindow();
            if (dialogWindow == null)
                return dialog;
            // A default ColorDrawable is transparent, which removes the dialog frame so only the
            // inflated view's own background shows.
            dialogWindow.setBackgroundDrawable(new ColorDrawable());
            // Clearing this flag lets text fields inside the custom view bring up the soft
            // keyboard. AlertDialog otherwise blocks the keyboard when it has no text field of its
            // own.
            dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            WindowManager.LayoutParams attributes = dialogWindow.getAttributes();
            if (widthScale > 0) {
                attributes.width = (int) (context.getResources().getDisplayMetrics().widthPixels * widthScale);
            }
            if (heightScale > 0) {
                attributes.height = (int) (context.getResources().getDisplayMetrics().heightPixels * heightScale);
            }
            dialogWindow.setAttributes(attributes);
            dialog.setCancelable(isOutSideCancel);
            dialogWindow.setContentView(view);
        }
        return dialog;

    }

    /**
     * The buttons dismiss the dialog first and then report index 0 (left) or 1 (right). When
     * dialogParam.btnTexts is null it is overwritten with the default pair, so the caller's object
     * is changed.
     */
    public static AlertDialog showRadioDialog(Context context, DialogParam dialogParam, final OnClickPosition onDialogClick) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_lib, null, false);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        TextView tvContent = view.findViewById(R.id.tv_content);
        TextView btnLeft = view.findViewById(R.id.btn_left);
        TextView btnRight = view.findViewById(R.id.btn_right);
        final AlertDialog dialog = showDialog(view, dialogParam.widthScale, dialogParam.heightScale, dialogParam.isOutsideCancel);
        // The title row is hidden when the title is null or empty, so the content sits at the top.
        if (dialogParam.title != null && !dialogParam.title.equals("")) {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(dialogParam.title);
        } else {
            tvTitle.setVisibility(View.GONE);
        }


        tvContent.setText(dialogParam.content);
        tvContent.setGravity(dialogParam.gravity);
        if (dialogParam.btnTexts == null) {
            dialogParam.btnTexts = new String[]{"确定", "取消"};
        }
        // An empty array leaves both buttons with their layout text and no click handlers. A
        // single entry hides the right button and switches the left one to a background meant to
        // stand alone.
        if (dialogParam.btnTexts.length > 0) {
            btnLeft.setText(dialogParam.btnTexts[0]);
            btnLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (onDialogClick != null) {
                        onDialogClick.onClick(0);
                    }
                }
            });

            if (dialogParam.btnTexts.length > 1) {
                btnRight.setText(dialogParam.btnTexts[1]);
                btnRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        if (onDialogClick != null) {
                            onDialogClick.onClick(1);
                        }
                    }
                });
            } else {
                btnRight.setVisibility(View.GONE);
                btnLeft.setBackgroundResource(R.drawable.rect10_white_b_selector);
            }
        }

        return dialog;
    }

    /**
     * Gives a default-size dialog that can be cancelled.
     */
    public static AlertDialog showDialog(View view) {
        return showDialog(view, 0, 0, true);
    }

    public static AlertDialog showRadioListDialog(Context context, String[] strings, final OnClickPosition onDialogClick) {
        return showRadioListDialog(context, strings, 0, onDialogClick);
    }

    /**
     * The list takes 75% of the screen width, and a heightScale of 0 leaves the height to the
     * content. A tap reports the row position and then dismisses.
     */
    public static AlertDialog showRadioListDialog(Context context, String[] strings, float heightScale, final OnClickPosition onDialogClick) {
        StringAdapter stringAdapter = new StringAdapter(context, strings);
        View view = LayoutInflater.from(context).inflate(R.layout.lv_dialog, null, false);
        ListView lv = view.findViewById(R.id.lv);
        final AlertDialog alertDialog = showDialog(view, 0.75f, heightScale, true);
        lv.setAdapter(stringAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (onDialogClick != null) {
                    onDialogClick.onClick(position);
                }
                alertDialog.dismiss();
            }
        });
        return alertDialog;
    }

    /**
     * The left button passes the current text to the listener. A return of true keeps the dialog
     * open, for example to reject invalid input; false, or no listener, dismisses it. The right
     * button only dismisses. Nothing is returned, so the caller cannot close the dialog itself.
     */
    public static void showEditDialog(Context context, String title, String hint, final DialogEditParam dialogEditParam, final OnCheckResultListener<String> onCheckResultListener) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_edit_lib, null, false);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        final EditText etContent = view.findViewById(R.id.et_content);
        etContent.setBackgroundResource(dialogEditParam.editBackgroundResId);
        etContent.setInputType(dialogEditParam.inputType);
        etContent.setHint(hint);
        TextView btnLeft = view.findViewById(R.id.btn_left);
        btnLeft.setTextColor(dialogEditParam.leftColor);
        btnLeft.setText(dialogEditParam.leftText);
        TextView btnRight = view.findViewById(R.id.btn_right);
        btnRight.setTextColor(dialogEditParam.rightColor);

        tvTitle.setText(title);
        tvTitle.setTextColor(dialogEditParam.titleColor);
        final AlertDialog alertDialog = showDialog(view, dialogEditParam.widthScale, dialogEditParam.heightScale, dialogEditParam.isOutsideCancel);
        alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // Shows the keyboard as soon as the window gains focus, and pans the window instead of
        // resizing it so the field stays visible.
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams
                .SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams
                .SOFT_INPUT_ADJUST_PAN);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCheckResultListener == null || !onCheckResultListener.onResult(etContent.getText().toString())) {
                    alertDialog.dismiss();
                }
            }
        });
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }




    /**
     * The checked row positions are read from the adapter only when the top OK button is pressed.
     * That button is visible only when popupRecyclerParam.isShowSureTop is set.
     */
    public static PopupWindow showCheckPopup(Activity activity, String title, List<ListDialogModel> list, PopupParam popupParam, PopupRecyclerParam popupRecyclerParam, final OnResultListener<LinkedList<Integer>> onResultListener) {
        final DialogCheckAdapter dialogWeekAdapter = new DialogCheckAdapter();
        dialogWeekAdapter.setList(list);
        dialogWeekAdapter.setBackgroundResId(popupRecyclerParam.backgroundResId);
        return showRecyclerPopup(activity, title, dialogWeekAdapter, popupParam, popupRecyclerParam, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onResultListener != null) {
                    onResultListener.onResult(dialogWeekAdapter.getCheckedPositions());
                }
            }
        });
    }

    /**
     * Only a selectPosition above 0 is applied before showing.
     */
    public static PopupWindow showRadioPopup(Activity activity, String title, List<ListDialogModel> list, PopupParam popupParam, PopupRecyclerParam popupRecyclerParam, final OnClickPosition onClickPosition) {
        final DialogRadioAdapter dialogRadioAdapter = new DialogRadioAdapter();
        dialogRadioAdapter.setList(list);
        dialogRadioAdapter.setTextColor(popupRecyclerParam.textColor);
        dialogRadioAdapter.setBackgroundResId(popupRecyclerParam.backgroundResId);
        if (popupRecyclerParam.selectPosition > 0) {
            dialogRadioAdapter.select(popupRecyclerParam.selectPosition);
        }
        final PopupWindow popupWindow = showRecyclerPopup(activity, title, dialogRadioAdapter, popupParam, popupRecyclerParam, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickPosition != null) {
                    onClickPosition.onClick(dialogRadioAdapter.getSelectPositions());
                }
            }
        });
        // Without a top OK button, picking a different row reports it and dismisses at once;
        // tapping the current row again does nothing. This listener is attached after the popup
        // exists because it captures popupWindow.
        if (!popupRecyclerParam.isShowSureTop) {
            dialogRadioAdapter.setOnSelectListener(new UnitRadioView.OnSelectListener() {
                @Override
                public boolean onSelect(View preView, int prePosition, View selectView, int selectPosition) {
                    if (prePosition != selectPosition) {
                        if (onClickPosition != null) {
                            onClickPosition.onClick(selectPosition);
                        }
                        popupWindow.dismiss();
                    }
                    return false;
                }
            });
        }
        return popupWindow;
    }


    /**
     * Builds and shows in one call; call the two halves separately to configure the window in
     * between.
     */
    public static PopupWindow showPopupWindow(Activity activity, View view, PopupParam popupParam) {
        PopupWindow popupWindow = getPopupWindow(activity, view, popupParam);
        showPopupWindow(activity, popupWindow, popupParam);
        return popupWindow;
    }

    /**
     * Width is a screen fraction when widthScale is non-zero: 0.8 of 1080 px gives 864 px.
     * Otherwise the raw widthLayoutParams value is used, such as MATCH_PARENT. The popup is
     * created focusable, so it takes focus from the activity.
     */
    public static PopupWindow getPopupWindow(Activity activity, View view, PopupParam popupParam) {
        int screenWidth = UtilDensity.getScreenWidth(activity);
        int width;
        if (popupParam.widthScale != 0) {
            width = (int) (screenWidth * popupParam.widthScale);
        } else {
            width = popupParam.widthLayoutParams;
        }
        final PopupWindow popupWindow = new PopupWindow(view, width, popupParam.heightLayoutParams, true);
        if (popupParam.isResize) {
            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        } else {
            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
        if (popupParam.needSoftInput) {
            popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        }


        // The background drawable is set only for popups that cancel on an outside touch; a
        // focusable PopupWindow with a background dismisses on outside touches.
        if (popupParam.isOutsideCancel) {
            popupWindow.setBackgroundDrawable(popupParam.backgroundDrawable);
        }


        if (popupParam.animalStyleId != 0) {
            popupWindow.setAnimationStyle(popupParam.animalStyleId);
        }
        return popupWindow;
    }

    /**
     * Shows the popup relative to the activity's content view using the gravity and offsets, then
     * dims the whole activity window to backgroundAlpha. The dismiss listener puts alpha back to 1
     * and hides the keyboard. Setting another dismiss listener later would replace it and drop
     * that restore.
     */
    public static void showPopupWindow(final Activity activity, final PopupWindow popupWindow, PopupParam popupParam) {
        final View parent = activity.findViewById(android.R.id.content);
        popupWindow.showAtLocation(parent, popupParam.gravity, popupParam.leftOffset, popupParam.topOffset);
        final Window window = activity.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = popupParam.backgroundAlpha;
        window.setAttributes(lp);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.alpha = 1f;
                window.setAttributes(lp);
                UtilView.postHideSoftInput(activity, parent);
            }
        });

    }

    /**
     * Inflates the bottom list layout, shows or hides its four header and footer controls from
     * popupRecyclerParam, attaches the adapter, and shows the popup. clickOk is called without a
     * null check, so it must not be null; it runs before the popup is dismissed.
     */
    public static PopupWindow showRecyclerPopup(Activity activity, String title, RecyclerView.Adapter adapter, PopupParam popupParam, PopupRecyclerParam popupRecyclerParam, final View.OnClickListener clickOk) {

        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_list_bottom_lib, null, false);
        TextView btnCancelTop = view.findViewById(R.id.btn_cancel_top);
        TextView btnCancelBottom = view.findViewById(R.id.btn_cancel_bottom);
        TextView tvTitleTop = view.findViewById(R.id.tv_title_top);
        TextView btnOkTop = view.findViewById(R.id.btn_ok_top);
        btnCancelTop.setVisibility(popupRecyclerParam.isShowCancelTop ? View.VISIBLE : View.GONE);
        tvTitleTop.setVisibility(popupRecyclerParam.isShowTitleTop ? View.VISIBLE : View.GONE);
        btnOkTop.setVisibility(popupRecyclerParam.isShowSureTop ? View.VISIBLE : View.GONE);
        btnCancelBottom.setVisibility(!popupRecyclerParam.isShowCancelBottom ? View.GONE : View.VISIBLE);
        tvTitleTop.setText(title);
        // A color or resource id of zero means the layout's own styling is kept.
        if (popupRecyclerParam.titleColor != 0) {
            tvTitleTop.setTextColor(popupRecyclerParam.titleColor);
        }
        btnCancelTop.setText(popupRecyclerParam.cancelTopText);
        btnCancelBottom.setText(popupRecyclerParam.cancelBottomText);
        if (popupRecyclerParam.bottomCancelColor != 0) {
            btnCancelBottom.setTextColor(popupRecyclerParam.bottomCancelColor);
        }
        if (popupRecyclerParam.backgroundResId != 0) {
            btnCancelBottom.setBackgroundResource(popupRecyclerParam.backgroundResId);
        }

        btnOkTop.setText(popupRecyclerParam.SureTopText);

        // An empty title hides the title row even when isShowTitleTop is set.
        if (title == null || "".equals(title)) {
            tvTitleTop.setVisibility(View.GONE);
        }

        RecyclerView recyclerView = view.findViewById(R.id.rv_dialog_check_lib);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);

        // The button listeners are wired after showing because they capture this popup instance.
        final PopupWindow popupWindow = showPopupWindow(activity, view, popupParam);

        View.OnClickListener onclickCancel = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        };
        btnCancelTop.setOnClickListener(onclickCancel);
        btnCancelBottom.setOnClickListener(onclickCancel);
        btnOkTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickOk.onClick(v);
                popupWindow.dismiss();

            }
        });
        return popupWindow;

    }

    /**
     * Hands the title, items and listener to MeDialogFragment's show.
     */
    public static void showRadioFragment(Activity activity,String title, String[] items, DialogInterface.OnClickListener onClickListener) {
        MeDialogFragment meDialogFragment = new MeDialogFragment();
        meDialogFragment.show(activity,title, items, onClickListener);
    }
}
