/*
 * Extracts the respCode field from a JSON payment callback string into a small response object
 * whose only readable value is the result code.
 */
package com.pelsaro.pay.sdk.base;

import org.json.JSONException;
import org.json.JSONObject;

public class PayCallbackResponse {
    private String resultCode = "";

    public final String getResultCode() {
        return resultCode;
    }

    public static PayCallbackResponse parse(String result) {
        PayCallbackResponse resp = new PayCallbackResponse();
        // Null or empty input returns null, not an empty response.
        if (result == null || result.equals(""))
            return null;
        try {
            JSONObject resultObj = new JSONObject(result);
            String respCode = "";
            // A missing respCode leaves the code as "", and '{"respCode":"00"}' gives "00".
            if (resultObj.has("respCode"))
                respCode = resultObj.optString("respCode");
            String respMsg = "";
            if (resultObj.has("respMsg"))
                respMsg = resultObj.optString("respMsg");
            resp.resultCode = respCode;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resp;
    }
}
