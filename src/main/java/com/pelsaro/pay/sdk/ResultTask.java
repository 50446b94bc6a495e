/*
 * Hands a finished PayResult from AliPayResultHandler to the caller's APayInterfaces on the main
 * looper it was posted to.
 */
package com.pelsaro.pay.sdk;

import com.pelsaro.pay.sdk.base.PayResult;

public class ResultTask implements Runnable {
    public final AliPayResultHandler handler;
    public final PayResult result;
    public ResultTask(AliPayResultHandler handler, PayResult payResult) {
        this.handler = handler;
        this.result = payResult;
    }

    @Override
    public void run() {
        handler.interfaces.APayInterfaces(result);
    }
}
