/*
 * Backend replacement, park pay: entry records, fees, coupons, parking-fee orders, online pay
 * info (signed here: merchant keys stay on the server), balance payment, the shop account balance
 * and adding a plate to the user's account.
 * State is kept per server, seeded from seed/parkpay.json; fees come from each park's rule
 * (free minutes, then a price per started hour) and the stored entry time.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Signature;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Builds one instance per server from its seed, keeps it in a static map keyed by server, and
 * routes each request path to an instance method; the notify address comes from the server's port
 * once the routes are registered. Record lookups return the first record not yet marked out, and a
 * record is marked out only when the exit path finds nothing due. The amount due is the fee for
 * whole minutes since entry (nothing within the park's free minutes, otherwise the hour price
 * times started hours) less what the record has already been paid. Coupons lower that amount by
 * their summed face value, capped at the amount due, and can settle a stay on their own when they
 * cover it. Orders sit in a static map shared by all servers. Paying an order from the balance, or
 * receiving a success notice for it, marks an unpaid order paid, runs its callback, credits its
 * record with the money plus the discount and marks the order's coupons used.
 */
public class ParkPayApi {

    /** A payable order: parking fee (type 2) or one another area adds through addOrder. */
    public static class Order {
        public final String orderNo;
        public final int orderType;
        public final BigDecimal money;
        public final String userId;
        Record record;
        List<JsonObject> coupons = new ArrayList<>();
        BigDecimal discount = BigDecimal.ZERO;
        public volatile boolean paid;
        /** Run once the order is paid (the area that added it marks its own records). */
        public Runnable onPaid;

        Order(String orderNo, int orderType, BigDecimal money, String userId) {
            this.orderNo = orderNo;
            this.orderType = orderType;
            this.money = money;
            this.userId = userId;
        }
    }

    static class Record {
        String id;
        String carNo;
        String xiaoQuCode;
        long entry;
        BigDecimal paid = BigDecimal.ZERO;
        boolean out;
    }

    /** Orders of every area, so balance and online payment find them by orderNo. */
    private static final Map<String, Order> ORDERS = new ConcurrentHashMap<>();
    /** WeChat Pay's unified orders placed here: the order of each prepay id. */
    private static final Map<String, Order> PREPAID = new ConcurrentHashMap<>();
    /** The WeChat merchant's partner key; it signs here and never leaves the server. */
    private static final String PARTNER_KEY = "partnerkey";
    private static final Map<BackendServer, ParkPayApi> BY_SERVER = new ConcurrentHashMap<>();
    private static int orderSeq;

    private final Map<String, JsonObject> parks = new LinkedHashMap<>();
    private final Map<String, String> channelPark = new HashMap<>();
    private final Map<String, String> laneCars = new HashMap<>();
    private final List<Record> records = new ArrayList<>();
    private final List<JsonObject> coupons = new ArrayList<>();
    private final Map<String, JsonObject> accounts = new HashMap<>();
    private final Map<String, List<String>> cars = new HashMap<>();
    /** The Alipay merchant's private key; it signs order strings here and never leaves the server. */
    private final PrivateKey privateKey;
    /** Where the payment service tells this server that an order was paid online. */
    private String notifyUrl;
    private int recordSeq = 100;

    public static void register(BackendServer server) {
        ParkPayApi api = new ParkPayApi(BackendServer.seed("parkpay"));
        BY_SERVER.put(server, api);
        String bill = "/mobileInterface/park/parkbill/";
        server.on(bill + "hasParkRecord", api::hasParkRecord);
        server.on(bill + "createParkEnterRecord", api::createParkEnterRecord);
        server.on(bill + "queryParkingCost", api::queryParkingCost);
        server.on(bill + "findUserBindTicketList", api::findUserBindTicketList);
        server.on(bill + "synchParkChannelPaymentResult", api::synchParkChannelPaymentResult);
        server.on(bill + "sendParkingCostPayInfoToPark", api::sendParkingCostPayInfoToPark);
        server.on(bill + "saveParkingCostOrderByScanCode", api::saveParkingCostOrder);
        server.on("/mobileInterface/online/onlinepay/getOnLinePayTypeInfo", api::getOnLinePayTypeInfo);
        server.on("/mobileInterface/online/onlinepay/payWithPreDeposit", api::payWithPreDeposit);
        server.on("/mobileInterface/online/onlinepay/notify", api::notifyPaid);
        api.notifyUrl = "http://127.0.0.1:" + server.port() + "/mobileInterface/online/onlinepay/notify";
        server.on("/appInterface.php?m=account&s=Info", api::accountInfo);
        server.on("/mobileInterface/park/car/add", api::addCar);
    }

    /** The park-pay state of a running server (tests read and change it). */
    public static ParkPayApi of(BackendServer server) {
        return BY_SERVER.get(server);
    }

    /** Adds a payable order of another area; balance and online payment then take it. */
    public static Order addOrder(String orderNo, int orderType, BigDecimal money, String userId) {
        Order order = new Order(orderNo, orderType, money, userId);
        ORDERS.put(orderNo, order);
        return order;
    }

    public static Order order(String orderNo) {
        return ORDERS.get(orderNo);
    }

    ParkPayApi(JsonObject seed) {
        for (JsonElement e : seed.getAsJsonArray("parks")) {
            JsonObject park = e.getAsJsonObject();
            parks.put(park.get("xiaoQuCode").getAsString(), park);
            for (JsonElement c : park.getAsJsonArray("channels")) {
                channelPark.put(c.getAsString(), park.get("xiaoQuCode").getAsString());
            }
        }
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("laneCars").entrySet()) {
            laneCars.put(e.getKey(), e.getValue().getAsString());
        }
        long now = System.currentTimeMillis();
        for (JsonElement e : seed.getAsJsonArray("records")) {
            JsonObject r = e.getAsJsonObject();
            addRecord(r.get("id").getAsString(), r.get("carNo").getAsString(), r.get("xiaoQuCode").getAsString(),
                    now - r.get("minutesAgo").getAsLong() * 60000L);
        }
        for (JsonElement e : seed.getAsJsonArray("coupons")) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            c.addProperty("validity", now + c.remove("validDays").getAsLong() * 86400000L);
            coupons.add(c);
        }
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("accounts").entrySet()) {
            accounts.put(e.getKey(), e.getValue().getAsJsonObject().deepCopy());
        }
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("cars").entrySet()) {
            List<String> list = new ArrayList<>();
            for (JsonElement c : e.getValue().getAsJsonArray()) {
                list.add(c.getAsString());
            }
            cars.put(e.getKey(), list);
        }
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            privateKey = generator.generateKeyPair().getPrivate();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- state helpers (also used by tests) ----

    /** Puts a car into a park, entered the given minutes ago; returns the record id. */
    public String enter(String carNo, String xiaoQuCode, long minutesAgo) {
        return addRecord("R" + (++recordSeq), carNo, xiaoQuCode, System.currentTimeMillis() - minutesAgo * 60000L).id;
    }

    /** The user's balance. */
    public BigDecimal cash(String userId) {
        JsonObject account = accounts.get(userId);
        return account == null ? BigDecimal.ZERO : account.get("cash").getAsBigDecimal();
    }

    public List<String> cars(String userId) {
        List<String> list = cars.get(userId);
        return list == null ? new ArrayList<String>() : list;
    }

    private Record addRecord(String id, String carNo, String xiaoQuCode, long entry) {
        Record r = new Record();
        r.id = id;
        r.carNo = carNo;
        r.xiaoQuCode = xiaoQuCode;
        r.entry = entry;
        records.add(r);
        return r;
    }

    private Record findInside(String carNo, String xiaoQuCode) {
        for (Record r : records) {
            if (!r.out && r.carNo.equals(carNo) && r.xiaoQuCode.equals(xiaoQuCode)) {
                return r;
            }
        }
        return null;
    }

    private Record findRecord(String id) {
        for (Record r : records) {
            if (!r.out && r.id.equals(id)) {
                return r;
            }
        }
        return null;
    }

    /** The fee of the whole stay up to the time: free minutes, then the hour price per started hour. */
    BigDecimal fee(Record r, long until) {
        JsonObject park = parks.get(r.xiaoQuCode);
        long minutes = Math.max(0, (until - r.entry) / 60000L);
        if (minutes <= park.get("freeMinutes").getAsLong()) {
            return BigDecimal.ZERO;
        }
        long hours = (minutes + 59) / 60;
        return park.get("hourPrice").getAsBigDecimal().multiply(BigDecimal.valueOf(hours));
    }

    /** What is still due for the stay: the fee less what was paid before. */
    BigDecimal due(Record r, long until) {
        return fee(r, until).subtract(r.paid).max(BigDecimal.ZERO);
    }

    /** The user's unused coupons for this car in this park. */
    private List<JsonObject> usableCoupons(String userId, Record r) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : coupons) {
            if (c.get("state").getAsInt() == 0 && c.get("userAccount").getAsString().equals(userId)
                    && c.get("carNumber").getAsString().equals(r.carNo)
                    && c.get("smallCommunityCode").getAsString().equals(r.xiaoQuCode)
                    && c.get("validity").getAsLong() > System.currentTimeMillis()) {
                list.add(c);
            }
        }
        return list;
    }

    /** The discount the coupons give on the amount due: their face value, at most the amount. */
    private BigDecimal discount(List<JsonObject> list, BigDecimal due) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonObject c : list) {
            sum = sum.add(c.get("parValue").getAsBigDecimal());
        }
        return sum.min(due);
    }

    private void settle(Record r, BigDecimal amount, List<JsonObject> usedCoupons) {
        r.paid = r.paid.add(amount);
        for (JsonObject c : usedCoupons) {
            c.addProperty("state", 1);
        }
    }

    private static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    private static long parseTime(String text, long fallback) {
        try {
            return text == null ? fallback : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(text).getTime();
        } catch (ParseException e) {
            return fallback;
        }
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    // ---- paths ----

    JsonObject hasParkRecord(BackendServer.Request req) {
        JsonObject data = new JsonObject();
        data.addProperty("isHasParkRecord", findInside(nz(req.str("carNo")), nz(req.str("smallCommunityCode"))) != null);
        return BackendServer.ok(data);
    }

    JsonObject createParkEnterRecord(BackendServer.Request req) {
        String carNo = nz(req.str("carNo"));
        String xiaoQuCode = nz(req.str("xiaoQuCode"));
        if (!xiaoQuCode.equals(channelPark.get(nz(req.str("channelId"))))) {
            return BackendServer.fail("1", "入场通道不存在", null);
        }
        if (carNo.isEmpty() || findInside(carNo, xiaoQuCode) != null) {
            return BackendServer.fail("1", "该车牌已在场内", null);
        }
        enter(carNo, xiaoQuCode, 0);
        JsonObject data = new JsonObject();
        data.addProperty("parkName", parks.get(xiaoQuCode).get("parkName").getAsString());
        return BackendServer.ok(data);
    }

    JsonObject queryParkingCost(BackendServer.Request req) {
        String xiaoQuCode = nz(req.str("smallCommunityCode"));
        String channelId = req.str("channelId");
        String carNo = nz(req.str("carNo"));
        if (carNo.isEmpty() && channelId != null && xiaoQuCode.equals(channelPark.get(channelId))) {
            carNo = nz(laneCars.get(channelId));
        }
        Record r = findInside(carNo, xiaoQuCode);
        if (r == null) {
            return BackendServer.fail("2", "未找到入场记录", null);
        }
        long now = System.currentTimeMillis();
        JsonObject park = parks.get(xiaoQuCode);
        BigDecimal due = due(r, now);
        BigDecimal pre = discount(usableCoupons(req.str("userId"), r), due);
        long minutes = (now - r.entry) / 60000L;
        JsonObject data = new JsonObject();
        data.addProperty("carNo", r.carNo);
        data.addProperty("parkName", park.get("parkName").getAsString());
        data.addProperty("entryTime", time(r.entry));
        data.addProperty("parkingDuration", (minutes / 60) + "小时" + (minutes % 60) + "分钟");
        data.addProperty("dueMoney", due);
        data.addProperty("preMoney", pre);
        data.addProperty("payMoney", due.subtract(pre));
        data.addProperty("recordId", r.id);
        data.addProperty("exitTime", time(now));
        data.addProperty("freeDuration", park.get("leaveMinutes").getAsInt() + "分钟");
        return BackendServer.ok(data);
    }

    JsonObject findUserBindTicketList(BackendServer.Request req) {
        Record r = findRecord(nz(req.str("parkRecordId")));
        JsonArray data = new JsonArray();
        if (r != null) {
            for (JsonObject c : coupons) {
                if (c.get("userAccount").getAsString().equals(req.str("userId")) && c.get("carNumber").getAsString().equals(r.carNo)) {
                    data.add(c);
                }
            }
        }
        return BackendServer.ok(data);
    }

    JsonObject synchParkChannelPaymentResult(BackendServer.Request req) {
        Record r = findRecord(nz(req.str("recordId")));
        if (r == null || !r.xiaoQuCode.equals(req.str("smallCommunityCode"))) {
            return BackendServer.fail("1", "停车记录不存在", null);
        }
        if (req.str("carNo") != null && !req.str("carNo").equals(r.carNo)) {
            return BackendServer.fail("1", "车牌与停车记录不符", null);
        }
        if (due(r, System.currentTimeMillis()).signum() > 0) {
            return BackendServer.fail("1", "该车辆还有未缴停车费", null);
        }
        r.out = true;
        return BackendServer.ok(new JsonObject());
    }

    JsonObject sendParkingCostPayInfoToPark(BackendServer.Request req) {
        Record r = findRecord(nz(req.str("parkRecordId")));
        if (r == null || req.str("lExitTime") == null) {
            return BackendServer.fail("1", "停车记录不存在", null);
        }
        BigDecimal due = due(r, Long.parseLong(req.str("lExitTime")));
        List<JsonObject> usable = usableCoupons(req.str("userId"), r);
        if (due.signum() <= 0 || discount(usable, due).compareTo(due) < 0) {
            return BackendServer.fail("1", "优惠券不足以抵扣停车费", null);
        }
        settle(r, due, usable);
        return BackendServer.ok(new JsonObject());
    }

    JsonObject saveParkingCostOrder(BackendServer.Request req) {
        Record r = findRecord(nz(req.str("recordId")));
        if (r == null) {
            return BackendServer.fail("1", "停车记录不存在", null);
        }
        BigDecimal due = due(r, parseTime(req.str("exitTime"), System.currentTimeMillis()));
        List<JsonObject> usable = usableCoupons(req.str("userId"), r);
        BigDecimal discount = discount(usable, due);
        BigDecimal money = due.subtract(discount);
        if (money.signum() <= 0) {
            return BackendServer.fail("1", "无需缴费", null);
        }
        String orderNo;
        synchronized (ParkPayApi.class) {
            orderNo = "P" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (++orderSeq);
        }
        Order order = addOrder(orderNo, 2, money, req.str("userId"));
        order.record = r;
        order.coupons = usable;
        order.discount = discount;
        JsonObject data = new JsonObject();
        data.addProperty("orderNo", orderNo);
        data.addProperty("orderMoney", money);
        data.add("payTypeList", parks.get(r.xiaoQuCode).getAsJsonArray("payTypeList").deepCopy());
        return BackendServer.ok(data);
    }

    JsonObject getOnLinePayTypeInfo(BackendServer.Request req) {
        Order order = ORDERS.get(nz(req.str("orderNo")));
        if (order == null || order.paid) {
            return BackendServer.fail("1", "订单不存在或已支付", new JsonArray());
        }
        JsonObject info = new JsonObject();
        info.addProperty("out_trade_no", order.orderNo);
        info.addProperty("subject", "订单" + order.orderNo);
        info.addProperty("body", order.orderType == 2 ? "停车缴费" : "缴费");
        info.addProperty("total_fee", order.money.setScale(2).toPlainString());
        info.addProperty("notify_url", notifyUrl);
        if ("alipay".equals(req.str("payType"))) {
            info.addProperty("partner", "2088000000000000");
            info.addProperty("seller_id", "pay@estate.example");
            info.addProperty("order_info", alipayOrder(info));
        } else {
            info.addProperty("attach", String.valueOf(order.orderType));
            info.addProperty("appid", "wx0000000000000000");
            info.addProperty("partnerId", "1900000000");
            // WeChat Pay's unified order, then the app's pay request signed with the partner key
            String prepayId = "wx" + UUID.randomUUID().toString().replace("-", "");
            PREPAID.put(prepayId, order);
            Map<String, String> pay = new TreeMap<>();
            pay.put("appid", "wx0000000000000000");
            pay.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
            pay.put("package", "Sign=WXPay");
            pay.put("partnerid", "1900000000");
            pay.put("prepayid", prepayId);
            pay.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            info.addProperty("prepayId", prepayId);
            info.addProperty("nonceStr", pay.get("noncestr"));
            info.addProperty("timeStamp", pay.get("timestamp"));
            info.addProperty("sign", weixinSign(pay));
        }
        JsonArray data = new JsonArray();
        data.add(info);
        return BackendServer.ok(data);
    }

    /** Alipay's order string of the pay info, signed (SHA1withRSA) with the merchant's private key. */
    private String alipayOrder(JsonObject info) {
        String order = "partner=\"" + info.get("partner").getAsString() + "\"&service=\"mobile.securitypay.pay\""
                + "&_input_charset=\"utf-8\"&notify_url=\"" + info.get("notify_url").getAsString() + "\""
                + "&appenv=\"system=android^version=3.0.1.2\"&return_url=\"www.baidu.com\""
                + "&seller_id=\"" + info.get("seller_id").getAsString() + "\"&out_trade_no=\"" + info.get("out_trade_no").getAsString() + "\""
                + "&payment_type=\"1\"&subject=\"" + info.get("subject").getAsString() + "\"&body=\"" + info.get("body").getAsString() + "\""
                + "&total_fee=\"" + info.get("total_fee").getAsString() + "\"&it_b_pay=\"30m\"";
        try {
            Signature signature = Signature.getInstance("SHA1WithRSA");
            signature.initSign(privateKey);
            signature.update(order.getBytes(StandardCharsets.UTF_8));
            String sign = Base64.getEncoder().encodeToString(signature.sign());
            return order + "&sign=\"" + URLEncoder.encode(sign, "UTF-8") + "\"&sign_type=\"RSA\"";
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** WeChat Pay's signature: the non-empty fields by name, then the partner key, MD5 in upper-case hex. */
    private static String weixinSign(Map<String, String> fields) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : fields.entrySet()) {
            if (e.getValue() != null && !e.getValue().isEmpty()) {
                sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
            }
        }
        sb.append("key=").append(PARTNER_KEY);
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02X", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    JsonObject payWithPreDeposit(BackendServer.Request req) {
        JsonObject account = accounts.get(nz(req.str("userId")));
        Order order = ORDERS.get(nz(req.str("orderNo")));
        if (account == null || !account.get("payPassword").getAsString().equals(req.str("password"))) {
            return BackendServer.fail("1", "支付密码错误", new JsonArray());
        }
        if (order == null || order.paid) {
            return BackendServer.fail("1", "订单不存在或已支付", new JsonArray());
        }
        BigDecimal money = new BigDecimal(nz(req.str("money")).isEmpty() ? "0" : req.str("money"));
        if (money.compareTo(order.money) != 0) {
            return BackendServer.fail("1", "支付金额与订单不符", new JsonArray());
        }
        BigDecimal cash = account.get("cash").getAsBigDecimal();
        if (cash.compareTo(money) < 0) {
            return BackendServer.fail("1", "余额不足", new JsonArray());
        }
        account.addProperty("cash", cash.subtract(money));
        paid(order);
        return BackendServer.ok(new JsonArray());
    }

    private void paid(Order order) {
        order.paid = true;
        if (order.onPaid != null) {
            order.onPaid.run();
        }
        if (order.record != null) {
            settle(order.record, order.money.add(order.discount), order.coupons);
        }
    }

    /**
     * The payment service's notice of an online payment: {out_trade_no, trade_status} from Alipay,
     * {prepay_id, trade_status} from WeChat Pay for a unified order placed here.
     */
    JsonObject notifyPaid(BackendServer.Request req) {
        Order order = req.str("prepay_id") != null ? PREPAID.get(req.str("prepay_id")) : ORDERS.get(nz(req.str("out_trade_no")));
        if (order == null || !"TRADE_SUCCESS".equals(req.str("trade_status"))) {
            return BackendServer.fail("1", "订单不存在或未支付", null);
        }
        if (!order.paid) {
            paid(order);
        }
        return BackendServer.ok(null);
    }

    JsonObject accountInfo(BackendServer.Request req) {
        JsonObject info = new JsonObject();
        info.addProperty("cash", cash(nz(req.str("userId"))).toPlainString());
        JsonArray data = new JsonArray();
        data.add(info);
        return BackendServer.ok(data);
    }

    JsonObject addCar(BackendServer.Request req) {
        String userId = req.str("userId");
        String carNo = nz(req.str("carNo"));
        if (userId == null || CoreApi.user(userId) == null) {
            return BackendServer.fail("1", "请先登录", null);
        }
        if (carNo.length() != 7 && carNo.length() != 8) {
            return BackendServer.fail("1", "车牌号格式不正确", null);
        }
        List<String> list = cars.get(userId);
        if (list == null) {
            list = new ArrayList<>();
            cars.put(userId, list);
        }
        if (list.contains(carNo)) {
            return BackendServer.fail("1", "该车牌已添加", null);
        }
        list.add(carNo);
        return BackendServer.ok(new JsonObject());
    }
}
