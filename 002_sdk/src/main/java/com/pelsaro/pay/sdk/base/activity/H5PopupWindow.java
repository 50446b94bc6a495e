package com.pelsaro.pay.sdk.base.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnLongClickListener;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import com.alipay.sdk.app.PayTask;
import com.pelsaro.pay.sdk.base.PayResult;
import com.pelsaro.pay.sdk.interfaces.MacauPaySdkInterfaces;
import com.pelsaro.pay.sdk.interfaces.OpenSdkInterfaces;
import com.pelsaro.pay.sdk.interfaces.PayStateInterfaces;
import com.pelsaro.pay.sdk.util.JsInterface;
import com.pelsaro.pay.sdk.util.Logger;
import com.pelsaro.pay.sdk.util.MyHttpClient;
import com.pelsaro.pay.sdk.util.Str2Hex;

import java.net.URL;

import unnamed.WebViewInitializer;

public class H5PopupWindow extends PopupWindow implements OnLongClickListener, PayStateInterfaces {

	public String payMessage;
	public PayResult payResult;
	public WebView webView;
	public ProgressBar progressBar;
	public Activity activity;
	public MacauPaySdkInterfaces payInterfaces;
	public JsInterface jsInterface;
	
	public H5PopupWindow(Activity activity,String payMessage,MacauPaySdkInterfaces payInterfaces) {
		super(activity);
		this.activity = activity;
		this.payMessage = payMessage;
		this.payInterfaces = payInterfaces;
		initView();
	}
	
	public H5PopupWindow(Activity activity,String payMessage,OpenSdkInterfaces payInterfaces) {
		super(activity);
		this.activity = activity;
		this.payMessage = payMessage;
		initView();
	}
	
	private void initView(){
		// 设置背景透明
		this.setBackgroundDrawable(new ColorDrawable(0));
		// 设置背景半透明
		WindowManager.LayoutParams params = activity.getWindow().getAttributes();
		params.alpha = 0.4f;
		activity.getWindow().setAttributes(params);
		// 设置内容布局
		this.setContentView(getView());
		WebViewInitializer.init(webView,activity);
		webView.setWebViewClient(new PageWebViewClient());
		webView.setWebChromeClient(new ProgressChromeClient());
		jsInterface = new JsInterface(webView,this.activity, this,this);
		webView.addJavascriptInterface(jsInterface, "macaupay");
		webView.setOnLongClickListener(this);
		// 发送地址
		String serverUrl = MyHttpClient.getServerUserUrl();
		webView.postUrl(serverUrl,("MSG="+ payMessage).getBytes());
		
		// 设置PopupWindow属性
		this.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
		this.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
		this.setFocusable(true);
		this.setBackgroundDrawable(new BitmapDrawable());
		this.setTouchable(true);
		
	}
	
	private View getView(){
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		layout.setLayoutParams(params);

		
		FrameLayout rootLayout = new FrameLayout(activity);
		rootLayout.setLayoutParams(params);
		layout.addView(rootLayout);
		
		webView = new WebView(this.activity);
		webView.setLayoutParams(params);
		rootLayout.addView(webView);
		
		progressBar = new ProgressBar(this.activity, null, android.R.attr.progressBarStyleHorizontal);
		FrameLayout.LayoutParams progressBarParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,10);
		progressBar.setLayoutParams(progressBarParams);
		progressBar.setMax(100);
		rootLayout.addView(progressBar);
		
		return layout;
	}
	
	public class PageWebViewClient extends WebViewClient{

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, final String url) {
			Logger.d(url);
			
			if(url.contains("downMPay")){
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				activity.startActivity(intent);
			} else if(url.contains("alipay")){
				Runnable alipayRunable = new Runnable() {
					@Override
					public void run() {
						try {
							final String payInfo = url;
							final PayTask alipay = new PayTask(activity);
							final String result = alipay.pay(new URL(payInfo).getQuery(), true);
							Logger.d(result);
							Message msg = new Message();
							msg.obj = result;
							resultHandler.sendMessage(msg);
						} catch (Exception e) {
						}
					}
				};
				Thread pay = new Thread(alipayRunable);
				pay.start();
			} else {
				view.loadUrl(url);
			}

			return true;
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			progressBar.setProgress(0);
			progressBar.setVisibility(View.VISIBLE);
			Logger.d(url);
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			System.out.println(url);
			progressBar.setVisibility(View.GONE);
		}
	}
	
	public Handler resultHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			payResult = new PayResult((String) msg.obj);
			payResult.setResult(payResult.getMemo());
			if(!payResult.getResultStatus().equals("6001")){
				dismiss();
			}
			return false;
		}
	});
	
	public class ProgressChromeClient extends WebChromeClient{

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			progressBar.setProgress(newProgress);
		}
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
		if(this.payResult == null){
			this.payResult = new PayResult();
			payResult.setResultStatus("6001");
			payResult.setResult(Str2Hex.cashierMsgTwo);
		}
		this.payInterfaces.MPayInterfaces(payResult);
	}

	@Override
	public boolean onLongClick(View v) {
		return false;
	}

	@Override
	public void getPayState(PayResult payResult) {
		this.payResult = payResult;
	}
}
