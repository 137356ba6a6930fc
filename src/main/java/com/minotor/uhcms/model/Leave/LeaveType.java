package com.minotor.uhcms.model.Leave;

/**
 * A group of leave codes (LEAVE_TYPE of GetLeaveTypeEntitled), shown as a group row.
 */
public class LeaveType {
    private String leaveType;
    private String leaveCount;

    public LeaveType(String leaveType) {
        this.leaveType = leaveType;
    }

    public String getLeaveType() {
        return leaveType;
    }

    /**
     * Text for the group row's count; nothing sets it, so the row shows none.
     */
    public String getLeaveCount() {
        return leaveCount;
    }
}
