/*
 * Defines the full set of leave-request states as string codes with French labels, and builds
 * colour-tagged EtatConge lists of them for display. Each builder creates a new list on every call
 * and reads its colours through the given Context, so it needs a Context with resources. The two
 * lists hold the same five states in the same order and differ only in the label of their leading
 * empty-code entry.
 */
package com.ixsalin.clinisys.demandeconge.param;

import android.content.Context;

import com.ixsalin.clinisys.demandeconge.R;
import com.ixsalin.clinisys.demandeconge.model.EtatConge;

import java.util.ArrayList;

public class EtatCongeConfig {
    /**
     * Codes are kept as strings and compared as text, as with equalsIgnoreCase in the timer
     * services, so a state must arrive as the text "1" and not as a number.
     */
    public static String CODE_DMD_EN_COURS = "0" ;
    /**
     * The value that getListDemandeCongeEnAttente tests for in both timer services.
     */
    public static String CODE_DMD_EN_ATTENTE = "1";
    public static String CODE_DMD_REFUSEE = "3";
    public static String CODE_DMD_ACCORDEE = "2";
    public static String CODE_DMD_ANNULEE = "4";

    public static String DESC_DMD_EN_COURS = "Demande en cours" ;
    public static String DESC_DMD_EN_ATTENTE = "Demande en attente" ;
    public static String DESC_DMD_REFUSEE = "Demande Refusée" ;
    public static String DESC_DMD_ACCORDEE = "Demande Accordée" ;
    public static String DESC_DMD_ANNULEE = "Demande Annulée" ;

    public static ArrayList<EtatConge> getListTypeConge(Context context){

        ArrayList<EtatConge> etats = new ArrayList<EtatConge>();

        // The empty-code entry always sits at index 0, and the five states follow it in the code
        // order 0, 1, 3, 2, 4, so accorded comes after refused.
        etats.add(new EtatConge("", "Tous", context.getResources().getColor(R.color.md_blue_A200)));

        etats.add(new EtatConge(CODE_DMD_EN_COURS, DESC_DMD_EN_COURS, context.getResources().getColor(R.color.blue)));

        etats.add(new EtatConge(CODE_DMD_EN_ATTENTE, DESC_DMD_EN_ATTENTE, context.getResources().getColor(R.color.orange)));

        etats.add(new EtatConge(CODE_DMD_REFUSEE, DESC_DMD_REFUSEE, context.getResources().getColor(R.color.LightCoral)));

        etats.add(new EtatConge(CODE_DMD_ACCORDEE, DESC_DMD_ACCORDEE, context.getResources().getColor(R.color.MediumAquamarine)));

        etats.add(new EtatConge(CODE_DMD_ANNULEE, DESC_DMD_ANNULEE, context.getResources().getColor(R.color.colorIndigo)));

        return etats;
    }

    public static ArrayList<EtatConge> getListEtatConge(Context context){
        ArrayList<EtatConge> etats = new ArrayList<>();
        etats.add(new EtatConge("", "À valider", context.getResources().getColor(R.color.md_blue_A200)));
        etats.add(new EtatConge(CODE_DMD_EN_COURS, DESC_DMD_EN_COURS, context.getResources().getColor(R.color.blue)));
        etats.add(new EtatConge(CODE_DMD_EN_ATTENTE, DESC_DMD_EN_ATTENTE, context.getResources().getColor(R.color.orange)));
        etats.add(new EtatConge(CODE_DMD_REFUSEE, DESC_DMD_REFUSEE, context.getResources().getColor(R.color.LightCoral)));
        etats.add(new EtatConge(CODE_DMD_ACCORDEE, DESC_DMD_ACCORDEE, context.getResources().getColor(R.color.MediumAquamarine)));
        etats.add(new EtatConge(CODE_DMD_ANNULEE, DESC_DMD_ANNULEE, context.getResources().getColor(R.color.colorIndigo)));
        return etats;
    }
}
