package com.bribetor.androidnma.domain;

/**
 * 子任务的执行人
 */
public class SubMissionUser {

	private String id;
	private String name;

	/** 任务详情的人员 JSON({id, name})由 Jackson 读入时使用 */
	public SubMissionUser() {
	}

	public SubMissionUser(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}
}
