package com.obnorel.protocols;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Map;

public final class HttpDownloadWorker extends Thread {
	private String url;
	private File targetFile;
	private boolean forceStopped = false;
	private boolean failed = false;

	private long downloadedBytes = 0L;
	private long totalBytes = 0L;
	private long rangeStart;
	private long rangeEnd;

	public HttpDownloadWorker(String url, File file) {
		this.url = new V5ProtocolClient().appendCommonParams(url);
		this.targetFile = file;
	}

	public HttpDownloadWorker(String url, String outfile) {
		this.url = new V5ProtocolClient().appendCommonParams(url);
		this.targetFile = new File(outfile);
	}

	private static int fetchContentLength(String strURL) {
		int fileLength = -1;
		try {
			URL url = new URL(strURL);
			HttpURLConnection conn = HttpHelper.openProxyAwareConnection(url);
			conn.setRequestMethod("HEAD");

			Map headers = conn.getHeaderFields();
			conn.disconnect();

			List fileSize = (List) headers.get("Content-Length");
			if (null == fileSize) {
				fileSize = (List) headers.get("content-length");
			}
			if (null != fileSize) {
				fileLength = Integer.parseInt((String) fileSize.get(0));
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return fileLength;
	}

	public final void forceStop() {
		forceStopped = true;
		Log.i("DWORKER", "Thread: " + getName() + " => forcestop");
		if (isAlive())
			interrupt();
		else {
			Log.i("DWORKER", "Thread: " + getName() + " Already stopped");
		}
	}

	public final int getProgress() {
		if (totalBytes == 0L)
			return 0;
		return (int) (100.0F * (downloadedBytes / (float) totalBytes));
	}

	public final boolean isComplete() {
		if ((totalBytes > 0L) && (totalBytes == downloadedBytes)) {
			return true;
		}
		return false;
	}

	public final boolean isFailed() {
		return failed;
	}

	public final long getDownloadedBytes() {
		return downloadedBytes;
	}

	public final long getTotalBytes() {
		return totalBytes;
	}

	public final void download() {
		URL urlHttp;
		try {
			urlHttp = new URL(url);
			totalBytes = fetchContentLength(url);
			if (totalBytes <= 0L) {
				Log.e("DWORKER", " ?????? HttpDownloaderWorker: 获取文件大小出错, url=" + url);
				failed = true;
				return;
			} else {
				Log.i("DWORKER", "HttpDownloaderWorker: 文件大=" + totalBytes);
			}
		} catch (Exception e) {
			e.printStackTrace();
			failed = true;
			return;
		}
		String tempFilePath = targetFile.getAbsolutePath() + ".temp";
		File tempFile = new File(tempFilePath);
		if (tempFile.exists())
			downloadedBytes = tempFile.length();
		else {
			downloadedBytes = 0L;
		}
		rangeStart = downloadedBytes;
		rangeEnd = (-1 + totalBytes);
		if (rangeStart > rangeEnd) {
			if (downloadedBytes == totalBytes) {
				targetFile.delete();
				tempFile.renameTo(targetFile);
			}
			Log.i("DWORKER", " 文件大小已经下载完成！");
			return;
		}

		int bufSize = 2048;
		byte[] buf = new byte[bufSize];
		BufferedInputStream bufInsHttp = null;
		RandomAccessFile partFile = null;
		try {
			HttpURLConnection connHttp = HttpHelper
					.openProxyAwareConnection(urlHttp);
			connHttp.setAllowUserInteraction(true);
			connHttp.setRequestProperty("Range", "bytes=" + rangeStart
					+ "-");
			partFile = new RandomAccessFile(tempFile, "rw");
			if (connHttp.getResponseCode() == HttpURLConnection.HTTP_OK) {
				downloadedBytes = 0L;
			}
			partFile.seek(downloadedBytes);
			bufInsHttp = new BufferedInputStream(connHttp.getInputStream());

			while ((forceStopped == false) && (!(isInterrupted()))
					&& (downloadedBytes < totalBytes)) {
				int nReadSize = bufInsHttp.read(buf, 0, bufSize);
				if (nReadSize == -1) {
					Log.e(getClass().getName(),
							"download, read buf size -1," + "tempFile:"
									+ tempFile);
					failed = true;
					break;
				}
				partFile.write(buf, 0, nReadSize);
				downloadedBytes += nReadSize;
				NetTraffic.recordTraffic(nReadSize);
			}

			if (totalBytes > 0L)
				if (downloadedBytes == totalBytes) {
					targetFile.delete();
					tempFile.renameTo(targetFile);
				}

		} catch (Exception e) {
			Log.d("DWORKER", e.getMessage());
			e.printStackTrace();
			failed = true;
		} finally {
			if (bufInsHttp != null)
				try {
					bufInsHttp.close();
				} catch (IOException e) {
					e.printStackTrace();
				}

			try {
				if (partFile != null)
					partFile.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public final void run() {
		download();
	}
}
