/*
 * Wraps the fitness_class object; getFitnessClass returns null if the key is absent.
 */
package com.taltenex.atom.model.classe;

import com.google.gson.annotations.SerializedName;

/** Response of fitnessClassDetails. */
public class FitnessClassResponse {
    @SerializedName("fitness_class")
    private FitnessClass fitnessClass;

    public FitnessClass getFitnessClass() { return fitnessClass; }
}
