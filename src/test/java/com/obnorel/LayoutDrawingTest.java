package com.obnorel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;

import com.a.a.a;
import com.obnorel.sprite2.GlRenderer;
import com.obnorel.ui.AppViewGroup;
import com.obnorel.ui.CoverImage;
import com.obnorel.ui.GravityLayout;
import com.obnorel.ui.LabelView;
import com.obnorel.ui.LayoutGroup;
import com.obnorel.ui.LayoutInflater2;
import com.obnorel.ui.ModeImageView;
import com.obnorel.ui.TabHostView;
import com.obnorel.ui.TextElement;
import com.obnorel.ui.Widget;

import gl.RecordingGL;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The drawn UI toolkit: layouts of the main tags (src/test/resources/testskin, read from files
 * beside the skin's images) inflate into their widgets and draw on the Painter and the GL path.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LayoutDrawingTest {
	/**
	 * The skin's images and the test layouts in one folder on the external storage; the app reads
	 * its skin from there (displayMode 0) until restoreSkin.
	 */
	private static void useTestSkin() throws Exception {
		File dir = new File(AppState.sdcardPath, "testskin");
		dir.mkdirs();
		List<File> files = new ArrayList<File>();
		files.addAll(List.of(new File("src/main/assets/skin").listFiles((d, n) -> n.endsWith(".png"))));
		files.addAll(List.of(new File("src/test/resources/testskin").listFiles()));
		for (File f : files) {
			Files.copy(f.toPath(), new File(dir, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		AppState.displayMode = 0;
		AppState.appDataDir = dir.getPath();
	}

	private static void restoreSkin() {
		AppState.displayMode = 1;
		AppState.appDataDir = "skin";
	}

	private static int countPixels(Bitmap b, Rect r, int color) {
		int n = 0;
		for (int y = r.top; y < r.bottom; y++) {
			for (int x = r.left; x < r.right; x++) {
				n += b.getPixel(x, y) == color ? 1 : 0;
			}
		}
		return n;
	}

	/** Opens widgets.xml on the main screen as a skin command would and draws it. */
	private static Bitmap openWidgets() throws Exception {
		Hand.startApp();
		useTestSkin();
		try {
			AppState.handleCommand("[layout]/widgets.xml");
			return Host.draw(AppState.screen);
		} finally {
			restoreSkin();
		}
	}

	@Test
	public void painterLayoutInflatesIntoItsWidgetsAndShowsImageAndText() throws Exception {
		Bitmap screen = openWidgets();
		LayoutGroup root = AppState.screen.rootLayout;
		assertTrue(root instanceof AppViewGroup);
		LayoutGroup title = (LayoutGroup) root.getChildAt(0);
		LayoutGroup body = (LayoutGroup) root.getChildAt(1);
		assertTrue(title instanceof GravityLayout && body instanceof GravityLayout);
		// The linear root stacks the title bar over the body, which takes the rest.
		assertEquals(new Rect(0, 56, 480, AppState.screenHeight), body.getBounds());
		assertTrue(title.find("back") instanceof ModeImageView);
		assertEquals(new Rect(4, 6, 84, 50), title.find("back").getBounds());
		assertTrue(title.find("title") instanceof TextElement);
		Widget cover = body.find("cover");
		assertTrue(cover instanceof CoverImage);
		assertEquals(new Rect(140, 96, 340, 296), cover.getBounds());
		assertTrue(body.find("version") instanceof LabelView);

		// The cover shows the picture, pixel for pixel.
		Bitmap picture = AppState.loadAssetBitmap("skin/samplecover.png");
		int opaque = 0;
		for (int y = 0; y < 200; y += 10) {
			for (int x = 0; x < 200; x += 10) {
				if (Color.alpha(picture.getPixel(x, y)) == 255) {
					assertEquals(picture.getPixel(x, y), screen.getPixel(140 + x, 96 + y));
					opaque++;
				}
			}
		}
		assertTrue(opaque > 100);
		// The yellow title text is drawn inside its label and nowhere else; the button's caption
		// "[api]getVersion" is drawn in white.
		Rect label = title.find("title").getBounds();
		int yellow = Color.rgb(255, 255, 0);
		assertTrue(countPixels(screen, label, yellow) > 20);
		assertEquals(countPixels(screen, new Rect(0, 0, 480, 56), yellow), countPixels(screen, label, yellow));
		assertTrue(countPixels(screen, body.find("version").getBounds(), Color.WHITE) > 10);
	}

	@Test
	public void touchesOnButtonsRunTheirCommands() throws Exception {
		openWidgets();
		LayoutGroup root = AppState.screen.rootLayout;
		a.events.clear();
		Hand.tap(root.find("version"));
		assertEquals(List.of("a:as"), a.events);
		Hand.tap(root.find("back"));
		assertTrue(AppState.screen.rootLayout instanceof TabHostView);
	}

	@Test
	public void glLayoutDrawsItsWidgetsAsTextures() throws Exception {
		Host.startApp();
		LayoutGroup page;
		useTestSkin();
		try {
			page = (LayoutGroup) new LayoutInflater2().inflate(AppState.appDataDir + "/gl.xml", null, false);
		} finally {
			restoreSkin();
		}
		int width = AppState.screenWidth;
		int height = AppState.screenHeight;
		page.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		page.layout(0, 0, width, height);
		GL10 gl = RecordingGL.create();
		GlRenderer renderer = new GlRenderer();
		renderer.onSurfaceCreated(gl, null);
		renderer.onSurfaceChanged(gl, width, height);
		RecordingGL.calls.clear();
		page.draw(gl);

		// Each widget binds its texture and draws it at its bounds (GL counts y from the bottom):
		// the image, the button's normal picture and the label's text.
		List<String> draws = new ArrayList<String>();
		int bound = 0;
		for (RecordingGL.Call call : RecordingGL.calls) {
			if (call.name.equals("glBindTexture")) {
				bound = (Integer) call.args[1];
			} else if (call.name.equals("glDrawTexfOES") && bound != 0) {
				draws.add(call.args[0] + "," + call.args[1] + "," + call.args[3] + "," + call.args[4]);
			}
		}
		assertEquals(List.of("40.0," + (height - 220f) + ",120.0,120.0",
				"4.0," + (height - 50f) + ",80.0,44.0",
				"100.0," + (height - 50f) + ",300.0,40.0"), draws);
	}
}
