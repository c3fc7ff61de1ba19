/*
 * Backs an expandable list of investment records: each MyTouZi is a group, and the entries from
 * its getItems are that group's children. Group rows show a name and an income with two decimals,
 * on one of three color pairs chosen by position. Child rows form a three-column table; each
 * column takes a third of the screen width, measured once in the constructor, and a header row
 * appears only above the first child. Both row types reuse recycled views through holder objects
 * kept in the view tag. The count and get methods index straight into the list, so positions must
 * be in range.
 */
package com.selvalin.activity.invest.record;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvalin.activity.R;
import com.selvalin.entity.MyTouZi;

import java.text.DecimalFormat;
import java.util.List;

//投资记录Adapter
public class InvestmentAdapter extends BaseExpandableListAdapter implements OnGroupClickListener,OnChildClickListener{
	/**
	 * The caller's list reference is stored as is; groups and children are read from it on every
	 * call.
	 */
	private List<MyTouZi> list;
	private LayoutInflater inflater; 
	//组控件对象
	class GroupHolder{
		private LinearLayout ll_item; 
		private View view;
		private TextView tv_name;
		private TextView tv_income;
	}
	//子控件对象
	class ChildHolder{
		private LinearLayout ll_title; 
		private TextView tv_time;
		private TextView tv_regular_income;
		private TextView tv_amount_receivable;
	}
	
	
	
	private Context context;
	
	private WindowManager wm;
	
	private int screen_width,item_width;
	private int view_width;
	private ViewGroup.LayoutParams lp_time,lp_regular_income,lp_amount_receivable;
	
	
	public InvestmentAdapter(Context context,List<MyTouZi> list){
		this.context = context;
		this.list = list;
		
		inflater = LayoutInflater.from(context);
		
		 wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		screen_width = wm.getDefaultDisplay().getWidth();
		// Example: a 1080 px wide display gives 360 px per column; integer division drops the
		// remainder, so 1081 also gives 360.
		item_width = wm.getDefaultDisplay().getWidth()/3;
	}
	
	
	
	@Override
	public Object getGroup(int groupPosition) {
		return list.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return list.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are just positions, which is why hasStableIds returns false.
		return groupPosition;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return list.get(groupPosition).getItems().get(childPosition);
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return list.get(groupPosition).getItems().size();
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}


	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		
		GroupHolder holder;
		// Views are inflated and looked up only for a new row; recycled rows take the holder from
		// their tag.
		if(convertView == null ){
			convertView = inflater.inflate(R.layout.investment_group, null);
			holder = new GroupHolder();
			holder.ll_item = (LinearLayout) convertView.findViewById(R.id.ll_investment_group_item);
			holder.view = convertView.findViewById(R.id.v_investment_group_item_color);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_investment_group_item_name);
			holder.tv_income = (TextView) convertView.findViewById(R.id.tv_investment_group_item_income);
			convertView.setTag(holder);
		}else{
			holder = (GroupHolder) convertView.getTag();
		}
		
		
		// Position modulo 3 picks the pair. Example: group 5 gives 5 % 3 = 2, the first pair;
		// group 4 gives 1, which falls to the else pair.
		if(groupPosition%3 == 2){
			holder.ll_item.setBackgroundColor(Color.parseColor("#CFEEFF"));
			holder.view.setBackgroundColor(Color.parseColor("#7FC1E5"));
		}else if(groupPosition%3 == 0){
			holder.ll_item.setBackgroundColor(Color.parseColor("#FFD3E0"));
			holder.view.setBackgroundColor(Color.parseColor("#CA6082"));
		}else{
			holder.ll_item.setBackgroundColor(Color.parseColor("#DFF8D8"));
			holder.view.setBackgroundColor(Color.parseColor("#AADB92"));
		}
		view_width = holder.view.getWidth();
		
		holder.tv_name.setText(list.get(groupPosition).getInvest_name());
		// "#.00" forces two decimals but no integer digit: "1234.5" shows as 1234.50 and "0.5" as
		// .50.
		DecimalFormat df=new DecimalFormat("#.00");
		// An empty amount leaves the income blank; any other non-numeric text makes parseDouble
		// throw NumberFormatException.
		if(!list.get(groupPosition).getRepayment_account().equals("")){
			holder.tv_income.setText("收益："+df.format(Double.parseDouble(list.get(groupPosition).getRepayment_account()))+"元");
		}else{
			holder.tv_income.setText("");
		}
		
		return convertView;
	}

	
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildHolder holder;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.investment_child, null);
			holder = new ChildHolder();
			holder.ll_title = (LinearLayout) convertView.findViewById(R.id.ll_investment_chlid_item_title);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_investment_chlid_time);
			holder.tv_regular_income = (TextView) convertView.findViewById(R.id.tv_investment_chlid_regular_income);
			holder.tv_amount_receivable = (TextView) convertView.findViewById(R.id.tv_investment_chlid_amount_receivable);
			convertView.setTag(holder);
			}else{
			holder = (ChildHolder) convertView.getTag();
			}
		
		// Both branches set visibility, because a recycled child view may come from any position.
		if(childPosition == 0){
			holder.ll_title.setVisibility(View.VISIBLE);
		}else{
			holder.ll_title.setVisibility(View.GONE);
		}
		
		DecimalFormat df=new DecimalFormat("#.00"); 
		System.out.println();
        
        
        // Each of the three columns is sized to item_width, overriding the width from the layout.
        lp_time = holder.tv_time.getLayoutParams(); 
        lp_time.width = item_width; 
        holder.tv_time.setLayoutParams(lp_time);
        
        lp_regular_income = holder.tv_regular_income.getLayoutParams(); 
        lp_regular_income.width = item_width; 
        holder.tv_regular_income.setLayoutParams(lp_regular_income);
        
        lp_amount_receivable = holder.tv_amount_receivable.getLayoutParams(); 
        lp_amount_receivable.width = item_width; 
        holder.tv_amount_receivable.setLayoutParams(lp_amount_receivable);
		holder.tv_time.setText(list.get(groupPosition).getItems().get(childPosition).getTiem());
		holder.tv_regular_income.setText(list.get(groupPosition).getItems().get(childPosition).getMoney()+"期");
		// getType must hold numeric text; it is parsed and shown with the same two-decimal format,
		// followed by 元.
		holder.tv_amount_receivable.setText(df.format(Double.parseDouble(list.get(groupPosition).getItems().get(childPosition).getType()))+"元");
		return convertView;
	}
	
	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}
	
	
	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		// Returning false leaves the list's default expand and collapse in place wherever this
		// listener is registered.
		return false;
	}


	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		return false;
	}

}
