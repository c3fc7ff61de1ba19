/*
 * Orders number strings by integer value, so "9" sorts before "10"; equal values return 1, never
 * 0.
 */
package com.selvalin.activity.Lottery.numselect;

import java.util.Comparator;

/**
 * 排序比较器
 */
public class NumComparator implements Comparator<String>{
    public int compare(String l, String r){
        int iL = Integer.parseInt(l), iR = Integer.parseInt(r);
        if (iL < iR) {
            return -1;
        } else {
            return 1;
        }
    }
}
