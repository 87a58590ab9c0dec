/*
 * Mutable holder for a single string, repas, which either constructor or the setter can set.
 */
package com.ixsalin.clinisys.demandeconge.helper;

public class SegmentedMenu {

    public SegmentedMenu() {

    }

    public SegmentedMenu(String repas) {
        this.repas = repas;
    }

    private String repas;

    public String getRepas() {
        return repas;
    }

    public void setRepas(String repas) {
        this.repas = repas;
    }


}
