/*
 * Province and city picker made of two WheelViews. The province list and the per-province city
 * lists are parsed once from assets/city.txt into static fields shared by every instance. The
 * wheels show names, while CitycodeUtil records the matching codes in the same order. Picking a
 * province replaces the city wheel's data, which resets it to that province's first city. The
 * getters return the selected indexes and texts.
 */
package com.fenlato.dai.custom.city;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.fenlato.dai.bean.MyListItem;
import com.fenlato.qingxietouzi.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 省市选择：两个联动的滚轮，选省后市滚轮换成该省的市。
 * 数据取自随应用发布的 assets/city.txt（省一行“代码 名称”，其下各市一行以空格开头）。
 */
public class CityPicker extends LinearLayout {
	private static final String CITY_FILE = "city.txt";
	/**
	 * Static caches filled once by loadData; cities maps a province code to its cities in file
	 * order.
	 */
	private static List<MyListItem> provinces;
	private static Map<String, List<MyListItem>> cities;

	private WheelView provincePicker;
	private WheelView cityPicker;
	private CitycodeUtil citycodeUtil = CitycodeUtil.getSingleton();

	public CityPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		LayoutInflater.from(context).inflate(R.layout.city_picker, this);
		provincePicker = (WheelView) findViewById(R.id.province);
		cityPicker = (WheelView) findViewById(R.id.city);
		loadData(context);
		provincePicker.setData(citycodeUtil.getProvince(provinces));
		// At start the city wheel shows the first province's cities, matching the province wheel's
		// default selection at index 0.
		cityPicker.setData(citycodeUtil.getCity(cities.get(provinces.get(0).getPcode())));
		provincePicker.setOnSelectListener(new WheelView.OnSelectListener() {
			@Override
			public void endSelect(int id, String text) {
				// The id is the province index, which lines up with provinces because the wheel's
				// names were built from that list in order.
				cityPicker.setData(citycodeUtil.getCity(cities.get(provinces.get(id).getPcode())));
			}
		});
	}

	private static synchronized void loadData(Context context) {
		// provinces is assigned last, so a non-null value means cities is also ready.
		if (provinces != null) {
			return;
		}
		List<MyListItem> pro = new ArrayList<MyListItem>();
		Map<String, List<MyListItem>> city = new HashMap<String, List<MyListItem>>();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(CITY_FILE), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				// Blank lines and lines starting with # are skipped.
				if (line.trim().length() == 0 || line.startsWith("#")) {
					continue;
				}
				// Splits into at most two parts, so a name may contain spaces: " 110100 Some City"
				// gives code "110100" and name "Some City". Every line needs both a code and a
				// name.
				String[] parts = line.trim().split("\\s+", 2);
				MyListItem item = new MyListItem();
				item.setPcode(parts[0]);
				item.setName(parts[1]);
				// A leading space marks a city, which attaches to the most recent province, so the
				// file must begin with a province line.
				if (line.startsWith(" ")) {
					city.get(pro.get(pro.size() - 1).getPcode()).add(item);
				} else {
					pro.add(item);
					city.put(item.getPcode(), new ArrayList<MyListItem>());
				}
			}
			reader.close();
		} catch (IOException e) {
			// A read failure stops construction with an unchecked exception instead of leaving
			// empty wheels.
			throw new IllegalStateException("读取省市数据失败: " + CITY_FILE, e);
		}
		cities = city;
		provinces = pro;
	}

	/** 显示用的所在地：省名加市名（直辖市只显示一次） */
	public String getCity_string() {
		// When the province and city names are equal, the name is shown once; otherwise they are
		// joined with no separator.
		return getprovince().equals(getcity()) ? getcity() : getprovince() + getcity();
	}

	/**
	 * Returns a wheel index, not a code; the code is at the same index in CitycodeUtil's province
	 * list.
	 */
	public int getbankprov_int() {
		return provincePicker.getSelected();
	}

	public int getbankCityId_int() {
		return cityPicker.getSelected();
	}

	public String getprovince() {
		return provincePicker.getSelectedText();
	}

	public String getcity() {
		return cityPicker.getSelectedText();
	}
}
