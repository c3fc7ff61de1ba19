/*
 * Records a gesture from nine buttons. Each click appends that cell's index 0..8 and disables the
 * button, so a cell can join only once. pattern returns the digits in click order, and clear
 * resets both the digits and the buttons.
 */
package com.selvalin.activity.setting;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.selvalin.activity.R;

/**
 * 手势格子：依次点击3x3的按钮记下手势（格子序号串，如"0124"），每个点只能连接一次
 * 设置手势与校验手势的页面共用
 * */
class LockGrid {
	private static final int[] CELL_IDS = { R.id.lock_0, R.id.lock_1,
			R.id.lock_2, R.id.lock_3, R.id.lock_4, R.id.lock_5, R.id.lock_6,
			R.id.lock_7, R.id.lock_8 };

	private Button[] cells = new Button[9];
	// 当前正在绘制的手势
	private StringBuilder pattern = new StringBuilder();

	/**
	 * The activity must already have a content view containing all nine ids, or findViewById
	 * returns null.
	 */
	LockGrid(Activity activity) {
		for (int i = 0; i < CELL_IDS.length; i++) {
			final int index = i;
			cells[i] = (Button) activity.findViewById(CELL_IDS[i]);
			cells[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pattern.append(index);
					v.setEnabled(false);
				}
			});
		}
	}

	/**
	 * 功能:当前绘制的手势
	 */
	String pattern() {
		return pattern.toString();
	}

	/**
	 * 功能:清空当前绘制
	 */
	void clear() {
		pattern.setLength(0);
		for (int i = 0; i < cells.length; i++) {
			cells[i].setEnabled(true);
		}
	}
}
