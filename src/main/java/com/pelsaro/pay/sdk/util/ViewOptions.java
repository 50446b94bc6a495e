/*
 * Package-private settings with defaults: two retries, enabled, FULL display mode.
 */
package com.pelsaro.pay.sdk.util;

public final class ViewOptions {
    int retryCount = 2;
    boolean enabled = true;
    DisplayMode mode = DisplayMode.FULL;
}
