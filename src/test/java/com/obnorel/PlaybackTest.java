package com.obnorel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.Equalizer;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.obnorel.ui.SongWheel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashSet;

/**
 * Playback from the start: three tagged songs are scanned into the library, the all-songs list is
 * open, and the play service is the one the app bound. Songs last four seconds; the main looper's
 * clock plays them.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
	private Application app;
	private YYMusicPlayService service;

	@Before
	public void startWithThreeSongs() throws Exception {
		app = RuntimeEnvironment.getApplication();
		Hand.noScanLimit();
		Host.startApp();
		AppState.scanFiles(Hand.putSongs("Music", "s01", "s02", "s03"));
		assertTrue(Host.waitFor(() -> AppState.getAllMediaIds().length == 3, 20000));
		service = (YYMusicPlayService) Host.service(new Intent(app, YYMusicPlayService.class));
		AppState.openList("all_song");
	}

	private static void run(String command, long row) throws InterruptedException {
		AppState.handleMenuAction(command, row);
		Host.idle();
	}

	private static void run(String command) throws InterruptedException {
		run(command, -1);
	}

	private static void advance(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private MediaPlayer player() {
		return service.player.player;
	}

	private static String shown(String getter) {
		return AppState.resolveApiValue("[api]" + getter);
	}

	/**
	 * Picks an item of the dialog the command opens and presses OK.
	 */
	private static void choose(String command, int item) throws InterruptedException {
		run(command);
		Hand.choose(item);
		Hand.ok();
	}

	@Test
	public void aSongChosenInTheAllSongsListPlays() throws Exception {
		run("[api]musicPlayItem", 1);
		assertTrue(YYMusicApi.isPlaying());
		assertTrue(player().isPlaying());
		assertEquals(AppState.getTitle(1), shown("getNowPlayingTitle"));
		assertEquals(AppState.getMediaId(1), AppState.getCurrentSongId());
		assertEquals(3, YYMusicApi.getNowPlayingCount());
	}

	@Test
	public void pauseNextAndPreviousFollowTheQueue() throws Exception {
		// nothing queued yet: play says so
		run("[api]musicPlay");
		assertEquals(AppState.context.getString(R.string.no_music),
				ShadowToast.getTextOfLatestToast());
		assertFalse(player().isPlaying());
		run("[api]musicPlayItem", 1);
		advance(1000);
		run("[api]musicPause");
		assertFalse(YYMusicApi.isPlaying());
		assertFalse(player().isPlaying());
		advance(1000);
		assertEquals(1000, YYMusicApi.getNowPlayingtCurrTime());
		run("[api]musicPlayPause");
		assertTrue(player().isPlaying());
		advance(500);
		assertEquals(1500, YYMusicApi.getNowPlayingtCurrTime());
		run("[api]musicNext");
		assertEquals(AppState.getTitle(2), shown("getNowPlayingTitle"));
		assertTrue(player().isPlaying());
		run("[api]musicPrev");
		run("[api]musicPrev");
		assertEquals(AppState.getTitle(0), shown("getNowPlayingTitle"));
		assertTrue(player().isPlaying());
		run("[api]musicStop");
		assertFalse(player().isPlaying());
	}

	@Test
	public void theChosenModeOrdersWhatPlaysWhenASongEnds() throws Exception {
		// labels: in order, single cycle, order cycle, random, random cycle
		choose("[api]setPlayMode", 2);
		assertEquals(AppState.context.getString(R.string.play_order_cycle), shown("getPlayMode"));
		run("[api]musicPlayItem", 2);
		advance(4500);
		assertEquals(AppState.getTitle(0), shown("getNowPlayingTitle"));
		assertTrue(player().isPlaying());
		// the player's mode button steps on to the next mode and names it
		run("[api]showPlayModelInfo");
		assertEquals(AppState.context.getString(R.string.random_paly),
				ShadowToast.getTextOfLatestToast());
		assertEquals(3, AppState.getPlaybackMode());
	}

	@Test
	public void inOrderStopsAtTheEndAndSingleCycleRepeats() throws Exception {
		choose("[api]setPlayMode", 0);
		run("[api]musicPlayItem", 1);
		advance(4500);
		assertEquals(AppState.getTitle(2), shown("getNowPlayingTitle"));
		advance(4500);
		assertFalse(YYMusicApi.isPlaying());
		assertFalse(player().isPlaying());

		choose("[api]setPlayMode", 1);
		run("[api]musicPlayItem", 1);
		advance(4500);
		assertEquals(AppState.getTitle(1), shown("getNowPlayingTitle"));
		assertTrue(player().isPlaying());
		// a skip still leaves the song
		run("[api]musicNext");
		assertEquals(AppState.getTitle(2), shown("getNowPlayingTitle"));
	}

	@Test
	public void randomPlaysEachSongOnceAndRandomCycleGoesOn() throws Exception {
		for (int round = 0; round < 5; round++) {
			choose("[api]setPlayMode", 3);
			run("[api]musicPlayItem", 0);
			HashSet<Long> played = new HashSet<>();
			played.add(AppState.getCurrentSongId());
			for (int song = 1; song < 3; song++) {
				advance(4100);
				assertTrue(played.add(AppState.getCurrentSongId()));
			}
			advance(4100);
			assertFalse(YYMusicApi.isPlaying());
		}
		choose("[api]setPlayMode", 4);
		run("[api]musicPlayItem", 0);
		advance(3 * 4100 + 2000);
		assertTrue(YYMusicApi.isPlaying());
	}

	@Test
	public void seekMovesThePlayerAndTheCaptionsFollow() throws Exception {
		run("[api]musicPlayItem", 0);
		run("[api]musicSeek", 3000);
		assertEquals(3000, player().getCurrentPosition());
		assertEquals("00:03", shown("getNowPlayingtCurrTimeCaption"));
		assertEquals("-00:01", shown("getNowPlayingRemainTimeCaption"));
		// five seconds back from three stops at the start
		run("[api]musicBackward");
		assertEquals(0, player().getCurrentPosition());
	}

	@Test
	public void volumeAndMuteSetTheMusicStream() throws Exception {
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		run("[api]setVolume", 5);
		assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		run("[api]volumeUp");
		assertEquals(6, YYMusicApi.getVolume());
		run("[api]volumeDown");
		run("[api]volumeDown");
		assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		run("[api]muteOnOff");
		assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC));
		run("[api]muteOnOff");
		assertFalse(audio.isStreamMute(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void theNowPlayingCaptionsShowTheSong() throws Exception {
		run("[api]musicPlayItem", 0);
		advance(1000);
		// row 0 sorts first: Blue Harbour, s03.mp3
		assertEquals("Blue Harbour", shown("getNowPlayingTitle"));
		assertEquals("The Quiet Hours", shown("getNowPlayingArtist"));
		assertEquals("Harbour Songs", shown("getNowPlayingAlbum"));
		assertTrue(shown("getNowPlayingFullFileName").endsWith("/Music/s03.mp3"));
		assertEquals("00:01", shown("getNowPlayingtCurrTimeCaption"));
		assertEquals("00:04", shown("getNowPlayingDurationCaption"));
		assertEquals("1/3", shown("getNowPlayingIndexCaption"));
	}

	@Test
	public void theSleepTimerStopsPlayback() throws Exception {
		run("[api]musicPlayItem", 0);
		// the settings screen shows the timer's label before its dialog opens
		assertEquals(AppState.context.getString(R.string.close), shown("getSettingTimeInfo"));
		choose("[api]openTimeSetting", 1);
		assertEquals("10", AppState.getPreference("time"));
		// ten minutes of one-second ticks, bar two that the timer then counts
		AppState.sleepTicks = 10 * 60 - 2;
		assertTrue(Host.waitFor(() -> "0".equals(AppState.getPreference("time")), 10000));
		assertFalse(YYMusicApi.isPlaying());
		assertFalse(player().isPlaying());
	}

	@Test
	public void unpluggingAHeadsetPausesOnlyWhenTheSettingIsOn() throws Exception {
		run("[api]musicPlayItem", 0);
		Intent unplugged = new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0);
		app.sendBroadcast(unplugged);
		Host.idle();
		assertTrue(player().isPlaying());
		run("[api]stopPlay");
		app.sendBroadcast(unplugged);
		Host.idle();
		assertFalse(player().isPlaying());
		assertFalse(YYMusicApi.isPlaying());
	}

	@Test
	public void audioFocusLossPausesAndGainAfterATransientLossResumes() throws Exception {
		run("[api]musicPlayItem", 0);
		AudioManager.OnAudioFocusChangeListener focus = shadowOf(
				(AudioManager) app.getSystemService(Context.AUDIO_SERVICE))
				.getLastAudioFocusRequest().listener;
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
		assertFalse(player().isPlaying());
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
		advance(100);
		assertTrue(player().isPlaying());
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
		advance(100);
		assertFalse(player().isPlaying());
	}

	@Test
	public void aCallPausesAndHangingUpResumes() throws Exception {
		run("[api]musicPlayItem", 0);
		ShadowTelephonyManager phone = shadowOf(
				(TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
		// the ringer is on
		((AudioManager) app.getSystemService(Context.AUDIO_SERVICE))
				.setStreamVolume(AudioManager.STREAM_RING, 5, 0);
		phone.setCallState(TelephonyManager.CALL_STATE_RINGING);
		Host.idle();
		assertFalse(player().isPlaying());
		phone.setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
		Host.idle();
		advance(100);
		assertTrue(player().isPlaying());
	}

	@Test
	public void theNextCommandBroadcastSkips() throws Exception {
		run("[api]musicPlayItem", 0);
		app.sendBroadcast(new Intent("com.android.music.musicservicecommand.next"));
		Host.idle();
		assertEquals(AppState.getTitle(1), shown("getNowPlayingTitle"));
		assertTrue(player().isPlaying());
	}

	@Test
	public void theHomeScreenWidgetShowsTheSongAndItsNextButtonSkips() throws Exception {
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
		int id = widgets.createWidget(YYMusicWidgetProvider.class, R.layout.yymusic_widget);
		Host.idle();
		run("[api]musicPlayItem", 0);
		View widget = widgets.getViewFor(id);
		assertEquals(AppState.getTitle(0),
				((TextView) widget.findViewById(R.id.widget_title)).getText().toString());
		widget.findViewById(R.id.widget_next).performClick();
		Host.idle();
		assertEquals(AppState.getTitle(1), shown("getNowPlayingTitle"));
		assertEquals(AppState.getTitle(1), ((TextView) widgets.getViewFor(id)
				.findViewById(R.id.widget_title)).getText().toString());
	}

	@Test
	public void theBinderProxyCarriesCallsAcrossTheTransaction() throws Exception {
		IMusicService remote = new PlayServiceProxy(service.onBind(null));
		long[] ids = AppState.getAllMediaIds();
		remote.setPlaylist(ids, 1);
		remote.resume();
		assertTrue(remote.isPlaying());
		assertEquals(ids[1], remote.getSongId());
		assertArrayEquals(ids, remote.getPlaylistIds());
		assertEquals(AppState.getSongTitle(ids[1]), remote.getTitle());
		assertEquals(ids[2], remote.getSongIdAt(2));
		remote.seekTo(2000);
		Host.idle();
		assertEquals(2000, remote.getPosition());
		remote.pause();
		assertFalse(player().isPlaying());
		// resume plays on from the same spot; next goes to the song after it
		remote.resume();
		assertEquals(2000, remote.getPosition());
		remote.next();
		assertEquals(ids[2], remote.getSongId());
	}

	@Test
	public void theQueueSurvivesAServiceRestart() throws Exception {
		long[] list = { AppState.getMediaId(2), AppState.getMediaId(0) };
		// the cover carousel's tap
		assertTrue(YYMusicApi.playCurListMusic(list, 1));
		Host.idle();
		advance(1500);
		service.onDestroy();
		YYMusicPlayService restarted = Robolectric.buildService(YYMusicPlayService.class).create()
				.get();
		IMusicService client = YYMusicPlayServiceStub.asInterface(restarted.onBind(null));
		assertArrayEquals(list, client.getPlaylistIds());
		assertEquals(1, client.getCurrentIndex());
		assertEquals(1500, client.getPosition());
		client.resume();
		assertTrue(restarted.player.player.isPlaying());
		assertEquals(AppState.getTitle(0), client.getTitle());
	}

	@Test
	public void theEqualizerPresetSetsTheBandsOnThePlayersSession() throws Exception {
		run("[api]musicPlayItem", 0);
		// the first equalizer of the app's process
		YYMusicApi.equalizerClass = null;
		// the settings screen shows the preset's label before its dialog opens
		shown("getSongImpact");
		// rock
		choose("[api]setSongImpact", 1);
		Equalizer equalizer = (Equalizer) YYMusicApi.equalizerObject;
		// it was made on this session; the host's effects do not tell theirs
		assertEquals(player().getAudioSessionId(), YYMusicPlayService.audioSessionId);
		// the label redrawn after the change switches the equalizer on
		assertEquals(AppState.context.getString(R.string.Equz_rock), shown("getSongImpact"));
		assertTrue(equalizer.getEnabled());
		// the host's equalizer has five bands and levels from 0 to 0: each band was set to 0
		short max = equalizer.getBandLevelRange()[1];
		for (short band = 0; band < equalizer.getNumberOfBands(); band++) {
			assertEquals(max, equalizer.getBandLevel(band));
		}
	}

	@Test
	public void shakingThePhoneSkipsWhenChangeSongIsOn() throws Exception {
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		run("[api]changeSong");
		run("[api]musicPlayItem", 0);
		advance(1000);
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(accelerometer).setValues(new float[] { 0, 0, 30 }).build());
		Host.idle();
		assertEquals(AppState.getTitle(1), shown("getNowPlayingTitle"));
	}

	@Test
	public void theQSongButtonPlaysTheWheelsSongAndStopsIt() throws Exception {
		// the wheel's selection as it draws on row 2
		SongWheel.selectedIndex = 2;
		SongWheel.selectedMediaId = String.valueOf(AppState.getMediaId(2));
		run("[api]playQsong");
		assertEquals(AppState.getTitle(2), shown("getNowPlayingTitle"));
		assertTrue(player().isPlaying());
		run("[api]playQsong");
		assertFalse(player().isPlaying());
	}
}
