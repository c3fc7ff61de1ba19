/*
 * Wraps a Bitmap in a BitmapDrawable through one shared instance; a null bitmap gives null, not an
 * empty drawable.
 */
package com.selvalin.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * 图片格式转换工具
 */
public class FormatTools {
	private static FormatTools tools = new FormatTools();

	public static FormatTools getInstance() {
		if (tools == null) {
			tools = new FormatTools();
		}
		return tools;
	}

	/**
	 * 功能:Bitmap转换成Drawable
	 */
	public Drawable bitmap2Drawable(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		BitmapDrawable bd = new BitmapDrawable(bitmap);
		return bd;
	}
}
