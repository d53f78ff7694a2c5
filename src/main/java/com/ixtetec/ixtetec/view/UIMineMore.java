/*
 * Wires the rows of a "more" menu view so that each click opens a screen in the main fragment
 * container, and keeps a "NEW" badge on the friend row in step with the friend-message flag held
 * by LogicMine. mFriendQBadgeView is the shared badge state: it is non-null exactly while a badge
 * is bound. setFriendBadgeTips is called once during init, again on each reattach, and from
 * listener callbacks that report err 0. When the user drags the badge away successfully, a
 * read-friend-message request is sent.
 */
package com.ixtetec.ixtetec.view;

import android.view.Gravity;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicMine;
import com.ixtetec.ixtetec.logic.data.UserData;
import com.ixtetec.ixtetec.utils.LogUtils;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;
import com.ixtetec.ixtetec.view.ui.IxtetecRelativeLayout;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

public class UIMineMore extends IxtetecRelativeLayout
{
	private View mine_more_item_scheme_root;
	private View mViewMoreItemCourse;
	private View mViewMoreItemCollection;
	private View mViewMoreItemFriend;
	private Badge mFriendQBadgeView = null;
	private View mine_more_item_wallet_root;
	private View mine_more_item_preferences_root;
	private View mViewMoreItemSetting;
	private View mViewMoreItemFaq;

	/**
	 * mView must be assigned before findView, which reads it. findView must run before init,
	 * because init calls setOnClickListener on the views it looks up.
	 */
	public UIMineMore(FragmentActivity context, View view, IxtetecFragment owner)
    {
		super(context, owner);
		mView = view;
	    findView();
	    init();
    }

	private void findView()
	{
		mine_more_item_scheme_root = mView.findViewById(R.id.mine_more_item_scheme_root);
		mViewMoreItemCourse = mView.findViewById(R.id.mine_more_item_course_root);
		mViewMoreItemCollection = mView.findViewById(R.id.mine_more_item_collection_root);
		mViewMoreItemFriend = mView.findViewById(R.id.mine_more_item_friend_root);
		mine_more_item_wallet_root = mView.findViewById(R.id.mine_more_item_wallet_root);
		mine_more_item_preferences_root = mView.findViewById(R.id.mine_more_item_preferences_root);
		mViewMoreItemSetting = mView.findViewById(R.id.mine_more_item_setting_root);
		mViewMoreItemFaq = mView.findViewById(R.id.mine_more_item_faq_root);
	}

	private void init()
	{
		mine_more_item_scheme_root.setOnClickListener(OnScheme);
		mViewMoreItemCourse.setOnClickListener(OnCourse);
		mViewMoreItemCollection.setOnClickListener(OnCollection);
		mViewMoreItemFriend.setOnClickListener(OnFriend);
		mine_more_item_wallet_root.setOnClickListener(OnWallet);
		mine_more_item_preferences_root.setOnClickListener(OnSportPreferences);
		mViewMoreItemSetting.setOnClickListener(OnSetting);
		mViewMoreItemFaq.setOnClickListener(OnFaq);
		// Sets the initial badge from the flag already cached in LogicMine, so the row is correct
		// before any callback arrives.
		setFriendBadgeTips(LogicMgr.Get(LogicMine.class).GetUserMessageData().friendMessageTips);
		// Registered under the class name and removed when mView leaves the window, then added
		// again when it returns. The anonymous listener holds a reference to this view.
		LogicMgr.Get(LogicMine.class).AddListener(mMineListener, getClass().getName());
		mView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener()
		{
			@Override
			public void onViewAttachedToWindow(View v)
			{
				// Removing first means the re-add does not depend on an earlier detach having
				// already removed the listener.
				LogicMgr.Get(LogicMine.class).RemoveListener(mMineListener);
				LogicMgr.Get(LogicMine.class).AddListener(mMineListener, UIMineMore.this.getClass().getName());
				// The listener was removed while detached, so any flag change in that time was
				// never delivered; the badge is read again here.
				setFriendBadgeTips(LogicMgr.Get(LogicMine.class).GetUserMessageData().friendMessageTips);
			}

			@Override
			public void onViewDetachedFromWindow(View v)
			{
				LogicMgr.Get(LogicMine.class).RemoveListener(mMineListener);
			}
		});
	}

	private LogicMine.Listener mMineListener = new LogicMine.Listener ()
	{
		@Override
		public void OnGetFriendMessage(int err, String errmsg)
		{
			// A nonzero err means the request failed, so the badge keeps its current state.
			if(err != 0)
			{
				return;
			}

			setFriendBadgeTips(LogicMgr.Get(LogicMine.class).GetUserMessageData().friendMessageTips);
		}

		@Override
		public void OnGetUserMain(int err, String errMsg)
		{
			if(err != 0)
			{
				return;
			}
			setFriendBadgeTips(LogicMgr.Get(LogicMine.class).GetUserMessageData().friendMessageTips);
		}
	};

	/**
	 * Every row handler is an IxtetecOnMultiClickListener. All of them except this one add a new
	 * fragment instance to R.id.actmain_fragments on each accepted click.
	 */
	private IxtetecOnMultiClickListener OnScheme = new IxtetecOnMultiClickListener()
    {
		@Override
		public void onMultiClick(View v)
		{
			mOwner.showMainFragment(1,1);
		}
	};

	private IxtetecOnMultiClickListener OnCourse = new IxtetecOnMultiClickListener()
	{
		@Override
		public void onMultiClick(View v)
		{
			mOwner.AddFragment(R.id.actmain_fragments, new FragmentMineCourseJoins());
		}
	};

	private IxtetecOnMultiClickListener OnCollection = new IxtetecOnMultiClickListener()
	{
		@Override
		public void onMultiClick(View v)
		{
			mOwner.AddFragment(R.id.actmain_fragments, new FragmentMineCollection());
		}
	};

	private IxtetecOnMultiClickListener OnFriend = new IxtetecOnMultiClickListener()
	{
		@Override
		public void onMultiClick(View v)
		{
			mOwner.AddFragment(R.id.actmain_fragments, new FragmentMoreFriend());
		}
	};

	private IxtetecOnMultiClickListener OnWallet = new IxtetecOnMultiClickListener()
	{
		@Override
		public void onMultiClick(View v)
		{
			mOwner.AddFragment(R.id.actmain_fragments, new WalletFragment());
		}
	};

	private IxtetecOnMultiClickListener OnSportPreferences = new IxtetecOnMultiClickListener()
	{
		@Override
		public void onMultiClick(View v)
		{
			mOwner.AddFragment(R.id.actmain_fragments, new FragmentInitGuideFour());
		}
	};

	private IxtetecOnMultiClickListener OnSetting = new IxtetecOnMultiClickListener()
	{
		@Override
		public void onMultiClick(View v)
		{
			mOwner.AddFragment(R.id.actmain_fragments, new FragmentMoreSetting());
		}
	};

	private IxtetecOnMultiClickListener OnFaq = new IxtetecOnMultiClickListener()
	{
		@Override
		public void onMultiClick(View v)
		{
			mOwner.AddFragment(R.id.actmain_fragments, new FragmentMoreFAQ());
		}
	};

	/**
	 * Idempotent in both directions. Two calls with true bind only one badge, and a call with
	 * false when no badge exists does nothing. Clearing the field after hide(false) lets the next
	 * true call build a fresh badge.
	 */
	public void setFriendBadgeTips(final boolean show)
	{
		try
		{

			if (show) {
				if (mFriendQBadgeView != null) {
					return;
				}
				mFriendQBadgeView = new QBadgeView(mContext).bindTarget(mViewMoreItemFriend)
						.setBadgeGravity(Gravity.END | Gravity.TOP)
						.setGravityOffset(0, 0, true)
						.setBadgeText("NEW")
						.setBadgeTextSize(6, true);
				// A successful drag only sends the read request; the field stays set until a later
				// setFriendBadgeTips(false) call clears it.
				mFriendQBadgeView.setOnDragStateChangedListener(new Badge.OnDragStateChangedListener() {
					@Override
					public void onDragStateChanged(int dragState, Badge badge, View targetView) {
						if (dragState == Badge.OnDragStateChangedListener.STATE_SUCCEED) {
							LogicMgr.Get(LogicMine.class).SendReadFriendMessage();
						}
					}
				});
			} else {
				if (mFriendQBadgeView == null) {
					return;
				}
				mFriendQBadgeView.hide(false);
				mFriendQBadgeView = null;
			}
		} catch (NullPointerException e)
		{
			LogUtils.d("error", e.getMessage());
		}
	}

	/**
	 * Removes the LogicMine listener here as well as in the mView attach-state callback; super
	 * runs after the removal.
	 */
	@Override
	protected void onDetachedFromWindow()
	{
		LogicMgr.Get(LogicMine.class).RemoveListener(mMineListener);
		super.onDetachedFromWindow();
	}

	/**
	 * Only clears the shared UserData.isUpdate flag; no view of this menu is redrawn.
	 */
	public void updateData()
	{
		UserData.isUpdate = false;
	}
}
