/*
 * Fills the rule detail layout's thirteen view fields from a 14-slot array made by one walk of the
 * view tree. The static table maps each view id to a slot. The private constructor casts the slots
 * in the base class's field order, clears the root tag, stores the binding on the root and marks
 * it dirty. No variables or observed fields exist, so executeBindings only resets the flags, and
 * onFieldChange reports that no change matters.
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
public class FragmentScoringRunDetailRuleBindingImpl extends FragmentScoringRunDetailRuleBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots run in layout order from the header at 1 to tv_necessary_through_point2 at 13.
        // Slot 0 is left for the root layout.
        sViewsWithIds.put(R.id.ui_head, 1);
        sViewsWithIds.put(R.id.tv_task_session, 2);
        sViewsWithIds.put(R.id.tv_task_completed_date, 3);
        sViewsWithIds.put(R.id.tv_student_sex, 4);
        sViewsWithIds.put(R.id.tv_require_run_times, 5);
        sViewsWithIds.put(R.id.tv_single_run_distance, 6);
        sViewsWithIds.put(R.id.tv_single_day_times_max, 7);
        sViewsWithIds.put(R.id.tv_subscribe_place_deduction, 8);
        sViewsWithIds.put(R.id.tv_single_run_score, 9);
        // Each LinearLayout sits just before the TextView of the same number: slot 10 before 11,
        // and 12 before 13.
        sViewsWithIds.put(R.id.ll_necessary_through_point1, 10);
        sViewsWithIds.put(R.id.tv_necessary_through_point1, 11);
        sViewsWithIds.put(R.id.ll_necessary_through_point2, 12);
        sViewsWithIds.put(R.id.tv_necessary_through_point2, 13);
    }
    @NonNull
    private final android.widget.LinearLayout rootLayout;

    public FragmentScoringRunDetailRuleBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 14 slots hold the root plus the thirteen mapped ids. A new id placed at slot 14 would
        // need this count raised to 15.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private FragmentScoringRunDetailRuleBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow field-name order, not slot order. For example, llNecessaryThroughPoint1
        // takes bindings[10] and tvTaskSession, twelfth in the list, takes bindings[2].
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (com.ixtetec.ixtetec.view.UIHead) bindings[1]
            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // The root's mapping tag is cleared so that setRootTag can store this binding on the root
        // view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Marking the binding dirty at the end of construction makes the first frame run
        // executeBindings once.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0x1 is defined, so invalidation just sets it, overwriting whatever was
                // there.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // A nonzero value is the only pending state. There are no included bindings to
            // consult.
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
        // Returning false tells the base class that no field change requires a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The copy and reset happen under the lock that invalidateAll also takes, so no bit
            // set there is lost.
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
