// Stand-in for the app's own HTTP server, which can't be had here: group /ixtetec (login, register, password, SMS).
package server;

import com.google.gson.JsonObject;

/**
 * Group /ixtetec of the server stand-in (the app's server can't be had here): net/NetLogin's SendIxtetec
 * calls, as logic/LogicLogin sends them. Passwords and codes come as MD5; the answer of a login is
 * {@link Users#login}.
 */
public class IxtetecApi implements Server.Group {
    /** Field of the platform's open id by userType / opentype: 3 WeChat, 4 QQ, 5 Sina. */
    private static final String[] PLATFORM = {null, null, null, "wxId", "qqId", "sinaId"};

    private Db db;
    private Users users;

    @Override
    public void register(Server s) {
        db = s.db;
        users = s.users;
        s.open("ixtetec", "/ixtetec/user", this::login);
        s.open("ixtetec", "/ixtetec/userReg", this::userReg);
        s.open("ixtetec", "/ixtetec/autoUserReg", this::autoUserReg);
        s.open("ixtetec", "/ixtetec/bindPhone", this::bindPhone);
        s.open("ixtetec", "/ixtetec/updateUserPwd", this::updateUserPwd);
        s.open("ixtetec", "/ixtetec/sendSmsBiz", this::sendSmsBiz);
        s.open("ixtetec", "/ixtetec/sendCheckUserTel", this::sendCheckUserTel);
    }

    /** AutoLogin {session, devID...}, TelLogin {userType 1 pwd / 2 SMS code, identifier, pwd} or platform login. */
    private Object login(Server.Req r) throws Server.Fail {
        String id = r.str("identifier");
        if (id.isEmpty()) {
            String session = r.need("session");
            JsonObject se = db.find("sessions", "session", session);
            JsonObject u = se == null ? null : users.byId(Db.num(se, "userId", 0));
            if (u == null) throw new Server.Fail(Server.E_SESSION, "Session expired, please log in");
            return users.login(r, u, 2, session);
        }
        int type = r.integer("userType", 1);
        JsonObject u;
        if (type == 1 || type == 2) {
            u = users.byTel(id);
            if (u == null) throw new Server.Fail(Server.E_NO_USER, "This number is not registered");
            if (type == 2) users.checkSms(id, r.str("pwd"));
            else if (!Db.str(u, "pwd").equalsIgnoreCase(r.str("pwd"))) throw new Server.Fail(Server.E_PWD, "Wrong password");
        } else if (type >= 3 && type <= 5) {
            u = db.find("users", PLATFORM[type], id);
            if (u == null) {
                u = users.create(type, r);
                u.addProperty(PLATFORM[type], id);
                u.addProperty("pwd", r.str("pwd"));
            } else if (!Db.str(u, "pwd").equalsIgnoreCase(r.str("pwd"))) {
                throw new Server.Fail(Server.E_PWD, "Wrong password");
            }
        } else {
            throw new Server.Fail(Server.E_PARAM, "Unknown userType " + type);
        }
        return users.login(r, u, 3, null);
    }

    /** TelRegister {identifier, pwd, code, areaCode}. */
    private Object userReg(Server.Req r) throws Server.Fail {
        String tel = r.need("identifier");
        if (users.byTel(tel) != null) throw new Server.Fail(Server.E_EXISTS, "This number is already registered");
        users.checkSms(tel, r.str("code"));
        JsonObject u = users.create(1, r);
        u.addProperty("identifer", tel);
        u.addProperty("areaCode", r.str("areaCode"));
        u.addProperty("pwd", r.need("pwd"));
        return users.login(r, u, 1, null);
    }

    /** AutoRegister {userType 0, devID}: the guest account of this device (made on first use). */
    private Object autoUserReg(Server.Req r) throws Server.Fail {
        JsonObject u = null;
        for (JsonObject o : db.all("users", "devID", r.need("devID"))) if (Db.num(o, "userType", -1) == 0) u = o;
        if (u == null) u = users.create(0, r);
        return users.login(r, u, 1, null);
    }

    /** BindPhone {identifier, pwd, code, openid, opentype}: the platform account gets this phone (or the phone's account the platform id). */
    private Object bindPhone(Server.Req r) throws Server.Fail {
        String tel = r.need("identifier");
        int type = r.integer("opentype", 3);
        if (type < 3 || type > 5) throw new Server.Fail(Server.E_PARAM, "Unknown opentype " + type);
        String openid = r.need("openid");
        users.checkSms(tel, r.str("code"));
        JsonObject u = users.byTel(tel);
        JsonObject platform = db.find("users", PLATFORM[type], openid);
        if (u == null) u = platform;
        if (u == null) u = users.create(1, r);
        else if (platform != null && platform != u) throw new Server.Fail(Server.E_EXISTS, "This account is bound to another number");
        u.addProperty("identifer", tel);
        u.addProperty(PLATFORM[type], openid);
        if (Db.str(u, "pwd").isEmpty()) u.addProperty("pwd", r.str("pwd"));
        return users.login(r, u, 1, null);
    }

    /** UpdateUserPwd (forgotten password) {tel, pwd, code, ts, sign = (ts, tel, pwd, code)}: logs in. */
    private Object updateUserPwd(Server.Req r) throws Server.Fail {
        users.checkSign(r, "ts", "tel", "pwd", "code");
        String tel = r.need("tel");
        JsonObject u = users.byTel(tel);
        if (u == null) throw new Server.Fail(Server.E_NO_USER, "This number is not registered");
        users.checkSms(tel, r.str("code"));
        u.addProperty("pwd", r.need("pwd"));
        return users.login(r, u, 3, null);
    }

    /** SendSmsCode {tel, ts, sign = (ts, tel)}. */
    private Object sendSmsBiz(Server.Req r) throws Server.Fail {
        users.checkSign(r, "ts", "tel");
        users.sendSms(r.need("tel"));
        return new JsonObject();
    }

    /** SendCheckUserTel {tel, ts, sign = (ts, tel)}: "1" when the number is free, "0" when registered. */
    private Object sendCheckUserTel(Server.Req r) throws Server.Fail {
        users.checkSign(r, "ts", "tel");
        return users.byTel(r.need("tel")) == null ? "1" : "0";
    }
}
