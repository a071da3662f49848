/*
 * Reads the province and city names once, through CityHelper, into two public tables: an array of
 * provinces and a map from each province to its cities. initProvinceDatas must run before either
 * table is read. The two current-name fields are only written by callers.
 */
package com.evnevel.utils;

import android.content.Context;

import com.ralverel.lib.view.citypickerview.CityHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 省、市数据(与 CityHelper 共用 assets/province_data.xml)，供省市两级滚轮使用。
 * 当前选中的省、市名由页面在滚轮变化时写入。
 */
public class XMLParser {
	private Context context;
	/** 所有省 */
	public String[] mProvinceDatas;
	/** 省 → 该省所有市 */
	public Map<String, String[]> mCitisDatasMap = new HashMap<String, String[]>();
	/** 当前选中的省名 */
	public String mCurrentProviceName;
	/** 当前选中的市名 */
	public String mCurrentCityName;

	public XMLParser(Context context) {
		this.context = context;
	}

	/** 读取省市数据 */
	public void initProvinceDatas() {
		Map<String, Map<String, String[]>> data = CityHelper.loadCityData(context);
		mProvinceDatas = data.keySet().toArray(new String[0]);
		for (Map.Entry<String, Map<String, String[]>> province : data.entrySet()) {
			// A repeated call puts the same keys again, replacing each province's city array.
			mCitisDatasMap.put(province.getKey(), province.getValue().keySet().toArray(new String[0]));
		}
	}
}
