/*
 * Supplies list rows of product figures (initial investment, maximum income, rate), each with an
 * income bar whose color steps from pink toward red and whose width grows with the row's position.
 * The constructor works out one color per item up front and reads the screen width and several
 * dimension resources. getView combines those values with the text size of row 0's income label.
 * Because income_init_width is set only while binding position 0, every other row depends on row 0
 * having been bound first by this adapter instance.
 */
package com.selvalin.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvalin.activity.R;
import com.selvalin.entity.TDProductPo;

import java.util.ArrayList;
import java.util.List;

public class ProductInfoListAdapter extends BaseAdapter {

    private int[] start_rgb = {0xfe, 0xc7, 0xce};// 开始色 粉
    private int[] end_rgb = {0xfe, 0x72, 0x83};// 结束色 红

    private int income_init_width = 0;

    private int percent;
    private int margin;
    private int line_width;
    private int height;
    private int width;

    private Context context;
    private LayoutInflater lin;
    private List<TDProductPo> list;

    private WindowManager wm;
    private List<int[]> gradient;

    private int red, green, blue;
    private int[] rgb;

    private int init_money_width;

    private ViewGroup.LayoutParams rl_initial_money_Params;
    private RelativeLayout.LayoutParams tv_income_Params;
    private ViewGroup.LayoutParams rl_percent_Params;

    public ProductInfoListAdapter(Context context, List<TDProductPo> list) {
        this.context = context;
        this.list = list;
        lin = LayoutInflater.from(context);

        // Each channel's step is integer-divided by the item count, with a floor of 1 so an empty
        // list does not divide by zero. Example: green runs from 0xc7 to 0x72, a difference of
        // -85; with 5 items the step is -17, so rows get 0xc7 down to 0x83 and never quite reach
        // the end color.
        int gradient_red = (end_rgb[0] - start_rgb[0]) / Math.max(1, list.size());
        int gradient_green = (end_rgb[1] - start_rgb[1]) / Math.max(1, list.size());
        int gradient_blue = (end_rgb[2] - start_rgb[2]) / Math.max(1, list.size());
        gradient = new ArrayList<int[]>();
        for (int i = 0; i < list.size(); i++) {
            red = start_rgb[0] + gradient_red * i;
            green = start_rgb[1] + gradient_green * i;
            blue = start_rgb[2] + gradient_blue * i;

            // A fresh array is allocated for each item; reusing one array would leave every
            // gradient entry holding the last color.
            rgb = new int[3];
            rgb[0] = red;
            rgb[1] = green;
            rgb[2] = blue;

            gradient.add(i, rgb);
        }

        // The screen width is read once here and is later divided up among the income bars in
        // getView.
        wm = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        width = wm.getDefaultDisplay().getWidth();
        height = wm.getDefaultDisplay().getHeight();

        // Pixel sizes from dimension resources, truncated to int, which getView subtracts from the
        // screen width to find the space left for the income bars.
        init_money_width = (int) context.getResources().getDimension(R.dimen.textdp);
        percent = (int) context.getResources().getDimension(R.dimen.percent_size);
        margin = (int) context.getResources().getDimension(R.dimen.product_margin);
        line_width = (int) context.getResources().getDimension(R.dimen.product_line_width);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its ViewHolder in its tag, so findViewById runs only when a row is
        // first inflated.
        ViewHolder vh = null;
        if (convertView == null) {
            convertView = lin.inflate(R.layout.product_info_item, null);
            vh = new ViewHolder();
            vh.rl_initial_money = (RelativeLayout) convertView.findViewById(R.id.rl_product_initial_money);
            vh.tv_initial_money = (TextView) convertView.findViewById(R.id.tv_product_initial_money);
            vh.rl_income = (RelativeLayout) convertView.findViewById(R.id.rl_product_income);
            vh.tv_income = (TextView) convertView.findViewById(R.id.tv_product_income);
            vh.rl_percent = (RelativeLayout) convertView.findViewById(R.id.rl_product_percent);
            vh.tv_persent = (TextView) convertView.findViewById(R.id.tv_product_percent);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        TDProductPo account = list.get(position);

        vh.tv_initial_money.setText(account.getTou());// 初始投资

        // gradient holds one color per item counted at construction, so the list must not grow
        // afterwards or this lookup goes out of range.
        vh.rl_income.setBackgroundColor(Color.rgb(gradient.get(position)[0], gradient.get(position)[1], gradient.get(position)[2]));
        vh.tv_income.setText(account.getShou());// 最大收益
        vh.tv_persent.setText(account.getLi());// 利率

        rl_initial_money_Params = vh.rl_initial_money.getLayoutParams();
        rl_initial_money_Params.width = init_money_width;
        vh.rl_initial_money.setLayoutParams(rl_initial_money_Params);

        tv_income_Params = (RelativeLayout.LayoutParams) vh.tv_income.getLayoutParams();
        // Row 0's label width is estimated as half the text size per character plus one text size
        // of padding. Example: text size 40 px and "12000" give 5*40*0.5 = 100, plus 40 = 140 px,
        // and that 140 is kept as the base width for every later row.
        if (position == 0) {
            float dimen = vh.tv_income.getPaint().getTextSize();
            income_init_width = (int) (list.get(0).getShou().length() * dimen * 0.5);
            tv_income_Params.width = income_init_width + (int) vh.tv_income.getPaint().getTextSize();
            income_init_width += (int) vh.tv_income.getPaint().getTextSize();
        } else {
            tv_income_Params.width = income_init_width + (width - init_money_width - income_init_width - percent - margin - line_width) / list.size() * position;

        }
        vh.tv_income.setLayoutParams(tv_income_Params);

        convertView.setOnClickListener(null);
        return convertView;
    }

    /**
     * Caches the views found in one inflated row so they can be reused when it is recycled.
     */
    public final class ViewHolder {
        private RelativeLayout rl_initial_money;
        private TextView tv_initial_money;

        private RelativeLayout rl_income;
        private TextView tv_income;

        private RelativeLayout rl_percent;
        private TextView tv_persent;

    }
}
