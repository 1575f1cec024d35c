// Stand-in for the payment plug-in SDK's DownloadThread (outside billing service).
// It downloads url to path over HttpURLConnection.
package com.valnenex.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import com.valnenex.callback2.DownloadListener;

public class DownloadThread extends Thread {

	private final String tag;
	private final String url;
	private final String path;
	private final DownloadListener listener;

	public DownloadThread(String tag, String url, String path, DownloadListener listener) {
		this.tag = tag;
		this.url = url;
		this.path = path;
		this.listener = listener;
	}

	@Override
	public void run() {
		if (url == null || path == null) {
			return;
		}
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return;
			}
			File file = new File(path);
			File dir = file.getParentFile();
			if (dir != null && !dir.exists()) {
				dir.mkdirs();
			}
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				int len;
				while ((len = in.read(buffer)) > 0) {
					out.write(buffer, 0, len);
				}
			} finally {
				in.close();
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
