/*
 * Turns each Alipay result string posted by PayUrlRunnable into the window's PayResult and closes
 * the window unless the status is "6001", so a cancelled Alipay payment leaves the H5 page open.
 */
package com.pelsaro.pay.sdk.base.activity;

import android.os.Handler;
import android.os.Message;

import com.pelsaro.pay.sdk.base.PayResult;

final class PayHandler extends Handler {
	private H5PopupWindow window;

	PayHandler(H5PopupWindow h5PopupWindow) {
		super();
		this.window = h5PopupWindow;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		window.payResult = new PayResult((String) msg.obj);
		// The memo text becomes the result message passed on by dismiss().
		window.payResult.setResult(window.payResult.getMemo());
		// getResultStatus() must not return null here, or this line throws.
		if (!window.payResult.getResultStatus().equals("6001")) {
			window.dismiss();
		}
	}
}
