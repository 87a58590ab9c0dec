/*
 * Holds one account's details, identity, employee data, a password, a token and two flags, filled
 * through setters or one of two constructors that leave it in quite different states. The
 * no-argument one gives empty strings and false flags, while the two-argument one sets only the
 * user name and token and leaves the rest null. Code reading actif or isLocal must therefore allow
 * for null when the second constructor was used.
 */
package com.ixsalin.clinisys.demandeconge.model;

public class User {
    private int id;
    private Boolean actif;
    private String description;
    private String grp;
    private String matricule;
    private String matriculeresp;
    private String nomemp;
    private String passWord;
    private String prenemp;
    private String userName;
    private String codeCli;
    private String token;
    /**
     * Stored under the name isLocal but exposed as getLocal and setLocal, so bean-style tools see
     * a property named local.
     */
    private Boolean isLocal;


    /**
     * Leaves token null and id at 0, the only fields it does not set.
     */
    public User() {
        this.actif = false;
        this.description = "";
        this.grp = "";
        this.matricule = "";
        this.matriculeresp = "";
        this.nomemp = "";
        this.passWord = "";
        this.prenemp = "";
        this.userName = "";
        this.codeCli = "";
        this.isLocal = false;
    }

    /**
     * Prints every field except isLocal; token appears without quotes while the Boolean actif is
     * quoted, for example actif='false'.
     */
    @Override
    public String toString() {
        return "User{" +
                "id=" + id +
                ", actif='" + actif + '\'' +
                ", description='" + description + '\'' +
                ", grp='" + grp + '\'' +
                ", matricule='" + matricule + '\'' +
                ", matriculeresp='" + matriculeresp + '\'' +
                ", nomemp='" + nomemp + '\'' +
                ", passWord='" + passWord + '\'' +
                ", prenemp='" + prenemp + '\'' +
                ", userName='" + userName + '\'' +
                ", codeCli='" + codeCli + '\'' +
                ", token=" + token +
                '}';
    }

    /**
     * Sets only userName and token; actif, isLocal and the other strings stay null and id stays 0,
     * unlike the no-argument constructor.
     */
    public User(String userName,  String token) {
        this.userName = userName;
        this.token = token;
    }

    public Boolean getLocal() {
        return isLocal;
    }

    public void setLocal(Boolean local) {
        isLocal = local;
    }

    public int getId() {
        return id;
    }

    public Boolean getActif() {
        return actif;
    }

    public String getDescription() {
        return description;
    }

    public String getGrp() {
        return grp;
    }

    public String getMatricule() {
        return matricule;
    }

    public String getMatriculeresp() {
        return matriculeresp;
    }


    public String getNomemp() {
        return nomemp;
    }

    public String getPassWord() {
        return passWord;
    }



    public String getPrenemp() {
        return prenemp;
    }


    public String getUserName() {
        return userName;
    }


    public String getCodeCli() {
        return codeCli;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setActif(Boolean actif) {
        this.actif = actif;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setGrp(String grp) {
        this.grp = grp;
    }

    public void setMatricule(String matricule) {
        this.matricule = matricule;
    }

    public void setMatriculeresp(String matriculeresp) {
        this.matriculeresp = matriculeresp;
    }

    public void setNomemp(String nomemp) {
        this.nomemp = nomemp;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    public void setPrenemp(String prenemp) {
        this.prenemp = prenemp;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setCodeCli(String codeCli) {
        this.codeCli = codeCli;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
