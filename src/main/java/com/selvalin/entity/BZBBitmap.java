/*
 * Keeps a static bitmap list shared across all instances. The static getBitmap reads from it,
 * using the bundled abort_logo drawable when no bitmap is stored.
 */
package com.selvalin.entity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.selvalin.activity.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: This is about picture solutions in my app
 */

public class BZBBitmap {
	
	public static List<Bitmap> bpList = new ArrayList<>();
	
	private Context mcontext;
	
	public BZBBitmap(Context context) {
		mcontext = context;
	}

	/**
	 * Falls back to the logo when the position is at or past the list size or the slot is null.
	 * For example, with 3 bitmaps, position 5 yields the logo. A negative position is not checked,
	 * so list.get throws.
	 */
	public static Bitmap getBitmap(int posion,Context mcontext) {
		Bitmap bitmap;
		if (posion >= bpList.size() || bpList.get(posion) == null) {
			BitmapDrawable bd = (BitmapDrawable)mcontext.getResources().getDrawable(R.drawable.abort_logo);
			bitmap = bd.getBitmap();
		} else {
			bitmap = bpList.get(posion);
		}
		return bitmap;
	}
	
}
