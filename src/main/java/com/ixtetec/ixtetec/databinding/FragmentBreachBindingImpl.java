/*
 * Maps the breach fragment's sixteen slots, the root plus fifteen id'd views, and passes them to
 * the parent constructor in the parent's parameter order. The ids are indexed in alternating
 * pairs, each btn_* view directly followed by its tv_* view, after layout_title at 1. After the
 * fields are set, the root's plain tag is cleared, the binding is stored on the root and a rebind
 * is requested. That rebind only resets the dirty flag, because no expressions exist.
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
public class FragmentBreachBindingImpl extends FragmentBreachBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // layout_title takes index 1, and each pair after it takes two consecutive indexes, so
        // btn_distance is 2 and tv_distance is 3, up to btn_time_all at 14 and tv_time_all at 15.
        sViewsWithIds.put(R.id.layout_title, 1);
        sViewsWithIds.put(R.id.btn_distance, 2);
        sViewsWithIds.put(R.id.tv_distance, 3);
        sViewsWithIds.put(R.id.btn_time, 4);
        sViewsWithIds.put(R.id.tv_time, 5);
        sViewsWithIds.put(R.id.btn_speed, 6);
        sViewsWithIds.put(R.id.tv_speed, 7);
        sViewsWithIds.put(R.id.btn_time5, 8);
        sViewsWithIds.put(R.id.tv_time5, 9);
        sViewsWithIds.put(R.id.btn_time10, 10);
        sViewsWithIds.put(R.id.tv_time10, 11);
        sViewsWithIds.put(R.id.btn_time_half, 12);
        sViewsWithIds.put(R.id.tv_time_half, 13);
        sViewsWithIds.put(R.id.btn_time_all, 14);
        sViewsWithIds.put(R.id.tv_time_all, 15);
    }
    @NonNull
    private final android.widget.LinearLayout rootLayout;

    public FragmentBreachBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The size 16 is the top index, 15, plus one for root slot 0.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private FragmentBreachBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are reordered to the parent's parameters. For example, btnTime10 reads
        // bindings[10] and tvTime10 reads bindings[11], while btnDistance, the first parameter,
        // reads bindings[2].
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.LinearLayout) bindings[12]
            , (com.ixtetec.ixtetec.view.UIHead) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[13]
            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // Clears the plain tag used during mapping; setRootTag then associates this binding with
        // the root.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Marks the binding dirty so that the first pass gets scheduled.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only the 0x1 bit is used; the rebind request schedules executeBindings.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Pending means any non-zero flag, and it is read under the lock.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed, matching the local field count of 0 given to the parent.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Taking the flags and zeroing them under the lock ends the pending state; nothing
            // else runs because no expressions exist.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
