/*
 * Extends the MPaySdkInterfaces callback set with one more PayResult callback for OpenSdk callers.
 */
package com.pelsaro.pay.sdk.interfaces;

import com.pelsaro.pay.sdk.base.PayResult;

public interface OpenSdkInterfaces extends MPaySdkInterfaces {
    /**
     * 回调统一下单（newPayAll）的结果
     * @param result PayResult
     */
    void OpenSDKInterfaces(PayResult result);
}
