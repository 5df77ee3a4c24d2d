/*
 * Gson-mapped record of one member's copy of a notification; status is the only field with a
 * setter, so callers can change it locally after parsing.
 */
package com.taltenex.atom.model.notificationv2;

import com.google.gson.annotations.SerializedName;

/** The member's copy of a notification. */
public class MemberNotification {
    @SerializedName("id")
    private int id;
    @SerializedName("status")
    private String status;

    public int getId() { return id; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
}
