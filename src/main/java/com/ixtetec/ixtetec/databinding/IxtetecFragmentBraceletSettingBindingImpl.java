/*
 * Locates the 67 mapped views of the bracelet setting layout in one mapBindings walk and hands
 * them to the abstract parent, which stores them in final fields. The static id table gives each
 * view id a slot; slot 0 is the root LinearLayout, kept in rootLayout. The private constructor
 * passes the cast slots to the parent's constructor by position, tags the root with this binding
 * and schedules a first pass. No expression is bound, so invalidateAll, hasPendingBindings and
 * executeBindings only set, test and clear mDirtyFlags under a lock on this.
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
public class IxtetecFragmentBraceletSettingBindingImpl extends IxtetecFragmentBraceletSettingBinding {

    /**
     * Null because no included layouts are mapped.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot numbers run 1 to 67 in table order, and each is the array index the constructor
        // later reads: R.id.watch_data_img3 maps to 61, so bindings[61] becomes watchDataImg3.
        sViewsWithIds = new SparseIntArray();
        // The root needs no entry here; mapBindings puts it at index 0 without the table.
        sViewsWithIds.put(R.id.view_head, 1);
        sViewsWithIds.put(R.id.view_device_img, 2);
        sViewsWithIds.put(R.id.view_device_name, 3);
        sViewsWithIds.put(R.id.view_device_status, 4);
        sViewsWithIds.put(R.id.view_device_system_version, 5);
        sViewsWithIds.put(R.id.view_device_bt, 6);
        sViewsWithIds.put(R.id.view_device_firm, 7);
        sViewsWithIds.put(R.id.view_device_power_icon, 8);
        sViewsWithIds.put(R.id.view_device_power_tx, 9);
        sViewsWithIds.put(R.id.bracelet_bind_view, 10);
        sViewsWithIds.put(R.id.tv_steps, 11);
        sViewsWithIds.put(R.id.tv_distance, 12);
        sViewsWithIds.put(R.id.tv_burning, 13);
        sViewsWithIds.put(R.id.fl_run_spirit_step_attitude_root, 14);
        sViewsWithIds.put(R.id.line1, 15);
        sViewsWithIds.put(R.id.bracelet_setting_content, 16);
        sViewsWithIds.put(R.id.setting_root, 17);
        sViewsWithIds.put(R.id.bracelet_setting_phone, 18);
        sViewsWithIds.put(R.id.bracelet_setting_phone_tips, 19);
        sViewsWithIds.put(R.id.bracelet_setting_sms, 20);
        sViewsWithIds.put(R.id.bracelet_setting_sms_tips, 21);
        sViewsWithIds.put(R.id.bracelet_setting_app, 22);
        sViewsWithIds.put(R.id.bracelet_setting_app_tips, 23);
        sViewsWithIds.put(R.id.bracelet_setting_alarm, 24);
        sViewsWithIds.put(R.id.tv_alarm, 25);
        sViewsWithIds.put(R.id.bracelet_setting_alarm_tips, 26);
        sViewsWithIds.put(R.id.bracelet_setting_sitlong, 27);
        sViewsWithIds.put(R.id.bracelet_setting_sitlong_tips, 28);
        sViewsWithIds.put(R.id.bracelet_setting_finddev, 29);
        sViewsWithIds.put(R.id.bracelet_setting_finddev_tips, 30);
        sViewsWithIds.put(R.id.bracelet_setting_wear, 31);
        sViewsWithIds.put(R.id.bracelet_setting_wear_tips, 32);
        sViewsWithIds.put(R.id.bracelet_setting_handup, 33);
        sViewsWithIds.put(R.id.bracelet_setting_handup_desc, 34);
        sViewsWithIds.put(R.id.bracelet_setting_handup_tips, 35);
        sViewsWithIds.put(R.id.bracelet_setting_handup_select_btn, 36);
        sViewsWithIds.put(R.id.bracelet_setting_handturn, 37);
        sViewsWithIds.put(R.id.bracelet_setting_handturn_desc, 38);
        sViewsWithIds.put(R.id.bracelet_setting_handturn_tips, 39);
        sViewsWithIds.put(R.id.bracelet_setting_handturn_select_btn, 40);
        sViewsWithIds.put(R.id.bracelet_setting_heartrate, 41);
        sViewsWithIds.put(R.id.bracelet_setting_heartrate_tips, 42);
        sViewsWithIds.put(R.id.bracelet_setting_heartrate_select_btn, 43);
        sViewsWithIds.put(R.id.bracelet_setting_temperature, 44);
        sViewsWithIds.put(R.id.bracelet_setting_temperature_tips, 45);
        sViewsWithIds.put(R.id.bracelet_setting_temperature_select_btn, 46);
        sViewsWithIds.put(R.id.btn_sport_setting, 47);
        sViewsWithIds.put(R.id.btn_custom_ring, 48);
        sViewsWithIds.put(R.id.tv_custom_ring_fun, 49);
        sViewsWithIds.put(R.id.line2, 50);
        sViewsWithIds.put(R.id.watch_title_root, 51);
        sViewsWithIds.put(R.id.ly_watch_more, 52);
        sViewsWithIds.put(R.id.watch_root, 53);
        sViewsWithIds.put(R.id.watch_data_root1, 54);
        sViewsWithIds.put(R.id.watch_data_img1, 55);
        sViewsWithIds.put(R.id.watch_data_name1, 56);
        sViewsWithIds.put(R.id.watch_data_root2, 57);
        sViewsWithIds.put(R.id.watch_data_img2, 58);
        sViewsWithIds.put(R.id.watch_data_name2, 59);
        sViewsWithIds.put(R.id.watch_data_root3, 60);
        sViewsWithIds.put(R.id.watch_data_img3, 61);
        sViewsWithIds.put(R.id.watch_data_name3, 62);
        sViewsWithIds.put(R.id.watch_data_root4, 63);
        sViewsWithIds.put(R.id.watch_data_img4, 64);
        sViewsWithIds.put(R.id.watch_data_name4, 65);
        sViewsWithIds.put(R.id.line3, 66);
        sViewsWithIds.put(R.id.bracelet_setting_unbind, 67);
    }
    /**
     * Kept here rather than in the parent because the root has no entry in sViewsWithIds; it is
     * bindings[0].
     */
    @NonNull
    private final android.widget.LinearLayout rootLayout;

    public IxtetecFragmentBraceletSettingBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 68 is the array length, 67 table slots plus index 0 for the root, so it must exceed the
        // largest slot, 67.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 68, sIncludes, sViewsWithIds));
    }
    private IxtetecFragmentBraceletSettingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments must line up with the parent's parameters, which are sorted by field name, so
        // the slots appear out of order: the first, braceletBindView, is slot 10 and the last,
        // watchTitleRoot, is slot 51. Each cast checks the real view class, so a view of another
        // type fails here with ClassCastException.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.RelativeLayout) bindings[24]
            , (android.widget.TextView) bindings[26]
            , (android.widget.RelativeLayout) bindings[22]
            , (android.widget.TextView) bindings[23]
            , (com.ixtetec.ixtetec.view.ui.IxtetecChildClickableLinearLayout) bindings[16]
            , (android.widget.RelativeLayout) bindings[29]
            , (android.widget.TextView) bindings[30]
            , (android.widget.RelativeLayout) bindings[37]
            , (android.widget.TextView) bindings[38]
            , (com.ixtetec.ixtetec.view.ui.IxtetecSwitchBtn) bindings[40]
            , (android.widget.TextView) bindings[39]
            , (android.widget.RelativeLayout) bindings[33]
            , (android.widget.TextView) bindings[34]
            , (com.ixtetec.ixtetec.view.ui.IxtetecSwitchBtn) bindings[36]
            , (android.widget.TextView) bindings[35]
            , (android.widget.RelativeLayout) bindings[41]
            , (com.ixtetec.ixtetec.view.ui.IxtetecSwitchBtn) bindings[43]
            , (android.widget.TextView) bindings[42]
            , (android.widget.RelativeLayout) bindings[18]
            , (android.widget.TextView) bindings[19]
            , (android.widget.RelativeLayout) bindings[27]
            , (android.widget.TextView) bindings[28]
            , (android.widget.RelativeLayout) bindings[20]
            , (android.widget.TextView) bindings[21]
            , (android.widget.RelativeLayout) bindings[44]
            , (com.ixtetec.ixtetec.view.ui.IxtetecSwitchBtn) bindings[46]
            , (android.widget.TextView) bindings[45]
            , (android.widget.TextView) bindings[67]
            , (android.widget.RelativeLayout) bindings[31]
            , (android.widget.TextView) bindings[32]
            , (android.widget.RelativeLayout) bindings[48]
            , (android.widget.RelativeLayout) bindings[47]
            , (android.widget.FrameLayout) bindings[14]
            , (android.view.View) bindings[15]
            , (android.view.View) bindings[50]
            , (android.view.View) bindings[66]
            , (android.widget.LinearLayout) bindings[52]
            , (android.widget.LinearLayout) bindings[17]
            , (android.widget.TextView) bindings[25]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[49]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (com.ixtetec.ixtetec.view.ui.IxtetecImageView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (com.ixtetec.ixtetec.view.UIHead) bindings[1]
            , (com.ixtetec.ixtetec.view.ui.IxtetecImageView) bindings[55]
            , (com.ixtetec.ixtetec.view.ui.IxtetecImageView) bindings[58]
            , (com.ixtetec.ixtetec.view.ui.IxtetecImageView) bindings[61]
            , (com.ixtetec.ixtetec.view.ui.IxtetecImageView) bindings[64]
            , (android.widget.TextView) bindings[56]
            , (android.widget.TextView) bindings[59]
            , (android.widget.TextView) bindings[62]
            , (android.widget.TextView) bindings[65]
            , (android.widget.LinearLayout) bindings[54]
            , (android.widget.LinearLayout) bindings[57]
            , (android.widget.LinearLayout) bindings[60]
            , (android.widget.LinearLayout) bindings[63]
            , (android.widget.LinearLayout) bindings[53]
            , (android.widget.RelativeLayout) bindings[51]
            );
        // bindings[0] is the root passed in, read as a LinearLayout.
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // Clears the root's view tag once mapBindings, which reads view tags to find views, is
        // done with it.
        this.rootLayout.setTag(null);
        // Records this binding on root so later bind calls on the same view can return it instead
        // of mapping again.
        setRootTag(root);
        // Marks the binding dirty and requests a rebind, so a first pass is scheduled right after
        // construction.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The lock keeps a concurrent executeBindings from reading and clearing the flag while it
        // is being set.
        synchronized(this) {
                // Flag 0x1 is the only bit in use, as the flag mapping below shows; it replaces
                // the all-ones starting value.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True right after construction, since invalidateAll left 0x1, and false once
            // executeBindings has run.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variables are declared, so any id is accepted and dropped with a true result.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With a local field count of 0 nothing is observed, so no change can trigger a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and zeroing under one lock means an invalidateAll that runs after this block
            // leaves its 0x1 flag in place for the next pass.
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
