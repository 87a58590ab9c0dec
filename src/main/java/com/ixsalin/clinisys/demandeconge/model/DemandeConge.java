/*
 * Carries one leave request decoded from the servlet's JSON: its number, the requesting and
 * interim Employer records, the period and hour bounds, day counts, type, reasons and state,
 * nearly all as strings. DemandeCongeWSService decodes lists of it with Gson, which builds each
 * object through the no-arg constructor. A field absent from the JSON therefore keeps its "" or
 * new Employer() default, but an explicit JSON null replaces it with null. Serialization succeeds
 * through the two Employer members because Employer is Serializable too.
 */
package com.ixsalin.clinisys.demandeconge.model;

import java.io.Serializable;

/**
 * A leave request as the servlet returns it. Dates come as yyyy-MM-ddT...; etat is the state code
 * as text ("0" en cours .. "4" annulée).
 */
public class DemandeConge implements Serializable {
    private String num;
    /**
     * employer and interime start as two distinct empty Employer objects, so
     * getEmployer().getNomemp() on a fresh instance returns "" instead of throwing.
     */
    private Employer employer;
    private Employer interime;
    /**
     * du and au stay as the server's text; nothing here parses them or checks that du comes before
     * au.
     */
    private String du;
    private String au;
    /**
     * Day counts are strings, so any arithmetic needs a parse first. An empty string is the unset
     * value, not zero.
     */
    private String nbrjour;
    private String nbrjouraccorder;
    private String typeConge;
    private String libRepos;
    private String motif;
    private String cordonnee;
    /**
     * Kept as text: state code 2 is the string "2", and an instance that received no state holds
     * "".
     */
    private String etat;
    private String heureDeb;
    private String heureFin;
    private String motifInterim;
    private String observationresp;
    private String motifRefus;
    private String valDemiJour;

    /**
     * Every field gets a non-null default, so getters on a newly built request never return null.
     */
    public DemandeConge() {
        this.num = "";
        this.employer = new Employer();
        this.interime = new Employer();
        this.du = "";
        this.au = "";
        this.nbrjour = "";
        this.nbrjouraccorder = "";
        this.typeConge = "";
        this.libRepos = "";
        this.motif = "";
        this.cordonnee = "";
        this.etat = "";
        this.heureDeb = "";
        this.heureFin = "";
        this.motifInterim = "";
        this.observationresp = "";
        this.motifRefus = "";
        this.valDemiJour = "";
    }

    /**
     * Nests employer and interime through their own toString, so a logged request shows both
     * Employer records in full.
     */
    @Override
    public String toString() {
        return "DemandeConge{" +
                "num='" + num + '\'' +
                ", employer=" + employer +
                ", interime=" + interime +
                ", du='" + du + '\'' +
                ", au='" + au + '\'' +
                ", nbrjour='" + nbrjour + '\'' +
                ", nbrjouraccorder='" + nbrjouraccorder + '\'' +
                ", typeConge='" + typeConge + '\'' +
                ", libRepos='" + libRepos + '\'' +
                ", motif='" + motif + '\'' +
                ", cordonnee='" + cordonnee + '\'' +
                ", etat='" + etat + '\'' +
                ", heureDeb='" + heureDeb + '\'' +
                ", heureFin='" + heureFin + '\'' +
                ", motifInterim='" + motifInterim + '\'' +
                ", observationresp='" + observationresp + '\'' +
                ", motifRefus='" + motifRefus + '\'' +
                ", valDemiJour='" + valDemiJour + '\'' +
                '}';
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public Employer getEmployer() {
        return employer;
    }

    public void setEmployer(Employer employer) {
        this.employer = employer;
    }

    public Employer getInterime() {
        return interime;
    }

    public void setInterime(Employer interime) {
        this.interime = interime;
    }

    public String getDu() {
        return du;
    }

    public void setDu(String du) {
        this.du = du;
    }

    public String getAu() {
        return au;
    }

    public void setAu(String au) {
        this.au = au;
    }

    public String getNbrjour() {
        return nbrjour;
    }

    public void setNbrjour(String nbrjour) {
        this.nbrjour = nbrjour;
    }

    public String getNbrjouraccorder() {
        return nbrjouraccorder;
    }

    public void setNbrjouraccorder(String nbrjouraccorder) {
        this.nbrjouraccorder = nbrjouraccorder;
    }

    public String getTypeConge() {
        return typeConge;
    }

    public void setTypeConge(String typeConge) {
        this.typeConge = typeConge;
    }

    public String getLibRepos() {
        return libRepos;
    }

    public void setLibRepos(String libRepos) {
        this.libRepos = libRepos;
    }

    public String getMotif() {
        return motif;
    }

    public void setMotif(String motif) {
        this.motif = motif;
    }

    public String getCordonnee() {
        return cordonnee;
    }

    public void setCordonnee(String cordonnee) {
        this.cordonnee = cordonnee;
    }

    public String getEtat() {
        return etat;
    }

    public void setEtat(String etat) {
        this.etat = etat;
    }

    public String getHeureDeb() {
        return heureDeb;
    }

    public void setHeureDeb(String heureDeb) {
        this.heureDeb = heureDeb;
    }

    public String getHeureFin() {
        return heureFin;
    }

    public void setHeureFin(String heureFin) {
        this.heureFin = heureFin;
    }

    public String getMotifInterim() {
        return motifInterim;
    }

    public void setMotifInterim(String motifInterim) {
        this.motifInterim = motifInterim;
    }

    public String getObservationresp() {
        return observationresp;
    }

    public void setObservationresp(String observationresp) {
        this.observationresp = observationresp;
    }

    public String getMotifRefus() {
        return motifRefus;
    }

    public void setMotifRefus(String motifRefus) {
        this.motifRefus = motifRefus;
    }

    public String getValDemiJour() {
        return valDemiJour;
    }

    public void setValDemiJour(String valDemiJour) {
        this.valDemiJour = valDemiJour;
    }
}
