/*
 * Describes one type entry with a code, a label, an int image value and four Boolean flags. The
 * flags use the Boolean wrapper, so they can be null, and reading a null one into a plain boolean
 * throws NullPointerException. There is no logic beyond constructors, accessors and toString.
 */
package com.ixsalin.clinisys.demandeconge.model;

public class TypeConge {

    private Boolean active;
    private String codeRepos;
    private Boolean demandeConge;
    private Boolean duplication;
    private int imgrepos;
    private String libRepos;
    private Boolean typeRepos;

    /**
     * Leaves the flags and strings null and imgrepos at 0.
     */
    public TypeConge() {
    }

    /**
     * The output joins active and codeRepos with no comma between them, leaves libRepos unquoted
     * and omits typeRepos, giving for example TypeConge{active='true'codeRepos='X',
     * demandeConge=null, duplication=false, imgrepos=0, libRepos=Y}.
     */
    @Override
    public String toString() {
        return "TypeConge{" +
                "active='" + active + '\''+
                "codeRepos='" + codeRepos + '\'' +
                ", demandeConge=" + demandeConge +
                ", duplication=" + duplication +
                ", imgrepos=" + imgrepos +
                ", libRepos=" + libRepos +
                '}';
    }

    /**
     * Arguments follow the field order; with four Boolean arguments, two of them adjacent, a
     * swapped pair compiles silently.
     */
    public TypeConge( Boolean active, String codeRepos, Boolean demandeConge, Boolean duplication, int imgrepos, String libRepos,Boolean typeRepos) {
        this.active = active;
        this.codeRepos = codeRepos;
        this.demandeConge = demandeConge;
        this.duplication = duplication;
        this.imgrepos = imgrepos;
        this.libRepos = libRepos;
        this.typeRepos = typeRepos;

    }

    public Boolean getActive() {
        return active;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

    public String getCodeRepos() {
        return codeRepos;
    }

    public void setCodeRepos(String codeRepos) {
        this.codeRepos = codeRepos;
    }

    public Boolean getDemandeConge() {
        return demandeConge;
    }

    public void setDemandeConge(Boolean demandeConge) {
        this.demandeConge = demandeConge;
    }

    public Boolean getDuplication() {
        return duplication;
    }

    public void setDuplication(Boolean duplication) {
        this.duplication = duplication;
    }

    public int getImgrepos() {
        return imgrepos;
    }

    public void setImgrepos(int imgrepos) {
        this.imgrepos = imgrepos;
    }

    public String getLibRepos() {
        return libRepos;
    }

    public void setLibRepos(String libRepos) {
        this.libRepos = libRepos;
    }

    public Boolean getTypeRepos() {
        return typeRepos;
    }

    public void setTypeRepos(Boolean typeRepos) {
        this.typeRepos = typeRepos;
    }

}
