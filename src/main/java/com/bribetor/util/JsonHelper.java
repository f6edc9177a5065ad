package com.bribetor.util;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * JSON 与列表互转(列表的每一项是一个 Map)
 */
public class JsonHelper {

	/**
	 * JSON 数组文本转列表;空文本得到空列表
	 */
	public static List<Map<String, String>> jsonToList(String json) {
		if (json == null || "".equals(json.trim())) {
			return new ArrayList<Map<String, String>>();
		}
		try {
			return new ObjectMapper().readValue(json, new TypeReference<List<Map<String, String>>>() {});
		} catch (Exception e) {
			throw new IllegalArgumentException("JSON 转换列表出错: " + json, e);
		}
	}

	/**
	 * 列表转 JSON 数组文本
	 */
	public static String listToJson(List<Map<String, String>> list) {
		return toJson(list);
	}

	/**
	 * 列表(值可以是任意类型)转 JSON 数组文本
	 */
	public static String listToJsonMap(List<Map> list) {
		return toJson(list);
	}

	private static String toJson(Object list) {
		try {
			return new ObjectMapper().writeValueAsString(list);
		} catch (Exception e) {
			throw new IllegalArgumentException("列表转换 JSON 出错", e);
		}
	}
}
