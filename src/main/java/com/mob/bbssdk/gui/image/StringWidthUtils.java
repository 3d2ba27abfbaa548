/*
 * Formats byte counts with 1024-based units, and measures or truncates strings by width:
 * characters in the regex range count 2, all others count 1.
 */
package com.mob.bbssdk.gui.image;

import java.text.DecimalFormat;

public class StringWidthUtils {
	
	public static final String formatSize(long size) {
		// The "#.00" pattern always shows two decimals, but no leading zero: 0 gives ".00B", 512
		// gives "512.00B", and 1536 gives "1.50KB".
		DecimalFormat formater = new DecimalFormat("#.00");
		
		/* 如果小于1KB，以B为单位，保留两位小数*/
		if (size < 1024) {
			return formater.format((double) size) + "B";
		}
		
		/* 如果小于1M，则以KB为单位*/
		if (size < 1024 * 1024) {
			double ff = size / 1024.0;
			return formater.format(ff) + "KB";
		}
		
		/* 如果小于1G，则以M为单位*/
		if (size < 1024 * 1024 * 1024) {
			double ff = size / (1024.0 * 1024);
			return formater.format(ff) + "MB";
		}
		
		double ff = size / (1024.0 * 1024 * 1024);
		// Sizes of 1024^3 bytes and above use the "G" suffix.
		return formater.format(ff) + "G";
	}
	
	/** 获取字符串所占的长度，当前字符串若是中文，则该字符占两个字节 */
	public static int textWidth(String text) {
		int ww = 0;
		for (int i = 0; i < text.length(); i++) {
			String subStr = text.substring(i, i + 1);
			if (subStr.matches("[\u4E00-\u9FA5]")) {
				// 中文
				ww += 2;
			}else {
				// 字母半角
				ww += 1;
			}
		}
		return ww;
	}
	
	/**
	 * 并非截取前N个字符，而是根据宽度，例如：前20个字节，在这20个字节的字符串中，存在中英混排，其中中文占两个字节，英文占一个字节。
	 * @param text 要截取的字符串
	 * @param width 要截取的位宽
	 * @return 截取后的字符串
	 */
	public static String truncateToWidth(String text, int width) {
		int ww = 0;
		int i = 0;
		for (i = 0; i < text.length(); i++) {
			String subStr = text.substring(i, i + 1);
			if (subStr.matches("[\u4E00-\u9FA5]")) {
				// 中文
				ww += 2;
			}else {
				// 字母半角
				ww += 1;
			}
			// Example with "ab中": a width of 3 stops at the third character (4 > 3), giving "ab",
			// while a width of 4 includes it. If the width is never reached, i ends at the length
			// and the whole string is returned. A width of 0 gives "".
			if (ww == width){
				// 刚好等于要截取的长度，则包含当前字符
				i ++;
				break;
			}else if (ww > width) {
				// 超了，在该位置处截取
				break;
			}
		}
		
		return text.substring(0, i);
	}
	
}
