/*
 * Main-thread task posted when the AliPay order request fails in transport, reporting status 6002
 * with a network-error message on the shared PayResult.
 */
package com.pelsaro.pay.sdk;

public class AliPayNetworkErrorTask implements Runnable {
        public final AliPayHttpCallback callback;
        public AliPayNetworkErrorTask(AliPayHttpCallback callback) {
            this.callback = callback;
        }
        @Override
        public void run() {
            callback.result.setResultStatus("6002");
            callback.result.setResult("網絡異常，請檢查網絡");
            callback.interfaces.AliPayInterfaces(callback.result);
        }
    }
