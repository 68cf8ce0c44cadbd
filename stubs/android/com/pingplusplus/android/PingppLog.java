/*
 * Stand-in for Ping++'s com.pingplusplus.android.PingppLog: only the DEBUG switch the app sets.
 */
package com.pingplusplus.android;

public class PingppLog {
    public static boolean DEBUG = false;
}
