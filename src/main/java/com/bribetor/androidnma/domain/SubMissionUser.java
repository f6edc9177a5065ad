package com.bribetor.androidnma.domain;

/**
 * 子任务的执行人
 */
public class SubMissionUser {

	private String id;
	private String name;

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
}
