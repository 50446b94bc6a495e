/*
 * Gson type token that captures HashMap<String, Object> for generic JSON deserialization.
 */
package com.pelsaro.pay.sdk.util;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

final class ObjectMapTypeToken extends TypeToken<HashMap<String, Object>> {
}
