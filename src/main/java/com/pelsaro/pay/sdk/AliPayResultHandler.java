/*
 * Receives the raw payment result string as a Message, wraps it in a PayResult and posts a
 * ResultTask to the activity's main looper so APayInterfaces is called there.
 */
package com.pelsaro.pay.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.pelsaro.pay.sdk.base.PayResult;
import com.pelsaro.pay.sdk.interfaces.MacauPaySdkInterfaces;

public final class AliPayResultHandler implements Handler.Callback {

    public final Activity activity;

    public final MacauPaySdkInterfaces interfaces;

    public AliPayResultHandler(Activity activity, MacauPaySdkInterfaces interfaces) {
        this.activity = activity;
        this.interfaces = interfaces;
    }

    @Override
    public boolean handleMessage(Message msg) {
        PayResult payResult = new PayResult((String) msg.obj);
        // The memo text is copied into the result field, so callers read it from there.
        payResult.setResult(payResult.getMemo());
        new Handler(activity.getMainLooper())
                .post(new ResultTask(this, payResult));
        // Returning false also lets the Handler's own handleMessage run after this callback.
        return false;
    }
}
