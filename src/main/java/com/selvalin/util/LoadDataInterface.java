/*
 * Callback with one method that receives a result as a string.
 */
package com.selvalin.util;

public interface LoadDataInterface {
	public void result(String result);

}
