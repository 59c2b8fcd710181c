package com.fenlato.dai.util;

/**
 * @ClassName: HttpUtils
 * @Description: 网络请求工具
 */
public class HttpUtils {
}
