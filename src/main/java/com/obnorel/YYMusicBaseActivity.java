/*
 * Base activity for the music player screens. onCreate turns the display size into shared AppState
 * scale values, builds a FrameStack and a YYMusicScreen, and shows that screen. onResume publishes
 * both to AppState and starts a redraw loop, which onPause stops. The back and menu keys step
 * through the screen's panel, popup and layout stack. Dialogs use the id-based
 * onCreateDialog/onPrepareDialog pair, with each id mapped to a builder and to listener classes
 * that receive this activity; showing dialog 0 starts a MediaScanThread, and playCurrent stops
 * that scan and passes its result to the playback service. Receivers are registered and
 * unregistered in matching lifecycle pairs: media eject in onCreate/onDestroy, and play-state and
 * meta-change broadcasts in onStart/onStop.
 */
package com.obnorel;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.analytics.agent.StatsAgent;
import com.obnorel.stage.StageImageUtils;
import com.obnorel.stage.YYMusicStage;
import com.obnorel.ui.InputField;
import com.obnorel.ui.ResourceCache;
import com.valnenex.jar.PluginManager;

/**
 * Not abstract, so it can be started as is. Subclasses can supply a playlist name through
 * setPlaylistName and can replace what back does on the first layout by overriding
 * onFirstLayoutBack.
 */
public class YYMusicBaseActivity extends Activity {
	/**
	 * Holds AppState.context rather than this activity. onPrepareDialog reads strings through it,
	 * so onCreate must have set it before any dialog is prepared.
	 */
	Context context = null;
	YYMusicBroadcastReceiver mediaReceiver;
	/**
	 * Its top index decides whether back leaves the activity or restores a previous layout.
	 * onResume publishes it as AppState.layoutStack.
	 */
	FrameStack layoutStack = null;
	/**
	 * Null until onCreate sets it as the content view, which is why onKeyDown checks it before
	 * use.
	 */
	YYMusicScreen screen = null;
	/**
	 * Read once, by setDefaultLayout in onCreate. A name assigned after that does not change the
	 * layout already set.
	 */
	private String playlistName = null;
	DeviceRegisterTask playbackController = null;
	private boolean pendingFlag = false;
	/**
	 * Both fields are filled when dialog 0 is created, so that onPrepareDialog can reach that
	 * dialog's positive button and text view on every later showing.
	 */
	Dialog currentDialog;
	View scanDialogView;
	private AlertDialog.Builder dialogBuilder;

	/**
	 * Given to each new MediaScanThread in onPrepareDialog as its handler.
	 */
	final Handler uiHandler = new ScanProgressHandler(this);

	/**
	 * Registered in onStart and unregistered in onStop, so it only receives broadcasts while the
	 * activity is started. That includes the meta-change broadcast that playCurrent sends itself.
	 */
	private BroadcastReceiver stateReceiver = new MetaChangedReceiver(this);

	/**
	 * Handler and task of the redraw loop. refreshScreen posts updateRunnable and onPause removes
	 * it, so no frame stays scheduled while the activity is paused.
	 */
	private final Handler handler = new Handler();
	private final Runnable updateRunnable = new ActivityRefreshRunnable(this);

	Handler messageHandler = new FeeHandler(this);

	/**
	 * Asks the launcher for a home-screen shortcut that opens YYMusicMain as a launcher activity,
	 * named with the app name and using the app icon.
	 */
	public final void createShortcut() {
		Intent intent = new Intent();
		intent.setClass(this, YYMusicMain.class);
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);

		Intent shortcut = new Intent(
				"com.android.launcher.action.INSTALL_SHORTCUT");
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME,
				getString(R.string.app_name));
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(this, R.drawable.icon));
		// Under the launcher's shortcut convention, false asks it not to add a second shortcut
		// with the same name.
		shortcut.putExtra("duplicate", false);
		sendBroadcast(shortcut);
	}

	/**
	 * Must be called before onCreate runs for the name to reach the default layout.
	 */
	protected final void setPlaylistName(String playlistName) {
		this.playlistName = playlistName;
	}

	/**
	 * Stops any scan that is still running, clears cached resources and announces a meta change.
	 * It then either plays the single scanned file or appends every known media id to the current
	 * playlist.
	 */
	public final void playCurrent() {
		// The running scan is interrupted, its static state reset and the shared instance cleared,
		// so a second call finds nothing to stop and onPrepareDialog can create a new thread.
		if (MediaScanThread.instance != null) {
			MediaScanThread.instance.interrupt();
			MediaScanThread.reset();
			MediaScanThread.instance = null;
		}

		ResourceCache.getInstance().invalidateAll();
		
		// The stateReceiver listens for this same action while the activity is started, so the
		// activity also receives its own broadcast.
		Intent intent = new Intent("com.yiyun.mgmusic.metachanged");
		AppState.context.sendBroadcast(intent);
		// singleFileMode chooses between playing the one path in currentPath and loading the whole
		// media list.
		if (MediaScanThread.singleFileMode) {
			if (AppState.isAudioFile(MediaScanThread.currentPath)) {
				try {
					// The current track is paused before the scanned file is loaded, then the file
					// is played.
					AppState.playbackService.pause();
					AppState.playbackService.playFileAndAutoStart(
							MediaScanThread.currentPath, pendingFlag);
					AppState.playbackService.resume();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			} else {
				// A path that is not audio only shows a toast, and playback is left as it was.
				Toast.makeText(YYMusicBaseActivity.this,
						R.string.no_support_music, Toast.LENGTH_SHORT).show();
			}
		} else {
			// A null result and an empty array both skip the service call. A RemoteException on
			// either branch is only logged, so playback state is unchanged.
			long[] temp = AppState.getAllMediaIds();

			if (temp != null && temp.length > 0) {
				try {
					AppState.playbackService.appendPlaylist(temp, -1);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Draws one frame at once and schedules the next. Removing pending callbacks first means at
	 * most one updateRunnable is queued from here, even when this is called while the loop is
	 * already running.
	 */
	public final void refreshScreen() {
		handler.removeCallbacks(updateRunnable);

		// Example: if drawLayout takes 15 ms, the next post waits 25 ms. If it takes 55 ms, 40 -
		// 55 is negative and max clamps the delay to 0, so the next frame is posted at once.
		long now = SystemClock.elapsedRealtime();
		screen.drawLayout();
		// next frame about 40 ms after this one started
		handler.postDelayed(updateRunnable,
				Math.max(0L, 40L - (SystemClock.elapsedRealtime() - now)));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// AppState.currentActivity is a shared static. onResume sets it again because another
		// activity may have replaced it while this one was in the background.
		AppState.currentActivity = this;
		context = AppState.context;
		// statusBarHeight must be set before screenHeight is computed, because the usable height
		// excludes it.
		StageImageUtils.statusBarHeight = AppState.getStatusBarHeight();
		
		AppState.screenWidth = StageImageUtils.getScreenWidth();
		// Scale factors relative to a 480-wide, 762-high reference layout. On a 720 by 1280
		// display with a 50-pixel status bar, lastVolume and scaleFactor become 720 / 480 = 1.5,
		// screenHeight becomes 1230, and density becomes 1230 / 762 ≈ 1.61.
		AppState.lastVolume = (float) (AppState.screenWidth / 480.0);
		AppState.screenHeight = StageImageUtils.getScreenHeight() - StageImageUtils.statusBarHeight;
		AppState.scaleFactor = AppState.lastVolume;
		AppState.density = AppState.screenHeight / 762.0F;
		Log.i(getClass().getName(), AppState.screenWidth +",YYMusicUtils.VIEW_HEIGHT:" + AppState.screenHeight);
		layoutStack = new FrameStack();
		screen = new YYMusicScreen(context);
		screen.setDefaultLayout(playlistName);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_MEDIA_EJECT);
		// Media eject intents carry a file: data URI, and an intent filter that names no scheme
		// does not match intents that have data, so the receiver depends on this line to get the
		// broadcast.
		intentFilter.addDataScheme("file");
		mediaReceiver = new YYMusicBroadcastReceiver(this);
		registerReceiver(mediaReceiver, intentFilter);

		this.setContentView(screen);
		YYMusic.instance.register(this);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		// Scan-progress dialog. Touching outside it does not close it, and back keys go to
		// BackKeyExitListener. The scan itself is started in onPrepareDialog, not here.
		case 0:
			dialogBuilder = new AlertDialog.Builder(this);
			scanDialogView = getLayoutInflater().inflate(R.layout.scandialog,
					(ViewGroup) findViewById(R.id.diacontainer));
			dialogBuilder.setView(scanDialogView);
			dialogBuilder.setPositiveButton(R.string.button_cancel,
					new ExitConfirmListener(this));
			currentDialog = dialogBuilder.create();
			currentDialog.setTitle(R.string.scanning_local_file);
			currentDialog.setCanceledOnTouchOutside(false);
			currentDialog.setOnKeyListener(new BackKeyExitListener(this));
			Log.d(getClass().getName(), "onCreateDialog");
			dialog = currentDialog;
			break;
		// Ids 1 and 10 are song menus built from array resources. The listener receives the
		// clicked position, so it depends on the item order in
		// R.array.song_option_with_add_favorite and R.array.song_option_with_remove_favorite.
		case 1:
			dialog = new AlertDialog.Builder(this).setItems(
					R.array.song_option_with_add_favorite,
					new DialogMenuListener(this)).create();
			break;
		case 10:
			dialog = new AlertDialog.Builder(this).setItems(
					R.array.song_option_with_remove_favorite,
					new SongMenuListener(this)).create();
			break;
		case 2:
			dialog = new AlertDialog.Builder(this).setTitle(R.string.share_song)
					.setItems(R.array.share_song_list,
							new ActivityCancelListener(this)).create();
			break;
		case 3:
			dialog = new AlertDialog.Builder(this).setTitle(R.string.set_ring)
					.setItems(R.array.set_ring_list,
							new FavoriteActionListener(this)).create();
			break;
		case 4:
			// The song title comes from favouritePlaylistId at creation time. onPrepareDialog
			// rebuilds the message on each showing, so the cached dialog does not keep the first
			// title.
			dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.song_delete_title)
					.setMessage(
							getString(R.string.song_delete_confirm,
									AppState
											.getSongTitle(
													(long) AppState.favouritePlaylistId)))
					.setPositiveButton(R.string.button_ok,
							new DeleteSongListener(this))
					.setNegativeButton(R.string.button_cancel,
							new ActivityDismissListener(this)).create();
			break;
		case 5:
			dialog = new AlertDialog.Builder(this).setItems(R.array.user_plst_option,
					new PlaylistActionListener(this)).create();
			break;
		// As with id 4, the playlist name is read here and read again in onPrepareDialog for later
		// showings.
		case 6:
			dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.delete_plst_title)
					.setMessage(
							getString(R.string.plst_delete_confirm,
									AppState.getPlaylistName(AppState.playlistId)))
					.setPositiveButton(R.string.button_ok,
							new DeletePlaylistListener(this))
							.setNegativeButton(R.string.button_cancel,
									new ActivityKeepListener(this)).create();
			break;
		case 7:
			dialog = new AlertDialog.Builder(this)
					.setMessage(R.string.gocheck)
					.setPositiveButton(R.string.button_ok,
							new LogoutListener(this))
					.setNegativeButton(R.string.button_cancel,
							new ActivityIgnoreListener(this)).create();
			break;
		case 8:
			dialog = new AlertDialog.Builder(this).setItems(
					R.array.default_plst_option,
					new PlaylistMenuListener(this)).create();
			break;
		case 9:
			dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.clear_plst_title)
					.setMessage(
							getString(R.string.clear_plst,
									AppState.getPlaylistName(AppState.playlistId)))
					.setPositiveButton(R.string.button_ok,
							new ClearPlaylistListener(this))
					.setNegativeButton(R.string.button_cancel,
							new ActivityNeutralListener(this)).create();
			break;
		// Ids 100 and 102 list options for a downloaded song and a downloaded dance file. Ids 101
		// and 103 confirm deleting the file whose name YYMusicApi returns when the dialog is
		// created.
		case 100:
			dialog = new AlertDialog.Builder(this).setItems(
					R.array.download_song_option,
					new MusicFileMenuListener(this)).create();
			break;
		case 101:
			String message = getString(R.string.song_delete_confirm,
					YYMusicApi.getCurrentMusicFileName());
			dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.file_delete_title).setMessage(message)
					.setPositiveButton(R.string.button_ok,
							new RemoveMusicFileListener(this))
					.setNegativeButton(R.string.button_cancel,
							new ActivityHideListener(this)).create();
			break;
		case 102:
			dialog = new AlertDialog.Builder(this).setItems(
					R.array.download_dance_option,
					new DanceFileMenuListener(this)).create();
			break;
		case 103:
			message = getString(R.string.dance_delete_confirm,
					YYMusicApi.getCurrentDanceFileName());
			dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.file_delete_title).setMessage(message)
					.setPositiveButton(R.string.button_ok,
							new RemoveDanceFileListener(this))
					.setNegativeButton(R.string.button_cancel,
							new ActivitySkipListener(this)).create();
			break;
		case 104:
			Log.e("", ">>>>>>>>>>>>>>>>>>>>>onCreateDialog>>>>");
			// getDownloadMenuItems may return null. The dialog is then null, and showDialog shows
			// nothing for this id.
			String[] items = AppState.getDownloadMenuItems();
			dialog = items == null ? null : new AlertDialog.Builder(this)
					.setItems(items, new SortListener(this)).create();
			break;
		case 105:
			message = getString(R.string.delete_confirm_msg);
			dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.delete_task).setMessage(message)
					.setPositiveButton(R.string.button_ok,
							new ShuffleListener(this))
					.setNegativeButton(R.string.button_cancel,
							new ActivityHoldListener(this)).create();
			break;
		case 106:
			message = getString(R.string.delete_all_task_confirm_msg);
			dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.delete_all_tasks).setMessage(message)
					.setPositiveButton(R.string.button_ok,
							new ClearAllListener(this))
					.setNegativeButton(R.string.button_cancel,
							new ActivityLaterListener(this)).create();
			break;
		case 107:
			final LayoutInflater inflater = LayoutInflater.from(this);
			final View view = inflater.inflate(R.layout.disclaimer_dialog,
					null);
			TextView tvSegment1 = (TextView) view.findViewById(R.id.tv_segment1);
			TextView tvSegment2 = (TextView) view.findViewById(R.id.tv_segment2);
			TextView tvName = (TextView) view.findViewById(R.id.tv_name);
			TextView tvInfo = (TextView) view.findViewById(R.id.tv_info);
			TextView tvSource = (TextView) view.findViewById(R.id.tv_source);
			TextView ctvDisclaimer = (TextView) view.findViewById(R.id.ctv_disclaimer);
			ctvDisclaimer.setOnClickListener(new DisclaimerClickListener(this));
			tvSegment1.setText(R.string.song_info);
			tvSegment2.setText(R.string.song_source);
			final String assertName = YYMusicApi
					.getCurrentSquareMenuLevel2Artist();
			final String fileName = YYMusicApi
					.getCurrentSquareMenuLevel2FileName();
			tvName.setText(fileName);
			tvInfo.setText(YYMusicApi.getMusicInfo(SquareCache.level2Position));
			ctvDisclaimer.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			tvSource.setText(YYMusicApi
					.getCopyrightInfo(SquareCache.level2Position));

			// The builder keeps a single positive button, so the later fee_confirm call replaces
			// the plain OK one. The dialog shows fee_confirm and fee_cancel.
			dialog = new AlertDialog.Builder(this).setTitle(R.string.cache_file)
					.setView(view)
					.setPositiveButton(android.R.string.ok, null)
					.setPositiveButton(R.string.fee_confirm,
							new FeePayListener(this, assertName, fileName, id))
					.setNegativeButton(R.string.fee_cancel,
							new ActivityCloseListener(this)).create();

			break;
		case 108:

			// The dance variant leaves tv_info unset and writes a fixed text into tv_source, which
			// is held by the view named tvInfoDance. Its listener gets only the file name and the
			// id.
			final LayoutInflater inflaterDance = LayoutInflater.from(this);
			final View viewDance = inflaterDance.inflate(
					R.layout.disclaimer_dialog, null);
			TextView tvSegment1Dance = (TextView) viewDance.findViewById(R.id.tv_segment1);
			TextView tvSegment2Dance = (TextView) viewDance.findViewById(R.id.tv_segment2);
			TextView tvNameDance = (TextView) viewDance.findViewById(R.id.tv_name);
			TextView tvInfoDance = (TextView) viewDance.findViewById(R.id.tv_source);
			TextView ctvDisclaimerDance = (TextView) viewDance.findViewById(R.id.ctv_disclaimer);
			ctvDisclaimerDance.setOnClickListener(new DisclaimerLinkListener(this));
			tvSegment1Dance.setText(R.string.dance_info);
			tvSegment2Dance.setText(R.string.dance_source);
			final String assertNameDance = YYMusicApi.getCurrentSquareMenuLevel2FileName();
			tvNameDance.setText(assertNameDance);
			ctvDisclaimerDance.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			tvInfoDance.setText("fb.music-site.example");

			dialog = new AlertDialog.Builder(this).setTitle(R.string.cache_file)
					.setView(viewDance)
					.setPositiveButton(android.R.string.ok, null)
					.setPositiveButton(R.string.fee_confirm,
							new DanceFeePayListener(this, assertNameDance, id))
					.setNegativeButton(R.string.fee_cancel,
							new ActivityBackListener(this)).create();
			break;
			
		case 109:
			// Same layout and flow as id 107, for a square level-3 item indexed by
			// SquareCache.level3Position.
			final LayoutInflater inflaterFM = LayoutInflater.from(this);
			final View viewFM = inflaterFM.inflate(
					R.layout.disclaimer_dialog, null);
			TextView tvSegment1FM = (TextView) viewFM.findViewById(R.id.tv_segment1);
			TextView tvSegment2FM = (TextView) viewFM.findViewById(R.id.tv_segment2);
			TextView tvNameFM = (TextView) viewFM.findViewById(R.id.tv_name);
			TextView tvInfoFM = (TextView) viewFM.findViewById(R.id.tv_info);
			TextView tvSourceFM = (TextView) viewFM.findViewById(R.id.tv_source);
			TextView ctvDisclaimerFM = (TextView) viewFM.findViewById(R.id.ctv_disclaimer);
			ctvDisclaimerFM.setOnClickListener(new DisclaimerTextListener(this));
			tvSegment1FM.setText(R.string.song_info);
			tvSegment2FM.setText(R.string.song_source);
			
			final String assertNameFM = YYMusicApi.getCurrentSquareMenuLevel3ArtistName();
			final String fileNameFM = YYMusicApi.getCurrentSquareMenuLevel3FileName();
			tvNameFM.setText(fileNameFM);
			tvInfoFM.setText(YYMusicApi.getMusicInfo(SquareCache.level3Position));
			ctvDisclaimerFM.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			tvSourceFM.setText(YYMusicApi
					.getCopyrightInfo(SquareCache.level3Position));
			
			dialog = new AlertDialog.Builder(this).setTitle(R.string.cache_file)
					.setView(viewFM)
					.setPositiveButton(android.R.string.ok, null)
					.setPositiveButton(R.string.fee_confirm,
							new SongFeePayListener(this,assertNameFM, fileNameFM, id))
					.setNegativeButton(R.string.fee_cancel,
							new NoOpCloseListener(this)).create();
			break;
		case 110:
			// Same flow for a special-topics song indexed by SpecialTopics.songIndex.
			final LayoutInflater inflaterST = LayoutInflater.from(this);
			final View viewST = inflaterST.inflate(
					R.layout.disclaimer_dialog, null);
			TextView tvSegment1ST = (TextView) viewST.findViewById(R.id.tv_segment1);
			TextView tvSegment2ST = (TextView) viewST.findViewById(R.id.tv_segment2);
			TextView tvNameST = (TextView) viewST.findViewById(R.id.tv_name);
			TextView tvInfoST = (TextView) viewST.findViewById(R.id.tv_info);
			TextView tvSourceST = (TextView) viewST.findViewById(R.id.tv_source);
			TextView ctvDisclaimerST = (TextView) viewST.findViewById(R.id.ctv_disclaimer);
			ctvDisclaimerST.setOnClickListener(new DisclaimerOpenListener(this));
			tvSegment1ST.setText(R.string.song_info);
			tvSegment2ST.setText(R.string.song_source);
			
			final String artistNameTopics = YYMusicApi.getCurrentSpecialTopicsMenuLevel2ArtistName();
			final String songNameTopics = YYMusicApi.getCurrentSpecialTopicsMenuLevel2FileName();
			
			tvNameST.setText(songNameTopics);
			tvInfoST.setText(YYMusicApi.getMusicInfo(SpecialTopics.songIndex));
			ctvDisclaimerST.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			tvSourceST.setText(YYMusicApi
					.getCopyrightInfo(SpecialTopics.songIndex));
			dialog = new AlertDialog.Builder(this).setTitle(R.string.cache_file)
					.setView(viewST)
					.setPositiveButton(android.R.string.ok, null)
					.setPositiveButton(R.string.fee_confirm,
							new SpecialTopicsDownloadListener(this,artistNameTopics, songNameTopics, id))
					.setNegativeButton(R.string.fee_cancel,
							new NoOpConfirmListener(this)).create();
			break;
			
		case 111:
			// Same flow for the item at SongSheetController.currentIndex.
			final LayoutInflater inflaterTGsql = LayoutInflater.from(this);
			final View viewTGsql = inflaterTGsql.inflate(
					R.layout.disclaimer_dialog, null);
			TextView tvSegment1TGsql = (TextView) viewTGsql.findViewById(R.id.tv_segment1);
			TextView tvSegment2TGsql = (TextView) viewTGsql.findViewById(R.id.tv_segment2);
			TextView tvNameTGsql = (TextView) viewTGsql.findViewById(R.id.tv_name);
			TextView tvInfoTGsql = (TextView) viewTGsql.findViewById(R.id.tv_info);
			TextView tvSourceTGsql = (TextView) viewTGsql.findViewById(R.id.tv_source);
			TextView ctvDisclaimerTGsql = (TextView) viewTGsql.findViewById(R.id.ctv_disclaimer);
			ctvDisclaimerTGsql.setOnClickListener(new DisclaimerOpenListenerB(this));
			tvSegment1TGsql.setText(R.string.song_info);
			tvSegment2TGsql.setText(R.string.song_source);
			
			final String artistNameTGsql = YYMusicApi.getCurrentTaogeMenuArtistName();
			final String SongNameTGsql = YYMusicApi.getCurrentTaogeMenuFileName();
			
			tvNameTGsql.setText(SongNameTGsql);
			tvInfoTGsql.setText(YYMusicApi.getMusicInfo(SongSheetController.currentIndex));
			ctvDisclaimerTGsql.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			tvSourceTGsql.setText(YYMusicApi
					.getCopyrightInfo(SongSheetController.currentIndex));
			dialog = new AlertDialog.Builder(this).setTitle(R.string.cache_file)
					.setView(viewTGsql)
					.setPositiveButton(android.R.string.ok, null)
					.setPositiveButton(R.string.fee_confirm,
							new TaogeDownloadListener(this,artistNameTGsql, SongNameTGsql, id))
					.setNegativeButton(R.string.fee_cancel,
							new NoOpCancelListener(this)).create();
			break;
		case SquareCache.DIALOG_LEVEL1_LOAD_ID:
			// Loading spinners. setCancelable(false) keeps back from dismissing them, so the
			// cancel button is the only way for the user to close them. Each id has its own cancel
			// listener, so the cancel action matches the load in progress.
			dialog = new ProgressDialog(this);
			((ProgressDialog)dialog).setProgressStyle(ProgressDialog.STYLE_SPINNER);
			((ProgressDialog)dialog).setIcon(R.drawable.icon);
			((ProgressDialog)dialog).setMessage(getString(R.string.loading_data));
			((ProgressDialog)dialog).setIndeterminate(false);
			((ProgressDialog)dialog).setCancelable(false);
			((ProgressDialog)dialog).setButton(getString(R.string.button_cancel), new CancelAfterClearListener(this));
			break;
		case SquareCache.DIALOG_LEVEL2_LOAD_ID:
			dialog = new ProgressDialog(this);
			((ProgressDialog)dialog).setProgressStyle(ProgressDialog.STYLE_SPINNER);
			((ProgressDialog)dialog).setIcon(R.drawable.icon);
			((ProgressDialog)dialog).setMessage(getString(R.string.loading_data));
			((ProgressDialog)dialog).setIndeterminate(false);
			((ProgressDialog)dialog).setCancelable(false);
			((ProgressDialog)dialog).setButton(getString(R.string.button_cancel), new CancelAfterHideListener(this));
			break;
		case SquareCache.DIALOG_LEVEL3_LOAD_ID:
			dialog = new ProgressDialog(this);
			((ProgressDialog)dialog).setProgressStyle(ProgressDialog.STYLE_SPINNER);
			((ProgressDialog)dialog).setIcon(R.drawable.icon);
			((ProgressDialog)dialog).setMessage(getString(R.string.loading_data));
			((ProgressDialog)dialog).setIndeterminate(false);
			((ProgressDialog)dialog).setCancelable(false);
			((ProgressDialog)dialog).setButton(getString(R.string.button_cancel), new CancelAfterJumpListener(this));
			break;
		case 115:
			dialog = new ProgressDialog(this);
			((ProgressDialog)dialog).setProgressStyle(ProgressDialog.STYLE_SPINNER);
			((ProgressDialog)dialog).setIcon(R.drawable.icon);
			((ProgressDialog)dialog).setMessage(getString(R.string.loading_data));
			((ProgressDialog)dialog).setIndeterminate(false);
			((ProgressDialog)dialog).setCancelable(false);
			((ProgressDialog)dialog).setButton(getString(R.string.button_cancel), new CancelAfterFmStopListener(this));
			break;
		case 116:
			dialog = new ProgressDialog(this);
			((ProgressDialog)dialog).setProgressStyle(ProgressDialog.STYLE_SPINNER);
			((ProgressDialog)dialog).setIcon(R.drawable.icon);
			((ProgressDialog)dialog).setMessage(getString(R.string.loading_data));
			((ProgressDialog)dialog).setIndeterminate(false);
			((ProgressDialog)dialog).setCancelable(false);
			((ProgressDialog)dialog).setButton(getString(R.string.button_cancel), new CancelSongSheetTaskListener(this));
			break;
		case 117:
			dialog = new AlertDialog.Builder(this)
			.setTitle(R.string.no_network_title)
			.setMessage(R.string.NETWORK_UNENABLE)
			.setNegativeButton(R.string.button_ok,
					new NoOpHideListener(this)).create();
			break;
		case 118:
			dialog = new ProgressDialog(this);
			((ProgressDialog)dialog).setProgressStyle(ProgressDialog.STYLE_SPINNER);
			((ProgressDialog)dialog).setIcon(R.drawable.icon);
			((ProgressDialog)dialog).setMessage(getString(R.string.loading_data));
			((ProgressDialog)dialog).setIndeterminate(false);
			((ProgressDialog)dialog).setCancelable(false);
			((ProgressDialog)dialog).setButton(getString(R.string.button_cancel), new CancelAfterFmResetListener(this));
			break;
		case 120:
			dialog = new ProgressDialog(this);
			((ProgressDialog)dialog).setProgressStyle(ProgressDialog.STYLE_SPINNER);
			((ProgressDialog)dialog).setIcon(R.drawable.icon);
			((ProgressDialog)dialog).setMessage(getString(R.string.loading_data));
			((ProgressDialog)dialog).setIndeterminate(false);
			((ProgressDialog)dialog).setCancelable(false);
			((ProgressDialog)dialog).setButton(getString(R.string.button_cancel), new CancelAfterResetListener(this));
			break;
		case 121:
			// Same flow for a recommended square item indexed by SquareCache.selectedAdPosition.
			final LayoutInflater inflaterShsq = LayoutInflater.from(this);
			final View viewShsq = inflaterShsq.inflate(
					R.layout.disclaimer_dialog, null);
			TextView tvSegment1Shsq = (TextView) viewShsq.findViewById(R.id.tv_segment1);
			TextView tvSegment2Shsq = (TextView) viewShsq.findViewById(R.id.tv_segment2);
			TextView tvNameShsq = (TextView) viewShsq.findViewById(R.id.tv_name);
			TextView tvInfoShsq = (TextView) viewShsq.findViewById(R.id.tv_info);
			TextView tvSourceShsq = (TextView) viewShsq.findViewById(R.id.tv_source);
			TextView ctvDisclaimerShsq = (TextView) viewShsq.findViewById(R.id.ctv_disclaimer);
			ctvDisclaimerShsq.setOnClickListener(new DisclaimerOpenListenerC(this));
			tvSegment1Shsq.setText(R.string.song_info);
			tvSegment2Shsq.setText(R.string.song_source);
			final String assertNameShsq = YYMusicApi.getCurrentSquareADRecommendSongsMenuLevel2ArtistName();
			final String fileNameShsq = YYMusicApi.getCurrentSquareADRecommendSongsMenuLevel2FileName();
			tvNameShsq.setText(fileNameShsq);
			tvInfoShsq.setText(YYMusicApi.getMusicInfo(SquareCache.selectedAdPosition));
			ctvDisclaimerShsq.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			tvSourceShsq.setText(YYMusicApi.getCopyrightInfo(SquareCache.selectedAdPosition));
			
			dialog = new AlertDialog.Builder(this).setTitle(R.string.cache_file)
					.setView(viewShsq)
					.setPositiveButton(android.R.string.ok, null)
					.setPositiveButton(R.string.fee_confirm,
							new SquareRecommendDownloadListener(this, assertNameShsq, fileNameShsq, id))
					.setNegativeButton(R.string.fee_cancel,
							new NoOpRetryListener(this)).create();

			break;
		case 122:
			// Unlike the other disclaimer dialogs, this one is filled from the static ss fields of
			// YYMusicApi rather than from a list position. It is built on
			// AppState.currentActivity, and confirming hands only this id to CacheAddListener.
			final LayoutInflater inflaterSs = LayoutInflater.from(this);
			final View viewSs = inflaterSs.inflate(
					R.layout.disclaimer_dialog, null);
			TextView tvSegment1Ss = (TextView) viewSs.findViewById(R.id.tv_segment1);
			TextView tvSegment2Ss = (TextView) viewSs.findViewById(R.id.tv_segment2);
			TextView tvNameSs = (TextView) viewSs.findViewById(R.id.tv_name);
			TextView tvInfoSs = (TextView) viewSs.findViewById(R.id.tv_info);
			TextView tvSourceSs = (TextView) viewSs.findViewById(R.id.tv_source);
			TextView ctvDisclaimerSs = (TextView) viewSs.findViewById(R.id.ctv_disclaimer);
			ctvDisclaimerSs.setOnClickListener(new DisclaimerOpenListenerD(this));
			tvSegment1Ss.setText(R.string.song_info);
			tvSegment2Ss.setText(R.string.song_source);
			tvNameSs.setText(YYMusicApi.ssFileName);
			tvInfoSs.setText(YYMusicApi.ssInfo);
			ctvDisclaimerSs.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			tvSourceSs.setText(YYMusicApi.ssCopyInfo);
			getString(R.string.start_cache,YYMusicApi.ssFileName);
			dialog = new AlertDialog.Builder(AppState.currentActivity).setTitle(R.string.cache_file)
					.setView(viewSs)
					.setPositiveButton(R.string.fee_confirm,
							new CacheAddListener(this, id))
					.setNegativeButton(R.string.fee_cancel,
							new NoOpSkipListener(this)).create();

			break;
		case 123:
			dialog = new AlertDialog.Builder(this)
			.setTitle(R.string.res_not_find)
			.setMessage(AppState.context.getString(R.string.please_input_song))
			.setNegativeButton(R.string.button_ok, new NoOpKeyListener(this))
			.create();
			break;
		case 11:
			dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.create_shortcut_title)
					.setMessage(R.string.create_shortcut_tip)
					.setPositiveButton(R.string.button_ok,
							new RetryDialogListener(this))
					.setNegativeButton(R.string.button_cancel,
							new ShowDialogListener(this)).create();
			break;
		case 124:
			// The message is whatever SquareCache.pendingKey holds when the dialog is first
			// created. Because the dialog is cached, later showings keep that text.
			dialog = new AlertDialog.Builder(this)
			.setTitle(R.string.apkDlTitle)
			.setMessage(SquareCache.pendingKey)
			.setPositiveButton(R.string.DownLoad,
					new ApkDownloadListener(this))
			.setNegativeButton(R.string.NextTime,
					new KeepOpenListener(this)).create();
			break;
		case 1000:
			// Shows itself during creation. onStop removes id 1000, so the next showDialog for it
			// builds a new instance instead of reusing the old one.
			dialog = new ProgressDialog(this);
			((ProgressDialog)dialog).setProgressStyle(ProgressDialog.STYLE_SPINNER);
			((ProgressDialog)dialog).setIcon(R.drawable.icon);
			((ProgressDialog)dialog).setMessage(getString(R.string.fee_request_msg));
			((ProgressDialog)dialog).setIndeterminate(false);
			((ProgressDialog)dialog).setCancelable(false);
			((ProgressDialog)dialog).show();
			break;
		case 12:
			dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.update_app_title)
					.setMessage(R.string.update_app_tip)
					.setPositiveButton(R.string.btn_update_app_ok,
							new StopDownloadListener(this))
					.setNegativeButton(R.string.btn_update_app_cancel,
							new BaseDismissListener(this)).create();
			break;
		case 1200:
			// Shares id 12's title and message. Its negative button uses the exit_app text and the
			// LogoutListener that id 7 also uses.
			dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.update_app_title)
					.setMessage(R.string.update_app_tip)
					.setPositiveButton(R.string.btn_update_app_ok,
							new ScanDialogListener(this))
					.setNegativeButton(R.string.exit_app,
							new LogoutListener(this)).create();
			break;
		case 1300:
			// Not cancellable by back. Only the cancel button, handled by ScanRestartListener,
			// closes it.
			dialog = new ProgressDialog(this);
			((ProgressDialog)dialog).setProgressStyle(ProgressDialog.STYLE_SPINNER);
			((ProgressDialog)dialog).setIcon(R.drawable.icon);
			((ProgressDialog)dialog).setMessage(getString(R.string.downloding_new_version));
			((ProgressDialog)dialog).setIndeterminate(false);
			((ProgressDialog)dialog).setCancelable(false);
			((ProgressDialog)dialog).setButton(getString(R.string.button_cancel), new ScanRestartListener(this));
			((ProgressDialog)dialog).show();
			break;
		case 13:
			dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.no_new_version_title)
					.setMessage(R.string.no_new_version_msg)
					.setPositiveButton(R.string.button_ok,
							new NoActionListener(this)).create();
			break;
		default:
			break;
		}

		return dialog;
	}

	@Override
	public void onDestroy() {
		SongSheetController.cancelAll();
		PluginManager.getInstance().unbindServices();
		unregisterReceiver(mediaReceiver);
		super.onDestroy();
	}

	/**
	 * Back at the first layout finishes the activity. The main screen asks before quitting.
	 */
	void onFirstLayoutBack() {
		finish();
	}

	/**
	 * Handles the back and menu keys.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes one layer per press: first an open menu, then an attached popup, then the
		// previous layout. At index 0 onFirstLayoutBack runs, which finishes the activity.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (screen != null && screen.rootLayout != null) {
				// Open input fields are removed on every back press, before the code decides which
				// layer to close.
				InputField.removeAllInputs();
				if (screen.rootLayout.hasActiveChild() && screen.rootLayout.isActiveVisible()) {
					// This branch is entered only while isActiveVisible is true, so enabled is
					// false and showPanel gets false.
					boolean enabled = !screen.rootLayout.isActiveVisible();
					screen.rootLayout.showPanel(enabled);
					break;
				}
				if (YYMusicStage.popupView != null) {
					int index = screen.rootLayout
							.indexOfChild(YYMusicStage.popupView);
					// The popup is removed only if it is a child of rootLayout. Otherwise back
					// falls through to the layout stack.
					if (index >= 0) {
						screen.rootLayout.removeViewAt(index);
						// recycle and then null, so a later back press does not find a popup that
						// has already been released.
						YYMusicStage.popupView.recycle();
						YYMusicStage.popupView = null;
						break;
					}
				}
				if (this.layoutStack.getTopIndex() == 0) {
					onFirstLayoutBack();
				} else {
					if (screen != null) {
						screen.restoreLayout();
					}
				}
			} else {
				// Without a screen or root layout, back is left unhandled.
				return false;
			}
			break;
		// Menu flips the panel: it is shown if hidden and hidden if shown.
		case KeyEvent.KEYCODE_MENU:
			if (screen != null && screen.rootLayout != null) {
				boolean enabled = !screen.rootLayout.isActiveVisible();
				if (screen != null && screen.rootLayout != null) {
					screen.rootLayout.showPanel(enabled);
				}
			}
			break;
		default:
			return super.onKeyDown(keyCode, event);
		}
		// Back and menu are reported as handled whenever a screen exists, even when back closed
		// nothing.
		return true;
	}

	@Override
	public void onPause() {
		handler.removeCallbacks(updateRunnable);
		StatsAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case 0:
			// These counters are static and shared with the scan thread, so they are zeroed before
			// a new thread starts counting.
			MediaScanThread.musicNum = 0;
			MediaScanThread.checkedCount = 0;
			MediaScanThread.pendingCount = 0;
			Button button = ((AlertDialog) currentDialog)
					.getButton(DialogInterface.BUTTON_POSITIVE);
			button.setText(R.string.cancel);
			button.invalidate();
			dialog.setTitle(R.string.scanning_local_file);
			TextView textView = (TextView) scanDialogView
					.findViewById(R.id.textView1);
			// Clears the text left by the previous scan.
			textView.setText("");

			Log.d(getClass().getName(), "onPrepareDialog--------");
			// Each showing creates and starts a new thread. scan receives currentPath in
			// single-file mode and null otherwise. playCurrent is what stops the thread and clears
			// it.
			MediaScanThread.instance = null;
			MediaScanThread.instance = new MediaScanThread(uiHandler);
			if (MediaScanThread.singleFileMode) {
				MediaScanThread.instance.scan(MediaScanThread.currentPath);
			} else {
				MediaScanThread.instance.scan(null);
			}
			MediaScanThread.instance.start();
			break;
		// The messages of the cached delete dialogs are rebuilt here, because the song or playlist
		// may have changed since the dialog was created.
		case 4:
			((AlertDialog) dialog)
					.setMessage(context
							.getString(
									R.string.song_delete_confirm,
									AppState
											.getSongTitle((long) AppState.favouritePlaylistId)));
			break;
		case 6:
			((AlertDialog) dialog)
					.setMessage(context
							.getString(
									R.string.plst_delete_confirm,
									AppState
											.getPlaylistName(AppState.playlistId)));
			break;
		default:
			break;
		}

		super.onPrepareDialog(id, dialog);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppState.createDirectories();
		PluginManager.init(this);
		StatsAgent.onResume(this);
		AppState.currentActivity = this;
		AppState.screen = this.screen;
		AppState.layoutStack = this.layoutStack;
		refreshScreen();
	}

	@Override
	public void onStart() {
		// Paired with onStop, so stateReceiver gets play-state and meta-change broadcasts only
		// while the activity is visible.
		super.onStart();
		IntentFilter f = new IntentFilter();
		f.addAction("com.yiyun.mgmusic.playstatechanged");
		f.addAction("com.yiyun.mgmusic.metachanged");
		registerReceiver(stateReceiver, new IntentFilter(f));
	}

	@Override
	public void onStop() {
		// Dismisses and forgets the fee progress dialog, so it is not left cached for a later
		// showing.
		removeDialog(1000);
		unregisterReceiver(stateReceiver);
		super.onStop();
	}
}
