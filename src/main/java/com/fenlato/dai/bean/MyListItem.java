/*
 * Mutable name-and-code pair. CityPicker builds one for each line of the city file, and
 * CitycodeUtil splits these items into parallel lists of names and codes.
 */
package com.fenlato.dai.bean;

/**
 * 省市列表项：名称和代码
 */
public class MyListItem {
	private String name;
	private String pcode;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPcode() {
		return pcode;
	}

	public void setPcode(String pcode) {
		this.pcode = pcode;
	}
}
