/*
 * Fetches VERSION_URL over HTTP and returns the whole body as a UTF-8 string. Any IOException
 * reaches the caller, and the finally block disconnects the connection whether reading succeeds or
 * fails.
 */
package com.renrolin.savefriend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class post_request {
	private static final String VERSION_URL = "http://www.gamestudio.example/apk/version.json";

	// 读取服务器上的版本信息
	public static String readContentFromGet() throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(VERSION_URL).openConnection();
		try {
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream content = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int n;
			while ((n = in.read(buffer)) != -1) {
				content.write(buffer, 0, n);
			}
			in.close();
			// The bytes are gathered before decoding, so a multi-byte character split across two
			// 1024-byte reads still decodes whole.
			return content.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}
}
