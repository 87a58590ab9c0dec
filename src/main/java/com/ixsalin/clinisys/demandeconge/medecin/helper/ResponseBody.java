/*
 * Plain data holder for four text fields, CONFLICT, description, message and fieldErrors, with
 * getters, setters and a toString that prints them all. Every field except description starts as
 * "", so only description reads as null until it is set.
 */
package com.ixsalin.clinisys.demandeconge.medecin.helper;

public class ResponseBody {
    private String CONFLICT="";
    private String description;
    private String message="";
    private String fieldErrors="";

    public ResponseBody(){fieldErrors = "";}

    @Override
    public String toString() {
        // A description that was never set prints as the text null.
        return "ResponseBody{" +
                "CONFLICT='" + CONFLICT + '\'' +
                ", description='" + description + '\'' +
                ", fieldErrors='" + fieldErrors + '\'' +
                ", message='" + message + '\'' +
                '}';
    }

    public String getCONFLICT() {
        return CONFLICT;
    }

    public void setCONFLICT(String CONFLICT) {
        this.CONFLICT = CONFLICT;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getFieldErrors() {
        return fieldErrors;
    }

    public void setFieldErrors(String fieldErrors) {
        this.fieldErrors = fieldErrors;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
