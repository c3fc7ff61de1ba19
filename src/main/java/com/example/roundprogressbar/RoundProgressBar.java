/*
 * Draws a circular progress indicator made of three parts: a full background ring, a bold
 * percentage in the middle and a progress arc laid over the ring. A single shared Paint is reset
 * by onDraw for each of the three steps. Progress is a float that setProgress clamps to 0..max.
 * setProgress and the color setters only store a value and call postInvalidate, so they can be
 * called off the UI thread. Colors and the 3dp stroke width are fixed in the constructor, and no
 * XML attributes are read.
 */
package com.example.roundprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 圆形进度条：画一个圆环、环上的进度弧线，中间显示百分比
 */
public class RoundProgressBar extends View {
	/** 画笔 */
	private Paint paint;
	/** 圆环的颜色 */
	private int roundColor;
	/** 圆环进度的颜色 */
	private int roundProgressColor;
	/** 中间进度百分比的字符串的颜色 */
	private int textColor;
	/** 圆环的宽度 */
	private float roundWidth;
	/** 最大进度 */
	private final float max = 100;
	/** 当前进度 */
	private float progress;
	/**
	 * Bounds for the progress arc. The object is allocated once and reset on each draw, so onDraw
	 * allocates nothing for it.
	 */
	private RectF oval;

	public RoundProgressBar(Context context) {
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint = new Paint();
		oval = new RectF();
		roundColor = Color.parseColor("#EAE1DF");
		roundProgressColor = Color.parseColor("#e5536a");
		textColor = Color.parseColor("#e5536a");
		roundWidth = dp2px(3.0f);
	}

	private float dp2px(float value) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int size = Math.min(getWidth(), getHeight());
		if (size <= 0) {
			return;
		}
		float centreX = getWidth() / 2f;
		float centreY = getHeight() / 2f;
		// A stroke is centered on its path, so pulling the radius in by half the stroke keeps the
		// ring inside the view. For example, a 200px square with a 9px stroke gives radius 95.5,
		// and the outer edge then lands at 100.
		float radius = size / 2f - roundWidth / 2f;

		// 画最外层的大圆环
		paint.setColor(roundColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(roundWidth);
		paint.setAntiAlias(true);
		canvas.drawCircle(centreX, centreY, radius, paint);

		// 画进度百分比
		int percent = (int) ((progress / max) * 100);
		paint.setStrokeWidth(0);
		paint.setColor(textColor);
		paint.setStyle(Paint.Style.FILL);
		// 字体大小按半径计算
		paint.setTextSize(radius / 2);
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		// The percent is truncated, not rounded, so progress 99.9 shows 99%. Because max is 100,
		// this is the integer part of progress.
		String text = percent + "%";
		float textWidth = paint.measureText(text);
		// Text size is half the radius, e.g. 47.75px for radius 95.5. The baseline sits a third of
		// that size below the center, which roughly centers the digits vertically.
		canvas.drawText(text, centreX - textWidth / 2,
				centreY + paint.getTextSize() / 3, paint);

		// 画圆弧，从顶部开始顺时针
		paint.setStrokeWidth(roundWidth);
		paint.setColor(roundProgressColor);
		paint.setStyle(Paint.Style.STROKE);
		oval.set(centreX - radius, centreY - radius, centreX + radius, centreY
				+ radius);
		if (progress > 0) {
			// The arc starts at -90 degrees, which is twelve o'clock, and sweeps clockwise.
			// Progress 25 gives a 90 degree sweep. Zero progress skips the call, so no arc is
			// drawn.
			canvas.drawArc(oval, -90, 360 * progress / max, false, paint);
		}
	}

	public synchronized float getProgress() {
		return progress;
	}

	/**
	 * 设置进度（0~max），可在非UI线程调用
	 */
	public synchronized void setProgress(float progress) {
		if (progress < 0) {
			progress = 0;
		}
		if (progress > max) {
			progress = max;
		}
		this.progress = progress;
		postInvalidate();
	}

	public void setCricleColor(int cricleColor) {
		this.roundColor = cricleColor;
		postInvalidate();
	}

	public void setCricleProgressColor(int cricleProgressColor) {
		this.roundProgressColor = cricleProgressColor;
		postInvalidate();
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
		postInvalidate();
	}
}
