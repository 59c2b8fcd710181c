/*
 * Holds a menu title and an image resource id, both fixed at construction.
 */
package com.fenlato.dai.bean;

/**
 * 账户页宫格菜单项: 标题与图标
 */
public class GridItem {
	private String title;
	private int imageId;

	public GridItem(String title, int imageId) {
		this.title = title;
		this.imageId = imageId;
	}
}
