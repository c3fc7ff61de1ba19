/*
 * Renders one card per debt-transfer offer: the borrower name with tender and transfer ids, the
 * debt amount, the rate split into a whole part and a decimal part, remaining days, a round
 * progress bar and a status label. getView reads every field from the offer at that position,
 * formats the per-share income line, and then paints one of two colour schemes chosen by the
 * status code. The list can be swapped through setmNotices, and a null list counts as empty.
 */
package com.selvalin.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.roundprogressbar.RoundProgressBar;
import com.selvalin.activity.R;
import com.selvalin.entity.Credit_TransferPo;

import java.text.DecimalFormat;
import java.util.List;

public class Credit_TransferListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	public Context mContext;
	private List<Credit_TransferPo> mArticles;

	public Credit_TransferListAdapter(Context content,
			List<Credit_TransferPo> list) {
		mContext = content;
		mInflater = LayoutInflater.from(content);
		mArticles = list;
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so the view draws nothing instead of failing.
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

	/**
	 * Holds the views found in one inflated row so that recycled rows skip the lookups.
	 */
	public final class ViewHolder {
		public TextView name; // 标的名
		public TextView account; // 金额
		public TextView apr; // 收益
		public TextView apr2; // 收益
		public TextView time_limit_desc; // 期限
		public TextView b_status; // 状态
		public TextView scale;
		public RelativeLayout rel;
		public TextView tv1;
		public TextView tv2;
		public TextView tv3;
		public RelativeLayout relboom;
		public RoundProgressBar progressbar;
		public ImageView reltui;
		public TextView credit_item_tv_shouyi;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A fresh row is inflated and its views looked up once and stored in the tag; a recycled
		// row reuses that holder.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.credit_transferlist_items,
					null);

			holder.name = (TextView) convertView
					.findViewById(R.id.credit_item_tv_companyname);
			holder.account = (TextView) convertView
					.findViewById(R.id.credit_item_tv_money);

			holder.apr = (TextView) convertView
					.findViewById(R.id.credit_item_tv_percentage);
			holder.apr2 = (TextView) convertView
					.findViewById(R.id.credit_item_tv_percentage2);

			holder.time_limit_desc = (TextView) convertView
					.findViewById(R.id.credit_item_tv_month);
			holder.progressbar = (RoundProgressBar) convertView
					.findViewById(R.id.credit_item_progressBarresult1);

			holder.b_status = (TextView) convertView
					.findViewById(R.id.credit_item_bt_ok);
			holder.rel = (RelativeLayout) convertView
					.findViewById(R.id.credit_item_tv_percentage_rel);
			holder.tv1 = (TextView) convertView
					.findViewById(R.id.credit_item_tv_company_it);
			holder.tv2 = (TextView) convertView
					.findViewById(R.id.credit_item_tvyue);
			holder.relboom = (RelativeLayout) convertView
					.findViewById(R.id.credit_item_tv_boom_back);
			holder.credit_item_tv_shouyi=(TextView) convertView
					.findViewById(R.id.credit_item_tv_shouyi);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Credit_TransferPo credit_TransferPo = mArticles.get(position);
		// "#.00" always prints two decimals but drops a zero whole part: 12.5 becomes "12.50" and
		// 0.5 becomes ".50". Parsing throws if the interest text is not numeric.
		DecimalFormat df = new DecimalFormat("#.00");
		String number=df.format(Double.parseDouble(credit_TransferPo.getPracticalDaysInterest()));
		
        String bb=credit_TransferPo.getPrice_base();
        String ss=credit_TransferPo.getPrice_money();
        // Builds the income line from the per-share base price, the transfer price and the
        // formatted income.
        holder.credit_item_tv_shouyi.setText("每份"+bb+"元(转让价"+ss+"元)可得收益"+number+"元");
		
		int money = (int) Double.parseDouble(credit_TransferPo.getPrice_money());
		int bb1 = money / 10000;
		// The row title is the borrower name followed by "ID:", the tender id, a dash and the
		// offer's own id.
		holder.name.setText(credit_TransferPo.getBorrowName()
				+ "ID:" + credit_TransferPo.getTender_id()+"-"+credit_TransferPo.getId());
		holder.account.setText(credit_TransferPo
				.getDebt_money() + "元");

		float f1 = Float.parseFloat(credit_TransferPo.getPro_apr());

		int s = (int) f1;
		String me = credit_TransferPo.getPro_apr();
		int fenshu2 = me.indexOf(".");
		String fensu41 = me.substring(fenshu2 + 1, Math.min(fenshu2 + 3, me.length()));
		float f2 = Float.parseFloat(fensu41);
		int fensu = (int) f2 * 100;
		float f3 = fensu * 1;
		// Splitting on the literal dot gives the whole and decimal parts: "8.5" shows as "8." and
		// "5%", "0.35" as "0." and "35%", and "12", with no dot, as "12." and "00%".
		String aa[] = me.split("\\.");
		if (aa[0].equals("0")) {
			holder.apr.setText("0.");
		} else {
			holder.apr.setText(aa[0] + ".");
		}

		holder.apr2.setText((aa.length > 1 ? aa[1] : "00") + "%");
		// Remaining days are shown exactly as given, with no unit appended.
		holder.time_limit_desc.setText(credit_TransferPo.getLostTimeDays());
		// 进度条
		holder.progressbar.setProgress(credit_TransferPo.getPer());

		// 状态

		if (credit_TransferPo.getStatus().equals("0")) {
			// Status "0" marks an open offer: white text on a red header with a green progress
			// ring.
			holder.credit_item_tv_shouyi.setTextColor(Color.WHITE);
			holder.b_status.setText("立即认购");
			holder.b_status.setTextColor(Color.parseColor("#e5536a"));
			holder.rel.setBackgroundColor(Color.parseColor("#e5536a"));
			holder.apr.setTextColor(Color.parseColor("#FFFFFF"));
			holder.apr2.setTextColor(Color.parseColor("#FFFFFF"));
			holder.account.setTextColor(Color.parseColor("#FFFFFF"));
			holder.time_limit_desc.setTextColor(Color.parseColor("#FFFFFF"));
			holder.tv1.setBackgroundColor(Color.parseColor("#e5536a"));
			holder.tv2.setTextColor(Color.parseColor("#FFFFFF"));
			holder.progressbar.setTextColor(Color.parseColor("#FF0000"));
			holder.progressbar.setCricleProgressColor(Color
					.parseColor("#a0d468"));
			holder.relboom
					.setBackgroundResource(R.drawable.back_yuanjiao_bootm);
			holder.rel
					.setBackgroundResource(R.drawable.back_yuanjiao_top);
		} else if (!credit_TransferPo.getStatus().equals("0")) {
			// Any other status gets the ended scheme. Both branches set the same colours and
			// backgrounds, so a recycled row never keeps the other scheme's look.
			holder.credit_item_tv_shouyi.setTextColor(Color.BLACK);
			holder.b_status.setText("认购结束");
			holder.b_status.setTextColor(Color.parseColor("#3fbdea"));
			holder.rel.setBackgroundColor(Color.parseColor("#FFFFFF"));
			holder.apr.setTextColor(Color.parseColor("#000000"));
			holder.apr2.setTextColor(Color.parseColor("#000000"));
			holder.account.setTextColor(Color.parseColor("#000000"));
			holder.time_limit_desc.setTextColor(Color.parseColor("#000000"));
			holder.tv1.setBackgroundColor(Color.parseColor("#3fbdea"));
			holder.tv2.setTextColor(Color.parseColor("#000000"));
			holder.progressbar.setTextColor(Color.parseColor("#FF0000"));
			holder.progressbar.setCricleProgressColor(Color
					.parseColor("#3fbdea"));
			holder.relboom
			.setBackgroundResource(R.drawable.back_yuanjiao_bootm);
			holder.rel
			.setBackgroundResource(R.drawable.back_yuanjiao_top_other);
		}

		return convertView;
	}

	/**
	 * Returns the list currently backing the rows.
	 */
	public List<Credit_TransferPo> getmNotices() {
		return mArticles;
	}

	public void setmNotices(List<Credit_TransferPo> mArticles) {
		// Replaces the backing list; rows change only after notifyDataSetChanged is called.
		this.mArticles = mArticles;
	}

}
