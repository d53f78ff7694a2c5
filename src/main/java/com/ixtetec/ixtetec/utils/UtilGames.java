/*
 * Launches an installed game by its Android package name, or otherwise downloads its APK. Both
 * public startGame overloads lead into the private one. That overload either starts the launch
 * intent or, on a background thread, resolves the download URL and hands off to checkGameApk.
 * checkGameApk downloads at once for network type 1 and otherwise asks the user on the main
 * thread, showing the size first. downloadApk then queues the download with DownloadService and
 * passes along the FileCallBack that reports progress and completion.
 */
package com.ixtetec.ixtetec.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.http.AsyncDownloadFileTask;
import com.ixtetec.ixtetec.http.VolleyHttp;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicMine;
import com.ixtetec.ixtetec.logic.data.GameInfoData;
import com.ixtetec.ixtetec.logic.data.UserDeviceInfo;
import com.ixtetec.ixtetec.other.oss.AliyunOss;
import com.ixtetec.ixtetec.service.DownloadService;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;
import com.ixtetec.ixtetec.view.ui.IxtetecSectorProgressView;

import java.io.IOException;

public class UtilGames {

    /**
     * Binds the download callback to a progress view: progress values go straight to the view, and
     * the view is hidden once the callback returns a file path. Passing a view also enables the
     * tap-again-to-cancel branch in the private overload.
     */
    public static void startGame(final Context context, final GameInfoData mGameInfoData, final IxtetecSectorProgressView viewPro) {
        startGame(context, mGameInfoData, viewPro, new VolleyHttp.FileCallBack(){
            @Override
            public void back(String filePath) {
                viewPro.setVisibility(View.INVISIBLE);
            }

            @Override
            public void progress(float progress) {
                viewPro.setProgerss(progress);
            }
        });
    }

    /**
     * With no progress view, progress only reaches the caller's callback, and repeating the call
     * while a download runs never cancels it.
     */
    public static void startGame(final Context context, final GameInfoData mGameInfoData, final VolleyHttp.FileCallBack fileCallBack) {
        startGame(context, mGameInfoData, null, fileCallBack);
    }

    /**
     * A null game is ignored; otherwise the catch block is the download path.
     */
    private static void startGame(final Context context, final GameInfoData mGameInfoData, final IxtetecSectorProgressView viewPro, final VolleyHttp.FileCallBack fileCallBack) {
        if (mGameInfoData == null) {
            return;
        }

        try {
            // Throws NameNotFoundException when the game is not installed
            context.getPackageManager().getApplicationInfo(mGameInfoData.packageNameAnd, PackageManager.GET_UNINSTALLED_PACKAGES);
            // FLAG_ACTIVITY_NEW_TASK is set so the launch works from any Context, not only from an
            // Activity.
            Intent intent=context.getPackageManager().getLaunchIntentForPackage(mGameInfoData.packageNameAnd);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // The devBT value of device info type 1 goes to the game as the "Mac" extra, only when
            // that record exists and unBind is false.
            UserDeviceInfo userDeviceInfoRing = LogicMgr.Get(LogicMine.class).GetUserDeviceInfoByType(1);
            if (null != userDeviceInfoRing && !userDeviceInfoRing.unBind) {
                intent.putExtra("Mac", userDeviceInfoRing.devBT);
            }

            context.startActivity(intent);

        } catch (PackageManager.NameNotFoundException e) {
            // A second tap while downloading cancels the download
            if (viewPro != null && viewPro.getVisibility() == View.VISIBLE) {
                DownloadService.removeDownloadTask(mGameInfoData.urlAnd);
                viewPro.setVisibility(View.INVISIBLE);
                return;
            }

            // URL resolution and the content-length request are network calls, so they run off the
            // main thread. An IOException here only prints a stack trace, and checkGameApk is not
            // reached.
            new Thread() {
                @Override
                public void run() {
                    try {
                        String url;
                        if (StringUtil.isNetUrl(mGameInfoData.urlAnd)) {
                            url = mGameInfoData.urlAnd;
                        } else {
                            // A value that is not a full network URL is passed to
                            // AliyunOss.getOssUrl to obtain one.
                            url = AliyunOss.getInstance().getOssUrl(AliyunOss.getInstance().getOssClient(), mGameInfoData.urlAnd, null);
                        }
                        AsyncDownloadFileTask.getContentLength(url);
                        checkGameApk(context, mGameInfoData, viewPro, fileCallBack);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }
    }

    private static void checkGameApk(final Context context, final GameInfoData mGameInfoData, final IxtetecSectorProgressView viewPro, final VolleyHttp.FileCallBack fileCallBack) {
        // Runs on the worker thread started by startGame, so the blocking size request below is
        // allowed; UI work is posted to the main looper.
        switch (Network.checkNetWorkType(context)) {
            case 1: {
                downloadApk(context, mGameInfoData, viewPro, fileCallBack);
            }
            break;
            default: {
                // Not on wifi: ask the user before downloading
                try {
                    String url;
                    if (StringUtil.isNetUrl(mGameInfoData.urlAnd)) {
                        url = mGameInfoData.urlAnd;
                    } else {
                        url = AliyunOss.getInstance().getOssUrl(AliyunOss.getInstance().getOssClient(), mGameInfoData.urlAnd, null);
                    }

                    long downSize = AsyncDownloadFileTask.getContentLength(url);
                    // A size of 0 ends quietly, with no dialog and no download.
                    if (downSize == 0) {
                        return;
                    }

                    new Handler(Looper.getMainLooper()).post(() -> {
                        View view = LayoutInflater.from(context).inflate(R.layout.ixtetec_dialog_downloadnowifi, null);
                        TextView con = view.findViewById(R.id.diadownnowifi_con);
                        // The layout's own text is the format pattern and receives the size in
                        // MiB; for example, 52428800 bytes gives 50.0.
                        con.setText(String.format(con.getText().toString(), downSize/(float) (1024*1024)));

                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
                        dialogBuilder.setView(view);
                        final AlertDialog dialog = dialogBuilder.create();
                        dialog.getWindow().setGravity(Gravity.CENTER);
                        dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
                        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_bg);
                        TextView viewCancel = view.findViewById(R.id.dialogbottom_cancel);
                        viewCancel.setOnClickListener(new IxtetecOnMultiClickListener() {
                            @Override
                            public void onMultiClick(View v) {
                                dialog.dismiss();
                            }
                        });

                        TextView viewConfirm = view.findViewById(R.id.dialogbottom_confirm);
                        viewConfirm.setOnClickListener(new IxtetecOnMultiClickListener(){
                            @Override
                            public void onMultiClick(View v) {
                                // Confirming starts the same download as the type 1 path;
                                // cancelling only closes the dialog.
                                downloadApk(context, mGameInfoData, viewPro, fileCallBack);
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    });

                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
            break;
        }
    }

    private static void downloadApk(Context context, GameInfoData mGameInfoData, final IxtetecSectorProgressView viewPro, final VolleyHttp.FileCallBack fileCallBack) {
        // Posted to the main looper because this is also called from the worker thread in
        // checkGameApk.
        if (viewPro != null){
            new Handler(Looper.getMainLooper()).post(() -> viewPro.setVisibility(View.VISIBLE));
        }
        // removeDownloadTask cancels by the same raw urlAnd, not the resolved URL, so that value
        // identifies the task.
        DownloadService.addDownloadTask(context, mGameInfoData.urlAnd, mGameInfoData.title, fileCallBack);
    }
}
