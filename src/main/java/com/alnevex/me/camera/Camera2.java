/*
 * Wraps the camera2 API for one device at a time: it opens a camera on a private background
 * looper, can run a repeating preview, and saves single JPEG stills to a file. Opening is guarded
 * by a one-permit semaphore that an open call takes and the device state callback gives back, so
 * closeCamera waits for an open still in flight. A still is taken one of two ways. With a preview
 * running, the preview session is driven through an autofocus and auto-exposure state machine in
 * mCaptureCallback before the capture. Without one, a dedicated session holding only the JPEG
 * reader captures at once. The JPEG reader's listener writes the bytes, posts them to the main
 * thread, and releases everything when no preview is active.
 */
package com.alnevex.me.camera;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.media.Image;
import android.media.ImageReader;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Size;
import android.view.Surface;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.alnevex.me.interfac.OnPermissionsResultI;
import com.alnevex.me.util.UnitPermission;
import com.alnevex.me.util.UtilFile;
import com.alnevex.me.util.UtilLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * Instances come only from create, since the constructor is private. As a LifecycleObserver, an
 * instance can be tied to an owner so that ON_DESTROY releases it.
 */
@TargetApi(21)
public class Camera2 implements LifecycleObserver {
    //预览请求
    private CaptureRequest mPreviewRequest;
    //手动拍照 预览 session
    private CameraCaptureSession mPreviewSession;
    //拍照 session
    private CameraCaptureSession mTakePictureSession;

    //预览请求的Builder
    private CaptureRequest.Builder mPreviewRequestBuilder;
    //拍照请求的Builder
    private CaptureRequest.Builder mTakePicTureRequestBuilder;

    //拍照使用的Imagereader
    private ImageReader mTakePictureReader;
    //预览使用的Imagereader
    private ImageReader mPreviewPictureReader;

    /**
     * Rebuilt on each setTargetList call from the caller's surfaces plus the reader surfaces.
     */
    private List<Surface> mTargetList = new ArrayList<>();
    //是否支持闪光灯
    private boolean mFlashSupported;

    /**
     * Read once in init. A null or empty array makes openCamera report noDevice, and the indexes
     * given to open, preview and picture calls are positions in this array.
     */
    private String[] mCameraIds;
    /**
     * Set in init and cleared by closeCamera.
     */
    private CameraManager manager;

    //打开的相机
    private CameraDevice mCameraDevice;

    /**
     * Results and errors meant for callers on the UI thread are posted through this handler.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Looper for device, session and reader callbacks. It is null until startBackgroundThread
     * runs, and null again after stopBackgroundThread returns normally.
     */
    private Handler mBackgroundHandler;
    //后台线程
    private HandlerThread mBackgroundThread;
    //相机打开监听
    private OnCameraOpenListener onCameraOpenListener2;
    /**
     * Caller-set listener kept for the life of the instance. By contrast, onCameraOpenListener2 is
     * installed by startPreview and takePicture for a single open and cleared in its onOpened.
     */
    private OnCameraOpenListener onCameraOpenListener;
    /**
     * Holds one permit. openCamera takes it and the device state callback returns it, while
     * closeCamera holds it for the whole teardown.
     */
    private Semaphore mCameraOpenCloseLock = new Semaphore(1);
    /**
     * Set when a still is requested, and cleared once its JPEG has been handled or the attempt
     * fails.
     */
    private boolean isTakePicture;
    /**
     * True from preview session configuration until closeCamera or a device loss. It selects the
     * AF/AE path in takeStillPicture, makes startPreview return early, and decides whether a
     * finished still or an error releases the camera.
     */
    private boolean isPreview;
    //文件输出路径
    private File imageOutputFile;
    //拍照结果回调
    private OnCamera2TakeImageResult onCamera2TakeImageResult;
    /**
     * JPEG rotation in degrees, computed from the display rotation at creation and not recomputed
     * later.
     */
    private int orientation;

    private Camera2() {
    }

    /**
     * The order matters. init must fill manager and the ids before anything uses them, and the
     * background thread must exist before readers or the device register callbacks on
     * mBackgroundHandler.
     */
    public static Camera2 create(FragmentActivity context) {
        Camera2 camera2 = new Camera2();
        camera2.init(context);
        camera2.startBackgroundThread();
        // Default target for stills. Each still overwrites it, because the stream is opened
        // without append.
        camera2.imageOutputFile = UtilFile.getCacheFile(context, Environment.DIRECTORY_PICTURES, "camera2Picture.jpg");
        camera2.orientation = Camera2SizeHelper.getOrientation(context, context.getWindowManager().getDefaultDisplay().getRotation());
        return camera2;
    }

    /**
     * After this call, the owner's ON_DESTROY runs destroy, which releases the camera.
     */
    public void setLifeCycle(LifecycleOwner lifeCycleOwner) {
        lifeCycleOwner.getLifecycle().addObserver(this);
    }

    /**
     * The ids are fetched only here, so a camera that appears later is not seen by this instance.
     */
    private void init(Context context) {
        manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        mCameraIds = getCameraIds();
        UtilLog.v("camera2可用相机数：" + (mCameraIds == null ? 0 : mCameraIds.length));
    }

    public void setOnCamera2TakeImageResult(OnCamera2TakeImageResult onCamera2TakeImageResult) {
        this.onCamera2TakeImageResult = onCamera2TakeImageResult;
    }

    /**
     * Applies to stills written after this call, because the reader listener reads the field when
     * it writes.
     */
    public void setImageOutputFile(File imageOutputFile) {
        this.imageOutputFile = imageOutputFile;
    }

    /**
     * Returns at once while a preview is running. With no device open, it opens the camera at the
     * given index, and a one-shot listener starts the preview when onOpened arrives. Call
     * setImageReader first if frames should also reach an analysis reader, because a session's
     * outputs are fixed when it is created.
     */
    public void startPreview(int index, Surface surface) {
        if (isPreview) return;
        if (mCameraDevice != null) {
            startPreview(mCameraDevice, surface);
        } else {
            openCamera(index);
            onCameraOpenListener2 = new OnCameraOpenListener() {
                @Override
                public void onOpened(@NonNull CameraDevice camera) {
                    startPreview(camera, surface);
                    onCameraOpenListener2 = null;
                }
            };
        }
    }

    /**
     * Reuses an open device or opens one. Here the one-shot listener is set before openCamera, so
     * even an open failure reported synchronously clears it, resets isTakePicture, and goes
     * through captureError.
     */
    public void takePicture(int index) {
        isTakePicture = true;
        if (mCameraDevice != null) {
            takeStillPicture();
        } else {
            onCameraOpenListener2 = new OnCameraOpenListener() {
                @Override
                public void onOpened(@NonNull CameraDevice camera) {
                    takeStillPicture();
                    onCameraOpenListener2 = null;
                }

                @Override
                public void onError(String msg) {
                    onCameraOpenListener2 = null;
                    isTakePicture = false;
                    captureError(msg);
                }
            };
            openCamera(index);
        }
    }

    /**
     * One-call still without a preview. The returned instance releases itself after the JPEG is
     * written, because isPreview stays false.
     */
    public static Camera2 takePicture(FragmentActivity context, int cameraIndex, OnCamera2TakeImageResult callBack) {
        Camera2 camera2 = Camera2.create(context);
        camera2.setOnCamera2TakeImageResult(callBack);
        camera2.takePicture(cameraIndex);
        return camera2;
    }

    /**
     * With maxImages 1, the listener must acquire and close each image, and no newer frame can be
     * acquired until the previous image is closed. The width and height used to build the reader
     * are passed back to the listener with each frame.
     */
    public void setImageReader(int formatCode, int Width, int height, OnCameraCaptureListener onCameraCaptureListener) {
        mPreviewPictureReader = ImageReader.newInstance(Width, height, formatCode, 1);
        mPreviewPictureReader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
            @Override
            public void onImageAvailable(ImageReader reader) {
                if (onCameraCaptureListener != null)
                    onCameraCaptureListener.onImageAvailable(reader, Width, height);
            }
        }, mBackgroundHandler);
    }

    /**
     * Picks the largest JPEG size the camera reports, falling back to Camera2SizeHelper's default
     * when the characteristics cannot be read or no size is returned. maxImages 2 lets the reader
     * hold a second image while the listener still holds the first.
     */
    public void setTakePictureReader(String cameraId) {
        Size size = null;
        try {
            CameraCharacteristics characteristics = manager.getCameraCharacteristics(cameraId);
            size = Camera2SizeHelper.getLargestSize(characteristics, ImageFormat.JPEG);
        } catch (CameraAccessException e) {
            UtilLog.v("setTakePictureReader异常==" + e.getMessage());
        }
        if (size == null) size = Camera2SizeHelper.getDefaultSize();
        mTakePictureReader = ImageReader.newInstance(size.getWidth(), size.getHeight(), ImageFormat.JPEG, 2);
        mTakePictureReader.setOnImageAvailableListener(mOnImageAvailableListener, mBackgroundHandler);
    }

    public void setOnCameraOpenListener(OnCameraOpenListener onCameraOpenListener) {
        this.onCameraOpenListener = onCameraOpenListener;
    }

    /**
     * Returns null once closeCamera has run.
     */
    CameraManager getManager() {
        return manager;
    }


    /**
     * The position in mCameraIds of the last opened device after clamping, which can differ from
     * the index passed in.
     */
    int getCameraPosition() {
        return mCameraIndex;
    }

    /**
     * Works without an instance. It returns 0 when the service is missing or the id list cannot be
     * read, because arr then keeps its empty default.
     */
    public static int getCameraCount(Context context) {
        CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        if (manager == null) return 0;
        String[] arr = new String[0];
        try {
            arr = manager.getCameraIdList();
        } catch (CameraAccessException e) {

        }
        return arr != null ? arr.length : 0;
    }

    /**
     * Runs on the background thread once per JPEG frame, turning it into a file, a main-thread
     * callback and, without preview, a full release.
     */
    private final ImageReader.OnImageAvailableListener mOnImageAvailableListener = new ImageReader.OnImageAvailableListener() {
        @Override
        public void onImageAvailable(ImageReader reader) {
            Image image = reader.acquireNextImage();
            // A JPEG image has a single plane, so plane 0 holds the whole compressed file.
            ByteBuffer buffer = image.getPlanes()[0].getBuffer();
            byte[] bytes = new byte[buffer.remaining()];
            buffer.get(bytes);
            FileOutputStream output = null;
            try {
                output = new FileOutputStream(imageOutputFile);
                output.write(bytes);
            } catch (IOException e) {
                UtilLog.v("拍照文件写入异常==" + e.getMessage());
            } finally {
                // Closed in finally so the reader's slot is freed even when the write fails.
                image.close();
                if (output != null) {
                    try {
                        output.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            UtilLog.v("拍照文件写入成功==");
            isTakePicture = false;
            // The bytes are handed over as well as saved, so callers need not read the file back.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (onCamera2TakeImageResult != null)
                        onCamera2TakeImageResult.onResult(bytes, imageOutputFile);
                }
            });
            // Without a preview, a still is one-shot: the device, sessions, readers and background
            // thread are released once the file is written.
            if (!isPreview)
                release();
        }
    };
    /**
     * Steps of the still sequence on the preview session. lockFocus enters waiting_af,
     * runPrecaptureSequence enters waiting_ae, each branch that calls capture enters take_picture,
     * and unlockFocus returns to preview.
     */
    private static final int STATE_preview = 0;//预览
    private static final int STATE_waiting_af = 1;//等待af
    private static final int STATE_waiting_ae = 2;//等待ae
    private static final int STATE_waiting_ae_non = 3;//等待ae结束
    private static final int STATE_take_picture = 4;//拍照
    /**
     * Read by process on every capture result to choose the next step.
     */
    private int mState = STATE_preview;
    /**
     * AF state from the last total result seen in waiting_af. The value -1 matches no AF state, so
     * the first result cannot count as a repeat; it is reset to -1 after each still.
     */
    private Integer currentAfStatus = -1;

    /**
     * Shared by the repeating preview request and by the AF-trigger and precapture captures, so
     * every preview frame also passes through process. In STATE_preview, process does nothing.
     */
    private CameraCaptureSession.CaptureCallback mCaptureCallback = new CameraCaptureSession.CaptureCallback() {
        private void process(CaptureResult partialResult) {
            UtilLog.v("拍照指令==" + mState);
            Integer afState;
            Integer aeState;
            switch (mState) {
                default:
                    break;

                case STATE_preview: //预览

                    break;

                case STATE_waiting_af: //等待af
                    afState = partialResult.get(CaptureResult.CONTROL_AF_STATE);
                    // Captures at once when no AF state is reported, when AF falls to INACTIVE (0)
                    // from another state, or when a nonzero state repeats the remembered one.
                    // Example: total results ACTIVE_SCAN (3) then ACTIVE_SCAN (3) capture on the
                    // second. A first FOCUSED_LOCKED (4) after 3 is not a repeat, so it goes on to
                    // the AE check below.
                    if (afState == null
                            || (afState == CaptureResult.CONTROL_AF_STATE_INACTIVE && currentAfStatus != CaptureResult.CONTROL_AF_STATE_INACTIVE)
                            || (afState > 0 && Objects.equals(afState, currentAfStatus))
                    ) {
                        mState = STATE_take_picture;
                        capture();
                    } else if (CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED == afState
                            || CaptureResult.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED == afState
                    ) {
                        // Once focus is locked, AE decides. CONVERGED or no AE state captures now;
                        // anything else starts a precapture metering sequence first.
                        aeState = partialResult.get(CaptureResult.CONTROL_AE_STATE);
                        if (aeState == null ||
                                aeState == CaptureResult.CONTROL_AE_STATE_CONVERGED) {
                            mState = STATE_take_picture;
                            capture();
                        } else {
                            runPrecaptureSequence();
                        }
                    }
                    // Remembers this result's AF state so that the next result can detect a repeat
                    // or a drop to INACTIVE. Only total results are remembered, so the partial and
                    // total results of one frame do not count as a repeat.
                    if (partialResult instanceof TotalCaptureResult) currentAfStatus = afState;
                    break;

                case STATE_waiting_ae: //等待ae
                    aeState = partialResult.get(CaptureResult.CONTROL_AE_STATE);
                    // Waits for AE to show the precapture has started, or that flash is required.
                    // A null state skips the wait.
                    if (aeState == null || aeState == CaptureResult.CONTROL_AE_STATE_PRECAPTURE ||
                            aeState == CaptureRequest.CONTROL_AE_STATE_FLASH_REQUIRED) {
                        mState = STATE_waiting_ae_non;
                    }
                    break;

                case STATE_waiting_ae_non: //等待ae结束
                    aeState = partialResult.get(CaptureResult.CONTROL_AE_STATE);
                    // Then waits for AE to leave PRECAPTURE. Example: results PRECAPTURE,
                    // PRECAPTURE, CONVERGED capture on the third.
                    if (aeState == null ||
                            aeState != CaptureResult.CONTROL_AE_STATE_PRECAPTURE) {
                        mState = STATE_take_picture;
                        capture();
                    }
                    break;
            }
        }

        // Partial and total results both feed the state machine, so it advances on whichever
        // arrives first. A partial result may not carry the AF or AE state yet, which process
        // would read as a device that reports none, so it is used only when it holds both.
        @Override
        public void onCaptureProgressed(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request, @NonNull CaptureResult partialResult) {
            if (partialResult.get(CaptureResult.CONTROL_AF_STATE) != null
                    && partialResult.get(CaptureResult.CONTROL_AE_STATE) != null)
                process(partialResult);
        }

        @Override
        public void onCaptureCompleted(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request, @NonNull TotalCaptureResult result) {
            process(result);
        }

        @Override
        public void onCaptureFailed(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request, @NonNull CaptureFailure failure) {
            // Because the callback is shared, a failed preview frame also reports an error here.
            captureError("抓拍失败Code：" + failure.getReason());
        }
    };

    /**
     * Adds auto-flash only when mFlashSupported, which onOpened sets from
     * Camera2SizeHelper.isFlash, is true. Otherwise the template's AE mode stays.
     */
    private void setAutoFlash(CaptureRequest.Builder requestBuilder) {
        if (mFlashSupported) {
            requestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH);
        }
    }

    /**
     * Returns null, not an empty array, when there is no manager or the list cannot be read.
     */
    private String[] getCameraIds() {
        if (manager == null) return null;
        String[] arr = null;
        try {
            arr = manager.getCameraIdList();
        } catch (CameraAccessException e) {

        }
        return arr;
    }

    /**
     * A second call does nothing while the handler exists.
     */
    void startBackgroundThread() {
        if (mBackgroundHandler != null) return;
        mBackgroundThread = new HandlerThread("CameraBackground");
        mBackgroundThread.start();
        mBackgroundHandler = new Handler(mBackgroundThread.getLooper());
    }

    /**
     * quitSafely lets already-queued messages run before the looper stops. The fields are cleared
     * only when join returns normally. Called on the background thread itself, it does not wait for
     * its own end.
     */
    void stopBackgroundThread() {
        if (mBackgroundThread == null) return;
        mBackgroundThread.quitSafely();
        try {
            if (Thread.currentThread() != mBackgroundThread) mBackgroundThread.join();
            mBackgroundThread = null;
            mBackgroundHandler = null;
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * The camera is closed before the background thread is stopped, so a pending open can still
     * deliver the callback that frees the lock closeCamera waits for.
     */
    public void release() {
        UtilLog.v("释放camera2");
        closeCamera();
        stopBackgroundThread();
    }

    /**
     * Checks only that init found at least one id, not permission or whether a device is open.
     */
    public boolean checkCamera() {
        return mCameraIds != null && mCameraIds.length > 0;
    }

    /**
     * Reached through the observer that setLifeCycle registers.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void destroy() {
        release();
    }

    /**
     * Runs closeCamera on the handler's thread when one is given, otherwise inline on the caller's
     * thread.
     */
    private void closeCamera(Handler handler) {
        if (handler != null)
            handler.post(new Runnable() {
                @Override
                public void run() {
                    closeCamera();
                }
            });
        else
            closeCamera();

    }

    /**
     * Unlike openCamera's 2500 ms wait, this waits on the lock without a timeout. It closes the
     * sessions, then the device, then the readers, each only if present, so repeated calls are
     * harmless.
     */
    public void closeCamera() {
        try {
            mCameraOpenCloseLock.acquire();
            // After this, the instance cannot open a camera again: a later openCamera fails inside
            // its try and reports through the open listeners.
            manager = null;
            if (null != mPreviewSession) {
                mPreviewSession.close();
                mPreviewSession = null;
            }
            if (null != mTakePictureSession) {
                mTakePictureSession.close();
                mTakePictureSession = null;
            }
            if (null != mCameraDevice) {
                mCameraDevice.close();
                mCameraDevice = null;
            }
            if (null != mTakePictureReader) {
                mTakePictureReader.close();
                mTakePictureReader = null;
            }
            if (null != mPreviewPictureReader) {
                mPreviewPictureReader.close();
                mPreviewPictureReader = null;
            }
        } catch (InterruptedException e) {
            throw new RuntimeException("Interrupted while trying to lock camera closing.", e);
        } finally {
            mCameraOpenCloseLock.release();
        }
        // Reached only when the close did not throw.
        isPreview = false;
    }

    /**
     * Needs an opened camera, because mTakePictureReader is created in onOpened. The preview
     * reader is appended only if setImageReader ran, and the method returns this for chaining.
     */
    public Camera2 setTargetList(Surface... surfaces) {
        mTargetList.clear();
        mTargetList.addAll(Arrays.asList(surfaces));
        mTargetList.add(mTakePictureReader.getSurface());
        if (mPreviewPictureReader != null)
            mTargetList.add(mPreviewPictureReader.getSurface());
        return this;
    }

    void openCamera(FragmentActivity activity, int index) {
        UnitPermission unitPermission = new UnitPermission(Manifest.permission.CAMERA);
        unitPermission.checkAndRequestPermission(activity, new OnPermissionsResultI() {
            @Override
            public void onResult(boolean[] success) {
                // Rechecks the real grant instead of reading the result array. When CAMERA is
                // still denied it returns silently, so no listener hears of the refusal.
                if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                openCamera(index);// 开启相机
            }
        });
    }

    private int mCameraIndex;

    /**
     * The lint warning is suppressed here, so callers must already hold CAMERA, as the activity
     * overload ensures.
     */
    @SuppressLint("MissingPermission")
    void openCamera(int index) {
        // With no camera, both listeners hear noDevice on the caller's thread, and the instance is
        // released before returning.
        if (mCameraIds == null || mCameraIds.length == 0) {
            UtilLog.v("没有获取到可用相机");
            if (onCameraOpenListener != null) onCameraOpenListener.onError("noDevice");
            if (onCameraOpenListener2 != null) onCameraOpenListener2.onError("noDevice");
            release();
            return;
        }
        int position;
        // Out-of-range indexes fall back to the last id. Example: with two ids, index 5 or -1
        // gives position 1, while index 0 stays 0.
        if (index >= mCameraIds.length || index < 0) {
            position = mCameraIds.length - 1;
        } else {
            position = index;
        }
        boolean locked = false;
        try {
            // Waits up to 2500 ms for an earlier open or close. The timeout exception is caught
            // below like any other open failure.
            if (!mCameraOpenCloseLock.tryAcquire(2500, TimeUnit.MILLISECONDS)) {
                throw new RuntimeException("Time out waiting to lock camera opening.");
            }
            // Tells the catch whether this call holds a permit to give back.
            locked = true;
            // Effectively final copy, so the callback can record which position opened.
            int finalPosition = position;
            // Device callbacks run on the background looper, so listeners called from onOpened run
            // there too, not on the main thread.
            manager.openCamera(mCameraIds[position], new CameraDevice.StateCallback() {
                @Override
                public void onOpened(@NonNull CameraDevice camera) {
                    // The permit is returned first, so a closeCamera started from a listener below
                    // can take it.
                    mCameraOpenCloseLock.release();
                    mCameraDevice = camera;
                    mCameraIndex = finalPosition;
                    // Created before the listeners run, because a takeStillPicture or
                    // setTargetList they trigger uses this reader.
                    setTakePictureReader(camera.getId());
                    if (onCameraOpenListener != null)
                        onCameraOpenListener.onOpened(camera);
                    if (onCameraOpenListener2 != null)
                        onCameraOpenListener2.onOpened(camera);
                    UtilLog.v("相机打开成功");
                    try {
                        CameraCharacteristics mCameraCharacteristics;
                        mCameraCharacteristics = manager.getCameraCharacteristics(camera.getId());
                        mFlashSupported = Camera2SizeHelper.isFlash(mCameraCharacteristics);
                    } catch (CameraAccessException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onDisconnected(@NonNull CameraDevice camera) {
                    // The dead device is closed and forgotten, and with it any preview session, so
                    // a later preview or picture opens the camera again.
                    mCameraOpenCloseLock.release();
                    camera.close();
                    mCameraDevice = null;
                    isPreview = false;
                    UtilLog.v("相机被挤掉");
                }

                @Override
                public void onError(@NonNull CameraDevice camera, int error) {
                    mCameraOpenCloseLock.release();
                    camera.close();
                    // Dropping the device makes the next startPreview or takePicture open the
                    // camera again.
                    mCameraDevice = null;
                    isPreview = false;
                    // Errors are posted to the main thread, unlike onOpened, which calls its
                    // listeners on the background thread.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (onCameraOpenListener != null)
                                onCameraOpenListener.onError("相机打开错误码==" + error);
                            if (onCameraOpenListener2 != null)
                                onCameraOpenListener2.onError("相机打开错误码==" + error);
                        }
                    });
                    UtilLog.v("相机打开失败");
                }
            }, mBackgroundHandler);
        } catch (Exception e) {
            // A failed open delivers no state callback, so the permit this call took is given back
            // here. Timeouts and open exceptions are reported synchronously on the caller's thread.
            if (locked) mCameraOpenCloseLock.release();
            if (onCameraOpenListener != null) onCameraOpenListener.onError("相机打开异常" + e.getMessage());
            if (onCameraOpenListener2 != null) onCameraOpenListener2.onError("相机打开异常" + e.getMessage());
        }
    }

    /**
     * Every surface a request targets must be among the session outputs, so the analysis reader
     * surface is added to both or to neither.
     */
    private void startPreview(CameraDevice camera, Surface surface) {
        if (camera == null) return;
        try {
            mPreviewRequestBuilder = camera.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            mPreviewRequestBuilder.addTarget(surface);
            List<Surface> list;
            if (mPreviewPictureReader != null) {
                mPreviewRequestBuilder.addTarget(mPreviewPictureReader.getSurface());
                list = Arrays.asList(surface, mPreviewPictureReader.getSurface());
            } else {
                list = Collections.singletonList(surface);
            }
            // A null handler makes the session callbacks run on the looper of the thread calling
            // this method, which is the background thread when reached from onOpened.
            camera.createCaptureSession(
                    list,
                    new CameraCaptureSession.StateCallback() {
                        @Override
                        public void onConfigured(@NonNull CameraCaptureSession session) {
                            try {
                                mPreviewSession = session;
                                // The preview session also serves stills, so lockFocus,
                                // runPrecaptureSequence and capture all go through this one
                                // session while the preview runs.
                                mTakePictureSession = session;
                                // Continuous-picture AF keeps focus adjusting during preview, and
                                // lockFocus later sends its trigger on top of it.
                                mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
                                setAutoFlash(mPreviewRequestBuilder);
                                mPreviewRequest = mPreviewRequestBuilder.build();
                                // Set before the repeating request starts, so a takePicture from
                                // this point takes the AF/AE path.
                                isPreview = true;
                                session.setRepeatingRequest(mPreviewRequest,
                                        mCaptureCallback, mBackgroundHandler);
                            } catch (CameraAccessException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onConfigureFailed(@NonNull CameraCaptureSession session) {
                        }
                    }, null
            );
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * In preview mode, the still builder is the preview builder object itself. capture recognises
     * that by identity and builds a separate still request.
     */
    private void takeStillPicture() {
        if (isPreview) {
            mTakePicTureRequestBuilder = mPreviewRequestBuilder;
            lockFocus(mTakePicTureRequestBuilder);
            return;
        } else {
            try {
                // Without a preview there is no AF/AE sequence: a still request targeting only the
                // JPEG reader is captured as soon as its own session is configured.
                mTakePicTureRequestBuilder = mCameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
                mTakePicTureRequestBuilder.addTarget(mTakePictureReader.getSurface());
                mTakePicTureRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
                setAutoFlash(mTakePicTureRequestBuilder);
                // Rotates the saved JPEG by the orientation computed in create.
                mTakePicTureRequestBuilder.set(CaptureRequest.JPEG_ORIENTATION, orientation); //摄像头角度
                mCameraDevice.createCaptureSession(Collections.singletonList(mTakePictureReader.getSurface()), new CameraCaptureSession.StateCallback() {
                    @Override
                    public void onConfigured(@NonNull CameraCaptureSession session) {
                        mTakePictureSession = session;
                        capture();
                    }

                    @Override
                    public void onConfigureFailed(@NonNull CameraCaptureSession session) {
                        captureError("创建抓拍session出错");
                    }

                    @Override
                    public void onClosed(@NonNull CameraCaptureSession session) {
                    }
                }, null);
            } catch (CameraAccessException e) {
                // An access error here reports the failure and releases the whole instance.
                UtilLog.v("拍静态图片==" + e.getMessage());
                captureError("拍静态图片：" + e.getMessage());
                release();
            }
        }
    }

    /**
     * The parameter shadows the field, and at the one call site they are the same builder. The
     * trigger lands on the builder, not on mPreviewRequest, which was built earlier.
     */
    private void lockFocus(CaptureRequest.Builder mTakePicTureRequestBuilder) {
        try {
            mTakePicTureRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_START);
            // Set before the capture is sent, so its results are read in STATE_waiting_af.
            mState = STATE_waiting_af;
            mPreviewSession.capture(this.mTakePicTureRequestBuilder.build(), mCaptureCallback, mBackgroundHandler);
        } catch (CameraAccessException e) {
            UtilLog.v("lockFocus异常==" + e.getMessage());
        }
    }

    /**
     * Restores the preview after a still. One CANCEL capture clears the AF lock, then the
     * repeating preview that capture stopped starts again, with the state back at STATE_preview.
     * Without a preview there is nothing to restore.
     */
    private void unlockFocus() {
        if (!isPreview) return;
        try {
            // 重置自动对焦状态
            mTakePicTureRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_CANCEL);
            setAutoFlash(mTakePicTureRequestBuilder);
            mPreviewSession.capture(mTakePicTureRequestBuilder.build(), mCaptureCallback, mBackgroundHandler);
            // Switched before the repeating request resumes, so its frames are ignored by process
            // again.
            mState = STATE_preview;
            mPreviewSession.setRepeatingRequest(mPreviewRequest, mCaptureCallback, mBackgroundHandler);
        } catch (CameraAccessException e) {
            UtilLog.v("unlockFocus异常==" + e.getMessage());
        }
    }

    /**
     * mState changes before sending, so the results of this capture are matched against
     * STATE_waiting_ae. In preview mode, mTakePictureSession is the preview session.
     */
    private void runPrecaptureSequence() {
        try {
            // 设置拍照状态
            mTakePicTureRequestBuilder.set(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER, CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER_START);
            mState = STATE_waiting_ae;
            mTakePictureSession.capture(mTakePicTureRequestBuilder.build(), mCaptureCallback, mBackgroundHandler);
        } catch (CameraAccessException e) {
            UtilLog.v("runPrecaptureSequence异常==" + e.getMessage());
        }
    }

    private void capture() {
        try {
            CaptureRequest.Builder captureBuilder = mTakePicTureRequestBuilder;
            // In the preview path a fresh STILL_CAPTURE request is built, so the AF and AE
            // triggers stored in the preview builder are not carried into the still.
            if (mTakePicTureRequestBuilder == mPreviewRequestBuilder) {
                captureBuilder = mCameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
                captureBuilder.addTarget(mTakePictureReader.getSurface());
                captureBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
                setAutoFlash(captureBuilder);
                captureBuilder.set(CaptureRequest.JPEG_ORIENTATION, orientation);
            }
            // Stopping the repeating request and dropping queued captures clears the preview
            // frames from the session before the still is sent.
            mTakePictureSession.stopRepeating();
            mTakePictureSession.abortCaptures();
            // The null handler makes this callback run on the looper of the thread that called
            // capture.
            mTakePictureSession.capture(captureBuilder.build(), new CameraCaptureSession.CaptureCallback() {
                @Override
                public void onCaptureCompleted(@NonNull CameraCaptureSession session,
                                               @NonNull CaptureRequest request,
                                               @NonNull TotalCaptureResult result) {
                    unlockFocus();
                    // Reset so that repeat detection for the next picture starts fresh.
                    currentAfStatus = -1;
                }

                @Override
                public void onCaptureFailed(@NonNull CameraCaptureSession session,
                                            @NonNull CaptureRequest request,
                                            @NonNull CaptureFailure failure) {
                    captureError("抓拍失败Code：" + failure.getReason());
                    isTakePicture = false;
                }
            }, null);
        } catch (CameraAccessException e) {
            UtilLog.v("capture异常==" + e.getMessage());
            captureError("capture异常==" + e.getMessage());
            // Only the non-preview path tears the camera down; a running preview continues after a
            // failed still.
            if (!isPreview)
                release();
        }
    }

    /**
     * Without a preview, an error ends the instance. stopBackgroundThread clears
     * mBackgroundHandler when it returns normally, so the close then runs inline on the calling
     * thread.
     */
    private void captureError(final String message) {
        if (!isPreview) {
            UtilLog.v("释放camera2");
            stopBackgroundThread();
            closeCamera(mBackgroundHandler);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The device check runs on the main thread when the post executes, so it reflects
                // whether a device is open at that moment.
                if (onCamera2TakeImageResult != null)
                    onCamera2TakeImageResult.onError(message, mCameraDevice != null);
            }
        });
    }
}
