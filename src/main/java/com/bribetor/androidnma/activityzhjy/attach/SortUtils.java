/*
 * Sorts arrays in place: ints and strings ascending through Arrays.sort, and files by
 * last-modified time with the newest first.
 */
package com.bribetor.androidnma.activityzhjy.attach;

import java.io.File;
import java.util.Arrays;

/**
 * 排序工具类
 */
public class SortUtils {

	/**
	 * 升序排列int数组
	 * @param array
	 */
	public static void sort(int[] array) {
		Arrays.sort(array);
	}

	/**
	 * 升序排列String数组
	 * （从左到右进行比较）
	 * @param array
	 */
	public static void sort(String[] array) {
		Arrays.sort(array);
	}
	
	/**
	 * 排列文件数组
	 * （按照文件最近修改的日期时间，最新的在前）
	 * @param array
	 */
	public static void sort(File[] array) {
		// Bubble sort: each outer pass carries the newest unsorted file down to slot i, and the
		// strict > keeps files with equal times in their order.
		for (int i = 0; i < array.length; i++) {
			for (int j = array.length - 1; j > i; j--) {
				if (array[j].lastModified() > array[j-1].lastModified()) {
					File temp = array[j];
					array[j] = array[j - 1];
					array[j - 1] = temp;
				}
			}
		}
	}
	
}
