/*
 * Realm-managed record of a routine or workout saved on the device. Realm persists each field
 * through these getters and setters, so they need to stay plain accessors. An object read from a
 * Realm is tied to that Realm's thread and lifecycle.
 */
package com.taltenex.atom.model.wod;

import java.util.Date;

import io.realm.RealmObject;

/** A routine or workout stored on the device (Realm); duration in milliseconds. */
public class Wod extends RealmObject {
    private int id;
    private String title;
    private long duration;
    private String mTypeCronometer;
    private String uriVideo;
    private boolean general;
    private String description;
    /**
     * Full timestamp held as java.util.Date, unlike the string dates in the Gson models, so no
     * parsing is needed when it is read.
     */
    private Date date;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public long getDuration() { return duration; }
    public void setDuration(long duration) { this.duration = duration; }
    public String getmTypeCronometer() { return mTypeCronometer; }
    public void setmTypeCronometer(String mTypeCronometer) { this.mTypeCronometer = mTypeCronometer; }
    public String getUriVideo() { return uriVideo; }
    public void setUriVideo(String uriVideo) { this.uriVideo = uriVideo; }
    public boolean isGeneral() { return general; }
    public void setGeneral(boolean general) { this.general = general; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public Date getDate() { return date; }
    public void setDate(Date date) { this.date = date; }
}
