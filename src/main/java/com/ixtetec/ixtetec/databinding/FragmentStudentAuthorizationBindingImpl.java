/*
 * Wires one authorization screen layout to its views: a header, two text views, a button and six
 * included sub-layouts (four enter items and two editor items) nested inside an inner
 * LinearLayout. The constructor maps the view tree into a 12-slot array, hands the slots to the
 * superclass, registers each included binding as contained and marks everything dirty. The six low
 * bits of mDirtyFlags record change notices from the matching included binding, and bit 6 is the
 * whole-layout flag that invalidateAll sets. executeBindings clears those flags under the instance
 * lock and then runs any pending work of each included binding in a fixed order; the layout has no
 * variables of its own.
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
public class FragmentStudentAuthorizationBindingImpl extends FragmentStudentAuthorizationBinding {

    /**
     * Describes which layouts are included where; mapBindings uses it to create a nested binding
     * for each include instead of a plain view.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Twelve slots: 0 is the root, 1 the header, 2 the inner container, 3 to 8 the includes,
        // and 9 to 11 the remaining views found by id.
        sIncludes = new ViewDataBinding.IncludedLayouts(12);
        // All six includes sit inside the view in slot 2, and the three arrays line up by
        // position, so the first "enter" layout lands in slot 3 and the second "editor" layout in
        // slot 8.
        sIncludes.setIncludes(2, 
            new String[] {"item_student_authorization_enter", "item_student_authorization_enter", "item_student_authorization_enter", "item_student_authorization_enter", "item_student_authorization_editor", "item_student_authorization_editor"},
            new int[] {3, 4, 5, 6, 7, 8},
            new int[] {R.layout.item_student_authorization_enter, R.layout.item_student_authorization_enter, R.layout.item_student_authorization_enter, R.layout.item_student_authorization_enter, R.layout.item_student_authorization_editor, R.layout.item_student_authorization_editor});
        // Views with an id but no binding expression are looked up by id and stored at the given
        // slot, e.g. the authorization button at 11.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ui_head, 1);
        sViewsWithIds.put(R.id.tv_student_id_title, 9);
        sViewsWithIds.put(R.id.tv_student_id, 10);
        sViewsWithIds.put(R.id.bt_authorization, 11);
    }
    /**
     * The layout's outermost view, slot 0.
     */
    @NonNull
    private final android.widget.LinearLayout rootLayout;
    /**
     * Inner container in slot 2 that holds the six included layouts; it is kept only so its tag
     * can be cleared.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView2;

    public FragmentStudentAuthorizationBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 12 must equal the highest slot plus one, or a slot read in the private
        // constructor would fall outside the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private FragmentStudentAuthorizationBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Six local fields, one per observed included binding. Arguments follow the superclass
        // constructor's parameter order rather than slot order, which is why slot 6 is passed
        // before slot 5.
        super(bindingComponent, root, 6
            , (android.widget.TextView) bindings[11]
            , (com.ixtetec.ixtetec.databinding.ItemStudentAuthorizationEnterBinding) bindings[3]
            , (com.ixtetec.ixtetec.databinding.ItemStudentAuthorizationEnterBinding) bindings[4]
            , (com.ixtetec.ixtetec.databinding.ItemStudentAuthorizationEnterBinding) bindings[6]
            , (com.ixtetec.ixtetec.databinding.ItemStudentAuthorizationEnterBinding) bindings[5]
            , (com.ixtetec.ixtetec.databinding.ItemStudentAuthorizationEditorBinding) bindings[7]
            , (com.ixtetec.ixtetec.databinding.ItemStudentAuthorizationEditorBinding) bindings[8]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[9]
            , (com.ixtetec.ixtetec.view.UIHead) bindings[1]
            );
        // Makes this binding the container of the include so that the include's rebind requests go
        // through this binding.
        setContainedBinding(this.includeSchool);
        setContainedBinding(this.includeSchoolArea);
        setContainedBinding(this.includeSchoolFaculty);
        setContainedBinding(this.includeSchoolClass);
        setContainedBinding(this.includeStudentName);
        setContainedBinding(this.includeStudentNumber);
        // The tag left on the view for mapping is cleared once the view has been found.
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.mboundView2 = (android.widget.LinearLayout) bindings[2];
        this.mboundView2.setTag(null);
        // Ties the root view to this binding so it can later be recovered from the view.
        setRootTag(root);
        // Schedules the first binding pass; this must come after all fields are assigned, since
        // invalidateAll reaches every include.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x40 is bit 6, the flag not tied to any include; it keeps hasPendingBindings
                // true until executeBindings clears it.
                mDirtyFlags = 0x40L;
        }
        // Each include is invalidated too, so its own pending state is reset along with this
        // one's.
        includeSchool.invalidateAll();
        includeSchoolArea.invalidateAll();
        includeSchoolFaculty.invalidateAll();
        includeSchoolClass.invalidateAll();
        includeStudentName.invalidateAll();
        includeStudentNumber.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Its own flags are checked under the lock first; after that, any single include with
        // pending work is enough to return true.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (includeSchool.hasPendingBindings()) {
            return true;
        }
        if (includeSchoolArea.hasPendingBindings()) {
            return true;
        }
        if (includeSchoolFaculty.hasPendingBindings()) {
            return true;
        }
        if (includeSchoolClass.hasPendingBindings()) {
            return true;
        }
        if (includeStudentName.hasPendingBindings()) {
            return true;
        }
        if (includeStudentNumber.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // The owner is forwarded to every include so that observable data inside them follows the
        // same lifecycle.
        super.setLifecycleOwner(lifecycleOwner);
        includeSchool.setLifecycleOwner(lifecycleOwner);
        includeSchoolArea.setLifecycleOwner(lifecycleOwner);
        includeSchoolFaculty.setLifecycleOwner(lifecycleOwner);
        includeSchoolClass.setLifecycleOwner(lifecycleOwner);
        includeStudentName.setLifecycleOwner(lifecycleOwner);
        includeStudentNumber.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId 0 to 5 maps to the includes in the same order as the dirty bits; for
        // example id 3 goes to the class include, which sets 0x8. Any other id yields false.
        switch (localFieldId) {
            case 0 :
                return onChangeIncludeSchool((com.ixtetec.ixtetec.databinding.ItemStudentAuthorizationEnterBinding) object, fieldId);
            case 1 :
                return onChangeIncludeSchoolArea((com.ixtetec.ixtetec.databinding.ItemStudentAuthorizationEnterBinding) object, fieldId);
            case 2 :
                return onChangeIncludeSchoolFaculty((com.ixtetec.ixtetec.databinding.ItemStudentAuthorizationEnterBinding) object, fieldId);
            case 3 :
                return onChangeIncludeSchoolClass((com.ixtetec.ixtetec.databinding.ItemStudentAuthorizationEnterBinding) object, fieldId);
            case 4 :
                return onChangeIncludeStudentName((com.ixtetec.ixtetec.databinding.ItemStudentAuthorizationEditorBinding) object, fieldId);
            case 5 :
                return onChangeIncludeStudentNumber((com.ixtetec.ixtetec.databinding.ItemStudentAuthorizationEditorBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeIncludeSchool(com.ixtetec.ixtetec.databinding.ItemStudentAuthorizationEnterBinding IncludeSchool, int fieldId) {
        // Only a whole-object change (BR._all) marks bit 0 and returns true, which tells the base
        // class to schedule a rebind; other field ids are ignored.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIncludeSchoolArea(com.ixtetec.ixtetec.databinding.ItemStudentAuthorizationEnterBinding IncludeSchoolArea, int fieldId) {
        // Same rule as the school include, recorded in bit 1 (0x2).
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIncludeSchoolFaculty(com.ixtetec.ixtetec.databinding.ItemStudentAuthorizationEnterBinding IncludeSchoolFaculty, int fieldId) {
        // Same rule, bit 2 (0x4).
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIncludeSchoolClass(com.ixtetec.ixtetec.databinding.ItemStudentAuthorizationEnterBinding IncludeSchoolClass, int fieldId) {
        // Same rule, bit 3 (0x8).
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIncludeStudentName(com.ixtetec.ixtetec.databinding.ItemStudentAuthorizationEditorBinding IncludeStudentName, int fieldId) {
        // Same rule, bit 4 (0x10), for the first editor include.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIncludeStudentNumber(com.ixtetec.ixtetec.databinding.ItemStudentAuthorizationEditorBinding IncludeStudentNumber, int fieldId) {
        // Same rule, bit 5 (0x20), for the second editor include.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Flags are read and zeroed under one lock, so a change that arrives during the pass sets
        // fresh bits for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Executes pending bindings of each include in slot order; the local dirtyFlags snapshot
        // is not consulted because there are no expressions to evaluate.
        executeBindingsOn(includeSchool);
        executeBindingsOn(includeSchoolArea);
        executeBindingsOn(includeSchoolFaculty);
        executeBindingsOn(includeSchoolClass);
        executeBindingsOn(includeStudentName);
        executeBindingsOn(includeStudentNumber);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): include_school
        flag 1 (0x2L): include_school_area
        flag 2 (0x4L): include_school_faculty
        flag 3 (0x8L): include_school_class
        flag 4 (0x10L): include_student_name
        flag 5 (0x20L): include_student_number
        flag 6 (0x40L): null
    flag mapping end*/
}
