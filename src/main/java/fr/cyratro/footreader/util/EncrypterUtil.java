/*
 * Hashes text with MD5 over its UTF-8 bytes. Each byte is masked with 0xff before formatting, so
 * negative bytes print as two hex digits (-1 gives "ff"). If the digest or the encoding fails, the
 * result is an empty string.
 */
package fr.cyratro.footreader.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class EncrypterUtil {

	/**
	 * MD5 du texte (UTF-8), en hexadécimal minuscule sur 32 caractères.
	 */
	public static String md5(String s) {
		StringBuilder sb = new StringBuilder();
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(s.getBytes("UTF-8"));
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return sb.toString();
	}
}
