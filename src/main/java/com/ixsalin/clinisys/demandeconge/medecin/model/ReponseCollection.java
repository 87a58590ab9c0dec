/*
 * Serializable answer option made of an id, three designation strings and a Boolean checked flag.
 * Instances are held in QuestionCollection's answer list.
 */
package com.ixsalin.clinisys.demandeconge.medecin.model;

import java.io.Serializable;

public class ReponseCollection implements Serializable {
    private String idReponse;
    private String designation;
    private String designationAr;
    private String designationEn;
    /**
     * Starts as false only under the no-argument constructor; the full constructor overwrites it
     * with whatever is passed, including null. A null here throws NullPointerException if a caller
     * unboxes getChecked into a boolean.
     */
    private Boolean checked=false;

    public ReponseCollection() {
    }

    public ReponseCollection(String idReponse, String designation, String designationAr, String designationEn, Boolean checked) {
        this.idReponse = idReponse;
        this.designation = designation;
        this.designationAr = designationAr;
        this.designationEn = designationEn;
        this.checked = checked;
    }

    public String getIdReponse() {
        return idReponse;
    }

    public void setIdReponse(String idReponse) {
        this.idReponse = idReponse;
    }

    public String getDesignation() {
        return designation;
    }

    public String getDesignationEn() {
        return designationEn;
    }

    public String getDesignationAr() {
        return designationAr;
    }

    public void setDesignation(String designation) {
        this.designation = designation;
    }

    public void setDesignationEn(String designationEn) {
        this.designationEn = designationEn;
    }

    public void setDesignationAr(String designationAr) {
        this.designationAr = designationAr;
    }

    public Boolean getChecked() {
        return checked;
    }

    public void setChecked(Boolean checked) {
        this.checked = checked;
    }

    @Override
    public String toString() {
        // The flag is printed in quotes like the strings, for example checked='false'.
        return "ReponseCollection{" +
                "idReponse='" + idReponse + '\'' +
                ", designation='" + designation + '\'' +
                ", designationAr='" + designationAr + '\'' +
                ", designationEn='" + designationEn + '\'' +
                ", checked='" + checked + '\'' +
                '}';
    }
}
