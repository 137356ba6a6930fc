/*
 * Holds the settings of one claim type: a subset of the fields of ClaimDetails, with the same
 * names and types. It has none of the per-claim amounts, dates, places or IDs such as agentID.
 * toString returns the description, so any code that turns the object into text, such as a default
 * ArrayAdapter row, shows that description.
 */
package com.minotor.uhcms.model.Claim;

public class ClaimType {

    /**
     * The fields are public and also have accessors, so code may write them directly. Both routes
     * reach the same storage, and the setters only assign, so a direct write skips no logic.
     */
    public String categoryCode;
    public String attachFlag;
    public Double ccCarAmount;
    public Double ccClaimAmount;
    public Double ccClaimRate;
    public String ccFixedMeal;
    public Double ccMotorAmount;
    public Double ccQuantity;
    public String ccTravelFrom;
    public String ccTravelTo;
    public String claimCategory;
    public String claimCode;
    public String claimDescription;
    public Double claimGstRate;
    public Double claimGstDiscrepencyRate;
    public String defaultGSTTaxCode;
    public String defaultGSTTaxInvoice;

    /**
     * Leaves every field null.
     */
    public ClaimType() {
    }

    /**
     * Sets only the description; every other field stays null, so the object carries a label and
     * nothing else.
     */
    public ClaimType(String claimDesc) {
        this.claimDescription = claimDesc;
    }

    public String getAttachFlag() {
        return attachFlag;
    }

    public void setAttachFlag(String attachFlag) {
        this.attachFlag = attachFlag;
    }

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

    public Double getClaimGstRate() {
        return claimGstRate;
    }

    public void setClaimGstRate(Double claimGstRate) {
        this.claimGstRate = claimGstRate;
    }

    public Double getClaimGstDiscrepencyRate() {
        return claimGstDiscrepencyRate;
    }

    public void setClaimGstDiscrepencyRate(Double claimGstDiscrepencyRate) {
        this.claimGstDiscrepencyRate = claimGstDiscrepencyRate;
    }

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

    /**
     * Returns null when no description was set; string concatenation then shows the text null.
     */
    @Override
    public String toString() {
        return getClaimDescription();
    }
}
