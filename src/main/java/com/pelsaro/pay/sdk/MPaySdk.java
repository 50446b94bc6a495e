/*
 * Starts payments through three channels and hands each outcome to a MPaySdkInterfaces listener as
 * a PayResult. The wallet channel is chosen by whether the wallet app is installed and by its
 * version. It can be a custom-scheme intent whose result comes back by broadcast, a bound service
 * that replies through a handler message, or an in-app H5 popup. WeChat payments send a PayReq and
 * then wait for a broadcast. Alipay payments first post to a server for a pay URL, then run
 * PayTask on a worker thread. The static setters store the app IDs, the wallet package and the
 * HTTP environment, so they must run before the pay methods that read them.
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
import com.pelsaro.pay.sdk.interfaces.MPaySdkInterfaces;
import com.pelsaro.pay.sdk.interfaces.PayRespCode;
import com.pelsaro.pay.sdk.server.BineConnection;
import com.pelsaro.pay.sdk.server.WeChatPayResultReceiver;
import com.pelsaro.pay.sdk.util.MyHttpClient;
import com.pelsaro.pay.sdk.util.Str2Hex;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 支付SDK，主要用于调用澳门Pay支付、支付宝支付、微信支付，获取微信的结果
 */
public class MPaySdk {

    /**
     * 调用我司支付（澳门Pay）
     * 已安装澳门Pay时通过 bindService 方式支付，绑定失败或未安装时使用H5方式
     */
    public static synchronized void mPay(final Activity activity, String json, final MPaySdkInterfaces listener) {
        // The bound-service path is tried only when the wallet package, resolved from the
        // configured app ID, is installed; otherwise the H5 popup handles payment.
        if (Str2Hex.isAppInstalled(activity, ConstantBase.getMPayPackageName())) {
            final BineConnection connection = new BineConnection(activity, json);
            // The handler receives the service's reply and unbinds first, so the connection is
            // released before the listener runs, whatever the reply holds.
            connection.setHandler(new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    activity.unbindService(connection);
                    PayResult result = null;
                    try {
                        // msg.obj should carry PayResult JSON; a null obj or malformed JSON throws
                        // here and leaves result null.
                        result = new Gson().fromJson(msg.obj.toString(), PayResult.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // An unparseable reply is reported as status 5000 instead of being dropped, so
                    // each handled message still reaches the listener.
                    if (null == result) {
                        result = new PayResult();
                        result.setResultStatus("5000");
                    }
                    listener.MPayInterfaces(result);
                    return false;
                }
            }));
            // When binding fails, the popup takes over with the same json and listener, so the
            // caller still gets a result through one channel.
            if (!Str2Hex.bindService(activity, connection)) {
                activity.unbindService(connection);
                startWeb(activity, json, listener);
            }
        } else {
            startWeb(activity, json, listener);
        }
    }

    /**
     * 通过SDK版H5的方式进行支付
     *
     * @param activity
     * @param json
     * @param listener
     */
    private static void startWeb(Activity activity, String json, MPaySdkInterfaces listener) {
        // The popup is given the listener and reports results itself; this method only shows it
        // and restores the window on dismiss.
        NewH5PopupWindow web = new NewH5PopupWindow(activity, json, listener);
        web.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        web.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //使屏幕恢复正常
                WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
                layoutParams.alpha = 1f;
                activity.getWindow().setAttributes(layoutParams);
            }
        });
    }

    /**
     * 调用微信支付
     *
     * @param json     微信支付的Json字段
     * @param listener MPaySdkInterfaces回调接口
     */
    public static synchronized void weChatPay(Activity activity, String json,
                                              MPaySdkInterfaces listener) {
        // ConstantBase.WeChatAppId must already be set by initWeChatData, since both the API
        // object and the request use it.
        IWXAPI api = WXAPIFactory.createWXAPI(activity, ConstantBase.WeChatAppId);
        try {
            // getString throws if partnerid, prepayid, noncestr, timestamp or sign is missing. The
            // catch then reports PayAbnormal before any receiver is registered.
            JSONObject jsonObject = new JSONObject(json);
            PayReq req = new PayReq();
            req.appId = ConstantBase.WeChatAppId;
            req.partnerId = jsonObject.getString("partnerid");
            req.prepayId = jsonObject.getString("prepayid");
            req.nonceStr = jsonObject.getString("noncestr");
            req.timeStamp = jsonObject.getString("timestamp");
            // The package value is fixed here, not read from the json.
            req.packageValue = "Sign=WXPay";
            req.sign = jsonObject.getString("sign");
            req.extData = ConstantBase.WeChatPayAuthenticationKey;
            api.sendReq(req);
            // The receiver is registered only after sendReq succeeds. From Android 13 (TIRAMISU)
            // an export flag is passed, and NOT_EXPORTED keeps broadcasts from other apps out.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // A new receiver holding this call's listener is registered on every call.
                activity.registerReceiver(new WeChatPayResultReceiver(activity, listener),
                        new IntentFilter(ConstantBase.Action_WechatPayResp), Context.RECEIVER_NOT_EXPORTED);
            } else {
                activity.registerReceiver(new WeChatPayResultReceiver(activity, listener),
                        new IntentFilter(ConstantBase.Action_WechatPayResp));
            }
        } catch (Exception e) {
            e.printStackTrace();
            PayResult result = new PayResult();
            result.setResultStatus(PayRespCode.PayAbnormal);
            listener.WeChatPayInterfaces(result);
        }
    }

    /**
     * 调用支付宝支付
     *
     * @param listener AliPayInterfaces接口
     */
    public static synchronized void aliPay(final Activity activity, String payUrl, final MPaySdkInterfaces listener) {
        // One PayResult is shared by all callback branches; each request runs just one of them, so
        // it is filled once.
        final PayResult result = new PayResult();
        try {
            //通过支付提交接口，获取需要调用的URL
            MyHttpClient.post(payUrl, new Callback() {
                //使用主线程的Handler
                final Handler handler = new Handler(activity.getMainLooper());

                @Override
                public void onFailure(Call call, IOException e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            result.setResultStatus("6002");
                            result.setResult("網絡異常，請檢查網絡");
                            listener.AliPayInterfaces(result);
                        }
                    });
                }

                @Override
                public void onResponse(Call call, final Response response) throws IOException {
                    try {
                        // Only HTTP 200 is parsed. Any other code closes the response and reports
                        // 6002, the same as a transport failure.
                        if (response.code() == HttpURLConnection.HTTP_OK) {
                            String resultString = response.body().string();
                            final JSONObject jsonObject = new JSONObject(resultString);
                            // Only respCode 0000 goes on to the Alipay call. Any other respCode is
                            // reported as status 6004, with that code as the result text.
                            if (jsonObject.optString("respCode").equals("0000")) {
                                //根据返回的URL解析查询参数
                                JSONObject data = jsonObject.getJSONObject("Data");
                                URL payRequestURL = new URL(data.optString("url"));
                                // Only the part after '?' is passed on, without the '?' itself;
                                // for a url ending in pay?a=1&b=2 the order string is a=1&b=2.
                                final String queryString = payRequestURL.getQuery();
                                //在主线程中将URL的参数交给支付宝支付接口
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // aliPayOrder is started from the main thread, so the
                                        // Handler it creates binds to the main looper.
                                        aliPayOrder(activity, queryString, listener);
                                    }
                                });
                            } else {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        result.setResultStatus("6004");
                                        result.setResult(jsonObject.optString("respCode"));
                                        listener.AliPayInterfaces(result);
                                    }
                                });
                            }
                        } else {
                            response.close();
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    result.setResultStatus("6002");
                                    result.setResult("網絡異常，請檢查網絡");
                                    listener.AliPayInterfaces(result);
                                }
                            });
                        }
                    } catch (Exception e) {
                        // Failures reading the body, parsing JSON or building the URL report 6004
                        // with an unknown-result message.
                        e.printStackTrace();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                result.setResultStatus("6004");
                                result.setResult("支付结果未知");
                                listener.AliPayInterfaces(result);
                            }
                        });
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 这里支付宝支付的接口，接口为{@link PayTask#pay(String,boolean)}
     *
     * @param activity —— 调用支付的Activity
     * @param listener —— AliPayInterfaces回调函数
     */
    public static void aliPayOrder(final Activity activity, final String orderInfo, final MPaySdkInterfaces listener) {
        //调用当前线程的Handler，处理支付结果
        final Handler handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                //解析订单结果PayResult
                final PayResult result = new PayResult((String) msg.obj);
                // PayResult's constructor parses the raw PayTask string, and its memo replaces the
                // result text handed to the listener.
                result.setResult(result.getMemo());
                //使用UI线程的Handler回调结果
                new Handler(activity.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.AliPayInterfaces(result);
                    }
                });
                return false;
            }
        });
        //启动子线程进行支付的调用
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // PayTask.pay blocks until the payment flow ends, which is why it runs on its own
                // thread.
                PayTask alipay = new PayTask(activity);
                String result = alipay.pay(orderInfo, true);
                Message msg = new Message();
                msg.obj = result;
                // The result returns through the Handler built on the caller's thread, so the
                // calling thread must have a Looper.
                handler.sendMessage(msg);
            }
        };
        // A fresh thread is started for each payment, with no reference kept for cancelling it.
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 设置环境
     *
     * @param environmentType
     */
    public static void setEnvironmentType(int environmentType) {
        // Expects one of the Environment_ constants at the end of this class; what each selects is
        // decided inside MyHttpClient.
        MyHttpClient.setEnvironment(environmentType);
    }

    /**
     * 设置微信参数
     *
     * @param appId
     */
    public static void initWeChatData(String appId) {
        // Read both when the WeChat API object is created and in each PayReq, so it must be called
        // before weChatPay.
        ConstantBase.WeChatAppId = appId;
    }

    /**
     * 设置澳门Pay的配参信息
     *
     * @param mPayAppId
     */
    public static void setMPayAppId(int mPayAppId) {
        // Turns the numeric ID into the package name used by the install check and the version
        // check.
        ConstantBase.setMPayPackageName(mPayAppId);
    }

    /**
     * 调用我司支付的新方法
     * 澳门Pay版本号不低于86时通过组件调起，否则使用{@link #mPay}
     *
     * @param activity
     * @param json
     * @param listener
     */
    public static void mPayNew(Activity activity, String json, MPaySdkInterfaces listener) {
        if (Str2Hex.isAppInstalled(activity, ConstantBase.getMPayPackageName())) {
            // Below 86 this falls back to mPay. That repeats the install check and can still end
            // in the popup if binding fails.
            if (Str2Hex.getVersion(activity, ConstantBase.getMPayPackageName()) >= 86) {
                payWork(activity, json, listener);
            } else {
                mPay(activity, json, listener);
            }
        } else {
            // Only this popup branch is guarded; if startWeb throws, the error is printed and the
            // listener is not called.
            try {
                startWeb(activity, json, listener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * @param activity
     * @param json
     * @param listener
     * @description 调用澳门pay支付的组件
     */
    private static void payWork(Activity activity, String json, MPaySdkInterfaces listener) {
        // The component is opened through a custom-scheme VIEW intent, so the installed wallet
        // must handle this URI.
        Uri uri = Uri.parse("mpay://mpayclient/?startPay");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // payInfo carries the caller's json unchanged, and isSDK is sent along as a boolean extra.
        intent.putExtra("payInfo", json);
        intent.putExtra("isSDK", true);
        // A negative request code means onActivityResult is never delivered, so the outcome
        // arrives only through the broadcast receiver registered next.
        activity.startActivityForResult(intent, -1);
        // EXPORTED lets broadcasts sent by other apps reach this receiver; before Android 13 no
        // flag is passed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.registerReceiver(new PayResultReceiver(listener, activity),
                    intentFilter, Context.RECEIVER_EXPORTED);
        } else {
            activity.registerReceiver(new PayResultReceiver(listener, activity),
                    intentFilter);
        }
    }

    /**
     * Uses the same action string as action_receiver_pay_result, which onReceive checks again.
     */
    private static IntentFilter intentFilter = new IntentFilter("com.macaupass.rechargeEasy.pay.result");

    //接收我司支付（澳门Pay）的回调接口
    static class PayResultReceiver extends BroadcastReceiver {
        /**
         * Holds the listener and activity for one payment; the activity supplies the main looper
         * and is the context the receiver is unregistered from.
         */
        private MPaySdkInterfaces interfaces;
        private Activity activity;

        public PayResultReceiver(MPaySdkInterfaces mPaySdkInterfaces, Activity activity) {
            this.interfaces = mPaySdkInterfaces;
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, final Intent resultIntent) {
            // The listener call is posted to the main thread. The unregister below runs first,
            // synchronously, so each receiver handles at most one broadcast.
            new Handler(activity.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (resultIntent.getAction().equalsIgnoreCase(action_receiver_pay_result)) {
                        PayResult payResult = new PayResult();
                        try {
                            // Status and text are copied straight from the code and result extras;
                            // missing extras leave those fields null.
                            payResult.setResultStatus(resultIntent.getStringExtra("code"));
                            payResult.setResult(resultIntent.getStringExtra("result"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        interfaces.MPayInterfaces(payResult);
                    }
                }
            });
            activity.unregisterReceiver(this);
        }
    }

    private static final String action_receiver_pay_result = "com.macaupass.rechargeEasy.pay.result";

    /**
     * SDK环境输入
     */
    public final static int Environment_PRD = 0;//生产
    /**
     * SIT and UAT are the alternatives to Environment_PRD accepted by setEnvironmentType.
     */
    public final static int Environment_SIT = 1;
    public final static int Environment_UAT = 2;
}
