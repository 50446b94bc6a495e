/*
 * Turns a WeChat pay response broadcast into a `PayResult`, passes it to the one callback given at
 * construction, and then unregisters itself. Each registration therefore handles only one matching
 * broadcast. The integer response code maps to a `PayRespCode` status: -1 is failure, -2 is
 * cancel, 0 is success, and any other value is abnormal.
 */
package com.pelsaro.pay.sdk.server;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelsaro.pay.sdk.base.ConstantBase;
import com.pelsaro.pay.sdk.base.PayResult;
import com.pelsaro.pay.sdk.interfaces.MPaySdkInterfaces;
import com.pelsaro.pay.sdk.interfaces.MacauPaySdkInterfaces;
import com.pelsaro.pay.sdk.interfaces.PayRespCode;

public class WeChatPayResultReceiver extends BroadcastReceiver {
    private MacauPaySdkInterfaces macauCallback;
    private MPaySdkInterfaces mPayCallback;
    private Activity activity;

    /**
     * Each constructor fills only one of the two callback fields and leaves the other null.
     */
    public WeChatPayResultReceiver(Activity activity, MacauPaySdkInterfaces callback) {
        this.macauCallback = callback;
        this.activity = activity;
    }
    public WeChatPayResultReceiver(Activity activity, MPaySdkInterfaces callback) {
        this.mPayCallback = callback;
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts with any other action are ignored, and the receiver stays registered for
        // them.
        if (ConstantBase.Action_WechatPayResp.equals(intent.getAction())) {
            // When the code extra is absent it defaults to -99, which falls through to the default
            // branch and yields `PayAbnormal`.
            int code =  intent.getIntExtra(ConstantBase.WechatPayResp_code, -99);
            String errStr = intent.getStringExtra(ConstantBase.WechatPayResp_errstr);
            PayResult result = new PayResult();
            // The error text is copied through unchanged as the result message, so it is null when
            // the extra is missing.
            result.setResult(errStr);
            switch (code) {
                case -1:
                    //错误
                    result.setResultStatus(PayRespCode.PayWeChatFailed);
                    break;
                case -2:
                    //用户取消
                    result.setResultStatus(PayRespCode.PayCancel);
                    break;
                case 0:
                    //成功
                    result.setResultStatus(PayRespCode.PaySucceed);
                    break;
                default:
                    result.setResultStatus(PayRespCode.PayAbnormal);
                    break;
            }
            // The Macau callback is checked first. Because each constructor sets only one
            // callback, exactly one branch runs.
            if(macauCallback!=null) {
                macauCallback.WeChatPayInterfaces(result);
            }else if(mPayCallback!=null){
                mPayCallback.WeChatPayInterfaces(result);
            }
            // Unregisters through the activity given at construction, so the receiver must have
            // been registered on that same activity. Android throws `IllegalArgumentException` for
            // a receiver that is not registered there.
            activity.unregisterReceiver(this);
        }
    }
}
