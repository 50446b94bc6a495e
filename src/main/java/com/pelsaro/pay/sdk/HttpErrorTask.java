/*
 * Posted after a non-200 HTTP reply; marks the shared result with status 6002 and a fixed network
 * message, then reports it.
 */
package com.pelsaro.pay.sdk;

public class HttpErrorTask implements Runnable {
    public final AliPayCallback callback;
    public HttpErrorTask(AliPayCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.result.setResultStatus("6002");
        callback.result.setResult("網絡異常，請檢查網絡");
        callback.interfaces.APayInterfaces(callback.result);
    }
}
