/*
 * Stand-in for the vivo push SDK, which no registry serves. A push service is a server that commands devices; nothing arrives from outside here.
 */
package com.vivo.push;

public interface IPushActionListener {

    /** 0 = success. */
    void onStateChanged(int state);
}
