/*
 * Shows a full-screen popup WebView that posts the payment parameters to the server page and
 * reports the outcome to the caller when it closes. The constructor dims the activity, builds a
 * WebView with a progress bar laid over it, and installs PayWebViewClient, ProgressChromeClient
 * and a JavaScript bridge. PayWebViewClient routes Alipay links to PayUrlRunnable, whose result
 * comes back through mHandler to PayHandler. PayHandler or getPayState store payResult, and
 * dismiss() always passes payResult to the callback, supplying a user-closed result if none was
 * stored.
 */
package com.pelsaro.pay.sdk.base.activity;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import com.pelsaro.pay.sdk.base.PayResult;
import com.pelsaro.pay.sdk.interfaces.MacauPaySdkInterfaces;
import com.pelsaro.pay.sdk.interfaces.PayStateInterfaces;
import com.pelsaro.pay.sdk.util.JsInterface;
import com.pelsaro.pay.sdk.util.MyHttpClient;
import com.pelsaro.pay.sdk.util.Str2Hex;

import unnamed.WebViewSetup;

public class H5PopupWindow extends PopupWindow implements View.OnLongClickListener, PayStateInterfaces {
	
	
	private WebView wv_h5pay;
	
	Activity mActivity;
	
	/**
	 * Handler() binds to the looper of the thread building the window, so worker results are
	 * processed on that thread.
	 */
	Handler mHandler = new PayHandler(this);
	ProgressBar progress; //进度条控件
	private String payParams;

	private MacauPaySdkInterfaces mpsi;

	private JsInterface mJsInterface;

	/**
	 * Read by dismiss(); stays null until PayHandler or getPayState sets it.
	 */
	PayResult payResult;
	

	public H5PopupWindow(Activity context, String params, MacauPaySdkInterfaces payCallbackInterfaces) {
		super(context);
		this.mActivity = context;
		this.payParams = params;
		this.mpsi = payCallbackInterfaces;
		// Must run after the fields are assigned, since initView reads mActivity and payParams.
		initView();
	}

	private void initView() {
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		WindowManager.LayoutParams wl = mActivity.getWindow()
				.getAttributes();
		// Dims the activity behind the popup.
		wl.alpha = 0.4f;
		mActivity.getWindow().setAttributes(wl);		
		
		// 设置弹窗的View
		this.setContentView(getView());
		// getView() has to run first because it creates wv_h5pay.
		WebViewSetup.configure(this.wv_h5pay, this.mActivity);
		//设置WebViewClient
		this.wv_h5pay.setWebViewClient(new PayWebViewClient(this));
		this.wv_h5pay.setWebChromeClient(new ProgressChromeClient(this));
		
		//加载接口
		mJsInterface = new JsInterface(wv_h5pay, mActivity ,this ,this);
		this.wv_h5pay.addJavascriptInterface(mJsInterface, "macaupay");
		this.wv_h5pay.setOnLongClickListener(this);
		//加载支付链接
		this.wv_h5pay.postUrl(MyHttpClient.getServerUserUrl(), ("MSG=" + this.payParams).getBytes());
		//设置宽度，弹框全屏
		this.setWidth(LinearLayout.LayoutParams.FILL_PARENT);
		//设置高度
		this.setHeight(LinearLayout.LayoutParams.FILL_PARENT);
		// 设置弹窗可获取焦点
		this.setFocusable(true);
		// 设置弹窗背景
		this.setBackgroundDrawable(new BitmapDrawable());
		// 设置弹窗可触摸
		this.setTouchable(true);
	}
	
	/**
	 * Each call destroys the WebView and invokes the callback, whether the user closed the popup
	 * or PayHandler did.
	 */
	public void dismiss() {
		super.dismiss();
		wv_h5pay.destroy();
		
		// No reported outcome is treated as a user cancel with status "6001".
		if (payResult == null) {
			payResult =  new PayResult();
			payResult.setResultStatus("6001");
			payResult.setResult(Str2Hex.user_close_pay);
		}
		mpsi.MPayInterfaces(payResult);
	}

	private View getView() {
		//最外层根视图
		LinearLayout rootLayout;
		rootLayout = new LinearLayout(mActivity);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		rootLayout.setLayoutParams(lp);
		
		//webview根布局
		FrameLayout webLayout;
		webLayout = new FrameLayout(mActivity);
		webLayout.setLayoutParams(lp);
		rootLayout.addView(webLayout);
		wv_h5pay = new WebView(mActivity);
		wv_h5pay.setLayoutParams(lp);
		webLayout.addView(wv_h5pay);
		progress = new ProgressBar(mActivity, null, android.R.attr.progressBarStyleHorizontal);
		// The bar is 10 pixels high; FrameLayout stacks it over the top edge of the WebView.
		FrameLayout.LayoutParams lpLayout  = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 10);
		progress.setLayoutParams(lpLayout);
		progress.setMax(100);
		webLayout.addView(progress);
		return rootLayout;
	}

	@Override
	public boolean onLongClick(View v) {

		// Returning false leaves long presses to the WebView's default handling.
		return false;
	}

	@Override
	public void getPayState(PayResult payResult) {

		// Only stored; the caller sees it when dismiss() runs.
		this.payResult = payResult;
	}
}
