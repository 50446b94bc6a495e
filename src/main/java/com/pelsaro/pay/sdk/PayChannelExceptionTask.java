/*
 * Main-thread task posted when PayChannelTask throws, reporting status 5000 with a payment-error
 * message through OpenSDKInterfaces.
 */
package com.pelsaro.pay.sdk;

public class PayChannelExceptionTask implements Runnable {
        public final PayChannelTask task;

        public PayChannelExceptionTask(PayChannelTask task) {
            this.task = task;
        }

        @Override
        public void run() {
            task.callback.payResult.setResultStatus("5000");
            task.callback.payResult.setResult("支付異常");
            task.callback.interfaces.OpenSDKInterfaces(task.callback.payResult);
        }
    }
