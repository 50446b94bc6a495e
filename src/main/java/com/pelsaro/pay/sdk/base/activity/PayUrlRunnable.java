/*
 * Runs Alipay for a link the payment page opened: on a worker thread it passes the URL's query
 * string to PayTask and posts the result to the window's handler.
 */
package com.pelsaro.pay.sdk.base.activity;

import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.pelsaro.pay.sdk.util.Logger;

import java.net.URL;

final class PayUrlRunnable implements Runnable {

	private final String url;
	private PayWebViewClient client;

	PayUrlRunnable(PayWebViewClient webViewClient, String url) {
		this.client = webViewClient;
		this.url = url;
	}

	@Override
	public final void run() {
		try {
            // Only the query is sent; a URL ending in "?a=1&b=2" gives "a=1&b=2".
            String alipayUrl = new PayTask(client.window.mActivity).pay(new URL(url).getQuery(), true);
            Logger.d(alipayUrl);
            Message message = new Message();
            message.obj = alipayUrl;
            client.window.mHandler.sendMessage(message);
        } catch (Exception e) {
        }
	}
}
