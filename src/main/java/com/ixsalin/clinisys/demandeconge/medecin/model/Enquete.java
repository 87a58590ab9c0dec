/*
 * Serializable data holder for one record: an id, three designation strings, start and end dates
 * and an etat value. All are kept as String, with no parsing or checks. Because it is
 * Serializable, an instance can be passed as an Intent or Bundle extra.
 */
package com.ixsalin.clinisys.demandeconge.medecin.model;

import java.io.Serializable;

public class Enquete implements Serializable {
    private String idEnquete;
    private String designation;
    private String designationAr;
    private String designationEn;
    /**
     * Dates are stored as raw strings in whatever format the producer supplied, so any comparing
     * or ordering is up to the callers.
     */
    private String dateDebut;
    private String dateFin;

    private String etat;

    @Override
    public String toString() {
        // Null fields print as the text null; a default-constructed instance gives
        // idEnquete='null', and likewise for every other field.
        return "Enquete{" +
                "idEnquete='" + idEnquete + '\'' +
                ", designation='" + designation + '\'' +
                ", designationAr='" + designationAr + '\'' +
                ", designationEn='" + designationEn + '\'' +
                ", dateDebut='" + dateDebut + '\'' +
                ", dateFin='" + dateFin + '\'' +
                ", etat='" + etat + '\'' +
                '}';
    }

    public Enquete() {
    }

    /**
     * Arguments are positional Strings in field order, so swapping two of them still compiles.
     */
    public Enquete(String idEnquete, String designation, String designationAr, String designationEn, String dateDebut, String dateFin, String etat) {
        this.idEnquete = idEnquete;
        this.designation = designation;
        this.designationAr = designationAr;
        this.designationEn = designationEn;
        this.dateDebut = dateDebut;
        this.dateFin = dateFin;
        this.etat = etat;
    }

    public String getIdEnquete() {
        return idEnquete;
    }

    public void setIdEnquete(String idEnquete) {
        this.idEnquete = idEnquete;
    }

    public String getDesignation() {
        return designation;
    }

    public void setDesignation(String designation) {
        this.designation = designation;
    }

    public String getDateDebut() {
        return dateDebut;
    }

    public void setDateDebut(String dateDebut) {
        this.dateDebut = dateDebut;
    }

    public String getDateFin() {
        return dateFin;
    }

    public void setDateFin(String dateFin) {
        this.dateFin = dateFin;
    }

    public String getEtat() {
        return etat;
    }

    public String getDesignationAr() {
        return designationAr;
    }

    public void setDesignationAr(String designationAr) {
        this.designationAr = designationAr;
    }

    public String getDesignationEn() {
        return designationEn;
    }

    public void setDesignationEn(String designationEn) {
        this.designationEn = designationEn;
    }

    public void setEtat(String etat) {
        this.etat = etat;
    }
}
