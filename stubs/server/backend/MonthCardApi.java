/*
 * Backend replacement, month parking cards: the user's cards, renewal quotes and orders, the park
 * chooser (areas and online parks in one id space) and card applications with an SMS code.
 * Seeded from seed/monthcard.json (card end dates as days from today).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class MonthCardApi {

    private static final String BCP = "/mobileInterface/park/monthCard/";
    private static MonthCardApi current;

    final Map<String, JsonObject> areas = new LinkedHashMap<>();
    final Map<String, JsonObject> parks = new LinkedHashMap<>();
    final Map<String, JsonObject> cards = new LinkedHashMap<>();
    final Map<String, JsonObject> orders = new LinkedHashMap<>();
    final Map<String, String> smsCodes = new LinkedHashMap<>();
    final List<JsonObject> applications = new ArrayList<>();
    private final Random random = new Random();
    private int orderCount;

    public static void register(BackendServer server) {
        MonthCardApi api = new MonthCardApi(BackendServer.seed("monthcard"));
        current = api;
        server.on(BCP + "findList", api::findList);
        server.on(BCP + "unbind", api::unbind);
        server.on(BCP + "getMonthCardInfo", api::getMonthCardInfo);
        server.on(BCP + "getMonthlyPaymentQuery", api::getMonthlyPaymentQuery);
        server.on("/mobileInterface/park/parkCardMonthPaid/saveParkCardMonthPaidOrder", api::saveOrder);
        server.on(BCP + "getDistrictCodeByName", api::getDistrictCodeByName);
        server.on(BCP + "findOnlineParkInfoByAreaId", api::findOnlineParks);
        server.on("/appInterface.php?m=product&s=district", api::district);
        server.on(BCP + "getMonthCardIsExist", api::getMonthCardIsExist);
        server.on(BCP + "sendSms", api::sendSms);
        server.on(BCP + "monthCardTransaction", api::monthCardTransaction);
    }

    /** The state of the server last started (for tests and the pay path). */
    public static MonthCardApi current() {
        return current;
    }

    MonthCardApi(JsonObject seed) {
        for (JsonElement e : seed.getAsJsonArray("areas")) {
            areas.put(e.getAsJsonObject().get("id").getAsString(), e.getAsJsonObject());
        }
        for (JsonElement e : seed.getAsJsonArray("parks")) {
            parks.put(e.getAsJsonObject().get("id").getAsString(), e.getAsJsonObject());
        }
        for (JsonElement e : seed.getAsJsonArray("cards")) {
            JsonObject card = e.getAsJsonObject().deepCopy();
            card.addProperty("edDate", LocalDate.now().plusDays(card.remove("edDays").getAsLong()).toString());
            cards.put(card.get("id").getAsString(), card);
        }
    }

    // ---- cards ----

    /** 1 normal, 2 expired (end date passed), 3 frozen and 4 cancelled as stored. */
    static int state(JsonObject card) {
        int stored = card.get("state").getAsInt();
        if (stored == 3 || stored == 4) {
            return stored;
        }
        return endDate(card).isBefore(LocalDate.now()) ? 2 : 1;
    }

    static LocalDate endDate(JsonObject card) {
        return LocalDate.parse(card.get("edDate").getAsString());
    }

    JsonObject park(JsonObject card) {
        return parks.get(card.get("parkId").getAsString());
    }

    JsonObject cardOf(String parkId, String vehCode) {
        for (JsonObject card : cards.values()) {
            if (card.get("parkId").getAsString().equals(parkId) && card.get("vehCode").getAsString().equals(vehCode)) {
                return card;
            }
        }
        return null;
    }

    JsonObject findList(BackendServer.Request request) {
        settle();
        JsonArray list = new JsonArray();
        for (JsonObject card : cards.values()) {
            if (card.has("userId") && card.get("userId").getAsString().equals(request.str("userId"))) {
                JsonObject park = park(card);
                JsonObject item = new JsonObject();
                item.add("id", card.get("id"));
                item.add("parkId", card.get("parkId"));
                item.add("parkName", park.get("parkName"));
                item.add("vehCode", card.get("vehCode"));
                item.add("edDate", card.get("edDate"));
                item.addProperty("state", state(card));
                item.add("parkIsOnline", park.get("online"));
                item.add("authentication", card.get("authentication"));
                list.add(item);
            }
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        return BackendServer.ok(data);
    }

    /** Takes the card off the user's list; the card itself stays with the park. */
    JsonObject unbind(BackendServer.Request request) {
        JsonObject card = cards.get(String.valueOf(request.str("cardId")));
        if (card == null || !card.has("userId") || !card.get("userId").getAsString().equals(request.str("userId"))) {
            return BackendServer.fail("1", "未找到该月卡", null);
        }
        card.remove("userId");
        return BackendServer.ok(new JsonObject());
    }

    JsonObject getMonthCardInfo(BackendServer.Request request) {
        settle();
        JsonObject card = cards.get(String.valueOf(request.str("id")));
        if (card == null) {
            return BackendServer.fail("1", "未找到该月卡", null);
        }
        JsonObject data = new JsonObject();
        data.add("parkIsOnline", park(card).get("online"));
        data.addProperty("state", state(card));
        return BackendServer.ok(data);
    }

    // ---- renewal ----

    /** Months already passed since the card ran out, a started month counting whole. */
    static long expiredMonth(JsonObject card) {
        LocalDate bg = endDate(card).plusDays(1);
        LocalDate today = LocalDate.now();
        return today.isBefore(bg) ? 0 : ChronoUnit.MONTHS.between(bg, today) + 1;
    }

    /** The renewal for the given months: from the day after the card's end, at the park's fee scale. */
    JsonObject quote(JsonObject card, int month) {
        JsonObject park = park(card);
        JsonObject data = new JsonObject();
        data.add("parkId", card.get("parkId"));
        data.add("parkIsOnline", park.get("online"));
        int state = state(card);
        data.addProperty("state", state);
        data.add("parkName", park.get("parkName"));
        data.add("parkCode", park.get("parkCode"));
        data.add("vehCode", card.get("vehCode"));
        data.add("cardEndDate", card.get("edDate"));
        data.add("parkCardId", card.get("id"));
        data.addProperty("maxChargeMonth", park.get("maxChargeMonth").getAsString());
        if (state == 1 || state == 2) {
            LocalDate bg = endDate(card).plusDays(1);
            double feeScale = park.get("feeScale").getAsDouble();
            data.addProperty("delayBgDate", bg.toString());
            data.addProperty("delayEdDate", bg.plusMonths(month).minusDays(1).toString());
            data.addProperty("feeScale", feeScale);
            data.addProperty("dueMoney", feeScale * month);
            data.addProperty("expiredMonth", String.valueOf(expiredMonth(card)));
        }
        return data;
    }

    JsonObject getMonthlyPaymentQuery(BackendServer.Request request) {
        settle();
        JsonObject card = cardOf(String.valueOf(request.str("parkId")), String.valueOf(request.str("parkCarNo")));
        if (card == null) {
            return BackendServer.fail("1", "该车牌在此停车场没有月卡", null);
        }
        int month;
        try {
            month = Integer.parseInt(String.valueOf(request.str("month")));
        } catch (NumberFormatException e) {
            month = 0;
        }
        if (month < 1 || month > park(card).get("maxChargeMonth").getAsInt()) {
            return BackendServer.fail("1", "续费月数超出范围", null);
        }
        return BackendServer.ok(quote(card, month));
    }

    static LocalDate date(String text) {
        return LocalDate.parse(text.trim().substring(0, 10));
    }

    /**
     * An unpaid order for the period bgDate (the day after the card's end) up to edDate (the day
     * after the new end), priced at the park's fee scale per month.
     */
    JsonObject saveOrder(BackendServer.Request request) {
        settle();
        JsonObject card = cardOf(String.valueOf(request.str("parkId")), String.valueOf(request.str("parkCarNo")));
        if (card == null) {
            return BackendServer.fail("1", "该车牌在此停车场没有月卡", null);
        }
        int state = state(card);
        if (state != 1 && state != 2) {
            return BackendServer.fail("1", "月卡不可续费", null);
        }
        JsonObject park = park(card);
        LocalDate bg;
        LocalDate ed;
        double money;
        try {
            bg = date(request.str("bgDate"));
            ed = date(request.str("edDate"));
            money = Double.parseDouble(request.str("orderMoney"));
        } catch (RuntimeException e) {
            return BackendServer.fail("1", "订单参数有误", null);
        }
        if (!bg.equals(endDate(card).plusDays(1))) {
            return BackendServer.fail("1", "月卡有效期已变更，请重新查询", null);
        }
        long months = ChronoUnit.MONTHS.between(bg, ed);
        if (months < 1 || months > park.get("maxChargeMonth").getAsInt() || !bg.plusMonths(months).equals(ed)) {
            return BackendServer.fail("1", "续费期间有误", null);
        }
        if (Math.abs(money - months * park.get("feeScale").getAsDouble()) > 0.001) {
            return BackendServer.fail("1", "订单金额有误", null);
        }
        String orderNo = "MC" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + (++orderCount);
        JsonObject order = new JsonObject();
        order.addProperty("orderNo", orderNo);
        order.addProperty("orderType", "4");
        order.add("cardId", card.get("id"));
        order.addProperty("edDate", ed.minusDays(1).toString());
        order.addProperty("orderMoney", money);
        order.addProperty("paid", false);
        orders.put(orderNo, order);
        // the pay screen pays it through the park-pay paths
        ParkPayApi.addOrder(orderNo, 4, BigDecimal.valueOf(money), request.str("userId"));
        JsonObject data = new JsonObject();
        data.addProperty("orderNo", orderNo);
        data.addProperty("orderType", "4");
        data.addProperty("orderMoney", money);
        JsonArray payTypes = new JsonArray();
        payTypes.add("alipay");
        payTypes.add("weixin");
        data.add("payTypeList", payTypes);
        JsonArray array = new JsonArray();
        array.add(data);
        return BackendServer.ok(array);
    }

    /** Moves on the cards whose orders the park-pay paths have been paid since. */
    void settle() {
        for (JsonObject order : orders.values()) {
            ParkPayApi.Order payable = ParkPayApi.order(order.get("orderNo").getAsString());
            if (payable != null && payable.paid) {
                payOrder(order.get("orderNo").getAsString());
            }
        }
    }

    /** Marks a month-card order paid and moves its card's end date on; false if unknown or paid already. */
    public boolean payOrder(String orderNo) {
        JsonObject order = orders.get(orderNo);
        if (order == null || order.get("paid").getAsBoolean()) {
            return false;
        }
        order.addProperty("paid", true);
        cards.get(order.get("cardId").getAsString()).add("edDate", order.get("edDate"));
        return true;
    }

    // ---- park chooser ----

    String childId(String parentId, String name) {
        for (JsonObject area : areas.values()) {
            if (area.get("parentId").getAsString().equals(parentId) && area.get("name").getAsString().equals(name)) {
                return area.get("id").getAsString();
            }
        }
        return "";
    }

    JsonObject getDistrictCodeByName(BackendServer.Request request) {
        String provinceId = childId("", String.valueOf(request.str("provinceName")));
        String cityId = provinceId.isEmpty() ? "" : childId(provinceId, String.valueOf(request.str("cityName")));
        String areaId = cityId.isEmpty() ? "" : childId(cityId, String.valueOf(request.str("areaName")));
        JsonObject data = new JsonObject();
        data.addProperty("provinceId", provinceId);
        data.addProperty("cityId", cityId);
        data.addProperty("areaId", areaId);
        return BackendServer.ok(data);
    }

    /** True when the id is empty (no filter) or names the area or one of its parents. */
    boolean within(String areaId, String filterId) {
        if (filterId == null || filterId.isEmpty()) {
            return true;
        }
        for (JsonObject area = areas.get(areaId); area != null; area = areas.get(area.get("parentId").getAsString())) {
            if (area.get("id").getAsString().equals(filterId)) {
                return true;
            }
        }
        return false;
    }

    JsonObject findOnlineParks(BackendServer.Request request) {
        String parkName = request.str("parkName");
        JsonArray list = new JsonArray();
        for (JsonObject park : parks.values()) {
            String areaId = park.get("areaId").getAsString();
            if (park.get("online").getAsBoolean() && within(areaId, request.str("provinceId"))
                    && within(areaId, request.str("cityId")) && within(areaId, request.str("townId"))
                    && (parkName == null || park.get("parkName").getAsString().contains(parkName))) {
                JsonObject item = new JsonObject();
                item.add("id", park.get("id"));
                item.add("parkName", park.get("parkName"));
                item.add("parkAddress", park.get("parkAddress"));
                list.add(item);
            }
        }
        JsonObject data = new JsonObject();
        data.add("parkInfoList", list);
        return BackendServer.ok(data);
    }

    /** Shop district list: the children of areaId, or the provinces when it is absent. */
    JsonObject district(BackendServer.Request request) {
        String parentId = request.str("areaId") == null ? "" : request.str("areaId");
        JsonArray list = new JsonArray();
        for (JsonObject area : areas.values()) {
            if (area.get("parentId").getAsString().equals(parentId)) {
                JsonObject item = new JsonObject();
                item.add("id", area.get("id"));
                item.add("name", area.get("name"));
                list.add(item);
            }
        }
        return BackendServer.ok(list);
    }

    // ---- applications ----

    /** Why the plate may not apply at the park, or null when it may. */
    String notExistReason(String parkId, String carNo) {
        JsonObject card = cardOf(parkId, carNo);
        if (card != null && state(card) != 4) {
            return "该车牌已办理月卡";
        }
        for (JsonObject application : applications) {
            if (application.get("parkId").getAsString().equals(parkId) && application.get("parkCarNo").getAsString().equals(carNo)) {
                return "该车牌的月卡申请正在审核中";
            }
        }
        return null;
    }

    /** Whether the user holds an authenticated card for the plate at any park. */
    boolean isCarAuthentication(String userId, String carNo) {
        for (JsonObject card : cards.values()) {
            if (card.get("vehCode").getAsString().equals(carNo) && card.get("authentication").getAsBoolean()
                    && card.has("userId") && card.get("userId").getAsString().equals(userId)) {
                return true;
            }
        }
        return false;
    }

    JsonObject getMonthCardIsExist(BackendServer.Request request) {
        settle();
        JsonObject park = parks.get(String.valueOf(request.str("parkId")));
        if (park == null) {
            return BackendServer.fail("1", "停车场不存在", null);
        }
        String reason = notExistReason(park.get("id").getAsString(), String.valueOf(request.str("carNo")));
        JsonObject data = new JsonObject();
        data.addProperty("isExist", reason != null);
        data.addProperty("isCarAuthentication", isCarAuthentication(request.str("userId"), String.valueOf(request.str("carNo"))));
        if (reason != null) {
            data.addProperty("notExistReason", reason);
        } else {
            data.add("monthCardApplyDataList", park.get("applyDataList"));
            data.add("monthCardExtraDataList", park.get("extraDataList"));
        }
        return BackendServer.ok(data);
    }

    JsonObject sendSms(BackendServer.Request request) {
        String mobile = request.str("mobile");
        if (mobile == null || !mobile.matches("1\\d{10}")) {
            return BackendServer.fail("1", "手机号码格式不正确", null);
        }
        // The code is only stored in smsCodes, where smsCode hands it out and monthCardTransaction
        // checks it; this stub sends no SMS, while the backend it stands in for texts the code to
        // the phone.
        smsCodes.put(mobile, String.format("%06d", random.nextInt(1000000)));
        return BackendServer.ok(new JsonObject());
    }

    /** The code last sent to the phone (what the user reads off the SMS). */
    public String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    public List<JsonObject> applications() {
        return applications;
    }

    public JsonObject card(String id) {
        return cards.get(id);
    }

    JsonObject monthCardTransaction(BackendServer.Request request) {
        String mobile = request.str("mobile");
        String code = mobile == null ? null : smsCodes.get(mobile);
        if (code == null || !code.equals(request.str("identifyCode"))) {
            return BackendServer.fail("1", "验证码错误", null);
        }
        JsonObject park = parks.get(String.valueOf(request.str("parkId")));
        String userName = request.str("userName");
        if (park == null || userName == null || userName.isEmpty()) {
            return BackendServer.fail("1", "申请信息不完整", null);
        }
        String carNo = String.valueOf(request.str("parkCarNo"));
        String reason = notExistReason(park.get("id").getAsString(), carNo);
        if (reason != null) {
            return BackendServer.fail("1", reason, null);
        }
        smsCodes.remove(mobile);
        JsonObject application = new JsonObject();
        application.addProperty("id", "A" + (applications.size() + 1));
        for (String key : new String[] {"userId", "userName", "parkId", "parkCarNo", "mobile", "note", "extraText"}) {
            application.addProperty(key, request.str(key));
        }
        application.add("isCarAuthentication", request.body.get("isCarAuthentication"));
        JsonArray imageIds = new JsonArray();
        for (String id : String.valueOf(request.str("imageIds")).split(",")) {
            if (!id.isEmpty() && !"null".equals(id)) {
                imageIds.add(id);
            }
        }
        application.add("imageIds", imageIds);
        application.addProperty("state", "pending");
        applications.add(application);
        JsonObject data = new JsonObject();
        data.add("id", application.get("id"));
        return BackendServer.ok(data);
    }
}
