/*
 * A small working replacement of the outside olive library, written from its callers in this
 * project: the whole seconds between two times in milliseconds.
 */
package com.olive.tools;

public class CommonUtility {

	/** Whole seconds from start to end, both in milliseconds (e.g. 2500 ms gives 2). */
	public static int getDiffSec(long end, long start) {
		return (int) ((end - start) / 1000);
	}
}
