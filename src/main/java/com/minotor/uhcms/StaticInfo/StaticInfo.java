/*
 * Holds app-wide state in one shared instance so that screens can pass values to each other
 * through plain getters and setters. The state covers session identifiers, profile values, and the
 * in-progress selections for leave, claim, overtime, travel and attachments. Each value keeps its
 * default (null, 0, false or an empty list) until some caller sets it, and stays until a caller
 * overwrites it, because nothing here resets it between flows. Setters store the reference they
 * are given, and getters return the live object. The class also has helpers that detect an
 * emulator from Build fields, reformat time and date strings with SimpleDateFormat, and show a
 * ShowcaseView hint at most once per SharedPreferences key.
 */
package com.minotor.uhcms.StaticInfo;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.View;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.minotor.uhcms.model.Claim.ClaimDetails;
import com.minotor.uhcms.model.Claim.ClaimType;
import com.minotor.uhcms.model.Claim.Participant;
import com.minotor.uhcms.model.Leave.LeaveCode;
import com.minotor.uhcms.model.Leave.LeaveCode1;
import com.minotor.uhcms.model.Leave.LeaveDetail;
import com.minotor.uhcms.model.Leave.LeaveSummary;
import com.minotor.uhcms.model.Leave.LeaveType;
import com.minotor.uhcms.model.Overtime.OvertimeDetail;
import com.minotor.uhcms.model.Overtime.OvertimeType;
import com.minotor.uhcms.model.Travel.Passenger;
import com.minotor.uhcms.model.Travel.TravelDestination;
import com.minotor.uhcms.model.Travel.TravelDetail;
import com.minotor.uhcms.model.Travel.TravelPurpose;
import com.minotor.uhcms.model.Travel.TravelRequestType;
import com.minotor.uhcms.model.Travel.TravelSummary;
import com.minotor.uhcms.model.Travel.TravelTransport;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;

/**
 * Its private constructor and static accessor make every caller that uses getInstance share the
 * same fields.
 */
public class StaticInfo {
    /**
     * Created eagerly when the class loads, so the first getInstance call already finds an
     * instance.
     */
    private static StaticInfo sharedInstance = new StaticInfo();

    private StaticInfo() {}

    /**
     * Returns the shared instance, and creates one only if the field is null. Since the field is
     * private and assigned only here and at its declaration, callers always see the same object.
     */
    public static StaticInfo getInstance() {
        if (sharedInstance == null) {
            sharedInstance = new StaticInfo();
        }
        return sharedInstance;
    }

    /**
     * These three identifiers are stored as opaque strings and are never parsed or checked here.
     */
    private String strDataset;
    private String strInterID;
    private String strAgentID;
    /**
     * A primitive double, so it reads 0.0 rather than null before setApplied is called.
     */
    private double applied;
    private String appliedView;
    private String storeAsHour;
    // Profile
    private String strMonitorID;
    private String strEmployeeID;
    private String strEmployeeNo;
    private String strEmployeeName;
    private String strEmployeeImageURL;
    private String strGender;
    private String strDateJoined;
    private String strYearOfService;
    // Leave
    private String strLeaveCode;
    private String Code;
    private String strLeaveType;
    private String strLeaveDateFrom;
    private String strLeaveDateTo;
    /**
     * These six date parts are primitive ints, so each reads 0 until set. They are stored apart
     * from the strLeaveDateFrom and strLeaveDateTo strings, and setting one form does not update
     * the other.
     */
    private int leaveDayFrom;
    private int leaveMonthFrom;
    private int leaveYearFrom;
    private int leaveDayTo;
    private int leaveMonthTo;
    private int leaveYearTo;
    private String strLeaveStartTime;
    private String strLeaveEndTime;
    private String strLeaveReasonCode;
    private String strLeaveIllnessCode;
    /**
     * This is the only String field given an initial value. getStrLeavePanelClinicCode returns an
     * empty string before any set, while the other string getters return null.
     */
    private String strLeavePanelClinicCode = "";
    private String strLeaveIllnessOthers;
    private String strLeavePanelClinicOthers;
    private String strLeaveRelieverID;
    private String strFileID;
    private String strFileData;
    private String strAttachUrl;
    // Document
    private Integer totalDocument;
    private Integer totalImage;
    private String strMode;
    private String strExtID;
    private String strHdID;
    private String strTravelID;
    private String strStatus;
    private String strRequesterNo;
    private String strActualEmployeeNo;
    private String strClaimEntitlementData;
    private String strWebAddress;
    // Claim
    private ClaimType claimType = null;
    private ClaimDetails claimDetails = null;
    private Participant participant = null;
    /**
     * Starts as an empty ArrayList, so getPartList returns a non-null list until setPartList
     * replaces it, possibly with null.
     */
    private List<Participant> partList = new ArrayList<>();
    // Overtime
    private OvertimeDetail overtimeDetail = null;
    private OvertimeType overtimeType = null;
    // Travel
    private TravelSummary travelSummary = null;
    private TravelDetail travelDetail = null;
    private TravelPurpose travelPurpose = null;
    private TravelRequestType travelRequestType = null;
    /**
     * Starts as an empty ArrayList. addToPassList appends to whatever list was last stored here.
     */
    private List<Passenger> passList = new ArrayList<>();
    private TravelTransport travelTransport = null;
    /**
     * The from, to and single destination slots are independent, and setting one leaves the other
     * two unchanged.
     */
    private TravelDestination travelDestinationFrom = null;
    private TravelDestination travelDestinationTo = null;
    private TravelDestination travelDestination = null;
    private String strEditionID;
    private String strPurposeOfTravel;
    private String strDateFrom;
    private String strDateTo;
    private String strSeqNo;
    private String strDepartureDate;

    //Leave
    private LeaveSummary leaveSummary = null;
    private LeaveDetail leaveDetail = null;
    private LeaveType leaveType = null;
    /**
     * The LeaveCode and LeaveCode1 slots are separate fields of two types. A value set through one
     * setter is not visible through any other getter.
     */
    private LeaveCode leaveCodeSelection = null;
    private LeaveCode leaveCodeAll = null;
    private LeaveCode1 leaveCodeSelection1 = null;
    private LeaveCode1 leaveCode1 = null;
    private LeaveCode leaveCode = null;
    /**
     * Exposed as getFileAttachment1 and setFileAttachment1. It is a JSONArray kept apart from the
     * ArrayList<String> in fileAttachment2.
     */
    private JSONArray fileAttachment = null;
    private String strLeaveStatus;
    private String strLeaveWFStatus;
    private String strLeaveWFRemarks;
    private String strLeaveActualHour;
    private String strLeaveDataSet;
    /**
     * These counts and payslip year and month values are boxed Integers that stay null until their
     * setters run.
     */
    private Integer requestsCount;
    private Integer actionsCount;
    private Integer payslipYear;
    private Integer payslipMonth;
    private Integer eaYear;


    /**
     * The following accessors read and write one field each, with no validation or copying.
     */
    public String getStrDataset() {
        return strDataset;
    }

    public void setStrDataset(String strDataset) {
        this.strDataset = strDataset;
    }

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

    public double getApplied() {
        return applied;
    }

    public void setApplied(double applied) {
        this.applied = applied;
    }

    public String getAppliedView() {
        return appliedView;
    }

    public void setAppliedView(String appliedView) {
        this.appliedView = appliedView;
    }

    public String getStoreAsHour() {
        return storeAsHour;
    }

    public void setStoreAsHour(String storeAsHour) {
        this.storeAsHour = storeAsHour;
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
     * Returns the stored int as given. Nothing here checks that day, month and year form a valid
     * date or match the from and to strings.
     */
    public int getLeaveDayFrom() {
        return leaveDayFrom;
    }

    public void setLeaveDayFrom (int leaveDayFrom) {
        this.leaveDayFrom = leaveDayFrom;
    }

    public int getLeaveMonthFrom () {
        return leaveMonthFrom;
    }

    public void setLeaveMonthFrom (int leaveMonthFrom) {
        this.leaveMonthFrom = leaveMonthFrom;
    }

    public int getLeaveYearFrom () {
        return leaveYearFrom;
    }

    public void setLeaveYearFrom (int leaveYearFrom) {
        this.leaveYearFrom = leaveYearFrom;
    }

    public int getLeaveDayTo () {
        return leaveDayTo;
    }

    public void setLeaveDayTo (int leaveDayTo) {
        this.leaveDayTo = leaveDayTo;
    }

    public int getLeaveMonthTo () {
        return leaveMonthTo;
    }

    public void setLeaveMonthTo (int leaveMonthTo) {
        this.leaveMonthTo = leaveMonthTo;
    }

    public int getLeaveYearTo () {
        return leaveYearTo;
    }

    public void setLeaveYearTo (int leaveYearTo) {
        this.leaveYearTo = leaveYearTo;
    }

    public void setStrLeaveStartTime (String strLeaveStartTime) {
        this.strLeaveStartTime = strLeaveStartTime;
    }

    public String getStrLeaveStartTime () {
        return strLeaveStartTime;
    }

    public void setStrLeaveEndTime (String strLeaveEndTime) {
        this.strLeaveEndTime = strLeaveEndTime;
    }

    public String getStrLeaveEndTime () {
        return strLeaveEndTime;
    }

    public void setStrLeaveCode(String strLeaveCode) {
        this.strLeaveCode = strLeaveCode;
    }

    public String getStrLeaveCode() {
        return strLeaveCode;
    }

    /**
     * Returns the capitalised Code field, which is separate from strLeaveCode and set only through
     * setCode.
     */
    public String getCode() {
        return Code;
    }

    public void setCode(String Code) {
        this.Code = Code;
    }

    public void setStrLeaveType (String strLeaveType) {
        this.strLeaveType = strLeaveType;
    }

    public String getStrLeaveType () {
        return strLeaveType;
    }

    public void setStrLeaveStatus (String strLeaveStatus) {
        this.strLeaveStatus = strLeaveStatus;
    }

    public String getStrLeaveStatus () {
        return strLeaveStatus;
    }

    public void setStrLeaveWFStatus (String strLeaveWFStatus) {
        this.strLeaveWFStatus = strLeaveWFStatus;
    }

    public String getStrLeaveWFStatus () {
        return strLeaveWFStatus;
    }

    public void setStrLeaveWFRemarks (String strLeaveWFRemarks) {
        this.strLeaveWFRemarks = strLeaveWFRemarks;
    }

    public String getStrLeaveWFRemarks () {
        return strLeaveWFRemarks;
    }

    public void setStrLeaveActualHour (String strLeaveActualHour) {
        this.strLeaveActualHour = strLeaveActualHour;
    }

    public String getStrLeaveActualHour () {
        return strLeaveActualHour;
    }

    public void setStrLeaveDataSet (String strLeaveDataSet) {
        this.strLeaveDataSet = strLeaveDataSet;
    }

    public String getStrLeaveDataSet () {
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

    /**
     * Passing null here replaces the initial empty string, and the getter then returns null.
     */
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

    public void setStrLeaveRelieverID (String strLeaveRelieverID) {
        this.strLeaveRelieverID = strLeaveRelieverID;
    }

    public String getStrLeaveRelieverID () {
        return strLeaveRelieverID;
    }

    public void setStrFileID(String strFileID) {
        this.strFileID = strFileID;
    }

    public String getStrFileID() { return strFileID; }

    public void setStrFileData(String strFileData) {
        this.strFileData = strFileData;
    }

    public String getStrFileData() { return strFileData; }

    public void setStrAttachUrl(String strAttachUrl) {
        this.strAttachUrl = strAttachUrl;
    }

    public String getStrAttachUrl() { return strAttachUrl; }

    public String getStrMode() { return strMode; }

    public void setStrMode(String strMode) {
        this.strMode = strMode;
    }

    public String getStrExtID() { return strExtID; }

    public void setStrExtID(String strExtID) {
        this.strExtID = strExtID;
    }

    public String getStrEmployeeName () {
        return strEmployeeName;
    }

    public void setStrEmployeeName (String strEmployeeName) {
        this.strEmployeeName = strEmployeeName;
    }

    public String getStrTravelID() { return strTravelID; }

    public void setStrTravelID(String strTravelID) {
        this.strTravelID = strTravelID;
    }

    public String getStrStatus() { return strStatus; }

    public void setStrStatus(String strStatus) {
        this.strStatus = strStatus;
    }

    public String getStrRequesterNo () {
        return strRequesterNo;
    }

    public void setStrRequesterNo (String strRequesterNo) {
        this.strRequesterNo = strRequesterNo;
    }

    public String getStrActualEmployeeNo () {
        return strActualEmployeeNo;
    }

    public void setStrActualEmployeeNo (String strActualEmployeeNo) {
        this.strActualEmployeeNo = strActualEmployeeNo;
    }

    public String getStrClaimEntitlementData () {
        return strClaimEntitlementData;
    }

    public void setStrClaimEntitlementData(String strClaimEntitlementData) {
        this.strClaimEntitlementData = strClaimEntitlementData;
    }

    public String getStrWebAddress() {
        return strWebAddress;
    }

    public void setStrWebAddress(String strWebAddress) {
        this.strWebAddress = strWebAddress;
    }

    public ClaimType getClaimType () {
        return claimType;
    }

    public void setClaimType (ClaimType claimType) {
        this.claimType = claimType;
    }

    public ClaimDetails getClaimDetails () {
        return claimDetails;
    }

    public void setClaimDetails (ClaimDetails claimDetails) {
        this.claimDetails = claimDetails;
    }

    public Participant getParticipant() {
        return participant;
    }

    public void setParticipant(Participant participant) {
        this.participant = participant;
    }

    /**
     * Returns the live list, so adding or removing items through the result changes the shared
     * state that every screen sees.
     */
    public List<Participant> getPartList() {
        return partList;
    }

    /**
     * Stores the caller's list reference without copying it, so later changes the caller makes to
     * that list also show here.
     */
    public void setPartList(List<Participant> partList) {
        this.partList = partList;
    }

    /**
     * Returns the live passenger list, and changes made through it are shared.
     */
    public List<Passenger> getPassList() {
        return passList;
    }

    /**
     * Appends to the currently stored list. If setPassList last stored null, this throws a
     * NullPointerException, and if it stored an unmodifiable list, the add throws an
     * UnsupportedOperationException.
     */
    public void addToPassList(Passenger passenger) {
        this.passList.add(passenger);
    }

    public void setPassList(List<Passenger> passList) {
        this.passList = passList;
    }

    /**
     * A flag that defaults to false and is only changed through setFromClaimType. It stays set
     * until a caller clears it.
     */
    private boolean isFromClaimType = false;
    public boolean isFromClaimType() {
        return isFromClaimType;
    }

    public void setFromClaimType(boolean isFromClaimType) {
        this.isFromClaimType = isFromClaimType;
    }

    /**
     * Defaults to false and is not reset automatically, so a caller that sets it to true must also
     * set it back to false.
     */
    private boolean isFromLeaveScreen = false;
    public boolean isFromLeaveScreen() {
        return isFromLeaveScreen;
    }

    public void setFromLeaveScreen(boolean isFromLeaveScreen) {
        this.isFromLeaveScreen = isFromLeaveScreen;
    }

    /**
     * Starts empty. The getter hands out the live list, so callers can add or remove entries in
     * place without calling the setter.
     */
    private ArrayList<Integer> selectedImages = new ArrayList<>();
    public ArrayList<Integer> getSelectedImages() {
        return selectedImages;
    }

    public void setSelectedImages(ArrayList<Integer> selectedImages) {
        this.selectedImages = selectedImages;
    }
    /**
     * Starts as an empty list of strings. The getter returns the live list, so entries appended by
     * one screen are visible to the next.
     */
    private ArrayList<String> urlDelete = new ArrayList<>();

    public ArrayList<String> getUrlDelete() {
        return urlDelete;
    }

    public void setUrlDelete(ArrayList<String> urlDelete) {
        this.urlDelete = urlDelete;
    }

    /**
     * An ArrayList<String> independent of the JSONArray behind getFileAttachment1. Writing to one
     * does not change the other.
     */
    private ArrayList<String> fileAttachment2 = new ArrayList<>();

    public ArrayList<String> getFileAttachment2() {
        return fileAttachment2;
    }

    public void setFileAttachment2(ArrayList<String> fileAttachment2) {
        this.fileAttachment2 = fileAttachment2;
    }

    // Common
    public static boolean isRunningOnEmulator () {
        // Returns true if any single clause matches. Because && binds tighter than ||, the BRAND
        // and DEVICE checks count only together: a BRAND of "generic" with a DEVICE of "x" does
        // not match that clause. It is static, so it can be called without getInstance.
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86")
                || Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic")
                || "google_sdk".equals(Build.PRODUCT);
    }

    /**
     * Parses with "H:mm" and formats with "hh:mm a" in the default locale. For example, "14:05"
     * becomes "02:05 PM" and "9:30" becomes "09:30 AM". On a ParseException it prints the stack
     * trace and returns an empty string, so callers must treat "" as failure.
     */
    public String convert24HourTo12HourFormat(String date) {
        String str12hr = "";

        try {
            // The default lenient parsing rolls out-of-range hours over rather than failing. For
            // example, "25:00" parses as 01:00 on the next day and is returned as "01:00 AM".
            SimpleDateFormat sdf1 = new SimpleDateFormat("H:mm");

            Date dateObj = sdf1.parse(date);

            SimpleDateFormat sdf2 = new SimpleDateFormat("hh:mm a");

            str12hr = sdf2.format(dateObj);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return str12hr;
    }

    /**
     * The reverse of convert24HourTo12HourFormat. The input must carry the AM or PM marker of the
     * default locale. For example, "02:05 PM" yields "14:05" and "12:30 AM" yields "0:30", because
     * 12 AM is hour 0 and "H" does not pad. A parse failure returns an empty string.
     */
    public String convert12HourTo24HourFormat(String date) {
        String str24hr = "";

        try {
            SimpleDateFormat sdf1 = new SimpleDateFormat("hh:mm a");

            Date dateObj = sdf1.parse(date);

            SimpleDateFormat sdf2 = new SimpleDateFormat("H:mm");

            str24hr = sdf2.format(dateObj);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return str24hr;
    }

    /**
     * Parses a full timestamp of the form month name, two-digit day, year and 12-hour time with
     * seconds and marker, separated as in the pattern. It returns weekday, month name, day and
     * year, and drops the time. Unparseable input returns an empty string after printing the stack
     * trace.
     */
    public String convertFullDateToTemplateDate(String date) {
        String str = "";
        try {
            SimpleDateFormat sdf1 = new SimpleDateFormat("MMMM, dd, yyyy hh:mm:ss a");

            Date dateObj = sdf1.parse(date);

            SimpleDateFormat sdf2 = new SimpleDateFormat("EEEE, MMMM dd, yyyy");

            str = sdf2.format(dateObj);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return str;
    }

    /**
     * Uses the same input pattern as convertFullDateToTemplateDate, but lets the ParseException
     * reach the caller instead of returning a fallback.
     */
    public Date convertFullDateStrToDate(String date) throws ParseException {
        SimpleDateFormat sdf1 = new SimpleDateFormat("MMMM, dd, yyyy hh:mm:ss a");
        return sdf1.parse(date);
    }

    /**
     * Keeps only the hour, minute and marker of a full timestamp. For example, a time part of
     * "02:30:00 PM" yields "02:30 PM". Bad input yields an empty string.
     */
    public String convertFullDateToTime(String date) {
        String time = "";
        try {
            SimpleDateFormat sdf1 = new SimpleDateFormat("MMMM, dd, yyyy hh:mm:ss a");

            Date dateObj = sdf1.parse(date);

            SimpleDateFormat sdf2 = new SimpleDateFormat("hh:mm a");

            time = sdf2.format(dateObj);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return time;
    }

    public Integer getTotalDocument() { return totalDocument; }

    public void setTotalDocument(Integer totalDocument) { this.totalDocument = totalDocument; }

    public Integer getTotalImage() { return totalImage; }

    public void setTotalImage(Integer totalImage) { this.totalImage = totalImage; }

    public OvertimeDetail getOvertimeDetail() { return overtimeDetail; }

    public void setOvertimeDetail(OvertimeDetail overtimeDetail) { this.overtimeDetail = overtimeDetail; }

    public OvertimeType getOvertimeType() { return overtimeType; }

    public void setOvertimeType(OvertimeType overtimeType) { this.overtimeType = overtimeType; }

    public TravelDetail getTravelDetail() { return travelDetail; }

    public void setTravelDetail(TravelDetail travelDetail) { this.travelDetail = travelDetail; }

    public TravelPurpose getTravelPurpose() { return travelPurpose; }

    public void setTravelPurpose(TravelPurpose travelPurpose) { this.travelPurpose = travelPurpose; }

    public TravelRequestType getTravelRequestType() { return travelRequestType; }

    public void setTravelRequestType(TravelRequestType travelRequestType) { this.travelRequestType = travelRequestType; }

    public String getStrHdID() { return strHdID; }

    public void setStrHdID(String strHdID) { this.strHdID = strHdID; }

    public TravelTransport getTravelTransport() { return travelTransport; }

    public void setTravelTransport(TravelTransport travelTransport) { this.travelTransport = travelTransport; }

    public TravelDestination getTravelDestinationFrom() { return travelDestinationFrom; }

    public void setTravelDestinationFrom(TravelDestination travelDestinationFrom) { this.travelDestinationFrom = travelDestinationFrom; }

    public TravelDestination getTravelDestinationTo() { return travelDestinationTo; }

    public void setTravelDestinationTo(TravelDestination travelDestinationTo) { this.travelDestinationTo = travelDestinationTo; }

    public TravelDestination getTravelDestination() { return travelDestination; }

    public void setTravelDestination(TravelDestination travelDestination) { this.travelDestination = travelDestination; }

    public LeaveCode getLeaveCodeAll () { return leaveCodeAll; }

    public void setLeaveCodeAll (LeaveCode leaveCodeAll) { this.leaveCodeAll = leaveCodeAll; }

    public LeaveCode getLeaveCode () { return leaveCode; }

    public void setLeaveCode (LeaveCode leaveCode) { this.leaveCode = leaveCode; }

    public LeaveCode getLeaveCodeSelection () { return leaveCodeSelection; }

    public void setLeaveCodeSelection (LeaveCode leaveCodeSelection) { this.leaveCodeSelection = leaveCodeSelection; }

    public LeaveCode1 getLeaveCodeSelection1 () { return leaveCodeSelection1; }

    public void setLeaveCodeSelection1 (LeaveCode1 leaveCodeSelection1) { this.leaveCodeSelection1 = leaveCodeSelection1; }

    public LeaveCode1 getLeaveCode1 () { return leaveCode1; }

    public void setLeaveCode1 (LeaveCode1 leaveCode1) { this.leaveCode1 = leaveCode1; }

    public String getStrDateFrom () { return strDateFrom; }

    public void setStrDateFrom (String strDateFrom) { this.strDateFrom = strDateFrom; }

    public String getStrDateTo () { return strDateTo; }

    public void setStrDateTo (String strDateTo) { this.strDateTo = strDateTo; }

    public String getStrPurposeOfTravel() { return strPurposeOfTravel; }

    public void setStrPurposeOfTravel(String strPurposeOfTravel) { this.strPurposeOfTravel = strPurposeOfTravel; }

    public String getStrSeqNo() { return strSeqNo; }

    public void setStrSeqNo(String strSeqNo) { this.strSeqNo = strSeqNo; }

    public LeaveSummary getLeaveSummary() { return leaveSummary; }

    public void setLeaveSummary(LeaveSummary leaveSummary) { this.leaveSummary = leaveSummary; }

    public LeaveType getLeaveType() { return leaveType; }

    public void setLeaveType(LeaveType leaveType) { this.leaveType = leaveType; }

    /**
     * The suffix 1 in these accessor names does not match the field name fileAttachment. Both
     * accessors read and write the JSONArray field.
     */
    public JSONArray getFileAttachment1() { return fileAttachment; }

    public void setFileAttachment1(JSONArray fileAttachment) { this.fileAttachment = fileAttachment; }

    public LeaveDetail getLeaveDetail() { return leaveDetail; }

    public void setLeaveDetail(LeaveDetail leaveDetail) { this.leaveDetail = leaveDetail; }

    public TravelSummary getTravelSummary() { return travelSummary; }

    public void setTravelSummary(TravelSummary travelSummary) { this.travelSummary = travelSummary; }

    /**
     * These accessors use a field declared just below them, which Java allows. The value is a
     * boxed Integer and is null until set.
     */
    public Integer getStackId() { return stackId; }

    public void setStackId(Integer stackId) { this.stackId = stackId; }

    private Integer stackId;

    public String getStrDepartureDate() { return strDepartureDate; }

    public void setStrDepartureDate(String strDepartureDate) { this.strDepartureDate = strDepartureDate; }

    /**
     * Shows the hint only when the key is missing from the default SharedPreferences or is false.
     * It marks the key true before building the overlay, so later calls with the same key do
     * nothing, even if the overlay never appeared. Two hints that share a key therefore suppress
     * each other.
     */
    public void showcaseView (String strKey, Activity activity, View view, String strTitle, String strMessage) {
        // Reads from the application context so that the preference file is the same no matter
        // which activity calls this.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
        if (!prefs.getBoolean(strKey, false)) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(strKey, true);
            // commit writes synchronously on the calling thread, so the flag is saved before the
            // overlay is built.
            editor.commit();

            // The overlay points at the given view and closes on a touch outside its content.
            new ShowcaseView.Builder(activity)
                    .setTarget(new ViewTarget(view))
                    .setContentTitle(strTitle)
                    .setContentText(strMessage)
                    .hideOnTouchOutside()
                    .build();
        }
    }

    /**
     * Follows the same once-per-key rule as showcaseView, but targets a view found by its id in
     * the given activity rather than a View reference.
     */
    public void showcaseActionbar (String strKey, Activity activity, int menuItemID, String strTitle, String strMessage) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
        if (!prefs.getBoolean(strKey, false)) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(strKey, true);
            editor.commit();

            // ViewTarget with an id and an activity resolves the view through the activity when
            // the overlay is positioned.
            new ShowcaseView.Builder(activity)
                    .setTarget(new ViewTarget(menuItemID, activity))
                    .setContentTitle(strTitle)
                    .setContentText(strMessage)
                    .hideOnTouchOutside()
                    .build();
        }
    }

    /**
     * The profile values below are plain strings stored as set. Nothing here derives the years of
     * service from the join date.
     */
    public String getStrDateJoined () {
        return strDateJoined;
    }

    public void setStrDateJoined (String strDateJoined) {
        this.strDateJoined = strDateJoined;
    }

    public String getStrYearOfService () { return strYearOfService; }

    public void setStrYearOfService (String strYearOfService) { this.strYearOfService = strYearOfService; }

    public String getStrEmployeeImageURL () { return strEmployeeImageURL; }

    public void setStrEmployeeImageURL (String strEmployeeImageURL) { this.strEmployeeImageURL = strEmployeeImageURL; }

    public String getStrGender () { return strGender; }

    public void setStrGender (String strGender) { this.strGender = strGender; }

    public Integer getRequestsCount () { return requestsCount; }

    public void setRequestsCount (Integer requestsCount) { this.requestsCount = requestsCount; }

    public Integer getActionsCount () { return actionsCount; }

    public void setActionsCount (Integer actionsCount) { this.actionsCount = actionsCount; }

    /**
     * The payslip year and month are stored as separate boxed values that start null, so callers
     * must set both before reading either as an int.
     */
    public Integer getPayslipYear () { return payslipYear; }

    public void setPayslipYear (Integer payslipYear) { this.payslipYear = payslipYear; }

    public Integer getPayslipMonth () { return payslipMonth; }

    public void setPayslipMonth (Integer payslipMonth) { this.payslipMonth = payslipMonth; }

    /**
     * Another boxed Integer that stays null until setEaYear runs.
     */
    public Integer getEaYear () { return eaYear; }

    public void setEaYear (Integer eaYear) { this.eaYear = eaYear; }

    /**
     * A plain string slot with no link to any travel model object; it is null until
     * setStrEditionID is called.
     */
    public String getStrEditionID () { return strEditionID; }

    public void setStrEditionID (String strEditionID) { this.strEditionID = strEditionID; }


}
