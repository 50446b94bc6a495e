/*
 * Handles the reply to the order request from OpenSdk.newPayAll and reports every outcome on the
 * main thread. A 200 reply with data.result_code 0000 and is_success T is passed to
 * PayChannelTask, which starts the payment. A rejected order reports the server's own code and
 * message. Transport failures and non-200 statuses report 6002, and exceptions while reading or
 * parsing report 5000. All outcomes write into the single PayResult created with the callback.
 */
package com.pelsaro.pay.sdk;

import android.app.Activity;
import android.os.Handler;

import com.pelsaro.pay.sdk.base.PayResult;
import com.pelsaro.pay.sdk.interfaces.OpenSdkInterfaces;
import com.pelsaro.pay.sdk.util.Logger;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

public final class PayOrderHttpCallback implements Callback {
    /**
     * 返回数据
     */
    public final PayResult payResult;
    public final OpenSdkInterfaces interfaces;
    public final Activity activity;
    /**
     * Bound to the main looper. PayChannelTask also posts its error tasks here.
     */
    public Handler handler;

    public PayOrderHttpCallback(Activity activity, OpenSdkInterfaces interfaces) {
        this.activity = activity;
        this.interfaces = interfaces;
        handler = new Handler(activity.getMainLooper());
        payResult = new PayResult();
    }

    @Override
    public void onFailure(Call call, final IOException e) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                payResult.setResultStatus("6002");
                payResult.setResult("網絡異常，請檢查網絡");
                interfaces.OpenSDKInterfaces(payResult);
            }
        });
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        try {
            String result_code;
            String result_msg;
            String is_success;
            // Only status 200 is read, and any other status, e.g. 500, reports a network error.
            if (response.code() == 200) {
                String json = response.body().string();
                Logger.i("返回的内容----" + json);
                final JSONObject jsonObject = new JSONObject(json);
                // getString throws if data, result_code, result_msg or is_success is missing, so a
                // partial reply takes the 5000 branch.
                result_code = jsonObject.getJSONObject("data").getString("result_code");
                result_msg = jsonObject.getJSONObject("data").getString("result_msg");
                is_success = jsonObject.getString("is_success");
                // Both checks must pass. For example, result_code 0000 with is_success F passes
                // status 0000 and result_msg to OpenSDKInterfaces.
                if (result_code.equals("0000") && is_success.equals("T")) {
                    handler.post(new PayChannelTask(PayOrderHttpCallback.this, jsonObject));
                } else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The server's result_code becomes the status unchanged.
                            payResult.setResultStatus(result_code);
                            payResult.setResult(result_msg);
                            interfaces.OpenSDKInterfaces(payResult);
                        }
                    });
                }
            } else {
                // The body is closed here because it is never read, while string() on the 200 path
                // reads it fully.
                response.close();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        payResult.setResultStatus("6002");
                        payResult.setResult("網絡異常，請檢查網絡");
                        interfaces.OpenSDKInterfaces(payResult);
                    }
                });
            }
        } catch (Exception e) {
            // A reply that is not JSON, or a failed body read, reports status 5000.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    payResult.setResultStatus("5000");
                    payResult.setResult("支付異常");
                    interfaces.OpenSDKInterfaces(payResult);
                }
            });
        }
    }


}
