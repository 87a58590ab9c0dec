/*
 * Flat record of one answer row, made only of Strings. It holds the ids of the enquete, theme,
 * global question, question, idRepSatisf entry, chosen reponse and user, plus a reponseTexte
 * string and a type. It links to the other model classes by id only and holds no references to
 * Enquete, Theme or QuestionCollection objects. It is not Serializable and does not override
 * equals or hashCode.
 */
package com.ixsalin.clinisys.demandeconge.medecin.model;

public class Satisfaction {
    private String idEnquete;
    private String idTheme;
    private String idQuestionGlobal;
    private String idQuestion;
    /**
     * idRepSatisf and idReponse are separate ids; nothing in this class relates them.
     */
    private String idRepSatisf;
    private String idReponse;
    private String idUser;
    private String reponseTexte;
    /**
     * type is a plain String; nothing here limits it to a set of known values.
     */
    private String type;

    @Override
    public String toString() {
        return "Satisfaction{" +
                "idEnquete='" + idEnquete + '\'' +
                "idTheme='" + idTheme + '\'' +
                "idQuestionGlobal='" + idQuestionGlobal + '\'' +
                ",idQuestion='" + idQuestion + '\'' +
                ", idRepSatisf='" + idRepSatisf + '\'' +
                ", idReponse='" + idReponse + '\'' +
                ", idUser='" + idUser + '\'' +
                ", reponseTexte='" + reponseTexte + '\'' +
                ", type='" + type + '\'' +
                '}';
    }

    public String getIdEnquete() {
        return idEnquete;
    }

    public void setIdEnquete(String idEnquete) {
        this.idEnquete = idEnquete;
    }

    public String getIdTheme() {
        return idTheme;
    }

    public void setIdTheme(String idTheme) {
        this.idTheme = idTheme;
    }

    public String getIdQuestionGlobal() {
        return idQuestionGlobal;
    }

    public void setIdQuestionGlobal(String idQuestionGlobal) {
        this.idQuestionGlobal = idQuestionGlobal;
    }

    public String getIdQuestion() {
        return idQuestion;
    }

    public void setIdQuestion(String idQuestion) {
        this.idQuestion = idQuestion;
    }

    public String getIdRepSatisf() {
        return idRepSatisf;
    }

    public void setIdRepSatisf(String idRepSatisf) {
        this.idRepSatisf = idRepSatisf;
    }

    public String getIdReponse() {
        return idReponse;
    }

    public void setIdReponse(String idReponse) {
        this.idReponse = idReponse;
    }

    public String getIdUser() {
        return idUser;
    }

    public void setIdUser(String idUser) {
        this.idUser = idUser;
    }

    public String getReponseTexte() {
        return reponseTexte;
    }

    public void setReponseTexte(String reponseTexte) {
        this.reponseTexte = reponseTexte;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Nine positional Strings in field order, from idEnquete first to type last. Nothing
     * type-checks them, so keeping the argument order right is the only guard against mixing up
     * ids.
     */
    public Satisfaction(String idEnquete, String idTheme, String idQuestionGlobal, String idQuestion, String idRepSatisf, String idReponse, String idUser, String reponseTexte, String type) {
        this.idEnquete = idEnquete;
        this.idTheme = idTheme;
        this.idQuestionGlobal = idQuestionGlobal;
        this.idQuestion = idQuestion;
        this.idRepSatisf = idRepSatisf;
        this.idReponse = idReponse;
        this.idUser = idUser;
        this.reponseTexte = reponseTexte;
        this.type = type;
    }

    /**
     * Leaves every field null until the setters are called.
     */
    public Satisfaction() {
    }
}
