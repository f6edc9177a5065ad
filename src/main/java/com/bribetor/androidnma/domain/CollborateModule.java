package com.bribetor.androidnma.domain;

/**
 * 审批模板(发起审批时的一个格子)
 */
public class CollborateModule {

	public String id;	// 模板类型 DOCUMENT_TEM_TYPE
	public String name;	// 模板名称
	public String icon;	// 图标名

	public CollborateModule(String id, String name, String icon) {
		this.id = id;
		this.name = name;
		this.icon = icon;
	}
}
