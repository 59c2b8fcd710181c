/*
 * Builds a list that maps bank codes to a display name, an opaque brand colour and a logo
 * drawable. The first group of entries each has its own colour and logo. The second group all
 * share one colour and the bank_upset drawable. List order follows the calls here, not numeric
 * code order; for example, 1011 comes after 1068.
 */
package com.fenlato.dai.tools;

import android.graphics.Color;

import com.fenlato.dai.bean.BankCode;
import com.fenlato.qingxietouzi.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 银行卡信息
 */
public class BankCardInformation {

	/**
	 * Builds a new ArrayList of 34 entries on each call, so a caller that changes its list does
	 * not affect other callers.
	 */
	public static List<BankCode> setBankCode() {

		List<BankCode> list = new ArrayList<BankCode>();

		// Alpha 255 makes every colour opaque. Here argb(255, 183, 8, 60) packs to 0xFFB7083C.
		list.add(new BankCode("1001", "招商银行", Color.argb(255, 183, 8, 60),
				R.drawable.bank_zs));
		list.add(new BankCode("1002", "工商银行", Color.argb(255, 168, 168, 168),
				R.drawable.bank_zggs));
		list.add(new BankCode("1003", "建设银行", Color.argb(255, 26, 76, 149),
				R.drawable.bank_zgjs));
		list.add(new BankCode("1004", "浦发银行", Color.argb(255, 54, 57, 168),
				R.drawable.bank_pf));
		list.add(new BankCode("1005", "农业银行",
				Color.argb(255, 22, 146, 116), R.drawable.bank_zgny));
		list.add(new BankCode("1006", "民生银行", Color.argb(255, 90, 165, 114),
				R.drawable.bank_ms));
		list.add(new BankCode("1007", "杭州银行", Color.argb(255, 33, 175, 228),
				R.drawable.bank_hz));
		list.add(new BankCode("1008", "浙商银行", Color.argb(255, 223, 174, 24),
				R.drawable.bank_zs));
		list.add(new BankCode("1009", "兴业银行", Color.argb(255, 0, 65, 134),
				R.drawable.bank_xy));
		list.add(new BankCode("1020", "交通银行", Color.argb(255, 18, 66, 135),
				R.drawable.bank_jt));
		list.add(new BankCode("1022", "光大银行", Color.argb(255, 102, 23, 132),
				R.drawable.bank_gd));
		list.add(new BankCode("1026", "中国银行", Color.argb(255, 151, 17, 22),
				R.drawable.bank_zgyh));
		list.add(new BankCode("1032", "北京银行", Color.argb(255, 218, 45, 59),
				R.drawable.bank_bj));
		list.add(new BankCode("1035", "平安银行", Color.argb(255, 244, 143, 11),
				R.drawable.bank_zgpa));
		list.add(new BankCode("1036", "广发银行", Color.argb(255, 77, 81, 162),
				R.drawable.bank_gf));
		list.add(new BankCode("1038", "邮政银行", Color.argb(255, 18, 122, 68),
				R.drawable.bank_zgyz));
		list.add(new BankCode("1039", "中信银行", Color.argb(255, 218, 45, 59),
				R.drawable.bank_zx));
		list.add(new BankCode("1046", "宁波银行", Color.argb(255, 219, 154, 15),
				R.drawable.bank_nb));
		list.add(new BankCode("1050", "华夏银行", Color.argb(255, 207, 32, 46),
				R.drawable.bank_hx));
		list.add(new BankCode("1059", "上海银行", Color.argb(255, 206, 170, 2),
				R.drawable.bank_sh));

		// From here on, every entry uses the shared colour (49, 151, 221) and the bank_upset
		// drawable.
		list.add(new BankCode("1010", "南洋商业银行", Color.argb(255, 49, 151, 221),
				R.drawable.bank_upset));
		list.add(new BankCode("1014", "温州银行", Color.argb(255, 49, 151, 221),
				R.drawable.bank_upset));
		list.add(new BankCode("1033", "东亚银行", Color.argb(255, 49, 151, 221),
				R.drawable.bank_upset));
		list.add(new BankCode("1034", "渤海银行", Color.argb(255, 49, 151, 221),
				R.drawable.bank_upset));
		list.add(new BankCode("1037", "农商银行", Color.argb(255, 49, 151, 221),
				R.drawable.bank_upset));
		list.add(new BankCode("1048", "河北银行", Color.argb(255, 49, 151, 221),
				R.drawable.bank_upset));
		list.add(new BankCode("1060", "南京银行", Color.argb(255, 49, 151, 221),
				R.drawable.bank_upset));
		list.add(new BankCode("1061", "恒丰银行", Color.argb(255, 49, 151, 221),
				R.drawable.bank_upset));
		list.add(new BankCode("1065", "北京农业商业银行", Color.argb(255, 49, 151,
				221), R.drawable.bank_upset));
		list.add(new BankCode("1067", "徽商银行", Color.argb(255, 49, 151, 221),
				R.drawable.bank_upset));
		list.add(new BankCode("1068", "北京银行", Color.argb(255, 49, 151, 221),
				R.drawable.bank_upset));
		list.add(new BankCode("1011", "泰隆银行", Color.argb(255, 49, 151, 221),
				R.drawable.bank_upset));
		list.add(new BankCode("1069", "浙江泰隆商业银行", Color.argb(255, 49, 151,
				221), R.drawable.bank_upset));
		list.add(new BankCode("1012", "杭州联合银行", Color.argb(255, 49, 151,
				221), R.drawable.bank_upset));

		return list;
	}
}
