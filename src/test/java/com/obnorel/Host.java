package com.obnorel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.obnorel.protocols.HttpHelper;

import media.MediaHost;

import org.jaudiotagger.audio.AudioFileIO;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import server.ReplacementServer;

/**
 * The phone around the app under Robolectric: what a device does that Robolectric leaves out. It
 * puts up the replacement server and a Wi-Fi network, mounts external storage, installs the
 * platform media scanner, plays audio files for their real length, answers the play service's
 * binding with the real service, runs the services the app starts, and gives the drawn screen a
 * surface to paint on.
 */
public final class Host {
	public static ReplacementServer server;
	private static final Map<String, ServiceController<? extends Service>> services = new HashMap<>();

	private Host() {
	}

	/**
	 * Sets the phone up; the app is then started as a user would, from YYMusicMain.
	 */
	public static ActivityController<YYMusicMain> startApp() throws Exception {
		setUp();
		ActivityController<YYMusicMain> main = Robolectric.buildActivity(YYMusicMain.class).setup();
		idle();
		return main;
	}

	public static void setUp() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		services.clear();
		// A new process has found no files yet; the static list keeps earlier tests' files.
		MediaScanThread.foundFiles.clear();
		if (server == null) {
			server = ReplacementServer.start(new File("stubs/server/data"), 0);
		}
		HttpHelper.serverAddress = server.address();
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(wifi);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MediaHost.install(app);
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(
				durationOf(ReflectionHelpers.getField(source, "dataSource")), 0));
		Service play = service(new Intent(app, YYMusicPlayService.class));
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, YYMusicPlayService.class), play.onBind(null));
	}

	/**
	 * An audio file plays for the length its header gives.
	 */
	private static int durationOf(String path) {
		try {
			return AudioFileIO.read(new File(path)).getAudioHeader().getTrackLength() * 1000;
		} catch (Exception e) {
			return 1000;
		}
	}

	/**
	 * The one running instance of a service, created on first use.
	 */
	@SuppressWarnings("unchecked")
	public static Service service(Intent intent) {
		String name = intent.getComponent().getClassName();
		ServiceController<? extends Service> controller = services.get(name);
		if (controller == null) {
			try {
				controller = Robolectric.buildService(
						(Class<? extends Service>) Class.forName(name), intent).create();
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
			services.put(name, controller);
		}
		return controller.get();
	}

	/**
	 * Runs the services the app started and the main looper until neither has work left, giving
	 * the app's own threads time to finish what they post back.
	 */
	public static void idle() throws InterruptedException {
		Application app = RuntimeEnvironment.getApplication();
		for (int quiet = 0; quiet < 5;) {
			Intent started = shadowOf(app).getNextStartedService();
			// A binding is listed too: the platform's own services (its media scanner) are not run.
			if (started != null && started.getComponent() != null
					&& started.getComponent().getPackageName().equals(app.getPackageName())) {
				Service s = service(started);
				// The bindings its onCreate asked for connect before the start arrives.
				shadowOf(Looper.getMainLooper()).idle();
				s.onStartCommand(started, 0, 1);
				quiet = 0;
			} else {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(20);
				quiet++;
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Waits, running the app, until the check holds or the time is up.
	 */
	public static boolean waitFor(java.util.function.BooleanSupplier check, long millis)
			throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (!check.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
			idle();
		}
		return true;
	}

	/**
	 * Gives the screen a surface backed by a bitmap and draws one frame onto it.
	 */
	public static Bitmap draw(YYMusicScreen screen) {
		BitmapSurface surface = new BitmapSurface(AppState.screenWidth, AppState.screenHeight);
		screen.surfaceCreated(surface);
		screen.surfaceChanged(surface, 0, surface.bitmap.getWidth(), surface.bitmap.getHeight());
		screen.drawLayout();
		return surface.bitmap;
	}

	/**
	 * A surface holder whose canvas paints into a bitmap, as the window's surface would.
	 */
	static final class BitmapSurface implements SurfaceHolder {
		final Bitmap bitmap;

		BitmapSurface(int width, int height) {
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		}

		public Canvas lockCanvas() {
			return new Canvas(bitmap);
		}

		public Canvas lockCanvas(Rect dirty) {
			Canvas canvas = new Canvas(bitmap);
			if (dirty != null) {
				canvas.clipRect(dirty);
			}
			return canvas;
		}

		public void unlockCanvasAndPost(Canvas canvas) {
		}

		public Rect getSurfaceFrame() {
			return new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		}

		public Surface getSurface() {
			return null;
		}

		public boolean isCreating() {
			return false;
		}

		public void addCallback(Callback callback) {
		}

		public void removeCallback(Callback callback) {
		}

		public void setType(int type) {
		}

		public void setFixedSize(int width, int height) {
		}

		public void setSizeFromLayout() {
		}

		public void setFormat(int format) {
		}

		public void setKeepScreenOn(boolean screenOn) {
		}
	}
}
