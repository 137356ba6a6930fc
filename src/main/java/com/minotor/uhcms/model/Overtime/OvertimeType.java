package com.minotor.uhcms.model.Overtime;

/**
 * Model for Overtime Type
 * 
 */
public class OvertimeType {
	
	private String otType;		//OT Type code
	private String otTypeDesc; 	//OT Type description
	
	
	public String getOtType() {
		return otType;
	}
	public void setOtType(String otType) {
		this.otType = otType;
	}
	public String getOtTypeDesc() {
		return otTypeDesc;
	}
	public void setOtTypeDesc(String otTypeDesc) {
		this.otTypeDesc = otTypeDesc;
	}
	// the description is used as display text
	@Override
	public String toString() {
		// Returns null while no description is set. Two types with equal descriptions display
		// alike even when their codes differ.
		return getOtTypeDesc();
	}
	
	
}
