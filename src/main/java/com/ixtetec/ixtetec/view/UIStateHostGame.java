/*
 * Shows a horizontal list of host games from LogicSport, keeping only games with a non-empty
 * Android package name and download URL. With no valid game the view is hidden and reports height
 * 0; otherwise a new adapter is filled and the root's height is reported after the next layout
 * pass. The list is rebuilt on creation, on attach and whenever LogicSport reports a successful
 * host game fetch. setTopAlpha blends the title color toward white.
 */
package com.ixtetec.ixtetec.view;

import android.graphics.Color;
import android.view.LayoutInflater;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.databinding.IxtetecUiStateHostGameBinding;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicSport;
import com.ixtetec.ixtetec.logic.data.GameInfoData;
import com.ixtetec.ixtetec.service.DownloadService;
import com.ixtetec.ixtetec.view.recyclerview.adapter.StateHostGameAdapter;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecRelativeLayout;

import java.util.ArrayList;

public class UIStateHostGame extends IxtetecRelativeLayout implements FragmentTrain.TrainMainItem {
    private IxtetecUiStateHostGameBinding mBinding;
    private FragmentTrain.TrainMainItemCallback mCallBack;
    private StateHostGameAdapter mAdapter;
    //listener
    private LogicSport.Listener mSportListener = new LogicSport.Listener() {
        @Override
        public void OnGetHostGameInfo(int ret, String descp) {
            if (ret == 0) {
                setGameInfo();
            }
        }
    };

    public UIStateHostGame(FragmentActivity context, IxtetecFragment owner, FragmentTrain.TrainMainItemCallback callBack) {
        super(context, owner);
        // Inflates through data binding and attaches the layout to this view, so the binding's
        // root is the layout inside it.
        mBinding = DataBindingUtil.inflate(LayoutInflater.from(mContext), R.layout.ixtetec_ui_state_host_game, this, true);
        mView = mBinding.getRoot();
        mCallBack = callBack;
        init();

    }

    private void init() {
        // Registered under toString(); detach removes it and attach adds it again.
        LogicMgr.Get(LogicSport.class).AddListener(mSportListener, this.toString());
        setGameInfo();
    }

    public void setItemCallback(FragmentTrain.TrainMainItemCallback callback) {
        this.mCallBack = callback;
    }

    private void setGameInfo() {
        ArrayList<GameInfoData> gameinfos = LogicMgr.Get(LogicSport.class).getHostGameInfos();
        ArrayList<GameInfoData> validInfos = new ArrayList<>();
        for (GameInfoData data : gameinfos) {
            // A game needs both a package name and a download URL to be listed.
            if (!(data.packageNameAnd.equals("")) && !(data.urlAnd.equals(""))) {
                validInfos.add(data);
            }
        }
        if (validInfos.isEmpty()) {
            setVisibility(GONE);
            if (mCallBack != null) {
                mCallBack.heightChange(this, 0);
            }
            return;
        } else {
            setVisibility(VISIBLE);
        }
        // Posted so the height is read after layout, when the root has been measured with the new
        // data.
        mBinding.getRoot().post(() -> {
            if (mCallBack != null) mCallBack.heightChange(UIStateHostGame.this, mBinding.getRoot().getHeight());
        });
        // Each call builds a new adapter, replacing the earlier one and its list.
        mAdapter = new StateHostGameAdapter(mContext);
        mBinding.rv.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        mBinding.rv.setAdapter(mAdapter);
        mAdapter.setData(validInfos);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-adds the listener that detach removed and refreshes the list for the re-attached
        // view.
        LogicMgr.Get(LogicSport.class).AddListener(mSportListener, this.toString());
        setGameInfo();
    }

    @Override
    protected void onDetachedFromWindow() {
        LogicMgr.Get(LogicSport.class).RemoveListener(mSportListener);
        if (mAdapter != null) {
            // Clears the download callback for every game URL in the current list.
            for (GameInfoData item : mAdapter.getList()) {
                DownloadService.setCallback(item.urlAnd, null);
            }
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void setTopAlpha(float alpha) {
        int drak = mContext.getResources().getColor(R.color.ixtetec_text_drak);
        // Only the red channel of the dark text color is used, as a gray level.
        int iconColor = Color.red(drak);
        // Blends from that gray toward 255; a red of 51 with alpha 0.5 gives 51 + 204 * 0.5 = 153,
        // alpha 0 keeps 51 and alpha 1 gives white.
        iconColor = (int) (iconColor + (255 - iconColor) * alpha);
        mBinding.tvHeadTitle.setTextColor(Color.rgb(iconColor, iconColor, iconColor));
    }
}
