package com.bribetor.androidnma.activityzhjy.workArrangement;

import java.io.Serializable;
import java.util.Map;

/**
 * 把一个键值表包装为可放入Intent的对象
 */
public class SerializableMap implements Serializable {

	private static final long serialVersionUID = 1L;

	private Map<String, String> map;

	public Map<String, String> getMap() {
		return map;
	}

	public void setMap(Map<String, String> map) {
		this.map = map;
	}
}
