/*
 * Dialog from the td_has_added layout with one back view, whose taps go to the
 * DialogCancleListener given to the protected constructor.
 */
package com.selvalin.workmanager;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selvalin.activity.R;

public class TipDialog extends Dialog implements View.OnClickListener {
	private boolean cancelable;
	private Context context;
	private int theme;
	private DialogCancleListener listener;
	private TextView back;
	
	/**
	 * Only this constructor sets listener; onClick calls it without a check, so a dialog built
	 * with the public constructors must not have its back view tapped.
	 */
	protected TipDialog(Context context, int theme,DialogCancleListener listener) {
		super(context, theme);
		this.context = context;
		this.theme = theme;
		this.listener=listener;
	}

	public TipDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		this.theme = theme;
	}

	public TipDialog(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * 点击返回后
	 *
	 */
	public interface DialogCancleListener {
		public void onClick(View v);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.td_has_added);

		// back exists only after onCreate, which runs on the first show().
		back = (TextView) findViewById(R.id.tv_work_manager_choose2_back);
		back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		listener.onClick(v);
	}
}
