package com.obnorel;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Random;

/**
 * The play service. It keeps the play queue (media ids of the library, each played by its path in
 * content://yymedia/yymusic/meta) and plays it through MusicPlayer. Clients reach it through
 * ServiceStub; the helpers it registers pause it for calls, focus loss and unplugged headsets and
 * take commands from broadcasts and widgets. The queue, its position and the play mode are kept in
 * the "Music" preferences across starts.
 */
public class YYMusicPlayService extends Service implements MediaPlayer.OnBufferingUpdateListener {
	static final String SERVICECMD = "com.android.music.musicservicecommand";
	static final String META_CHANGED = "com.yiyun.mgmusic.metachanged";
	static final String PLAYSTATE_CHANGED = "com.yiyun.mgmusic.playstatechanged";
	static final String QUEUE_CHANGED = "com.yiyun.mgmusic.queuechanged";
	static final String ASYNC_OPEN_COMPLETE = "com.yiyun.mgmusic.asyncopencomplete";

	private static final Uri META = Uri.parse("content://yymedia/yymusic/meta");
	private static final int IDLE_DELAY = 60000;

	/**
	 * The session of the player, which the equalizer attaches to.
	 */
	static int audioSessionId;

	/**
	 * 0 no repeat, 1 repeat the queue, 2 repeat the current song.
	 */
	int repeatMode;
	/**
	 * Set while a file outside the queue plays: when it ends playback stops.
	 */
	boolean oneShot;
	boolean isSupposedToBePlaying;
	boolean pausedByTransientLossOfFocus;
	boolean resumeAfterCall;
	boolean serviceInUse;
	int serviceStartId = -1;
	int mediaMountedCount;
	int cardId;
	PowerManager.WakeLock wakeLock;
	MusicPlayer player;
	Handler mediaplayerHandler;
	YYMusicWidgetProvider widgetProvider = new YYMusicWidgetProvider();
	YYMusicBigWidgetProvider bigWidgetProvider = new YYMusicBigWidgetProvider();

	private final IBinder binder = new ServiceStub(this);
	private Handler stopHandler;
	private AudioManager audioManager;
	private AudioFocusListener focusListener;
	private CallStateListener callListener;
	private ServiceCommandReceiver commandReceiver;
	private HeadsetPlugReceiver headsetReceiver;
	private MediaMountReceiver mountReceiver;
	private ShakeListener shakeListener;

	private long[] queue = new long[0];
	private int playPos = -1;
	private int playMode = 4;
	private boolean shuffle;
	private final HashSet<Integer> played = new HashSet<Integer>();
	private final ArrayList<Integer> history = new ArrayList<Integer>();
	private final Random random = new Random();
	private int rangeStart = -1;
	private int rangeEnd = -1;
	private String currentPath;
	private boolean preparing;
	private int bufferPercent;
	private boolean queueIsSaveable = true;

	@Override
	public void onCreate() {
		super.onCreate();
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		mediaplayerHandler = new PlaybackMessageHandler(this);
		stopHandler = new ServiceStopHandler(this);
		wakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(
				PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
		wakeLock.setReferenceCounted(false);
		player = new MusicPlayer(this);
		player.setHandler(mediaplayerHandler);
		audioSessionId = player.player.getAudioSessionId();
		focusListener = new AudioFocusListener(this);

		commandReceiver = new ServiceCommandReceiver(this);
		IntentFilter commands = new IntentFilter(SERVICECMD);
		commands.addAction(SERVICECMD + ".next");
		commands.addAction(SERVICECMD + ".previous");
		commands.addAction(SERVICECMD + ".togglepause");
		commands.addAction(SERVICECMD + ".pause");
		// other apps send these commands, which newer systems allow only to an exported receiver
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(commandReceiver, commands, Context.RECEIVER_EXPORTED);
		} else {
			registerReceiver(commandReceiver, commands);
		}

		headsetReceiver = new HeadsetPlugReceiver(this);
		IntentFilter headset = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
		headset.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
		registerReceiver(headsetReceiver, headset);

		mountReceiver = new MediaMountReceiver(this);
		IntentFilter mount = new IntentFilter(Intent.ACTION_MEDIA_EJECT);
		mount.addAction(Intent.ACTION_MEDIA_MOUNTED);
		mount.addDataScheme("file");
		registerReceiver(mountReceiver, mount);

		callListener = new CallStateListener(this);
		listenToCalls(PhoneStateListener.LISTEN_CALL_STATE);

		shakeListener = new ShakeListener(this);
		if ("1".equals(getSharedPreferences("Setting", 0).getString("changeSong", "0"))) {
			enableChangeSong();
		}

		cardId = FileUtils.getFatVolumeId(Environment.getExternalStorageDirectory().getPath());
		reloadQueue();
		// stops again unless a client binds or something plays within the idle delay
		stopHandler.sendEmptyMessageDelayed(0, IDLE_DELAY);
	}

	@Override
	public void onDestroy() {
		saveQueue();
		player.release();
		stopHandler.removeCallbacksAndMessages(null);
		mediaplayerHandler.removeCallbacksAndMessages(null);
		audioManager.abandonAudioFocus(focusListener);
		listenToCalls(PhoneStateListener.LISTEN_NONE);
		disableChangeSong();
		unregisterReceiver(commandReceiver);
		unregisterReceiver(headsetReceiver);
		unregisterReceiver(mountReceiver);
		wakeLock.release();
		super.onDestroy();
	}

	private void listenToCalls(int events) {
		try {
			((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(callListener,
					events);
		} catch (SecurityException e) {
			e.printStackTrace();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		stopHandler.removeCallbacksAndMessages(null);
		serviceInUse = true;
		return binder;
	}

	@Override
	public void onRebind(Intent intent) {
		stopHandler.removeCallbacksAndMessages(null);
		serviceInUse = true;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		serviceInUse = false;
		saveQueue();
		stopHandler.removeCallbacksAndMessages(null);
		stopHandler.sendEmptyMessageDelayed(0, IDLE_DELAY);
		return true;
	}

	/**
	 * A start intent carries a command like the command broadcasts (the widget buttons use it).
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		serviceStartId = startId;
		stopHandler.removeCallbacksAndMessages(null);
		if (intent != null) {
			commandReceiver.onReceive(this, intent);
		}
		stopHandler.sendEmptyMessageDelayed(0, IDLE_DELAY);
		return START_STICKY;
	}

	// ---- the library

	private String metaValue(long id, String column) {
		return AppState.value(getContentResolver(), META, column, "media_id=?",
				new String[] { String.valueOf(id) });
	}

	private long idForPath(String path) {
		String id = AppState.value(getContentResolver(), META, "media_id", "path=?", new String[] { path });
		return id == null ? -1 : Long.parseLong(id);
	}

	private int indexOf(long id) {
		for (int i = 0; i < queue.length; i++) {
			if (queue[i] == id) {
				return i;
			}
		}
		return -1;
	}

	// ---- opening

	/**
	 * Loads path into the player without starting it: streams are prepared in the background,
	 * anything else at once.
	 */
	private void open(String path) {
		currentPath = path;
		preparing = false;
		if (path == null) {
			if (player.isPrepared()) {
				player.stop();
			}
			return;
		}
		if (path.startsWith("http://") || path.startsWith("https://")) {
			bufferPercent = 0;
			preparing = true;
			player.openAsync(path);
		} else {
			bufferPercent = 100;
			player.openSync(path);
		}
		player.player.setOnBufferingUpdateListener(this);
		audioSessionId = player.player.getAudioSessionId();
	}

	/**
	 * Opens the queue's current song without starting it.
	 */
	synchronized void openCurrent() {
		oneShot = false;
		if (playPos < 0 || playPos >= queue.length) {
			return;
		}
		open(metaValue(queue[playPos], "path"));
		notifyChange(META_CHANGED);
	}

	/**
	 * Plays a file: a library song joins the queue (at its end when it is not queued yet) and
	 * becomes the current one, any other file plays once outside the queue.
	 */
	synchronized void playFileAndAutoStart(String path, boolean autoStart) {
		if (path == null) {
			return;
		}
		long id = idForPath(path);
		if (id >= 0) {
			int index = indexOf(id);
			if (index < 0) {
				appendPlaylist(new long[] { id }, -1);
				index = queue.length - 1;
			}
			playPos = index;
			openCurrent();
		} else {
			oneShot = true;
			open(path);
			notifyChange(META_CHANGED);
		}
		if (autoStart) {
			play();
		}
	}

	void playFile(String path) {
		playFileAndAutoStart(path, true);
	}

	// ---- the queue

	/**
	 * Makes list the queue and opens the song at position; play() starts it.
	 */
	synchronized void setPlaylist(long[] list, int position) {
		queue = list == null ? new long[0] : list.clone();
		playPos = queue.length == 0 ? -1 : Math.max(0, Math.min(position, queue.length - 1));
		history.clear();
		played.clear();
		openCurrent();
		notifyChange(QUEUE_CHANGED);
	}

	/**
	 * Inserts the ids not queued yet at position, or at the end when position is negative, so
	 * appending the whole library after a scan adds only the new songs.
	 */
	synchronized void appendPlaylist(long[] list, int position) {
		if (list == null) {
			return;
		}
		HashSet<Long> queued = new HashSet<Long>();
		for (long id : queue) {
			queued.add(id);
		}
		long[] added = new long[list.length];
		int count = 0;
		for (long id : list) {
			if (queued.add(id)) {
				added[count++] = id;
			}
		}
		int at = position < 0 || position > queue.length ? queue.length : position;
		long[] merged = new long[queue.length + count];
		System.arraycopy(queue, 0, merged, 0, at);
		System.arraycopy(added, 0, merged, at, count);
		System.arraycopy(queue, at, merged, at + count, queue.length - at);
		queue = merged;
		if (playPos >= at) {
			playPos += count;
		} else if (playPos < 0 && queue.length > 0) {
			playPos = 0;
		}
		history.clear();
		played.clear();
		notifyChange(QUEUE_CHANGED);
	}

	/**
	 * Takes the song at index out of the queue; when it was the current one the song now at its
	 * place takes over (and plays if playback was on).
	 */
	synchronized void removeAt(int index) {
		if (index < 0 || index >= queue.length) {
			return;
		}
		long[] rest = new long[queue.length - 1];
		System.arraycopy(queue, 0, rest, 0, index);
		System.arraycopy(queue, index + 1, rest, index, rest.length - index);
		queue = rest;
		history.clear();
		played.clear();
		if (index < playPos) {
			playPos--;
		} else if (index == playPos && !oneShot) {
			boolean wasPlaying = isSupposedToBePlaying;
			if (queue.length == 0) {
				playPos = -1;
				open(null);
				notifyChange(META_CHANGED);
			} else {
				if (playPos >= queue.length) {
					playPos = 0;
				}
				openCurrent();
				if (wasPlaying) {
					play();
				}
			}
		}
		notifyChange(QUEUE_CHANGED);
	}

	synchronized void clearPlaylist() {
		queue = new long[0];
		playPos = -1;
		oneShot = false;
		history.clear();
		played.clear();
		open(null);
		notifyChange(QUEUE_CHANGED);
		notifyChange(META_CHANGED);
	}

	int getCurrentIndex() {
		return playPos;
	}

	long[] getPlaylistIds() {
		return queue.clone();
	}

	int getPlaylistSize() {
		return queue.length;
	}

	int getSongIdAtIndex(int index) {
		long[] q = queue;
		return index >= 0 && index < q.length ? (int) q[index] : -1;
	}

	/**
	 * The media id of the current song, or -1 when none is current or a file outside the queue
	 * plays.
	 */
	long getSongId() {
		long[] q = queue;
		int pos = playPos;
		return oneShot || pos < 0 || pos >= q.length ? -1 : q[pos];
	}

	// ---- transport

	/**
	 * Starts or resumes the current song, opening it first when nothing is loaded.
	 */
	synchronized void play() {
		if (!player.isPrepared() && !preparing) {
			if (oneShot) {
				open(currentPath);
			} else {
				openCurrent();
			}
		}
		if (!player.isPrepared() && !preparing) {
			return;
		}
		stopHandler.removeCallbacksAndMessages(null);
		audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC,
				AudioManager.AUDIOFOCUS_GAIN);
		if (player.isPrepared()) {
			player.play();
		}
		if (!isSupposedToBePlaying) {
			isSupposedToBePlaying = true;
			notifyChange(PLAYSTATE_CHANGED);
		}
	}

	/**
	 * Pauses, keeping the position; a pending fade-in is dropped.
	 */
	synchronized void pause() {
		if (mediaplayerHandler.hasMessages(4)) {
			mediaplayerHandler.removeMessages(4);
			player.setVolume(1.0f);
		}
		if (isSupposedToBePlaying) {
			if (player.isPrepared()) {
				player.pause();
			}
			gotoIdleState();
			saveQueue();
		}
	}

	/**
	 * The pause of the controls (the binder's pause() comes here): unlike an interruption it is
	 * not undone when the audio focus returns.
	 */
	void stop() {
		pausedByTransientLossOfFocus = false;
		pause();
	}

	/**
	 * Marks playback as off and lets the service stop itself once it stays idle.
	 */
	void gotoIdleState() {
		stopHandler.removeCallbacksAndMessages(null);
		stopHandler.sendEmptyMessageDelayed(0, IDLE_DELAY);
		if (isSupposedToBePlaying) {
			isSupposedToBePlaying = false;
			notifyChange(PLAYSTATE_CHANGED);
		}
	}

	void startAndFadeIn() {
		mediaplayerHandler.sendEmptyMessageDelayed(4, 10);
	}

	/**
	 * The next song as the play mode orders it: -1 when a song ended and the mode plays no more.
	 * force (a skip) always finds one.
	 */
	private int nextIndex(boolean force) {
		if (shuffle) {
			// a round plays each queued song once
			played.add(playPos);
			if (played.size() >= queue.length) {
				if (!force && repeatMode == 0) {
					return -1;
				}
				played.clear();
				played.add(playPos);
			}
			int pick = queue.length > 1 ? random.nextInt(queue.length - played.size()) : 0;
			for (int i = 0; i < queue.length; i++) {
				if (!played.contains(i) && pick-- == 0) {
					return i;
				}
			}
			return playPos;
		}
		if (playPos == rangeEnd && rangeStart >= 0 && rangeStart <= rangeEnd) {
			return rangeStart;
		}
		if (playPos + 1 < queue.length) {
			return playPos + 1;
		}
		return repeatMode == 0 && !force ? -1 : 0;
	}

	/**
	 * Goes to the next song and plays it; force is set for a skip, clear when a song ended.
	 */
	synchronized void gotoNext(boolean force) {
		if (queue.length == 0) {
			return;
		}
		int next = nextIndex(force);
		if (next < 0) {
			gotoIdleState();
			return;
		}
		if (shuffle && playPos >= 0) {
			history.add(playPos);
		}
		playPos = next;
		openCurrent();
		play();
	}

	/**
	 * Goes to the song before and plays it: in random modes the one played before.
	 */
	synchronized void prev() {
		if (queue.length == 0) {
			return;
		}
		if (shuffle && !history.isEmpty()) {
			playPos = history.remove(history.size() - 1);
		} else {
			playPos = playPos > 0 ? playPos - 1 : queue.length - 1;
		}
		openCurrent();
		play();
	}

	/**
	 * Moves to pos ms within the song; returns the position set, or -1 when nothing is loaded.
	 */
	synchronized long seek(long pos) {
		if (!player.isPrepared()) {
			return -1;
		}
		long duration = player.getDuration();
		if (pos < 0) {
			pos = 0;
		}
		if (pos > duration) {
			pos = duration;
		}
		return player.seekTo(pos);
	}

	void seekTo(int pos) {
		seek(pos);
	}

	boolean isPlaying() {
		return isSupposedToBePlaying;
	}

	long getPosition() {
		return player.isPrepared() ? player.getPosition() : 0;
	}

	long getDuration() {
		return player.getDuration();
	}

	// ---- play modes

	/**
	 * The modes one step behind their labels: 0 single cycle, 1 order cycle, 2 random, 3 random
	 * cycle, 4 in order.
	 */
	private void applyPlayMode(int mode) {
		playMode = mode;
		repeatMode = mode == 0 ? 2 : (mode == 1 || mode == 3) ? 1 : 0;
		shuffle = mode == 2 || mode == 3;
		played.clear();
		history.clear();
	}

	synchronized void setPlayMode(int mode) {
		if (mode >= 0 && mode <= 4) {
			applyPlayMode(mode);
			saveQueue();
		}
	}

	int getPlayMode() {
		return playMode;
	}

	int getRepeatMode() {
		return repeatMode;
	}

	/**
	 * Turns random order on or off as AppState.toggleShuffleMode does: a cycling queue keeps
	 * cycling, single cycle turns into plain random.
	 */
	synchronized void setShuffle(boolean on) {
		if (on != shuffle) {
			setPlayMode(on ? (repeatMode == 1 ? 3 : 2) : (repeatMode == 1 ? 1 : 4));
		}
	}

	/**
	 * Keeps order play within the queue indexes start to end: after end it goes back to start.
	 * A negative start or an end before start lifts the range.
	 */
	synchronized void setRepeatRange(int start, int end) {
		rangeStart = start;
		rangeEnd = end;
	}

	// ---- now playing

	String getPath() {
		return currentPath;
	}

	/**
	 * The library name of the song, or the file name of a file played outside the queue.
	 */
	String getTitle() {
		long id = getSongId();
		if (id >= 0) {
			return metaValue(id, "name");
		}
		if (oneShot && currentPath != null) {
			String name = new File(currentPath).getName();
			int dot = name.lastIndexOf('.');
			return dot > 0 ? name.substring(0, dot) : name;
		}
		return null;
	}

	String getArtist() {
		long id = getSongId();
		return id >= 0 ? metaValue(id, "artist_name") : null;
	}

	String getAlbum() {
		long id = getSongId();
		return id >= 0 ? metaValue(id, "album_name") : null;
	}

	int getBufferPercent() {
		return bufferPercent;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		bufferPercent = percent;
	}

	/**
	 * The music stream's volume.
	 */
	int getVolume() {
		return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	/**
	 * The player's audio session; the two arguments select nothing.
	 */
	int getAudioSessionValue(int pos, int type) {
		return audioSessionId;
	}

	// ---- change song by shaking

	/**
	 * Shaking the phone skips to the next song while one plays (the "changeSong" setting).
	 */
	void enableChangeSong() {
		SensorManager sensors = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		sensors.unregisterListener(shakeListener);
		if (accelerometer != null) {
			sensors.registerListener(shakeListener, accelerometer, SensorManager.SENSOR_DELAY_UI);
		}
	}

	void disableChangeSong() {
		((SensorManager) getSystemService(Context.SENSOR_SERVICE)).unregisterListener(shakeListener);
	}

	// ---- saved state

	/**
	 * Writes the queue (media ids joined by ';'), its position, the song position and the play
	 * mode to the "Music" preferences.
	 */
	void saveQueue() {
		if (!queueIsSaveable) {
			return;
		}
		long[] q = queue;
		StringBuilder ids = new StringBuilder();
		for (int i = 0; i < q.length; i++) {
			if (i > 0) {
				ids.append(';');
			}
			ids.append(q[i]);
		}
		getSharedPreferences("Music", 0).edit().putString("queue", ids.toString())
				.putInt("curpos", playPos).putLong("seekpos", getPosition())
				.putInt("playmode", playMode).putInt("cardid", cardId).commit();
	}

	void saveState() {
		saveQueue();
	}

	void disableQueueSaving() {
		queueIsSaveable = false;
	}

	/**
	 * Restores what saveQueue wrote, unless it was saved for another card, and opens the song at
	 * its saved position.
	 */
	synchronized void reloadQueue() {
		queueIsSaveable = true;
		SharedPreferences prefs = getSharedPreferences("Music", 0);
		applyPlayMode(prefs.getInt("playmode", 4));
		String saved = prefs.getString("queue", "");
		if (saved.length() == 0 || prefs.getInt("cardid", cardId) != cardId) {
			return;
		}
		String[] parts = saved.split(";");
		long[] ids = new long[parts.length];
		try {
			for (int i = 0; i < parts.length; i++) {
				ids[i] = Long.parseLong(parts[i]);
			}
		} catch (NumberFormatException e) {
			return;
		}
		queue = ids;
		int pos = prefs.getInt("curpos", 0);
		playPos = pos < 0 || pos >= ids.length ? 0 : pos;
		openCurrent();
		seek(prefs.getLong("seekpos", 0));
	}

	/**
	 * The card is going away: the player lets go of its file.
	 */
	void closeExternalStorageFiles() {
		if (player.isPrepared()) {
			player.stop();
		}
		gotoIdleState();
		notifyChange(QUEUE_CHANGED);
		notifyChange(META_CHANGED);
	}

	// ---- broadcasts

	/**
	 * Broadcasts what (with the song's id, title, artist, album and play state) and redraws the
	 * widgets; a prepared stream starts here if play was asked for meanwhile.
	 */
	void notifyChange(String what) {
		if (what.equals(ASYNC_OPEN_COMPLETE)) {
			preparing = false;
			if (isSupposedToBePlaying) {
				player.play();
			}
		}
		Intent intent = new Intent(what);
		intent.putExtra("id", getSongId());
		intent.putExtra("track", getTitle());
		intent.putExtra("artist", getArtist());
		intent.putExtra("album", getAlbum());
		intent.putExtra("playing", isPlaying());
		sendBroadcast(intent);
		if (what.equals(QUEUE_CHANGED)) {
			saveQueue();
		}
		if (what.equals(META_CHANGED) || what.equals(PLAYSTATE_CHANGED)) {
			widgetProvider.performUpdate(this, null);
			bigWidgetProvider.performUpdate(this, null);
		}
	}
}
