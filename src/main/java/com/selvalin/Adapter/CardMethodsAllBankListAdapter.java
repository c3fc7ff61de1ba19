/*
 * Feeds a list or spinner with one row per bank from the given list, each row showing only the
 * bank's name. Rows are inflated once and reused through a holder kept in the view's tag.
 */
package com.selvalin.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvalin.activity.R;
import com.selvalin.entity.AllBankList;

import java.util.List;

public class CardMethodsAllBankListAdapter extends BaseAdapter {
	private List<AllBankList> lsme;
	private LayoutInflater lin;
	private Context context;

	public CardMethodsAllBankListAdapter(Context context,
			List<AllBankList> lsme) {
		this.context = context;
		this.lsme = lsme;
		lin = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {

		return lsme.size();
	}

	public Object getItem(int position) {

		return lsme.get(position);
	}

	@Override
	public long getItemId(int position) {

		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	// 类的组合，使用ViewHolder优化速度
	public final class ViewHolder {
		public TextView text;
		public ImageView bankLogo;
	}

	/**
	 * On a fresh row the layout is inflated and its views are looked up once; a recycled row gets
	 * them back from its tag instead.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		if (convertView == null) {
			convertView = lin.inflate(R.layout.allbank_list_item, null);
			holder = new ViewHolder();
			holder.text = (TextView) convertView
					.findViewById(R.id.allBanklist_itemName);
			holder.bankLogo = (ImageView) convertView
					.findViewById(R.id.imageViewallBanklOGO);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The logo is hidden on every bind, so no row shows it, whether fresh or recycled.
		holder.bankLogo.setVisibility(View.GONE);
		AllBankList account = lsme.get(position);

		holder.text.setText(account.getNameBank());

		return convertView;
	}
}
