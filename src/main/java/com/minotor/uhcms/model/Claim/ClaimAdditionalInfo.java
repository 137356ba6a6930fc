/*
 * Copies one approval-trail JSON object into read-only strings. The constructor throws
 * JSONException if recipient_name, level, status or action_date is absent, while a missing remarks
 * is kept as empty text; getString also turns numbers into their text.
 */
package com.minotor.uhcms.model.Claim;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One step of a request's approval trail (an element of GetApprovalStatus).
 */
public class ClaimAdditionalInfo {
	private String recipientName;
	private String level;
	private String status;
	private String date;
	private String remarks;

	public ClaimAdditionalInfo(JSONObject json) throws JSONException {
		recipientName = json.getString("recipient_name");
		level = json.getString("level");
		status = json.getString("status");
		date = json.getString("action_date");
		remarks = json.optString("remarks");
	}

	public String getRecipientName() {
		return recipientName;
	}

	public String getLevel() {
		return level;
	}

	public String getStatus() {
		return status;
	}

	public String getDate() {
		return date;
	}

	public String getRemarks() {
		return remarks;
	}
}
