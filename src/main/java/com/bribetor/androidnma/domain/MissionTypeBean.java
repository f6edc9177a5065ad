package com.bribetor.androidnma.domain;

/**
 * 任务类型
 */
public class MissionTypeBean {

	private String typeId;	// 类型id
	private String typeName;	// 类型名称

	public String getTypeId() {
		return typeId;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}
}
