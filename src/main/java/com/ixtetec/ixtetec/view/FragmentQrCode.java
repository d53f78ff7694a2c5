/*
 * Shows the signed-in user's code as a QR image with a share action. `init` reads the user data
 * from `LogicMine`, prints its `qrCode` value as text and encodes the same value into a 256 by 256
 * bitmap. That bitmap is the only state the two paths share: `init` sets it, and the share
 * listener hands it to `FragmentStateShare`. The views must be looked up before `init` runs.
 */
package com.ixtetec.ixtetec.view;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicMine;
import com.ixtetec.ixtetec.logic.data.UserData;
import com.ixtetec.ixtetec.utils.StatusUtils;
import com.ixtetec.ixtetec.utils.Tips;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;
import com.yzq.zxinglibrary.encode.CodeCreator;

public class FragmentQrCode extends IxtetecFragment
{
private ImageView mViewQrCodeImg;
private TextView mViewUserId;
private TextView mViewShare;

private UIHead mViewHead;

/**
 * Stays null when no user data exists at `init`; `OnShare` checks for this before sharing.
 */
private Bitmap bitmap;

@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
{
    mContext = getActivity();
    mView = inflater.inflate(R.layout.ixtetec_fragment_qrcode, null);

    StatusUtils.setStatusFontColor(getActivity(), true);

    // `findView` has to run first because `init` uses every view it assigns.
    findView();
    init();

    return mView;
}

private void findView()
{
    mViewHead = mView.findViewById(R.id.head);
    mViewQrCodeImg = mView.findViewById(R.id.view_qrcode_img);
    mViewUserId = mView.findViewById(R.id.view_qrcode_tv);
    mViewShare = mView.findViewById(R.id.view_share_qrCode);
}

private void init()
{
    mViewHead.setOnClickButtonListener(OnHead);
    mViewShare.setOnClickListener(OnShare);

    mViewHead.setTitle(mContext.getResources().getString(R.string.ixtetec_mine_QRcode));

    UserData mUserData = LogicMgr.Get(LogicMine.class).GetUserData();
    // Without user data the text and image keep their layout defaults and `bitmap` stays null, so
    // pressing share only shows the invalid-code tip.
    if(mUserData == null)
        return;

    mViewUserId.setText(String.format(mContext.getResources().getString(R.string.ixtetec_mine_userid), String.valueOf(mUserData.qrCode)));
    // Encodes the same `qrCode` text shown above, so the image and the printed id always match.
    bitmap = CodeCreator.createQRCode(String.valueOf(mUserData.qrCode), 256, 256, null);
    mViewQrCodeImg.setImageBitmap(bitmap);
}

@Override
public void onHiddenChanged(boolean hidden)
{
    super.onHiddenChanged(hidden);
    // The view is not rebuilt on show, so the status bar font color is set again each time the
    // fragment becomes visible.
    if(!hidden)
    {
        StatusUtils.setStatusFontColor(getActivity(), true);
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
    public void onClickItem(View v)
    {

    }
};

private IxtetecOnMultiClickListener OnShare = new IxtetecOnMultiClickListener()
{
    @Override
    public void onMultiClick(View v)
    {
        // Covers the case where `init` returned early because there was no user data.
        if(bitmap == null)
        {
            Tips.Show(mContext, mContext.getResources().getString(R.string.ixtetec_mine_QRcode_invaild));
            return;
        }
        FragmentStateShare fs = new FragmentStateShare();
        Bundle bundle = new Bundle();
        bundle.putInt("type", 5);
        // The bitmap is passed as a Parcelable under `qrCodeImg`, together with the numeric `type`
        // key.
        bundle.putParcelable("qrCodeImg", bitmap);
        fs.setArguments(bundle);
        AddFragment(R.id.actmain_fragments, fs);
    }
};

}
