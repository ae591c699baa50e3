package backend;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.HashMap;

import org.junit.Test;

/** The park-pay rules of the backend replacement: fee, free exit, coupons, balance payment. */
public class ParkPayApiTest {

    private final ParkPayApi api = new ParkPayApi(BackendServer.seed("parkpay"));

    private static BackendServer.Request req(String... keyValues) {
        JsonObject body = new JsonObject();
        body.addProperty("userId", "u1001");
        for (int i = 0; i < keyValues.length; i += 2) {
            body.addProperty(keyValues[i], keyValues[i + 1]);
        }
        return new BackendServer.Request("/", new HashMap<String, String>(), body, new byte[0]);
    }

    private JsonObject cost(String carNo) {
        return api.queryParkingCost(req("smallCommunityCode", "XQ001", "carNo", carNo));
    }

    @Test
    public void feeIsFreeWithinTheFreeMinutesThenPerStartedHour() {
        assertEquals(0, cost("粤B66666").getAsJsonObject("data").get("dueMoney").getAsInt());
        api.enter("粤C10000", "XQ001", 16);
        assertEquals(5, cost("粤C10000").getAsJsonObject("data").get("dueMoney").getAsInt());
        JsonObject r1 = cost("粤B12345").getAsJsonObject("data");
        assertEquals(15, r1.get("dueMoney").getAsInt());
        assertEquals(5, r1.get("preMoney").getAsInt());
        assertEquals(10, r1.get("payMoney").getAsInt());
        assertEquals("2", cost("粤A00000").get("result").getAsString());
    }

    @Test
    public void freeExitIsRefusedWhileAFeeIsDue() {
        assertEquals("1", api.synchParkChannelPaymentResult(req("recordId", "R1", "smallCommunityCode", "XQ001")).get("result").getAsString());
        assertEquals("0", api.synchParkChannelPaymentResult(req("recordId", "R2", "smallCommunityCode", "XQ001")).get("result").getAsString());
        assertEquals("2", cost("粤B66666").get("result").getAsString());
    }

    @Test
    public void couponExitNeedsCouponsCoveringTheWholeFee() {
        String now = String.valueOf(System.currentTimeMillis());
        assertEquals("1", api.sendParkingCostPayInfoToPark(req("parkRecordId", "R1", "lExitTime", now)).get("result").getAsString());
        assertEquals("0", api.sendParkingCostPayInfoToPark(req("parkRecordId", "R4", "lExitTime", now)).get("result").getAsString());
        assertEquals(0, cost("粤B88888").getAsJsonObject("data").get("dueMoney").getAsInt());
        assertEquals("1", api.sendParkingCostPayInfoToPark(req("parkRecordId", "R4", "lExitTime", now)).get("result").getAsString());
    }

    @Test
    public void balancePaymentChecksPasswordAmountAndBalanceThenSettlesTheStay() {
        JsonObject order = api.saveParkingCostOrder(req("recordId", "R3")).getAsJsonObject("data");
        String orderNo = order.get("orderNo").getAsString();
        assertEquals(20, order.get("orderMoney").getAsInt());
        assertEquals("1", api.payWithPreDeposit(req("orderNo", orderNo, "money", "20.00", "password", "1")).get("result").getAsString());
        assertEquals("1", api.payWithPreDeposit(req("orderNo", orderNo, "money", "1.00", "password", "123456")).get("result").getAsString());
        ParkPayApi.addOrder("BIG1", 4, new BigDecimal("500"), "u1001");
        assertEquals("1", api.payWithPreDeposit(req("orderNo", "BIG1", "money", "500.00", "password", "123456")).get("result").getAsString());
        assertEquals("0", api.payWithPreDeposit(req("orderNo", orderNo, "money", "20.00", "password", "123456")).get("result").getAsString());
        assertEquals(0, new BigDecimal("80").compareTo(api.cash("u1001")));
        assertEquals(0, cost("粤B77777").getAsJsonObject("data").get("dueMoney").getAsInt());
        assertEquals("1", api.payWithPreDeposit(req("orderNo", orderNo, "money", "20.00", "password", "123456")).get("result").getAsString());
    }
}
