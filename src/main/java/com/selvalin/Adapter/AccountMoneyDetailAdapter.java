/*
 * Adapts a list of account money records to list rows, reusing each row's inflated views through a
 * ViewHolder kept in the row's tag. Each row shows the remark, the amount, the balance and a date
 * converted from the record's timestamp in seconds.
 */
package com.selvalin.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvalin.activity.R;
import com.selvalin.entity.AccountMoneyDetail;

import java.text.SimpleDateFormat;
import java.util.List;

public class AccountMoneyDetailAdapter extends  BaseAdapter{
	private List<AccountMoneyDetail>lsme;
	private Context context;
	private LayoutInflater lin;
	
	
	
	/**
	 * The list must be non-null, because its size is already read here.
	 */
	public AccountMoneyDetailAdapter(Context context,
			List<AccountMoneyDetail> lsme) {
		super();
		this.context = context;
		this.lsme = lsme;
		lin=LayoutInflater.from(context);
		System.out.println(lsme.size());
	}

	@Override
	public int getCount() {
		return lsme.size();
	}

	@Override
	public Object getItem(int position) {
		return lsme.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is simply the position.
		return position;
	}

	@Override
	public View getView(final int position, View converView, ViewGroup arg2) {
		ViewHolder vh;
		if (converView==null) {
			converView=lin.inflate(R.layout.activity_account_money_detail_item, null);
			vh=new ViewHolder();
			vh.remark=(TextView)converView.findViewById(R.id.activity_account_money_itemname);
			vh.money=(TextView)converView.findViewById(R.id.activity_account_money_itemjiajianMoney);
			vh.use_money=(TextView)converView.findViewById(R.id.activity_account_money_itemyue);
			vh.addtime=(TextView)converView.findViewById(R.id.activity_account_money_itemDate);
			vh.moneyType=(TextView)converView.findViewById(R.id.activity_account_money_itemMoneyType);
			converView.setTag(vh);
		}else
		{
			vh=(ViewHolder)converView.getTag();
		}
		
        AccountMoneyDetail account=lsme.get(position);
        vh.remark.setText(account.getRemark());
        vh.money.setText(account.getMoney());
        vh.use_money.setText(account.getUse_money());
		long date=account.getAddtime();
        // addtime is in seconds and is multiplied by 1000 to give milliseconds; it is formatted in
        // the device's default time zone on each bind.
        vh.addtime.setText(new SimpleDateFormat( "yyyy-MM-dd").format(date*1000));
        
	    // Removes any click listener from the row.
	    converView.setOnClickListener(null);
		return converView;
	}
	
	
	public final class ViewHolder {  
		public TextView remark;  
		public TextView money;
		public TextView use_money;
        public TextView addtime;  
        public TextView moneyType;
    }
	
}
