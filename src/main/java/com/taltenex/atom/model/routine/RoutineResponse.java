/*
 * Gson wrapper for the routines array of Routine entries; the list is null when the key is absent.
 */
package com.taltenex.atom.model.routine;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/** Response of getRoutines. */
public class RoutineResponse {
    @SerializedName("routines")
    private List<Routine> routines;

    public List<Routine> getRoutines() { return routines; }
}
