/*
 * Shows the running tutorial page by placing a UIRecureMainPageView, built from the first recure
 * tag, into a container. If the tags are already cached, the view is built at once. Otherwise a
 * tag request is sent and mRecureListener builds it when the tags arrive. That listener is removed
 * in onDestroy. Whenever the fragment is shown again, it resets the status bar font color and
 * calls toMain on its host activity.
 */
package com.ixtetec.ixtetec.school.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.ixtetec.ixtetec.activity.MainActivity;
import com.ixtetec.ixtetec.databinding.FragmentScoringRunVideoBinding;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicRecure;
import com.ixtetec.ixtetec.logic.data.TagData;
import com.ixtetec.ixtetec.school.R;
import com.ixtetec.ixtetec.utils.CollectionUtil;
import com.ixtetec.ixtetec.utils.StatusUtils;
import com.ixtetec.ixtetec.view.UIHead;
import com.ixtetec.ixtetec.view.UIRecureMainPageView;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;

import java.util.ArrayList;

/**
 * 跑步教程列表
 */
public class ScoringRunVideoFragment extends IxtetecFragment {

    private FragmentScoringRunVideoBinding mBinding;
    private UIRecureMainPageView mUiRecureMainPageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent, and the returned root becomes mView.
        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_scoring_run_video, null, false);
        mView = mBinding.getRoot();
        mContext = getActivity();
        StatusUtils.setStatusFontColor(getActivity(), true);
        mBinding.uiHead.setTitle(getResources().getString(R.string.scoring_run_course));
        mBinding.uiHead.setOnClickButtonListener(new UIHead.OnClickButtonListener() {
            @Override
            public void onBack() {
                goBack(false);
            }

            @Override
            public void onClickItem(View v) {

            }
        });
        // When the tags are already loaded, no request or listener is needed.
        ArrayList<TagData> tags = LogicMgr.Get(LogicRecure.class).getRecureTags();
        if (!CollectionUtil.isEmpty(tags)) {
            init(tags.get(0));
        } else {
            LogicMgr.Get(LogicRecure.class).sendGetRecureTags();
            // Registered under this class's name. The matching removal happens in onDestroy.
            LogicMgr.Get(LogicRecure.class).AddListener(mRecureListener, getClass().getName());
        }
        return mView;
    }

    /**
     * As a field initializer it already exists before onCreateView runs, so the registration above
     * never sees null.
     */
    private LogicRecure.Listener mRecureListener = new LogicRecure.Listener() {
        @Override
        public void OnGetRecureTags(int retCode, String retString) {
            ArrayList<TagData> tags = LogicMgr.Get(LogicRecure.class).getRecureTags();
            // The callback builds from the first tag, the same as the cached path, when any tags
            // were loaded.
            if (CollectionUtil.isEmpty(tags)) {
                return;
            }
            init(tags.get(0));
        }
    };

    /**
     * The tutorial view is added to flContainer each time this runs.
     */
    private void init(TagData tagData) {
        mUiRecureMainPageView = new UIRecureMainPageView(mContext, this, tagData, null);
        mUiRecureMainPageView.initView();
        mBinding.flContainer.addView(mUiRecureMainPageView);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs only when the fragment becomes visible again, not when it is hidden.
        if (!hidden) {
            StatusUtils.setStatusFontColor(getActivity(), true);
            ((MainActivity) mContext).toMain();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the listener registered on the uncached path, so the tag callback no longer
        // reaches this fragment.
        LogicMgr.Get(LogicRecure.class).RemoveListener(mRecureListener);
    }

    @Override
    public void OnActivityStopped() {
    }

    @Override
    public void OnActivityStarted() {
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public boolean handleBackPress() {
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
