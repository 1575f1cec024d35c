package com.obnorel.stage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.EditText;

import com.obnorel.AppState;
import com.obnorel.Hand;
import com.obnorel.Host;
import com.obnorel.R;
import com.obnorel.YYMusicApi;
import com.obnorel.ui.Widget;

import gl.RecordingGL;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import javax.microedition.khronos.opengles.GL11;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The player stage as a user reaches it: songs scanned into the library, one playing, the stage
 * opened from the main screen's Playing button and drawn by its GL renderer frame by frame.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayerStageTest {
	private YYMusicStage stage;
	private GL11 gl;

	@Test
	public void stageOpensOnThePlayingSongAndClosesBackToTheMainList() throws Exception {
		library("s02");
		// the settings' keep-screen-on toggle: the open stage holds the screen
		YYMusicApi.alwaysLight();
		openStage();
		assertTrue(stage.glView.getKeepScreenOn());
		assertEquals("Paper Boats", drawnText("player_title"));
		assertEquals("Lina Park", drawnText("player_artist"));
		assertTrue(drewTexture(204, 692)); // the play button
		// The page's first-use hint is up until it is tapped.
		Widget hint = ((com.obnorel.ui.LayoutGroup) YYMusicStage.wizardView).getChildAt(0);
		assertTrue(hint.isEnabledByState());
		tap(hint.getBounds().centerX(), hint.getBounds().centerY());
		assertFalse(hint.isEnabledByState());

		stage.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(stage.isFinishing());
		Intent main = shadowOf(app()).getNextStartedActivity();
		assertEquals("com.yiyun.yymusic.action.MAIN_LIST_VIEWER", main.getAction());
	}

	@Test
	public void aSwipeChangesThePageWhichIsRememberedAndATapShowsOrHidesTheControls() throws Exception {
		open("s01");
		int page = StagePager.currentPage;
		swipe(440, 150, 120);
		assertEquals((page + 1) % 3, StagePager.currentPage);
		assertEquals(StagePager.currentPage, DefaultDanceData.getStageIndex(app()));
		assertNotNull(StagePager.pages[StagePager.currentPage]);
		swipe(120, 150, 440);
		assertEquals(page, StagePager.currentPage);
		assertEquals(page, DefaultDanceData.getStageIndex(app()));

		Widget volume = YYMusicStage.playerView.find("YYMUSIC_VOLUME_CONTROL");
		boolean shown = volume.isVisible();
		tap(30, 150);
		assertEquals(!shown, volume.isVisible());
		tap(30, 150);
		assertEquals(shown, volume.isVisible());
	}

	@Test
	public void theMuteButtonMutesAndUnmutesTheMusicAndItsLabelTells() throws Exception {
		open("s01");
		AudioManager audio = (AudioManager) app().getSystemService(Context.AUDIO_SERVICE);
		tap("player_mute");
		assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC));
		assertEquals("true", drawnText("player_mute_state"));
		tap("player_mute");
		assertFalse(audio.isStreamMute(AudioManager.STREAM_MUSIC));
		assertEquals("false", drawnText("player_mute_state"));
	}

	@Test
	public void theRemainingTimeCountsDownAsTheSongPlays() throws Exception {
		open("s01");
		int left = seconds(drawnText("player_remain"));
		frames(40);
		assertEquals(left - 2, seconds(drawnText("player_remain")));
	}

	/** "-mm:ss" in seconds. */
	private static int seconds(String remaining) {
		return Integer.parseInt(remaining.substring(1, 3)) * 60 + Integer.parseInt(remaining.substring(4));
	}

	@Test
	public void menuKeyPanelOpensTheOptionsOfEachPageAndThePopOutMenuRunsItsItems() throws Exception {
		open("s01");
		String[] first = { "Search cover", "Select dance", "Search lyrics" };
		for (int i = 0; i < 3; i++) {
			key(KeyEvent.KEYCODE_MENU);
			assertTrue(YYMusicStage.playerView.isActiveVisible());
			tapPanel("panel_options");
			AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
			CharSequence[] items = shadowOf(options).getItems();
			assertEquals(first[StagePager.currentPage], items[0]);
			assertEquals("Now playing list", items[2]);
			assertEquals(StagePager.currentPage == 2 ? 4 : 3, items.length);
			options.dismiss();
			// BACK puts the panel away before it would close the stage.
			key(KeyEvent.KEYCODE_BACK);
			assertFalse(YYMusicStage.playerView.isActiveVisible());
			assertFalse(stage.isFinishing());
			swipe(440, 150, 120);
		}

		tap("player_menu");
		assertTrue(YYMusicStage.playerView.indexOfChild(YYMusicStage.popupView) >= 0);
		frames(2);
		tap(400, 400);
		for (int i = 0; i < 100 && com.obnorel.ui.PathMenuScene.state != 3; i++) {
			frames(1);
		}
		tap(400, 240);
		assertEquals("Added to favourites", ShadowToast.getTextOfLatestToast());
		assertEquals(1, com.obnorel.YYMusicApi.checkNowPlayingInFavorite());
		frames(60);
		assertTrue(YYMusicStage.playerView.indexOfChild(YYMusicStage.popupView) < 0);
	}

	@Test
	public void theDiscShowsTheSongsCoverOrTheDiscFaceWithTheSampleCover() throws Exception {
		library("s01");
		File albums = new File(StageImageUtils.downloadRootDir + "downloads/albums");
		albums.mkdirs();
		Files.copy(new File("stubs/server/data/covers/s01.png").toPath(), new File(albums, "s01.png").toPath());
		openStage();
		showPage(0);
		assertEquals(0xFFE53939, discPixel());
		assertEquals(new File(albums, "s01.png").getAbsolutePath(), CoverTouchView.getPanel().getTitle());

		tap("player_next");
		assertEquals("Paper Boats", com.obnorel.YYMusicApi.getNowPlayingTitle());
		assertEquals(0xFF212121, discPixel());
		assertEquals("skin/samplecover.png", CoverTouchView.getPanel().getTitle());
	}

	@Test
	public void coverSearchFetchesTheCoverFromTheServerAndAMissShowsItsToast() throws Exception {
		open("s02");
		showPage(0);
		AlertDialog search = option(0);
		assertEquals("Paper Boats", text(search, R.id.etmusicname));
		assertEquals("Lina Park", text(search, R.id.etsingername));
		search.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		File saved = new File(StageImageUtils.downloadRootDir + "downloads/albums/s02.png");
		assertTrue(until(() -> CoverTouchView.getPanel().getTitle().equals(saved.getAbsolutePath())));
		assertEquals(0xFFE55939, discPixel());

		search = option(0);
		((EditText) search.findViewById(R.id.etmusicname)).setText("No Such Song");
		search.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(until(() -> "No cover found".equals(ShadowToast.getTextOfLatestToast())));
	}

	@Test
	public void theLyricPageShowsTheLineOfThePlayingPositionAndFollowsTheSong() throws Exception {
		library("s01");
		Files.copy(new File("stubs/server/data/lyrics/s01.lrc").toPath(), new File(music(), "s01.lrc").toPath());
		openStage();
		pauseAt(2, 1200);
		assertEquals("Placeholder lyric, line one", currentLyric());
		tap("player_play");
		frames(30);
		assertEquals("Placeholder lyric, line two", currentLyric());
	}

	@Test
	public void theLyricTimingControlShiftsTheLyricAndKeepsTheShiftForTheSong() throws Exception {
		library("s01");
		Files.copy(new File("stubs/server/data/lyrics/s01.lrc").toPath(), new File(music(), "s01.lrc").toPath());
		openStage();
		pauseAt(2, 1200);
		option(3);
		key(KeyEvent.KEYCODE_BACK);
		Widget control = YYMusicStage.playerView.find("OBNOREL_LYRIC_DELAY_CONTROL");
		assertTrue(control.isVisible());
		tap("lyric_delay_up");
		tap("lyric_delay_up");
		assertEquals("-1.0", drawnText("lyric_delay_value"));
		assertEquals("Morning Light - Lina Park", currentLyric());
		tap("lyric_delay_reset");
		for (int i = 0; i < 3; i++) {
			tap("lyric_delay_down");
		}
		assertEquals("1.5", drawnText("lyric_delay_value"));
		assertEquals("Placeholder lyric, line two", currentLyric());
		tap("lyric_delay_ok");
		assertFalse(control.isVisible());
		long song = AppState.getCurrentSongId();
		assertEquals(1500, AppState.getLyricDelay(song));

		// The hidden control's caption: each song's own shift is laid out with its lyric.
		tap("player_next");
		assertEquals("0.0", com.obnorel.YYMusicApi.getLyricDelayTimeStr());
		tap("player_prev");
		assertEquals(song, AppState.getCurrentSongId());
		assertEquals("1.5", com.obnorel.YYMusicApi.getLyricDelayTimeStr());
	}

	@Test
	public void lyricSearchFetchesTheLyricFromTheServerAndAMissShowsItsToast() throws Exception {
		open("s02");
		tap("player_play");
		showPage(2);
		AlertDialog search = option(0);
		assertEquals("Search lyrics", shadowOf(search).getTitle());
		assertEquals("Paper Boats", text(search, R.id.etmusicname));
		search.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(until(LyricView::isLyricReady));
		File saved = new File(StageImageUtils.downloadRootDir + "downloads/lyrics/s02.lrc");
		assertEquals(saved, LyricView.lyricSource.getLocalFile());
		assertEquals("Paper Boats - Lina Park", currentLyric());

		search = option(0);
		((EditText) search.findViewById(R.id.etmusicname)).setText("No Such Song");
		search.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(until(() -> "No lyrics found".equals(ShadowToast.getTextOfLatestToast())));
	}

	@Test
	public void theRingtoneDialogSetsThePlayingSongAsRingtoneOrAlarm() throws Exception {
		open("s03");
		Uri song = Uri.fromFile(new File(music(), "s03.mp3"));
		AlertDialog ring = option(1);
		assertEquals("Set ringtone", shadowOf(ring).getTitle());
		shadowOf(ring).clickOnItem(0);
		assertEquals(song, RingtoneManager.getActualDefaultRingtoneUri(app(), RingtoneManager.TYPE_RINGTONE));
		shadowOf(option(1)).clickOnItem(1);
		assertEquals(song, RingtoneManager.getActualDefaultRingtoneUri(app(), RingtoneManager.TYPE_ALARM));
	}

	@Test
	public void theCarouselShowsTheQueuesCoversAndATapPlaysThatSong() throws Exception {
		library("s02");
		File albums = new File(StageImageUtils.downloadRootDir + "downloads/albums");
		albums.mkdirs();
		Files.copy(new File("stubs/server/data/covers/s01.png").toPath(), new File(albums, "s01.png").toPath());
		openStage();
		pauseAt(0, 0);
		com.obnorel.ui.CoverCarousel carousel = CoverTouchView.getOverlay();
		long[] queue = com.obnorel.YYMusicApi.getNowPlayingQueue();
		assertEquals(3, queue.length);
		frames(10);
		for (int i = 0; i < queue.length; i++) {
			boolean s01 = AppState.getPath(queue[i]).endsWith("s01.mp3");
			assertEquals(s01 ? new File(albums, "s01.png").getAbsolutePath() : "skin/samplecover.png",
					carousel.getCoverFiles()[i]);
		}

		int playing = com.obnorel.YYMusicApi.getNowPlayingIndex();
		int other = (playing + 1) % queue.length;
		android.graphics.Rect card = carousel.getCard(other).getBounds();
		tap(card.centerX(), card.centerY());
		assertEquals(queue[other], AppState.getCurrentSongId());
		assertTrue(com.obnorel.YYMusicApi.isPlaying());
		assertEquals((other + 1) + "/3", drawnText("player_queue_index"));
	}

	@Test
	public void aLyricIsLookedForBesideTheSongThenInTheDownloadsThenInTheLyricsFolder() throws Exception {
		library("s01");
		File folder = new File(StageImageUtils.lyricsDir);
		File downloads = new File(StageImageUtils.downloadRootDir + "downloads/lyrics");
		folder.mkdirs();
		downloads.mkdirs();
		new File(folder, "s01.lrc").createNewFile();
		assertEquals(new File(folder, "s01.lrc"), lyricFound());
		new File(downloads, "s01.LRC").createNewFile();
		assertEquals(new File(downloads, "s01.LRC"), lyricFound());
		new File(music(), "s01.qrc").createNewFile();
		assertEquals(new File(music(), "s01.qrc"), lyricFound());
		new File(music(), "s01.lrc").createNewFile();
		assertEquals(new File(music(), "s01.lrc"), lyricFound());
	}

	// ---- the host: library, opening, frames and touches

	void open(String song) throws Exception {
		library(song);
		openStage();
	}

	/**
	 * Copies s01..s03 to the external storage, scans them and plays the queue from song.
	 */
	private void library(String song) throws Exception {
		Hand.noScanLimit();
		Host.startApp();
		// The stage's folders were fixed when its classes loaded, in an earlier test's storage.
		deleteTree(new File(StageImageUtils.downloadRootDir));
		File music = Hand.putSongs("Music", "s01", "s02", "s03");
		AppState.scanFiles(music);
		assertTrue(Host.waitFor(() -> AppState.getAllMediaIds().length == 3, 10000));
		long[] ids = AppState.getAllMediaIds();
		int pos = 0;
		while (!AppState.getPath(ids[pos]).endsWith("/" + song + ".mp3")) {
			pos++;
		}
		AppState.playAll(ids, pos, false);
		Host.idle();
	}

	/**
	 * Opens the stage from the main screen's Playing button.
	 */
	private void openStage() throws Exception {
		Host.draw(AppState.screen);
		Hand.tap("local_now_playing");
		Intent intent = shadowOf(app()).getNextStartedActivity();
		stage = Robolectric.buildActivity(YYMusicStage.class, intent).setup().get();

		// The platform's GL thread: surface created and sized, then frames.
		gl = RecordingGL.create();
		stage.renderer.onSurfaceCreated(gl, null);
		stage.renderer.onSurfaceChanged(gl, stage.glView.getWidth(), stage.glView.getHeight());
		frames(5);
	}

	/**
	 * Draws n frames, 50 ms apart, as the stage's frame loop asks for them.
	 */
	void frames(int n) {
		for (int i = 0; i < n; i++) {
			RecordingGL.calls.clear();
			stage.renderer.onDrawFrame(gl);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}

	/**
	 * Picks an item of the options dialog that MENU's Options button opens, and returns the
	 * dialog it opens.
	 */
	AlertDialog option(int item) {
		if (!YYMusicStage.playerView.isActiveVisible()) {
			key(KeyEvent.KEYCODE_MENU);
		}
		tapPanel("panel_options");
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static String text(AlertDialog dialog, int id) {
		return ((EditText) dialog.findViewById(id)).getText().toString();
	}

	/**
	 * Draws frames until the check holds, giving the app's threads (and the server) time.
	 */
	private boolean until(java.util.function.BooleanSupplier check) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			if (check.getAsBoolean()) {
				return true;
			}
			frames(1);
			Thread.sleep(20);
		}
		return false;
	}

	/**
	 * Pauses the song (the play button), shows the page and seeks to ms (the seek bar's command).
	 */
	private void pauseAt(int page, long ms) throws InterruptedException {
		tap("player_play");
		showPage(page);
		com.obnorel.YYMusicApi.musicSeek(ms);
		if (page == 2) {
			assertTrue(until(LyricView::isLyricReady));
		}
		frames(2);
	}

	/**
	 * The lyric line the lyric page highlights.
	 */
	private static String currentLyric() {
		return ((com.obnorel.lyric.LyricWord) LyricView.lyricLayout.lines.get(LyricView.instance.currentLine)).getText();
	}

	/**
	 * The lyric file the lyric page takes for the playing song.
	 */
	private static File lyricFound() {
		LyricView.lyricSource = null;
		LyricView.loadNowPlayingLyrics();
		File local = LyricView.lyricSource.getLocalFile();
		return local != null ? local : LyricView.lyricSource.getCachedFile();
	}

	private static File music() {
		return new File(Environment.getExternalStorageDirectory(), "Music");
	}

	void showPage(int page) {
		for (int i = 0; i < 3 && StagePager.currentPage != page; i++) {
			swipe(440, 150, 120);
		}
		assertEquals(page, StagePager.currentPage);
	}

	/**
	 * The middle of the upper half of the disc's picture, once the cover has been put on it.
	 */
	private int discPixel() throws InterruptedException {
		assertTrue(Host.waitFor(() -> CoverTouchView.loadTask == null
				|| CoverTouchView.loadTask.getStatus() == android.os.AsyncTask.Status.FINISHED, 5000));
		frames(2);
		android.graphics.Bitmap disc = CoverTouchView.getPanel().getBitmap();
		return disc.getPixel(disc.getWidth() / 2, disc.getHeight() / 4);
	}

	/**
	 * A quick horizontal drag at height y of the drawn screen, then frames until the page settles.
	 */
	private void swipe(int fromX, int y, int toX) {
		long t = SystemClock.uptimeMillis();
		touch(t, t, MotionEvent.ACTION_DOWN, fromX, y);
		touch(t, t + 60, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, y);
		touch(t, t + 120, MotionEvent.ACTION_MOVE, toX, y);
		touch(t, t + 150, MotionEvent.ACTION_UP, toX, y);
		for (int i = 0; i < 100 && StagePager.switching; i++) {
			frames(1);
		}
		frames(2);
	}

	private void tap(int x, int y) {
		long t = SystemClock.uptimeMillis();
		touch(t, t, MotionEvent.ACTION_DOWN, x, y);
		touch(t, t + 50, MotionEvent.ACTION_UP, x, y);
		frames(2);
	}

	void tap(String widget) {
		android.graphics.Rect r = YYMusicStage.playerView.find(widget).getBounds();
		tap(r.centerX(), r.centerY());
	}

	private void key(int code) {
		stage.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		stage.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		frames(1);
	}

	/**
	 * Taps a button of the panel that MENU shows.
	 */
	private void tapPanel(String widget) {
		android.graphics.Rect r = YYMusicStage.playerView.getActiveChild().find(widget).getBounds();
		tap(r.centerX(), r.centerY());
	}

	/**
	 * A touch at (x, y) of the drawn screen; the window puts the status bar above it.
	 */
	private void touch(long down, long at, int action, int x, int y) {
		stage.dispatchTouchEvent(MotionEvent.obtain(down, at, action, x, y + StageImageUtils.statusBarHeight, 0));
	}

	/**
	 * The text a GL label put in its texture on the last frame.
	 */
	private static String drawnText(String label) {
		Object texture = ReflectionHelpers.getField(YYMusicStage.playerView.find(label), "textRenderer");
		return ReflectionHelpers.getField(texture, "lastText");
	}

	/**
	 * Whether the last frame put a texture's top-left corner at (x, y) of the screen.
	 */
	private static boolean drewTexture(int x, int y) {
		for (RecordingGL.Call c : RecordingGL.calls) {
			if (c.name.equals("glDrawTexfOES") && (Float) c.args[0] == x
					&& AppState.screenHeight - (Float) c.args[1] - (Float) c.args[4] == y) {
				return true;
			}
		}
		return false;
	}

	private static void deleteTree(File f) {
		File[] children = f.listFiles();
		if (children != null) {
			for (File c : children) {
				deleteTree(c);
			}
		}
		f.delete();
	}

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}
}
