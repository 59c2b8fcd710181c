/*
 * Lazily created singleton that turns MyListItem lists into display names. While doing so it
 * records each item's code in a shared list at the same index. Each call clears its list first, so
 * the code lists always match the names returned last. The getters return those live lists, not
 * copies.
 */
package com.fenlato.dai.custom.city;

import com.fenlato.dai.bean.MyListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 省市代码：与 CityPicker 两个滚轮的条目同序的省代码和（当前省的）市代码
 */
public class CitycodeUtil {
	private static CitycodeUtil model;
	private ArrayList<String> province_list_code = new ArrayList<String>();
	private ArrayList<String> city_list_code = new ArrayList<String>();

	private CitycodeUtil() {
	}

	public static CitycodeUtil getSingleton() {
		if (null == model) {
			model = new CitycodeUtil();
		}
		return model;
	}

	public ArrayList<String> getProvince_list_code() {
		return province_list_code;
	}

	public ArrayList<String> getCity_list_code() {
		return city_list_code;
	}

	/** 记下各省代码，返回省名称（同序） */
	public ArrayList<String> getProvince(List<MyListItem> provinces) {
		// Clearing before refilling keeps index i of the codes aligned with index i of the
		// returned names.
		province_list_code.clear();
		return names(provinces, province_list_code);
	}

	/** 记下所选省下各市的代码，返回市名称（同序） */
	public ArrayList<String> getCity(List<MyListItem> cities) {
		// CityPicker calls this on every province change, so city_list_code always follows the
		// city wheel currently shown.
		city_list_code.clear();
		return names(cities, city_list_code);
	}

	private static ArrayList<String> names(List<MyListItem> items, List<String> codes) {
		ArrayList<String> names = new ArrayList<String>();
		for (MyListItem item : items) {
			names.add(item.getName());
			// Codes are appended into the caller's list as a side effect while the names go into a
			// new list.
			codes.add(item.getPcode());
		}
		return names;
	}
}
