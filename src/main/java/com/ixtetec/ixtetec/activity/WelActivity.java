/*
 * Hosts the launch screen: on a fresh start it adds FragmentWelMain to its container, and
 * JumpToMain later starts MainActivity and closes this screen. When the activity is recreated from
 * saved state, LogicMgr, NetBase and the Bluetooth handler reload what onSaveInstanceState stored,
 * and no new fragment is added. The back key goes first to the visible IxtetecFragment, then pops
 * the back stack, and at the bottom needs a second press within 2000 ms to quit the app.
 */
package com.ixtetec.ixtetec.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.bluetooth.BlueToothHandring;
import com.ixtetec.ixtetec.crash.CrashApplication;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.net.NetBase;
import com.ixtetec.ixtetec.utils.DateUtils;
import com.ixtetec.ixtetec.utils.DisplayUtils;
import com.ixtetec.ixtetec.utils.Loading;
import com.ixtetec.ixtetec.utils.StatusUtils;
import com.ixtetec.ixtetec.view.FragmentWelMain;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import java.util.List;

/**
 * 启动页Activity
 *
 */
public class WelActivity extends FragmentActivity {

	private long mClickTime = 0;

	@Override
	public Resources getResources() {
		Resources res = super.getResources();
		android.content.res.Configuration config = new android.content.res.Configuration();
		config.setToDefaults();
		res.updateConfiguration(config, res.getDisplayMetrics());
		return res;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ixtetec_activity_wel);
		DisplayUtils.initScreen(this);
		StatusUtils.setFullToStatusBar(this);
		StatusUtils.setStatusFontColor(this, true);
		if (savedInstanceState != null) {
			// 恢复所有数据
			LogicMgr.OnLoadState();
			NetBase.OnLoadState();
			BlueToothHandring.GetInstance().OnLoadState();
		}
		findView();
		// The fragment manager restores its own fragments after recreation, so adding
		// FragmentWelMain again would stack a second copy.
		if (savedInstanceState == null) {
			init();
		}
	}

	private void findView() {

	}

	private void init() {
		AddFragment(new FragmentWelMain(), FragmentWelMain.class.getName());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes results on to the Umeng share API, whose share and login flows return through
		// this method.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// 保存所有数据
		LogicMgr.OnSaveState();
		NetBase.OnSaveState();
		BlueToothHandring.GetInstance().OnSaveState();
	}

	private void AddFragment(Fragment fragment, String tag) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction tx = fm.beginTransaction();
		tx.setCustomAnimations(R.anim.ixtetec_fragment_slide_right_in,
				R.anim.ixtetec_fragment_slide_left_out,
				R.anim.ixtetec_fragment_slide_left_in,
				R.anim.ixtetec_fragment_slide_right_out);
		tx.add(R.id.actwel_login_content, fragment, tag);
		tx.addToBackStack(tag);
		// A plain commit is used because the only caller is onCreate, before state can be saved.
		tx.commit();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			FragmentManager fragmentManager = getSupportFragmentManager();
			List<Fragment> fragments = fragmentManager.getFragments();
			if (fragments != null) {
				// 取出当前显示的fragment
				for (Fragment child : fragments) {
					// Every fragment in this activity must be a IxtetecFragment, or this cast
					// throws.
					IxtetecFragment ixtetecChild = (IxtetecFragment)child;
					if (ixtetecChild.isVisible()) {
						if (ixtetecChild.handleBackPress()) {
							return true;
						}
					}
				}
				// More than one entry is required so the first fragment, FragmentWelMain, is never
				// popped and the container never becomes empty; with one entry the exit check runs
				// instead.
				if (fragmentManager.getBackStackEntryCount() > 1) {
					fragmentManager.popBackStack();
					return true;
				}
			}
			exit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void exit() {
		// The first press shows the toast and stores the time; a second press less than 2000 ms
		// later exits. For example, presses at T and T+1500 quit the app, while a press at T+2500
		// shows the toast again and restarts the window.
		if ((DateUtils.GetCurServerDate() - mClickTime) > 2000) {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.ixtetec_exit_app), Toast.LENGTH_SHORT).show();
			mClickTime = DateUtils.GetCurServerDate();
		} else {
			CrashApplication.exitApp(this);
		}
	}

	public void JumpToMain() {
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}

	/** 销毁 */
	@Override
	protected void onDestroy() {
		Loading.destroyActivity(this);
		super.onDestroy();
	}

	/** 注册友盟统计 */
	@Override
	public void onResume() {
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("WelActivity");
		super.onResume();
	}

	@Override
	public void onPause() {
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("WelActivity");
		super.onPause();
	}
	
}
