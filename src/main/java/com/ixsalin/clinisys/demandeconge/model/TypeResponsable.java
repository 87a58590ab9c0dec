/*
 * Holds four strings, rang, matemp, matser and type, with accessors and a toString that quotes
 * each value.
 */
package com.ixsalin.clinisys.demandeconge.model;

public class TypeResponsable {
    private String rang;
    private String matemp;
    private String matser;
    private String type;

    /**
     * Starts every field as an empty string rather than null, so getters return "" until set; the
     * four-argument constructor keeps null if given null.
     */
    public TypeResponsable() {
        this.rang = "";
        this.matemp = "";
        this.matser = "";
        this.type = "";
    }

    @Override
    public String toString() {
        return "TypeResponsable{" +
                "rang='" + rang + '\'' +
                ", matemp='" + matemp + '\'' +
                ", matser='" + matser + '\'' +
                ", type='" + type + '\'' +
                '}';
    }

    /**
     * Arguments follow the field order; all are strings, so a swapped pair compiles unnoticed.
     */
    public TypeResponsable(String rang, String matemp, String matser, String type) {
        this.rang = rang;
        this.matemp = matemp;
        this.matser = matser;
        this.type = type;
    }

    public String getRang() {
        return rang;
    }

    public void setRang(String rang) {
        this.rang = rang;
    }

    public String getMatemp() {
        return matemp;
    }

    public void setMatemp(String matemp) {
        this.matemp = matemp;
    }

    public String getMatser() {
        return matser;
    }

    public void setMatser(String matser) {
        this.matser = matser;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
