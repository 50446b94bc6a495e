/*
 * Runs an Alipay payment off the main thread: run() creates a PayTask for the activity, passes the
 * payment string to pay(), and posts the returned result string to the handler as a Message's obj.
 */
package com.pelsaro.pay.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

final class AliPayRunnable implements Runnable {
    private final Activity activity;
    private final String payParams;
    private final Handler handler;

    AliPayRunnable(Activity activity, String payParams, Handler handler) {
        this.activity = activity;
        this.payParams = payParams;
        this.handler = handler;
    }

    @Override
    public final void run() {
        PayTask task = new PayTask(activity);
        // pay() blocks until the Alipay flow returns, which is why this runs as a Runnable rather
        // than on the UI thread.
        String result = task.pay(payParams, true);
        Message message = new Message();
        message.obj = result;
        handler.sendMessage(message);
    }
}
