/*
 * Forwards the WebView's load progress to the popup's progress bar.
 */
package com.pelsaro.pay.sdk.base.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class ProgressChromeClient extends WebChromeClient {
	private H5PopupWindow window;

	ProgressChromeClient(H5PopupWindow popupWindow) {
		super();
		this.window = popupWindow;
	}
	@Override
	public final void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);
		// newProgress runs 0–100, matching the bar's max of 100 set in H5PopupWindow.
		window.progress.setProgress(newProgress);
	}
}
