package com.bribetor.androidnma.domain;

/**
 * 可发布的公告类型
 */
public class NoticePublicType {

	private String id;			// 类型id
	private String typeName;	// 类型名称
	private String relation;	// 是否关联
	private String powerUpload;	// 是否需要附件

	public NoticePublicType(String id, String typeName, String relation, String powerUpload) {
		this.id = id;
		this.typeName = typeName;
		this.relation = relation;
		this.powerUpload = powerUpload;
	}

	public String getId() {
		return id;
	}

	public String getTypeName() {
		return typeName;
	}

	public String getRelation() {
		return relation;
	}

	public String getPowerUpload() {
		return powerUpload;
	}

	/** What the type spinner and the type field show. */
	@Override
	public String toString() {
		return typeName;
	}
}
