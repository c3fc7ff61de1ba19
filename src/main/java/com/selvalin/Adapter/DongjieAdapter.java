/*
 * Lists entries from the given list, one row each with the entry's name, its amount text and a
 * yyyy-MM-dd date built from a timestamp in seconds. Row views are cached in a holder stored in
 * the row's tag.
 */
package com.selvalin.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvalin.activity.R;
import com.selvalin.entity.DongjiePo;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 
 * 冻结金额的adapter
 *
 */
public class DongjieAdapter extends BaseAdapter {

	private List<DongjiePo> lsme;
	private LayoutInflater lin;
	private Context context;

	public DongjieAdapter(Context context, List<DongjiePo> lsme) {
		this.context = context;
		this.lsme = lsme;
		lin = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {

		// The list must not be null, since size() is called on it directly.
		return lsme.size();
	}

	public Object getItem(int position) {

		return lsme.get(position);
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	// 类的组合，使用ViewHolder优化速度
	public final class ViewHolder {
		public TextView remark;
		public TextView no_use_money;
		public TextView date;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;

		if (convertView == null) {
			convertView = lin.inflate(R.layout.activity_dongjiemoney_item, null);
			holder = new ViewHolder();
			holder.remark = (TextView) convertView
					.findViewById(R.id.dongjie_item_Name);
			holder.no_use_money = (TextView) convertView
					.findViewById(R.id.dongjie_item_money);
			holder.date = (TextView) convertView
					.findViewById(R.id.dongjie_item_time);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		DongjiePo account = lsme.get(position);

		holder.remark.setText(account.getName());

		holder.no_use_money.setText(account.getDongjieMoney());

		// The stored date is in seconds; multiplying by 1000 gives the milliseconds that
		// SimpleDateFormat expects, so 86400 becomes 86400000, one day after the epoch.
		long a = account.getDate();
		// Formatting uses the device's default time zone, so the same timestamp can show a
		// different day in another zone.
		String time = new SimpleDateFormat("yyyy-MM-dd").format(Long.valueOf(
				a * 1000));

		holder.date.setText(time);

		return convertView;
	}

}
