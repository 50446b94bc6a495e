/*
 * Static entry points a client app calls to start a payment through MPay, WeChat or Alipay. Each
 * reports back through the OpenSdkInterfaces method for its channel. MPay uses a web popup, a
 * bound service or an app link, depending on whether the MPay app is installed and on its version.
 * WeChat sends a PayReq and then waits for a result broadcast. Alipay either fetches order data
 * over HTTP first or runs the Alipay SDK on a worker thread. newPayAll posts an order request, and
 * PayOrderHttpCallback and PayChannelTask use the reply to pick the channel.
 */
package com.pelsaro.pay.sdk;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.pelsaro.pay.sdk.base.ConstantBase;
import com.pelsaro.pay.sdk.base.PayResult;
import com.pelsaro.pay.sdk.base.activity.NewH5PopupWindow;
import com.pelsaro.pay.sdk.interfaces.OpenSdkInterfaces;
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
 * 提供给客户端调用的类
 */
public class OpenSdk {
    // 支付结果广播
    public static final String action_receiver_pay_result = "com.macaupass.rechargeEasy.pay.result";
    /**
     * payWork registers PayResultReceiver with this filter, and onReceive checks the same action
     * again.
     */
    public static IntentFilter intentFilter = new IntentFilter(action_receiver_pay_result);

    /**
     * 开放MPay扣款
     *
     * @param activity   调起MPay的Activity
     * @param deductInfo 扣款信息
     * @param iPay       支付结果回调接口
     */
    public synchronized static void mPay(final Activity activity, String deductInfo, final OpenSdkInterfaces iPay) {
        // Without the MPay app the web popup is used and no service is bound.
        if (!Str2Hex.isAppInstalled(activity, ConstantBase.getMPayPackageName())) { // 没有安装app，需要跳到webview支付
            startWeb(activity, deductInfo, iPay);
            return;
        }

        final BineConnection connection = new BineConnection(activity, deductInfo);

        // This handler uses the calling thread's looper and handles the service's reply. It parses
        // msg.obj as JSON into a PayResult and falls back to status 5000 when parsing throws or
        // yields null, e.g. for an empty reply.
        Handler handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Unbinds first, so the connection is released whatever the reply contains.
                activity.unbindService(connection);
                PayResult result = null;
                Logger.d("jsonData====" + msg.obj.toString());
                try {
                    Gson gson = new Gson();
                    result = gson.fromJson(msg.obj.toString(), PayResult.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (result == null) {
                    result = new PayResult();
                    result.setResultStatus("5000");
                }
                iPay.MPayInterfaces(result);
                return false;
            }
        });
        // The handler is attached before binding is attempted.
        connection.setHandler(handler);

        // If binding fails, the connection is unbound and the web popup is shown instead.
        if (!Str2Hex.bindService(activity, connection)) { // 跳转到webview
            activity.unbindService(connection);
            startWeb(activity, deductInfo, iPay);
        }

    }

    /**
     * Shows the payment popup centred on the decor view. The dismiss listener resets the window
     * alpha to 1 when the popup closes.
     */
    public static void startWeb(Activity activity, String deductInfo, OpenSdkInterfaces iPay) {
        NewH5PopupWindow popupWindow = new NewH5PopupWindow(activity, deductInfo, iPay);
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        //添加pop窗口关闭事件，主要是实现关闭时改变背景的透明度
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                lp.alpha = 1f;
                activity.getWindow().setAttributes(lp);
            }
        });
    }


    /**
     * 微信支付
     *
     * @param activity    调起微信的Activity
     * @param appPayParam 微信下单信息
     * @param iPay        结果回调接口
     */
    public synchronized static void weChatPay(Activity activity, String appPayParam, OpenSdkInterfaces iPay) {
        // Every field is read with getString. A missing key or non-JSON input therefore throws
        // before sendReq and is reported as PayAbnormal through WeChatPayInterfaces.
        try {
            JSONObject jsonObject = new JSONObject(appPayParam);
            // Overwrites the shared app id, including any value set through initWeChatData, with
            // the appid from this order.
            ConstantBase.WeChatAppId = jsonObject.getString("appid");
            IWXAPI iwxapi = WXAPIFactory.createWXAPI(activity, ConstantBase.WeChatAppId); // 初始化一个WXAPI对象
            PayReq req = new PayReq();

            req.appId = jsonObject.getString("appid");
            req.partnerId = jsonObject.getString("partnerid");
            req.prepayId = jsonObject.getString("prepayid");
            req.nonceStr = jsonObject.getString("noncestr");
            req.timeStamp = jsonObject.getString("timestamp");
            // The package value is fixed rather than read from appPayParam.
            req.packageValue = "Sign=WXPay";
            req.sign = jsonObject.getString("sign");
            req.extData = ConstantBase.WeChatPayAuthenticationKey;
            iwxapi.sendReq(req); // 调用支付

            Logger.d("action===" + ConstantBase.Action_WechatPayResp);
            // From Android 13, RECEIVER_NOT_EXPORTED limits this receiver to broadcasts sent by
            // this app. A new receiver is registered on every call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                Logger.d("BroadcastReceiver--VERSION--weChatPay-->33+");
                //Android13
                activity.registerReceiver(new WeChatPayResultReceiver(activity, iPay), new IntentFilter(ConstantBase.Action_WechatPayResp), Context.RECEIVER_NOT_EXPORTED); // 注册广播（接收微信支付结果）
            } else {
                Logger.d("BroadcastReceiver--VERSION--weChatPay-->33-");
                activity.registerReceiver(new WeChatPayResultReceiver(activity, iPay), new IntentFilter(ConstantBase.Action_WechatPayResp)); // 注册广播（接收微信支付结果）
            }
        } catch (Exception e) {
            e.printStackTrace();
            PayResult result = new PayResult();
            result.setResultStatus(PayRespCode.PayAbnormal);
            iPay.WeChatPayInterfaces(result);
        }
    }

    /**
     * 微信支付，同 weChatPay
     *
     * @param activity 调起微信的Activity
     * @param url      微信下单信息
     * @param iPay     支付结果回调接口
     */
    public synchronized static void weChatPayOpen(Activity activity, String url, OpenSdkInterfaces iPay) {

        // Delegates unchanged. The url argument is parsed as the JSON order string.
        weChatPay(activity, url, iPay);

    }

    /**
     * POST请求阿里Url下单
     * <p>
     * 使用sdk支付
     *
     * @param activity 调起阿里的Activity
     * @param url      阿里下单SDK的Url
     * @param iPay     结果回调接口
     */
    public synchronized static void aliPay(final Activity activity, String url, final OpenSdkInterfaces iPay) {
        // A single PayResult is shared by the callback and whichever task it posts.
        final PayResult result = new PayResult();

        try {
            // An exception thrown while starting the request is only printed and is not reported
            // to iPay here.
            MyHttpClient.post(url, new AliPayHttpCallback(activity, result, iPay));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 阿里SDK支付
     *
     * @param activity     调起阿里支付的Activity
     * @param orderString  后端获取的下单
     * @param iPay         支付时的回调接口
     */
    public static void aliPayOrder(final Activity activity, final String orderString, final OpenSdkInterfaces iPay) {
        Logger.d(orderString);

        // The handler is created on the caller's thread, which must have a looper.
        // AliPayMessageHandler then moves the result onto the main thread.
        Handler handler = new Handler(new AliPayMessageHandler(activity, iPay));
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                /*构造PayTask 对象*/
                PayTask alipay = new PayTask(activity);
                /*调用支付接口，获取支付结果*/
                String result = alipay.pay(orderString, true);

                // The raw SDK result string is sent as msg.obj to the handler on the caller's
                // looper.
                Message msg = new Message();
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };
        // PayTask.pay blocks until the payment flow ends, so it runs on a new thread rather than
        // the caller's.
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    public static void aliPayOrderOpen(final Activity activity, String orderString, final OpenSdkInterfaces iPay) {

        // Delegates unchanged to aliPayOrder.
        aliPayOrder(activity, orderString, iPay);

    }

    //开放环境
    public final static int Environment_PRD = 0;
    public final static int Environment_SIT = 1;
    public final static int Environment_UAT = 2;

    //设置环境类型
    public static void setEnvironmentType(int environment) {
        // Takes one of the Environment_ constants, e.g. Environment_SIT is 1.
        MyHttpClient.setEnvironment(environment);
    }

    public static void initWeChatData(String weChatAppId) {
        // weChatPay later replaces this with the appid of each order.
        ConstantBase.WeChatAppId = weChatAppId;
    }

    public static void setMPayAppId(int evn) {
        // The MPay install and version checks read the package name chosen here.
        ConstantBase.setMPayPackageName(evn);
    }

    /**
     * 新版开放MPay扣款
     */
    public static void mPayNew(final Activity activity, String deductInfo, final OpenSdkInterfaces iPay) {
        // Without the MPay app the web popup is used, and any exception it throws is only printed.
        if (!Str2Hex.isAppInstalled(activity, ConstantBase.getMPayPackageName())) { // 没有安装app，需要跳到webview支付
            try {
                startWeb(activity, deductInfo, iPay);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {

            // An MPay version value of 86 or higher uses the app link in payWork, and lower values
            // use the bound service in mPay, e.g. 85 goes to mPay.
            if (Str2Hex.getVersion(activity, ConstantBase.getMPayPackageName()) >= 86) {
                payWork(activity, deductInfo, iPay);
            } else {
                mPay(activity, deductInfo, iPay);
            }
        }
    }

    public static void mPayNewOpen(final Activity activity, String deductInfo, final OpenSdkInterfaces iPay) {
        mPayNew(activity, deductInfo, iPay);
    }

    //唤醒 MPay 自身支付页面
    public static void payWork(Activity mActivity, String payInfo, final OpenSdkInterfaces callback) {
        // The mpay scheme link carries the pay info and an SDK flag to the MPay app.
        Uri uri = Uri.parse("mpay://mpayclient/?startPay");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.putExtra("payInfo", payInfo);
        intent.putExtra("isSDK", true);
        // A negative request code means onActivityResult is never called, so the result arrives
        // only through the broadcast receiver registered below.
        mActivity.startActivityForResult(intent, -1);
        PayResultReceiver receiver = new PayResultReceiver(callback, mActivity);
        // From Android 13 the receiver is registered as exported, so broadcasts sent by other apps
        // can reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Logger.d("BroadcastReceiver--VERSION--MPayPay-->33+");
            //Android13
            mActivity.registerReceiver(receiver, intentFilter, Context.RECEIVER_EXPORTED);
        } else {
            Logger.d("BroadcastReceiver--VERSION--MPayPay-->33-");
            mActivity.registerReceiver(receiver, intentFilter);
        }
    }

    //MPay-sdk广播返回结果
    public static class PayResultReceiver extends BroadcastReceiver {

        public OpenSdkInterfaces callback;
        public Activity activity;

        public PayResultReceiver(OpenSdkInterfaces callback, Activity activity) {
            this.callback = callback;
            this.activity = activity;
        }

        /**
         * Returns the receiver's callback for use inside the posted runnable.
         */
        public static OpenSdkInterfaces getInterfaces(PayResultReceiver payResultReceiver) {
            return payResultReceiver.callback;
        }

        /**
         * onReceive()方法是BroadcastReceiver类中必须要实现的抽象方法
         * 这里主要负责接受返回的支付结果的接收
         */
        @Override
        public void onReceive(Context context, final Intent intent) {
            Handler mainHandler = new Handler(activity.getMainLooper());
            // The posted runnable runs after onReceive has unregistered the receiver, so each
            // registration handles at most one broadcast.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {

                    // Other actions are ignored, but the receiver is still unregistered.
                    if (intent.getAction().equalsIgnoreCase(action_receiver_pay_result)) {
                        PayResult mPayResult = new PayResult();
                        try {
                            // A missing code or result extra leaves that field null, and the
                            // callback is still called.
                            mPayResult.setResultStatus(intent.getStringExtra("code"));
                            mPayResult.setResult(intent.getStringExtra("result"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        getInterfaces(PayResultReceiver.this).MPayInterfaces(mPayResult);
                    }
                }
            });
            //注意必须取消广播
            activity.unregisterReceiver(this);
        }

    }

    //发起支付全新流程
    public static void newPayAll(final Activity activity, String orderInfo, final OpenSdkInterfaces interfaces) {
        // PayOrderHttpCallback reads the reply and picks the payment channel from it.
        MyHttpClient.postOpen(orderInfo, new PayOrderHttpCallback(activity, interfaces));
    }
}
