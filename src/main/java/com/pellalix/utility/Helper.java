package com.pellalix.utility;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public final class Helper
{
	/**
	 * Lowercase hex MD5 of the UTF-8 text; "" if the digest is unavailable.
	 */
	public static String getNewMd5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
