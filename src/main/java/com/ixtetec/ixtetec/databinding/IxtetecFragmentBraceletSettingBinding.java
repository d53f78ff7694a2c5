/*
 * Gives typed access to 67 views of the ixtetec_fragment_bracelet_setting layout, among them four
 * IxtetecSwitchBtn fields, four numbered watch-data groups and three plain View fields, plus
 * static factories. The views enter the public final fields once, through the protected
 * constructor, which IxtetecFragmentBraceletSettingBindingImpl calls with the casts of its mapped
 * slots. Every inflate overload ends in ViewDataBinding.inflateInternal with this layout id, and
 * every bind overload ends in ViewDataBinding.bind; the shorter forms only supply
 * DataBindingUtil.getDefaultComponent().
 */
package com.ixtetec.ixtetec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.view.UIHead;
import com.ixtetec.ixtetec.view.ui.IxtetecChildClickableLinearLayout;
import com.ixtetec.ixtetec.view.ui.IxtetecImageView;
import com.ixtetec.ixtetec.view.ui.IxtetecSwitchBtn;

/**
 * Binding for R.layout.ixtetec_fragment_bracelet_setting.
 */
public abstract class IxtetecFragmentBraceletSettingBinding extends ViewDataBinding {
  /**
   * Filled from slot 10 of the Impl's id table; slot numbers follow that table, not the order of
   * these fields.
   */
  @NonNull
  public final LinearLayout braceletBindView;

  /**
   * Each braceletSetting RelativeLayout comes before its own Tips text in the table. Alarm is slot
   * 24 while its Tips is 26, because tvAlarm takes 25.
   */
  @NonNull
  public final RelativeLayout braceletSettingAlarm;

  @NonNull
  public final TextView braceletSettingAlarmTips;

  @NonNull
  public final RelativeLayout braceletSettingApp;

  @NonNull
  public final TextView braceletSettingAppTips;

  /**
   * Declared with the custom IxtetecChildClickableLinearLayout type, and the Impl casts slot 16 to
   * it, so the view with this id must be of that class or construction throws ClassCastException.
   */
  @NonNull
  public final IxtetecChildClickableLinearLayout braceletSettingContent;

  @NonNull
  public final RelativeLayout braceletSettingFinddev;

  @NonNull
  public final TextView braceletSettingFinddevTips;

  @NonNull
  public final RelativeLayout braceletSettingHandturn;

  /**
   * Only the handturn and handup rows have a Desc text; their slots run row, Desc, Tips,
   * SelectBtn, so handturn uses 37, 38, 39, 40.
   */
  @NonNull
  public final TextView braceletSettingHandturnDesc;

  /**
   * One of four IxtetecSwitchBtn fields, with handup, heartrate and temperature; each is the last
   * slot of its row, here 40.
   */
  @NonNull
  public final IxtetecSwitchBtn braceletSettingHandturnSelectBtn;

  @NonNull
  public final TextView braceletSettingHandturnTips;

  @NonNull
  public final RelativeLayout braceletSettingHandup;

  @NonNull
  public final TextView braceletSettingHandupDesc;

  @NonNull
  public final IxtetecSwitchBtn braceletSettingHandupSelectBtn;

  @NonNull
  public final TextView braceletSettingHandupTips;

  /**
   * Heartrate and temperature have no Desc text, so their rows take three slots each: 41 to 43 and
   * 44 to 46.
   */
  @NonNull
  public final RelativeLayout braceletSettingHeartrate;

  @NonNull
  public final IxtetecSwitchBtn braceletSettingHeartrateSelectBtn;

  @NonNull
  public final TextView braceletSettingHeartrateTips;

  @NonNull
  public final RelativeLayout braceletSettingPhone;

  @NonNull
  public final TextView braceletSettingPhoneTips;

  @NonNull
  public final RelativeLayout braceletSettingSitlong;

  @NonNull
  public final TextView braceletSettingSitlongTips;

  @NonNull
  public final RelativeLayout braceletSettingSms;

  @NonNull
  public final TextView braceletSettingSmsTips;

  @NonNull
  public final RelativeLayout braceletSettingTemperature;

  @NonNull
  public final IxtetecSwitchBtn braceletSettingTemperatureSelectBtn;

  @NonNull
  public final TextView braceletSettingTemperatureTips;

  /**
   * Slot 67, the last entry of the id table.
   */
  @NonNull
  public final TextView braceletSettingUnbind;

  @NonNull
  public final RelativeLayout braceletSettingWear;

  @NonNull
  public final TextView braceletSettingWearTips;

  /**
   * btnCustomRing is slot 48 and btnSportSetting is 47, the reverse of their field order.
   */
  @NonNull
  public final RelativeLayout btnCustomRing;

  @NonNull
  public final RelativeLayout btnSportSetting;

  @NonNull
  public final FrameLayout flRunSpiritStepAttitudeRoot;

  /**
   * line1, line2 and line3 are typed as plain View, so any view class satisfies the cast; they
   * come from slots 15, 50 and 66.
   */
  @NonNull
  public final View line1;

  @NonNull
  public final View line2;

  @NonNull
  public final View line3;

  @NonNull
  public final LinearLayout lyWatchMore;

  @NonNull
  public final LinearLayout settingRoot;

  /**
   * tvAlarm takes slot 25, inside the alarm row between braceletSettingAlarm and its Tips.
   */
  @NonNull
  public final TextView tvAlarm;

  @NonNull
  public final TextView tvBurning;

  @NonNull
  public final TextView tvCustomRingFun;

  @NonNull
  public final TextView tvDistance;

  /**
   * tvSteps, tvDistance and tvBurning take slots 11, 12 and 13 in that order, not in field order.
   */
  @NonNull
  public final TextView tvSteps;

  @NonNull
  public final TextView viewDeviceBt;

  @NonNull
  public final TextView viewDeviceFirm;

  /**
   * Typed as IxtetecImageView, as are the four watchDataImg fields; viewDevicePowerIcon is the
   * only one using plain ImageView.
   */
  @NonNull
  public final IxtetecImageView viewDeviceImg;

  @NonNull
  public final TextView viewDeviceName;

  @NonNull
  public final ImageView viewDevicePowerIcon;

  @NonNull
  public final TextView viewDevicePowerTx;

  @NonNull
  public final TextView viewDeviceStatus;

  @NonNull
  public final TextView viewDeviceSystemVersion;

  /**
   * UIHead from com.ixtetec.ixtetec.view is slot 1, the first id in the table; the viewDevice
   * views follow in slots 2 to 9.
   */
  @NonNull
  public final UIHead viewHead;

  /**
   * Each numbered watch-data group takes three consecutive slots in root, img, name order,
   * starting at 54 + 3 × (n − 1); for n = 3 that is 60, 61, 62.
   */
  @NonNull
  public final IxtetecImageView watchDataImg1;

  @NonNull
  public final IxtetecImageView watchDataImg2;

  @NonNull
  public final IxtetecImageView watchDataImg3;

  @NonNull
  public final IxtetecImageView watchDataImg4;

  @NonNull
  public final TextView watchDataName1;

  @NonNull
  public final TextView watchDataName2;

  @NonNull
  public final TextView watchDataName3;

  @NonNull
  public final TextView watchDataName4;

  /**
   * Parent slot of its group: 54 for group 1, up to 63 for group 4.
   */
  @NonNull
  public final LinearLayout watchDataRoot1;

  @NonNull
  public final LinearLayout watchDataRoot2;

  @NonNull
  public final LinearLayout watchDataRoot3;

  @NonNull
  public final LinearLayout watchDataRoot4;

  /**
   * watchRoot is slot 53, right after lyWatchMore (52) and before the first group root (54).
   */
  @NonNull
  public final LinearLayout watchRoot;

  /**
   * Slot 51, the first slot of the watch section.
   */
  @NonNull
  public final RelativeLayout watchTitleRoot;

  /**
   * Parameters are sorted by field name and many share a type, so the Impl's argument list is
   * matched only by position. Swapping two TextView or RelativeLayout arguments still compiles but
   * wires the wrong views. The Impl passes 0 for _localFieldCount, as no observable fields are
   * bound.
   */
  protected IxtetecFragmentBraceletSettingBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout braceletBindView, RelativeLayout braceletSettingAlarm,
      TextView braceletSettingAlarmTips, RelativeLayout braceletSettingApp,
      TextView braceletSettingAppTips, IxtetecChildClickableLinearLayout braceletSettingContent,
      RelativeLayout braceletSettingFinddev, TextView braceletSettingFinddevTips,
      RelativeLayout braceletSettingHandturn, TextView braceletSettingHandturnDesc,
      IxtetecSwitchBtn braceletSettingHandturnSelectBtn, TextView braceletSettingHandturnTips,
      RelativeLayout braceletSettingHandup, TextView braceletSettingHandupDesc,
      IxtetecSwitchBtn braceletSettingHandupSelectBtn, TextView braceletSettingHandupTips,
      RelativeLayout braceletSettingHeartrate, IxtetecSwitchBtn braceletSettingHeartrateSelectBtn,
      TextView braceletSettingHeartrateTips, RelativeLayout braceletSettingPhone,
      TextView braceletSettingPhoneTips, RelativeLayout braceletSettingSitlong,
      TextView braceletSettingSitlongTips, RelativeLayout braceletSettingSms,
      TextView braceletSettingSmsTips, RelativeLayout braceletSettingTemperature,
      IxtetecSwitchBtn braceletSettingTemperatureSelectBtn, TextView braceletSettingTemperatureTips,
      TextView braceletSettingUnbind, RelativeLayout braceletSettingWear,
      TextView braceletSettingWearTips, RelativeLayout btnCustomRing,
      RelativeLayout btnSportSetting, FrameLayout flRunSpiritStepAttitudeRoot, View line1,
      View line2, View line3, LinearLayout lyWatchMore, LinearLayout settingRoot, TextView tvAlarm,
      TextView tvBurning, TextView tvCustomRingFun, TextView tvDistance, TextView tvSteps,
      TextView viewDeviceBt, TextView viewDeviceFirm, IxtetecImageView viewDeviceImg,
      TextView viewDeviceName, ImageView viewDevicePowerIcon, TextView viewDevicePowerTx,
      TextView viewDeviceStatus, TextView viewDeviceSystemVersion, UIHead viewHead,
      IxtetecImageView watchDataImg1, IxtetecImageView watchDataImg2,
      IxtetecImageView watchDataImg3, IxtetecImageView watchDataImg4, TextView watchDataName1,
      TextView watchDataName2, TextView watchDataName3, TextView watchDataName4,
      LinearLayout watchDataRoot1, LinearLayout watchDataRoot2, LinearLayout watchDataRoot3,
      LinearLayout watchDataRoot4, LinearLayout watchRoot, RelativeLayout watchTitleRoot) {
    // The base constructor runs before any field below is assigned, so it cannot see these views.
    super(_bindingComponent, _root, _localFieldCount);
    this.braceletBindView = braceletBindView;
    this.braceletSettingAlarm = braceletSettingAlarm;
    this.braceletSettingAlarmTips = braceletSettingAlarmTips;
    this.braceletSettingApp = braceletSettingApp;
    this.braceletSettingAppTips = braceletSettingAppTips;
    this.braceletSettingContent = braceletSettingContent;
    this.braceletSettingFinddev = braceletSettingFinddev;
    this.braceletSettingFinddevTips = braceletSettingFinddevTips;
    this.braceletSettingHandturn = braceletSettingHandturn;
    this.braceletSettingHandturnDesc = braceletSettingHandturnDesc;
    this.braceletSettingHandturnSelectBtn = braceletSettingHandturnSelectBtn;
    this.braceletSettingHandturnTips = braceletSettingHandturnTips;
    this.braceletSettingHandup = braceletSettingHandup;
    this.braceletSettingHandupDesc = braceletSettingHandupDesc;
    this.braceletSettingHandupSelectBtn = braceletSettingHandupSelectBtn;
    this.braceletSettingHandupTips = braceletSettingHandupTips;
    this.braceletSettingHeartrate = braceletSettingHeartrate;
    this.braceletSettingHeartrateSelectBtn = braceletSettingHeartrateSelectBtn;
    this.braceletSettingHeartrateTips = braceletSettingHeartrateTips;
    this.braceletSettingPhone = braceletSettingPhone;
    this.braceletSettingPhoneTips = braceletSettingPhoneTips;
    this.braceletSettingSitlong = braceletSettingSitlong;
    this.braceletSettingSitlongTips = braceletSettingSitlongTips;
    this.braceletSettingSms = braceletSettingSms;
    this.braceletSettingSmsTips = braceletSettingSmsTips;
    this.braceletSettingTemperature = braceletSettingTemperature;
    this.braceletSettingTemperatureSelectBtn = braceletSettingTemperatureSelectBtn;
    this.braceletSettingTemperatureTips = braceletSettingTemperatureTips;
    this.braceletSettingUnbind = braceletSettingUnbind;
    this.braceletSettingWear = braceletSettingWear;
    this.braceletSettingWearTips = braceletSettingWearTips;
    this.btnCustomRing = btnCustomRing;
    this.btnSportSetting = btnSportSetting;
    this.flRunSpiritStepAttitudeRoot = flRunSpiritStepAttitudeRoot;
    this.line1 = line1;
    this.line2 = line2;
    this.line3 = line3;
    this.lyWatchMore = lyWatchMore;
    this.settingRoot = settingRoot;
    this.tvAlarm = tvAlarm;
    this.tvBurning = tvBurning;
    this.tvCustomRingFun = tvCustomRingFun;
    this.tvDistance = tvDistance;
    this.tvSteps = tvSteps;
    this.viewDeviceBt = viewDeviceBt;
    this.viewDeviceFirm = viewDeviceFirm;
    this.viewDeviceImg = viewDeviceImg;
    this.viewDeviceName = viewDeviceName;
    this.viewDevicePowerIcon = viewDevicePowerIcon;
    this.viewDevicePowerTx = viewDevicePowerTx;
    this.viewDeviceStatus = viewDeviceStatus;
    this.viewDeviceSystemVersion = viewDeviceSystemVersion;
    this.viewHead = viewHead;
    this.watchDataImg1 = watchDataImg1;
    this.watchDataImg2 = watchDataImg2;
    this.watchDataImg3 = watchDataImg3;
    this.watchDataImg4 = watchDataImg4;
    this.watchDataName1 = watchDataName1;
    this.watchDataName2 = watchDataName2;
    this.watchDataName3 = watchDataName3;
    this.watchDataName4 = watchDataName4;
    this.watchDataRoot1 = watchDataRoot1;
    this.watchDataRoot2 = watchDataRoot2;
    this.watchDataRoot3 = watchDataRoot3;
    this.watchDataRoot4 = watchDataRoot4;
    this.watchRoot = watchRoot;
    this.watchTitleRoot = watchTitleRoot;
  }

  @NonNull
  public static IxtetecFragmentBraceletSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default component and keeps the caller's parent and attachToRoot choice.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.ixtetec_fragment_bracelet_setting, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static IxtetecFragmentBraceletSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The deprecated overloads are where every inflate path ends, and only they name the layout
    // id.
    return ViewDataBinding.<IxtetecFragmentBraceletSettingBinding>inflateInternal(inflater, R.layout.ixtetec_fragment_bracelet_setting, root, attachToRoot, component);
  }

  @NonNull
  public static IxtetecFragmentBraceletSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with a null parent and attachToRoot false, so the caller must add
    // getRoot() to a view tree.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.ixtetec_fragment_bracelet_setting, null, false, component)
   */
  @NonNull
  @Deprecated
  public static IxtetecFragmentBraceletSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<IxtetecFragmentBraceletSettingBinding>inflateInternal(inflater, R.layout.ixtetec_fragment_bracelet_setting, null, false, component);
  }

  public static IxtetecFragmentBraceletSettingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static IxtetecFragmentBraceletSettingBinding bind(@NonNull View view, @Nullable Object component) {
    // Passes this layout's id to the base bind before the result is cast to this type.
    return (IxtetecFragmentBraceletSettingBinding)bind(component, view, R.layout.ixtetec_fragment_bracelet_setting);
  }
}
