/*
 * Holds the summary of one travel request as a plain bean. Every field is a String that starts
 * null and is set and read through a matching setter and getter, with no checks or conversion.
 * Unlike TravelDetail, it carries travelStartDate and travelEndDate in place of departureDate,
 * fromDest, toDest and the other detail fields. It defines no ordering, JSON export or toString of
 * its own.
 */
package com.minotor.uhcms.model.Travel;

/**
 * This class encapsulates the summary information of travel requests.
 *
 */
public class TravelSummary {
    /**
     * Shares most field names with TravelDetail. It has no seqNo or totalAttachment, and it adds
     * travelStartDate and travelEndDate.
     */
    private String agentID;
    private String ccDetails1;
    private String ccDetails2;
    private String dataset;
    private String purposeOfTravel;
    /**
     * Dates are kept as raw strings and no format is parsed or checked, so any ordering by these
     * values is by text unless the caller parses them.
     */
    private String travelEndDate;
    private String travelPurpose;
    private String travelPurposeDesc;
    private String travelReqType;
    private String travelReqTypeDesc;
    private String travelStartDate;
    private String itemId;
    private String createdBy;
    private String employeeNo;
    private String extStatus;
    private String wfItemId;
    private String hdID;
    private String createdDate;
    private String modifiedBy;
    private String modifiedDate;
    private String employeeId;
    private String status;
    private String transMode;

    /**
     * Leaves every field null until its setter runs.
     */
    public TravelSummary() { }

    public String getAgentID() {
        return agentID;
    }

    public void setAgentID(String agentID) {
        this.agentID = agentID;
    }

    public String getDataset() {
        return dataset;
    }

    public void setDataset(String dataset) {
        this.dataset = dataset;
    }

    public String getPurposeOfTravel() {
        return purposeOfTravel;
    }

    public void setPurposeOfTravel(String purposeOfTravel) {
        this.purposeOfTravel = purposeOfTravel;
    }

    /**
     * Returns the stored string unchanged, or null if it was never set.
     */
    public String getTravelEndDate() {
        return travelEndDate;
    }

    public void setTravelEndDate(String travelEndDate) {
        this.travelEndDate = travelEndDate;
    }

    public String getTravelPurpose() {
        return travelPurpose;
    }

    public void setTravelPurpose(String travelPurpose) {
        this.travelPurpose = travelPurpose;
    }

    public String getTravelPurposeDesc() {
        return travelPurposeDesc;
    }

    public void setTravelPurposeDesc(String travelPurposeDesc) {
        this.travelPurposeDesc = travelPurposeDesc;
    }

    public String getTravelReqType() {
        return travelReqType;
    }

    public void setTravelReqType(String travelReqType) {
        this.travelReqType = travelReqType;
    }

    public String getTravelReqTypeDesc() {
        return travelReqTypeDesc;
    }

    public void setTravelReqTypeDesc(String travelReqTypeDesc) {
        this.travelReqTypeDesc = travelReqTypeDesc;
    }

    /**
     * Nothing relates this value to travelEndDate, so a start later than the end is stored as
     * given.
     */
    public String getTravelStartDate() {
        return travelStartDate;
    }

    public void setTravelStartDate(String travelStartDate) {
        this.travelStartDate = travelStartDate;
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

    public String getExtStatus() {
        return extStatus;
    }

    public void setExtStatus(String extStatus) {
        this.extStatus = extStatus;
    }

    public String getHdID() {
        return hdID;
    }

    public void setHdID(String hdID) {
        this.hdID = hdID;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getModifiedBy() {
        return modifiedBy;
    }

    public void setModifiedBy(String modifiedBy) {
        this.modifiedBy = modifiedBy;
    }

    public String getModifiedDate() {
        return modifiedDate;
    }

    public void setModifiedDate(String modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    /**
     * status and extStatus are separate fields with no link between them, and setting one leaves
     * the other untouched.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTransMode() {
        return transMode;
    }

    public void setTransMode(String transMode) {
        this.transMode = transMode;
    }

    public String getWfItemId() {
        return wfItemId;
    }

    public void setWfItemId(String wfItemId) {
        this.wfItemId = wfItemId;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    /**
     * ccDetails1 and ccDetails2 are independent strings, and setting one does not change the
     * other.
     */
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
}
