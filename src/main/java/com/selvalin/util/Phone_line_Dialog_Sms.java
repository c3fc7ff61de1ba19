/*
 * Shows a modal dialog built from a layout holding a phone number, a code input, an image and two
 * buttons, and passes clicks on four of these views to a caller-supplied listener. onCreate looks
 * up the views and registers this dialog as their click handler. The chainable setters write into
 * those views.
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

public class Phone_line_Dialog_Sms extends Dialog implements android.view.View.OnClickListener {

	Context context;
	/**
	 * Set only by the three-argument constructor, and onClick passes every click to it.
	 */
	private LeaveMyDialogListener listener;
	private Button btncancle;
	private Button btnok;
	private TextView btcode;
	private TextView tv;
	private ImageView iv;
	private EditText etcode;
	private TextView tvphone;
	
	public interface LeaveMyDialogListener {
		public void onClick(View v);
	
	}

	public Phone_line_Dialog_Sms(Context context, int theme, LeaveMyDialogListener listener) {
		super(context, theme);
		this.context = context;
		this.listener = listener;
	}
	
	public Phone_line_Dialog_Sms(Context context) {
		super(context);
		this.context = context;
	}

	public Phone_line_Dialog_Sms(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	/**
	 * The views are looked up only in onCreate, so these setters work only once the dialog has
	 * been created, and each returns this so calls can chain.
	 */
	public Phone_line_Dialog_Sms setOKText(String s) {

		btncancle.setText(s);
		return this;
	}
	public Phone_line_Dialog_Sms setImg(int res) {

		iv.setBackgroundResource(res);
		return this;
	}

	public Phone_line_Dialog_Sms setCancelText(String s) {
		btnok.setText(s);
		return this;
	}

	public Phone_line_Dialog_Sms setName(String s) {
		tv.setText(s);
		return this;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.phone_line_layout_popwindow_one);
		btncancle = (Button) findViewById(R.id.phone_line_btcanl);
		btnok = (Button) findViewById(R.id.phone_line_btok);
		etcode=(EditText) findViewById(R.id.phone_line_etcode);
		btcode= (TextView) findViewById(R.id.phone_line_bts);
		tvphone=(TextView) findViewById(R.id.phone_line_phoneNum);
		iv=(ImageView) findViewById(R.id.phone_line_what);
		tv=(TextView) findViewById(R.id.dialog_etname);
		// The image, the code text and both buttons share this one handler; etcode and tvphone get
		// none.
		iv.setOnClickListener(this);
		btcode.setOnClickListener(this);
		btnok.setOnClickListener(this);
		btncancle.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// The same v comes through, so the receiver must use it to tell the four views apart.
		listener.onClick(v);
	}

}
