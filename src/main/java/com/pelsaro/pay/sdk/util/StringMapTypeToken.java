/*
 * Gson type token that captures HashMap<String, ?> for generic JSON deserialization.
 */
package com.pelsaro.pay.sdk.util;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

final class StringMapTypeToken extends TypeToken<HashMap<String, ?>> {
}
