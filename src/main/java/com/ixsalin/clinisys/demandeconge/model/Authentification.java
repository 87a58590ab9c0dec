/*
 * Pairs a userName with a passWord as plain strings. The no-arg constructor sets both to "", and
 * the two-argument one stores its arguments unchanged.
 */
package com.ixsalin.clinisys.demandeconge.model;

public class Authentification {
    private String userName;
    private String passWord;

    public Authentification() {
        this.userName = "";
        this.passWord = "";
    }

    /**
     * No check is made here: empty or null values are stored exactly as passed.
     */
    public Authentification(String userName, String passWord) {
        this.userName = userName;
        this.passWord = passWord;
    }

    @Override
    public String toString() {
        return "Authentification{" +
                "userName='" + userName + '\'' +
                ", passWord='" + passWord + '\'' +
                '}';
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassWord() {
        return passWord;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }
}
