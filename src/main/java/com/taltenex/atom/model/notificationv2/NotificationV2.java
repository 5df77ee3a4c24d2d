/*
 * Gson wrapper for the notifications array; each element is a Notifications object that carries
 * its own member records.
 */
package com.taltenex.atom.model.notificationv2;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/** Response of getNotifications. */
public class NotificationV2 {
    @SerializedName("notifications")
    private List<Notifications> notifications;

    public List<Notifications> getNotifications() { return notifications; }
}
