/*
 * Collects a comment for the current video in a bottom-anchored dialog and submits it through
 * LogicRecure. The send click checks the trimmed text, sends it with the video id from mData and
 * closes the dialog at once. The outcome arrives later on mRecureListener, which ignores results
 * for other video ids. The last trimmed text is kept in text, so a draft survives dismissal and
 * reappears the next time the dialog is created, until a successful post or cleanText empties it.
 * A video must be set through the constructor or setVideoData, or the send click does nothing.
 */
package com.ixtetec.ixtetec.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicRecure;
import com.ixtetec.ixtetec.logic.data.VideoData;
import com.ixtetec.ixtetec.utils.Tips;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;

public class DialogVideoComment1 extends DialogFragment implements TextWatcher {
    private static final String TAG = DialogVideoComment1.class.getSimpleName();
    private Dialog dialog;
    private EditText commentText;
    private TextView sendText;
    private Context mContext;
    private String hintText;//评论文本框的提示文字
    /**
     * Draft kept across dialog instances: afterTextChanged stores the trimmed text here and
     * onCreateDialog puts it back.
     */
    private String text="";
    private DialogCommentCallback mCallback = null;
    private VideoData mData;
    /**
     * Leaves the hint, context and callback unset, so the hint is null and mContext stays null for
     * the tips shown by the result listener.
     */
    public DialogVideoComment1() {
    }

    public DialogVideoComment1(Context context, DialogCommentCallback callBack) {
        hintText = context.getResources().getString(R.string.ixtetec_edit_comment);
        mContext = context;
        mCallback = callBack;
        mData = null;
    }
    public DialogVideoComment1(Context context, DialogCommentCallback callBack,VideoData data) {
        hintText = context.getResources().getString(R.string.ixtetec_edit_comment);
        mContext = context;
        mCallback = callBack;
        mData = data;
    }
    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        dialog = new Dialog(getActivity(), R.style.Comment_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = View.inflate(getActivity(), R.layout.ixtetec_dialog_video_comment1, null);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.alpha = 1f;
        // With dimAmount 0, the FLAG_DIM_BEHIND added below is set but nothing behind the sheet is
        // darkened.
        lp.dimAmount = 0f;

        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        commentText = view.findViewById(R.id.comment_edit);
        commentText.setHint(hintText);
        sendText = view.findViewById(R.id.comment_send);
        sendText.setOnClickListener(OnSend);

        commentText.addTextChangedListener(this);
        commentText.setFocusable(true);
        commentText.setFocusableInTouchMode(true);
        commentText.requestFocus();
        // The draft is restored after the watcher is attached, so afterTextChanged runs and sets
        // the send button state and colour. An empty draft leaves the button disabled and grey,
        // and the callback gets the restored text.
        commentText.setText(text);
        // Puts the cursor after the restored text.
        commentText.setSelection(text.length());
        // Registered each time the dialog is created; the listener removes itself only after
        // handling a result for its own video.
        LogicMgr.Get(LogicRecure.class).AddListener(mRecureListener,getClass().getName());
        return dialog;
    }

    public void cleanText() {
        text = "";
        if (commentText != null)
            commentText.setText("");
    }

    public void setVideoData(VideoData data) {
        mData=data;
    }

    private LogicRecure.Listener mRecureListener = new LogicRecure.Listener() {
        @Override
        public void OnCommentVideo(int result,String error, long id) {
            // Results for another video, or arriving while no video is set, are dropped and the
            // listener stays registered.
            if (mData==null||mData.videoId!=id)
                return;

            if (result ==0) {
                Tips.Show(mContext, "发表成功");
                // Only a successful post clears the draft; on failure the text stays for the next
                // opening.
                cleanText();
            }else {
                Tips.Show(mContext, "操作失败");
            }
            LogicMgr.Get(LogicRecure.class).RemoveListener(this);
        }
    };

    private IxtetecOnMultiClickListener OnSend = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View view) {
            // Without a video the click is ignored, even with text typed.
            if (mData == null) return;
            if (checkContent() == true){
                // The trimmed text is sent, so "  nice  " goes out as "nice". The dialog is
                // dismissed before the server result arrives.
                LogicMgr.Get(LogicRecure.class).sendCommentVideo(mData.videoId,commentText.getText().toString().trim());
                dismiss();
            }
        }
    };

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mCallback!=null)
            mCallback.onDismiss();
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Uses the untrimmed length, so "   " enables the button, while checkContent later rejects
        // it because it trims first.
        if (s.length() > 0) {//评论框有文字，即可发送
            sendText.setEnabled(true);
            sendText.setTextColor(Color.BLACK);
        } else {//评论框无文字，发送按钮不可用
            sendText.setEnabled(false);
            sendText.setTextColor(Color.GRAY);
        }
        String userText = commentText.getText().toString().trim();
        // Storing the trimmed text means surrounding spaces are lost from a restored draft.
        text = userText;
        if (mCallback!=null)
            mCallback.onCommentTextChange(userText);

    }

    private boolean checkContent() {
        String content = commentText.getText().toString().trim();
        // Empty after trimming shows a tip and blocks the send.
        if (TextUtils.isEmpty(content)) {
            Tips.Show(getContext(), "评论内容不能为空");
            return false;
        }
        return true;
    }


    /**
     * 回调监听 评论文本变化和对话框关闭
     */
    public interface DialogCommentCallback {
        /**
         * 评论框文字变化后，执行该方法
         *
         * @param comment 评论文本内容
         */
        void onCommentTextChange(String comment);
        void onDismiss();
    }
}
