package com.pelsaro.pay.sdk;

public class AliPayOrderTask implements Runnable {
    public final AliPayCallback callback;
    public final String orderInfo;
    public AliPayOrderTask(AliPayCallback callback, String orderInfo) {
        this.callback = callback;
        this.orderInfo = orderInfo;
    }

    @Override
    public void run() {
        MacauPaySdk.aliPayOrder(callback.activity, orderInfo, callback.interfaces);
    }
}
