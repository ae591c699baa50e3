/*
 * Stand-in for the OPPO push SDK (com.coloros.mcssdk), which no registry serves. A push service is a server that commands devices; nothing arrives from outside here.
 */
package com.coloros.mcssdk.mode;

public class SubscribeResult {

    private final String content;

    public SubscribeResult(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return content;
    }
}
