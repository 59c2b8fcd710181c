package com.fenlato.dai.bean;

/**
 * 轮播广告信息
 */
public class ADInfo {
}
