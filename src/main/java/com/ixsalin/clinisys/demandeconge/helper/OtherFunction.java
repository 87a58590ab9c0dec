/*
 * Stateless static utilities: a StrictMode relaxation, HTML-to-Spanned conversion, two server
 * reachability probes, date and time arithmetic on the fixed patterns dd/MM/yyyy and HH:mm, and
 * helpers that collapse or restore views through their layout params. Each method builds its own
 * formatter, client or params, so calls share no state and need no particular order. The date
 * comparisons and day counts return false or 0 on a parse failure instead of throwing.
 */
package com.ixsalin.clinisys.demandeconge.helper;

import android.content.Context;
import android.os.Build;
import android.os.StrictMode;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixsalin.clinisys.demandeconge.R;

import java.io.IOException;
import java.net.URL;
import java.net.HttpURLConnection;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public class OtherFunction {




	/*****
	 * Strict Mode
	 *****************/
	public static void strictMode() {
		// permitAll lifts every StrictMode check, network access included, for the calling thread
		// only, so the synchronous probes below can run on that thread without a violation.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);
	}

	/*****
	 * Format HTML
	 *****************/
	public static Spanned fromHtml(String html){
		Spanned result;
		// On API 24 and up, FROM_HTML_MODE_LEGACY keeps the same parsing as the one-argument call
		// used below that level.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			result = Html.fromHtml(html,Html.FROM_HTML_MODE_LEGACY);
		} else {
			result = Html.fromHtml(html);
		}
		return result;
	}


	/*****
	 * Services - Connexion
	 *****************/

	public static boolean isConnectedToServer(String url) {
		// True only means a connection opened within 5000 ms: connect() sends no request and reads
		// no status. A malformed URL or a timeout gives false.
		try {
			URL myUrl = new URL(url);
			HttpURLConnection connection = (HttpURLConnection) myUrl.openConnection();
			connection.setConnectTimeout(5000);
			connection.connect();
			connection.disconnect();
			return true;
		} catch (Exception e) {
			MessageLog.CatchMessage(new Exception().getStackTrace(),e);
			return false;
		}
	}
	public static Boolean isNetworkAvailable(Context context, String webUrl) {

		if (webUrl.length() == 0)
			return false; // -> No internet

		try {
			HttpGet httpGet = new HttpGet(webUrl);
			BasicHttpParams httpParameters = new BasicHttpParams();
			// Both limits are 300 ms, so a server that is working but slow is reported as
			// unavailable.
			int timeoutSocket = 300;
			int timeoutConnection = 300;
			HttpConnectionParams.setConnectionTimeout(httpParameters,
					timeoutConnection);
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
			MessageLog.MessageError(new Exception().getStackTrace(),"Checking network connection...");
			// Any HTTP response counts as reachable, whatever its status. Only
			// ClientProtocolException and IOException, timeouts included, lead to false; other
			// exceptions reach the caller.
			httpClient.execute(httpGet);
			httpClient.getConnectionManager().shutdown();
			MessageLog.MessageInfo(new Exception().getStackTrace(),"Connection OK");
			return true;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		MessageLog.MessageError(new Exception().getStackTrace(),"Connection unavailable");
		return false;
	}

	/*************
	 * Get Date Formatted
	 ****************/
	public static String getDate(long milliSeconds) {
		try {
			// The formatter uses the device's default time zone, so 0 gives 01/01/1970 in UTC but
			// 31/12/1969 in zones west of it.
			DateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
			return formatter.format(new Date(milliSeconds));
		} catch (Exception e) {
			MessageLog.CatchMessage(new Exception().getStackTrace(),e);
			return "";
		}
	}

	/**
	 * True when the end is equal to or before the start: ("08:00","17:30") gives false,
	 * ("17:30","08:00") gives true, and an unparsable time gives false.
	 */
	public static Boolean CompareHeure(String time_debut, String time_fin){
		Date time1 = null;
		Date time2 = null;

		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
		try {
			time1 =formatter.parse(time_debut);
			time2 =formatter.parse(time_fin);

		} catch (ParseException e) {

			e.printStackTrace();
			return false;
		}
			// Equality is tested on the parsed times, so "9:00" and "09:00" are equal.
			if(time2.equals(time1))
			{
			return true;
			}
			if(time2.before(time1)){/* end time is before the start time */

				return true;
			}
			else if(time2.after(time1))
			{/* end time is after the start time */

				return false;
			}


		return false;
	}


	/**
	 * Only the exact string "M" picks imagem; "m", "" or any other value gives imagef.
	 */
	public static int getIcon(String genre) {
		int img_sexe;
		if (genre.equals("M")) {
			img_sexe = R.drawable.imagem;
		} else {
			img_sexe = R.drawable.imagef;
		}
		return img_sexe;
	}
	/**
	 * Resizes instead of changing visibility: WRAP_CONTENT undoes the zero height set by hideView.
	 * The view must already have layout params, as it does once it is added to a parent.
	 */
	public static void showView(View view) {
		ViewGroup.LayoutParams param = view.getLayoutParams();
		param.height = ViewGroup.LayoutParams.WRAP_CONTENT;

		view.setLayoutParams(param);
	}

	public static void hideView(View view) {
		ViewGroup.LayoutParams param = view.getLayoutParams();
		param.height = 0;
		view.setLayoutParams(param);
	}


	/**
	 * Only the width is zeroed; showView restores the height, not the width.
	 */
	public static void hideWidth(View vue){
		ViewGroup.LayoutParams param = vue.getLayoutParams();
		param.width = 0;
		vue.setLayoutParams(param);
	}


	/**
	 * The same day gives false. The default lenient parser rolls 32/01 into February instead of
	 * failing.
	 */
	public static Boolean isDateEndBefore(String debut, String fin) {
		Date d = null;
		Date c = null;
		SimpleDateFormat formater = new SimpleDateFormat("dd/MM/yyyy");
		try {
			d = formater.parse(debut);
			c = formater.parse(fin);

			if(c.before(d)){

				return true;
			}
			else

				return false;

		} catch (ParseException e) {
			e.printStackTrace();
		}

		return false;
	}

	// Calendar days from debut to fin, both ends included; parsed in UTC, so a daylight-saving day
	// is neither lost nor added. Example: from 26/02/y to 01/03/y (not a leap year) gives 4.
	public static int getNbrJour(String debut, String fin){
		SimpleDateFormat formater = new SimpleDateFormat("dd/MM/yyyy");
		formater.setTimeZone(TimeZone.getTimeZone("UTC"));
		try {
			// When fin is before debut the result is 0 or less: debut 03/03 and fin 01/03 give -2
			// + 1 = -1.
			return (int) ((formater.parse(fin).getTime() - formater.parse(debut).getTime()) / (1000L*60*60*24)) + 1;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return 0;
	}


	public static  void hideMargin(View view) {
		// The cast needs LinearLayout params, that is, a LinearLayout parent; params of any other
		// type throw ClassCastException.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();

// Modify the params
		params.setMargins(0, 0, 0,0);

// Apply the changes
		view.setLayoutParams(params);
	}

	/**
	 * Returns the span from hstart to hend as "HH.mm", with minutes after the dot rather than a
	 * fraction: 08:00 to 09:30 gives "01.30".
	 */
	public static String calculNbrHours(String hstart,String hend){
		SimpleDateFormat format = new SimpleDateFormat("HH:mm");
		String time1=hstart;
		String time2=hend;
		Date date1 = null;
		Date date2 = null;
		try {
			date1 = format.parse(time1);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		try {
			date2 = format.parse(time2);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		long difference = date2.getTime() - date1.getTime();
		// End time past midnight
		if(difference < 0)
		{
			Date dateMax = null;
			Date dateMin = null;
			try {
				// The lenient parser reads "24:00" as midnight of the next day, so the two parts
				// add the time before and after midnight: 22:30 to 01:15 gives 1h30 + 1h15, which
				// is "02.45".
				dateMax = format.parse("24:00");
			} catch (ParseException e) {
				e.printStackTrace();
			}
			try {
				dateMin = format.parse("00:00");
			} catch (ParseException e) {
				e.printStackTrace();
			}
			difference=(dateMax.getTime() - date1.getTime()) + (date2.getTime() - dateMin.getTime());
		}
		// difference stays under 24 h here, so days is 0 and hours falls between 0 and 23.
		int days = (int) (difference / (1000*60*60*24));
		int hours = (int) ((difference - (1000*60*60*24*days)) / (1000*60*60));
		int min = (int) (difference - (1000*60*60*24*days) - (1000*60*60*hours)) / (1000*60);
		String hoursH= String.format("%02d", hours);

		String minutesS= String.format("%02d", min);

		String hourStr=hoursH+"."+minutesS;
		Log.i("log_tag",hourStr);
		return hourStr;
	}


	/**
	 * Counts days from debut through fin, both included, skipping Sundays; fin before debut, or a
	 * date that fails to parse, gives 0.
	 */
	public static int getNbrDaysWithoutSunday(String debut , String fin){
		int inofSunday=Calendar.SUNDAY;
		// Simply a date format
		DateFormat format = new SimpleDateFormat("dd/MM/yyyy");

		// Try to parse the String to get a date object
		Date dateDebut = null;
		Date dateFin = null;
		try {
			dateDebut = format.parse(debut);
		} catch (ParseException e) {
			e.printStackTrace();
			return 0;
		}
		try {
			dateFin = format.parse(fin);
		} catch (ParseException e) {
			e.printStackTrace();
			return 0;
		}

		Calendar calendar = Calendar.getInstance();
		Calendar calendar2 = Calendar.getInstance();


		// Set the calendars to the parsed dates
		calendar.setTime(dateDebut);
		calendar2.setTime(dateFin);



		// Loop over the days and count those that are not Sundays
		int countWithoutSunday=0;
		// Both ends count: Saturday to Monday gives 2. The equality test can match because both
		// calendars come from getInstance with the same zone and locale.
		while(calendar.before(calendar2) || calendar.equals(calendar2)) {

			if (inofSunday != calendar.get(Calendar.DAY_OF_WEEK)) {

				countWithoutSunday++;
			}
			calendar.add(Calendar.DAY_OF_MONTH, 1);
		}
		return countWithoutSunday;
	}


}
