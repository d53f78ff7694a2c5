/*
 * Base fragment that inflates a data-binding layout and, from the view-model type given as its
 * second generic argument, fetches a view model scoped to this fragment and hands it the
 * arguments. onCreate prepares mViewModel before onCreateView inflates getLayoutRes() into
 * mBinding and calls onInit, so onInit can use both.
 */
package com.ixtetec.ixtetec.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModelProviders;

import com.ixtetec.ixtetec.logic.viewmodel.BaseViewModel;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

@SuppressWarnings("unchecked")
public abstract class IxtetecViewModelFragment<B extends ViewDataBinding, VM extends BaseViewModel> extends IxtetecFragment {
    protected B mBinding;
    protected VM mViewModel;
    protected Bundle mBundle;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The direct superclass must be parameterized, e.g. a subclass of
        // IxtetecViewModelFragment<FooBinding, FooViewModel> gives types[1] == FooViewModel.
        Type[] types =((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments();
        if (types != null && types.length > 1) {
            Class<VM> viewModelClass = (Class<VM>)types[1];
            mViewModel = ViewModelProviders.of(this).get(viewModelClass);
            mViewModel.setBundle(getArguments());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the root gets no layout params from a container.
        mBinding = DataBindingUtil.inflate(inflater, getLayoutRes(), null, false);
        mView = mBinding.getRoot();
        mContext = getActivity();

        onInit();

        return mView;
    }

    public abstract int getLayoutRes();
    public abstract void onInit();
} // end class
