/*
 * Switches fragments in one container when the checked button in a RadioGroup changes, pairing the
 * group's i-th child with the i-th Fragment. The constructor adds fragment 0 at once and only then
 * registers itself as the listener. Later tabs are added on first selection and afterwards only
 * shown or hidden, so each added fragment stays alive. committed records which fragments have had
 * an add submitted, because commit runs asynchronously and isAdded may still be false. An optional
 * callback receives the index after each recognised change.
 */
package com.selvalin.activity.MyInvestment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import java.util.List;

/**
 * 
 * @Title: FragmentTabAdapter.java
 * @Package com.selvalin.activity.MyInvestment
 * @Description: 用RadioGroup切换容器中的Fragment，第i个RadioButton对应第i个Fragment
 */
public class FragmentTabAdapter implements RadioGroup.OnCheckedChangeListener {
	/** 每个tab对应的Fragment */
	private List<Fragment> fragments;
	/** 切换tab的RadioGroup */
	private RadioGroup rgs;
	/** Fragment所属的Activity */
	private FragmentActivity fragmentActivity;
	/** Activity中放Fragment的容器id */
	private int fragmentContentId;
	/** 当前显示的tab */
	private int currentTab;
	/** 已提交添加的Fragment（事务可能还没执行） */
	private boolean[] committed;
	/** 切换tab时调用者额外的操作 */
	private OnRgsExtraCheckedChangedListener onRgsExtraCheckedChangedListener;

	public FragmentTabAdapter(FragmentActivity fragmentActivity, List<Fragment> fragments, int fragmentContentId, RadioGroup rgs) {
		this.fragmentActivity = fragmentActivity;
		this.fragments = fragments;
		this.fragmentContentId = fragmentContentId;
		this.rgs = rgs;
		// Requires at least one fragment, because index 0 is added unconditionally below.
		this.committed = new boolean[fragments.size()];

		// 默认显示第一页
		FragmentTransaction ft = fragmentActivity.getSupportFragmentManager().beginTransaction();
		ft.add(fragmentContentId, fragments.get(0));
		ft.commit();
		committed[0] = true;
		currentTab = 0;

		rgs.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
		// Finds the index of the checked button. An id that matches no child within both bounds
		// does nothing, and the callback is not called either.
		for (int i = 0; i < rgs.getChildCount() && i < fragments.size(); i++) {
			if (rgs.getChildAt(i).getId() != checkedId) {
				continue;
			}
			// Selecting the tab that is already current skips the transaction but still notifies
			// the callback.
			if (i != currentTab) {
				Fragment current = fragments.get(currentTab);
				Fragment fragment = fragments.get(i);
				// 暂停当前tab
				if (current.isAdded()) {
					// This manual pause pairs with the manual onResume below; together they tell
					// fragments when they leave or return to view.
					current.onPause();
				}
				FragmentTransaction ft = fragmentActivity.getSupportFragmentManager().beginTransaction();
				if (committed[i]) {
					// 已添加的页面不会再走生命周期，手动调用onResume让它判断是否需要刷新数据
					if (fragment.isAdded()) {
						fragment.onResume();
					}
				} else {
					ft.add(fragmentContentId, fragment);
					committed[i] = true;
				}
				// 显示目标tab，隐藏其他tab
				for (int j = 0; j < fragments.size(); j++) {
					// Example: with tab 0 showing and only tab 0 committed, selecting tab 2 adds
					// it, shows it and hides tab 0. Tab 1 has never been added, so it is left
					// alone.
					if (j == i) {
						ft.show(fragments.get(j));
					} else if (committed[j]) {
						ft.hide(fragments.get(j));
					}
				}
				ft.commit();
				currentTab = i;
			}
			// 如果设置了切换tab的额外操作
			if (onRgsExtraCheckedChangedListener != null) {
				onRgsExtraCheckedChangedListener.OnRgsExtraCheckedChanged(radioGroup, checkedId, i);
			}
			break;
		}
	}

	public void setOnRgsExtraCheckedChangedListener(OnRgsExtraCheckedChangedListener onRgsExtraCheckedChangedListener) {
		this.onRgsExtraCheckedChangedListener = onRgsExtraCheckedChangedListener;
	}

	/**
	 * 切换tab时的额外操作
	 */
	public interface OnRgsExtraCheckedChangedListener {
		public void OnRgsExtraCheckedChanged(RadioGroup radioGroup, int checkedId, int index);
	}
}
