/*
 * Shows one system notice or one user message, passed as serialized objects in the arguments,
 * under a header whose back button leaves the fragment. onCreateView reads the arguments, findView
 * looks up the header and three text views, and init fills them. A system notice wins when both
 * are present; with neither, the title and texts stay as the layout sets them.
 */
package com.ixtetec.ixtetec.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.logic.data.SysNotifyData;
import com.ixtetec.ixtetec.logic.data.UserMessageInfo;
import com.ixtetec.ixtetec.utils.StatusUtils;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;

public class FragmentSysNoticeMain extends IxtetecFragment
{
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        mContext = getActivity();
        // With a null root, inflate returns the layout's root view unattached and applies no
        // parent layout parameters.
        mView = inflater.inflate(R.layout.ixtetec_fragment_sys_notice_main, null);

        StatusUtils.setStatusFontColor(getActivity(),true);

        //获取传递参数
        Bundle bundle = getArguments();
        if (bundle != null)
        {
            // Each stored object must be of the cast type; a missing key leaves its field null.
            mSysNotifyData = (SysNotifyData)bundle.getSerializable("sysNotifyData");
            mUserMessageInfo = (UserMessageInfo)bundle.getSerializable("userMessageInfo");
        }

        findView();

        init();

        return mView;
    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);

        if(!hidden)
        {
            // Restores the status bar font setting each time the fragment is shown again.
            StatusUtils.setStatusFontColor(getActivity(),true);
        }
    }

    private void findView()
    {
        mViewHead = (UIHead)mView.findViewById(R.id.view_head);
        mViewTitle = (TextView)mView.findViewById(R.id.view_title);
        mViewDesc = (TextView)mView.findViewById(R.id.view_desc);
        mViewDate = (TextView)mView.findViewById(R.id.view_date);
    }

    private void init()
    {
        mViewHead.setOnClickButtonListener(OnHead);

        if(mSysNotifyData != null)
        {
            mViewHead.setTitle(mContext.getResources().getString(R.string.ixtetec_sys_notify_main));

            // Title, description and date are shown as given, with no formatting here.
            mViewTitle.setText(mSysNotifyData.title);
            mViewDesc.setText(mSysNotifyData.desc);
            mViewDate.setText(mSysNotifyData.date);
        }
        else if(mUserMessageInfo != null)
        {
            mViewHead.setTitle(mContext.getResources().getString(R.string.ixtetec_user_message_main));

            mViewTitle.setText(mUserMessageInfo.title);
            mViewDesc.setText(mUserMessageInfo.desc);
            mViewDate.setText(mUserMessageInfo.created_at);
        }
    }

    private TextView mViewTitle;
    private TextView mViewDesc;
    private TextView mViewDate;

    private UIHead mViewHead;

    private SysNotifyData mSysNotifyData;
    private UserMessageInfo mUserMessageInfo;

    //事件监听
    //标题头监听
    private UIHead.OnClickButtonListener OnHead = new UIHead.OnClickButtonListener()
    {
        @Override
        public void onBack()
        {
            // Back in the header leaves through the base fragment's goBack.
            goBack(false);
        }

        @Override
        public void onClickItem(View view)
        {
        }
    };
}
