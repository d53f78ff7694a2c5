/*
 * Edits the note on one friend, passed in as a serialized FriendData under the "FriendData"
 * argument key. The field is prefilled from the current note, and on confirm a changed note is
 * sent through LogicMine.UpdataFriendNote before going back. An absent note is held locally as the
 * literal string "null", never shown and never compared as typed text.
 */
package com.ixtetec.ixtetec.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicMine;
import com.ixtetec.ixtetec.logic.data.FriendData;
import com.ixtetec.ixtetec.utils.StatusUtils;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;

public class FragmentFriendNote extends IxtetecFragment
{
    private UIHead mViewHead;
    private EditText mViewEditText;
    private TextView mViewBtn;
    private FriendData mFriendData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        mContext = getActivity();
        mView = inflater.inflate(R.layout.ixtetec_fragment_friend_note, null);
        // Applied again in onHiddenChanged, because onCreateView does not run when a hidden
        // fragment is shown again.
        StatusUtils.setStatusFontColor(getActivity(), true);

        // Without arguments mFriendData stays null; the note is then not prefilled and confirm
        // only goes back.
        if(this.getArguments() != null)
            mFriendData = (FriendData) getArguments().getSerializable("FriendData");

        findView();
        init();
        return mView;
    }

    private void findView()
    {
        mViewHead = mView.findViewById(R.id.view_head);
        mViewEditText = mView.findViewById(R.id.friend_note_edit);
        mViewBtn = mView.findViewById(R.id.confirm_btn);
    }

    private void init()
    {
        mViewHead.setOnClickButtonListener(OnHead);
        mViewBtn.setOnClickListener(OnSend);
        mViewHead.setTitle(mContext.getResources().getString(R.string.ixtetec_mine_add_friend_note));

        mViewEditText.setFocusable(true);
        mViewEditText.setFocusableInTouchMode(true);
        // Focus is requested so the field is ready for typing as soon as the page opens.
        mViewEditText.requestFocus();

        if(mFriendData != null && !mFriendData.note.equals("null"))
        {
            mViewEditText.setText(mFriendData.note);
            mViewEditText.setSelection(mViewEditText.getText().length());
        }
    }

    private UIHead.OnClickButtonListener OnHead = new UIHead.OnClickButtonListener()
    {
        @Override
        public void onBack()
        {
            goBack(false);
        }

        @Override
        public void onClickItem(View button)
        {

        }
    };

    private IxtetecOnMultiClickListener OnSend = new IxtetecOnMultiClickListener()
    {
        @Override
        public void onMultiClick(View v)
        {
            String content = String.valueOf(mViewEditText.getText());

            // Unchanged text sends nothing and just goes back.
            if(mFriendData != null && !mFriendData.note.contentEquals(content))
            {
                // an empty note is stored as the string "null"
                if(content.equals("") && mFriendData.note.equals("null"))
                {
                    goBack(false);
                    return;
                }

                // An empty field sends Java null to LogicMine, while the local copy stores the
                // "null" marker; editing the same FriendData object keeps the caller's copy in
                // step.
                LogicMgr.Get(LogicMine.class).UpdataFriendNote(mFriendData.qrCode,content.equals("") ? null : content);
                mFriendData.note = content.equals("") ? "null" : content;
                // Sets the shared flag that marks friend data as changed.
                FriendData.ISUPDATE = true;
            }

            goBack(false);
        }
    };

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
        if (hidden == false)
        {
            StatusUtils.setStatusFontColor(getActivity(), true);
        }
    }
}
