/*
 * Static string helpers: two length truncations, one of which appends "...", and a text extraction
 * that splits on "par" and maps "'e9" to é.
 */
package com.ixsalin.clinisys.demandeconge.helper;

public class StringFunction {

	/**
	 * ("Bonjour", 3) gives "Bon...". A negative taille makes substring throw, and the catch then
	 * returns str unchanged.
	 */
	public static String subString(String str, int taille) {
		try {
			if (str.length() > taille)
				return str.substring(0, Math.min(str.length(), taille)) + "...";
		} catch (Exception e) {
			e.printStackTrace();
		}

		return str;
	}

	public static String subStringFormatter(String str, int taille) {
		try {
			if (str.length() > taille)
				return str.substring(0, Math.min(str.length(), taille));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return str;
	}

	public static String html2text(String convertmsg) {

		String a[] = convertmsg.split("par");
		if (a.length > 2) {
			convertmsg = a[1].replace("\\", "");
		} else if (a.length > 3) {
			convertmsg = convertmsg + a[3].replace("\\", "") + " \n";
		} else if (a.length > 4) {
			convertmsg = convertmsg + a[5].replace("\\", "") + " \n";
		}

		convertmsg = convertmsg.replaceAll("'e9", "é");

		return convertmsg;
	}
}
