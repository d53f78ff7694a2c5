/*
 * Bottom-anchored comment box for one article: the user types a comment and sends it through
 * LogicSport, and an OnCommentListener hears each text change, the end of editing and a successful
 * send. The constructor copies the article id and hint into fragment arguments, and onCreateDialog
 * reads them back, builds the window and wires the edit field to this class as its TextWatcher.
 * The typed text is kept in the text field, so a dialog rebuilt by the same instance reopens with
 * it. Sending goes through checkContent, and the server result arrives later in mSportListener,
 * which clears the field on success.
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
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicSport;
import com.ixtetec.ixtetec.utils.Tips;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;

public class DialogComment  extends DialogFragment implements TextWatcher {
    private static final String TAG = "===DialogComment";

    /**
     * Callbacks to the host: setCommentText gets the trimmed text after every edit, endCommentText
     * fires when the box closes, and onSendCommentFinish fires after a send reports success.
     */
    public interface OnCommentListener{
        public void setCommentText(String text);
        public void endCommentText();
        public void onSendCommentFinish();
    }

    private EditText commentText;
    private TextView sendText;
    private  Dialog dialog = null;
    private Context mContext;
    private long articleId = 0;
    /**
     * Last trimmed text, written in afterTextChanged and put back into the field by
     * onCreateDialog.
     */
    private String text = "";
    private String hintText;

    /**
     * This constructor leaves the listener null. When the system recreates the box, onCreateDialog
     * takes articleId and hintText from the arguments and mContext from the activity.
     */
    public DialogComment(){

    }

    public DialogComment(Context context, long articleId, OnCommentListener listener) {
        hintText = "说说你的感受...";
        this.mContext = context;
        this.articleId = articleId;
        this.mCommentListener = listener;
        // Arguments survive recreation by the framework, unlike the fields set above, which is why
        // onCreateDialog reads from them.
        Bundle bundle = new Bundle();
        bundle.putLong("articleId", articleId);
        bundle.putString("hintText", hintText);
        setArguments(bundle);
    }

    private OnCommentListener mCommentListener = null;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (getArguments() != null) {
            articleId = getArguments().getLong("articleId");
            hintText = getArguments().getString("hintText");
        }
        mContext = getActivity();
        dialog = new Dialog(getActivity(), R.style.Comment_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        View view = View.inflate(getActivity(), R.layout.ixtetec_dialog_comment, null);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.alpha = 1.0f;
        // A dim amount of 0 together with FLAG_DIM_BEHIND leaves the screen behind the box
        // undimmed.
        lp.dimAmount = 0.0f;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        commentText = (EditText) view.findViewById(R.id.comment_edit);
        commentText.setHint(hintText);

        sendText = (TextView) view.findViewById(R.id.comment_send);
        sendText.setOnClickListener(OnSend);

        // The watcher is added before setText below, so that setText already runs
        // afterTextChanged, which sets the send button state and passes the restored text to the
        // listener.
        commentText.addTextChangedListener(this);
        commentText.setFocusable(true);
        commentText.setFocusableInTouchMode(true);
        commentText.requestFocus();
        commentText.setText(text);
        // Puts the cursor after the restored text.
        commentText.setSelection(text.length());
        // Registers under this class name for the comment result, which OnCommentArticle in
        // mSportListener reports.
        LogicMgr.Get(LogicSport.class).AddListener(mSportListener, this.getClass().getName());
        return dialog;
    }

    @Override
    public void beforeTextChanged (CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged (CharSequence s, int start, int before, int count) {
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if(mCommentListener != null)
            mCommentListener.endCommentText();
    }

    @Override
    public void afterTextChanged (Editable s) {
        // This uses the untrimmed length, so a text of two spaces enables send; checkContent then
        // trims it to empty, shows a tip and sends nothing.
        if (s.length() > 0){
            sendText.setEnabled(true);
            sendText.setTextColor(Color.BLACK);
        } else {
            sendText.setEnabled(false);
            sendText.setTextColor(Color.GRAY);
        }

        text = commentText.getText().toString().trim();
        if(mCommentListener != null)
            mCommentListener.setCommentText(text);
    }

    private IxtetecOnMultiClickListener OnSend = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            if (checkContent()) {
                // The comment is sent trimmed; the outcome is reported to mSportListener, not
                // returned here.
                LogicMgr.Get(LogicSport.class).SendCommentArticle(articleId, commentText.getText().toString().trim());
                if(mCommentListener != null)
                    mCommentListener.endCommentText();
                dismiss();
            }
        }
    };

    private boolean checkContent() {
        String content = commentText.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            Tips.Show(getContext(), "评论内容不能为空");
            return false;
        }
        return true;
    }

    private LogicSport.Listener mSportListener = new LogicSport.Listener() {
        @Override
        public void OnCommentArticle(int ret, String errStr) {
            // A ret of 0 means success.
            if (ret == 0) {
                Tips.Show(mContext, "发表成功");
                reloadView();
            } else {
                Tips.Show(mContext, "操作失败");
            }
        }
    };

    private void reloadView() {
        // Clearing the field runs afterTextChanged, which disables send and passes an empty text
        // to the listener.
        commentText.setText("");
        if(mCommentListener != null)
            mCommentListener.onSendCommentFinish();
    }

    public void cleanText(){
        commentText.setText("");
    }

}
