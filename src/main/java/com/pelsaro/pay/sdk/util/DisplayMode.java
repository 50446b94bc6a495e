/*
 * Two display modes; ViewOptions starts with FULL unless code changes it.
 */
package com.pelsaro.pay.sdk.util;

public enum DisplayMode {
    FULL,
    NONE
}
