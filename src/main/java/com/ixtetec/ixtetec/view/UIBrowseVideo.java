/*
 * Shows a video on a surface view, with the given bitmap handed to the player before playback
 * starts. Taps on the root or the play icon toggle between play and pause, and the icon is hidden
 * while playing. The enter animation and the public exit animation fade the container and the
 * surface together over 350 ms, both through one shared update listener. The caller decides what
 * happens when the exit ends by passing an animator listener.
 */
package com.ixtetec.ixtetec.view;

import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentActivity;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.databinding.UiBrowseVideoBinding;
import com.ixtetec.ixtetec.proxy.OnStandardClick;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecRelativeLayout;
import com.ixtetec.ixtetec.view.ui.IxtetecVideoPlay;

public class UIBrowseVideo extends IxtetecRelativeLayout
{
	private String mPath;
	private Bitmap mBitmap;

	private IxtetecVideoPlay mIxtetecVideoPlay;
	private ValueAnimator mValueAnimator;

	private UiBrowseVideoBinding mBinding;


	public UIBrowseVideo(FragmentActivity context, IxtetecFragment owner, Bitmap bitmap, String videoPath)
	{
		super(context, owner);

		mBinding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.ui_browse_video, this, true );
		mView = mBinding.getRoot();
		mContext = context;
		mBitmap = bitmap;
		mPath = videoPath;

		// The player is bound to this layout's surface view, and all playback goes through this
		// object.
		mIxtetecVideoPlay = new IxtetecVideoPlay(context, mBinding.surfaceView, true);
		mIxtetecVideoPlay.SetBitmap( mBitmap );

		//点击切换播放/暂停
		OnStandardClick onClick = new OnStandardClick()
		{
			@Override
			public void click(View v)
			{
				triggerPlay();
			}
		};
		mBinding.getRoot().setOnClickListener( onClick );
		mBinding.ivPlay.setOnClickListener( onClick );

		initWithAnimator();
	}

	/**
	 * 实现入场动画
	 */
	private void initWithAnimator()
	{
		mValueAnimator = ValueAnimator.ofFloat(0f, 1f);
		mValueAnimator.addUpdateListener(mOnAnimatorUpdateListener);
		mValueAnimator.setInterpolator( new AccelerateDecelerateInterpolator() );
		mValueAnimator.setDuration( 350 );
		mValueAnimator.start();
	}


	/**
	 * 实现退场动画
	 */
	public void exitWithAnimator(AnimatorListenerAdapter animatorListener)
	{
		mValueAnimator = ValueAnimator.ofFloat(1f, 0f);
		mValueAnimator.addUpdateListener(mOnAnimatorUpdateListener);
		// The listener is added without a null check, so callers must pass a non-null listener.
		mValueAnimator.addListener( animatorListener );
		mValueAnimator.setInterpolator( new DecelerateInterpolator() );
		mValueAnimator.setDuration( 350 );
		mValueAnimator.start();
	}


	/**
	 * The container and the surface share one alpha, so they fade in and out together.
	 */
	private final ValueAnimator.AnimatorUpdateListener mOnAnimatorUpdateListener = (a)->
	{
		float animatedValue = (float)a.getAnimatedValue();

		mBinding.fl.setAlpha( animatedValue );
		mBinding.surfaceView.setAlpha( animatedValue );
	};


	private void triggerPlay()
	{
		// A tap while not playing passes the path to Play, calls Start with 0 and hides the icon;
		// a tap while playing pauses and shows the icon again.
		if( !mIxtetecVideoPlay.isPlaying() )
		{
			mIxtetecVideoPlay.Play( mPath );
			mIxtetecVideoPlay.Start(0);
			mBinding.ivPlay.setVisibility( View.GONE );
		}
		else
		{
			mIxtetecVideoPlay.Pause();
			mBinding.ivPlay.setVisibility( View.VISIBLE );
		}
	}
}
