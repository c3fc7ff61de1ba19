/*
 * Binds a list of WorkManager records to rows grouped under letter headers and gives each row a
 * long-press menu. getView fills a recycled row, shows the header only on the first row of its
 * section, and wires up the chooser. Depending on the option picked and the record's check_bank,
 * the chooser leads to a call confirmation, a tip dialog or a bank detail screen. Dialogs open and
 * close through Handler messages that share the dialog, choose and tip fields, so they always act
 * on the most recently built instances.
 */
package com.selvalin.workmanager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvalin.activity.R;
import com.selvalin.activity.salesman.TDBankDetailActivity;
import com.selvalin.util.PhoneDialog;

import java.util.List;

public class WorkManagerAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<WorkManager> list;
	private WorkManager wm;
	private Context context;
	private SearchEditText et_search;
	/**
	 * dialog, choose and tip are single shared fields, and each long press replaces dialog and
	 * choose.
	 */
	private  Dialog dialog;
	private ChooseDialog choose;
	private Activity activity;
	private TipDialog tip;
	private int section;
	private String sortStr;

	public WorkManagerAdapter(Context context, List<WorkManager> list) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.list = list;
	}

	/**
	 * Must be called before rows are shown, because the dialogs and started activities use this
	 * activity rather than the constructor's context.
	 */
	public void setActiviet(Activity acticity) {
		this.activity = acticity;
	}

	public void setSearchEdittext(SearchEditText s) {
		et_search = s;
	}

	/**
	 * Swaps in the new list reference without copying it, then redraws; getCount and every lookup
	 * read the new list.
	 */
	public void updateListView(List<WorkManager> lists) {
		this.list = lists;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View conventView, ViewGroup viewParent) {
		ViewHolder holder;
		// A row view is inflated and its ViewHolder stored in the tag only when no recycled view
		// is passed in; otherwise the holder in the tag is reused.
		if (conventView == null) {
			conventView = inflater
					.inflate(R.layout.workmanager_listitem, null);
			holder = new ViewHolder();
			holder.name = (TextView) conventView
					.findViewById(R.id.tv_work_manager_name);
			holder.money = (TextView) conventView
					.findViewById(R.id.tv_work_manager_money);
			holder.time = (TextView) conventView
					.findViewById(R.id.tv_work_manager_time);
			holder.back_mode = (TextView) conventView
					.findViewById(R.id.tv_work_manager_back_mode);
			holder.title = (TextView) conventView
					.findViewById(R.id.tv_work_manager_title);
			holder.rl = (RelativeLayout) conventView
					.findViewById(R.id.rl_work_manager_item_title);
			holder.rl_item = (RelativeLayout) conventView
					.findViewById(R.id.rl_work_manager_item);
			conventView.setTag(holder);
		} else {
			holder = (ViewHolder) conventView.getTag();
		}
		
		wm = list.get(position);
		section = getSectionForPosition(position);

		// Show the letter header only on the first item of its section
		if (position == getPositionForSection(section)) {
			holder.rl.setVisibility(View.VISIBLE);
			holder.title.setText(wm.getSortLetters());
		} else {
			holder.rl.setVisibility(View.GONE);
		}
		
		holder.name.setText(wm.getName());
		// The character 万 is appended as a suffix, so "12" shows as "12万".
		holder.money.setText(wm.getMoney() + "万");
		holder.time.setText(wm.getTime());
		holder.back_mode.setText(wm.getBack_mode());
		
		// The listener is set again on every bind and captures this call's position, so a recycled
		// view acts on the row it now shows.
		conventView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				choose = new ChooseDialog(activity, R.style.MyDialog,
						new ChooseDialog.DialogActionListener() {

							@Override
							public void onClick(View v) {
								dialog = new PhoneDialog(activity,
										R.style.MyDialog,
										new PhoneDialog.LeaveMyDialogListener() {

											@Override
											public void onClick(View v) {
												switch (v.getId()) {
												case R.id.dialog_btok:
													// Posts dismissal of the confirmation dialog and
													// then dials at once, with hyphens stripped:
													// "010-1234" becomes tel:0101234.
													dialDialog.sendMessage(new Message());

													String phone = list.get(position).getPhone().replace("-", "");
													Intent intentPhone = new Intent(
																Intent.ACTION_CALL,
																Uri.parse("tel:"
																		+ phone));
													activity.startActivity(intentPhone);
													break;
												case R.id.dialog_btcanl:
													dismissDialog
															.sendMessage(new Message());
													break;
												}
											}
										}, "你确定要联系" + list.get(position).getName()+"吗？");
								switch (v.getId()) {
								case R.id.tv_work_manager_choose_phone:
									showDialog.sendMessage(new Message());
									break;
								case R.id.tv_work_manager_choose_add_bank:
									// Only the values 0 and 1 are handled; any other check_bank
									// leaves the chooser open.
									if(list.get(position).getCheck_bank() == 0){
										showTip.sendMessage(new Message());
									}
									if(list.get(position).getCheck_bank() == 1){
										Intent intent = new Intent();
										intent.setClass(activity,TDBankDetailActivity.class); 
										intent.putExtra("tender_id", list.get(position).getTender_id() );
										activity.startActivity(intent);
									}
									break;
								case R.id.tv_work_manager_choose_back:
									dismissChoose.sendMessage(new Message());
									break;
								}
								
							}
						},list.get(position).getCheck_bank(),list.get(position).getName());
				showChoose.sendMessage(new Message());
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});
		
		// A new tip dialog is built on every bind and overwrites the field, so showTip and
		// dismissTip use the one from the latest getView call.
		tip = new TipDialog(activity, R.style.MyDialog,new TipDialog.DialogCancleListener() {
			
			@Override
			public void onClick(View v) {
				switch(v.getId()){
				case R.id.tv_work_manager_choose2_back:
					dismissTip.sendMessage(new Message());
					break;
				}
			}
		});

		return conventView;
	}

	private void showPhoneDialog(int position) {

	}

	class ViewHolder {
		private TextView name;
		private TextView money;
		private TextView time;
		private TextView back_mode;
		private TextView title;
		private RelativeLayout rl;
		private RelativeLayout rl_item;
	}

	/**
	 * Returns the raw first character of quanPin as an int; an empty quanPin throws.
	 */
	private int getSectionForPosition(int position) {
		return list.get(position).getQuanPin()
				.charAt(0);
	}

	/**
	 * Scans linearly for the first item whose upper-cased first quanPin character equals section;
	 * for example, "Bei" gives 'B' (66). Returns -1 when nothing matches, which hides the header,
	 * so a header appears only when quanPin starts with a character equal to its upper-case form.
	 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			sortStr = list.get(i).getQuanPin();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}

		return -1;
	}
	
	/**
	 * Each Handler binds to the Looper of the thread that builds the adapter, so posting a Message
	 * defers the show or dismiss to a later pass of that thread's loop. The flow runs as follows:
	 * showChoose opens the chooser, showDialog swaps it for the call dialog, dismissDialog closes
	 * both, and showTip swaps the chooser for the tip.
	 */
	Handler dialDialog = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			dialog.dismiss();
			return false;
		}
	});
	
	Handler showDialog = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			choose.dismiss();
			dialog.show();
			return false;
		}
	});
	
	Handler dismissDialog = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			dialog.dismiss();
			choose.dismiss();
			return false;
		}
	});
	
	Handler dismissChoose = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			choose.dismiss();
			return false;
		}
	});
	
	Handler dismissTip = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			// Closing the tip reopens the same chooser so the user can pick another option.
			tip.dismiss();
			choose.show();
			return false;
		}
	});
	
	Handler showTip = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			choose.dismiss();
			tip.show();
			return false;
		}
	});
	
	Handler showChoose = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			choose.show();
			return false;
		}
	});

}
