/*
 * Static-only encoder that turns request bytes into text using Android Base64's default flags.
 */
package unnamed;

import android.util.Base64;

/**
 * 请求参数编码：Base64，每 76 个字符换行
 */
public final class RequestEncoder {

	private RequestEncoder() {
	}

	public static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.DEFAULT);
	}
}
