/*
 * Carries one travel request as strings: agent and employee IDs, from and to values, a creation
 * date and a purpose.
 */
package com.minotor.uhcms.model.Claim;

public class TravelRequest {

	/**
	 * The fields are public and also have getters and setters, so code can assign them either way;
	 * the setters add no checks, so both routes store the same value. The created date is kept as
	 * text and never parsed here.
	 */
	public String agentID;
	public String ccTravelFrom;
	public String ccTravelTo;
	public String createdDate;
	public String employeeID;
	public String purposeOfTravel;
	
	public String getAgentID() {
		return agentID;
	}
	public void setAgentID(String agentID) {
		this.agentID = agentID;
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
	public String getCreatedDate() {
		return createdDate;
	}
	public void setCreatedDate(String createdDate) {
		this.createdDate = createdDate;
	}
	public String getEmployeeID() {
		return employeeID;
	}
	public void setEmployeeID(String employeeID) {
		this.employeeID = employeeID;
	}
	public String getPurposeOfTravel() {
		return purposeOfTravel;
	}
	public void setPurposeOfTravel(String purposeOfTravel) {
		this.purposeOfTravel = purposeOfTravel;
	}  
	
}
