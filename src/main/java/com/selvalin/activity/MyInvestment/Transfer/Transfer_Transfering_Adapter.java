/*
 * Backs an ExpandableListView in which each InTransfering in the list is one group and the entries
 * of its get_tender() list are its children. Group rows show getId and getDebt_money. The first
 * child of a group also carries a header with getHas_debt_money and getPrice_money, and every
 * child row shows four fields of its own entry. Both view methods reuse recycled rows through
 * holder tags and pick colors by groupPosition % 3, so a group and its header strip always share
 * one of three schemes.
 */
package com.selvalin.activity.MyInvestment.Transfer;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvalin.activity.R;

import java.util.List;

public class Transfer_Transfering_Adapter extends BaseExpandableListAdapter implements ExpandableListView.OnGroupClickListener, ExpandableListView.OnChildClickListener{
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Positions index directly into this list and into each item's get_tender() list, so they must
	 * stay in range of the sizes reported below.
	 */
	private List<InTransfering> list;
	
	public Transfer_Transfering_Adapter (Context context,List<InTransfering> list){
		this.context=context;
		this.list=list;
		this.inflater=LayoutInflater.from(context);
	}
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return list.get(groupPosition).get_tender().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids are positions within the group, so they repeat across groups and are not
		// stable, matching hasStableIds returning false.
		return childPosition;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
			View view, ViewGroup parent) {
		// Inflation and findViewById run only when no recycled view is supplied; afterwards the
		// holder kept in the view's tag supplies the widgets.
		if(view==null){
			view=inflater.inflate(R.layout.transfer_transfering_child_parent, null);
			ChildHolder holder=new ChildHolder();
			holder.ll_title=(LinearLayout)view.findViewById(R.id.ll_transfer_transfering_chlid_item_title);
			holder.rl_title_line_one=(RelativeLayout)view.findViewById(R.id.rl_transfer_transfering_child_item_title_line_one);
			holder.tv_transfered=(TextView)view.findViewById(R.id.tv_transfer_transfering_child_item_title_line_one_transfered);
			holder.tv_per_price=(TextView)view.findViewById(R.id.tv_transfer_transfering_child_item_title_line_one_per_price);
			holder.tv_people=(TextView)view.findViewById(R.id.tv_transfer_transfering_child_item_people);
			holder.tv_money=(TextView)view.findViewById(R.id.tv_transfer_transfering_child_item_money);
			holder.tv_real_money=(TextView)view.findViewById(R.id.tv_transfer_transfering_child_item_real_money);
			holder.tv_time=(TextView)view.findViewById(R.id.tv_transfer_transfering_child_item_time);
			view.setTag(holder);
		}
		ChildHolder holder=(ChildHolder)view.getTag();
		// The first child row also shows the transfer summary header
		if(childPosition==0){
			// Mirrors the group-row color test: group 5 gives 5 % 3 = 2 and takes this first
			// branch, as groups 2 and 8 do.
			if(groupPosition%3==2){
				holder.rl_title_line_one.setBackgroundColor(Color.parseColor("#F2FAFF"));
			}else if(groupPosition%3==0){
				holder.rl_title_line_one.setBackgroundColor(Color.parseColor("#FFEDF2"));
			}else{
				holder.rl_title_line_one.setBackgroundColor(Color.parseColor("#F0FBEC"));
			}
			holder.ll_title.setVisibility(View.VISIBLE);
			holder.tv_transfered.setText("已转让:"+list.get(groupPosition).getHas_debt_money()+"元");
			holder.tv_per_price.setText("每份价格:"+list.get(groupPosition).getPrice_money()+"元");
		}else{
			// Reset explicitly because a recycled view may have been a first child before; without
			// this, a stale header would appear on later rows. A group whose get_tender() list is
			// empty never renders a child 0 and so never shows its header.
			holder.ll_title.setVisibility(View.GONE);
		}

		// Filled for every child, header row or not, from the tender entry at childPosition.
		holder.tv_people.setText(list.get(groupPosition).get_tender().get(childPosition).getUsername());
		holder.tv_money.setText(list.get(groupPosition).get_tender().get(childPosition).getMoney());	
		holder.tv_real_money.setText(list.get(groupPosition).get_tender().get(childPosition).getD_buy_money());
		holder.tv_time.setText(list.get(groupPosition).get_tender().get(childPosition).getAddtime());
		return view;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A null get_tender() result throws here, while an empty list makes the group expand to
		// nothing.
		return list.get(groupPosition).get_tender().size();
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
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
		if(view==null){
			view=inflater.inflate(R.layout.transfer_group_item, null);
			GroupHolder holder=new GroupHolder();
			holder.ll_item=(LinearLayout)view.findViewById(R.id.ll_transfer_group_item);
			holder.view=view.findViewById(R.id.v_transfer_group_item_color);
			holder.tv_name=(TextView)view.findViewById(R.id.tv_transfer_group_item_name);
			holder.tv_transfer=(TextView)view.findViewById(R.id.tv_transfer_group_item_transfer);

			view.setTag(holder);
		}		
		GroupHolder holder=(GroupHolder)view.getTag();
		// Groups cycle through three color schemes
		if(groupPosition%3==2){
			// Group 0 takes the second branch, group 1 the else branch and group 2 this one; group
			// 3 starts the cycle again.
			holder.ll_item.setBackgroundColor(Color.parseColor("#CFEEFF"));
			holder.view.setBackgroundColor(Color.parseColor("#7FC1E5"));
		}else if(groupPosition%3==0){
			holder.ll_item.setBackgroundColor(Color.parseColor("#FFD3E0"));
			holder.view.setBackgroundColor(Color.parseColor("#CA6082"));
		}else{
			holder.ll_item.setBackgroundColor(Color.parseColor("#DFF8D8"));
			holder.view.setBackgroundColor(Color.parseColor("#AADB92"));
		}
		holder.tv_name.setText("债权转让ID:"+list.get(groupPosition).getId());
		holder.tv_transfer.setText("转让:"+list.get(groupPosition).getDebt_money()+"元");
		return view;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Child rows report as not selectable, so taps on them are not delivered as child clicks.
		return false;
	}
	
	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		// Both callbacks return false and so leave clicks unhandled; if registered as listeners,
		// the ExpandableListView then applies its default behaviour, such as toggling a group.
		return false;
	}
	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		return false;
	}

	/**
	 * Caches the widgets of a recycled group row in its tag so later binds skip findViewById.
	 */
	class GroupHolder{
		private LinearLayout ll_item;
		private View view;
		private TextView tv_name,tv_transfer;
	}
	class ChildHolder{
		private TextView tv_transfered,tv_per_price,tv_people,tv_money,tv_real_money,tv_time;
		private RelativeLayout rl_title_line_one;
		private LinearLayout ll_title;
	}
}
