/*
 * Stand-in for the Huawei HMS push SDK, which no registry serves. A push service is a server that commands devices; nothing arrives from outside here.
 */
package com.huawei.hms.support.api.client;

public interface ResultCallback<R> {

    void onResult(R result);
}
