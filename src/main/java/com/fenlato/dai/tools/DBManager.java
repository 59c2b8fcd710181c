package com.fenlato.dai.tools;

/**
 * 省市数据库管理。省市数据由 custom.city.CityPicker 从随应用发布的
 * assets/city.txt 读取，此类只保留类型。
 */
public class DBManager {
}
