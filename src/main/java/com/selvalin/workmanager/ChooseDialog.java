/*
 * Dialog showing a name and an optional check mark, forwarding taps on its phone, add-bank and
 * back views to the DialogActionListener. Views are looked up in onCreate, which Dialog runs on
 * the first show(), so setName and setHookVisible work only after the dialog has been shown.
 * onCreate also gives the name and phone rows the bank row's layout height.
 */
package com.selvalin.workmanager;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvalin.activity.R;

public class ChooseDialog extends Dialog implements View.OnClickListener {
	private boolean cancelable;
	private Context context;
	private int theme;
	private DialogActionListener listener;
	private TextView name, phone, add_bank, back;

	private ImageView hook;
	/**
	 * Hook state: HAS_ADDED (0) shows the check mark, DO_NOT_ADDED (1) hides it, and any other
	 * value leaves the layout's own visibility.
	 */
	private int has_added;
	private static final int HAS_ADDED = 0;
	private static final int DO_NOT_ADDED = 1;
	private String str_name;
	private RelativeLayout rl_name, rl_phone, rl_bank, rl_back;
	private ViewGroup.LayoutParams rl_name_param, rl_phone_param,
			rl_bank_param,rl_back_param;
	private Bitmap bmp;
	private int height;

	/**
	 * Only this constructor sets listener, name and hook state; onClick calls listener without a
	 * check, so a dialog built with another constructor must not be clicked.
	 */
	public ChooseDialog(Context context, int theme,
			DialogActionListener listener, int has_added, String str_name) {
		super(context, theme);
		this.context = context;
		this.theme = theme;
		this.listener = listener;
		this.has_added = has_added;
		this.str_name = str_name;
	}

	public ChooseDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		this.theme = theme;
	}

	public ChooseDialog(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * 设置姓名
	 * 
	 * @param str
	 * @return
	 */
	public ChooseDialog setName(String str) {
		name.setText(str);
		return this;
	}
	/**
	 * 设置勾选标记是否显示
	 * 
	 * @param has_added
	 * @return
	 */
	public ChooseDialog setHookVisible(int has_added) {
		if(has_added==HAS_ADDED){
			hook.setVisibility(View.VISIBLE);
		}else if(has_added==DO_NOT_ADDED){
			hook.setVisibility(View.GONE);
		}
		return this;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.td_work_manager_choose_dialog);

		name = (TextView) findViewById(R.id.tv_work_manager_choose_name);
		phone = (TextView) findViewById(R.id.tv_work_manager_choose_phone);
		add_bank = (TextView) findViewById(R.id.tv_work_manager_choose_add_bank);
		back = (TextView) findViewById(R.id.tv_work_manager_choose_back);
		hook = (ImageView) findViewById(R.id.iv_work_manager_choose_hook);

		rl_name = (RelativeLayout) findViewById(R.id.rl_choose_name);
		rl_phone = (RelativeLayout) findViewById(R.id.rl_choose_phone);
		rl_bank = (RelativeLayout) findViewById(R.id.rl_choose_bank);
		rl_back = (RelativeLayout) findViewById(R.id.rl_choose_back);
		rl_bank_param = rl_bank.getLayoutParams();
		rl_name_param = rl_name.getLayoutParams();
		// Name and phone rows take the bank row's height; the back row keeps its own height.
		rl_name_param.height = rl_bank_param.height;
		rl_name.setLayoutParams(rl_name_param);
		rl_phone_param = rl_phone.getLayoutParams();
		rl_phone_param.height = rl_bank_param.height; 
		rl_phone.setLayoutParams(rl_phone_param);
		rl_back_param = rl_back.getLayoutParams();
		rl_back_param.height = rl_back_param.height; 
		rl_back.setLayoutParams(rl_back_param);

		if (has_added == HAS_ADDED) {
			hook.setVisibility(View.VISIBLE);
		} else if (has_added == DO_NOT_ADDED) {
			hook.setVisibility(View.GONE);
		}
		// Applies the constructor's state with the same rule as setHookVisible; a null str_name
		// just leaves the text empty.
		name.setText(str_name);

		// The name view gets no listener, so only these three views are forwarded.
		phone.setOnClickListener(this);
		add_bank.setOnClickListener(this);
		back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		listener.onClick(v);
	}

	/**
	 * Dialog点击接口
	 */
	public interface DialogActionListener {
		public void onClick(View v);
	}
}
