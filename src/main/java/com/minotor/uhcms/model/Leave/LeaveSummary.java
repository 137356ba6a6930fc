/*
 * Holds one leave record as a mutable bean. It carries the employee identifiers, the leave period
 * both as date strings and as separate day, month and year integers, the start and end times,
 * several codes and status text. No constructor is declared, so every String starts as null and
 * every int as 0 until its setter runs. Each accessor pair only reads or writes its own field,
 * with no validation, conversion or link to any other field.
 */
package com.minotor.uhcms.model.Leave;

public class LeaveSummary {
	
    /**
     * These identifier strings are stored as given; none is checked for format, emptiness or
     * uniqueness, so two records may carry the same values.
     */
    private String strInterID;    
    private String strAgentID;
    private String strMonitorID;
    private String strEmployeeID;
    private String strEmployeeNo;
    
    /**
     * The from and to dates are kept as text; nothing here parses them or compares them with the
     * integer date parts below.
     */
    private String strLeaveDateFrom;
    private String strLeaveDateTo;  
    /**
     * The integer date parts are separate from the text dates, and setting one form never updates
     * the other, so a changed from date needs both the string and the three integers set to stay
     * in step.
     */
    private int leaveDayFrom;
    private int leaveMonthFrom;
    private int leaveYearFrom;
    private int leaveDayTo;
    private int leaveMonthTo;
    private int leaveYearTo;
    /**
     * Times are raw strings, and no order between start and end is enforced.
     */
    private String strLeaveStartTime;
    private String strLeaveEndTime;    
    private String strLeaveCode;
    private String strLeaveType;
    
    /**
     * Status fields are free text, with no restriction to a fixed set of values.
     */
    private String strLeaveStatus;
    private String strLeaveWFStatus;
    private String strLeaveWFRemarks;
    /**
     * The actual hour count is a String rather than a number, so any arithmetic means parsing it
     * and handling a null or non-numeric value.
     */
    private String strLeaveActualHour;
    private String strLeaveDataSet;
 
    /**
     * The illness and panel clinic codes each have a matching Others text field; both are stored
     * independently, and neither must be empty when the other is filled.
     */
    private String strLeaveReasonCode;
    private String strLeaveIllnessCode;
    private String strLeavePanelClinicCode;
    private String strLeaveIllnessOthers;
    private String strLeavePanelClinicOthers;
    private String strLeaveRelieverID;
    
    
    public String getStrInterID() {
		return strInterID;
	}
	public void setStrInterID(String strInterID) {
		this.strInterID = strInterID;
	}
	public String getStrAgentID() {
		return strAgentID;
	}
	public void setStrAgentID(String strAgentID) {
		this.strAgentID = strAgentID;
	}
	public String getStrMonitorID() {
		return strMonitorID;
	}
	public void setStrMonitorID(String strMonitorID) {
		this.strMonitorID = strMonitorID;
	}
	public String getStrEmployeeID() {
		return strEmployeeID;
	}
	public void setStrEmployeeID(String strEmployeeID) {
		this.strEmployeeID = strEmployeeID;
	}
	public String getStrEmployeeNo() {
		return strEmployeeNo;
	}
	public void setStrEmployeeNo(String strEmployeeNo) {
		this.strEmployeeNo = strEmployeeNo;
	}
	public String getStrLeaveDateFrom() {
		return strLeaveDateFrom;
	}
	public void setStrLeaveDateFrom(String strLeaveDateFrom) {
		this.strLeaveDateFrom = strLeaveDateFrom;
	}
	public String getStrLeaveDateTo() {
		return strLeaveDateTo;
	}
	public void setStrLeaveDateTo(String strLeaveDateTo) {
		this.strLeaveDateTo = strLeaveDateTo;
	}
	/**
	 * Returns 0 when the setter was never called, which cannot be told apart from a stored 0.
	 */
	public int getLeaveDayFrom() {
		return leaveDayFrom;
	}
	/**
	 * Stores any int unchanged, so a day of 32 or a negative month is kept as it is.
	 */
	public void setLeaveDayFrom(int leaveDayFrom) {
		this.leaveDayFrom = leaveDayFrom;
	}
	public int getLeaveMonthFrom() {
		return leaveMonthFrom;
	}
	public void setLeaveMonthFrom(int leaveMonthFrom) {
		this.leaveMonthFrom = leaveMonthFrom;
	}
	public int getLeaveYearFrom() {
		return leaveYearFrom;
	}
	public void setLeaveYearFrom(int leaveYearFrom) {
		this.leaveYearFrom = leaveYearFrom;
	}
	public int getLeaveDayTo() {
		return leaveDayTo;
	}
	public void setLeaveDayTo(int leaveDayTo) {
		this.leaveDayTo = leaveDayTo;
	}
	public int getLeaveMonthTo() {
		return leaveMonthTo;
	}
	public void setLeaveMonthTo(int leaveMonthTo) {
		this.leaveMonthTo = leaveMonthTo;
	}
	public int getLeaveYearTo() {
		return leaveYearTo;
	}
	public void setLeaveYearTo(int leaveYearTo) {
		this.leaveYearTo = leaveYearTo;
	}
	public void setStrLeaveStartTime(String strLeaveStartTime) {
		this.strLeaveStartTime = strLeaveStartTime;
	}
	public String getStrLeaveStartTime() {
		return strLeaveStartTime;
	}
	public void setStrLeaveEndTime(String strLeaveEndTime) {
		this.strLeaveEndTime = strLeaveEndTime;
	}
	public String getStrLeaveEndTime() {
		return strLeaveEndTime;	
    }
	public void setStrLeaveCode(String strLeaveCode) {
		this.strLeaveCode = strLeaveCode;
	}
	public String getStrLeaveCode() {
		return strLeaveCode;
	}
	public void setStrLeaveType(String strLeaveType) {
		this.strLeaveType = strLeaveType;
	}
	public String getStrLeaveType() {
		return strLeaveType;
	}
	public void setStrLeaveStatus(String strLeaveStatus) {
		this.strLeaveStatus = strLeaveStatus;
	}
	public String getStrLeaveStatus() {
		return strLeaveStatus;
	}
	public void setStrLeaveWFStatus(String strLeaveWFStatus) {
		this.strLeaveWFStatus = strLeaveWFStatus;
	}
	public String getStrLeaveWFStatus() {
		return strLeaveWFStatus;
	}
	public void setStrLeaveWFRemarks(String strLeaveWFRemarks) {
		this.strLeaveWFRemarks = strLeaveWFRemarks;
	}
	public String getStrLeaveWFRemarks() {
		return strLeaveWFRemarks;
	}
	public void setStrLeaveActualHour(String strLeaveActualHour) {
		this.strLeaveActualHour = strLeaveActualHour;
	}
	public String getStrLeaveActualHour() {
		return strLeaveActualHour;
	}
	public void setStrLeaveDataSet(String strLeaveDataSet) {
		this.strLeaveDataSet = strLeaveDataSet;
	}
	public String getStrLeaveDataSet() {
		return strLeaveDataSet;
	}
	public void setStrLeaveReasonCode(String strLeaveReasonCode) {
		this.strLeaveReasonCode = strLeaveReasonCode;
	}
	public String getStrLeaveReasonCode() {
		return strLeaveReasonCode;
	}
	public void setStrLeaveIllnessCode(String strLeaveIllnessCode) {
		this.strLeaveIllnessCode = strLeaveIllnessCode;
	}
	public String getStrLeaveIllnessCode() {
		return strLeaveIllnessCode;
	}
	public void setStrLeavePanelClinicCode(String strLeavePanelClinicCode) {
		this.strLeavePanelClinicCode = strLeavePanelClinicCode;
	}
	public String getStrLeavePanelClinicCode() {
		return strLeavePanelClinicCode;
	}
	public void setStrLeaveIllnessOthers(String strLeaveIllnessOthers) {
		this.strLeaveIllnessOthers = strLeaveIllnessOthers;
	}
	public String getStrLeaveIllnessOthers() {
		return strLeaveIllnessOthers;
	}
	public void setStrLeavePanelClinicOthers(String strLeavePanelClinicOthers) {
		this.strLeavePanelClinicOthers = strLeavePanelClinicOthers;
	}
	public String getStrLeavePanelClinicOthers() {
		return strLeavePanelClinicOthers;
	}
	/**
	 * The reliever ID is stored as given, with no check that it differs from the employee's own
	 * ID.
	 */
	public void setStrLeaveRelieverID(String strLeaveRelieverID) {
		this.strLeaveRelieverID = strLeaveRelieverID;
	}
	public String getStrLeaveRelieverID() {
		return strLeaveRelieverID;
	}
    
    
}
