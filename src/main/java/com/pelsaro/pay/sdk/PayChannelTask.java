/*
 * Runs on the main thread after an accepted order reply. It starts MPay, Alipay or WeChat
 * according to data.pay_channel_type and passes data.pay_info as that channel's order data.
 * Unknown types and exceptions are posted as error tasks on the callback's handler.
 */
package com.pelsaro.pay.sdk;

import org.json.JSONObject;

public class PayChannelTask implements Runnable {
    public final PayOrderHttpCallback callback;
    public final JSONObject object;

    public PayChannelTask(PayOrderHttpCallback callback, JSONObject object) {
        this.callback = callback;
        this.object = object;
    }

    @Override
    public void run() {
        String pay_channel_type;
        try {
            // Both keys must be present in data, otherwise the call throws and goes to the
            // exception task. Matching is case-sensitive, e.g. MPay is unknown.
            pay_channel_type = object.getJSONObject("data").getString("pay_channel_type");
            String pay_info = object.getJSONObject("data").getString("pay_info");
            if (pay_channel_type.equals("mpay")) {
                // mpay
                OpenSdk.mPayNew(callback.activity, pay_info, callback.interfaces);
            } else if (pay_channel_type.equals("alipay")) {// 支付宝
                OpenSdk.aliPayOrder(callback.activity, pay_info, callback.interfaces);
            } else if (pay_channel_type.equals("wechat")) { //微信
                OpenSdk.weChatPay(callback.activity, pay_info, callback.interfaces);
            } else {
                callback.handler.post(new PayChannelUnknownTask(PayChannelTask.this));
            }
        } catch (Exception e) {
            // Exceptions thrown by the channel calls themselves also end up here.
            callback.handler.post(new PayChannelExceptionTask(PayChannelTask.this));
        }
    }
}
