package com.bribetor.ioop.bcs.agreement.util;

import org.codehaus.jackson.map.ObjectMapper;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 
 *         Map 取值转换器
 *         decription:包装一个参数/数据 Map(不复制),按名称取值并转换为所需类型。
 *         数字既可以是 JSON 数字也可以是数字文本;列表与 Map 既可以是 JSON 结构也可以是 JSON 文本。
 *         键不存在、值为 null 或空白文本时,各类型取值返回 null。
 */
public class MapConverter<T> implements Serializable{

	private static final long serialVersionUID = 2986356386718263946L;

	private Map<String, T> data;

	public MapConverter(Map<String, T> data) {
		this.data = data;
	}

	public void setData(Map<String, T> data) {
		this.data = data;
	}

	public void setParameter(String key, T value){
		this.data.put(key, value);
	}

	public void setParameters(Map<String, T> values){
		this.data.putAll(values);
	}

	public T getParameter(String name){
		return this.data == null ? null : this.data.get(name);
	}

	public Object getParameter(String name, Object defaultValue){
		T value = getParameter(name);
		return value == null ? defaultValue : value;
	}

	/**
	 * 数值文本,空白返回 null
	 */
	private String getNumberText(String name){
		T value = getParameter(name);
		if(value == null){
			return null;
		}
		String text = value.toString().trim();
		return "".equals(text) ? null : text;
	}

	public Integer getInteger(String name) {
		T value = getParameter(name);
		if(value instanceof Number){
			return ((Number) value).intValue();
		}
		String text = getNumberText(name);
		return text == null ? null : Integer.valueOf(text);
	}

	public Long getLong(String name) {
		T value = getParameter(name);
		if(value instanceof Number){
			return ((Number) value).longValue();
		}
		String text = getNumberText(name);
		return text == null ? null : Long.valueOf(text);
	}

	public Float getFloat(String name) {
		T value = getParameter(name);
		if(value instanceof Number){
			return ((Number) value).floatValue();
		}
		String text = getNumberText(name);
		return text == null ? null : Float.valueOf(text);
	}

	public Double getDouble(String name) {
		T value = getParameter(name);
		if(value instanceof Number){
			return ((Number) value).doubleValue();
		}
		String text = getNumberText(name);
		return text == null ? null : Double.valueOf(text);
	}

	public Byte getByte(String name) {
		T value = getParameter(name);
		if(value instanceof Number){
			return ((Number) value).byteValue();
		}
		String text = getNumberText(name);
		return text == null ? null : Byte.valueOf(text);
	}

	/**
	 * 文本原样返回;列表与 Map 返回其 JSON 文本;其它值返回 toString()
	 */
	public String getString(String name) {
		T value = getParameter(name);
		if(value == null){
			return null;
		}
		if(value instanceof String){
			return (String) value;
		}
		if(value instanceof Map || value instanceof List){
			try {
				return new ObjectMapper().writeValueAsString(value);
			} catch (Exception e) {
				throw new IllegalArgumentException("无法转换参数 " + name, e);
			}
		}
		return value.toString();
	}

	/**
	 * JSON 结构原样返回,JSON 文本先解析
	 */
	private Object getStructure(String name, Class<?> type){
		T value = getParameter(name);
		if(value == null || type.isInstance(value)){
			return value;
		}
		String text = value.toString().trim();
		if("".equals(text)){
			return null;
		}
		try {
			return new ObjectMapper().readValue(text, type);
		} catch (Exception e) {
			throw new IllegalArgumentException("无法转换参数 " + name, e);
		}
	}

	public Map<String, String> getMap(String name) {
		return (Map<String, String>) getStructure(name, Map.class);
	}

	public List<Map<String, String>> getList(String name) {
		return (List<Map<String, String>>) getStructure(name, List.class);
	}

	public List<Map<String, List<Map<String, Object>>>> getList2(String name) {
		return (List<Map<String, List<Map<String, Object>>>>) getStructure(name, List.class);
	}

	public List<Map<String, Object>> getList3(String name) {
		return (List<Map<String, Object>>) getStructure(name, List.class);
	}
}
