/*
 * Holds the URL paths of the remote endpoints as string constants, each starting with the same
 * root segment and carrying no host, so a caller must put a base address in front. Paths ending in
 * "?" take a query string appended directly, the two ending in "/" take an identifier, and the
 * rest are used as they stand. Being static and not final, any assignment to one changes the path
 * for every later reader.
 */
package com.ixsalin.clinisys.demandeconge.medecin.webservice;

public class REST {



    public static String UPDATE_TOKEN="/mobilePatient-core/api/accesscontrols/";


    public static   String LIST_FICHE_PAIE="/mobilePatient-core/api/vEnteteBulletins/findByDateAndMatEmp?";
    public static  String LIST_FICHE_PAIE_THG="/mobilePatient-core/api/vEnteteBulletins/findByDateAndMatEmpTHG?";
    public static  String FIND_EMPLYER="/mobilePatient-core/api/employers/";
    public static String DETAIL_BULLETIN="/mobilePatient-core/api/vDetailBulletins/findByMatriculeAndNumSession?";
    public static String PDF_BULLETIN="/mobilePatient-core/api/vDetailBulletins/export/pdf?";
    public static String PDF_BULLETIN_THG="/mobilePatient-core/api/vDetailBulletinsForTHG/export2/pdf?";
    public static String LIST_ACTUALITEES="/mobilePatient-core/api/actualitesMedPers/getPaginatedActualites?";
    public static String MESSAGE_PERSONNEL="/mobilePatient-core/api/messagemedperss/findByUserName?";

    public static String ADD_MSG="/mobilePatient-core/api/messagemedperss/saveMsgAdmin";

    public static String ENQUETE_BY_ETAT="/mobilePatient-core/api/enquetes/LastByEtatAndType?";

    public static String LIST_SATISFACTION="/mobilePatient-core/api/satisfactionsMedPers/findByUserNameAndIdEnquete";

    public static String LIST_THEMES = "/mobilePatient-core/api/themesMedPers/findByTypeAndIdEnquete?";

    public static String LIST_TYPE_SATISFACTION="/mobilePatient-core/api/typesatisfactions";

    public static String ADD_SATISFACTION="/mobilePatient-core/api/satisfactionsMedPers/saveListSatisfactionsMedPers";

    public static String IS_FIND_SATISF="/mobilePatient-core/api/satisfactionsMedPers/username?";
}
