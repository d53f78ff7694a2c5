/*
 * Bottom-anchored comment input dialog for a video. Typing enables the send button and reports the
 * trimmed draft to the callback. Sending checks that the text is not blank, asks LogicRecure to
 * post the comment and dismisses. A result listener registered in onCreateDialog handles the reply
 * for the same videoId, shows a message, clears the draft on success and unregisters itself. The
 * draft is kept in text, so a new dialog created from the same object shows it again.
 */
package com.ixtetec.ixtetec.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicRecure;
import com.ixtetec.ixtetec.logic.data.VideoData;
import com.ixtetec.ixtetec.utils.Tips;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;

public class DialogVideoComment extends DialogFragment implements TextWatcher {

    private static final String TAG = DialogVideoComment.class.getSimpleName();
    private Dialog dialog;
    private EditText commentText;
    private String hintText;
    /**
     * Trimmed draft that survives dismissal and is put back into the edit field when the dialog is
     * created again.
     */
    private String text = "";
    private TextView sendText;
    private Context mContext;
    private DialogCommentCallback mCallback = null;

    private VideoData mData;

    /**
     * Ignores results for other videos, or any result when no video is set, and stays registered
     * until a matching result arrives.
     */
    private LogicRecure.Listener mRecureListener = new LogicRecure.Listener()
    {
        @Override
        public void OnCommentVideo(int ret, String msg, long videoId)
        {
            if(mData == null || mData.videoId != videoId)
            {
                return;
            }

            if(ret == 0)
            {
                Tips.Show(mContext, "发表成功");
                cleanText();
            }
            else
            {
                Tips.Show(mContext, "操作失败");
            }

            LogicMgr.Get(LogicRecure.class).RemoveListener(this);
        }
    };
    /**
     * Used when the framework recreates the fragment; mContext stays null, which onCreateDialog
     * checks.
     */
    public DialogVideoComment(){}
    public DialogVideoComment(Context context, DialogCommentCallback callback) {
        hintText = context.getResources().getString(R.string.ixtetec_edit_comment);
        mContext = context;
        mCallback = callback;
        mData = null;
    }

    public DialogVideoComment(Context context, DialogCommentCallback callback, VideoData data) {
        hintText = context.getResources().getString(R.string.ixtetec_edit_comment);
        mContext = context;
        mCallback = callback;
        mData = data;
    }
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (mContext == null) {
            // Rebuilt by the framework without its context, callback or video, so it closes at once.
            dismissAllowingStateLoss();
            return super.onCreateDialog(savedInstanceState);
        }

        dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View v = View.inflate(mContext, R.layout.ixtetec_dialog_video_comment, null);
        v.setBackgroundColor(mContext.getResources().getColor(R.color.ixtetec_transparent));
        dialog.setContentView(v);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.alpha = 1.0f;
        // A dim amount of 0 with FLAG_DIM_BEHIND set keeps the area behind the dialog undimmed.
        lp.dimAmount = 0f;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        commentText = (EditText) v.findViewById(R.id.comment_edit);
        commentText.setHint(hintText);
        sendText = (TextView) v.findViewById(R.id.comment_send);
        sendText.setOnClickListener(OnSend);

        // The watcher is added before the draft is restored, so restoring the text runs
        // afterTextChanged and sets the send button state from the draft.
        commentText.addTextChangedListener(this);
        commentText.setText(text);
        commentText.setSelection(text.length());
        commentText.setFocusable(true);
        commentText.setFocusableInTouchMode(true);
        commentText.requestFocus();
        // The keyboard toggle is posted 100 ms later on the current thread's looper, after
        // onCreateDialog has returned.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.toggleSoftInput(0, 2);
                }
            }

        }, 100);

        // The listener is added on every dialog creation and removed only by a matching comment
        // result.
        LogicMgr.Get(LogicRecure.class).AddListener(mRecureListener, getClass().getName());
        return dialog;
    }

    /**
     * Clearing the field runs afterTextChanged, which disables send and reports an empty draft to
     * the callback.
     */
    public void cleanText()
    {
        text = "";
        if(commentText != null)
        {
            commentText.setText("");
        }
    }

    public void setVideoData(VideoData data)
    {
        mData = data;
    }

    @Override
    public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence sequence, int start, int before, int count) {

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mCallback != null) {
            mCallback.onDismiss();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Send is enabled for any non-empty text, including spaces only; checkContent rejects
        // blank text when send is pressed.
        if (s.length() > 0) {
            sendText.setEnabled(true);
            sendText.setTextColor(Color.WHITE);
        } else {
            sendText.setEnabled(false);
            sendText.setTextColor(Color.DKGRAY);
        }

        text = commentText.getText().toString().trim();
        if(mCallback != null)
        {
            mCallback.onCommentTextChange(text);
        }
    }

    /**
     * Trims the field and shows a tip instead of sending when nothing is left.
     */
    private boolean checkContent() {
        String content = commentText.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            Tips.Show(getContext(), "评论内容不能为空");
            return false;
        }
        return true;
    }

    public interface DialogCommentCallback {
        void onCommentTextChange(String s);

        void onDismiss();
    }

    private IxtetecOnMultiClickListener OnSend = new IxtetecOnMultiClickListener()
    {
        @Override
        public void onMultiClick(View v)
        {
            // Without a video there is nothing to comment on, so the click is ignored.
            if(mData == null)
            {
                return;
            }

            if(checkContent()) {
                LogicMgr.Get(LogicRecure.class).sendCommentVideo(mData.videoId,commentText.getText().toString().trim());
                // The dialog closes right after the request. The result arrives later through
                // mRecureListener, which clears the kept draft on success.
                dismiss();
            }
        }
    };
}
