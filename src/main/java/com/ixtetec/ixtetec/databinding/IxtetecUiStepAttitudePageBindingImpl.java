/*
 * Builds the step attitude page binding. mapBindings collects 23 views plus the LinearLayout root
 * into a 24-slot array, and the private constructor passes them into the fields of
 * IxtetecUiStepAttitudePageBinding. The public constructor does the mapping, and the private one
 * casts each slot in the parent's parameter order, stores the root and calls invalidateAll. One
 * synchronized long is the only state: invalidateAll sets it, hasPendingBindings tests it and
 * executeBindings clears it, with nothing further to bind.
 */
package com.ixtetec.ixtetec.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.ixtetec.ixtetec.R;

/**
 * No includes and no variables, so this binding only maps views into fields.
 */
public class IxtetecUiStepAttitudePageBindingImpl extends IxtetecUiStepAttitudePageBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots number the views 1 to 23 in the order listed, with 0 kept for the root. The
        // highest slot plus the root slot gives the 24 passed to mapBindings.
        sViewsWithIds.put(R.id.ly_top_root, 1);
        sViewsWithIds.put(R.id.tx_top_title, 2);
        sViewsWithIds.put(R.id.ly_top_root1, 3);
        sViewsWithIds.put(R.id.tx_top_num, 4);
        sViewsWithIds.put(R.id.tx_top_unit, 5);
        sViewsWithIds.put(R.id.tx_top_state, 6);
        sViewsWithIds.put(R.id.ly_top_root2, 7);
        sViewsWithIds.put(R.id.tx_step_type1, 8);
        sViewsWithIds.put(R.id.tx_step_type2, 9);
        sViewsWithIds.put(R.id.tx_step_type3, 10);
        // chart_top sits at slot 11, between the step type labels and the loading text, yet the
        // parent's constructor takes it first.
        sViewsWithIds.put(R.id.chart_top, 11);
        sViewsWithIds.put(R.id.tv_loading, 12);
        sViewsWithIds.put(R.id.tv_nodata, 13);
        sViewsWithIds.put(R.id.tx_proposal_title, 14);
        sViewsWithIds.put(R.id.tx_proposal, 15);
        sViewsWithIds.put(R.id.iv_desc, 16);
        sViewsWithIds.put(R.id.tx_desc_title, 17);
        sViewsWithIds.put(R.id.tx_desc, 18);
        sViewsWithIds.put(R.id.ly_train_root, 19);
        sViewsWithIds.put(R.id.ly_course_root, 20);
        sViewsWithIds.put(R.id.ly_course_content, 21);
        sViewsWithIds.put(R.id.ly_action_root, 22);
        sViewsWithIds.put(R.id.ly_action_content, 23);
    }
    @NonNull
    private final android.widget.LinearLayout rootLayout;

    public IxtetecUiStepAttitudePageBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array length must exceed the highest slot in sViewsWithIds, which is 23 here.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 24, sIncludes, sViewsWithIds));
    }
    private IxtetecUiStepAttitudePageBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are reordered into the parent's alphabetical parameters. For example, chartTop
        // takes bindings[11], ivDesc bindings[16] and lyActionContent bindings[23], while the
        // three top roots come from slots 1, 3 and 7. Every slot from 1 to 23 appears once, so no
        // view is skipped.
        super(bindingComponent, root, 0
            , (com.ixtetec.ixtetec.view.ui.IxtetecLineChart) bindings[11]
            , (android.widget.ImageView) bindings[16]
            , (android.widget.LinearLayout) bindings[23]
            , (android.widget.LinearLayout) bindings[22]
            , (android.widget.LinearLayout) bindings[21]
            , (android.widget.LinearLayout) bindings[20]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.LinearLayout) bindings[19]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[5]
            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // Clears the root's plain tag; setRootTag then links this binding to the root view so it
        // can be found from it.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Called last so that all 23 fields and the root are assigned before a rebind is
        // requested.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0 is the only flag, so 0x1 marks the whole binding dirty and replaces the
                // all-ones start value.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from construction until the first executeBindings, and again after each
            // invalidateAll.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // No variables are declared: the value is not stored, and every id reports true.
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With zero local fields nothing is observed, so no change ever asks for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and clearing the flags under one lock means a concurrent invalidateAll lands
            // before the read or after the clear and stays pending.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
