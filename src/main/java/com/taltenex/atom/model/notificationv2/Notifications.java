/*
 * Gson-mapped notification with a title, a message, a creation time and a list of
 * MemberNotification entries, all read-only after parsing.
 */
package com.taltenex.atom.model.notificationv2;

import com.google.gson.annotations.SerializedName;
import java.util.Date;
import java.util.List;

/** A notification. */
public class Notifications {
    @SerializedName("member_notification")
    private List<MemberNotification> memberNotification;
    @SerializedName("title")
    private String title;
    /**
     * Parsed straight into java.util.Date, so it depends on the date format configured on the Gson
     * instance that reads it.
     */
    @SerializedName("created_at")
    private Date createdAt;
    @SerializedName("message")
    private String message;

    public List<MemberNotification> getMemberNotification() { return memberNotification; }
    public String getTitle() { return title; }
    public Date getCreatedAt() { return createdAt; }
    public String getMessage() { return message; }
}
