/*
 * Stand-in for the Umeng push SDK, which no registry serves. A push service is a server that commands devices; nothing arrives from outside here.
 * register hands a device token (made once per process) back through the app's callback; aliases
 * are kept in memory.
 */
package com.umeng.message;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class PushAgent {

    private static PushAgent instance;

    private final Map<String, String> aliases = new HashMap<String, String>();
    private String deviceToken;
    private boolean started;
    private UmengMessageHandler messageHandler = new UmengMessageHandler();
    private UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler();

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void setMessageHandler(UmengMessageHandler messageHandler) {
        this.messageHandler = messageHandler;
    }

    /** The handler an arriving message goes to. */
    public UmengMessageHandler getMessageHandler() {
        return messageHandler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler notificationClickHandler) {
        this.notificationClickHandler = notificationClickHandler;
    }

    public void register(IUmengRegisterCallback callback) {
        if (deviceToken == null) {
            deviceToken = UUID.randomUUID().toString().replace("-", "");
        }
        callback.onSuccess(deviceToken);
    }

    public void onAppStart() {
        started = true;
    }

    /** The alias of a type, or null. */
    public String getAlias(String aliasType) {
        return aliases.get(aliasType);
    }

    public void setAlias(String alias, String aliasType, UTrack.ICallBack callBack) {
        aliases.put(aliasType, alias);
        callBack.onMessage(true, "alias set");
    }

    public void deleteAlias(String alias, String aliasType, UTrack.ICallBack callBack) {
        boolean had = alias != null && alias.equals(aliases.get(aliasType));
        if (had) {
            aliases.remove(aliasType);
        }
        callBack.onMessage(had, had ? "alias deleted" : "no such alias");
    }

    public void enable(IUmengCallback callback) {
        callback.onSuccess();
    }

    public void disable(IUmengCallback callback) {
        callback.onSuccess();
    }
}
