package com.pelsaro.pay.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.pelsaro.pay.sdk.util.JsInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs the example under Robolectric: starts ExampleActivity, taps Pay, then plays the cashier
 * page: it reports the payment done (respCode 0000), then closes the cashier.
 * Run: mvn -q test -Dtest=ExampleRunner -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRunner {
    @Test
    public void run() {
        ExampleActivity activity = Robolectric.setupActivity(ExampleActivity.class);
        activity.payButton.performClick();
        // Robolectric has no MPay app installed, so mPayNew falls back to the H5 popup, which the
        // shadow application records.
        PopupWindow cashier = shadowOf(activity.getApplication()).getLatestPopupWindow();
        System.out.println("H5 cashier shown: " + cashier.isShowing());

        // Assumes the WebView sits at index 0, two ViewGroups deep in the popup content; a layout
        // change in the popup breaks this cast.
        WebView page = (WebView) ((ViewGroup) ((ViewGroup) cashier.getContentView()).getChildAt(0)).getChildAt(0);
        JsInterface macaupay = (JsInterface) shadowOf(page).getJavascriptInterface("macaupay");
        macaupay.payCallBack("{\"respCode\":\"0000\"}");
        macaupay.closePay();
        // Runs the work posted to the main looper so the second print sees the popup after
        // closePay.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("H5 cashier shown: " + cashier.isShowing());
    }
}
