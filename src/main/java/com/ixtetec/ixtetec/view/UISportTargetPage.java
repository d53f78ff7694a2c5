/*
 * Shows one sport target (distance, duration, calorie or speed) as a scroll wheel of preset
 * values, lets the user type a custom value in a bottom popup, and starts the sport with the
 * chosen target. The constructor inflates the page and the one dialog binding that matches the
 * target type, then init() sets up the labels, loads the preset list from an asset or builds it,
 * and posts InitWheel to fill the wheel. The wheel listener and the dialog confirm buttons all
 * write into the same mTarget, which startSport() stamps with the target type, saves through
 * LogicSport and hands to SportHepler. Each custom dialog keeps an error flag that changes what
 * its confirm button does next.
 */
package com.ixtetec.ixtetec.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentActivity;

import com.alnevex.me.util.UtilView;
import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.databinding.DialogSportSettingDistanceBinding;
import com.ixtetec.ixtetec.databinding.DialogSportSettingHotBinding;
import com.ixtetec.ixtetec.databinding.DialogSportSettingTimeBinding;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicSport;
import com.ixtetec.ixtetec.logic.data.SportTarget;
import com.ixtetec.ixtetec.utils.DialogUtil;
import com.ixtetec.ixtetec.utils.DisplayUtils;
import com.ixtetec.ixtetec.utils.FileUtils;
import com.ixtetec.ixtetec.utils.PermissionUtils;
import com.ixtetec.ixtetec.utils.SportHepler;
import com.ixtetec.ixtetec.utils.StringUtil;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;
import com.ixtetec.ixtetec.view.ui.IxtetecRelativeLayout;
import com.wx.wheelview.adapter.BaseWheelAdapter;
import com.wx.wheelview.widget.WheelView;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UISportTargetPage extends IxtetecRelativeLayout {
	/**
	 * Sport mode passed to SportHepler; only 1 and 12 turn on the warm-up check in startSport().
	 */
	private int mType = 1;
	private int mTargetType;
	/**
	 * Wheel row height in dp; starts at 45 and is replaced in InitWheel by the height that fits an
	 * odd row count exactly, and WheelItem reads it when it builds each row.
	 */
	private float mItemHeight = 45;
	private ImageView mViewIcon;
	private TextView mViewNum;
	private TextView mViewTitle;
	private WheelView<ItemData> mViewWheel;
	private TextView mViewUnit;
	private TextView mViewCustom;
	private SportTarget mTarget;

	private PopupWindow popupWindow;

    private DialogSportSettingDistanceBinding dialogDisBinding;
    private DialogSportSettingTimeBinding dialogDurBinding;
    private DialogSportSettingHotBinding dialogBurningBinding;

	/**
	 * Calorie food labels and icons matched by position to the calorie presets, so preset i shows
	 * food i; these field initializers run right after super(...) in the constructor.
	 */
	ArrayList<String> mFoods = new ArrayList<String>(){{
		add(mContext.getResources().getString(R.string.ixtetec_sport_target_food0));
		add(mContext.getResources().getString(R.string.ixtetec_sport_target_food1));
		add(mContext.getResources().getString(R.string.ixtetec_sport_target_food2));
		add(mContext.getResources().getString(R.string.ixtetec_sport_target_food3));
		add(mContext.getResources().getString(R.string.ixtetec_sport_target_food4));
		add(mContext.getResources().getString(R.string.ixtetec_sport_target_food5));
		add(mContext.getResources().getString(R.string.ixtetec_sport_target_food6));
		add(mContext.getResources().getString(R.string.ixtetec_sport_target_food7));
		add(mContext.getResources().getString(R.string.ixtetec_sport_target_food8));
		add(mContext.getResources().getString(R.string.ixtetec_sport_target_food9));
	}};
	ArrayList<Integer> mFoodIcons = new ArrayList<Integer>(){{
		add(R.drawable.icon_calorie_food_0);
		add(R.drawable.icon_calorie_food_1);
		add(R.drawable.icon_calorie_food_2);
		add(R.drawable.icon_calorie_food_3);
		add(R.drawable.icon_calorie_food_4);
		add(R.drawable.icon_calorie_food_5);
		add(R.drawable.icon_calorie_food_6);
		add(R.drawable.icon_calorie_food_7);
		add(R.drawable.icon_calorie_food_8);
		add(R.drawable.icon_calorie_food_9);
	}};

	/**
	 * The wheel, the dialogs and the start button all work on a new SportTarget built from the
	 * given one.
	 */
	public UISportTargetPage(FragmentActivity context, IxtetecFragment owner, int type, int targetType, SportTarget target) {
		super(context, owner);
		LayoutInflater layoutInflater = LayoutInflater.from(mContext);
		mView = layoutInflater.inflate(R.layout.ixtetec_ui_sport_target_page, null);
		this.addView(mView);

		mType = type;
		mTargetType = targetType;
		mTarget = new SportTarget(target);

		// target types: 0 distance, 1 duration, 2 calorie, 3 speed
		switch (mTargetType) {
            // Inflates only the matching dialog binding, so the other two stay null; types 0 and 3
            // both use the distance binding.
            case 2: {
                dialogBurningBinding = (DialogSportSettingHotBinding) DataBindingUtil.inflate(layoutInflater,
                        R.layout.dialog_sport_setting_hot, UISportTargetPage.this, false);
                break;
            }
            case 1: {
                dialogDurBinding = (DialogSportSettingTimeBinding) DataBindingUtil.inflate(layoutInflater,
                        R.layout.dialog_sport_setting_time, UISportTargetPage.this, false);
                break;
            }
            default: {
				dialogDisBinding = (DialogSportSettingDistanceBinding) DataBindingUtil.inflate(layoutInflater,
						R.layout.dialog_sport_setting_distance, UISportTargetPage.this, false);
				break;
			}
        }

		findView();
		init();
	}

	private void findView() {
		mViewIcon = (ImageView)mView.findViewById(R.id.sport_target_page_icon);
		mViewNum = (TextView)mView.findViewById(R.id.sport_target_page_num);
		mViewTitle = (TextView)mView.findViewById(R.id.sport_target_page_title);
		mViewWheel = (WheelView<ItemData>)mView.findViewById(R.id.sport_target_page_wheel);
		mViewUnit = (TextView)mView.findViewById(R.id.sport_target_page_unit);
		mViewCustom = (TextView)mView.findViewById(R.id.sport_target_page_custom);
	}
	
	/**
	 * The custom button, unit label, title and icon are shown or hidden per target type, and each
	 * type's dialog confirm button gets its handler here.
	 */
	private void init() {
		mViewCustom.setOnClickListener(OnCustom);
		final ArrayList<Integer> dataArr = new ArrayList<Integer>();
		String fileName = "";
		String title = "";
		switch (mTargetType) {
			case 0: {
				mViewUnit.setVisibility(VISIBLE);
				mViewCustom.setVisibility(VISIBLE);
				mViewTitle.setVisibility(INVISIBLE);
				mViewIcon.setVisibility(INVISIBLE);
				mViewUnit.setText(R.string.ixtetec_dir_unit_km);
				fileName = "dis.tdt";
				title = mContext.getResources().getString(R.string.ixtetec_sport_target_dis_title);
                dialogDisBinding.btnSure.setOnClickListener(_clickCustomDis);
				break;
			}
			case 1: {
				mViewUnit.setVisibility(INVISIBLE);
				mViewCustom.setVisibility(VISIBLE);
				mViewTitle.setVisibility(INVISIBLE);
				mViewIcon.setVisibility(INVISIBLE);
				fileName = "dur.tdt";
				title = mContext.getResources().getString(R.string.ixtetec_sport_target_dur_title);
				dialogDurBinding.btnSure.setOnClickListener(_clickCustomDur);
				break;
			}
			// Speed has no asset and no custom entry; its presets are 120 to 480 in steps of 10,
			// shown by InitWheel as minutes and seconds, so 120 reads 02'00'' and 480 reads
			// 08'00''.
			case 3:
				mViewUnit.setVisibility(INVISIBLE);
				mViewCustom.setVisibility(INVISIBLE);
				mViewTitle.setVisibility(VISIBLE);
				mViewIcon.setVisibility(INVISIBLE);
				title = mContext.getResources().getString(R.string.ixtetec_sport_target_speed_title);

				for (int i = 120; i <= 480; i += 10) {
					dataArr.add(i);
				}
				break;
			case 2: {

				mViewUnit.setVisibility(VISIBLE);
				mViewCustom.setVisibility(VISIBLE);
				mViewTitle.setVisibility(INVISIBLE);
				mViewUnit.setText(R.string.ixtetec_calorie);
				mViewIcon.setVisibility(VISIBLE);
				fileName = "burning.tdt";
				title = mContext.getResources().getString(R.string.ixtetec_sport_target_burning_title);
				dialogBurningBinding.btnSure.setOnClickListener(_clickCustomBurning);
				break;
			}
			default:
				mViewUnit.setVisibility(VISIBLE);
				mViewCustom.setVisibility(VISIBLE);
				mViewTitle.setVisibility(INVISIBLE);
				mViewIcon.setVisibility(INVISIBLE);
				mViewUnit.setText(R.string.ixtetec_dir_unit_km);
				fileName = "dis.tdt";
				title = mContext.getResources().getString(R.string.ixtetec_sport_target_dis_title);
				dialogDisBinding.btnSure.setOnClickListener(_clickCustomDis);
				break;
		}

		// Speed leaves fileName empty and skips this block, keeping the list built above.
		if (StringUtil.isValid(fileName)) {
			String data = FileUtils.ReadAssetsFileToString(mContext, "sporttarget/" + fileName);
			// A missing or empty asset ends init here, so the title is not set and the wheel is
			// never filled.
			if (data == null || data.equals("")) {
				return;
			}
			try {
				JSONArray json = new JSONArray(data);
				int len = json.length();
				for (int i = 0; i < len; i++) {
					// JSON nulls are dropped, so later entries shift down and the food pairing in
					// InitWheel uses the position after filtering.
					if (!json.get(i).equals(JSONObject.NULL)) {
						dataArr.add(json.getInt(i));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		mViewTitle.setText(title);
		// InitWheel sizes rows from mViewWheel.getHeight(), which is read only when this runnable
		// runs 300 ms later, not during construction.
		mViewWheel.postDelayed(new Runnable() {
			@Override
			public void run() {
				InitWheel(dataArr);
			}
		}, 300);
	}

	/**
	 * Builds one ItemData per preset with its display text and label, pulls the current target
	 * value into the preset range, picks the row to select, then sizes and fills the wheel. If the
	 * value matches no preset, row 0 is selected.
	 */
	private void InitWheel(ArrayList<Integer> dataArr) {
		int sel = 0;
		int len = dataArr.size();
		ArrayList<ItemData> arr = new ArrayList<ItemData>();
		for (int i = 0; i < len; i++) {
			ItemData item = new ItemData();
			item.num = (int)dataArr.get(i);

			switch (mTargetType) {
				case 0:
					item.numStr = String.format(Locale.getDefault(), "%.2f", item.num / 1000.0f);
					// Clamps the stored value into the preset range and saves it: with presets
					// starting at 1000, a value of 500 becomes 1000; a value above the last preset
					// becomes the last. Distance shows the stored value over 1000, so 5000 reads
					// 5.00.
					if ((arr.size() == 0 && mTarget.numDis < item.num) || (i == len - 1 && mTarget.numDis > item.num)) {
						mTarget.numDis = item.num;
						LogicMgr.Get(LogicSport.class).UpdateSportTarget(mTarget);
					}
					// The row equal to the current value is selected; it is marked as last time
					// only when the saved target was of this same type.
					if (item.num == mTarget.numDis) {
						sel = arr.size();
						if (mTarget.targetType == mTargetType) {
							item.title = mContext.getResources().getString(R.string.ixtetec_sport_target_lasttime);
						}
					}

					// These two fixed distances get their own labels, replacing the last-time
					// label.
					if(item.num == 21250){
						item.title = mContext.getResources().getString(R.string.ixtetec_sport_target_dis1);
					} else if(item.num ==42250){
						item.title = mContext.getResources().getString(R.string.ixtetec_sport_target_dis2);
					}
					break;
				case 1:
					// Duration is stored in seconds and shown as hours, minutes and seconds, so
					// 5400 reads 01:30:00.
					item.numStr = String.format(Locale.getDefault(), "%02d:%02d:%02d", item.num / 60 / 60
                            , item.num % 3600 / 60
                            , item.num % 60);
					if ((arr.size() == 0 && mTarget.numDur < item.num) || (i == len - 1 && mTarget.numDur > item.num)) {
						mTarget.numDur = item.num;
						LogicMgr.Get(LogicSport.class).UpdateSportTarget(mTarget);
					}
					if (item.num == mTarget.numDur) {
						sel = arr.size();
						if (mTarget.targetType == mTargetType) {
							item.title = mContext.getResources().getString(R.string.ixtetec_sport_target_lasttime);
						}
					}
					break;
				case 3:
					item.numStr = String.format(Locale.getDefault(), "%02d'%02d''", item.num / 60, item.num % 60);

					if ((arr.size() == 0 && mTarget.numSpeed < item.num) || (i == len - 1 && mTarget.numSpeed > item.num)) {
						mTarget.numSpeed = item.num;
						LogicMgr.Get(LogicSport.class).UpdateSportTarget(mTarget);
					}
					if (item.num == mTarget.numSpeed) {
						sel = arr.size();
					}

					break;
				case 2: {
					item.numStr = String.format(Locale.getDefault(), "%d", item.num);
					// Takes food i for preset i, so the calorie asset must not have more than ten
					// entries or get(i) throws.
					item.title = mFoods.get(i);
					item.icon = mFoodIcons.get(i);
					item.numStr = String.format(Locale.getDefault(), "%d", item.num);

					if ((arr.size() == 0 && mTarget.numBurning < item.num) || (i == len - 1 && mTarget.numBurning > item.num)) {
						mTarget.numBurning = item.num;
						LogicMgr.Get(LogicSport.class).UpdateSportTarget(mTarget);
					}
					if (item.num == mTarget.numBurning) {
						sel = arr.size();
					}
					break;
				}
				default:
					item.numStr = String.format(Locale.getDefault(), "%.2f", item.num / 1000.0f);
					break;
			}

			arr.add(item);
		}

		// Fits an odd number of rows into the wheel height so one row sits in the middle: a 300 dp
		// wheel gives 300/45 = 6 rows, made 5, and the row height becomes 300/5 = 60 dp.
		int pageH = DisplayUtils.px2dip(mViewWheel.getHeight());
		int cour = pageH / (int)mItemHeight;
		cour = cour %2 ==0?cour-1:cour;
		mItemHeight = (float) pageH / cour;


		WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
		style.textColor = mContext.getResources().getColor(R.color.ixtetec_gray_font);
		style.holoBorderColor = mContext.getResources().getColor(R.color.ixtetec_transparent);
		style.holoBorderWidth = 0;
		style.selectedTextSize = 40;
		style.textSize = 30;
		style.backgroundColor = mContext.getResources().getColor(R.color.ixtetec_transparent);

		WheelAdapter<ItemData> adapter = new WheelAdapter<ItemData>(mContext);
		mViewWheel.setWheelAdapter(adapter);
		mViewWheel.setSkin(WheelView.Skin.Holo);
		// The row height is set before setWheelData because WheelItem reads mItemHeight when the
		// adapter builds each row.
		mViewWheel.setItemH((int)mItemHeight);
		mViewWheel.setWheelData(arr);
		mViewWheel.setStyle(style);
		mViewWheel.setWheelSize(cour);
		mViewWheel.setSelection(sel);
		mViewWheel.setOnWheelItemSelectedListener(OnWheelSelected);

		// Fills the large number and, for calories, the food icon from the selected row, since
		// setSelection alone does not update them here.
		mViewNum.setText(arr.get(sel).numStr);
		if (mTargetType == 2) {
			mViewIcon.setImageResource(arr.get(sel).icon);
		}
	}

	/**
	 * Keeps mTarget and the large number in step with the wheel; only the value for this page's
	 * type is written.
	 */
	private WheelView.OnWheelItemSelectedListener<ItemData> OnWheelSelected = new WheelView.OnWheelItemSelectedListener<ItemData>() {
		@Override
		public void onItemSelected(int position, ItemData itemData) {
			if (itemData == null) return;
			
			mViewNum.setText(itemData.numStr);
			switch (mTargetType) {
				case 0:
					mTarget.numDis = itemData.num;
					break;
				case 1:
					mTarget.numDur = itemData.num;
					break;
				case 3:
					mTarget.numSpeed = itemData.num;
					break;
				case 2:
					mTarget.numBurning = itemData.num;
					mViewIcon.setImageResource(itemData.icon);
					break;
				default:
					mTarget.numDis = itemData.num;
					break;
			}
		}
	};

	/**
	 * Starting needs location permission first and then location services on; either check failing
	 * stops here without starting.
	 */
	private IxtetecOnMultiClickListener OnStart = new IxtetecOnMultiClickListener() {
		@Override
		public void onMultiClick(View v) {
			if (!PermissionUtils.AutoObtainLocationPermission(mContext, true)) return;
			if (!CheckLocationEnable()) return;

			startSport();
		}
	};

	/**
	 * Opens the custom-value popup for this page's type and shows the keyboard on its input. For
	 * duration the focus goes to whichever field last failed validation, else to hours. The popup
	 * is made once; later opens clear any error state left from the last try before showing it
	 * again.
	 */
	private IxtetecOnMultiClickListener OnCustom = new IxtetecOnMultiClickListener() {
		@Override
		public void onMultiClick(View v) {
			View view;
			EditText editText;
			switch (mTargetType) {
				case 0: {
                    view = dialogDisBinding.getRoot();
					editText = dialogDisBinding.etDistance;
					break;
				}
				case 1: {
                    view = dialogDurBinding.getRoot();
					editText = errorEditText==null?dialogDurBinding.etHour:errorEditText;
					break;
				}
				case 2: {
					view = dialogBurningBinding.getRoot();
					editText = dialogBurningBinding.etHot;
					break;
				}
				default: {
					view = dialogDisBinding.getRoot();
					editText = dialogDisBinding.etDistance;
					break;
				}
			}

			if (popupWindow == null) {
                popupWindow = DialogUtil.showPopupBottom(mContext, view, false);
			} else {
				switch (mTargetType) {
					case 0: {
						editDisError(false);
						break;
					}
					case 1: {
						editErrorMinute(false);
						editErrorHour(false);
						break;
					}
					case 2: {
						editBurningError(false);
						break;
					}
					default: {
						editDisError(false);
						break;
					}
				}
				DialogUtil.showPopupBottom(mContext, popupWindow, false);
			}

            UtilView.postShowSoftInput(mContext, editText);
		}
	};

	/**
	 * Confirm-button state: while an error is showing, the next tap only clears it and refocuses
	 * the input instead of validating.
	 */
	private boolean isDisError;
    /**
     * The duration field that last failed; it is kept after the error is cleared so the next open
     * focuses it.
     */
    private EditText errorEditText;
	private View.OnClickListener _clickCustomDis = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (isDisError) {
				editDisError(false);
                dialogDisBinding.etDistance.requestFocus();
			} else {
				// Accepts 1 to 100; the value is in the same unit as the wheel display, so typing
				// 5 stores 5000 and shows 5.00.
				int num = getEditData();
				if (num != -1) {
					mTarget.numDis = num * 1000;
					mViewNum.setText(String.format(Locale.getDefault(), "%.2f", (float) num));
					popupWindow.dismiss();

					UtilView.hideSoftInput(mContext);
				}
			}
		}
	};
	/**
	 * Swaps the input row for the error text when b is true and empties the input, so a retry
	 * starts blank.
	 */
	private void editDisError(boolean b) {
		isDisError = b;
        dialogDisBinding.tvError.setVisibility(b ? VISIBLE : GONE);
        dialogDisBinding.layoutEdit.setVisibility(b ? GONE : VISIBLE);
		if (b) {
            dialogDisBinding.etDistance.setText("");
		}
	}
	/**
	 * Returns the typed whole number when it is 1 to 100, otherwise shows the error and returns
	 * -1, which callers treat as rejected.
	 */
	private int getEditData() {
        int num = UtilView.getEditInt(dialogDisBinding.etDistance);
		if (num <= 100 && num >= 1) {
			editDisError(false);
			return num;
		} else {
			editDisError(true);
			return -1;
		}
	}

	private boolean isDurError;
	private View.OnClickListener _clickCustomDur = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (isDurError) {
				editErrorHour(false);
				editErrorMinute(false);
				if (errorEditText != null) {
                    errorEditText.requestFocus();
                }
			} else {
				if (checkDurEdit()) {
                    int h = UtilView.getEditInt(dialogDurBinding.etHour);
                    int m = UtilView.getEditInt(dialogDurBinding.etMinute);
                    // Only whole hours and minutes can be entered, so seconds are always zero: 1 h
                    // 30 m stores 5400.
                    int s = h * 60 * 60 + m * 60;
					mViewNum.setText(String.format(Locale.getDefault(), "%02d:%02d:%02d", h, m, 0));
					mTarget.numDur = s;
					popupWindow.dismiss();

					UtilView.hideSoftInput(mContext);
				}
			}
		}
	};
	/**
	 * Both duration error setters write the same isDurError flag and the shared input row, so the
	 * last call decides the state.
	 */
	private void editErrorHour(boolean b) {
		isDurError = b;
        dialogDurBinding.tvErrorHour.setVisibility(b ? VISIBLE : GONE);
        dialogDurBinding.layoutEdit.setVisibility(b ? GONE : VISIBLE);
		if (b) errorEditText = dialogDurBinding.etHour;

		if (b) {
            dialogDurBinding.etHour.setText("");
		}
	}
	private void editErrorMinute(boolean b) {
		isDurError = b;
        dialogDurBinding.tvErrorMinute.setVisibility(b ? VISIBLE : GONE);
        dialogDurBinding.layoutEdit.setVisibility(b ? GONE : VISIBLE);
		if (b) errorEditText = dialogDurBinding.etMinute;

		if (b) {
            dialogDurBinding.etMinute.setText("");
		}
	}
	/**
	 * Hours must be 0 to 24 and minutes 0 to 60, checked in that order so only the first bad field
	 * is flagged; 0 hours and 0 minutes is rejected as an hour error.
	 */
	private boolean checkDurEdit() {
        int h = UtilView.getEditInt(dialogDurBinding.etHour);
		if (h <= 24 && h >= 0) {

		} else {
			editErrorHour(true);
			return false;
		}

        int m = UtilView.getEditInt(dialogDurBinding.etMinute);
		if (m <= 60 && m >= 0) {
            if (h == 0 && m == 0) {
                editErrorHour(true);
                return false;
            }
		} else {
			editErrorMinute(true);
			return false;
		}

		return true;
	}

	private boolean isBurningError;
	private View.OnClickListener _clickCustomBurning = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (isBurningError) {
				editBurningError(false);
                dialogBurningBinding.etHot.requestFocus();
			} else {
				int num = getBurningEditData();
				if (num != -1) {
					mTarget.numBurning = num;
					mViewNum.setText(String.format(Locale.getDefault(), "%d", num));
					// A typed calorie value matches no food preset, so the icon is cleared.
					mViewIcon.setImageDrawable(null);
					popupWindow.dismiss();

					UtilView.hideSoftInput(mContext);
				}
			}
		}
	};
	private void editBurningError(boolean b) {
		isBurningError = b;
        dialogBurningBinding.tvError.setVisibility(b ? VISIBLE : GONE);
        dialogBurningBinding.layoutEdit.setVisibility(b ? GONE : VISIBLE);
		if (b) {
            dialogBurningBinding.etHot.setText("");
		}
	}
	/**
	 * Accepts 50 to 5000, otherwise shows the error and returns -1.
	 */
	private int getBurningEditData() {
        int num = UtilView.getEditInt(dialogBurningBinding.etHot);
		if (num <= 5000 && num >= 50) {
			editBurningError(false);
			return num;
		} else {
			editBurningError(true);
			return -1;
		}
	}

	/**
	 * Returns true at once if location is on; otherwise shows a confirm dialog and returns false
	 * whatever the user picks, so starting needs another tap after location is enabled. Confirming
	 * opens the location settings screen.
	 */
	private boolean CheckLocationEnable() {
		if (PermissionUtils.CheckLocationEnable(mContext)) return true;

		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);
		DialogConfirm view = new DialogConfirm(mContext, mOwner, mContext.getResources().getString(R.string.ixtetec_location_open_title)
				, mContext.getResources().getString(R.string.ixtetec_location_open_content), null);
		dialogBuilder.setView(view);
		final AlertDialog dialog = dialogBuilder.create();
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
		dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_bg);
		view.SetCallback(new DialogConfirm.Callback() {
			@Override
			public void OnConfirm() {
				PermissionUtils.GotoLocationSetting(mContext);
				dialog.dismiss();
			}

			@Override
			public void OnCancel() {
				dialog.dismiss();
			}
		});
		
		dialog.show();
		return false;
	}
	/**
	 * Saves a separate SportTarget stamped with this page's type, so the saved record says which
	 * target was chosen, then starts the sport with it.
	 */
	public void startSport() {
		SportTarget target = new SportTarget(mTarget);
		target.targetType = mTargetType;
		LogicMgr.Get(LogicSport.class).UpdateSportTarget(target);

		boolean checkWarmUp = mType == 1 || mType == 12;
		SportHepler.startSport(mOwner.getActivity(), mOwner, mType, target, checkWarmUp);
	}


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * One wheel row: num is the stored preset value, numStr its display text, title the row label
     * and icon a drawable id used only by the calorie page.
     */
    private class ItemData {
		private int num;
		private int icon;
		private String title;
		private String numStr;
	}

	/**
	 * Reuses the recycled row view when the wheel passes one, filling it from the ItemData at that
	 * position.
	 */
	private class WheelAdapter<T> extends BaseWheelAdapter<T> {
        private Context mContext;
		public WheelAdapter(Context context) {
            this.mContext = context;
		}

		@Override
		public View bindView(int position, View convertView, ViewGroup parent) {
			if (convertView == null){
				convertView = new WheelItem(mContext);
			}

			WheelItem wheelItem = (WheelItem) convertView;
			ItemData item = (ItemData)getItem(position);
			wheelItem.SetNum(item.numStr);
			wheelItem.SetTitle(item.title);

			return convertView;
		}
	}

	/**
	 * Row view whose inner layout height comes from the outer page's mItemHeight in dp, converted
	 * to pixels, so rows match the wheel's row height.
	 */
	public class WheelItem extends FrameLayout {
        private TextView viewNum;
        private TextView viewTitle;

		public WheelItem(Context context) {
			super(context);
			init();
		}

        public WheelItem(Context context, AttributeSet attrs) {
            super(context, attrs);
            init();
        }

        public WheelItem(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            init();
        }

        private void init() {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.ixtetec_ui_sport_target_item, null);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(mItemHeight));
            addView(view, layoutParams);
            viewNum = (TextView)view.findViewById(R.id.sport_target_item_num);
			viewTitle = (TextView)view.findViewById(R.id.sport_target_item_title);
        }

        private void SetNum(String num) {
            viewNum.setText(num);
        }
		private void SetTitle(String title) {
			viewTitle.setText(title);
		}
    }
}
