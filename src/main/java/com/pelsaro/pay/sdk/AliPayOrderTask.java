/*
 * Runnable that starts the Alipay payment step on the thread it is posted to, using the activity
 * and interfaces of whichever callback built it.
 */
package com.pelsaro.pay.sdk;

public class AliPayOrderTask implements Runnable {
    public final AliPayCallback callback;
    public final AliPayHttpCallback httpCallback;
    public final String orderInfo;
    public AliPayOrderTask(AliPayCallback callback, String orderInfo) {
        this.callback = callback;
        this.httpCallback = null;
        this.orderInfo = orderInfo;
    }

    public AliPayOrderTask(AliPayHttpCallback callback, String orderInfo) {
        this.callback = null;
        this.httpCallback = callback;
        this.orderInfo = orderInfo;
    }

    @Override
    public void run() {
        // Each constructor sets exactly one of the two callback fields. A task built from
        // AliPayHttpCallback goes to OpenSdk; otherwise it goes to MacauPaySdk.
        if (httpCallback != null) {
            OpenSdk.aliPayOrder(httpCallback.activity, orderInfo, httpCallback.interfaces);
            return;
        }
        MacauPaySdk.aliPayOrder(callback.activity, orderInfo, callback.interfaces);
    }
}
