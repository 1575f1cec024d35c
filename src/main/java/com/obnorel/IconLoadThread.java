/*
 * Works through a list of icon entries one at a time on a daemon thread. Each entry is a map with
 * url, fileName and the index the UI uses. If an entry's file already exists, the entry is posted
 * at once to SpecialTopics.iconHandler as message 1. Otherwise the file is downloaded to that path
 * and posted only if the worker reports complete and the file then exists. cancel() stops the loop
 * before the next entry and force-stops the current download.
 */
package com.obnorel;

import android.os.Message;
import android.util.Log;

import com.obnorel.protocols.HttpDownloadWorker;

import java.io.File;
import java.util.HashMap;
import java.util.Vector;

/**
 * 
 * 此类提供从网络下载专题或者特辑图标的功能。工作逻辑如下：
 * 
 * 1、从一级菜单加载url列表（以filename标识）;
 * 2、本地文件不存在时，下载文件，将其放置到指定目录；
 * 3、文件已存在或下载完成后，通知UI线程刷新对应主题的图标。
 * 
 *
 */
final class IconLoadThread extends Thread {
	
	/**
	 * Volatile because cancel() runs on a different thread from run(); the loop reads it before
	 * each entry.
	 */
	volatile boolean cancelled = false;

	Vector iconItems = null;
	
	HttpDownloadWorker currentDownload = null;
	IconLoadThread(Vector items) {
  	this.iconItems = items;
  	// Ensure that the thread terminates if we quit 
	   this.setDaemon(true);
	   // Constructing the object starts the work, so callers must not call start() again; a second
	   // start throws IllegalThreadStateException.
	   this.start(); // Start the thread running
  }
	public final void cancel() {
  		cancelled = true;
  		if (currentDownload != null) {
  			currentDownload.forceStop();
  		}
  	}
	public final void run() {
		// 变量初始化
		String srcUrl = "";
		String destFileName = "";
		int size = iconItems.size();
		

		if (size <= 0) {
			return;
		}
		
		// 逐个处理下载项，直到处理完或被取消。
		for (int i = 0; i < size && !this.cancelled; i++) {
			HashMap item = (HashMap) iconItems.get(i);
			if (item == null) {
				continue;
			}
			srcUrl = (String) item.get("url");
			destFileName = (String) item.get("fileName");
			// 处理当前下载项
			
			// 本地文件是否已经存在
			File dest = new File(destFileName);
			
			if (dest.exists()) {
				Log.e("", "****图片已经存在： " + destFileName);
				// 通知UI线程刷新图标
				Message msg = SpecialTopics.iconHandler.obtainMessage(1);
				msg.obj = item;
				SpecialTopics.iconHandler.sendMessage(msg);
			} else {
				// 待下载
				Log.e("", "****图片不存在， " + "开始下载图片： " + destFileName);
				currentDownload = new HttpDownloadWorker(srcUrl, dest);
				currentDownload.setDaemon(true);
				currentDownload.download();
				if (currentDownload.isComplete()) {
					// 如果下载OK且文件存在，则通知UI刷新icon。
					if (dest.exists()) {
						Message msg = SpecialTopics.iconHandler.obtainMessage(1);
						msg.obj = item;
						SpecialTopics.iconHandler.sendMessage(msg);
					}
				}
			}
		}
	}
}
