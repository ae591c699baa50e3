package backend;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The property area's rules in the backend replacement. */
public class PropertyApiTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = new BackendServer(0).start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private JsonObject post(String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/mobileInterface" + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        return JsonParser.parseReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static JsonObject first(JsonObject reply) {
        return reply.getAsJsonArray("data").get(0).getAsJsonObject();
    }

    @Test
    public void unpaidListGroupsTheUsersUnpaidCostsByMonthNewestFirst() throws Exception {
        JsonArray rooms = first(post("/phone/costInfo/getUnPayCostInfoList", "{\"userId\":\"u1001\",\"isCurrentMonth\":\"true\",\"date\":\"\"}")).getAsJsonArray("roomCostList");
        assertEquals(2, rooms.size());
        JsonObject room = rooms.get(0).getAsJsonObject();
        assertEquals("271.0", room.get("unPayAmount").getAsString());
        JsonArray months = room.getAsJsonArray("costVoList");
        assertEquals(3, months.size()); // 2026-09 is paid
        assertEquals("2026-12", months.get(0).getAsJsonObject().get("month").getAsString());
        assertEquals(2, months.get(0).getAsJsonObject().getAsJsonArray("list").size());
        assertEquals(0, first(post("/phone/costInfo/getUnPayCostInfoList", "{\"userId\":\"u1002\"}")).getAsJsonArray("roomCostList").size());
    }

    @Test
    public void costOrderTakesOnlyPayableUnpaidCostsOfOnlineRoomsAtTheServersSum() throws Exception {
        // C4 not payable online, C5 paid, C6 in a room without online payment
        JsonObject order = first(post("/phone/costInfo/savePropertyCostOrderV8", "{\"userId\":\"u1001\",\"orderMoney\":\"1.00\",\"costList\":"
                + "[{\"costId\":\"C1\"},{\"costId\":\"C4\"},{\"costId\":\"C5\"},{\"costId\":\"C6\"},{\"costId\":\"C2\"}]}"));
        assertEquals("150.5", order.get("orderMoney").getAsString());
        JsonArray rows = order.getAsJsonArray("propertyCostOrderProVoList");
        assertEquals(2, rows.size());
        assertEquals("阳光花园", rows.get(0).getAsJsonObject().get("xiaoquName").getAsString());
        assertEquals("2026-12", rows.get(0).getAsJsonObject().get("paymentMonth").getAsString());

        JsonObject refused = post("/phone/costInfo/savePropertyCostOrderV8", "{\"userId\":\"u1001\",\"costList\":[{\"costId\":\"C4\"},{\"costId\":\"C6\"}]}");
        assertEquals("1", refused.get("result").getAsString());
        // another user's cost is not payable by this one
        assertEquals("1", post("/phone/costInfo/savePropertyCostOrderV8", "{\"userId\":\"u1002\",\"costList\":[{\"costId\":\"C1\"}]}").get("result").getAsString());
    }

    @Test
    public void costsOfAPaidOrderLeaveTheUnpaidList() throws Exception {
        JsonObject order = first(post("/phone/costInfo/savePropertyCostOrderV8", "{\"userId\":\"u1001\",\"costList\":[{\"costId\":\"C1\"}]}"));
        ParkPayApi.order(order.get("orderNo").getAsString()).paid = true;
        JsonObject room = first(post("/phone/costInfo/getUnPayCostInfoList", "{\"userId\":\"u1001\"}")).getAsJsonArray("roomCostList").get(0).getAsJsonObject();
        assertEquals("150.5", room.get("unPayAmount").getAsString());
        assertEquals(1, room.getAsJsonArray("costVoList").get(0).getAsJsonObject().getAsJsonArray("list").size());
    }

    @Test
    public void prepaidOrderNeedsCardParkAndAnOfferedAmount() throws Exception {
        JsonObject order = first(post("/park/parkCardPrepaid/saveParkCardPrepaidOrder", "{\"parkCardNo\":\"IC1\",\"parkId\":\"P1\",\"orderMoney\":\"200\",\"orderType\":\"3\"}"));
        assertEquals("200", order.get("orderMoney").getAsString());
        assertEquals("3", order.get("orderType").getAsString());
        assertEquals("请输入停车卡号", post("/park/parkCardPrepaid/saveParkCardPrepaidOrder", "{\"parkCardNo\":\"\",\"parkId\":\"P1\",\"orderMoney\":\"200\"}").get("message").getAsString());
        assertEquals("请选择车场", post("/park/parkCardPrepaid/saveParkCardPrepaidOrder", "{\"parkCardNo\":\"IC1\",\"parkId\":\"\",\"orderMoney\":\"200\"}").get("message").getAsString());
        assertEquals("请选择预付金额", post("/park/parkCardPrepaid/saveParkCardPrepaidOrder", "{\"parkCardNo\":\"IC1\",\"parkId\":\"P1\",\"orderMoney\":\"300\"}").get("message").getAsString());
    }

    @Test
    public void carControlNeedsTheCarsParkRecordAndAParkThatAllowsIt() throws Exception {
        assertEquals("车辆不在车场内", post("/park/carControl/control", "{\"userId\":\"u1001\",\"carNo\":\"粤A12345\",\"parkRecordId\":\"R9\",\"isLock\":true}").get("message").getAsString());
        assertEquals("该车场未开启远程锁车功能", post("/park/carControl/control", "{\"userId\":\"u1001\",\"carNo\":\"粤B54321\",\"parkRecordId\":\"R2\",\"isLock\":true}").get("message").getAsString());
        assertEquals("没有该车辆", post("/park/carControl/control", "{\"userId\":\"u1002\",\"carNo\":\"粤A12345\",\"parkRecordId\":\"R1\",\"isLock\":true}").get("message").getAsString());
        post("/park/carControl/control", "{\"userId\":\"u1001\",\"carNo\":\"粤A12345\",\"parkRecordId\":\"R1\",\"isLock\":true}");
        JsonArray cars = post("/park/carControl/findList", "{\"userId\":\"u1001\"}").getAsJsonArray("data");
        assertEquals(true, cars.get(0).getAsJsonObject().get("lock").getAsBoolean());
    }

    @Test
    public void enterRecordNeedsAKnownPark() throws Exception {
        assertEquals("请选择车场", post("/park/car/createParkEnterRecord", "{\"carNo\":\"粤A1\",\"channelId\":\"G1\"}").get("message").getAsString());
    }
}
