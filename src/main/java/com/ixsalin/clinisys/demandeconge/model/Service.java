/*
 * Holds a pair of strings, libser and matser, with accessors and a toString that quotes both.
 */
package com.ixsalin.clinisys.demandeconge.model;

public class Service {

    private String libser;
    private String matser;

    /**
     * Starts both fields as empty strings, so getters return "" until set; the two-argument
     * constructor stores null if given null.
     */
    public Service()
    {
        this.libser="";
        this.matser="";
    }

    public Service(String libser, String matser) {
        this.libser = libser;
        this.matser = matser;
    }

    public String getLibser() {
        return libser;
    }

    public void setLibser(String libser) {
        this.libser = libser;
    }

    public String getMatser() {
        return matser;
    }

    public void setMatser(String matser) {
        this.matser = matser;
    }

    @Override
    public String toString() {
        return "Service{" +
                "libser='" + libser + '\'' +
                ", matser='" + matser + '\'' +
                '}';
    }


}
