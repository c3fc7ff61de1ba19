/*
 * Shows the list of DoubleBallSelected bets on the bet-list screen; each row has a
 * type/count/money line and a red-then-blue number string. Deleting a row removes it from the
 * shared list and hands the list back to CP_BetListActivity. It then rewrites the "bet_record"
 * entry in the "double_ball" preferences as a JSON array and swaps the parent layout between the
 * list view and the empty placeholder. Tapping a row opens CP_NumSelectActivity with the row
 * position as "state" and finishes the list screen.
 */
package com.selvalin.activity.Lottery.BetList;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvalin.activity.Lottery.numselect.CP_NumSelectActivity;
import com.selvalin.activity.Lottery.numselect.DoubleBallSelected;
import com.selvalin.activity.R;

import java.util.List;

import org.json.JSONArray;

public class BetListAdapter extends BaseAdapter
{
	/**
	 * This is the list object the activity passed in, so removals here change the activity's data
	 * directly.
	 */
	private List<DoubleBallSelected> list;
	private CP_BetListActivity context;
	private LayoutInflater inflater;
	private RelativeLayout rl_list_parent;
	private LinearLayout ll_list_no_data;
	private ListView listview;
	
	public BetListAdapter(CP_BetListActivity context, List<DoubleBallSelected> list , RelativeLayout rl_list_parent, LinearLayout ll_list_no_data, ListView listview)
	{
		this.context = context;
		this.list = list;
		this.rl_list_parent = rl_list_parent;
		this.ll_list_no_data = ll_list_no_data;
		this.listview = listview;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() 
	{
		return list.size();
	}

	@Override
	public Object getItem(int position)
	{
		return list.get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		// A row view is inflated only when none is recycled; its child views are cached in a
		// ViewHolder stored as the view's tag.
		if(convertView == null)
		{
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.cp_bet_list_item, null);
			holder.tv_detail = (TextView) convertView.findViewById(R.id.tv_cp_bet_list_item_detail);
			holder.tv_count = (TextView) convertView.findViewById(R.id.tv_cp_bet_list_item_count);
			holder.rl_delete = (RelativeLayout) convertView.findViewById(R.id.rl_cp_bet_list_delete);
			
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// For example, 2 bets costing 4 produce the type followed by "\t2注\t共4元".
		holder.tv_count.setText(list.get(position).getBetType()+"\t"+list.get(position).getBetNum()+"注\t"+"共"+list.get(position).getBetMoney()+"元");
		
		// Each number is followed by a space, so red 01,02 and blue 03 yield "01 02 " and "+03 ",
		// giving the detail text "01 02 +03 ".
		String red_str = "";//保存红球
		for (int i = 0; i < list.get(position).getListRed().size(); i++)
		{
			red_str += list.get(position).getListRed().get(i)+" ";	
		}
		String blue_str = "+";//保存蓝球
		for(int i=0; i<list.get(position).getListBlue().size(); i++)
		{
			blue_str += list.get(position).getListBlue().get(i)+" ";
		}
		
		holder.tv_detail.setText(red_str+blue_str);
		SpannableStringBuilder builder = new SpannableStringBuilder(holder.tv_detail.getText().toString());
		ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.parseColor("#DB000E"));
		// The red span covers [0, red_str.length()) and the blue span runs from there to the end,
		// so the "+" is blue; with "01 02 " that is red [0,6) and blue [6,10).
		builder.setSpan(redSpan, 0, red_str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ForegroundColorSpan blueSpan = new ForegroundColorSpan(Color.parseColor("#0F52B9"));
		builder.setSpan(blueSpan, red_str.length(), red_str.length()+blue_str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.tv_detail.setText(builder);
		
		holder.rl_delete.setOnClickListener(new View.OnClickListener()
		{//删除条目
			
			@Override
			public void onClick(View v)
			{
				// Removes by the position captured when this row was bound, then passes the
				// shortened list to the activity.
				list.remove(position);
				CP_BetListActivity.setActivityList(list);
				
				//更新存储
				JSONArray array = new JSONArray();
				// The stored array is rebuilt from every remaining entry rather than edited in
				// place.
				for(int i=0; i< list.size(); i++)
				{
					array.put(list.get(i).toJsonObject());
				}
				
				isNoList();
				setListPerfrences(array.toString());
			}
		});
		
		convertView.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(context, CP_NumSelectActivity.class);
				// The row's index goes out as the "state" extra so the number-select screen can
				// locate this bet.
				intent.putExtra("state", position);
				context.startActivity(intent);
				context.finish();
			}
		});
		
		
		return convertView;
	}
	
	/**
	 *  提交用户选择的号码
	 */
	private void setListPerfrences(String meg)
	{
		SharedPreferences set_list_share = context.getSharedPreferences("double_ball", context.MODE_PRIVATE);
		SharedPreferences.Editor set_list_share_editor = set_list_share.edit();
		set_list_share_editor.putString("bet_record", meg);						// 所选的List
		// commit writes synchronously before returning.
		set_list_share_editor.commit();
		
	}
	
	/**
	 * 判断已选的list是否为空
	 */
	private void isNoList()
	{
		// Both branches clear rl_list_parent first, so exactly one of the list view or the no-data
		// layout is attached.
		if(list.size() == 0)
		{
			rl_list_parent.removeAllViews();
			rl_list_parent.addView(ll_list_no_data);
		}
		else 
		{
			rl_list_parent.removeAllViews();
			rl_list_parent.addView(listview);
		}
	}
	
	class ViewHolder
	{
		private TextView tv_detail;
		private TextView tv_count;
		private RelativeLayout rl_delete;
	}

}
