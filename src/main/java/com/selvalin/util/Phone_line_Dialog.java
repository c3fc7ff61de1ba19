/*
 * A two-button dialog with an amount entry field, a name text and an image, all built from its
 * layout in onCreate. Both buttons share one click handler that passes the clicked View to a
 * listener from the three-argument constructor; the listener tells the buttons apart by id. The
 * chaining setters write straight to the views, so they must run after onCreate.
 */
package com.selvalin.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvalin.activity.R;

public class Phone_line_Dialog extends Dialog implements android.view.View.OnClickListener {

	Context context;
	private LeaveMyDialogListener listener;
	private Button btncancle;
	private Button btnok;
	private Button btok;
	private TextView tv;
	private ImageView iv;
	private EditText etMoney;
	
	public interface LeaveMyDialogListener {
		public void onClick(View v);
	
	}

	public Phone_line_Dialog(Context context, int theme, LeaveMyDialogListener listener) {
		super(context, theme);
		this.context = context;
		this.listener = listener;
	}
	
	public Phone_line_Dialog(Context context) {
		super(context);
		this.context = context;
	}

	public Phone_line_Dialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	/**
	 * Writes to btncancle, the view bound to the phone_line_dialog_btok id, and returns this so
	 * calls can be chained.
	 */
	public Phone_line_Dialog setOKText(String s) {

		btncancle.setText(s);
		return this;
	}
	public Phone_line_Dialog setImg(int res) {

		iv.setBackgroundResource(res);
		return this;
	}

	/**
	 * Writes to btnok, the view bound to the phone_line_dialog_btcanl id.
	 */
	public Phone_line_Dialog setCancelText(String s) {
		btnok.setText(s);
		return this;
	}

	public Phone_line_Dialog setName(String s) {
		tv.setText(s);
		return this;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.phone_line_dialog);
		btncancle = (Button) findViewById(R.id.phone_line_dialog_btok);
		btnok = (Button) findViewById(R.id.phone_line_dialog_btcanl);
		tv = (TextView) findViewById(R.id.dialog_etname);
		iv = (ImageView) findViewById(R.id.dialog_img);
		etMoney=(EditText) findViewById(R.id.phone_line_dialog_etmoney1);
		// The registration order does not matter, because both buttons reach the same listener and
		// it branches on the View it receives.
		btnok.setOnClickListener(this);
		btncancle.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		listener.onClick(v);
	}

}
