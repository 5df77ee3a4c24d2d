/*
 * Gson maps the "branches" JSON array to Company objects; a missing key leaves the list null.
 */
package com.taltenex.atom.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/** Response of getBranch. */
public class BranchResponse {
    @SerializedName("branches")
    private List<Company> branches;

    public List<Company> getBranches() { return branches; }
}
