/*
 * Main-thread task posted when the channel type is none of mpay, alipay or wechat, reporting
 * status 5001 with a wrong-payment-method message.
 */
package com.pelsaro.pay.sdk;

public class PayChannelUnknownTask implements Runnable {
        public final PayChannelTask task;

        public PayChannelUnknownTask(PayChannelTask task) {
            this.task = task;
        }

        @Override
        public void run() {
            task.callback.payResult.setResultStatus("5001");
            task.callback.payResult.setResult("付款方式錯誤");
            task.callback.interfaces.OpenSDKInterfaces(task.callback.payResult);
        }
    }
