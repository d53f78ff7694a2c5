// Stand-in for the app's own HTTP server, which can't be had here: group wallet (balance, records, withdraw, pay, red packets).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Group wallet (/api/ixtetec/tdk/wallet) of the server stand-in (the app's server can't be had here):
 * the SendTdkWallet calls of net/NetMine, for the token's user. Amounts are in fen (1 yuan = 100).
 * Tables: walletRecords (logic/data/WalletRecord: type 0 reward, 1 consume, 2 withdraw, 3 red packet;
 * fee signed, wallets = balance after it), transferOrders (logic/data/pay/OrderTransfer), payOrders
 * (orders for WeChat Pay), redPackets (granted by {@link ActivityApi}, opened once here).
 * The balance is the sum of the user's records. A WeChat payout or payment can't be made from here:
 * a withdrawal stays "processing" and an order stays unpaid; nothing marks an order paid.
 */
public class WalletApi implements Server.Group {
    public static final int E_BALANCE = 12001, E_DAILY = 12002, E_MIN = 12003, E_NO_WX = 12004,
            E_NO_PACKET = 12005, E_OPENED = 12006, E_NO_ORDER = 12007;
    /** Withdrawals: at least 1 yuan, one a day. */
    static final int MIN_TRANSFER = 100, TRANSFERS_A_DAY = 1;
    /** Order states (payOrders, transferOrders). */
    static final int STATE_UNPAID = 0, STATE_PROCESSING = 0;
    /** The merchant key the app signs WeChat Pay requests with (a stand-in's own). */
    static final String WX_KEY = "stand-in-merchant-key";

    private Db db;

    @Override
    public void register(Server s) {
        db = s.db;
        s.on("wallet", "/getWallet", this::getWallet);
        s.on("wallet", "/getWalletRecord", this::getWalletRecord);
        s.on("wallet", "/getPayOrder", this::getPayOrder);
        s.on("wallet", "/consumeWallet", this::consumeWallet);
        s.on("wallet", "/checkPayOrder", this::checkPayOrder);
        s.on("wallet", "/transferWallet", this::transferWallet);
        s.on("wallet", "/getTransferOrder", this::getTransferOrder);
        s.on("wallet", "/breakRedPacket", this::breakRedPacket);
    }

    /** {wallet: {wallets, transferTimes}} (logic/data/Wallet). */
    private Object getWallet(Server.Req r) {
        JsonObject out = new JsonObject();
        out.add("wallet", wallet(db, r.userId()));
        return out;
    }

    /** {start, limit}: {records: [...]}, newest first. */
    private Object getWalletRecord(Server.Req r) {
        JsonObject out = new JsonObject();
        out.add("records", page(db.all("walletRecords", "userId", r.userId()), r));
        return out;
    }

    /**
     * {pay_level_id, channel, attach, fee, source}: a new unpaid order and what the app signs the
     * WeChat Pay request with ({order: {tdOrder, prepayid, fee, state...}, wxKey}). It stays unpaid.
     */
    private Object getPayOrder(Server.Req r) throws Server.Fail {
        int fee = positiveFee(r);
        JsonObject o = new JsonObject();
        o.addProperty("id", db.nextId("payOrders", 1));
        o.addProperty("userId", r.userId());
        o.addProperty("tdOrder", tdOrder(db));
        o.addProperty("prepayid", "wx" + UUID.randomUUID().toString().replace("-", ""));
        o.addProperty("channel", r.integer("channel", 0));
        o.addProperty("pay_level_id", r.integer("pay_level_id", 0));
        o.addProperty("attach", r.str("attach"));
        o.addProperty("source", r.integer("source", 0));
        o.addProperty("fee", fee);
        o.addProperty("state", STATE_UNPAID);
        o.addProperty("state_desc", "未支付");
        o.addProperty("startTime", now());
        o.addProperty("payTime", 0);
        db.add("payOrders", o);
        JsonObject out = new JsonObject();
        out.add("order", o.deepCopy());
        out.addProperty("wxKey", WX_KEY);
        return out;
    }

    /** {pay_level_id, attach, fee}: pays from the balance (refused beyond it): {walletRecord, wallet}. */
    private Object consumeWallet(Server.Req r) throws Server.Fail {
        int fee = positiveFee(r);
        if (fee > balance(db, r.userId())) throw new Server.Fail(E_BALANCE, "余额不足");
        String desc = r.str("attach").isEmpty() ? "钱包支付" : r.str("attach");
        JsonObject out = new JsonObject();
        out.add("walletRecord", addRecord(db, r.userId(), 1, -fee, tdOrder(db), desc).deepCopy());
        out.add("wallet", wallet(db, r.userId()));
        return out;
    }

    /** {channel, tdOrder}: the order's state as kept (never paid here). */
    private Object checkPayOrder(Server.Req r) throws Server.Fail {
        JsonObject o = db.find("payOrders", "tdOrder", r.need("tdOrder"));
        if (o == null || Db.num(o, "userId", 0) != r.userId()) throw new Server.Fail(E_NO_ORDER, "订单不存在");
        JsonObject out = new JsonObject();
        for (String k : new String[]{"tdOrder", "fee", "state", "state_desc", "payTime"}) out.add(k, o.get(k));
        return out;
    }

    /**
     * {channel, fee, source}: a withdrawal to the bound WeChat account; refused without one, below
     * 1 yuan, beyond the balance or past one a day. The balance drops at once; the order stays
     * processing (no WeChat payout here). Answer: logic/data/pay/WalletTransfer.
     */
    private Object transferWallet(Server.Req r) throws Server.Fail {
        long uid = r.userId();
        int fee = positiveFee(r);
        if (Db.str(r.user, "wxId").isEmpty()) throw new Server.Fail(E_NO_WX, "请先绑定您的微信");
        if (fee < MIN_TRANSFER) throw new Server.Fail(E_MIN, "提现金额不能小于一元");
        if (fee > balance(db, uid)) throw new Server.Fail(E_BALANCE, "提现金额不能大于钱包金额");
        if (transfersToday(db, uid) >= TRANSFERS_A_DAY) throw new Server.Fail(E_DAILY, "每个账号1天最多提现一笔");
        String td = tdOrder(db);
        JsonObject o = new JsonObject();
        o.addProperty("id", db.nextId("transferOrders", 1));
        o.addProperty("userId", uid);
        o.addProperty("tdOrder", td);
        o.addProperty("cOrder", "");
        o.addProperty("channel", r.integer("channel", 1));
        o.addProperty("fee", fee);
        o.addProperty("state", STATE_PROCESSING);
        o.addProperty("state_desc", "提现处理中");
        o.addProperty("desc", "提现到微信 " + Db.str(r.user, "wxName"));
        o.addProperty("startTime", now());
        o.addProperty("payTime", 0);
        db.add("transferOrders", o);
        JsonObject out = new JsonObject();
        out.add("walletRecord", addRecord(db, uid, 2, -fee, td, "提现").deepCopy());
        out.add("wallet", wallet(db, uid));
        out.add("transferOrder", o.deepCopy());
        return out;
    }

    /** {start, limit}: {records: [...]} of the user's withdrawals, newest first. */
    private Object getTransferOrder(Server.Req r) {
        JsonObject out = new JsonObject();
        out.add("records", page(db.all("transferOrders", "userId", r.userId()), r));
        return out;
    }

    /** {tdOrder}: opens the user's red packet once: its fee goes to the balance. {fee, wallet}. */
    private Object breakRedPacket(Server.Req r) throws Server.Fail {
        JsonObject p = db.find("redPackets", "tdOrder", r.need("tdOrder"));
        if (p == null || Db.num(p, "userId", 0) != r.userId()) throw new Server.Fail(E_NO_PACKET, "红包不存在");
        if (Db.num(p, "state", 0) != 0) throw new Server.Fail(E_OPENED, "红包已经拆过了");
        p.addProperty("state", 1);
        p.addProperty("breakTime", now());
        int fee = (int) Db.num(p, "fee", 0);
        addRecord(db, r.userId(), 3, fee, Db.str(p, "tdOrder"), Db.str(p, "desc"));
        JsonObject out = new JsonObject();
        out.addProperty("fee", fee);
        out.add("wallet", wallet(db, r.userId()));
        return out;
    }

    // ---- shared with the other groups (rewards) and tests ----

    /** The user's balance: the sum of the fees of the user's records. */
    public static int balance(Db db, long userId) {
        int sum = 0;
        for (JsonObject rec : db.all("walletRecords", "userId", userId)) sum += (int) Db.num(rec, "fee", 0);
        return sum;
    }

    /** Keeps a wallet record (fee signed) with the balance after it. */
    public static JsonObject addRecord(Db db, long userId, int type, int fee, String tdOrder, String desc) {
        int after = balance(db, userId) + fee;
        JsonObject rec = new JsonObject();
        rec.addProperty("id", db.nextId("walletRecords", 1));
        rec.addProperty("userId", userId);
        rec.addProperty("type", type);
        rec.addProperty("fee", fee);
        rec.addProperty("wallets", after);
        rec.addProperty("tdOrder", tdOrder);
        rec.addProperty("desc", desc);
        rec.addProperty("time", now());
        return db.add("walletRecords", rec);
    }

    /** A new order number of this server: TD + date and time + a counter. */
    public static String tdOrder(Db db) {
        return "TD" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + db.nextId("tdOrders", 1000);
    }

    static JsonObject wallet(Db db, long userId) {
        JsonObject w = new JsonObject();
        w.addProperty("userId", userId);
        w.addProperty("wallets", balance(db, userId));
        w.addProperty("transferTimes", transfersToday(db, userId));
        return w;
    }

    private static int transfersToday(Db db, long userId) {
        int n = 0;
        for (JsonObject o : db.all("transferOrders", "userId", userId)) {
            if (day(Db.num(o, "startTime", 0)).equals(day(now()))) n++;
        }
        return n;
    }

    static long now() { return System.currentTimeMillis() / 1000; }

    /** The calendar day (server's zone) of a time in seconds. */
    static String day(long seconds) { return new SimpleDateFormat("yyyyMMdd").format(new Date(seconds * 1000)); }

    private static int positiveFee(Server.Req r) throws Server.Fail {
        long fee = r.num("fee", 0);
        if (fee <= 0) throw new Server.Fail(Server.E_PARAM, "金额错误");
        return (int) fee;
    }

    /** Records newest first, from start, at most limit (default 20). */
    private static JsonArray page(List<JsonObject> recs, Server.Req r) {
        JsonArray a = new JsonArray();
        int start = Math.max(0, r.integer("start", 0)), limit = r.integer("limit", 20);
        for (int i = recs.size() - 1 - start; i >= 0 && a.size() < limit; i--) a.add(recs.get(i).deepCopy());
        return a;
    }
}
