/*
 * Gson wrapper for the memberships array, whose elements are Memberships entries that can be
 * parcelled; the list is null when the key is absent.
 */
package com.taltenex.atom.model.productmembership;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/** Response of getMembership. */
public class MembershipResponse {
    @SerializedName("memberships")
    private List<Memberships> memberships;

    public List<Memberships> getMemberships() { return memberships; }
}
