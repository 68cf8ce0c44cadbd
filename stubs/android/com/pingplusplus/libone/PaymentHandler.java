/*
 * Stand-in for Ping++ One's com.pingplusplus.libone.PaymentHandler: receives the payment result
 * (extras "code", "result", "error_msg").
 */
package com.pingplusplus.libone;

import android.content.Intent;

public interface PaymentHandler {
    void handlePaymentResult(Intent data);
}
