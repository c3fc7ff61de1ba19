/*
 * Watches the SMS content provider and, on each change, reads the newest message by date. When
 * that message comes from one fixed sender address, six characters of its body are put into the
 * code field. setmContentResolver and setEtCode must both be called before registration, because
 * onChange uses both.
 */
package com.selvalin.activity.guide;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.widget.EditText;

public class SMSContentObserver extends ContentObserver {
	private ContentResolver mContentResolver = null;
	private Uri mUri = Uri.parse("content://sms");
	private EditText etCode;

	public SMSContentObserver(Handler handler) {
		super(handler);
	}

	public void setmContentResolver(ContentResolver mContentResolver) {
		this.mContentResolver = mContentResolver;
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);

		String[] projection = { "_id", "address", "body", "type" };
		Cursor cursor = mContentResolver.query(mUri, projection, null, null,
				"date desc");
		// Only the first row, the most recent by date, is examined.
		if (cursor.moveToNext()) {

			String address = cursor.getString(cursor.getColumnIndex("address"));
			String body = cursor.getString(cursor.getColumnIndex("body"));
			int id = cursor.getInt(cursor.getColumnIndex("_id"));
			String type = cursor.getString(cursor.getColumnIndex("type"));
			// The type column is only required to be non-empty; its value is not compared.
			if (address != null && body != null && type != null
					&& !address.equals("") && !body.equals("")
					&& !type.equals("")) {
				// 验证码短信：取正文第6到12位填入
				if(address.equals("106900000000")){
				// substring(6,12) takes the characters at indexes 6 through 11, for example
				// "123456" from "code: 123456"; the cursor is then placed after them.
				etCode.setText(body.substring(6,12));
				etCode.setSelection(6);
				}
			}
		}
		cursor.close();
	}

	public void setEtCode(EditText etCode) {
		this.etCode = etCode;
	}
}
