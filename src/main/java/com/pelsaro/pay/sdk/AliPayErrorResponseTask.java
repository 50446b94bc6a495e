/*
 * Runs on the main thread when the AliPay order reply carries a failing respCode, and reports
 * status 6004 with that respCode through the caller's AliPay callback.
 */
package com.pelsaro.pay.sdk;

import org.json.JSONObject;

public class AliPayErrorResponseTask implements Runnable {
        public final JSONObject object;
        public final AliPayHttpCallback callback;

        public AliPayErrorResponseTask(AliPayHttpCallback callback, JSONObject object) {
            this.callback = callback;
            this.object = object;
        }

        @Override
        public void run() {
            callback.result.setResultStatus("6004");
            callback.result.setResult(object.optString("respCode"));
            callback.interfaces.AliPayInterfaces(callback.result);
        }
    }
