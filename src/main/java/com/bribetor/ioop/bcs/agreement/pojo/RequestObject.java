/*
 * Wraps a string-to-string request parameter map and reads typed values from it through a
 * MapConverter built on the same map. It can also split a comma-separated parameter into an array.
 */
package com.bribetor.ioop.bcs.agreement.pojo;

import com.bribetor.ioop.bcs.agreement.util.MapConverter;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 *         抽象接口层对象
 *         decription:将抽象接口层传输的数据参数话为JAVA对象
 */
public class RequestObject extends AgreementPojo implements IRequestObject{

	private static final long serialVersionUID = -8380861282728566263L;
	
	private static final String ARR_SPLIT = ",";
	
	private Map<String,String> parameters = null;
	
	private MapConverter<String> converter = null;
	
	public RequestObject(Map<String,String> parameters) {
		// A null or empty map is swapped for a new HashMap, so lookups never run against null. An
		// empty map from the caller is therefore not kept, and entries added to it later stay
		// invisible here, while a non-empty map is held by reference.
		if (parameters == null || parameters.size() <= 0) {
			parameters = new HashMap<String, String>(1);
		}
		this.parameters = parameters;
		this.converter = new MapConverter<String>(this.parameters);
	}
	
	/**
	 * 返回对象参数
	 * @return
	 */
	public String getParameter(String name){
		// Returns the raw string, or null when the name is absent.
		return this.parameters.get(name);
	}
	
	/**
	 * 获取参数
	 * @param name
	 * @param defaultValue
	 * @return
	 */
	public Object getParameter(String name, Object defaultValue){
		return this.converter.getParameter(name, defaultValue);
	}

	public Integer getInteger(String name) {
		return this.converter.getInteger(name);
	}
	
	public Long getLong(String name) {
		return this.converter.getLong(name);
	}
	
	public Float getFloat(String name) {
		return this.converter.getFloat(name);
	}
	
	public Double getDouble(String name) {
		return this.converter.getDouble(name);
	}
	
	public Byte getByte(String name) {
		return this.converter.getByte(name);
	}
	
	public String getString(String name) {
		return this.converter.getString(name);
	}

	public String[] getParameters(String name){
		String parameter = this.getParameter(name);
		// Null, empty or all-whitespace values all give an empty array.
		if(parameter == null || "".equals(parameter.trim())){
			return new String[0];
		}
		// Elements are not trimmed and String.split drops trailing empty strings: "a, b,,c," gives
		// ["a", " b", "", "c"].
		return parameter.split(ARR_SPLIT);
	}
}
