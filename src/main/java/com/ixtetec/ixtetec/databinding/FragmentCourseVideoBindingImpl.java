/*
 * Binds the course video fragment layout by resolving 25 views by id, the root and one included
 * layout into the parent class's fields, then driving the included layoutRest binding together
 * with itself. Its only state is one dirty-flag word guarded by the object's lock. invalidateAll,
 * onFieldChange and onChangeLayoutRest set bits in it, hasPendingBindings reads it, and
 * executeBindings clears it before running the nested binding. invalidateAll, hasPendingBindings,
 * setLifecycleOwner and executeBindings each handle their own part first and then forward to
 * layoutRest, so the outer views and the included views refresh as one unit.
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
public class FragmentCourseVideoBindingImpl extends FragmentCourseVideoBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // An array size of 27 covers index 0 for the root, 1 to 24 and 26 for views with ids, and
        // 25 for the included layout.
        sIncludes = new ViewDataBinding.IncludedLayouts(27);
        // The include sits inside the view at index 0, which is the root. Its binding lands in
        // slot 25 and is built from layout_video_rest.
        sIncludes.setIncludes(0, 
            new String[] {"layout_video_rest"},
            new int[] {25},
            new int[] {R.layout.layout_video_rest});
        // Each entry maps a view id to its slot in the bindings array. The private constructor
        // reads those slots back by the same numbers, so renumbering one side without the other
        // casts the wrong view.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.surface, 1);
        sViewsWithIds.put(R.id.progress_total_top, 2);
        sViewsWithIds.put(R.id.layout_joins, 3);
        sViewsWithIds.put(R.id.layout_horizontal, 4);
        sViewsWithIds.put(R.id.tv_name_horizontal, 5);
        sViewsWithIds.put(R.id.tv_step_horizontal, 6);
        sViewsWithIds.put(R.id.tv_count_horizontal, 7);
        sViewsWithIds.put(R.id.progress_count_horizontal, 8);
        sViewsWithIds.put(R.id.layout_course_desc_vertical, 9);
        sViewsWithIds.put(R.id.tv_name_vertical, 10);
        sViewsWithIds.put(R.id.tv_step_vertical, 11);
        sViewsWithIds.put(R.id.tv_time_forward, 12);
        sViewsWithIds.put(R.id.layout_control_vertical, 13);
        sViewsWithIds.put(R.id.btn_pre, 14);
        sViewsWithIds.put(R.id.tv_count_vertical, 15);
        sViewsWithIds.put(R.id.progress_count_vertical, 16);
        sViewsWithIds.put(R.id.btn_next, 17);
        sViewsWithIds.put(R.id.btn_screen, 18);
        sViewsWithIds.put(R.id.btn_setting, 19);
        sViewsWithIds.put(R.id.progress_hand, 20);
        sViewsWithIds.put(R.id.progress_power, 21);
        sViewsWithIds.put(R.id.waveform, 22);
        sViewsWithIds.put(R.id.round_view, 23);
        sViewsWithIds.put(R.id.tv_countdown, 24);
        sViewsWithIds.put(R.id.layout_pause, 26);
    }
    @NonNull
    private final android.widget.FrameLayout rootLayout;

    public FragmentCourseVideoBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree and returns the 27 slots that the private
        // constructor unpacks.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 27, sIncludes, sViewsWithIds));
    }
    private FragmentCourseVideoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the local field count: one observed slot, id 0, which onFieldChange routes to
        // layoutRest.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[17]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.ImageView) bindings[18]
            , (android.widget.ImageView) bindings[19]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.FrameLayout) bindings[3]
            , (android.widget.FrameLayout) bindings[26]
            , (com.ixtetec.ixtetec.databinding.LayoutVideoRestBinding) bindings[25]
            , (com.alnevex.me.view.MeProgressBar) bindings[8]
            , (com.alnevex.me.view.MeProgressBar) bindings[16]
            , (com.alnevex.me.view.MeProgressBar) bindings[20]
            , (com.alnevex.me.view.MeProgressBar) bindings[21]
            , (com.alnevex.me.view.MeProgressBar) bindings[2]
            , (com.alnevex.me.view.RoundView) bindings[23]
            , (android.view.SurfaceView) bindings[1]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[12]
            , (com.alnevex.me.view.WaveformView) bindings[22]
            );
        // Links the included binding to this one, so its rebind requests run through this binding.
        setContainedBinding(this.layoutRest);
        // The root comes from slot 0 and its tag is cleared. setRootTag then stores this binding
        // on the root view, so it can be looked up from the view later.
        this.rootLayout = (android.widget.FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Construction ends with everything marked dirty, so the first pass reaches the included
        // layout as well.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 has no source of its own. Setting it alone is enough to make
                // hasPendingBindings true and force a pass.
                mDirtyFlags = 0x2L;
        }
        // The nested binding keeps its own flags, so it has to be invalidated separately.
        layoutRest.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Own flags are checked first, under the lock. Only when they are zero is the included
            // binding asked.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (layoutRest.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Stores nothing and reports true for any id and value.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passes the same owner down, so the included layout observes under the same lifecycle as
        // this one.
        layoutRest.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only local field. Any other id returns false, meaning no change was
        // recorded.
        switch (localFieldId) {
            case 0 :
                return onChangeLayoutRest((com.ixtetec.ixtetec.databinding.LayoutVideoRestBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeLayoutRest(com.ixtetec.ixtetec.databinding.LayoutVideoRestBinding LayoutRest, int fieldId) {
        // Only a whole-object change (BR._all) marks bit 0x1. A change to one single field of
        // layoutRest returns false and marks nothing.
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
        // Flags are read and reset under the lock. A bit set by another thread after this point is
        // kept for the next pass instead of being wiped.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // executeBindingsOn runs the included binding's pending work within this same pass.
        executeBindingsOn(layoutRest);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): layout_rest
        flag 1 (0x2L): null
    flag mapping end*/
}
