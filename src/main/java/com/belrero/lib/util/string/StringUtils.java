/*
 * Converts objects to numbers, formats floats, and percent-encodes the last URL path segment. Each
 * Convert2 method parses the value's text and returns 0 on any failure, null input included,
 * logging through LogUtil instead of throwing. The float formatter rounds through BigDecimal and
 * returns an empty string on failure.
 */
package com.belrero.lib.util.string;

import com.belrero.lib.util.log.LogUtil;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;

public class StringUtils {

	private static final String TAG = "StringUtils";

	/**
	 * 网址地址中文字符的编码问题(只编码最后一个'/'之后的部分)
	 * 
	 * @throws UnsupportedEncodingException
	 */
	public static String encoder(String existedUrl)
			throws UnsupportedEncodingException {

		int lastBackIndex = existedUrl.lastIndexOf('/');
		String part1 = existedUrl.substring(0, lastBackIndex + 1);// 不需要编码的部分
		String part2 = existedUrl.substring(lastBackIndex + 1);// 需要编码的部分
		String part2AfterEncode = URLEncoder.encode(part2, "UTF-8");
		return part1 + part2AfterEncode;
	}

	public static long Convert2Long(Object obj) {
		long l = 0;
		try {
			// Unlike Convert2Int, the text is not trimmed, so " 5" fails and gives 0.
			l = Long.parseLong(obj.toString());
		} catch (Exception e) {
			LogUtil.e(TAG, "Convert2Long-->异常");
		}
		return l;
	}

	public static double Convert2Double(Object obj) {
		double d = 0;
		try {
			d = Double.parseDouble(obj.toString());
		} catch (Exception e) {
			LogUtil.e(TAG, "Convert2Double-->异常");
		}
		return d;
	}

	public static int Convert2Int(Object value) {
		int result = 0;
		try {
			// Trimming first makes " 12 " give 12, while "1.5" fails and yields 0.
			result = Integer.valueOf(value.toString().trim());
		} catch (Exception ex) {
			LogUtil.e(TAG, "Convert2Int-->异常");
		}
		return result;
	}

	public static float Convert2Float(String value) {
		float result = 0;
		try {
			result = Float.valueOf(value);
		} catch (Exception ex) {
			LogUtil.e(TAG, "Convert2Float-->异常");
		}
		return result;
	}

	public static String Double2String(double value) {
		try {
			return Double.toString(value);
		} catch (Exception e) {
			LogUtil.e(TAG, "Double2String-->异常");
		}
		return "";
	}

	public static String Float2StringAndKeepTwoDecimalPlaces(float value) {
		try {
			// Going through String.valueOf keeps the float's short decimal form: 1.005f becomes
			// "1.005" and rounds HALF_UP to 1.01. Converting back to double drops trailing zeros,
			// so 2.5f returns "2.5", not "2.50". NaN makes BigDecimal throw, which returns "".
			double valueDouble = new BigDecimal(String.valueOf(value))
					.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
			return Double2String(valueDouble);
		} catch (Exception ex) {
			LogUtil.e(TAG, "Float2StringAndKeepTwoDecimalPlaces-->异常");
		}
		return "";
	}

}
