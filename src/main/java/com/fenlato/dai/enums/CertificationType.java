/*
 * Fixed certification states, each pairing a display label with the integer code used to look it
 * up.
 */
package com.fenlato.dai.enums;

public enum CertificationType {

	NOT("未实名认证", 0)
	,Pedding("已经申请实名认证", 1)
	,OK("实名认证通过", 2);
	public String typename;
	public int type;

	private CertificationType(String typename, int type) {
		this.typename = typename;
		this.type = type;
	}

	/**
	 * Maps a code back to its constant; any unknown code, such as 5 or -1, falls back to NOT, the
	 * same as 0.
	 */
	public static CertificationType getType(int type) {
		switch (type) {
		case 0:
			return NOT;
		case 1:
			return Pedding;
		case 2:
			return OK;
		default:
			break;
		}
		return NOT;
	}

}
