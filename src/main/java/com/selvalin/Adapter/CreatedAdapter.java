/*
 * Feeds a ListView with subscription records, one row per CTInformation showing subscriber name,
 * amount and time. getView inflates the row layout only when no recycled view is offered. It
 * caches the three TextViews in a ViewHolder stored as the view's tag, so recycled rows skip
 * findViewById. Times go through formatDate, which turns an all-digit string of epoch seconds into
 * a yyyy-MM-dd date.
 */
package com.selvalin.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvalin.activity.R;
import com.selvalin.activity.credit_transfer.CTInformation;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 债权转让的认购记录适配器（认购人、认购金额、认购时间）
 */
public class CreatedAdapter extends BaseAdapter {
	public Context mContext;
	private LayoutInflater mInflater;
	private List<CTInformation> list;

	public CreatedAdapter(Context content, List<CTInformation> list) {
		this.mContext = content;
		this.mInflater = LayoutInflater.from(content);
		this.list = list;
	}

	@Override
	public int getCount() {
		// 没有认购记录时传入的list可能为null
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position serves as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.created_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.created_Username);
			holder.money = (TextView) convertView.findViewById(R.id.created_Money);
			holder.date = (TextView) convertView.findViewById(R.id.created_Date);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CTInformation information = list.get(position);
		holder.name.setText(information.getUsername());
		holder.money.setText(information.getMoney());
		holder.date.setText(formatDate(information.getAddtime()));
		return convertView;
	}

	/**
	 * 认购时间：服务器返回秒数时格式化为日期，否则原样显示
	 */
	private String formatDate(String addtime) {
		if (addtime == null) {
			return "";
		}
		String time = addtime.trim();
		// Only strings made entirely of digits are treated as epoch seconds and multiplied by
		// 1000, because Date expects milliseconds. Anything else, including a leading minus sign
		// or a blank string, is returned trimmed and otherwise unchanged. Formatting uses the
		// device's default time zone.
		if (time.length() > 0 && time.matches("\\d+")) {
			long date = Long.parseLong(time);
			return new SimpleDateFormat("yyyy-MM-dd").format(new Date(date * 1000));
		}
		return time;
	}

	public final class ViewHolder {
		public TextView name;
		public TextView money;
		public TextView date;
	}
}
