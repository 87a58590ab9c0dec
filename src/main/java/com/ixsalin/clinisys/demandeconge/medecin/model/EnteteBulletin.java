/*
 * Mutable data holder whose only behaviour is its accessors and toString. It holds String
 * identifiers and labels, double amounts and day counts, a nullable Integer nbrEnfT and a boolean
 * soldeTC. There is no explicit constructor, so instances start from the implicit no-argument one
 * and are filled through setters. It does not implement Serializable and does not override equals
 * or hashCode, so two instances with identical fields are still unequal.
 */
package com.ixsalin.clinisys.demandeconge.medecin.model;

public class EnteteBulletin {
    private String numSession;
    private String matEmp;
    private String libSession;
    /**
     * date and datemb are plain Strings; nothing here parses them or checks their format.
     */
    private String date;
    private String nom;
    /**
     * The amounts are primitive doubles, so a field that was never set reads as 0.0 rather than
     * null and cannot be told apart from a real zero.
     */
    private double salbasemois;
    private String matSer;
    private String libser;
    private String codQual;
    private String libqual;
    private String categ;
    private String ech;
    /**
     * The day counts are doubles too, so fractional values such as 0.5 are kept as given. Nothing
     * checks them against each other or rejects negatives.
     */
    private double nbrjhtrav;
    private double nbjabs;
    private double nbjferier;
    private double nbjconge;
    private String numcnss;
    private String ecivil;
    /**
     * Declared as Integer rather than int, so this field alone can be null. Auto-unboxing a null
     * from getNbrEnfT into an int throws NullPointerException.
     */
    private Integer nbrEnfT;
    private String rib;
    private String regime;
    private double netapayer;
    private String cinemp;
    private String datemb;
    private String typPaie;
    /**
     * A primitive boolean that defaults to false; its getter uses the isX form rather than getX.
     */
    private boolean soldeTC;
    private double soldeConge;
    private double absMater;
    private double absMal;

    @Override
    public String toString() {
        // Builds one line listing every field, including libcont even though it is declared after
        // this method. Null Strings print as null and doubles use Java's default decimal form, for
        // example 1500.0.
        return "EnteteBulletin{" +
                "numSession=" + numSession +
                ", matEmp='" + matEmp + '\'' +
                ", libSession='" + libSession + '\'' +
                ", date=" + date +
                ", nom='" + nom + '\'' +
                ", salbasemois=" + salbasemois +
                ", matSer='" + matSer + '\'' +
                ", libser='" + libser + '\'' +
                ", codQual='" + codQual + '\'' +
                ", libqual='" + libqual + '\'' +
                ", categ='" + categ + '\'' +
                ", ech='" + ech + '\'' +
                ", nbrjhtrav=" + nbrjhtrav +
                ", nbjabs=" + nbjabs +
                ", nbjferier=" + nbjferier +
                ", nbjconge=" + nbjconge +
                ", numcnss='" + numcnss + '\'' +
                ", ecivil='" + ecivil + '\'' +
                ", nbrEnfT=" + nbrEnfT +
                ", rib='" + rib + '\'' +
                ", regime='" + regime + '\'' +
                ", netapayer=" + netapayer +
                ", cinemp='" + cinemp + '\'' +
                ", datemb=" + datemb +
                ", typPaie='" + typPaie + '\'' +
                ", soldeTC=" + soldeTC +
                ", soldeConge=" + soldeConge +
                ", absMater=" + absMater +
                ", absMal=" + absMal +
                ", libcont='" + libcont + '\'' +
                '}';

    }
    /**
     * Where a field is declared makes no difference; toString and the accessors below use it the
     * same way as the fields declared above.
     */
    private String libcont;

    public String getNumSession() {

        return numSession;
    }

    public void setNumSession(String numSession) {
        this.numSession = numSession;
    }

    public String getMatEmp() {
        return matEmp;
    }

    public void setMatEmp(String matEmp) {
        this.matEmp = matEmp;
    }

    public String getLibSession() {
        return libSession;
    }

    public void setLibSession(String libSession) {
        this.libSession = libSession;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getNom() {
        return nom;
    }

    public void setNom(String nom) {
        this.nom = nom;
    }

    public double getSalbasemois() {
        return salbasemois;
    }

    public void setSalbasemois(double salbasemois) {
        this.salbasemois = salbasemois;
    }

    public String getMatSer() {
        return matSer;
    }

    public void setMatSer(String matSer) {
        this.matSer = matSer;
    }

    public String getLibser() {
        return libser;
    }

    public void setLibser(String libser) {
        this.libser = libser;
    }

    public String getCodQual() {
        return codQual;
    }

    public void setCodQual(String codQual) {
        this.codQual = codQual;
    }

    public String getLibqual() {
        return libqual;
    }

    public void setLibqual(String libqual) {
        this.libqual = libqual;
    }

    public String getCateg() {
        return categ;
    }

    public void setCateg(String categ) {
        this.categ = categ;
    }

    public String getEch() {
        return ech;
    }

    public void setEch(String ech) {
        this.ech = ech;
    }

    public double getNbrjhtrav() {
        return nbrjhtrav;
    }

    public void setNbrjhtrav(double nbrjhtrav) {
        this.nbrjhtrav = nbrjhtrav;
    }

    public double getNbjabs() {
        return nbjabs;
    }

    public void setNbjabs(double nbjabs) {
        this.nbjabs = nbjabs;
    }

    public double getNbjferier() {
        return nbjferier;
    }

    public void setNbjferier(double nbjferier) {
        this.nbjferier = nbjferier;
    }

    public double getNbjconge() {
        return nbjconge;
    }

    public void setNbjconge(double nbjconge) {
        this.nbjconge = nbjconge;
    }

    public String getNumcnss() {
        return numcnss;
    }

    public void setNumcnss(String numcnss) {
        this.numcnss = numcnss;
    }

    public String getEcivil() {
        return ecivil;
    }

    public void setEcivil(String ecivil) {
        this.ecivil = ecivil;
    }

    /**
     * May return null, so callers that need a number must check it before unboxing.
     */
    public Integer getNbrEnfT() {
        return nbrEnfT;
    }

    public void setNbrEnfT(Integer nbrEnfT) {
        this.nbrEnfT = nbrEnfT;
    }

    public String getRib() {
        return rib;
    }

    public void setRib(String rib) {
        this.rib = rib;
    }

    public String getRegime() {
        return regime;
    }

    public void setRegime(String regime) {
        this.regime = regime;
    }

    /**
     * Returned exactly as stored; this class computes nothing from the other amounts or counts.
     */
    public double getNetapayer() {
        return netapayer;
    }

    public void setNetapayer(double netapayer) {
        this.netapayer = netapayer;
    }

    public String getCinemp() {
        return cinemp;
    }

    public void setCinemp(String cinemp) {
        this.cinemp = cinemp;
    }

    public String getDatemb() {
        return datemb;
    }

    public void setDatemb(String datemb) {
        this.datemb = datemb;
    }

    public String getTypPaie() {
        return typPaie;
    }

    public void setTypPaie(String typPaie) {
        this.typPaie = typPaie;
    }

    /**
     * Returns false on any instance where setSoldeTC was never called.
     */
    public boolean isSoldeTC() {
        return soldeTC;
    }

    public void setSoldeTC(boolean soldeTC) {
        this.soldeTC = soldeTC;
    }

    public double getSoldeConge() {
        return soldeConge;
    }

    public void setSoldeConge(double soldeConge) {
        this.soldeConge = soldeConge;
    }

    public double getAbsMater() {
        return absMater;
    }

    public void setAbsMater(double absMater) {
        this.absMater = absMater;
    }

    public double getAbsMal() {
        return absMal;
    }

    public void setAbsMal(double absMal) {
        this.absMal = absMal;
    }

    public String getLibcont() {
        return libcont;
    }

    public void setLibcont(String libcont) {
        this.libcont = libcont;
    }
}
