/*
 * Describes one employee record as eight string fields, each "" after the no-arg constructor.
 * Instances appear in DemandeConge as requester and interim, inside ValidationDemande, and as the
 * decoded answer of getEmployerByMatriculeMaster. Its field names must match the JSON keys the
 * servlet sends for Gson to fill them. Because it is Serializable, the DemandeConge and
 * ValidationDemande objects that hold it can be serialized whole.
 */
package com.ixsalin.clinisys.demandeconge.model;

import java.io.Serializable;

public class Employer implements Serializable {
    private String matemp;
    private String nomemp;
    private String prenemp;
    private String sexemp;
    private String matser;
    /**
     * Kept as text, matching the String jourSurDeux argument of the RH calls in
     * DemandeCongeWSService.
     */
    private String jourSurDeux;
    /**
     * A value kept as text; "" stands for unset, so it must be parsed before any numeric use.
     */
    private String coefconge;
    private String signature;

    public Employer() {
        this.matemp = "";
        this.nomemp = "";
        this.prenemp = "";
        this.sexemp = "";
        this.matser = "";
        this.jourSurDeux = "";
        this.coefconge = "";
        this.signature = "";
    }

    @Override
    public String toString() {
        return "Employer{" +
                "matemp='" + matemp + '\'' +
                ", nomemp='" + nomemp + '\'' +
                ", prenemp='" + prenemp + '\'' +
                ", sexemp='" + sexemp + '\'' +
                ", matser='" + matser + '\'' +
                ", jourSurDeux='" + jourSurDeux + '\'' +
                ", coefconge='" + coefconge + '\'' +
                ", signature='" + signature + '\'' +
                '}';
    }

    public String getMatemp() {
        return matemp;
    }

    public void setMatemp(String matemp) {
        this.matemp = matemp;
    }

    public String getNomemp() {
        return nomemp;
    }

    public void setNomemp(String nomemp) {
        this.nomemp = nomemp;
    }

    public String getPrenemp() {
        return prenemp;
    }

    public void setPrenemp(String prenemp) {
        this.prenemp = prenemp;
    }

    public String getSexemp() {
        return sexemp;
    }

    public void setSexemp(String sexemp) {
        this.sexemp = sexemp;
    }

    public String getMatser() {
        return matser;
    }

    public void setMatser(String matser) {
        this.matser = matser;
    }

    public String getJourSurDeux() {
        return jourSurDeux;
    }

    public void setJourSurDeux(String jourSurDeux) {
        this.jourSurDeux = jourSurDeux;
    }

    public String getCoefconge() {
        return coefconge;
    }

    public void setCoefconge(String coefconge) {
        this.coefconge = coefconge;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }
}
