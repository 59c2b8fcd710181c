/*
 * Checks a bank card number by recomputing its last digit with the Luhn checksum over the digits
 * before it. checkBankCard validates the input and compares its final digit with the one
 * getBankCardCheckCode returns.
 */
package com.fenlato.dai.tools;

/**
 * 银行卡号校验：最后一位为校验位（Luhn 算法）
 */
public class VerifyBank {

	/**
	 * 校验卡号（只含数字，不含空格）的最后一位校验位
	 */
	public static boolean checkBankCard(String cardId) {
		// Null, fewer than two characters or any non-digit is rejected before the checksum.
		if (cardId == null || cardId.length() < 2 || !cardId.matches("\\d+")) {
			return false;
		}
		return getBankCardCheckCode(cardId.substring(0, cardId.length() - 1)) == cardId
				.charAt(cardId.length() - 1);
	}

	/**
	 * 由不含校验位的卡号计算校验位：从右向左，隔位乘2，大于9减9，求和后补足到10的倍数
	 */
	private static char getBankCardCheckCode(String nonCheckCodeCardId) {
		int sum = 0;
		for (int i = nonCheckCodeCardId.length() - 1, j = 0; i >= 0; i--, j++) {
			int k = nonCheckCodeCardId.charAt(i) - '0';
			// j counts from the rightmost digit, so the digit next to the check digit is doubled
			// first.
			if (j % 2 == 0) {
				k *= 2;
				k = k > 9 ? k - 9 : k;
			}
			sum += k;
		}
		// For 7992739871 the sum is 67, so (10 - 7) % 10 gives check digit 3. The outer % 10 turns
		// a sum ending in 0 into 0 rather than 10.
		return (char) ((10 - sum % 10) % 10 + '0');
	}
}
