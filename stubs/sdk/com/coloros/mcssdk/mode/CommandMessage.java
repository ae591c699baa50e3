/*
 * Stand-in for the OPPO push SDK (com.coloros.mcssdk), which no registry serves. A push service is a server that commands devices; nothing arrives from outside here.
 */
package com.coloros.mcssdk.mode;

public class CommandMessage {
}
