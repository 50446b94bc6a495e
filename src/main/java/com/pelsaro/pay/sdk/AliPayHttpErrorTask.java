/*
 * Main-thread task for a non-200 status on the AliPay order request, reporting status 6002 with a
 * network-error message through the AliPay callback.
 */
package com.pelsaro.pay.sdk;

public class AliPayHttpErrorTask implements Runnable {
        public final AliPayHttpCallback callback;

        public AliPayHttpErrorTask(AliPayHttpCallback callback) {
            this.callback = callback;
        }

        @Override
        public void run() {
            callback.result.setResultStatus("6002");
            callback.result.setResult("網絡異常，請檢查網絡");
            callback.interfaces.AliPayInterfaces(callback.result);
        }
    }
