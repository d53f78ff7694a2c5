/*
 * Runs a single "pick or shoot a picture" request at a time and keeps its progress in static
 * fields, because the flow leaves this class and comes back later. GetPic or the camera-only
 * openCamre stores the callback, then launches either the system content chooser or the camera,
 * asking for permission first if needed. The host activity must forward its permission results to
 * onRequestPermissionsResult and its activity results to onGetPic. Those two methods either
 * relaunch the pending action or finish the request. Finishing sets picPath, calls the callback
 * once and clears it. saveBmp2Gallery is separate and writes a bitmap into the shared image
 * collection.
 */
package com.ixtetec.ixtetec.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.alnevex.me.interfac.OnPermissionsResultI;
import com.alnevex.me.util.UnitPermission;
import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.activity.MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class GetPicDialog {

    /**
     * While this is non-null a request is in flight: GetPic and openCamre answer any second caller
     * with back(false) at once, and every finishing path nulls it so the next request can start.
     */
    private static Callback  mCallback = null;            // 获取图片后的回调

    private static String mPhotoPath = null;               // 图片路径(为照相相机使用)

    /**
     * Set once a chooser or camera launch is attempted, so the dialog's dismiss listener can tell
     * "closed after choosing" from "closed with nothing chosen"; onGetPic and a denied permission
     * clear it.
     */
    private static boolean mIsWaiting = false;

    public interface Callback {
        void back(boolean isSuccess);
    }

    /**
     * Output of the last request, read by the caller after back(true); onGetPic resets it to null
     * before filling it, so a failed request leaves it null.
     */
    public static String picPath = null;
    public static final int OPERATION_INIT = -1;
    public static final int OPERATION_CAMERA = 0;
    public static final int OPERATION_PHOTO = 1;
    /**
     * Remembers which action asked for a permission, so that a granted result relaunches the same
     * action rather than the other one.
     */
    public static int curOperation = OPERATION_INIT;

    /**
     * 打开界面进入照片获取流程
     */
    public static void GetPic(final Activity context, Callback callback) {

        // A request is already pending, so the new caller is refused immediately and the pending
        // one is left untouched.
        if(mCallback != null) {
            callback.back(false);
            return;
        }
        mCallback = callback;
        // Dialog creation is posted to the UI thread, so GetPic may be called from any thread; the
        // callback is stored before the post, which blocks a second request right away.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(context, R.style.BottomDialog);
                alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                    }
                });
                String[] items = new String[] {
                        context.getResources().getString(R.string.ixtetec_getpic),
                        context.getResources().getString(R.string.ixtetec_getpho) };
                alertDialog.setItems(items,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Item 0 opens the content chooser and any other index opens the
                                // camera; this must stay in step with the order of the items array
                                // above.
                                if(which == 0) {
                                    openImageChooser(context);
                                } else {
                                    openCamre(context);
                                }
                            }
                        }).setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // AlertDialog runs the item click before it dismisses the list, so after a
                        // choice mIsWaiting is already true and the request stays open; only a
                        // back press or an outside tap reaches this branch and fails the request.
                        if(mCallback != null && mIsWaiting == false) {
                            mCallback.back(false);
                            mCallback = null;
                        }
                    }
                });
                AlertDialog dialog = alertDialog.create();
                dialog.getWindow().setGravity(Gravity.BOTTOM); // 对话框显示在底部
                dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);//添加动画
                WindowManager.LayoutParams lp = dialog.getWindow().getAttributes(); // 获取dialog布局属性
                // Full width with wrapped height, together with the bottom gravity above, makes
                // the dialog show as a bottom sheet.
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

                dialog.getWindow().setAttributes(lp);
                dialog.show();
            }
        });

    }

    /**
     * 打开照相相机获取照片
     */
    public static void openCamre(final Activity activity, Callback callback) {
        // Same one-request guard as GetPic, but it skips the dialog and goes straight to the
        // camera.
        if(mCallback != null) {
            callback.back(false);
            return;
        }
        mCallback = callback;
        openCamre(activity);
    }

    /**
     * 保存图片到相册
     *
     * @param bmp
     */
    public static void saveBmp2Gallery(final FragmentActivity context, final Bitmap bmp, final String picName) {
        // The permission result arrives asynchronously; the bitmap is written only inside the
        // callback, after the user has granted both storage permissions.
        UnitPermission unitPermission = new UnitPermission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        unitPermission.checkAndRequestPermission(context, new OnPermissionsResultI() {
            @Override
            public void onResult(boolean[] isAgree) {
                // A single denial among the permissions aborts the save and shows the failure tip.
                for(boolean is: isAgree) {
                    if(!is) {
                        Tips.Show(context, context.getResources().getString(R.string.ixtetec_take_photo_fail));
                        return;
                    }
                }
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DISPLAY_NAME, picName);
                values.put(MediaStore.Images.Media.DESCRIPTION, picName);
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");

                // Inserting the row first gives a content URI, and the JPEG bytes (quality 100)
                // are then streamed into it; any exception while writing shows the failure tip and
                // skips the scan broadcast.
                Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                try {
                    OutputStream outStream = context.getContentResolver().openOutputStream(uri);
                    bmp.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
                    outStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    Tips.Show(context, context.getResources().getString(R.string.ixtetec_take_photo_fail));
                    return;
                }
                // The scan broadcast carries the content URI, so gallery apps pick up the new
                // picture.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(uri);
                context.sendBroadcast(intent);
                Tips.Show(context, context.getResources().getString(R.string.ixtetec_take_photo_suc));
            }
        });
    }

    /**
     * 打开图片选择界面
     */
    private static void openImageChooser(Activity context) {
        // The mode and the waiting flag are set before the permission check, so a permission
        // prompt neither fails the request on dismiss nor loses which action to resume.
        curOperation = OPERATION_PHOTO;
        mIsWaiting = true;
        // If this returns false nothing is launched here; onRequestPermissionsResult calls this
        // method again when the storage request code comes back granted.
        if(PermissionUtils.AutoObtainStoragePermission(context)) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            context.startActivityForResult(Intent.createChooser(intent, null), MainActivity.ResultCode.PICK_IMAGE.ordinal());
        }
    }

    /**
     * 打开照相相机
     */
    private static void openCamre(Activity context) {
        curOperation = OPERATION_CAMERA;
        mIsWaiting = true;
        if(PermissionUtils.AutoObtainCameraPermission(context)) {
            // Photos go under the app's own external files directory "photo"; if that directory
            // cannot be created the method returns without launching anything.
            String pathTemp = context.getExternalFilesDir("photo").getPath()+ File.separator;
            File tempFile = new File(pathTemp);
            if(!tempFile.exists()){
                if(!tempFile.mkdirs()) {
                    return;
                }
            }
            // The file name is the value of DateUtils.GetCurServerDate plus ".jpg"; for example,
            // 123456 gives ".../photo/123456.jpg". mPhotoPath keeps this full path so onGetPic can
            // check whether the camera wrote it.
            mPhotoPath = DateUtils.GetCurServerDate() + ".jpg";
            mPhotoPath = pathTemp + mPhotoPath;

            Intent intentCarme = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera writes its full-size image to this URI rather than returning a thumbnail
            // in the result intent.
            intentCarme.putExtra(MediaStore.EXTRA_OUTPUT, getUriForFile(context, new File(mPhotoPath)));
            context.startActivityForResult(intentCarme, MainActivity.ResultCode.IMAGE_CAPTURE.ordinal());
        }
    }

    private static Uri getUriForFile(Context context, File file) {
        if (context == null || file == null) {
            throw new NullPointerException();
        }
        Uri uri;
        // From Android N on, a raw file URI cannot be handed to another app, so a FileProvider URI
        // is used; its authority, package name plus ".fileprovider", must match a provider
        // declared in the manifest.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context.getApplicationContext(), context.getApplicationContext().getPackageName() + ".fileprovider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        return uri;
    }

    /**
     * Returns true when the request code belongs to this flow and was handled, so the caller can
     * skip its own handling; with no request pending it returns false and does nothing.
     */
    public static boolean onRequestPermissionsResult(Activity context, int requestCode, String[] permissions, int[] grantResults) {
        if(mCallback == null) {
            return false;
        }
        int cameraCode = MainActivity.PerResultCode.CAMERA.ordinal();
        int storageCode = MainActivity.PerResultCode.STORAGE.ordinal();
        if(requestCode == cameraCode) {
            // Only the first grant result is checked; a grant relaunches the action only if
            // curOperation still names the camera.
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if(curOperation == OPERATION_CAMERA) {
                    openCamre(context);
                }
            } else {
                // A denial or an empty result array ends the request with back(false), and
                // clearing mIsWaiting keeps the state consistent for the next request.
                mIsWaiting = false;
                if(mCallback != null) {
                    mCallback.back(false);
                    mCallback = null;
                }
            }
            return true;
        } else if(requestCode == storageCode) {
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if(curOperation == OPERATION_PHOTO) {
                    openImageChooser(context);
                }
            } else {
                mIsWaiting = false;
                if(mCallback != null) {
                    mCallback.back(false);
                    mCallback = null;
                }
            }
            return true;
        }
        return false;
    }

    public static void onGetPic(Activity context, int requestCode, int resultCode, Intent data) {
        // Cleared first so that a later dialog dismissal cannot fail a request that has already
        // been answered.
        mIsWaiting = false;
        if(mCallback == null) {
            return;
        }
        // Cancelled or failed activities end the request without touching picPath.
        if (resultCode != Activity.RESULT_OK) {
            mCallback.back(false);
            mCallback = null;
            return;
        }
        String tPhotoPath = null;
        GetPicDialog.picPath = null;
        int PICK_IMAGE = MainActivity.ResultCode.PICK_IMAGE.ordinal();
        int IMAGE_CAPTURE = MainActivity.ResultCode.IMAGE_CAPTURE.ordinal();
        if(requestCode == PICK_IMAGE) {
            // 相册返回图片
            do {
                if(data == null) {
                    break;
                }
                Uri uri = data.getData();
                if(uri == null) {
                    break;
                }

                // From Android Q on, the picked URI is decoded and written again as a JPEG
                // (quality 100) into the app's "photo" directory, so later code always gets a real
                // file path; older versions resolve the URI to a path instead.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                    Bitmap bitmap = null;
                    try {
                        bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if(bitmap != null){
                        String pathTemp = context.getExternalFilesDir("photo").getPath() + File.separator;
                        File tempFile = new File(pathTemp);
                        if (!tempFile.exists()) {
                            if (!tempFile.mkdirs()) {
                                return;
                            }
                        }
                        String nPhotoPath;
                        nPhotoPath = DateUtils.GetCurServerDate() + ".jpg";
                        tPhotoPath = pathTemp + nPhotoPath;

                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                        File file = new File(tPhotoPath);
                        try {
                            FileOutputStream fos = new FileOutputStream(file);
                            try {
                                fos.write(baos.toByteArray());
                                fos.flush();
                                fos.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } catch (FileNotFoundException e) {
                            // If the file cannot be opened the path is dropped; a write error
                            // after opening keeps the path, and the existence check below then
                            // decides.
                            tPhotoPath = null;
                            e.printStackTrace();
                        }
                    }
                }
                else{
                    tPhotoPath = ContentUtil.getPath(context, uri);
                }
            } while(false);

            if(isFileExists(tPhotoPath)) {
                // The decode serves only as a check that the file is a readable image; the bitmap
                // is not kept, and only a successful decode publishes the path.
                Bitmap bitmap = ImageUtils.ConpressBitmap(tPhotoPath, 30);
                if(bitmap == null) {
                    Tips.Show(context, context.getResources().getString(R.string.ixtetec_getpic_err));
                } else {
                    picPath = tPhotoPath;
                }
            }
        } else if(requestCode == IMAGE_CAPTURE) {
            // 相机返回图片
            if (isFileExists(mPhotoPath)) {
                picPath = mPhotoPath;
            }
        }
        // The callback result is simply whether a path was published; clearing the callback
        // afterwards re-opens the class for the next request.
        mCallback.back(picPath != null);
        mCallback = null;
    }

    /**
     * Null and empty paths count as missing, so callers need not check them before calling this.
     */
    private static boolean isFileExists(String path) {
        if(path == null || path.equals("")) {
            return false;
        }
        File f = new File(path);
        return f.exists();
    }
}
