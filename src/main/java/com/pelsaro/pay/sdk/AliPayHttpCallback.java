/*
 * Turns the HTTP reply to the AliPay order request from OpenSdk.aliPay into exactly one task,
 * posted through a Handler on the activity's main looper. On success it posts AliPayOrderTask with
 * the query string of the returned url. Otherwise it posts one of the error tasks, each of which
 * fills the shared PayResult and calls AliPayInterfaces.
 */
package com.pelsaro.pay.sdk;

import android.app.Activity;
import android.os.Handler;

import com.pelsaro.pay.sdk.base.PayResult;
import com.pelsaro.pay.sdk.interfaces.OpenSdkInterfaces;
import com.pelsaro.pay.sdk.util.Logger;

import java.io.IOException;
import java.net.URL;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

    public final class AliPayHttpCallback implements Callback {

        public final PayResult result;
        public final Activity activity;
        public final OpenSdkInterfaces interfaces;

        public AliPayHttpCallback(Activity activity, PayResult result, OpenSdkInterfaces interfaces) {
            this.activity = activity;
            this.result = result;
            this.interfaces = interfaces;
            // Every task is posted to this main-looper handler, so it runs on the UI thread
            // whichever thread delivered the response.
            handler = new Handler(activity.getMainLooper());
        }
        public Handler handler;
        @Override
        public void onFailure(Call call, final IOException e) {
            handler.post(new AliPayNetworkErrorTask(AliPayHttpCallback.this));
        }

        @Override
        public void onResponse(Call call, final Response response) throws IOException {
            try {

                if (response.code() == 200) {
                    String json = response.body().string();
                    final JSONObject jsonObject = new JSONObject(json);
                    // Only respCode 0000 counts as success. A missing respCode gives an empty
                    // string from optString and takes the error branch.
                    if (jsonObject.optString("respCode").equals("0000")) {
                        JSONObject data = jsonObject.getJSONObject("Data");
                        String url = data.optString("url");
                        // Only the query part is passed on, e.g. a url ending in ?a=1&b=2 yields
                        // a=1&b=2. A malformed url throws and reaches the parse-error branch.
                        String alipayUrl = new URL(url).getQuery();
                        Logger.d("alipayUrl==========" + alipayUrl);
                        // alipayUrl就是阿里返回的下单信息
                        handler.post(new AliPayOrderTask(AliPayHttpCallback.this, alipayUrl));
                    } else {
                        handler.post(new AliPayErrorResponseTask(AliPayHttpCallback.this, jsonObject));
                    }
                } else {
                    // The body is closed here because this path never reads it, while string() on
                    // the 200 path reads it fully.
                    response.close();
                    handler.post(new AliPayHttpErrorTask(AliPayHttpCallback.this));
                }

            } catch (Exception e) {
                e.printStackTrace();
                // A body that is not JSON, or a missing Data object, is reported as status 6004
                // with a message that the result is unknown.
                handler.post(new AliPayParseErrorTask(AliPayHttpCallback.this));
            }
        }
    }
