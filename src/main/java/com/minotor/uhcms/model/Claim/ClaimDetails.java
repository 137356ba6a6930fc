/*
 * Holds the values of one claim as private fields behind plain getters and setters, with no
 * validation, defaults or derived values. Amounts, rates and quantities are boxed Double and
 * counts are boxed Integer, so an unset value is null rather than zero. Dates, times, places and
 * IDs are plain String. No field is linked to another: setting one never changes another, so
 * totals and tax amounts hold only what a caller stores.
 */
package com.minotor.uhcms.model.Claim;

public class ClaimDetails {

    /**
     * Every field starts null and has a value only after its setter is called.
     */
    private String categoryCode;
    private String agentID;
    private String attachFlag;
    /**
     * A boxed Double read into a primitive, as in double d = getCcCarAmount(), throws
     * NullPointerException when the value was never set.
     */
    private Double ccCarAmount;
    private Double ccClaimAmount;
    private Double ccClaimRate;
    private String ccDetails1;
    private String ccDetails2;
    private String ccFixedMeal;
    private Double ccMotorAmount;
    private Double ccQuantity;
    private String ccTravelFrom;
    private String ccTravelTo;
    private Double claimAmount;
    private String claimCategory;
    private String claimCode;
    private String claimDescription;
    private Double claimGstAmount;
    private Double claimGstRate;
    private String defaultGSTTaxCode;
    private String defaultGSTTaxInvoice;
    private Double claimGstDiscrepencyRate;
    private String employeeNo;
    /**
     * Dates and times are kept as text and are neither parsed nor checked, so each getter returns
     * exactly the string that was stored.
     */
    private String endTime;
    private String extID;
    private String fromDate;
    private String fromPlace;
    private String gstTaxCode;
    private String gstTaxInvoice;
    private String interID;
    private String invoiceID;
    private Double mileage;
    private String modifiedDate;
    private Double parking;
    private Double petrol;
    private Double quantity;
    private String startTime;
    private String supplierBrn;
    private String supplierGSTNo;
    private String supplierName;
    private String toDate;
    private String toPlace;
    private Double toll;
    private Double totalAmount;
    private String travelAgentID;
    private String wfRemarks;
    private String wfStatus;
    private String monitorID;
    /**
     * The counts are boxed Integer and null until set; none of them is recalculated from the
     * others.
     */
    private Integer totalAttachment;
    private Integer totalDocument;
    private Integer totalImage;
    private Integer totalParticipant;
    private String bpoRemark;

    /**
     * Each getter returns the field as stored and each setter overwrites it; passing null clears
     * the value.
     */
    public String getAgentID() {
        return agentID;
    }

    public void setAgentID(String agentID) {
        this.agentID = agentID;
    }

    public String getAttachFlag() {
        return attachFlag;
    }

    public void setAttachFlag(String attachFlag) {
        this.attachFlag = attachFlag;
    }

    /**
     * categoryCode, and every other field that ClaimType also declares, has the same name and type
     * there. Neither class copies into the other, so values move only through individual setters.
     */
    public String getCategoryCode() {
        return categoryCode;
    }

    public void setCategoryCode(String categoryCode) {
        this.categoryCode = categoryCode;
    }

    public Double getCcCarAmount() {
        return ccCarAmount;
    }

    public void setCcCarAmount(Double ccCarAmount) {
        this.ccCarAmount = ccCarAmount;
    }

    public Double getCcClaimAmount() {
        return ccClaimAmount;
    }

    public void setCcClaimAmount(Double ccClaimAmount) {
        this.ccClaimAmount = ccClaimAmount;
    }

    public Double getCcClaimRate() {
        return ccClaimRate;
    }

    public void setCcClaimRate(Double ccClaimRate) {
        this.ccClaimRate = ccClaimRate;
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

    public String getCcFixedMeal() {
        return ccFixedMeal;
    }

    public void setCcFixedMeal(String ccFixedMeal) {
        this.ccFixedMeal = ccFixedMeal;
    }

    public Double getCcMotorAmount() {
        return ccMotorAmount;
    }

    public void setCcMotorAmount(Double ccMotorAmount) {
        this.ccMotorAmount = ccMotorAmount;
    }

    public Double getCcQuantity() {
        return ccQuantity;
    }

    public void setCcQuantity(Double ccQuantity) {
        this.ccQuantity = ccQuantity;
    }

    /**
     * ccTravelFrom and ccTravelTo are separate from fromPlace and toPlace; setting one pair leaves
     * the other untouched.
     */
    public String getCcTravelFrom() {
        return ccTravelFrom;
    }

    public void setCcTravelFrom(String ccTravelFrom) {
        this.ccTravelFrom = ccTravelFrom;
    }

    public String getCcTravelTo() {
        return ccTravelTo;
    }

    public void setCcTravelTo(String ccTravelTo) {
        this.ccTravelTo = ccTravelTo;
    }

    /**
     * claimAmount and ccClaimAmount are independent fields, and neither is computed here from
     * ccClaimRate or a quantity.
     */
    public Double getClaimAmount() {
        return claimAmount;
    }

    public void setClaimAmount(Double claimAmount) {
        this.claimAmount = claimAmount;
    }

    public String getClaimCategory() {
        return claimCategory;
    }

    public void setClaimCategory(String claimCategory) {
        this.claimCategory = claimCategory;
    }

    public String getClaimCode() {
        return claimCode;
    }

    public void setClaimCode(String claimCode) {
        this.claimCode = claimCode;
    }

    public String getClaimDescription() {
        return claimDescription;
    }

    public void setClaimDescription(String claimDescription) {
        this.claimDescription = claimDescription;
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

    public String getExtID() {
        return extID;
    }

    public void setExtID(String extID) {
        this.extID = extID;
    }

    public String getFromDate() {
        return fromDate;
    }

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    public String getFromPlace() {
        return fromPlace;
    }

    public void setFromPlace(String fromPlace) {
        this.fromPlace = fromPlace;
    }

    public String getInterID() {
        return interID;
    }

    public void setInterID(String interID) {
        this.interID = interID;
    }

    public String getInvoiceID() {
        return invoiceID;
    }

    public void setInvoiceID(String invoiceID) {
        this.invoiceID = invoiceID;
    }

    public Double getMileage() {
        return mileage;
    }

    public void setMileage(Double mileage) {
        this.mileage = mileage;
    }

    public String getModifiedDate() {
        return modifiedDate;
    }

    public void setModifiedDate(String modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    public String getMonitorID() {
        return monitorID;
    }

    public void setMonitorID(String monitorID) {
        this.monitorID = monitorID;
    }

    public Double getParking() {
        return parking;
    }

    public void setParking(Double parking) {
        this.parking = parking;
    }

    public Double getPetrol() {
        return petrol;
    }

    public void setPetrol(Double petrol) {
        this.petrol = petrol;
    }

    /**
     * quantity and ccQuantity are stored separately, and nothing keeps them equal.
     */
    public Double getQuantity() {
        return quantity;
    }

    public void setQuantity(Double quantity) {
        this.quantity = quantity;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getToDate() {
        return toDate;
    }

    public void setToDate(String toDate) {
        this.toDate = toDate;
    }

    public String getToPlace() {
        return toPlace;
    }

    public void setToPlace(String toPlace) {
        this.toPlace = toPlace;
    }

    public Double getToll() {
        return toll;
    }

    public void setToll(Double toll) {
        this.toll = toll;
    }

    /**
     * totalAmount is not summed from claimAmount, mileage, parking, petrol, toll or the GST
     * amount; it holds only the value that was set.
     */
    public Double getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(Double totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getTravelAgentID() {
        return travelAgentID;
    }

    public void setTravelAgentID(String travelAgentID) {
        this.travelAgentID = travelAgentID;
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

    /**
     * totalAttachment is kept on its own and is not the sum of totalDocument and totalImage; all
     * three are set separately.
     */
    public Integer getTotalAttachment() {
        return totalAttachment;
    }

    public void setTotalAttachment(Integer totalAttachment) {
        this.totalAttachment = totalAttachment;
    }

    public Integer getTotalParticipant() {
        return totalParticipant;
    }

    public void setTotalParticipant(Integer totalParticipant) {
        this.totalParticipant = totalParticipant;
    }

    /**
     * claimGstAmount is not derived from claimGstRate and an amount, so storing a rate leaves the
     * amount unchanged.
     */
    public Double getClaimGstAmount() {
        return claimGstAmount;
    }

    public void setClaimGstAmount(Double claimGstAmount) {
        this.claimGstAmount = claimGstAmount;
    }

    public Double getClaimGstRate() {
        return claimGstRate;
    }

    public void setClaimGstRate(Double claimGstRate) {
        this.claimGstRate = claimGstRate;
    }

    /**
     * claimGstDiscrepencyRate is stored like any other Double, with no range check.
     */
    public Double getClaimGstDiscrepencyRate() {
        return claimGstDiscrepencyRate;
    }

    public void setClaimGstDiscrepencyRate(Double claimGstDiscrepencyRate) {
        this.claimGstDiscrepencyRate = claimGstDiscrepencyRate;
    }

    /**
     * defaultGSTTaxCode and defaultGSTTaxInvoice are separate from gstTaxCode and gstTaxInvoice; a
     * setter on one never fills the other.
     */
    public String getDefaultGSTTaxCode() {
        return defaultGSTTaxCode;
    }

    public void setDefaultGSTTaxCode(String defaultGSTTaxCode) {
        this.defaultGSTTaxCode = defaultGSTTaxCode;
    }

    public String getDefaultGSTTaxInvoice() {
        return defaultGSTTaxInvoice;
    }

    public void setDefaultGSTTaxInvoice(String defaultGSTTaxInvoice) {
        this.defaultGSTTaxInvoice = defaultGSTTaxInvoice;
    }

    public String getGstTaxCode() {
        return gstTaxCode;
    }

    public void setGstTaxCode(String gstTaxCode) {
        this.gstTaxCode = gstTaxCode;
    }

    public String getGstTaxInvoice() {
        return gstTaxInvoice;
    }

    public void setGstTaxInvoice(String gstTaxInvoice) {
        this.gstTaxInvoice = gstTaxInvoice;
    }

    public String getSupplierBrn() {
        return supplierBrn;
    }

    public void setSupplierBrn(String supplierBrn) {
        this.supplierBrn = supplierBrn;
    }

    public String getSupplierGSTNo() {
        return supplierGSTNo;
    }

    public void setSupplierGSTNo(String supplierGSTNo) {
        this.supplierGSTNo = supplierGSTNo;
    }

    public String getSupplierName() {
        return supplierName;
    }

    public void setSupplierName(String supplierName) {
        this.supplierName = supplierName;
    }

    /**
     * bpoRemark, like wfRemarks, is free text with no length or content check.
     */
    public String getBpoRemark() {
        return bpoRemark;
    }

    public void setBpoRemark(String bpoRemark) {
        this.bpoRemark = bpoRemark;
    }

    public Integer getTotalDocument() {
        return totalDocument;
    }

    public void setTotalDocument(Integer totalDocument) {
        this.totalDocument = totalDocument;
    }

    public Integer getTotalImage() {
        return totalImage;
    }

    public void setTotalImage(Integer totalImage) {
        this.totalImage = totalImage;
    }
}
