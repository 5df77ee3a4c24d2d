/*
 * Gson wrapper for the workout_results array of WorkoutResult entries; the list is null when the
 * key is absent.
 */
package com.taltenex.atom.model.scorev2;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/** Response of fetchWorkoutScore. */
public class ScoreV2Response {
    @SerializedName("workout_results")
    private List<WorkoutResult> workoutResults;

    public List<WorkoutResult> getWorkoutResults() { return workoutResults; }
}
