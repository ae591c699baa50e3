/*
 * Backend replacement: door machines, online unlocking and offline passwords. A user may open the
 * door machines of the community of his room (CoreApi's users); an offline machine cannot be
 * opened online and answers with the offline password (the one the user registered for it from
 * its QR code, else the machine's own).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

public class DoorApi {

    private static JsonObject state;
    /** Offline passwords registered by users: userId + "/" + terminalSerial -> password. */
    private static final Map<String, String> offlinePasswords = new HashMap<>();
    /** Every unlock command sent to a door machine: terminalSerial, userId or sipNumber, unLockType. */
    private static final JsonArray unlocks = new JsonArray();

    public static void register(BackendServer server) {
        state = BackendServer.seed("door");
        offlinePasswords.clear();
        while (unlocks.size() > 0) {
            unlocks.remove(0);
        }
        server.on("/mobileInterface/terminal/machineInfo/unlockInfo", DoorApi::unlockInfo);
        server.on("/mobileInterface/sip/unlock/onlineUnLock", DoorApi::onlineUnLock);
        server.on("/mobileInterface/sip/unlock/updateOfflinePassword", DoorApi::updateOfflinePassword);
    }

    /** The unlock commands sent so far (live). */
    public static JsonArray unlocks() {
        return unlocks;
    }

    public static JsonObject machine(String terminalSerial) {
        for (JsonElement e : state.getAsJsonArray("machines")) {
            if (e.getAsJsonObject().get("terminalSerial").getAsString().equals(terminalSerial)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static boolean mayOpen(String userId, JsonObject machine) {
        JsonObject user = CoreApi.user(userId);
        return user != null && machine.get("smallCommunityCode").getAsString().equals(user.get("newSmallCommunityCode").getAsString());
    }

    /** {userId, type ("" = every type)} -> data {list: the machines the user may open, with their sub-machines}. */
    private static JsonObject unlockInfo(BackendServer.Request request) {
        String userId = request.str("userId");
        if (CoreApi.user(userId) == null) {
            return BackendServer.fail("1", "用户不存在", null);
        }
        String type = request.str("type");
        JsonArray list = new JsonArray();
        for (JsonElement e : state.getAsJsonArray("machines")) {
            JsonObject m = e.getAsJsonObject();
            if (mayOpen(userId, m) && (type == null || type.isEmpty() || type.equals(m.get("type").getAsString()))) {
                JsonObject vo = new JsonObject();
                for (String key : new String[]{"id", "name", "no", "type", "terminalSerial"}) {
                    vo.add(key, m.get(key));
                }
                JsonArray subs = new JsonArray();
                for (JsonElement s : m.getAsJsonArray("subMachinInfo")) {
                    JsonObject sub = s.getAsJsonObject().deepCopy();
                    sub.add("machineId", m.get("id"));
                    subs.add(sub);
                }
                vo.add("subMachinInfo", subs);
                list.add(vo);
            }
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        return BackendServer.ok(data);
    }

    /**
     * Two forms: {apiVersion 7.0.0, terminalSerial, unLockType, userId} (data as an object) and
     * the intercom one {apiVersion 6.4.0, sipNumber, unLockSip, terminalSerial} (data as an array).
     */
    private static JsonObject onlineUnLock(BackendServer.Request request) {
        boolean byUser = request.body.has("unLockType");
        String userId = request.str("userId");
        JsonObject machine = machine(request.str("terminalSerial"));
        if (machine == null) {
            return failed(byUser, "门口机不存在", null);
        }
        if (byUser && !mayOpen(userId, machine)) {
            return failed(true, "您没有该门口机的开门权限", null);
        }
        if (!machine.get("online").getAsBoolean()) {
            String pwd = byUser ? offlinePasswords.get(userId + "/" + request.str("terminalSerial")) : null;
            return failed(byUser, "门口机不在线", pwd != null ? pwd : machine.get("offlinePassword").getAsString());
        }
        JsonObject unlock = new JsonObject();
        unlock.addProperty("terminalSerial", request.str("terminalSerial"));
        if (byUser) {
            unlock.addProperty("userId", userId);
            unlock.addProperty("unLockType", request.body.get("unLockType").getAsInt());
        } else {
            unlock.addProperty("sipNumber", request.str("sipNumber"));
            unlock.addProperty("unLockSip", request.str("unLockSip"));
        }
        unlocks.add(unlock);
        return BackendServer.ok(byUser ? new JsonObject() : one(new JsonObject()));
    }

    private static JsonObject failed(boolean byUser, String message, String offlinePasswd) {
        JsonObject data = new JsonObject();
        if (offlinePasswd != null) {
            data.addProperty("offlinePasswd", offlinePasswd);
        }
        return BackendServer.fail("1", message, byUser ? data : one(data));
    }

    /** {userId, machineNo (the terminal serial on the QR), offlinePassword} -> data [{status, failMessage, failInfos}]. */
    private static JsonObject updateOfflinePassword(BackendServer.Request request) {
        String userId = request.str("userId");
        String machineNo = request.str("machineNo");
        if (CoreApi.user(userId) == null) {
            return BackendServer.fail("1", "用户不存在", null);
        }
        JsonObject result = new JsonObject();
        JsonArray failInfos = new JsonArray();
        JsonObject machine = machine(machineNo);
        if (machine == null) {
            result.addProperty("status", "2");
            result.addProperty("failMessage", "设备未注册");
            failInfos.add("设备编号：" + machineNo);
        } else if (!mayOpen(userId, machine)) {
            result.addProperty("status", "1");
            result.addProperty("failMessage", "您没有该设备的权限");
            failInfos.add("设备：" + machine.get("name").getAsString());
        } else {
            offlinePasswords.put(userId + "/" + machineNo, request.str("offlinePassword"));
            result.addProperty("status", "0");
        }
        result.add("failInfos", failInfos);
        return BackendServer.ok(one(result));
    }

    private static JsonArray one(JsonObject o) {
        JsonArray a = new JsonArray();
        a.add(o);
        return a;
    }
}
