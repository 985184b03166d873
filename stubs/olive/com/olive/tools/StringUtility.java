/*
 * A small working replacement of the outside olive library, written from its callers in this
 * project: a stream read as text.
 */
package com.olive.tools;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public class StringUtility {

	/** The whole stream as text in the given charset (then closed); "" for a missing or unreadable stream. */
	public static String getString(InputStream in, String charset) throws UnsupportedEncodingException {
		if (in == null) {
			return "";
		}
		byte[] data;
		try {
			data = FileUtility.readBytes(in);
		} catch (IOException e) {
			return "";
		}
		return new String(data, charset);
	}
}
