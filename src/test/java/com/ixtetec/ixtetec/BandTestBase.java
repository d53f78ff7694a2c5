package com.ixtetec.ixtetec;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.ixtetec.ixtetec.activity.MainActivity;
import com.ixtetec.ixtetec.activity.WelActivity;
import com.ixtetec.ixtetec.bluetooth.BleAir;
import com.ixtetec.ixtetec.bluetooth.BlueToothBase;
import com.ixtetec.ixtetec.bluetooth.BlueToothHandring;
import com.ixtetec.ixtetec.bluetooth.BlueToothRunSprite;
import com.ixtetec.ixtetec.bluetooth.BlueToothUpdate;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicMine;
import com.ixtetec.ixtetec.logic.LogicRunSpirit;
import com.ixtetec.ixtetec.view.FragmentBlueToothSearch;
import com.ixtetec.ixtetec.view.FragmentBraceletSetting;
import com.ixtetec.ixtetec.view.FragmentDeviceType;
import com.ixtetec.ixtetec.view.UIDeviceFind;
import com.ixtetec.ixtetec.view.UIDeviceItem;
import com.ixtetec.ixtetec.view.UIDeviceTypeItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TestRule;
import org.junit.runners.model.Statement;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import device.Band;
import device.RunSpirit;

/**
 * Common ground of the band and run-spirit tests: the device stand-ins (stubs/device) in
 * range of the phone before the app starts, a user registered through the app, and the way to a
 * device: Mine tab, add a device, the catalogue, the search, the bind.
 */
public abstract class BandTestBase extends AppTestBase {
    protected static final String PWD = "abc12345";
    /** The band's software id; the server's firmware and watch faces are filed under it. */
    protected static final String BAND_SW = "0A010001";

    protected Band band;
    protected RunSpirit runSpirit;
    protected BleAir air;
    protected MainActivity main;

    /**
     * A fresh process for the app's Bluetooth objects as well (static singletons with their worker
     * threads, which an earlier test in this JVM left tied to its radio): made anew when the app's
     * logic starts.
     */
    @Rule
    public final TestRule freshBluetooth = (base, description) -> new Statement() {
        @Override
        public void evaluate() throws Throwable {
            for (Class<?> c : new Class<?>[]{BlueToothHandring.class, BlueToothRunSprite.class, BlueToothUpdate.class}) {
                Field f = c.getDeclaredField("mInstance");
                f.setAccessible(true);
                f.set(null, null);
            }
            Field all = BlueToothBase.class.getDeclaredField("mBluetooths");
            all.setAccessible(true);
            ((List<?>) all.get(null)).clear();
            base.evaluate();
        }
    };

    @Before
    public void startDevices() {
        // frames come with the app's time (the search screen's rings animate without end)
        ShadowChoreographer.setPaused(true);
        band = new Band("Orays Band B1", "C0:11:22:33:44:55", BAND_SW);
        runSpirit = new RunSpirit("Orays Run Spirit", "D0:66:77:88:99:AA", "0A020001");
        air = BleAir.install(band, runSpirit);
    }

    @After
    public void stopDevices() {
        air.close();
    }

    /** Launcher, welcome screen, registration by phone: the app on MainActivity. */
    protected MainActivity registered() {
        Activity a = launch();
        assertTrue("a new install opens the welcome screen: " + a, a instanceof WelActivity);
        main = registerThroughApp((WelActivity) a, newTel(), PWD);
        return main;
    }

    /**
     * A tap at least half a second of app time after the last one (the app's buttons ignore taps
     * closer than that on its clock, which runs with the main looper here).
     */
    protected static void tap(View v) {
        AppHost.idle(550);
        AppTestBase.tap(v);
    }

    protected static void tap(Fragment f, int id) {
        tap(f.getView().findViewById(id));
    }

    protected static void tap(Activity a, int id) {
        tap(a.findViewById(id));
    }

    /** Mine tab, then "add a device": the device catalogue. */
    protected FragmentDeviceType openDeviceTypes() {
        tap(main, R.id.combtnfr_btn_mine);
        waitFor("the Mine tab offers to add a device", () -> shownView(R.id.mine_devices_add_btn) != null
                || shownView(R.id.mine_btn_add_device) != null);
        tap(shownView(R.id.mine_devices_add_btn) != null ? shownView(R.id.mine_devices_add_btn) : shownView(R.id.mine_btn_add_device));
        FragmentDeviceType types = waitShown(main, FragmentDeviceType.class);
        waitFor("the catalogue lists the device types", () -> !items(types.getView(), UIDeviceTypeItem.class).isEmpty());
        return types;
    }

    /** The catalogue card whose name shows that text (its first child takes the tap). */
    protected static UIDeviceTypeItem typeItem(FragmentDeviceType types, String name) {
        for (UIDeviceTypeItem item : items(types.getView(), UIDeviceTypeItem.class)) {
            android.widget.TextView t = item.findViewById(R.id.device_type_name);
            if (t.getText().toString().replace("\n", "").contains(name)) return item;
        }
        throw new AssertionError("no catalogue card " + name);
    }

    /** The search screen lists the device; taps it and confirms the bind. */
    protected void bindFound(String deviceName) {
        FragmentBlueToothSearch search = waitShown(main, FragmentBlueToothSearch.class);
        waitFor("the search lists " + deviceName, () -> found(search, deviceName) != null);
        tap(found(search, deviceName).getChildAt(0));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialogbottom_confirm));
    }

    /** Binding the band: catalogue, search, bind; waits until the app has it bound. */
    protected void bindBand() {
        tap(typeItem(openDeviceTypes(), "Band").getChildAt(0));
        bindFound(band.getName());
        waitFor("the band is bound", () -> LogicMgr.Get(LogicMine.class).IsBindHandring() && !band.boundId.isEmpty());
        waitFor("the app is logged in to the band", () -> LogicMgr.Get(LogicMine.class).GetIsBTLogin());
        AppHost.idle(500);
    }

    /** Binding the run spirit; waits until the app has it bound. */
    protected void bindRunSpirit() {
        tap(typeItem(openDeviceTypes(), "Run Spirit").getChildAt(0));
        bindFound(runSpirit.getName());
        waitFor("the run spirit is bound", () -> LogicMgr.Get(LogicRunSpirit.class).IsBindDev());
        AppHost.idle(500);
    }

    /** The band's settings screen: Mine tab, the band's row in "my devices". */
    protected FragmentBraceletSetting openBandSettings() {
        tap(main, R.id.combtnfr_btn_mine);
        waitFor("the Mine tab lists the band", () -> !shownItems(UIDeviceItem.class).isEmpty());
        tap(shownItems(UIDeviceItem.class).get(0).getChildAt(0));
        return waitShown(main, FragmentBraceletSetting.class);
    }

    /** The shown view of that id in the activity, or null. */
    protected View shownView(int id) {
        View v = main.findViewById(id);
        return v != null && v.isShown() ? v : null;
    }

    /** The shown views of that class in the activity. */
    protected <T extends View> List<T> shownItems(Class<T> cls) {
        List<T> out = new ArrayList<>();
        for (T v : items(main.getWindow().getDecorView(), cls)) if (v.isShown()) out.add(v);
        return out;
    }

    /** Waits until the band got a request of that command and key (n times in all). */
    protected void waitRequest(String what, int command, int key, int times) {
        waitFor(what, () -> count(band.requests, command + "/" + key) >= times);
    }

    protected static int count(List<String> list, String s) {
        int n = 0;
        synchronized (list) {
            for (String e : list) if (e.equals(s)) n++;
        }
        return n;
    }

    private static UIDeviceFind found(FragmentBlueToothSearch search, String name) {
        for (UIDeviceFind f : items(search.getView(), UIDeviceFind.class)) {
            android.widget.TextView t = f.findViewById(R.id.device_find_title);
            if (t != null && name.equals(t.getText().toString())) return f;
        }
        return null;
    }

    /** The views of that class under root. */
    protected static <T extends View> List<T> items(View root, Class<T> cls) {
        List<T> out = new ArrayList<>();
        if (root == null) return out;
        if (cls.isInstance(root)) out.add(cls.cast(root));
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) out.addAll(items(g.getChildAt(i), cls));
        }
        return out;
    }

    /** The fragment of that class shown last (visible or not). */
    protected <T extends Fragment> T fragment(Class<T> cls) {
        T last = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (cls.isInstance(f)) last = cls.cast(f);
        return last;
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }
}
