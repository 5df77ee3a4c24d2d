/*
 * Gson-mapped saved workout result, read-only after parsing: flags, name, date, time and free-text
 * measures. Repetition, round and max weight arrive as strings, so using them as numbers needs
 * parsing by the caller.
 */
package com.taltenex.atom.model.wod.workout;

import com.google.gson.annotations.SerializedName;

/** A member's saved workout result. */
public class WorkoutsRecord {
    @SerializedName("as_prescribed")
    private boolean asPrescribed;
    @SerializedName("personal_record")
    private boolean personalRecord;
    @SerializedName("name")
    private String name;
    @SerializedName("application_date")
    private String applicationDate;
    @SerializedName("time")
    private long time;
    @SerializedName("repetition")
    private String repetition;
    @SerializedName("round")
    private String round;
    @SerializedName("note")
    private String note;
    @SerializedName("max_weight")
    private String mMaxWeight;
    /**
     * Boxed Double, so it is null rather than 0 when the server omits calories.
     */
    @SerializedName("calories")
    private Double calories;
    /**
     * Mapped from the JSON key private, which is a Java keyword and cannot be used as a field
     * name.
     */
    @SerializedName("private")
    private boolean mPrivate;

    public boolean getAsPrescribed() { return asPrescribed; }
    public boolean getPersonalRecord() { return personalRecord; }
    public String getName() { return name; }
    public String getApplicationDate() { return applicationDate; }
    public long getTime() { return time; }
    public String getRepetition() { return repetition; }
    public String getRound() { return round; }
    public String getNote() { return note; }
    public String getmMaxWeight() { return mMaxWeight; }
    public Double getCalories() { return calories; }
    public boolean ismPrivate() { return mPrivate; }
}
