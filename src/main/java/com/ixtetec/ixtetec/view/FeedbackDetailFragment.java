/*
 * Shows one feedback entry and its reply, looked up by the long "id" argument, or -1 when there
 * are no arguments. init shows a loading indicator, registers mMineListener and asks LogicMine for
 * the entry. OnGetUserFeedback closes the indicator and hands the data to initUI, which fills the
 * label/value rows and shows the reply rows only when the state is not 0. A null entry leaves the
 * rows unfilled, and the result code is not checked.
 */
package com.ixtetec.ixtetec.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.databinding.FragmentFeedbackDetailBinding;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicMine;
import com.ixtetec.ixtetec.logic.data.FeedbackData;
import com.ixtetec.ixtetec.utils.DateUtils;
import com.ixtetec.ixtetec.utils.Loading;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;

public class FeedbackDetailFragment extends IxtetecFragment {
    private FragmentFeedbackDetailBinding mBinding;
    private long mId;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mBinding = DataBindingUtil.inflate(
                inflater, R.layout.fragment_feedback_detail, container, false);
        mContext = getActivity();
        mView = mBinding.getRoot();
        mId = getArguments() !=null?getArguments().getLong("id") : -1L;
        init();

        return mView;
    }

    private void init(){
        Loading.Show(mContext);
        LogicMgr.Get(LogicMine.class).AddListener(mMineListener,getClass().getName());
        // The request comes after the listener is registered so the reply has a receiver.
        LogicMgr.Get(LogicMine.class).GetUserFeedBack(mId);
        mBinding.uiHead.setTitle(mContext.getResources().getString(R.string.ixtetec_msg_detail));
        mBinding.uiHead.setOnClickButtonListener(new UIHead.SimpleOnClickButtonListener(){
            @Override
            public void onBack() {
                goBack(false);
            }
        });
    }

    private LogicMine.Listener mMineListener = new LogicMine.Listener() {
        @Override
        public void OnGetUserFeedback(int result, String error, FeedbackData data) {
            // Loading closes on every reply, including one with a null entry.
            Loading.Close();
            initUI(data);
        }
    };

    private void initUI(FeedbackData data){
        if(data!=null){
            // Each included row holds a label in tv1 and its value in tv2.
            mBinding.includeFeedbackContent.tv1.setText(R.string.ixtetec_feedback_content);
            mBinding.includeContact.tv1.setText(R.string.ixtetec_feedback_contact);
            mBinding.includeFeedbackUser.tv1.setText(R.string.ixtetec_feedback_guy);
            mBinding.includeFeedbackTime.tv1.setText(R.string.ixtetec_feedback_time);
            mBinding.includeState.tv1.setText(R.string.ixtetec_feedback_state);
            mBinding.includeReplyContent.tv1.setText(R.string.ixtetec_feedback_reply_content);
            mBinding.includeReplyTime.tv1.setText(R.string.ixtetec_feedback_reply_time);

            mBinding.includeFeedbackContent.tv2.setText(data.getContent());
            mBinding.includeContact.tv2.setText(data.getContact());
            mBinding.includeFeedbackUser.tv2.setText(data.getUserName());
            mBinding.includeFeedbackTime.tv2.setText(data.getCreated_at());
            mBinding.includeState.tv2.setText(data.getStateString());
            mBinding.includeReplyContent.tv2.setText(data.getReplyContent());
            // The reply time is multiplied by 1000L, so it is read as seconds: 1,600,000,000
            // becomes 1,600,000,000,000 ms. In the pattern, "a" puts the AM/PM marker before the
            // 12-hour "hh".
            mBinding.includeReplyTime.tv2.setText(DateUtils.TimeToDate("yyyy年MM月dd日 ahh:mm",data.getReplyTime()*1000L));

            // State 0 hides the reply rows with INVISIBLE, which keeps their space in the layout;
            // any other state shows them.
            if(data.getState()==0) {
                mBinding.includeReplyContent.getRoot().setVisibility(View.INVISIBLE);
                mBinding.includeReplyTime.getRoot().setVisibility(View.INVISIBLE);
            }else {
                mBinding.includeReplyContent.getRoot().setVisibility(View.VISIBLE);
                mBinding.includeReplyTime.getRoot().setVisibility(View.VISIBLE);
            }
        }
    }

}
