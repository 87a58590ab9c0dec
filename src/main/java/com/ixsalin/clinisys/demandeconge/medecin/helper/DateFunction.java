/*
 * Turns timestamp strings shaped like yyyy-MM-ddTHH:mm into display text, and builds such a string
 * for the current moment. Each parser keeps only the text before "T" and splits it on "-", so
 * getCurrentDate's output can be fed straight back in. Any failure, including null input, is
 * logged through MessageLog and returned as an empty string instead of being thrown.
 */
package com.ixsalin.clinisys.demandeconge.medecin.helper;

import com.ixsalin.clinisys.demandeconge.helper.MessageLog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateFunction {

    //return day of month and month name
    public static String getDayAndMonthName(String date)
    {
        try {
            // A string without "T" still parses here, as long as it is yyyy-MM-dd.
            String[] date_split = date.split("T")[0].split("-");

            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, Integer.valueOf(date_split[0]));
            // Calendar months are zero-based, so "03" becomes 2, which is March.
            calendar.set(Calendar.MONTH, Integer.valueOf(date_split[1]) - 1);
            calendar.set(Calendar.DAY_OF_MONTH, Integer.valueOf(date_split[2]));

            // The month name follows the device's default locale, so the same input can give "05
            // mars" or "05 March".
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMMM");
            return dateFormat.format(calendar.getTime());
        } catch (Exception e) {
            // The new Exception is built only to capture the current call stack for the log entry.
            MessageLog.CatchMessage(new Exception().getStackTrace(), e);
            return "";
        }
    }


    public static String getDayName(String date) {
        String nameOfDay = "";
        try {
            String[] date_split = date.split("T")[0].split("-");

            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, Integer.valueOf(date_split[0]));
            calendar.set(Calendar.MONTH, Integer.valueOf(date_split[1]) - 1);
            calendar.set(Calendar.DAY_OF_MONTH, Integer.valueOf(date_split[2]));

            SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE");
            nameOfDay = dateFormat.format(calendar.getTime());

            // compare full dates, not only week day names
            SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
            // Comparing yyyy-MM-dd strings ignores time of day, which matters because the Calendar
            // still carries the current hour.
            if (dayFormat.format(calendar.getTime()).equals(dayFormat.format(new Date())))
                nameOfDay = "Aujourd'hui";
        } catch (Exception e) {
            MessageLog.CatchMessage(new Exception().getStackTrace(), e);
        }
        return nameOfDay;
    }

    public static String getDate(String date) {//yyyy-mm-dd to dd/mm/yyyy
        try {
            String[] date_split = date.split("T")[0].split("-");
            // Pure text reordering with no validation: "YYYY-MM-DD" becomes "DD/MM/YYYY", and
            // fewer than three parts throws and yields "".
            return date_split[2] + "/" + date_split[1] + "/" + date_split[0];
        } catch (Exception e) {
            MessageLog.CatchMessage(new Exception().getStackTrace(), e);
            return "";
        }
    }

    public static String getDateMessagerie(String date) {
        try {
            String[] date_split = date.split("T");
            String[] date_split1 = date_split[0].split("-");
            // Unlike the other parsers, this one needs the time part: input without "T" fails here
            // and returns "". Seconds are dropped, giving "DD/MM/YYYY | hh:mm".
            String[] timeSplit = date_split[1].split(":");
            String hour = timeSplit[0];
            String minute = timeSplit[1];
            return date_split1[2] + "/" + date_split1[1] + "/" + date_split1[0] + " | " + hour + ":" + minute;
        } catch (Exception e) {
            MessageLog.CatchMessage(new Exception().getStackTrace(), e);
            return "";
        }
    }


    public static String getCurrentDate() {
        Date date = new Date();
        // The timestamp is in local time with milliseconds, in the shape the methods above split
        // on "T" and "-".
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
        return simpleDateFormat.format(date);
    }

}
