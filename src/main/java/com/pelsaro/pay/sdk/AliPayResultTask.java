/*
 * Main-thread task that passes the PayResult parsed from the Alipay SDK's result string to the
 * callback held by the AliPayMessageHandler.
 */
package com.pelsaro.pay.sdk;

import com.pelsaro.pay.sdk.base.PayResult;

public class AliPayResultTask implements Runnable {
        public final PayResult result;
        public final AliPayMessageHandler handler;

        public AliPayResultTask(AliPayMessageHandler handler, PayResult result) {
            this.handler = handler;
            this.result = result;
        }

        @Override
        public void run() {
            handler.interfaces.AliPayInterfaces(result);
        }
    }
