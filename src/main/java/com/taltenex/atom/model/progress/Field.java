/*
 * Mutable body-progress field that belongs to a page, carries its last measure and a list of
 * Advance entries, and is Parcelable through JsonParcelable. Every field has a setter, but several
 * of them, such as id, isNew, type and the timestamps, have no getter here.
 */
package com.taltenex.atom.model.progress;

import com.taltenex.atom.model.JsonParcelable;
import java.util.List;

/** A body-progress field and its measures. */
public class Field extends JsonParcelable {
    public static final Creator<Field> CREATOR = creator(Field.class);

    private int pageId;
    private String field;
    private int id;
    private String label;
    private String alias;
    private boolean isNew;
    /**
     * An int copy of a measure kept next to the measures list. Nothing here updates it when
     * measures changes, so callers have to keep the two in step.
     */
    private int lastMeasure;
    private String type;
    private String createdAt;
    private String updatedAt;
    /**
     * Stored and returned by reference through the setter and getter, so changes to the returned
     * list change this field too.
     */
    private List<Advance> measures;

    public int getPageId() { return pageId; }
    public void setPageId(int pageId) { this.pageId = pageId; }
    public String getField() { return field; }
    public void setField(String field) { this.field = field; }
    public void setId(int id) { this.id = id; }
    public String getLabel() { return label; }
    public void setLabel(String label) { this.label = label; }
    public String getAlias() { return alias; }
    public void setAlias(String alias) { this.alias = alias; }
    public void setNew(boolean isNew) { this.isNew = isNew; }
    public int getLastMeasure() { return lastMeasure; }
    public void setLastMeasure(int lastMeasure) { this.lastMeasure = lastMeasure; }
    public void setType(String type) { this.type = type; }
    public void setCreatedAt(String createdAt) { this.createdAt = createdAt; }
    public void setUpdatedAt(String updatedAt) { this.updatedAt = updatedAt; }
    public List<Advance> getMeasures() { return measures; }
    public void setMeasures(List<Advance> measures) { this.measures = measures; }
}
