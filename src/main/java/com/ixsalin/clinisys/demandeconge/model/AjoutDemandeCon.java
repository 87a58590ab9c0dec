/*
 * Carries one leave request as a flat set of fields that can be built in one call or filled field
 * by field, then passed around or serialized as a whole. It holds no logic: nothing checks dates,
 * hours or counts, and no field is derived from another, so keeping the values consistent is up to
 * whoever fills it. The getters and setters read and write the fields directly, and toString
 * prints all of them for logging.
 */
package com.ixsalin.clinisys.demandeconge.model;

import java.io.Serializable;

/**
 * Serializable with no explicit serialVersionUID, so Java derives the id from the class shape;
 * adding, removing or retyping a field makes earlier serialized copies unreadable by the new
 * class.
 */
public class AjoutDemandeCon implements Serializable {
    private String matricule;
    /**
     * Start and end of the period are kept as text exactly as given; no format is checked or
     * parsed, and nothing compares du with au.
     */
    private String du;
    private String au;
    /**
     * The day count is stored, not computed from du and au, so it can disagree with them; being a
     * float it can hold fractional values such as 0.5.
     */
    private float nbrjour;
    private String typeConge;
    private String motif;
    private String interime;
    private String cordonnee;
    /**
     * A plain int with no range check; the no-argument constructor leaves it at 0.
     */
    private int etat;
    private String num;
    private String observResp;
    private String resp;
    private boolean parHeure;
    /**
     * Start and end times are plain strings and, like parHeure, are not tied to each other by this
     * class.
     */
    private String heureDebut;
    private String heureFin;
    /**
     * Distinct from nbHeureRecuperation further down: both are floats set separately, and the full
     * constructor takes them at the 16th and 26th positions.
     */
    private float heureRecuperaton;
    private String userCreate;
    private String motifInterim;
    private String matrespconnect;
    private String usertrait;
    private String valDemiJour;
    /**
     * Named with a capital N while its accessors are getNbrRH and setNbrRH; it is separate from
     * nbrJoursRH, which has its own accessors.
     */
    private int NbrRH;
    private boolean exceptionnel;
    private String modifierDemande;
    private String annulerDemande;
    private float nbHeureRecuperation;
    private boolean tablette;
    private int nbrJoursRH;

    /**
     * Prints every field in declaration order; strings appear in single quotes and numbers and
     * booleans bare, so a null string shows as 'null' and an unset count as 0, for example
     * nbrjour=2.5 or etat=0.
     */
    @Override
    public String toString() {
        return "AjoutDemandeCon{" +
                "matricule='" + matricule + '\'' +
                ", du='" + du + '\'' +
                ", au='" + au + '\'' +
                ", nbrjour=" + nbrjour +
                ", typeConge='" + typeConge + '\'' +
                ", motif='" + motif + '\'' +
                ", interime='" + interime + '\'' +
                ", cordonnee='" + cordonnee + '\'' +
                ", etat=" + etat +
                ", num='" + num + '\'' +
                ", observResp='" + observResp + '\'' +
                ", resp='" + resp + '\'' +
                ", parHeure=" + parHeure +
                ", heureDebut='" + heureDebut + '\'' +
                ", heureFin='" + heureFin + '\'' +
                ", heureRecuperaton=" + heureRecuperaton +
                ", userCreate='" + userCreate + '\'' +
                ", motifInterim='" + motifInterim + '\'' +
                ", matrespconnect='" + matrespconnect + '\'' +
                ", usertrait='" + usertrait + '\'' +
                ", valDemiJour='" + valDemiJour + '\'' +
                ", NbrRH=" + NbrRH +
                ", exceptionnel=" + exceptionnel +
                ", modifierDemande='" + modifierDemande + '\'' +
                ", annulerDemande='" + annulerDemande + '\'' +
                ", nbHeureRecuperation=" + nbHeureRecuperation +
                ", tablette=" + tablette +
                ", nbrJoursRH=" + nbrJoursRH +
                '}';
    }

    public String getMatricule() {
        return matricule;
    }

    public void setMatricule(String matricule) {
        this.matricule = matricule;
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

    public float getNbrjour() {
        return nbrjour;
    }

    public void setNbrjour(float nbrjour) {
        this.nbrjour = nbrjour;
    }

    public String getTypeConge() {
        return typeConge;
    }

    public void setTypeConge(String typeConge) {
        this.typeConge = typeConge;
    }

    public String getMotif() {
        return motif;
    }

    public void setMotif(String motif) {
        this.motif = motif;
    }

    public String getInterime() {
        return interime;
    }

    public void setInterime(String interime) {
        this.interime = interime;
    }

    public String getCordonnee() {
        return cordonnee;
    }

    public void setCordonnee(String cordonnee) {
        this.cordonnee = cordonnee;
    }

    public int getEtat() {
        return etat;
    }

    public void setEtat(int etat) {
        this.etat = etat;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getObservResp() {
        return observResp;
    }

    public void setObservResp(String observResp) {
        this.observResp = observResp;
    }

    public String getResp() {
        return resp;
    }

    public void setResp(String resp) {
        this.resp = resp;
    }

    /**
     * Boolean accessors use the get prefix rather than is, so bean-style tools see the property
     * name parHeure; getExceptionnel and getTablette follow the same pattern.
     */
    public boolean getParHeure() {
        return parHeure;
    }

    public void setParHeure(boolean parHeure) {
        this.parHeure = parHeure;
    }

    public String getHeureDebut() {
        return heureDebut;
    }

    public void setHeureDebut(String heureDebut) {
        this.heureDebut = heureDebut;
    }

    public String getHeureFin() {
        return heureFin;
    }

    public void setHeureFin(String heureFin) {
        this.heureFin = heureFin;
    }

    public float getHeureRecuperaton() {
        return heureRecuperaton;
    }

    public void setHeureRecuperaton(float heureRecuperaton) {
        this.heureRecuperaton = heureRecuperaton;
    }

    public String getUserCreate() {
        return userCreate;
    }

    public void setUserCreate(String userCreate) {
        this.userCreate = userCreate;
    }

    public String getMotifInterim() {
        return motifInterim;
    }

    public void setMotifInterim(String motifInterim) {
        this.motifInterim = motifInterim;
    }

    public String getMatrespconnect() {
        return matrespconnect;
    }

    public void setMatrespconnect(String matrespconnect) {
        this.matrespconnect = matrespconnect;
    }

    public String getUsertrait() {
        return usertrait;
    }

    public void setUsertrait(String usertrait) {
        this.usertrait = usertrait;
    }

    public String getValDemiJour() {
        return valDemiJour;
    }

    public void setValDemiJour(String valDemiJour) {
        this.valDemiJour = valDemiJour;
    }

    public int getNbrRH() {
        return NbrRH;
    }

    /**
     * Assigns the capitalised field NbrRH; the parameter name differs only in case, so no this
     * prefix is needed.
     */
    public void setNbrRH(int nbrRH) {
        NbrRH = nbrRH;
    }

    public boolean getExceptionnel() {
        return exceptionnel;
    }

    public void setExceptionnel(boolean exceptionnel) {
        this.exceptionnel = exceptionnel;
    }

    public String getModifierDemande() {
        return modifierDemande;
    }

    public void setModifierDemande(String modifierDemande) {
        this.modifierDemande = modifierDemande;
    }

    public String getAnnulerDemande() {
        return annulerDemande;
    }

    public void setAnnulerDemande(String annulerDemande) {
        this.annulerDemande = annulerDemande;
    }

    public float getNbHeureRecuperation() {
        return nbHeureRecuperation;
    }

    public void setNbHeureRecuperation(float nbHeureRecuperation) {
        this.nbHeureRecuperation = nbHeureRecuperation;
    }

    public boolean getTablette() {
        return tablette;
    }

    public void setTablette(boolean tablette) {
        this.tablette = tablette;
    }

    public int getNbrJoursRH() {
        return nbrJoursRH;
    }

    public void setNbrJoursRH(int nbrJoursRH) {
        this.nbrJoursRH = nbrJoursRH;
    }

    /**
     * Takes all 28 fields in declaration order. Many neighbouring arguments share a type, for
     * instance the three float counts nbrjour, heureRecuperaton and nbHeureRecuperation or the
     * long runs of strings, so swapping two compiles without error and stores the values in the
     * wrong fields.
     */
    public AjoutDemandeCon(String matricule, String du, String au, float nbrjour, String typeConge, String motif, String interime, String cordonnee, int etat, String num, String observResp, String resp, boolean parHeure, String heureDebut, String heureFin, float heureRecuperaton, String userCreate, String motifInterim, String matrespconnect, String usertrait, String valDemiJour, int nbrRH, boolean exceptionnel, String modifierDemande, String annulerDemande, float nbHeureRecuperation, boolean tablette, int nbrJoursRH) {
        this.matricule = matricule;
        this.du = du;
        this.au = au;
        this.nbrjour = nbrjour;
        this.typeConge = typeConge;
        this.motif = motif;
        this.interime = interime;
        this.cordonnee = cordonnee;
        this.etat = etat;
        this.num = num;
        this.observResp = observResp;
        this.resp = resp;
        this.parHeure = parHeure;
        this.heureDebut = heureDebut;
        this.heureFin = heureFin;
        this.heureRecuperaton = heureRecuperaton;
        this.userCreate = userCreate;
        this.motifInterim = motifInterim;
        this.matrespconnect = matrespconnect;
        this.usertrait = usertrait;
        this.valDemiJour = valDemiJour;
        NbrRH = nbrRH;
        this.exceptionnel = exceptionnel;
        this.modifierDemande = modifierDemande;
        this.annulerDemande = annulerDemande;
        this.nbHeureRecuperation = nbHeureRecuperation;
        this.tablette = tablette;
        this.nbrJoursRH = nbrJoursRH;
    }

    /**
     * Leaves every object field null, every number 0 and every boolean false, ready for the
     * setters to fill.
     */
    public AjoutDemandeCon()
    {

    }

}
