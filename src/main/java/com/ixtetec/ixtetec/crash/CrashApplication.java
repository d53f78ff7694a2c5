/*
 * Starts the app process: it saves the application context, installs the crash handler, fills
 * ARouter's route cache and starts ARouter, then initialises Umeng, the Bluetooth command tables
 * and LogicMgr, and registers a connectivity receiver. Lifecycle callbacks, registered first, keep
 * a static list of live Activities and a count of started ones. isBackground reads the count, and
 * exitApp finishes the listed Activities before killing the process. The context and the video
 * cache proxy are static, so code without a Context can reach them, but getContext returns null
 * until onCreate has run.
 */
package com.ixtetec.ixtetec.crash;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.utils.Consts;
import com.ixtetec.ixtetec.BuildConfig;
import com.ixtetec.ixtetec.bluetooth.BlueToothBase;
import com.ixtetec.ixtetec.bluetooth.runspirit.BTRSMgr;
import com.ixtetec.ixtetec.http.videocache.HttpProxyCacheServer;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.receiver.NetWorkStateReceiver;
import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;
import com.umeng.commonsdk.UMConfigure;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * 应用入口：保存全局 context，安装崩溃处理，注册 ARouter 路由表，初始化友盟，初始化各逻辑，注册网络状态接收器。
 * 同时记录打开的 Activity (退出应用、判断前后台) 并持有视频缓存代理。
 */
public class CrashApplication extends Application {
    /**
     * 内存泄漏检测开关
     */
    public static boolean mIsOpenLeak = false;

    /**
     * 编译生成的路由表 (com.alibaba.android.arouter.routes)，含 arouter-api 自带的表
     */
    private static final String[] ROUTE_TABLES = {
            "com.alibaba.android.arouter.routes.ARouter$$Root$$arouterapi",
            "com.alibaba.android.arouter.routes.ARouter$$Providers$$arouterapi",
            "com.alibaba.android.arouter.routes.ARouter$$Root$$App",
            "com.alibaba.android.arouter.routes.ARouter$$Providers$$App",
    };

    private static Context mContext;
    private static HttpProxyCacheServer mProxy;
    /**
     * Activities are added on create and removed on destroy, so the list holds those not yet
     * destroyed.
     */
    private static final List<Activity> mActivities = new ArrayList<>();
    /**
     * Rises on each start and falls on each stop, so 0 means no Activity is visible.
     */
    private static int mStartedCount = 0;

    /**
     * DISABLED is the default, so getRefWatcher never returns null when leak detection is off.
     */
    private RefWatcher mRefWatcher = RefWatcher.DISABLED;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
        mActivities.clear();
        mStartedCount = 0;
        // Registered before any Activity exists, so the first one is counted too.
        registerActivityLifecycleCallbacks(mLifecycleCallbacks);

        if (mIsOpenLeak) {
            // mIsOpenLeak is read only here, so changing it after onCreate has no effect.
            mRefWatcher = LeakCanary.install(this);
        }

        // Installed before the later steps, so an exception thrown while they initialise reaches
        // the crash handler.
        CrashHandler.getInstance().init(this);

        initRouter();

        // 友盟: appkey、渠道与推送 secret 取自 manifest 的 UMENG_APPKEY / UMENG_CHANNEL / UMENG_MESSAGE_SECRET
        UMConfigure.setLogEnabled(BuildConfig.DEBUG);
        UMConfigure.preInit(this, null, null);
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, null);

        // 蓝牙: 全局 context 与手环 / 跑步精灵的命令表 (LogicMgr.Init 里的逻辑会用到)
        BlueToothBase.SetConext(this);
        com.ixtetec.ixtetec.bluetooth.handring.BTMgr.Init(this);
        BTRSMgr.Init(this);

        LogicMgr.Init(this);

        // 网络恢复时重新同步; Android 7 起 CONNECTIVITY_ACTION 只发给运行时注册的接收器
        registerReceiver(new NetWorkStateReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * ARouter 每个版本扫描一次 dex 查找路由表，并把表的类名缓存在 SP_AROUTER_CACHE 中；
     * 路由表已在 com.alibaba.android.arouter.routes 中给出，这里直接把它们写入这份缓存，
     * ARouter.init 便从缓存注册 (不扫描 dex)，使 build(path) 与 navigation(Class) 可用。
     */
    private void initRouter() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            // Storing the current versionName and versionCode makes ARouter see no version change,
            // so it uses the stored set; commit writes before returning, so the entries are in
            // place when ARouter.init runs.
            getSharedPreferences(Consts.AROUTER_SP_CACHE_KEY, Context.MODE_PRIVATE).edit()
                    .putStringSet(Consts.AROUTER_SP_KEY_MAP, new HashSet<>(Arrays.asList(ROUTE_TABLES)))
                    .putString(Consts.LAST_VERSION_NAME, info.versionName)
                    .putInt(Consts.LAST_VERSION_CODE, info.versionCode)
                    .commit();
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, the cache is not written and ARouter.init still runs.
            e.printStackTrace();
        }
        if (BuildConfig.DEBUG) {
            ARouter.openLog();
        }
        ARouter.init(this);
    }

    public static Context getContext() {
        return mContext;
    }

    public static RefWatcher getRefWatcher(Context context) {
        // The cast requires the application object to be this class.
        return ((CrashApplication) context.getApplicationContext()).mRefWatcher;
    }

    /**
     * 视频边下边播的本地代理，第一次使用时创建
     */
    public static HttpProxyCacheServer getProxy(Context context) {
        // Built from the application context so the proxy does not keep an Activity alive.
        if (mProxy == null) {
            mProxy = new HttpProxyCacheServer(context.getApplicationContext());
        }
        return mProxy;
    }

    /**
     * 没有处于 started 状态的 Activity 时为后台
     */
    public static boolean isBackground() {
        return mStartedCount <= 0;
    }

    /**
     * 关闭所有 Activity 并结束进程
     */
    public static void exitApp(Context context) {
        // Loops over a copy, so a removal by onActivityDestroyed cannot disturb the iteration.
        for (Activity activity : new ArrayList<>(mActivities)) {
            activity.finish();
        }
        mActivities.clear();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Instance field, set when the Application is constructed, so it exists before onCreate
     * registers it; it writes only the static list and counter.
     */
    private final ActivityLifecycleCallbacks mLifecycleCallbacks = new ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            mActivities.add(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            mStartedCount++;
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            mStartedCount--;
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            mActivities.remove(activity);
        }
    };
}
