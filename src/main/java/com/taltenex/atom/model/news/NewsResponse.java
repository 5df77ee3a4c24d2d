/*
 * Gson wrapper that unpacks the news array into a list of New items; the list is null when the key
 * is absent.
 */
package com.taltenex.atom.model.news;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/** Response of getNews. */
public class NewsResponse {
    @SerializedName("news")
    private List<New> news;

    public List<New> getNews() { return news; }
}
