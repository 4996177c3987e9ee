package fr.cyratro.footreader.util;

import java.util.Calendar;
import java.util.Date;

public class DateUtil {

	/**
	 * Vrai si la date est dans la journée en cours ; faux pour une date nulle.
	 */
	public static boolean isToday(Date date) {
		if (date == null) {
			return false;
		}
		Calendar today = Calendar.getInstance();
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		return cal.get(Calendar.YEAR) == today.get(Calendar.YEAR)
				&& cal.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR);
	}
}
