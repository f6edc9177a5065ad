package com.bribetor.androidnma.domain;

import java.util.List;
import java.util.Map;

/**
 * 任务的一条办理佐证：说明、进度、位置和附件
 */
public class MissionInEvidence {

	private String name;		// 填写人
	private String time;		// 时间
	private String percent;		// 进度
	private String locate;		// 位置
	private String describe;	// 说明
	private List list;			// 附件，服务器返回的每个附件为一个键值表

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getPercent() {
		return percent;
	}

	public void setPercent(String percent) {
		this.percent = percent;
	}

	public String getLocate() {
		return locate;
	}

	public void setLocate(String locate) {
		this.locate = locate;
	}

	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public List<Map<String, String>> getList() {
		return list;
	}

	public void setList(List<FileInfo> list) {
		this.list = list;
	}
}
