/*
 * One-method listener that receives a payment state as a PayResult.
 */
package com.pelsaro.pay.sdk.interfaces;

import com.pelsaro.pay.sdk.base.PayResult;

/**
 * H5 页面回传的支付状态
 */
public interface PayStateInterfaces {
    void getPayState(PayResult payResult);
}
