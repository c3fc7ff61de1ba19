/*
 * Binds a list of YiBaoBiao records to list rows, reusing recycled row views through a ViewHolder
 * stored as each view's tag. getView fills id, name, amount, yield and progress from the record at
 * the given position. It then restyles the row by its style code ("yibaobiao_a", "_b" or "_c")
 * according to a remote Umeng config switch, which it reads on every call. getCount tolerates a
 * null list, and setmNotices swaps the list the adapter reads from.
 */
package com.selvalin.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvalin.activity.R;
import com.selvalin.entity.YiBaoBiao;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class YiBaoBaoBiaoListAdapter extends BaseAdapter{
    /**
     * Created once in the constructor from the given context and reused for every row inflation.
     */
    private LayoutInflater mInflater;
    private List<YiBaoBiao> mArticles;
    /**
     * Also passed to the Umeng config lookup in getView.
     */
    public Context mContext;
    public YiBaoBaoBiaoListAdapter(Context content, List<YiBaoBiao> list) {
        // Cache the LayoutInflate to avoid asking for a new one each time.
        mContext=content;
        mInflater = LayoutInflater.from(content);
        this.mArticles=list;

    }

    /**
     * Make a view to hold each row.
     *
     * @see android.widget.ListAdapter#getView(int, android.view.View,
     *      android.view.ViewGroup)
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        // A ViewHolder keeps references to children views to avoid unneccessary
        // calls
        // to findViewById() on each row.
        ViewHolder holder;
        // When convertView is not null, we can reuse it directly, there is no
        // need
        // to re-inflate it. We only inflate a new View when the
        // convertView
        // supplied
        // by ListView is null.
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with a null parent, so the root's layout_* attributes are not resolved
            // against the ListView.
            convertView = mInflater.inflate(R.layout.home_yibaobiao_list_item, null);

            holder.id=(TextView)convertView.findViewById(R.id.yibaobiao_item_pb_id);
            holder.name = (TextView) convertView
                    .findViewById(R.id.yibiaobao_item_tv_Name);
            holder.apr2 = (TextView) convertView
                    .findViewById(R.id.investment_ketouMoney);
            holder.account = (TextView) convertView
                    .findViewById(R.id.yibiaobao_item_tv_money);
            holder.apr = (TextView) convertView
                    .findViewById(R.id.yibiaobao_item_tv_percentage);
            holder.b_status = (TextView) convertView
                    .findViewById(R.id.yibiaobao_item_bt_ok);
            holder.progressBar = (ProgressBar) convertView
                    .findViewById(R.id.progressBar);
            holder.montth = (TextView) convertView
                    .findViewById(R.id.yibiaobao_item_tv_person);
            holder.scale = (TextView) convertView
                    .findViewById(R.id.tv_progress1);
            holder.tvb = (TextView) convertView.findViewById(R.id.tv_progress2);
            holder.tvp = (TextView) convertView
                    .findViewById(R.id.tv_progress);
            holder.rel = (RelativeLayout)convertView.findViewById(R.id.yibiaobao_item_tv_color);
            // Storing the holder as the tag is what lets the else branch recover the child views
            // without calling findViewById again.
            convertView.setTag(holder);
        } else {
            // Get the ViewHolder back to get fast access to the TextView
            // and the ImageView.
            holder = (ViewHolder) convertView.getTag();
        }
        // Scale is a numeric string and the int cast truncates toward zero, so "87.6" becomes
        // progress 87. A blank or non-numeric scale makes parseFloat throw NumberFormatException.
        float percentage= Float.parseFloat(mArticles.get(position).getScale());
        int  jindu=(int)percentage;
        holder.id.setText(mArticles.get(position).getId());
        // The raw style code is shown as the name first. The branches below overwrite it with a
        // plan title, or with an empty string for plans a and b when the switch is "OFF". Any
        // other style code stays visible as is.
        holder.name.setText(mArticles.get(position).getStyle());
        holder.account.setText(mArticles.get(position).getZongedu_w());
        holder.scale.setText(mArticles.get(position).getScale());
        holder.apr.setText(mArticles.get(position).getShouy());
        // apr2 only gets the percent sign when the yield is a value rather than "待定". Otherwise it
        // keeps its previous text, which on a recycled row may be a "%" left from another
        // position.
        if(!mArticles.get(position).getShouy().equals("待定")){
            holder.apr2.setText("%");
        }
        holder.progressBar.setProgress(jindu);
        // Fetched on every getView call. The result is compared with equals, so it has to be
        // non-null here.
        String n=MobclickAgent.getConfigParams(mContext, "StartOrStop_Yi");
        String str=mArticles.get(position).getStyle();
        // "NO" is handled as the open state, where plans a and b are investable; "OFF" closes
        // them. Any other value skips both branches, so the status text, colors and visibility
        // stay as the recycled view last had them.
        if(n.equals("NO")){
            //开启
            if(str.equals("yibaobiao_a")){
                // The background color set here is replaced by the drawable set at the end of the
                // branch, so only the status text keeps this color.
                holder.rel.setBackgroundColor(Color.parseColor("#e5536a"));
                holder.b_status.setTextColor(Color.parseColor("#e5536a"));
                holder.b_status.setText("立即投资");
                holder.name.setText("易保标6个月【计划一(001批)】");
                holder.montth.setText("6个月");
                // Visibility is set explicitly in each branch because a recycled view may come
                // from a plan c row, where these views were made invisible.
                holder.progressBar.setVisibility(holder.progressBar.VISIBLE);
                holder.scale.setVisibility(holder.scale.VISIBLE);
                holder.tvp.setVisibility(holder.tvp.VISIBLE);
                holder.tvb.setVisibility(holder.tvb.VISIBLE);
                holder.rel.setBackgroundResource(R.drawable.back_yuanjiao_top);

            }else if(str.equals("yibaobiao_b")){
                holder.b_status.setText("立即投资");
                holder.rel.setBackgroundColor(Color
                        .parseColor("#e5536a"));
                holder.b_status.setTextColor(Color
                        .parseColor("#e5536a"));
                holder.name.setText("易保标12个月【计划二(002批)】");
                holder.montth.setText("12个月");
                holder.progressBar.setVisibility(holder.progressBar.VISIBLE);
                holder.scale.setVisibility(holder.scale.VISIBLE);
                holder.tvp.setVisibility(holder.tvp.VISIBLE);
                holder.tvb.setVisibility(holder.tvb.VISIBLE);
                holder.rel.setBackgroundResource(R.drawable.back_yuanjiao_top);
            }else if(str.equals("yibaobiao_c")){
                holder.rel.setBackgroundColor(Color.parseColor("#52dbff"));
                holder.b_status.setTextColor(Color.parseColor("#52dbff"));
                holder.b_status.setText("敬请期待");
                holder.montth.setText("24个月");
                holder.name.setText("易保标24个月【计划三(003批)】");
                // Plan c hides its progress bar and percentage labels in both switch states.
                holder.progressBar.setVisibility(holder.progressBar.INVISIBLE);
                holder.scale.setVisibility(holder.scale.INVISIBLE);
                holder.tvp.setVisibility(holder.tvp.INVISIBLE);
                holder.tvb.setVisibility(holder.tvb.INVISIBLE);
                holder.rel.setBackgroundResource(R.drawable.back_yuanjiao_top_yi);
            }
        }else if(n.equals("OFF")){
            //关闭
            if(str.equals("yibaobiao_a")){
                // With the switch off, plans a and b keep their progress visible but show "敬请期待"
                // and the alternate background drawable.
                holder.rel.setBackgroundColor(Color.parseColor("#52dbff"));
                holder.b_status.setTextColor(Color.parseColor("#52dbff"));
                holder.b_status.setText("敬请期待");
                // The name is cleared rather than replaced, so rows a and b show no title in this
                // state.
                holder.name.setText("");
                holder.montth.setText("6个月");
                holder.progressBar.setVisibility(holder.progressBar.VISIBLE);
                holder.scale.setVisibility(holder.scale.VISIBLE);
                holder.tvp.setVisibility(holder.tvp.VISIBLE);
                holder.tvb.setVisibility(holder.tvb.VISIBLE);
                holder.rel.setBackgroundResource(R.drawable.back_yuanjiao_top_yi);

            }else if(str.equals("yibaobiao_b")){
                holder.b_status.setText("敬请期待");
                holder.rel.setBackgroundColor(Color
                        .parseColor("#52dbff"));
                holder.b_status.setTextColor(Color
                        .parseColor("#52dbff"));
                holder.name.setText("");
                holder.montth.setText("12个月");
                holder.progressBar.setVisibility(holder.progressBar.VISIBLE);
                holder.scale.setVisibility(holder.scale.VISIBLE);
                holder.tvp.setVisibility(holder.tvp.VISIBLE);
                holder.tvb.setVisibility(holder.tvb.VISIBLE);
                holder.rel.setBackgroundResource(R.drawable.back_yuanjiao_top_yi);
            }else if(str.equals("yibaobiao_c")){
                holder.rel.setBackgroundColor(Color.parseColor("#52dbff"));
                holder.b_status.setTextColor(Color.parseColor("#52dbff"));
                holder.b_status.setText("敬请期待");
                holder.montth.setText("24个月");
                holder.name.setText("易保标24个月【计划三(003批)】");
                holder.progressBar.setVisibility(holder.progressBar.INVISIBLE);
                holder.scale.setVisibility(holder.scale.INVISIBLE);
                holder.tvp.setVisibility(holder.tvp.INVISIBLE);
                holder.tvb.setVisibility(holder.tvb.INVISIBLE);
                holder.rel.setBackgroundResource(R.drawable.back_yuanjiao_top_yi);
            }
        }

        return convertView;
    }


    /**
     * Holds one inflated row's child views. One instance is created per inflated row and is reused
     * through the view tag.
     */
    public final class ViewHolder {
        public TextView  id;
        public TextView name;
        public TextView account;
        public TextView apr;
        public TextView apr2;
        public TextView time_limit_desc;// 标的期限
        public TextView b_status;// 标的状态
        public ProgressBar progressBar;//进度条
        public TextView montth;// 期限
        public TextView scale;// 进度百分比
        /**
         * tvb and tvp are progress labels whose visibility is toggled together with scale.
         */
        public TextView tvb, tvp;
        public RelativeLayout rel;
    }

    public List<YiBaoBiao> getmNotices() {
        return mArticles;
    }

    /**
     * Replaces only the list reference; the ListView shows the new data after notifyDataSetChanged
     * is called.
     */
    public void setmNotices(List<YiBaoBiao> mNotices) {
        this.mArticles = mNotices;
    }

    @Override
    public int getCount() {
        int count;
        // A null list reports zero rows, so getView is never asked for a position in it.
        if (null == mArticles) {
            // 避免attempt to invoke interface method
            // 'int java.util.List.size()' on a null object reference
            count = 0;
            System.out.println(12314);
        } else {
            count = mArticles.size();
        }

        return count;
    }

    @Override
    public Object getItem(int position) {

        // No item object is exposed; every position returns null, and row data is read through
        // getmNotices instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }
}
