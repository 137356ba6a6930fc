/*
 * Holds one travel detail record as a plain bean of string fields filled through setters, with
 * only totalAttachment typed as an Integer. Two methods go beyond storage. getJSON packs just
 * interId and seqNo into a fresh JSON object, and compareTo orders records by seqNo read as a
 * number. Because compareTo parses seqNo, every record in a collection being sorted must have
 * seqNo set to a decimal integer string first.
 */
package com.minotor.uhcms.model.Travel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Natural ordering uses numeric seqNo alone. Two records with equal seqNo compare as 0 even when
 * every other field differs, so a sorted set would keep only one of them.
 */
public class TravelDetail implements Comparable<TravelDetail>{
    /**
     * interId and seqNo are the two fields that getJSON writes out. seqNo must also parse as an
     * int for compareTo to work.
     */
    private String interId;
    private String seqNo;
    private String itemId;
    private String wfItemId;
    private String status;
    private String remarks;

    private String agentID;
    private String ccDetails1;
    private String ccDetails2;
    /**
     * The only non-String field. It stays null until setTotalAttachment is called, so unboxing it
     * without a null check throws NullPointerException.
     */
    private Integer totalAttachment;
    private String dataset;
    private String purposeOfTravel;
    private String travelPurpose;
    private String travelPurposeDesc;
    private String travelReqType;
    private String travelReqTypeDesc;
    private String createdBy;
    private String employeeNo;
    private String extStatus;

    private String monitorId;
    private String wfRemarks;
    private String wfStatus;
    private String hdID;
    private String createdDate;
    private String modifiedBy;
    private String modifiedDate;
    private String employeeId;

    private String accomodation;
    private String apprRemarks;
    private String ccCountNoOff;
    private String ccCountPassengers;
    private String classUpgrade;
    private String departureDate;
    private String fromCountry;
    private String fromDest;
    private String preferredTime;
    /**
     * Stored as text like seqNo, but nothing in this class compares or parses it.
     */
    private String maxSeqNo;
    private String toCountry;
    private String toDest;
    private String transMode;


    /**
     * Leaves every field null. Neither this constructor nor the setters validate anything, so
     * values are kept exactly as the caller passes them.
     */
    public TravelDetail() { }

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

    public String getPurposeOfTravel() {
        return purposeOfTravel;
    }

    public void setPurposeOfTravel(String purposeOfTravel) {
        this.purposeOfTravel = purposeOfTravel;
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

    public String getWfRemarks() {
        return wfRemarks;
    }

    public void setWfRemarks(String wfRemarks) {
        this.wfRemarks = wfRemarks;
    }

    public String getWfStatus() {
        return wfStatus;
    }

    public void setWfStatus(String wfStatus) {
        this.wfStatus = wfStatus;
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

    public String getAccomodation() {
        return accomodation;
    }

    public void setAccomodation(String accomodation) {
        this.accomodation = accomodation;
    }

    public String getApprRemarks() {
        return apprRemarks;
    }

    public void setApprRemarks(String apprRemarks) {
        this.apprRemarks = apprRemarks;
    }

    public String getCcCountNoOff() {
        return ccCountNoOff;
    }

    public void setCcCountNoOff(String ccCountNoOff) {
        this.ccCountNoOff = ccCountNoOff;
    }

    public String getCcCountPassengers() {
        return ccCountPassengers;
    }

    public void setCcCountPassengers(String ccCountPassengers) {
        this.ccCountPassengers = ccCountPassengers;
    }

    public String getClassUpgrade() {
        return classUpgrade;
    }

    public void setClassUpgrade(String classUpgrade) {
        this.classUpgrade = classUpgrade;
    }

    public String getDepartureDate() {
        return departureDate;
    }

    public void setDepartureDate(String departureDate) {
        this.departureDate = departureDate;
    }

    public String getFromCountry() {
        return fromCountry;
    }

    public void setFromCountry(String fromCountry) {
        this.fromCountry = fromCountry;
    }

    public String getFromDest() {
        return fromDest;
    }

    public void setFromDest(String fromDest) {
        this.fromDest = fromDest;
    }

    public String getToCountry() {
        return toCountry;
    }

    public void setToCountry(String toCountry) {
        this.toCountry = toCountry;
    }

    public String getToDest() {
        return toDest;
    }

    public void setToDest(String toDest) {
        this.toDest = toDest;
    }

    public String getMaxSeqNo() {
        return maxSeqNo;
    }

    public void setMaxSeqNo(String maxSeqNo) {
        this.maxSeqNo = maxSeqNo;
    }

    public String getPreferredTime() {
        return preferredTime;
    }

    public void setPreferredTime(String preferredTime) {
        this.preferredTime = preferredTime;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    /**
     * compareTo also calls this getter to read the other record's sequence number.
     */
    public String getSeqNo() {
        return seqNo;
    }

    /**
     * Accepts any string, including null. A value that is not a decimal int only surfaces later,
     * as a NumberFormatException from compareTo.
     */
    public void setSeqNo(String seqNo) {
        this.seqNo = seqNo;
    }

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
     * Builds a new JSONObject on each call rather than keeping one, so changes to the returned
     * object never reach this record. Only inter_id and seq_no are written. org.json's put removes
     * a key whose value is null, so an unset field is absent from the result rather than present
     * as null.
     */
    public JSONObject getJSON() {
        JSONObject json = new JSONObject();

        // If put throws JSONException, the stack trace is printed and the object is still returned
        // with whatever keys were added before the failure.
        try {
            json.put("inter_id", interId);
            json.put("seq_no", seqNo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Compares numerically, not as text. For seqNo "3" against "10" the result is 3 - 10 = -7, so
     * 3 sorts first, whereas String.compareTo would place "10" before "3". If either seqNo is null
     * or non-numeric, Integer.parseInt throws NumberFormatException, and that exception propagates
     * out of the sort.
     */
    @Override
    public int compareTo(TravelDetail another) {
        int seq_no = Integer.parseInt(seqNo);
        int nextSeq_no = Integer.parseInt(another.getSeqNo());
        // The sign of the difference is the answer: negative puts this record first, zero means
        // equal sequence numbers, and positive puts another first.
        return seq_no - nextSeq_no;
    }
}
