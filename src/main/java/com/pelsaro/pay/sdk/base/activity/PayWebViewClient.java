/*
 * Drives page loading in H5PopupWindow's WebView: it shows and resets the progress bar as pages
 * start and hides it when they finish, and decides where each link goes. Download links and
 * unknown links go to other apps, Alipay links start PayUrlRunnable on a new thread, and server
 * pages load in place.
 */
package com.pelsaro.pay.sdk.base.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelsaro.pay.sdk.util.Logger;

final class PayWebViewClient extends WebViewClient {
	H5PopupWindow window;

	PayWebViewClient(H5PopupWindow popupWindow) {
		super();
		this.window = popupWindow;
	}

	@Override
	public final void onPageStarted(WebView view,
			String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		// Resets the bar so a new page does not show the previous page's progress.
		window.progress.setProgress(0);
		window.progress.setVisibility(View.VISIBLE);
		Logger.d(url);
	}
	 
	//点击网页里面的链接还是在当前的webview里跳转，不跳到浏览器那边
	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		Logger.d(url);
		// Matches are substrings anywhere in the URL and are checked in order, so a URL containing
		// both "downMPay" and "alipay" is treated as a download.
		if(url.contains("downMPay")) {
			//交由系统打开下载链接
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			window.mActivity.startActivity(intent);
		} else if(url.contains("alipay")) {
			//在子线程中调起支付宝支付
			Thread alipayThread = new Thread(new PayUrlRunnable(this, url));
			alipayThread.start();
		} else if (NewH5PopupWindow.isServerUrl(url)) {
			view.loadUrl(url);
		} else {
			try {
				window.mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			} catch (ActivityNotFoundException e) {
				// If no app can open the link, it is only logged and nothing else happens.
				Logger.d(url);
			}
		}
		// Returning true for every URL means the WebView never navigates by itself; only the
		// view.loadUrl branch loads a page.
		return true;
	}
	
	@Override
	public final void onPageFinished(WebView view,
			String url) {
		super.onPageFinished(view, url);
		System.out.println(url);
		window.progress.setVisibility(View.GONE);//加载完网页进度条消失
	}
}
