/*
 * Wraps a single designation string, "" after the no-arg constructor, with a toString that shows
 * it for logging.
 */
package com.ixsalin.clinisys.demandeconge.medecin.model;

public class TypeReponse {
    private String designation;

    public TypeReponse() {
        this.designation = "";
    }

    @Override
    public String toString() {
        return "TypeReponse{" +
                "designation='" + designation + '\'' +
                '}';
    }

    public String getDesignation() {
        return designation;
    }

    public void setDesignation(String designation) {
        this.designation = designation;
    }
}
