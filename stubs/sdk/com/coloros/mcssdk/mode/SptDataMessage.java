/*
 * Stand-in for the OPPO push SDK (com.coloros.mcssdk), which no registry serves. A push service is a server that commands devices; nothing arrives from outside here.
 */
package com.coloros.mcssdk.mode;

public class SptDataMessage {

    private final String content;

    public SptDataMessage(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
