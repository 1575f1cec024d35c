package com.obnorel;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.RemoteException;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.obnorel.protocols.DownloadManager;
import com.obnorel.protocols.DownloadTask;
import com.obnorel.protocols.HttpDownloadWorker;
import com.obnorel.protocols.V5ProtocolClient;
import com.obnorel.protocols.YYMusicDwoanloadTaskProvider;
import com.obnorel.provider.media.YYMusicMediaScannerService;
import com.obnorel.ui.InputField;
import com.obnorel.ui.SongWheel;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.Vector;

/**
 * The app's one shared state: handles, screen scales, folders, settings, the list on screen, and
 * the helpers that layouts, lists and dialogs reach by name. init runs once at the start, before
 * any class that reads these fields in its static initialiser is loaded.
 */
public final class AppState {
	public static Context context;
	public static Activity currentActivity;
	public static ContentResolver contentResolver;
	public static AudioManager audioManager;
	public static Handler handler;
	public static final Object lock = new Object();
	public static YYMusicScreen screen;
	public static FrameStack layoutStack;
	public static IMusicService playbackService;
	public static V5ProtocolClient updateChecker;
	public static HashMap searchResult;
	public static Timer sleepTimer;
	public static int sleepTicks;
	public static boolean initialized;

	public static int screenWidth;
	public static int screenHeight;
	public static float lastVolume = 1.0f;
	public static float scaleFactor = 1.0f;
	public static float density = 1.0f;
	public static float uiScale = 1.0f;

	/**
	 * The skin is read from the app's assets: 1 selects asset paths, 0 file paths.
	 */
	public static int displayMode = 1;
	public static String appDataDir = "skin";
	public static String sdcardPath;
	public static String albumsDir;
	public static String musicDir;
	public static String danceDir;
	public static String adDir;
	public static String specialTopicsDir;
	public static String[] audioExtensions = { ".mp3", ".wma", ".m4a", ".ogg", ".flac", ".wav" };

	/**
	 * The list on screen: openList replaces the cursor, every read holds lock.
	 */
	public static Cursor currentCursor;
	public static String listType = "";
	public static int selectedMusicPosition;
	public static int selectedMusicTaskId;
	public static int selectedDancePosition;
	public static int selectedDanceTaskId;
	public static int selectedPosition;
	/**
	 * The media id of the song chosen in a list: the detail getters and the song menus read it.
	 */
	public static int favouritePlaylistId;
	public static int albumId;
	public static int artistId;
	public static int folderId;
	public static int playlistId;

	private static final String MEDIA = "content://yymedia/yymusic/";
	private static final String ONLINE = "content://yymedia_online/";
	private static final String SETTING = "Setting";
	private static final String[] DISC_COVERS = { "/disc0.png", "/disc1.png", "/disc2.png" };
	private static final NonRepeatRandom discRandom = new NonRepeatRandom();
	private static DownloadManager downloadManager;

	public static void init(Context appContext) {
		context = appContext;
		contentResolver = appContext.getContentResolver();
		audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
		handler = new SearchResultHandler();
		updateChecker = new V5ProtocolClient();
		sdcardPath = Environment.getExternalStorageDirectory().getPath();
		String root = sdcardPath + "/YYMusic/";
		albumsDir = root + "downloads/albums";
		musicDir = root + "downloads/music";
		danceDir = root + "downloads/dance";
		adDir = root + "ad";
		specialTopicsDir = root + "specialtopics";
	}

	public static void createDirectories() {
		String[] dirs = { albumsDir, musicDir, danceDir, adDir, specialTopicsDir,
				sdcardPath + "/YYMusic/downloads/lyrics", sdcardPath + "/YYMusic/lyrics" };
		for (String dir : dirs) {
			new File(dir).mkdirs();
		}
	}

	/**
	 * Returns the existing image for base plus a picture extension, or null.
	 */
	public static File findCoverFile(String base) {
		String[] exts = { ".jpg", ".png", ".jpeg", ".bmp", ".JPG", ".PNG", ".JPEG", ".BMP" };
		for (String ext : exts) {
			File f = new File(base + ext);
			if (f.exists()) {
				return f;
			}
		}
		return null;
	}

	public static boolean isAudioFile(String path) {
		if (path == null) {
			return false;
		}
		String lower = path.toLowerCase();
		for (String ext : audioExtensions) {
			if (lower.endsWith(ext)) {
				return true;
			}
		}
		return false;
	}

	public static int getStatusBarHeight() {
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}

	// ---- settings

	private static SharedPreferences settings() {
		return context.getSharedPreferences(SETTING, 0);
	}

	public static String getPreference(String key) {
		return settings().getString(key, null);
	}

	public static String getPreferenceString(String key, String def) {
		return settings().getString(key, def);
	}

	public static void putPreference(String key, String value) {
		PreferenceWriter.saveSetting(context, key, value);
	}

	public static boolean getBooleanPreference(String key) {
		return settings().getBoolean(key, true);
	}

	public static void disablePreference(String key) {
		settings().edit().putBoolean(key, false).commit();
	}

	public static void clearPreferences(String name) {
		context.getSharedPreferences(name, 0).edit().clear().commit();
	}

	public static void removePreference(String name, String key) {
		context.getSharedPreferences(name, 0).edit().remove(key).commit();
	}

	public static void setDownloadLrc(String value) {
		putPreference("DownloadLrc", value);
	}

	public static void changeSong(String value) {
		putPreference("changeSong", value);
	}

	public static void setAlwaysLight(String value) {
		putPreference("alwaysLight", value);
	}

	public static void showDownloadAlbumPage(String value) {
		putPreference("DownloadAlbumPage", value);
	}

	public static void setStopPlay(String value) {
		putPreference("stopPlay", value);
	}

	public static void setFileSize(String label) {
		putPreference("setFileSize", label);
	}

	/**
	 * The smallest file a scan takes, from the "setFileSize" label: very small, small, medium, big
	 * and very big files leave out the files under 16 KB, 64 KB, 256 KB, 1 MB and 4 MB; no limit
	 * takes every file.
	 */
	public static long getScanMinSize() {
		int[] labels = { R.string.more_small, R.string.small_file, R.string.mid_file,
				R.string.big_file, R.string.more_big_file };
		// medium files when nothing is stored, as the settings screen shows and stores it
		String label = getPreferenceString("setFileSize", context.getString(R.string.mid_file));
		for (int i = 0; i < labels.length; i++) {
			if (context.getString(labels[i]).equals(label)) {
				return 16L << (10 + 2 * i);
			}
		}
		return 0;
	}

	public static void setSongImpact(String label) {
		putPreference("songImpact", label);
	}

	/**
	 * Stores the minutes and counts them down in seconds with a SleepTimerTask; "0" stops the count.
	 */
	public static void setSleepTimer(String minutes) {
		putPreference("time", minutes);
		if (sleepTimer != null) {
			sleepTimer.cancel();
		}
		sleepTicks = 0;
		long ticks = Long.parseLong(minutes) * 60;
		if (ticks > 0) {
			sleepTimer = new Timer();
			sleepTimer.schedule(new SleepTimerTask(ticks), 1000, 1000);
		}
	}

	public static void setMusicQuality(String quality) {
		putPreference("musicQuality", quality);
	}

	public static String getMusicQuality() {
		return getPreferenceString("musicQuality", "auto");
	}

	/**
	 * "high" always, "low" never, anything else only on Wi-Fi.
	 */
	public static boolean isWifiOrHighQuality() {
		String quality = getMusicQuality();
		if ("high".equalsIgnoreCase(quality)) {
			return true;
		}
		if ("low".equalsIgnoreCase(quality)) {
			return false;
		}
		NetworkInfo info = ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.isConnected()
				&& info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public static String getTodayDate() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	public static String getAppVersion() {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return null;
		}
	}

	// ---- device facts for the protocol

	private static TelephonyManager telephony() {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	public static String getDeviceModel() {
		return Build.MODEL;
	}

	public static String getDeviceId2() {
		try {
			String id = telephony().getDeviceId();
			return id != null ? id : "";
		} catch (SecurityException e) {
			return "";
		}
	}

	public static String getSubscriberId2() {
		try {
			String id = telephony().getSubscriberId();
			return id != null ? id : "";
		} catch (SecurityException e) {
			return "";
		}
	}

	/**
	 * The platform gives apps no SMS service centre number, so it is unknown.
	 */
	public static String getServiceCenter() {
		return "";
	}

	public static String getScreenResolution() {
		return screenWidth + "x" + screenHeight;
	}

	/**
	 * The device id that registration returned, kept across starts; empty until registered.
	 */
	public static String getProjectId() {
		return getPreferenceString("deviceid", "");
	}

	public static void setProjectId(String id) {
		putPreference("deviceid", id);
	}

	/**
	 * The app has no channel project id of its own.
	 */
	public static String getProjectIdOrEmpty() {
		return "";
	}

	// ---- the "[api]" names on YYMusicApi

	private static Method findMethod(String value, Class<?>... params) {
		if (value == null) {
			return null;
		}
		int i = value.indexOf("[api]");
		String name = (i == -1 ? value : value.substring(i + 5)).trim();
		try {
			return YYMusicApi.class.getMethod(name, params);
		} catch (NoSuchMethodException e) {
			return null;
		}
	}

	/**
	 * The instance part of YYMusicApi is one object: the settings dialogs read the labels that
	 * the captions on screen filled in (setFileSize after getSettingResult, setSongImpact after
	 * getSongImpact).
	 */
	private static YYMusicApi api;

	private static Object invoke(Method m, Object... args) {
		if (m == null) {
			return null;
		}
		if (api == null) {
			api = new YYMusicApi();
		}
		try {
			return m.invoke(Modifier.isStatic(m.getModifiers()) ? null : api, args);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static Method findApiMethod(String value) {
		return findMethod(value);
	}

	public static Method findLongApiMethod(String value) {
		return findMethod(value, long.class);
	}

	public static String invokeStringNoArg(Method m) {
		Object o = invoke(m);
		return o == null ? null : String.valueOf(o);
	}

	public static String invokeStringMethod(Method m, long arg) {
		Object o = invoke(m, arg);
		return o == null ? null : String.valueOf(o);
	}

	public static int invokeIntMethod(Method m) {
		Object o = invoke(m);
		return o instanceof Number ? ((Number) o).intValue() : -1;
	}

	public static void invokeVoidLong(Method m, long value) {
		invoke(m, value);
	}

	public static long invokeLongApi(String key, long def) {
		Object o = invoke(findApiMethod(key));
		return o instanceof Number ? ((Number) o).longValue() : def;
	}

	/**
	 * Text holding "[api]name" becomes the method's value; any other text comes back unchanged.
	 */
	public static String resolveApiValue(String value) {
		if (value == null || value.indexOf("[api]") == -1) {
			return value;
		}
		return invokeStringNoArg(findApiMethod(value));
	}

	// ---- commands from layouts and lists

	public static void handleCommand(String command) {
		handleMenuAction(command, -1L);
	}

	/**
	 * Runs each part of a "|"-joined command: "[api]name" calls name(index) when a row index is
	 * given and that form exists, else name(), and "[api]name(text)" calls name(String);
	 * "[layout]" switches the screen's layout, "[pathmenu]" opens a path menu, "[intent]" starts
	 * an activity by action and "[menu]" opens the options of the row chosen in the list.
	 */
	public static void handleMenuAction(String command, long index) {
		if (command == null) {
			return;
		}
		for (String part : command.split("\\|")) {
			int open = part.indexOf('(');
			if (part.startsWith("[api]") && open != -1 && part.endsWith(")")) {
				invoke(findMethod(part.substring(0, open), String.class),
						part.substring(open + 1, part.length() - 1));
			} else if (part.startsWith("[api]")) {
				Method m = index >= 0 ? findLongApiMethod(part) : null;
				if (m != null) {
					invoke(m, index);
				} else {
					invoke(findApiMethod(part));
				}
			} else if (part.startsWith("[layout]")) {
				if (screen != null) {
					screen.switchToLayout(part.substring(8));
				}
			} else if (part.startsWith("[pathmenu]")) {
				YYMusicApi.showPathMenu(part);
			} else if (part.startsWith("[intent]")) {
				Intent intent = new Intent(part.substring(8));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			} else if (part.equals("[menu]")) {
				showRowMenu();
			}
		}
	}

	/**
	 * Opens the options dialog of the row chosen in the list on screen: a song's (removing from
	 * favourites inside the favourites playlist), a playlist's (the favourites playlist is cleared,
	 * not renamed or deleted), a downloaded song's or dance's, or a download task's.
	 */
	private static void showRowMenu() {
		int favourites = getPlaylistIdByName(context.getString(R.string.my_favourite));
		int id = 1;
		if (listType.equals("playlist")) {
			id = playlistId == favourites ? 8 : 5;
		} else if (listType.equals("song_in_playlist") && playlistId == favourites) {
			id = 10;
		} else if (listType.equals("downloaded_songs")) {
			id = 100;
		} else if (listType.equals("downloaded_dance")) {
			id = 102;
		} else if (listType.equals("downloading")) {
			id = 104;
		}
		currentActivity.showDialog(id);
	}

	// ---- bitmaps, toasts, notification

	/**
	 * Paths under the external storage (or any absolute path) are files, the rest are assets.
	 */
	public static Bitmap loadAssetBitmap(String path) {
		if (path == null) {
			return null;
		}
		if (path.startsWith("/")) {
			return BitmapFactory.decodeFile(path);
		}
		try {
			InputStream in = context.getAssets().open(path);
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * A 50x50 list thumbnail.
	 */
	public static Bitmap loadBitmap(String path) {
		Bitmap b = loadAssetBitmap(path);
		return b == null ? null : Bitmap.createScaledBitmap(b, 50, 50, true);
	}

	/**
	 * The thumbnail with a frame drawn over it.
	 */
	public static Bitmap loadBitmapWithOverlay(String path) {
		Bitmap b = loadBitmap(path);
		if (b == null) {
			return null;
		}
		Bitmap out = b.copy(Bitmap.Config.ARGB_8888, true);
		Paint frame = new Paint();
		frame.setStyle(Paint.Style.STROKE);
		frame.setStrokeWidth(2);
		frame.setColor(Color.WHITE);
		new Canvas(out).drawRect(1, 1, out.getWidth() - 1, out.getHeight() - 1, frame);
		return out;
	}

	public static Bitmap randomDiscCover() {
		return loadAssetBitmap(appDataDir + DISC_COVERS[discRandom.nextIndex(DISC_COVERS.length)]);
	}

	public static void showToast(String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void showDownloadNotification(String name, String path) {
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder = new Notification.Builder(context);
		// Platforms from API 26 on show a notification only through a channel.
		if (Build.VERSION.SDK_INT >= 26) {
			nm.createNotificationChannel(new NotificationChannel("download", name,
					NotificationManager.IMPORTANCE_LOW));
			builder = new Notification.Builder(context, "download");
		}
		nm.notify(1, builder.setSmallIcon(R.drawable.icon).setContentTitle(name)
				.setContentText(path).build());
	}

	public static void cancelNotification() {
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(1);
	}

	// ---- the list on screen

	private static String[] idArgs(long... ids) {
		String[] args = new String[ids.length];
		for (int i = 0; i < ids.length; i++) {
			args[i] = String.valueOf(ids[i]);
		}
		return args;
	}

	/**
	 * Queries the rows of a list type into currentCursor and returns the Uri to observe. The
	 * selection state (album, artist, folder, playlist, online page and parent) picks the rows.
	 */
	public static Uri openList(String type) {
		Uri uri = null;
		String sel = null;
		String[] args = null;
		String order = null;
		String today = getTodayDate();
		if (type.equals("all_song") || type.equals("album_song") || type.equals("song_in_artist")
				|| type.equals("song_in_album_in_artist") || type.equals("song_in_folder")) {
			uri = Uri.parse(MEDIA + "meta");
			order = "p_name";
			if (type.equals("album_song")) {
				sel = "album_id=?";
				args = idArgs(albumId);
			} else if (type.equals("song_in_artist")) {
				sel = "artist_id=?";
				args = idArgs(artistId);
			} else if (type.equals("song_in_album_in_artist")) {
				sel = "artist_id=? AND album_id=?";
				args = idArgs(artistId, albumId);
			} else if (type.equals("song_in_folder")) {
				sel = "folder_id=?";
				args = idArgs(folderId);
			}
		} else if (type.equals("song_in_playlist")) {
			uri = PlaylistMembersUri.playlistMembersUri(playlistId);
		} else if (type.equals("nowplaying_song")) {
			uri = Uri.parse(MEDIA + "meta");
		} else if (type.equals("artist")) {
			uri = Uri.parse(MEDIA + "artist");
			order = "artist_p_name";
		} else if (type.equals("album")) {
			uri = Uri.parse(MEDIA + "album");
			order = "album_p_name";
		} else if (type.equals("album_in_artist")) {
			uri = ArtistAlbumUri.artistAlbumUri(artistId);
		} else if (type.equals("genre") || type.equals("meta_ext") || type.equals("folder")) {
			uri = Uri.parse(MEDIA + type);
			order = type + "_p_name";
		} else if (type.equals("playlist")) {
			uri = Uri.parse(MEDIA + "plst");
			order = "plst_id";
		} else if (type.equals("square_menu_lv1")) {
			uri = Uri.parse(SquareCache.URI_LEVEL1);
			sel = "date=? AND pageno=?";
			args = new String[] { today, String.valueOf(SquareCache.level1Page) };
		} else if (type.equals("square_menu_lv2")) {
			uri = Uri.parse(SquareCache.URI_LEVEL2);
			sel = "date=? AND parent=? AND pageno=?";
			args = new String[] { today, String.valueOf(SquareCache.level1Id),
					String.valueOf(SquareCache.level2Page) };
		} else if (type.equals("square_menu_lv3")) {
			uri = Uri.parse(SquareCache.URI_LEVEL3);
			sel = "date=? AND parent=? AND pageno=?";
			args = new String[] { today, String.valueOf(SquareCache.level2Id),
					String.valueOf(SquareCache.level3Page) };
		} else if (type.equals("ad_songs")) {
			uri = Uri.parse(ONLINE + "ad_songs");
			sel = "date=? AND parent=?";
			args = new String[] { today, SquareCache.adParentKey };
		} else if (type.equals("taoge_menu")) {
			uri = Uri.parse(ONLINE + "taoge");
			// Every page loaded so far, as SongSheetController.getCurrentItem counts the rows.
			sel = "date=?";
			args = new String[] { today };
		} else if (type.equals("special_topics_songs")) {
			uri = Uri.parse(ONLINE + "special_topics_songs");
			sel = "date=? AND parent=? AND pageno=?";
			args = new String[] { today, String.valueOf(SpecialTopics.currentTopicId),
					String.valueOf(SpecialTopics.songPageNo) };
		} else if (type.equals("special_topics_more")) {
			uri = Uri.parse(ONLINE + "special_topics");
			sel = "date=? AND ismore=1";
			args = new String[] { today };
		} else if (type.equals("net_search")) {
			uri = Uri.parse(ONLINE + "search_result");
		} else if (type.equals("hot_search")) {
			uri = Uri.parse(ONLINE + "hot_search");
		} else if (type.equals("recommend_dance")) {
			uri = Uri.parse(ONLINE + "recommend_dance_list");
			sel = "date=?";
			args = new String[] { today };
		} else if (type.equals("downloading")) {
			uri = YYMusicDwoanloadTaskProvider.getContentUri();
			sel = "status<>?";
			args = new String[] { "2" };
		} else if (type.equals("downloaded_songs") || type.equals("downloaded_dance")) {
			uri = YYMusicDwoanloadTaskProvider.getContentUri();
			sel = "status=? AND type=?";
			args = new String[] { "2", type.equals("downloaded_songs") ? "song" : "dance" };
		}
		Cursor c = null;
		if (type.equals("nowplaying_song")) {
			c = queueCursor();
		} else if (uri != null) {
			c = contentResolver.query(uri, null, sel, args, order);
		}
		synchronized (lock) {
			if (currentCursor != null) {
				currentCursor.close();
			}
			currentCursor = c;
			listType = type;
		}
		return uri;
	}

	/**
	 * The library rows of the play queue, in queue order.
	 */
	private static Cursor queueCursor() {
		long[] queue = null;
		try {
			if (playbackService != null) {
				queue = playbackService.getPlaylistIds();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		if (queue == null) {
			queue = new long[0];
		}
		// The whole library is read once: a queue of every song would exceed SQLite's limit of
		// parameters in one "media_id IN (...)" selection.
		Cursor c = contentResolver.query(Uri.parse(MEDIA + "meta"), null, null, null, null);
		if (c == null) {
			return null;
		}
		String[] columns = c.getColumnNames();
		int idColumn = c.getColumnIndex("media_id");
		HashMap<Long, Object[]> rows = new HashMap<Long, Object[]>();
		while (c.moveToNext()) {
			Object[] row = new Object[columns.length];
			for (int i = 0; i < columns.length; i++) {
				row[i] = c.getString(i);
			}
			rows.put(c.getLong(idColumn), row);
		}
		MatrixCursor out = new MatrixCursor(columns);
		for (long id : queue) {
			if (rows.containsKey(id)) {
				out.addRow(rows.get(id));
			}
		}
		c.close();
		return out;
	}

	public static Cursor queryCursor(Uri uri, String[] projection, String selection,
			String[] args, String order) {
		return contentResolver.query(uri, projection, selection, args, order);
	}

	private static String stringAt(int pos, String column) {
		synchronized (lock) {
			if (currentCursor != null && currentCursor.moveToPosition(pos)) {
				int idx = currentCursor.getColumnIndex(column);
				return idx == -1 ? null : currentCursor.getString(idx);
			}
			return null;
		}
	}

	private static int intAt(int pos, String column) {
		return toInt(stringAt(pos, column));
	}

	/**
	 * A column's text as a number; 0 when it is missing or not a number.
	 */
	private static int toInt(String value) {
		try {
			return value == null ? 0 : Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static long getMediaId(int pos) {
		return intAt(pos, "media_id");
	}

	public static int getAlbumId(int pos) {
		return intAt(pos, "album_id");
	}

	public static int getArtistId(int pos) {
		return intAt(pos, "artist_id");
	}

	public static int getFolderId(int pos) {
		return intAt(pos, "folder_id");
	}

	public static int getPlaylistId(int pos) {
		return intAt(pos, "plst_id");
	}

	/**
	 * The row chosen on the Q-song wheel.
	 */
	public static long getConfigValue() {
		return SongWheel.selectedIndex;
	}

	public static String getTitle(int pos) {
		return stringAt(pos, "name");
	}

	public static String getAlbumNameAt(int pos) {
		return stringAt(pos, "album_name");
	}

	public static String getArtistNameAt(int pos) {
		return stringAt(pos, "artist_name");
	}

	public static String getGenreNameAt(int pos) {
		return stringAt(pos, "genre_name");
	}

	public static String getFolderPath(int pos) {
		return stringAt(pos, "folder_name");
	}

	public static String getPlaylistTitle(int pos) {
		return stringAt(pos, "plst_name");
	}

	public static String getCoverImage(int pos) {
		return getAlbumCoverPath(getMediaId(pos), -1);
	}

	public static String getAlbumCoverImage(int pos) {
		return stringAt(pos, "album_path");
	}

	public static String getArtistCover(int pos) {
		return appDataDir + "/artist.png";
	}

	public static String getFolderCover(int pos) {
		return appDataDir + "/folder.png";
	}

	public static String getPlaylistCover(int pos) {
		return appDataDir + "/playlist.png";
	}

	public static String getSongName(int pos) {
		return stringAt(pos, "name");
	}

	public static String getArtist(int pos) {
		return stringAt(pos, "artist");
	}

	public static String getDescription(int pos) {
		return stringAt(pos, "discription");
	}

	/**
	 * A topic row keeps its picture in url; a topic song row has its cover (its url is the song).
	 */
	public static String getCover(int pos) {
		return stringAt(pos, listType.equals("special_topics_songs") ? "cover" : "url");
	}

	public static String getCoverAt(int pos) {
		return stringAt(pos, "preview");
	}

	public static String getCoverPathAt(int pos) {
		return stringAt(pos, "cover");
	}

	/**
	 * A square level-2 row shows its song's cover, or the list's or the resource's picture.
	 */
	public static String getCoverByType(int pos) {
		String type = stringAt(pos, "type");
		if ("song".equals(type)) {
			return stringAt(pos, "cover");
		}
		return "resource".equals(type) ? stringAt(pos, "preview") : stringAt(pos, "url");
	}

	public static String getUrlAt(int pos) {
		return stringAt(pos, "url");
	}

	public static String getSquareLevel3MenuIcon(int pos) {
		return stringAt(pos, "cover");
	}

	public static String getTaogeMenuIcon(int pos) {
		return stringAt(pos, "cover");
	}

	public static String getCoverPath(int pos) {
		return stringAt(pos, "cover");
	}

	public static String getSongUrl(int pos) {
		return stringAt(pos, "url");
	}

	public static String getLyrics(int pos) {
		return stringAt(pos, "lyrics");
	}

	public static String getContent(int pos) {
		return stringAt(pos, "content");
	}

	public static String getCrUrl(int pos) {
		return stringAt(pos, "crurl");
	}

	public static int getSize(int pos) {
		return intAt(pos, "size");
	}

	public static int getBitrate(int pos) {
		return intAt(pos, "bitrate");
	}

	public static int getAacSize(int pos) {
		return intAt(pos, "aacsize");
	}

	// ---- the library by id

	private static String metaValue(long mediaId, String column) {
		return value(Uri.parse(MEDIA + "meta"), column, "media_id=?", idArgs(mediaId));
	}

	private static int metaInt(long mediaId, String column) {
		return toInt(metaValue(mediaId, column));
	}

	private static String value(Uri uri, String column, String sel, String[] args) {
		return value(contentResolver, uri, column, sel, args);
	}

	/**
	 * The column of the first row the query finds, or null; the play service, which may run
	 * before init, passes its own resolver.
	 */
	static String value(ContentResolver resolver, Uri uri, String column, String sel, String[] args) {
		Cursor c = resolver.query(uri, new String[] { column }, sel, args, null);
		if (c == null) {
			return null;
		}
		try {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}

	public static String getSongTitle(long mediaId) {
		return metaValue(mediaId, "name");
	}

	public static String getAlbumName(long mediaId) {
		return metaValue(mediaId, "album_name");
	}

	public static String getArtistNameById(long mediaId) {
		return metaValue(mediaId, "artist_name");
	}

	public static String getGenreName(long mediaId) {
		return metaValue(mediaId, "genre_name");
	}

	public static String getFolderNameById(long mediaId) {
		return metaValue(mediaId, "folder_name");
	}

	public static String getPath(long mediaId) {
		return metaValue(mediaId, "path");
	}

	public static String getExtName(long mediaId) {
		return metaValue(mediaId, "ext_name");
	}

	public static String getFileSizeText(long mediaId) {
		return String.format("%.2fMB", metaInt(mediaId, "size") / 1024.0f / 1024.0f);
	}

	public static long getDuration(long mediaId) {
		return metaInt(mediaId, "duration");
	}

	public static int getYear(long mediaId) {
		return metaInt(mediaId, "year_name");
	}

	public static int getTrackNum(long mediaId) {
		return metaInt(mediaId, "track_num");
	}

	public static int getChannelNum(long mediaId) {
		return metaInt(mediaId, "channel_num");
	}

	public static int getBitsRate(long mediaId) {
		return metaInt(mediaId, "bits_rate");
	}

	public static int getSampleRate(long mediaId) {
		return metaInt(mediaId, "sample_rate");
	}

	public static int getSampleBits(long mediaId) {
		return metaInt(mediaId, "sample_bits");
	}

	/**
	 * The album art that the scan found for the song's album.
	 */
	public static String getAlbumCoverPath(long mediaId, int coverIndex) {
		return metaValue(mediaId, "album_path");
	}

	public static int getCoverDownCount(long mediaId) {
		return metaInt(mediaId, "cover_down");
	}

	public static int getLyricDown(long mediaId) {
		return metaInt(mediaId, "lyric_down");
	}

	private static int incrementMeta(long mediaId, String column) {
		int count = metaInt(mediaId, column) + 1;
		ContentValues v = new ContentValues();
		v.put(column, count);
		contentResolver.update(Uri.parse(MEDIA + "meta"), v, "media_id=?", idArgs(mediaId));
		return count;
	}

	public static int incrementCoverDown(long mediaId) {
		return incrementMeta(mediaId, "cover_down");
	}

	public static int incrementLyricDown(long mediaId) {
		return incrementMeta(mediaId, "lyric_down");
	}

	public static long getLyricDelay(long mediaId) {
		String delay = metaValue(mediaId, "lyric_delay");
		return delay == null ? 0 : Long.parseLong(delay);
	}

	public static void setLyricDelay(long mediaId, long ms) {
		ContentValues v = new ContentValues();
		v.put("lyric_delay", ms);
		contentResolver.update(Uri.parse(MEDIA + "meta"), v, "media_id=?", idArgs(mediaId));
	}

	public static String getAlbumNameById(int id) {
		return value(Uri.parse(MEDIA + "album"), "album_name", "album_id=?", idArgs(id));
	}

	public static String getArtistNameForId(int id) {
		return value(Uri.parse(MEDIA + "artist"), "artist_name", "artist_id=?", idArgs(id));
	}

	public static String getFolderName(int id) {
		return value(Uri.parse(MEDIA + "folder"), "folder_name", "folder_id=?", idArgs(id));
	}

	public static String getPlaylistName(int id) {
		return value(Uri.parse(MEDIA + "plst"), "plst_name", "plst_id=?", idArgs(id));
	}

	public static int getPlaylistIdByName(String name) {
		String id = value(Uri.parse(MEDIA + "plst"), "plst_id", "plst_name=?", new String[] { name });
		return id == null ? -1 : Integer.parseInt(id);
	}

	private static long[] ids(Uri uri, String sel, String[] args) {
		Cursor c = contentResolver.query(uri, new String[] { "media_id" }, sel, args, null);
		if (c == null) {
			return null;
		}
		long[] list = new long[c.getCount()];
		for (int i = 0; c.moveToNext(); i++) {
			list[i] = c.getLong(0);
		}
		c.close();
		return list;
	}

	public static long[] getAllMediaIds() {
		return ids(Uri.parse(MEDIA + "meta"), null, null);
	}

	public static long[] getPlaylistSongIds(long id) {
		// The members join holds media_id twice, so the ids are read from plst_item itself.
		return ids(Uri.parse(MEDIA + "plst_item"), "plst_id=?", idArgs(id));
	}

	public static void deleteSongFromDatabase(long mediaId) {
		contentResolver.delete(Uri.parse(MEDIA + "meta"), "media_id=?", idArgs(mediaId));
	}

	public static void removeSongFromPlaylists(long mediaId) {
		contentResolver.delete(Uri.parse(MEDIA + "plst_item"), "media_id=?", idArgs(mediaId));
	}

	/**
	 * Drops the library entry of a file that was deleted.
	 */
	public static void removeSongByPath(String path) {
		String id = value(Uri.parse(MEDIA + "meta"), "media_id", "path=?", new String[] { path });
		if (id != null) {
			removeSongFromPlaylists(Long.parseLong(id));
			deleteSongFromDatabase(Long.parseLong(id));
		}
	}

	// ---- playlists

	public static void addToPlaylist(long[] mediaIds, int id) {
		for (long mediaId : mediaIds) {
			if (!playlistContains(id, mediaId)) {
				ContentValues v = new ContentValues();
				v.put("plst_id", id);
				v.put("media_id", mediaId);
				contentResolver.insert(Uri.parse(MEDIA + "plst_item"), v);
			}
		}
	}

	public static void deleteFromPlaylist(long[] mediaIds, int id) {
		for (long mediaId : mediaIds) {
			// Through the membership's own uri, so the list of the playlist's songs hears of it.
			contentResolver.delete(PlaylistMembersUri.playlistMembersUri(id).buildUpon()
					.appendPath(String.valueOf(mediaId)).build(), null, null);
		}
	}

	public static boolean playlistContains(int id, long mediaId) {
		return value(Uri.parse(MEDIA + "plst_item"), "_id", "plst_id=? AND media_id=?",
				idArgs(id, mediaId)) != null;
	}

	public static void clearPlaylist(int id) {
		contentResolver.delete(Uri.parse(MEDIA + "plst_item"), "plst_id=?", idArgs(id));
	}

	public static void deletePlaylist(int id) {
		clearPlaylist(id);
		contentResolver.delete(Uri.parse(MEDIA + "plst"), "plst_id=?", idArgs(id));
	}

	// ---- playback through the service

	public static long getCurrentSongId() {
		try {
			return playbackService != null ? playbackService.getSongId() : -1;
		} catch (RemoteException e) {
			return -1;
		}
	}

	/**
	 * Plays the songs of the list held by the cursor, starting at row pos.
	 */
	public static void playFromCursor(Cursor c, int pos) {
		long[] list = new long[c.getCount()];
		int idColumn = c.getColumnIndex("media_id");
		for (int i = 0; c.moveToPosition(i); i++) {
			list[i] = c.getLong(idColumn);
		}
		playAll(list, pos, false);
	}

	/**
	 * Makes ids the queue and plays from position pos (the first song when pos is negative).
	 */
	public static void playAll(long[] ids, int pos, boolean force) {
		if (playbackService == null || ids == null || ids.length == 0) {
			return;
		}
		try {
			playbackService.setPlaylist(ids, pos < 0 ? 0 : pos);
			playbackService.resume();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public static void playByPath(String path) {
		try {
			if (playbackService != null) {
				playbackService.playFileAndAutoStart(path, true);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public static boolean checkNoMusic() {
		try {
			return playbackService == null || playbackService.getPlaylistSize() == 0;
		} catch (RemoteException e) {
			return true;
		}
	}

	/**
	 * The index of the mode's label: the service keeps the mode one step behind the label order
	 * (order, single cycle, order cycle, random, random cycle), as the play-mode dialog stores it.
	 */
	public static int getPlaybackMode() {
		try {
			return playbackService == null ? 0 : (playbackService.getPlayMode() + 1) % 5;
		} catch (RemoteException e) {
			return 0;
		}
	}

	public static void setPlaybackMode(int mode) {
		try {
			if (playbackService != null) {
				playbackService.setPlayMode(mode);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Moves on to the next label: the label index is the service value of the next mode.
	 */
	public static void updatePlaybackMode() {
		setPlaybackMode(getPlaybackMode());
	}

	public static String getPlaybackModeLabel() {
		int[] labels = { R.string.play_in_order, R.string.play_single_cycle,
				R.string.play_order_cycle, R.string.random_paly, R.string.random_cycle_play };
		return context.getString(labels[getPlaybackMode()]);
	}

	private static void setLabelMode(int label) {
		setPlaybackMode((label + 4) % 5);
	}

	/**
	 * Order and random swap, keeping whether the list cycles; single cycle turns random.
	 */
	public static void toggleShuffleMode() {
		int[] next = { 3, 3, 4, 0, 2 };
		setLabelMode(next[getPlaybackMode()]);
	}

	/**
	 * Steps through no repeat, repeat all and repeat one; random only turns its cycle on and off.
	 */
	public static void toggleRepeat() {
		int[] next = { 2, 0, 1, 4, 3 };
		setLabelMode(next[getPlaybackMode()]);
	}

	private static void stepPosition(long delta) {
		try {
			long pos = playbackService.getPosition() + delta;
			long duration = playbackService.getDuration();
			playbackService.seekTo((int) Math.max(0, Math.min(pos, duration)));
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Steps playback 5 seconds back.
	 */
	public static void syncPlaybackPosition() {
		stepPosition(-5000);
	}

	/**
	 * Steps playback 5 seconds on.
	 */
	public static void syncPlaybackPositionAlt() {
		stepPosition(5000);
	}

	private static void setTone(long mediaId, int type) {
		String path = getPath(mediaId);
		if (path != null) {
			RingtoneManager.setActualDefaultRingtoneUri(context, type, Uri.fromFile(new File(path)));
		}
	}

	public static void setAsRingtone(long mediaId) {
		setTone(mediaId, RingtoneManager.TYPE_RINGTONE);
	}

	public static void setAsAlarm(long mediaId) {
		setTone(mediaId, RingtoneManager.TYPE_ALARM);
	}

	// ---- scanning

	/**
	 * Hands one file to the media scanner service; the scan dialog waits until every file handed
	 * on has come back.
	 */
	public static void scanMediaFile(File f) {
		MediaScanThread.checkedCount++;
		Intent intent = new Intent(context, YYMusicMediaScannerService.class);
		intent.putExtra("filepath", f.getAbsolutePath());
		context.startService(intent);
	}

	public static void scanFiles(File dir) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				scanFiles(f);
			} else if (isAudioFile(f.getName()) && f.length() >= getScanMinSize()) {
				scanMediaFile(f);
			}
		}
	}

	public static void scanFile(String path) {
		scanMediaFile(new File(path));
	}

	// ---- downloads

	private static DownloadManager downloads() {
		if (downloadManager == null) {
			downloadManager = new DownloadManager(context);
		}
		return downloadManager;
	}

	/**
	 * Queues a download and starts it.
	 */
	public static void startSongDownload(String name, String url, String filePath, String cover,
			String type) {
		DownloadTask task = downloads().addTask(name, url, filePath, cover, type);
		if (task != null) {
			downloads().startTask(task.getTaskId());
		}
	}

	public static boolean isUrlDownloaded(String url) {
		return value(YYMusicDwoanloadTaskProvider.getContentUri(), "_id", "url=?",
				new String[] { url }) != null;
	}

	private static DownloadTask taskAt(int pos) {
		long id = intAt(pos, "_id");
		Vector tasks = downloads().getAllTasks();
		for (int i = 0; i < tasks.size(); i++) {
			DownloadTask t = (DownloadTask) tasks.get(i);
			if (t.getTaskId() == id) {
				return t;
			}
		}
		return null;
	}

	public static void startDownload(int pos) {
		downloads().startTask(intAt(pos, "_id"));
	}

	public static void pauseDownload(int pos) {
		downloads().stopTask(intAt(pos, "_id"));
	}

	public static String getStatus(int pos) {
		return stringAt(pos, "status");
	}

	public static String getNameWithOverTag(int pos) {
		return stringAt(pos, "name");
	}

	public static String getFilePath(int pos) {
		return stringAt(pos, "filepath");
	}

	public static String getDownloadIcon(int pos) {
		return stringAt(pos, "cover");
	}

	public static String getDownloadProgress(int pos) {
		DownloadTask t = taskAt(pos);
		return (t != null ? t.getProgress() : 100) + "%";
	}

	private static String countOf(String sel, String[] args) {
		Cursor c = contentResolver.query(YYMusicDwoanloadTaskProvider.getContentUri(), null, sel,
				args, null);
		int count = c == null ? 0 : c.getCount();
		if (c != null) {
			c.close();
		}
		return String.valueOf(count);
	}

	public static String getDownloadingCount() {
		return countOf("status=?", new String[] { "2" });
	}

	public static String getDownloadingSongCount() {
		return countOf("status=? AND type=?", new String[] { "2", "song" });
	}

	public static String getDownloadingDanceCount() {
		return countOf("status=? AND type=?", new String[] { "2", "dance" });
	}

	public static String getDownloadingTaskCount() {
		return countOf("status<>?", new String[] { "2" });
	}

	public static Cursor getDownloadedSongsCursor() {
		return contentResolver.query(YYMusicDwoanloadTaskProvider.getContentUri(), null,
				"status=? AND type=?", new String[] { "2", "song" }, null);
	}

	public static Cursor getDownloadedDanceCursor() {
		return contentResolver.query(YYMusicDwoanloadTaskProvider.getContentUri(), null,
				"status=? AND type=?", new String[] { "2", "dance" }, null);
	}

	/**
	 * The items of the download-task menu (dialog 104): delete the task, delete all tasks.
	 */
	public static String[] getDownloadMenuItems() {
		return new String[] { context.getString(R.string.delete_task),
				context.getString(R.string.delete_all_tasks) };
	}

	/**
	 * A choice in the download-task menu opens its confirmation.
	 */
	public static void setSortOrder(int which) {
		currentActivity.showDialog(which == 0 ? 105 : 106);
	}

	/**
	 * Deletes the task chosen in the download list.
	 */
	public static void shuffleAll() {
		downloads().removeTask(intAt(selectedPosition, "_id"));
	}

	public static void clearAll() {
		downloads().removeAllTasks();
	}

	public static void releaseDownloadManager() {
		if (downloadManager != null) {
			downloadManager.stopAll();
			downloadManager = null;
		}
	}

	public static void installApk(String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Installs silently where the device grants root, else asks the installer.
	 */
	public static void installRootOrIntent(String path) {
		try {
			// The path goes to the shell quoted: its file name comes from a link the server sent.
			String quoted = "'" + path.replace("'", "'\\''") + "'";
			Process p = Runtime.getRuntime().exec(new String[] { "su", "-c", "pm install -r " + quoted });
			if (p.waitFor() == 0) {
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		installApk(path);
	}

	/**
	 * Downloads the newest version that the server offers and installs it once it is complete;
	 * when the server has nothing newer, dialog 13 says so.
	 */
	public static void checkUpdateAndDownload() {
		final Activity activity = currentActivity;
		new Thread() {
			public void run() {
				HashMap result = updateChecker.getLatestVersion(getAppVersion());
				String url = (String) result.get("url");
				if ("true".equals(result.get("needupdate")) && url != null) {
					HttpDownloadWorker worker = new HttpDownloadWorker(url, sdcardPath + "/YYMusic.apk");
					worker.start();
					new ApkDownloadWatcher(worker).run();
				} else if ("false".equals(result.get("needupdate"))) {
					activity.runOnUiThread(new Runnable() {
						public void run() {
							activity.showDialog(13);
						}
					});
				}
			}
		}.start();
	}

	// ---- online search

	/**
	 * Mode 0 loads today's hot words, mode 1 searches the keyword.
	 */
	public static void searchOnline(String keyword, int mode) {
		// SearchResultHandler removes it when the rows are in.
		currentActivity.showDialog(116);
		new Thread(new SearchLoader(mode, keyword)).start();
	}

	public static void searchFromInput() {
		if (InputField.inputView != null) {
			searchOnline(InputField.inputView.getText().toString(), 1);
		}
	}

	public static void refreshMenu() {
		if (screen != null) {
			screen.refreshLayout();
		}
	}
}
