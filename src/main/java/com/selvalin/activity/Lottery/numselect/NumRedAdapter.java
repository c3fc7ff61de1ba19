/*
 * Feeds a grid of red lottery numbers. Each cell shows the string at its position in numsRed and
 * gets a filled or outlined look from the boolean at the same index in flagRed. Both arrays are
 * kept by reference, so flags the caller changes show up the next time cells are bound. getCount
 * uses numsRed alone, so flagRed must be at least as long as numsRed.
 */
package com.selvalin.activity.Lottery.numselect;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvalin.activity.R;

/**
 * 
 * @Title: NumRedAdapter.java
 * @Package com.selvalin.activity.Lottery.numselect
 * @Description: 基础投注适配器。
 */
public class NumRedAdapter extends BaseAdapter {

	private Context mcontext;
	private String[] numsRed;
	private boolean[] flagRed;
	private LayoutInflater lif;
	/**
	 * Holder for the cell being bound right now; it is reassigned on every getView call, so it is
	 * only meaningful inside that call.
	 */
	private ViewHolder viewHolder;

	public NumRedAdapter(Context mcontext, String[] numsRed, boolean[] flagRed) {
		this.mcontext = mcontext;
		this.numsRed = numsRed;
		this.flagRed = flagRed;
		lif = LayoutInflater.from(mcontext);
	}

	@Override
	public int getCount() {
		return this.numsRed.length;
	}

	@Override
	public Object getItem(int position) {
		return this.numsRed[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			this.viewHolder = new ViewHolder();
			// 获取窗口信息，宽度值
			WindowManager windowManager = ((Activity) this.mcontext).getWindowManager();
			Display display = windowManager.getDefaultDisplay();
			int screenWidth = display.getWidth();
			convertView = this.lif.inflate(R.layout.num_select_item, null);
			this.viewHolder.tvItem = (TextView) convertView.findViewById(R.id.tv_num_select_item);
			this.viewHolder.rlParent = (RelativeLayout) convertView.findViewById(R.id.rl_item_parent);
			// 每行显示7个号码
			this.viewHolder.rlParent.getLayoutParams().width = (int) (screenWidth / 7.0);
			this.viewHolder.rlParent.getLayoutParams().height = (int) (screenWidth / 7.0);
			convertView.setTag(this.viewHolder);
		} else {
			// A recycled view already has its size and holder, so only the text and colours below
			// are refreshed.
			this.viewHolder = (ViewHolder) convertView.getTag();
		}
		this.viewHolder.tvItem.setText(this.numsRed[position]);
		if (this.flagRed[position] == true) {
			this.viewHolder.tvItem.setBackground(this.mcontext.getResources().getDrawable(R.drawable.num_red));
			this.viewHolder.tvItem.setTextColor(Color.WHITE);
		} else {
			this.viewHolder.tvItem.setBackground(this.mcontext.getResources().getDrawable(R.drawable.num_red_holo));
			this.viewHolder.tvItem.setTextColor(this.mcontext.getResources().getColor(R.color.num_red));
		}
		return convertView;
	}

	class ViewHolder {
		public RelativeLayout rlParent;
		public TextView tvItem;
	}

}
