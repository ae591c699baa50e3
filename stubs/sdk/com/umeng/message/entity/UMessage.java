/*
 * Stand-in for the Umeng push SDK, which no registry serves. A push service is a server that commands devices; nothing arrives from outside here.
 * A message as the SDK hands it to the app's handlers.
 */
package com.umeng.message.entity;

import java.util.Map;

public class UMessage {

    public Map<String, String> extra;
    public String custom;
    public int builder_id;
    public String title;
    public String text;
    public String ticker;
}
