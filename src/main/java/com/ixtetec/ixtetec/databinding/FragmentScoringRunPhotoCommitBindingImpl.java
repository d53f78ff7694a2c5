/*
 * Builds the photo commit binding from a 9-slot array. The static include table makes the walk
 * inflate three child bindings inside the LinearLayout at slot 3. The three children are observed
 * as local fields 0 to 2, each with its own dirty bit, and bit 0x8 stands for invalidating the
 * whole binding. Invalidation, pending checks and lifecycle owner are passed down to every child.
 * executeBindings clears this binding's flags and then runs each child's pending bindings in a
 * fixed order.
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
public class FragmentScoringRunPhotoCommitBindingImpl extends FragmentScoringRunPhotoCommitBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The table is sized for all 9 slots, matching the count passed to mapBindings below.
        sIncludes = new ViewDataBinding.IncludedLayouts(9);
        // Slot 3 is the container for the includes. The first item_img goes to slot 4, the second
        // item_img to slot 5 and the upload item to slot 6, and the parallel arrays pair each slot
        // with its layout.
        sIncludes.setIncludes(3, 
            new String[] {"item_img", "item_img", "item_scoring_run_photo_commit_upload"},
            new int[] {4, 5, 6},
            new int[] {R.layout.item_img, R.layout.item_img, R.layout.item_scoring_run_photo_commit_upload});
        sViewsWithIds = new SparseIntArray();
        // Plain views fill the slots the includes leave free: 1, 2, 7 and 8.
        sViewsWithIds.put(R.id.ui_head, 1);
        sViewsWithIds.put(R.id.rv, 2);
        sViewsWithIds.put(R.id.iv_run_track, 7);
        sViewsWithIds.put(R.id.tv_commit, 8);
    }
    @NonNull
    private final android.widget.LinearLayout rootLayout;
    /**
     * Kept only so its tag can be cleared. It holds the three included layouts.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView3;

    public FragmentScoringRunPhotoCommitBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 9 slots cover the root, four plain views, the include container and three nested
        // bindings.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private FragmentScoringRunPhotoCommitBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 is the number of observed local fields, one per nested binding. bindings[4] goes
        // to the start photo binding and bindings[5] to the end photo binding, even though the end
        // photo is listed first.
        super(bindingComponent, root, 3
            , (com.ixtetec.ixtetec.databinding.ItemImgBinding) bindings[5]
            , (com.ixtetec.ixtetec.databinding.ItemScoringRunPhotoCommitUploadBinding) bindings[6]
            , (com.ixtetec.ixtetec.databinding.ItemImgBinding) bindings[4]
            , (android.widget.ImageView) bindings[7]
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            , (android.widget.TextView) bindings[8]
            , (com.ixtetec.ixtetec.view.UIHead) bindings[1]
            );
        // Each child is told this binding contains it, so changes in a child are reported to this
        // parent rather than rebinding on their own.
        setContainedBinding(this.includeRunPhotoStart);
        setContainedBinding(this.includeRunPhotoEnd);
        setContainedBinding(this.includeRunPhotoEndUpload);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Both the root and the include container carry mapping tags that are no longer needed
        // once the array is built.
        this.mboundView3 = (android.widget.LinearLayout) bindings[3];
        this.mboundView3.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is the invalidate-all bit, kept apart from the three per-child bits so those
                // still show which child changed.
                mDirtyFlags = 0x8L;
        }
        // Each child is invalidated too, so a full refresh redraws the included layouts as well as
        // this one.
        includeRunPhotoStart.invalidateAll();
        includeRunPhotoEnd.invalidateAll();
        includeRunPhotoEndUpload.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // This binding's own flags are checked first. If they are clear, the binding is still
        // pending when any child has pending bindings.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // The order of these checks does not change the result, because the method returns true as
        // soon as any child reports pending work.
        if (includeRunPhotoStart.hasPendingBindings()) {
            return true;
        }
        if (includeRunPhotoEnd.hasPendingBindings()) {
            return true;
        }
        if (includeRunPhotoEndUpload.hasPendingBindings()) {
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
        // The owner is pushed to every child so that LiveData inside the included layouts follows
        // the same lifecycle.
        super.setLifecycleOwner(lifecycleOwner);
        includeRunPhotoStart.setLifecycleOwner(lifecycleOwner);
        includeRunPhotoEnd.setLifecycleOwner(lifecycleOwner);
        includeRunPhotoEndUpload.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field ids match the constructor's count of 3: 0 is the start photo, 1 the end
        // photo and 2 the upload item. Any other id falls through to false.
        switch (localFieldId) {
            case 0 :
                return onChangeIncludeRunPhotoStart((com.ixtetec.ixtetec.databinding.ItemImgBinding) object, fieldId);
            case 1 :
                return onChangeIncludeRunPhotoEnd((com.ixtetec.ixtetec.databinding.ItemImgBinding) object, fieldId);
            case 2 :
                return onChangeIncludeRunPhotoEndUpload((com.ixtetec.ixtetec.databinding.ItemScoringRunPhotoCommitUploadBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeIncludeRunPhotoStart(com.ixtetec.ixtetec.databinding.ItemImgBinding IncludeRunPhotoStart, int fieldId) {
        // Only a whole-binding change, BR._all, marks the child dirty. Returning true tells the
        // base class to schedule a rebind.
        if (fieldId == BR._all) {
            synchronized(this) {
                    // For example, with flags at 0, a change from the start photo binding sets
                    // them to 0x1, so hasPendingBindings becomes true.
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIncludeRunPhotoEnd(com.ixtetec.ixtetec.databinding.ItemImgBinding IncludeRunPhotoEnd, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    // Bit 0x2 keeps the end photo's change distinct from the start photo's 0x1,
                    // although both children share the ItemImgBinding type.
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIncludeRunPhotoEndUpload(com.ixtetec.ixtetec.databinding.ItemScoringRunPhotoCommitUploadBinding IncludeRunPhotoEndUpload, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    // Bit 0x4 is the upload item's own flag. With 0x8, the four bits together can
                    // reach at most 0xF.
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are swapped to zero under the lock before the children run, so a child change
        // during execution sets a fresh bit for the next pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Each child executes its own pending bindings here, in the order start photo, end photo,
        // upload, whichever bits were set.
        executeBindingsOn(includeRunPhotoStart);
        executeBindingsOn(includeRunPhotoEnd);
        executeBindingsOn(includeRunPhotoEndUpload);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): include_run_photo_start
        flag 1 (0x2L): include_run_photo_end
        flag 2 (0x4L): include_run_photo_end_upload
        flag 3 (0x8L): null
    flag mapping end*/
}
