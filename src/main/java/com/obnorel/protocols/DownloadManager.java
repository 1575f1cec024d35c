package com.obnorel.protocols;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.util.Log;

import com.obnorel.AppState;

import java.io.File;
import java.util.Vector;

public final class DownloadManager {
	private Thread monitorThread = null;
	private volatile boolean stopped = false;
	private Vector tasks = new Vector();
	private Context context = null;
	private long lastTaskId = 0;

	public DownloadManager(Context context) {
		this.context = context;
		loadTasksFromDb();
		monitorThread = new Thread(new MonitorLoop(this));
		monitorThread.setDaemon(true);
		monitorThread.start();
	}

	final synchronized void pollTasks() {
		if (stopped)
			return;

		int running = 0;
		for (int i = 0; i < tasks.size(); i++) {
			DownloadTask t = (DownloadTask) tasks.get(i);
			if (t.isDownloading())
				running++;
		}

		for (int i = 0; i < tasks.size(); i++) {
			DownloadTask t = (DownloadTask) tasks.get(i);
			if (t.isDownloading()) {
				t.downloadedSize = (int) t.worker.getDownloadedBytes();
				t.totalSize = (int) t.worker.getTotalBytes();

				if (t.worker.isFailed()) {
					t.status = 3;
				} else if (t.worker.isComplete()) {
					t.status = 2;
				}

				updateDatabaseRow(t.taskId, t.url, t.filePath, t.totalSize,
						t.downloadedSize, t.status, t.type);

				boolean justComplete = false;
				if (t.status == 2) {
					justComplete = true;
				}
				if (justComplete) {
					tasks.remove(i);
					i--;

					AppState.cancelNotification();

					if ("song".equals(t.type)) {
						AppState.scanFile(t.filePath);
					} else if ("apk".equals(t.type)) {
						if (AppState.initialized)
							AppState.installRootOrIntent(t.filePath);
						else
							AppState.installApk(t.filePath);
					}
					
					Intent intent = new Intent("com.yiyun.mgmusic.metachanged");
					AppState.context.sendBroadcast(intent);
				}

				if (t.listener != null) {
					t.getProgress();
				}

				if (lastTaskId != t.taskId) {
					lastTaskId = t.taskId;

					AppState.cancelNotification();
					AppState.showDownloadNotification(t.name, t.filePath);
				}
			} else if (t.isPending()) {
				if (running <= 0) {
					running++;
					t.worker.setDaemon(true);
					t.worker.start();
					t.status = 1;
					Log.e("DM", "===> start downloading, t.id=" + t.taskId);
					updateDatabaseRow(t.taskId, t.url, t.filePath, t.totalSize,
							t.downloadedSize, t.status, t.type);
				}
				if (t.listener != null)
					t.getProgress();
			}
		}
	}

	public final synchronized void stopAll() {
		stopped = true;
		if ((monitorThread != null) && (monitorThread.isAlive())) {
			Log.w("DM", "开始强制监控线程退出");
			monitorThread.interrupt();
			Log.w("DM", "监控线程已经退出");
			monitorThread = null;
		}

		for (int i = 0; i < tasks.size(); i++) {
			DownloadTask t = (DownloadTask) tasks.get(i);
			if (t == null)
				continue;
			if (t.isDownloading()) {
				t.worker.forceStop();
				t.status = 0;
			} else if (t.isPending()) {
				t.status = 0;
			}
			updateDatabaseRow(t.taskId, t.url, t.filePath, t.totalSize,
					t.downloadedSize, t.status, t.type);
		}
	}

	public final synchronized boolean startTask(long taskId) {
		DownloadTask t = findTask(taskId);
		if (t == null)
			return false;
		File saveFile = new File(t.filePath);

		switch (t.status) {
		case 0:
		case 3:
			Log.e("DM", "Start task, t.getStatus(): " + t.status);
			t.worker = new HttpDownloadWorker(t.url, saveFile);
			t.status = 4;
			updateDatabaseRow(taskId, t.url, t.filePath, t.totalSize,
					t.downloadedSize, t.status, t.type);
			break;
		case 1:
		case 2:
		case 4:
			break;
		default:
			Log.e("DM", ">>>Status Unknown: " + t.status);
			return false;
		}
		return true;
	}

	public final synchronized boolean stopTask(long taskId) {
		DownloadTask t = findTask(taskId);
		if (t == null)
			return false;
		if (t.worker != null) {
			t.worker.forceStop();
			t.worker = null;
		}
		t.status = 0;

		updateDatabaseRow(taskId, t.url, t.filePath, t.totalSize,
				t.downloadedSize, t.status, t.type);
		return true;
	}

	public final synchronized boolean removeTask(long taskId) {
		DownloadTask t = findTask(taskId);
		if (t == null)
			return false;
		if (t.worker != null) {
			t.worker.forceStop();
			t.worker = null;
		}
		File tempFile = new File(t.filePath + ".temp");
		if (tempFile.exists())

			tempFile.delete();

		Log.i("DM", "delete: m_allTasks1 => " + tasks);
		tasks.remove(t);
		Log.i("DM", "delete: m_allTasks2 => " + tasks);

		try {
			// 删除数据库任务
			AppState.context.getContentResolver().delete(
					YYMusicDwoanloadTaskProvider.getContentUri(),
					"_id=? ", new String[] { taskId + "" });
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("DM", "insertDBUsingContentProvider error");
		}

		Log.i("DM", "delete: OK => " + taskId);

		return true;
	}

	public final synchronized boolean removeAllTasks() {
		for (int i = 0; i < tasks.size(); i++) {
			DownloadTask t = (DownloadTask) tasks.get(i);
			if (t == null)
				continue;
			if (t.worker != null) {
				t.worker.forceStop();
				t.worker = null;
			}
			File tempFile = new File(t.filePath + ".temp");
			if (tempFile.exists())

				tempFile.delete();
			Log.i("DM", "delete_all: OK => " + t.taskId);
		}

		try {
			// 删除所有数据库任务
			AppState.context.getContentResolver().delete(
					YYMusicDwoanloadTaskProvider.getContentUri(),
					" status<>?   ",new String[]{"2"});
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("DM", "deleteAllDBUsingContentProvider error");
		}

		tasks.clear();

		return true;
	}

	public final synchronized Vector getAllTasks() {
		Vector vec = new Vector();
		for (int i = 0; i < tasks.size(); i++) {
			vec.add(((DownloadTask) tasks.get(i)).copy());
		}
		return vec;
	}

	private DownloadTask findTask(long taskId) {
		DownloadTask t = null;
		for (int i = 0; i < tasks.size(); i++) {
			t = (DownloadTask) tasks.get(i);
			if ((t != null) && (t.taskId == taskId)) {
				Log.i("DM", "findTask: OK => " + taskId);
				return t;
			}
		}
		return null;
	}

	public final synchronized DownloadTask addTask(String name, String url,
			String filePath, String cover, String type) {
		if ((url == null) || (filePath == null))
			return null;

		long new_row_id = insertDatabaseRow(name, url, filePath, cover, type);
		Log.e("DM", "YYMusicDownloadTask: add, new_row_id=" + new_row_id);
		if (new_row_id < 0) {
			Log.e("DM", "InsertData error: url=" + url + "   filePath="
					+ filePath);
			return null;
		}
		DownloadTask t = new DownloadTask();
		t.taskId = new_row_id;
		t.name = name;
		t.url = url;
		t.filePath = filePath;
		t.totalSize = 0;
		t.downloadedSize = 0;
		t.status = 0;
		t.type = type;
		t.listener = null;
		tasks.add(t);
		
		return t.copy();
	}

	private boolean loadTasksFromDb() {
		Cursor cursor = AppState.queryCursor(
				YYMusicDwoanloadTaskProvider.getContentUri(), null,
				" status<>? ", new String[] { 2 + "" }, null);
		if (null != cursor) {
			if (!cursor.moveToFirst()) {
				cursor.close();
				return true;
			}
			do {
				long taskId = cursor.getInt(cursor.getColumnIndex("_id"));
				String url = cursor.getString(cursor.getColumnIndex("url"));
				String filePath = cursor.getString(cursor
						.getColumnIndex("filepath"));
				int totalSize = cursor.getInt(cursor.getColumnIndex("totalsize"));
				int downloadedSize = cursor.getInt(cursor.getColumnIndex("downloaded"));
				int status = cursor.getInt(cursor.getColumnIndex("status"));
				String name = cursor.getString(cursor.getColumnIndex("name"));
				String type = cursor.getString(cursor.getColumnIndex("type"));
				String cover = cursor.getString(cursor.getColumnIndex("cover"));

				DownloadTask t = new DownloadTask();
				t.taskId = taskId;
				t.url = url;
				t.filePath = filePath;
				t.totalSize = totalSize;
				t.downloadedSize = downloadedSize;
				Log.e("", "loadDataFromDB: t.status=" + status);
				if ((status == 1) || (status == 4)) {
					status = 0;
				}
				t.status = status;
				t.name = name;
				t.type = type;
				t.cover = cover;
				tasks.add(t);
			} while (cursor.moveToNext());
			
			cursor.close();
		}
		return true;
	}

	private static void updateDatabaseRow(long taskId, String url,
			String filePath, int totalSize, int downloadedSize,
			int status, String type) {
		
		ContentValues v = new ContentValues();
		Log.e("", "updateDBUsingContentProvider: t.id=" + taskId
				+ "  status=" + status);
		v.put("url", url);
		v.put("filepath", filePath);
		v.put("totalsize", totalSize);
		v.put("downloaded", downloadedSize);
		v.put("status", status);
		v.put("type", type);

		AppState.context.getContentResolver().update(
				YYMusicDwoanloadTaskProvider.getContentUri(),
				v,
				" _id=? ",
				new String[] { taskId + "" });
	}
	
	private static long insertDatabaseRow(String name, String url,String filePath,
			String cover,String type) {
		
		ContentValues v = new ContentValues();
		v.put("name", name);
		v.put("url", url);
		v.put("filepath", filePath);
		v.put("totalsize", 0);
		v.put("downloaded", 0);
		v.put("status", 0);
		v.put("type", type);
		v.put("cover", cover);
		
		long new_row_id;
		try {
			// 插入数据库
			new_row_id = ContentUris.parseId(AppState.context
					.getContentResolver().insert(
							YYMusicDwoanloadTaskProvider.getContentUri(), v));
		} catch (Exception e) {
			e.printStackTrace();
			new_row_id = -1;
			Log.e("DM", "insertDBUsingContentProvider error");
		}
		return new_row_id;
	}

}
