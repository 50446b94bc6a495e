package com.pelsaro.pay.sdk;

import android.app.Activity;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.pelsaro.pay.sdk.base.PayResult;
import com.pelsaro.pay.sdk.interfaces.MacauPaySdkInterfaces;

import java.net.URL;

import org.apache.http.Header;
import org.json.JSONObject;

final class AliPayHttpHandler extends AsyncHttpResponseHandler {
    private final Activity activity;
    private final MacauPaySdkInterfaces interfaces;
    private final PayResult payResult;

    AliPayHttpHandler(Activity activity, MacauPaySdkInterfaces interfaces, PayResult payResult) {
        super();
        this.activity = activity;
        this.interfaces = interfaces;
        this.payResult = payResult;
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onFinish() {
        super.onFinish();
    }

    @Override
    public final void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        try {
            JSONObject obj;
            if ((obj = new JSONObject(new String(responseBody))).optString("respCode")
                    .equals("0000")) {
                MacauPaySdk.aliPayOrder(activity, new URL(obj
                        .getJSONObject("Data").optString("url")).getQuery(), interfaces);
                return;
            } else {
                payResult.setResultStatus("6004 ");
                payResult.setResult(obj.optString("respCode"));
                interfaces.APayInterfaces(payResult);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            payResult.setResultStatus("6004 ");
            payResult.setResult("支付结果未知");
            interfaces.APayInterfaces(payResult);
        }
    }

    @Override
    public final void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                Throwable error) {
        payResult.setResultStatus("6002");
        payResult.setResult("網絡異常，請檢查網絡");
        interfaces.APayInterfaces(payResult);
    }
}
