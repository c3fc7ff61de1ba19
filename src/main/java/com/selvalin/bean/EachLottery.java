package com.selvalin.bean;

/**
 * 单个彩球（号码），Lottery 的红球、蓝球列表的元素
 */
public class EachLottery {
}
