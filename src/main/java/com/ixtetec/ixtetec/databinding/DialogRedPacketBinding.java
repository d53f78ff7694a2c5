/*
 * Exposes the five TextViews of the dialog_red_packet layout as public final fields: a title, a
 * description, an amount, and open and close controls. It also offers static factories to inflate
 * that layout or bind a view made from it. Short overloads pull in DataBindingUtil's default
 * component and defer to the deprecated overloads. Those call the library with
 * R.layout.dialog_red_packet fixed. The subclass supplies the views in its constructor.
 */
package com.ixtetec.ixtetec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ixtetec.ixtetec.R;

/**
 * Binding for R.layout.dialog_red_packet.
 */
public abstract class DialogRedPacketBinding extends ViewDataBinding {
  /**
   * Bound from id btn_close. It is a TextView, so any tap handling is set on it by the caller, not
   * here.
   */
  @NonNull
  public final TextView btnClose;

  @NonNull
  public final TextView btnOpen;

  /**
   * The view with id tv_amount. This binding never writes text into it, so whatever shows comes
   * from the layout or from a caller.
   */
  @NonNull
  public final TextView tvAmount;

  @NonNull
  public final TextView tvDesc;

  /**
   * From id tv_title. All five fields here are cast to TextView by the subclass, so changing a
   * widget type in the layout needs a matching change there.
   */
  @NonNull
  public final TextView tvTitle;

  /**
   * The five views arrive in alphabetical field order, independent of where they sit in the
   * layout.
   */
  protected DialogRedPacketBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView btnClose, TextView btnOpen, TextView tvAmount, TextView tvDesc, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnClose = btnClose;
    this.btnOpen = btnOpen;
    this.tvAmount = tvAmount;
    this.tvDesc = tvDesc;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public static DialogRedPacketBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot true adds the inflated tree to root; false uses root only for layout params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.dialog_red_packet, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static DialogRedPacketBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogRedPacketBinding>inflateInternal(inflater, R.layout.dialog_red_packet, root, attachToRoot, component);
  }

  @NonNull
  public static DialogRedPacketBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces a detached view tree, which the caller attaches, for instance as a dialog's
    // content.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.dialog_red_packet, null, false, component)
   */
  @NonNull
  @Deprecated
  public static DialogRedPacketBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<DialogRedPacketBinding>inflateInternal(inflater, R.layout.dialog_red_packet, null, false, component);
  }

  public static DialogRedPacketBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static DialogRedPacketBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast is valid only for a view inflated from dialog_red_packet, since the library selects
    // the binding class from that layout id.
    return (DialogRedPacketBinding)bind(component, view, R.layout.dialog_red_packet);
  }
}
