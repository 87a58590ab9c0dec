/*
 * Maps leave-request state codes and state descriptions to display colours and French labels, and
 * shows an employee picture inside a CircleImageView. setImageViewEmployer ties these together: it
 * colours the view's border from the state code, then decodes a Base64 image string into the view.
 * The colour lookups return 0 and the label lookup returns an empty string when nothing matches.
 */
package com.ixsalin.clinisys.demandeconge.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.ixsalin.clinisys.demandeconge.R;
import com.ixsalin.clinisys.demandeconge.param.EtatCongeConfig;

import de.hdodenhof.circleimageview.CircleImageView;

public class CongeFunction {


    /**
     * Codes "0" to "4" map to blue, orange, green, red and indigo. Any other code leaves color at
     * 0, which Android reads as fully transparent. A null etat throws NullPointerException,
     * because a switch on a null String does.
     */
    public static int  getColorByEtat(Context mcontext, String etat){

        int color = 0;
        switch (etat){
            case "0":
                //bleu
                color = mcontext.getResources().getColor(R.color.blue);
                break;

            case "1":
                //orange
                color = mcontext.getResources().getColor(R.color.orange);
                break;

            case "2":
                //verte
                color = mcontext.getResources().getColor(R.color.MediumAquamarine);
                break;

            case "3":
                //rouge
                color = mcontext.getResources().getColor(R.color.LightCoral);
                break;

            case "4":
                color = mcontext.getResources().getColor(R.color.colorIndigo);
                break;

        }
        return color;
    }


    /**
     * Uses the same codes as getColorByEtat. For example, "2" gives "Demande Accordée". Unknown
     * codes return "".
     */
    public static String getDesignationByCodeEtat(String codeEtat){

        switch (codeEtat){
            case "0":
                return "Demande en cours";

            case "1":
                return "Demande en attente";

            case "2":
                return "Demande Accordée";

            case "3":
                return "Demande Refusée";

            case "4":
                return "Demande Annulée";

        }
        return "";
    }



    /**
     * Matches the description text without regard to case against the EtatCongeConfig constants,
     * one after another, and returns the first matching colour. Text that matches none of them
     * returns 0.
     */
    public static int getColorByDescription(Context mcontext, String descriptionEtat) {
        if (EtatCongeConfig.DESC_DMD_EN_COURS.equalsIgnoreCase(descriptionEtat)) {
            //bleu
            return mcontext.getResources().getColor(R.color.blue);
        }  else if (EtatCongeConfig.DESC_DMD_EN_ATTENTE.equalsIgnoreCase(descriptionEtat)) {
            //orange
            return mcontext.getResources().getColor(R.color.orange);
        } else if (EtatCongeConfig.DESC_DMD_REFUSEE.equalsIgnoreCase(descriptionEtat)) {
            //rouge
            return mcontext.getResources().getColor(R.color.LightCoral);
        } else if (EtatCongeConfig.DESC_DMD_ACCORDEE.equalsIgnoreCase(descriptionEtat)) {
            //verte
            return mcontext.getResources().getColor(R.color.MediumAquamarine);
        } else if (EtatCongeConfig.DESC_DMD_ANNULEE.equalsIgnoreCase(descriptionEtat)) {
            return mcontext.getResources().getColor(R.color.colorIndigo);
        }
        return 0;
    }

    public static void setImagedecode64StringToBitmap(CircleImageView profile_image, String byteArrayStr) {
        try {
            // Malformed Base64 throws IllegalArgumentException, which the catch below prints, and
            // the view keeps its previous image.
            byte[] byteArray = Base64.decode(byteArrayStr, Base64.DEFAULT);
            // decodeByteArray returns null when the bytes are not a readable image, and passing
            // null on clears the view's picture.
            Bitmap mbitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
            profile_image.setImageBitmap(mbitmap);


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void setImageViewEmployer(Context mcontext,CircleImageView profile_image,
                                      String etatLucie, String imagesStr){
        profile_image.setBorderColor(getColorByEtat(mcontext,etatLucie));

        // An empty string skips decoding and keeps whatever image the view already shows. A null
        // imagesStr throws NullPointerException here, after the border colour has already been
        // set.
        if(imagesStr.length() > 0){
            CongeFunction.setImagedecode64StringToBitmap(profile_image, imagesStr);
        }


    }
}
