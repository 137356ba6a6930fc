/*
 * Holds a claim participant's identifiers, company and level descriptions, name, image and type as
 * strings behind plain getters and setters. compareTo orders participants by name, so a list of
 * them can be sorted alphabetically.
 */
package com.minotor.uhcms.model.Claim;

public class Participant implements Comparable<Participant>{

	private String part_id;
	private String employeeNo;
	private String employeeID;
	private String companyDescription;
	private String levelDescription;
	private String participantName;
	private String image;
	private String participantType;
	
	public String getCompanyDescription() {
		return companyDescription;
	}
	public void setCompanyDescription(String companyDescription) {
		this.companyDescription = companyDescription;
	}
	public String getEmployeeID() {
		return employeeID;
	}
	public void setEmployeeID(String employeeID) {
		this.employeeID = employeeID;
	}
	public String getEmployeeNo() {
		return employeeNo;
	}
	public void setEmployeeNo(String employeeNo) {
		this.employeeNo = employeeNo;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public String getLevelDescription() {
		return levelDescription;
	}
	public void setLevelDescription(String levelDescription) {
		this.levelDescription = levelDescription;
	}
	public String getPart_id() {
		return part_id;
	}
	public void setPart_id(String part_id) {
		this.part_id = part_id;
	}
	public String getParticipantName() {
		return participantName;
	}
	public void setParticipantName(String participantName) {
		this.participantName = participantName;
	}
	public String getParticipantType() {
		return participantType;
	}
	public void setParticipantType(String participantType) {
		this.participantType = participantType;
	}
	
	/**
	 * Compares by participantName alone using String.compareTo, so the order is case-sensitive by
	 * character code. For example, "Zoe" sorts before "adam" because 'Z' (90) is below 'a' (97). A
	 * null name on either side throws NullPointerException. Two participants with the same name
	 * compare as 0, so a TreeSet keeps only one of them.
	 */
	public int compareTo(Participant p){
        // ascending order by participant name
        return this.participantName.compareTo(p.participantName);
	}
	
}
