/*
 * Adapts a list of OverTransfer records to an ExpandableListView. Each record is a group row
 * showing its id and transferred amount, and each element of its getList() is a child row cast to
 * OverTransferPeople for name, amount, paid amount and time. Rows are recycled through GroupHolder
 * and ChildHolder tags, and both row kinds are coloured in a three-step cycle keyed on group
 * position. The first child of every group also shows a title strip with the record's received
 * amount.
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

public class Transfer_Over_Adapter extends BaseExpandableListAdapter implements ExpandableListView.OnGroupClickListener, ExpandableListView.OnChildClickListener {


    private Context context;
    private List<OverTransfer> list;
    private LayoutInflater inflater;

    /**
     * The list is held by reference, not copied, and the inflater is built once from the given
     * context.
     */
    public Transfer_Over_Adapter(Context context, List<OverTransfer> list) {
        this.context = context;
        this.list = list;
        this.inflater = LayoutInflater.from(context);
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

        // Ids are plain positions; hasStableIds returns false to match.
        return groupPosition;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {

        // Returns the raw element of the record's inner list; getChildrenCount uses that same
        // list, so a record with an empty list shows as a group with no children.
        return list.get(groupPosition).getList().get(childPosition);
    }

    @Override
    public int getChildrenCount(int groupPosition) {

        return list.get(groupPosition).getList().size();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {

        return childPosition;
    }

    @Override
    public boolean hasStableIds() {

        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {

        GroupHolder holder;

        // A new row is inflated and its views are cached in the tag only when no recycled view is
        // offered; otherwise the cached views are reused.
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.transfer_group_item, null);
            holder = new GroupHolder();

            holder.ll_item = (LinearLayout) convertView.findViewById(R.id.ll_transfer_group_item);
            holder.view = convertView.findViewById(R.id.v_transfer_group_item_color);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_transfer_group_item_name);
            holder.tv_transfer = (TextView) convertView.findViewById(R.id.tv_transfer_group_item_transfer);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }

        // Colours cycle by groupPosition % 3: 0 uses #FFD3E0/#CA6082, 1 uses #DFF8D8/#AADB92, 2
        // uses #CFEEFF/#7FC1E5; for example, group 4 gives 4 % 3 = 1, the #DFF8D8 pair.
        if(groupPosition%3 == 2){
            holder.ll_item.setBackgroundColor(Color.parseColor("#CFEEFF"));
            holder.view.setBackgroundColor(Color.parseColor("#7FC1E5"));
        }else if(groupPosition%3 == 0){
            holder.ll_item.setBackgroundColor(Color.parseColor("#FFD3E0"));
            holder.view.setBackgroundColor(Color.parseColor("#CA6082"));
        }else{
            holder.ll_item.setBackgroundColor(Color.parseColor("#DFF8D8"));
            holder.view.setBackgroundColor(Color.parseColor("#AADB92"));
        }


        // Labels are rebuilt on every call because a recycled row may still hold another group's
        // text.
        holder.tv_name.setText("债权转让ID:"+list.get(groupPosition).getId());
        holder.tv_transfer.setText("转让:"+list.get(groupPosition).getDebt_money()+"元");
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        ChildHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.transfer_over_child_item, null);
            holder = new ChildHolder();
            holder.ll_title = (LinearLayout) convertView.findViewById(R.id.ll_transfer_over_chlid_item_title);
            holder.rl_title_line_one = (RelativeLayout) convertView.findViewById(R.id.rl_transfer_over_child_item_title_line_one);
            holder.tv_receipts = (TextView) convertView.findViewById(R.id.tv_transfer_over_child_item_title_line_one_receipts);
            holder.tv_people = (TextView) convertView.findViewById(R.id.tv_transfer_over_child_item_people);
            holder.tv_money = (TextView) convertView.findViewById(R.id.tv_transfer_over_child_item_money);
            holder.tv_real_money = (TextView) convertView.findViewById(R.id.tv_transfer_over_child_item_real_money);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_transfer_over_child_item_time);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }

        // Only the first child shows the title strip; the GONE branch is needed because a recycled
        // row may have had the strip made visible at an earlier position.
        if (childPosition == 0) {
            // Uses the same groupPosition % 3 cycle as the group row, with its own colours for the
            // strip.
            if(groupPosition%3 == 2){
                holder.rl_title_line_one.setBackgroundColor(Color.parseColor("#F2FAFF"));
            }else if(groupPosition%3 == 0){
                holder.rl_title_line_one.setBackgroundColor(Color.parseColor("#FFEDF2"));
            }else{
                holder.rl_title_line_one.setBackgroundColor(Color.parseColor("#F0FBEC"));
            }
            holder.ll_title.setVisibility(View.VISIBLE);
            holder.tv_receipts.setText("实收金额:"+list.get(groupPosition).getBuy_money()+"元");
        } else {
            holder.ll_title.setVisibility(View.GONE);
        }


            // Every inner-list element must be an OverTransferPeople, otherwise these casts throw
            // ClassCastException.
            holder.tv_people.setText(((OverTransferPeople) list.get(groupPosition).getList().get(childPosition)).getUsername());
            holder.tv_money.setText(((OverTransferPeople) list.get(groupPosition).getList().get(childPosition)).getMoney());
            holder.tv_real_money.setText(((OverTransferPeople) list.get(groupPosition).getList().get(childPosition)).getD_buy_money());
            holder.tv_time.setText(((OverTransferPeople) list.get(groupPosition).getList().get(childPosition)).getAddtime());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {

        return false;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v,
                                int groupPosition, long id) {

        // Returning false leaves the list's default expand and collapse handling in place when
        // this listener is registered.
        return false;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v,
                                int groupPosition, int childPosition, long id) {

        return false;
    }

    /**
     * Caches the group row's views so findViewById runs only when a row is first inflated.
     */
    class GroupHolder {
        private LinearLayout ll_item;
        private TextView tv_name;
        private TextView tv_transfer;
        private View view;
    }

    class ChildHolder {

        private LinearLayout ll_title;
        private RelativeLayout rl_title_line_one;
        private TextView tv_receipts;
        private TextView tv_people;
        private TextView tv_money;
        private TextView tv_real_money;
        private TextView tv_time;
    }

}
