/*
 * An EditText whose hint shows a customer count. Each setContactsCount call replaces the hint; for
 * example, 12 puts 12 in the text. The class does no filtering itself.
 */
package com.selvalin.workmanager;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/*
 * 工作管理的搜索框：提示中显示客户总数
 */
public class SearchEditText extends EditText {

	public SearchEditText(Context context) {
		super(context);
	}

	public SearchEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SearchEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 设置客户总数，显示在搜索提示中
	 * 
	 * @param count
	 *            客户数
	 */
	public void setContactsCount(int count) {
		setHint("共" + count + "位客户，输入姓名或拼音搜索");
	}

}
