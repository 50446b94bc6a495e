/*
 * Exposes callbacks to a page's JavaScript. The WebView calls these methods on a background
 * thread, so each one posts its work to the view's UI thread. `closePay` dismisses whichever popup
 * the constructor supplied. `payCallBack` reduces the page's JSON to a success-or-unknown
 * `PayResult` and hands it to the `PayStateInterfaces` listener.
 */
package com.pelsaro.pay.sdk.util;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.pelsaro.pay.sdk.base.PayCallbackResponse;
import com.pelsaro.pay.sdk.base.PayResult;
import com.pelsaro.pay.sdk.base.activity.H5PopupWindow;
import com.pelsaro.pay.sdk.base.activity.NewH5PopupWindow;
import com.pelsaro.pay.sdk.interfaces.PayRespCode;
import com.pelsaro.pay.sdk.interfaces.PayStateInterfaces;

/**
 * js 接口实现类
 */

public class JsInterface {
    private Context mContext;
    H5PopupWindow mH5PopupWindow;
    private NewH5PopupWindow mNewH5PopupWindow;
    PayStateInterfaces psi;
    private WebView view;
    /**
     * Created on the first `payCallBack` and reused afterwards, so the listener receives the same
     * instance, overwritten on each call.
     */
    PayResult result;

    public JsInterface(WebView view, Context context, H5PopupWindow h5PopupWindow, PayStateInterfaces psi) {
        this.mContext = context;
        this.mH5PopupWindow = h5PopupWindow;
        this.psi = psi;
        this.view = view;
    }

    public JsInterface(WebView view, Context context, NewH5PopupWindow h5PopupWindow, PayStateInterfaces psi) {
        this.mContext = context;
        this.mNewH5PopupWindow = h5PopupWindow;
        this.psi = psi;
        this.view = view;
    }

    public JsInterface(WebView view, Context context) {
        this.mContext = context;
        this.view = view;
    }

    /**
     * 点击关闭窗口按钮时
     */
    @JavascriptInterface
    public void closePay() {
        // Moves the dismissal onto the UI thread, because the JavaScript call arrives on a
        // background thread.
        view.post(new Runnable() {
            @Override
            public void run() {
                // Both popups are checked because the constructor decides which one is set. With
                // the two-argument constructor neither is set, so nothing happens.
                if (mH5PopupWindow != null) {
                    mH5PopupWindow.dismiss();
                }
                if (mNewH5PopupWindow != null) {
                    mNewH5PopupWindow.dismiss();
                }
            }
        });

    }

    /**
     * js 发生信息回调
     */
    @JavascriptInterface
    public void payCallBack(final String json) {
        Logger.d(json);
        view.post(new Runnable() {
            @Override
            public void run() {
                // `parse` may return null, and that case is handled by the else branch below.
                PayCallbackResponse resp = PayCallbackResponse.parse(json);
                if (result == null) {
                    result = new PayResult();
                }
                if (null != resp) {
                    switch (resp.getResultCode()) {
                        // Only "0000" counts as success. Any other code, for example "1001", is
                        // reported as `PayResultUnKnow`, not as a failure.
                        case "0000":
                            result.setResultStatus(PayRespCode.PaySucceed);
                            result.setResult(Str2Hex.pay_success);
                            break;
                        default:
                            result.setResultStatus(PayRespCode.PayResultUnKnow);
                            result.setResult(Str2Hex.paystatus_unknown);
                            break;
                    }
                } else {
                    result.setResultStatus(PayRespCode.PayResultUnKnow);
                    result.setResult(Str2Hex.paystatus_unknown);
                }
                // The listener comes only from the four-argument constructors.
                psi.getPayState(result);
            }
        });
    }
}
