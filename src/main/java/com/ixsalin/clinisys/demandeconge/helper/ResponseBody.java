/*
 * Plain bean that Gson fills from a JSON error body by matching the keys CONFLICT, description,
 * fieldErrors and message to the field names. toString prints all four fields.
 */
package com.ixsalin.clinisys.demandeconge.helper;

public class ResponseBody {
    /**
     * Gson uses the no-argument constructor, so these initialisers survive when a key is absent:
     * the missing strings stay "", while description stays null.
     */
    private String CONFLICT="";

    private String description;

    public ResponseBody() {
        fieldErrors = "";
    }

    private String message="";

    private String fieldErrors="";


    @Override
    public String toString() {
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
