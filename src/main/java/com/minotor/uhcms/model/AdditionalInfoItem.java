/*
 * Fills one row view with the recipient name, level, status, date and remarks of a
 * ClaimAdditionalInfo; all the work happens in the constructor.
 */
package com.minotor.uhcms.model;

import android.view.View;
import android.widget.TextView;

import com.minotor.uhcms.R;
import com.minotor.uhcms.model.Claim.ClaimAdditionalInfo;

public class AdditionalInfoItem {

    private TextView textViewName;
    private TextView textViewLevel;
    private TextView textViewStatus;
    private TextView textViewActionDate;
    private TextView textViewRemarks;

    /**
     * The view must contain all five IDs: findViewById returns null for a missing one, and the
     * setText call that follows would then throw NullPointerException. The TextViews are kept in
     * fields, but nothing here reads them again.
     */
    public AdditionalInfoItem(View view, ClaimAdditionalInfo claimAdditionalInfo) {
        textViewName = (TextView) view.findViewById(R.id.recipientName);
        textViewLevel = (TextView) view.findViewById(R.id.level);
        textViewStatus = (TextView) view.findViewById(R.id.status);
        textViewActionDate = (TextView) view.findViewById(R.id.actionDate);
        textViewRemarks = (TextView) view.findViewById(R.id.remarks);

        textViewName.setText(claimAdditionalInfo.getRecipientName());
        textViewLevel.setText(claimAdditionalInfo.getLevel());
        textViewStatus.setText(claimAdditionalInfo.getStatus());
        textViewActionDate.setText(claimAdditionalInfo.getDate());
        textViewRemarks.setText(claimAdditionalInfo.getRemarks());
    }
}
