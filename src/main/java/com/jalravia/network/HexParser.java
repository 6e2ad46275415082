/*
 * Parses a hexadecimal string into a long, for example "1F" into 31, and converts that with
 * ConvertUtils.longToString.
 */
package com.jalravia.network;

public class HexParser {
	private static final char[] HEX_CHARS = "0123456789ABCDEF".toCharArray();

	/**
	 * Returns "error" when parsing fails, for example on non-hex characters or a value above
	 * 7FFFFFFFFFFFFFFF.
	 */
	public static String parseHex(String hex) {
		String str = "error";
		try {
			str = ConvertUtils.longToString(Long.parseLong(hex, 16));
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		return str;
	}
}
