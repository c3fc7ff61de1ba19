/*
 * Adapts a list of Home items to list rows that show a name, an amount, a rate, a term and a
 * status label. Rows reuse their child views through a ViewHolder in the view tag, and the status
 * code is turned into one of three Chinese labels.
 */
package com.selvalin.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvalin.activity.R;
import com.selvalin.entity.Home;

import java.util.List;

public class ArticlesAdapter extends BaseAdapter {
	public Context mContext;
	private LayoutInflater mInflater;
	private List<Home> mArticles;
	


	public List<Home> getmNotices() {
		return mArticles;
	}
	
    
	
	/**
	 * Swaps the list without notifying; the ListView only shows the new list after
	 * notifyDataSetChanged.
	 */
	public void setmNotices(List<Home> mArticles) {
		this.mArticles = mArticles;
	}



	public ArticlesAdapter(Context content, List<Home> list) {
		this.mContext = content;
		this.mInflater = LayoutInflater.from(content);
		this.mArticles = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return mArticles == null ? 0 : mArticles.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position, so callers must read items from the list itself.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = mInflater.inflate(R.layout.main_list_item, null);

			holder.name = (TextView) convertView.findViewById(R.id.home_item_tv_companyName);
			holder.account =(TextView) convertView.findViewById(R.id.home_item_tv_money);
			holder.apr=(TextView) convertView.findViewById(R.id.home_item_tv_percentage);
			holder.time_limit_desc=(TextView)convertView.findViewById(R.id.home_item_tv_month);
			holder.b_status=(TextView)convertView.findViewById(R.id.home_item_bt_ok);
			convertView.setTag(holder);
			
		} else {

			holder = (ViewHolder) convertView.getTag();
		}
		try {
			// Parses the amount only to print it in units of 10000, so 50000 prints 5; non-numeric
			// amounts are ignored.
			int money=Integer.parseInt(mArticles.get(position).getAccount());
			int ba=money/10000;
			System.out.println(money/10000);
		} catch (NumberFormatException e) {
		}
		holder.name.setText(mArticles.get(position).getName());
		holder.account.setText(mArticles.get(position).getAccount());
		holder.apr.setText(mArticles.get(position).getApr());
		holder.time_limit_desc.setText(mArticles.get(position).getTime_limit_desc());
		holder.b_status.setText(mArticles.get(position).getB_status());
		String status=mArticles.get(position).getB_status();
		System.out.println(status);
	// The raw status set above is replaced here: "1" and "3" get their own labels, and every other
	// value gets the third. A null status throws.
	if (status.equals("1")) {
		holder.b_status.setText("即将开放");
		
	}else if (status.equals("3")){
		holder.b_status.setText("还款中");
		
	}else {
		holder.b_status.setText("投标中");
	}
		
			
		return convertView;

	}

	public final class ViewHolder {
		public TextView account;
		public  TextView apr;
        public TextView scale;
        public TextView time_limit_desc;  
        public TextView name;
        public TextView b_status;
    }

}
