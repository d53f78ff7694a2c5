/*
 * Shows a card for one device type with an image, an icon, a name and a bound label. The
 * constructor marks the card as bound when one of LogicMine's user devices has a devId equal to
 * this type's id. In that case it swaps in LogicMine's stored DeviceInfoData for that id. init
 * loads the image and icon by URL through VolleyHttp or falls back to bundled drawables, then sets
 * the name and bound styling. A tap on a bound card opens the settings page. A tap on an unbound
 * card records it as the current bind target, and searchDevice then routes either to the
 * Bluetooth-open page or to the search page. showUniteDialog builds a bottom confirm dialog that
 * also leads to the settings page.
 */
package com.ixtetec.ixtetec.view;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.http.VolleyHttp;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicMine;
import com.ixtetec.ixtetec.logic.data.DeviceInfoData;
import com.ixtetec.ixtetec.logic.data.UserDeviceInfo;
import com.ixtetec.ixtetec.utils.ImageUtils;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecImageView;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;
import com.ixtetec.ixtetec.view.ui.IxtetecRelativeLayout;

import java.util.Map;

public class UIDeviceTypeItem extends IxtetecRelativeLayout{
	private TextView mViewTypeName;
	private TextView mViewTypeDesc;
	private IxtetecImageView mViewTypeImg;
    private IxtetecImageView mViewTypeIcon;
	private DeviceInfoData mDeviceInfoData;
    private UserDeviceInfo mUserDeviceInfo;
	/**
	 * Set only in the constructor; it decides image handling, text styling and which path a tap
	 * takes.
	 */
	private boolean mIsBind = false;

	public UIDeviceTypeItem(FragmentActivity context, IxtetecFragment owner, DeviceInfoData deviceInfoData) {
		super(context, owner);
		mView = LayoutInflater.from(mContext).inflate(R.layout.ixtetec_ui_device_type_item, null);
		this.addView(mView);
        mDeviceInfoData = deviceInfoData;
        Map<Integer, UserDeviceInfo> map = LogicMgr.Get(LogicMine.class).GetUserDeviceInfoDatas();
        // The loop does not break, so if several user devices share the id, the last match
        // supplies both the info and the user record.
        for (UserDeviceInfo info : map.values()) {
            if (info.devId == mDeviceInfoData.id) {
                mIsBind = true;
                mDeviceInfoData = LogicMgr.Get(LogicMine.class).GetDeviceInfoData(info.devId);
                mUserDeviceInfo = info;
            }
        }
		findView();
		init();
	}
	
	private void findView() {
		mViewTypeName = (TextView) mView.findViewById(R.id.device_type_name);
		mViewTypeDesc = (TextView) mView.findViewById(R.id.device_type_desc);
		mViewTypeImg = (IxtetecImageView) mView.findViewById(R.id.device_type_img);
        mViewTypeIcon = (IxtetecImageView) mView.findViewById(R.id.device_type_icon);
    }

    private void init() {
	    mView.setOnClickListener(OnClick);
        if (mDeviceInfoData.imgUrl != null && !mDeviceInfoData.imgUrl.equals("")){
            // The load is queued on the view's message queue instead of running during
            // construction.
            mViewTypeImg.post(new Runnable() {
                @Override
                public void run() {
                    VolleyHttp.loadImage(mViewTypeImg, mDeviceInfoData.imgUrl, new VolleyHttp.ImageCallBack() {
                        @Override
                        public void back(Bitmap bitmap) {
                            // Only bound cards take the downloaded bitmap, after it passes through
                            // ImageUtils.createBitmap; for unbound cards this callback changes
                            // nothing.
                            if (mIsBind) {
                                Bitmap bm = ImageUtils.createBitmap(bitmap);
                                mViewTypeImg.setImageBitmap(bm);
                            }
                        }
                    });
                }
            });
        } else {
            // Without a URL both branches use the same drawable, and only the bound card passes it
            // through ImageUtils.createBitmap.
            if (mIsBind) {
                Bitmap bitmap = ImageUtils.createBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ixtetec_device_bind_scale));
                mViewTypeImg.setImageBitmap(bitmap);
            } else {
                Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ixtetec_device_bind_scale);
                mViewTypeImg.setImageBitmap(bitmap);
            }
        }

        if (mDeviceInfoData.iconUrl != null && !mDeviceInfoData.iconUrl.equals("")) {
            mViewTypeIcon.post(new Runnable() {
                @Override
                public void run() {
                    VolleyHttp.loadImage(mViewTypeIcon, mDeviceInfoData.iconUrl);
                }
            });
        } else {
            // This bundled icon is used when no icon URL is set.
            mViewTypeIcon.setImageResource(R.drawable.ixtetec_handring_case1);
        }

        // The name must be non-null, since contains is called on it.
        String name = mDeviceInfoData.name;
        String orays = getResources().getString(R.string.ixtetec_orays);
        // Every occurrence of the ixtetec_orays text gets a line break after it. For example
        // "<orays> Ring" becomes "<orays>\n Ring", so the name wraps after that text.
        if (name.contains(orays)) {
            name = name.replace(orays, orays+"\n");
        }
        // Bound cards show the bound label in white text. Unbound cards hide the label with
        // INVISIBLE, so its layout space is kept, and keep the default colors.
        if (mIsBind) {
            mViewTypeName.setText(name);
            mViewTypeDesc.setVisibility(View.VISIBLE);
            mViewTypeDesc.setText(R.string.ixtetec_binded);
            mViewTypeName.setTextColor(getResources().getColor(R.color.ixtetec_white));
            mViewTypeDesc.setTextColor(getResources().getColor(R.color.ixtetec_white));
        } else {
            mViewTypeName.setText(name);
            mViewTypeDesc.setVisibility(View.INVISIBLE);
        }
	}

	private IxtetecOnMultiClickListener OnClick = new IxtetecOnMultiClickListener() {
		@Override
		public void onMultiClick(View v) {
		    if (mDeviceInfoData != null) {
                if (mIsBind) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("DeviceData", mDeviceInfoData);
                    FragmentBraceletSetting fg = new FragmentBraceletSetting();
                    fg.setArguments(bundle);
                    mOwner.AddFragment(R.id.actmain_fragments, fg);
                } else {
                    // Records this type as the bind target before the search flow starts;
                    // searchDevice records it again with the same values.
                    LogicMgr.Get(LogicMine.class).SetCurBindDeviceInfo(mDeviceInfoData.typeId, mDeviceInfoData);
                    searchDevice();
                }
            }
		}
	};

    /**
     * Confirm opens the settings page for this device, and both buttons dismiss the dialog. The
     * dialog sits at the bottom of the window with the bottom-sheet animation and background.
     */
    private void showUniteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        DialogConfirm dialogConfirm = new DialogConfirm(mContext, mOwner, mContext.getResources().getString(R.string.ixtetec_unite_device), String.format(mContext.getResources().getString(R.string.ixtetec_unite_tips), mDeviceInfoData.name), null);
        builder.setView(dialogConfirm);
        final AlertDialog dialog = builder.create();
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_bg);
        dialogConfirm.SetCallback(new DialogConfirm.Callback() {
            @Override
            public void OnConfirm() {
                Bundle bundle = new Bundle();
                bundle.putSerializable("DeviceData", mDeviceInfoData);
                FragmentBraceletSetting fg = new FragmentBraceletSetting();
                fg.setArguments(bundle);
                mOwner.AddFragment(R.id.actmain_fragments, fg);
                dialog.dismiss();
            }

            @Override
            public void OnCancel() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

	private void searchDevice() {
        // A null adapter, as on hardware without Bluetooth, is handled the same as Bluetooth being
        // off.
        BluetoothManager mbBluetoothManager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter mbBluetoothAdapter = mbBluetoothManager.getAdapter();
        Bundle args = new Bundle();
        args.putSerializable("DeviceData", mDeviceInfoData);
        LogicMgr.Get(LogicMine.class).SetCurBindDeviceInfo(mDeviceInfoData.typeId, mDeviceInfoData);
        // With Bluetooth off, only the open-Bluetooth page is pushed, with its normal animation.
        if (mbBluetoothAdapter == null || !mbBluetoothAdapter.isEnabled()) {
            FragmentBlueToothOpen fragment = new FragmentBlueToothOpen();
            fragment.setArguments(args);
            mOwner.AddFragment(R.id.actmain_fragments, fragment);
        } else {
            // With Bluetooth on, the open page is added without animation and hidden at once while
            // the owner stays shown. The search page is then pushed on top. All three pages get
            // the same "DeviceData" arguments.
            FragmentBlueToothOpen fg = new FragmentBlueToothOpen();
            fg.setArguments(args);
            mOwner.AddFragmentWithoutAni(R.id.actmain_fragments, fg, true);
            FragmentManager manager = mContext.getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.hide(fg);
            transaction.show(mOwner);
            transaction.commit();

            FragmentBlueToothSearch fs = new FragmentBlueToothSearch();
            fs.setArguments(args);
            mOwner.AddFragment(R.id.actmain_fragments, fs);

            // After 500 ms the owner is hidden and the open page is shown, so the open page, not
            // the owner, ends up under the search page.
            this.postDelayed(new Runnable() {
                @Override
                public void run() {
                    FragmentManager manager = mContext.getSupportFragmentManager();
                    FragmentTransaction transaction = manager.beginTransaction();
                    transaction.hide(mOwner);
                    transaction.show(fg);
                    transaction.commit();
                }
            }, 500);
        }
	}
}
