/*
 * Holds the same ten string fields as LeaveCode, with matching getters and setters. It declares no
 * constructor, so only the implicit no-argument one exists and every value starts as null until
 * its setter is called.
 */
package com.minotor.uhcms.model.Leave;

public class LeaveCode1 {
    /**
     * This class has no method that converts to or from LeaveCode, so moving data between them
     * means calling each getter and setter pair. Counts such as "3" stay as unparsed text.
     */
    private String ccAdjust;
    private String ccApplied;
    private String ccBalance;
    private String ccTaken;
    private String ccYearBalance;
    private String code;
    private String description;
    private String leaveBf;
    private String leaveCategory;
    private String leaveType;

    /**
     * Each getter returns the stored reference as it is, so null comes back for any field that was
     * never set.
     */
    public String getCcAdjust() {
        return ccAdjust;
    }

    public void setCcAdjust(String ccAdjust) {
        this.ccAdjust = ccAdjust;
    }

    public String getCcApplied() {
        return ccApplied;
    }

    public void setCcApplied(String ccApplied) {
        this.ccApplied = ccApplied;
    }

    public String getCcBalance() {
        return ccBalance;
    }

    public void setCcBalance(String ccBalance) {
        this.ccBalance = ccBalance;
    }

    public String getCcTaken() {
        return ccTaken;
    }

    public void setCcTaken(String ccTaken) {
        this.ccTaken = ccTaken;
    }

    public String getCcYearBalance() {
        return ccYearBalance;
    }

    public void setCcYearBalance(String ccYearBalance) {
        this.ccYearBalance = ccYearBalance;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLeaveBf() {
        return leaveBf;
    }

    public void setLeaveBf(String leaveBf) {
        this.leaveBf = leaveBf;
    }

    public String getLeaveCategory() {
        return leaveCategory;
    }

    public void setLeaveCategory(String leaveCategory) {
        this.leaveCategory = leaveCategory;
    }

    public String getLeaveType() {
        return leaveType;
    }

    public void setLeaveType(String leaveType) {
        this.leaveType = leaveType;
    }
}
