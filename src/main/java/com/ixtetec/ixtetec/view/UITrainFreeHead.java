/*
 * Fixed-height header row of the free-training list whose one action opens the course tag list. It
 * reports its height, 56 dp in pixels, through the callback as soon as it is built.
 */
package com.ixtetec.ixtetec.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.utils.DisplayUtils;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;
import com.ixtetec.ixtetec.view.ui.IxtetecRelativeLayout;

public class UITrainFreeHead extends IxtetecRelativeLayout implements FragmentTrain.TrainMainItem {

    private RelativeLayout		mViewAddCourse;

    private FragmentTrain.TrainMainItemCallback mCallBack;

    public UITrainFreeHead(FragmentActivity context, IxtetecFragment owner, FragmentTrain.TrainMainItemCallback callback) {
        super(context, owner);
        mView = LayoutInflater.from(mContext).inflate(R.layout.ixtetec_ui_train_free_head, this, true);
        // Even a null click listener marks the header clickable, so taps on its background stop
        // here.
        mView.setOnClickListener(null);
        mCallBack = callback;
        findView();
        init();
    }

    private void findView(){
        mViewAddCourse = mView.findViewById(R.id.train_free_head_btn);
    }

    private void init(){
        mViewAddCourse.setOnClickListener(OnAdd);
        // The height never changes, so it is reported once here.
        if( mCallBack != null) mCallBack.heightChange(this,DisplayUtils.dip2px(56.0F));
    }

    public void setItemCallback(FragmentTrain.TrainMainItemCallback callback) {
        mCallBack = callback;
    }

    @Override
    public void setTopAlpha(float a) {
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    private IxtetecOnMultiClickListener OnAdd = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            FragmentCourseTagList f = new FragmentCourseTagList();
            Bundle bundle = new Bundle();
            // Passes type 9999, the same value the recommend section uses to fetch its courses.
            bundle.putInt("type", 9999);
            f.setArguments(bundle);
            mOwner.AddFragment(R.id.actmain_fragments, f);
        }
    };
}
