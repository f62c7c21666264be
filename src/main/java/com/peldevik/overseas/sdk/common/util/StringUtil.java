/*
 * isEmpty treats null as empty; formatHtml replaces \r\n before \n, so "a\r\nb" becomes "a<br>b".
 */
package com.peldevik.overseas.sdk.common.util;

/** Small string helpers. */
public class StringUtil {
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/** Line breaks of plain text become HTML breaks. */
	public static String formatHtml(String s) {
		return s.replace("\r\n", "<br>").replace("\n", "<br>");
	}
}
