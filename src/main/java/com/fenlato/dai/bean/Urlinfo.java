package com.fenlato.dai.bean;

/**
 * 广告图片地址与链接
 */
public class Urlinfo {
}
