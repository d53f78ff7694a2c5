/*
 * A dismissible hint bar whose text and tap action depend on one flag. When the flag is set, it
 * prompts to bind a device and opens the device type fragment; otherwise it prompts about
 * Bluetooth and asks to turn it on. SetIsBind updates the flag and the text together so they stay
 * in step. The close button asks the owner, which must be a FragmentState, to remove this bar.
 */
package com.ixtetec.ixtetec.view;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.utils.PermissionUtils;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;
import com.ixtetec.ixtetec.view.ui.IxtetecRelativeLayout;

public class UIDeviceBind extends IxtetecRelativeLayout {

    private TextView mViewText;

    private ImageView mViewClose;

    /**
     * Read at tap time, so a change made through SetIsBind applies to the next tap without
     * re-registering listeners.
     */
    private boolean mIsBindDevice;

    public UIDeviceBind(FragmentActivity context, IxtetecFragment owner, boolean isBindDevice) {
        super(context, owner);
        mView = LayoutInflater.from(mContext).inflate(R.layout.ixtetec_ui_device_bind, null);

        addView(mView);

        mIsBindDevice = isBindDevice;

        findView();
        init();
    }

    private void findView() {
        mViewText = mView.findViewById(R.id.device_bind_text);

        mViewClose = mView.findViewById(R.id.device_bind_close);
    }

    private void init() {
        mViewText.setOnClickListener(OnClick);
        mViewClose.setOnClickListener(OnCloseDeviceBind);

        if (mIsBindDevice) {
            mViewText.setText(R.string.ixtetec_click_bind1);
        } else {
            mViewText.setText(R.string.ixtetec_bluetooth_close1);
        }
    }

    // 更新状态并刷新提示文字
    public void SetIsBind(boolean isBindDevice) {
        mIsBindDevice = isBindDevice;

        if (isBindDevice) {
            mViewText.setText(R.string.ixtetec_click_bind1);
        } else {
            mViewText.setText(R.string.ixtetec_bluetooth_close1);
        }
    }

    private IxtetecOnMultiClickListener OnClick = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            if (mIsBindDevice) {
                mOwner.AddFragment(R.id.actmain_fragments, new FragmentDeviceType());
            } else {
                // 打开蓝牙
                PermissionUtils.OpenBlueTooth(mContext);
            }
        }
    };

    private IxtetecOnMultiClickListener OnCloseDeviceBind = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            // The cast throws ClassCastException if the owner is not a FragmentState.
            FragmentState owner = (FragmentState) mOwner;
            owner.RemoveItem(UIDeviceBind.this);
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
