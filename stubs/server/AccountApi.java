// Stand-in for the app's own HTTP server, which can't be had here: group account (password, phone, logout, cancel).
package server;

import com.google.gson.JsonObject;

/**
 * Group account (/api/ixtetec/tdk/account) of the server stand-in (the app's server can't be had
 * here): the SendTdkAccount calls of net/NetMine and net/NetLogin, for the token's user. Passwords
 * and SMS codes come as MD5.
 */
public class AccountApi implements Server.Group {
    private Db db;
    private Users users;

    @Override
    public void register(Server s) {
        db = s.db;
        users = s.users;
        s.on("account", "/ixtetec/tdk/account/updateAccountPwd", this::updateAccountPwd);
        s.on("account", "/ixtetec/tdk/account/sendBindAccount", this::sendBindAccount);
        s.on("account", "/ixtetec/tdk/account/sendBindAccountWX", this::sendBindAccountWX);
        s.on("account", "/ixtetec/tdk/account/updateAccountTel", this::updateAccountTel);
        s.on("account", "/ixtetec/tdk/account/sendCheckAccount", this::sendCheckAccount);
        s.on("account", "/ixtetec/tdk/account/sendCheckAccountTel", this::sendCheckAccountTel);
        s.on("account", "/ixtetec/tdk/account/accountLogout", this::accountLogout);
        s.on("account", "/getCancelAccountToken", this::getCancelAccountToken);
        s.on("account", "/cancelAccount", this::cancelAccount);
    }

    /** {newPwd, oldPwd}, or {newPwd, code, ts, sign = (ts, newPwd, code)} with a code sent to the user's phone. */
    private Object updateAccountPwd(Server.Req r) throws Server.Fail {
        if (r.body.has("sign")) {
            users.checkSign(r, "ts", "newPwd", "code");
            users.checkSms(Db.str(r.user, "identifer"), r.str("code"));
        } else if (!Db.str(r.user, "pwd").equalsIgnoreCase(r.str("oldPwd"))) {
            throw new Server.Fail(Server.E_PWD, "Wrong password");
        }
        r.user.addProperty("pwd", r.need("newPwd"));
        return new JsonObject();
    }

    /** {tel, password, code, areaCode}: gives the account (guest or platform) a phone and password. */
    private Object sendBindAccount(Server.Req r) throws Server.Fail {
        String tel = r.need("tel");
        takeTel(r, tel);
        r.user.addProperty("pwd", r.need("password"));
        if (Db.num(r.user, "userType", 0) == 0) r.user.addProperty("userType", 1);
        return telAnswer(r.user);
    }

    /** {openid}: binds a WeChat account. */
    private Object sendBindAccountWX(Server.Req r) throws Server.Fail {
        String openid = r.need("openid");
        JsonObject other = db.find("users", "wxId", openid);
        if (other != null && other != r.user) throw new Server.Fail(Server.E_EXISTS, "This WeChat account is bound to another account");
        r.user.addProperty("wxId", openid);
        JsonObject out = new JsonObject();
        out.addProperty("wxId", openid);
        return out;
    }

    /** {tel, code, areaCode, ts, sign = (ts, tel, code)}: the new number, with a code sent to it. */
    private Object updateAccountTel(Server.Req r) throws Server.Fail {
        users.checkSign(r, "ts", "tel", "code");
        takeTel(r, r.need("tel"));
        return telAnswer(r.user);
    }

    /** {tel, password, areaCode}: the user's own number and password. */
    private Object sendCheckAccount(Server.Req r) throws Server.Fail {
        if (!r.str("tel").equals(Db.str(r.user, "identifer")) || !Db.str(r.user, "pwd").equalsIgnoreCase(r.str("password"))) {
            throw new Server.Fail(Server.E_PWD, "Wrong number or password");
        }
        return telAnswer(r.user);
    }

    /** {code}: a code sent to the user's own number. */
    private Object sendCheckAccountTel(Server.Req r) throws Server.Fail {
        users.checkSms(Db.str(r.user, "identifer"), r.str("code"));
        return telAnswer(r.user);
    }

    private Object accountLogout(Server.Req r) {
        users.logout(r.token);
        return new JsonObject();
    }

    /** {code} (sent to the user's number) or {openid} (the user's WeChat): a token for cancelAccount. */
    private Object getCancelAccountToken(Server.Req r) throws Server.Fail {
        if (r.body.has("code")) users.checkSms(Db.str(r.user, "identifer"), r.str("code"));
        else if (!r.need("openid").equals(Db.str(r.user, "wxId"))) throw new Server.Fail(Server.E_PARAM, "Not this account's WeChat");
        String token = users.key();
        r.user.addProperty("cancelToken", token);
        JsonObject out = new JsonObject();
        out.addProperty("token", token);
        return out;
    }

    /** {token} from getCancelAccountToken: the account is cancelled (its tokens then answer 11016) and its number freed. */
    private Object cancelAccount(Server.Req r) throws Server.Fail {
        if (!r.need("token").equals(Db.str(r.user, "cancelToken"))) throw new Server.Fail(Server.E_PARAM, "Invalid cancel token");
        r.user.addProperty("state", 2);
        r.user.addProperty("identifer", "");
        for (String k : new String[]{"wxId", "qqId", "sinaId", "cancelToken"}) r.user.addProperty(k, "");
        return new JsonObject();
    }

    /** Checks the code sent to tel and that no other account has it, then gives it to the user. */
    private void takeTel(Server.Req r, String tel) throws Server.Fail {
        JsonObject other = users.byTel(tel);
        if (other != null && other != r.user) throw new Server.Fail(Server.E_EXISTS, "This number is bound to another account");
        users.checkSms(tel, r.str("code"));
        r.user.addProperty("identifer", tel);
        r.user.addProperty("areaCode", r.str("areaCode"));
    }

    private static JsonObject telAnswer(JsonObject u) {
        JsonObject out = new JsonObject();
        out.addProperty("tel", Db.str(u, "identifer"));
        return out;
    }
}
