/*
 * Shows one row of a video's comment list: the avatar, user name, date and text from a
 * VideoComment, plus three divider views set by the row's position. The avatar comes from a local
 * file when userImg names an existing file. A non-empty userImg that is not an existing file is
 * loaded through VolleyHttp with the default avatar as fallback. Otherwise the default avatar
 * drawable is shown.
 */
package com.ixtetec.ixtetec.view;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.http.VolleyHttp;
import com.ixtetec.ixtetec.logic.data.VideoComment;
import com.ixtetec.ixtetec.view.ui.IxtetecCircleImageView;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecRelativeLayout;

import java.io.File;

public class UIVideoCommentListItem extends IxtetecRelativeLayout {

    private VideoComment mVideoComment = null;

    private IxtetecCircleImageView mViewUserImg;
    private TextView             mViewUserName;
    private TextView             mViewDate;
    private TextView             mViewComment;

    /**
     * Dividers: line1 shows only on the first row, and line2 and line3 swap places on the last
     * row.
     */
    private View                 mViewLine1;
    private View                 mViewLine2;
    private View                 mViewLine3;

    public UIVideoCommentListItem(FragmentActivity context, IxtetecFragment owner) {
        super(context, owner);

        mView = LayoutInflater.from(mContext).inflate(R.layout.ixtetec_ui_video_comment_list_item, null);
        addView(mView);

        findView();
        init();
    }

    private void findView() {
        mViewUserImg = mView.findViewById(R.id.video_comment_list_item_icon);
        mViewUserName = mView.findViewById(R.id.video_comment_list_item_name);
        mViewDate = mView.findViewById(R.id.video_comment_list_item_date);
        mViewComment = mView.findViewById(R.id.video_comment_list_item_content);

        mViewLine1 = mView.findViewById(R.id.video_comment_list_item_line1);
        mViewLine2 = mView.findViewById(R.id.video_comment_list_item_line2);
        mViewLine3 = mView.findViewById(R.id.video_comment_list_item_line3);
    }

    private void init() {

    }

    /**
     * A null comment is stored and the views keep their old contents; an avatar load already
     * posted then does nothing.
     */
    public void setVideoComment(VideoComment comment) {
        mVideoComment = comment;

        if(mVideoComment == null) {
            return;
        }

        // userImg must not be null, because isEmpty is called on it; a non-empty value that is not
        // an existing file is loaded as a remote image.
        if (!mVideoComment.userImg.isEmpty() && !new File(mVideoComment.userImg).exists()) {
            // The load is posted, and the Runnable reads mVideoComment when it runs, so if the row
            // was given another comment in between, that comment's avatar is loaded.
            mViewUserImg.post(new Runnable() {
                @Override
                public void run() {
                    if (mVideoComment == null) {
                        return;
                    }
                    VolleyHttp.loadImageNoClip(mViewUserImg, mVideoComment.userImg, R.drawable.icon_avatar_img);
                }
            });

        } else {
            // Reached when userImg is empty or names an existing file; only an existing file is
            // shown, and any other case gets the default avatar.
            File file = new File(mVideoComment.userImg);
            if (file.exists()) {
                mViewUserImg.setImageURI(Uri.fromFile(file));
            } else {
                mViewUserImg.setImageResource(R.drawable.icon_avatar_img);
            }
        }

        mViewUserName.setText(mVideoComment.userName);
        mViewDate.setText(mVideoComment.created_at);
        mViewComment.setText(mVideoComment.comment);
    }

    public void setFirstItem(boolean flag) {
        mViewLine1.setVisibility(flag ? View.VISIBLE : View.GONE);
    }

    /**
     * On the last row line2 is hidden and line3 shown; every other row has the reverse.
     */
    public void setLastItem(boolean flag) {
        mViewLine2.setVisibility(flag ? View.GONE : View.VISIBLE);
        mViewLine3.setVisibility(flag ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
