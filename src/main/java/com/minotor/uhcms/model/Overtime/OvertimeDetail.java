/*
 * Holds one overtime entry as a mutable bean. It carries a type code and description, hour totals
 * split by kind of day, employee and record identifiers, the date and times, an attachment count,
 * status text and the creator. No constructor is declared, so every field, boxed numbers included,
 * starts as null. Each getter and setter only reads or writes its own field, without validation or
 * conversion.
 */
package com.minotor.uhcms.model.Overtime;

/**
 * Model for Overtime Details
 * 
 */
public class OvertimeDetail {
	private String otType;		//OT Type code
	private String otTypeDesc; 	//OT Type description
	
	/**
	 * The overall total is a separate field, and nothing sums the four breakdowns into it: with
	 * 2.0 normal and 1.5 rest hours set, it stays null until setCcTotalHours(3.5) is called.
	 */
	private Double ccTotalHours;
	private Double ccTotalNormalHours; // hours
	private Double ccTotalOffHours;    // hours
	private Double ccTotalPublicHours; // hours
	private Double ccTotalRestHours;   // hours
	
	private String interId;
	private String agentID;
	private String monitorId;
	private String employeeNo;	
	private String otDate;
	
	/**
	 * Times are plain strings; nothing checks that the end falls after the start.
	 */
	private String startTime;   //start overtime
	private String endTime;     //end overtime
	private String ccDetails1;
	private String ccDetails2;
	
	private String extId;
	/**
	 * The count is boxed, so an unset value reads as null rather than 0, and unboxing it into an
	 * int would throw NullPointerException.
	 */
	private Integer totalAttachment;
	private String extStatus;
	
	private String wfRemarks;
	private String wfStatus;
	
	private String dataset;
	
	/**
	 * The applied hours are kept apart from the totals above, and nothing here compares them.
	 */
	private Double hourApply;
	
	private String createdBy;
	
	public String getAgentID() {
		return agentID;
	}
	public void setAgentID(String agentID) {
		this.agentID = agentID;
	}
	public String getCcDetails1() {
		return ccDetails1;
	}
	public void setCcDetails1(String ccDetails1) {
		this.ccDetails1 = ccDetails1;
	}
	public String getCcDetails2() {
		return ccDetails2;
	}
	public void setCcDetails2(String ccDetails2) {
		this.ccDetails2 = ccDetails2;
	}
	public Integer getTotalAttachment() {
		return totalAttachment;
	}
	public void setTotalAttachment(Integer totalAttachment) {
		this.totalAttachment = totalAttachment;
	}
	public String getDataset() {
		return dataset;
	}
	public void setDataset(String dataset) {
		this.dataset = dataset;
	}
	/**
	 * Returns null if never set, so arithmetic on the result needs a null check before unboxing.
	 */
	public Double getHourApply() {
		return hourApply;
	}
	public void setHourApply(Double hourApply) {
		this.hourApply = hourApply;
	}
	public Double getCcTotalHours() {
		return ccTotalHours;
	}
	public void setCcTotalHours(Double ccTotalHours) {
		this.ccTotalHours = ccTotalHours;
	}
	public Double getCcTotalNormalHours() {
		return ccTotalNormalHours;
	}
	public void setCcTotalNormalHours(Double ccTotalNormalHours) {
		this.ccTotalNormalHours = ccTotalNormalHours;
	}
	public Double getCcTotalOffHours() {
		return ccTotalOffHours;
	}
	public void setCcTotalOffHours(Double ccTotalOffHours) {
		this.ccTotalOffHours = ccTotalOffHours;
	}
	public Double getCcTotalPublicHours() {
		return ccTotalPublicHours;
	}
	public void setCcTotalPublicHours(Double ccTotalPublicHours) {
		this.ccTotalPublicHours = ccTotalPublicHours;
	}
	public Double getCcTotalRestHours() {
		return ccTotalRestHours;
	}
	public void setCcTotalRestHours(Double ccTotalRestHours) {
		this.ccTotalRestHours = ccTotalRestHours;
	}
	public String getCreatedBy() {
		return createdBy;
	}
	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}
	public String getEmployeeNo() {
		return employeeNo;
	}
	public void setEmployeeNo(String employeeNo) {
		this.employeeNo = employeeNo;
	}
	public String getEndTime() {
		return endTime;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	public String getExtId() {
		return extId;
	}
	public void setExtId(String extId) {
		this.extId = extId;
	}
	public String getExtStatus() {
		return extStatus;
	}
	public void setExtStatus(String extStatus) {
		this.extStatus = extStatus;
	}
	public String getInterId() {
		return interId;
	}
	public void setInterId(String interId) {
		this.interId = interId;
	}
	public String getMonitorId() {
		return monitorId;
	}
	public void setMonitorId(String monitorId) {
		this.monitorId = monitorId;
	}
	/**
	 * The type code and its description are set separately, so the description is never looked up
	 * from the code.
	 */
	public String getOtType() {
		return otType;
	}
	public void setOtType(String otType) {
		this.otType = otType;
	}
	public String getOtTypeDesc() {
		return otTypeDesc;
	}
	public void setOtTypeDesc(String otTypeDesc) {
		this.otTypeDesc = otTypeDesc;
	}
	public String getOtDate() {
		return otDate;
	}
	public void setOtDate(String otDate) {
		this.otDate = otDate;
	}
	public String getStartTime() {
		return startTime;
	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	public String getWfRemarks() {
		return wfRemarks;
	}
	public void setWfRemarks(String wfRemarks) {
		this.wfRemarks = wfRemarks;
	}
	public String getWfStatus() {
		return wfStatus;
	}
	/**
	 * Stores any string, including null or empty, since there is no fixed set of status values.
	 */
	public void setWfStatus(String wfStatus) {
		this.wfStatus = wfStatus;
	}

}
