package com.obnorel;

import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.RemoteException;

import com.obnorel.protocols.NetTraffic;
import com.obnorel.protocols.V5ProtocolClient;

/**
 * The launcher screen. It sets up the shared state, binds the play service and, once the service
 * is connected, runs StartupTask, which puts the tab page on the screen.
 */
public class YYMusicMain extends YYMusicBaseActivity {
	/**
	 * Width of the drawn screen in pixels. LayoutInflater2 centres the Q-song wheel with it.
	 */
	public static int viewWidth = 0;

	/**
	 * The screen that StartupTask loads the tab page into.
	 */
	YYMusicScreen mainTabs = null;
	VersionCheckTask versionTask = null;

	private ContextHolder serviceToken = null;
	private ServiceConnection serviceConnection = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The base onCreate reads AppState.context and builds the screen with the start layout.
		AppState.init(getApplicationContext());
		setPlaylistName(AppState.appDataDir + "/main.xml");
		YYMusic.starting = true;
		super.onCreate(savedInstanceState);
		mainTabs = screen;
		viewWidth = AppState.screenWidth;
		AppState.uiScale = AppState.scaleFactor;

		NetTraffic.init(AppState.context);
		V5ProtocolClient.init();
		UUAdController.init();
		new FeeRulerUpdateTask().execute();

		// Started as well as bound, so the music keeps playing after this screen closes.
		ContextWrapper wrapper = new ContextWrapper(this);
		Intent service = new Intent(wrapper, YYMusicPlayService.class);
		wrapper.startService(service);
		serviceConnection = new ForwardingServiceConnection(new PlayServiceConnection(this));
		if (wrapper.bindService(service, serviceConnection, 0)) {
			serviceToken = new ContextHolder(wrapper);
		}
	}

	/**
	 * Called when the play service is connected and AppState.playbackService is set.
	 */
	void onServiceReady() {
		runOnUiThread(new StartupTask(this));
		// A held media button starts this screen with "autoshuffle": the whole library plays
		// in random order.
		if ("true".equals(getIntent().getStringExtra("autoshuffle"))
				&& AppState.playbackService != null) {
			try {
				AppState.playbackService.setShuffle(true);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			AppState.playAll(AppState.getAllMediaIds(), -1, true);
		}
	}

	/**
	 * Back at the first layout asks before quitting (dialog 7, which exits through
	 * LogoutListener).
	 */
	@Override
	void onFirstLayoutBack() {
		showDialog(7);
	}

	@Override
	public void onDestroy() {
		if (serviceToken != null) {
			serviceToken.wrappedContext.unbindService(serviceConnection);
			serviceToken = null;
		}
		super.onDestroy();
	}
}
