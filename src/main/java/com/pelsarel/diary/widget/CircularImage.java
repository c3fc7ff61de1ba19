/*
 * Shows the ImageView's drawable as a center-cropped circle inscribed in the padded content area,
 * replacing ImageView's own drawing. onDraw gets a Bitmap through getBitmap, which draws
 * non-bitmap drawables onto a new bitmap. A Matrix then scales and centers that bitmap inside a
 * BitmapShader, and drawing one circle with the shader paints the image clipped to that circle.
 */
package com.pelsarel.diary.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：把图片居中裁剪后画在控件内切的圆里
 */
public class CircularImage extends ImageView {

	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Matrix mMatrix = new Matrix();

	public CircularImage(Context context) {
		super(context);
	}

	public CircularImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircularImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Bitmap bitmap = getBitmap(getDrawable());
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		// Nothing is drawn if there is no image or if padding uses up the whole view.
		if (bitmap == null || width <= 0 || height <= 0) {
			return;
		}
		float radius = Math.min(width, height) / 2f;
		float cx = getPaddingLeft() + width / 2f;
		float cy = getPaddingTop() + height / 2f;

		// 居中裁剪：按短边缩放，使图片铺满圆
		float scale = Math.max(radius * 2 / bitmap.getWidth(), radius * 2
				/ bitmap.getHeight());
		// The scale is the larger of the two ratios, so the shorter side fills the diameter. For
		// example, a 200px circle and a 400x100 bitmap give max(0.5, 2) = 2. The image becomes
		// 800x200 and its sides are cut off.
		mMatrix.reset();
		mMatrix.setScale(scale, scale);
		// Shifts the scaled image so its center lands on the circle's center. In the example
		// above, the left edge moves to cx - 400.
		mMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy
				- bitmap.getHeight() * scale / 2f);
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP,
				Shader.TileMode.CLAMP);
		shader.setLocalMatrix(mMatrix);
		mPaint.setShader(shader);
		canvas.drawCircle(cx, cy, radius, mPaint);
	}

	/**
	 * 取出要画的位图，非位图的Drawable先画到一张位图上
	 */
	private Bitmap getBitmap(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		int w = drawable.getIntrinsicWidth();
		int h = drawable.getIntrinsicHeight();
		if (w <= 0 || h <= 0) {
			// A drawable with no intrinsic size is drawn at the view's size instead. If that size
			// is also zero, as before layout, there is nothing to draw.
			w = getWidth();
			h = getHeight();
		}
		if (w <= 0 || h <= 0) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}

}
