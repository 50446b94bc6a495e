package com.pelsaro.pay.sdk;

public class AliPayOrderTask implements Runnable {
        public final AliPayHttpCallback callback;
        public final String orderInfo;

        public AliPayOrderTask(AliPayHttpCallback callback, String orderInfo) {
            this.callback = callback;
            this.orderInfo = orderInfo;
        }

        @Override
        public void run() {
            OpenSdk.aliPayOrder(callback.activity, orderInfo, callback.interfaces);
        }
    }
