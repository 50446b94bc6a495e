/*
 * Static payment entry points, marked deprecated. macauPay either binds to an installed payment
 * client's service or shows an H5 popup. weChatPay sends a WeChat PayReq built from order JSON and
 * registers a receiver for the result broadcast. aliPay posts the order through MyHttpClient;
 * AliPayCallback turns the reply into a call to aliPayOrder, which pays on a new thread and
 * reports through AliPayResultHandler. initWeChatData must run before weChatPay, which reads the
 * app id it stores.
 */
package com.pelsaro.pay.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;

import com.pelsaro.pay.sdk.base.ConstantBase;
import com.pelsaro.pay.sdk.base.PayResult;
import com.pelsaro.pay.sdk.base.activity.H5PopupWindow;
import com.pelsaro.pay.sdk.interfaces.MacauPaySdkInterfaces;
import com.pelsaro.pay.sdk.interfaces.PayRespCode;
import com.pelsaro.pay.sdk.server.BineConnection;
import com.pelsaro.pay.sdk.server.WeChatPayResultReceiver;
import com.pelsaro.pay.sdk.util.Logger;
import com.pelsaro.pay.sdk.util.MyHttpClient;
import com.pelsaro.pay.sdk.util.Str2Hex;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

/**
 *
 * @Title MacauPaySdk.java
 *
 * @Description Sdk统一Sdk接口
 *
 */
@Deprecated
public class MacauPaySdk {

    /**
     * 绑定服务
     *      1、若设备安装支付客户端，且版本号大于29，则通过服务调起客户端支付
     *      2、版本号不大于29，或未安装客户端，或服务绑定失败，调起H5支付界面
     *
     * @param activity      上下文
     * @param orderNo       支付订单号
     */
    public synchronized static void macauPay(
            final Activity activity,
            String orderNo,
            final MacauPaySdkInterfaces interfaces
    ) throws Exception {
        // The service route needs the package installed and a version above 29. Version 30 binds;
        // version 29, or no install, goes to startWeb.
        if (Str2Hex.isAppInstalled(activity, ConstantBase.getMPayPackageName())
                && Str2Hex.getVersion(activity, ConstantBase.getMPayPackageName()) > 29) {
            // BineConnection.connected is a static flag shared by all calls. While it is true, a
            // repeat call does nothing, and synchronized stops two calls from both passing this
            // check.
            if (!BineConnection.connected) {
                final BineConnection conn = new BineConnection(activity, orderNo);

                // The handler is set before bindService, so the connection already holds it when
                // binding starts.
                conn.setHandler(new ServiceBindHandler(activity, conn, interfaces));
                BineConnection.connected = Str2Hex.bindService(activity, conn);

                // On a failed bind the flag stays false, so a later call can try again, and this
                // payment falls back to the H5 popup.
                if (!BineConnection.connected) {
                    activity.unbindService(conn);
                    startWeb(activity, orderNo, interfaces);
                }
            }
        } else {
            startWeb(activity, orderNo, interfaces);
        }
    }

    public static void startWeb(Activity activity, String orderNo, MacauPaySdkInterfaces interfaces) throws Exception {
        // 跳转到H5
        final H5PopupWindow h5PopupWindow = new H5PopupWindow(
                activity,
                orderNo,
                interfaces
        );
        // The popup is centred over the activity's decor view, and the listener set next runs when
        // it is dismissed.
        h5PopupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        // popupWindow隐藏时恢复屏幕
        h5PopupWindow.setOnDismissListener(new UnbindOnDismissListener(activity));
    }

    /**
     * 微信支付
     *
     * @param activity      activity
     * @param orderInfo     支付订单信息
     * @param interfaces    接口回调
     */
    public static synchronized void weChatPay(
            Activity activity,
            String orderInfo,
            MacauPaySdkInterfaces interfaces
    ) {
        // The API object and req.appId both use ConstantBase.WeChatAppId, so it must already be
        // set.
        IWXAPI msgApi = WXAPIFactory.createWXAPI(activity, ConstantBase.WeChatAppId);
        try {
            JSONObject order = new JSONObject(orderInfo);
            PayReq req = new PayReq();
            req.appId = ConstantBase.WeChatAppId;
            // If orderInfo is not JSON, or any of partnerid, prepayid, noncestr, timestamp or sign
            // is missing, an exception skips sendReq and reports PayAbnormal through
            // WeChatPayInterfaces.
            req.partnerId = order.getString("partnerid");
            req.prepayId = order.getString("prepayid");
            req.nonceStr = order.getString("noncestr");
            req.timeStamp = order.getString("timestamp");
            req.packageValue = "Sign=WXPay";
            req.sign = order.getString("sign");
            req.extData = ConstantBase.WeChatPayAuthenticationKey;
            // 发送支付请求
            msgApi.sendReq(req);

            // 监听微信支付结果
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // TIRAMISU (API 33) added the flags overload. RECEIVER_NOT_EXPORTED limits the
                // receiver to broadcasts from this app; older versions only have the two-argument
                // form.
                Logger.d( "BroadcastReceiver--VERSION--weChatPay-->33+");
                activity.registerReceiver(
                        new WeChatPayResultReceiver(activity, interfaces), new IntentFilter(ConstantBase.Action_WechatPayResp),
                        Context.RECEIVER_NOT_EXPORTED
                );
            } else {
                Logger.d( "BroadcastReceiver--VERSION--weChatPay-->33-");
                activity.registerReceiver(
                        new WeChatPayResultReceiver(activity, interfaces), new IntentFilter(ConstantBase.Action_WechatPayResp)
                );
            }
        } catch (Exception e) {
            e.printStackTrace();
            PayResult result = new PayResult();
            result.setResultStatus(PayRespCode.PayAbnormal);
            interfaces.WeChatPayInterfaces(result);
        }
    }

    /**
     * 支付宝支付
     *
     * @param activity      activity
     * @param orderInfo     支付订单信息
     * @param interfaces    接口回调
     */
    public static synchronized void aliPay(
            Activity activity,
            String orderInfo,
            MacauPaySdkInterfaces interfaces
    ) {
        // This PayResult is shared by AliPayCallback and whichever error task it posts, which fill
        // it in before reporting.
        PayResult result = new PayResult();
        try {
            MyHttpClient.post(orderInfo, new AliPayCallback(activity, result, interfaces));
        } catch (Exception e) {
            // If post itself throws, the exception is only printed and no interface callback is
            // made.
            e.printStackTrace();
        }
    }

    public static void aliPayOrder(
            Activity activity,
            String orderInfo,
            MacauPaySdkInterfaces interfaces
    ) {
        // Handler(Callback) binds to the calling thread's looper. When reached through
        // AliPayOrderTask that is the main thread, so messages sent to this handler are handled
        // there.
        Handler handler = new Handler(new AliPayResultHandler(activity, interfaces));
        // 在子线程中执行支付
        Thread payThread = new Thread(new AliPayRunnable(activity, orderInfo, handler));
        // The payment runs on its own thread, and its result comes back only through the handler.
        payThread.start();
    }

    /**
     * 设置运行环境
     *
     * @param environmentType 环境类型
     */
    public static void setEnvironmentType(int environmentType) {
        // Stored in MyHttpClient, so it applies to requests made after this call.
        MyHttpClient.setEnvironment(environmentType);
    }

    /**
     * 微信appid初始化
     *
     * @param appId 微信appid
     */
    public static void initWeChatData(String appId) {
        // Static and process-wide; weChatPay reads it for both the API object and the request.
        ConstantBase.WeChatAppId = appId;
    }
}
