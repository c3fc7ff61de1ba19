/*
 * Turns a list of Awarded draws into ListView rows that show the period code, six red numbers, the
 * blue number and the lucky number. The ListView calls getCount and getView. A new row is inflated
 * and its four TextViews are found only when no recycled view is passed in. Recycled rows get
 * their ViewHolder back from the view tag.
 */
package com.selvalin.activity.Lottery.JackpotNumber;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvalin.activity.R;

import java.util.List;

public class JackpotNumberAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<Awarded> list;
	private Context context;

	public JackpotNumberAdapter(Context context, List<Awarded> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		// The list must not be null; the activity passes the one built by analyzeData.
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		// The position doubles as the id, so ids aren't stable when the list changes.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Lookups happen only on first inflation; the holder stored in the tag saves findViewById
		// calls on recycled rows.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.cp_jackpot_number_listitem, null);

			holder = new ViewHolder();

			holder.tv_issue_number = (TextView) convertView
					.findViewById(R.id.tv_cp_jackpot_number_issue_number);
			holder.tv_red_number = (TextView) convertView
					.findViewById(R.id.tv_cp_jackpot_number_red_number);
			holder.tv_blue_number = (TextView) convertView
					.findViewById(R.id.tv_cp_jackpot_number_blue_number);
			holder.tv_lucky_number = (TextView) convertView
					.findViewById(R.id.tv_cp_jackpot_number_lucky_number);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tv_issue_number.setText(list.get(position).getPeriodCode());// 期号

		// Exactly six red entries are joined with spaces. A draw with fewer than six throws
		// IndexOutOfBoundsException, and any beyond six are not shown.
		holder.tv_red_number.setText(list.get(position).getRed().get(0) + " "
				+ list.get(position).getRed().get(1) + " "
				+ list.get(position).getRed().get(2) + " "
				+ list.get(position).getRed().get(3) + " "
				+ list.get(position).getRed().get(4) + " "
				+ list.get(position).getRed().get(5));// 红球

		// The blue number gets a "+" prefix, so a row reads like "01 05 12 20 28 33 +07".
		holder.tv_blue_number.setText("+" + list.get(position).getBlue());// 蓝球

		holder.tv_lucky_number.setText("幸运号:" + list.get(position).getLucky());// 幸运号

		convertView.setOnClickListener(null);

		return convertView;
	}

	/**
	 * The four text views are cached per row and reused through the view tag.
	 */
	public final class ViewHolder {

		public TextView tv_issue_number;
		public TextView tv_red_number;
		public TextView tv_blue_number;
		public TextView tv_lucky_number;

	}

}
