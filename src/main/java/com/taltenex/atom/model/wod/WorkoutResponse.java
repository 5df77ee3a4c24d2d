/*
 * Gson wrapper for the workouts array of Workout entries; the list is null when the key is absent.
 */
package com.taltenex.atom.model.wod;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/** Response of fethWorkouts. */
public class WorkoutResponse {
    @SerializedName("workouts")
    private List<Workout> workouts;

    public List<Workout> getWorkouts() { return workouts; }
}
