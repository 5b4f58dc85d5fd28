// Stand-in for the EaseMob IM SDK 2.x (com.easemob.util.HanziToPinyin): splits a string into tokens, Chinese
// characters turned into pinyin (through pinyin4j), other runs of characters kept as they are.
package com.easemob.util;

import java.util.ArrayList;

import net.sourceforge.pinyin4j.PinyinHelper;

public class HanziToPinyin {

	private static final HanziToPinyin instance = new HanziToPinyin();

	public static class Token {
		/** 原文 */
		public String source;
		/** 拼音（大写，无声调）；非汉字为原文 */
		public String target;

		public Token(String source, String target) {
			this.source = source;
			this.target = target;
		}
	}

	public static HanziToPinyin getInstance() {
		return instance;
	}

	public ArrayList<Token> get(String input) {
		ArrayList<Token> tokens = new ArrayList<Token>();
		StringBuilder other = new StringBuilder();
		for (int i = 0; i < input.length(); i++) {
			char c = input.charAt(i);
			String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(c);
			if (pinyins == null || pinyins.length == 0) {
				other.append(c);
				continue;
			}
			if (other.length() > 0) {
				tokens.add(new Token(other.toString(), other.toString()));
				other.setLength(0);
			}
			// 去掉声调数字
			tokens.add(new Token(String.valueOf(c), pinyins[0].replaceAll("[0-9:]", "").toUpperCase()));
		}
		if (other.length() > 0) {
			tokens.add(new Token(other.toString(), other.toString()));
		}
		return tokens;
	}
}
