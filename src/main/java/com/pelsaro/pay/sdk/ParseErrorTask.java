/*
 * Posted when reading or parsing the reply throws; reports status 6004 with a fixed message so the
 * caller still gets a result.
 */
package com.pelsaro.pay.sdk;

public class ParseErrorTask implements Runnable {
    public final AliPayCallback callback;
    public ParseErrorTask(AliPayCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.result.setResultStatus("6004");
        callback.result.setResult("支付结果未知");
        callback.interfaces.APayInterfaces(callback.result);
    }
}
