/*
 * Describes one clinic: its identifiers, an active flag and two base addresses. getUrlCli(User)
 * picks one of the two addresses from the user's local flag. Every field is a String or a Boolean,
 * so Serializable holds and an instance can be written whole with Java serialization.
 */
package com.ixsalin.clinisys.demandeconge.model;

import java.io.Serializable;

/**
 * A clinic offering the module, as the central server lists it. urlCli is the public address,
 * urlLocalCli the address inside the clinic's network.
 */
public class Clinique implements Serializable {
    private String idCli;
    private String nomCli;
    private String codCli;
    /**
     * Uses the Boolean wrapper type. The no-arg constructor sets it to false, but the six-argument
     * constructor and setActive both accept null.
     */
    private Boolean active;
    private String urlCli;
    private String urlLocalCli;

    public Clinique() {
        this.idCli = "";
        this.nomCli = "";
        this.codCli = "";
        this.active = false;
        this.urlCli = "";
        this.urlLocalCli = "";
    }

    public Clinique(String idCli, String nomCli, String codCli, Boolean active, String urlCli, String urlLocalCli) {
        this.idCli = idCli;
        this.nomCli = nomCli;
        this.codCli = codCli;
        this.active = active;
        this.urlCli = urlCli;
        this.urlLocalCli = urlLocalCli;
    }

    @Override
    public String toString() {
        return "Clinique{" +
                "idCli='" + idCli + '\'' +
                ", nomCli='" + nomCli + '\'' +
                ", codCli='" + codCli + '\'' +
                ", active=" + active +
                ", urlCli='" + urlCli + '\'' +
                ", urlLocalCli='" + urlLocalCli + '\'' +
                '}';
    }

    public String getIdCli() {
        return idCli;
    }

    public void setIdCli(String idCli) {
        this.idCli = idCli;
    }

    public String getNomCli() {
        return nomCli;
    }

    public void setNomCli(String nomCli) {
        this.nomCli = nomCli;
    }

    public String getCodCli() {
        return codCli;
    }

    public void setCodCli(String codCli) {
        this.codCli = codCli;
    }

    public Boolean getActive() {
        return active;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

    public String getUrlCli() {
        return urlCli;
    }

    /**
     * The local address when the user is connected on the clinic's network, else the public one.
     */
    public String getUrlCli(User user) {
        // Boolean.TRUE.equals treats a null getLocal() as false. A null user, or a flag that is
        // null or false, falls through to urlCli; only an explicit true selects urlLocalCli.
        if (user != null && Boolean.TRUE.equals(user.getLocal())) {
            return urlLocalCli;
        }
        return urlCli;
    }

    public void setUrlCli(String urlCli) {
        this.urlCli = urlCli;
    }

    public String getUrlLocalCli() {
        return urlLocalCli;
    }

    public void setUrlLocalCli(String urlLocalCli) {
        this.urlLocalCli = urlLocalCli;
    }
}
