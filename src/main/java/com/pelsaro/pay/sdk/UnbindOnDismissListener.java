/*
 * Restores the activity window to full opacity when a popup closes, reversing a dimmed alpha such
 * as the 0.4 set by H5PopupWindow.
 */
package com.pelsaro.pay.sdk;

import android.app.Activity;
import android.view.WindowManager;
import android.widget.PopupWindow;

final class UnbindOnDismissListener implements PopupWindow.OnDismissListener {
	private final Activity activity;

	UnbindOnDismissListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public final void onDismiss() {
		WindowManager.LayoutParams wl = activity.getWindow().getAttributes();
		wl.alpha = 1.0f;
		activity.getWindow().setAttributes(wl);
	}
}
