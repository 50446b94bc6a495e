/*
 * Checks the paths that use the installed cashier app. The app is a fake package PKG at a chosen
 * versionCode, and any bind of its cashier service returns a CashierBinder. macauPay, mPay and
 * mPayNew must start the cashier activity, hand the binder's answer to MPayInterfaces and leave
 * the connection closed. When the app is absent, too old or cannot be bound, they must fall back
 * to an H5 popup. At version 86, mPayNew instead opens an mpay link and takes its result from a
 * broadcast.
 */
package com.pelsaro.pay.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.PopupWindow;

import com.pelsaro.pay.sdk.base.ConstantBase;
import com.pelsaro.pay.sdk.base.activity.H5PopupWindow;
import com.pelsaro.pay.sdk.base.activity.NewH5PopupWindow;
import com.pelsaro.pay.sdk.server.BineConnection;

import mpay.CashierBinder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MPayAppTest {
    static final String PKG = "com.macaupass.rechargeEasy";
    /**
     * Cashier answer in JSON, unlike the key={value} string that PayTask gives.
     */
    static final String PAID = "{\"resultStatus\":\"9000\",\"result\":\"paid\",\"memo\":\"\"}";
    final ComponentName cashier = new ComponentName(PKG, ConstantBase.startServiceName);
    /**
     * Robolectric hands this binder to each bind of cashier, and answer() sets what it replies.
     * With no answer set, OpenSdk.mPay reports 6001 unpaid.
     */
    final CashierBinder binder = new CashierBinder();
    final Recorder rec = new Recorder();
    Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(Activity.class);
        activity.getApplicationInfo().targetSdkVersion = 34; // an app for Android 14, which wants receivers flagged
        shadowOf(activity.getApplication()).setComponentNameAndServiceForBindService(cashier, binder);
    }

    @After
    public void tearDown() {
        // BineConnection.connected is static, so each test must start from false whatever the last
        // test left.
        BineConnection.connected = false;
    }

    /**
     * versionCode picks the path. macauPay needs 30; at 29 it opens the H5 popup. The mpay link
     * needs 86; at 85 mPayNewOpen uses the cashier service. MPaySdk.mPay works even at 1.
     */
    void install(int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = PKG;
        info.versionCode = versionCode;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    PopupWindow popup() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity.getApplication()).getLatestPopupWindow();
    }

    void assertCashierStarted() {
        // The cashier activity must receive the order as payInfo and isSDK set to true.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.openapi.macaupay.cashier", started.getAction());
        assertEquals("order-1", started.getStringExtra("payInfo"));
        assertTrue(started.getBooleanExtra("isSDK", false));
    }

    @Test
    public void macauPayBindsTheCashierAndHandsItsResult() throws Exception {
        install(30);
        binder.answer(PAID);
        MacauPaySdk.macauPay(activity, "order-1", rec);
        assertEquals("MPay 9000 paid", rec.await());
        assertCashierStarted();
        // The flag is back to false after the result, so the connection counts as closed once the
        // result is handed on.
        assertFalse(BineConnection.connected);
    }

    @Test
    public void openSdkMPayHandsTheUnpaidAnswer() throws Exception {
        install(30);
        OpenSdk.mPay(activity, "order-1", rec);
        assertEquals("MPay 6001 unpaid", rec.await());
        assertCashierStarted();
    }

    @Test
    public void mPaySdkMPayHandsTheResult() throws Exception {
        install(1);
        binder.answer(PAID);
        MPaySdk.mPay(activity, "order-1", rec);
        assertEquals("MPay 9000 paid", rec.await());
    }

    @Test
    public void unreadableAnswerGives5000() throws Exception {
        install(30);
        binder.answer("not json");
        OpenSdk.mPay(activity, "order-1", rec);
        // An answer that is not JSON gives status 5000 with a null result, from both OpenSdk.mPay
        // and MPaySdk.mPay.
        assertEquals("MPay 5000 null", rec.await());
        // Clears the first result so that await returns the second call's result.
        rec.calls.clear();
        MPaySdk.mPay(activity, "order-1", rec);
        assertEquals("MPay 5000 null", rec.await());
    }

    @Test
    public void macauPayVersionRuleAndOpenBinding() throws Exception {
        // Version 29 is one short, so macauPay opens the H5PopupWindow and starts no activity.
        install(29);
        MacauPaySdk.macauPay(activity, "order-1", rec);
        assertTrue(popup() instanceof H5PopupWindow);
        assertNull(shadowOf(activity).getNextStartedActivity());

        install(30);
        // While connected is already true, macauPay starts nothing and hands no callback, even
        // with the app at version 30.
        BineConnection.connected = true;
        MacauPaySdk.macauPay(activity, "order-2", rec);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(rec.calls.isEmpty());
    }

    @Test
    public void failedBindOrAbsentAppOpensThePopup() throws Exception {
        // bindService of the cashier now fails. With the app absent, MPaySdk.mPay opens a
        // NewH5PopupWindow.
        shadowOf(activity.getApplication()).declareComponentUnbindable(cashier);
        MPaySdk.mPay(activity, "order-1", rec);
        PopupWindow absentApp = popup();
        assertTrue(absentApp instanceof NewH5PopupWindow);

        install(30);
        OpenSdk.mPay(activity, "order-1", rec);
        // With the app installed but unbindable, OpenSdk.mPay opens a fresh NewH5PopupWindow and
        // MacauPaySdk.macauPay opens an H5PopupWindow.
        assertTrue(popup() != absentApp && popup() instanceof NewH5PopupWindow);
        MacauPaySdk.macauPay(activity, "order-1", rec);
        assertTrue(popup() instanceof H5PopupWindow);
        assertFalse(BineConnection.connected);
    }

    @Test
    public void mPayNewStartsTheMPayLinkAndTakesItsBroadcastOnce() throws Exception {
        install(86);
        OpenSdk.mPayNew(activity, "order-1", rec);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("mpay://mpayclient/?startPay", started.getDataString());
        assertEquals("order-1", started.getStringExtra("payInfo"));
        assertTrue(started.getBooleanExtra("isSDK", false));

        // The result broadcast: its code extra becomes the status and its result extra becomes the
        // result.
        Intent result = new Intent("com.macaupass.rechargeEasy.pay.result")
                .putExtra("code", "9000").putExtra("result", "paid");
        activity.sendBroadcast(result);
        assertEquals("MPay 9000 paid", rec.await());
        // A second identical broadcast must add no callback.
        activity.sendBroadcast(result);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, rec.calls.size());
    }

    @Test
    public void mPayNewVersionAndAbsentApp() throws Exception {
        // With no app installed, mPayNew opens the popup.
        MPaySdk.mPayNew(activity, "order-1", rec);
        assertTrue(popup() instanceof NewH5PopupWindow);

        install(86);
        MPaySdk.mPayNew(activity, "order-1", rec);
        assertEquals("mpay://mpayclient/?startPay", shadowOf(activity).getNextStartedActivity().getDataString());
        // A broadcast with no result extra gives a null result.
        activity.sendBroadcast(new Intent("com.macaupass.rechargeEasy.pay.result").putExtra("code", "6001"));
        assertEquals("MPay 6001 null", rec.await());

        // At 85, mPayNewOpen uses the bound cashier service and starts the cashier activity
        // instead of the link.
        install(85);
        rec.calls.clear();
        binder.answer(PAID);
        OpenSdk.mPayNewOpen(activity, "order-1", rec);
        assertEquals("MPay 9000 paid", rec.await());
        assertCashierStarted();
    }
}
