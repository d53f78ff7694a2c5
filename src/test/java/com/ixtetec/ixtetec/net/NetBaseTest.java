package com.ixtetec.ixtetec.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixtetec.ixtetec.AppTestBase;
import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.activity.GlobalDialogActivity;
import com.ixtetec.ixtetec.utils.StringUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import server.Server;

/** Requests of the Net* classes through NetBase to the server stand-in, and the rules NetBase rests on. */
public class NetBaseTest extends AppTestBase {

    /** What a callback got, and whether it ran on the main thread. */
    private static class Back implements NetBase.NetCallBack {
        NetBase.BodyOut out;
        String extParam;
        boolean called, onMain;

        @Override
        public void back(NetBase.BodyOut out, String extParam) {
            this.out = out;
            this.extParam = extParam;
            this.onMain = Looper.myLooper() == Looper.getMainLooper();
            this.called = true;
        }

        Back waitCalled() {
            waitFor("the callback runs", () -> called);
            assertTrue("the callback runs on the main thread", onMain);
            return this;
        }
    }

    private final List<JsonObject[]> mCreated = new ArrayList<>();

    @After
    public void noToken() {
        NetBase.setToken("");
        synchronized (server.db) {
            for (JsonObject[] userAndToken : mCreated) {
                server.db.remove("users", userAndToken[0]);
                server.db.remove("tokens", userAndToken[1]);
            }
        }
    }

    /** A request and its answer through NetMgr/NetBase; the callback gets code, msg, bizContent and extParam. */
    @Test
    public void requestAndCallback() throws Exception {
        Map<String, Object> map = new HashMap<>();
        map.put("type", 1);
        map.put("source", 1);
        map.put("appId", 1000);
        map.put("versionId", "0");
        Back back = new Back();
        NetMgr.Get(NetLogin.class).GetApkVersion(map, back, "version-check");
        back.waitCalled();

        assertEquals(0, back.out.code);
        assertEquals("success", back.out.msg);
        assertEquals("version-check", back.extParam);
        JSONObject biz = new JSONObject(back.out.bizContent);
        assertEquals("1.0", biz.getString("versionName"));
        assertEquals(1, biz.getInt("needUpdate"));
    }

    /** Error path: with the server down the callback still runs, with null and the extParam. */
    @Test
    public void serverDownGivesNull() {
        Server.stop();
        Back back = new Back();
        NetMgr.Get(NetLogin.class).GetApkVersion(new HashMap<>(), back, "offline");
        back.waitCalled();
        assertNull(back.out);
        assertEquals("offline", back.extParam);
    }

    /** SetMd5Sign: lowercase hex MD5 of the parts joined, then the salt; the server accepts it and refuses a wrong one. */
    @Test
    public void signOfTheParts() {
        assertEquals(StringUtil.MD5("1700000000" + "13900000000" + NetBase.SIGN_SALT), NetBase.SetMd5Sign("1700000000", "13900000000"));

        String ts = String.valueOf(System.currentTimeMillis() / 1000);
        String tel = newTel();
        Back ok = checkTel(tel, ts, NetBase.SetMd5Sign(ts, tel));
        assertEquals(0, ok.out.code);
        assertEquals("a JSON string answer comes as it is", "1", ok.out.bizContent);

        Back wrong = checkTel(tel, ts, NetBase.SetMd5Sign(tel, ts));
        assertEquals(Server.E_SIGN, wrong.out.code);
        assertEquals("a null bizContent comes as the text null, as the callers compare it", "null", wrong.out.bizContent);
    }

    /** The token goes along as header: a valid one opens the user's endpoints, none gets "login expired". */
    @Test
    public void tokenHeader() {
        NetBase.setToken(token(0, false));
        assertEquals(0, userMain().out.code);
        assertNull("no session dialog on success", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        NetBase.setToken(null);
        assertEquals("", NetBase.getToken());
        assertEquals(Server.E_EXPIRED, userMain().out.code);
    }

    /** The token is saved with the state and loaded again (a screen the system rebuilt stays logged in). */
    @Test
    public void tokenSavedWithTheState() {
        NetBase.setToken("token-kept");
        NetBase.OnSaveState();
        NetBase.setToken("");
        NetBase.OnLoadState();
        assertEquals("token-kept", NetBase.getToken());
    }

    /** Codes 10005, 11010, 11015, 11016 open GlobalDialogActivity with their text; failures together open it once. */
    @Test
    public void sessionCodesOpenTheGlobalDialog() throws Exception {
        int[][] cases = {{Server.E_EXPIRED, R.string.ixtetec_logout_expire}, {Server.E_KICKED, R.string.ixtetec_logout_force},
                {Server.E_BANNED, R.string.ixtetec_login_closure}, {Server.E_CANCELLED, R.string.ixtetec_login_cancel}};
        for (int[] c : cases) {
            lastDialogLongAgo();
            int code = c[0];
            NetBase.setToken(code == Server.E_EXPIRED ? "" : token(code == Server.E_BANNED ? 1 : code == Server.E_CANCELLED ? 2 : 0, code == Server.E_KICKED));
            assertEquals(code, userMain().out.code);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertNotNull("code " + code + " opens the dialog", next);
            assertEquals(GlobalDialogActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(code, next.getIntExtra("code", 0));
            host.start(next);
            TextView title = dialog().findViewById(R.id.dialog_title);
            assertEquals(text(c[1]), title.getText().toString());
        }

        lastDialogLongAgo();
        NetBase.setToken("");
        userMain();
        userMain();
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertNull("a second failure right after opens no second dialog", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** The last session dialog opened more than 3 s ago (the gate is NetBaseTask's, shared by all requests). */
    private static void lastDialogLongAgo() throws ReflectiveOperationException {
        Field last = NetBaseTask.class.getDeclaredField("mDialogTime");
        last.setAccessible(true);
        last.setLong(NetBase.mTask, System.currentTimeMillis() - 3001);
    }

    private Back checkTel(String tel, String ts, String sign) {
        Map<String, Object> map = new HashMap<>();
        map.put("tel", tel);
        map.put("ts", ts);
        map.put("sign", sign);
        map.put("areaCode", "86");
        Back back = new Back();
        NetMgr.Get(NetLogin.class).SendCheckUserTel(map, back, null);
        return back.waitCalled();
    }

    private Back userMain() {
        Back back = new Back();
        NetMgr.Get(NetMine.class).GetUserMain(new HashMap<>(), back, null);
        return back.waitCalled();
    }

    /** A user in that state (0 normal, 1 banned, 2 cancelled) on the server and a token of theirs. */
    private String token(int state, boolean kicked) {
        synchronized (server.db) {
            long id = server.db.nextId("users", 10001);
            JsonObject u = new JsonObject();
            u.addProperty("userId", id);
            u.addProperty("state", state);
            server.db.add("users", u);
            JsonObject t = new JsonObject();
            t.addProperty("token", "token-" + id);
            t.addProperty("userId", id);
            t.addProperty("devID", "this-phone");
            t.addProperty("kicked", kicked);
            server.db.add("tokens", t);
            mCreated.add(new JsonObject[]{u, t});
            return "token-" + id;
        }
    }
}
