package fr.cyratro.footreader.util;

public class ExpirationDateUtil {

	// authExp est en secondes depuis le 1er janvier 1970 (unix time), comme l'envoie le serveur
	public static boolean isExpirationDatePassed(long authExp) {
		return System.currentTimeMillis() / 1000 > authExp;
	}
}
