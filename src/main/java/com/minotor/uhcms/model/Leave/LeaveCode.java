/*
 * Holds one leave code with its description, type, category and a set of balance figures, all as
 * strings. It can be built in one call with every value, or built empty and filled through
 * setters; both routes store the values unchanged.
 */
package com.minotor.uhcms.model.Leave;

public class LeaveCode {
	/**
	 * All ten parameters are Strings, so passing them in the wrong order still compiles and
	 * silently puts values in the wrong fields. The order is ccAdjust, ccApplied, ccBalance,
	 * ccTaken, ccYearBalance, code, description, leaveBf, leaveCategory, leaveType. Each value
	 * goes through its setter rather than straight into the field.
	 */
	public LeaveCode(String ccAdjust, String ccApplied, String ccBalance, String ccTaken, String ccYearBalance, String code, String description, String leaveBf, String leaveCategory, String leaveType)
	{
		setCcAdjust(ccAdjust);
		setCcApplied(ccApplied);
		setCcBalance(ccBalance);
		setCcTaken(ccTaken);
		setCcYearBalance(ccYearBalance);
		setCode(code);
		setDescription(description);
		setLeaveBf(leaveBf);
		setLeaveCategory(leaveCategory);
		setLeaveType(leaveType);
	}

	/**
	 * Leaves every field null, for callers that set values one by one.
	 */
	public LeaveCode()
	{

	}

    /**
     * The balance figures are strings, so numeric work needs parsing first. For example, a balance
     * of "10" less an applied value of "2.5" gives 7.5 only after Double.parseDouble on both.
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
