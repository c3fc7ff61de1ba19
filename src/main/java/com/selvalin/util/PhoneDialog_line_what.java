/*
 * A dialog that inflates a phone-number layout, binds one button and one text view, and sends that
 * button's clicks to a listener given at construction. setName writes to the text view, so it
 * works only after onCreate has run, for example after show().
 */
package com.selvalin.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvalin.activity.R;

public class PhoneDialog_line_what extends Dialog implements android.view.View.OnClickListener {

	Context context;
	private LeaveMyDialogListener listener;
	private Button btncancle;
	private Button btnok;
	private TextView tv;
	private ImageView iv;
	
	public interface LeaveMyDialogListener {
		public void onClick(View v);
	
	}

	public PhoneDialog_line_what(Context context, int theme, LeaveMyDialogListener listener) {
		super(context, theme);
		this.context = context;
		this.listener = listener;
	}
	
	public PhoneDialog_line_what(Context context) {
		super(context);
		this.context = context;
	}

	public PhoneDialog_line_what(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	/**
	 * Writes to btncancle, the view bound to the phone_line_btcanl id, and returns this so calls
	 * can be chained.
	 */
	public PhoneDialog_line_what setOKText(String s) {

		btncancle.setText(s);
		return this;
	}
	public PhoneDialog_line_what setImg(int res) {

		iv.setBackgroundResource(res);
		return this;
	}

	public PhoneDialog_line_what setCancelText(String s) {
		btnok.setText(s);
		return this;
	}

	public PhoneDialog_line_what setName(String s) {
		tv.setText(s);
		return this;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.phone_line_layout_popwindow_two);
		// Only this button gets a click listener, so its clicks are the only ones that reach the
		// listener.
		btncancle = (Button) findViewById(R.id.phone_line_btcanl);
		tv = (TextView) findViewById(R.id.phone_line_two_phoneNum);
		btncancle.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// The listener is set only by the three-argument constructor.
		listener.onClick(v);
	}

}
