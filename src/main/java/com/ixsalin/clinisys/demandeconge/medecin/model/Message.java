/*
 * Holds one message as three strings: sender, message and dateAjout. The no-arg constructor sets
 * all three to "". The three-argument constructor stores its arguments as given, nulls included.
 */
package com.ixsalin.clinisys.demandeconge.medecin.model;

public class Message {
    private String sender;
    private String message;
    /**
     * Stored as text and never parsed here, so whatever format the caller supplies is kept
     * unchanged.
     */
    private String dateAjout;

    public Message() {
        this.sender = "";
        this.message = "";
        this.dateAjout = "";
    }

    public Message(String sender, String message, String dateAjout) {
        this.sender = sender;
        this.message = message;
        this.dateAjout = dateAjout;
    }

    @Override
    public String toString() {
        return "Message{" +
                "sender='" + sender + '\'' +
                ", message='" + message + '\'' +
                ", dateAjout='" + dateAjout + '\'' +
                '}';
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDateAjout() {
        return dateAjout;
    }

    public void setDateAjout(String dateAjout) {
        this.dateAjout = dateAjout;
    }
}
