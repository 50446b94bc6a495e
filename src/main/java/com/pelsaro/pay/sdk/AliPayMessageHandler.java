/*
 * Receives the raw result string that the Alipay SDK returned on the payment thread and wraps it
 * in a PayResult. It then posts AliPayResultTask to the activity's main looper, so the caller's
 * AliPay callback runs on the UI thread.
 */
package com.pelsaro.pay.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.pelsaro.pay.sdk.base.PayResult;
import com.pelsaro.pay.sdk.interfaces.OpenSdkInterfaces;
import com.pelsaro.pay.sdk.util.Logger;

public  final class AliPayMessageHandler implements Handler.Callback {
        public final Activity activity;
        public final OpenSdkInterfaces interfaces;

        public AliPayMessageHandler(Activity activity, OpenSdkInterfaces interfaces) {
            this.activity = activity;
            this.interfaces = interfaces;
        }

        @Override
        public boolean handleMessage(Message msg) {
            Logger.d("alipay====" + msg.obj.toString());
            final PayResult result = new PayResult((String) msg.obj);
            // Copies the getMemo value into the result field, so callers read the SDK's message
            // through the result.
            result.setResult(result.getMemo());
            Handler uiHandler = new Handler(activity.getMainLooper());
            uiHandler.post(new AliPayResultTask(AliPayMessageHandler.this, result));
            // Returning false lets the plain Handler also run its own handleMessage, which does
            // nothing by default.
            return false;
        }
    }
