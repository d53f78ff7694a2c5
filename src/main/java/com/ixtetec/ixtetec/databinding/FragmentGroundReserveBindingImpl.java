/*
 * Concrete binding for the ground reservation fragment layout. A static table gives each of
 * fifteen view ids a slot from 1 to 15. mapBindings fills a sixteen-slot array from the inflated
 * tree, with the root LinearLayout in slot 0. The private constructor casts each slot to its
 * widget type and hands it to the parent. The dirty-flag methods only track whether a rebind is
 * pending, because executeBindings writes no view values.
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
public class FragmentGroundReserveBindingImpl extends FragmentGroundReserveBinding {

    /**
     * sIncludes is null because the layout has no included layouts for mapBindings to resolve.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // The number stored for each id is the array index that mapBindings writes that view to;
        // for example, R.id.tv_apply lands in bindings[15]. Each slot must stay unique and below
        // the size of 16 passed to mapBindings.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ui_head, 1);
        sViewsWithIds.put(R.id.tv_school_name, 2);
        sViewsWithIds.put(R.id.ll_school_area, 3);
        sViewsWithIds.put(R.id.tv_school_area, 4);
        sViewsWithIds.put(R.id.ll_place_type, 5);
        sViewsWithIds.put(R.id.tv_place_type, 6);
        sViewsWithIds.put(R.id.ll_place_name, 7);
        sViewsWithIds.put(R.id.tv_place_name, 8);
        sViewsWithIds.put(R.id.ll_place_id, 9);
        sViewsWithIds.put(R.id.tv_place_id, 10);
        sViewsWithIds.put(R.id.et_number, 11);
        sViewsWithIds.put(R.id.tab_layout, 12);
        sViewsWithIds.put(R.id.view_pager, 13);
        sViewsWithIds.put(R.id.rv_sport_man, 14);
        sViewsWithIds.put(R.id.tv_apply, 15);
    }
    @NonNull
    private final android.widget.LinearLayout rootLayout;

    public FragmentGroundReserveBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 16 is the fifteen mapped ids plus the root at index 0, so adding a view id to the table
        // also requires raising this count.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private FragmentGroundReserveBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 means no observable fields are tracked. The arguments follow the parent
        // constructor's parameter order, not slot order, so slot 11 (the et_number EditText) goes
        // first. A wrong index or type here throws ClassCastException when the layout is inflated.
        super(bindingComponent, root, 0
            , (android.widget.EditText) bindings[11]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[14]
            , (com.google.android.material.tabs.TabLayout) bindings[12]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[2]
            , (com.ixtetec.ixtetec.view.UIHead) bindings[1]
            , (androidx.viewpager.widget.ViewPager) bindings[13]
            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // The root's tag is cleared, and setRootTag then links this binding to the root view so it
        // can be found from that view later.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and requests its first rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0 is declared in the flag mapping below, so 0x1L marks everything
                // dirty.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero bit means a rebind is still owed; there are no included bindings to ask
            // as well.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Every variable id is reported as set and the value is dropped, since this layout
        // declares no variables.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observed fields, no change can require a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and clearing under the lock means a concurrent invalidateAll either lands
            // before the read and is consumed, or lands after it and stays set for the next pass.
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
