/*
 * Adapts a list of bid records to rows that show the bidder's user name, the amount and the bid
 * date. Rows reuse their child views through a ViewHolder kept in the view tag.
 */
package com.selvalin.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvalin.activity.R;
import com.selvalin.entity.BaoZhangBiaoinformation;

import java.text.SimpleDateFormat;
import java.util.List;

public class BidrecordsAdapter extends BaseAdapter {
	public Context mContext;
	private LayoutInflater mInflater;
	private List<BaoZhangBiaoinformation> list;
	


	public List<BaoZhangBiaoinformation> getmNotices() {
		return list;
	}
	
    
	
	public void setmNotices(List<BaoZhangBiaoinformation> mArticles) {
		this.list = mArticles;
	}



	public BidrecordsAdapter(Context content, List<BaoZhangBiaoinformation> list) {
		this.mContext = content;
		this.mInflater = LayoutInflater.from(content);
		this.list = list;
		
	}

	@Override
	public int getCount() {
		// The list must be non-null here.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position, so items are read from the list directly.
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

			convertView = mInflater.inflate(R.layout.bidrecords_item, null);

			holder.name = (TextView) convertView.findViewById(R.id.bidrecords_Username);
			holder.money =(TextView) convertView.findViewById(R.id.bidrecords_Money);
			holder.date=(TextView) convertView.findViewById(R.id.bidrecords_Date);
			convertView.setTag(holder);
			
		} else {

			holder = (ViewHolder) convertView.getTag();
		}
		// add_time is in seconds; multiplying by 1000 gives the milliseconds that SimpleDateFormat
		// expects, formatted in the device's default time zone.
		long date=list.get(position).getAdd_time();
		
		
		holder.name.setText(list.get(position).getUsername());
		holder.money.setText(list.get(position).getMoney());
		holder.date.setText(new SimpleDateFormat( "yyyy-MM-dd").format(date*1000));
	
			
		return convertView;

	}
	

	public final class ViewHolder {
		public TextView name;
		public  TextView money;
        public TextView date;
    }

}
