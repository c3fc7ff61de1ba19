/*
 * Draws a circular progress indicator: a ring in one colour, an arc in a second colour swept by
 * the progress value, a scaled background image, a translucent centre disc and the progress as
 * centred text. onMeasure derives the arc bounds, the scaled bitmap and its source and destination
 * rectangles from the measured width, and onDraw reuses them, so measuring must come first. Width
 * alone sets the geometry, with the centre placed at half the width on both axes.
 */
package com.example;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.selvalin.activity.R;

public class Round extends View {

	/**
	 * Must be a BitmapDrawable, since onMeasure casts it to one to take its bitmap.
	 */
	private Drawable mBgDrawable;
	private Rect src;
	private RectF oval;
	private Rect dst;
	private Context context;
	private Paint mPaint;
	private int mViewWidth;
	private Bitmap resizeBmp;

	public Round(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		mPaint = new Paint();
		oval = new RectF();
		src = new Rect();
		dst = new Rect();
		mBgDrawable = getResources().getDrawable(R.drawable.bg_round);
	}

	public float getProgress() {
		return progress;
	}

	public void setProgress(float f) {
		this.progress = f;
		//强制绘制view;
		invalidate();
	}

	private float progress = 0;

	private float dp2px(float value_dpl) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				value_dpl, context.getResources().getDisplayMetrics());
	}

	private void resetRectF(RectF rectf, float left, float top, float right,
			float bottom) {
		rectf.set(left, top, right, bottom);
	}

	private void resetRect(Rect rect, int left, int top, int right, int bottom) {
		rect.set(left, top, right, bottom);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		mViewWidth = getMeasuredWidth();
		// strokeWid绘制画笔宽度
		int strokeWid = (int) dp2px(3.0f);
		// radius表示半径
		int radius = mViewWidth / 2 - strokeWid / 2;
		// With width 200 and a 6px stroke the radius is 97, so the oval spans 3..197 and the
		// stroke's outer edge reaches the view edge.
		int mVieHei = mViewWidth / 2;

		// 为RectF对象赋值
		resetRectF(oval, mVieHei - radius, mVieHei - radius, mVieHei + radius,
				mVieHei + radius);

		BitmapDrawable bd = (BitmapDrawable) (mBgDrawable);
		Bitmap bit = bd.getBitmap();

		// For width 200, radiusM is 88, giving a 176px square bitmap placed at 12..188; Math.max
		// keeps both sizes at least 1, which createScaledBitmap requires.
		int radiusM = mViewWidth / 2 - strokeWid * 2;
		resizeBmp = Bitmap.createScaledBitmap(bit, Math.max(1, radiusM * 2),
				Math.max(1, radiusM * 2), true);

		// 设置裁剪区域
		resetRect(src, 0, 0, radiusM * 2, radiusM * 2);
		// 设置目标区域
		resetRect(dst, strokeWid * 2, strokeWid * 2, mVieHei + radiusM, mVieHei
				+ radiusM);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		mPaint.setAntiAlias(true);
		mPaint.setColor(Color.parseColor("#EAE1DF"));

		int mstrokeWid = (int) dp2px(3.0f);
		int radius = mViewWidth / 2 - mstrokeWid / 2;
		int mViewHei = mViewWidth / 2;
		

		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(mstrokeWid);
		canvas.drawCircle(mViewHei, mViewHei, radius, mPaint);

		mPaint.setColor(Color.parseColor("#d75366"));
		// Progress is a percentage of a full turn, starting at the 3 o'clock position; a progress
		// of 25 gives a 90 degree sweep.
		canvas.drawArc(oval, 0, (360 * progress) / 100, false, mPaint);

		mPaint.setStyle(Paint.Style.FILL);

		int radiusM = mViewWidth / 2 - mstrokeWid * 2;
		canvas.drawBitmap(resizeBmp, src, dst, mPaint);
		// Dims the disc drawn next in the arc colour; the later setColor(WHITE) also resets alpha,
		// so the text is drawn opaque.
		mPaint.setAlpha(110);

		// A radiusM of 88 gives a disc radius of 51 and a text size of 25.
		int bgCircle = radiusM * 144 / 244;
		canvas.drawCircle(mViewHei, mViewHei, bgCircle, mPaint);

		int i = bgCircle / 2;
		// 设置画笔宽度
		mPaint.setStrokeWidth(0);
		mPaint.setColor(Color.WHITE);
		// 设置字体大小
		mPaint.setTextSize(i);
		mPaint.setTypeface(Typeface.DEFAULT);
		float vValue = progress;
		float measureText = mPaint.measureText(progress + "%");
		canvas.drawText(vValue + "%",
				mViewWidth / 2 - measureText / 2,
				mViewWidth / 2 + i / 2, mPaint);
	}

	public Round(Context context) {
		super(context);
		this.context = context;
		mPaint = new Paint();
		oval = new RectF();
		src = new Rect();
		dst = new Rect();
		mBgDrawable = getResources().getDrawable(R.drawable.bg_round);
	}

}
