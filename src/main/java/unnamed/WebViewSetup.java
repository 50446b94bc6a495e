/*
 * Applies one fixed set of WebView settings for the payment popup. Scripts and DOM and database
 * storage are on, caching and zoom are off, the user agent is fixed, and geolocation data is
 * stored in an app-private directory.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * 支付弹窗 WebView 的统一设置
 */
public final class WebViewSetup {

	private WebViewSetup() {
	}

	public static void configure(WebView mWebView, Activity mContext) {
		mWebView.setVerticalScrollbarOverlay(true);
		WebSettings settings = mWebView.getSettings();
		// getDir creates the private directory if needed, which gives geolocation a writable
		// database path.
		String dir = mContext.getDir("database", Context.MODE_PRIVATE)
				.getPath();
		settings.setGeolocationDatabasePath(dir); /// 设置地理定位数据库路径
		settings.setGeolocationEnabled(true); /// 启用地理定位 
		settings.setJavaScriptEnabled(true);
		// LOAD_NO_CACHE sends every load to the network, so the page is never served from cache.
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 设置缓存模式
		// 允许JS自动打开窗口
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setDatabaseEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setAllowFileAccess(true);
		settings.setDefaultTextEncodingName("UTF-8");
		settings.setLoadWithOverviewMode(true);
		settings.setUseWideViewPort(false);// 不使用Wide viewport
		settings.setLoadWithOverviewMode(true);// 设置加载进来的页面自适应手机屏幕
		settings.setBuiltInZoomControls(false);// 关闭内置缩放控件
		settings.setSupportZoom(false);// 不支持缩放
		settings.setDisplayZoomControls(false);// 不显示缩放按钮
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);// 把所有内容放到webview中,自适应屏幕
		// Replaces the whole default user agent string with this fixed one.
		settings.setUserAgentString("Android macaupay");
	}
}
