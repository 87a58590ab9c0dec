/*
 * Groups the top-level QuestionCollection trees under one id, along with three designation
 * strings, a type string and an idEnquete reference. It also offers a static lookup that picks a
 * Theme out of a list by idTheme.
 */
package com.ixsalin.clinisys.demandeconge.medecin.model;

import java.util.ArrayList;

public class Theme {
    private String idEnquete;
    private String idTheme;
    private String designation;
    private String designationAr;
    private String designationEn;
    private String type;
    private ArrayList<QuestionCollection> questionCollection;

    /**
     * The constructor does not take idEnquete, so that field stays null until setIdEnquete is
     * called. The question list is stored by reference, not copied.
     */
    public Theme(String idTheme, String designation, String designationAr, String designationEn, String type, ArrayList<QuestionCollection> questionCollection) {
        this.idTheme = idTheme;
        this.designation = designation;
        this.designationAr = designationAr;
        this.designationEn = designationEn;
        this.type = type;
        this.questionCollection = questionCollection;
    }

    public Theme() {
    }
    /**
     * Scans the whole list without breaking early, so with duplicate ids the last match wins; for
     * ids "1","2","1" and idTheme "1", the third element is returned. When nothing matches, it
     * returns a new empty Theme, never null, so callers get null fields rather than a null result.
     * Every element must have a non-null idTheme, or the call throws NullPointerException. A null
     * list also throws, while a null idTheme argument simply matches nothing.
     */
    public static Theme getTheme(ArrayList<Theme> themes, String idTheme) {
        Theme theme=new Theme();
        for(Theme candidate : themes) {
            if(candidate.getIdTheme().equals(idTheme)) {
                theme = candidate;
            }
        }
        return theme;
    }

    @Override
    public String toString() {
        return "Theme{" +
                "idEnquete='" + idEnquete + '\'' +
                "idTheme='" + idTheme + '\'' +
                ", designation='" + designation + '\'' +
                ", designationAr='" + designationAr + '\'' +
                ", designationEn='" + designationEn + '\'' +
                ", type='" + type + '\'' +
                ", questionCollection=" + questionCollection +
                '}';
    }

    public String getIdEnquete() {
        return idEnquete;
    }

    public void setIdEnquete(String idEnquete) {
        this.idEnquete = idEnquete;
    }

    public String getIdTheme() {
        return idTheme;
    }

    public void setIdTheme(String idTheme) {
        this.idTheme = idTheme;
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public ArrayList<QuestionCollection> getQuestionCollection() {
        return questionCollection;
    }

    public void setQuestionCollection(ArrayList<QuestionCollection> questionCollection) {
        this.questionCollection = questionCollection;
    }
}
