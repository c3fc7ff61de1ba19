/*
 * A two-button dialog with a title, an image and one click listener. Texts for the title and both
 * buttons can be passed to the constructors. They are stored until onCreate inflates the layout
 * and applies the non-null ones. The setter methods write straight to the views instead, so they
 * work only after the dialog has been created, for example after show(). Clicks on either button
 * go to the single listener, which tells them apart by the clicked View.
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

public class PhoneDialog extends Dialog implements android.view.View.OnClickListener {

	Context context;
	private LeaveMyDialogListener listener;
	private Button btncancle;
	private Button btnok;
	private TextView tv;
	private ImageView iv;
	private String title;
	// button texts given before the views exist, applied in onCreate
	private String okText;
	private String cancelText;
	
	public PhoneDialog(Context context) {
		super(context);
		this.context = context;
	}

	public interface LeaveMyDialogListener {
		public void onClick(View v);
	
	}

	public PhoneDialog(Context context, int theme, LeaveMyDialogListener listener) {
		super(context, theme);
		this.context = context;
		this.listener = listener;
	}
	
	public PhoneDialog(Context context, int theme, LeaveMyDialogListener listener,String title) {
		super(context, theme);
		this.context = context;
		this.listener = listener;
		this.title=title;
	}
	
	public PhoneDialog(Context context, int theme, LeaveMyDialogListener listener,String title,String OK,String Cancel) {
		super(context, theme);
		this.context = context;
		this.listener = listener;
		this.title=title;
		this.cancelText=Cancel;
		this.okText=OK;
	}

	public PhoneDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	/**
	 * Returns this so calls can be chained, as in dialog.setOKText(a).setCancelText(b). It throws
	 * NullPointerException if called before onCreate has bound btnok.
	 */
	public PhoneDialog setOKText(String s) {

		btnok.setText(s);
		return this;
	}
	public PhoneDialog setImg(int res) {

		iv.setBackgroundResource(res);
		return this;
	}

	public PhoneDialog setCancelText(String s) {
		btncancle.setText(s);
		return this;
	}

	public PhoneDialog setName(String s) {
		tv.setText(s);
		return this;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.phonedialog);
		btnok = (Button) findViewById(R.id.dialog_btok);
		btncancle = (Button) findViewById(R.id.dialog_btcanl);
		tv = (TextView) findViewById(R.id.dialog_etname);
		iv = (ImageView) findViewById(R.id.dialog_img);
		// These null checks keep the layout's default text for any value a constructor left unset.
		if (title!=null) {
			tv.setText(title);
		}
		if (cancelText!=null) {
			btncancle.setText(cancelText);
		}
		if (okText!=null) {
			btnok.setText(okText);
		}
		btncancle.setOnClickListener(this);
		btnok.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// Only the constructors that take a listener set it; the others leave it null.
		listener.onClick(v);
	}
	/**
	 * Has the same effect as setCancelText but returns nothing, so it cannot be chained.
	 */
	public void setLeftText(String text){
		btncancle.setText(text);
	}
	public void setRightText(String text){
		btnok.setText(text);
	}

}
