/*
 * Builds the whole multipart/form-data body in memory and sends it in one HttpHelper.request call.
 * Each text field becomes a UTF-8 text/plain part, each file becomes an application/octet-stream
 * part named after the file, and a closing boundary ends the body. A null answer becomes an
 * IOException, so callers get either a body string or an exception.
 */
package com.calvivio.lndangzheng.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Map;

import com.calvivio.dangzheng.http.HttpHelper;
import com.olive.tools.FileUtility;

/**
 * Multipart form posts.
 */
public class HttpUtils {

	private static final String LINE_END = "\r\n";

	/**
	 * Posts the fields and files as multipart/form-data and returns the answer's body. Throws
	 * IOException when a file can't be read, or the server can't be reached or does not answer 200.
	 */
	public static String postForm(String url, Map<String, String> params, Map<String, File> files) throws IOException {
		// The boundary is made from the clock so it differs between calls; each part opens with
		// two dashes plus it, and the last line adds two more dashes.
		String boundary = "----FormBoundary" + System.currentTimeMillis();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				out.write(("--" + boundary + LINE_END
						+ "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END
						+ "Content-Type: text/plain; charset=UTF-8" + LINE_END + LINE_END).getBytes("UTF-8"));
				// A null value is sent as an empty field rather than the text "null".
				out.write((entry.getValue() == null ? "" : entry.getValue()).getBytes("UTF-8"));
				out.write(LINE_END.getBytes("UTF-8"));
			}
		}
		if (files != null) {
			for (Map.Entry<String, File> entry : files.entrySet()) {
				out.write(("--" + boundary + LINE_END
						+ "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\""
						+ entry.getValue().getName() + "\"" + LINE_END
						+ "Content-Type: application/octet-stream" + LINE_END + LINE_END).getBytes("UTF-8"));
				out.write(FileUtility.readBytes(new FileInputStream(entry.getValue())));
				out.write(LINE_END.getBytes("UTF-8"));
			}
		}
		out.write(("--" + boundary + "--" + LINE_END).getBytes("UTF-8"));
		String answer = HttpHelper.request(url, "multipart/form-data; boundary=" + boundary, out.toByteArray());
		if (answer == null) {
			throw new IOException("No answer from " + url);
		}
		return answer;
	}
}
