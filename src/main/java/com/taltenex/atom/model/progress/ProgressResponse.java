/*
 * Mutable page of progress fields, Parcelable through JsonParcelable. The list is stored and
 * returned by reference, so callers share one list with this object.
 */
package com.taltenex.atom.model.progress;

import com.taltenex.atom.model.JsonParcelable;
import java.util.List;

/** A page of progress fields. */
public class ProgressResponse extends JsonParcelable {
    public static final Creator<ProgressResponse> CREATOR = creator(ProgressResponse.class);

    private List<Field> fields;

    public List<Field> getFields() { return fields; }
    public void setFields(List<Field> fields) { this.fields = fields; }
}
