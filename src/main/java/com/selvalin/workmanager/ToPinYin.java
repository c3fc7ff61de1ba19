/*
 * Fills pinyin fields of WorkManager items with pinyin4j: initials, full uppercase toneless pinyin
 * and a one-letter sort key. Characters pinyin4j has no reading for, such as Latin letters or
 * digits, pass through unchanged. For a character with several readings, only the first is used.
 * All working state is in static fields reused by every call, so calls must not overlap across
 * threads.
 */
package com.selvalin.workmanager;

import java.util.ArrayList;
import java.util.List;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class ToPinYin {
	private static List<WorkManager> pinyinList;
	private static WorkManager wm;
	private static HanyuPinyinOutputFormat format = null;
	private static char[] chas = null;
	private static String acronym, acro, quanpin, sortLetters;
	private static String[] acros = null;
	private static char[] chars = null;
	private static String zhongWenPinYin;
	private static String[] pinYins;
	private static String[] names;

	/*
	 * 从汉字到对应的拼音和首字母
	 */
	public static List<WorkManager> getPinyinList(List<WorkManager> allAddBankList) {
		// Items are changed in place and collected into a new list; one whose conversion throws
		// BadHanyuPinyinOutputFormatCombination is logged and left out.
		pinyinList = new ArrayList<WorkManager>();
		for (int i = 0; i < allAddBankList.size(); i++) {
			wm = allAddBankList.get(i);

			try {
				acronym = getAcronym(wm.getName());// 获取首字母
				wm.setAcronym(acronym);
				quanpin = getQuanPin(wm.getName());// 获取全拼

				wm.setQuanPin(quanpin);
				sortLetters = getSortLetters(wm.getName());
				wm.setSortLetters(sortLetters);
				pinyinList.add(wm);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				e.printStackTrace();
			}
		}

		return pinyinList;
	}

	/*
	 * 获取拼音的第一个字母
	 */
	private static String getSortLetters(String name)
			throws BadHanyuPinyinOutputFormatCombination {
		String l;
		// First char of the full pinyin, e.g. pinyin starting "ZHANG" gives "Z". A name starting
		// with a Latin letter keeps its case. An empty name throws
		// StringIndexOutOfBoundsException, which getPinyinList does not catch.
		l = (String) getQuanPin(name).subSequence(0, 1);
		return l;
	}

	/*
	 * 获取汉字拼音的首字母，英文字符不变
	 */
	public static String getAcronym(String chineseName)
			throws BadHanyuPinyinOutputFormatCombination {
		names = new String[chineseName.length()];// 首先获取每一个字
		for (int i = 0; i < chineseName.length(); i++) {
			// 拆分为单个字
			names[i] = (String) chineseName.subSequence(i, i + 1);
		}
		acro = "";
		chas = null;
		acros = null;
		for (int i = 0; i < chineseName.length(); i++) {
			// 将单个字转成char
			chas = names[i].toCharArray();
			for (int j = 0; j < chas.length; j++) {
				acros = PinyinHelper.toHanyuPinyinStringArray(chas[j],
						getDefaultOutputFormat());
				// 如果是英文或中文判断
				if (acros != null) {
					// First letter of the first reading, so each Chinese character adds one
					// uppercase letter to the initials.
					acro += (String) acros[0].subSequence(0, 1);
				} else {
					acro += chas[0];
				}
			}
		}
		return acro;

	}

	/**
	 * 判断字符是否为汉字
	 * 
	 * @param c
	 * @return
	 */
	public static boolean isChinese(char c) {
		boolean isOk = false;
		if (c >= 0x4e00 && c <= 0x29fa5) {
			isOk = true;
		}
		return isOk;
	}

	/**
	 * 获取汉字串拼音，英文字符不变
	 * 
	 * @param chinese
	 *            汉字串
	 * @return 汉语拼音
	 */
	public static String getQuanPin(String chinese)
			throws BadHanyuPinyinOutputFormatCombination {
		chars = chinese.toCharArray();
		zhongWenPinYin = "";
		for (int i = 0; i < chars.length; i++) {
			pinYins = PinyinHelper.toHanyuPinyinStringArray(
					chars[i], getDefaultOutputFormat());
			if (pinYins != null)
				zhongWenPinYin += pinYins[0];
			else
				zhongWenPinYin += chars[i];
		}
		return zhongWenPinYin;
	}

	/**
	 * 默认输出格式：大写、不带音调
	 * 
	 * @return
	 */
	private static HanyuPinyinOutputFormat getDefaultOutputFormat() {
		// Created once on first use and shared: uppercase, no tone marks, ü written as v.
		if (null == format) {
			format = new HanyuPinyinOutputFormat();
			format.setCaseType(HanyuPinyinCaseType.UPPERCASE);// 设定大小写
			format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);// 不带音调
			format.setVCharType(HanyuPinyinVCharType.WITH_V);
		}
		return format;
	}


}
