/*
 * Serializable holder of five Strings: a theme id plus questionGlobal, question, type and reponse
 * values, with no validation. It can be passed as an Intent or Bundle extra.
 */
package com.ixsalin.clinisys.demandeconge.medecin.model;

import java.io.Serializable;

public class Satisf implements Serializable {

    private String idTheme;
    private String questionGlobal;
    private String question;

    private String type;
    /**
     * reponse is a single String, so the caller must encode every kind of answer as text.
     */
    private String reponse;

    /**
     * All arguments are Strings in field order, so a swapped pair compiles without warning.
     */
    public Satisf(String idTheme, String questionGlobal, String question, String type, String reponse) {
        this.idTheme = idTheme;
        this.questionGlobal = questionGlobal;
        this.question = question;
        this.type = type;
        this.reponse = reponse;
    }

    public Satisf() {
    }

    @Override
    public String toString() {
        return "Satis{" +
                "idTheme='" + idTheme + '\'' +
                ",questionGlobal='" + questionGlobal + '\'' +
                ", question='" + question + '\'' +
                ", type='" + type + '\'' +
                ", reponse='" + reponse + '\'' +
                '}';
    }

    public String getIdTheme() {
        return idTheme;
    }

    public void setIdTheme(String idTheme) {
        this.idTheme = idTheme;
    }

    public String getQuestionGlobal() {
        return questionGlobal;
    }

    public void setQuestionGlobal(String questionGlobal) {
        this.questionGlobal = questionGlobal;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getReponse() {
        return reponse;
    }

    public void setReponse(String reponse) {
        this.reponse = reponse;
    }
}
