/*
 * A confirmation dialog whose two buttons and close image all forward their clicks to one
 * DialogListener. The listener tells them apart by view id. The dialog never dismisses itself.
 */
package com.selvalin.activity.Lottery.BetList;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvalin.activity.R;

public class DeleteDialog extends Dialog implements android.view.View.OnClickListener
{
	private TextView tv_title;
	private Button btnok;
	private Button btncancle;
	private ImageView iv;
	private Context context;
	private String title;
	
	private DialogListener listener;

	public DeleteDialog(Context context, int theme, DialogListener lis)
	{
		super(context, theme);
		
		setContentView(R.layout.cp_delete_dialog);//这行一定要写在前面
		this.context = context;
		this.listener = lis;
		// init looks views up with findViewById, which finds them only after setContentView has
		// run above.
		init();
	}
	
	private void init()
	{
		btnok = (Button) findViewById(R.id.btn_cp_dialog_btok);
		btncancle = (Button) findViewById(R.id.btn_cp_dialog_btcanl);
		tv_title = (TextView) findViewById(R.id.tv_cp_dialog_etname);
		iv = (ImageView) findViewById(R.id.iv_cp_dialog_close);
		
		btnok.setOnClickListener(this);
		btncancle.setOnClickListener(this);
		iv.setOnClickListener(this);
	}
	
	/**
	 * left labels the cancel button and Right labels the ok button.
	 */
	public void setText(String title, String left, String Right)
	{
		tv_title.setText(title);
		btnok.setText(Right);
		btncancle.setText(left);
	}

	@Override
	public void onClick(View v)
	{
		listener.onClick(v);
	}
	
	public interface DialogListener
	{
		public void onClick(View v);
	}
}
