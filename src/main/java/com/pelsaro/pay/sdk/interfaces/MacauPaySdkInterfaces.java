package com.pelsaro.pay.sdk.interfaces;

import com.pelsaro.pay.sdk.base.PayResult;

/**
 * Result callbacks, one per payment channel. The H5 popups and the service handler here report
 * through MPayInterfaces.
 */
public interface MacauPaySdkInterfaces {
    /**
     * 回调支付宝支付的结果
     * @param result PayResult
     */
    void APayInterfaces(PayResult result);
    /**
     * 回调MPay支付的结果
     * @param result PayResult
     */
    void MPayInterfaces(PayResult result);
    /**
     * 回调微信支付的结果
     * @param result PayResult
     */
    void WeChatPayInterfaces(PayResult result);
}
