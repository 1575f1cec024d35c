package com.obnorel.stage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Paint;

import com.obnorel.AppState;
import com.obnorel.YYMusicApi;
import com.obnorel.YYMusicLib;
import com.obnorel.lyric.CacheItem;
import com.obnorel.lyric.Lyric;
import com.obnorel.lyric.LyricWord;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules under the stage: lyric files, the disc's cover pixels and the lyric timing steps.
 */
@RunWith(RobolectricTestRunner.class)
public class StageRulesTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void anLrcLineWithSeveralTimeTagsRepeatsAndLinesAreReadInTimeOrder() throws Exception {
		// Lines are measured against the app's wide-character string, as the start sets it up.
		AppState.init(RuntimeEnvironment.getApplication());
		File file = dir.newFile("song.lrc");
		// No byte order mark: a three-byte sequence makes the file UTF-8, not GBK.
		Files.write(file.toPath(), ("[ti:Song]\n[00:01.00][00:03.50]Chorus\n[00:02.00]月光\n[00:04]End\n")
				.getBytes(StandardCharsets.UTF_8));
		CacheItem source = new CacheItem("song", dir.getRoot().getPath() + "/");
		Lyric lyric = new Lyric(file, source, new Paint(), 10000, 400);
		String[] texts = new String[lyric.lines.size()];
		long[] times = new long[texts.length];
		for (int i = 0; i < texts.length; i++) {
			texts[i] = ((LyricWord) lyric.lines.get(i)).getText();
			times[i] = ((LyricWord) lyric.lines.get(i)).getStartTime();
		}
		assertArrayEquals(new String[] { "Chorus", "月光", "Chorus", "End" }, texts);
		assertArrayEquals(new long[] { 1000, 2000, 3500, 4000 }, times);
		assertEquals(1, lyric.findLineIndex(2600));
		assertEquals(2, lyric.findLineIndex(3600));
	}

	@Test
	public void theDiscMaskKeepsTheCoverWhereTheDiscIsAndTheBlendLaysItOverTheDisc() {
		int[] cover = { 0xFFE53939, 0x80FF0000, 0xFF00FF00 };
		YYMusicLib.nativeMaskImage(cover, new int[] { 0xFFFFFFFF, 0x80FFFFFF, 0x00FFFFFF }, 3);
		assertArrayEquals(new int[] { 0xFFE53939, 0x40FF0000, 0x0000FF00 }, cover);

		int[] out = new int[3];
		YYMusicLib.nativeBlendPixels(new int[] { 0xFF0000FF, 0xFF0000FF, 0 },
				new int[] { 0xFFE53939, 0x80FF0000, 0x80FF0000 }, 3, out);
		assertArrayEquals(new int[] { 0xFFE53939, 0xFF80007F, 0x80FF0000 }, out);
	}

	@Test
	public void theLyricTimingMovesByHalfSecondsUpToTenSecondsEitherWay() {
		YYMusicApi.resetLyricDelayTime();
		for (int i = 0; i < 25; i++) {
			YYMusicApi.downLyricDelayTime();
		}
		assertEquals("10.0", YYMusicApi.getLyricDelayTimeStr());
		YYMusicApi.upLyricDelayTime();
		assertEquals("9.5", YYMusicApi.getLyricDelayTimeStr());
		for (int i = 0; i < 45; i++) {
			YYMusicApi.upLyricDelayTime();
		}
		assertEquals("-10.0", YYMusicApi.getLyricDelayTimeStr());
		YYMusicApi.resetLyricDelayTime();
		assertEquals("0.0", YYMusicApi.getLyricDelayTimeStr());
	}
}
