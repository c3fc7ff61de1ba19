/*
 * Backs an ExpandableListView. Each group is a MyFriend showing name, phone and total earnings,
 * and its children are that friend's MyFriendItem entries showing amount and date. Group and child
 * views are recycled in the same way, through GroupHolder and ChildHolder tags. Every count and
 * lookup indexes straight into the list passed to the constructor.
 */
package com.selvalin.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.selvalin.activity.R;
import com.selvalin.entity.MyFriend;
import com.selvalin.entity.MyFriendItem;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 我的好友列表的adapter：一组为一个好友，组内每项为该好友带来的一笔收益
 */
public class MyFriendListAdapter extends BaseExpandableListAdapter {

	private Context context;
	private List<MyFriend> lsme;
	private LayoutInflater lin;

	public MyFriendListAdapter(Context context, List<MyFriend> lsme) {
		super();
		this.context = context;
		this.lsme = lsme;
		lin = LayoutInflater.from(context);
	}

	@Override
	public int getGroupCount() {
		// Precondition: the friend list passed to the constructor is non-null.
		return lsme.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		List<MyFriendItem> items = lsme.get(groupPosition).getMyitem();
		// A friend with no item list counts as having zero children. The group still shows but
		// expands to nothing.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return lsme.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return lsme.get(groupPosition).getMyitem().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions, which matches hasStableIds reporting false.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	// 类的组合，使用ViewHolder优化速度
	public final class GroupHolder {
		public TextView name;
		public TextView phone;
		public TextView sum;
	}

	public final class ChildHolder {
		public TextView earnings;
		public TextView time;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupHolder holder = null;
		if (convertView == null) {
			convertView = lin.inflate(R.layout.myfriend_group_item, null);
			holder = new GroupHolder();
			holder.name = (TextView) convertView
					.findViewById(R.id.tv_friend_name);
			holder.phone = (TextView) convertView
					.findViewById(R.id.tv_friend_phone);
			holder.sum = (TextView) convertView.findViewById(R.id.tv_friend_sum);
			convertView.setTag(holder);
		} else {
			holder = (GroupHolder) convertView.getTag();
		}
		MyFriend friend = lsme.get(groupPosition);
		// 有真实姓名时显示真实姓名，否则显示用户名
		String realname = friend.getRealname();
		// Falls back to the username when realname is null, empty, or the four-letter text "null".
		if (realname == null || realname.equals("") || realname.equals("null")) {
			holder.name.setText(friend.getUsername());
		} else {
			holder.name.setText(realname);
		}
		holder.phone.setText(friend.getPhone());
		holder.sum.setText("收益：" + friend.getSum_e() + "元");
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildHolder holder = null;
		if (convertView == null) {
			convertView = lin.inflate(R.layout.myfriend_child_item, null);
			holder = new ChildHolder();
			holder.earnings = (TextView) convertView
					.findViewById(R.id.tv_friend_earnings);
			holder.time = (TextView) convertView
					.findViewById(R.id.tv_friend_time);
			convertView.setTag(holder);
		} else {
			holder = (ChildHolder) convertView.getTag();
		}
		MyFriendItem item = lsme.get(groupPosition).getMyitem()
				.get(childPosition);
		holder.earnings.setText(item.getEarnings() + "元");
		Long addTime = item.getAddTime();
		// A null or zero timestamp shows a blank instead of a formatted date.
		if (addTime == null || addTime == 0) {
			holder.time.setText("");
		} else {
			// The timestamp is in seconds, so multiplying by 1000 gives milliseconds; for example,
			// 1500 becomes 1500000 ms. DateFormat.format(Object) accepts the boxed Long as a
			// millisecond count and uses the device time zone.
			holder.time.setText(new SimpleDateFormat("yyyy-MM-dd")
					.format(addTime * 1000));
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Child rows are display-only and cannot be selected.
		return false;
	}

}
