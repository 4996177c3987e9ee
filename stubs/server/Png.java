/*
 * Remplaçant du web service de l'app (pas le vrai service) : images de remplacement.
 * Un PNG par image, une seule forme pleine sur fond clair, la couleur dépend de l'id :
 * un disque pour les logos de club, un rectangle pour les images d'article.
 */
package server;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class Png {

	public static byte[] clubLogo(int id) {
		return draw(96, 96, id, true);
	}

	public static byte[] article(int id, int w, int h) {
		return draw(w, h, id, false);
	}

	private static byte[] draw(int w, int h, int id, boolean disc) {
		int color = color(id);
		byte[] raw = new byte[h * (1 + w * 3)];
		int i = 0;
		for (int y = 0; y < h; y++) {
			raw[i++] = 0; // filtre "None"
			for (int x = 0; x < w; x++) {
				boolean in;
				if (disc) {
					double dx = x - w / 2.0 + 0.5, dy = y - h / 2.0 + 0.5, r = w / 2.0 - 4;
					in = dx * dx + dy * dy <= r * r;
				} else {
					in = x >= w / 8 && x < w - w / 8 && y >= h / 8 && y < h - h / 8;
				}
				int c = in ? color : 0xEEEEEE;
				raw[i++] = (byte) (c >> 16);
				raw[i++] = (byte) (c >> 8);
				raw[i++] = (byte) c;
			}
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			DataOutputStream data = new DataOutputStream(out);
			data.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n' });
			ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
			DataOutputStream d = new DataOutputStream(ihdr);
			d.writeInt(w);
			d.writeInt(h);
			d.write(new byte[] { 8, 2, 0, 0, 0 }); // 8 bits, RVB
			chunk(data, "IHDR", ihdr.toByteArray());
			ByteArrayOutputStream idat = new ByteArrayOutputStream();
			DeflaterOutputStream z = new DeflaterOutputStream(idat);
			z.write(raw);
			z.close();
			chunk(data, "IDAT", idat.toByteArray());
			chunk(data, "IEND", new byte[0]);
			return out.toByteArray();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	private static void chunk(DataOutputStream out, String type, byte[] content) throws IOException {
		byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(content);
		out.writeInt(content.length);
		out.write(t);
		out.write(content);
		out.writeInt((int) crc.getValue());
	}

	/** Teinte tirée de l'id (angle d'or), saturation et luminosité fixes */
	private static int color(int id) {
		double h = (id * 137.508) % 360 / 60, s = 0.65, v = 0.85;
		double c = v * s, x = c * (1 - Math.abs(h % 2 - 1)), m = v - c;
		double[][] rgb = { { c, x, 0 }, { x, c, 0 }, { 0, c, x }, { 0, x, c }, { x, 0, c }, { c, 0, x } };
		double[] p = rgb[(int) h % 6];
		return ((int) ((p[0] + m) * 255) << 16) | ((int) ((p[1] + m) * 255) << 8) | (int) ((p[2] + m) * 255);
	}
}
