/*
 * Details of one class as Gson reads them: title, start and end strings, a private description,
 * the class type and a ContentVideo. The same type is nested in a booked Class, and content is
 * null when no content key comes back.
 */
package com.taltenex.atom.model.classe;

import com.google.gson.annotations.SerializedName;
import com.taltenex.atom.model.wod.ContentVideo;

/** Details of a class. */
public class FitnessClass {
    @SerializedName("title")
    private String title;
    @SerializedName("start_at")
    private String startAt;
    @SerializedName("end_at")
    private String endAt;
    @SerializedName("private_description")
    private String privateDescription;
    @SerializedName("class_type")
    private String classType;
    @SerializedName("content")
    private ContentVideo content;

    public String getTitle() { return title; }
    public String getStartAt() { return startAt; }
    public String getEndAt() { return endAt; }
    public String getPrivateDescription() { return privateDescription; }
    public String getClassType() { return classType; }
    public ContentVideo getContent() { return content; }
}
