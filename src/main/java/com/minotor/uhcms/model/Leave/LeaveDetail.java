/*
 * Holds one leave record as a mutable bean: employee and requestor identity, the leave period,
 * codes for reason, illness and clinic, balance figures, file data, and status and remarks fields.
 * Every member is a private field with a public getter and setter that store or return the value
 * unchanged, with no validation, defaults or derived values, so callers fill it field by field in
 * any order. Most values are strings. The six date parts are ints and ccBalance and applied are
 * doubles, so unset numeric fields read as zero rather than null.
 */
package com.minotor.uhcms.model.Leave;

public class LeaveDetail {
	/**
	 * The identifier fields here and below are free-form strings. Nothing in the class checks that
	 * they are non-null, non-empty or consistent with one another.
	 */
	private String strInterID;
	private String strAgentID;
	private String strMonitorID;
	private String strEmployeeID;
	private String strEmployeeNo;
	/**
	 * The from and to dates are stored twice: as these two strings and as the separate day, month
	 * and year ints below. Setting one form never updates the other, so a caller that changes the
	 * period must set both to keep them in step.
	 */
	private String strLeaveDateFrom;
	private String strLeaveDateTo;
	/**
	 * This is held as text rather than a boolean. The class does not interpret it, so callers
	 * decide what its values mean and must handle null.
	 */
	private String strStoreAsHour;
	/**
	 * These six ints default to 0 when never set, and 0 is not a valid day or month. Nothing
	 * checks ranges, so a day of 31 with a month of 2 is stored exactly as given.
	 */
	private int leaveDayFrom;
	private int leaveMonthFrom;
	private int leaveYearFrom;
	private int leaveDayTo;
	private int leaveMonthTo;
	private int leaveYearTo;
	/**
	 * The start and end times are plain strings with no format enforced; combining them with the
	 * date parts is left to callers.
	 */
	private String strLeaveStartTime;
	private String strLeaveEndTime;
	/**
	 * Several values appear under two fields, such as strLeaveCode and strCode, strLeaveWFStatus
	 * and strWFStatus, strLeaveWFRemarks and strWFRemarks, and strLeaveDataSet and strDataset.
	 * Each pair is two independent fields, so writing one leaves the other as it was.
	 */
	private String strLeaveCode;
	private String strLeaveType;
	private String strLeaveStatus;
	private String strLeaveWFStatus;
	private String strLeaveWFRemarks;
	/**
	 * The actual hour count is text, so any arithmetic on it needs parsing. A non-numeric or null
	 * value fails at that parsing step, not when it is set here.
	 */
	private String strLeaveActualHour;
	private String strLeaveDataSet;
	private String strLeaveReasonCode;
	/**
	 * Each code has a matching Others text field just below, and the class has no rule that only
	 * one of the pair is filled.
	 */
	private String strLeaveIllnessCode;
	private String strLeavePanelClinicCode;
	private String strLeaveIllnessOthers;
	private String strLeavePanelClinicOthers;
	private String strLeaveRelieverID;
	private String strAccID;
	private String strAppID;
	private String strAppNo;
	/**
	 * Unlike ccBalance below, the other cc figures are strings, so callers that mix them must
	 * convert. For example, adding a taken value of "1.5" to a balance of 3.0 needs
	 * Double.parseDouble first and gives 4.5.
	 */
	private String strCCAlloted;
	/**
	 * This balance is a double while the other cc fields are strings. An unset balance reads as
	 * 0.0 rather than null, so it cannot be told apart from a real zero.
	 */
	private double ccBalance;
	private String strCCBalanceLeaveEntitled;
	private String strCCForfeit;
	private String strCCPayback;
	private String strCCReplace;
	private String strCCTaken;
	private String strCCYear;
	private String strCCYearBalance;
	private String strCode;
	private String strDataset;
	private String strDescription;
	/**
	 * The file content is one string kept in memory with the record. The getter returns the same
	 * String reference that was set.
	 */
	private String strFileData;
	private String strID;
	private String strItemID;
	private String strLeaveBF;
	private String strLeaveCategory;
	/**
	 * The requestor ID, name and number are separate from the employee fields above. Nothing ties
	 * the two groups together, so a record can hold different people in each.
	 */
	private String strRequestorID;
	private String strRequestorName;
	private String strRequestorNo;
	private String strStatus;
	private String strWFItemID;
	private String strWFRemarks;
	private String strWFStatus;
	/**
	 * Like ccBalance, this defaults to 0.0, so an amount that was never set and a real zero both
	 * read as 0.0.
	 */
	private double applied;
	private String strApproverRemark;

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

	public String getStrStoreAsHour() {
		return strStoreAsHour;
	}

	public void setStrStoreAsHour(String strStoreAsHour) {
		this.strStoreAsHour = strStoreAsHour;
	}

	/**
	 * Each date-part getter returns 0 for a part that was never set.
	 */
	public int getLeaveDayFrom() {
		return leaveDayFrom;
	}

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
	/**
	 * From here on each setter comes before its getter. Both read and write the field directly
	 * through this, with no copying or checks.
	 */
	public void setStrLeaveStartTime(String strLeaveStartTime)
	{
		this.strLeaveStartTime = strLeaveStartTime;
	}
	public String getStrLeaveStartTime()
	{
		return this.strLeaveStartTime;
	}
	public void setStrLeaveEndTime(String strLeaveEndTime)
	{
		this.strLeaveEndTime = strLeaveEndTime;
	}
	public String getStrLeaveEndTime()
	{
		return this.strLeaveEndTime;
	}
	public void setStrLeaveCode(String strLeaveCode)
	{
		this.strLeaveCode = strLeaveCode;
	}
	public String getStrLeaveCode()
	{
		return this.strLeaveCode;
	}
	public void setStrLeaveType(String strLeaveType)
	{
		this.strLeaveType = strLeaveType;
	}
	public String getStrLeaveType()
	{
		return this.strLeaveType;
	}
	public void setStrLeaveStatus(String strLeaveStatus)
	{
		this.strLeaveStatus = strLeaveStatus;
	}
	public String getStrLeaveStatus()
	{
		return this.strLeaveStatus;
	}
	public void setStrLeaveWFStatus(String strLeaveWFStatus)
	{
		this.strLeaveWFStatus = strLeaveWFStatus;
	}
	public String getStrLeaveWFStatus()
	{
		return this.strLeaveWFStatus;
	}
	public void setStrLeaveWFRemarks(String strLeaveWFRemarks)
	{
		this.strLeaveWFRemarks = strLeaveWFRemarks;
	}
	public String getStrLeaveWFRemarks()
	{
		return this.strLeaveWFRemarks;
	}
	public void setStrLeaveActualHour(String strLeaveActualHour)
	{
		this.strLeaveActualHour = strLeaveActualHour;
	}
	public String getStrLeaveActualHour()
	{
		return this.strLeaveActualHour;
	}
	public void setStrLeaveDataSet(String strLeaveDataSet)
	{
		this.strLeaveDataSet = strLeaveDataSet;
	}
	public String getStrLeaveDataSet()
	{
		return this.strLeaveDataSet;
	}
	public void setStrLeaveReasonCode(String strLeaveReasonCode)
	{
		this.strLeaveReasonCode = strLeaveReasonCode;
	}
	public String getStrLeaveReasonCode()
	{
		return this.strLeaveReasonCode;
	}
	public void setStrLeaveIllnessCode(String strLeaveIllnessCode)
	{
		this.strLeaveIllnessCode = strLeaveIllnessCode;
	}
	public String getStrLeaveIllnessCode()
	{
		return this.strLeaveIllnessCode;
	}
	public void setStrLeavePanelClinicCode(String strLeavePanelClinicCode)
	{
		this.strLeavePanelClinicCode = strLeavePanelClinicCode;
	}
	public String getStrLeavePanelClinicCode()
	{
		return this.strLeavePanelClinicCode;
	}
	public void setStrLeaveIllnessOthers(String strLeaveIllnessOthers)
	{
		this.strLeaveIllnessOthers = strLeaveIllnessOthers;
	}
	public String getStrLeaveIllnessOthers()
	{
		return this.strLeaveIllnessOthers;
	}
	public void setStrLeavePanelClinicOthers(String strLeavePanelClinicOthers)
	{
		this.strLeavePanelClinicOthers = strLeavePanelClinicOthers;
	}
	public String getStrLeavePanelClinicOthers()
	{
		return this.strLeavePanelClinicOthers;
	}
	public void setStrLeaveRelieverID(String strLeaveRelieverID)
	{
		this.strLeaveRelieverID = strLeaveRelieverID;
	}
	public String getStrLeaveRelieverID()
	{
		return this.strLeaveRelieverID;
	}
	public void setStrAccID(String strAccID)
	{
		this.strAccID = strAccID;
	}
	public String getStrAccID()
	{
		return this.strAccID;
	}
	public void setStrAppID(String strAppID)
	{
		this.strAppID = strAppID;
	}
	public String getStrAppID()
	{
		return this.strAppID;
	}
	public void setStrAppNo(String strAppNo)
	{
		this.strAppNo = strAppNo;
	}
	public String getStrAppNo()
	{
		return this.strAppNo;
	}
	public void setStrCCAlloted(String strCCAlloted)
	{
		this.strCCAlloted = strCCAlloted;
	}
	public String getStrCCAlloted()
	{
		return this.strCCAlloted;
	}
	/**
	 * These accessors are named CCBalance while the field is ccBalance. Under JavaBeans
	 * introspection, a property name that starts with two capitals keeps its case, so tools that
	 * map by property name see CCBalance, not ccBalance.
	 */
	public void setCCBalance(double ccBalance)
	{
		this.ccBalance = ccBalance;
	}
	public double getCCBalance()
	{
		return this.ccBalance;
	}
	public void setStrCCBalanceLeaveEntitled(String strCCBalanceLeaveEntitled)
	{
		this.strCCBalanceLeaveEntitled = strCCBalanceLeaveEntitled;
	}
	public String getStrCCBalanceLeaveEntitled()
	{
		return this.strCCBalanceLeaveEntitled;
	}
	public void setStrCCForfeit(String strCCForfeit)
	{
		this.strCCForfeit = strCCForfeit;
	}
	public String getStrCCForfeit()
	{
		return this.strCCForfeit;
	}
	public void setStrCCPayback(String strCCPayback)
	{
		this.strCCPayback = strCCPayback;
	}
	public String getStrCCPayback()
	{
		return this.strCCPayback;
	}
	public void setStrCCReplace(String strCCReplace)
	{
		this.strCCReplace = strCCReplace;
	}
	public String getStrCCReplace()
	{
		return this.strCCReplace;
	}
	public void setStrCCTaken(String strCCTaken)
	{
		this.strCCTaken = strCCTaken;
	}
	public String getStrCCTaken()
	{
		return this.strCCTaken;
	}
	public void setStrCCYear(String strCCYear)
	{
		this.strCCYear = strCCYear;
	}
	public String getStrCCYear()
	{
		return this.strCCYear;
	}
	public void setStrCCYearBalance(String strCCYearBalance)
	{
		this.strCCYearBalance = strCCYearBalance;
	}
	public String getStrCCYearBalance()
	{
		return this.strCCYearBalance;
	}
	public void setStrCode(String strCode)
	{
		this.strCode = strCode;
	}
	public String getStrCode()
	{
		return this.strCode;
	}
	public void setStrDataset(String strDataset)
	{
		this.strDataset = strDataset;
	}
	public String getStrDataset()
	{
		return this.strDataset;
	}
	public void setStrDescription(String strDescription)
	{
		this.strDescription = strDescription;
	}
	public String getStrDescription()
	{
		return this.strDescription;
	}
	public void setStrFileData(String strFileData)
	{
		this.strFileData = strFileData;
	}
	public String getStrFileData()
	{
		return this.strFileData;
	}
	public void setStrID(String strID)
	{
		this.strID = strID;
	}
	public String getStrID()
	{
		return this.strID;
	}
	public void setStrItemID(String strItemID)
	{
		this.strItemID = strItemID;
	}
	public String getStrItemID()
	{
		return this.strItemID;
	}
	public void setStrLeaveBF(String strLeaveBF)
	{
		this.strLeaveBF = strLeaveBF;
	}
	public String getStrLeaveBF()
	{
		return this.strLeaveBF;
	}
	public void setStrLeaveCategory(String strLeaveCategory)
	{
		// The leave category is stored only here. It is independent of any category held in a
		// separate LeaveCode object, and nothing copies between them.
		this.strLeaveCategory = strLeaveCategory;
	}
	public String getStrLeaveCategory()
	{
		return this.strLeaveCategory;
	}
	public void setStrRequestorID(String strRequestorID)
	{
		this.strRequestorID = strRequestorID;
	}
	public String getStrRequestorID()
	{
		return this.strRequestorID;
	}
	public void setStrRequestorName(String strRequestorName)
	{
		this.strRequestorName = strRequestorName;
	}
	public String getStrRequestorName()
	{
		return this.strRequestorName;
	}
	public void setStrRequestorNo(String strRequestorNo)
	{
		this.strRequestorNo = strRequestorNo;
	}
	public String getStrRequestorNo()
	{
		return this.strRequestorNo;
	}
	public void setStrStatus(String strStatus)
	{
		this.strStatus = strStatus;
	}
	public String getStrStatus()
	{
		return this.strStatus;
	}
	public void setStrWFItemID(String strWFItemID)
	{
		this.strWFItemID = strWFItemID;
	}
	public String getStrWFItemID()
	{
		return this.strWFItemID;
	}
	public void setStrWFRemarks(String strWFRemarks)
	{
		this.strWFRemarks = strWFRemarks;
	}
	public String getStrWFRemarks()
	{
		return this.strWFRemarks;
	}
	public void setStrWFStatus(String strWFStatus)
	{
		this.strWFStatus = strWFStatus;
	}
	public String getStrWFStatus()
	{
		return this.strWFStatus;
	}

	/**
	 * This getter has no Str prefix because the value is a double. It returns exactly what
	 * setApplied stored, or 0.0 if setApplied was never called.
	 */
	public double getApplied()
	{
		return applied;
	}

	public void setApplied(double applied) {
		this.applied = applied;
	}

	public void setStrApproverRemark(String strApproverRemark) {
		this.strApproverRemark = strApproverRemark;
	}

	/**
	 * Returns null until setStrApproverRemark is called, so callers that display it must handle
	 * null.
	 */
	public String getStrApproverRemark() {
		return strApproverRemark;
	}
}
