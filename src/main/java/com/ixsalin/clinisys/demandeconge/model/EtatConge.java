/*
 * Pairs a state code and its description with an int color. The three-argument constructor sets
 * all three. The no-arg constructor sets code and description to "" and leaves color at the int
 * default of 0.
 */
package com.ixsalin.clinisys.demandeconge.model;

public class EtatConge {
    private String code;
    private String description;
    /**
     * Plain int with no range check; it holds 0 whenever the no-arg constructor was used and
     * setColor was never called.
     */
    private int color;

    public EtatConge() {
        this.code = "";
        this.description = "";
    }

    public EtatConge(String code, String description, int color) {
        this.code = code;
        this.description = description;
        this.color = color;
    }

    @Override
    public String toString() {
        // color is printed as a decimal int.
        return "EtatConge{" +
                "code='" + code + '\'' +
                ", description='" + description + '\'' +
                ", color=" + color +
                '}';
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
