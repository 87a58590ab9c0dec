/*
 * Plain holder for one news item as four strings. The no-arg constructor sets each to "", so the
 * getters return "" rather than null until a setter stores something else.
 */
package com.ixsalin.clinisys.demandeconge.medecin.model;

/**
 * A news item of the staff REST API (one page of getPaginatedActualites). dateAjout comes as
 * yyyy-MM-ddT...
 */
public class Actualite {
    private String id;
    private String titre;
    private String description;
    /**
     * Kept as the raw server text and not parsed here; ActualiteAdapter passes it to
     * DateFunction.getDate for display.
     */
    private String dateAjout;

    public Actualite() {
        this.id = "";
        this.titre = "";
        this.description = "";
        this.dateAjout = "";
    }

    /**
     * Lists all four fields, for logging.
     */
    @Override
    public String toString() {
        return "Actualite{" +
                "id='" + id + '\'' +
                ", titre='" + titre + '\'' +
                ", description='" + description + '\'' +
                ", dateAjout='" + dateAjout + '\'' +
                '}';
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitre() {
        return titre;
    }

    public void setTitre(String titre) {
        this.titre = titre;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDateAjout() {
        return dateAjout;
    }

    public void setDateAjout(String dateAjout) {
        this.dateAjout = dateAjout;
    }
}
