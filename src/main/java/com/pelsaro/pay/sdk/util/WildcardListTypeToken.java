/*
 * Gson type token that captures List<?> for generic JSON deserialization.
 */
package com.pelsaro.pay.sdk.util;

import com.google.gson.reflect.TypeToken;

import java.util.List;

final class WildcardListTypeToken extends TypeToken<List<?>> {
}
