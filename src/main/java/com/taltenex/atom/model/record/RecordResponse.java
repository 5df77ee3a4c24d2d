/*
 * Gson wrapper for the wod_records array, each element a WodRecord with its own details; the list
 * is null when the key is absent.
 */
package com.taltenex.atom.model.record;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/** Response of fetchRecord. */
public class RecordResponse {
    @SerializedName("wod_records")
    private List<WodRecord> wodRecords;

    public List<WodRecord> getWodRecords() { return wodRecords; }
}
