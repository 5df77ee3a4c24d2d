/*
 * Gson-mapped result of one member in a workout: the member name, the workout name and a long time
 * value, all read-only after parsing.
 */
package com.taltenex.atom.model.scorev2;

import com.google.gson.annotations.SerializedName;

/** A member's result in a workout. */
public class WorkoutResult {
    @SerializedName("name")
    private String name;
    @SerializedName("workout")
    private String workout;
    @SerializedName("time")
    private long time;

    public String getName() { return name; }
    public String getWorkout() { return workout; }
    public long getTime() { return time; }
}
