/*
 * Gson-mapped booked member, Parcelable through JsonParcelable so it can travel with its
 * Scheduler, and read-only after parsing. The id is 0 and the strings are null when their keys are
 * missing.
 */
package com.taltenex.atom.model.scheduler;

import com.google.gson.annotations.SerializedName;
import com.taltenex.atom.model.JsonParcelable;

/** A member booked in a scheduled class; ref is the bike. */
public class Assistant extends JsonParcelable {
    public static final Creator<Assistant> CREATOR = creator(Assistant.class);

    @SerializedName("ref")
    private String ref;
    @SerializedName("avatar_uri")
    private String avatarUri;
    @SerializedName("id")
    private int id;

    public String getRef() { return ref; }
    public String getAvatarUri() { return avatarUri; }
    public int getId() { return id; }
}
