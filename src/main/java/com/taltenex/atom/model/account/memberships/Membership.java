/*
 * Gson reads a plan's description, schedule type, inscription and two access flags from snake_case
 * keys. The boolean getters are named getX, not isX, and both flags read false when their keys are
 * missing.
 */
package com.taltenex.atom.model.account.memberships;

import com.google.gson.annotations.SerializedName;

/** The plan behind a held membership. */
public class Membership {
    @SerializedName("description")
    private String description;
    @SerializedName("schedule_type")
    private String scheduleType;
    @SerializedName("specific_class")
    private boolean specificClass;
    @SerializedName("class_access_limited")
    private boolean classAccessLimited;
    @SerializedName("inscription")
    private String inscription;

    public String getDescription() { return description; }
    public String getScheduleType() { return scheduleType; }
    public boolean getSpecificClass() { return specificClass; }
    public boolean getClassAccessLimited() { return classAccessLimited; }
    public String getInscription() { return inscription; }
}
