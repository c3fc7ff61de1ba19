/*
 * Orders WorkManager items by sortLetters, comparing char by char up to the shorter length. If
 * that prefix is equal, the shorter string comes first, e.g. "AB" before "ABC" via 2 - 3 = -1.
 * size and flag are scratch fields rewritten on each call.
 */
package com.selvalin.workmanager;

import java.util.Comparator;

/**
 * 拼音的比较器
 */
public class PinYinComparator implements Comparator<WorkManager> {
	private int size;
	private int flag;

	public int compare(WorkManager wm1, WorkManager wm2) {
		if (wm1.getSortLetters().length()>wm2.getSortLetters().length()) {
			size = wm2.getSortLetters().length();
		}else{
			size = wm1.getSortLetters().length();
		}
		flag = 0;
		for (int i = 0; i < size; i++) {
			if (wm1.getSortLetters().charAt(i) > wm2.getSortLetters().charAt(i)){
				flag = 1;
				break;
			} 
			else if (wm1.getSortLetters().charAt(i) < wm2.getSortLetters().charAt(i)){
				flag = -1;
				break;
			}
			else{
				flag = 0;
			}
		}
		if (flag == 0) {
			flag = wm1.getSortLetters().length() - wm2.getSortLetters().length();
		}
		return flag;
	}
}
