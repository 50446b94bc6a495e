/*
 * Main-thread task posted when reading or parsing the AliPay order reply throws, reporting status
 * 6004 with a message that the payment result is unknown.
 */
package com.pelsaro.pay.sdk;

public class AliPayParseErrorTask implements Runnable {
        public final AliPayHttpCallback callback;

        public AliPayParseErrorTask(AliPayHttpCallback callback) {
            this.callback = callback;
        }

        @Override
        public void run() {
            callback.result.setResultStatus("6004");
            callback.result.setResult("支付结果未知");
            callback.interfaces.AliPayInterfaces(callback.result);
        }
    }
