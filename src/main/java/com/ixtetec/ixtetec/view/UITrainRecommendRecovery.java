/*
 * Shows a fixed-height horizontal list of recommended recovery videos from LogicRecure, with a
 * link that opens FragmentRecure. Construction sizes the root, registers a LogicRecure listener
 * and requests the recommended videos; each reply replaces mItems and builds a new adapter for the
 * RecyclerView. The height reported to the train screen is 0 when no list has been read and 190 dp
 * when the list has entries, and onShowLayout fires only in that second case. The listener is
 * removed on detach.
 */
package com.ixtetec.ixtetec.view;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.databinding.IxtetecUiTrainRecommendRecoveryBinding;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicRecure;
import com.ixtetec.ixtetec.logic.data.VideoData;
import com.ixtetec.ixtetec.proxy.OnStandardClick;
import com.ixtetec.ixtetec.utils.DensityUtil;
import com.ixtetec.ixtetec.utils.DisplayUtils;
import com.ixtetec.ixtetec.view.recyclerview.adapter.UITrainRecommendRecoveryAdapter;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecRelativeLayout;

import java.util.ArrayList;

public class UITrainRecommendRecovery extends IxtetecRelativeLayout implements FragmentTrain.TrainMainItem {
    private FragmentTrain.TrainMainItemCallback2 mCallBack;
    /**
     * Section height in dp, used both for the root layout and for the height reported to the
     * callback.
     */
    private final int LAYOUT_HEIGHT = 190;
    private UITrainRecommendRecoveryAdapter mAdapter;
    private IxtetecUiTrainRecommendRecoveryBinding mBinding;
    /**
     * Null until the first LogicRecure reply; after that, the list from the latest reply of either
     * kind.
     */
    private ArrayList<VideoData> mItems;
    private LogicRecure mLogicRecure;

    public UITrainRecommendRecovery(FragmentActivity context, IxtetecFragment owner,
            FragmentTrain.TrainMainItemCallback2 callBack) {
        super(context, owner);
        mBinding = DataBindingUtil.inflate(LayoutInflater.from(mContext), R.layout.ixtetec_ui_train_recommend_recovery,
                null, false);
        mView = mBinding.getRoot();
        addView(mView);

        mCallBack = callBack;

        mLogicRecure = LogicMgr.Get(LogicRecure.class);

        init();

    }

    private void init() {

        int radius = DisplayUtils.dip2px(5);
        mBinding.ixtetecRoundRelativeLayout.setRadius(radius, radius, radius, radius);

        // Width and height are both converted from dp through DensityUtil against this view's
        // context.
        mBinding.root.getLayoutParams().width = DensityUtil.dip2px(mContext, DisplayUtils.screenWidth);
        mBinding.root.getLayoutParams().height = DensityUtil.dip2px(mContext, LAYOUT_HEIGHT);

        mLogicRecure.AddListener(mRecureListener, toString());
        // The listener is registered before the request so that a reply reaches mRecureListener.
        mLogicRecure.sendGetRecommendRecuresVideo(0, 8);
        mBinding.llMore.setOnClickListener(new OnStandardClick() {
            @Override
            public void click(View v) {
                FragmentRecure fragmentRecure = new FragmentRecure();
                mOwner.AddFragment(R.id.actmain_fragments, fragmentRecure);
            }
        });

    }

    private void initRecyclerView() {
        // Without a list, the section reports height 0 and no adapter is attached.
        if (null == mItems) {
            mCallBack.heightChange(this, 0);
            return;
        }

        // A new adapter and layout manager are set on each reply rather than the old adapter being
        // updated.
        mAdapter = new UITrainRecommendRecoveryAdapter(mOwner, mItems);
        mBinding.rv.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        mBinding.rv.setAdapter(mAdapter);

        // An empty list still gets an adapter but sends no height or show callback.
        if (!mItems.isEmpty()) {
            mCallBack.heightChange(this, DisplayUtils.dip2px(LAYOUT_HEIGHT));
            mCallBack.onShowLayout(UITrainRecommendRecovery.this);
        }
    }

    private final LogicRecure.Listener mRecureListener = new LogicRecure.Listener() {
        @Override
        public void OnGetRecommendRecuresVideo(int code, String msg, int size) {
            super.OnGetRecommendRecuresVideo(code, msg, size);
            // The result code is not checked; whatever list LogicRecure holds after the reply is
            // shown.
            mItems = mLogicRecure.getRecommendRecuresVideos();
            initRecyclerView();
        }

        @Override
        public void OnGetTagRecuresVideo(int code, String msg, int tagId, int size) {
            super.OnGetTagRecuresVideo(code, msg, tagId, size);
            // Tag replies copy the values of LogicRecure's video map into a fresh list, in that
            // map's iteration order.
            mItems = new ArrayList<>();
            mItems.addAll(mLogicRecure.getVideos().values());
            initRecyclerView();
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        mLogicRecure.RemoveListener(mRecureListener);
        super.onDetachedFromWindow();
    }

    @Override
    public void setTopAlpha(float alpha) {
        // Fades the title toward white: the dark color's red channel plus (255 - red) * alpha,
        // truncated to int, is used for all three channels.
        int drak = mContext.getResources().getColor(R.color.ixtetec_text_drak);
        int iconColor = Color.red(drak);
        iconColor += ((255 - iconColor) * alpha);
        mBinding.tvTitle.setTextColor(Color.rgb(iconColor, iconColor, iconColor));
    }

}
