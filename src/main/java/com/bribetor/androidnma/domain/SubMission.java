/*
 * Holds one subtask with its id, title, instructions, executor and two state strings, plus four
 * display flags. The three constructors choose different flag defaults, and it can be serialized.
 */
package com.bribetor.androidnma.domain;

import java.io.Serializable;

public class SubMission implements Serializable{
	

	/**
	 * The explicit serialVersionUID keeps serialized forms readable across compatible field
	 * changes; the same value appears in SubWorkplan.
	 */
	private static final long serialVersionUID = 552000558589250696L;
	private String id;						//任务id
	private String title;					//title
	private String ins;						//任务要求
	private String executerName;			//执行人名字
	private String executerId;				//执行人id
	private String subType; 				//是否完成办理
	private String subWay;					//办理要求
	
	private boolean bIfChanged;				//任务框是否变化，发函后property为false的情况框为白色不变色
	
	private boolean bIfSplited;				//任务是否已被分解过，如果分解过则应展示“修改”、“删除”字样；白色框内的白字	(基本不变)
	
	private boolean bIfProperty;			//我的任务任务框属性，false为接收到的任务，true为自己的任务	(基本不变)
	
	private boolean bIfEdited;				//任务是否已被自己编辑过，白色框内的黑字	(在我的任务中由自己分解过的该属性为false，因此便用它来标识是否被自己编辑过)

	/**
	 * Leaves id, title, ins and the executor null. It sets splited and edited to true and property
	 * and changed to false, and gives subType and subWay their default strings.
	 */
	public SubMission() {
		this.bIfSplited = true;
		this.bIfProperty = false;
		this.bIfEdited = true;
		this.bIfChanged = false;
		subType = "00A00B00C";
		subWay = "00A00B";
	}

	/**
	 * @param executerName
	 * @param executerId
	 * @param bIfSplited
	 * @param bIfChanged	框是否发生改变（没有被交办过的）	
	 */
	public SubMission(String executerName, String executerId,
			boolean bIfSplited, boolean bIfChanged) {
		// Unlike the no-arg constructor, this one sets id, title and ins to empty strings rather
		// than null. Property is fixed to false and edited to true, while splited and changed come
		// from the caller.
		this.id = "";
		this.title = "";
		this.ins = "";
		subType = "00A00B00C";
		subWay = "00A00B";
		this.executerName = executerName;
		this.executerId = executerId;
		this.bIfSplited = bIfSplited;
		this.bIfProperty = false;
		this.bIfEdited = true;
		this.bIfChanged = bIfChanged;
	}

	/**
	 * Sets every field from its arguments with no defaults, so subType and subWay may be null
	 * here.
	 */
	public SubMission(String id, String title, String ins, String subType,
			String subWay, String executerName, String executerId,
			boolean bIfSplited, boolean bIfProperty, boolean bIfEdited, boolean bIfChanged) {
		super();
		this.id = id;
		this.title = title;
		this.ins = ins;
		this.subType = subType;
		this.subWay = subWay;
		this.executerName = executerName;
		this.executerId = executerId;
		this.bIfSplited = bIfSplited;
		this.bIfProperty = bIfProperty;
		this.bIfEdited = bIfEdited;
		this.bIfChanged = bIfChanged;
	}

	/**
	 * The flags are primitives, but the accessors use Boolean. Passing null to any of these
	 * setters throws NullPointerException when it is unboxed.
	 */
	public Boolean getbIfChanged() {
		return bIfChanged;
	}

	public void setbIfChanged(Boolean bIfChanged) {
		this.bIfChanged = bIfChanged;
	}

	public String getSubType() {
		return subType;
	}

	public void setSubType(String subType) {
		this.subType = subType;
	}

	public String getSubWay() {
		return subWay;
	}

	public void setSubWay(String subWay) {
		this.subWay = subWay;
	}

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getIns() {
		return ins;
	}
	public void setIns(String ins) {
		this.ins = ins;
	}
	public String getExecuterName() {
		return executerName;
	}
	public void setExecuterName(String executerName) {
		this.executerName = executerName;
	}
	public String getExecuterId() {
		return executerId;
	}
	public void setExecuterId(String executerId) {
		this.executerId = executerId;
	}
	public Boolean getbIfSplited() {
		return bIfSplited;
	}
	public void setbIfSplited(Boolean bIfSplited) {
		this.bIfSplited = bIfSplited;
	}
	public Boolean getbIfProperty() {
		return bIfProperty;
	}
	public void setbIfProperty(Boolean bIfProperty) {
		this.bIfProperty = bIfProperty;
	}
	public Boolean getbIfEdited() {
		return bIfEdited;
	}
	public void setbIfEdited(Boolean bIfEdited) {
		this.bIfEdited = bIfEdited;
	}
	
	
	
	
	
}
