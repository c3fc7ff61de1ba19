/*
 * First guide page: a Fragment whose view is the inflated guide layout, with no other logic.
 */
package com.selvalin.activity.guide;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selvalin.activity.R;

/**
 * 引导页第一页
 */
public class GuideFirstFrag extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.activity_guide_first, null);
		return v;
	}
}
