/*
 * Small Android helpers for the UI and storage. They convert HTML to a Spanned across API levels
 * and show or collapse views by rewriting their layout height or width. They also read and write
 * string values in the app's private SharedPreferences file named by Config.PREFERENCES, and hide
 * the soft keyboard. The view helpers edit the existing LayoutParams and set them back, which
 * makes the view lay itself out again.
 */
package com.ixsalin.clinisys.demandeconge.medecin.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.ixsalin.clinisys.demandeconge.param.Config;

public class OtherFunction {

    public static Spanned fromHtml(String html) {
        // The two-argument Html.fromHtml exists from API 24 on; older devices use the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(html);
        }
    }

    public static void showView(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Showing means filling the parent's height; hiding sets it to 0 rather than changing
        // visibility.
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        view.setLayoutParams(params);
    }

    public static void hideView(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = 0;
        view.setLayoutParams(params);
    }

    public static void showWidth(View view, Context ctx) {
        final float scale = ctx.getResources().getDisplayMetrics().density;
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // This converts 120 dp to pixels: at density 2.0 it gives 240 px, with the cast truncating
        // any fraction.
        params.width = (int) (scale * 120.0f);
        view.setLayoutParams(params);
    }

    public static void hideWidth(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = 0;
        view.setLayoutParams(params);
    }


    public static void setPreference(Context context, String key, String value) {
        try {
            SharedPreferences preferences = context.getSharedPreferences(Config.PREFERENCES, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(key, value);
            // commit writes synchronously, and its success flag is ignored.
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getPreference(Context context, String key) {
        String value = "";
        try {
            SharedPreferences preferences = context.getSharedPreferences(Config.PREFERENCES, Context.MODE_PRIVATE);
            // A missing key and a failure both yield "", so callers cannot tell them apart.
            value = preferences.getString(key, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    //Hide SoftKeyboard
    public static void hideSoftKeyboard(View view, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The token of the given view picks the window whose keyboard is closed.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }


}
