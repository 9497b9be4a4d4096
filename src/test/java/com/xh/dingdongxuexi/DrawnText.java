package com.xh.dingdongxuexi;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLegacyCanvas;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test shadow (@Config(shadows = DrawnText.class)): the legacy canvas also writes drawn text into
 * the bitmap's description, so a test reads a captcha from the image the user sees.
 */
@Implements(Canvas.class)
public class DrawnText extends ShadowLegacyCanvas {
	@Implementation
	protected void drawText(String text, float x, float y, Paint paint) {
		super.drawText(text, x, y, paint);
		appendDescription("\ntext:" + text);
	}

	/** The text drawn into a bitmap's description, in drawing order. */
	public static String of(String description) {
		Matcher m = Pattern.compile("text:(\\S+)").matcher(description);
		StringBuilder sb = new StringBuilder();
		while (m.find()) {
			sb.append(m.group(1));
		}
		return sb.toString();
	}

	/** The text drawn into the picture an ImageView shows. */
	public static String of(ImageView v) {
		return of(shadowOf(((BitmapDrawable) v.getDrawable()).getBitmap()).getDescription());
	}
}
