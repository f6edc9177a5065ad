/*
 * Holds a response's success code, its message and an insertion-ordered data map. The typed
 * getters and setters delegate to a MapConverter, which must always point at the same map as the
 * data field. formatReponse renders all three with a timestamp, and print writes that text as
 * UTF-8 to a stream.
 */
package com.bribetor.ioop.bcs.agreement.pojo;

import com.bribetor.ioop.bcs.agreement.util.MapConverter;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * 
 *         响应实体类
 */
public class ResponseObject extends AgreementPojo implements IResponseObject{

	private static final long serialVersionUID = -2408588712560584163L;

	private byte success = SUCCESS_ENUM.SUCCESS_OK.getValue();
	
	/**
	 * A single space, not an empty string, so by default formatReponse prints "(msg) : [ ]".
	 */
	private String msg = " ";
	
	private Map<String, Object> data;
	
	private MapConverter<Object> converter;
	
	public ResponseObject() {
		super();
		// the converter works on the same map as data
		this.data = new LinkedHashMap<String, Object>();
		this.converter = new MapConverter<Object>(this.data);
	}
	
	public ResponseObject(byte success, String msg) {
		this();
		this.success = success;
		this.msg = msg;
	}
	
	public ResponseObject(byte success, String msg, Map<String, Object> data) {
		this(success, msg);
		// A null map is ignored and the empty map from the no-argument constructor stays. A
		// non-null map is held by reference, so the caller's later changes to it show through.
		if(data != null){
			// The converter and the field are pointed at the same map, so the typed getters and
			// getData never disagree; updating only one of them would split the two views.
			this.converter.setData(data);
			this.data = data;
		}
	}

	public byte getSuccess() {
		return success;
	}

	public void setSuccess(byte success) {
		this.success = success;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public Map<String, Object> getData() {
		return data;
	}

	public void setData(Map<String, Object> data) {
		// Unlike the three-argument constructor, there is no null check here; a null map becomes
		// the data field, and formatReponse then reports "(data) : [null]".
		this.converter.setData(data);
		this.data = data;
	}
	
	//parameters and data
	
	public void setParameter(String key,Object value){
		// Writes go through the converter into the shared map, so they appear in getData() and in
		// the formatted output.
		this.converter.setParameter(key, value);
	}
	
	public void setParameters(Map<String, Object> value){
		this.converter.setParameters(value);
	}
	
	/**
	 * 返回对象参数
	 * @param name
	 * @return
	 */
	public Object getParameter(String name){
		return this.converter.getParameter(name);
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
	
	public Map<String, String> getMap(String name) {
		return this.converter.getMap(name);
	}
	
	public List<Map<String, String>> getList(String name) {
		return this.converter.getList(name);
	}
	
	public List<Map<String, List<Map<String, Object>>>> getList2(String name) {
		return this.converter.getList2(name);
	}
	
	public List<Map<String, Object>> getList3(String name) {
		return this.converter.getList3(name);
	}

	/**
	 * 格式化输出
	 * @return
	 */
	public String formatReponse(){
		// The header carries the current time at each call, e.g. "--ResponseObject ---------
		// 2000-01-01 12:00:00  --------start".
		StringBuffer result = new StringBuffer("--ResponseObject ---------  ");
		result.append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		result.append("  --------start \n");
		//success
		result.append("(success) : [" + this.success + "]\n");
		//msg
		result.append("(msg) : [" + (this.msg == null ? "null" : this.msg) + "]\n");
		//data
		if(this.data == null || this.data.isEmpty()){
			result.append("(data) : [null]\n");
		}else{
			result.append("(data) : ");
			Set<Entry<String, Object>> entrys = this.data.entrySet();
			// Each entry becomes one "key=value" line built with the value's toString, e.g.
			// "id=5". The first entry shares the "(data) : " line, and null keys or values print
			// as "null".
			for(Entry<String, Object> entry : entrys){
				String key = entry.getKey();
				Object value = entry.getValue();
				key = (key == null ? "null" : key);
				value = (value == null ? "null" : value);
				result.append(key).append("=").append(value).append("\n");
			}
		}
		return result.toString();
	}
	
	public void print(OutputStream out){
		String content = this.formatReponse();
		// The stream is not closed here, so the caller keeps ownership of out.
		DataOutputStream responseOut = new DataOutputStream(out);
        try {
			responseOut.write(content.getBytes("UTF-8"));
		} catch (IOException ex) {
			// The exception is printed to standard output and swallowed, so the caller gets no
			// signal that the write failed.
			System.out.println(ex);
		}
	}
}
