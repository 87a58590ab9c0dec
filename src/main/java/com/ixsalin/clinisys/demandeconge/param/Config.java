package com.ixsalin.clinisys.demandeconge.param;

public class Config {

    /**** PARAMETRAGE WSDL *****/
    public static final String LOGIN_WSDL = "adminWS";
    public static final String PASSWORD_WSDL = "PASSWORD_PLACEHOLDER";



    public static final String PARAM_MP = "";

    public static final Boolean IS_DEBUGGING = true;
    public static String SERVEUR_CSYS_CORE = System.getProperty("csys.core", "http://203.0.113.10:8000");
    public static String MODULE = "Demande_conge";

    // Notification de demande (TimerService), en secondes
    public static int TempsActuSecondePrem = 180;// temps avant la 1ere actualisation
    public static int TempsActuSeconde = 1800; // temps entre les autres actualisation

    // Notification de demande (TimerMainService), en secondes
    public static int TempsActuSecondePremMain = 120;// temps avant la 1ere actualisation
    public static int TempsActuSecondeMain = 300; // temps entre les autres actualisation

    public static String PREFERENCES = "PREFERENCE";
    public static String LAST_POSITION = "LAST_POSITION";
}
