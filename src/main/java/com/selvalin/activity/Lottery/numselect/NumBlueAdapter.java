/*
 * Feeds the blue number grid with one cell per string in numsBlue. A cell is drawn filled with
 * white text when its flagBlue slot is true, and as an outline with blue text otherwise. The flag
 * array belongs to the caller, so the caller changes the selection by writing flags and calling
 * notifyDataSetChanged. Cells are square, one seventh of the screen width, and the context must be
 * an Activity because its window manager supplies that width.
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

public class NumBlueAdapter extends BaseAdapter{
    private Context mcontext;
    private String[] numsBlue;
    private boolean[] flagBlue;
    private LayoutInflater lif;
    private ViewHolder viewHolder;

    public NumBlueAdapter(Context mcontext, String[] numsBlue, boolean[] flagBlue) {
        this.mcontext = mcontext;
        this.numsBlue = numsBlue;
        this.flagBlue = flagBlue;
        lif = LayoutInflater.from(mcontext);
    }
    public int getCount(){
        return numsBlue.length;
    }
    public Object getItem(int position){
        return numsBlue[position];
    }
    public long getItemId(int position){
        return position;
    }
    @SuppressWarnings("deprecation")
    public View getView(int position, View convertView, ViewGroup parent){

        // Only new views are sized and given a holder; recycled views reuse the holder stored as
        // their tag, so each view is sized once.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // 获取屏幕宽度
            WindowManager windowManager = ((Activity)mcontext).getWindowManager();
            Display display = windowManager.getDefaultDisplay();
            int screenWidth = display.getWidth();
            convertView = lif.inflate(R.layout.num_select_item, null);
            viewHolder.tvItem = (TextView)convertView.findViewById(R.id.tv_num_select_item);
            viewHolder.rlParent = (RelativeLayout)convertView.findViewById(R.id.rl_item_parent);
            // A screen 1080 px wide gives 154 px cells (1080 / 7 = 154.28, truncated).
            viewHolder.rlParent.getLayoutParams().width = (int)(screenWidth / 7.0);
            viewHolder.rlParent.getLayoutParams().height = (int)(screenWidth / 7.0);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }
        // Text and style are reset on every call, because a recycled view may still carry another
        // cell's look.
        viewHolder.tvItem.setText(numsBlue[position]);
        // 设置被选中的样式
        if (flagBlue[position]) {
            viewHolder.tvItem.setBackground(mcontext.getResources().getDrawable(R.drawable.num_blue));
            viewHolder.tvItem.setTextColor(Color.WHITE);
        } else {
            viewHolder.tvItem.setBackground(mcontext.getResources().getDrawable(R.drawable.num_blue_holo));
            viewHolder.tvItem.setTextColor(mcontext.getResources().getColor(R.color.num_blue));
        }
        return convertView;
    }
    class ViewHolder{
        public TextView tvItem;
        public RelativeLayout rlParent;

    }
}
