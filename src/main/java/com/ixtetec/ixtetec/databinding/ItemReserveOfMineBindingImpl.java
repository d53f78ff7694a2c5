/*
 * Builds the concrete binding for the reservation item layout. It walks the inflated tree once to
 * fill a 14-slot array, hands the slots to the parent constructor, and links the nine included
 * info-row bindings to itself. The layout has no variables of its own, so the work is bookkeeping:
 * a dirty bit mask records which includes reported a change. hasPendingBindings and invalidateAll
 * cover this binding plus every include, and executeBindings clears the mask and then runs each
 * include's pending bindings in turn.
 */
package com.ixtetec.ixtetec.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.ixtetec.ixtetec.BR;
import com.ixtetec.ixtetec.R;

public class ItemReserveOfMineBindingImpl extends ItemReserveOfMineBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Fourteen slots: 0 is the root layout, 3 to 11 hold the included bindings, and 1, 2, 12
        // and 13 hold views found by id.
        sIncludes = new ViewDataBinding.IncludedLayouts(14);
        // Index 0 says the includes sit under the root view. The three arrays run in parallel, so
        // the nth include name pairs with the nth slot and nth layout id; for example, the first
        // entry goes to slot 3.
        sIncludes.setIncludes(0, 
            new String[] {"item_school_info_text", "item_school_info_text", "item_school_info_text", "item_school_info_text", "item_school_info_text", "item_school_info_text", "item_school_info_text", "item_school_info_text", "item_school_info_text"},
            new int[] {3, 4, 5, 6, 7, 8, 9, 10, 11},
            new int[] {R.layout.item_school_info_text, R.layout.item_school_info_text, R.layout.item_school_info_text, R.layout.item_school_info_text, R.layout.item_school_info_text, R.layout.item_school_info_text, R.layout.item_school_info_text, R.layout.item_school_info_text, R.layout.item_school_info_text});
        // Maps view ids to slots so mapBindings can place the views that are not includes; these
        // slot numbers must not collide with 0 or with 3 to 11.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.include_line1, 1);
        sViewsWithIds.put(R.id.include_line2, 2);
        sViewsWithIds.put(R.id.tv_sport_staff, 12);
        sViewsWithIds.put(R.id.tv_sport_staff_value, 13);
    }
    /**
     * Holds slot 0, the root LinearLayoutCompat of the inflated tree.
     */
    @NonNull
    private final androidx.appcompat.widget.LinearLayoutCompat rootLayout;

    public ItemReserveOfMineBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings searches root and returns an Object[14] filled according to sIncludes and
        // sViewsWithIds; the private constructor then unpacks it.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private ItemReserveOfMineBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 9 is the number of observed local fields, one per include, matching slots 0 to 8 in
        // onFieldChange. Arguments follow the parent's parameter order rather than array order, so
        // includeBeginTime comes from bindings[9] while includeSchoolName comes from bindings[3];
        // reordering either list assigns views to the wrong fields.
        super(bindingComponent, root, 9
            , (com.ixtetec.ixtetec.databinding.ItemSchoolInfoTextBinding) bindings[9]
            , (com.ixtetec.ixtetec.databinding.ItemSchoolInfoTextBinding) bindings[10]
            , (com.ixtetec.ixtetec.databinding.ItemSchoolInfoTextBinding) bindings[6]
            , (com.ixtetec.ixtetec.databinding.ItemSchoolInfoTextBinding) bindings[7]
            , (com.ixtetec.ixtetec.databinding.ItemSchoolInfoTextBinding) bindings[5]
            , (android.view.View) bindings[1]
            , (android.view.View) bindings[2]
            , (com.ixtetec.ixtetec.databinding.ItemSchoolInfoTextBinding) bindings[4]
            , (com.ixtetec.ixtetec.databinding.ItemSchoolInfoTextBinding) bindings[3]
            , (com.ixtetec.ixtetec.databinding.ItemSchoolInfoTextBinding) bindings[8]
            , (com.ixtetec.ixtetec.databinding.ItemSchoolInfoTextBinding) bindings[11]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[12]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[13]
            );
        // Registers this binding as the container of each include, so the library routes their
        // rebind requests through this binding instead of scheduling them separately.
        setContainedBinding(this.includeBeginTime);
        setContainedBinding(this.includeEndTime);
        setContainedBinding(this.includeGroundName);
        setContainedBinding(this.includeGroundNum);
        setContainedBinding(this.includeGroundType);
        setContainedBinding(this.includeSchoolArea);
        setContainedBinding(this.includeSchoolName);
        setContainedBinding(this.includeSportMan);
        setContainedBinding(this.includeStatus);
        this.rootLayout = (androidx.appcompat.widget.LinearLayoutCompat) bindings[0];
        // Clears the tag the layout gave the root for mapping; setRootTag then ties root to this
        // binding so it can be looked up from the view later.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Runs last, after every field is set, because it touches each include and requests the
        // first rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 9 (0x200) has no single source in the flag map and stands for a full
                // refresh; it replaces any earlier bits instead of adding to them.
                mDirtyFlags = 0x200L;
        }
        includeSchoolName.invalidateAll();
        includeSchoolArea.invalidateAll();
        includeGroundType.invalidateAll();
        includeGroundName.invalidateAll();
        includeGroundNum.invalidateAll();
        includeSportMan.invalidateAll();
        includeBeginTime.invalidateAll();
        includeEndTime.invalidateAll();
        includeStatus.invalidateAll();
        // Schedules executeBindings rather than running it now, so the views update on a later
        // frame or on an explicit pending-bindings call.
        requestRebind();
    }

    /**
     * Returns true if this mask is nonzero or any include has work. It checks this binding first
     * under the lock and stops at the first true; it returns false only when all ten checks are
     * false.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (includeSchoolName.hasPendingBindings()) {
            return true;
        }
        if (includeSchoolArea.hasPendingBindings()) {
            return true;
        }
        if (includeGroundType.hasPendingBindings()) {
            return true;
        }
        if (includeGroundName.hasPendingBindings()) {
            return true;
        }
        if (includeGroundNum.hasPendingBindings()) {
            return true;
        }
        if (includeSportMan.hasPendingBindings()) {
            return true;
        }
        if (includeBeginTime.hasPendingBindings()) {
            return true;
        }
        if (includeEndTime.hasPendingBindings()) {
            return true;
        }
        if (includeStatus.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Accepts any variable id, stores nothing and always reports success.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // Passes the same owner to all nine includes, so lifecycle-aware expressions inside them
        // follow this binding's owner.
        super.setLifecycleOwner(lifecycleOwner);
        includeSchoolName.setLifecycleOwner(lifecycleOwner);
        includeSchoolArea.setLifecycleOwner(lifecycleOwner);
        includeGroundType.setLifecycleOwner(lifecycleOwner);
        includeGroundName.setLifecycleOwner(lifecycleOwner);
        includeGroundNum.setLifecycleOwner(lifecycleOwner);
        includeSportMan.setLifecycleOwner(lifecycleOwner);
        includeBeginTime.setLifecycleOwner(lifecycleOwner);
        includeEndTime.setLifecycleOwner(lifecycleOwner);
        includeStatus.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the observed slot from 0 to 8, matching flag bits 0 to 8; any other id
        // returns false and leaves the mask unchanged.
        switch (localFieldId) {
            case 0 :
                return onChangeIncludeGroundName((com.ixtetec.ixtetec.databinding.ItemSchoolInfoTextBinding) object, fieldId);
            case 1 :
                return onChangeIncludeGroundNum((com.ixtetec.ixtetec.databinding.ItemSchoolInfoTextBinding) object, fieldId);
            case 2 :
                return onChangeIncludeSportMan((com.ixtetec.ixtetec.databinding.ItemSchoolInfoTextBinding) object, fieldId);
            case 3 :
                return onChangeIncludeSchoolName((com.ixtetec.ixtetec.databinding.ItemSchoolInfoTextBinding) object, fieldId);
            case 4 :
                return onChangeIncludeEndTime((com.ixtetec.ixtetec.databinding.ItemSchoolInfoTextBinding) object, fieldId);
            case 5 :
                return onChangeIncludeBeginTime((com.ixtetec.ixtetec.databinding.ItemSchoolInfoTextBinding) object, fieldId);
            case 6 :
                return onChangeIncludeSchoolArea((com.ixtetec.ixtetec.databinding.ItemSchoolInfoTextBinding) object, fieldId);
            case 7 :
                return onChangeIncludeGroundType((com.ixtetec.ixtetec.databinding.ItemSchoolInfoTextBinding) object, fieldId);
            case 8 :
                return onChangeIncludeStatus((com.ixtetec.ixtetec.databinding.ItemSchoolInfoTextBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeIncludeGroundName(com.ixtetec.ixtetec.databinding.ItemSchoolInfoTextBinding IncludeGroundName, int fieldId) {
        // Only a BR._all notice, meaning the whole included binding changed, sets a bit and
        // returns true to request a rebind; a notice for a single property returns false.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIncludeGroundNum(com.ixtetec.ixtetec.databinding.ItemSchoolInfoTextBinding IncludeGroundNum, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIncludeSportMan(com.ixtetec.ixtetec.databinding.ItemSchoolInfoTextBinding IncludeSportMan, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIncludeSchoolName(com.ixtetec.ixtetec.databinding.ItemSchoolInfoTextBinding IncludeSchoolName, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIncludeEndTime(com.ixtetec.ixtetec.databinding.ItemSchoolInfoTextBinding IncludeEndTime, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIncludeBeginTime(com.ixtetec.ixtetec.databinding.ItemSchoolInfoTextBinding IncludeBeginTime, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIncludeSchoolArea(com.ixtetec.ixtetec.databinding.ItemSchoolInfoTextBinding IncludeSchoolArea, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIncludeGroundType(com.ixtetec.ixtetec.databinding.ItemSchoolInfoTextBinding IncludeGroundType, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIncludeStatus(com.ixtetec.ixtetec.databinding.ItemSchoolInfoTextBinding IncludeStatus, int fieldId) {
        // For example, includeStatus reporting BR._all reaches this handler through slot 8 and
        // turns a mask of 0x200 into 0x300.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copies and clears the mask under the lock, so a change reported during this pass sets a
        // fresh bit and requests another rebind rather than being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Each include runs its own pending bindings in this fixed order; this binding has no
        // expressions of its own to apply.
        executeBindingsOn(includeSchoolName);
        executeBindingsOn(includeSchoolArea);
        executeBindingsOn(includeGroundType);
        executeBindingsOn(includeGroundName);
        executeBindingsOn(includeGroundNum);
        executeBindingsOn(includeSportMan);
        executeBindingsOn(includeBeginTime);
        executeBindingsOn(includeEndTime);
        executeBindingsOn(includeStatus);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): include_ground_name
        flag 1 (0x2L): include_ground_num
        flag 2 (0x4L): include_sport_man
        flag 3 (0x8L): include_school_name
        flag 4 (0x10L): include_end_time
        flag 5 (0x20L): include_begin_time
        flag 6 (0x40L): include_school_area
        flag 7 (0x80L): include_ground_type
        flag 8 (0x100L): include_status
        flag 9 (0x200L): null
    flag mapping end*/
}
