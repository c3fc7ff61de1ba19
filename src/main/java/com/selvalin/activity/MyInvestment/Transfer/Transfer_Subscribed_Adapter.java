/*
 * Backs an ExpandableListView in which each Subscribed in the list is one group and the entries
 * from its getCollection() are that group's children. The list view asks getGroupCount and
 * getChildrenCount for sizes, then calls getGroupView and getChildView for each visible row. Each
 * of those inflates its layout once, caches the widgets in a holder tag, and fills them from the
 * list at the given positions. Group rows, and the header strip on each group's first child, share
 * a three-way color cycle keyed on groupPosition % 3.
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
import android.widget.TextView;

import com.selvalin.activity.R;

import java.util.List;

public class Transfer_Subscribed_Adapter extends BaseExpandableListAdapter implements ExpandableListView.OnGroupClickListener, ExpandableListView.OnChildClickListener{
	private Context context;
	private LayoutInflater inflater;
	/**
	 * The caller's list is stored by reference, not copied, and group and child positions index
	 * straight into it and its collections.
	 */
	private List<Subscribed> list;
	
	public Transfer_Subscribed_Adapter (Context context,List<Subscribed> list){
		this.context=context;
		this.list=list;
		this.inflater=LayoutInflater.from(context);
	}
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return list.get(groupPosition).getCollection().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions, which matches hasStableIds returning false: an id does not
		// follow an item once the list changes.
		return childPosition;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
			View view, ViewGroup parent) {
		// Only a fresh view is inflated and searched with findViewById; a recycled view already
		// carries its ChildHolder tag, which is read back below.
		if(view==null){
			view=inflater.inflate(R.layout.transfer_subscribed_child_item, null);
			ChildHolder holder=new ChildHolder();
			holder.ll_title=(LinearLayout)view.findViewById(R.id.ll_transfer_subscribed_chlid_item_title);
			holder.ll_title_line_one=(LinearLayout)view.findViewById(R.id.ll_transfer_subscribed_child_item_title_line_one);
			holder.tv_subscribed=(TextView)view.findViewById(R.id.tv_transfer_subscribed_child_item_title_line_one_subscribed);
			holder.tv_state=(TextView)view.findViewById(R.id.tv_transfer_subscribed_child_item_title_line_one_state);
			holder.tv_subscribed_time=(TextView)view.findViewById(R.id.tv_transfer_subscribed_child_item_title_line_one_subscribed_time);
			holder.tv_time=(TextView)view.findViewById(R.id.tv_transfer_subscribed_child_item_time);
			holder.tv_interest=(TextView)view.findViewById(R.id.tv_transfer_subscribed_child_item_interest_money);
			holder.tv_capital=(TextView)view.findViewById(R.id.tv_transfer_subscribed_child_item_capital_money);
			
			view.setTag(holder);
		}
		ChildHolder holder=(ChildHolder)view.getTag();
		// The first child row also shows the subscription summary header
		if(childPosition==0){
			// Uses the same modulo test as getGroupView so the header matches its group. For
			// example, group 4 gives 4 % 3 = 1 and takes the final branch, like groups 1 and 7.
			if(groupPosition%3==2){
				holder.ll_title_line_one.setBackgroundColor(Color.parseColor("#F2FAFF"));
			}else if(groupPosition%3==0){
				holder.ll_title_line_one.setBackgroundColor(Color.parseColor("#FFEDF2"));
			}else{
				holder.ll_title_line_one.setBackgroundColor(Color.parseColor("#F0FBEC"));
			}
			holder.ll_title.setVisibility(View.VISIBLE);
			holder.tv_subscribed.setText("认购金额:"+list.get(groupPosition).getMoney()+"元");
			// The state label is fixed text and is not read from the Subscribed item.
			holder.tv_state.setText("状态:成功承接");
			holder.tv_subscribed_time.setText("认购日期:"+list.get(groupPosition).getAddtime());
		}else{
			// Hiding is required because views are recycled: a view that last served as a first
			// child would otherwise keep its header on a later row. A group with an empty
			// collection has no child 0, so no header is drawn for it.
			holder.ll_title.setVisibility(View.GONE);
		}

		holder.tv_time.setText(list.get(groupPosition).getCollection().get(childPosition).getRepay_time());
		holder.tv_interest.setText(list.get(groupPosition).getCollection().get(childPosition).getRepay_account());	
		holder.tv_capital.setText(list.get(groupPosition).getCollection().get(childPosition).getStatus());
		return view;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Throws if getCollection() returns null; an empty collection gives a group that expands
		// to nothing.
		return list.get(groupPosition).getCollection().size();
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
			// Group 0 takes the second branch, group 1 the else branch and group 2 this one, and
			// the cycle repeats every three rows.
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
		holder.tv_transfer.setText("收益:"+list.get(groupPosition).getInterest_sum()+"元");
		return view;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Child rows report as not selectable, so tapping one is not delivered as a child click.
		return false;
	}
	
	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		// Returning false from either callback leaves the click unhandled. If this adapter is
		// registered as the listener, the ExpandableListView keeps its default behaviour, such as
		// expanding or collapsing a group.
		return false;
	}
	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		return false;
	}

	class GroupHolder{
		private LinearLayout ll_item;
		private View view;
		private TextView tv_name,tv_transfer;
	}
	class ChildHolder{
		private TextView tv_subscribed,tv_state,tv_subscribed_time,tv_time,tv_interest,tv_capital;
		private LinearLayout ll_title,ll_title_line_one;
	}
}
