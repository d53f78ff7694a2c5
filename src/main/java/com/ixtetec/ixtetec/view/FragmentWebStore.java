/*
 * Loads a fixed store page into a data-bound web view, or shows a retry tip when there is no
 * connection. init calls loadPage at once when online; otherwise the tip's retry button calls it,
 * and loadPage checks the network again before preparing the web view, placing it below the status
 * bar and loading the url. Visibility and lifecycle hooks pause and resume WebView timers and
 * reload once after a state restore, which onSaveInstanceState always flags.
 */
package com.ixtetec.ixtetec.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingUtil;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.databinding.IxtetecFragmentWebStoreBinding;
import com.ixtetec.ixtetec.proxy.OnStandardClick;
import com.ixtetec.ixtetec.utils.DisplayUtils;
import com.ixtetec.ixtetec.utils.KeyBoardListener;
import com.ixtetec.ixtetec.utils.Loading;
import com.ixtetec.ixtetec.utils.Network;
import com.ixtetec.ixtetec.utils.StatusUtils;
import com.ixtetec.ixtetec.utils.Tips;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;

public class FragmentWebStore extends IxtetecFragment
{
    private IxtetecFragmentWebStoreBinding mBinding;
    private boolean mIsNeedReload = false;

    @Override
    public void onViewStateRestored(Bundle savedInstanceState)
    {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            mIsNeedReload = savedInstanceState.getBoolean("isNeedReload");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        mBinding = DataBindingUtil.inflate(inflater, R.layout.ixtetec_fragment_web_store, null, false);
        mView = mBinding.getRoot();
        mContext = getActivity();

        StatusUtils.setStatusFontColor(getActivity(), true);

        init();

        return mView;
    }

    private void init()
    {
        if (Network.checkNetWorkType(mContext) != 0) {
            loadPage();
        } else {
            mBinding.llNetTip.setVisibility(View.VISIBLE);
            mBinding.tvRetry.setOnClickListener(new OnStandardClick()
            {
                @Override
                public void click(View v)
                {
                    loadPage();
                }
            });
        }
    }

    private void loadPage()
    {
        // Rechecked on each call because the retry button reaches here without a prior check;
        // offline, a toast shows and the tip stays visible.
        if (Network.checkNetWorkType(mContext) == 0) {
            Tips.Show(mContext, getString(R.string.ixtetec_check_network));
            mBinding.llNetTip.setVisibility(View.VISIBLE);
            return;
        }
        // INVISIBLE keeps the tip's space in the layout, unlike GONE.
        mBinding.llNetTip.setVisibility(View.INVISIBLE);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mBinding.webView.getLayoutParams();
        // Offsets the web view by the status bar height; the margin is written into the view's
        // existing layout params.
        params.topMargin = DisplayUtils.statusBarHeight;
        // Context and owner are set before init, and init runs before loadUrl.
        mBinding.webView.setContext(mContext);
        mBinding.webView.setOwner(this);
        mBinding.webView.init();
        mBinding.webView.loadUrl("https://act-web.example/shop/");
    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
        // Same show/hide handling as FragmentWeb: the keyboard listener, the timers and one
        // pending reload.
        if (!hidden) {
            KeyBoardListener.getInstance(mContext).init();
            mBinding.webView.resumeTimers();
            if (mIsNeedReload) {
                mBinding.webView.reload();
                mIsNeedReload = false;
            }
        } else {
            KeyBoardListener.onDestroy();
            mBinding.webView.pauseTimers();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        // Any saved state flags a reload for the next show.
        outState.putBoolean("isNeedReload", true);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        mBinding.webView.resumeTimers();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        mBinding.webView.pauseTimers();
    }

    @Override
    public void onDestroy()
    {
        Loading.destroyActivity(mContext);
        super.onDestroy();

        // Child views are removed before the web view is destroyed.
        mBinding.webView.removeAllViews();
        mBinding.webView.destroy();
    }
}
