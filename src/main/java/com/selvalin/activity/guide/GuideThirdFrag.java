/*
 * Last guide page: inflates its layout and starts MenuActivity when its button is clicked.
 */
package com.selvalin.activity.guide;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.selvalin.activity.R;

public class GuideThirdFrag extends Fragment implements View.OnClickListener {

	private Button btGo;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.activity_guide_third, null);
		btGo = (Button) v.findViewById(R.id.bt_go);

		btGo.setOnClickListener(this);

		return v;
	}

	@Override
	public void onClick(View v) {
		// Only starts MenuActivity. The hosting GuideActivity is not finished here and stays on
		// the stack.
		Intent itGo = new Intent(getActivity(), MenuActivity.class);
		startActivity(itGo);
	}
}
