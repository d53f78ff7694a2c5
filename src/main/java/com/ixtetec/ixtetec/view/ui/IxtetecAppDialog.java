/*
 * Builds and shows the app's pop-up dialogs: an install prompt, a download-and-install update
 * dialog, profile editors for name, sex, birthday, height and weight, a color picker, a
 * reminder-time picker, and several confirm dialogs. Each method inflates a layout or wraps a
 * DialogConfirm, styles the AlertDialog window (centered, or pinned to the bottom at full width),
 * wires its buttons, and shows it. Edits are sent to logic modules fetched through LogicMgr.Get
 * (LogicMine, LogicState, LogicTrain), so the dialogs hold no data of their own once dismissed.
 * The update dialog hands the download to DownloadService and reports back through UpdateCallBack.
 * Wheel pickers use the nested DialogWheelAdapter and DialogWheelItem to render their rows.
 */
package com.ixtetec.ixtetec.view.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentActivity;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.http.VolleyHttp;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicMine;
import com.ixtetec.ixtetec.logic.LogicState;
import com.ixtetec.ixtetec.logic.LogicTrain;
import com.ixtetec.ixtetec.logic.data.StyleData;
import com.ixtetec.ixtetec.logic.data.UserData;
import com.ixtetec.ixtetec.logic.data.UserPlanSetting;
import com.ixtetec.ixtetec.logic.data.WeightData;
import com.ixtetec.ixtetec.service.DownloadService;
import com.ixtetec.ixtetec.utils.AppUtils;
import com.ixtetec.ixtetec.utils.ContextUtil;
import com.ixtetec.ixtetec.utils.DateUtils;
import com.ixtetec.ixtetec.utils.DisplayUtils;
import com.ixtetec.ixtetec.utils.LogUtils;
import com.ixtetec.ixtetec.utils.StringUtil;
import com.ixtetec.ixtetec.utils.Tips;
import com.ixtetec.ixtetec.view.DialogConfirm;
import com.ixtetec.ixtetec.view.FragmentSportGeneralPage1;
import com.wx.wheelview.adapter.ArrayWheelAdapter;
import com.wx.wheelview.util.WheelUtils;
import com.wx.wheelview.widget.WheelItem;
import com.wx.wheelview.widget.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no fields, only static methods and two nested wheel classes, so each call builds an
 * independent dialog and nothing carries over between calls. Per-dialog state lives in final
 * locals captured by the anonymous listeners. All methods create and show views, so they must be
 * called on the UI thread; the two that use new Handler() also need that thread's Looper.
 */
public class IxtetecAppDialog
{
    /**
     * Shows an install prompt for an APK that is already on disk. title, VersionName, date and msg
     * are copied into the layout's text views as given. When isForce is true, both back-press and
     * touch-outside cancelling are turned off, so the dialog can only be left through its install
     * button.
     */
    public static void updateDialog(Activity mContext, String title, String VersionName, String date, String msg, boolean isForce, final String path)
    {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        final View dialogView = inflater.inflate(R.layout.ixtetec_dialog_checkupdate, null);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);
        dialogBuilder.setView(dialogView);
        dialogBuilder.setCancelable(!isForce);

        final AlertDialog dialog = dialogBuilder.create();
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        dialog.setCanceledOnTouchOutside(!isForce);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_bg_transparent);

        TextView mViewTitle = (TextView) dialogView.findViewById(R.id.view_title);
        TextView mViewVersionName = (TextView) dialogView.findViewById(R.id.view_versionName);
        TextView mViewDate = (TextView) dialogView.findViewById(R.id.view_date);
        TextView mViewMsg = (TextView) dialogView.findViewById(R.id.view_msg);
        LinearLayout mViewInstall = (LinearLayout) dialogView.findViewById(R.id.view_install);

        mViewTitle.setText(title);
        mViewVersionName.setText(VersionName);
        mViewDate.setText(date);
        mViewMsg.setText(msg);

        // Tapping install passes path to AppUtils.install but never dismisses the dialog, so it
        // stays on screen behind whatever the install step opens.
        mViewInstall.setOnClickListener(new IxtetecOnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                AppUtils.install(mContext, path);
            }
        });
        dialog.show();
    }

    /**
     * Lets the caller of updateDialog2 decide what happens once the update flow is over. Neither
     * method is ever invoked when the callback passed in is null.
     */
    public interface UpdateCallBack
    {
        /**
         * Called only from the cancel button when the update is forced.
         */
        void finish();
        /**
         * Called when a download task for the URL already exists, when the finished download
         * arrives while the app is not in the foreground, when a non-forced update is cancelled,
         * and when the user hides the dialog.
         */
        void jump();
    }

    /**
     * Offers an update that is downloaded here before installing. The flow is: check for an
     * existing task, show version info, then on "download now" swap the button row for a progress
     * ring and queue a DownloadService task whose FileCallBack drives the ring and either
     * dismisses the dialog or shows the retry panel. ApkSize is shown divided by 1024 with an MB
     * label. download is the task key used both for queuing and for setCallback.
     */
    public static void updateDialog2(Activity mContext,
                                     String title, String VersionName, int ApkSize, String date, String msg, boolean isForce, String download, UpdateCallBack callback)
    {
        // If DownloadService already reports a task for this URL, no second dialog or download is
        // started; the caller is sent straight to jump().
        if (DownloadService.isExistTask(download)) {
            if (callback != null) callback.jump();
            return;
        }

        // Inflation, string and color lookups, the foreground check and the download task all use
        // the application context. The builder below still takes the Activity, because an
        // AlertDialog needs a window token.
        final Context content = mContext.getApplicationContext();

        LayoutInflater inflater = LayoutInflater.from(content);
        final View dialogView = inflater.inflate(R.layout.ixtetec_dialog_checkupdate, null);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);
        dialogBuilder.setView(dialogView);
        dialogBuilder.setCancelable(!isForce);

        final AlertDialog dialog = dialogBuilder.create();
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        dialog.setCanceledOnTouchOutside(!isForce);
        // These two calls run after the isForce-based settings above and win over them. The dialog
        // therefore can never be cancelled by back-press or an outside touch in either mode, and
        // only the buttons close it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_bg_transparent);

        TextView mViewTitle = (TextView) dialogView.findViewById(R.id.view_title);
        TextView mViewVersionName = (TextView) dialogView.findViewById(R.id.view_versionName);
        TextView mViewApkSize = (TextView) dialogView.findViewById(R.id.view_apkSize);
        TextView mViewDate = (TextView) dialogView.findViewById(R.id.view_date);
        TextView mViewMsg = (TextView) dialogView.findViewById(R.id.view_msg);
        TextView mViewHide = (TextView) dialogView.findViewById(R.id.view_hide);
        TextView mViewCancleText = (TextView) dialogView.findViewById(R.id.download_cancle_text);
        TextView mViewRetry = (TextView) dialogView.findViewById(R.id.view_retry);
        IxtetecCircleProgress progress = (IxtetecCircleProgress) dialogView.findViewById(R.id.download_pro);
        final TextView mViewDownloadingText = (TextView) dialogView.findViewById(R.id.downloading);
        final LinearLayout mViewDownloadLayout = (LinearLayout) dialogView.findViewById(R.id.download_layout);
        final LinearLayout mViewProgressLayout = (LinearLayout) dialogView.findViewById(R.id.progress_layout);
        final LinearLayout mViewWrongLayout = (LinearLayout) dialogView.findViewById(R.id.wrong_layout);
        LinearLayout mViewDownloadNow = (LinearLayout) dialogView.findViewById(R.id.view_download_now);
        LinearLayout mViewDownloadCancle = (LinearLayout) dialogView.findViewById(R.id.view_download_cancle);

        mViewTitle.setText(title);
        mViewVersionName.setText(VersionName);
        // Divides by 1024 as a float and formats with two decimals in the default locale; for
        // example, 20480 is shown as 20.00 and 1536 as 1.50.
        mViewApkSize.setText("大小：" + String.format(Locale.getDefault(), "%.2f", (float)ApkSize / 1024) + "MB");
        mViewDate.setText(date);
        mViewMsg.setText(msg);
        // In a forced update the hide option is removed and the cancel label is changed to the
        // give-up string. Cancelling then calls finish() instead of jump().
        if(isForce)
        {
            mViewHide.setVisibility(View.GONE);
            mViewCancleText.setText(R.string.ixtetec_giveup);
        }

        // One callback instance is shared by every attempt, including retries. It writes into
        // views captured from this dialog, so it must be detached (see OnHide) once the dialog is
        // gone.
        final VolleyHttp.FileCallBack downloadCallBack = new VolleyHttp.FileCallBack() {
            @Override
            public void back(String path) {
                // A null path is taken as a failed download. The progress panel is swapped for the
                // wrong_layout panel, whose retry button runs OnDownloadNow again.
                if(path == null)
                {
                    mViewProgressLayout.setVisibility(View.GONE);
                    mViewWrongLayout.setVisibility(View.VISIBLE);
                    mViewDownloadingText.setText("下载失败");
                    return;
                }

                LogUtils.d("=======UpdateUtils", "安装包下载完毕");

                // On success the dialog always closes. jump() is called only if the app has gone
                // to the background. Otherwise nothing further happens here, and any install step
                // is left to code outside this callback.
                dialog.dismiss();
                if(!ContextUtil.isAppForeground(content))
                {
                    if(callback != null) callback.jump();
                }
            }

            // pro is a fraction; multiplying by 100 and truncating gives the percentage. For
            // example, 0.456 shows 45 both in the text and on the ring.
            @Override
            public void progress(float pro) {
                mViewDownloadingText.setText(String.format(Locale.getDefault(), content.getResources().getString(R.string.ixtetec_downloading), (int) (pro * 100)));
                progress.setValue((int) (pro * 100));
            }
        };

        // Shared by the "download now" and retry buttons. It resets the UI to 0 percent and hides
        // the error panel before queuing, so a retry after a failure starts from a clean display.
        IxtetecOnMultiClickListener OnDownloadNow = new IxtetecOnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                mViewDownloadLayout.setVisibility(View.GONE);
                mViewProgressLayout.setVisibility(View.VISIBLE);
                mViewDownloadingText.setText(String.format(Locale.getDefault(), content.getResources().getString(R.string.ixtetec_downloading), 0));
                // The ring's colors and stroke width are set on every click. On a retry this
                // simply reapplies the same values before the value is reset to 0.
                progress .setShowEndPoint(false)
                        .setPreProgress(content.getResources().getColor(R.color.ixtetec_gray_font))
                        .setCircleBackgroud(content.getResources().getColor(R.color.ixtetec_white))
                        .setProgress(content.getResources().getColor(R.color.ixtetec_update_btn))
                        .setProdressWidth(DisplayUtils.dip2px(4));
                progress.setValue(0);
                mViewWrongLayout.setVisibility(View.GONE);

                LogUtils.d("=======UpdateUtils", download);
                String downloadTitle = "更新";
                // Queues the download under this URL with downloadCallBack attached. The
                // isExistTask check at the top relies on this key.
                DownloadService.addDownloadTask(content, download, downloadTitle, downloadCallBack);
            }
        };

        // Whether or not a download is in progress, cancel only informs the caller and closes the
        // dialog. A forced update ends in finish() and an optional one in jump().
        IxtetecOnMultiClickListener OnDownloadCancle = new IxtetecOnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                if(isForce)
                {
                    if(callback != null) callback.finish();
                }
                else
                {
                    if(callback != null) callback.jump();
                }

                dialog.dismiss();
            }
        };

        // Hide lets a running download continue without the dialog.
        IxtetecOnMultiClickListener OnHide = new IxtetecOnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                dialog.dismiss();
                // Clears the service's callback for this URL before jump(), so later progress or
                // completion events no longer touch the views of the dismissed dialog.
                DownloadService.setCallback(download, null);
                if(callback != null) callback.jump();
            }
        };

        mViewDownloadNow.setOnClickListener(OnDownloadNow);
        mViewDownloadCancle.setOnClickListener(OnDownloadCancle);
        mViewHide.setOnClickListener(OnHide);
        mViewRetry.setOnClickListener(OnDownloadNow);

        dialog.show();
    }

    /**
     * Bottom sheet with a text field prefilled from info.userName. Save sends the text as typed,
     * which may be empty, under the key "userName" to LogicMine.UpdateUserData.
     */
    public static void userNameDialog(Activity mContext, UserData info)
    {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        final View dialogView = inflater.inflate(R.layout.ixtetec_dialog_edit_username, null);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);
        dialogBuilder.setView(dialogView);

        final AlertDialog dialog = dialogBuilder.create();
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_bg);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
        lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);

        final EditText editText = (EditText)dialogView.findViewById(R.id.editusername_edit);
        editText.setText(info.userName);
        // Puts the cursor after the existing name so typing appends rather than inserts at the
        // start.
        editText.setSelection(editText.getText().length());
        editText.setFocusableInTouchMode(true);
        editText.setCursorVisible(true);
        editText.requestFocus();
        // Together with requestFocus above, this asks for the keyboard to be open as soon as the
        // dialog appears.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        TextView viewCancel = (TextView)dialogView.findViewById(R.id.dialogbottom_cancel);
        viewCancel.setOnClickListener(new IxtetecOnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                dialog.dismiss();
            }
        });

        TextView viewConfirm = (TextView)dialogView.findViewById(R.id.dialogbottom_confirm);
        viewConfirm.setText(mContext.getResources().getString(R.string.ixtetec_save));
        viewConfirm.setOnClickListener(new IxtetecOnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // Only the text is read here. There is no trimming, length limit or empty check
                // before the update is sent.
                String userName = editText.getText().toString();
                Map<String, Object> params = new HashMap<>();
                params.put("userName", userName);
                LogicMgr.Get(LogicMine.class).UpdateUserData(params);

                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Bottom sheet with a men row and a women row. Tapping either sends "userSex" with
     * UserData.SEX_MEN or SEX_WOMEN and closes the dialog.
     */
    public static void userSexDialog(Activity mContext, UserData info)
    {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        final View dialogView = inflater.inflate(R.layout.ixtetec_dialog_edit_sex, null);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);
        dialogBuilder.setView(dialogView);

        final AlertDialog dialog = dialogBuilder.create();
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_bg);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
        lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);

        RelativeLayout men = (RelativeLayout) dialogView.findViewById(R.id.dialogeditsex_men);
        men.setOnClickListener(new IxtetecOnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                Map<String, Object> params = new HashMap<>();
                params.put("userSex", UserData.SEX_MEN);
                LogicMgr.Get(LogicMine.class).UpdateUserData(params);
                dialog.dismiss();
            }
        });

        TextView sexText = (TextView)men.findViewById(R.id.sexitem_sex);
        sexText.setText(mContext.getResources().getString(R.string.ixtetec_men));

        // The row matching the current sex gets its label disabled and its check image shown. The
        // row itself stays clickable, so tapping it resends the same value.
        if(info.userSex == UserData.SEX_MEN)
        {
            sexText.setEnabled(false);
            ImageView sexImg = (ImageView)men.findViewById(R.id.sexitem_imageview);
            sexImg.setVisibility(View.VISIBLE);
        }

        RelativeLayout women= (RelativeLayout) dialogView.findViewById(R.id.dialogeditsex_women);
        women.setOnClickListener(new IxtetecOnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                Map<String, Object> params = new HashMap<>();
                params.put("userSex", UserData.SEX_WOMEN);
                LogicMgr.Get(LogicMine.class).UpdateUserData(params);
                dialog.dismiss();
            }
        });

        TextView sexText1 = (TextView)women.findViewById(R.id.sexitem_sex);
        sexText1.setText(mContext.getResources().getString(R.string.ixtetec_women));

        if(info.userSex == UserData.SEX_WOMEN)
        {
            sexText1.setEnabled(false);
            ImageView sexImg = (ImageView)women.findViewById(R.id.sexitem_imageview);
            sexImg.setVisibility(View.VISIBLE);
        }

        TextView viewCancel = (TextView)dialogView.findViewById(R.id.dialogeditsex_cancel);
        viewCancel.setOnClickListener(new IxtetecOnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Birthday picker with year, month and day wheels. info.birthday is read as an integer packed
     * as year*10000 + month*100 + day, and the same packing is used on save. The day list is
     * rebuilt whenever year or month changes, so it always matches that month's length. The
     * initial selections are applied 100 ms after the dialog is shown.
     */
    public static void userBirthDialog(Activity mContext, UserData info)
    {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        final View dialogView = inflater.inflate(R.layout.ixtetec_dialog_birth, null);

        int selColor = mContext.getResources().getColor(R.color.ixtetec_app_light);
        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
        style.selectedTextColor = selColor;
        style.textColor = mContext.getResources().getColor(R.color.ixtetec_text_light);
        style.holoBorderColor = mContext.getResources().getColor(R.color.ixtetec_app_line);
        style.holoBorderWidth = WheelUtils.dip2px(mContext, (float)0.25);
        style.selectedTextSize = 25;
        style.textSize = 20;

        // The year range is anchored on the server's date, not the device clock. The newest
        // selectable year is the year before the current one.
        Date date = new Date(DateUtils.GetCurServerDate());
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int tyear = calendar.get(Calendar.YEAR) - 1;
        // Unpacks birthday: integer division by 10000 gives the year, the middle two digits give
        // the month and the last two digits give the day. These are values, not wheel positions;
        // the loops below turn them into positions.
        int selYear = (int)(info.birthday / 10000);
        int selMon = (int)((info.birthday % 10000) / 100);
        int selDay = (int)((info.birthday % 100));

        // year
        final WheelView<String> wYearView = (WheelView)dialogView.findViewById(R.id.dialog_birth_year);
        ArrayList<String> years = new ArrayList<>();
        // Lists 110 consecutive years ending at tyear, oldest first; if the server year is Y, the
        // entries run from Y-110 to Y-1.
        for(int i = 0; i < 110; i ++)
        {
            // When the stored year is found, selYear is overwritten with its position in the list.
            // The month and day loops reuse selMon and selDay the same way.
            if(tyear - 109 + i == selYear)
            {
                selYear = i;
            }

            years.add(String.valueOf(tyear - 109 + i));
        }
        DialogWheelAdapter<String> adapterYear = new DialogWheelAdapter<>(mContext);
        wYearView.setSkin(WheelView.Skin.Holo);
        wYearView.setStyle(style);
        wYearView.setWheelSize(5);
        wYearView.setExtraText(mContext.getResources().getString(R.string.ixtetec_year), selColor, WheelUtils.dip2px(mContext, 8), WheelUtils.dip2px(mContext, 30));
        wYearView.setWheelAdapter(adapterYear);
        wYearView.setWheelData(years);

        // month
        final WheelView<String> wMonView = (WheelView)dialogView.findViewById(R.id.dialog_birth_mon);
        ArrayList<String> months = new ArrayList<>();
        // Months are zero-padded ("01" to "12"), so the wheel position is the month minus one.
        // This wheel loops, while the year wheel does not.
        for(int i = 0; i < 12; i ++)
        {
            if(i + 1 == selMon)
            {
                selMon = i;
            }

            months.add(String.format(Locale.getDefault(), "%02d", i + 1));
        }
        DialogWheelAdapter<String> adapterMon = new DialogWheelAdapter<>(mContext);
        wMonView.setSkin(WheelView.Skin.Holo);
        wMonView.setStyle(style);
        wMonView.setLoop(true);
        wMonView.setWheelSize(5);
        wMonView.setExtraText(mContext.getResources().getString(R.string.ixtetec_mon), selColor, WheelUtils.dip2px(mContext, 8), WheelUtils.dip2px(mContext, 20));
        wMonView.setWheelAdapter(adapterMon);
        wMonView.setWheelData(months);

        // day
        final WheelView<String> wDayView = (WheelView)dialogView.findViewById(R.id.dialog_birth_day);
        final ArrayList<String> days = new ArrayList<>();
        // The list starts with 31 days no matter which month is stored. OnSelect trims or extends
        // it once a year or month selection is reported.
        for(int i = 0; i < 31; i ++)
        {
            if(i + 1 == selDay)
            {
                selDay = i;
            }

            days.add(String.format(Locale.getDefault(), "%02d", i + 1));
        }
        DialogWheelAdapter<String> adapterDay = new DialogWheelAdapter<>(mContext);
        wDayView.setSkin(WheelView.Skin.Holo);
        wDayView.setStyle(style);
        wDayView.setLoop(true);
        wDayView.setWheelSize(5);
        wDayView.setExtraText(mContext.getResources().getString(R.string.ixtetec_day), selColor, WheelUtils.dip2px(mContext, 8), WheelUtils.dip2px(mContext, 20));
        wDayView.setWheelAdapter(adapterDay);
        wDayView.setWheelData(days);

        // Fired by both the year and month wheels. Reads the current year and month, asks
        // DateUtils for that month's length, and rebuilds the shared days list in place when the
        // length differs.
        WheelView.OnWheelItemSelectedListener<String> OnSelect = new WheelView.OnWheelItemSelectedListener<String>() {
            @Override
            public void onItemSelected(int position, String s) {
                String year = wYearView.getSelectionItem();
                String mouth = wMonView.getSelectionItem();
                int yearNum = Integer.parseInt(year);
                int mouthNum = Integer.parseInt(mouth);
                int maxDay = DateUtils.getMaxDayByYearMonth(yearNum, mouthNum);
                // Returns early when the day count already matches, which keeps the current day
                // selection. Moving between two 31-day months, for example, changes nothing.
                if(maxDay == days.size()) return;
                days.clear();
                for(int i = 0; i < maxDay; i ++)
                {
                    days.add(String.format(Locale.getDefault(), "%02d", i + 1));
                }
                wDayView.setWheelData(days);
                // After any rebuild the day wheel jumps to the first day. A day picked earlier is
                // not carried over, even if it still exists in the new month.
                wDayView.setSelection(0);
            }
        };

        // The day wheel has no listener, because changing the day never changes the valid range of
        // the other wheels.
        wYearView.setOnWheelItemSelectedListener(OnSelect);
        wMonView.setOnWheelItemSelectedListener(OnSelect);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);
        dialogBuilder.setView(dialogView);

        final AlertDialog dialog = dialogBuilder.create();
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_bg);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
        lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);

        TextView viewConfirm = (TextView)dialogView.findViewById(R.id.dialogbottom_confirm);
        viewConfirm.setOnClickListener(new IxtetecOnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                int year = Integer.parseInt(wYearView.getSelectionItem());
                int month = Integer.parseInt(wMonView.getSelectionItem());
                int day = Integer.parseInt(wDayView.getSelectionItem());
                // Packs the picked values back into one integer; for example, year Y, month 4 and
                // day 15 give Y*10000 + 415. The product is computed as int and widened to long
                // only for the map.
                long birthdayDate = year * 10000 + month * 100 + day;
                Map<String, Object> params = new HashMap<>();
                params.put("birthday", birthdayDate);
                LogicMgr.Get(LogicMine.class).UpdateUserData(params);
                dialog.dismiss();
            }
        });

        // The dialog is shown first and the selections are applied 100 ms later. The day is set
        // last because, if selecting a year or month fires OnSelect, it may rebuild the day list
        // and reset it to the first day.
        dialog.show();
        final int fSelYear = selYear;
        final int fSelMon = selMon;
        final int fSelDay = selDay;
        new Handler().postDelayed(new Runnable() {
            public void run() {
                wYearView.setSelection(fSelYear);
                wMonView.setSelection(fSelMon);
                wDayView.setSelection(fSelDay);
            }
        }, 100);
    }

    /**
     * Bottom sheet with one wheel of whole heights. Save sends the picked integer under "height"
     * to LogicMine.UpdateUserData.
     */
    public static void userHeightDialog(Activity mContext, UserData info)
    {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        final View dialogView = inflater.inflate(R.layout.ixtetec_dialog_height, null);

        int selColor = mContext.getResources().getColor(R.color.ixtetec_app_light);
        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
        style.selectedTextColor = selColor;
        style.textColor = mContext.getResources().getColor(R.color.ixtetec_text_light);
        style.holoBorderColor = mContext.getResources().getColor(R.color.ixtetec_app_line);
        style.holoBorderWidth = WheelUtils.dip2px(mContext, (float)0.25);
        style.selectedTextSize = 25;
        style.textSize = 20;

        // height
        final WheelView<String> wHView = (WheelView)dialogView.findViewById(R.id.dialogheight_h);
        ArrayList<String> heights = new ArrayList<>();
        // The usual range is 30 to 245, widened to include a stored height outside it. For
        // example, 175 gives 30..245 with the selection at position 145, while 20 gives 20..245
        // with position 0.
        int minH = Math.min(info.height, 30);
        int maxH = Math.max(info.height, 245);
        int selH = 0;
        for(int i = minH; i <= maxH; i ++)
        {
            if(i == info.height)
            {
                // heights.size() before the add is the position the matching entry is about to
                // take. If nothing matches, selH stays 0, the first entry.
                selH = heights.size();
            }

            heights.add(String.valueOf(i));
        }
        DialogWheelAdapter<String> adapterYear = new DialogWheelAdapter<>(mContext);
        wHView.setWheelAdapter(adapterYear);
        wHView.setSkin(WheelView.Skin.Holo);
        wHView.setWheelData(heights);
        wHView.setStyle(style);
        wHView.setWheelSize(5);
        wHView.setExtraText(mContext.getResources().getString(R.string.ixtetec_cm), selColor, WheelUtils.dip2px(mContext, 8), WheelUtils.dip2px(mContext, 30));

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);
        dialogBuilder.setView(dialogView);

        final AlertDialog dialog = dialogBuilder.create();
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_bg);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
        lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);

        TextView viewCancel = (TextView)dialogView.findViewById(R.id.dialogbottom_cancel);
        viewCancel.setOnClickListener(new IxtetecOnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                dialog.dismiss();
            }
        });

        TextView viewConfirm = (TextView)dialogView.findViewById(R.id.dialogbottom_confirm);
        viewConfirm.setText(mContext.getResources().getString(R.string.ixtetec_save));
        viewConfirm.setOnClickListener(new IxtetecOnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                int height = Integer.parseInt(wHView.getSelectionItem());
                Map<String, Object> params = new HashMap<>();
                params.put("height", height);
                LogicMgr.Get(LogicMine.class).UpdateUserData(params);
                dialog.dismiss();
            }
        });

        // Unlike the birthday dialog, both the selection and show() are delayed by 100 ms, so the
        // dialog appears only after its wheel has been positioned.
        final int fSelH = selH;
        new Handler().postDelayed(new Runnable() {
            public void run() {
                wHView.setSelection(fSelH);
                dialog.show();
            }
        }, 100);
    }

    /**
     * Weight picker that reuses the height layout, relabelling its title and unit. The stored
     * weight is divided by 1000 to get whole-unit wheel values and multiplied back by 1000 on
     * save. Saving builds a WeightData with the server date and a BMI computed from info.height,
     * then sends it to LogicState.SendUpdateWeight instead of the user-data update.
     */
    public static void userWeightDialog(Activity mContext, final UserData info)
    {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        final View dialogView = inflater.inflate(R.layout.ixtetec_dialog_height, null);

        int selColor = mContext.getResources().getColor(R.color.ixtetec_wheel_sel_text);
        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
        style.selectedTextColor = selColor;
        style.textColor = Color.GRAY;
        style.holoBorderColor = mContext.getResources().getColor(R.color.ixtetec_app_line);
        style.holoBorderWidth = WheelUtils.dip2px(mContext, (float)0.25);
        style.selectedTextSize = 25;
        style.textSize = 20;

        // weight
        final WheelView<String> wHView = (WheelView)dialogView.findViewById(R.id.dialogheight_h);
        TextView textView = dialogView.findViewById(R.id.textView);
        textView.setText(R.string.ixtetec_weight);
        ArrayList<String> weights = new ArrayList<>();
        // The range is 30 to 300 whole units, stretched to include the stored value. For example,
        // a stored 72000 gives 30..300 with the selection at position 42, and a stored 25000 makes
        // the list start at 25.
        int minH = Math.min((int)(info.weight / 1000.0f), 30);
        int maxH = (info.weight / 1000.0f) > 300 ? (int)(info.weight / 1000.0f) : 300;
        // -1 marks "no match yet". Reaching 60 without a match sets the selection there as a
        // default, and an exact match later in the range overwrites it. A stored value that is not
        // a whole multiple of 1000 (such as 72500 giving 72.5) never equals any i, so the wheel
        // lands on 60.
        int selH = -1;
        for(int i = minH; i <= maxH; i ++)
        {
            if(i == (info.weight / 1000.0f))
            {
                selH = weights.size();
            }
            if(i == 60 && selH == -1)
            {
                selH = weights.size();
            }

            weights.add(String.valueOf(i));
        }
        DialogWheelAdapter<String> adapterYear = new DialogWheelAdapter<>(mContext);
        wHView.setWheelAdapter(adapterYear);
        wHView.setSkin(WheelView.Skin.Holo);
        wHView.setWheelData(weights);
        wHView.setStyle(style);
        wHView.setWheelSize(5);
        // Here the selection is set immediately, before the dialog is built, rather than through a
        // delayed Handler as in the height and birthday dialogs.
        wHView.setSelection(selH);
        wHView.setExtraText(mContext.getResources().getString(R.string.ixtetec_weight_unit), selColor, WheelUtils.dip2px(mContext, 15), WheelUtils.dip2px(mContext, 50));

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);
        dialogBuilder.setView(dialogView);

        final AlertDialog dialog = dialogBuilder.create();
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_bg);
        // Clears the window's default decor padding so the full-width background reaches the
        // screen edges.
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
        lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);

        TextView viewCancel = (TextView)dialogView.findViewById(R.id.dialogbottom_cancel);
        viewCancel.setOnClickListener(new IxtetecOnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                dialog.dismiss();
            }
        });

        TextView viewConfirm = (TextView)dialogView.findViewById(R.id.dialogbottom_confirm);
        viewConfirm.setText(mContext.getResources().getString(R.string.ixtetec_save));
        viewConfirm.setOnClickListener(new IxtetecOnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                int weight = Integer.parseInt(wHView.getSelectionItem());
                WeightData data =  new WeightData();
                // Converts the picked whole value back to the stored unit, so picking 70 saves
                // 70000.
                data.weight = weight * 1000;
                data.date = DateUtils.GetCurServerDate();
                // BMI is weight divided by height in metres squared. For example, 70 and 175 cm
                // give 70 / 1.75 / 1.75 ≈ 22.86. A height of 0 or 1 is treated as unknown and
                // gives 0, which also avoids dividing by zero.
                data.bmi = info.height > 1 ? ((weight / ((float)info.height / 100)) / ((float)info.height / 100)) : 0;
                LogicMgr.Get(LogicState.class).SendUpdateWeight(data);
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Bottom sheet where a color bar recolors a sample text live. Save writes the color into the
     * hand-ring style and sends the whole style as JSON to LogicMine.SendUpdateHandringSetting.
     */
    public static void colorDialog(Activity mContext)
    {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        final View dialogView = inflater.inflate(R.layout.ixtetec_dialog_color_select, null);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);
        dialogBuilder.setView(dialogView);

        final AlertDialog dialog = dialogBuilder.create();
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_bg);

        final TextView mViewText = dialogView.findViewById(R.id.textView_desc);
        IxtetecColorBar mViewColorBar = dialogView.findViewById(R.id.dialog_color_bar);

        // A one-element array gives the anonymous listeners a mutable slot, because captured
        // locals must be final. The dialog always opens on this fixed starting color, not on the
        // saved one.
        final int[] mColor = new int[1];
        mColor[0] = 0xffff0000;
        mViewText.setTextColor(mColor[0]);
        mViewColorBar.setOnColorChangerListener(new IxtetecColorBar.ColorChangeListener() {
            @Override
            public void colorChange(int color) {
                mColor[0] = color;
                mViewText.setTextColor(mColor[0]);
            }
        });

        TextView viewCancel = (TextView)dialogView.findViewById(R.id.dialogbottom_cancel);
        viewCancel.setOnClickListener(new IxtetecOnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                dialog.dismiss();
            }
        });

        TextView viewConfirm = (TextView)dialogView.findViewById(R.id.dialogbottom_confirm);
        viewConfirm.setText(mContext.getResources().getString(R.string.ixtetec_save));
        viewConfirm.setOnClickListener(new IxtetecOnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // The style object returned by GetHandRingSettingData is changed in place before
                // the update is sent, so its color already holds the new value even if the send
                // later fails.
                StyleData styleData = LogicMgr.Get(LogicMine.class).GetHandRingSettingData().style;
                styleData.color = mColor[0];
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("color", styleData.color);
                    jsonObject.put("stepStyle", styleData.stepStyle);
                    jsonObject.put("timeStyle", styleData.timeStyle);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Map<String, Object> params = new HashMap<>();
                params.put("style", jsonObject);
                LogicMgr.Get(LogicMine.class).SendUpdateHandringSetting(params);
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Asks whether to enter the sport generalization flow. Both answers first call
     * owner.goBack(true) to leave the current screen.
     */
    public static void sportGeneralDialog(final FragmentActivity mContext, final IxtetecFragment owner)
    {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);
        final DialogConfirm view = new DialogConfirm(mContext,
                owner,
                mContext.getResources().getString(R.string.ixtetec_sport_generalize_enter),
                mContext.getResources().getString(R.string.ixtetec_sport_generalize_desc),
                null);
        dialogBuilder.setView(view);

        final AlertDialog dialog = dialogBuilder.create();
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_bg);

        view.SetCallback(new DialogConfirm.Callback() {
            @Override
            public void OnConfirm() {
                dialog.dismiss();
                // After going back, a new FragmentSportGeneralPage1 is added into the
                // actmain_fragments container. Reversing these two calls could pop the page that
                // was just added.
                owner.goBack(true);
                owner.AddFragment(R.id.actmain_fragments, new FragmentSportGeneralPage1());
            }

            @Override
            public void OnCancel() {
                dialog.dismiss();
                owner.goBack(true);
                Tips.Show(mContext, mContext.getResources().getString(R.string.ixtetec_sport_generalize_not_enter));
            }
        });

        dialog.show();
    }

    /**
     * Logout confirmation. The body text is picked according to whether the account has any linked
     * login.
     */
    public static void outLoginDialog(final FragmentActivity mContext, final IxtetecFragment owner, final UserData info)
    {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);
        DialogConfirm tview = null;
        // The "not bound" warning is used only when all four of identifer, wxId, qqId and sinaId
        // fail StringUtil.isValid. Any one valid id selects the ordinary description.
        if(!StringUtil.isValid(info.identifer) && !StringUtil.isValid(info.wxId) && !StringUtil.isValid(info.qqId) && !StringUtil.isValid(info.sinaId))
        {
            tview = new DialogConfirm(mContext,
                    owner,
                    mContext.getResources().getString(R.string.ixtetec_confirm_quit),
                    mContext.getResources().getString(R.string.ixtetec_confirm_quit_desc_notbind),
                    null);
        }
        else
        {
            tview = new DialogConfirm(mContext,
                    owner,
                    mContext.getResources().getString(R.string.ixtetec_confirm_quit),
                    mContext.getResources().getString(R.string.ixtetec_confirm_quit_desc),
                    null);
        }

        final DialogConfirm view = tview;
        dialogBuilder.setView(view);

        final AlertDialog dialog = dialogBuilder.create();
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_bg);

        view.SetCallback(new DialogConfirm.Callback() {
            @Override
            public void OnConfirm() {
                // Clears the device login flag, sends the logout without a callback, then resets
                // the app through AppUtils.initQuit, all before the dialog is dismissed.
                LogicMgr.Get(LogicMine.class).setDevLogin(false);
                LogicMgr.Get(LogicMine.class).SendLogout(null);
                AppUtils.initQuit(mContext);
                dialog.dismiss();
            }

            @Override
            public void OnCancel() {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Hour and minute wheels for a plan reminder. setting.remindTime is held as seconds after
     * midnight; on save the passed setting is changed in place and sent with
     * LogicTrain.sendUpdateUserPlanSetting.
     */
    public static void remindTimeEditDialog(Activity mContext, final UserPlanSetting setting)
    {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        final View dialogView = inflater.inflate(R.layout.ixtetec_dialog_plan_remind_time_edit, null);
        WheelView<String> mViewWheelView1 = dialogView.findViewById(R.id.wheelView1);
        WheelView<String> mViewWheelView2 = dialogView.findViewById(R.id.wheelView2);
        // Splits seconds into hour and minute; for example, 27000 gives hour 7 and minute 30. Any
        // leftover seconds are dropped, and saving writes the time back with zero seconds.
        int hour = setting.remindTime / 3600;
        int minute = setting.remindTime % 3600 / 60;
        int selColor = mContext.getResources().getColor(R.color.ixtetec_app_light);
        int bgColor = mContext.getResources().getColor(R.color.ixtetec_dialog_bg);
        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
        style.selectedTextColor = selColor;
        style.textColor = Color.GRAY;
        style.holoBorderColor = mContext.getResources().getColor(R.color.ixtetec_app_line);
        style.holoBorderWidth = WheelUtils.dip2px(mContext, (float)0.25);
        style.selectedTextSize = 25;
        style.backgroundColor = bgColor;
        style.textSize = 14;

        ArrayList<String> data1 = new ArrayList<>();
        ArrayList<String> data2 = new ArrayList<>();
        int selH1 = 0;
        int selH2 = 0;
        // Both lists start at 0, so a wheel position equals its value. An hour above 23 finds no
        // match and leaves the selection at 0.
        for(int i = 0; i <= 23; i++)
        {
            if(i == hour)
            {
                selH1 = i;
            }
            data1.add(String.valueOf(i));
        }
        for(int i = 0; i <= 59; i++)
        {
            if(i == minute)
            {
                selH2 = i;
            }
            data2.add(String.valueOf(i));
        }
        // These wheels use the library's plain ArrayWheelAdapter, so their rows do not get the
        // medium font that DialogWheelItem applies elsewhere.
        ArrayWheelAdapter<String> adapterYear1 = new ArrayWheelAdapter<>(mContext);
        ArrayWheelAdapter<String> adapterYear2 = new ArrayWheelAdapter<>(mContext);
        mViewWheelView1.setWheelAdapter(adapterYear1);
        mViewWheelView2.setWheelAdapter(adapterYear2);
        mViewWheelView1.setSkin(WheelView.Skin.Holo);
        mViewWheelView2.setSkin(WheelView.Skin.Holo);
        mViewWheelView1.setWheelData(data1);
        mViewWheelView2.setWheelData(data2);
        mViewWheelView1.setStyle(style);
        mViewWheelView2.setStyle(style);
        mViewWheelView1.setWheelSize(5);
        mViewWheelView2.setWheelSize(5);
        mViewWheelView1.setSelection(selH1);
        mViewWheelView2.setSelection(selH2);
        mViewWheelView1.setExtraText(mContext.getResources().getString(R.string.ixtetec_time_hour), selColor, WheelUtils.dip2px(mContext, 8), WheelUtils.dip2px(mContext, 20));
        mViewWheelView2.setExtraText(mContext.getResources().getString(R.string.ixtetec_time_min), selColor, WheelUtils.dip2px(mContext, 8), WheelUtils.dip2px(mContext, 20));

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);
        dialogBuilder.setView(dialogView);

        final AlertDialog dialog = dialogBuilder.create();
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_bg);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
        lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);

        TextView viewCancel = (TextView)dialogView.findViewById(R.id.dialogbottom_cancel);
        viewCancel.setOnClickListener(new IxtetecOnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                dialog.dismiss();
            }
        });

        TextView viewConfirm = (TextView)dialogView.findViewById(R.id.dialogbottom_confirm);
        viewConfirm.setOnClickListener(new IxtetecOnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                int hour = Integer.parseInt(mViewWheelView1.getSelectionItem());
                int min = Integer.parseInt(mViewWheelView2.getSelectionItem());
                // Rebuilds the seconds value; for example, 7 and 30 give 27000.
                setting.remindTime = hour * 3600 + min * 60;
                LogicMgr.Get(LogicTrain.class).sendUpdateUserPlanSetting(setting);
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Generic leave-confirmation dialog with its title and description taken from two string
     * resource ids. Cancel only closes it.
     */
    public static void outBackDialog(final FragmentActivity mContext, final IxtetecFragment owner, int descId1, int descId2)
    {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);
        final DialogConfirm view = new DialogConfirm(mContext,
                owner,
                mContext.getResources().getString(descId1),
                mContext.getResources().getString(descId2),
                null);
        dialogBuilder.setView(view);

        final AlertDialog dialog = dialogBuilder.create();
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_bg);

        view.SetCallback(new DialogConfirm.Callback() {
            @Override
            public void OnConfirm() {
                // Confirm leaves the screen with goBack(false), in contrast to the true used by
                // sportGeneralDialog, and then closes the dialog.
                owner.goBack(false);
                dialog.dismiss();
            }

            @Override
            public void OnCancel() {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * ArrayWheelAdapter variant whose rows are DialogWheelItem, so the wheels in the profile
     * dialogs render in the medium font.
     */
    public static class DialogWheelAdapter<T> extends ArrayWheelAdapter<T>
    {
        private Context mContext;

        public DialogWheelAdapter(Context context)
        {
            super(context);
            this.mContext = context;
        }

        @Override
        public View bindView(int position, View convertView, ViewGroup parent) {
            // Recycles convertView when the wheel passes one back. This assumes any recycled view
            // is a DialogWheelItem, which holds as long as this adapter is the only one creating
            // rows for the wheel.
            if (convertView == null) {
                convertView = new DialogWheelItem(this.mContext);
            }

            DialogWheelItem wheelItem = (DialogWheelItem) convertView;
            T item = this.getItem(position);
            // CharSequence items are set as they are, so styled text keeps its spans; any other
            // type is shown through toString().
            if (item instanceof CharSequence) {
                wheelItem.setText((CharSequence) item);
            } else {
                wheelItem.setText(item.toString());
            }

            return convertView;
        }
    }

    /**
     * WheelItem that switches its title text to the app's medium font. Every constructor runs the
     * same setup, so the font is applied however the view is created.
     */
    public static class DialogWheelItem extends WheelItem
    {
        public DialogWheelItem(Context context) {
            super(context);
            initTypeface(context);
        }

        public DialogWheelItem(Context context, AttributeSet attrs) {
            super(context, attrs);
            initTypeface(context);
        }

        public DialogWheelItem(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            initTypeface(context);
        }

        /**
         * Runs after super(...) in each constructor, so any child the superclass constructor added
         * can already be found.
         */
        private void initTypeface(Context context)
        {
            // Looks the title up by the view tag 101. If no such child exists, the item is left in
            // its default font rather than failing.
            TextView title = (TextView) this.findViewWithTag(101);
            if (title != null) {
                title.setTypeface(ResourcesCompat.getFont(context, R.font.medium));
            }
        }
    }
}
