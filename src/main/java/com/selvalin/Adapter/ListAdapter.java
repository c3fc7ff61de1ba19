/*
 * Binds a list of BaoZhangBiao records to home-screen rows, reusing recycled rows through a
 * ViewHolder kept as the row view's tag. For each position, getView splits the apr string into an
 * integer part and a fractional part, then fills the name, amount and term texts. It sets the
 * round progress bar from the scale string. Last, it picks one of five color and background
 * schemes by status_sign. Each branch sets the row's text colors and backgrounds anew, so a
 * recycled row takes on the current item's scheme rather than the one it showed before.
 */
package com.selvalin.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.roundprogressbar.RoundProgressBar;
import com.selvalin.activity.R;
import com.selvalin.entity.BaoZhangBiao;

import java.util.List;

/**
 * 类描述：首页理财列表数据加载器
 */
public class ListAdapter extends BaseAdapter {

    public Context mContext;
    /**
     * Built once from the constructor's context and reused for every row inflation.
     */
    private LayoutInflater mInflater;

    /**
     * Held by reference, not copied, so changes the caller makes to the list show up on the next
     * getCount and getView.
     */
    private List<BaoZhangBiao> mArticles;

    public ListAdapter(Context content, List<BaoZhangBiao> list) {
        mContext = content;
        mInflater = LayoutInflater.from(content);
        mArticles = list;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so the adapter can be created before the data has arrived.
        return mArticles == null ? 0 : mArticles.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for any position, so row data is reached only through the list passed to
        // the constructor.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vhHolder;
        // A row is inflated and its views looked up only when no recycled view is offered;
        // otherwise the cached holder skips the findViewById calls.
        if (convertView == null) {
            vhHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.home_baozhangbiao_list_item, null);
            //背景布局
            vhHolder.itemBack = (RelativeLayout) convertView
                    .findViewById(R.id.background_item);
            vhHolder.background_id = (LinearLayout) convertView
                    .findViewById(R.id.background_id);
            vhHolder.tv3 = (TextView) convertView
                    .findViewById(R.id.baozhangbiao_item_tv_color);
            vhHolder.tv4 = (TextView) convertView
                    .findViewById(R.id.baozhangbiao_item_tv_money1);
            //公司名
            vhHolder.name = (TextView) convertView
                    .findViewById(R.id.baozhangbiao_item_tv_companyName);
            //金额
            vhHolder.account = (TextView) convertView
                    .findViewById(R.id.baozhangbiao_item_tv_money);
            //收益
            vhHolder.apr = (TextView) convertView
                    .findViewById(R.id.baozhangbiao_item_tv_percentage);
            vhHolder.apr2 = (TextView) convertView
                    .findViewById(R.id.investment_ketouMoney);
            //时间
            vhHolder.time_limit_desc = (TextView) convertView
                    .findViewById(R.id.baozhangbiao_item_tv_month);
            //状态
            vhHolder.b_status = (TextView) convertView
                    .findViewById(R.id.baozhangbiao_item_bt_ok);


            vhHolder.baozhangBiaoprogressbar = (RoundProgressBar) convertView
                    .findViewById(R.id.baozhangbiao_item_progressBar1);
            // The holder rides on the row view, so a recycled convertView comes back with its
            // lookups already done.
            convertView.setTag(vhHolder);
        } else {
            vhHolder = (ViewHolder) convertView.getTag();
        }
        //计算收益并且处理
        String[] history = mArticles.get(position).getApr().split("\\.");
        // The apr string is split on a literal dot, escaped because split takes a regex. For
        // example, "12.5" gives ["12","5"], so apr shows "12." and apr2 shows "5%"; "8" gives
        // ["8"], so apr shows "8." and apr2 shows "0%".
        if (history[0].equals("0")) {
            vhHolder.apr.setText("0.");
        } else {
            vhHolder.apr.setText(history[0] + ".");
        }
        // When apr has no dot, the fractional part falls back to "0".
        vhHolder.apr2.setText((history.length > 1 ? history[1] : "0") + "%");

        //名字
        vhHolder.name.setText(mArticles.get(position).getName());
        //金额
        vhHolder.account.setText(mArticles.get(position).getAccount_w());
        //时间
        vhHolder.time_limit_desc
                .setText(mArticles.get(position).getTime_limit_desc());
        //赋值进度条
        if (mArticles.get(position).getScale().equals("")
                || mArticles.get(position).getScale().equals("0")) {
            // Float.parseFloat throws on an empty string, so both "" and "0" map straight to zero
            // progress without parsing.
            vhHolder.baozhangBiaoprogressbar.setProgress(0);
        } else {
            // Any other scale text is parsed as a float, for example "45.5" becomes 45.5f. Text
            // that is not numeric makes parseFloat throw here.
            vhHolder.baozhangBiaoprogressbar.setProgress(Float
                    .parseFloat(mArticles.get(position).getScale()));
        }
        //处理状态
        String aa = mArticles.get(position).getStatus_sign();

        // Statuses match the exact strings "1" to "4": opening soon, invest now, repaying and
        // completed. Any other value, including an empty string, falls to the last branch,
        // labelled full-bid review.
        if (aa.equals("1")) {//即将开放
            vhHolder.b_status.setText("即将开放");
            vhHolder.itemBack.setBackgroundColor(Color.parseColor("#536be5"));
            //修改收益的颜色样式
            vhHolder.apr.setTextColor(Color.parseColor("#FFFFFF"));
            vhHolder.apr2.setTextColor(Color.parseColor("#FFFFFF"));

            // The status text takes the same color string as the row background in this scheme.
            vhHolder.b_status.setTextColor(Color.parseColor("#536be5"));
            //进度条边框的背景色
            vhHolder.tv3.setBackgroundColor(Color.parseColor("#536be5"));
            vhHolder.account.setTextColor(Color.parseColor("#FFFFFF"));

            vhHolder.time_limit_desc.setTextColor(Color.parseColor("#FFFFFF"));

            vhHolder.tv4.setTextColor(Color.parseColor("#FFFFFF"));
            //修改进度条的颜色
            vhHolder.baozhangBiaoprogressbar.setTextColor(Color
                    .parseColor("#e5536a"));
            // Statuses 1 and 2 set both the progress color and the circle color of the bar. The
            // other three branches set only the progress color.
            vhHolder.baozhangBiaoprogressbar.setCricleProgressColor(Color
                    .parseColor("#a0d468"));
            vhHolder.baozhangBiaoprogressbar.setCricleColor(Color
                    .parseColor("#e5536a"));

            // setBackgroundResource replaces the plain color set on itemBack at the start of this
            // branch, so the row ends up with this drawable as its background.
            vhHolder.itemBack
                    .setBackgroundResource(R.drawable.back_yuanjiao_top_begor);
        } else if (aa.equals("2")) {//立即投资
            // Same set of views as status 1, but with its own color strings and its own top
            // drawable.
            vhHolder.b_status.setText("立即投资");
            vhHolder.itemBack.setBackgroundColor(Color.parseColor("#e5536a"));
            //修改收益的颜色样式
            vhHolder.apr.setTextColor(Color.parseColor("#FFFFFF"));
            vhHolder.apr2.setTextColor(Color.parseColor("#FFFFFF"));
            //修改状态的颜色
            vhHolder.b_status.setTextColor(Color.parseColor("#e5536a"));
            //进度条边框的背景色
            vhHolder.tv3.setBackgroundColor(Color.parseColor("#e5536a"));
            vhHolder.account.setTextColor(Color.parseColor("#FFFFFF"));

            vhHolder.time_limit_desc.setTextColor(Color.parseColor("#FFFFFF"));

            vhHolder.tv4.setTextColor(Color.parseColor("#FFFFFF"));
            //修改进度条的颜色
            vhHolder.baozhangBiaoprogressbar.setTextColor(Color
                    .parseColor("#FF0000"));
            vhHolder.baozhangBiaoprogressbar.setCricleProgressColor(Color
                    .parseColor("#a0d468"));
            vhHolder.baozhangBiaoprogressbar.setCricleColor(Color
                    .parseColor("#FF0000"));

            vhHolder.itemBack.setBackgroundResource(R.drawable.back_yuanjiao_top);
        } else if (aa.equals("3")) {//还款中
            // Statuses 3, 4 and the fallback share one scheme: a light row with dark text, and an
            // accent color on the status text, the border view and the bar progress.
            vhHolder.b_status.setText("还款中");
            vhHolder.itemBack.setBackgroundColor(Color.parseColor("#FFFFFF"));
            //修改收益的颜色样式
            vhHolder.apr.setTextColor(Color.parseColor("#000000"));
            vhHolder.apr2.setTextColor(Color.parseColor("#000000"));
            //修改状态的颜色
            vhHolder.b_status.setTextColor(Color.parseColor("#3fbdea"));
            //进度条边框的背景色
            vhHolder.tv3.setBackgroundColor(Color.parseColor("#3fbdea"));
            vhHolder.account.setTextColor(Color.parseColor("#000000"));

            vhHolder.time_limit_desc.setTextColor(Color.parseColor("#000000"));

            vhHolder.tv4.setTextColor(Color.parseColor("#000000"));
            //修改进度条的颜色
            vhHolder.baozhangBiaoprogressbar.setTextColor(Color
                    .parseColor("#FF0000"));
            // Only the progress color is set here; setCricleColor is not called, so the bar keeps
            // whatever circle color the recycled view already had.
            vhHolder.baozhangBiaoprogressbar.setCricleProgressColor(Color
                    .parseColor("#3fbdea"));

            vhHolder.itemBack
                    .setBackgroundResource(R.drawable.back_yuanjiao_top_other);
        } else if (aa.equals("4")) {//已完成
            vhHolder.b_status.setText("已完成");
            vhHolder.itemBack.setBackgroundColor(Color.parseColor("#FFFFFF"));
            //修改收益的颜色样式
            vhHolder.apr.setTextColor(Color.parseColor("#000000"));
            vhHolder.apr2.setTextColor(Color.parseColor("#000000"));
            //修改状态的颜色
            vhHolder.b_status.setTextColor(Color.parseColor("#3fbdea"));
            //进度条边框的背景色
            vhHolder.tv3.setBackgroundColor(Color.parseColor("#3fbdea"));
            vhHolder.account.setTextColor(Color.parseColor("#000000"));

            vhHolder.time_limit_desc.setTextColor(Color.parseColor("#000000"));

            vhHolder.tv4.setTextColor(Color.parseColor("#000000"));
            //修改进度条的颜色
            vhHolder.baozhangBiaoprogressbar.setTextColor(Color
                    .parseColor("#FF0000"));
            vhHolder.baozhangBiaoprogressbar.setCricleProgressColor(Color
                    .parseColor("#3fbdea"));

            vhHolder.itemBack
                    .setBackgroundResource(R.drawable.back_yuanjiao_top_other);
        } else {//满标审核
            // Reached for any status_sign other than "1" to "4".
            vhHolder.b_status.setText("满标审核");
            vhHolder.itemBack.setBackgroundColor(Color.parseColor("#FFFFFF"));
            //修改收益的颜色样式
            vhHolder.apr.setTextColor(Color.parseColor("#000000"));
            vhHolder.apr2.setTextColor(Color.parseColor("#000000"));
            //修改状态的颜色
            vhHolder.b_status.setTextColor(Color.parseColor("#3fbdea"));
            //进度条边框的背景色
            vhHolder.tv3.setBackgroundColor(Color.parseColor("#3fbdea"));
            vhHolder.account.setTextColor(Color.parseColor("#000000"));

            vhHolder.time_limit_desc.setTextColor(Color.parseColor("#000000"));

            vhHolder.tv4.setTextColor(Color.parseColor("#000000"));
            //修改进度条的颜色
            vhHolder.baozhangBiaoprogressbar.setTextColor(Color
                    .parseColor("#FF0000"));
            vhHolder.baozhangBiaoprogressbar.setCricleProgressColor(Color
                    .parseColor("#3fbdea"));

            vhHolder.itemBack
                    .setBackgroundResource(R.drawable.back_yuanjiao_top_other);
        }


        return convertView;
    }

    /**
     * Caches the row's child views so they are looked up once per inflated row. Its fields are
     * assigned only in getView's inflate branch.
     */
    static class ViewHolder {
        public RelativeLayout itemBack;
        public LinearLayout background_id;
        public TextView name;
        public TextView scale;
        public TextView apr2;
        public TextView b_status;
        public TextView time_limit_desc;
        public TextView account;
        public TextView account_ketou;
        public TextView apr;
        public RoundProgressBar baozhangBiaoprogressbar;
        TextView tv1, tv2, tv3, tv4;
    }
}
