/*
 * Stand-in for the Umeng push SDK, which no registry serves. A push service is a server that commands devices; nothing arrives from outside here.
 */
package com.umeng.message;

public class UTrack {

    public interface ICallBack {
        void onMessage(boolean isSuccess, String message);
    }
}
