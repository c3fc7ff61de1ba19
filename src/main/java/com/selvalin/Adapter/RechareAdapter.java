/*
 * Fills rows of a recharge record list with date, trade number, amount, bank and a status label.
 * Each RechargePo carries its time as a string of seconds, which getView parses and formats as a
 * date. The status code picks one of four fixed labels.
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

import com.selvalin.activity.R;
import com.selvalin.entity.RechargePo;

import java.text.SimpleDateFormat;
import java.util.List;

public class RechareAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater lin;
	private List<RechargePo> lsme;
	public RechareAdapter(Context context,List<RechargePo> lsme){
		this.context=context;
		this.lsme=lsme;
		lin=LayoutInflater.from(context);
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
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh=null;
		if(convertView==null){
			convertView=lin.inflate(R.layout.activity_echargelist_item,null);
			vh=new ViewHolder();
			vh.add_time=(TextView)convertView.findViewById(R.id.tv_date);
			vh.trade_no=(TextView)convertView.findViewById(R.id.tv_liushui);
		    vh.money=(TextView)convertView.findViewById(R.id.tv_cash1);
		    vh.bank=(TextView)convertView.findViewById(R.id.tv_bank);
		    vh.status=(TextView)convertView.findViewById(R.id.tv_tip);
			convertView.setTag(vh);
		}else{
			vh=(ViewHolder)convertView.getTag();
		}
		RechargePo account=lsme.get(position);
		// add_time must be a decimal count of seconds; Long.parseLong throws NumberFormatException
		// on null or on non-numeric text.
		Long date=Long.parseLong(account.getAdd_time());
		// Multiplying by 1000 turns seconds into milliseconds, so 86400 becomes 86400000, one day
		// after the epoch, formatted in the device's time zone. The pattern separates year, month
		// and day with colons.
		vh.add_time.setText(new SimpleDateFormat("yyyy:MM:dd").format(date*1000));
		vh.bank.setText(account.getBank());
		vh.money.setText(account.getMoney());
		vh.trade_no.setText(account.getTrade_no());
		// The color is set on every bind, so it does not depend on what the recycled row last
		// showed.
		vh.status.setTextColor(Color.parseColor("#e5536a"));
		// Codes 0 to 3 map to submitted, confirmed, failed and closed as expired. Any other code
		// leaves whatever text the recycled row showed before. getStatus must not return null.
		if(account.getStatus().equals("0")) {
			vh.status.setText("提交充值信息");
		}
		if(account.getStatus().equals("1")) {
			vh.status.setText("确认充值成功");
		}
		if(account.getStatus().equals("2")) {
			vh.status.setText("充值失败");
		}
		if(account.getStatus().equals("3")) {
			vh.status.setText("失效关闭");
		}
		return convertView;
	}
	/**
	 * Holds the views looked up once per inflated row.
	 */
	public final class ViewHolder{
		public TextView add_time;
		public TextView trade_no;
	    public TextView money;
	    public ImageView img;
	    public TextView bank;
		public TextView status;
	    public TextView type;
	
	}
}
