package com.selvalin.bean;

/**
 * @Description: This interface is about finding the NO.1 item of the list visible  
 */
public interface OnScrollListener {

	/**
	 * Receives the position of the first item currently visible in the list.
	 */
	public void onScroll(int firstVisibleItem);
	
}
