package com.xh.dingdongxuexi.jobs;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.xh.dingdongxuexi.utils.Urls;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

/** Test data for the sign-in tests: a code made on the server (as CreateCodeActivity would) and a photo of a QR. */
public final class SignCodes {
	private SignCodes() {
	}

	/** Makes a code with two pictures on the server (MYCRAETECODE); returns its qrcodeId. */
	public static String newCode(String title, String endDate) throws Exception {
		String b = "t5b", head = "--" + b + "\r\nContent-Disposition: form-data; name=\"";
		StringBuilder sb = new StringBuilder();
		String[] kv = {"signTitle", title, "startDate", "2024-06-01 09:00", "endDate", endDate, "createName", "签到测试员"};
		for (int i = 0; i < kv.length; i += 2) {
			sb.append(head).append(kv[i]).append("\"\r\n\r\n").append(kv[i + 1]).append("\r\n");
		}
		for (int i = 0; i < 2; i++) {
			sb.append(head).append(i).append("\"; filename=\"p").append(i).append(".png\"\r\n\r\npicture").append(i).append("\r\n");
		}
		sb.append("--").append(b).append("--\r\n");
		HttpURLConnection c = (HttpURLConnection) new URL(Urls.MYCRAETECODE).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + b);
		c.getOutputStream().write(sb.toString().getBytes(StandardCharsets.UTF_8));
		String reply = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
		return reply.substring(reply.indexOf("/qr/") + 4, reply.indexOf(".png"));
	}

	/** A camera photo of a QR code holding text. */
	public static Bitmap qr(String text) throws Exception {
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
		int[] px = new int[300 * 300];
		for (int i = 0; i < px.length; i++) {
			px[i] = m.get(i % 300, i / 300) ? 0xff000000 : 0xffffffff;
		}
		return Bitmap.createBitmap(px, 300, 300, Bitmap.Config.ARGB_8888);
	}

	/** The QR text of a sign-in code. */
	public static String text(String qrcodeId) {
		return Urls.CODE + "qrcodeId=" + qrcodeId;
	}
}
