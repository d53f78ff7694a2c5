/*
 * A list item that shows either one article or one video: the title, a read count and a cover
 * image. The two Reload overloads set one data object and clear the other, and every later step
 * checks article first and then video. It registers listeners with three logic modules through
 * LogicMgr. Read-count events refresh the count only when their id matches the current item, and
 * an STS result of 200 retries the cover image only after a failed load. A click opens a web
 * fragment for an article; for a video it calls the ItemClickListener if one is set, or else opens
 * a comment fragment.
 */
package com.ixtetec.ixtetec.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.config.AppConfig;
import com.ixtetec.ixtetec.http.VolleyHttp;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicMine;
import com.ixtetec.ixtetec.logic.LogicRecure;
import com.ixtetec.ixtetec.logic.LogicSport;
import com.ixtetec.ixtetec.logic.data.ArticleData;
import com.ixtetec.ixtetec.logic.data.VideoData;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecImageView;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;
import com.ixtetec.ixtetec.view.ui.IxtetecRelativeLayout;

import java.util.Locale;
import java.util.Map;

public class UICollectionArticleItem extends IxtetecRelativeLayout	
{	
	private IxtetecImageView mViewImg;
	private TextView mViewTitle;
	private TextView mViewReadNum;
	private View mViewLine1;
	private View mViewLine2;

	private ArticleData mArticleData;
	private VideoData mVideoData;

	/**
	 * When set, this takes over video clicks instead of the default comment fragment; it has no
	 * effect on article clicks.
	 */
	private ItemClickListener mListener = null;

	
	public UICollectionArticleItem(FragmentActivity context, IxtetecFragment owner)
	{
		super(context,owner);
		
		mView = LayoutInflater.from(mContext).inflate(R.layout.ixtetec_ui_collection_article_item, null);    
		addView(mView);
		
	    findView();
		init();
	}
	
	private void findView()
	{
		mViewImg 		= mView.findViewById(R.id.article_item_img);
		mViewTitle 		= mView.findViewById(R.id.article_item_title);
		mViewReadNum 	= mView.findViewById(R.id.article_item_read_num);
		mViewLine1 		= mView.findViewById(R.id.article_item_line1);
		mViewLine2 		= mView.findViewById(R.id.article_item_line2);
	}
	
	private void init()
	{
		mView.setOnClickListener( OnClick );
		// Listeners are registered at construction and again on each attach, keyed by this item's toString().
		// onDetachedFromWindow removes them.
		LogicMgr.Get(LogicSport.class).AddListener(mSportListener, toString());
		LogicMgr.Get(LogicMine.class).AddListener(mMineListener, toString());
		LogicMgr.Get(LogicRecure.class).AddListener(mRecureListener, toString());
	}

	public void setListener(ItemClickListener l)
	{
		mListener = l;
	}
	
	/**
	 * Clearing the video data makes Load and the click handler treat this item as an article.
	 */
	public void Reload(ArticleData articleData)
	{
		mArticleData = articleData;
		mVideoData = null;
		Load();
	}

	public VideoData getVideoData()
	{
		return mVideoData;
	}

	public void Reload(VideoData videoData)
	{
		mVideoData = videoData;
		mArticleData = null;
		Load();
	}
	
	public void setLastItem(boolean b)
	{
		// The last item hides line1 and shows line2; INVISIBLE keeps each line's space in the
		// layout, so the row height does not change.
		mViewLine1.setVisibility( b? INVISIBLE:VISIBLE );
		mViewLine2.setVisibility( b? VISIBLE:INVISIBLE );
	}
	
	private void Load()
	{
		if( mArticleData!=null )
		{
			mViewTitle.setText( mArticleData.title );
			// Counts of 10000 or more are divided by 10000f before formatting, so 12345 is passed
			// to the format as 1.2345; smaller counts are passed as they are.
			if (mArticleData.readNum >= 10000)
			{
				mViewReadNum.setText(String.format(mContext.getResources().getString(R.string.ixtetec_read_num1),
						mArticleData.readNum / 10000f));
			}
			else
			{
				mViewReadNum.setText(String.format(mContext.getResources().getString(R.string.ixtetec_read_num), mArticleData.readNum));
			}
			LoadImage();
		}
		else if( mVideoData!=null )
		{
			mViewTitle.setText(mVideoData.title);
			if (mVideoData.readNum >= 10000)
			{
				mViewReadNum.setText(String.format(mContext.getResources().getString(R.string.ixtetec_video_readnum_format1), mVideoData.readNum / 10000f));
			}
			else
			{
				mViewReadNum.setText(String.format(mContext.getResources().getString(R.string.ixtetec_video_readnum_format2), mVideoData.readNum));
			}
			LoadImage();
		}
	}
	
	/**
	 * Records whether the last cover load returned a null result, which makes the STS listener
	 * retry.
	 */
	private boolean mIsImageErr = false;
	private void LoadImage()//加载封面图，失败时标记以便之后重新加载
	{
		mViewImg.post(new Runnable() 
	    {
			@Override  
	        public void run() 
	        {
				// The flag is cleared at the start of each attempt, so only the latest load
				// decides whether a retry happens.
				mIsImageErr = false;
				String path;
				if( mArticleData!=null ) path = mArticleData.img;
				else if( mVideoData!=null ) path = mVideoData.img;
				else path = "";//防止NullPointerException

				// The callback's result is checked only for null; a null result marks the load as
				// failed.
				VolleyHttp.loadImage(mViewImg, path, (result)->
				{
					if( result==null ) mIsImageErr = true;
				});
	        }
	    });				
	}
	
	private LogicMine.Listener mMineListener = new LogicMine.Listener()
	{
		@Override
		public void OnGetAliyunSts( int stateCode )
		{
			// A retry happens only if the previous load failed and the state code is 200; any
			// other event is ignored.
			if( !mIsImageErr ) return;
			if( stateCode==200 )
			{
				LoadImage();
			}
		}

	};
	
	public interface ItemClickListener
	{
		void onClick(UICollectionArticleItem ctrl);
	}
	
	private LogicSport.Listener mSportListener = new LogicSport.Listener()
	{
		@Override
		public void OnAddArticleReadNum(int state, String msg, long articleId)
		{
			if( state!=0 ) return;
			// Events for other articles, or events that arrive while this item shows a video, are
			// ignored.
			if( mArticleData==null || mArticleData.articleId!=articleId ) return;
			// The updated count comes from LogicSport's copy of the article, which replaces this
			// item's copy; if that lookup returns null, nothing changes.
			ArticleData articleData = LogicMgr.Get(LogicSport.class).GetArticle( articleId );
			if( articleData==null ) return;
			mArticleData = articleData;
			if( mArticleData.readNum>=10000 )
			{
				mViewReadNum.setText(String.format(mContext.getResources().getString(R.string.ixtetec_read_num1), mArticleData.readNum / 10000f));
			}
			else
			{
				mViewReadNum.setText(String.format(mContext.getResources().getString(R.string.ixtetec_read_num), mArticleData.readNum));
			}
		}
	};

	private LogicRecure.Listener mRecureListener = new LogicRecure.Listener()
	{
		@Override
		public void OnAddVideoReadNum(int state, String msg, long videoId)
		{
			if( state!=0 ) return;
			if( mVideoData==null || mVideoData.videoId!=videoId ) return;
			Map<Long, VideoData> videos = LogicMgr.Get(LogicRecure.class).getVideos();
			// The refreshed video is read from LogicRecure's map by id and replaces this item's
			// copy, so later clicks use the updated object.
			VideoData videoData = videos.get(videoId);
			if( videoData==null ) return;
			mVideoData = videoData;
			if (mVideoData.readNum >= 10000)
			{
				mViewReadNum.setText(String.format(Locale.getDefault(), mContext.getResources().getString(R.string.ixtetec_video_readnum_format1), mVideoData.readNum/10000f));
			}
			else
			{
				mViewReadNum.setText(String.format(Locale.getDefault(), mContext.getResources().getString(R.string.ixtetec_video_readnum_format2), mVideoData.readNum));
			}
		}
	};
	
	private IxtetecOnMultiClickListener OnClick = new IxtetecOnMultiClickListener()
	{
		@Override
		public void onMultiClick(View v)
		{
			if( mArticleData!=null )
			{
				long articleId = mArticleData.articleId;
				// The web fragment gets the article URL, a title string and a type value in its
				// arguments bundle.
				String url = AppConfig.getArticleUrl(articleId);
				FragmentWeb f = new FragmentWeb();
				Bundle bundle = new Bundle();
				bundle.putString("url", url);
				bundle.putString("title", getResources().getString(R.string.ixtetec_article_desc));
				bundle.putString("type", "2");
				f.setArguments(bundle);
				mOwner.AddFragment(R.id.actmain_fragments, f);
			}
			else if( mVideoData!=null )
			{
				if( mListener!=null )
				{
					mListener.onClick(UICollectionArticleItem.this);
				}
				else
				{
					FragmentVideoComment f = new FragmentVideoComment();
					Bundle bundle = new Bundle();
					// The comment fragment gets only the video id, under the key "videoId".
					bundle.putLong("videoId", mVideoData.videoId);
					f.setArguments(bundle);
					mOwner.AddFragment(R.id.actmain_fragments, f);
				}
			}
		}
	};

	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		// Removing before adding means the registration made in the constructor is not added a
		// second time when the view is first attached, and the same holds on each reattach.
		LogicMgr.Get(LogicSport.class).RemoveListener( mSportListener );
		LogicMgr.Get(LogicMine.class).RemoveListener( mMineListener );
		LogicMgr.Get(LogicRecure.class).RemoveListener( mRecureListener );
		LogicMgr.Get(LogicSport.class).AddListener(mSportListener, toString());
		LogicMgr.Get(LogicMine.class).AddListener(mMineListener, toString());
		LogicMgr.Get(LogicRecure.class).AddListener(mRecureListener, toString());
	}

	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		
		LogicMgr.Get(LogicSport.class).RemoveListener( mSportListener );
		LogicMgr.Get(LogicMine.class).RemoveListener( mMineListener );
		LogicMgr.Get(LogicRecure.class).RemoveListener( mRecureListener );
	}
}
