/*
 * Background service that binds to the platform media scanner service and runs its own worker
 * thread with a looper. onCreate starts both the binding and the thread; each start intent with
 * extras is posted to ScanHandler on that thread, which calls scanFile, and scanFile passes the
 * path to the bound scanner with ScannerListener as the callback. The scanner field is set by the
 * connection callbacks and read by the worker thread, both under the service's monitor. onDestroy
 * unbinds and then quits the looper once it exists.
 */
package com.obnorel.provider.media;

import android.app.Service;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.os.RemoteException;
import android.util.Log;

public class YYMusicMediaScannerService extends Service implements Runnable {
	/**
	 * Volatile because the worker thread sets it in run, while the main thread polls it in
	 * dispatchIntent.
	 */
	private volatile ScanHandler handler;
	private volatile Looper looper;
	boolean bound = false;
	
	ScannerConnection connection;
	android.a.d scanner;
	private android.a.b listener;
	
	ContentResolver resolver = null;
	
	public YYMusicMediaScannerService() {
		super();
		listener = new ScannerListener(this);
	}
	
	@Override
	public IBinder onBind(final Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		scanner = null;
		bound = false;
		connection = new ScannerConnection(this);
		resolver = this.getContentResolver();
		if (!bound) {
			Intent scannerServiceStarter = new Intent();
			scannerServiceStarter.setClassName("com.android.providers.media",
					"com.android.providers.media.MediaScannerService");
			bound = true;
			bindService(scannerServiceStarter, connection,
					Context.BIND_AUTO_CREATE);
		}
 
		final Thread thr = new Thread(null,
				this, "MGMediaScannerService");
		thr.start();
	}
	
	@Override
	public void onDestroy() {
		if (connection != null)
			unbindService(connection);
		// wait until the worker thread has created its looper
		while (looper == null) {
			synchronized (this) {
				try {
					this.wait(100);
				} catch (InterruptedException e) {
				}
			}
		}
		looper.quit();
	}
	
	/**
	 * Blocks the calling thread in 100 ms waits until the worker thread has made its handler. A
	 * null intent returns START_NOT_STICKY; an intent without extras posts nothing but still
	 * returns START_REDELIVER_INTENT.
	 */
	private int dispatchIntent(final Intent intent, final int startId) {
		// wait until the worker thread has created its handler
		while (handler == null) {
			synchronized (this) {
				try {
					this.wait(100);
				} catch (InterruptedException e) {
				}
			}
		}
		
		if (intent == null) {
			Log.e("YYMusicMediaScannerService", "Intent is null in onStartCommand: ",
					new NullPointerException());
			return Service.START_NOT_STICKY;
		}
		
		if (intent.getExtras() != null) {
			final Message message = handler.obtainMessage();
			message.arg1 = startId;
			message.obj = intent.getExtras();
			handler.sendMessage(message);
		}
		return Service.START_REDELIVER_INTENT;
	}
	
	@Override
	public void onStart(final Intent intent, final int startId) {
		dispatchIntent(intent, startId);
	}
	
	@Override
	public int onStartCommand(final Intent intent, int flags,
	        final int startId) {
		return dispatchIntent(intent, startId);
	}
	
	/**
	 * Returns false when no scanner is connected yet or the call throws RemoteException; that file
	 * is then not scanned, and nothing here retries it.
	 */
	final boolean scanFile(final String filepath) {
		synchronized (this) {
			if (scanner != null) {
				try {
					scanner.a(filepath, null, listener);
					return true;
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}
		return false;
	}
	
	@Override
	public void run() {
		// Background priority plus one step less favorable, so scanning yields to foreground work.
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND + Process.THREAD_PRIORITY_LESS_FAVORABLE);
		Looper.prepare();
		looper = Looper.myLooper();
		handler = new ScanHandler(this);
		Looper.loop();
	}

}
