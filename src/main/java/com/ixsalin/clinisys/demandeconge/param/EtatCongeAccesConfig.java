/*
 * Builds the leave-state choices for the two-outcome accept/refuse view, each an EtatConge holding
 * a code, a French label and a colour read from the Context's resources. Both builders return a
 * new list in the same order: an empty-code entry first, then accepted, then refused. They differ
 * only in that first entry's label.
 */
package com.ixsalin.clinisys.demandeconge.param;

import android.content.Context;

import com.ixsalin.clinisys.demandeconge.R;
import com.ixsalin.clinisys.demandeconge.model.EtatConge;

import java.util.ArrayList;

public class EtatCongeAccesConfig {

    /**
     * These codes are separate from EtatCongeConfig, where "1" means waiting and refused is "3",
     * so the two classes cannot be mixed when matching a code.
     */
    public static String CODE_DMD_REFUSEE = "1" ;
    public static String CODE_DMD_EN_ACCEPTEE = "2";

    public static String DESC_DMD_REFUSEE = "Demande Refusée" ;
    public static String DESC_DMD_ACCEPTEE = "Demande Acceptée" ;

    public static ArrayList<EtatConge> getListTypeConge(Context context){
        ArrayList<EtatConge> etats = new ArrayList<>();
        etats.add(new EtatConge("", "Tous", context.getResources().getColor(R.color.md_blue_A200)));
        etats.add(new EtatConge(CODE_DMD_EN_ACCEPTEE, DESC_DMD_ACCEPTEE, context.getResources().getColor(R.color.MediumAquamarine)));
        etats.add(new EtatConge(CODE_DMD_REFUSEE, DESC_DMD_REFUSEE, context.getResources().getColor(R.color.orange)));
        return etats;
    }

    public static ArrayList<EtatConge> getListEtatConge(Context context){
        ArrayList<EtatConge> etats = new ArrayList<>();
        etats.add(new EtatConge("", "À valider", context.getResources().getColor(R.color.md_blue_A200)));
        etats.add(new EtatConge(CODE_DMD_EN_ACCEPTEE, DESC_DMD_ACCEPTEE, context.getResources().getColor(R.color.MediumAquamarine)));
        etats.add(new EtatConge(CODE_DMD_REFUSEE, DESC_DMD_REFUSEE, context.getResources().getColor(R.color.orange)));
        return etats;
    }
}
