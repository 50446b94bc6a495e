/*
 * Runnable that turns a raw payment callback string into a PayResult and hands it to the
 * JsInterface's psi.getPayState. It parses the string with PayCallbackResponse.parse and stores
 * the outcome in jsInterface.result, which all runs share.
 */
package com.pelsaro.pay.sdk.util;

import com.pelsaro.pay.sdk.base.PayCallbackResponse;
import com.pelsaro.pay.sdk.base.PayResult;

final class PayResultTask implements Runnable {
    private final String resultData;
    private JsInterface jsInterface;

    PayResultTask(JsInterface jsInterface, String resultData) {
        this.jsInterface = jsInterface;
        this.resultData = resultData;
    }

    @Override
    public final void run() {
        PayCallbackResponse mPayCallbackResponse = PayCallbackResponse.parse(resultData);
        // The result object is created only once, so later runs overwrite the same instance.
        if (jsInterface.result == null) {
            jsInterface.result = new PayResult();
        }

        // Result code 0 gives status "9000" with the success text; any other code, such as 1,
        // gives "6004" with the unknown-status text.
        switch (Integer.valueOf(mPayCallbackResponse.getResultCode())) {
            case 0: {
                jsInterface.result.setResultStatus("9000");
                jsInterface.result.setResult(Str2Hex.pay_success);
                break;
            }
            default: {
                jsInterface.result.setResultStatus("6004");
                jsInterface.result.setResult(Str2Hex.paystatus_unknown);
                break;
            }
        }

        jsInterface.psi.getPayState(jsInterface.result);
    }
}
