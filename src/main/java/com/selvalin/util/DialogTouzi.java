/*
 * A themed dialog that inflates a success layout, paints its root layout's background a fixed
 * color, and sends clicks on both of its buttons to one listener given at construction. Views are
 * looked up only in onCreate, so the fields stay null until the dialog is first shown. The caller
 * tells the two buttons apart by the View passed to the listener, typically by its id.
 */
package com.selvalin.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvalin.activity.R;

public class DialogTouzi extends Dialog implements android.view.View.OnClickListener {

	Context context;
	private LeaveMyDialogListener listener;
	private Button btncancle;
	private Button btnok;
	private TextView tv;
	private RelativeLayout rel;

	public interface LeaveMyDialogListener {
		public void onClick(View v);
	}

	public DialogTouzi(Context context, int theme,
			LeaveMyDialogListener listener) {
		super(context, theme);
		this.context = context;
		this.listener = listener;
	}

	public DialogTouzi(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_touzi_success);
		btncancle = (Button) findViewById(R.id.dia_touzi_btok);
		btnok = (Button) findViewById(R.id.dia_touzi_btcanl);
		tv = (TextView) findViewById(R.id.dia_touzi_tvMoney);
		rel=(RelativeLayout) findViewById(R.id.relBack);
		// Color.parseColor throws IllegalArgumentException for text it cannot read.
		rel.setBackgroundColor(Color.parseColor("#e5536a"));
		btnok.setOnClickListener(this);
		btncancle.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// Both buttons share this handler; the listener is set only by the three-argument
		// constructor.
		listener.onClick(v);
	}
}
