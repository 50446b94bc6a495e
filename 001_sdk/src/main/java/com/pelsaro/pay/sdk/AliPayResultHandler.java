package com.pelsaro.pay.sdk;

import android.os.Handler;
import android.os.Message;

import com.pelsaro.pay.sdk.base.PayResult;
import com.pelsaro.pay.sdk.interfaces.MacauPaySdkInterfaces;

final class AliPayResultHandler extends Handler {
    private final MacauPaySdkInterfaces interfaces;

    AliPayResultHandler(MacauPaySdkInterfaces interfaces) {
        super();
        this.interfaces = interfaces;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        PayResult payCallbackResponse = new PayResult((String) msg.obj);
        payCallbackResponse.setResult(payCallbackResponse.getMemo());
        interfaces.APayInterfaces(payCallbackResponse);
    }
}
