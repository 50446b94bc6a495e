/*
 * Shows a full-screen popup whose WebView posts the caller's message to the SDK server page and
 * runs the payment flow from there. The page can call back through a JavaScript bridge exposed as
 * macaupay, and shouldOverrideUrlLoading routes the links it opens to one of four places: the
 * wallet download link, an Alipay payment on a worker thread, the WebView itself, or an outside
 * app. The Alipay outcome returns through resultHandler, and getPayState can also store a result.
 * When the window is dismissed, the stored result is passed to the caller's callback, or a
 * user-cancel result with status 6001 if none was stored.
 */
package com.pelsaro.pay.sdk.base.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import com.alipay.sdk.app.PayTask;
import com.pelsaro.pay.sdk.base.PayResult;
import com.pelsaro.pay.sdk.interfaces.MPaySdkInterfaces;
import com.pelsaro.pay.sdk.interfaces.PayStateInterfaces;
import com.pelsaro.pay.sdk.util.JsInterface;
import com.pelsaro.pay.sdk.util.Logger;
import com.pelsaro.pay.sdk.util.MyHttpClient;
import com.pelsaro.pay.sdk.util.Str2Hex;

import java.net.URL;
import java.net.URLEncoder;

import unnamed.WebViewSetup;

@SuppressLint({ "SetJavaScriptEnabled", "ResourceAsColor" })
public class NewH5PopupWindow extends PopupWindow implements OnLongClickListener,
		PayStateInterfaces
{
	private Activity activity;
	private WebView webView;
	private ProgressBar progressBar;
	@SuppressWarnings("unused")
	private JsInterface jsInterface;
	private String msg;
	private MPaySdkInterfaces payCallback;
	// The last known payment outcome, set by getPayState or by resultHandler. Null means there is
	// no outcome yet, which dismiss reports as a user cancel.
	private PayResult payResult;

	@SuppressLint("JavascriptInterface")
	public NewH5PopupWindow(Activity activity, String msg,
			MPaySdkInterfaces payCallback)
	{
		super(activity);
		this.activity = activity;
		this.msg = msg;
		this.payCallback = payCallback;
		initView();
	}
	
	// getView must run first because it creates webView and progressBar, which the client, bridge
	// and listener setup below dereference. Dimming sets the host activity window's alpha to 0.4.
	private void initView()
	{
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		android.view.WindowManager.LayoutParams params = activity.getWindow()
				.getAttributes();
		params.alpha = 0.4f;
		activity.getWindow().setAttributes(params);

		setContentView(getView());

		WebViewSetup.configure(webView, activity);

		webView.setWebViewClient(new NewPopupWebViewClient());
		webView.setWebChromeClient(new NewPopupChromeClient());
		// 在webview中push 一个JsInterface.class 对象到其页面中
		jsInterface = new JsInterface(webView, activity, this,
				this);
		// Scripts in the loaded pages reach this object as the global macaupay.
		webView.addJavascriptInterface(jsInterface,
				"macaupay");
		webView.setOnLongClickListener(this);
		
		String url = MyHttpClient.getServerUserUrl();
		try {
			// The body is a form with a single MSG field, URL-encoded as UTF-8. For example, a b&c
			// is sent as MSG=a+b%26c.
			webView.postUrl(url, ("MSG=" + URLEncoder.encode(msg, "UTF-8")).getBytes());
		} catch (Exception e) {
		}
		Log.i("post地址:", webView.getUrl());
		
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.MATCH_PARENT);
		setFocusable(true);
		//點擊外部消失
		setBackgroundDrawable(new BitmapDrawable());
		//設置可以點擊
		setTouchable(true);
		
	}
	
	// The WebView is destroyed after the window closes, and then the callback runs, so the caller
	// gets an outcome even when the user simply closes the popup.
	@Override
	public void dismiss()
	{
		super.dismiss();
		webView.destroy();
		if(payResult == null){
			payResult = new PayResult();
			payResult.setResultStatus("6001");
			payResult.setResult(Str2Hex.user_close_pay);
		}
		payCallback.MPayInterfaces(payResult);
	}

	// Builds a vertical layout holding a frame. In the frame the WebView fills the space, and a
	// horizontal progress bar, 10 pixels tall and scaled 0 to 100, is drawn over its top edge
	// because it is added later.
	private View getView()
	{
		LinearLayout linearLayout = new LinearLayout(activity);
		LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setLayoutParams(linearLayoutParams);
		
		FrameLayout frameLayout = new FrameLayout(activity);
		frameLayout.setLayoutParams(linearLayoutParams);
		linearLayout.addView(frameLayout);
	
		webView = new WebView(activity);
		webView.setLayoutParams(linearLayoutParams);
		frameLayout.addView(webView);
		
		progressBar = new ProgressBar(activity,null,android.R.attr.progressBarStyleHorizontal);
		FrameLayout.LayoutParams progressBarParams = new FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, 10);
		progressBar.setLayoutParams(progressBarParams);
		progressBar.setMax(100);
		frameLayout.addView(progressBar);
		
		return linearLayout;
	}

	class NewPopupWebViewClient extends WebViewClient
	{

		/**
		 * The bar is reset and shown on each page start, advanced by NewPopupChromeClient, and
		 * hidden in onPageFinished.
		 */
		@Override
		public void onPageStarted(WebView view, String url, Bitmap facIcon)
		{
			super.onPageStarted(view, url, facIcon);
			progressBar.setProgress(0);
			progressBar.setVisibility(View.VISIBLE);
			Logger.d(url);
		}

		
		
	
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, final String url) {
			Logger.d(url);
			if (url.contains("downMPay")) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				activity.startActivity(intent);
			}else if(url.contains("alipay")){
				Runnable payRunnable = new Runnable() {  
					  
		            @Override  
		            public void run() {  
		                try {  
		                	PayTask alipay = new PayTask(activity);  
								// The Alipay order string is the URL's query, the part after the
								// question mark, and pay blocks this worker thread until Alipay
								// returns.
								URL urlDecode = new URL(url);
		                	String result = alipay.pay(urlDecode.getQuery(), true);  
		                	Logger.d(result);
		                	Message msg = new Message();
		                	msg.obj = result;
		                	// The raw result string is passed to resultHandler so that it is
		                	// parsed on the handler's thread rather than on this one.
		                	resultHandler.sendMessage(msg);
		                }  
		                catch (Exception e)
		                {
		                } 
		            }  
		        };  
		        // 必须异步调用  
		        Thread payThread = new Thread(payRunnable);  
		        payThread.start();
			}else if (isServerUrl(url)) {
				view.loadUrl(url);
			}else {
				try {
					// Any other scheme or host is handed to the system, and if no app can open it
					// the URL is only logged.
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					activity.startActivity(intent);
				} catch (ActivityNotFoundException e) {
					Logger.d(url);
				}
			}
			return true;
		}
		@Override
		public void onPageFinished(WebView view, String url)
		{
			super.onPageFinished(view, url);
			System.out.println(url);
			progressBar.setVisibility(View.GONE);
		}

	}
	// Created as a field, so it is bound to the looper of the thread that constructs the window. A
	// result with status 6001 is stored but leaves the window open, while any other status also
	// dismisses it, which reports the stored result.
	private Handler resultHandler = new Handler(new Handler.Callback()   
	{
		
		@Override
		public boolean handleMessage(Message msg)
		{
			payResult = new PayResult((String)msg.obj);
			// The result text is replaced by the memo field parsed from Alipay's response.
			payResult.setResult(payResult.getMemo());
			if(!payResult.getResultStatus().equals("6001")){
				dismiss();
			}
			return false;
		}
	});
	
	@Override
	public void getPayState(PayResult payResult)
	{
		// Overwrites any earlier result, including one from Alipay, so only the latest reaches the
		// callback.
		this.payResult = payResult;
	}
	
	class NewPopupChromeClient extends WebChromeClient
	{
		@Override
		public void onProgressChanged(WebView view, int newProgress)
		{
			super.onProgressChanged(view, newProgress);
			progressBar.setProgress(newProgress);
		}

	}


	
	@Override
	public boolean onLongClick(View v) {
		// Returning false leaves long presses to the WebView's default handling.
		return false;
	}

	// A URL counts as a server page only when its scheme and host (both compared ignoring case)
	// and its port equal the server URL's. Uri.getPort gives -1 when no port is written, so a
	// target with an explicit :443 against a server URL without one compares 443 with -1 and
	// fails.
	static boolean isServerUrl(String url) {
		Uri target = Uri.parse(url);
		Uri server = Uri.parse(MyHttpClient.getServerUserUrl());
		return target.getHost() != null
				&& target.getHost().equalsIgnoreCase(server.getHost())
				&& target.getScheme() != null
				&& target.getScheme().equalsIgnoreCase(server.getScheme())
				&& target.getPort() == server.getPort();
	}

}
