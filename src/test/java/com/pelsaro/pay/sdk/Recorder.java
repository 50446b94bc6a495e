/*
 * Test callback sink that implements both callback interfaces. Each call is stored as name, status
 * and result, and await drives the main looper until one arrives.
 */
package com.pelsaro.pay.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pelsaro.pay.sdk.base.PayResult;
import com.pelsaro.pay.sdk.interfaces.MacauPaySdkInterfaces;
import com.pelsaro.pay.sdk.interfaces.OpenSdkInterfaces;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** Records each callback as "Name status result", asserting it came on the main thread. */
public class Recorder implements MacauPaySdkInterfaces, OpenSdkInterfaces {
    public final List<String> calls = new CopyOnWriteArrayList<>();

    private void add(String name, PayResult r) {
        // Callbacks must reach the app on the main thread. One from another thread throws here
        // instead of being recorded.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new AssertionError(name + " off the main thread");
        }
        calls.add(name + " " + r.getResultStatus() + " " + r.getResult());
    }

    @Override public void APayInterfaces(PayResult r) { add("APay", r); }
    @Override public void AliPayInterfaces(PayResult r) { add("AliPay", r); }
    @Override public void MPayInterfaces(PayResult r) { add("MPay", r); }
    @Override public void WeChatPayInterfaces(PayResult r) { add("WeChat", r); }
    @Override public void OpenSDKInterfaces(PayResult r) { add("Open", r); }

    /** Runs the main looper (background threads post to it) until done, or 5 s. */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of idle plus a 10 ms sleep, about 5 s in all. The sleep gives worker
        // threads time to post.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (!done.getAsBoolean()) Thread.sleep(10);
        }
    }

    /** The first callback, once it came. */
    public String await() throws InterruptedException {
        // Only the first call is returned, so tests clear calls before reusing one Recorder.
        idleUntil(() -> !calls.isEmpty());
        // Throws when the time bound ran out with nothing recorded.
        if (calls.isEmpty()) throw new AssertionError("no callback");
        return calls.get(0);
    }
}
