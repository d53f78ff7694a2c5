/*
 * Binds a band, opens the watch-face list from the band's settings and taps install on the face
 * named Sport. It then checks what the simulated band received: the face's resId, the exact bytes
 * of the server's file, and the app's own record of the band's face.
 */
package com.ixtetec.ixtetec.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.ixtetec.ixtetec.BandTestBase;
import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicMine;

import org.junit.Test;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Watch faces: the band's screen lists the server's watch faces for the band; installing one
 * downloads it, sends it through the band's flash characteristic, and the band runs it.
 */
public class WatchFaceTest extends BandTestBase {
    @Test
    public void installsAWatchFaceOnTheBand() throws Exception {
        registered();
        bindBand();
        FragmentBraceletSetting settings = openBandSettings();
        tap(settings, R.id.ly_watch_more);
        FragmentWatchPlateList list = waitShown(main, FragmentWatchPlateList.class);
        // install returns null until the list's rows are bound, so this polls until the Sport row
        // shows.
        waitFor("the watch faces are listed", () -> install(list, "Sport") != null);

        tap(install(list, "Sport"));
        waitFor("the band installed the watch face", () -> band.watchFace != null);
        assertEquals(2, ((Number) band.watchFace.get("resId")).intValue());
        assertArrayEquals("the band got the file as the server has it",
                Files.readAllBytes(Paths.get("stubs/server/files/p5_watch_2.bin")), band.watchFaceData);
        // The app learns the new face only after the band reports it, so this is polled too.
        waitFor("the app knows the band's watch face", () -> LogicMgr.Get(LogicMine.class).GetUserDeviceInfoByType(1).resId == 2);
    }

    /**
     * Finds the row whose label TextView (iv_text) reads name and returns the install button under
     * the same parent; returns null if no row matches.
     */
    private static View install(FragmentWatchPlateList list, String name) {
        for (TextView t : items(list.getView(), TextView.class)) {
            if (t.getId() == R.id.iv_text && name.equals(t.getText().toString())) {
                return ((View) t.getParent()).findViewById(R.id.bt_install);
            }
        }
        return null;
    }
}
