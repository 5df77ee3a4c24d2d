/*
 * Wraps the classes array; setClasses lets callers replace the list, which is null if the key was
 * missing.
 */
package com.taltenex.atom.model.classe;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/** Response of getClassesList. */
public class ClasseResponse {
    @SerializedName("classes")
    private List<Classe> classes;

    public List<Classe> getClasses() { return classes; }
    public void setClasses(List<Classe> classes) { this.classes = classes; }
}
