/*
 * Serves a ViewPager from a caller-supplied list of Fragments. Page i returns the same Fragment
 * instance at index i, and a null list reports zero pages.
 */
package com.selvalin.Adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 引导页ViewPager的适配器
 */
public class GuideAdapter extends FragmentPagerAdapter {

	private ArrayList<Fragment> list;

	public GuideAdapter(FragmentManager fm, ArrayList<Fragment> list) {
		super(fm);
		this.list = list;
	}

	@Override
	public Fragment getItem(int position) {
		return list.get(position);
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}
}
