/*
 * Wraps one SimpleDateFormat built for the default locale, so parse, format and setPattern all
 * share one pattern; the constants are patterns for the constructor or setPattern.
 */
package fr.cyratro.footreader.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatUtil {

	public static final String FORMAT_LITERAL = "MM-dd-yyyy HH:mm";
	public static final String FORMAT_SQL_DATETIME = "yyyy-MM-dd HH:mm:ss";
	public static final String FORMAT_EQUIPE = "dd.MM.yy";
	public static final String FORMAT_EQUIPE_COMPLET = "dd.MM.yy HH:mm";
	public static final String FORMAT_EQUIPE_HEURE = "HH:mm";
	
	private SimpleDateFormat sdf = null;
	
	public DateFormatUtil(String format) {
		sdf = new SimpleDateFormat(format, Locale.getDefault());
	}
	
	public Date parse(String date){
		Date d=null;
		try {
			// Text that does not match the pattern only prints the exception, so the caller gets
			// null.
			d = sdf.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return d;
	}
	
	public String format(Date date){
		return sdf.format(date);
	}
	

	public void setPattern(String pattern) {
		sdf.applyPattern(pattern);
	}
}
