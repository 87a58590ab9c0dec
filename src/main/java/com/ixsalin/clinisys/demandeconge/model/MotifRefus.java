/*
 * Pairs a code with its designation as two strings, with only constructors and accessors. It
 * overrides neither toString, equals nor hashCode, so two instances with the same code are still
 * distinct objects.
 */
package com.ixsalin.clinisys.demandeconge.model;

public class MotifRefus {

    private String codeMotif;
    private String designation;

    public MotifRefus()
    {

    }

    public MotifRefus(String codeMotif, String designation)
    {
        this.codeMotif=codeMotif;
        this.designation=designation;

    }

    public String getCodeMotif() {
        return codeMotif;
    }
    public String getDesignation() {
        return designation;
    }
    public void setCodeMotif(String codeMotif) {
        this.codeMotif = codeMotif;
    }
    public void setDesignation(String designation) {
        this.designation = designation;
    }

}
