/*
 * Remplaçant du web service de l'app et de sa passerelle push (pas le vrai service) :
 * lecture d'un corps multipart/form-data tel que l'envoie le client
 * (HttpMultipartMode.BROWSER_COMPATIBLE : textes en ISO-8859-1, fichiers avec filename).
 */
package server;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class Multipart {

	/** Parties texte, décodées en ISO-8859-1 */
	public final Map<String, String> fields = new HashMap<String, String>();
	/** Parties fichier : nom du champ -> octets */
	public final Map<String, byte[]> files = new HashMap<String, byte[]>();

	public static Multipart parse(String contentType, byte[] body) {
		Multipart m = new Multipart();
		int b = (contentType != null) ? contentType.indexOf("boundary=") : -1;
		if (b < 0)
			return m;
		String boundary = contentType.substring(b + 9).split(";")[0].trim().replace("\"", "");
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);

		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			pos += delim.length;
			// "--" après le séparateur : fin du corps
			if (pos + 1 < body.length && body[pos] == '-' && body[pos + 1] == '-')
				break;
			int headEnd = indexOf(body, crlf2, pos);
			if (headEnd < 0)
				break;
			String headers = new String(body, pos, headEnd - pos, StandardCharsets.ISO_8859_1);
			int end = indexOf(body, next, headEnd + 4);
			if (end < 0)
				break;
			byte[] content = Arrays.copyOfRange(body, headEnd + 4, end);
			String name = attribute(headers, "name");
			if (name != null) {
				if (attribute(headers, "filename") != null)
					m.files.put(name, content);
				else
					m.fields.put(name, new String(content, StandardCharsets.ISO_8859_1));
			}
			pos = end + 2;
		}
		return m;
	}

	private static String attribute(String headers, String key) {
		for (String part : headers.split(";|\r\n")) {
			part = part.trim();
			if (part.startsWith(key + "=\""))
				return part.substring(key.length() + 2, part.lastIndexOf('"'));
		}
		return null;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++)
				if (data[i + j] != pattern[j])
					continue outer;
			return i;
		}
		return -1;
	}
}
