/*
 * Shows a user's lottery purchase records. Each row shows an amount with its payment source, a
 * period number, and the lottery status text. Winning rows get a highlight color. When a row is
 * first inflated, the holder saves the status view's original ColorStateList, so that a recycled
 * row that showed a win can be put back to the default for non-winning records.
 */
package com.selvalin.Adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvalin.activity.R;
import com.selvalin.entity.MyLottery_po;

import java.util.List;

public class MyLotteryListAdapter extends BaseAdapter {

    private List<MyLottery_po> lslo;
    private Context context;
    private LayoutInflater lin;

    /**
     * 构造方法
     *
     * @param context
     * @param lslo
     */
    public MyLotteryListAdapter(Context context, List<MyLottery_po> lslo) {
        super();
        this.context = context;
        this.lslo = lslo;
        this.lin = LayoutInflater.from(context);
    }


    @Override
    public int getCount() {
        // Calls size directly, so the list must not be null.
        return lslo.size();
    }

    @Override
    public Object getItem(int position) {
        return lslo.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = lin.inflate(R.layout.cp_activity_my_ottery_list_item, null);
            vh.cp_activity_my_ottery_list_item_account = (TextView)
                    convertView.findViewById(R.id.cp_activity_my_ottery_list_item_account);
            vh.cp_activity_my_ottery_list_item_num = (TextView)
                    convertView.findViewById(R.id.cp_activity_my_ottery_list_item_num);
            vh.cp_activity_my_ottery_list_item_status =
                    (TextView) convertView.findViewById(R.id.cp_activity_my_ottery_list_item_status);
            // Captured from the freshly inflated layout before any color is applied, so it holds
            // the layout's default colors rather than a color from an earlier record.
            vh.defaultStatusColor = vh.cp_activity_my_ottery_list_item_status.getTextColors();


            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        MyLottery_po lottery_po = lslo.get(position);
        // Payment type "0" maps to the account-funds label and "1" to the other label. For any
        // other value, status stays null, and the string concatenation below appends the text
        // null.
        String statusNo = lslo.get(position).getBuyType();
        String status = null;
        if(statusNo.equals("0")){
            status="账户资金";
        }
        if(statusNo.equals("1")){
            status="易金币";
        }
        //Lottery_status - 状态，已中奖为红色
        if(lslo.get(position).getLottery_status().equals("已中奖")){
            // Only a status text exactly equal to the winning label gets the highlight color.
            vh.cp_activity_my_ottery_list_item_status.setTextColor(Color.parseColor("#e5536a"));
        } else {
            // Restoring the saved colors keeps a recycled row from carrying the highlight into a
            // non-winning record.
            vh.cp_activity_my_ottery_list_item_status.setTextColor(vh.defaultStatusColor);
        }
        vh.cp_activity_my_ottery_list_item_status.setText(lslo.get(position).getLottery_status());
        // For example, an amount of "100" with payment type "0" shows as the amount directly
        // followed by the account-funds label.
        vh.cp_activity_my_ottery_list_item_account.setText(lslo.get(position).getAmount_of_money() + status);
        vh.cp_activity_my_ottery_list_item_num.setText(lslo.get(position).getNumber_of_periods());


        return convertView;
    }

    public final class ViewHolder {
        public TextView cp_activity_my_ottery_list_item_account;
        public TextView cp_activity_my_ottery_list_item_status;
        public TextView cp_activity_my_ottery_list_item_num;
        public ColorStateList defaultStatusColor;

    }
}
