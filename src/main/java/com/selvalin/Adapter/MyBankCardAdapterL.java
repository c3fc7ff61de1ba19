/*
 * Lists a user's bank cards, each row wrapped in a SlideView that holds the inflated card layout
 * as its content. getView creates the SlideView and its ViewHolder only when no recycled view is
 * given. It then stores the view on the card entry, calls shrink on it, and fills the masked
 * number, the bank name and a logo chosen by exact name match. Each card entry keeps a reference
 * to the SlideView it was last bound to.
 */
package com.selvalin.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvalin.activity.R;
import com.selvalin.entity.UserBankCard;
import com.selvalin.util.SlideView;

import java.util.List;

public class MyBankCardAdapterL extends BaseAdapter {
    private List<UserBankCard> list;
    private Context context;
    private LayoutInflater inflater;

    public MyBankCardAdapterL(Context context,
                              List<UserBankCard> acList) {
        super();
        this.list = acList;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Calls size directly, so the list passed to the constructor must not be null.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Any recycled view is cast to SlideView; the views this adapter returns are all
        // SlideViews.
        SlideView slideView = (SlideView) convertView;
        if (slideView == null) {
            // 新建可滑动的条目，并把列表项布局放入其中
            View itemView = inflater.inflate(R.layout.activity_myback_item, null);
            slideView = new SlideView(context);
            // The card layout becomes the SlideView's content, so the holder's lookups below run
            // against the SlideView that contains it.
            slideView.setContentView(itemView);
            ViewHolder holder = new ViewHolder(slideView);
            // The registered slide listener has an empty body, so slide events trigger nothing
            // here.
            slideView.setOnSlideListener(new SlideView.OnSlideListener() {
                @Override
                public void onSlide(View view, int status) {
                }
            });
            // The holder is stored only on newly created views; recycled ones already carry
            // theirs, which is read back below.
            slideView.setTag(holder);
        }

        final UserBankCard user = list.get(position);
        // Views are recycled, so one SlideView can end up referenced by several card entries,
        // including ones that have scrolled off screen.
        user.slideView = slideView;
        // Called on every bind, whether the view is new or recycled, before the row's content is
        // filled.
        user.slideView.shrink();

        ViewHolder holder = (ViewHolder) slideView.getTag();
        // A fixed mask string is placed in front of getAccount_4, for example "1234" gives "***
        // *** ***1234".
        holder.account_4.setText("*** *** ***" + list.get(position).getAccount_4());
        holder.bankname.setText(list.get(position).getZn_name());
        // Clearing the logo first means a name that matches none of the checks below shows no
        // logo, instead of the logo a recycled row showed before.
        holder.img.setBackgroundResource(0);
        // Each check is a separate exact, case-sensitive equals on the bank name, and later
        // matches would override earlier ones. Several names share the same generic drawable.
        if (list.get(position).getZn_name().equals("中国农业银行")) {
            holder.img.setBackgroundResource(R.drawable.abc);
        }
        if (list.get(position).getZn_name().equals("交通银行")) {
            holder.img.setBackgroundResource(R.drawable.comm);
        }
        if (list.get(position).getZn_name().equals("中国建设银行")) {
            holder.img.setBackgroundResource(R.drawable.ccb);
        }
        if (list.get(position).getZn_name().equals("光大银行")) {
            holder.img.setBackgroundResource(R.drawable.ceb);
        }
        if (list.get(position).getZn_name().equals("兴业银行")) {
            holder.img.setBackgroundResource(R.drawable.cib);
        }
        if (list.get(position).getZn_name().equals("招商银行")) {
            holder.img.setBackgroundResource(R.drawable.cmb);
        }
        if (list.get(position).getZn_name().equals("中国民生银行")) {
            holder.img.setBackgroundResource(R.drawable.cmbc);
        }
        if (list.get(position).getZn_name().equals("中信银行")) {
            holder.img.setBackgroundResource(R.drawable.citic);
        }
        if (list.get(position).getZn_name().equals("农村商业银行")) {
            holder.img.setBackgroundResource(R.drawable.abc);
        }
        if (list.get(position).getZn_name().equals("中国工商银行")) {
            holder.img.setBackgroundResource(R.drawable.icbc);
        }
        if (list.get(position).getZn_name().equals("中国邮政储蓄银行")) {
            holder.img.setBackgroundResource(R.drawable.psbc);
        }
        if (list.get(position).getZn_name().equals("上海浦东发展银行")) {
            holder.img.setBackgroundResource(R.drawable.abc);
        }
        if (list.get(position).getZn_name().equals("中国银联")) {
            holder.img.setBackgroundResource(R.drawable.abc);
        }
        if (list.get(position).getZn_name().equals("城市商业银行")) {
            holder.img.setBackgroundResource(R.drawable.abc);
        }
        if (list.get(position).getZn_name().equals("发展银行")) {
            holder.img.setBackgroundResource(R.drawable.abc);
        }
        if (list.get(position).getZn_name().equals("深圳发展银行")) {
            holder.img.setBackgroundResource(R.drawable.sdb);
        }
        if (list.get(position).getZn_name().equals("华夏银行")) {
            holder.img.setBackgroundResource(R.drawable.abc);
        }
        if (list.get(position).getZn_name().equals("重庆三峡银行")) {
            holder.img.setBackgroundResource(R.drawable.abc);
        }
        if (list.get(position).getZn_name().equals("上海银行")) {
            holder.img.setBackgroundResource(R.drawable.banksh);
        }
        if (list.get(position).getZn_name().equals("平安银行")) {
            holder.img.setBackgroundResource(R.drawable.pinganbank);
        }
        if (list.get(position).getZn_name().equals("上海农村商业银行")) {
            holder.img.setBackgroundResource(R.drawable.abc);
        }
        if (list.get(position).getZn_name().equals("江苏银行")) {
            holder.img.setBackgroundResource(R.drawable.abc);
        }


        return slideView;
    }

    private static class ViewHolder {
        public TextView bankname;
        public TextView account_4;
        public ViewGroup deleteHolder;
        public ImageView img;

        /**
         * Resolves the card's views once from the given view and keeps them for reuse on later
         * binds.
         */
        ViewHolder(View view) {
            bankname = (TextView) view.findViewById(R.id.tixian_bankname);
            account_4 = (TextView) view.findViewById(R.id.tixian_banknum);
            img = (ImageView) view.findViewById(R.id.myBankList1);
            deleteHolder = (ViewGroup) view.findViewById(R.id.holder);
        }
    }
}
