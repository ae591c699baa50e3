/*
 * Backend replacement, property area: unpaid property costs and their orders, the community's
 * contacts, the user's cars and their remote lock, car parks, park-card prepay orders and test
 * entries of unlicensed cars. State from seed/property.json, kept in memory; the rooms' names and
 * communities are core's (CoreApi); orders are paid through the pay paths of ParkPayApi.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class PropertyApi {
    static final String[] PREPAID_MONEY = {"100", "200", "500"};

    final JsonObject state = BackendServer.seed("property");
    /** orderNo -> order: the reply the app got, plus the costIds it pays ("costIds") */
    final Map<String, JsonObject> orders = new LinkedHashMap<>();
    /** cars that entered through park/car/createParkEnterRecord */
    final List<JsonObject> enterRecords = new ArrayList<>();
    int nextNo = 1;

    static PropertyApi register(BackendServer server) {
        PropertyApi api = new PropertyApi();
        server.on("/mobileInterface/phone/costInfo/getUnPayCostInfoList", api::unPayCostInfoList);
        server.on("/mobileInterface/phone/costInfo/savePropertyCostOrderV8", api::savePropertyCostOrder);
        server.on("/mobileInterface/communityInfo/callProperty", api::callProperty);
        server.on("/mobileInterface/park/parkInfo/findParkInfoList", r -> BackendServer.ok(api.parkList()));
        server.on("/mobileInterface/park/carControl/findList", api::carList);
        server.on("/mobileInterface/park/carControl/control", api::carControl);
        server.on("/mobileInterface/park/carControl/delete", api::deleteCar);
        server.on("/mobileInterface/park/parkCardPrepaid/saveParkCardPrepaidOrder", api::savePrepaidOrder);
        server.on("/mobileInterface/park/car/createParkEnterRecord", api::createParkEnterRecord);
        return api;
    }

    /** The costs of orders that the pay paths (ParkPayApi) marked paid become paid. */
    private void settlePaidOrders() {
        Iterator<JsonObject> it = orders.values().iterator();
        while (it.hasNext()) {
            JsonObject order = it.next();
            ParkPayApi.Order payment = ParkPayApi.order(order.get("orderNo").getAsString());
            if (order.has("costIds") && payment != null && payment.paid) {
                for (JsonElement id : order.getAsJsonArray("costIds")) {
                    findCost(id.getAsString()).addProperty("paid", true);
                }
                it.remove();
            }
        }
    }

    private List<JsonObject> userRows(String key, String userId) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : state.getAsJsonArray(key)) {
            if (e.getAsJsonObject().get("userId").getAsString().equals(userId)) {
                rows.add(e.getAsJsonObject());
            }
        }
        return rows;
    }

    private JsonObject findCost(String costId) {
        for (JsonElement room : state.getAsJsonArray("rooms")) {
            for (JsonElement cost : room.getAsJsonObject().getAsJsonArray("costs")) {
                if (cost.getAsJsonObject().get("costId").getAsString().equals(costId)) {
                    return cost.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private JsonObject findPark(String parkId) {
        for (JsonElement park : state.getAsJsonArray("parks")) {
            if (park.getAsJsonObject().get("id").getAsString().equals(parkId)) {
                return park.getAsJsonObject();
            }
        }
        return null;
    }

    /** xiaoQuCode, xiaoQuName, roomCode and roomName of one of the user's rooms, from core's rooms. */
    private static JsonObject roomNames(JsonObject room) {
        JsonObject core = CoreApi.room(room.get("roomCode").getAsString());
        String code = core.get("smallCommunityCode").getAsString();
        JsonObject names = new JsonObject();
        names.addProperty("xiaoQuCode", code);
        names.addProperty("xiaoQuName", CoreApi.community(code).get("smallCommunityName").getAsString());
        names.add("roomCode", core.get("roomCode"));
        names.add("roomName", core.get("roomName"));
        return names;
    }

    private static JsonArray one(JsonObject data) {
        JsonArray array = new JsonArray();
        array.add(data);
        return array;
    }

    /** Each room of the user that owes something, its unpaid costs grouped by month, newest first; unPayAmount sums those payable online. */
    JsonObject unPayCostInfoList(BackendServer.Request request) {
        settlePaidOrders();
        JsonArray roomCostList = new JsonArray();
        for (JsonObject room : userRows("rooms", request.str("userId"))) {
            TreeMap<String, JsonArray> months = new TreeMap<>();
            BigDecimal unPay = BigDecimal.ZERO;
            for (JsonElement e : room.getAsJsonArray("costs")) {
                JsonObject cost = e.getAsJsonObject();
                if (cost.get("paid").getAsBoolean()) {
                    continue;
                }
                JsonObject item = new JsonObject();
                item.add("costId", cost.get("costId"));
                item.add("costName", cost.get("costName"));
                item.add("costAmount", cost.get("costAmount"));
                item.addProperty("paymentStatus", "false");
                item.add("canPayment", cost.get("canPayment"));
                item.add("feeDate", cost.get("feeDate"));
                months.computeIfAbsent(cost.get("month").getAsString(), m -> new JsonArray()).add(item);
                if (cost.get("canPayment").getAsBoolean()) {
                    unPay = unPay.add(cost.get("costAmount").getAsBigDecimal());
                }
            }
            if (months.isEmpty()) {
                continue;
            }
            JsonArray costVoList = new JsonArray();
            for (Map.Entry<String, JsonArray> month : months.descendingMap().entrySet()) {
                JsonObject vo = new JsonObject();
                vo.addProperty("month", month.getKey());
                vo.add("list", month.getValue());
                costVoList.add(vo);
            }
            JsonObject roomCost = roomNames(room);
            roomCost.add("onlinePaymentStatus", room.get("onlinePaymentStatus"));
            roomCost.add("onlinePaymentMessage", room.get("onlinePaymentMessage"));
            roomCost.addProperty("unPayAmount", unPay);
            roomCost.add("costVoList", costVoList);
            roomCostList.add(roomCost);
        }
        JsonObject data = new JsonObject();
        data.add("onlinePayment", state.get("onlinePayment"));
        data.add("roomCostList", roomCostList);
        return BackendServer.ok(one(data));
    }

    /**
     * An order over the sent costs that the user may pay online now (unpaid, payable, room online);
     * the others in the list are left out. The amount is the server's own sum.
     */
    JsonObject savePropertyCostOrder(BackendServer.Request request) {
        settlePaidOrders();
        String userId = request.str("userId");
        if (!state.get("onlinePayment").getAsBoolean()) {
            return BackendServer.fail("1", "暂不支持在线缴费", null);
        }
        JsonArray costIds = new JsonArray();
        JsonArray proVoList = new JsonArray();
        BigDecimal money = BigDecimal.ZERO;
        JsonArray costList = request.body.has("costList") ? request.body.getAsJsonArray("costList") : new JsonArray();
        for (JsonObject room : userRows("rooms", userId)) {
            if (!room.get("onlinePaymentStatus").getAsBoolean()) {
                continue;
            }
            JsonObject names = roomNames(room);
            for (JsonElement e : room.getAsJsonArray("costs")) {
                JsonObject cost = e.getAsJsonObject();
                boolean sent = false;
                for (JsonElement c : costList) {
                    sent |= c.getAsJsonObject().get("costId").getAsString().equals(cost.get("costId").getAsString());
                }
                if (!sent || cost.get("paid").getAsBoolean() || !cost.get("canPayment").getAsBoolean()) {
                    continue;
                }
                costIds.add(cost.get("costId"));
                money = money.add(cost.get("costAmount").getAsBigDecimal());
                JsonObject vo = new JsonObject();
                vo.add("xiaoquName", names.get("xiaoQuName"));
                vo.add("paymentMonth", cost.get("month"));
                vo.add("roomName", names.get("roomName"));
                vo.add("costName", cost.get("costName"));
                vo.add("costMoney", cost.get("costAmount"));
                proVoList.add(vo);
            }
        }
        if (costIds.size() == 0) {
            return BackendServer.fail("1", "没有可缴的费用", null);
        }
        JsonObject order = newOrder("1", money);
        ParkPayApi.addOrder(order.get("orderNo").getAsString(), 1, money, userId);
        order.add("propertyCostOrderProVoList", proVoList);
        JsonObject reply = BackendServer.ok(one(order.deepCopy()));
        order.add("costIds", costIds);
        orders.put(order.get("orderNo").getAsString(), order);
        return reply;
    }

    private JsonObject newOrder(String orderType, BigDecimal money) {
        JsonObject order = new JsonObject();
        order.addProperty("orderNo", "PO" + System.currentTimeMillis() + (nextNo++));
        order.addProperty("orderType", orderType);
        order.addProperty("orderMoney", money);
        JsonArray payTypeList = new JsonArray();
        payTypeList.add("account");
        payTypeList.add("alipay");
        payTypeList.add("weixin");
        order.add("payTypeList", payTypeList);
        return order;
    }

    /** The contacts of the community sent, else of the communities of the user's rooms. */
    JsonObject callProperty(BackendServer.Request request) {
        List<String> codes = new ArrayList<>();
        String code = request.str("smallCommunityCode");
        if (code != null && !code.isEmpty()) {
            codes.add(code);
        } else {
            for (JsonObject room : userRows("rooms", request.str("userId"))) {
                codes.add(roomNames(room).get("xiaoQuCode").getAsString());
            }
        }
        if (codes.isEmpty()) {
            return BackendServer.fail("1", "请先选择小区", null);
        }
        JsonArray list = new JsonArray();
        JsonObject contacts = state.getAsJsonObject("contacts");
        for (String c : codes) {
            if (contacts.has(c) && !list.contains(contacts.get(c))) {
                list.addAll(contacts.getAsJsonArray(c));
            }
        }
        JsonObject data = new JsonObject();
        data.add("callPropertyVoList", list);
        return BackendServer.ok(data);
    }

    JsonArray parkList() {
        JsonArray list = new JsonArray();
        for (JsonElement e : state.getAsJsonArray("parks")) {
            JsonObject park = new JsonObject();
            park.add("id", e.getAsJsonObject().get("id"));
            park.add("name", e.getAsJsonObject().get("name"));
            list.add(park);
        }
        return list;
    }

    JsonObject carList(BackendServer.Request request) {
        JsonArray list = new JsonArray();
        for (JsonObject car : userRows("cars", request.str("userId"))) {
            JsonObject park = car.get("parkId").isJsonNull() ? null : findPark(car.get("parkId").getAsString());
            JsonObject dto = new JsonObject();
            dto.add("parkRecordId", car.get("parkRecordId"));
            dto.add("carNo", car.get("carNo"));
            dto.addProperty("inPark", park != null);
            dto.addProperty("parkName", park == null ? null : park.get("name").getAsString());
            dto.addProperty("parkOnline", park != null && park.get("online").getAsBoolean());
            dto.addProperty("parkAllowLock", park != null && park.get("allowLock").getAsBoolean());
            dto.add("lock", car.get("lock"));
            dto.add("carCertification", car.get("certified"));
            list.add(dto);
        }
        return BackendServer.ok(list);
    }

    /** Locks or unlocks the user's car that is in a park, online, that allows remote locking. */
    JsonObject carControl(BackendServer.Request request) {
        for (JsonObject car : userRows("cars", request.str("userId"))) {
            if (!car.get("carNo").getAsString().equals(request.str("carNo"))) {
                continue;
            }
            if (car.get("parkRecordId").isJsonNull() || !car.get("parkRecordId").getAsString().equals(request.str("parkRecordId"))) {
                return BackendServer.fail("1", "车辆不在车场内", null);
            }
            JsonObject park = findPark(car.get("parkId").getAsString());
            if (!park.get("online").getAsBoolean() || !park.get("allowLock").getAsBoolean()) {
                return BackendServer.fail("1", "该车场未开启远程锁车功能", null);
            }
            car.addProperty("lock", request.body.get("isLock").getAsBoolean());
            return BackendServer.ok(new JsonArray());
        }
        return BackendServer.fail("1", "没有该车辆", null);
    }

    JsonObject deleteCar(BackendServer.Request request) {
        Iterator<JsonElement> cars = state.getAsJsonArray("cars").iterator();
        while (cars.hasNext()) {
            JsonObject car = cars.next().getAsJsonObject();
            if (car.get("userId").getAsString().equals(request.str("userId")) && car.get("carNo").getAsString().equals(request.str("carNo"))) {
                cars.remove();
                return BackendServer.ok(new JsonArray());
            }
        }
        return BackendServer.fail("1", "没有该车辆", null);
    }

    JsonObject savePrepaidOrder(BackendServer.Request request) {
        String cardNo = request.str("parkCardNo");
        JsonObject park = request.str("parkId") == null ? null : findPark(request.str("parkId"));
        String money = request.str("orderMoney");
        if (cardNo == null || cardNo.trim().isEmpty()) {
            return BackendServer.fail("1", "请输入停车卡号", null);
        }
        if (park == null) {
            return BackendServer.fail("1", "请选择车场", null);
        }
        if (money == null || !java.util.Arrays.asList(PREPAID_MONEY).contains(money)) {
            return BackendServer.fail("1", "请选择预付金额", null);
        }
        JsonObject order = newOrder("3", new BigDecimal(money));
        ParkPayApi.addOrder(order.get("orderNo").getAsString(), 3, new BigDecimal(money), request.str("userId"));
        order.addProperty("parkCardNo", cardNo);
        order.add("parkName", park.get("name"));
        orders.put(order.get("orderNo").getAsString(), order);
        return BackendServer.ok(one(order));
    }

    /** Records the car as entered at that gate of the park, unless it is in a park already. */
    JsonObject createParkEnterRecord(BackendServer.Request request) {
        String carNo = request.str("carNo");
        String channelId = request.str("channelId");
        if (request.str("parkId") == null || findPark(request.str("parkId")) == null) {
            return BackendServer.fail("1", "请选择车场", null);
        }
        if (carNo == null || carNo.isEmpty() || channelId == null || channelId.isEmpty()) {
            return BackendServer.fail("1", "车牌和通道不能为空", null);
        }
        for (JsonObject record : enterRecords) {
            if (record.get("carNo").getAsString().equals(carNo)) {
                return BackendServer.fail("1", "该车辆已在场内", null);
            }
        }
        JsonObject record = new JsonObject();
        record.addProperty("parkId", request.str("parkId"));
        record.addProperty("carNo", carNo);
        record.addProperty("channelId", channelId);
        record.addProperty("userId", request.str("userId"));
        record.addProperty("enterTime", System.currentTimeMillis());
        enterRecords.add(record);
        return BackendServer.ok(new JsonArray());
    }
}
