package com.selvalin.activity.Lottery.numselect;

/**
 * 双色球常量：红球01-33，蓝球01-16，以及选号页面共用的选中标志
 */
public class DoubleBallConstant {
	// 红球号码
	public static String[] numsRed = { "01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12", "13",
			"14", "15", "16", "17", "18", "19", "20", "21", "22", "23", "24", "25", "26", "27", "28", "29", "30", "31",
			"32", "33" };
	// 蓝球号码
	public static String[] numsBlue = { "01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12", "13",
			"14", "15", "16" };
	// 红球选取标志，下标与numsRed对应
	public static boolean[] flagRed = new boolean[33];
	// 蓝球选取标志，下标与numsBlue对应
	public static boolean[] flagBlue = new boolean[16];
}
