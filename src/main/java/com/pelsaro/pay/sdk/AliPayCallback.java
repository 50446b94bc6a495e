/*
 * Turns the HTTP reply to an Alipay order request into one task posted to the main thread. A 200
 * reply whose JSON respCode is "0000" yields an order string for AliPayOrderTask. Any other
 * respCode, another HTTP status, a transport failure or any exception posts an error task instead,
 * which fills the shared PayResult and reports it through APayInterfaces.
 */
package com.pelsaro.pay.sdk;

import android.app.Activity;
import android.os.Handler;

import com.pelsaro.pay.sdk.base.PayResult;
import com.pelsaro.pay.sdk.interfaces.MacauPaySdkInterfaces;

import java.io.IOException;
import java.net.URL;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

public final class AliPayCallback implements Callback {

    public final Activity activity;

    public final PayResult result;

    public final MacauPaySdkInterfaces interfaces;

    public Handler handler;

    public AliPayCallback(
            Activity activity,
            PayResult result,
            MacauPaySdkInterfaces interfaces
    ) {
        this.activity = activity;
        this.result = result;
        this.interfaces = interfaces;

        // OkHttp calls back on a worker thread, so every outcome goes through this main-looper
        // handler before it touches the activity or the caller's interface.
        handler = new Handler(this.activity.getMainLooper());
    }

    @Override
    public void onFailure(Call call, IOException e) {
        handler.post(new NetworkErrorTask(this));
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        try {
            if (response.code() == 200) {
                String content = response.body().string();
                JSONObject jsonObject = new JSONObject(content);
                if (jsonObject.optString("respCode").equals("0000")) {
                    JSONObject jsonData = jsonObject.getJSONObject("Data");
                    URL alipay_url = new URL(jsonData.optString("url"));
                    String orderInfo = alipay_url.getQuery();
                    handler.post(new AliPayOrderTask(this, orderInfo));
                } else {
                    handler.post(new ResponseErrorTask(this, jsonObject));
                }
            } else {
                response.close();
                handler.post(new HttpErrorTask(this));
            }
        } catch (Exception e) {
            e.printStackTrace();
            handler.post(new ParseErrorTask(this));
        }
    }
}
