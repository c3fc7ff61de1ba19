/*
 * Produces a captcha image. createBitmap picks a new 4-character text from CHARS, draws each
 * character with a random color, weight, skew and offset, then draws random lines over it. The
 * text stays in code until the next createBitmap. getCode returns it lower-cased, so input must be
 * lower-cased before comparing. getInstance hands out one shared instance, so every caller sees
 * the latest code.
 */
package com.selvalin.util;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * 图片验证码：随机生成4位字母数字，画到Bitmap上，并加几条干扰线。
 * 用户输入转小写后与getCode()比较，所以getCode()返回小写。
 */
public class Code {

	/** 验证码字符（去掉了容易混淆的0、1、o、l） */
	private static final char[] CHARS = { '2', '3', '4', '5', '6', '7', '8',
			'9', 'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'm',
			'n', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z', 'A',
			'B', 'C', 'D', 'E', 'F', 'G', 'H', 'J', 'K', 'L', 'M', 'N', 'P',
			'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z' };

	private static Code bmpCode;

	public static Code getInstance() {
		if (bmpCode == null) {
			bmpCode = new Code();
		}
		return bmpCode;
	}

	/** 验证码位数 */
	private static final int DEFAULT_CODE_LENGTH = 4;
	/** 字体大小 */
	private static final int DEFAULT_FONT_SIZE = 25;
	/** 干扰线条数 */
	private static final int DEFAULT_LINE_NUMBER = 3;
	/** 左边距、上边距 */
	private static final int BASE_PADDING_LEFT = 10, RANGE_PADDING_LEFT = 12,
			BASE_PADDING_TOP = 25, RANGE_PADDING_TOP = 10;
	/** 图片宽高 */
	private static final int DEFAULT_WIDTH = 110, DEFAULT_HEIGHT = 40;

	private int width = DEFAULT_WIDTH, height = DEFAULT_HEIGHT;
	private int codeLength = DEFAULT_CODE_LENGTH, lineNumber = DEFAULT_LINE_NUMBER,
			fontSize = DEFAULT_FONT_SIZE;

	/** 当前验证码文本 */
	private String code = "";
	private int paddingLeft, paddingTop;
	private Random random = new Random();

	/**
	 * 生成新的验证码并画成图片
	 */
	public Bitmap createBitmap() {
		// Reset because randomPadding adds to paddingLeft; without the reset, the next image would
		// start drawing where the last one ended.
		paddingLeft = 0;
		Bitmap bp = Bitmap.createBitmap(width, height, Config.ARGB_8888);
		Canvas c = new Canvas(bp);

		code = createCode();

		c.drawColor(Color.WHITE);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextSize(fontSize);

		for (int i = 0; i < code.length(); i++) {
			randomTextStyle(paint);
			randomPadding();
			c.drawText(code.charAt(i) + "", paddingLeft, paddingTop, paint);
		}

		// Lines are drawn after the text so that they cross it.
		for (int i = 0; i < lineNumber; i++) {
			drawLine(c, paint);
		}

		c.save();
		c.restore();
		return bp;
	}

	/**
	 * 返回当前验证码（小写）
	 */
	public String getCode() {
		return code.toLowerCase();
	}

	/** 随机生成验证码文本 */
	private String createCode() {
		StringBuilder buffer = new StringBuilder();
		for (int i = 0; i < codeLength; i++) {
			buffer.append(CHARS[random.nextInt(CHARS.length)]);
		}
		return buffer.toString();
	}

	/** 画一条随机干扰线 */
	private void drawLine(Canvas canvas, Paint paint) {
		int color = randomColor();
		int startX = random.nextInt(width);
		int startY = random.nextInt(height);
		int stopX = random.nextInt(width);
		int stopY = random.nextInt(height);
		paint.setStrokeWidth(1);
		paint.setColor(color);
		canvas.drawLine(startX, startY, stopX, stopY, paint);
	}

	private int randomColor() {
		return randomColor(1);
	}

	private int randomColor(int rate) {
		// Dividing by rate darkens the color: rate 2 keeps each channel in 0-127 for text on the
		// white background, and rate 1 allows 0-255 for the lines.
		int red = random.nextInt(256) / rate;
		int green = random.nextInt(256) / rate;
		int blue = random.nextInt(256) / rate;
		return Color.rgb(red, green, blue);
	}

	/** 随机字体颜色、粗细、倾斜 */
	private void randomTextStyle(Paint paint) {
		int color = randomColor(2);
		paint.setColor(color);
		paint.setFakeBoldText(random.nextBoolean());
		// nextInt(4) gives 0-3, so the skew is 0, 0.1, 0.2 or 0.3, and the sign is flipped half
		// the time.
		float skewX = random.nextInt(4) / 10f;
		skewX = random.nextBoolean() ? skewX : -skewX;
		paint.setTextSkewX(skewX);
	}

	/** 每个字符的随机位置 */
	private void randomPadding() {
		// Each character moves right by 10 to 21 pixels, so the fourth starts at x=84 at most
		// inside the 110-pixel width; the baseline falls between 25 and 34 in the 40-pixel height.
		paddingLeft += BASE_PADDING_LEFT + random.nextInt(RANGE_PADDING_LEFT);
		paddingTop = BASE_PADDING_TOP + random.nextInt(RANGE_PADDING_TOP);
	}
}
