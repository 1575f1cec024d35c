package com.obnorel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.media.audiofx.Equalizer;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.obnorel.protocols.HttpDownloadWorker;
import com.obnorel.protocols.NetTraffic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

import java.io.File;
import java.io.RandomAccessFile;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.Duration;
import java.util.HashMap;

/**
 * The settings screen, opened from the local list: each setting changes what it names.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	private ActivityController<?> openSettings() throws Exception {
		Hand.openSettings(Host.startApp().get());
		ActivityController<?> settings = Hand.openStarted();
		assertTrue(AppState.currentActivity instanceof com.obnorel.stage.YYMusicSetting);
		return settings;
	}

	private static void playFirstOfAll() throws Exception {
		AppState.openList("all_song");
		AppState.handleMenuAction("[api]musicPlayItem", 0);
		Host.idle();
	}

	/**
	 * Taps a row of the settings list, picks an item of the dialog it opens and confirms.
	 */
	private static AlertDialog choose(String row, int item) throws Exception {
		Hand.tap(row);
		AlertDialog dialog = Hand.dialog();
		Hand.choose(item);
		Hand.click(dialog, AlertDialog.BUTTON_POSITIVE);
		return dialog;
	}

	private static String caption(String row) {
		return Hand.shown(row + "_value");
	}

	private static void endSong() throws Exception {
		long left = AppState.playbackService.getDuration() - AppState.playbackService.getPosition();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(left + 200));
		Host.idle();
	}

	@Test
	public void playModeDecidesWhatFollowsTheEndOfASong() throws Exception {
		openSettings();
		Hand.addSongs("s01", "s02", "s03");
		playFirstOfAll();
		long first = AppState.getCurrentSongId();

		choose("play_mode", 1);
		assertEquals("Repeat one", caption("play_mode"));
		endSong();
		assertEquals(first, AppState.getCurrentSongId());
		assertTrue(YYMusicApi.isPlaying());

		choose("play_mode", 0);
		endSong();
		assertEquals(AppState.playbackService.getPlaylistIds()[1], AppState.getCurrentSongId());
	}

	@Test
	public void sleepTimerStopsPlaybackWhenItsTimeIsUpAndOffCancelsIt() throws Exception {
		openSettings();
		Hand.addSongs("s01");
		playFirstOfAll();

		choose("sleep_timer", 1);
		assertEquals("10 minutes", caption("sleep_timer"));
		choose("sleep_timer", 0);
		// the ten minutes would be over now, but the timer was switched off
		AppState.sleepTicks = 10 * 60 - 1;
		Thread.sleep(1500);
		assertTrue(YYMusicApi.isPlaying());

		choose("sleep_timer", 1);
		AppState.sleepTicks = 10 * 60 - 1;
		assertTrue(Host.waitFor(() -> !YYMusicApi.isPlaying(), 3000));
		Host.draw(AppState.screen);
		assertEquals("Off", caption("sleep_timer"));
	}

	@Test
	public void soundEffectSetsTheBandsOfAnEqualizerOnThePlayersSession() throws Exception {
		// a new process makes its equalizer anew (the host keeps statics from earlier tests)
		YYMusicApi.equalizerClass = null;
		openSettings();
		choose("sound_effect", 1);
		assertEquals("Rock", caption("sound_effect"));
		Equalizer eq = (Equalizer) YYMusicApi.equalizerObject;
		// the rock curve starts at 74% of the highest band level
		assertEquals(eq.getBandLevelRange()[1] * 74 / 100, eq.getBandLevel((short) 0));
	}

	@Test
	public void scanSizeLeavesSmallerFilesOutOfTheScan() throws Exception {
		openSettings();
		File music = Hand.putSongs("Music", "s01", "s02_low");
		choose("scan_size", 1);
		assertEquals("Very small files", caption("scan_size"));

		// the scan that the scan dialog starts
		MediaScanThread scan = new MediaScanThread(new Handler(Looper.getMainLooper()));
		scan.scan(null);
		scan.start();
		assertTrue(Host.waitFor(() -> AppState.getAllMediaIds().length == 1, 10000));
		assertEquals(new File(music, "s01.mp3").getPath(), AppState.getPath(AppState.getAllMediaIds()[0]));
	}

	@Test
	public void withNothingStoredTheFirstScanLeavesOutTheFilesUnderTheShownMediumSize() throws Exception {
		File music = Hand.putSongs("Music", "s01", "s02");
		// s02 grown past 256 KB, the smallest medium file
		try (RandomAccessFile big = new RandomAccessFile(new File(music, "s02.mp3"), "rw")) {
			big.setLength(300 * 1024);
		}
		Hand.click(Hand.startAndScanAsSet(), AlertDialog.BUTTON_POSITIVE);
		long[] found = AppState.getAllMediaIds();
		assertEquals(1, found.length);
		assertEquals(new File(music, "s02.mp3").getPath(), AppState.getPath(found[0]));
		openSettings();
		assertEquals("Medium files", caption("scan_size"));
	}

	@Test
	public void togglesChangeWhatTheirReadersDo() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		openSettings();
		Hand.addSongs("s01", "s02", "s03");
		playFirstOfAll();
		long[] queue = AppState.playbackService.getPlaylistIds();

		// unplugging the headset pauses only when asked to
		Intent unplug = new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0);
		app.sendBroadcast(unplug);
		Host.idle();
		assertTrue(YYMusicApi.isPlaying());
		Hand.tap("pause_on_unplug");
		app.sendBroadcast(unplug);
		Host.idle();
		assertFalse(YYMusicApi.isPlaying());

		// shaking skips to the next song only when asked to
		YYMusicApi.musicPlay();
		SensorEvent shake = SensorEventBuilder.newBuilder()
				.setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
				.setValues(new float[] { 40, 0, 0 }).build();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		shadowOf(sensors).sendSensorEventToListeners(shake);
		assertEquals(queue[0], AppState.getCurrentSongId());
		Hand.tap("shake_change_song");
		shadowOf(sensors).sendSensorEventToListeners(shake);
		Host.idle();
		assertEquals(queue[1], AppState.getCurrentSongId());

		// the stage keeps the screen on and fetches covers and lyrics by these flags
		Hand.tap("keep_screen_on");
		Hand.tap("auto_cover");
		Hand.tap("auto_lyrics");
		assertEquals(1, YYMusicApi.getalwaysLightStatus());
		assertEquals(1, YYMusicApi.getautoDownloadAlbumPageStatus());
		assertEquals(1, YYMusicApi.getAutoDownloadLrcStatus());

		// downloads take the small file even on Wi-Fi once low quality is chosen
		HashMap<String, String> song = new HashMap<>();
		song.put("url", "high.mp3");
		song.put("aacurl", "low.mp3");
		assertEquals("high.mp3", YYMusicApi.getMusicURLByQuality(song));
		choose("download_quality", 1);
		assertEquals("low.mp3", YYMusicApi.getMusicURLByQuality(song));
	}

	@Test
	public void dataUsageShowsTheCountedBytesAndResetsThem() throws Exception {
		openSettings();
		HttpDownloadWorker song = new HttpDownloadWorker(Host.server.fileUrl("songs/s01.mp3"), new File(AppState.musicDir, "s01.mp3"));
		song.start();
		song.join();
		long wifi = NetTraffic.getWifiBytes();
		assertTrue(wifi >= song.getTotalBytes());
		Hand.tap("data_usage");
		AlertDialog dialog = Hand.dialog();
		TextView shown = dialog.findViewById(R.id.tv_wifi);
		assertEquals(new BigDecimal(wifi / 1024f / 1024f).setScale(2, RoundingMode.HALF_UP)
				.floatValue() + "MB", shown.getText().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.idle();
		assertEquals("0MB", shown.getText().toString());
		assertEquals(0, NetTraffic.getWifiBytes());
	}

	@Test
	public void tellAFriendOpensAnSmsWithTheDownloadTextAndBackCloses() throws Exception {
		ActivityController<?> settings = openSettings();
		Hand.tap("share");
		Intent sms = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:", sms.getData().toString());
		assertEquals(AppState.context.getString(R.string.show_dl_address), sms.getStringExtra("sms_body"));
		Hand.tap("setting_back");
		assertTrue(settings.get().isFinishing());
	}
}
