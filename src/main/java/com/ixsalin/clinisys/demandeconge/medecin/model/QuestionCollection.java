/*
 * Tree node for a question. Besides an id and three designation strings, it holds a TypeReponse, a
 * list of child QuestionCollection nodes and a list of ReponseCollection answers, so questions can
 * nest to any depth. Theme holds the top-level list of these nodes.
 */
package com.ixsalin.clinisys.demandeconge.medecin.model;

import java.util.ArrayList;

public class QuestionCollection {
    private String idQuestion;
    private String designation;
    private String designationAr;
    private String designationEn;
    private TypeReponse typeReponse;
    /**
     * Children have this same type, so walking the tree means recursing into this list. It is null
     * when the no-argument constructor was used and no setter has run.
     */
    private ArrayList<QuestionCollection> questionCollection;
    private ArrayList<ReponseCollection> reponseCollection;

    /**
     * Both lists are stored by reference, not copied. Changes the caller later makes to them show
     * up in this object, and changes made through the getters show up for the caller.
     */
    public QuestionCollection(String idQuestion, String designation, String designationAr, String designationEn, TypeReponse typeReponse, ArrayList<QuestionCollection> questionCollection, ArrayList<ReponseCollection> reponseCollections) {
        this.idQuestion = idQuestion;
        this.designation = designation;
        this.designationAr = designationAr;
        this.designationEn = designationEn;
        this.typeReponse = typeReponse;
        this.questionCollection = questionCollection;
        this.reponseCollection = reponseCollections;
    }

    public QuestionCollection() {
    }

    @Override
    public String toString() {
        // Nested lists print through their own toString, which recurses into child questions and
        // answers, so the output grows with the whole subtree. A node must not contain itself, or
        // this recursion never ends.
        return "QuestionCollection{" +
                "idQuestion='" + idQuestion + '\'' +
                ", designation='" + designation + '\'' +
                ", designationAr='" + designationAr + '\'' +
                ", designationEn='" + designationEn + '\'' +
                ", typeReponse=" + typeReponse +
                ", questionCollection=" + questionCollection +
                ", reponseCollections=" + reponseCollection +
                '}';
    }

    public String getIdQuestion() {
        return idQuestion;
    }

    public void setIdQuestion(String idQuestion) {
        this.idQuestion = idQuestion;
    }

    public String getDesignation() {
        return designation;
    }
    public String getDesignationEn() {
        return designationEn;
    }

    public String getDesignationAr() {
        return designationAr;
    }


    public void setDesignation(String designation) {
        this.designation = designation;
    }

    public void setDesignationEn(String designationEn) {
        this.designationEn = designationEn;
    }

    public void setDesignationAr(String designationAr) {
        this.designationAr = designationAr;
    }

    public TypeReponse getTypeReponse() {
        return typeReponse;
    }

    public void setTypeReponse(TypeReponse typeReponse) {
        this.typeReponse = typeReponse;
    }

    public ArrayList<QuestionCollection> getQuestionCollection() {
        return questionCollection;
    }

    public void setQuestionCollection(ArrayList<QuestionCollection> questionCollection) {
        this.questionCollection = questionCollection;
    }

    /**
     * Returns the stored list itself, so adding to it changes this question's answers directly.
     */
    public ArrayList<ReponseCollection> getReponseCollections() {
        return reponseCollection;
    }

    public void setReponseCollections(ArrayList<ReponseCollection> reponseCollections) {
        this.reponseCollection = reponseCollections;
    }
}
