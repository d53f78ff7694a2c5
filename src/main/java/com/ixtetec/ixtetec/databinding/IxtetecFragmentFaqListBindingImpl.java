/*
 * Maps the FAQ list layout's root FrameLayout and its included more-FAQ layout into fields, and
 * keeps the nested binding in step with this one. The public constructor runs mapBindings over two
 * slots, then the private one registers the nested binding, tags the root and marks everything
 * dirty. invalidateAll, hasPendingBindings, setLifecycleOwner and executeBindings each forward to
 * the nested binding. mDirtyFlags, guarded by this object's lock, records what still has to run.
 */
package com.ixtetec.ixtetec.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.ixtetec.ixtetec.BR;
import com.ixtetec.ixtetec.R;

/**
 * No variables. It keeps the nested bindings of its included layouts in step with itself.
 */
public class IxtetecFragmentFaqListBindingImpl extends IxtetecFragmentFaqListBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Two binding slots: index 0 receives the root FrameLayout and index 1 receives the nested
        // binding.
        sIncludes = new ViewDataBinding.IncludedLayouts(2);
        // The view in slot 0 holds one include, found by its layout name, whose binding is created
        // from R.layout.ixtetec_fragment_morefaq and stored in slot 1.
        sIncludes.setIncludes(0, 
            new String[] {"ixtetec_fragment_morefaq"},
            new int[] {1},
            new int[] {R.layout.ixtetec_fragment_morefaq});
        // Null because no view besides the root and the include has to be found by id.
        sViewsWithIds = null;
    }
    @NonNull
    private final android.widget.FrameLayout rootLayout;

    public IxtetecFragmentFaqListBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree once and returns a two-element array that the private
        // constructor unpacks.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private IxtetecFragmentFaqListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field slot is reserved, with id 0 standing for includeView (see
        // onFieldChange).
        super(bindingComponent, root, 1
            , (com.ixtetec.ixtetec.databinding.IxtetecFragmentMorefaqBinding) bindings[1]
            );
        // Registers the nested binding as contained by this one, so the two are treated as one
        // unit.
        setContainedBinding(this.includeView);
        this.rootLayout = (android.widget.FrameLayout) bindings[0];
        // Clears the tag that mapping used to find the root, now that the view is held in
        // rootLayout.
        this.rootLayout.setTag(null);
        // Stores this binding on the root view so the library can find it later from the view.
        setRootTag(root);
        // Marks everything dirty so the first pass of executeBindings runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only flag 1 (0x2), replacing the all-ones initial value of mDirtyFlags.
                mDirtyFlags = 0x2L;
        }
        // The nested binding is invalidated too, so both layouts rebind in the same pass.
        includeView.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Work pending in the included layout counts as pending here, even when this binding's own
        // flags are clear.
        if (includeView.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // With no variables, nothing is stored; the result is true for every id.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwarded so that the included layout uses the same lifecycle owner as this binding.
        includeView.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0, which is includeView, is watched; any other id falls through to
        // false.
        switch (localFieldId) {
            case 0 :
                return onChangeIncludeView((com.ixtetec.ixtetec.databinding.IxtetecFragmentMorefaqBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeIncludeView(com.ixtetec.ixtetec.databinding.IxtetecFragmentMorefaqBinding IncludeView, int fieldId) {
        // Only a whole-object change (BR._all) sets flag 0 and returns true to ask for a rebind; a
        // single-property change returns false. Example: flags at 0x2 after invalidateAll become
        // 0x3.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Flags are read and cleared under the lock, so a flag set after this point is kept for
        // the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Runs the nested binding's pending work as part of this binding's pass.
        executeBindingsOn(includeView);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): include_view
        flag 1 (0x2L): null
    flag mapping end*/
}
