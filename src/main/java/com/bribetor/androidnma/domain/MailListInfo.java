package com.bribetor.androidnma.domain;

/**
 * 邮件列表的一行
 */
public class MailListInfo {

	private String mailId;	// 邮件id
	private String mailTitle;	// 标题
	private String mailSender;	// 发件人
	private String mailTime;	// 时间
	private String mailStep;	// 邮件状态
	private String readFlag;	// 已读标记
	private String attach;	// 是否有附件
	private String summary;	// 摘要
	private String headIds;	// 收件人id
	private String userNames;	// 收件人姓名
	private int mailIcon;	// 图标
	private int mailSort;	// 分组(今天、昨天...)
	private int position;	// 列表位置
	private boolean checkState;	// 是否选中
	private boolean showState;	// 是否显示选择框

	public String getMailId() {
		return mailId;
	}

	public void setMailId(String mailId) {
		this.mailId = mailId;
	}

	public String getMailTitle() {
		return mailTitle;
	}

	public void setMailTitle(String mailTitle) {
		this.mailTitle = mailTitle;
	}

	public String getMailSender() {
		return mailSender;
	}

	public void setMailSender(String mailSender) {
		this.mailSender = mailSender;
	}

	public String getMailTime() {
		return mailTime;
	}

	public void setMailTime(String mailTime) {
		this.mailTime = mailTime;
	}

	public String getMailStep() {
		return mailStep;
	}

	public void setMailStep(String mailStep) {
		this.mailStep = mailStep;
	}

	public String getReadFlag() {
		return readFlag;
	}

	public void setReadFlag(String readFlag) {
		this.readFlag = readFlag;
	}

	public String getAttach() {
		return attach;
	}

	public void setAttach(String attach) {
		this.attach = attach;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getHeadIds() {
		return headIds;
	}

	public void setHeadIds(String headIds) {
		this.headIds = headIds;
	}

	public String getUserNames() {
		return userNames;
	}

	public void setUserNames(String userNames) {
		this.userNames = userNames;
	}

	public int getMailIcon() {
		return mailIcon;
	}

	public void setMailIcon(int mailIcon) {
		this.mailIcon = mailIcon;
	}

	public int getMailSort() {
		return mailSort;
	}

	public void setMailSort(int mailSort) {
		this.mailSort = mailSort;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public boolean isCheckState() {
		return checkState;
	}

	public void setCheckState(boolean checkState) {
		this.checkState = checkState;
	}

	public boolean isShowState() {
		return showState;
	}

	public void setShowState(boolean showState) {
		this.showState = showState;
	}
}
