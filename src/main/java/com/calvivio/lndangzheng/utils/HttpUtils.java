package com.calvivio.lndangzheng.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import com.olive.tools.StringUtility;

/**
 * Multipart form posts.
 */
public class HttpUtils {

	private static final String LINE_END = "\r\n";

	/**
	 * Posts the fields and files as multipart/form-data and returns the answer's body. Throws
	 * IOException when the server can't be reached or does not answer 200.
	 */
	public static String postForm(String url, Map<String, String> params, Map<String, File> files) throws IOException {
		String boundary = "----FormBoundary" + System.currentTimeMillis();
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			if (params != null) {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					out.write(("--" + boundary + LINE_END
							+ "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END
							+ "Content-Type: text/plain; charset=UTF-8" + LINE_END + LINE_END).getBytes("UTF-8"));
					out.write((entry.getValue() == null ? "" : entry.getValue()).getBytes("UTF-8"));
					out.write(LINE_END.getBytes("UTF-8"));
				}
			}
			if (files != null) {
				byte[] buf = new byte[8192];
				for (Map.Entry<String, File> entry : files.entrySet()) {
					out.write(("--" + boundary + LINE_END
							+ "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\""
							+ entry.getValue().getName() + "\"" + LINE_END
							+ "Content-Type: application/octet-stream" + LINE_END + LINE_END).getBytes("UTF-8"));
					InputStream in = new FileInputStream(entry.getValue());
					int len;
					while ((len = in.read(buf)) != -1) {
						out.write(buf, 0, len);
					}
					in.close();
					out.write(LINE_END.getBytes("UTF-8"));
				}
			}
			out.write(("--" + boundary + "--" + LINE_END).getBytes("UTF-8"));
			conn.setFixedLengthStreamingMode(out.size());
			OutputStream os = conn.getOutputStream();
			out.writeTo(os);
			os.close();
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + code);
			}
			return StringUtility.getString(conn.getInputStream(), "UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
