package com.obnorel.stage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.database.Cursor;
import android.widget.ListView;

import com.obnorel.AppState;
import com.obnorel.Host;
import com.obnorel.R;
import com.obnorel.Hand;
import com.obnorel.YYMusicLib;
import com.obnorel.YYMusicRecommendDanceListActivity;

import gl.RecordingGL;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.Deflater;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The dancer page (job 41) and the recommended dances (job 42) as a user reaches them from the
 * player stage, and the rules of the dance file reader under them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DanceTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	// The stage test's hand: the library, the stage, its frames and its options dialog.
	private final PlayerStageTest on = new PlayerStageTest();
	// The dance frame count the last drawn frame showed.
	private int shown = -1;

	@Test
	public void theDancePageDancesTheDefaultDanceWhileTheSongPlaysAndFadesAtTheLoopsEnd() throws Exception {
		// The place in the dance outlives the stage; an earlier test may have left it in another file.
		DanceScene.position3 = 0;
		DanceScene.playCount = 0;
		on.open("s01");
		on.showPage(1);
		// Each drawn frame shows the next frame of the dance, and the texture changes with it.
		Set<Integer> uploads = new HashSet<>();
		for (int i = 0; i < 8; i++) {
			uploads.add(nextFrame());
		}
		assertTrue(uploads.size() > 4);

		on.tap("player_play");
		Thread.sleep(100);
		int paused = DanceScene.playCount;
		on.frames(5);
		Thread.sleep(100);
		assertEquals(paused, DanceScene.playCount);

		on.tap("player_play");
		int[] alpha = new int[64];
		boolean wrapped = false;
		for (int i = 0; i < 100 && !(wrapped && shown == 32); i++) {
			int before = shown;
			nextFrame();
			wrapped |= shown < before;
			alpha[shown] = scene().getAlpha();
		}
		assertTrue(wrapped);
		// Dark at the loop's end and its start, whole in between.
		assertTrue(alpha[63] < 40 && alpha[1] < 40);
		assertEquals(255, alpha[32]);
	}

	@Test
	public void getMoreListsTheServersDancesAndTheDownloadedOneIsChosenAndDanced() throws Exception {
		on.open("s01");
		on.showPage(1);
		AlertDialog select = on.option(0);
		assertEquals("Select dance", shadowOf(select).getTitle());
		assertEquals(0, dances(select).getCount());
		int asked = pageRequests();
		select.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.idle();
		YYMusicRecommendDanceListActivity list = Hand.startNext(YYMusicRecommendDanceListActivity.class);
		Host.draw(AppState.screen);
		// Two dances a page: pages 1 and 2 bring them, page 3 none, and the list stops asking.
		assertEquals(Arrays.asList("Spin", "Wave", "Hop"),
				Hand.waitRows("recommend_dance", "line1", Arrays.asList("Spin", "Wave", "Hop")));
		assertEquals("A dancer that spins", Hand.rows("recommend_dance", "line2").get(0));
		assertTrue(Host.waitFor(() -> pageRequests() == asked + 3, 10000));
		// Refresh drops the rows and asks for the pages again.
		Hand.tap("refresh");
		assertTrue(Host.waitFor(() -> pageRequests() == asked + 6, 10000));
		assertEquals(Arrays.asList("Spin", "Wave", "Hop"),
				Hand.waitRows("recommend_dance", "line1", Arrays.asList("Spin", "Wave", "Hop")));
		Host.idle();
		assertEquals(asked + 6, pageRequests());

		Hand.tapRow("recommend_dance", 0);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Spin", shadowOf(offer).getTitle());
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.idle();
		assertEquals(app().getString(R.string.add_to_flash), ShadowToast.getTextOfLatestToast());
		File spin = new File(AppState.danceDir, "Spin.dac");
		assertTrue(Host.waitFor(() -> downloadedDances() == 1, 10000));
		assertArrayEquals(Files.readAllBytes(new File("stubs/server/data/dances/spin.dac").toPath()),
				Files.readAllBytes(spin.toPath()));
		Hand.tap("back");
		assertTrue(list.isFinishing());

		select = on.option(0);
		assertEquals(1, dances(select).getCount());
		shadowOf(dances(select)).performItemClick(0);
		assertEquals(spin.getPath(), AppState.getPreference("selDanceFile"));
		assertEquals(spin.getPath(), scene().dataPath);
		Set<Integer> uploads = new HashSet<>();
		for (int i = 0; i < 6; i++) {
			uploads.add(nextFrame());
		}
		assertTrue(uploads.size() > 3);
	}

	@Test
	public void aFrameIsDecodedOnlyWhenItsDataFitsTheFileAndItsPaddedRowsFitTheBuffer() throws Exception {
		AppState.init(RuntimeEnvironment.getApplication());
		byte[] alpha = new byte[30];
		Arrays.fill(alpha, (byte) 200);
		byte[] data = zlib(alpha);
		assertTrue(firstFrameDecoded(frame(10, 3, data.length, data)));
		assertFalse(firstFrameDecoded(frame(10, 3, data.length + 1, data)));
		assertFalse(firstFrameDecoded(frame(10, 3, -data.length, data)));
		assertFalse(firstFrameDecoded(frame(-10, 3, data.length, data)));
		// 1004 bytes a row: 400 rows would pass the buffers' 230400 bytes.
		assertFalse(firstFrameDecoded(frame(1000, 400, data.length, data)));
	}

	@Test
	public void theDecoderPadsEachRowAndLeavesWhatAShortOrDamagedStreamLacksAtZero() {
		byte[] alpha = new byte[30];
		for (int i = 0; i < alpha.length; i++) {
			alpha[i] = (byte) (i + 1);
		}
		byte[] data = zlib(alpha);
		byte[] out = new byte[36];
		assertEquals(30, YYMusicLib.nativeDecodeDanceData(data, data.length, out, 10, 3));
		assertArrayEquals(new byte[] { 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 0, 0 },
				Arrays.copyOfRange(out, 24, 36));
		// A size past the array reads only the array.
		assertEquals(30, YYMusicLib.nativeDecodeDanceData(data, data.length + 50, out, 10, 3));

		int got = YYMusicLib.nativeDecodeDanceData(data, data.length / 2, out, 10, 3);
		assertTrue(got < 30);
		assertEquals(0, out[got + got / 10 * 2]);
		byte[] damaged = data.clone();
		Arrays.fill(damaged, 2, damaged.length, (byte) 0xFF);
		assertEquals(0, YYMusicLib.nativeDecodeDanceData(damaged, damaged.length, out, 10, 3));
		assertArrayEquals(new byte[36], out);

		// Nothing is written for a negative size or a frame whose padded rows pass the array.
		byte[] nines = new byte[36];
		Arrays.fill(nines, (byte) 9);
		out = nines.clone();
		assertEquals(0, YYMusicLib.nativeDecodeDanceData(data, -1, out, 10, 3));
		assertEquals(0, YYMusicLib.nativeDecodeDanceData(data, data.length, out, 12, 3));
		assertArrayEquals(nines, out);
	}

	// ---- the dancer's frames, the lists' rows and dance files

	private static DanceScene scene() {
		return ReflectionHelpers.getStaticField(StageScreen.class, "danceScene");
	}

	/**
	 * Draws a frame once the decoder thread has read the one the last frame asked for, and returns
	 * the pixels the frame put in the dancer's texture.
	 */
	private int nextFrame() throws InterruptedException {
		for (int i = 0; i < 100 && DanceScene.playCount == shown; i++) {
			Thread.sleep(10);
		}
		shown = DanceScene.playCount;
		byte[] pixels = scene().pixelBuffer.array().clone();
		on.frames(1);
		for (RecordingGL.Call c : RecordingGL.calls) {
			if (c.name.equals("glTexSubImage2D") && c.args[8] == scene().pixelBuffer) {
				return Arrays.hashCode(pixels);
			}
		}
		throw new AssertionError("no dance frame uploaded");
	}

	private static ListView dances(AlertDialog select) {
		return (ListView) select.findViewById(R.id.dancerinfo);
	}

	private static int pageRequests() {
		return Collections.frequency(Host.server.actions(), "v5resource");
	}

	private static int downloadedDances() {
		Cursor c = AppState.getDownloadedDanceCursor();
		int n = c.getCount();
		c.close();
		return n;
	}

	/**
	 * Chooses the file as the dance and starts a scene on it, as the stage would.
	 */
	private static boolean firstFrameDecoded(File dance) {
		AppState.putPreference("selDanceFile", dance.getPath());
		DanceScene.position3 = 0;
		DanceScene.playCount = 0;
		DanceScene scene = new DanceScene();
		boolean ready = scene.pose.ready;
		scene.recycle();
		return ready;
	}

	/**
	 * A dance file of one frame: the 40-byte header, then the frame's header and data.
	 */
	private File frame(int width, int height, int dataSize, byte[] data) throws Exception {
		ByteBuffer b = ByteBuffer.allocate(52 + data.length).order(ByteOrder.LITTLE_ENDIAN);
		b.put("DAC\0".getBytes("US-ASCII")).putInt(1).putInt(240).putInt(400).putInt(1).putInt(50).putInt(40);
		b.position(40);
		b.putShort((short) 0).putShort((short) 0).putShort((short) width).putShort((short) height);
		b.putInt(dataSize).put(data);
		File f = dir.newFile();
		Files.write(f.toPath(), b.array());
		return f;
	}

	private static byte[] zlib(byte[] bytes) {
		Deflater deflater = new Deflater();
		deflater.setInput(bytes);
		deflater.finish();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] chunk = new byte[256];
		while (!deflater.finished()) {
			out.write(chunk, 0, deflater.deflate(chunk));
		}
		deflater.end();
		return out.toByteArray();
	}

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}
}
