/*
 * Hosts the three investment-record tabs under one radio group: repaying, in tender and completed.
 * onCreate builds the child fragments, and onCreateView labels the buttons and hands the
 * fragments, the container id and the group to FragmentTabAdapter. Its extra listener restyles the
 * tabs on every selection change.
 */
package com.selvalin.activity.MyInvestment.Record;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.selvalin.activity.MyInvestment.FragmentTabAdapter;
import com.selvalin.activity.MyInvestment.LineWithTriangle;
import com.selvalin.activity.R;

import java.util.ArrayList;

public class RecordFragment extends Fragment {
	private RadioButton rb_left;
	private RadioButton rb_middle;
	private RadioButton rb_right;
	private Resources res;
	private LineWithTriangle line;
	private ArrayList<Fragment> list = new ArrayList<Fragment>();
	private RadioGroup radiogroup;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The order puts InReturnInvestmentFragment first, InTenderInvestmentFragment second and
		// OverInvestmentFragment third, and the same list goes to FragmentTabAdapter.
		list.add(new InReturnInvestmentFragment());
		list.add(new InTenderInvestmentFragment());
		list.add(new OverInvestmentFragment());
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.my_investment_second_page, container, false);
		radiogroup = (RadioGroup) view.findViewById(R.id.rg_my_investment_second_choose);
		rb_left = (RadioButton) radiogroup.findViewById(R.id.rb_my_investment_second_left);
		rb_middle =  (RadioButton) radiogroup.findViewById(R.id.rb_my_investment_second_middle);;
		rb_right =  (RadioButton) radiogroup.findViewById(R.id.rb_my_investment_second_right);
		// Labels from left to right: repaying, in tender, completed.
		rb_left.setText("回款中");
		rb_middle.setText("投标中");
		rb_right.setText("已完成");
		line = (LineWithTriangle) view.findViewById(R.id.line_my_investment_second);
		// Starts the indicator at position 1, under the left button.
		line.setPosition(1);
		
		FragmentTabAdapter tabAdapter = new FragmentTabAdapter(getActivity(), list, R.id.fl_my_investment_second,radiogroup);
		tabAdapter.setOnRgsExtraCheckedChangedListener(new FragmentTabAdapter.OnRgsExtraCheckedChangedListener() {
			@Override
			public void OnRgsExtraCheckedChanged(RadioGroup radioGroup,int checkedId, int index) {
				// Reads the checked button id from the group itself instead of using checkedId or
				// index. For example, checking the middle button colors it #E5536A, turns the
				// other two black and moves the line to position 2.
				int Id = radioGroup.getCheckedRadioButtonId();
				switch (Id) {
				case R.id.rb_my_investment_second_left:
					rb_left.setTextColor(Color.parseColor("#E5536A"));
					rb_middle.setTextColor(Color.parseColor("#000000"));
					rb_right.setTextColor(Color.parseColor("#000000"));
					line.setPosition(1);
					break;
				case R.id.rb_my_investment_second_middle:
					rb_left.setTextColor(Color.parseColor("#000000"));
					rb_middle.setTextColor(Color.parseColor("#E5536A"));
					rb_right.setTextColor(Color.parseColor("#000000"));
					line.setPosition(2);
					break;
				case R.id.rb_my_investment_second_right:
					rb_left.setTextColor(Color.parseColor("#000000"));
					rb_middle.setTextColor(Color.parseColor("#000000"));
					rb_right.setTextColor(Color.parseColor("#E5536A"));
					line.setPosition(3);
					break;
				}
			}
		});
		return view;
	}
}
