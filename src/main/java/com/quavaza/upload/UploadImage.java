/*
 * Builds a multipart/form-data POST by hand over HttpURLConnection. Each map entry becomes a text
 * part, then each path that names an existing file becomes a part with the file's bytes streamed
 * in. Then the closing boundary is written and the whole response body is read back as UTF-8.
 * Every part begins with a "--boundary" line, and its headers end with a blank line.
 */
package com.quavaza.upload;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Posts text fields and picture files as multipart/form-data. It blocks, so call it off the main
 * thread. Pictures whose path is empty or names no file are left out.
 */
public class UploadImage {

	/**
	 * The multipart format separates its header lines with CRLF, not a bare newline.
	 */
	private static final String LINE_END = "\r\n";

	/**
	 * Returns the response body, or null when the request fails.
	 */
	public String post(String url, Map<String, Object> params, Image[] files) {
		// The timestamp makes the boundary differ between calls; the boundary must not occur
		// inside any part's content.
		String boundary = "----QuavazaBoundary" + System.currentTimeMillis();
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			// Getting the output stream connects, so every request property has to be set above
			// this line.
			OutputStream out = conn.getOutputStream();
			for (Map.Entry<String, Object> param : params.entrySet()) {
				out.write(("--" + boundary + LINE_END + "Content-Disposition: form-data; name=\"" + param.getKey()
						+ "\"" + LINE_END + LINE_END + String.valueOf(param.getValue()) + LINE_END).getBytes("UTF-8"));
			}
			// With an empty array, only the text parts and the closing boundary are sent.
			for (Image image : files) {
				File file = new File(image.getFilePath());
				if (!file.isFile()) {
					continue;
				}
				out.write(("--" + boundary + LINE_END + "Content-Disposition: form-data; name=\""
						+ image.getFormFieldName() + "\"; filename=\"" + file.getName() + "\"" + LINE_END
						+ "Content-Type: image/jpeg" + LINE_END + LINE_END).getBytes("UTF-8"));
				// The file is copied in 4 KB chunks rather than loaded whole; every file part is
				// labelled image/jpeg.
				InputStream in = new FileInputStream(file);
				copy(in, out);
				in.close();
				out.write(LINE_END.getBytes("UTF-8"));
			}
			// The two trailing dashes after the boundary mark the end of the whole body.
			out.write(("--" + boundary + "--" + LINE_END).getBytes("UTF-8"));
			out.close();
			// This waits for the response; an error status of 400 or above makes getInputStream
			// throw IOException, so post returns null.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			copy(in, body);
			in.close();
			return body.toString("UTF-8");
		} catch (IOException e) {
			return null;
		} finally {
			// This runs on success and on failure alike.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Copies until read returns -1; neither stream is closed here, so the caller closes them.
	 */
	private void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[4096];
		int count;
		while ((count = in.read(buffer)) != -1) {
			out.write(buffer, 0, count);
		}
	}
}
