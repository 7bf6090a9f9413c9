/*
 * Downloads the resource at uri into the app's external files folder, naming the file after the
 * address's last path segment. It reports through handler: progress uses what values 0 to 99 with
 * no obj, then what 100 carries the File. Start it with start(). On an IOException the trace is
 * printed and no 100 message follows.
 */
package com.hz.touch.download;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadThread extends Thread {
	private String uri;
	private Context context;
	private Handler handler;

	public DownloadThread(String uri, Context context, Handler handler) {
		this.uri = uri;
		this.context = context;
		this.handler = handler;
	}

	public void run() {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(uri).openConnection();
			// This is -1 when the server sends no length, and then no progress messages are sent
			// at all.
			int length = connection.getContentLength();
			File file = new File(context.getExternalFilesDir(null), Uri.parse(uri).getLastPathSegment());
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[4096];
			long done = 0;
			// Starting at -1 means the first computed value, even 0, differs and is sent. For
			// example, length 10000 with 4096-byte reads sends 40 and then 81; the last read makes
			// done equal length, so 100 comes only from the final message.
			int percent = -1;
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
				done += n;
				// 下载进度（百分比，小于100）
				if (length > 0 && (int) (done * 100 / length) != percent && done < length) {
					percent = (int) (done * 100 / length);
					handler.sendEmptyMessage(percent);
				}
			}
			out.close();
			in.close();
			connection.disconnect();
			handler.obtainMessage(100, file).sendToTarget();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
