/*
 * Screen that only inflates the activity_ctmore_record layout, adding no logic or state beyond
 * BasicActivity.
 */
package com.selvalin.activity.credit_transfer;

import android.os.Bundle;

import com.selvalin.activity.R;
import com.selvalin.activity.guide.BasicActivity;

public class CTMoreRecordActivity extends BasicActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ctmore_record);
		
	}

}
