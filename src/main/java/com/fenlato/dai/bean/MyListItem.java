package com.fenlato.dai.bean;

/**
 * 省市列表项
 */
public class MyListItem {
}
