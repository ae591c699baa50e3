/*
 * Backend replacement: the start and the main screen — app menus, splash / home / mall adverts,
 * surrounding shops, the home page's initData, unread notices, token login and the version check.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MainApi {

    /** The state, from seed/main.json; tests may change "version". */
    public static JsonObject state;

    /** Notices each user has synced (read or not) and those still unread. */
    private final Map<String, Set<String>> synced = new HashMap<>();
    private final Map<String, Set<String>> unread = new HashMap<>();

    public static void register(BackendServer server) {
        state = BackendServer.seed("main");
        // the advert pictures and menu icons are served by this server (seed/adv, seed/menu)
        String host = "http://127.0.0.1:" + server.port();
        for (Map.Entry<String, JsonElement> ads : state.getAsJsonObject("ads").entrySet()) {
            onServer(ads.getValue().getAsJsonArray(), "titlePicPath", host);
        }
        for (Map.Entry<String, JsonElement> menus : state.getAsJsonObject("phoneCustomMenus").entrySet()) {
            onServer(menus.getValue().getAsJsonArray(), "imgPath", host);
        }
        MainApi api = new MainApi();
        server.on("/mobileInterface/communityInfo/AppMenulist", api::appMenuList);
        server.on("/appInterface.php", api::shop);
        server.on("/mobileInterface/main/serviceHome/initData", api::initData);
        server.on("/mobileInterface/newMessage/synPublishUnReadMessage", api::synPublishUnReadMessage);
        server.on("/mobileInterface/user/login", api::tokenLogin);
        server.on("/ivchatportal/phone/getVersion.html", api::version);
    }

    /** Puts the server's address before each path of the list's pictures (an empty one stays empty). */
    private static void onServer(JsonArray list, String key, String host) {
        for (JsonElement e : list) {
            String path = e.getAsJsonObject().get(key).getAsString();
            if (path.startsWith("/")) {
                e.getAsJsonObject().addProperty(key, host + path);
            }
        }
    }

    private static JsonArray array(JsonElement data) {
        JsonArray array = new JsonArray();
        array.add(data);
        return array;
    }

    /** The community's menu entries: [{menuCode}]. */
    private JsonArray menus(String community) {
        JsonArray list = new JsonArray();
        JsonArray codes = community == null ? null : state.getAsJsonObject("menus").getAsJsonArray(community);
        for (int i = 0; codes != null && i < codes.size(); i++) {
            JsonObject menu = new JsonObject();
            menu.add("menuCode", codes.get(i));
            list.add(menu);
        }
        return list;
    }

    JsonObject appMenuList(BackendServer.Request r) {
        return BackendServer.ok(menus(r.str("smallCommunityCode")));
    }

    /** The shop host: adverts by action (splash, home, mall) and the surrounding shops. */
    JsonObject shop(BackendServer.Request r) {
        if ("shop".equals(r.query.get("m"))) {
            return BackendServer.ok(ofCommunity(state.getAsJsonArray("surroundShops"), r.str("xiaoQuCode"),
                    r.body.has("amount") ? r.body.get("amount").getAsInt() : Integer.MAX_VALUE));
        }
        JsonArray ads = state.getAsJsonObject("ads").getAsJsonArray(r.str("action"));
        if (ads == null) {
            return BackendServer.fail("1", "unknown action: " + r.str("action"), new JsonArray());
        }
        return BackendServer.ok("getSplashAdv".equals(r.str("action")) ? ads
                : ofCommunity(ads, r.str("smallCommunityCode"), Integer.MAX_VALUE));
    }

    private JsonArray ofCommunity(JsonArray all, String community, int amount) {
        JsonArray list = new JsonArray();
        for (JsonElement e : all) {
            if (list.size() < amount && e.getAsJsonObject().get("smallCommunityCode").getAsString().equals(community)) {
                list.add(e);
            }
        }
        return list;
    }

    JsonObject initData(BackendServer.Request r) {
        JsonObject user = CoreApi.user(r.str("userId"));
        String community = user != null ? user.get("newSmallCommunityCode").getAsString() : r.str("xiaoQuCode");
        JsonObject info = CoreApi.community(community);
        if (info == null) {
            return BackendServer.fail("1", "小区不存在", null);
        }
        JsonObject data = new JsonObject();
        // the user has logged in on another device since: this one is out
        data.addProperty("kickOut", user != null && user.has("deviceId")
                && !user.get("deviceId").getAsString().equals(r.str("deviceId")));
        data.addProperty("xiaoQuCode", community);
        data.add("xiaoQuName", info.get("smallCommunityName"));
        data.add("title", info.get("smallCommunityName"));
        data.add("menuList", menus(community));
        // the user's SIP account for door-phone calls, on the loopback host
        JsonObject sip = new JsonObject();
        if (user != null) {
            sip.add("sipNumber", user.get("userId"));
            sip.addProperty("sipPassword", user.has("token") ? user.get("token").getAsString() : "");
            sip.addProperty("sipDomain", "127.0.0.1");
        }
        data.add("sipInfoDto", sip);
        data.addProperty("noReadNum", user == null ? 0 : unread(user).size());
        JsonElement custom = state.getAsJsonObject("phoneCustomMenus").get(community);
        data.add("phoneCustomMenu", custom == null ? new JsonArray() : custom);
        // the device's push token, and where pictures are uploaded (PushApi)
        if (user != null && r.str("pushToken") != null && r.str("mobileBrand") != null) {
            PushApi.bindToken(user.get("userId").getAsString(), r.str("mobileBrand"), r.str("pushToken"));
        }
        data.add("ossInfo", PushApi.ossInfo());
        return BackendServer.ok(data);
    }

    private Set<String> unread(JsonObject user) {
        return unread.computeIfAbsent(user.get("userId").getAsString(), k -> new HashSet<>());
    }

    /** Every notice published in the user's community that the user has not had yet becomes unread. */
    JsonObject synPublishUnReadMessage(BackendServer.Request r) {
        JsonObject user = CoreApi.user(r.str("userId"));
        if (user == null) {
            return BackendServer.fail("1", "用户不存在", new JsonArray());
        }
        Set<String> had = synced.computeIfAbsent(user.get("userId").getAsString(), k -> new HashSet<>());
        for (JsonElement e : state.getAsJsonArray("notices")) {
            JsonObject notice = e.getAsJsonObject();
            if (notice.get("smallCommunityCode").equals(user.get("newSmallCommunityCode"))
                    && had.add(notice.get("id").getAsString())) {
                unread(user).add(notice.get("id").getAsString());
            }
        }
        return BackendServer.ok(new JsonArray());
    }

    /** Log in again with the stored token: the user's record, as the password login gives it. */
    JsonObject tokenLogin(BackendServer.Request r) {
        JsonObject user = CoreApi.userByToken(r.str("token"));
        if (!"3".equals(r.str("loginType")) || user == null) {
            return BackendServer.fail("2", "登录已失效，请重新登录", array(new JsonObject()));
        }
        JsonObject data = user.deepCopy();
        data.remove("password");
        data.add("mobile", user.get("mobile"));
        return BackendServer.ok(array(data));
    }

    JsonObject version(BackendServer.Request r) {
        return BackendServer.ok(array(state.getAsJsonObject("version")));
    }
}
