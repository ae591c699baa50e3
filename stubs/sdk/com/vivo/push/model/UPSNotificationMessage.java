/*
 * Stand-in for the vivo push SDK, which no registry serves. A push service is a server that commands devices; nothing arrives from outside here.
 */
package com.vivo.push.model;

import java.util.HashMap;
import java.util.Map;

public class UPSNotificationMessage {

    private Map<String, String> params = new HashMap<String, String>();

    public Map<String, String> getParams() {
        return params;
    }
}
