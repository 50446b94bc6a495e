/*
 * Posted when the reply parses but its respCode is not "0000". It reports status 6004 and puts the
 * server's respCode in the result text, so the caller can see which code came back.
 */
package com.pelsaro.pay.sdk;

import org.json.JSONObject;

public class ResponseErrorTask implements Runnable {
    public final AliPayCallback callback;
    public final JSONObject object;
    public ResponseErrorTask(AliPayCallback callback, JSONObject object) {
        this.callback = callback;
        this.object = object;
    }

    @Override
    public void run() {
        callback.result.setResultStatus("6004");
        callback.result.setResult(object.optString("respCode"));
        callback.interfaces.APayInterfaces(callback.result);
    }
}
