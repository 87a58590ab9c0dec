/*
 * Records one validation step of a leave request: an Employer plus etat and type strings, decoded
 * in lists by getValidationDemandeCongeByNum. Defaults are a new Employer and "", so fields
 * missing from the JSON stay non-null. Serialization succeeds through the Employer member because
 * Employer is Serializable.
 */
package com.ixsalin.clinisys.demandeconge.model;

import java.io.Serializable;

public class ValidationDemande implements Serializable {
    private Employer employer;
    private String etat;
    private String type;

    public ValidationDemande() {
        this.employer = new Employer();
        this.etat = "";
        this.type = "";
    }

    @Override
    public String toString() {
        return "ValidationDemande{" +
                "employer=" + employer +
                ", etat='" + etat + '\'' +
                ", type='" + type + '\'' +
                '}';
    }

    public Employer getEmployer() {
        return employer;
    }

    public void setEmployer(Employer employer) {
        this.employer = employer;
    }

    public String getEtat() {
        return etat;
    }

    public void setEtat(String etat) {
        this.etat = etat;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
