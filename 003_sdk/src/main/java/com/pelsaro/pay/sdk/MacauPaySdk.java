package com.pelsaro.pay.sdk;

import android.app.Activity;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.pelsaro.pay.sdk.base.ConstantBase;
import com.pelsaro.pay.sdk.base.PayResult;
import com.pelsaro.pay.sdk.base.activity.H5PopupWindow;
import com.pelsaro.pay.sdk.interfaces.MacauPaySdkInterfaces;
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
 * 已废弃
 * <p>
 * 支付SDK，主要用于调用澳门Pay支付、支付宝支付、微信支付，获取微信的结果
 */
@Deprecated
public class MacauPaySdk {

    /**
     * 调用我司支付（澳门Pay）
     *
     * @param activity
     * @param json     我司接收到的支付详情信息
     * @param listener MacauPaySdkInterfaces回调函数
     */
    public static synchronized void macauPay(final Activity activity, String json, final MacauPaySdkInterfaces listener) throws Exception {
        if (Str2Hex.isAppInstalled(activity, ConstantBase.getMPayPackageName())) {
            if (!BineConnection.isBound) {
                final BineConnection connection = new BineConnection(activity, json);
                connection.setHandler(new Handler(new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        activity.unbindService(connection);
                        BineConnection.isBound = false;
                        listener.MPayInterfaces(new Gson().fromJson(msg.obj.toString(), PayResult.class));
                        return false;
                    }
                }));
                BineConnection.isBound = Str2Hex.bindService(activity, connection);
                if (!BineConnection.isBound) {
                    activity.unbindService(connection);
                    startWeb(activity, json, listener);
                }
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
    private static void startWeb(Activity activity, String json, MacauPaySdkInterfaces listener) throws Exception {
        H5PopupWindow web = new H5PopupWindow(activity, json, listener);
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
     * @param listener MacauPaySdkInterfaces回调接口
     */
    public static synchronized void weChatPay(Activity activity, String json,
                                              MacauPaySdkInterfaces listener) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, ConstantBase.WeChatAppId);
        try {
            JSONObject jsonObject = new JSONObject(json);
            PayReq req = new PayReq();
            req.appId = ConstantBase.WeChatAppId;
            req.partnerId = jsonObject.getString("partnerid");
            req.prepayId = jsonObject.getString("prepayid");
            req.nonceStr = jsonObject.getString("noncestr");
            req.timeStamp = jsonObject.getString("timestamp");
            req.packageValue = "Sign=WXPay";
            req.sign = jsonObject.getString("sign");
            req.extData = ConstantBase.WeChatPayAuthenticationKey;
            api.sendReq(req);
            activity.registerReceiver(new WeChatPayResultReceiver(activity, listener),
                    new IntentFilter(ConstantBase.Action_WechatPayResp));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 调用支付宝支付
     *
     * @param listener APayInterfaces接口
     */
    public static synchronized void aliPay(final Activity activity, String payUrl, final MacauPaySdkInterfaces listener) {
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
                            listener.APayInterfaces(result);
                        }
                    });
                }

                @Override
                public void onResponse(Call call, final Response response) throws IOException {
                    try {
                        if (response.code() == HttpURLConnection.HTTP_OK) {
                            String resultString = response.body().string();
                            final JSONObject jsonObject = new JSONObject(resultString);
                            if (jsonObject.optString("respCode").equals("0000")) {
                                //根据返回的URL解析查询参数
                                JSONObject data = jsonObject.getJSONObject("Data");
                                URL payRequestURL = new URL(data.optString("url"));
                                final String queryString = payRequestURL.getQuery();
                                //在主线程中将URL的参数交给支付宝支付接口
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        aliPayOrder(activity, queryString, listener);
                                    }
                                });
                            } else {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        result.setResultStatus("6004");
                                        result.setResult(jsonObject.optString("respCode"));
                                        listener.APayInterfaces(result);
                                    }
                                });
                            }
                        } else {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    result.setResultStatus("6002");
                                    result.setResult("網絡異常，請檢查網絡");
                                    listener.APayInterfaces(result);
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                result.setResultStatus("6004");
                                result.setResult("支付结果未知");
                                listener.APayInterfaces(result);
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
     * @param listener —— APayInterfaces回调函数
     */
    public static void aliPayOrder(final Activity activity, final String orderInfo, final MacauPaySdkInterfaces listener) {
        //调用当前线程的Handler，处理支付结果
        final Handler handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                //解析订单结果PayResult
                final PayResult result = new PayResult((String) msg.obj);
                result.setResult(result.getMemo());
                //使用UI线程的Handler回调结果
                new Handler(activity.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.APayInterfaces(result);
                    }
                });
                return false;
            }
        });
        //启动子线程进行支付的调用
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                String result = alipay.pay(orderInfo, true);
                Message msg = new Message();
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }


    /**
     * 设置环境
     *
     * @param environmentType
     */
    public static void setEnvironmentType(int environmentType) {
        MyHttpClient.setProduct(environmentType);
    }


    /*
     * 初始化微信的数据
     * @param weChatAppId 在微信开放平台获取的APP ID
     */
    public static void initWeChatData(String weChatAppId) {
        ConstantBase.WeChatAppId = weChatAppId;
    }
}
