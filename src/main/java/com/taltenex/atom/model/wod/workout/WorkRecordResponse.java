/*
 * Gson wrapper for the workouts_records array, each element a WorkoutsRecord result; the list is
 * null when the key is absent.
 */
package com.taltenex.atom.model.wod.workout;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/** Response of fetchRecordWorkout. */
public class WorkRecordResponse {
    @SerializedName("workouts_records")
    private List<WorkoutsRecord> workoutsRecords;

    public List<WorkoutsRecord> getWorkoutsRecords() { return workoutsRecords; }
}
