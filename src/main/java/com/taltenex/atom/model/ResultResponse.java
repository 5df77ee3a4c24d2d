/*
 * Gson reads current_level and routines from the save-result JSON as plain strings; a missing key
 * gives null.
 */
package com.taltenex.atom.model;

import com.google.gson.annotations.SerializedName;

/** Response of saveResult. */
public class ResultResponse {
    @SerializedName("current_level")
    private String currentLevel;
    @SerializedName("routines")
    private String routines;

    public String getCurrentLevel() { return currentLevel; }
    public String getRoutines() { return routines; }
}
