/*
 * Shows a bottom share dialog with five targets and shares a bitmap plus text through the Umeng
 * social SDK. GetInstance lazily creates one instance that keeps the first Context passed in; the
 * default listener uses it to show result tips. Each target checks that its client app is
 * installed, then asks for write-storage permission. If granted, it starts a ShareAction with the
 * chosen listener and closes the dialog.
 */
package com.ixtetec.ixtetec.other.umeng;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.utils.IsInstallUtils;
import com.ixtetec.ixtetec.utils.LogUtils;
import com.ixtetec.ixtetec.utils.PermissionUtils;
import com.ixtetec.ixtetec.utils.Tips;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

//======================================================================
//|
//|
//|Umeng  分享辅助类
//|
//|
//======================================================================

public class UMengShareUtils
{
	private static UMengShareUtils uMengShareUtils = null;
	/**
	 * Set on the first GetInstance call. Contexts passed on later calls are ignored.
	 */
	private static UMengShareUtils mInstance = null;
	
	/**
	 * The Context from the first GetInstance call. If that was an Activity, it stays referenced
	 * for as long as the instance lives.
	 */
	private Context mUMengContext;
	private final String UMLog_Social = "UMLog_Social";
//-----------------------------------------
	public static UMengShareUtils GetInstance(Context context)
	{
		if(mInstance == null)
		{
			mInstance = new UMengShareUtils(context);
		}
		return mInstance;
	}

	private UMengShareUtils(Context context)
	{

		mUMengContext = context;
	}

	/**
	 * string is the text sent with the image. Passing a null listener selects the built-in
	 * umShareListener.
	 */
	public void shareDialog(final Activity mContext, Bitmap sharebitmap, final String string, UMShareListener mUMShareListener)
	{
		//分享对话框
		View vDialog = LayoutInflater.from(mContext).inflate(R.layout.ixtetec_dialog_share_bottom,null);
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setView(vDialog);
		final AlertDialog dialog  = builder.create();
		// These window changes are made after create() and before show(): bottom gravity, slide
		// animation, custom background and zero padding.
		dialog.getWindow().setGravity(Gravity.BOTTOM);// 可设置dialog的位置
		dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);//添加动画效果   
		dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_bg);
		dialog.getWindow().getDecorView().setPadding(0,0,0,0);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		// Writing MATCH_PARENT width and WRAP_CONTENT height back through setAttributes stretches
		// the dialog edge to edge, sized to its content.
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;//设置宽度为全屏,高度自适应  
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setAttributes(lp);

		LinearLayout mViewWeChart = (LinearLayout) vDialog.findViewById(R.id.view_socialize_wechat);
		LinearLayout mViewWxCircle = (LinearLayout) vDialog.findViewById(R.id.view_socialize_wxcircle);
		LinearLayout mViewQQ = (LinearLayout) vDialog.findViewById(R.id.view_socialize_qq);
		LinearLayout mViewQzone = (LinearLayout) vDialog.findViewById(R.id.view_socialize_qzone);
		LinearLayout mViewSina = (LinearLayout)vDialog.findViewById(R.id.view_socialize_sina);
		TextView mViewCancel = (TextView) vDialog.findViewById(R.id.dialogbottom_cancel);

		// One UMImage built from the bitmap is shared by all five targets.
		final UMImage image = new UMImage(mContext,sharebitmap);
		final UMShareListener mShareListener;
		// A caller listener fully replaces the default one, so the default success, failure and
		// cancel tips appear only when null is passed.
		if(mUMShareListener == null)
		{
			mShareListener = umShareListener;
		}
		else
		{
			mShareListener = mUMShareListener;
		}


		mViewWeChart.setOnClickListener(new IxtetecOnMultiClickListener()//微信好友
		{
			@Override
			public void onMultiClick(View view)
			{
				// If the client is missing, the method returns before cancel, so the dialog stays
				// open.
				if(!IsInstallUtils.isWeixinAvilible(mContext))
				{
					return;
				}

				// When this returns false, the share is skipped but the dialog still closes, and
				// the user must open it again.
				if(PermissionUtils.AutoObtainWriteStoragePermission(mContext))
				{
					new ShareAction(mContext).setPlatform(SHARE_MEDIA.WEIXIN)
							.withText(string)
							.withMedia(image)
							.setCallback(mShareListener).share();
				}
				dialog.cancel();
			}
		});

		// Same flow as the friend target, but posts to WeChat Moments (WEIXIN_CIRCLE).
		mViewWxCircle.setOnClickListener(new IxtetecOnMultiClickListener()	//朋友圈
		{
			@Override
			public void onMultiClick(View view)
			{
				if(!IsInstallUtils.isWeixinAvilible(mContext))
				{
					return;
				}

				if(PermissionUtils.AutoObtainWriteStoragePermission(mContext))
				{
					new ShareAction(mContext).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
							.withText(string)
							.withMedia(image)
							.setCallback(mShareListener).share();
				}
				dialog.cancel();
			}
		});

		// QQ and Qzone both depend on the QQ client check.
		mViewQQ.setOnClickListener(new IxtetecOnMultiClickListener()//qq
		{
			@Override
			public void onMultiClick(View view)
			{
				if(!IsInstallUtils.isQQClientAvailable(mContext))
				{
					return;
				}

				if(PermissionUtils.AutoObtainWriteStoragePermission(mContext))
				{
					new ShareAction(mContext).setPlatform(SHARE_MEDIA.QQ)
							.withText(string)
							.withMedia(image)
							.setCallback(mShareListener).share();
				}
				dialog.cancel();
			}
		});

		mViewQzone.setOnClickListener(new IxtetecOnMultiClickListener()//qq空间
		{
			@Override
			public void onMultiClick(View view)
			{
				if(!IsInstallUtils.isQQClientAvailable(mContext))
				{
					return;
				}

				if(PermissionUtils.AutoObtainWriteStoragePermission(mContext))
				{
					new ShareAction(mContext).setPlatform(SHARE_MEDIA.QZONE)
							.withText(string)
							.withMedia(image)
							.setCallback(mShareListener).share();
				}
				dialog.cancel();
			}
		});
		// Weibo uses its own installed check before sharing to SHARE_MEDIA.SINA.
		mViewSina.setOnClickListener(new IxtetecOnMultiClickListener()//微博
		{
			@Override
			public void onMultiClick(View view)
			{
				if(!IsInstallUtils.isSinaInstalled(mContext))
				{
					return;
				}

				if(PermissionUtils.AutoObtainWriteStoragePermission(mContext))
				{
					new ShareAction(mContext).setPlatform(SHARE_MEDIA.SINA)
							.withText(string)
							.withMedia(image)
							.setCallback(mShareListener).share();
				}
				dialog.cancel();
			}
		});

		mViewCancel.setOnClickListener(new IxtetecOnMultiClickListener()//取消
		{
			@Override
			public void onMultiClick(View view)
			{
				dialog.cancel();
			}
		});

		dialog.show();
	}
//-----------------------------------------
	private UMShareListener umShareListener = new UMShareListener()
	{
		@Override
		public void onStart(SHARE_MEDIA shareMedia)
		{
			LogUtils.d(UMLog_Social,"onStart:" + shareMedia);
		}

		@Override
		public void onResult(SHARE_MEDIA shareMedia)
		{
			//分享结果为成功
			if(!shareMedia.equals(SHARE_MEDIA.WEIXIN) && !shareMedia.equals(SHARE_MEDIA.WEIXIN_CIRCLE)
					&& !shareMedia.equals(SHARE_MEDIA.WEIXIN_FAVORITE))
			{
				Tips.Show(mUMengContext,"分享成功");
			}

			LogUtils.d(UMLog_Social,"onResult:" + shareMedia);
		}

		@Override
		public void onError(SHARE_MEDIA shareMedia, Throwable throwable)
		{
			//分享结果为失败
			Tips.Show(mUMengContext,"分享失败:" + throwable.getMessage());
			LogUtils.d(UMLog_Social,"onError:" + throwable.getMessage());
		}

		@Override
		public void onCancel(SHARE_MEDIA shareMedia)
		{
			//分享结果为取消
			Tips.Show(mUMengContext,"取消分享");
			LogUtils.d(UMLog_Social,"onCancel:" + shareMedia);
		}
	};
//-----------------------------------------
}
