/*
 * Shows one image full screen, growing out of a rectangle given by the caller (left, top, width
 * and height) while a background layer fades in. The constructor reads the image bounds from the
 * path, shows a scaled preview bitmap at once, and starts the enter animation. A worker thread
 * then loads the full bitmap and swaps it in on the UI thread. One update listener drives both the
 * enter and the exit animation, reading the init rectangle and the normalised size that
 * getBitmapSize stored, so that size must be set before any animation starts. A click on the root
 * or the image plays the exit animation and then removes this view from its parent.
 */
package com.ixtetec.ixtetec.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentActivity;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.databinding.UiBrowsePictureBinding;
import com.ixtetec.ixtetec.proxy.OnStandardClick;
import com.ixtetec.ixtetec.utils.DisplayUtils;
import com.ixtetec.ixtetec.utils.ImageUtils;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecRelativeLayout;

/**
 * 浏览大图界面
 */
public class UIBrowsePicture extends IxtetecRelativeLayout
{
	private float mInitLeft = 0;
	private float mInitTop  = 0;
	private float mInitWidth  = 0;
	private float mInitHeight = 0;

	private boolean mIsOpen;
	/**
	 * Set by getBitmapSize when the stored size had its sides swapped, that is, when the original
	 * image is wider than it is tall.
	 */
	private boolean mSizeChanged;//图片宽高是否颠倒
	private Bitmap mBitmap;
	private Bitmap mBigBitmap;
	/**
	 * Always stored with height >= width; mSizeChanged tells whether this is the original
	 * orientation or the swapped one.
	 */
	private Size mBitmapSize;
	private String mPath;

	private ValueAnimator mValueAnimator;

	private UiBrowsePictureBinding mBinding;


	public UIBrowsePicture(FragmentActivity context, IxtetecFragment owner, Bitmap bitmap, String imgPath, int initLeft, int initTop, int initWidth, int initHeight)
	{
		super(context, owner);

		mBinding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.ui_browse_picture, this, true );
		mView = mBinding.getRoot();
		mContext = context;
		mPath = imgPath;
		mInitLeft= initLeft;
		mInitTop = initTop;
		mInitWidth  = initWidth;
		mInitHeight = initHeight;

		//通过path获取图片的原始宽高
		mBitmapSize = getBitmapSize(imgPath);

		//加载预览图，快速切出界面
		mBitmap = mSizeChanged
				? ImageUtils.scaleBitmap( bitmap, mBitmapSize.getHeight(), mBitmapSize.getWidth() )
				: ImageUtils.scaleBitmap( bitmap, mBitmapSize.getWidth(), mBitmapSize.getHeight() );

		//点击退出
		OnStandardClick onClick = new OnStandardClick()
		{
			@Override
			public void click(View v)
			{
				exitWithAnimator( new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						// Removal happens only when the exit animation ends, and only if the view
						// still has a parent.
						ViewGroup parent = (ViewGroup)UIBrowsePicture.this.getParent();
						if( parent!=null )
						{
							parent.removeView(UIBrowsePicture.this);
						}
					}
				} );
			}
		};
		mBinding.getRoot().setOnClickListener( onClick );
		mBinding.ivImage.setOnClickListener( onClick );

		initWithAnimator();
		loadBigBitmap();
	}


	/**
	 * 加载大图
	 */
	private void loadBigBitmap()
	{
		// The full-size decode runs off the UI thread so the enter animation is not blocked by it.
		new Thread( this::run ).start();
	}
	private void run()
	{
		mBigBitmap = ImageUtils.getLocalBitmap(mPath);
		// The views may only be touched on the UI thread, so the finished bitmap is handed back
		// through runOnUiThread.
		mContext.runOnUiThread(()->
		{
			mBinding.ivImage.setImageBitmap(mBigBitmap);
		});
	}


	/**
	 * 获取图片原始的宽高
	 */
	private Size getBitmapSize( String path )
	{
		Size ret = ImageUtils.getLocalBitmapBound(path);
		float height = ret.getHeight();
		float width = ret.getWidth();
		// For example, a 4000x3000 landscape image becomes Size(3000, 4000) and sets mSizeChanged,
		// so every stored size is upright.
		if( height<width )
		{
			mSizeChanged = true;
			float temp = height;
			height = width;
			width = temp;
			ret = new Size((int)width, (int)height);
		}

		return ret;
	}


	/**
	 * 实现入场动画
	 */
	private void initWithAnimator()
	{
		mIsOpen = true;

		mBinding.ivImage.setImageBitmap( mBitmap );
		mValueAnimator = ValueAnimator.ofFloat(0f, 1f);
		mValueAnimator.addUpdateListener(mOnAnimatorUpdateListener);
		mValueAnimator.setInterpolator( new AccelerateDecelerateInterpolator() );
		mValueAnimator.setDuration( 250 );
		mValueAnimator.start();
	}


	/**
	 * 实现退场动画
	 */
	public void exitWithAnimator(AnimatorListenerAdapter animatorListener)
	{
		mIsOpen = false;
		if( mValueAnimator!=null )
		{
			// Cancelling any running animator stops the enter animation from writing layout params
			// at the same time as the exit animation.
			mValueAnimator.cancel();
		}
		mValueAnimator = ValueAnimator.ofFloat(1f, 0f);
		mValueAnimator.addUpdateListener(mOnAnimatorUpdateListener);

		if( animatorListener!=null )
		{
			// The caller's listener is attached only to the exit animator, so its onAnimationEnd
			// fires after the view has shrunk back to the init rectangle.
			mValueAnimator.addListener( animatorListener );
		}
		mValueAnimator.setInterpolator( new DecelerateInterpolator() );
		mValueAnimator.setDuration( 250 );
		mValueAnimator.start();
	}


	private final ValueAnimator.AnimatorUpdateListener mOnAnimatorUpdateListener = new ValueAnimator.AnimatorUpdateListener()
	{
		@Override
		public void onAnimationUpdate(ValueAnimator animation)
		{
			float animatedValue = (float)animation.getAnimatedValue();
			mBinding.ivBackground.setAlpha( animatedValue );

			float h = mBitmapSize.getHeight();
			float w = mBitmapSize.getWidth();

			int imgOrientation;//0竖图，1横图，2方形
			// After normalisation h >= w, so this yields only 0 or 2, and the swap below is the
			// only way to get 1 (landscape).
			if( h>w )		 imgOrientation = 0;
			else if( h==w )	 imgOrientation = 2;
			else			 imgOrientation = 1;

			if( mSizeChanged )
			{
				if( imgOrientation==0 ) imgOrientation = 1;
				else if( imgOrientation==1 ) imgOrientation = 0;
			}

			//图片显示区域的宽高
			float bigWidth;
			float bigHeight;

			//全屏展示后的宽高，调整后接近真实宽高
			if( imgOrientation==0 )//竖图
			{
				// The long side grows from its thumbnail length to the screen length, and the
				// other side follows the image ratio.
				bigHeight = mInitHeight + (  DisplayUtils.screenHeight-mInitHeight )*animatedValue;
				bigWidth  = mInitWidth  + (w/h*bigHeight-mInitWidth)*animatedValue;
			}
			else if( imgOrientation==1 )//横图
			{
				bigWidth  = mInitWidth  + (  DisplayUtils.screenWidth-mInitWidth )*animatedValue;
				// Here w/h is the original height over the original width, so a 4000x3000 image on
				// a 1080-wide screen ends at 1080x810.
				bigHeight = mInitHeight + (w/h*bigWidth-mInitHeight)*animatedValue;
			}
			else//方形
			{
				bigWidth  = mInitWidth  + (DisplayUtils.screenWidth-mInitWidth)*animatedValue;
				bigHeight = bigWidth;
			}

			// Interpolates from the init position at 0 to a centred position at 1: left =
			// (screenWidth - bigWidth) / 2.
			float left = mInitLeft - mInitLeft*animatedValue + ( DisplayUtils.screenWidth - bigWidth)  /2*animatedValue;
			float top  = mInitTop  - mInitTop*animatedValue  + ( DisplayUtils.screenHeight - bigHeight)/2*animatedValue;

			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)mBinding.ivImage.getLayoutParams();
			// At exactly 1 the image is snapped to zero margins and full-screen size, so float
			// rounding cannot leave a gap.
			layoutParams.leftMargin = animatedValue==1f ? 0 : (int)left;
			layoutParams.topMargin  = animatedValue==1f ? 0 : (int)top;
			layoutParams.width  = animatedValue==1f ? DisplayUtils.screenWidth : (int)bigWidth;
			layoutParams.height = animatedValue==1f ? DisplayUtils.screenHeight : (int)bigHeight;
			mBinding.ivImage.setLayoutParams( layoutParams );

			//全屏后完整展示
			mBinding.ivImage.setScaleType( animatedValue<1f ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_CENTER );
		};
	};
}
