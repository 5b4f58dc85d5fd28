/*
 * Orders SortModel entries by sort letter with # last, breaking ties by comparing the pinyin of
 * the names without regard to case.
 */
package com.brameria.mmtestdrive.cartype.sortlist;

import java.util.Comparator;

/**
 * 按拼音首字母排序，# 排在最后；首字母相同时按名称的拼音排序
 */
public class PinyinComparator implements Comparator<SortModel> {

	@Override
	public int compare(SortModel o1, SortModel o2) {
		boolean other1 = "#".equals(o1.getSortLetters());
		boolean other2 = "#".equals(o2.getSortLetters());
		// Exactly one of the two is #, so that one goes after the other whatever the letters.
		if (other1 != other2) {
			return other1 ? 1 : -1;
		}
		// String.valueOf turns a null letter into "null", so this comparison cannot throw on null.
		int result = String.valueOf(o1.getSortLetters()).compareTo(String.valueOf(o2.getSortLetters()));
		if (result != 0) {
			return result;
		}
		CharacterParser parser = CharacterParser.getInstance();
		return parser.getSelling(String.valueOf(o1.getName())).compareToIgnoreCase(
				parser.getSelling(String.valueOf(o2.getName())));
	}
}
