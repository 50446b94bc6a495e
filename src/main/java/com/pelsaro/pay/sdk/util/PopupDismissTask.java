/*
 * Runnable that dismisses the popup window held by the given JsInterface.
 */
package com.pelsaro.pay.sdk.util;

final class PopupDismissTask implements Runnable {
    PopupDismissTask(JsInterface jsInterface) {
        this.jsInterface = jsInterface;
    }

    private JsInterface jsInterface;

    @Override
    public final void run() {
        jsInterface.mH5PopupWindow.dismiss();//关闭弹出窗口
    }
}
