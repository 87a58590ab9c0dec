/*
 * Serializable holder for an id, a designation, an imageName string and a clicked flag. imageName
 * is kept as text, and no resource lookup happens here.
 */
package com.ixsalin.clinisys.demandeconge.medecin.model;

import java.io.Serializable;

public class TypeSatisfaction implements Serializable {
    private String idSatisf;
    private String designation;
    private String imageName;
    /**
     * Defaults to false only under the no-argument constructor; the full constructor may set it to
     * null, which throws NullPointerException if getClicked is unboxed.
     */
    private Boolean clicked=false;

    public TypeSatisfaction() {
    }

    public TypeSatisfaction(String idSatisf, String designation, String imageName, Boolean clicked) {
        this.idSatisf = idSatisf;
        this.designation = designation;
        this.imageName = imageName;
        this.clicked = clicked;
    }

    @Override
    public String toString() {
        // The flag is printed in quotes, for example clicked='true'.
        return "TypeSatisfaction{" +
                "idSatisf='" + idSatisf + '\'' +
                ", designation='" + designation + '\'' +
                ", imageName='" + imageName + '\'' +
                ", clicked='" + clicked + '\'' +

                '}';
    }

    public String getIdSatisf() {
        return idSatisf;
    }

    public void setIdSatisf(String idSatisf) {
        this.idSatisf = idSatisf;
    }

    public String getDesignation() {
        return designation;
    }

    public void setDesignation(String designation) {
        this.designation = designation;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public Boolean getClicked() {
        return clicked;
    }

    public void setClicked(Boolean clicked) {
        this.clicked = clicked;
    }
}
