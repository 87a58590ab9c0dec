/*
 * Holds one entry of four strings, dateCreat, desFeries, jour and userCreat, stored exactly as
 * given; no date is parsed or checked here, so any format passes through unchanged.
 */
package com.ixsalin.clinisys.demandeconge.model;

public class JourFeriee {
    private String dateCreat;
    private String desFeries;
    private String jour;
    private String userCreat;
    /**
     * Takes the fields in declaration order; all four are strings, so passing them in the wrong
     * order compiles and goes unnoticed.
     */
    public JourFeriee(String dateCreat, String desFeries, String jour, String userCreat) {
        this.dateCreat = dateCreat;
        this.desFeries = desFeries;
        this.jour = jour;
        this.userCreat = userCreat;
    }
    /**
     * Leaves every field null.
     */
    public JourFeriee() {
    }
    /**
     * Quotes each value, so a null field appears as 'null'.
     */
    @Override
    public String toString() {
        return "JourFeriee{" +
                "dateCreat='" + dateCreat + '\'' +
                ", desFeries='" + desFeries + '\'' +
                ", jour='" + jour + '\'' +
                ", userCreat='" + userCreat + '\'' +
                '}';
    }

    public String getDateCreat() {
        return dateCreat;
    }

    public void setDateCreat(String dateCreat) {
        this.dateCreat = dateCreat;
    }

    public String getDesFeries() {
        return desFeries;
    }

    public void setDesFeries(String desFeries) {
        this.desFeries = desFeries;
    }

    public String getJour() {
        return jour;
    }

    public void setJour(String jour) {
        this.jour = jour;
    }

    public String getUserCreat() {
        return userCreat;
    }

    public void setUserCreat(String userCreat) {
        this.userCreat = userCreat;
    }
}
