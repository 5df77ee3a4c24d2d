/*
 * Gson-mapped holder for a lessons reply: two lists of the same Class type under separate JSON
 * keys, plus two string flags. Any field stays null when its key is absent.
 */
package com.taltenex.atom.model.mylessons;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/** Response of fetchMyLessons and getHistoryClass. */
public class MyLessonsResponse {
    @SerializedName("classes")
    private List<Class> classes;
    @SerializedName("available")
    private String available;
    @SerializedName("schedule_type_cd")
    private String scheduleTypeCd;
    /**
     * Same element type as classes, but filled from the fitness_classes key.
     */
    @SerializedName("fitness_classes")
    private List<Class> mFitnessClasses;

    public List<Class> getClasses() { return classes; }
    public String getAvailable() { return available; }
    public String getSchedule_type_cd() { return scheduleTypeCd; }
    public List<Class> getmFitnessClasses() { return mFitnessClasses; }
}
