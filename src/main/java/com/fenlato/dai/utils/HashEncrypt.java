/*
 * Hashes a string's UTF-8 bytes with the MessageDigest algorithm named by a CryptType constant and
 * returns the digest as lowercase hex.
 */
package com.fenlato.dai.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * @ClassName: HashEncrypt
 * @Description: 摘要加密, 输出小写十六进制
 */
public class HashEncrypt {

	public enum CryptType {
		MD5
	}

	public static String encode(CryptType type, String input) {
		try {
			// The constant's name is used as the algorithm name, so any new constant must be a
			// name MessageDigest accepts.
			MessageDigest digest = MessageDigest.getInstance(type.name());
			byte[] bytes = digest.digest(input.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// Masking gives 0 to 255, and %02x pads each byte to two digits: byte -1 gives ff
				// and byte 10 gives 0a. An MD5 digest of 16 bytes yields 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
