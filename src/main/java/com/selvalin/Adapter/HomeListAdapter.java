/*
 * Renders one card per loan product from the given list: name, amount in units of ten thousand,
 * rate, term in months, a round progress indicator and a status label with a badge. Each bind
 * reads the item at the position from the list several times and fills the holder's views, then
 * maps the status code to a label, a colour and the badge's visibility. A null list counts as
 * empty, and setmNotices can replace it.
 */
package com.selvalin.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.Round;
import com.selvalin.activity.R;
import com.selvalin.entity.Home;

import java.util.List;

public class HomeListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	public Context mContext;
	private List<Home> mArticles;

	public HomeListAdapter(Context content, List<Home> list) {
		mContext = content;
		mInflater = LayoutInflater.from(content);
		mArticles = list;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows.
		return mArticles == null ? 0 : mArticles.size();
	}

	@Override
	public Object getItem(int position) {
		return null;

	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public final class ViewHolder {
		public TextView name; // 标的名
		public TextView account; // 金额
		public TextView apr; // 收益
		public TextView time_limit_desc; // 期限
		public TextView b_status; // 状态
		public Round progressbar;
		public ImageView reltui; // 推荐
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.home_baozhangbiao_list_item_new, null);

			holder.name = (TextView) convertView
					.findViewById(R.id.home_item_tv_companyName);
			holder.account = (TextView) convertView
					.findViewById(R.id.home_item_tv_money);
			// 收益
			holder.apr = (TextView) convertView
					.findViewById(R.id.home_item_tv_percentage);
			holder.time_limit_desc = (TextView) convertView
					.findViewById(R.id.home_item_tv_month);
			holder.progressbar = (Round) convertView
					.findViewById(R.id.home_item_progressBarresult);

			holder.b_status = (TextView) convertView
					.findViewById(R.id.home_item_bt_ok);
			holder.reltui = (ImageView) convertView
					.findViewById(R.id.home_tuijian);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// An amount that fails to parse leaves money at 0, so the row shows "0万" instead of
		// crashing.
		int money = 0;
		try {
			money = (int) Double.parseDouble(mArticles.get(position).getAccount());
		} catch (NumberFormatException e) {
		}
		// Integer division truncates: "250000.00" gives 250000 and then 25, while anything under
		// 10000 shows as 0.
		int bb = money / 10000;
		holder.name.setText(mArticles.get(position).getName());
		holder.account.setText(bb + "万");
		// The rate and term text are shown as stored, with "%" and "个月" appended.
		holder.apr.setText(mArticles.get(position).getApr() + "%");
		holder.time_limit_desc.setText(mArticles.get(position)
				.getTime_limit_desc() + "个月");
		// 进度条设置
		holder.progressbar.setProgress(Float.parseFloat(mArticles.get(position)
				.getScale()));

		// 状态设置

		if (mArticles.get(position).getB_status().equals("1")) {
			// Codes 1 and 2 show the badge; codes 3 to 6 hide it, each with its own label and
			// colour.
			holder.b_status.setText("即将开放");
			holder.reltui.setVisibility(View.VISIBLE);
			holder.b_status.setTextColor(Color.parseColor("#536be5"));
		}
		// The checks are separate ifs, and at most one matches because each compares against a
		// distinct string. A code outside 1 to 6 changes neither label nor badge, so the row keeps
		// whatever it showed before.
		if (mArticles.get(position).getB_status().equals("2")) {
			holder.b_status.setText("立即投资");
			holder.reltui.setVisibility(View.VISIBLE);
			holder.b_status.setTextColor(Color.parseColor("#e5536a"));
		}
		if (mArticles.get(position).getB_status().equals("3")) {
			holder.b_status.setText("还款中");
			holder.reltui.setVisibility(View.GONE);
			holder.b_status.setTextColor(Color.parseColor("#3fbdea"));
		}
		if (mArticles.get(position).getB_status().equals("4")) {
			holder.b_status.setText("已完成");
			holder.reltui.setVisibility(View.GONE);
			holder.b_status.setTextColor(Color.parseColor("#3fbdea"));
		}
		if (mArticles.get(position).getB_status().equals("5")) {
			holder.b_status.setText("审核中");
			holder.reltui.setVisibility(View.GONE);
			holder.b_status.setTextColor(Color.parseColor("#3fbdea"));
		}
		if (mArticles.get(position).getB_status().equals("6")) {
			holder.b_status.setText("已满标");
			holder.reltui.setVisibility(View.GONE);
			holder.b_status.setTextColor(Color.parseColor("#3fbdea"));
		}

		return convertView;
	}

	public List<Home> getmNotices() {
		return mArticles;
	}

	public void setmNotices(List<Home> mArticles) {
		// Replaces the backing list; the rows update after notifyDataSetChanged.
		this.mArticles = mArticles;
	}

}
