/*
 * Implements the binding callback for a payment service. When the service connects, it launches
 * the cashier screen through an implicit intent carrying the pay info and an SDK flag, then starts
 * a `BinderQueryThread` with the returned binder and the stored handler. Call `setHandler` before
 * the binding completes, because the handler is read only at connection time.
 */
package com.pelsaro.pay.sdk.server;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;

import unnamed.BinderQueryThread;

/**
 * 监听 aidl 服务绑定成功与否
 */
public class BineConnection implements ServiceConnection {
    private Context context;
    private String payInfo;
    private Handler handler;
    /**
     * A static flag shared by every instance. This class only ever clears it, on disconnect.
     */
    public static boolean connected = false;

    public BineConnection(Activity activity, String payInfo) {
        this.context = activity;
        this.payInfo = payInfo;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        Intent intent = new Intent();
        intent.putExtra("isSDK", true);
        intent.setAction("android.openapi.macaupay.cashier");
        intent.putExtra("payInfo", payInfo);
        context.startActivity(intent);
        // Receives whatever handler `setHandler` stored before this point, or null if it was never
        // called.
        BinderQueryThread binderQueryThread = new BinderQueryThread(service,handler);
        binderQueryThread.start();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        connected = false;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }
}
