/*
 * Draws a four-character image captcha on a 200x80 bitmap and keeps its text so user input can be
 * compared through getCode. Each createBitmap call replaces the code, so getCode matches only the
 * latest bitmap and is null before the first call.
 */
package com.xh.dingdongxuexi.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * 图形验证码：createBitmap 每次生成新的随机码并画出，getCode 返回该码
 */
public class CodeUtils {
	/**
	 * Codes use only these lowercase characters; the set has no 0, 1, i, l or o.
	 */
	private static final String CHARS = "23456789abcdefghjkmnpqrstuvwxyz";
	private static final int CODE_LENGTH = 4;
	private static final int WIDTH = 200, HEIGHT = 80;
	private static final int FONT_SIZE = 50;

	private final Random mRandom = new Random();
	private String mCode;

	public Bitmap createBitmap() {
		mCode = createCode();
		Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.rgb(238, 238, 238));
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(FONT_SIZE);
		paint.setFakeBoldText(true);
		// The step is 200/5 = 40, so character i is drawn at x = 20 + 40i plus 0–9. The baseline
		// is 40 + 16 plus -5..4, which is 51..60.
		int step = WIDTH / (CODE_LENGTH + 1);
		for (int i = 0; i < mCode.length(); i++) {
			paint.setColor(randomColor());
			canvas.drawText(String.valueOf(mCode.charAt(i)), step / 2 + i * step + mRandom.nextInt(10),
					HEIGHT / 2 + FONT_SIZE / 3 + mRandom.nextInt(10) - 5, paint);
		}
		// 干扰线
		paint.setStrokeWidth(2);
		// Three random lines in random colours are drawn over the text.
		for (int i = 0; i < 3; i++) {
			paint.setColor(randomColor());
			canvas.drawLine(mRandom.nextInt(WIDTH), mRandom.nextInt(HEIGHT),
					mRandom.nextInt(WIDTH), mRandom.nextInt(HEIGHT), paint);
		}
		return bitmap;
	}

	/**
	 * @return 最近一次画出的验证码
	 */
	public String getCode() {
		return mCode;
	}

	private String createCode() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < CODE_LENGTH; i++) {
			sb.append(CHARS.charAt(mRandom.nextInt(CHARS.length())));
		}
		return sb.toString();
	}

	private int randomColor() {
		// Each channel stays below 160, so text and lines are darker than the 238 grey background.
		return Color.rgb(mRandom.nextInt(160), mRandom.nextInt(160), mRandom.nextInt(160));
	}
}
