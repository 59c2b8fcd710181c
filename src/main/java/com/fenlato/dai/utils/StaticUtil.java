/*
 * Holds one public constant string, source, set to "2".
 */
package com.fenlato.dai.utils;

public class StaticUtil {
	public static final String source = "2";
}
