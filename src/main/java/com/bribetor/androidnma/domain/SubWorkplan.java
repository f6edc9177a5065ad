/*
 * Holds one work plan sub-item with its id, detail text, target text and a property flag, and can
 * be serialized.
 */
package com.bribetor.androidnma.domain;

import java.io.Serializable;

public class SubWorkplan implements Serializable{

	private static final long serialVersionUID = 552000558589250696L;
	private String id;
	private String workplanDetail;
	private String workplanTarget;
	private boolean bIfProperty;		//我的工作计划自分解项property属性

	/**
	 * Leaves id, detail and target null; only the flag is set, to false.
	 */
	public SubWorkplan() {
		bIfProperty = false;
	}
	
	/**
	 * @param id 自分解项id
	 * @param workplanDetail //内容
	 * @param workplanTarget //工作目标
	 * @param bIfProperty property属性
	 */
	public SubWorkplan(String id, String workplanDetail,
			String workplanTarget, Boolean bIfProperty) {
		super();
		this.id = id;
		this.workplanDetail = workplanDetail;
		this.workplanTarget = workplanTarget;
		this.bIfProperty = bIfProperty;
	}

	/**
	 * @return 自分解项id
	 */
	public String getId() {
		return id;
	}
	/**
	 * @param id 自分解项id
	 */
	public void setId(String id) {
		this.id = id;
	}
	public String getWorkplanDetail() {
		return workplanDetail;
	}
	public void setWorkplanDetail(String workplanDetail) {
		this.workplanDetail = workplanDetail;
	}
	public String getWorkplanTarget() {
		return workplanTarget;
	}
	public void setWorkplanTarget(String workplanTarget) {
		this.workplanTarget = workplanTarget;
	}
	/**
	 * Boxes the primitive flag on read; setbIfProperty unboxes on write, so null is rejected the
	 * same way.
	 */
	public Boolean getbIfProperty() {
		return bIfProperty;
	}
	public void setbIfProperty(Boolean bIfProperty) {
		this.bIfProperty = bIfProperty;
	}
	
	
	
	
}
