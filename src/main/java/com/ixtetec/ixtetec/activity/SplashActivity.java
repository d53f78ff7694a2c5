/*
 * Holds the launch screen until three conditions are met: a one-second timer has run, a login
 * result has come in through the LogicLogin listener, and no update dialog is waiting. onCreate
 * registers that listener and, on a fresh start, asks for auto-login and the latest APK version;
 * each of these events then calls jump(), which moves on only when all three allow it. Login code
 * 0 opens MainActivity with any push data added; any other code deletes two cached records and
 * opens WelActivity. The login flags and the logic, network and Bluetooth singletons are saved and
 * reloaded across recreation.
 */
package com.ixtetec.ixtetec.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.bluetooth.BlueToothHandring;
import com.ixtetec.ixtetec.logic.LogicLogin;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.data.ApkVersionData;
import com.ixtetec.ixtetec.net.NetBase;
import com.ixtetec.ixtetec.utils.AppUtils;
import com.ixtetec.ixtetec.utils.DisplayUtils;
import com.ixtetec.ixtetec.utils.FileUtils;
import com.ixtetec.ixtetec.utils.Loading;
import com.ixtetec.ixtetec.utils.LogUtils;
import com.ixtetec.ixtetec.utils.StatusUtils;
import com.ixtetec.ixtetec.utils.StringUtil;
import com.ixtetec.ixtetec.utils.UpdateUtils;
import com.ixtetec.ixtetec.view.ui.IxtetecAppDialog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.UmengNotifyClickActivity;
import com.umeng.message.entity.UMessage;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends UmengNotifyClickActivity {
    private static final String TAG = "SplashActivity";

    /**
     * mIsReady is set by the timer, mIsLogin and mLoginCode by LoginRet, and mHasUpdate by the
     * version check. jump() reads all of them, so whichever event comes last triggers the move; -1
     * means no login result yet.
     */
    private boolean mIsReady = false;
    private boolean mIsLogin = false;
    private boolean mHasUpdate = false;
    private int mLoginCode = -1;

    /**
     * Push payload parsed by onMessage; while it is null, setPushMsg adds nothing to the intent.
     */
    private UMessage msg;

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            // App was already started
            finish();
            return;
        }

        setContentView(R.layout.ixtetec_activity_spl);
        DisplayUtils.initScreen(this);
        StatusUtils.setFullToStatusBar(this);
        StatusUtils.setStatusFontColor(this, true);

        // The listener is registered under this class name before any request goes out, so even a
        // fast answer reaches mLoginListener; onDestroy removes it.
        LogicMgr.Get(LogicLogin.class).AddListener(mLoginListener, getClass().getName());

        // Login and version check are sent on a fresh start. After recreation, the saved
        // singleton state and login result are reloaded, and login is resent if no result was saved
        // and none is on its way (an answer on its way reaches this screen's listener).
        if (savedInstanceState == null) {
            LogicMgr.Get(LogicLogin.class).SendAutoLogin();
            LogicMgr.Get(LogicLogin.class).GetApkVersion();
        } else {
            LogicMgr.OnLoadState();
            NetBase.OnLoadState();
            BlueToothHandring.GetInstance().OnLoadState();
            mIsLogin = savedInstanceState.getBoolean("isLogin", false);
            mLoginCode = savedInstanceState.getInt("loginCode", -1);
            if (!mIsLogin && !LogicMgr.Get(LogicLogin.class).GetIsLogining()) {
                LogicMgr.Get(LogicLogin.class).SendAutoLogin();
            }
        }
        initView();
        // The Handler is created on the main thread, so run() executes there after 1000 ms and can
        // safely set the flag and start activities.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The timer of a screen ended by recreation is ignored; the new screen has its own.
                if (isDestroyed()) return;
                mIsReady = true;
                jump();
            }
        }, 1000);

        LogUtils.d(TAG, "进入Splash");
    }

    private void jump() {
        // Example: the timer fires at 1000 ms while login is still pending, so mIsLogin is false
        // and nothing happens. When LoginRet(0, ...) arrives later, it calls jump() again and,
        // with mHasUpdate false, MainActivity opens.
        if (mIsReady && mIsLogin && !mHasUpdate) {
            if (mLoginCode != 0) {
                // Every nonzero code, failures included, takes this path; the two cached records
                // are found by their MD5-hashed names and deleted before the welcome screen opens.
                FileUtils.RemoveFile(this, "userData", StringUtil.MD5("SportRecord"));
                FileUtils.RemoveFile(this, "userData", StringUtil.MD5("SportFinish"));
                Intent intent = new Intent(this, WelActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.ixtetec_activity_fade_out, R.anim.ixtetec_activity_fade_in);
                finish();
            } else {
                // Removing the listener before leaving stops a late login or version answer from
                // running jump() on a finishing screen; onDestroy removes it again.
                LogicMgr.Get(LogicLogin.class).RemoveListener(mLoginListener);
                Intent intent = new Intent(this, MainActivity.class);
                setPushMsg(intent);
                startActivity(intent);
                finish();
            }
        }
    }

    private void initView() {
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // These keys match the ones read in onCreate's recreation branch, and each singleton's
        // OnSaveState pairs with its OnLoadState there.
        super.onSaveInstanceState(outState);
        outState.putBoolean("isLogin", mIsLogin);
        outState.putInt("loginCode", mLoginCode);
        LogicMgr.OnSaveState();
        NetBase.OnSaveState();
        BlueToothHandring.GetInstance().OnSaveState();
    }

    @Override
    protected void onDestroy() {
        LogicMgr.Get(LogicLogin.class).RemoveListener(mLoginListener);
        Loading.destroyActivity(this);
        super.onDestroy();
    }
    @Override
    public void onResume() {
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("SplashActivity");
        super.onResume();
    }
    @Override
    public void onPause() {
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("SplashActivity");
        super.onPause();
    }

    @Override
    public void onMessage(Intent intent) {
        // Returns before super.onMessage, so a null intent is neither passed on nor parsed.
        if (intent == null) {
            return;
        }
        super.onMessage(intent);
        String body = intent.getStringExtra("body");
        try {
            // If the body is not valid JSON, the stack trace is printed and msg keeps its previous
            // value.
            JSONObject jsonObj = new JSONObject(body);
            msg = new UMessage(jsonObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setPushMsg(Intent intent) {
        if (msg == null) {
            return;
        }
        Map<String, String> mextra = msg.extra;
        String msgType = msg.custom;
        // Example: custom "课程" with extra id "42" gives pushType 1 and the int courseId 42. "文章"
        // and "赛事" both give pushType 0 with the id stored as a long articleId. "通知" gives
        // pushType 5 only, and the other cases add no extras.
        switch (msgType) {
            case "通知":
                intent.putExtra("pushType", 5);
                break;
            case "社区":
                break;
            case "文章":
                if (mextra.containsKey("id")) {
                    long articleId = Integer.parseInt(mextra.get("id"));
                    intent.putExtra("pushType", 0);
                    intent.putExtra("articleId", articleId);
                }
                break;
            case "赛事":
                if (mextra.containsKey("id")) {
                    long articleId = Integer.parseInt(mextra.get("id"));
                    intent.putExtra("pushType", 0);
                    intent.putExtra("articleId", articleId);
                }
                break;
            case "课程":
                if (mextra.containsKey("id")) {
                    int courseId = Integer.parseInt(mextra.get("id"));
                    intent.putExtra("pushType", 1);
                    intent.putExtra("courseId", courseId);
                }
                break;
            case "活动":
                break;
            case "商城":
                break;
        }

    }

    private LogicLogin.Listener mLoginListener = new LogicLogin.Listener() {
        @Override
        public void LoginRet(int code, String msg) {
            mLoginCode = code;
            mIsLogin = true;
            jump();
        }

        @Override
        public void GetApkVersion(int code, String msg) {
            // UpdateUtils.mIsCheck is a static flag set below, so once this process has shown an
            // update dialog, later version answers show none.
            if (code == 0 && !UpdateUtils.mIsCheck) {
                ApkVersionData data = LogicMgr.Get(LogicLogin.class).GetApkVersionData();
                LogUtils.d(TAG, "Data"+data.ToMap().toString());
                int versionCode = data.versionId;
                // Only a server versionId strictly above the installed version code shows the
                // dialog: 5 against 3 shows it, 3 against 3 does not.
                if (versionCode > AppUtils.getVersionCode(SplashActivity.this)) {
                    final String title = "发现新版本，请下载更新";
                    final String VersionName = data.versionName;
                    final int ApkSize = data.size;
                    final String UploadTime = data.uploadTime;
                    // Turns each two-character backslash-n sequence from the server into a real
                    // line break.
                    final String ModifyContent = data.versionDesc.replace("\\n", "\n");
                    final String ModifyContent1 = "新版更新内容：\n" + ModifyContent;
                    final String DownloadUrl = data.downLoadUrl;
                    final int UpdateStatus = data.updateInstall ? UpdateUtils.UPDATE_STATUS_FORCE : UpdateUtils.UPDATE_STATUS_UNFORCE;
                    // Set before the dialog opens, so the timer or the login result cannot leave
                    // the screen while the user is deciding.
                    mHasUpdate = true;
                    UpdateUtils.mIsCheck = true;
                    IxtetecAppDialog.updateDialog2(SplashActivity.this, title, VersionName, ApkSize, UploadTime, ModifyContent1, UpdateStatus == UpdateUtils.UPDATE_STATUS_FORCE, DownloadUrl, new IxtetecAppDialog.UpdateCallBack() {
                                @Override
                                public void jump() {
                                    // Clears the update gate and retries jump(), which still waits
                                    // for the timer and for login; it does nothing if the screen
                                    // is already closing.
                                    if (isDestroyed() || isFinishing()) return;
                                    mHasUpdate = false;
                                    SplashActivity.this.jump();
                                }

                                @Override
                                public void finish() {
                                    if (isDestroyed() || isFinishing()) return;
                                    SplashActivity.this.finish();
                                }
                            }
                    );
                }
            }
        }
    };
}
