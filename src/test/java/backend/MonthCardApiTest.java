package backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;

import java.time.LocalDate;

/** The month-card rules of the backend replacement: quotes, renewal orders, applications. */
public class MonthCardApiTest {

    private final MonthCardApi api = new MonthCardApi(BackendServer.seed("monthcard"));

    private static BackendServer.Request post(String json) {
        return new BackendServer.Request("/", null, JsonParser.parseString(json).getAsJsonObject(), new byte[0]);
    }

    private static String result(JsonObject reply) {
        return reply.get("result").getAsString();
    }

    @Test
    public void quoteRunsFromTheDayAfterTheEndForTheMonthsAsked() {
        JsonObject data = api.getMonthlyPaymentQuery(post("{parkId:'P002',parkCarNo:'粤B67890',month:'3'}")).getAsJsonObject("data");
        LocalDate bg = LocalDate.now().minusDays(39);
        assertEquals(2, data.get("state").getAsInt());
        assertEquals(bg.toString(), data.get("delayBgDate").getAsString());
        assertEquals(bg.plusMonths(3).minusDays(1).toString(), data.get("delayEdDate").getAsString());
        assertEquals(1350.0, data.get("dueMoney").getAsDouble(), 0.001);
        assertEquals("2", data.get("expiredMonth").getAsString());
        // past the park's maximum (6), a frozen card has no fee, an unknown plate fails
        assertEquals("1", result(api.getMonthlyPaymentQuery(post("{parkId:'P002',parkCarNo:'粤B67890',month:'12'}"))));
        assertFalse(api.getMonthlyPaymentQuery(post("{parkId:'P004',parkCarNo:'粤A22222',month:'1'}")).getAsJsonObject("data").has("dueMoney"));
        assertEquals("1", result(api.getMonthlyPaymentQuery(post("{parkId:'P001',parkCarNo:'粤B99999',month:'1'}"))));
    }

    @Test
    public void aPaidOrderExtendsTheCardAndStaleOrdersAreRefused() {
        LocalDate bg = LocalDate.now().plusDays(21);
        String order = "{parkId:'P001',parkCarNo:'粤B12345',bgDate:'" + bg + "',edDate:'" + bg.plusMonths(2) + "',month:'0',orderType:'4',orderMoney:'%s'}";
        assertEquals("1", result(api.saveOrder(post(String.format(order, "300.0")))));
        JsonObject saved = api.saveOrder(post(String.format(order, "600.0"))).getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals("4", saved.get("orderType").getAsString());
        assertEquals("[\"alipay\",\"weixin\"]", saved.get("payTypeList").toString());
        String orderNo = saved.get("orderNo").getAsString();
        assertEquals(LocalDate.now().plusDays(20).toString(), api.card("C001").get("edDate").getAsString());

        assertTrue(api.payOrder(orderNo));
        assertFalse(api.payOrder(orderNo));
        assertEquals(bg.plusMonths(2).minusDays(1).toString(), api.card("C001").get("edDate").getAsString());
        assertEquals("1", result(api.saveOrder(post(String.format(order, "600.0")))));
    }

    @Test
    public void anApplicationNeedsTheSmsCodeAndBlocksASecondOne() {
        String apply = "{userId:'u1001',userName:'张三',parkId:'P001',parkCarNo:'粤B00001',mobile:'13800138000',identifyCode:'%s',imageIds:'11,12,',note:'',extraText:''}";
        assertEquals("1", result(api.sendSms(post("{mobile:'12345'}"))));
        assertEquals("0", result(api.sendSms(post("{mobile:'13800138000'}"))));
        assertEquals("1", result(api.monthCardTransaction(post(String.format(apply, "x")))));
        assertTrue(api.applications().isEmpty());

        assertEquals("0", result(api.monthCardTransaction(post(String.format(apply, api.smsCode("13800138000"))))));
        assertEquals("[\"11\",\"12\"]", api.applications().get(0).get("imageIds").toString());
        JsonObject exist = api.getMonthCardIsExist(post("{parkId:'P001',carNo:'粤B00001'}")).getAsJsonObject("data");
        assertTrue(exist.get("isExist").getAsBoolean());
        assertEquals("该车牌的月卡申请正在审核中", exist.get("notExistReason").getAsString());
        assertTrue(api.getMonthCardIsExist(post("{parkId:'P001',carNo:'粤B12345'}")).getAsJsonObject("data").get("isExist").getAsBoolean());
    }

    @Test
    public void areasAndParksShareOneIdSpace() {
        JsonObject ids = api.getDistrictCodeByName(post("{provinceName:'广东省',cityName:'深圳市',areaName:'南山区'}")).getAsJsonObject("data");
        assertEquals("440305", ids.get("areaId").getAsString());
        String parks = api.findOnlineParks(post("{provinceId:'440000',cityId:'440300',townId:'" + ids.get("areaId").getAsString() + "',parkName:''}")).toString();
        assertTrue(parks.contains("P001") && parks.contains("P002") && !parks.contains("P003"));
        assertEquals("[{\"id\":\"440305\",\"name\":\"南山区\"},{\"id\":\"440306\",\"name\":\"宝安区\"}]",
                api.district(post("{areaId:'440300'}")).get("data").toString());
    }
}
