/*
 * Stand-in for Ping++ One's com.pingplusplus.libone.PingppOne, with the members the app calls.
 * A billing stand-in: no channel is offered and nothing is charged; showPaymentChannels(..)
 * answers the handler (on the main thread) with an unpaid result: code 0, result "cancel",
 * never code 1 (success).
 */
package com.pingplusplus.libone;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;

public class PingppOne {

    public static String CONTENT_TYPE = "application/x-www-form-urlencoded";

    private PingppOne() {
    }

    public static void enableChannels(String[] channels) {
    }

    public static void showPaymentChannels(FragmentManager fragmentManager, String bill, String url, final PaymentHandler handler) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Intent data = new Intent();
                data.putExtra("code", 0);
                data.putExtra("result", "cancel");
                data.putExtra("error_msg", "payment not available");
                handler.handlePaymentResult(data);
            }
        });
    }
}
