/*
 * Turns an inflated train-rest layout into a binding object whose fields point at its views. A
 * static id table tells mapBindings which view goes in which slot of an array. The private
 * constructor hands those slots to the parent in the parent's parameter order. The dirty-flag
 * methods then only track whether a rebind is pending, and each rebind clears the flags without
 * touching any view.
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
public class IxtetecUiTrainRestBindingImpl extends IxtetecUiTrainRestBinding {

    /**
     * Stays null, so mapBindings has no included layouts to resolve.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array; the ids fill slots 1 to 8, and slot
        // 0 holds the root layout.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.course_top_progress, 1);
        sViewsWithIds.put(R.id.view_biz_icon, 2);
        sViewsWithIds.put(R.id.view_progress_layout, 3);
        sViewsWithIds.put(R.id.view_train_rest_progress, 4);
        sViewsWithIds.put(R.id.view_cur_tiemLen, 5);
        sViewsWithIds.put(R.id.view_action_next_layout, 6);
        sViewsWithIds.put(R.id.view_action_next_img, 7);
        sViewsWithIds.put(R.id.view_action_next_desc, 8);
    }
    @NonNull
    private final android.widget.RelativeLayout rootLayout;

    public IxtetecUiTrainRestBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 9 sizes the array: one slot for the root plus the eight ids in the table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private IxtetecUiTrainRestBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 means no observable fields are tracked. The slots follow the parent's parameter
        // order, so bindings[1] (course_top_progress) comes first and bindings[8]
        // (view_action_next_desc) comes second.
        super(bindingComponent, root, 0
            , (com.ixtetec.ixtetec.view.ui.IxtetecCourseTopProgress) bindings[1]
            , (android.widget.TextView) bindings[8]
            , (com.ixtetec.ixtetec.view.ui.IxtetecImageView) bindings[7]
            , (android.widget.RelativeLayout) bindings[6]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[5]
            , (android.widget.RelativeLayout) bindings[3]
            , (com.ixtetec.ixtetec.view.ui.IxtetecCircleProgress) bindings[4]
            );
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        // Clears the tag that mapBindings read from the root, then setRootTag attaches this
        // binding to the root view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and schedules the first rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only flag bit 0 is defined, so 0x1 marks everything dirty.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including the all-ones starting value.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Reports every variable id as set, though nothing is stored.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so a change never causes a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // The read and clear share the lock with invalidateAll, so a request made in between
            // is not lost. After the clear, no view is updated.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
