/*
 * Fills rows of a withdrawal record list with amount, bank name, time, a bracketed status label
 * and a bank logo. getView maps the status code to one of eight labels and matches the exact bank
 * name to a logo drawable. Several bank names share the abc drawable, and an unmatched name leaves
 * the logo empty.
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
import com.selvalin.entity.TixianListPo;

import java.text.SimpleDateFormat;
import java.util.List;

public class TiXianAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater lin;
	private List<TixianListPo> lsme;
	public TiXianAdapter(Context context,List<TixianListPo> lsme){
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
			convertView=lin.inflate(R.layout.activity_tixianshoulist_item, null);
			vh=new ViewHolder();
			vh.total=(TextView)convertView.findViewById(R.id.tixian_item_money);
			vh.bank=(TextView)convertView.findViewById(R.id.tixian_bankname);
			vh.addTime=(TextView)convertView.findViewById(R.id.tixian_item_date);
			vh.status=(TextView)convertView.findViewById(R.id.tixian_item_states);
			vh.img=(ImageView)convertView.findViewById(R.id.tixianjilu_img);
			convertView.setTag(vh);
		}else{
			vh=(ViewHolder)convertView.getTag();
		}
		TixianListPo account=lsme.get(position);
		vh.total.setText(account.getTotal());
		vh.bank.setText(account.getBank());
		// addtime is in seconds and is multiplied by 1000 as a long. For example, 90 becomes 90000
		// ms, shown as minutes past the epoch in the device's time zone.
		long date=account.getAddtime();
		vh.addTime.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date*1000));
		// The color is reset on every bind, so recycled rows always show the same color.
		vh.status.setTextColor(Color.parseColor("#e5536a"));
		// Codes 0 to 7 cover under review, accepted, rejected, cancelled by user, paid, refund
		// requested, notified and refunded. Any other code keeps the label from the row's previous
		// use. getStatus must not return null.
		if(account.getStatus().equals("0")) {
			vh.status.setText("【审核中】");
		}
		if(account.getStatus().equals("1")) {
			vh.status.setText("【已受理】");
		}
		if(account.getStatus().equals("2")) {
			vh.status.setText("【已拒绝】");
		}
		if(account.getStatus().equals("3")) {
			vh.status.setText("【用户取消】");
		}
		if(account.getStatus().equals("4")) {
			vh.status.setText("【已打款】");
		}
		if(account.getStatus().equals("5")) {
			vh.status.setText("【退款申请】");
		}
		if(account.getStatus().equals("6")) {
			vh.status.setText("【已通知】");
		}
		if(account.getStatus().equals("7")) {
			vh.status.setText("【已退款】");
		}
		// Clearing the background first keeps a recycled row from showing the previous bank's logo
		// when this bank name matches no case below.
		vh.img.setBackgroundResource(0);
		// Matching uses exact string equality, so a name with extra spaces or a different form
		// gets no logo. getBank must not return null.
		if(account.getBank().equals("中国农业银行")){
			vh.img.setBackgroundResource(R.drawable.abc);
		}
		if(account.getBank().equals("交通银行")){
			vh.img.setBackgroundResource(R.drawable.comm);
		}
		if(account.getBank().equals("中国建设银行")){
			vh.img.setBackgroundResource(R.drawable.ccb);
		}
		if(account.getBank().equals("光大银行")){
			vh.img.setBackgroundResource(R.drawable.ceb);
		}
		if(account.getBank().equals("兴业银行")){
			vh.img.setBackgroundResource(R.drawable.cib);
		}
		if(account.getBank().equals("招商银行")){
			vh.img.setBackgroundResource(R.drawable.cmb);
		}
		if(account.getBank().equals("中国民生银行")){
			vh.img.setBackgroundResource(R.drawable.cmbc);
		}
		if(account.getBank().equals("中信银行")){
			vh.img.setBackgroundResource(R.drawable.citic);
		}
		// Names without a logo of their own reuse the abc drawable, as do several more below.
		if(account.getBank().equals("农村商业银行")){
			vh.img.setBackgroundResource(R.drawable.abc);
		}
		if(account.getBank().equals("中国工商银行")){
			vh.img.setBackgroundResource(R.drawable.icbc);
		}
		if(account.getBank().equals("中国邮政储蓄银行")){
			vh.img.setBackgroundResource(R.drawable.psbc);
		}
		if(account.getBank().equals("上海浦东发展银行")){
			vh.img.setBackgroundResource(R.drawable.abc);
		}
		if(account.getBank().equals("中国银联")){
			vh.img.setBackgroundResource(R.drawable.abc);
		}
		if(account.getBank().equals("城市商业银行")){
			vh.img.setBackgroundResource(R.drawable.abc);
		}
		if(account.getBank().equals("发展银行")){
			vh.img.setBackgroundResource(R.drawable.abc);
		}
		if(account.getBank().equals("深圳发展银行")){
			vh.img.setBackgroundResource(R.drawable.sdb);
		}
		if(account.getBank().equals("华夏银行")){
			vh.img.setBackgroundResource(R.drawable.abc);
		}
		if(account.getBank().equals("重庆三峡银行")){
			vh.img.setBackgroundResource(R.drawable.abc);
		}
		if(account.getBank().equals("上海银行")){
			vh.img.setBackgroundResource(R.drawable.banksh);
		}
		if(account.getBank().equals("平安银行")){
			vh.img.setBackgroundResource(R.drawable.pinganbank);
		}
		if(account.getBank().equals("上海农村商业银行")){
			vh.img.setBackgroundResource(R.drawable.abc);
		}
		if(account.getBank().equals("江苏银行")){
			vh.img.setBackgroundResource(R.drawable.abc);
		}
		convertView.setOnClickListener(null);
		return convertView;
	}
	/**
	 * Holds the views looked up once per inflated row so recycled rows skip findViewById.
	 */
	public final class ViewHolder{
		public TextView total;
		public TextView bank;
		public TextView addTime;
		public TextView status;
		public ImageView img;
		
	}
}
