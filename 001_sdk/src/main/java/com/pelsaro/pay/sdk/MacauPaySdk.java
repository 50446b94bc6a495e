package com.pelsaro.pay.sdk;

import android.app.Activity;
import android.os.Handler;
import android.view.Gravity;

import com.pelsaro.pay.sdk.base.PayResult;
import com.pelsaro.pay.sdk.base.activity.H5PopupWindow;
import com.pelsaro.pay.sdk.interfaces.MacauPaySdkInterfaces;
import com.pelsaro.pay.sdk.server.BineConnection;
import com.pelsaro.pay.sdk.util.MyHttpClient;
import com.pelsaro.pay.sdk.util.Str2Hex;

/**
 * 客户端/H5支付 + 支付宝支付
 * 
 * **/
public class MacauPaySdk {
	/**
	 * 支付接口（客户端支付或H5支付）
	 *      1、若设备安装支付客户端，且版本号大于29，则通过服务调起客户端支付 
	 *      2、版本号不大于29，或未安装客户端，或服务绑定失败，调起H5支付界面
	 * @param activity  调用支付的activity
	 * @param msg 支付请求参数
	 * @param payCallbackInterfaces 支付回调接口
	 */
	public synchronized static void macauPay(final Activity activity,
			final String msg, final MacauPaySdkInterfaces payCallbackInterfaces) {

		if (Str2Hex.isAppInstalled(activity, "com.macaupass.rechargeEasy")) {// 已安装客户端
			int verNum = Str2Hex.getVersion(activity,
					"com.macaupass.rechargeEasy");
			if (verNum > 29) {
				if (BineConnection.isBindState) {
					return;
				}
				BineConnection bineConnection = new BineConnection(activity, msg);
				bineConnection.setHandler(new ServiceBindHandler(activity, bineConnection, payCallbackInterfaces));
				BineConnection.isBindState = Str2Hex.bindService(activity, bineConnection);
				if (BineConnection.isBindState) return;
				else activity.unbindService(bineConnection);
			}
		} 

		startWeb(activity, msg, payCallbackInterfaces);

	}

	private static void startWeb(final Activity activity, final String msg, final MacauPaySdkInterfaces payCallbackInterfaces) {

		H5PopupWindow weChatPayWindow = new H5PopupWindow(activity, msg,
				payCallbackInterfaces);
		weChatPayWindow.showAtLocation(activity.getWindow()
				.getDecorView(), Gravity.CENTER, 0, 0);
		weChatPayWindow
				.setOnDismissListener(new UnbindOnDismissListener(activity));
	}

	/**
	 * 支付宝支付接口
	 * 
	 * @param url
	 * @param payCallbackInterfaces
	 */
	public synchronized static void aliPay(final Activity activity,
			final String url,
			final MacauPaySdkInterfaces payCallbackInterfaces) {
		final PayResult payCallbackResponse = new PayResult();
		MyHttpClient.post(url, new AliPayHttpHandler(activity,
				payCallbackInterfaces, payCallbackResponse));
	}

	public static void aliPayOrder(final Activity activity, final String info, final MacauPaySdkInterfaces pycallbackInterfaces) {
		Handler handler = new AliPayResultHandler(pycallbackInterfaces);
		Thread thread = new Thread(new AliPayRunnable(activity, info, handler));
		thread.start();
	}

	public static void setEnvironmentType(int envType) {
		MyHttpClient.setProduct(envType);
	}
}
