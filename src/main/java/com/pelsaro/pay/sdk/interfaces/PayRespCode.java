package com.pelsaro.pay.sdk.interfaces;

/**
 * 返回的支付结果码
 */

public interface PayRespCode {
    //支付宝：9000
    String PaySucceed = "9000";
    //支付宝：8000
    String PayAliWaiting = "8000";
    //支付宝：4000
    String PayFailed = "4000";
    //支付宝：6001
    //微信：-2 : 用户取消;
    String PayCancel = "6001";
    //支付宝：6002
    String NetworkError = "6002";
    //支付宝：6004
    String PayResultUnKnow = "6004";
    //微信：-1:错误；
    String PayWeChatFailed="6005";
    //签名错误
    String PaySignFailed="1000";
    //不能识别的错误
    String PayAbnormal="5000";
    //电子合同作废
    String InvalidOrder="4004";
    //电子合同金额不一致
    String InvalidOrderAmount="4044";
    //手续费超过订单金额
    String HandlingFeeOverOrderAmount="0001";

}
