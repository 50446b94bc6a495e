/*
 * Parses a result string of the form key={value};key={value} into three fields, or holds fields
 * set one at a time. Keys other than these three are skipped.
 */
package com.pelsaro.pay.sdk.base;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 支付结果：resultStatus 状态码，result 结果说明，memo 备注
 */
public class PayResult {
	// 支付宝返回格式：resultStatus={..};result={..};memo={..}
	private static final Pattern FIELD = Pattern.compile("(\\w+)=\\{(.*?)\\}(?=;\\w+=\\{|$)", Pattern.DOTALL);

	private String resultStatus;
	private String result;
	private String memo;

	public PayResult() {
	}

	/**
	 * Example: "resultStatus={9000};result={signed};memo={paid}" gives 9000, signed and paid. A
	 * value ends only at a "}" that is followed by ";word={" or by the end of the input, so a
	 * brace inside a value stays in that value. Null input leaves all three fields null.
	 */
	public PayResult(String rawResult) {
		if (rawResult == null) {
			return;
		}
		Matcher matcher = FIELD.matcher(rawResult);
		while (matcher.find()) {
			String key = matcher.group(1);
			if (key.equals("resultStatus")) {
				resultStatus = matcher.group(2);
			} else if (key.equals("result")) {
				result = matcher.group(2);
			} else if (key.equals("memo")) {
				memo = matcher.group(2);
			}
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public void setResultStatus(String resultStatus) {
		this.resultStatus = resultStatus;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}
}
