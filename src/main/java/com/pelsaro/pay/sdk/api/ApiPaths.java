/*
 * Holds the relative path of the bill-creation endpoint as a public static field that is not
 * final, so any code can reassign it.
 */
package com.pelsaro.pay.sdk.api;

public final class ApiPaths {
	
	public static String billCreatePath = "billCreate.do";
}
