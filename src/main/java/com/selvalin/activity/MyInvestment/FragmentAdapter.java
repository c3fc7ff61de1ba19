/*
 * ViewPager adapter that returns the Fragment at the same index in its list. FragmentPagerAdapter
 * keeps created pages in the FragmentManager and calls getItem only when it has no fragment for a
 * position, so the list should hold distinct instances.
 */
package com.selvalin.activity.MyInvestment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 
 * @Title: FragmentAdapter.java
 * @Package com.selvalin.activity.MyInvestment
 * @Description: 我的投资ViewPager的适配器，第i页显示列表中的第i个Fragment
 */
public class FragmentAdapter extends FragmentPagerAdapter {
	/** 页面对应的fragment */
	private ArrayList<Fragment> fragmentlist;

	public FragmentAdapter(FragmentManager fm, ArrayList<Fragment> fragmentlist) {
		super(fm);
		this.fragmentlist = fragmentlist;
	}

	@Override
	public Fragment getItem(int position) {
		return fragmentlist.get(position);
	}

	@Override
	public int getCount() {
		return fragmentlist.size();
	}
}
