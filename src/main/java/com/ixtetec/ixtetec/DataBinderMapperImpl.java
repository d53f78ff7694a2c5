/*
 * Maps Android layout resource ids and view tags to the data binding classes that bind each
 * layout, and maps tags back to layout ids. getDataBinder first turns an R.layout id into a small
 * internal id through INTERNAL_LAYOUT_ID_LOOKUP. It then requires the root view to carry a tag and
 * picks one of three helper methods by the range the internal id falls in. That helper compares
 * the tag with the expected "layout/<name>_0" string before it constructs the binding. getLayoutId
 * runs the reverse trip through InnerLayoutIdLookup, and convertBrIdToString reads InnerBrLookup.
 * All three tables are filled in static initializers and only read afterwards, so no call leaves
 * state behind for the next.
 */
package com.ixtetec.ixtetec;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ixtetec.ixtetec.databinding.DialogKmStandardTaskBindingImpl;
import com.ixtetec.ixtetec.databinding.DialogListBindingImpl;
import com.ixtetec.ixtetec.databinding.DialogRedPacketBindingImpl;
import com.ixtetec.ixtetec.databinding.DialogSportSettingDistanceBindingImpl;
import com.ixtetec.ixtetec.databinding.DialogSportSettingHotBindingImpl;
import com.ixtetec.ixtetec.databinding.DialogSportSettingTimeBindingImpl;
import com.ixtetec.ixtetec.databinding.DialogWalletRecordDetailBindingImpl;
import com.ixtetec.ixtetec.databinding.FragmentAddSportManBindingImpl;
import com.ixtetec.ixtetec.databinding.FragmentBaseRvBindingImpl;
import com.ixtetec.ixtetec.databinding.FragmentBreachBindingImpl;
import com.ixtetec.ixtetec.databinding.FragmentCourseVideoBindingImpl;
import com.ixtetec.ixtetec.databinding.FragmentCustomRingFunctionBindingImpl;
import com.ixtetec.ixtetec.databinding.FragmentDeviceSelectBindingImpl;
import com.ixtetec.ixtetec.databinding.FragmentFeedbackDetailBindingImpl;
import com.ixtetec.ixtetec.databinding.FragmentGroundReserveBindingImpl;
import com.ixtetec.ixtetec.databinding.FragmentLevelShareBindingImpl;
import com.ixtetec.ixtetec.databinding.FragmentMediaPickerBindingImpl;
import com.ixtetec.ixtetec.databinding.FragmentMusicBindingImpl;
import com.ixtetec.ixtetec.databinding.FragmentMusicControlBindingImpl;
import com.ixtetec.ixtetec.databinding.FragmentMusicListBindingImpl;
import com.ixtetec.ixtetec.databinding.FragmentMyGroundReserveBindingImpl;
import com.ixtetec.ixtetec.databinding.FragmentNecessaryThroghPointBindingImpl;
import com.ixtetec.ixtetec.databinding.FragmentPayBindingImpl;
import com.ixtetec.ixtetec.databinding.FragmentRunLevelBindingImpl;
import com.ixtetec.ixtetec.databinding.FragmentSchoolInfoBindingImpl;
import com.ixtetec.ixtetec.databinding.FragmentSchoolMessageBindingImpl;
import com.ixtetec.ixtetec.databinding.FragmentSchoolMessageDetailBindingImpl;
import com.ixtetec.ixtetec.databinding.FragmentSchoolRankBindingImpl;
import com.ixtetec.ixtetec.databinding.FragmentScoringRunDetailRuleBindingImpl;
import com.ixtetec.ixtetec.databinding.FragmentScoringRunPhotoCommitBindingImpl;
import com.ixtetec.ixtetec.databinding.FragmentScoringRunRecordBindingImpl;
import com.ixtetec.ixtetec.databinding.FragmentScoringRunVideoBindingImpl;
import com.ixtetec.ixtetec.databinding.FragmentShareBindingImpl;
import com.ixtetec.ixtetec.databinding.FragmentSingleTextRvBindingImpl;
import com.ixtetec.ixtetec.databinding.FragmentSportDataTypesBindingImpl;
import com.ixtetec.ixtetec.databinding.FragmentSportSettingBindingImpl;
import com.ixtetec.ixtetec.databinding.FragmentSportSettingBurningBindingImpl;
import com.ixtetec.ixtetec.databinding.FragmentSportSettingDistanceBindingImpl;
import com.ixtetec.ixtetec.databinding.FragmentSportSettingIntervalFreeBindingImpl;
import com.ixtetec.ixtetec.databinding.FragmentSportSettingIntervalOutdoorBindingImpl;
import com.ixtetec.ixtetec.databinding.FragmentSportSettingTimeBindingImpl;
import com.ixtetec.ixtetec.databinding.FragmentStudentAuthorizationBindingImpl;
import com.ixtetec.ixtetec.databinding.FragmentViewpagerRankBindingImpl;
import com.ixtetec.ixtetec.databinding.FragmentViewpagerScoringRunRecordBindingImpl;
import com.ixtetec.ixtetec.databinding.FragmentWalletIxtetecBindingImpl;
import com.ixtetec.ixtetec.databinding.FragmentWalletTransferBindingImpl;
import com.ixtetec.ixtetec.databinding.FragmentWalletTransferRecordBindingImpl;
import com.ixtetec.ixtetec.databinding.FragmentWalletTransferResultBindingImpl;
import com.ixtetec.ixtetec.databinding.ItemAddSportManBindingImpl;
import com.ixtetec.ixtetec.databinding.ItemCustomRingBindingImpl;
import com.ixtetec.ixtetec.databinding.ItemCustomRingChildBindingImpl;
import com.ixtetec.ixtetec.databinding.ItemCustomRingTipBindingImpl;
import com.ixtetec.ixtetec.databinding.ItemDeviceSelectBindingImpl;
import com.ixtetec.ixtetec.databinding.ItemDeviceSelectGroupBindingImpl;
import com.ixtetec.ixtetec.databinding.ItemDialogSelectBindingImpl;
import com.ixtetec.ixtetec.databinding.ItemEmptyBindingImpl;
import com.ixtetec.ixtetec.databinding.ItemErrorBindingImpl;
import com.ixtetec.ixtetec.databinding.ItemFaqShowContentBindingImpl;
import com.ixtetec.ixtetec.databinding.ItemGroundReserveSportManBindingImpl;
import com.ixtetec.ixtetec.databinding.ItemImgBindingImpl;
import com.ixtetec.ixtetec.databinding.ItemLoadMoreBindingImpl;
import com.ixtetec.ixtetec.databinding.ItemLoadingBindingImpl;
import com.ixtetec.ixtetec.databinding.ItemMediaPickerBindingImpl;
import com.ixtetec.ixtetec.databinding.ItemMediaPickerDirectoryBindingImpl;
import com.ixtetec.ixtetec.databinding.ItemMediaPickerPickedBindingImpl;
import com.ixtetec.ixtetec.databinding.ItemMusicDetailBindingImpl;
import com.ixtetec.ixtetec.databinding.ItemPopupwindowBindingImpl;
import com.ixtetec.ixtetec.databinding.ItemReserveOfMineBindingImpl;
import com.ixtetec.ixtetec.databinding.ItemReserveTimeBindingImpl;
import com.ixtetec.ixtetec.databinding.ItemRunLevelBindingImpl;
import com.ixtetec.ixtetec.databinding.ItemSchoolInfoTextBindingImpl;
import com.ixtetec.ixtetec.databinding.ItemSchoolMessageBindingImpl;
import com.ixtetec.ixtetec.databinding.ItemSchoolRankHeadBindingImpl;
import com.ixtetec.ixtetec.databinding.ItemSchoolRankingBindingImpl;
import com.ixtetec.ixtetec.databinding.ItemScoringRunPhotoCommitTextBindingImpl;
import com.ixtetec.ixtetec.databinding.ItemScoringRunPhotoCommitUploadBindingImpl;
import com.ixtetec.ixtetec.databinding.ItemScoringRunTaskRecordBindingImpl;
import com.ixtetec.ixtetec.databinding.ItemScoringRunTaskRecordDateBindingImpl;
import com.ixtetec.ixtetec.databinding.ItemSingleTextBindingImpl;
import com.ixtetec.ixtetec.databinding.ItemSportDataTypesBindingImpl;
import com.ixtetec.ixtetec.databinding.ItemSportSettingBindingImpl;
import com.ixtetec.ixtetec.databinding.ItemStateHostGameBindingImpl;
import com.ixtetec.ixtetec.databinding.ItemStationBindingImpl;
import com.ixtetec.ixtetec.databinding.ItemStudentAuthorizationEditorBindingImpl;
import com.ixtetec.ixtetec.databinding.ItemStudentAuthorizationEnterBindingImpl;
import com.ixtetec.ixtetec.databinding.ItemWalletRecordBindingImpl;
import com.ixtetec.ixtetec.databinding.ItemWalletTransferRecordBindingImpl;
import com.ixtetec.ixtetec.databinding.LayoutShareBestBindingImpl;
import com.ixtetec.ixtetec.databinding.LayoutShareClockInBindingImpl;
import com.ixtetec.ixtetec.databinding.LayoutShareConsumeBindingImpl;
import com.ixtetec.ixtetec.databinding.LayoutShareDataBindingImpl;
import com.ixtetec.ixtetec.databinding.LayoutShareLevelBadgeBindingImpl;
import com.ixtetec.ixtetec.databinding.LayoutShareLevelWatermarkBindingImpl;
import com.ixtetec.ixtetec.databinding.LayoutShareTableBindingImpl;
import com.ixtetec.ixtetec.databinding.LayoutShareWatermarkBindingImpl;
import com.ixtetec.ixtetec.databinding.LayoutStepInfoBindingImpl;
import com.ixtetec.ixtetec.databinding.LayoutTitleBindingImpl;
import com.ixtetec.ixtetec.databinding.LayoutVideoRestBindingImpl;
import com.ixtetec.ixtetec.databinding.PopupwindowListBindingImpl;
import com.ixtetec.ixtetec.databinding.IxtetecDialogCustomBindingImpl;
import com.ixtetec.ixtetec.databinding.IxtetecFragmentBraceletSettingBindingImpl;
import com.ixtetec.ixtetec.databinding.IxtetecFragmentFaqListBindingImpl;
import com.ixtetec.ixtetec.databinding.IxtetecFragmentFaqShowBindingImpl;
import com.ixtetec.ixtetec.databinding.IxtetecFragmentMorefaqBindingImpl;
import com.ixtetec.ixtetec.databinding.IxtetecFragmentStepAttitudeBindingImpl;
import com.ixtetec.ixtetec.databinding.IxtetecFragmentTemperatureMainBindingImpl;
import com.ixtetec.ixtetec.databinding.IxtetecFragmentTrainCourse2BindingImpl;
import com.ixtetec.ixtetec.databinding.IxtetecFragmentWatchPlateListBindingImpl;
import com.ixtetec.ixtetec.databinding.IxtetecFragmentWebStoreBindingImpl;
import com.ixtetec.ixtetec.databinding.IxtetecItemWatchPlateBindingImpl;
import com.ixtetec.ixtetec.databinding.IxtetecUiMoreSettingItemBindingImpl;
import com.ixtetec.ixtetec.databinding.IxtetecUiScoringBottomBindingImpl;
import com.ixtetec.ixtetec.databinding.IxtetecUiScoringMapBindingImpl;
import com.ixtetec.ixtetec.databinding.IxtetecUiScoringTopBindingImpl;
import com.ixtetec.ixtetec.databinding.IxtetecUiSportScoringRunBindingImpl;
import com.ixtetec.ixtetec.databinding.IxtetecUiStateHostGameBindingImpl;
import com.ixtetec.ixtetec.databinding.IxtetecUiStepAttitudePageBindingImpl;
import com.ixtetec.ixtetec.databinding.IxtetecUiStepAttitudeTrainItemBindingImpl;
import com.ixtetec.ixtetec.databinding.IxtetecUiTemperatureBindingImpl;
import com.ixtetec.ixtetec.databinding.IxtetecUiTemperatureMainItemBindingImpl;
import com.ixtetec.ixtetec.databinding.IxtetecUiTrainRecommendRecoveryBindingImpl;
import com.ixtetec.ixtetec.databinding.IxtetecUiTrainRecommendRecoveryItemBindingImpl;
import com.ixtetec.ixtetec.databinding.IxtetecUiTrainRestBindingImpl;
import com.ixtetec.ixtetec.databinding.UiBrowsePictureBindingImpl;
import com.ixtetec.ixtetec.databinding.UiBrowseVideoBindingImpl;
import com.ixtetec.ixtetec.databinding.UiDoubleTextBindingImpl;
import com.ixtetec.ixtetec.databinding.UiHeaderMusicBindingImpl;
import com.ixtetec.ixtetec.databinding.UiMediaPickerDirectoriesBindingImpl;
import com.ixtetec.ixtetec.databinding.UiThumbBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A DataBinderMapper whose behavior is fixed entirely by static data: the integer constants, the
 * two layout lookup tables and the BR-name table. Adding a layout means changing several places in
 * step: a new constant, a put into INTERNAL_LAYOUT_ID_LOOKUP, a case in the helper that covers the
 * constant's range, the matching case label in getDataBinder, and a tag entry in
 * InnerLayoutIdLookup. If the put or either case is left out, getDataBinder returns null for that
 * layout. If the tag entry is left out, getLayoutId returns 0 for its tag.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Internal ids start at 1 because SparseIntArray.get returns 0 for a key it does not hold, and
   * getDataBinder reads 0 as an unknown layout, so no real entry may use 0. The ids run without
   * gaps from 1 to 129, the size both lookup tables are created with.
   */
  private static final int LAYOUT_DIALOGKMSTANDARDTASK = 1;

  /**
   * Ids 1 through 50, starting with this block of dialog layouts, are resolved by
   * internalGetViewDataBinding0. The band an id sits in decides which helper must hold its case.
   */
  private static final int LAYOUT_DIALOGLIST = 2;

  private static final int LAYOUT_DIALOGREDPACKET = 3;

  private static final int LAYOUT_DIALOGSPORTSETTINGDISTANCE = 4;

  private static final int LAYOUT_DIALOGSPORTSETTINGHOT = 5;

  private static final int LAYOUT_DIALOGSPORTSETTINGTIME = 6;

  private static final int LAYOUT_DIALOGWALLETRECORDDETAIL = 7;

  private static final int LAYOUT_FRAGMENTADDSPORTMAN = 8;

  /**
   * A value only has to be positive, unique and in the right band. Nothing else reads it, so the
   * number carries no meaning beyond dispatch.
   */
  private static final int LAYOUT_FRAGMENTBASERV = 9;

  private static final int LAYOUT_FRAGMENTBREACH = 10;

  private static final int LAYOUT_FRAGMENTCOURSEVIDEO = 11;

  private static final int LAYOUT_FRAGMENTCUSTOMRINGFUNCTION = 12;

  private static final int LAYOUT_FRAGMENTDEVICESELECT = 13;

  private static final int LAYOUT_FRAGMENTFEEDBACKDETAIL = 14;

  private static final int LAYOUT_FRAGMENTGROUNDRESERVE = 15;

  private static final int LAYOUT_FRAGMENTLEVELSHARE = 16;

  private static final int LAYOUT_FRAGMENTMEDIAPICKER = 17;

  private static final int LAYOUT_FRAGMENTMUSIC = 18;

  private static final int LAYOUT_FRAGMENTMUSICCONTROL = 19;

  private static final int LAYOUT_FRAGMENTMUSICLIST = 20;

  private static final int LAYOUT_FRAGMENTMYGROUNDRESERVE = 21;

  private static final int LAYOUT_FRAGMENTNECESSARYTHROGHPOINT = 22;

  private static final int LAYOUT_FRAGMENTPAY = 23;

  private static final int LAYOUT_FRAGMENTRUNLEVEL = 24;

  private static final int LAYOUT_FRAGMENTSCHOOLINFO = 25;

  private static final int LAYOUT_FRAGMENTSCHOOLMESSAGE = 26;

  private static final int LAYOUT_FRAGMENTSCHOOLMESSAGEDETAIL = 27;

  private static final int LAYOUT_FRAGMENTSCHOOLRANK = 28;

  private static final int LAYOUT_FRAGMENTSCORINGRUNDETAILRULE = 29;

  private static final int LAYOUT_FRAGMENTSCORINGRUNPHOTOCOMMIT = 30;

  private static final int LAYOUT_FRAGMENTSCORINGRUNRECORD = 31;

  private static final int LAYOUT_FRAGMENTSCORINGRUNVIDEO = 32;

  private static final int LAYOUT_FRAGMENTSHARE = 33;

  /**
   * Id 34 is the single-text list fragment. Its row layout, item_single_text, has id 79 and is
   * built in the second helper, so a screen and its rows can resolve through different helpers.
   */
  private static final int LAYOUT_FRAGMENTSINGLETEXTRV = 34;

  private static final int LAYOUT_FRAGMENTSPORTDATATYPES = 35;

  private static final int LAYOUT_FRAGMENTSPORTSETTING = 36;

  private static final int LAYOUT_FRAGMENTSPORTSETTINGBURNING = 37;

  private static final int LAYOUT_FRAGMENTSPORTSETTINGDISTANCE = 38;

  private static final int LAYOUT_FRAGMENTSPORTSETTINGINTERVALFREE = 39;

  private static final int LAYOUT_FRAGMENTSPORTSETTINGINTERVALOUTDOOR = 40;

  private static final int LAYOUT_FRAGMENTSPORTSETTINGTIME = 41;

  private static final int LAYOUT_FRAGMENTSTUDENTAUTHORIZATION = 42;

  private static final int LAYOUT_FRAGMENTVIEWPAGERRANK = 43;

  private static final int LAYOUT_FRAGMENTVIEWPAGERSCORINGRUNRECORD = 44;

  /**
   * This constant's name does not match the resource it stands for. The static block pairs it with
   * a wallet fragment layout whose name ends differently, and its case builds that layout's
   * binding, so trace it by the put call rather than by spelling.
   */
  private static final int LAYOUT_FRAGMENTWALLETTOODO = 45;

  private static final int LAYOUT_FRAGMENTWALLETTRANSFER = 46;

  private static final int LAYOUT_FRAGMENTWALLETTRANSFERRECORD = 47;

  private static final int LAYOUT_FRAGMENTWALLETTRANSFERRESULT = 48;

  private static final int LAYOUT_ITEMADDSPORTMAN = 49;

  /**
   * Value 50 is the last id handled by internalGetViewDataBinding0. getDataBinder's first case
   * group ends on this same constant, and the two must stay aligned.
   */
  private static final int LAYOUT_ITEMCUSTOMRING = 50;

  /**
   * Value 51 opens the band that internalGetViewDataBinding1 covers. If this case moved to another
   * helper's switch without its label moving in getDataBinder too, the call would reach a helper
   * with no matching case and return null.
   */
  private static final int LAYOUT_ITEMCUSTOMRINGCHILD = 51;

  private static final int LAYOUT_ITEMCUSTOMRINGTIP = 52;

  private static final int LAYOUT_ITEMDEVICESELECT = 53;

  private static final int LAYOUT_ITEMDEVICESELECTGROUP = 54;

  private static final int LAYOUT_ITEMDIALOGSELECT = 55;

  private static final int LAYOUT_ITEMEMPTY = 56;

  private static final int LAYOUT_ITEMERROR = 57;

  private static final int LAYOUT_ITEMFAQSHOWCONTENT = 58;

  /**
   * Id 59 sits in the second band while LAYOUT_ITEMADDSPORTMAN, 49, sits in the first. These two
   * item layouts are therefore built by different helpers, even though both are rows.
   */
  private static final int LAYOUT_ITEMGROUNDRESERVESPORTMAN = 59;

  private static final int LAYOUT_ITEMIMG = 60;

  private static final int LAYOUT_ITEMLOADMORE = 61;

  private static final int LAYOUT_ITEMLOADING = 62;

  private static final int LAYOUT_ITEMMEDIAPICKER = 63;

  private static final int LAYOUT_ITEMMEDIAPICKERDIRECTORY = 64;

  private static final int LAYOUT_ITEMMEDIAPICKERPICKED = 65;

  private static final int LAYOUT_ITEMMUSICDETAIL = 66;

  private static final int LAYOUT_ITEMPOPUPWINDOW = 67;

  private static final int LAYOUT_ITEMRESERVEOFMINE = 68;

  private static final int LAYOUT_ITEMRESERVETIME = 69;

  private static final int LAYOUT_ITEMRUNLEVEL = 70;

  private static final int LAYOUT_ITEMSCHOOLINFOTEXT = 71;

  private static final int LAYOUT_ITEMSCHOOLMESSAGE = 72;

  private static final int LAYOUT_ITEMSCHOOLRANKHEAD = 73;

  private static final int LAYOUT_ITEMSCHOOLRANKING = 74;

  private static final int LAYOUT_ITEMSCORINGRUNPHOTOCOMMITTEXT = 75;

  private static final int LAYOUT_ITEMSCORINGRUNPHOTOCOMMITUPLOAD = 76;

  private static final int LAYOUT_ITEMSCORINGRUNTASKRECORD = 77;

  private static final int LAYOUT_ITEMSCORINGRUNTASKRECORDDATE = 78;

  private static final int LAYOUT_ITEMSINGLETEXT = 79;

  private static final int LAYOUT_ITEMSPORTDATATYPES = 80;

  private static final int LAYOUT_ITEMSPORTSETTING = 81;

  private static final int LAYOUT_ITEMSTATEHOSTGAME = 82;

  private static final int LAYOUT_ITEMSTATION = 83;

  private static final int LAYOUT_ITEMSTUDENTAUTHORIZATIONEDITOR = 84;

  private static final int LAYOUT_ITEMSTUDENTAUTHORIZATIONENTER = 85;

  private static final int LAYOUT_ITEMWALLETRECORD = 86;

  private static final int LAYOUT_ITEMWALLETTRANSFERRECORD = 87;

  /**
   * Ids 88 through 95 are the layout_share_* resources. All eight are consecutive and fall in the
   * second helper's band.
   */
  private static final int LAYOUT_LAYOUTSHAREBEST = 88;

  private static final int LAYOUT_LAYOUTSHARECLOCKIN = 89;

  private static final int LAYOUT_LAYOUTSHARECONSUME = 90;

  private static final int LAYOUT_LAYOUTSHAREDATA = 91;

  private static final int LAYOUT_LAYOUTSHARELEVELBADGE = 92;

  private static final int LAYOUT_LAYOUTSHARELEVELWATERMARK = 93;

  private static final int LAYOUT_LAYOUTSHARETABLE = 94;

  private static final int LAYOUT_LAYOUTSHAREWATERMARK = 95;

  private static final int LAYOUT_LAYOUTSTEPINFO = 96;

  private static final int LAYOUT_LAYOUTTITLE = 97;

  private static final int LAYOUT_LAYOUTVIDEOREST = 98;

  /**
   * Value 99 is paired with R.layout.popupwindow_list, while 67 is paired with item_popupwindow.
   * They are separate layouts with separate bindings and tags.
   */
  private static final int LAYOUT_POPUPWINDOWLIST = 99;

  /**
   * Value 100 closes the second band. The constants from here through 123 carry the LAYOUT_TOODO
   * prefix, yet the static block pairs them with layouts and binding classes under a different
   * prefix, so match them by value, not by spelling.
   */
  private static final int LAYOUT_TOODODIALOGCUSTOM = 100;

  /**
   * Value 101 is the first id routed to internalGetViewDataBinding2, which covers 101 through 129.
   */
  private static final int LAYOUT_TOODOFRAGMENTBRACELETSETTING = 101;

  private static final int LAYOUT_TOODOFRAGMENTFAQLIST = 102;

  private static final int LAYOUT_TOODOFRAGMENTFAQSHOW = 103;

  private static final int LAYOUT_TOODOFRAGMENTMOREFAQ = 104;

  private static final int LAYOUT_TOODOFRAGMENTSTEPATTITUDE = 105;

  private static final int LAYOUT_TOODOFRAGMENTTEMPERATUREMAIN = 106;

  private static final int LAYOUT_TOODOFRAGMENTTRAINCOURSE2 = 107;

  private static final int LAYOUT_TOODOFRAGMENTWATCHPLATELIST = 108;

  private static final int LAYOUT_TOODOFRAGMENTWEBSTORE = 109;

  private static final int LAYOUT_TOODOITEMWATCHPLATE = 110;

  private static final int LAYOUT_TOODOUIMORESETTINGITEM = 111;

  private static final int LAYOUT_TOODOUISCORINGBOTTOM = 112;

  private static final int LAYOUT_TOODOUISCORINGMAP = 113;

  private static final int LAYOUT_TOODOUISCORINGTOP = 114;

  private static final int LAYOUT_TOODOUISPORTSCORINGRUN = 115;

  private static final int LAYOUT_TOODOUISTATEHOSTGAME = 116;

  private static final int LAYOUT_TOODOUISTEPATTITUDEPAGE = 117;

  private static final int LAYOUT_TOODOUISTEPATTITUDETRAINITEM = 118;

  private static final int LAYOUT_TOODOUITEMPERATURE = 119;

  private static final int LAYOUT_TOODOUITEMPERATUREMAINITEM = 120;

  private static final int LAYOUT_TOODOUITRAINRECOMMENDRECOVERY = 121;

  private static final int LAYOUT_TOODOUITRAINRECOMMENDRECOVERYITEM = 122;

  private static final int LAYOUT_TOODOUITRAINREST = 123;

  /**
   * Ids 124 through 129 form the ui_* block at the end of the third band.
   */
  private static final int LAYOUT_UIBROWSEPICTURE = 124;

  private static final int LAYOUT_UIBROWSEVIDEO = 125;

  private static final int LAYOUT_UIDOUBLETEXT = 126;

  private static final int LAYOUT_UIHEADERMUSIC = 127;

  private static final int LAYOUT_UIMEDIAPICKERDIRECTORIES = 128;

  /**
   * Value 129 is the highest id and matches the size both lookup tables are created with. A new
   * layout would take 130 and needs a case in a helper plus a label in the matching group of
   * getDataBinder.
   */
  private static final int LAYOUT_UITHUMB = 129;

  /**
   * Translates R.layout resource ids into the dense 1..129 ids the switches use. Keys are resource
   * ids and values are the LAYOUT_ constants. Looking up any resource id that was never put here
   * yields 0.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(129);

  static {
    // Runs once, when the class is initialized, so the table is complete before any getDataBinder
    // call can read it. Each put pairs one layout with one constant. A second put with the same
    // key would replace the earlier value, because SparseIntArray keeps one value per key.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_km_standard_task, LAYOUT_DIALOGKMSTANDARDTASK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_list, LAYOUT_DIALOGLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_red_packet, LAYOUT_DIALOGREDPACKET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_sport_setting_distance, LAYOUT_DIALOGSPORTSETTINGDISTANCE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_sport_setting_hot, LAYOUT_DIALOGSPORTSETTINGHOT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_sport_setting_time, LAYOUT_DIALOGSPORTSETTINGTIME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_wallet_record_detail, LAYOUT_DIALOGWALLETRECORDDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_add_sport_man, LAYOUT_FRAGMENTADDSPORTMAN);
    // Put order does not affect lookups, because SparseIntArray keeps its keys sorted whatever
    // order they arrive in.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_base_rv, LAYOUT_FRAGMENTBASERV);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_breach, LAYOUT_FRAGMENTBREACH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_course_video, LAYOUT_FRAGMENTCOURSEVIDEO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_custom_ring_function, LAYOUT_FRAGMENTCUSTOMRINGFUNCTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_device_select, LAYOUT_FRAGMENTDEVICESELECT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_feedback_detail, LAYOUT_FRAGMENTFEEDBACKDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_ground_reserve, LAYOUT_FRAGMENTGROUNDRESERVE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_level_share, LAYOUT_FRAGMENTLEVELSHARE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_media_picker, LAYOUT_FRAGMENTMEDIAPICKER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_music, LAYOUT_FRAGMENTMUSIC);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_music_control, LAYOUT_FRAGMENTMUSICCONTROL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_music_list, LAYOUT_FRAGMENTMUSICLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_my_ground_reserve, LAYOUT_FRAGMENTMYGROUNDRESERVE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_necessary_throgh_point, LAYOUT_FRAGMENTNECESSARYTHROGHPOINT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_pay, LAYOUT_FRAGMENTPAY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_run_level, LAYOUT_FRAGMENTRUNLEVEL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_school_info, LAYOUT_FRAGMENTSCHOOLINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_school_message, LAYOUT_FRAGMENTSCHOOLMESSAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_school_message_detail, LAYOUT_FRAGMENTSCHOOLMESSAGEDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_school_rank, LAYOUT_FRAGMENTSCHOOLRANK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_scoring_run_detail_rule, LAYOUT_FRAGMENTSCORINGRUNDETAILRULE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_scoring_run_photo_commit, LAYOUT_FRAGMENTSCORINGRUNPHOTOCOMMIT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_scoring_run_record, LAYOUT_FRAGMENTSCORINGRUNRECORD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_scoring_run_video, LAYOUT_FRAGMENTSCORINGRUNVIDEO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_share, LAYOUT_FRAGMENTSHARE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_single_text_rv, LAYOUT_FRAGMENTSINGLETEXTRV);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_sport_data_types, LAYOUT_FRAGMENTSPORTDATATYPES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_sport_setting, LAYOUT_FRAGMENTSPORTSETTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_sport_setting_burning, LAYOUT_FRAGMENTSPORTSETTINGBURNING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_sport_setting_distance, LAYOUT_FRAGMENTSPORTSETTINGDISTANCE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_sport_setting_interval_free, LAYOUT_FRAGMENTSPORTSETTINGINTERVALFREE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_sport_setting_interval_outdoor, LAYOUT_FRAGMENTSPORTSETTINGINTERVALOUTDOOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_sport_setting_time, LAYOUT_FRAGMENTSPORTSETTINGTIME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_student_authorization, LAYOUT_FRAGMENTSTUDENTAUTHORIZATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_viewpager_rank, LAYOUT_FRAGMENTVIEWPAGERRANK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_viewpager_scoring_run_record, LAYOUT_FRAGMENTVIEWPAGERSCORINGRUNRECORD);
    // Pairs the wallet fragment layout with LAYOUT_FRAGMENTWALLETTOODO, 45. The case for 45 in
    // internalGetViewDataBinding0 expects the tag built from this same resource name.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_wallet_ixtetec, LAYOUT_FRAGMENTWALLETTOODO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_wallet_transfer, LAYOUT_FRAGMENTWALLETTRANSFER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_wallet_transfer_record, LAYOUT_FRAGMENTWALLETTRANSFERRECORD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_wallet_transfer_result, LAYOUT_FRAGMENTWALLETTRANSFERRESULT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_add_sport_man, LAYOUT_ITEMADDSPORTMAN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_custom_ring, LAYOUT_ITEMCUSTOMRING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_custom_ring_child, LAYOUT_ITEMCUSTOMRINGCHILD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_custom_ring_tip, LAYOUT_ITEMCUSTOMRINGTIP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_device_select, LAYOUT_ITEMDEVICESELECT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_device_select_group, LAYOUT_ITEMDEVICESELECTGROUP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_dialog_select, LAYOUT_ITEMDIALOGSELECT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_empty, LAYOUT_ITEMEMPTY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_error, LAYOUT_ITEMERROR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_faq_show_content, LAYOUT_ITEMFAQSHOWCONTENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_ground_reserve_sport_man, LAYOUT_ITEMGROUNDRESERVESPORTMAN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_img, LAYOUT_ITEMIMG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_load_more, LAYOUT_ITEMLOADMORE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_loading, LAYOUT_ITEMLOADING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_media_picker, LAYOUT_ITEMMEDIAPICKER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_media_picker_directory, LAYOUT_ITEMMEDIAPICKERDIRECTORY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_media_picker_picked, LAYOUT_ITEMMEDIAPICKERPICKED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_music_detail, LAYOUT_ITEMMUSICDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_popupwindow, LAYOUT_ITEMPOPUPWINDOW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_reserve_of_mine, LAYOUT_ITEMRESERVEOFMINE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_reserve_time, LAYOUT_ITEMRESERVETIME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_run_level, LAYOUT_ITEMRUNLEVEL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_school_info_text, LAYOUT_ITEMSCHOOLINFOTEXT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_school_message, LAYOUT_ITEMSCHOOLMESSAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_school_rank_head, LAYOUT_ITEMSCHOOLRANKHEAD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_school_ranking, LAYOUT_ITEMSCHOOLRANKING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_scoring_run_photo_commit_text, LAYOUT_ITEMSCORINGRUNPHOTOCOMMITTEXT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_scoring_run_photo_commit_upload, LAYOUT_ITEMSCORINGRUNPHOTOCOMMITUPLOAD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_scoring_run_task_record, LAYOUT_ITEMSCORINGRUNTASKRECORD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_scoring_run_task_record_date, LAYOUT_ITEMSCORINGRUNTASKRECORDDATE);
    // item_single_text gets 79 here. getLayoutId maps "layout/item_single_text_0" back to this
    // same resource id, so a round trip through both tables lands on 79.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_single_text, LAYOUT_ITEMSINGLETEXT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_sport_data_types, LAYOUT_ITEMSPORTDATATYPES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_sport_setting, LAYOUT_ITEMSPORTSETTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_state_host_game, LAYOUT_ITEMSTATEHOSTGAME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_station, LAYOUT_ITEMSTATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_student_authorization_editor, LAYOUT_ITEMSTUDENTAUTHORIZATIONEDITOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_student_authorization_enter, LAYOUT_ITEMSTUDENTAUTHORIZATIONENTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_wallet_record, LAYOUT_ITEMWALLETRECORD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_wallet_transfer_record, LAYOUT_ITEMWALLETTRANSFERRECORD);
    // The share layouts map to 88..95 in the order of these puts, so all eight land in
    // internalGetViewDataBinding1.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_share_best, LAYOUT_LAYOUTSHAREBEST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_share_clock_in, LAYOUT_LAYOUTSHARECLOCKIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_share_consume, LAYOUT_LAYOUTSHARECONSUME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_share_data, LAYOUT_LAYOUTSHAREDATA);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_share_level_badge, LAYOUT_LAYOUTSHARELEVELBADGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_share_level_watermark, LAYOUT_LAYOUTSHARELEVELWATERMARK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_share_table, LAYOUT_LAYOUTSHARETABLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_share_watermark, LAYOUT_LAYOUTSHAREWATERMARK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_step_info, LAYOUT_LAYOUTSTEPINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_title, LAYOUT_LAYOUTTITLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_video_rest, LAYOUT_LAYOUTVIDEOREST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.popupwindow_list, LAYOUT_POPUPWINDOWLIST);
    // From this put on, the resource names carry a prefix that differs from the LAYOUT_TOODO
    // constant names they are paired with. The pairing made here is the one getDataBinder acts on.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.ixtetec_dialog_custom, LAYOUT_TOODODIALOGCUSTOM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.ixtetec_fragment_bracelet_setting, LAYOUT_TOODOFRAGMENTBRACELETSETTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.ixtetec_fragment_faq_list, LAYOUT_TOODOFRAGMENTFAQLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.ixtetec_fragment_faq_show, LAYOUT_TOODOFRAGMENTFAQSHOW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.ixtetec_fragment_morefaq, LAYOUT_TOODOFRAGMENTMOREFAQ);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.ixtetec_fragment_step_attitude, LAYOUT_TOODOFRAGMENTSTEPATTITUDE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.ixtetec_fragment_temperature_main, LAYOUT_TOODOFRAGMENTTEMPERATUREMAIN);
    // The trailing "2" is part of this layout name. Its expected tag is therefore
    // "layout/ixtetec_fragment_train_course2_0", with the "_0" suffix added after the name.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.ixtetec_fragment_train_course2, LAYOUT_TOODOFRAGMENTTRAINCOURSE2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.ixtetec_fragment_watch_plate_list, LAYOUT_TOODOFRAGMENTWATCHPLATELIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.ixtetec_fragment_web_store, LAYOUT_TOODOFRAGMENTWEBSTORE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.ixtetec_item_watch_plate, LAYOUT_TOODOITEMWATCHPLATE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.ixtetec_ui_more_setting_item, LAYOUT_TOODOUIMORESETTINGITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.ixtetec_ui_scoring_bottom, LAYOUT_TOODOUISCORINGBOTTOM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.ixtetec_ui_scoring_map, LAYOUT_TOODOUISCORINGMAP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.ixtetec_ui_scoring_top, LAYOUT_TOODOUISCORINGTOP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.ixtetec_ui_sport_scoring_run, LAYOUT_TOODOUISPORTSCORINGRUN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.ixtetec_ui_state_host_game, LAYOUT_TOODOUISTATEHOSTGAME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.ixtetec_ui_step_attitude_page, LAYOUT_TOODOUISTEPATTITUDEPAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.ixtetec_ui_step_attitude_train_item, LAYOUT_TOODOUISTEPATTITUDETRAINITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.ixtetec_ui_temperature, LAYOUT_TOODOUITEMPERATURE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.ixtetec_ui_temperature_main_item, LAYOUT_TOODOUITEMPERATUREMAINITEM);
    // The recovery screen and its row are separate resources with ids 121 and 122. Both land in
    // the third helper.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.ixtetec_ui_train_recommend_recovery, LAYOUT_TOODOUITRAINRECOMMENDRECOVERY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.ixtetec_ui_train_recommend_recovery_item, LAYOUT_TOODOUITRAINRECOMMENDRECOVERYITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.ixtetec_ui_train_rest, LAYOUT_TOODOUITRAINREST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.ui_browse_picture, LAYOUT_UIBROWSEPICTURE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.ui_browse_video, LAYOUT_UIBROWSEVIDEO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.ui_double_text, LAYOUT_UIDOUBLETEXT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.ui_header_music, LAYOUT_UIHEADERMUSIC);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.ui_media_picker_directories, LAYOUT_UIMEDIAPICKERDIRECTORIES);
    // Last of the 129 puts. Its key, R.layout.ui_thumb, maps to 129, so a view inflated from that
    // layout reaches the final case of internalGetViewDataBinding2.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.ui_thumb, LAYOUT_UITHUMB);
  }

  /**
   * Builds the binding for internal ids 1 through 50. Each case compares the view's tag with the
   * one string its layout must carry and returns a new binding built from component and view. Any
   * other tag throws IllegalArgumentException naming the layout and the tag received. The only
   * caller, getDataBinder, rejects a null tag first, so tag is not null here.
   */
  private final ViewDataBinding internalGetViewDataBinding0(DataBindingComponent component,
      View view, int internalId, Object tag) {
    // This switch covers exactly ids 1..50. getDataBinder calls this method only for those ids, so
    // the final return null is reached only if the two lists drift apart.
    switch(internalId) {
      case  LAYOUT_DIALOGKMSTANDARDTASK: {
        // The literal is on the left of equals, so a tag of any type is accepted without a cast. A
        // non-String tag, or a String naming another layout, compares false and reaches the throw.
        // Matching is exact and case-sensitive.
        if ("layout/dialog_km_standard_task_0".equals(tag)) {
          return new DialogKmStandardTaskBindingImpl(component, view);
        }
        // Example: a view tagged "layout/dialog_list_0" passed with the dialog_km_standard_task
        // layout id resolves to 1. It fails this check and throws with a message ending "Received:
        // layout/dialog_list_0".
        throw new IllegalArgumentException("The tag for dialog_km_standard_task is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGLIST: {
        if ("layout/dialog_list_0".equals(tag)) {
          return new DialogListBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_list is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGREDPACKET: {
        if ("layout/dialog_red_packet_0".equals(tag)) {
          return new DialogRedPacketBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_red_packet is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGSPORTSETTINGDISTANCE: {
        if ("layout/dialog_sport_setting_distance_0".equals(tag)) {
          return new DialogSportSettingDistanceBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_sport_setting_distance is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGSPORTSETTINGHOT: {
        if ("layout/dialog_sport_setting_hot_0".equals(tag)) {
          return new DialogSportSettingHotBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_sport_setting_hot is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGSPORTSETTINGTIME: {
        if ("layout/dialog_sport_setting_time_0".equals(tag)) {
          return new DialogSportSettingTimeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_sport_setting_time is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGWALLETRECORDDETAIL: {
        if ("layout/dialog_wallet_record_detail_0".equals(tag)) {
          return new DialogWalletRecordDetailBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_wallet_record_detail is invalid. Received: " + tag);
      }
      // Tags follow the pattern "layout/" + resource name + "_0", so here the only accepted tag is
      // "layout/fragment_add_sport_man_0". InnerLayoutIdLookup maps that same string back to this
      // layout's resource id.
      case  LAYOUT_FRAGMENTADDSPORTMAN: {
        if ("layout/fragment_add_sport_man_0".equals(tag)) {
          return new FragmentAddSportManBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_add_sport_man is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTBASERV: {
        if ("layout/fragment_base_rv_0".equals(tag)) {
          return new FragmentBaseRvBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_base_rv is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTBREACH: {
        if ("layout/fragment_breach_0".equals(tag)) {
          return new FragmentBreachBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_breach is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTCOURSEVIDEO: {
        if ("layout/fragment_course_video_0".equals(tag)) {
          return new FragmentCourseVideoBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_course_video is invalid. Received: " + tag);
      }
      // The custom ring layouts span two helpers. The function fragment (12) and item_custom_ring
      // (50) are built here, while the child (51) and tip (52) rows are built in
      // internalGetViewDataBinding1.
      case  LAYOUT_FRAGMENTCUSTOMRINGFUNCTION: {
        if ("layout/fragment_custom_ring_function_0".equals(tag)) {
          return new FragmentCustomRingFunctionBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_custom_ring_function is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTDEVICESELECT: {
        if ("layout/fragment_device_select_0".equals(tag)) {
          return new FragmentDeviceSelectBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_device_select is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTFEEDBACKDETAIL: {
        if ("layout/fragment_feedback_detail_0".equals(tag)) {
          return new FragmentFeedbackDetailBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_feedback_detail is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTGROUNDRESERVE: {
        if ("layout/fragment_ground_reserve_0".equals(tag)) {
          return new FragmentGroundReserveBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_ground_reserve is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTLEVELSHARE: {
        if ("layout/fragment_level_share_0".equals(tag)) {
          return new FragmentLevelShareBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_level_share is invalid. Received: " + tag);
      }
      // The media picker fragment (17) is built here, while its item, directory and picked-item
      // layouts (63, 64, 65) are built in the second helper.
      case  LAYOUT_FRAGMENTMEDIAPICKER: {
        if ("layout/fragment_media_picker_0".equals(tag)) {
          return new FragmentMediaPickerBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_media_picker is invalid. Received: " + tag);
      }
      // The three music layouts, ids 18, 19 and 20, each check their own tag. A music_list view
      // passed with the fragment_music id throws, because "layout/fragment_music_list_0" is not
      // equal to "layout/fragment_music_0".
      case  LAYOUT_FRAGMENTMUSIC: {
        if ("layout/fragment_music_0".equals(tag)) {
          return new FragmentMusicBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_music is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTMUSICCONTROL: {
        if ("layout/fragment_music_control_0".equals(tag)) {
          return new FragmentMusicControlBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_music_control is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTMUSICLIST: {
        if ("layout/fragment_music_list_0".equals(tag)) {
          return new FragmentMusicListBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_music_list is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTMYGROUNDRESERVE: {
        if ("layout/fragment_my_ground_reserve_0".equals(tag)) {
          return new FragmentMyGroundReserveBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_my_ground_reserve is invalid. Received: " + tag);
      }
      // This layout's spelling is matched literally in the tag string, the R.layout field and the
      // binding class name. Renaming the layout means changing all three in step.
      case  LAYOUT_FRAGMENTNECESSARYTHROGHPOINT: {
        if ("layout/fragment_necessary_throgh_point_0".equals(tag)) {
          return new FragmentNecessaryThroghPointBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_necessary_throgh_point is invalid. Received: " + tag);
      }
      // Every case passes the component it received from getDataBinder on to the new binding
      // unchanged. The mapper never inspects it.
      case  LAYOUT_FRAGMENTPAY: {
        if ("layout/fragment_pay_0".equals(tag)) {
          return new FragmentPayBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_pay is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTRUNLEVEL: {
        if ("layout/fragment_run_level_0".equals(tag)) {
          return new FragmentRunLevelBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_run_level is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTSCHOOLINFO: {
        if ("layout/fragment_school_info_0".equals(tag)) {
          return new FragmentSchoolInfoBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_school_info is invalid. Received: " + tag);
      }
      // The message fragment (26) and its detail fragment (27) have tags where one begins with the
      // other's name. equals still keeps the two ids apart.
      case  LAYOUT_FRAGMENTSCHOOLMESSAGE: {
        if ("layout/fragment_school_message_0".equals(tag)) {
          return new FragmentSchoolMessageBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_school_message is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTSCHOOLMESSAGEDETAIL: {
        if ("layout/fragment_school_message_detail_0".equals(tag)) {
          return new FragmentSchoolMessageDetailBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_school_message_detail is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTSCHOOLRANK: {
        if ("layout/fragment_school_rank_0".equals(tag)) {
          return new FragmentSchoolRankBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_school_rank is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTSCORINGRUNDETAILRULE: {
        if ("layout/fragment_scoring_run_detail_rule_0".equals(tag)) {
          return new FragmentScoringRunDetailRuleBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_scoring_run_detail_rule is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTSCORINGRUNPHOTOCOMMIT: {
        if ("layout/fragment_scoring_run_photo_commit_0".equals(tag)) {
          return new FragmentScoringRunPhotoCommitBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_scoring_run_photo_commit is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTSCORINGRUNRECORD: {
        if ("layout/fragment_scoring_run_record_0".equals(tag)) {
          return new FragmentScoringRunRecordBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_scoring_run_record is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTSCORINGRUNVIDEO: {
        if ("layout/fragment_scoring_run_video_0".equals(tag)) {
          return new FragmentScoringRunVideoBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_scoring_run_video is invalid. Received: " + tag);
      }
      // Ids 33 to 48 continue the fragment layouts. The cases follow the constants' order, but
      // case order in a switch has no effect on which case runs.
      case  LAYOUT_FRAGMENTSHARE: {
        if ("layout/fragment_share_0".equals(tag)) {
          return new FragmentShareBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_share is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTSINGLETEXTRV: {
        if ("layout/fragment_single_text_rv_0".equals(tag)) {
          return new FragmentSingleTextRvBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_single_text_rv is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTSPORTDATATYPES: {
        if ("layout/fragment_sport_data_types_0".equals(tag)) {
          return new FragmentSportDataTypesBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_sport_data_types is invalid. Received: " + tag);
      }
      // fragment_sport_setting (36) is followed by five more specific setting fragments, 37 to 41.
      // Each is bound only under its own id and tag.
      case  LAYOUT_FRAGMENTSPORTSETTING: {
        if ("layout/fragment_sport_setting_0".equals(tag)) {
          return new FragmentSportSettingBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_sport_setting is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTSPORTSETTINGBURNING: {
        if ("layout/fragment_sport_setting_burning_0".equals(tag)) {
          return new FragmentSportSettingBurningBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_sport_setting_burning is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTSPORTSETTINGDISTANCE: {
        if ("layout/fragment_sport_setting_distance_0".equals(tag)) {
          return new FragmentSportSettingDistanceBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_sport_setting_distance is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTSPORTSETTINGINTERVALFREE: {
        if ("layout/fragment_sport_setting_interval_free_0".equals(tag)) {
          return new FragmentSportSettingIntervalFreeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_sport_setting_interval_free is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTSPORTSETTINGINTERVALOUTDOOR: {
        if ("layout/fragment_sport_setting_interval_outdoor_0".equals(tag)) {
          return new FragmentSportSettingIntervalOutdoorBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_sport_setting_interval_outdoor is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTSPORTSETTINGTIME: {
        if ("layout/fragment_sport_setting_time_0".equals(tag)) {
          return new FragmentSportSettingTimeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_sport_setting_time is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTSTUDENTAUTHORIZATION: {
        if ("layout/fragment_student_authorization_0".equals(tag)) {
          return new FragmentStudentAuthorizationBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_student_authorization is invalid. Received: " + tag);
      }
      // The two viewpager fragments, 43 and 44, are bound like any other layout. Nothing here
      // treats a pager container differently.
      case  LAYOUT_FRAGMENTVIEWPAGERRANK: {
        if ("layout/fragment_viewpager_rank_0".equals(tag)) {
          return new FragmentViewpagerRankBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_viewpager_rank is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTVIEWPAGERSCORINGRUNRECORD: {
        if ("layout/fragment_viewpager_scoring_run_record_0".equals(tag)) {
          return new FragmentViewpagerScoringRunRecordBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_viewpager_scoring_run_record is invalid. Received: " + tag);
      }
      // Constant 45 accepts only the tag of the wallet fragment layout. The error message names
      // the resource, not the constant, so a crash log shows the resource name.
      case  LAYOUT_FRAGMENTWALLETTOODO: {
        if ("layout/fragment_wallet_ixtetec_0".equals(tag)) {
          return new FragmentWalletIxtetecBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_wallet_ixtetec is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTWALLETTRANSFER: {
        if ("layout/fragment_wallet_transfer_0".equals(tag)) {
          return new FragmentWalletTransferBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_wallet_transfer is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTWALLETTRANSFERRECORD: {
        if ("layout/fragment_wallet_transfer_record_0".equals(tag)) {
          return new FragmentWalletTransferRecordBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_wallet_transfer_record is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTWALLETTRANSFERRESULT: {
        if ("layout/fragment_wallet_transfer_result_0".equals(tag)) {
          return new FragmentWalletTransferResultBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_wallet_transfer_result is invalid. Received: " + tag);
      }
      // Id 49, an item layout, still falls in the first band. Bands follow numeric value, not the
      // dialog, fragment or item grouping of the names.
      case  LAYOUT_ITEMADDSPORTMAN: {
        if ("layout/item_add_sport_man_0".equals(tag)) {
          return new ItemAddSportManBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_add_sport_man is invalid. Received: " + tag);
      }
      // Id 50 is the last case here. The next item layout, id 51, is handled in
      // internalGetViewDataBinding1.
      case  LAYOUT_ITEMCUSTOMRING: {
        if ("layout/item_custom_ring_0".equals(tag)) {
          return new ItemCustomRingBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_custom_ring is invalid. Received: " + tag);
      }
    }
    // Reached only when internalId has no case above, which getDataBinder's grouping rules out for
    // the ids it sends here. The null would pass straight back to the caller, the same result as
    // an unknown layout.
    return null;
  }

  /**
   * Same contract as internalGetViewDataBinding0, for ids 51 through 100. An exact tag match
   * builds the binding, any other tag throws, and an id without a case returns null.
   */
  private final ViewDataBinding internalGetViewDataBinding1(DataBindingComponent component,
      View view, int internalId, Object tag) {
    switch(internalId) {
      // Worked example: getDataBinder looks up R.layout.item_custom_ring_child, gets 51, finds it
      // in the second case group and calls this method. The case then accepts only
      // "layout/item_custom_ring_child_0".
      case  LAYOUT_ITEMCUSTOMRINGCHILD: {
        if ("layout/item_custom_ring_child_0".equals(tag)) {
          return new ItemCustomRingChildBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_custom_ring_child is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMCUSTOMRINGTIP: {
        if ("layout/item_custom_ring_tip_0".equals(tag)) {
          return new ItemCustomRingTipBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_custom_ring_tip is invalid. Received: " + tag);
      }
      // The device select row (53) and its group header (54) are separate layouts. In a list that
      // mixes both, each view must be passed with its own layout id.
      case  LAYOUT_ITEMDEVICESELECT: {
        if ("layout/item_device_select_0".equals(tag)) {
          return new ItemDeviceSelectBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_device_select is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMDEVICESELECTGROUP: {
        if ("layout/item_device_select_group_0".equals(tag)) {
          return new ItemDeviceSelectGroupBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_device_select_group is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMDIALOGSELECT: {
        if ("layout/item_dialog_select_0".equals(tag)) {
          return new ItemDialogSelectBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_dialog_select is invalid. Received: " + tag);
      }
      // The empty and error rows each need their own exact tag. A view inflated from item_error
      // cannot be bound under the item_empty id, because that id accepts only
      // "layout/item_empty_0".
      case  LAYOUT_ITEMEMPTY: {
        if ("layout/item_empty_0".equals(tag)) {
          return new ItemEmptyBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_empty is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMERROR: {
        if ("layout/item_error_0".equals(tag)) {
          return new ItemErrorBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_error is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMFAQSHOWCONTENT: {
        if ("layout/item_faq_show_content_0".equals(tag)) {
          return new ItemFaqShowContentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_faq_show_content is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMGROUNDRESERVESPORTMAN: {
        if ("layout/item_ground_reserve_sport_man_0".equals(tag)) {
          return new ItemGroundReserveSportManBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_ground_reserve_sport_man is invalid. Received: " + tag);
      }
      // Trace: a view inflated from item_img carries "layout/item_img_0". getDataBinder maps
      // R.layout.item_img to 60, which is in the 51..100 group, and this case returns a new
      // ItemImgBindingImpl.
      case  LAYOUT_ITEMIMG: {
        if ("layout/item_img_0".equals(tag)) {
          return new ItemImgBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_img is invalid. Received: " + tag);
      }
      // item_load_more (61) and item_loading (62) are neighbours with different tags. Passing a
      // loading view under the load-more id throws with "Received: layout/item_loading_0".
      case  LAYOUT_ITEMLOADMORE: {
        if ("layout/item_load_more_0".equals(tag)) {
          return new ItemLoadMoreBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_load_more is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMLOADING: {
        if ("layout/item_loading_0".equals(tag)) {
          return new ItemLoadingBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_loading is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMMEDIAPICKER: {
        if ("layout/item_media_picker_0".equals(tag)) {
          return new ItemMediaPickerBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_media_picker is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMMEDIAPICKERDIRECTORY: {
        if ("layout/item_media_picker_directory_0".equals(tag)) {
          return new ItemMediaPickerDirectoryBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_media_picker_directory is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMMEDIAPICKERPICKED: {
        if ("layout/item_media_picker_picked_0".equals(tag)) {
          return new ItemMediaPickerPickedBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_media_picker_picked is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMMUSICDETAIL: {
        if ("layout/item_music_detail_0".equals(tag)) {
          return new ItemMusicDetailBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_music_detail is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMPOPUPWINDOW: {
        if ("layout/item_popupwindow_0".equals(tag)) {
          return new ItemPopupwindowBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_popupwindow is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMRESERVEOFMINE: {
        if ("layout/item_reserve_of_mine_0".equals(tag)) {
          return new ItemReserveOfMineBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_reserve_of_mine is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMRESERVETIME: {
        if ("layout/item_reserve_time_0".equals(tag)) {
          return new ItemReserveTimeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_reserve_time is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMRUNLEVEL: {
        if ("layout/item_run_level_0".equals(tag)) {
          return new ItemRunLevelBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_run_level is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMSCHOOLINFOTEXT: {
        if ("layout/item_school_info_text_0".equals(tag)) {
          return new ItemSchoolInfoTextBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_school_info_text is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMSCHOOLMESSAGE: {
        if ("layout/item_school_message_0".equals(tag)) {
          return new ItemSchoolMessageBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_school_message is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMSCHOOLRANKHEAD: {
        if ("layout/item_school_rank_head_0".equals(tag)) {
          return new ItemSchoolRankHeadBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_school_rank_head is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMSCHOOLRANKING: {
        if ("layout/item_school_ranking_0".equals(tag)) {
          return new ItemSchoolRankingBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_school_ranking is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMSCORINGRUNPHOTOCOMMITTEXT: {
        if ("layout/item_scoring_run_photo_commit_text_0".equals(tag)) {
          return new ItemScoringRunPhotoCommitTextBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_scoring_run_photo_commit_text is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMSCORINGRUNPHOTOCOMMITUPLOAD: {
        if ("layout/item_scoring_run_photo_commit_upload_0".equals(tag)) {
          return new ItemScoringRunPhotoCommitUploadBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_scoring_run_photo_commit_upload is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMSCORINGRUNTASKRECORD: {
        if ("layout/item_scoring_run_task_record_0".equals(tag)) {
          return new ItemScoringRunTaskRecordBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_scoring_run_task_record is invalid. Received: " + tag);
      }
      // The date row is its own layout with id 78. Its tag has an extra word before the _0 suffix,
      // so it never matches the task record case at id 77, and the reverse holds too.
      case  LAYOUT_ITEMSCORINGRUNTASKRECORDDATE: {
        if ("layout/item_scoring_run_task_record_date_0".equals(tag)) {
          return new ItemScoringRunTaskRecordDateBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_scoring_run_task_record_date is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMSINGLETEXT: {
        if ("layout/item_single_text_0".equals(tag)) {
          return new ItemSingleTextBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_single_text is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMSPORTDATATYPES: {
        if ("layout/item_sport_data_types_0".equals(tag)) {
          return new ItemSportDataTypesBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_sport_data_types is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMSPORTSETTING: {
        if ("layout/item_sport_setting_0".equals(tag)) {
          return new ItemSportSettingBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_sport_setting is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMSTATEHOSTGAME: {
        if ("layout/item_state_host_game_0".equals(tag)) {
          return new ItemStateHostGameBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_state_host_game is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMSTATION: {
        if ("layout/item_station_0".equals(tag)) {
          return new ItemStationBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_station is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMSTUDENTAUTHORIZATIONEDITOR: {
        if ("layout/item_student_authorization_editor_0".equals(tag)) {
          return new ItemStudentAuthorizationEditorBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_student_authorization_editor is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMSTUDENTAUTHORIZATIONENTER: {
        if ("layout/item_student_authorization_enter_0".equals(tag)) {
          return new ItemStudentAuthorizationEnterBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_student_authorization_enter is invalid. Received: " + tag);
      }
      // The wallet record (86) and wallet transfer record (87) rows each need their own tag. Their
      // fragments (45 and 47) are built by internalGetViewDataBinding0.
      case  LAYOUT_ITEMWALLETRECORD: {
        if ("layout/item_wallet_record_0".equals(tag)) {
          return new ItemWalletRecordBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_wallet_record is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMWALLETTRANSFERRECORD: {
        if ("layout/item_wallet_transfer_record_0".equals(tag)) {
          return new ItemWalletTransferRecordBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_wallet_transfer_record is invalid. Received: " + tag);
      }
      // Ids 88 through 95 are the eight share layouts. All are single-view layouts handled here,
      // and none is treated differently beyond its tag check.
      case  LAYOUT_LAYOUTSHAREBEST: {
        if ("layout/layout_share_best_0".equals(tag)) {
          return new LayoutShareBestBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_share_best is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTSHARECLOCKIN: {
        if ("layout/layout_share_clock_in_0".equals(tag)) {
          return new LayoutShareClockInBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_share_clock_in is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTSHARECONSUME: {
        if ("layout/layout_share_consume_0".equals(tag)) {
          return new LayoutShareConsumeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_share_consume is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTSHAREDATA: {
        if ("layout/layout_share_data_0".equals(tag)) {
          return new LayoutShareDataBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_share_data is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTSHARELEVELBADGE: {
        if ("layout/layout_share_level_badge_0".equals(tag)) {
          return new LayoutShareLevelBadgeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_share_level_badge is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTSHARELEVELWATERMARK: {
        if ("layout/layout_share_level_watermark_0".equals(tag)) {
          return new LayoutShareLevelWatermarkBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_share_level_watermark is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTSHARETABLE: {
        if ("layout/layout_share_table_0".equals(tag)) {
          return new LayoutShareTableBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_share_table is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTSHAREWATERMARK: {
        if ("layout/layout_share_watermark_0".equals(tag)) {
          return new LayoutShareWatermarkBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_share_watermark is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTSTEPINFO: {
        if ("layout/layout_step_info_0".equals(tag)) {
          return new LayoutStepInfoBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_step_info is invalid. Received: " + tag);
      }
      // layout_title, id 97, is an ordinary entry. Every view bound through it must carry the tag
      // "layout/layout_title_0", whichever screen includes it.
      case  LAYOUT_LAYOUTTITLE: {
        if ("layout/layout_title_0".equals(tag)) {
          return new LayoutTitleBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_title is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTVIDEOREST: {
        if ("layout/layout_video_rest_0".equals(tag)) {
          return new LayoutVideoRestBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_video_rest is invalid. Received: " + tag);
      }
      // Id 99 builds PopupwindowListBindingImpl, which is distinct from the item_popupwindow
      // binding built for id 67.
      case  LAYOUT_POPUPWINDOWLIST: {
        if ("layout/popupwindow_list_0".equals(tag)) {
          return new PopupwindowListBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for popupwindow_list is invalid. Received: " + tag);
      }
      // Id 100 is the last case of this helper. Its layout name carries a different prefix from
      // the constant, and the tag check uses the layout name.
      case  LAYOUT_TOODODIALOGCUSTOM: {
        if ("layout/ixtetec_dialog_custom_0".equals(tag)) {
          return new IxtetecDialogCustomBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for ixtetec_dialog_custom is invalid. Received: " + tag);
      }
    }
    // Falls through here only for an id outside 51..100. The null goes back to getDataBinder,
    // which returns it unchanged.
    return null;
  }

  /**
   * Handles the remaining ids, 101 through 129, under the same rules as the other two helpers. Any
   * case added here also needs its label in getDataBinder's third group, or the case is never
   * reached.
   */
  private final ViewDataBinding internalGetViewDataBinding2(DataBindingComponent component,
      View view, int internalId, Object tag) {
    switch(internalId) {
      // Like every case in the three helpers, this one either returns a new binding or throws; no
      // case returns null.
      case  LAYOUT_TOODOFRAGMENTBRACELETSETTING: {
        if ("layout/ixtetec_fragment_bracelet_setting_0".equals(tag)) {
          return new IxtetecFragmentBraceletSettingBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for ixtetec_fragment_bracelet_setting is invalid. Received: " + tag);
      }
      case  LAYOUT_TOODOFRAGMENTFAQLIST: {
        if ("layout/ixtetec_fragment_faq_list_0".equals(tag)) {
          return new IxtetecFragmentFaqListBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for ixtetec_fragment_faq_list is invalid. Received: " + tag);
      }
      case  LAYOUT_TOODOFRAGMENTFAQSHOW: {
        if ("layout/ixtetec_fragment_faq_show_0".equals(tag)) {
          return new IxtetecFragmentFaqShowBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for ixtetec_fragment_faq_show is invalid. Received: " + tag);
      }
      case  LAYOUT_TOODOFRAGMENTMOREFAQ: {
        if ("layout/ixtetec_fragment_morefaq_0".equals(tag)) {
          return new IxtetecFragmentMorefaqBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for ixtetec_fragment_morefaq is invalid. Received: " + tag);
      }
      case  LAYOUT_TOODOFRAGMENTSTEPATTITUDE: {
        if ("layout/ixtetec_fragment_step_attitude_0".equals(tag)) {
          return new IxtetecFragmentStepAttitudeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for ixtetec_fragment_step_attitude is invalid. Received: " + tag);
      }
      case  LAYOUT_TOODOFRAGMENTTEMPERATUREMAIN: {
        if ("layout/ixtetec_fragment_temperature_main_0".equals(tag)) {
          return new IxtetecFragmentTemperatureMainBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for ixtetec_fragment_temperature_main is invalid. Received: " + tag);
      }
      case  LAYOUT_TOODOFRAGMENTTRAINCOURSE2: {
        if ("layout/ixtetec_fragment_train_course2_0".equals(tag)) {
          return new IxtetecFragmentTrainCourse2BindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for ixtetec_fragment_train_course2 is invalid. Received: " + tag);
      }
      case  LAYOUT_TOODOFRAGMENTWATCHPLATELIST: {
        if ("layout/ixtetec_fragment_watch_plate_list_0".equals(tag)) {
          return new IxtetecFragmentWatchPlateListBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for ixtetec_fragment_watch_plate_list is invalid. Received: " + tag);
      }
      case  LAYOUT_TOODOFRAGMENTWEBSTORE: {
        if ("layout/ixtetec_fragment_web_store_0".equals(tag)) {
          return new IxtetecFragmentWebStoreBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for ixtetec_fragment_web_store is invalid. Received: " + tag);
      }
      case  LAYOUT_TOODOITEMWATCHPLATE: {
        if ("layout/ixtetec_item_watch_plate_0".equals(tag)) {
          return new IxtetecItemWatchPlateBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for ixtetec_item_watch_plate is invalid. Received: " + tag);
      }
      case  LAYOUT_TOODOUIMORESETTINGITEM: {
        if ("layout/ixtetec_ui_more_setting_item_0".equals(tag)) {
          return new IxtetecUiMoreSettingItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for ixtetec_ui_more_setting_item is invalid. Received: " + tag);
      }
      // The scoring bottom, map and top layouts (112, 113, 114) and the run layout (115) are four
      // separate bindings, each resolved on its own id and tag.
      case  LAYOUT_TOODOUISCORINGBOTTOM: {
        if ("layout/ixtetec_ui_scoring_bottom_0".equals(tag)) {
          return new IxtetecUiScoringBottomBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for ixtetec_ui_scoring_bottom is invalid. Received: " + tag);
      }
      case  LAYOUT_TOODOUISCORINGMAP: {
        if ("layout/ixtetec_ui_scoring_map_0".equals(tag)) {
          return new IxtetecUiScoringMapBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for ixtetec_ui_scoring_map is invalid. Received: " + tag);
      }
      case  LAYOUT_TOODOUISCORINGTOP: {
        if ("layout/ixtetec_ui_scoring_top_0".equals(tag)) {
          return new IxtetecUiScoringTopBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for ixtetec_ui_scoring_top is invalid. Received: " + tag);
      }
      case  LAYOUT_TOODOUISPORTSCORINGRUN: {
        if ("layout/ixtetec_ui_sport_scoring_run_0".equals(tag)) {
          return new IxtetecUiSportScoringRunBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for ixtetec_ui_sport_scoring_run is invalid. Received: " + tag);
      }
      case  LAYOUT_TOODOUISTATEHOSTGAME: {
        if ("layout/ixtetec_ui_state_host_game_0".equals(tag)) {
          return new IxtetecUiStateHostGameBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for ixtetec_ui_state_host_game is invalid. Received: " + tag);
      }
      case  LAYOUT_TOODOUISTEPATTITUDEPAGE: {
        if ("layout/ixtetec_ui_step_attitude_page_0".equals(tag)) {
          return new IxtetecUiStepAttitudePageBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for ixtetec_ui_step_attitude_page is invalid. Received: " + tag);
      }
      case  LAYOUT_TOODOUISTEPATTITUDETRAINITEM: {
        if ("layout/ixtetec_ui_step_attitude_train_item_0".equals(tag)) {
          return new IxtetecUiStepAttitudeTrainItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for ixtetec_ui_step_attitude_train_item is invalid. Received: " + tag);
      }
      // "ixtetec_ui_temperature_0" and "ixtetec_ui_temperature_main_item_0" share a prefix; equals
      // requires the whole string, so neither tag matches the other's case.
      case  LAYOUT_TOODOUITEMPERATURE: {
        if ("layout/ixtetec_ui_temperature_0".equals(tag)) {
          return new IxtetecUiTemperatureBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for ixtetec_ui_temperature is invalid. Received: " + tag);
      }
      case  LAYOUT_TOODOUITEMPERATUREMAINITEM: {
        if ("layout/ixtetec_ui_temperature_main_item_0".equals(tag)) {
          return new IxtetecUiTemperatureMainItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for ixtetec_ui_temperature_main_item is invalid. Received: " + tag);
      }
      case  LAYOUT_TOODOUITRAINRECOMMENDRECOVERY: {
        if ("layout/ixtetec_ui_train_recommend_recovery_0".equals(tag)) {
          return new IxtetecUiTrainRecommendRecoveryBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for ixtetec_ui_train_recommend_recovery is invalid. Received: " + tag);
      }
      case  LAYOUT_TOODOUITRAINRECOMMENDRECOVERYITEM: {
        if ("layout/ixtetec_ui_train_recommend_recovery_item_0".equals(tag)) {
          return new IxtetecUiTrainRecommendRecoveryItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for ixtetec_ui_train_recommend_recovery_item is invalid. Received: " + tag);
      }
      // Id 123 is the last LAYOUT_TOODO constant. The ui_* layouts after it, 124 to 129, share the
      // same prefix in both the constant and the resource name.
      case  LAYOUT_TOODOUITRAINREST: {
        if ("layout/ixtetec_ui_train_rest_0".equals(tag)) {
          return new IxtetecUiTrainRestBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for ixtetec_ui_train_rest is invalid. Received: " + tag);
      }
      // Picture and video browsing use separate layouts, ids 124 and 125, each with its own tag
      // and binding class.
      case  LAYOUT_UIBROWSEPICTURE: {
        if ("layout/ui_browse_picture_0".equals(tag)) {
          return new UiBrowsePictureBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for ui_browse_picture is invalid. Received: " + tag);
      }
      case  LAYOUT_UIBROWSEVIDEO: {
        if ("layout/ui_browse_video_0".equals(tag)) {
          return new UiBrowseVideoBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for ui_browse_video is invalid. Received: " + tag);
      }
      case  LAYOUT_UIDOUBLETEXT: {
        if ("layout/ui_double_text_0".equals(tag)) {
          return new UiDoubleTextBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for ui_double_text is invalid. Received: " + tag);
      }
      case  LAYOUT_UIHEADERMUSIC: {
        if ("layout/ui_header_music_0".equals(tag)) {
          return new UiHeaderMusicBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for ui_header_music is invalid. Received: " + tag);
      }
      // The directories layout, id 128, is separate from the directory row at id 64, which the
      // second helper builds.
      case  LAYOUT_UIMEDIAPICKERDIRECTORIES: {
        if ("layout/ui_media_picker_directories_0".equals(tag)) {
          return new UiMediaPickerDirectoriesBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for ui_media_picker_directories is invalid. Received: " + tag);
      }
      // Id 129, the highest internal id, ends the last band; no internal id is greater.
      case  LAYOUT_UITHUMB: {
        if ("layout/ui_thumb_0".equals(tag)) {
          return new UiThumbBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for ui_thumb is invalid. Received: " + tag);
      }
    }
    // Reached only for an id outside 101..129.
    return null;
  }

  /**
   * Entry point for a single root view, in three steps. First the resource id becomes an internal
   * id through INTERNAL_LAYOUT_ID_LOOKUP. Then the view must have a non-null tag. Finally the
   * helper for the id's band builds the binding. The method returns null for a layout this mapper
   * does not know and throws RuntimeException for a known layout whose view has no tag.
   * IllegalArgumentException comes up from the helper when the tag belongs to another layout.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // SparseIntArray.get returns 0 when layoutId was never put, so any resource id outside the 129
    // registered ones yields 0 here.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Only positive ids are real entries. A 0 skips everything and returns null to the caller.
    if(localizedLayoutId > 0) {
      // The tag is read once and passed down, so every helper compares against this value.
      final Object tag = view.getTag();
      // The null check comes before the switch. A known layout with an untagged view therefore
      // fails here with RuntimeException and never reaches a helper's IllegalArgumentException.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Dispatch by band: ids 1..50 go to internalGetViewDataBinding0, 51..100 to
      // internalGetViewDataBinding1, and 101..129 to internalGetViewDataBinding2. Every id from 1
      // to 129 has a label in exactly one group, the one matching the helper that holds its case.
      switch(localizedLayoutId) {
        // First group: labels for ids 1 through 50, in value order, all falling through to a
        // single call.
        case LAYOUT_DIALOGKMSTANDARDTASK:
        case LAYOUT_DIALOGLIST:
        case LAYOUT_DIALOGREDPACKET:
        case LAYOUT_DIALOGSPORTSETTINGDISTANCE:
        case LAYOUT_DIALOGSPORTSETTINGHOT:
        case LAYOUT_DIALOGSPORTSETTINGTIME:
        case LAYOUT_DIALOGWALLETRECORDDETAIL:
        case LAYOUT_FRAGMENTADDSPORTMAN:
        case LAYOUT_FRAGMENTBASERV:
        case LAYOUT_FRAGMENTBREACH:
        case LAYOUT_FRAGMENTCOURSEVIDEO:
        case LAYOUT_FRAGMENTCUSTOMRINGFUNCTION:
        case LAYOUT_FRAGMENTDEVICESELECT:
        case LAYOUT_FRAGMENTFEEDBACKDETAIL:
        case LAYOUT_FRAGMENTGROUNDRESERVE:
        case LAYOUT_FRAGMENTLEVELSHARE:
        case LAYOUT_FRAGMENTMEDIAPICKER:
        case LAYOUT_FRAGMENTMUSIC:
        case LAYOUT_FRAGMENTMUSICCONTROL:
        case LAYOUT_FRAGMENTMUSICLIST:
        case LAYOUT_FRAGMENTMYGROUNDRESERVE:
        case LAYOUT_FRAGMENTNECESSARYTHROGHPOINT:
        case LAYOUT_FRAGMENTPAY:
        case LAYOUT_FRAGMENTRUNLEVEL:
        case LAYOUT_FRAGMENTSCHOOLINFO:
        case LAYOUT_FRAGMENTSCHOOLMESSAGE:
        case LAYOUT_FRAGMENTSCHOOLMESSAGEDETAIL:
        case LAYOUT_FRAGMENTSCHOOLRANK:
        case LAYOUT_FRAGMENTSCORINGRUNDETAILRULE:
        case LAYOUT_FRAGMENTSCORINGRUNPHOTOCOMMIT:
        case LAYOUT_FRAGMENTSCORINGRUNRECORD:
        case LAYOUT_FRAGMENTSCORINGRUNVIDEO:
        case LAYOUT_FRAGMENTSHARE:
        case LAYOUT_FRAGMENTSINGLETEXTRV:
        case LAYOUT_FRAGMENTSPORTDATATYPES:
        case LAYOUT_FRAGMENTSPORTSETTING:
        case LAYOUT_FRAGMENTSPORTSETTINGBURNING:
        case LAYOUT_FRAGMENTSPORTSETTINGDISTANCE:
        case LAYOUT_FRAGMENTSPORTSETTINGINTERVALFREE:
        case LAYOUT_FRAGMENTSPORTSETTINGINTERVALOUTDOOR:
        case LAYOUT_FRAGMENTSPORTSETTINGTIME:
        case LAYOUT_FRAGMENTSTUDENTAUTHORIZATION:
        case LAYOUT_FRAGMENTVIEWPAGERRANK:
        case LAYOUT_FRAGMENTVIEWPAGERSCORINGRUNRECORD:
        case LAYOUT_FRAGMENTWALLETTOODO:
        case LAYOUT_FRAGMENTWALLETTRANSFER:
        case LAYOUT_FRAGMENTWALLETTRANSFERRECORD:
        case LAYOUT_FRAGMENTWALLETTRANSFERRESULT:
        case LAYOUT_ITEMADDSPORTMAN:
        case LAYOUT_ITEMCUSTOMRING: {
          // Returns whatever the helper yields: a new binding, or an exception propagated from the
          // tag check.
          return internalGetViewDataBinding0(component, view, localizedLayoutId, tag);
        }
        // Second group, ids 51 through 100.
        case LAYOUT_ITEMCUSTOMRINGCHILD:
        case LAYOUT_ITEMCUSTOMRINGTIP:
        case LAYOUT_ITEMDEVICESELECT:
        case LAYOUT_ITEMDEVICESELECTGROUP:
        case LAYOUT_ITEMDIALOGSELECT:
        case LAYOUT_ITEMEMPTY:
        case LAYOUT_ITEMERROR:
        case LAYOUT_ITEMFAQSHOWCONTENT:
        case LAYOUT_ITEMGROUNDRESERVESPORTMAN:
        case LAYOUT_ITEMIMG:
        case LAYOUT_ITEMLOADMORE:
        case LAYOUT_ITEMLOADING:
        case LAYOUT_ITEMMEDIAPICKER:
        case LAYOUT_ITEMMEDIAPICKERDIRECTORY:
        case LAYOUT_ITEMMEDIAPICKERPICKED:
        case LAYOUT_ITEMMUSICDETAIL:
        case LAYOUT_ITEMPOPUPWINDOW:
        case LAYOUT_ITEMRESERVEOFMINE:
        case LAYOUT_ITEMRESERVETIME:
        case LAYOUT_ITEMRUNLEVEL:
        case LAYOUT_ITEMSCHOOLINFOTEXT:
        case LAYOUT_ITEMSCHOOLMESSAGE:
        case LAYOUT_ITEMSCHOOLRANKHEAD:
        case LAYOUT_ITEMSCHOOLRANKING:
        case LAYOUT_ITEMSCORINGRUNPHOTOCOMMITTEXT:
        case LAYOUT_ITEMSCORINGRUNPHOTOCOMMITUPLOAD:
        case LAYOUT_ITEMSCORINGRUNTASKRECORD:
        case LAYOUT_ITEMSCORINGRUNTASKRECORDDATE:
        case LAYOUT_ITEMSINGLETEXT:
        case LAYOUT_ITEMSPORTDATATYPES:
        case LAYOUT_ITEMSPORTSETTING:
        case LAYOUT_ITEMSTATEHOSTGAME:
        case LAYOUT_ITEMSTATION:
        case LAYOUT_ITEMSTUDENTAUTHORIZATIONEDITOR:
        case LAYOUT_ITEMSTUDENTAUTHORIZATIONENTER:
        case LAYOUT_ITEMWALLETRECORD:
        case LAYOUT_ITEMWALLETTRANSFERRECORD:
        case LAYOUT_LAYOUTSHAREBEST:
        case LAYOUT_LAYOUTSHARECLOCKIN:
        case LAYOUT_LAYOUTSHARECONSUME:
        case LAYOUT_LAYOUTSHAREDATA:
        case LAYOUT_LAYOUTSHARELEVELBADGE:
        case LAYOUT_LAYOUTSHARELEVELWATERMARK:
        case LAYOUT_LAYOUTSHARETABLE:
        case LAYOUT_LAYOUTSHAREWATERMARK:
        case LAYOUT_LAYOUTSTEPINFO:
        case LAYOUT_LAYOUTTITLE:
        case LAYOUT_LAYOUTVIDEOREST:
        case LAYOUT_POPUPWINDOWLIST:
        case LAYOUT_TOODODIALOGCUSTOM: {
          // Hands off to the helper for ids 51..100, passing the internal id rather than the
          // resource id.
          return internalGetViewDataBinding1(component, view, localizedLayoutId, tag);
        }
        // Third group, ids 101 through 129.
        case LAYOUT_TOODOFRAGMENTBRACELETSETTING:
        case LAYOUT_TOODOFRAGMENTFAQLIST:
        case LAYOUT_TOODOFRAGMENTFAQSHOW:
        case LAYOUT_TOODOFRAGMENTMOREFAQ:
        case LAYOUT_TOODOFRAGMENTSTEPATTITUDE:
        case LAYOUT_TOODOFRAGMENTTEMPERATUREMAIN:
        case LAYOUT_TOODOFRAGMENTTRAINCOURSE2:
        case LAYOUT_TOODOFRAGMENTWATCHPLATELIST:
        case LAYOUT_TOODOFRAGMENTWEBSTORE:
        case LAYOUT_TOODOITEMWATCHPLATE:
        case LAYOUT_TOODOUIMORESETTINGITEM:
        case LAYOUT_TOODOUISCORINGBOTTOM:
        case LAYOUT_TOODOUISCORINGMAP:
        case LAYOUT_TOODOUISCORINGTOP:
        case LAYOUT_TOODOUISPORTSCORINGRUN:
        case LAYOUT_TOODOUISTATEHOSTGAME:
        case LAYOUT_TOODOUISTEPATTITUDEPAGE:
        case LAYOUT_TOODOUISTEPATTITUDETRAINITEM:
        case LAYOUT_TOODOUITEMPERATURE:
        case LAYOUT_TOODOUITEMPERATUREMAINITEM:
        case LAYOUT_TOODOUITRAINRECOMMENDRECOVERY:
        case LAYOUT_TOODOUITRAINRECOMMENDRECOVERYITEM:
        case LAYOUT_TOODOUITRAINREST:
        case LAYOUT_UIBROWSEPICTURE:
        case LAYOUT_UIBROWSEVIDEO:
        case LAYOUT_UIDOUBLETEXT:
        case LAYOUT_UIHEADERMUSIC:
        case LAYOUT_UIMEDIAPICKERDIRECTORIES:
        case LAYOUT_UITHUMB: {
          // Last hand-off. There is no default label, so an id in none of the groups would leave
          // the switch and reach the final return.
          return internalGetViewDataBinding2(component, view, localizedLayoutId, tag);
        }
      }
    }
    // Null here means the layout id was not in INTERNAL_LAYOUT_ID_LOOKUP; every registered id
    // returns or throws inside the switch.
    return null;
  }

  /**
   * Overload for a layout inflated into several root views, keyed by the first view's tag. The
   * switch inside has no cases. For every registered layout the method checks the first view's tag
   * and then returns null, so no layout in this mapper gets a binding through this path.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup, so views[0] is never out of range.
    if(views == null || views.length == 0) {
      return null;
    }
    // Same resource-to-internal-id lookup as the single-view overload, with 0 again meaning
    // unknown.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only views[0] is inspected; the tags of the other views are not read.
      final Object tag = views[0].getTag();
      if(tag == null) {
        // An untagged first view of a known layout throws here even though no binding would be
        // built afterwards.
        throw new RuntimeException("view must have a tag");
      }
      // With no case labels, control always leaves this switch without a result.
      switch(localizedLayoutId) {
      }
    }
    // Every path that does not throw ends here with null.
    return null;
  }

  /**
   * Reverse lookup from a tag string to the R.layout id it names, through InnerLayoutIdLookup. The
   * first access to that nested class runs its static block and builds the map; later calls only
   * read it.
   */
  @Override
  public int getLayoutId(String tag) {
    // A null tag returns 0 without touching the map, the same value returned for an unknown tag.
    if (tag == null) {
      return 0;
    }
    // Keys are full tag strings such as "layout/ui_thumb_0". A bare name like "ui_thumb", or one
    // without the _0 suffix, is not a key and yields null.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The null check comes before unboxing, because unboxing a null Integer throws
    // NullPointerException; unknown tags become 0. For "layout/ui_thumb_0" the result is
    // R.layout.ui_thumb, which getDataBinder would map to internal id 129.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Returns the name of a BR field id from InnerBrLookup. Only id 0 is registered, as "_all".
   * SparseArray.get returns null for any other id, and that null is returned as is.
   */
  @Override
  public String convertBrIdToString(int localId) {
    // No default is substituted, so callers receive null for every id except 0.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Lists the mappers this one depends on. The data binding library consults them alongside this
   * one, so layouts bound by those mappers can be resolved too.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 1 matches the single dependency added next.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // A new list and a new mapper instance are created on each call; this class caches neither.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Keeps the BR-id-to-name table in a nested class, so the table is built on the first call to
   * convertBrIdToString rather than when the outer class loads.
   */
  private static class InnerBrLookup {
    /**
     * Initial capacity 1, for the single entry put in the static block.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      // Id 0 is the only BR entry and is named "_all"; no other id has a name in this table.
      sKeys.put(0, "_all");
    }
  }

  /**
   * Tag-to-layout table read by getLayoutId. As a separate nested class it is initialized on first
   * use, not with the outer class, so the 129 string keys are built only if a tag lookup happens.
   */
  private static class InnerLayoutIdLookup {
    /**
     * Capacity is a sizing hint: HashMap rounds 129 up to a table of 256, which holds all 129
     * entries without resizing.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(129);

    static {
      // Each key is the same tag string the matching helper case accepts, and each value is the
      // same R.layout id put into INTERNAL_LAYOUT_ID_LOOKUP. A tag looked up here and fed back to
      // getDataBinder therefore reaches the case that accepts that tag.
      sKeys.put("layout/dialog_km_standard_task_0", com.ixtetec.ixtetec.R.layout.dialog_km_standard_task);
      sKeys.put("layout/dialog_list_0", com.ixtetec.ixtetec.R.layout.dialog_list);
      sKeys.put("layout/dialog_red_packet_0", com.ixtetec.ixtetec.R.layout.dialog_red_packet);
      sKeys.put("layout/dialog_sport_setting_distance_0", com.ixtetec.ixtetec.R.layout.dialog_sport_setting_distance);
      sKeys.put("layout/dialog_sport_setting_hot_0", com.ixtetec.ixtetec.R.layout.dialog_sport_setting_hot);
      sKeys.put("layout/dialog_sport_setting_time_0", com.ixtetec.ixtetec.R.layout.dialog_sport_setting_time);
      sKeys.put("layout/dialog_wallet_record_detail_0", com.ixtetec.ixtetec.R.layout.dialog_wallet_record_detail);
      sKeys.put("layout/fragment_add_sport_man_0", com.ixtetec.ixtetec.R.layout.fragment_add_sport_man);
      sKeys.put("layout/fragment_base_rv_0", com.ixtetec.ixtetec.R.layout.fragment_base_rv);
      sKeys.put("layout/fragment_breach_0", com.ixtetec.ixtetec.R.layout.fragment_breach);
      sKeys.put("layout/fragment_course_video_0", com.ixtetec.ixtetec.R.layout.fragment_course_video);
      sKeys.put("layout/fragment_custom_ring_function_0", com.ixtetec.ixtetec.R.layout.fragment_custom_ring_function);
      sKeys.put("layout/fragment_device_select_0", com.ixtetec.ixtetec.R.layout.fragment_device_select);
      sKeys.put("layout/fragment_feedback_detail_0", com.ixtetec.ixtetec.R.layout.fragment_feedback_detail);
      sKeys.put("layout/fragment_ground_reserve_0", com.ixtetec.ixtetec.R.layout.fragment_ground_reserve);
      sKeys.put("layout/fragment_level_share_0", com.ixtetec.ixtetec.R.layout.fragment_level_share);
      sKeys.put("layout/fragment_media_picker_0", com.ixtetec.ixtetec.R.layout.fragment_media_picker);
      sKeys.put("layout/fragment_music_0", com.ixtetec.ixtetec.R.layout.fragment_music);
      sKeys.put("layout/fragment_music_control_0", com.ixtetec.ixtetec.R.layout.fragment_music_control);
      sKeys.put("layout/fragment_music_list_0", com.ixtetec.ixtetec.R.layout.fragment_music_list);
      sKeys.put("layout/fragment_my_ground_reserve_0", com.ixtetec.ixtetec.R.layout.fragment_my_ground_reserve);
      sKeys.put("layout/fragment_necessary_throgh_point_0", com.ixtetec.ixtetec.R.layout.fragment_necessary_throgh_point);
      sKeys.put("layout/fragment_pay_0", com.ixtetec.ixtetec.R.layout.fragment_pay);
      sKeys.put("layout/fragment_run_level_0", com.ixtetec.ixtetec.R.layout.fragment_run_level);
      sKeys.put("layout/fragment_school_info_0", com.ixtetec.ixtetec.R.layout.fragment_school_info);
      sKeys.put("layout/fragment_school_message_0", com.ixtetec.ixtetec.R.layout.fragment_school_message);
      sKeys.put("layout/fragment_school_message_detail_0", com.ixtetec.ixtetec.R.layout.fragment_school_message_detail);
      sKeys.put("layout/fragment_school_rank_0", com.ixtetec.ixtetec.R.layout.fragment_school_rank);
      sKeys.put("layout/fragment_scoring_run_detail_rule_0", com.ixtetec.ixtetec.R.layout.fragment_scoring_run_detail_rule);
      sKeys.put("layout/fragment_scoring_run_photo_commit_0", com.ixtetec.ixtetec.R.layout.fragment_scoring_run_photo_commit);
      sKeys.put("layout/fragment_scoring_run_record_0", com.ixtetec.ixtetec.R.layout.fragment_scoring_run_record);
      sKeys.put("layout/fragment_scoring_run_video_0", com.ixtetec.ixtetec.R.layout.fragment_scoring_run_video);
      sKeys.put("layout/fragment_share_0", com.ixtetec.ixtetec.R.layout.fragment_share);
      sKeys.put("layout/fragment_single_text_rv_0", com.ixtetec.ixtetec.R.layout.fragment_single_text_rv);
      sKeys.put("layout/fragment_sport_data_types_0", com.ixtetec.ixtetec.R.layout.fragment_sport_data_types);
      sKeys.put("layout/fragment_sport_setting_0", com.ixtetec.ixtetec.R.layout.fragment_sport_setting);
      sKeys.put("layout/fragment_sport_setting_burning_0", com.ixtetec.ixtetec.R.layout.fragment_sport_setting_burning);
      sKeys.put("layout/fragment_sport_setting_distance_0", com.ixtetec.ixtetec.R.layout.fragment_sport_setting_distance);
      sKeys.put("layout/fragment_sport_setting_interval_free_0", com.ixtetec.ixtetec.R.layout.fragment_sport_setting_interval_free);
      sKeys.put("layout/fragment_sport_setting_interval_outdoor_0", com.ixtetec.ixtetec.R.layout.fragment_sport_setting_interval_outdoor);
      sKeys.put("layout/fragment_sport_setting_time_0", com.ixtetec.ixtetec.R.layout.fragment_sport_setting_time);
      sKeys.put("layout/fragment_student_authorization_0", com.ixtetec.ixtetec.R.layout.fragment_student_authorization);
      sKeys.put("layout/fragment_viewpager_rank_0", com.ixtetec.ixtetec.R.layout.fragment_viewpager_rank);
      sKeys.put("layout/fragment_viewpager_scoring_run_record_0", com.ixtetec.ixtetec.R.layout.fragment_viewpager_scoring_run_record);
      // The wallet fragment's tag maps to its resource id here, and INTERNAL_LAYOUT_ID_LOOKUP
      // pairs that id with LAYOUT_FRAGMENTWALLETTOODO, 45.
      sKeys.put("layout/fragment_wallet_ixtetec_0", com.ixtetec.ixtetec.R.layout.fragment_wallet_ixtetec);
      sKeys.put("layout/fragment_wallet_transfer_0", com.ixtetec.ixtetec.R.layout.fragment_wallet_transfer);
      sKeys.put("layout/fragment_wallet_transfer_record_0", com.ixtetec.ixtetec.R.layout.fragment_wallet_transfer_record);
      sKeys.put("layout/fragment_wallet_transfer_result_0", com.ixtetec.ixtetec.R.layout.fragment_wallet_transfer_result);
      sKeys.put("layout/item_add_sport_man_0", com.ixtetec.ixtetec.R.layout.item_add_sport_man);
      sKeys.put("layout/item_custom_ring_0", com.ixtetec.ixtetec.R.layout.item_custom_ring);
      sKeys.put("layout/item_custom_ring_child_0", com.ixtetec.ixtetec.R.layout.item_custom_ring_child);
      sKeys.put("layout/item_custom_ring_tip_0", com.ixtetec.ixtetec.R.layout.item_custom_ring_tip);
      sKeys.put("layout/item_device_select_0", com.ixtetec.ixtetec.R.layout.item_device_select);
      sKeys.put("layout/item_device_select_group_0", com.ixtetec.ixtetec.R.layout.item_device_select_group);
      sKeys.put("layout/item_dialog_select_0", com.ixtetec.ixtetec.R.layout.item_dialog_select);
      sKeys.put("layout/item_empty_0", com.ixtetec.ixtetec.R.layout.item_empty);
      sKeys.put("layout/item_error_0", com.ixtetec.ixtetec.R.layout.item_error);
      sKeys.put("layout/item_faq_show_content_0", com.ixtetec.ixtetec.R.layout.item_faq_show_content);
      sKeys.put("layout/item_ground_reserve_sport_man_0", com.ixtetec.ixtetec.R.layout.item_ground_reserve_sport_man);
      sKeys.put("layout/item_img_0", com.ixtetec.ixtetec.R.layout.item_img);
      sKeys.put("layout/item_load_more_0", com.ixtetec.ixtetec.R.layout.item_load_more);
      sKeys.put("layout/item_loading_0", com.ixtetec.ixtetec.R.layout.item_loading);
      sKeys.put("layout/item_media_picker_0", com.ixtetec.ixtetec.R.layout.item_media_picker);
      sKeys.put("layout/item_media_picker_directory_0", com.ixtetec.ixtetec.R.layout.item_media_picker_directory);
      sKeys.put("layout/item_media_picker_picked_0", com.ixtetec.ixtetec.R.layout.item_media_picker_picked);
      sKeys.put("layout/item_music_detail_0", com.ixtetec.ixtetec.R.layout.item_music_detail);
      sKeys.put("layout/item_popupwindow_0", com.ixtetec.ixtetec.R.layout.item_popupwindow);
      sKeys.put("layout/item_reserve_of_mine_0", com.ixtetec.ixtetec.R.layout.item_reserve_of_mine);
      sKeys.put("layout/item_reserve_time_0", com.ixtetec.ixtetec.R.layout.item_reserve_time);
      sKeys.put("layout/item_run_level_0", com.ixtetec.ixtetec.R.layout.item_run_level);
      sKeys.put("layout/item_school_info_text_0", com.ixtetec.ixtetec.R.layout.item_school_info_text);
      sKeys.put("layout/item_school_message_0", com.ixtetec.ixtetec.R.layout.item_school_message);
      sKeys.put("layout/item_school_rank_head_0", com.ixtetec.ixtetec.R.layout.item_school_rank_head);
      sKeys.put("layout/item_school_ranking_0", com.ixtetec.ixtetec.R.layout.item_school_ranking);
      sKeys.put("layout/item_scoring_run_photo_commit_text_0", com.ixtetec.ixtetec.R.layout.item_scoring_run_photo_commit_text);
      sKeys.put("layout/item_scoring_run_photo_commit_upload_0", com.ixtetec.ixtetec.R.layout.item_scoring_run_photo_commit_upload);
      sKeys.put("layout/item_scoring_run_task_record_0", com.ixtetec.ixtetec.R.layout.item_scoring_run_task_record);
      sKeys.put("layout/item_scoring_run_task_record_date_0", com.ixtetec.ixtetec.R.layout.item_scoring_run_task_record_date);
      sKeys.put("layout/item_single_text_0", com.ixtetec.ixtetec.R.layout.item_single_text);
      sKeys.put("layout/item_sport_data_types_0", com.ixtetec.ixtetec.R.layout.item_sport_data_types);
      sKeys.put("layout/item_sport_setting_0", com.ixtetec.ixtetec.R.layout.item_sport_setting);
      sKeys.put("layout/item_state_host_game_0", com.ixtetec.ixtetec.R.layout.item_state_host_game);
      sKeys.put("layout/item_station_0", com.ixtetec.ixtetec.R.layout.item_station);
      sKeys.put("layout/item_student_authorization_editor_0", com.ixtetec.ixtetec.R.layout.item_student_authorization_editor);
      sKeys.put("layout/item_student_authorization_enter_0", com.ixtetec.ixtetec.R.layout.item_student_authorization_enter);
      sKeys.put("layout/item_wallet_record_0", com.ixtetec.ixtetec.R.layout.item_wallet_record);
      sKeys.put("layout/item_wallet_transfer_record_0", com.ixtetec.ixtetec.R.layout.item_wallet_transfer_record);
      sKeys.put("layout/layout_share_best_0", com.ixtetec.ixtetec.R.layout.layout_share_best);
      sKeys.put("layout/layout_share_clock_in_0", com.ixtetec.ixtetec.R.layout.layout_share_clock_in);
      sKeys.put("layout/layout_share_consume_0", com.ixtetec.ixtetec.R.layout.layout_share_consume);
      sKeys.put("layout/layout_share_data_0", com.ixtetec.ixtetec.R.layout.layout_share_data);
      sKeys.put("layout/layout_share_level_badge_0", com.ixtetec.ixtetec.R.layout.layout_share_level_badge);
      sKeys.put("layout/layout_share_level_watermark_0", com.ixtetec.ixtetec.R.layout.layout_share_level_watermark);
      sKeys.put("layout/layout_share_table_0", com.ixtetec.ixtetec.R.layout.layout_share_table);
      sKeys.put("layout/layout_share_watermark_0", com.ixtetec.ixtetec.R.layout.layout_share_watermark);
      sKeys.put("layout/layout_step_info_0", com.ixtetec.ixtetec.R.layout.layout_step_info);
      sKeys.put("layout/layout_title_0", com.ixtetec.ixtetec.R.layout.layout_title);
      sKeys.put("layout/layout_video_rest_0", com.ixtetec.ixtetec.R.layout.layout_video_rest);
      sKeys.put("layout/popupwindow_list_0", com.ixtetec.ixtetec.R.layout.popupwindow_list);
      sKeys.put("layout/ixtetec_dialog_custom_0", com.ixtetec.ixtetec.R.layout.ixtetec_dialog_custom);
      sKeys.put("layout/ixtetec_fragment_bracelet_setting_0", com.ixtetec.ixtetec.R.layout.ixtetec_fragment_bracelet_setting);
      sKeys.put("layout/ixtetec_fragment_faq_list_0", com.ixtetec.ixtetec.R.layout.ixtetec_fragment_faq_list);
      sKeys.put("layout/ixtetec_fragment_faq_show_0", com.ixtetec.ixtetec.R.layout.ixtetec_fragment_faq_show);
      sKeys.put("layout/ixtetec_fragment_morefaq_0", com.ixtetec.ixtetec.R.layout.ixtetec_fragment_morefaq);
      sKeys.put("layout/ixtetec_fragment_step_attitude_0", com.ixtetec.ixtetec.R.layout.ixtetec_fragment_step_attitude);
      sKeys.put("layout/ixtetec_fragment_temperature_main_0", com.ixtetec.ixtetec.R.layout.ixtetec_fragment_temperature_main);
      sKeys.put("layout/ixtetec_fragment_train_course2_0", com.ixtetec.ixtetec.R.layout.ixtetec_fragment_train_course2);
      sKeys.put("layout/ixtetec_fragment_watch_plate_list_0", com.ixtetec.ixtetec.R.layout.ixtetec_fragment_watch_plate_list);
      sKeys.put("layout/ixtetec_fragment_web_store_0", com.ixtetec.ixtetec.R.layout.ixtetec_fragment_web_store);
      sKeys.put("layout/ixtetec_item_watch_plate_0", com.ixtetec.ixtetec.R.layout.ixtetec_item_watch_plate);
      sKeys.put("layout/ixtetec_ui_more_setting_item_0", com.ixtetec.ixtetec.R.layout.ixtetec_ui_more_setting_item);
      sKeys.put("layout/ixtetec_ui_scoring_bottom_0", com.ixtetec.ixtetec.R.layout.ixtetec_ui_scoring_bottom);
      sKeys.put("layout/ixtetec_ui_scoring_map_0", com.ixtetec.ixtetec.R.layout.ixtetec_ui_scoring_map);
      sKeys.put("layout/ixtetec_ui_scoring_top_0", com.ixtetec.ixtetec.R.layout.ixtetec_ui_scoring_top);
      sKeys.put("layout/ixtetec_ui_sport_scoring_run_0", com.ixtetec.ixtetec.R.layout.ixtetec_ui_sport_scoring_run);
      sKeys.put("layout/ixtetec_ui_state_host_game_0", com.ixtetec.ixtetec.R.layout.ixtetec_ui_state_host_game);
      sKeys.put("layout/ixtetec_ui_step_attitude_page_0", com.ixtetec.ixtetec.R.layout.ixtetec_ui_step_attitude_page);
      sKeys.put("layout/ixtetec_ui_step_attitude_train_item_0", com.ixtetec.ixtetec.R.layout.ixtetec_ui_step_attitude_train_item);
      // These two keys differ only after their shared start. A lookup for either returns its own
      // layout id, and a tag without the _0 suffix matches neither.
      sKeys.put("layout/ixtetec_ui_temperature_0", com.ixtetec.ixtetec.R.layout.ixtetec_ui_temperature);
      sKeys.put("layout/ixtetec_ui_temperature_main_item_0", com.ixtetec.ixtetec.R.layout.ixtetec_ui_temperature_main_item);
      sKeys.put("layout/ixtetec_ui_train_recommend_recovery_0", com.ixtetec.ixtetec.R.layout.ixtetec_ui_train_recommend_recovery);
      sKeys.put("layout/ixtetec_ui_train_recommend_recovery_item_0", com.ixtetec.ixtetec.R.layout.ixtetec_ui_train_recommend_recovery_item);
      sKeys.put("layout/ixtetec_ui_train_rest_0", com.ixtetec.ixtetec.R.layout.ixtetec_ui_train_rest);
      sKeys.put("layout/ui_browse_picture_0", com.ixtetec.ixtetec.R.layout.ui_browse_picture);
      sKeys.put("layout/ui_browse_video_0", com.ixtetec.ixtetec.R.layout.ui_browse_video);
      sKeys.put("layout/ui_double_text_0", com.ixtetec.ixtetec.R.layout.ui_double_text);
      sKeys.put("layout/ui_header_music_0", com.ixtetec.ixtetec.R.layout.ui_header_music);
      sKeys.put("layout/ui_media_picker_directories_0", com.ixtetec.ixtetec.R.layout.ui_media_picker_directories);
      // Last of the 129 entries. A new layout needs its tag added here as well, or getLayoutId
      // returns 0 for it.
      sKeys.put("layout/ui_thumb_0", com.ixtetec.ixtetec.R.layout.ui_thumb);
    }
  }
}
