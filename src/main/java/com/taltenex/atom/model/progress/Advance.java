/*
 * Mutable record of one measurement. The id, type and member fields can only be written here,
 * while measure and date can also be read back. The measure is held as a whole number.
 */
package com.taltenex.atom.model.progress;

/** One measure of a progress field. */
public class Advance {
    private long id;
    private String type;
    private int measure;
    private String date;
    private long memberId;

    public void setId(long id) { this.id = id; }
    public void setType(String type) { this.type = type; }
    public int getMeasure() { return measure; }
    public void setMeasure(int measure) { this.measure = measure; }
    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }
    public void setMemberId(long memberId) { this.memberId = memberId; }
}
