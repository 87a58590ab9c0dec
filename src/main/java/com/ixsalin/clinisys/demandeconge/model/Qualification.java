package com.ixsalin.clinisys.demandeconge.model;

/**
 * Qualification of an employee. DemandeAccesActivity only holds an instance; no field is read.
 */
public class Qualification {

    public Qualification() {
    }
}
