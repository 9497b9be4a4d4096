/*
 * Files the backend stand-in (see StubServer) makes itself: PNG pictures (placeholders and QR
 * codes, written without AWT), small PDF and text attachments, and HTML escaping for its pages.
 */
package stubs.server;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

final class Media {
	private Media() {
	}

	/** A QR code PNG of the text. */
	static byte[] qr(String text) {
		try {
			Map<EncodeHintType, Object> hints = new HashMap<>();
			hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
			hints.put(EncodeHintType.MARGIN, 2);
			BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300, hints);
			int w = m.getWidth(), h = m.getHeight();
			int[] rgb = new int[w * h];
			for (int y = 0; y < h; y++) {
				for (int x = 0; x < w; x++) rgb[y * w + x] = m.get(x, y) ? 0x000000 : 0xffffff;
			}
			return png(w, h, rgb);
		} catch (WriterException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A placeholder picture: a colour taken from the name, with a lighter band. */
	static byte[] placeholder(String name) {
		int w = 320, h = 180;
		int hash = name.hashCode();
		int c = 0x404040 | (hash & 0xbfbfbf);
		int light = ((c >> 1) & 0x7f7f7f) + 0x808080;
		int[] rgb = new int[w * h];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) rgb[y * w + x] = (y > h / 3 && y < 2 * h / 3) ? light : c;
		}
		return png(w, h, rgb);
	}

	/** An 8-bit RGB PNG. */
	static byte[] png(int w, int h, int[] rgb) {
		try {
			ByteArrayOutputStream raw = new ByteArrayOutputStream();
			DeflaterOutputStream z = new DeflaterOutputStream(raw);
			for (int y = 0; y < h; y++) {
				z.write(0);
				for (int x = 0; x < w; x++) {
					int p = rgb[y * w + x];
					z.write(p >> 16 & 0xff);
					z.write(p >> 8 & 0xff);
					z.write(p & 0xff);
				}
			}
			z.close();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
			ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
			DataOutputStream d = new DataOutputStream(ihdr);
			d.writeInt(w);
			d.writeInt(h);
			d.write(new byte[]{8, 2, 0, 0, 0});
			chunk(out, "IHDR", ihdr.toByteArray());
			chunk(out, "IDAT", raw.toByteArray());
			chunk(out, "IEND", new byte[0]);
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		DataOutputStream d = new DataOutputStream(out);
		d.writeInt(data.length);
		byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
		d.write(t);
		d.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		d.writeInt((int) crc.getValue());
	}

	/** A one-page PDF showing the lines (Latin-1 text). */
	static byte[] pdf(List<String> lines) {
		StringBuilder text = new StringBuilder("BT /F1 14 Tf 50 780 Td 18 TL\n");
		for (String l : lines) {
			String s = l.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
			text.append('(').append(s).append(") Tj T*\n");
		}
		text.append("ET");
		List<String> objs = new ArrayList<>();
		objs.add("<< /Type /Catalog /Pages 2 0 R >>");
		objs.add("<< /Type /Pages /Kids [3 0 R] /Count 1 >>");
		objs.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 5 0 R >> >> /Contents 4 0 R >>");
		objs.add("<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream");
		objs.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>");
		StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
		List<Integer> offsets = new ArrayList<>();
		for (int i = 0; i < objs.size(); i++) {
			offsets.add(pdf.length());
			pdf.append(i + 1).append(" 0 obj\n").append(objs.get(i)).append("\nendobj\n");
		}
		int xref = pdf.length();
		pdf.append("xref\n0 ").append(objs.size() + 1).append("\n0000000000 65535 f \n");
		for (int off : offsets) pdf.append(String.format("%010d 00000 n \n", off));
		pdf.append("trailer\n<< /Size ").append(objs.size() + 1).append(" /Root 1 0 R >>\nstartxref\n")
				.append(xref).append("\n%%EOF\n");
		return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
	}

	static String esc(String s) {
		if (s == null) return "";
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
	}

	/** A plain HTML page with a title and a body. */
	static String page(String title, String body) {
		return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">"
				+ "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
				+ "<title>" + esc(title) + "</title></head>\n<body>\n<h2>" + esc(title) + "</h2>\n" + body + "\n</body></html>\n";
	}
}
