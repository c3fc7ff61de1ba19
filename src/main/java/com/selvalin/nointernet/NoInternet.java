/*
 * Inflates the no-network layout into itself and wires its Refresh button to restart the host
 * screen.
 */
package com.selvalin.nointernet;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selvalin.activity.R;

/**
 * 没网时显示的界面，点刷新重新打开当前页面
 */
public class NoInternet extends LinearLayout {

	public NoInternet(final Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.no_internet, this);
		ImageView iv = (ImageView) findViewById(R.id.iv_nointernet);
		iv.setImageResource(R.drawable.no_internet);
		Button refresh = (Button) findViewById(R.id.Refresh);
		refresh.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A restart relaunches the Activity's own Intent and then finishes the old
				// instance; with a non-Activity context the button does nothing.
				if (context instanceof Activity) {
					Activity activity = (Activity) context;
					activity.startActivity(activity.getIntent());
					activity.finish();
				}
			}
		});
	}
}
