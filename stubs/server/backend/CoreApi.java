/*
 * Backend replacement: the state every area shares - users (login data and profile), communities
 * and their rooms - seeded from seed/core.json each time a server is made. Core posts no path of
 * its own; the other *Api classes read and change these records through the static accessors.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class CoreApi {

    private static JsonObject state;

    public static void register(BackendServer server) {
        state = BackendServer.seed("core");
    }

    /** Every user record (live: changes stay). Fields as the app's login data names them, plus password. */
    public static JsonArray users() {
        return state.getAsJsonArray("users");
    }

    public static JsonObject user(String userId) {
        return find("users", "userId", userId);
    }

    public static JsonObject userByPhone(String mobile) {
        return find("users", "mobile", mobile);
    }

    public static JsonObject userByToken(String token) {
        return find("users", "token", token);
    }

    /** Every community: smallCommunityCode, smallCommunityName, cityName. */
    public static JsonArray communities() {
        return state.getAsJsonArray("communities");
    }

    public static JsonObject community(String smallCommunityCode) {
        return find("communities", "smallCommunityCode", smallCommunityCode);
    }

    /** A room: roomCode, roomName, smallCommunityCode. */
    public static JsonObject room(String roomCode) {
        return find("rooms", "roomCode", roomCode);
    }

    /** The rooms of one community. */
    public static JsonArray rooms(String smallCommunityCode) {
        JsonArray list = new JsonArray();
        for (JsonElement e : state.getAsJsonArray("rooms")) {
            if (e.getAsJsonObject().get("smallCommunityCode").getAsString().equals(smallCommunityCode)) {
                list.add(e);
            }
        }
        return list;
    }

    private static JsonObject find(String array, String key, String value) {
        if (value == null) {
            return null;
        }
        for (JsonElement e : state.getAsJsonArray(array)) {
            JsonElement v = e.getAsJsonObject().get(key);
            if (v != null && !v.isJsonNull() && value.equals(v.getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}
