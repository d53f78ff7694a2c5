package com.ixtetec.ixtetec.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ixtetec.ixtetec.utils.StringUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/** The Logic state saved by LogicMgr through FileUtils and loaded again. */
@RunWith(RobolectricTestRunner.class)
public class LogicMgrTest {

    /** What a Logic holds is saved with OnSaveState and comes back with OnLoadState after memory is lost. */
    @Test
    public void stateSurvivesAReload() {
        List<Long> saved = LogicMgr.Get(LogicRecure.class).getCollectionVideos();
        saved.clear();
        saved.addAll(Arrays.asList(301L, 302L));
        LogicMgr.OnSaveState();

        saved.clear();
        LogicMgr.OnLoadState();
        assertEquals(Arrays.asList(301L, 302L), LogicMgr.Get(LogicRecure.class).getCollectionVideos());
    }

    /** The state file is userData/MD5(class name) under the app's files, holding the sections as JSON. */
    @Test
    public void stateFileIsNamedByTheMd5OfTheClass() throws Exception {
        LogicRecure recure = LogicMgr.Get(LogicRecure.class);
        recure.getCollectionVideos().clear();
        recure.getCollectionVideos().add(7L);
        LogicMgr.OnSaveState();

        Context context = RuntimeEnvironment.getApplication();
        File file = new File(context.getFilesDir(), "userData/" + StringUtil.MD5(LogicRecure.class.getName()));
        assertTrue(file.isFile());
        JSONObject state = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        assertEquals(7L, new JSONArray(state.getString("mCollectionVideos")).getLong(0));
    }

    /** Without a state file (a first start) loading keeps what is in memory. */
    @Test
    public void noStateFileKeepsMemory() {
        Context context = RuntimeEnvironment.getApplication();
        new File(context.getFilesDir(), "userData/" + StringUtil.MD5(LogicRecure.class.getName())).delete();
        LogicRecure recure = LogicMgr.Get(LogicRecure.class);
        recure.getCollectionVideos().clear();
        recure.getCollectionVideos().add(9L);
        recure.OnLoadState();
        assertEquals(Arrays.asList(9L), recure.getCollectionVideos());
    }
}
