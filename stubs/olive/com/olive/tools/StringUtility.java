/*
 * A small working replacement of the outside olive library, written from its callers in this
 * project: a stream read as text.
 */
package com.olive.tools;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public class StringUtility {

	/** The whole stream as text in the given charset (then closed); "" for a missing or unreadable stream. */
	public static String getString(InputStream in, String charset) throws UnsupportedEncodingException {
		if (in == null) {
			return "";
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
		} catch (IOException e) {
			return "";
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				// nothing more to do
			}
		}
		return new String(out.toByteArray(), charset);
	}
}
