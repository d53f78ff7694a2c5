/*
 * Maps the feedback detail layout into fields: the root, the header, an inner container and seven
 * included two-text rows. It then keeps all seven nested bindings in step with itself. One
 * dirty-flag word guarded by the object's lock records what changed, with one bit per row and one
 * extra bit for invalidateAll. Every lifecycle method handles its own state first and then
 * forwards to the seven nested bindings in the same fixed order: user, time, contact, state,
 * content, reply time, reply content. That order matches the row order in the layout and the local
 * field ids 0 to 6.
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
public class FragmentFeedbackDetailBindingImpl extends FragmentFeedbackDetailBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot layout for the array size of 10: 0 is the root, 1 is ui_head, 2 is the inner
        // container, and 3 to 9 are the seven included rows.
        sIncludes = new ViewDataBinding.IncludedLayouts(10);
        // All seven includes sit inside the view at slot 2 and are built from the same
        // ui_double_text layout. Slots 3 to 9 receive them in layout order.
        sIncludes.setIncludes(2, 
            new String[] {"ui_double_text", "ui_double_text", "ui_double_text", "ui_double_text", "ui_double_text", "ui_double_text", "ui_double_text"},
            new int[] {3, 4, 5, 6, 7, 8, 9},
            new int[] {R.layout.ui_double_text, R.layout.ui_double_text, R.layout.ui_double_text, R.layout.ui_double_text, R.layout.ui_double_text, R.layout.ui_double_text, R.layout.ui_double_text});
        sViewsWithIds = new SparseIntArray();
        // Only the header has an id entry. The container and the rows are found through the root
        // and the include table.
        sViewsWithIds.put(R.id.ui_head, 1);
    }
    @NonNull
    private final android.widget.LinearLayout rootLayout;
    /**
     * The view in slot 2 has no public field. It is held only so its tag can be cleared after
     * mapping.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView2;

    public FragmentFeedbackDetailBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Ten slots are requested, matching the include table's size.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private FragmentFeedbackDetailBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Seven observed slots, one per included row. The casts follow the parent's alphabetical
        // parameter order, so for example slot 5 goes to includeContact and slot 3 to
        // includeFeedbackUser.
        super(bindingComponent, root, 7
            , (com.ixtetec.ixtetec.databinding.UiDoubleTextBinding) bindings[5]
            , (com.ixtetec.ixtetec.databinding.UiDoubleTextBinding) bindings[7]
            , (com.ixtetec.ixtetec.databinding.UiDoubleTextBinding) bindings[4]
            , (com.ixtetec.ixtetec.databinding.UiDoubleTextBinding) bindings[3]
            , (com.ixtetec.ixtetec.databinding.UiDoubleTextBinding) bindings[9]
            , (com.ixtetec.ixtetec.databinding.UiDoubleTextBinding) bindings[8]
            , (com.ixtetec.ixtetec.databinding.UiDoubleTextBinding) bindings[6]
            , (com.ixtetec.ixtetec.view.UIHead) bindings[1]
            );
        // Each row is linked to this binding so that its rebind requests pass through here. The
        // order is kept the same as the local field ids.
        setContainedBinding(this.includeFeedbackUser);
        setContainedBinding(this.includeFeedbackTime);
        setContainedBinding(this.includeContact);
        setContainedBinding(this.includeState);
        setContainedBinding(this.includeFeedbackContent);
        setContainedBinding(this.includeReplyTime);
        setContainedBinding(this.includeReplyContent);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        // The inner container's tag is cleared just like the root's, after mapping has finished
        // with both.
        this.mboundView2 = (android.widget.LinearLayout) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        // Starts fully dirty, so the first pass reaches all seven rows.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x80 is bit 7, the bit with no source. The seven row bits 0x1 to 0x40 are left
                // clear, because only the rows themselves are invalidated.
                mDirtyFlags = 0x80L;
        }
        // Each row keeps its own flags, so each one is invalidated directly before this binding
        // requests its own pass.
        includeFeedbackUser.invalidateAll();
        includeFeedbackTime.invalidateAll();
        includeContact.invalidateAll();
        includeState.invalidateAll();
        includeFeedbackContent.invalidateAll();
        includeReplyTime.invalidateAll();
        includeReplyContent.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Own flags are checked first under the lock. Then the rows are checked in order, and
            // the first row with pending work ends the check.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (includeFeedbackUser.hasPendingBindings()) {
            return true;
        }
        if (includeFeedbackTime.hasPendingBindings()) {
            return true;
        }
        if (includeContact.hasPendingBindings()) {
            return true;
        }
        if (includeState.hasPendingBindings()) {
            return true;
        }
        if (includeFeedbackContent.hasPendingBindings()) {
            return true;
        }
        if (includeReplyTime.hasPendingBindings()) {
            return true;
        }
        if (includeReplyContent.hasPendingBindings()) {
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
        // The same owner is passed to every row, so they all observe under one lifecycle.
        includeFeedbackUser.setLifecycleOwner(lifecycleOwner);
        includeFeedbackTime.setLifecycleOwner(lifecycleOwner);
        includeContact.setLifecycleOwner(lifecycleOwner);
        includeState.setLifecycleOwner(lifecycleOwner);
        includeFeedbackContent.setLifecycleOwner(lifecycleOwner);
        includeReplyTime.setLifecycleOwner(lifecycleOwner);
        includeReplyContent.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field id selects the row handler: 0 for the user row through 6 for the reply
        // content row. Any other id returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeIncludeFeedbackUser((com.ixtetec.ixtetec.databinding.UiDoubleTextBinding) object, fieldId);
            case 1 :
                return onChangeIncludeFeedbackTime((com.ixtetec.ixtetec.databinding.UiDoubleTextBinding) object, fieldId);
            case 2 :
                return onChangeIncludeContact((com.ixtetec.ixtetec.databinding.UiDoubleTextBinding) object, fieldId);
            case 3 :
                return onChangeIncludeState((com.ixtetec.ixtetec.databinding.UiDoubleTextBinding) object, fieldId);
            case 4 :
                return onChangeIncludeFeedbackContent((com.ixtetec.ixtetec.databinding.UiDoubleTextBinding) object, fieldId);
            case 5 :
                return onChangeIncludeReplyTime((com.ixtetec.ixtetec.databinding.UiDoubleTextBinding) object, fieldId);
            case 6 :
                return onChangeIncludeReplyContent((com.ixtetec.ixtetec.databinding.UiDoubleTextBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeIncludeFeedbackUser(com.ixtetec.ixtetec.databinding.UiDoubleTextBinding IncludeFeedbackUser, int fieldId) {
        // For a whole-object change (BR._all) on local field 0, bit 0x1 is set and true is
        // returned. A change to one field of the row marks nothing.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIncludeFeedbackTime(com.ixtetec.ixtetec.databinding.UiDoubleTextBinding IncludeFeedbackTime, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    // Local field 1 maps to bit 0x2. In general, field n sets bit 1 shifted left
                    // by n, so state, at field 3, sets 0x8.
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIncludeContact(com.ixtetec.ixtetec.databinding.UiDoubleTextBinding IncludeContact, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIncludeState(com.ixtetec.ixtetec.databinding.UiDoubleTextBinding IncludeState, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIncludeFeedbackContent(com.ixtetec.ixtetec.databinding.UiDoubleTextBinding IncludeFeedbackContent, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    // Field 4 maps to bit 0x10. A change on the feedback content row with BR._all
                    // leaves the flags at 0x10 if nothing else was pending.
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIncludeReplyTime(com.ixtetec.ixtetec.databinding.UiDoubleTextBinding IncludeReplyTime, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIncludeReplyContent(com.ixtetec.ixtetec.databinding.UiDoubleTextBinding IncludeReplyContent, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    // Field 6 maps to bit 0x40, the highest row bit, which sits one below the 0x80
                    // invalidate bit.
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are taken and reset under the lock. Any bit set after this point is kept
            // for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Every row's pending work runs within this pass, in layout order.
        executeBindingsOn(includeFeedbackUser);
        executeBindingsOn(includeFeedbackTime);
        executeBindingsOn(includeContact);
        executeBindingsOn(includeState);
        executeBindingsOn(includeFeedbackContent);
        executeBindingsOn(includeReplyTime);
        executeBindingsOn(includeReplyContent);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): include_feedback_user
        flag 1 (0x2L): include_feedback_time
        flag 2 (0x4L): include_contact
        flag 3 (0x8L): include_state
        flag 4 (0x10L): include_feedback_content
        flag 5 (0x20L): include_reply_time
        flag 6 (0x40L): include_reply_content
        flag 7 (0x80L): null
    flag mapping end*/
}
