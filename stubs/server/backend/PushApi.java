/*
 * Backend replacement, push and picture-upload paths: the push tokens the devices report (per user
 * and per token) and the pictures the OSS upload callback announces.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PushApi {

    /** A device's push channel: brand code ("1" Huawei ... "99" Umeng) and vendor token. */
    public static class PushToken {
        public final String userId;
        public final String brand;
        public final String token;

        PushToken(String userId, String brand, String token) {
            this.userId = userId;
            this.brand = brand;
            this.token = token;
        }
    }

    /** The loopback address the upload callback is posted to. */
    private static String host;
    private static final List<PushToken> tokens = new ArrayList<>();
    /** imageId -> {userId, imageUrl} */
    private static final Map<String, JsonObject> images = new LinkedHashMap<>();

    static void register(BackendServer server) {
        host = "http://127.0.0.1:" + server.port();
        tokens.clear();
        images.clear();

        // the Huawei token of a user (tag = user id); one token per user and brand
        server.on("/mobileInterface/user/userTagForHuawei", request -> {
            String userId = request.str("userId");
            String token = request.str("huaweiToken");
            if (userId == null || userId.isEmpty() || token == null || token.isEmpty()) {
                return BackendServer.fail("1", "userId and huaweiToken are required", new JsonArray());
            }
            bindToken(userId, "1", token);
            return BackendServer.ok(new JsonArray());
        });

        // logout of a device: its token gets no more pushes
        server.on("/mobileInterface/user/loginout", request -> {
            String token = request.str("mobileToken");
            if (token == null || token.isEmpty()) {
                return BackendServer.fail("1", "mobileToken is required", new JsonArray());
            }
            tokens.removeIf(t -> t.token.equals(token));
            return BackendServer.ok(new JsonArray());
        });

        // OSS upload callback: {userId, apiVersion, imageUrl}; answers the new picture's id
        server.on("/mobileInterface/oss/callback", request -> {
            String imageUrl = request.str("imageUrl");
            if (imageUrl == null || imageUrl.isEmpty()) {
                return BackendServer.fail("1", "imageUrl is required", null);
            }
            String imageId = String.valueOf(images.size() + 1);
            JsonObject image = new JsonObject();
            image.addProperty("userId", request.str("userId"));
            image.addProperty("imageUrl", imageUrl);
            images.put(imageId, image);
            JsonObject data = new JsonObject();
            data.addProperty("imageId", imageId);
            data.addProperty("imageUrl", imageUrl);
            return BackendServer.ok(data);
        });
    }

    /**
     * Records a device's token for a user (initData's mobileBrand/pushToken, the Huawei tag); the
     * brand may arrive as a number or as text.
     */
    public static void bindToken(String userId, String brand, String token) {
        tokens.removeIf(t -> t.token.equals(token) || (t.userId.equals(userId) && t.brand.equals(brand)));
        tokens.add(new PushToken(userId, brand, token));
    }

    /** The push channels a user can be reached on. */
    public static List<PushToken> tokensOf(String userId) {
        List<PushToken> list = new ArrayList<>();
        for (PushToken t : tokens) {
            if (t.userId.equals(userId)) {
                list.add(t);
            }
        }
        return list;
    }

    /** The address of an uploaded picture, or null. */
    public static String imageUrl(String imageId) {
        JsonObject image = images.get(imageId);
        return image == null ? null : image.get("imageUrl").getAsString();
    }

    /** initData's data.ossInfo: the seed's settings, the paths made absolute on this server. */
    public static JsonObject ossInfo() {
        JsonObject info = BackendServer.seed("push").getAsJsonObject("ossInfo").deepCopy();
        info.addProperty("domain", host + info.get("domain").getAsString());
        info.addProperty("stsTokenUrl", host + info.get("stsTokenUrl").getAsString());
        info.addProperty("callBackUrl", host + info.get("callBackUrl").getAsString());
        return info;
    }
}
