/*
 * Holds one access request as four strings named au, etat, observation and module, with no checks
 * and no logic beyond accessors and a toString that prints all four in quotes. Unlike the leave
 * request, etat here is text rather than an int.
 */
package com.ixsalin.clinisys.demandeconge.model;

public class DemandeAcces {
    private String au;
    private String etat;
    private String observation;
    private String module;

    /**
     * Leaves all four fields null until they are set.
     */
    public DemandeAcces() {
    }

    public DemandeAcces(String au, String etat, String observation, String module) {
        this.au = au;
        this.etat = etat;
        this.observation = observation;
        this.module = module;
    }

    @Override
    public String toString() {
        return "DemandeAcces{" +
                "au='" + au + '\'' +
                ", etat='" + etat + '\'' +
                ", observation='" + observation + '\'' +
                ", module='" + module + '\'' +
                '}';
    }

    public String getAu() {
        return au;
    }

    public void setAu(String au) {
        this.au = au;
    }

    public String getEtat() {
        return etat;
    }

    public void setEtat(String etat) {
        this.etat = etat;
    }

    public String getObservation() {
        return observation;
    }

    public void setObservation(String observation) {
        this.observation = observation;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }
}
