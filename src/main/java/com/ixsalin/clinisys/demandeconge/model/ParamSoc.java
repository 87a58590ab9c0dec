/*
 * Holds the single valeur string that getParamSocByCod decodes from the servlet. It starts as "",
 * which is also what the caller sees after a failed call, since that call returns new ParamSoc().
 */
package com.ixsalin.clinisys.demandeconge.model;

public class ParamSoc {
    private String valeur;

    public ParamSoc() {
        this.valeur = "";
    }

    @Override
    public String toString() {
        return "ParamSoc{" +
                "valeur='" + valeur + '\'' +
                '}';
    }

    public String getValeur() {
        return valeur;
    }

    public void setValeur(String valeur) {
        this.valeur = valeur;
    }
}
