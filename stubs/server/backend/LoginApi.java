/*
 * Backend replacement: log in, SMS code, user profile, delivery addresses and the community list
 * of the tourist entry (the paths of the login / personal area). Users and communities are core's
 * (CoreApi); the addresses are kept here, seeded from seed/login.json.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class LoginApi {

    /** The last SMS code sent to each phone. */
    private final Map<String, String> codes = new HashMap<>();

    private static final String[] PROFILE = {"nickName", "sex", "age", "profession", "affective", "hobby", "sign", "note"};

    private final JsonObject state = BackendServer.seed("login");
    private int nextRecord = 1;

    public static void register(BackendServer server) {
        LoginApi api = new LoginApi();
        server.on("/mobileInterface/user/logining", api::logining);
        server.on("/mobileInterface/user/sendIdentifyingCode", api::sendCode);
        server.on("/mobileInterface/user/info/checkUserInfo", api::checkUserInfo);
        server.on("/mobileInterface/user/info/update", api::update);
        server.on("/mobileInterface/communityInfo/list", api::communities);
        server.on("/mobileInterface/my/addressAdministration/list", api::addressList);
        server.on("/mobileInterface/my/addressAdministration/save", api::saveAddress);
        server.on("/mobileInterface/my/addressAdministration/changeDefaultState", api::changeDefault);
        server.on("/mobileInterface/my/addressAdministration/deleteAddress", api::deleteAddress);
    }

    private JsonObject find(String array, String key, String value) {
        for (JsonElement e : state.getAsJsonArray(array)) {
            JsonElement v = e.getAsJsonObject().get(key);
            if (value != null && v != null && value.equals(v.getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The user a request speaks for: userId of the basic params, or account. */
    private JsonObject user(BackendServer.Request r) {
        return CoreApi.user(r.str("userId") != null ? r.str("userId") : r.str("account"));
    }

    JsonObject logining(BackendServer.Request r) {
        JsonObject user = CoreApi.userByPhone(r.str("mobile"));
        if (user == null || !user.get("password").getAsString().equals(r.str("password"))) {
            return BackendServer.fail("1", "手机号或密码错误", null);
        }
        user.addProperty("token", UUID.randomUUID().toString());
        // the device logged in last: initData tells any other device that it is out
        if (r.str("deviceId") != null) {
            user.addProperty("deviceId", r.str("deviceId"));
        }
        JsonObject data = user.deepCopy();
        data.remove("password");
        data.remove("deviceId");
        return BackendServer.ok(data);
    }

    JsonObject sendCode(BackendServer.Request r) {
        String mobile = r.str("mobile");
        if (mobile == null || !mobile.matches("1\\d{10}")) {
            return BackendServer.fail("1", "手机号码格式不对", null);
        }
        // The code is only kept in the codes map here; this stub sends no SMS to the phone, while
        // the backend it stands in for delivers the code by text message.
        codes.put(mobile, String.format("%06d", new Random().nextInt(1000000)));
        JsonObject reply = BackendServer.ok(new JsonObject());
        reply.addProperty("message", "验证码已发送");
        return reply;
    }

    JsonObject checkUserInfo(BackendServer.Request r) {
        JsonObject user = CoreApi.userByPhone(r.str("mobileNumber"));
        if (user == null) {
            return BackendServer.fail("1", "用户不存在", new JsonArray());
        }
        JsonObject info = new JsonObject();
        for (String key : PROFILE) {
            info.add(key, user.get(key));
        }
        info.add("userPicture", user.get("smallHeadPicPath"));
        JsonArray data = new JsonArray();
        data.add(info);
        return BackendServer.ok(data);
    }

    JsonObject update(BackendServer.Request r) {
        JsonObject user = user(r);
        if (user == null) {
            return BackendServer.fail("1", "用户不存在", new JsonArray());
        }
        if (r.str("nickName") == null || r.str("nickName").trim().isEmpty()) {
            return BackendServer.fail("1", "昵称不能为空", new JsonArray());
        }
        // the new avatar is the uploaded picture of pictureId (headPicPath is the phone's own path)
        String picture = PushApi.imageUrl(r.str("pictureId"));
        for (String key : PROFILE) {
            if (r.body.has(key)) {
                user.addProperty(key, r.str(key));
            }
        }
        if (picture != null) {
            user.addProperty("smallHeadPicPath", picture);
        }
        JsonObject reply = BackendServer.ok(new JsonArray());
        reply.addProperty("message", "修改成功");
        return reply;
    }

    JsonObject communities(BackendServer.Request r) {
        JsonArray all = CoreApi.communities();
        JsonArray list = new JsonArray();
        for (JsonElement e : all) {
            if (e.getAsJsonObject().get("cityName").getAsString().equals(r.str("cityName"))) {
                list.add(e);
            }
        }
        JsonObject data = new JsonObject();
        // a city without communities, or none given: every community
        data.add("list", list.size() > 0 ? list : all);
        return BackendServer.ok(data);
    }

    JsonObject addressList(BackendServer.Request r) {
        JsonObject user = user(r);
        if (user == null) {
            return BackendServer.fail("1", "用户不存在", null);
        }
        String community = r.str("smallCommunityCode");
        JsonArray voList = new JsonArray();
        for (JsonElement e : state.getAsJsonArray("addresses")) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("userId").equals(user.get("userId"))
                    && (community == null || community.isEmpty() || a.get("smallCommunityCode").getAsString().equals(community))) {
                JsonObject vo = a.deepCopy();
                vo.remove("userId");
                vo.remove("smallCommunityCode");
                voList.add(vo);
            }
        }
        JsonObject data = new JsonObject();
        data.add("voList", voList);
        return BackendServer.ok(data);
    }

    /** The user's own address of the request's recordId, or null. */
    private JsonObject address(BackendServer.Request r, JsonObject user) {
        JsonObject a = find("addresses", "recordId", r.str("recordId"));
        return a != null && user != null && a.get("userId").equals(user.get("userId")) ? a : null;
    }

    private void setDefault(JsonObject user, JsonObject chosen) {
        for (JsonElement e : state.getAsJsonArray("addresses")) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("userId").equals(user.get("userId"))) {
                a.addProperty("isDefault", a == chosen);
            }
        }
    }

    JsonObject saveAddress(BackendServer.Request r) {
        JsonObject user = user(r);
        if (user == null) {
            return BackendServer.fail("1", "用户不存在", null);
        }
        for (String key : new String[]{"name", "mobile", "address"}) {
            if (r.str(key) == null || r.str(key).trim().isEmpty()) {
                return BackendServer.fail("1", "请填写完整的地址信息", null);
            }
        }
        JsonObject a;
        if (r.str("recordId") != null) {
            a = address(r, user);
            if (a == null || !a.get("isAppCreate").getAsBoolean()) {
                return BackendServer.fail("1", "该地址不能修改", null);
            }
        } else {
            a = new JsonObject();
            a.addProperty("recordId", "n" + nextRecord++);
            a.add("userId", user.get("userId"));
            a.add("smallCommunityCode", user.get("newSmallCommunityCode"));
            a.addProperty("isDefault", false);
            a.addProperty("isAppCreate", true);
            state.getAsJsonArray("addresses").add(a);
        }
        a.addProperty("name", r.str("name"));
        a.addProperty("mobile", r.str("mobile"));
        a.addProperty("address", r.str("address"));
        if (r.body.has("isDefault") && r.body.get("isDefault").getAsBoolean()) {
            setDefault(user, a);
        }
        return BackendServer.ok(new JsonObject());
    }

    JsonObject changeDefault(BackendServer.Request r) {
        JsonObject user = user(r);
        JsonObject a = address(r, user);
        if (a == null) {
            return BackendServer.fail("1", "地址不存在", null);
        }
        setDefault(user, a);
        return BackendServer.ok(new JsonObject());
    }

    JsonObject deleteAddress(BackendServer.Request r) {
        JsonObject a = address(r, user(r));
        if (a == null || !a.get("isAppCreate").getAsBoolean()) {
            return BackendServer.fail("1", "该地址不能删除", null);
        }
        state.getAsJsonArray("addresses").remove(a);
        return BackendServer.ok(new JsonObject());
    }
}
