/*
 * Static entry points for the app's screens, forming a thin layer over AppState, the bound
 * playback service, the download task provider and the online list caches (SquareCache,
 * SpecialTopics, SongSheetController). Many getters take a list position or media id and return
 * display text for one row. Others read state that an earlier call must set, such as the selected
 * positions written by the onClicked* methods, favouritePlaylistId written by
 * setSelectedSongIdInList, or the ss* fields written by getNetDownload. Several methods move the
 * shared AppState.currentCursor, and those that hold AppState.lock do so around both the move and
 * the read. The instance methods build settings dialogs whose labels must be loaded by
 * getEquString or getFileSizeString before any stored preference is compared with them.
 */
package com.obnorel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.RemoteException;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.a.a.a;
import com.obnorel.protocols.NetTraffic;
import com.obnorel.protocols.V5ProtocolClient;
import com.obnorel.protocols.YYMusicDwoanloadTaskProvider;
import com.obnorel.stage.DanceScene;
import com.obnorel.stage.StageImageUtils;
import com.obnorel.stage.StagePager;
import com.obnorel.stage.YYMusicQMusic;
import com.obnorel.stage.YYMusicSetting;
import com.obnorel.stage.YYMusicStage;
import com.obnorel.ui.IndexedListView;
import com.obnorel.ui.LayoutInflater2;
import com.obnorel.ui.PathMenuScene;
import com.obnorel.ui.SongWheel;
import com.obnorel.ui.Widget;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class YYMusicApi {

	private static final int FEE_ID_COVER_ERROR = 100;
	private static final int FEE_ID_COVER_OK = 200;
	private static final int FEE_ID_LYRICS_ERROR = 300;
	private static final int FEE_ID_LYRICS_OK = 400;
	
	/**
	 * Cached by setSongImpact once it has loaded the equalizer class by name and built an
	 * instance. Both fields are static, so every YYMusicApi object shares one equalizer. Both are
	 * reset to null when creation fails, so the next setSongImpact call tries again. getSongImpact
	 * only enables the equalizer while the class is set.
	 */
	static Class equalizerClass = null;
	static Object equalizerObject = null;
	/**
	 * Written by getCurrentMusicFilePath with the selected row's path, after everything up to and
	 * including the first "/mnt" has been cut when it is present.
	 */
	public static String strFilepath = null;
	public static int mChooseIndex = 0;
	
	static Handler mFeeResultHandler = new FeePayResultHandler();
	/**
	 * Snapshot of one search result. getNetDownload fills it just before it shows dialog 122, and
	 * startDownloadSearchSongFile reads it back. If getNetDownload has not run, these hold the
	 * previous result or null.
	 */
	public static String ssFileName = null;
	public static String ssArtist = null;
	public static String ssCover = null;
	public static String ssUrl = null;
	public static String ssInfo = null;
	public static String ssCopyInfo = null;
	/**
	 * Localized size labels loaded by getFileSizeString. setFileSize matches the stored
	 * setFileSize preference against them, so they must be loaded before that dialog is built.
	 */
	public String fileSize;
	public String NOCONTROLS;
	public String MORESMALL;
	public String SMALLFILE;
	public String MIDFILE;
	public String BIGFILE;
	public String MOREBIGFILE;
	
	/**
	 * Localized equalizer preset labels loaded by getEquString. getSongImpact and setSongImpact
	 * compare the stored songImpact preference with them by string equality.
	 */
	public String POPULAR;
	public String COMMON;
	public String ROCK;
	public String BASS;
	public String VOICES;
	public String POLKAS;
	int sleepMinutes = 0;
	/**
	 * COMMON is still null when this initializer runs, so this field starts as null. getEquString
	 * fills COMMON later but does not assign this field.
	 */
	String tempImpactString = COMMON;
	/**
	 * bands and maxEqualizer are read when setSongImpact first creates the equalizer, and bands
	 * sizes the curves that setSongImpact resamples.
	 */
	int bands = 0;
	short maxEqualizer = 0;   //max equalizer value
	int buttonIndex = 0;
	
		public static String aboutCompanyEmail() {
			return null;
		}
		
		public static String aboutCompanyName() {
			return null;
		}
		public static String aboutCompanyWeb() {
			return null;
		}

		public static String aboutCopyright() {
			return null;
		}

		public static String aboutDate() {
			return null;
		}

		public static String aboutLogo() {
			return null;
		}

		public static String aboutProduct() {
			return null;
		}

		public static String aboutVersion() {
			return null;
		}

		public static void addItemToFavorite() {}

		public static void addToFavorite() {}

		/**
		 * Collects the checked rows of the list named ListView_Add_Select_Song_To_Plst, turns each
		 * position into a media id with AppState.getMediaId and adds them all to the playlist in
		 * AppState.playlistId. With no root layout or no such list, count stays 0 and the user
		 * gets the select prompt instead. Only a positive count shows the summary toast with the
		 * playlist name and calls goBack to restore the previous layout.
		 */
		public static void addToPlaylist() {
			if(AppState.screen != null){
				int count = 0;
				if(AppState.screen.rootLayout != null){
					IndexedListView listView = (IndexedListView)AppState.screen.rootLayout.findByName("ListView_Add_Select_Song_To_Plst");
					if(listView != null){
						SparseBooleanArray checkedState = listView.getCheckedItems();
						int pos = 0;
						long id;
						int size = checkedState.size();
						List<Integer> ids = new ArrayList<Integer>();
						// SparseBooleanArray can keep entries whose value is false for rows that
						// were unchecked, so only true values are counted. For example, keys
						// {1:true, 4:false, 7:true} give positions [1, 7] and a count of 2.
						for (int i = 0; i < size; i++) {
							if (checkedState.valueAt(i)) {
								pos = checkedState.keyAt(i);
								ids.add(pos);
							}
						}

						count = ids.size();
						long[] song_ids = new long[count];
						for (int i = 0; i < count; i++) {
							id = AppState.getMediaId(ids.get(i));
							song_ids[i] = id;
						}
						// add the selected songs to the playlist
						AppState.addToPlaylist(song_ids, AppState.playlistId);

					}
					
				}
				if (count == 0) {
					String message = AppState.context
							.getString(R.string.select_add_music);
					Toast.makeText(AppState.context, message, Toast.LENGTH_SHORT)
							.show();
				} else if (count > 0) {
					String playlistName = AppState
							.getPlaylistName(AppState.playlistId);
					String message = AppState.context.getString(
							R.string.add_music_info, count, playlistName);
					Toast.makeText(AppState.context, message, Toast.LENGTH_SHORT)
							.show();
					goBack();
				}
			}
		}
		
		/**
		 * Flips the alwaysLight preference between "0" and "1". getalwaysLightStatus first seeds
		 * "0" when the preference is missing, so the first call stores "1".
		 */
		public static void alwaysLight(){
			int valueStatus = getalwaysLightStatus();
			
			if(valueStatus == 0){
				AppState.setAlwaysLight("1");
			}else{
				AppState.setAlwaysLight("0");
			}
		}
		
		/**
		 * Turning the option on (stored status 0) goes through FeeManager. When isCoverPayed is
		 * true but isPayed reports no payment for "cover", doPay starts with a PayCallback and the
		 * preference is not written here. Otherwise, or once payment is recorded, it stores "1".
		 * Turning the option off stores "0" with no check.
		 */
		public static void autoDownloadAlbumPage() {
			int valueStatus = getautoDownloadAlbumPageStatus();
			if(valueStatus == 0){
				//ADD FEE AUTHENTICATION
				FeeManager fm = FeeManager.getInstance();
				if (fm.isCoverPayed()) {
					if(!fm.isPayed("","","cover")){
						Activity activity = AppState.currentActivity;
						fm.doPay(activity, "", "", "cover", new PayCallback());
					}else {
						AppState.showDownloadAlbumPage("1");
					}
				}else {
					AppState.showDownloadAlbumPage("1");
				}
			}else{
				AppState.showDownloadAlbumPage("0");
			}
   }
		
		/**
		 * Follows the same flow as autoDownloadAlbumPage for the DownloadLrc preference. It checks
		 * the "lyrics" item and passes an AltPayCallback to doPay.
		 */
		public static void autoDownloadLrc() {
			int valueStatus = getAutoDownloadLrcStatus();
			if(valueStatus == 0){
				//ADD FEE AUTHENTICATION
				FeeManager fm = FeeManager.getInstance();
				if (fm.isLyricsPayed()) {
					if(!fm.isPayed("","","lyrics")){
						Activity activity = AppState.currentActivity;
						fm.doPay(activity, "", "", "lyrics", new AltPayCallback());
					}else {
						AppState.setDownloadLrc("1");
					}
				}else {
					AppState.setDownloadLrc("1");
				}
			}else{
				AppState.setDownloadLrc("0");
			}
		}
		
		public static void backLightOnOff() {
		}
		
		
		public static void blueToothOnOff() {
		}
		
		/**
		 * Stores the flipped changeSong preference first and then tells the playback service to
		 * match it. A RemoteException is only printed, so the preference can differ from the
		 * service afterwards.
		 */
		public static void changeSong() {
			int valueStatus = getChangeSongStatus();
			if(valueStatus == 0){
				AppState.changeSong("1");
				try {
					AppState.playbackService.enableChangeSong();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}else{
				AppState.changeSong("0");
				try {
					AppState.playbackService.disableChangeSong();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
   }
		
		/**
		 * Returns 1 when the playing song's id is in the playlist named by the my_favourite
		 * string. It returns 0 when the song is not there, when no service is bound, or when the
		 * remote call fails. showAddLoveMusic uses the result as an index into its two messages.
		 */
		static public int checkNowPlayingInFavorite() {
			boolean contains = false;
			if (AppState.playbackService != null) {
				try {
					long currentId = AppState.playbackService.getSongId();
					int favouritePlaylistId = AppState.getPlaylistIdByName(AppState.context.getString(R.string.my_favourite));
					contains = AppState.playlistContains(
							favouritePlaylistId, currentId);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
			return (contains ? 1 : 0);
		}

		public static boolean checkSDCard() {
			return false;
		}
		
		public static boolean checkSoftwareVerson() {
			return false;
		}
		
		/**
		 * Maps the stored quality to the preselected row, ignoring case: "low" gives 1, "high"
		 * gives 2, and any other value, null included, gives 0. The three labels are in that same
		 * order.
		 */
		public static void chooseDownloadMusicQulity() {
			String list[] = {AppState.context.getString(R.string.auto_select_wifi),
					AppState.context.getString(R.string.low_data), 
					AppState.context.getString(R.string.high_wifi)};
			String quality = AppState.getMusicQuality();
			int defaultSelection = 0;
			if ("low".equalsIgnoreCase(quality)) {
				defaultSelection = 1;
			} else if ("high".equalsIgnoreCase(quality)) {
				defaultSelection = 2;
			}
			AlertDialog alertDialog = new AlertDialog.Builder(
					AppState.currentActivity).setIcon(
					R.drawable.download_error_down).setTitle(
					R.string.dl_song_weight).setSingleChoiceItems(list,
					defaultSelection, new ChooseIndexListener())
					.setPositiveButton(R.string.button_ok,
							new QualityChoiceListener()).setNegativeButton(
							R.string.button_cancel, new EmptyDialogListener())
					.create();
			alertDialog.show();
		}
		
		public static void clearSearch() {
		}
		
		/**
		 * Toggles the playing song in the favourite playlist, which is found by its localized
		 * name. A one-element id array is removed when the song is already present and added
		 * otherwise.
		 */
		public static void clickNowPlayingFavorite() {
			if (AppState.playbackService != null) {
				try {
					long currentId = AppState.playbackService.getSongId();
					int favouritePlaylistId = AppState.getPlaylistIdByName(AppState.context.getString(R.string.my_favourite));
					if (AppState.playlistContains(favouritePlaylistId,
							currentId)) {
						long[] list = new long[1];
						list[0] = currentId;
						AppState.deleteFromPlaylist(list, favouritePlaylistId);
					} else {
						long[] list = new long[1];
						list[0] = currentId;
						AppState.addToPlaylist(list, favouritePlaylistId);
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}

		/**
		 * Leaves editing mode, hides the delay control, then stores lyricDelayMs for the current
		 * song. With no player view the editing flag is still cleared, but nothing is hidden or
		 * saved.
		 */
		public static void confirmLyricDelayTime() {
			StageImageUtils.lyricDelayEditing = false;
			if (YYMusicStage.playerView != null) {
				Widget w = YYMusicStage.playerView.findByName("OBNOREL_LYRIC_DELAY_CONTROL");
				if(w!=null) w.setVisible(false);
				AppState.setLyricDelay(AppState.getCurrentSongId(), StageImageUtils.lyricDelayMs);
			}
		}
		
		public static void createPlaylist() {
		}
		
		public static String danceFileDetailsGetDescription() {
			return "";
		}
		
		/**
		 * Reads the name column of the row at selectedDancePosition under AppState.lock, so no
		 * other thread moves the shared cursor between moveToPosition and getString. With no
		 * cursor or an out-of-range position it returns the no_file_dir label.
		 */
		public static String danceFileDetailsGetName() {
			synchronized (AppState.lock){
				if (AppState.currentCursor != null && AppState.currentCursor.moveToPosition(AppState.selectedDancePosition)) {
						return AppState.currentCursor.getString(AppState.currentCursor
								.getColumnIndex("name"));
				}else{
					return AppState.context.getString(R.string.no_file_dir);
				}
			}
			
		}
		
		public static String danceFileDetailsGetPath() {
			return getCurrentDanceFilePath();
		}

		/**
		 * Converts bytes to megabytes, rounds half up to two places, then floatValue drops
		 * trailing zeros: 3670016 bytes gives 3.5 and "3.5MB". A null path or a missing file keeps
		 * the default "0MB".
		 */
		public static String danceFileDetailsGetSize() {
			String str = "0MB";
			String path = getCurrentDanceFilePath();
			File f = path == null ? null : new File(path);
			if (f != null && f.exists()) {
				long fileSize = f.length();
				str = new BigDecimal(fileSize / 1024.0f / 1024.0f).setScale(2,
						BigDecimal.ROUND_HALF_UP)
						.floatValue()
						+ "MB";
			}
			return str;
		}
		
		public static void deletePlaylist() {
		}
		
		/**
		 * Every detailGet* method reads AppState.favouritePlaylistId, which
		 * setSelectedSongIdInList fills with the media_id of a list row. Call that first for the
		 * row the details screen shows.
		 */
		public static String detailGetAlbum() {
			return AppState.getAlbumName(AppState.favouritePlaylistId);
		}
		
		public static String detailGetArtist() {
			return AppState.getArtistNameById(AppState.favouritePlaylistId);
		}
		
		public static String detailGetBitRate() {
			int bitRate = AppState.getBitsRate(AppState.favouritePlaylistId);
			return Integer.toString(bitRate, 10);
		}
		
		public static String detailGetChannelNum() {
			int channelNum = AppState.getChannelNum(AppState.favouritePlaylistId);
			return Integer.toString(channelNum, 10);
		}
		
		public static void detailGetCoverImage() {
		}
		
		public static String detailGetFileSize() {
			return AppState.getFileSizeText(AppState.favouritePlaylistId);
		}
		
		public static String detailGetFullFileName() {
			return AppState.getPath(AppState.favouritePlaylistId);
		}
		
		public static String detailGetGenre() {
			return AppState.getGenreName(AppState.favouritePlaylistId);
		}
		
		public static String detailGetSampleBits() {
			int sampleBits = AppState.getSampleBits(AppState.favouritePlaylistId);
			return Integer.toString(sampleBits, 10);
		}
		
		public static String detailGetSampleRate() {
			int sampleRate = AppState.getSampleRate(AppState.favouritePlaylistId);
			return Integer.toString(sampleRate, 10);
		}
		
		public static String detailGetTitle() {
			return AppState.getSongTitle(AppState.favouritePlaylistId);
		}
		
		/**
		 * Adds 500 before dividing by 1000 to round to the nearest second, then prints minutes and
		 * seconds with two digits each. For example, 125600 ms becomes 126 s, printed as 02 and 06
		 * around the two unit characters.
		 */
		public static String detailGetTotalTime() {
			long durationInMilliSec = AppState
					.getDuration(AppState.favouritePlaylistId);
			long dura = (durationInMilliSec + 500) / 1000;
			return String.format("%02d分%02d秒", dura / 60, dura % 60);
		}
		
		/**
		 * A track number of 0 is shown as the unknown_audio_track label instead of a digit.
		 */
		public static String detailGetTrackNnum() {
			int trackNum = AppState.getTrackNum(AppState.favouritePlaylistId);
			if (trackNum != 0)
				return Integer.toString(trackNum);
			else
				return AppState.context.getString(R.string.unknown_audio_track);
		}
		
		/**
		 * A year of 0 gives the unknown_date label.
		 */
		public static String detailGetYear() {
			int year = AppState.getYear(AppState.favouritePlaylistId);
			if (year != 0)
				return Integer.toString(year);
			else {
				return AppState.context.getString(R.string.unknown_date);
			}
		}
		
		public static String detailGetgExt() {
			return AppState.getExtName(AppState.favouritePlaylistId);
		}
		
		public static void detailSave() {
		}
		
		public static void detailSetAlbum() {
		}
		
		public static void detailSetArtist() {
		}
		
		public static void detailSetGenre() {
		}
		
		public static void detailSetTitle() {
		}
		
		public static void detailSetYear() {
		}
		
		/**
		 * Toggles the popup on the player view: it removes the popup when it is already a child
		 * and adds it otherwise.
		 */
		public static void disAppearPathMenu(){
			int index = YYMusicStage.playerView.indexOfChild(YYMusicStage.popupView);
			if (index >= 0) {
				YYMusicStage.playerView.removeViewAt(index);
			} else {
				YYMusicStage.playerView.addView(YYMusicStage.popupView);
			}	
		}
		
		public static void doMainListActionByIndex(long pos) {
			LocalMenu.openItem((int)pos);
		}
		
		/**
		 * Steps by lyricDelayStep only while below lyricDelayMax. Because the check comes before the
		 * step, the value can pass the bound by less than one step. For example, with a bound of
		 * 1000 and a step of 300 it goes 0, 300, 600, 900, 1200 and then stops.
		 */
		public static void downLyricDelayTime() {
			if (StageImageUtils.lyricDelayMs < StageImageUtils.lyricDelayMax) {
				StageImageUtils.lyricDelayMs += StageImageUtils.lyricDelayStep;
			}
		}

		public static void downloadLyrics() {
		}

		public static void filterListByText() {
		}

		/**
		 * Finishes the current activity before launching the main list by its intent action.
		 * FLAG_ACTIVITY_NEW_TASK is needed because AppState.context, not an activity, starts the
		 * new one.
		 */
		public static void finishDownloadUI() {
			if(AppState.currentActivity != null) {
				AppState.currentActivity.finish();
			}
			Intent intent = new Intent("com.yiyun.yymusic.action.MAIN_LIST_VIEWER");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			AppState.context.startActivity(intent);
		}

		/**
		 * Same sequence as finishDownloadUI, except that it finishes the player stage instance.
		 */
		public static void finishMusicPlayerUI() {
			if (YYMusicStage.instance != null) {
				YYMusicStage.instance.finish();
			}
			Intent intent = new Intent("com.yiyun.yymusic.action.MAIN_LIST_VIEWER");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			AppState.context.startActivity(intent);
		}

		public static void finishQMusic() {
			YYMusicQMusic.instance.finish();
		}

		public static void finishSetting() {
			YYMusicSetting.instance.finish();
		}

		public static String genFileNameByUrl(String url) {
			if (url == null || url.length() == 0) {
				return "";
			}

			String temp = url.substring(url.indexOf("//") + 2);
			String[] list = temp.split("/");
			StringBuilder sb = new StringBuilder();
			for (int i = 3; i < list.length; i++) {
				sb.append(list[i]);
				if (i != list.length - 1) {
					sb.append("_");
				}
			}
			return sb.toString();
		}

		/**
		 * Returns the extension with its dot. It takes the last dot before the first "?", or the
		 * last dot in the string when there is no query: "x/song.mp3?t=1" gives ".mp3" and
		 * "x/song.aac" gives ".aac". A dot at index 0, or no dot at all, gives an empty string.
		 */
		public static String genPostfixByUrl(String url) {
			String ext = "";
			int qstPos = url.indexOf("?");
			int dotPos = qstPos < 0 ? url.lastIndexOf(".") : url.lastIndexOf(".", qstPos);
			if (dotPos <= 0)
				return "";

			if (qstPos < 0) {
				ext = url.substring(dotPos);
			} else {
				ext = url.substring(dotPos, qstPos);
			}

			return ext;
		}

		public static int getAlbumsCount() {
			return 0;
		}

		public static int getAlbumsCountInArtist() {
			return 0;
		}

		/**
		 * Moves the shared cursor to row i, reads its artist_id and counts the meta rows with that
		 * id through a fresh query, closing it afterwards. The count is followed by the music_num
		 * string, so 12 rows give "12" plus that suffix. A missing cursor or row gives a count of
		 * 0. getItemFolderCountStr and getItemPlstCountStr work the same way with folder_id and
		 * plst_id.
		 */
		public static String getArtistMusicCountStr(long i) {
			StringBuffer sb = new StringBuffer();
			int count = 0;
			if (AppState.currentCursor != null
					&& AppState.currentCursor.moveToPosition((int) i)) {

				int artistId = AppState.currentCursor
						.getInt(AppState.currentCursor
								.getColumnIndex("artist_id"));
				Cursor c = AppState.contentResolver.query(Uri.parse("content://yymedia/yymusic/meta"), 
						new String[] { "artist_id" }, "artist_id = ?", new String[] { Long
								.toString(artistId, 10) }, null);
				if (c != null) {
					count = c.getCount();
					Log.i("getArtistMusicCountStr", "index:" + i + ",," + "count:" + count);
					c.close();
				}
			}

			sb = sb.append(count).append(
					AppState.context.getString(R.string.music_num));
			return sb.toString();
		}

		public static int getArtistsCount() {
			return 0;
		}

		/**
		 * Seeds DownloadLrc with "0" when it is absent, then reads the preference again and parses
		 * it, so a first call returns 0. getChangeSongStatus, getalwaysLightStatus,
		 * getautoDownloadAlbumPageStatus and getstopPlayStatus use the same seed-then-parse order
		 * for their own keys.
		 */
		public static int getAutoDownloadLrcStatus(){
			String value = AppState.getPreference("DownloadLrc");
			if(value == null){
				AppState.setDownloadLrc("0");
			}
			
			return Integer.parseInt(AppState.getPreference("DownloadLrc"));
		}

		public static boolean getBackLightOnOff() {
			return false;
		}

		public static int getBlueToothMode() {
			return 0;
		}

		public static int getChangeSongStatus(){
			String value = AppState.getPreference("changeSong");
			if(value == null){
				AppState.changeSong("0");
			}
			return Integer.parseInt(AppState.getPreference("changeSong"));
		}
		
		public static String getCopyrightInfo(int mCount) {
			return AppState.getCrUrl(mCount);
		}

		public static int getCountAllMusicCount() {
			return 0;
		}
		
		/**
		 * Defaults to "N/A" when there is no cursor or the selected dance row does not exist.
		 */
		public static String getCurrentDanceFileName() {
			String name = "N/A";
			synchronized (AppState.lock){
				Cursor c = AppState.currentCursor;
				if (c != null) {
					if (c.moveToPosition(AppState.selectedDancePosition)) {
						name = c.getString(c.getColumnIndex("name"));
					}
				}
			}
			return name;
		}
		
		/**
		 * Returns null when there is no cursor or when selectedDancePosition is outside it.
		 * danceFileDetailsGetSize and removeCurrentDanceFile check for null.
		 */
		public static String getCurrentDanceFilePath() {
			synchronized (AppState.lock){
				String filepath = null;
				Cursor c = AppState.currentCursor;
				if (c != null) {
					if(c.moveToPosition(AppState.selectedDancePosition))
					{
						filepath = c.getString(c.getColumnIndex("filepath"));
					}
				}
				return filepath;
			}
		}
		
		public static String getCurrentMusicFileName() {
			String name = "N/A";
			synchronized (AppState.lock){
				Cursor c = AppState.currentCursor;
				if (c != null) {
					if (c.moveToPosition(AppState.selectedMusicPosition)) {
						name = c.getString(c.getColumnIndex("name"));
					}
				}
			}
			return name;
		}
		
		public static String getCurrentMusicFilePath() {
			
			// Holds AppState.lock because moving the shared cursor and reading from it must not
			// interleave with other threads. selectedMusicPosition is the downloaded-music row.
			synchronized (AppState.lock){
				String finalPath = null;
				Cursor c = AppState.currentCursor;
				if (c != null) {
					if(c.moveToPosition(AppState.selectedMusicPosition))
					{
						strFilepath = c.getString(c.getColumnIndex("filepath"));
					}
					else
					{
						// A position outside the cursor returns null without touching strFilepath.
						return null;
					}
					// Cuts everything up to and including the first "/mnt": "/mnt/sdcard/a.mp3"
					// becomes "/sdcard/a.mp3", and a path without "/mnt" is returned unchanged.
					// The trimmed value is also stored back in strFilepath.
					int pos = strFilepath.indexOf("/mnt");
					if (pos == -1)
					{
						finalPath = strFilepath;
					}
					else
					{
						finalPath = strFilepath.substring(pos+"/mnt".length(), strFilepath.length());
						
						strFilepath = finalPath;
					}
				}
				return finalPath;
				
			}
		}
		

		/**
		 * This getter and the Square and Taoge getters below return "" when their source has no
		 * current item. Otherwise they return the artist or name entry of that item's map.
		 */
		public static String getCurrentSpecialTopicsMenuLevel2ArtistName() {
			HashMap songItem = SpecialTopics.getCurrentSong();
			if (songItem == null) {
				return "";
			} else {
				return (String) songItem.get("artist");
			}
		}

		public static String getCurrentSpecialTopicsMenuLevel2FileName() {
			HashMap songItem = SpecialTopics.getCurrentSong();
			if (songItem == null) {
				return "";
			} else {
				return (String) songItem.get("name");
			}
		}
		
		public static String getCurrentSquareADRecommendSongsMenuLevel2ArtistName() {
			HashMap curr = SquareCache.getAdSongItem();
			if (curr == null) {
				return "";
			} else {
				return (String) curr.get("artist");
			}
		}

		public static String getCurrentSquareADRecommendSongsMenuLevel2FileName() {
			HashMap curr = SquareCache.getAdSongItem();
			if (curr == null) {
				return "";
			} else {
				return (String) curr.get("name");
			}
		}

		public static String getCurrentSquareMenuLevel2Artist() {
			HashMap curr = SquareCache.getLevel2Item();
			if (curr == null) {
				return "";
			} else {
				return (String) curr.get("artist");
			}
		}
		
		public static String getCurrentSquareMenuLevel2FileName() {
			HashMap curr = SquareCache.getLevel2Item();
			if (curr == null) {
				return "";
			} else {
				return (String) curr.get("name");
			}
		}

		public static String getCurrentSquareMenuLevel3ArtistName() {
			HashMap curr = SquareCache.getLevel3Item();
			if (curr == null) {
				return "";
			} else {
				return (String) curr.get("artist");
			}
		}

		public static String getCurrentSquareMenuLevel3FileName() {
			HashMap curr = SquareCache.getLevel3Item();
			if (curr == null) {
				return "";
			} else {
				return (String) curr.get("name");
			}
		}

		public static String getCurrentTaogeMenuArtistName() {
			HashMap curr = SongSheetController.getCurrentItem();
			if (curr == null) {
				return "";
			} else {
				return (String) curr.get("artist");
			}
		}

		public static String getCurrentTaogeMenuFileName() {
			HashMap curr = SongSheetController.getCurrentItem();
			if (curr == null) {
				return "";
			} else {
				return (String) curr.get("name");
			}
		}

		public static String getDownloadCompletedDanceNum() {
			return AppState.getDownloadingDanceCount();
		}

		public static String getDownloadCompletedSongsNum() {
			return AppState.getDownloadingSongCount();
		}

		public static String getDownloadCompletedTasksNum() {
			return AppState.getDownloadingCount();
		}

		public static String getDownloadDanceDir(String fileName) {
			return AppState.danceDir + "/" + fileName;
		}

		public static String getDownloadManagerMenuImageByIndex(long pos) {
			return AppState.getDownloadIcon((int) pos);
		}

		public static String getDownloadManagerMenuLine1ByIndex(long pos) {
			return AppState.getNameWithOverTag((int) pos);
		}

		public static String getDownloadManagerMenuLine2ByIndex(long pos) {
			return AppState.getDownloadProgress((int) pos);
		}

		public static String getDownloadMusicDir(String fileName) {
			return AppState.musicDir + "/" + fileName;
		}

		/**
		 * Returns the label for the stored quality with the same mapping as
		 * chooseDownloadMusicQulity, except that the default label is auto_select rather than
		 * auto_select_wifi.
		 */
		public static String getDownloadMusicQulity() {
			String quality = AppState.getMusicQuality();
			String q = AppState.context.getString(R.string.auto_select);
			if ("low".equalsIgnoreCase(quality)) {
				q = AppState.context.getString(R.string.low_data);
			} else if ("high".equalsIgnoreCase(quality)) {
				q = AppState.context.getString(R.string.high_wifi);
			}
			return q;
		}

		public static String getDownloadScale(long index) {
			return AppState.getDownloadProgress((int) index);
		}

		/**
		 * Reads the status of task 0 only. An unparseable status is printed and treated as 0.
		 */
		public static int getDownloadStatus() {
			int status = 0;
			String statusStr = AppState.getStatus(0);
			try {
				status = Integer.parseInt(statusStr, 10);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			return status;
		}

		public static String getDownloadingTasksNum() {
			return AppState.getDownloadingTaskCount();
		}

		public static boolean getFadeInFadeOutMode() {
			return false;
		}

		public static String getFileName(long pos) {
			return AppState.getNameWithOverTag((int) pos);
		}

		public static int getFoldersCount() {
			return 0;
		}

		public static int getGenresCount() {
			return 0;
		}

		public static boolean getHearProtectionMode() {
			return false;
		}

		public static String getItemAlbum(long i) {
			return AppState.getAlbumName(i);
		}

		public static String getItemAlbumByIndex(long pos) {
			return AppState.getAlbumNameAt((int) pos);
		}

		public static String getItemAlbumCover(long i) {
			return null;
		}

		public static String getItemAlbumCoverByIndex(long pos) {
			return AppState.getAlbumCoverImage((int) pos);
		}

		public static String getItemAlbumInArtist(long i) {
			return AppState.getAlbumName(i);
		}

		public static String getItemArtist(long i) {
			return AppState.getArtistNameById(i);
		}

		public static String getItemArtistAndSongName(long i) {
			return null;
		}

		public static String getItemArtistByIndex(long pos) {
			return AppState.getArtistNameAt((int) pos);
		}

		public static String getItemArtistCover(long i) {
			return null;
		}

		public static String getItemArtistCoverByIndex(long pos) {
			return AppState.getArtistCover((int) pos);
		}

		public static long getItemDuration(long i) {
			return AppState.getDuration(i);
		}

		public static String getItemFolder(long i) {
			return AppState.getFolderNameById(i);
		}

		public static String getItemFolderByIndex(long pos) {
			return AppState.getFolderPath((int)pos);
		}

		public static String getItemFolderCountStr(long i) {
			StringBuffer sb = new StringBuffer();
			int count = 0;
			if (AppState.currentCursor != null
					&& AppState.currentCursor.moveToPosition((int) i)) {

				long folderId = AppState.currentCursor
						.getLong(AppState.currentCursor
								.getColumnIndex("folder_id"));
				Cursor c = AppState.contentResolver.query(Uri.parse("content://yymedia/yymusic/meta"), 
						new String[] { "folder_id" }, "folder_id = ?", new String[] { Long
								.toString(folderId, 10) }, null);
				if (c != null) {
					count = c.getCount();
					Log.i("getItemFolderCountStr", "index:" + i + ",," + "count:" + count);
					c.close();
				}
			}

			sb = sb.append(count).append(
					AppState.context.getString(R.string.music_num));
			return sb.toString();
		}

		public static String getItemFolderCoverByIndex(long pos) {
			return AppState.getFolderCover((int) pos);
		}

		public static String getItemGenre(long i) {
			return AppState.getGenreName(i);
		}

		public static String getItemGenreByIndex(long pos) {
			return AppState.getGenreNameAt((int) pos);
		}

		public static String getItemMusicCover(long i) {
			return null;
		}

		public static String getItemMusicName(long i) {
			return AppState.getSongTitle(i);
		}

		public static String getItemMusicNameByIndex(long pos) {
			return AppState.getTitle((int) pos);
		}

		public static String getItemPlst(long i) {
			return null;
		}
		
		public static String getItemPlstCountStr(long i) {
			StringBuffer sb = new StringBuffer();
			int count = 0;
			if (AppState.currentCursor != null
					&& AppState.currentCursor.moveToPosition((int) i)) {

				long plstId = AppState.currentCursor
						.getLong(AppState.currentCursor
								.getColumnIndex("plst_id"));
				Cursor c = AppState.contentResolver.query(Uri.parse("content://yymedia/yymusic/plst_item"), 
						new String[] { "plst_id" }, "plst_id = ?", new String[] { Long
								.toString(plstId, 10) }, null);
				if (c != null) {
					count = c.getCount();
					Log.i("getItemPlstCountStr", "index:" + i + ",," + "count:" + count);
					c.close();
				}
			}

			sb = sb.append(count).append(
					AppState.context.getString(R.string.music_num));
			return sb.toString();
		}

		public static String getItemPlstCoverByIndex(long pos) {
			return AppState.getPlaylistCover((int) pos);
		}

		public static String getItemPlstNameByIndex(long pos) {
			return AppState.getPlaylistTitle((int) pos);
		}

		public static String getItemSongCoverByIndex(long pos) {
			return AppState.getCoverImage((int) pos);
		}

		public static String getItemType(long i) {
			return AppState.getExtName(i);
		}

		public static int getItemYear(long i) {
			return AppState.getYear(i);
		}

		/**
		 * Converts milliseconds to seconds as a double: 1200 gives "1.2", -300 gives "-0.3" and 0
		 * gives "0.0".
		 */
		public static String getLyricDelayTimeStr() {
			return String.valueOf(StageImageUtils.lyricDelayMs * 1.0 / 1000);
		}

		public static String getMainListCaptionByIndex(long pos) {
			return LocalMenu.getLabel((int) pos);
		}

		public static String getMainListIconByIndex(long pos) {
			return LocalMenu.getIconPath((int) pos);
		}

		/**
		 * Builds the caption for main list row i. Rows 0 and 1 both show the total song count, and
		 * rows 2 to 5 show album, artist, playlist and folder counts. Row 6 fills two numbers,
		 * downloaded songs and then downloaded dances, from getMusicDownloadsCountAll. Any other
		 * index returns "0". Each call runs a fresh provider query.
		 */
		public static String getMainListInfoCountStr(long i) {
			String temp = "0";
			switch ((int) i) {
			case 0:
			case 1:
				int scanCount = getMusicCountAll();
				temp = String.valueOf(AppState.context.getString(R.string.num_of_music,scanCount));
				break;
			case 2:
				int count = getMusicAlbumCountAll();
				temp = String.valueOf(AppState.context.getString(R.string.num_of_album,count));
				break;
			case 3:
				count = getMusicArtistCountAll();
				temp =String.valueOf(AppState.context.getString(R.string.num_of_artist,count));
				break;
			case 4:
				count = getMusicPlayListCountAll();
				temp =String.valueOf(AppState.context.getString(R.string.num_of_playlist,count));
				break;
			case 5:
				count = getMusicFoldersCountAll();
				temp =String.valueOf(AppState.context.getString(R.string.num_of_folder,count));
				break;
			case 6:
				int[] counts = getMusicDownloadsCountAll();
				temp =String.valueOf(AppState.context.getString(R.string.num_of_all,counts[0],counts[1]));
			default:
				break;
			}

			return temp;
		}
		
		/**
		 * getMaxVolume and getVolume both return 0 when AppState.audioManager is not set.
		 */
		public static long getMaxVolume() {
			if(AppState.audioManager != null){
				return AppState.audioManager
					.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			}else{
				return 0;
			}
	}
		
		/**
		 * Counts all album rows. The sort column only orders the cursor and does not change the
		 * count.
		 */
		public static int getMusicAlbumCountAll() {
			int count = 0;
			Cursor cursor = AppState.contentResolver.query(Uri.parse("content://yymedia/yymusic/album"), 
					null, null, null, "album_p_name");
			if (cursor != null) {
				count = cursor.getCount();
				Log.i("========YYMusicApi", "music album count:" + count);
				cursor.close();
			}
			return count;
		}

		public static int getMusicArtistCountAll() {
			int count = 0;
			Cursor cursor = AppState.contentResolver.query(Uri.parse("content://yymedia/yymusic/artist"), 
					null, null, null, "artist_p_name");
			if (cursor != null) {
				count = cursor.getCount();
				Log.i("========YYMusicApi", "music ARTIST count:" + count);
				cursor.close();
			}
			return count;
		}

		/**
		 * Counts rows with media_id >= 0 in the meta table, fetching only that column, and closes
		 * the cursor right after.
		 */
		public static int getMusicCountAll() {
			int count = 0;
			Cursor cursor = AppState.contentResolver.query(Uri.parse("content://yymedia/yymusic/meta"), 
					new String[] { "media_id" }, 
					"media_id >= 0", null, null);

			if (cursor != null) {
				count = cursor.getCount();
				Log.i("========YYMusicApi", "music count:" + count);
				cursor.close();
			}
			return count;
		}

		public static int getMusicCountInAlbum() {
			return 0;
		}

		public static int getMusicCountInArtist() {
			return 0;
		}

		public static int getMusicCountInFolder() {
			return 0;
		}

		public static int getMusicCountInGenre() {
			return 0;
		}

		public static int getMusicCountInPlst() {
			return 0;
		}

		public static int getMusicCountInType() {
			return 0;
		}

		public static int getMusicCountInYear() {
			return 0;
		}

		/**
		 * Finds a cover file for a media id through a chain of fallbacks, and returns null at once
		 * for a negative id. The path from AppState.getAlbumCoverPath is kept only when the file
		 * exists and BitmapFactory can decode it. Otherwise, with the service bound, it tries a
		 * cover beside the song's base name under downloads/albums. Next it looks up the song's
		 * path in meta and the cover URL of its download task, mapped into albumsDir by
		 * genFileNameByUrl. If every step fails it returns samplecover.png. With no service bound
		 * it returns null.
		 */
		public static String getMusicCoverImage(long id, int count) {
			String fullpath = null;
			if (id < 0) {
				return fullpath;
			}

			if (AppState.playbackService != null) {
				fullpath = AppState.getAlbumCoverPath(id, count);
			}

			// decodeFile rejects files that exist but are not readable images. It decodes the
			// whole bitmap, and getNowPlayingCoverImages logs how long each lookup takes.
			if ((fullpath == null || 
					!new File(fullpath).exists() ||
						    BitmapFactory.decodeFile(fullpath) == null) && AppState.playbackService != null) {
				String oldUrl = AppState.getPath(id);
				if (oldUrl != null) {
					oldUrl = StageImageUtils.baseName(oldUrl);
					String oldPath = StageImageUtils.downloadRootDir + "downloads/albums/" + oldUrl;
					if (oldPath != null) {
						File coverFile = AppState.findCoverFile(oldPath);
						if (coverFile!=null && coverFile.exists()) {
							return coverFile.getAbsolutePath();
						}
					}
				}
				
				String result = "content://yymedia/yymusic/meta";
				Uri uri = Uri.parse(result);
				final String[] projection = new String[] { "path" };
				String selection = "media_id=" + id;
				Cursor metaCursor = AppState.queryCursor(uri, projection, selection,
						null, null);
				String fileName = null;
				if (metaCursor != null) {
					if (metaCursor.moveToFirst()) {
						fileName = metaCursor.getString(0);
					}
					if (metaCursor != null) {
						metaCursor.close();
					}
				}

				if (fileName != null) {
					final String[] columns = { "cover" };
					String where = " filepath=? ";
					String[] selectionArgs = new String[] { fileName };
					Cursor cursor = AppState.queryCursor(
							YYMusicDwoanloadTaskProvider.getContentUri(), columns,
							where, selectionArgs, null);

					// Only the first matching task row is used. Its cursor is closed on both the
					// early return and the fall-through.
					if (cursor != null) {
						if (cursor.moveToFirst()) {
							String coverUrl = cursor.getString(0);
							fullpath = AppState.albumsDir + "/"
									+ genFileNameByUrl(coverUrl);
							File f = new File(fullpath);
							if (f.exists()) {
								cursor.close();
								return fullpath;
							}
						}
						cursor.close();
					}
				}
				// Reached when no lookup found an existing file.
				fullpath = AppState.appDataDir + "/" + "samplecover.png";
			}

			return fullpath;
		}

		/**
		 * Index 0 holds the downloaded song count and index 1 the downloaded dance count. A null
		 * cursor leaves its slot at 0.
		 */
		public static int[] getMusicDownloadsCountAll() {
			int[] counts = new int[2];
			Cursor cursor = AppState.getDownloadedSongsCursor();
			if (cursor != null) {
				counts[0] = cursor.getCount();
				Log.i("========YYMusicApi", "music download music count:" + counts[0]);
				cursor.close();
			}

			cursor = AppState.getDownloadedDanceCursor();
			if (cursor != null) {
				counts[1] = cursor.getCount();
				Log.i("========YYMusicApi", "music download dancer count:" + counts[1]);
				cursor.close();
			}
			return counts;
		}

		public static int getMusicFoldersCountAll() {
			int count = 0;
			Cursor cursor = AppState.contentResolver.query(Uri.parse("content://yymedia/yymusic/folder"), 
					null, null, null, "folder_p_name");

			if (cursor != null) {
				count = cursor.getCount();
				Log.i("========YYMusicApi", "music Folders count:" + count);
				cursor.close();
			}
			return count;
		}

		/**
		 * With wifi or high quality, the size and bitrate come from the full-quality entry.
		 * Otherwise the AAC size is used and the bitrate is fixed at 20. Bytes become megabytes
		 * rounded half up to two places: 5242880 bytes at 128 gives "[5.0M/128kbps]". A zero size
		 * or a zero bitrate prints "---" in its place.
		 */
		public static String getMusicInfo(int mCount) {
			int fileSize = 0;
			int bitRate = 0;
			
			boolean isHighQuality = AppState.isWifiOrHighQuality();
			if (isHighQuality) {
				fileSize = AppState.getSize(mCount);
				bitRate = AppState.getBitrate(mCount);
			} else {
				fileSize = AppState.getAacSize(mCount);
				bitRate = 20;
			}

			StringBuffer sb = new StringBuffer();
			sb.append("[");
			if (fileSize == 0) {
				sb.append("---");
			} else {
				float temp = fileSize / 1024.0f / 1024.0f;
				sb.append(new BigDecimal(temp).setScale(2,
						BigDecimal.ROUND_HALF_UP).floatValue());
			}
			sb.append("M");
			sb.append("/");
			if (bitRate == 0) {
				sb.append("---");
			} else {
				sb.append(bitRate);
			}
			sb.append("kbps]");

			return sb.toString();
		}

		public static int getMusicPlayListCountAll() {
			int count = 0;
			Cursor cursor = AppState.contentResolver.query(Uri.parse("content://yymedia/yymusic/plst"), 
					null, null, null, "p_name");

			if (cursor != null) {
				count = cursor.getCount();
				Log.i("========YYMusicApi", "music PlayList count:" + count);
				cursor.close();
			}
			return count;
		}

		public static String getMusicTitle(long id) {
			return AppState.getSongTitle(id);
		}

		/**
		 * Picks the "url" entry when AppState.isWifiOrHighQuality is true and the "aacurl" entry
		 * otherwise. Song downloads from the online lists go through here, so their duplicate
		 * check sees the URL of the chosen quality.
		 */
		public static String getMusicURLByQuality(HashMap curr) {
			String url = null;
			boolean is_high_quality_setting = AppState.isWifiOrHighQuality();
			if (is_high_quality_setting) {
				Log.i("", "---is_high_quality_setting---");
				url = (String) curr.get("url");
			} else {
				Log.i("", "---is_low_quality_setting---");
				url = (String) curr.get("aacurl");
			}

			return url;
		}

		public static boolean getMuteState() {
			// muteOnOff unmutes only when this tells that the stream is muted
			return Build.VERSION.SDK_INT >= 23 && AppState.audioManager != null
					&& AppState.audioManager.isStreamMute(AudioManager.STREAM_MUSIC);
		}

		/**
		 * Copies row l of the search results into the static ss* fields, with slashes in the title
		 * replaced, then removes and re-shows dialog 122. removeDialog drops the activity's cached
		 * dialog, so showDialog builds a new one instead of reusing the old one. The same
		 * remove-then-show pair is used for dialogs 107 to 111 and 121.
		 */
		public static void getNetDownload(long l) {

			ssUrl = getResultUrl(l);
			ssFileName = replaceIllegalChar(getResultSongName(l));
			ssArtist = getResultArtist(l);
			ssCover = getResultCover(l);
			ssInfo = getMusicInfo((int) l);
			ssCopyInfo = getCopyrightInfo((int)l);
			AppState.currentActivity.removeDialog(122);
			AppState.currentActivity.showDialog(122);
		}

		/**
		 * The getNowPlaying* metadata getters take the id from AppState.getCurrentSongId. The
		 * count, index, cover, queue and timing getters ask the playback service directly.
		 */
		public static String getNowPlayingAlbum() {
			return AppState.getAlbumName(AppState.getCurrentSongId());
		}

		public static String getNowPlayingArtist() {
			return AppState.getArtistNameById(AppState.getCurrentSongId());
		}

		public static int getNowPlayingBitRate() {
			return AppState.getBitsRate(AppState.getCurrentSongId());
		}

		public static int getNowPlayingChannelNum() {
			return AppState.getChannelNum(AppState.getCurrentSongId());
		}

		/**
		 * Returns the size of the service's play queue, or 0 without a service or when the remote
		 * call fails.
		 */
		public static int getNowPlayingCount() {
			int ret = 0;
			if (AppState.playbackService != null) {
				try {
					ret = AppState.playbackService.getPlaylistIds().length;
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
			return ret;
		}

		/**
		 * Passes the service's current index as the count argument. It falls back to
		 * samplecover.png when no service is bound or the cover lookup returns null.
		 */
		public static String getNowPlayingCoverImage() {
			String cover = null;
			if (AppState.playbackService != null) {
				try {
					long mediaId = AppState.playbackService.getSongId();
					int count = AppState.playbackService.getCurrentIndex();
					cover = getMusicCoverImage(mediaId, count);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				
				if (cover!=null) {
					return cover;
				}
			}

			cover = AppState.appDataDir + "/" + "samplecover.png";
			
			return cover;
		}

		/**
		 * Resolves a cover for every queued id, passing -1 as the count, and logs how long each
		 * lookup takes. It returns null when there is no queue.
		 */
		public static String[] getNowPlayingCoverImages() {
			long ctime = System.currentTimeMillis();
			long[] list = getNowPlayingQueue();
			long ftime = System.currentTimeMillis();
			Log.e("YYMusicApi", "getNowPlayingQueue time=" + (ftime -ctime));
			if (list != null) {
				int count = list.length;
				String[] covers = new String[count];
				for (int i = 0; i < count; i++) {
					ctime = System.currentTimeMillis();
					covers[i] = getMusicCoverImage(list[i], -1);
					ftime = System.currentTimeMillis();
					Log.i("YYMusicApi", i + "," + "getMusicCoverImage time=" + (ftime - ctime));
				}
				return covers;
			}
			Log.e("YYMusicApi", "all getMusicCoverImage time=" + (System.currentTimeMillis() - ftime));
			return null;
		}

		public static long getNowPlayingDuration() {
			long duration = 0;
			if (AppState.playbackService != null) {
				try {
					duration = AppState.playbackService.getDuration();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
			return duration;
		}

		/**
		 * Rounds to the nearest second before splitting: 239600 ms gives 240 s and "04:00".
		 * Minutes are not capped at 59, so an 80-minute track shows "80:00".
		 */
		public static String getNowPlayingDurationCaption() {
			long d = (getNowPlayingDuration() + 500) / 1000;
			return String.format("%02d:%02d", d / 60, d % 60);
		}

		public static String getNowPlayingExt() {
			return AppState
					.getExtName(AppState.getCurrentSongId());
		}

		public static String getNowPlayingFileSize() {
			return AppState
					.getFileSizeText(AppState.getCurrentSongId());
		}

		public static String getNowPlayingFullFileName() {
			return AppState.getPath(AppState.getCurrentSongId());
		}

		public static String getNowPlayingGenre() {
			return AppState
					.getGenreName(AppState.getCurrentSongId());
		}

		public static int getNowPlayingIndex() {
			int index = 0;
			if (AppState.playbackService != null) {
				try {
					index = AppState.playbackService.getCurrentIndex();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
			return index;
		}

		/**
		 * Shows the zero-based service index as one-based over the queue size: index 2 in a
		 * 10-song queue gives "3/10". With no service both parts fall back to 0, giving "1/0".
		 */
		public static String getNowPlayingIndexCaption() {
			int index = getNowPlayingIndex();
			int count = getNowPlayingCount();
			return String.format("%d/%d", index + 1, count);
		}

		public static String getNowPlayingPath() {
			return AppState.getFolderNameById(AppState
					.getCurrentSongId());
		}

		public static long[] getNowPlayingQueue() {
			long[] queue = null;
			if (AppState.playbackService != null) {
				try {
					queue = AppState.playbackService.getPlaylistIds();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
			return queue;
		}

		/**
		 * Returns the remaining time in milliseconds as duration minus position, or 0 without a
		 * service.
		 */
		public static long getNowPlayingRemainTime() {
			long d = 0;
			if (AppState.playbackService != null) {
				try {
					long duration = AppState.playbackService.getDuration();
					long position = AppState.playbackService.getPosition();
					d = duration - position;
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
			return d;
		}

		/**
		 * Computes the same difference, rounds it to whole seconds and prefixes a minus sign. For
		 * example, duration 200000 and position 80400 leave 119600 ms, which rounds to 120 s and
		 * prints "-02:00".
		 */
		public static String getNowPlayingRemainTimeCaption() {
			long d = 0;
			if (AppState.playbackService != null) {
				try {
					long duration = AppState.playbackService.getDuration();
					long position = AppState.playbackService.getPosition();
					d = duration - position;
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
			d = (d + 500) / 1000;
			return String.format("-%02d:%02d", d / 60, d % 60);
		}

		public static int getNowPlayingSampleBits() {
			int sampleBits = AppState
					.getSampleBits(AppState.getCurrentSongId());
			return sampleBits;
		}

		public static int getNowPlayingSampleRate() {
			int sampleRate = AppState
					.getSampleRate(AppState.getCurrentSongId());
			return sampleRate;
		}

		public static String getNowPlayingTitle() {
			return AppState
					.getSongTitle(AppState.getCurrentSongId());
		}

		public static int getNowPlayingTrackNum() {
			return AppState.getTrackNum(AppState.getCurrentSongId());
		}

		public static String getNowPlayingYear() {
			return String.valueOf(AppState.getYear(AppState.getCurrentSongId()));
		}

		public static long getNowPlayingtCurrTime() {
			long position = 0;
			if (AppState.playbackService != null) {
				try {
					position = AppState.playbackService.getPosition();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
			return position;
		}

		/**
		 * Rounds the position to the nearest second: 65400 ms gives 65 s and "01:05".
		 */
		public static String getNowPlayingtCurrTimeCaption() {
			long position = 0;
			if (AppState.playbackService != null) {
				try {
					position = AppState.playbackService.getPosition();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
			position = (position + 500) / 1000;
			return String.format("%02d:%02d", position / 60, position % 60);
		}

		public static int getPlayCount() {
			return 0;
		}

		public static int getPlaySpeed() {
			return 0;
		}

		/**
		 * Returns 1 while the service reports playing and 0 otherwise, including when no service
		 * is bound or the remote call fails.
		 */
		public static int getPlayStatus() {
			int status = 0;
			if (AppState.playbackService != null) {
				try {
					boolean playing = AppState.playbackService.isPlaying();
					if (playing) {
						status = 1;
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
			return status;
		}

		public static int getPlstsCount() {
			return 0;
		}

		public static String getProgrce(long pos) {
			return AppState.getDownloadProgress((int) pos);
		}

		public static String getRecommendDanceListImageByIndex(long pos) {
			return AppState.getCoverAt((int) pos);
		}

		public static String getRecommendDanceListLine1(long pos) {
			return AppState.getSongName((int) pos);
		}

		/**
		 * Uses the description when it has text and falls back to the artist when it is null or
		 * empty. The other *Line2 getters with the same check behave the same way.
		 */
		public static String getRecommendDanceListLine2(long pos) {
			String line2 = AppState.getDescription((int) pos);
			if (line2 == null || line2.length() == 0) {
				line2 = AppState.getArtist((int) pos);
			}
			return line2;
		}

		public static int getRemainMemory() {
			return 0;
		}

		public static int getRemainSpace() {
			return 0;
		}

		/**
		 * Asks the service's getRepeatMode. getShuffleMode asks its getPlayMode instead. Both
		 * return 0 without a service.
		 */
		public static int getRepeatMode() {
			int mode = 0;
			if (AppState.playbackService != null) {
				try {
					mode = AppState.playbackService.getRepeatMode();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
			return mode;
		}

		public static int getRepeatShuffleMode() {
			return AppState.getPlaybackMode();
		}

		
		public static String getResultArtist(long pos) {
			return AppState.getArtist((int) pos);
		}

		public static String getResultCover(long pos) {
			return AppState.getCoverPath((int) pos);
		}

		public static String getResultHotSongName(long pos) {
			return AppState.getContent((int) pos);
		}

		public static String getResultLyrics(long pos) {
			return AppState.getLyrics((int) pos);
		}
		
		public static String getResultSongName(long pos) {
			return AppState.getSongName((int) pos);
		}

		
		public static String getResultUrl(long pos) {
			return AppState.getSongUrl((int) pos);
		}

		public static String getScannedMusicCount() {
			return null;
		}

		public static String getScanningFile() {
			return null;
		}

		public static int getScore() {
			return 0;
		}

		public static void getSeachSongName() {
			AppState.searchFromInput();
		}

		public static boolean getSensorSwitchState() {
			return false;
		}

		public static int getShuffleMode() {
			int mode = 0;
			if (AppState.playbackService != null) {
				try {
					mode = AppState.playbackService.getPlayMode();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
			return mode;
		}

		public static String getSkinName() {
			return null;
		}

		public static boolean getSleepMode() {
			return false;
		}

		public static int getSleepTime() {
			return 0;
		}

		public static int getSoundEffectIndex() {
			return 0;
		}

		public static int getSoundEffectType() {
			return 0;
		}

		public static String getSpecialTopicsLine1ByIndex(long pos) {
			return AppState.getSongName((int) pos);
		}

		public static String getSpecialTopicsLine2ByIndex(long pos) {
			return AppState.getArtist((int) pos);
		}

		public static String getSpecialTopicsMenuImageByIndex(long pos) {
			return AppState.getCover((int) pos);
		}

		public static String getSpecialTopicsMoreLine1ByIndex(long pos) {
			return AppState.getSongName((int) pos);
		}

		public static String getSpecialTopicsMoreLine2ByIndex(long pos) {
			String line2 = AppState.getDescription((int) pos);
			if (line2 == null || line2.length() == 0) {
				line2 = AppState.getArtist((int) pos);
			}
			return line2;
		}

		public static String getSpecialTopicsMoreMenuImageByIndex(long pos) {
			return AppState.getCover((int) pos);
		}

		public static String getSquareADMenuImageByIndex(long pos) {
			return AppState.getCoverPathAt((int) pos);
		}

		public static String getSquareADMenuLine1ByIndex(long pos) {
			return AppState.getSongName((int) pos);
		}

		public static String getSquareADMenuLine2ByIndex(long pos) {
			return AppState.getArtist((int) pos);
		}

		public static String getSquareLevel2MenuImageByIndex(long pos) {
			return AppState.getCoverByType((int) pos);
		}

		public static String getSquareLevel2MenuLine1ByIndex(long pos) {
			return AppState.getSongName((int) pos);
		}

		public static String getSquareLevel2MenuLine2ByIndex(long pos) {
			String line2 = AppState.getDescription((int) pos);
			if (line2 == null || line2.length() == 0)
				line2 = AppState.getArtist((int) pos);
			return line2;
		}

		public static String getSquareMenuImageByIndex(long pos) {
			return AppState.getUrlAt((int) pos);
		}

		public static String getSquareMenuLevel2Title() {
			return SquareCache.getLevel1Name();
		}

		public static String getSquareMenuLevel3ImageByIndex(long pos) {
			return AppState.getSquareLevel3MenuIcon((int) pos);
		}

		public static String getSquareMenuLevel3Line1ByIndex(long pos) {
			return AppState.getSongName((int) pos);
		}

		public static String getSquareMenuLevel3Line2ByIndex(long pos) {
			String line2 = AppState.getDescription((int) pos);
			if (line2 == null || line2.length() == 0)
				line2 = AppState.getArtist((int) pos);
			return line2;
		}

		public static String getSquareMenuLevel3Title() {
			return SquareCache.getLevel2Name();
		}

		public static String getSquareMenuLine1ByIndex(long pos) {
			return AppState.getSongName((int) pos);
		}

		public static String getSquareMenuLine2ByIndex(long pos) {
			String line2 = AppState.getDescription((int) pos);
			if (line2 == null || line2.length() == 0) {
				line2 = AppState.getArtist((int) pos);
			}
			return line2;
		}

		public static String getSquareMenuPalyerStatus() {
			return "playing";
		}

		public static String getTaogeMenuImageByIndex(long pos) {
			return AppState.getTaogeMenuIcon((int) pos);
		}

		public static String getTaogeMenuLine1ByIndex(long pos) {
			return AppState.getSongName((int) pos);
		}

		public static String getTaogeMenuLine2ByIndex(long pos) {
			return AppState.getArtist((int) pos);
		}

		public static int getTypesCount() {
			return 0;
		}

		public static long getVolume() {
			if(AppState.audioManager != null){
				return AppState.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			}else{
				return 0;
			}
			
		}

		public static int getYearsCount() {
			return 0;
		}

		public static int getalwaysLightStatus(){
			String value = AppState.getPreference("alwaysLight");
			if(value == null){
				AppState.setAlwaysLight("0");
			}
			
			return Integer.parseInt(AppState.getPreference("alwaysLight"));
		}
		
		public static int getautoDownloadAlbumPageStatus(){
			String value = AppState.getPreference("DownloadAlbumPage");
			if(value == null){
				AppState.showDownloadAlbumPage("0");
			}
			
			return Integer.parseInt(AppState.getPreference("DownloadAlbumPage"));
		}
		
		public static int getstopPlayStatus(){
			String value = AppState.getPreference("stopPlay");
			if(value == null){
				AppState.setStopPlay("0");
			}
			return Integer.parseInt(AppState.getPreference("stopPlay"));
		}
		
		public static void goBack() {
			AppState.screen.restoreLayout();
		}
		
		public static void goBackFromRecommendDanceListActivity() {
			YYMusicRecommendDanceListActivity activity = (YYMusicRecommendDanceListActivity) AppState.currentActivity;
			if (activity != null) {
				activity.finish();
			}
		}

		/**
		 * Works on the current screen's root layout, whereas popMenu_Player uses the player view.
		 * After detaching, the popup is recycled and the static reference cleared, so showPathMenu
		 * and initPathMenu start from a new inflation.
		 */
		public static void hidePathMenu() {
			if (YYMusicStage.popupView != null) {
				int index = AppState.screen.rootLayout.indexOfChild(YYMusicStage.popupView);
				if (index >= 0) {
					AppState.screen.rootLayout.removeViewAt(index);
				}
				
				YYMusicStage.popupView.recycle();
				YYMusicStage.popupView = null;
			}
		}

		/**
		 * Chooses the menu layout for the visible stage page: 0 is big disc, 1 is dancer and 2 is
		 * lyric. Any other page value leaves fileName null. The result replaces
		 * YYMusicStage.popupView without detaching the old popup, so popMenu_Player clears it
		 * first.
		 */
		public static void initPathMenu(){
			String fileName = null;
			if (StagePager.currentPage == 1) {
				fileName = AppState.appDataDir
						+ "/player/player_menu_dancer.xml";
			} else if (StagePager.currentPage == 0) {
				fileName = AppState.appDataDir
						+ "/player/player_menu_bigdisc.xml";
			} else if (StagePager.currentPage == 2) {
				fileName = AppState.appDataDir
						+ "/player/player_menu_lyric.xml";
			}
			YYMusicStage.popupView = (PathMenuScene) new LayoutInflater2().inflate(fileName, null, false);
		}
		
		/**
		 * Without a network connection it shows dialog 117 instead of searching. Otherwise it
		 * searches with an empty query and mode 0, whereas searchResultByHotWords uses mode 1.
		 */
		public static void intoHotSearch() {
			if (!V5ProtocolClient.isNetworkConnected(AppState.currentActivity)) {
				AppState.currentActivity.showDialog(117);
			} else {
				AppState.searchOnline("", 0);
			}
		}
		
		/**
		 * Returns "0" unless the stage is on page 1. On that page the stored "dance" flag applies,
		 * defaulting to "1", and after setDanceStatus writes "0" it returns "0" there too.
		 * isDisplayDisc and isDisplayLyric do the same for pages 0 and 2.
		 */
		public static String isDisplayDance() {
			String str = "0";
			if (StagePager.currentPage == 1) {
				str = AppState.getPreferenceString("dance", "1");
			}
			return str;
		}

		public static String isDisplayDisc() {
			String str = "0";
			if (StagePager.currentPage == 0) {
				str = AppState.getPreferenceString("disc", "1");
			}
			return str;
		}

		public static String isDisplayLyric() {
			String str = "0";
			if (StagePager.currentPage == 2) {
				str = AppState.getPreferenceString("lyric", "1");
			}
			return str;
		}

		public static String isDisplayMain() {
			return AppState.getPreferenceString("main", "1");
		}

		public static String isDisplayQsong() {
			return AppState.getPreferenceString("qsong", "1");
		}

		public static boolean isLyricExist() {
			return false;
		}

		public static boolean isPlaying() {
			return getPlayStatus() == 1;
		}

		public static void listEnableMultiChoice() {
		}

		public static int listGetMultiChoiceCount() {
			return 0;
		}

		public static void listGetSortType() {
		}

		public static void listReverseSelect() {
		}

		public static void listSelectAll() {
		}

		public static void listSelectItem() {
		}

		public static void listSelectedAddToPlaylist() {
		}

		public static void listSelectedFileDelete() {
		}

		public static void listSelectedMoveFromPlaylist() {
		}

		public static void listSetSortType() {
		}

		public static void listUnselectAll() {
		}

		public static void listUnselectItem() {
		}

		public static int makeColor(int r, int g, int b, int a) {
			return 0;
		}

		public static void moveFromPlayList() {
		}

		public static void musicBackward() {
			if(AppState.playbackService != null){
				AppState.syncPlaybackPosition();
			}
			
		}

		public static void musicFileDelete() {
		}

		public static String musicFileDetailsGetDescription() {
			return "";
		}

		public static String musicFileDetailsGetName() {
			synchronized (AppState.lock){
				if (AppState.currentCursor != null && AppState.currentCursor.moveToPosition(AppState.selectedMusicPosition)) {
						return AppState.currentCursor.getString(AppState.currentCursor
								.getColumnIndex("name"));
				}else{
					return AppState.context.getString(R.string.no_file);
				}
			}
		}
		
		public static String musicFileDetailsGetPath() {
			return getCurrentMusicFilePath();
		}

		public static String musicFileDetailsGetSize() {
			String str = "0MB";
			String path = getCurrentMusicFilePath();
			File f = path == null ? null : new File(path);
			if (f != null && f.exists()) {
				long fileSize = f.length();
				str = new BigDecimal(fileSize / 1024.0f / 1024.0f).setScale(2,
						BigDecimal.ROUND_HALF_UP)
						.floatValue()
						+ "MB";
			}
			return str;
		}

		public static void musicForward() {
			if(AppState.playbackService != null){
				AppState.syncPlaybackPositionAlt();
			}
			
		}

		public static String musicGetSelectedAlbum() {
			return AppState.getAlbumNameById(AppState.albumId);
		}

		public static String musicGetSelectedArtist() {
			return AppState.getArtistNameForId(AppState.artistId);
		}

		public static String musicGetSelectedFolder() {
			return AppState.getFolderName(AppState.folderId);
		}

		public static String musicGetSelectedPlayList() {
			return AppState.getPlaylistName(AppState.playlistId);
		}

		/**
		 * Does nothing when there is no music, auto scroll is off (see showHidePlayerControl) or
		 * no service is bound. staticEventNS runs before next, so it has already run when the
		 * remote next call fails.
		 */
		public static void musicNext() {
			if (!AppState.checkNoMusic() &&
					StagePager.autoScrollEnabled &&
						AppState.playbackService != null) {
							try {
								staticEventNS();
								AppState.playbackService.next();
							} catch (RemoteException e) {
									e.printStackTrace();
								}
			}
		}

		public static void musicPause() {
			if (AppState.playbackService != null) {
				try {
					AppState.playbackService.pause();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}

		/**
		 * Resumes only when the service holds a non-empty queue. An empty or null queue shows the
		 * no_music toast.
		 */
		public static void musicPlay() {
			if (AppState.playbackService != null) {
				try {
					long[] queue = AppState.playbackService.getPlaylistIds();
					if (queue != null && queue.length != 0) {
						AppState.playbackService.resume();
					} else {
						Toast.makeText(AppState.context, R.string.no_music, Toast.LENGTH_SHORT).show();
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}

		/**
		 * Checks the task's file path before playing. A null path shows no_dir, a path whose file
		 * is gone shows no_file, and only an existing file goes to playByPath.
		 */
		public static void musicPlayDownloadedItem(long pos) {
			Log.e("", "musicPlayDownloadedItem: pos=" + pos);
			String musicFilePath = AppState.getFilePath((int) pos);
			if (musicFilePath == null) {
				Toast.makeText(AppState.context, AppState.context.getString(R.string.no_dir),
						Toast.LENGTH_SHORT).show();
			} else if (!new File(musicFilePath).exists()) {
				Toast.makeText(AppState.context, AppState.context.getString(R.string.no_file),
						Toast.LENGTH_SHORT).show();
			} else {
				Log.e("", "musicPlayDownloadedItem: musicFilePath=" + musicFilePath);
				AppState.playByPath(musicFilePath);
			}
		}

		/**
		 * Holds AppState.lock so that no other thread moves the shared cursor while playFromCursor
		 * uses position pos.
		 */
		public static void musicPlayItem(long pos) {
			synchronized (AppState.lock){
				if (AppState.currentCursor != null) {
					AppState.playFromCursor(AppState.currentCursor, (int) pos);
				}
			}
		}

		/**
		 * Chooses play or pause from getPlayStatus, then calls staticEventPP either way. Nothing
		 * happens when checkNoMusic reports no music.
		 */
		public static void musicPlayPause() {
			if (!AppState.checkNoMusic()) {
				if (getPlayStatus() == 0) {
					musicPlay();
				} else {
					musicPause();
				}
				staticEventPP();
			}
		}

		/**
		 * Uses the same guards as musicNext but sends no event.
		 */
		public static void musicPrev() {
			if (!AppState.checkNoMusic() &&
					StagePager.autoScrollEnabled &&
						AppState.playbackService != null) {
				try {
					AppState.playbackService.previous();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}

		public static void musicSeek(long pos) {
			if (AppState.playbackService != null) {
				try {
					AppState.playbackService.seekTo((int) pos);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}

		/**
		 * Each musicSelect*Item method stores the id of row pos in AppState, where the matching
		 * musicGetSelected* method reads it back.
		 */
		public static void musicSelectAlbumItem(long pos) {
			AppState.albumId = AppState.getAlbumId((int) pos);
		}

		public static void musicSelectArtistItem(long pos) {
			AppState.artistId = AppState.getArtistId((int) pos);
		}

		public static void musicSelectFolderItem(long pos) {
			AppState.folderId = AppState.getFolderId((int) pos);
		}

		public static void musicSelectPlstItem(long pos) {
			AppState.playlistId = AppState.getPlaylistId((int) pos);
		}

		/**
		 * Pauses the service rather than stopping it.
		 */
		public static void musicStop() {
			if (AppState.playbackService != null) {
				try {
					AppState.playbackService.pause();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}

		}

		public static void muteOnOff() {
			if(AppState.audioManager != null){
				if (getMuteState()) {
					AppState.audioManager.setStreamMute(
							AudioManager.STREAM_MUSIC, false);
				} else {
					AppState.audioManager.setStreamMute(
							AudioManager.STREAM_MUSIC, true);
				}
			}
			
		}

		public static void nextRepeatMode() {
			AppState.toggleShuffleMode();
		}

		public static void nextRepeatShuffleMode() {
			AppState.updatePlaybackMode();
		}

		public static void nextShuffleMode() {
			AppState.toggleRepeat();
		}

		/**
		 * Finishes the current activity and then starts the player stage as a new task.
		 */
		public static void nowPlayingListGoBack() {
			Activity activity = AppState.currentActivity;
			activity.finish();
			startPlayerStage();
		}
		
		/**
		 * Acts on the task's status code. Codes 0 and 3 start the download and show a notification
		 * with its name and path, codes 1 and 4 pause it, and other codes do nothing more. The old
		 * notification is cancelled first in every case except an unparseable status, which
		 * returns before that.
		 */
		static public void onClickDownloadManagerMenu(long l) {
			String statusStr = AppState.getStatus((int) l);
			int status = 0;
			try {
				status = Integer.parseInt(statusStr, 10);
			} catch (NumberFormatException e) {
				e.printStackTrace();
				return;
			}

			AppState.cancelNotification();
			String name = AppState.getNameWithOverTag((int) l);
			String path = AppState.getFilePath((int) l);
			
			if (status == 0) {
				AppState.startDownload((int) l);
				AppState.showDownloadNotification(name, path);
			} else if (1 == status) {
				AppState.pauseDownload((int) l);
			} else if (3 == status) {
				AppState.startDownload((int) l);
				AppState.showDownloadNotification(name, path);
			} else if (4 == status) {
				AppState.pauseDownload((int) l);
			}

		}
		
		/**
		 * Parses the topic index, sends the key "ad" plus index+4 (index 2 sends "ad6") and
		 * selects the level-1 topic. A topic whose content id is "10" loads level-2 topics and
		 * opens the more layout. Any other topic loads its songs into the list layout. A
		 * non-numeric index is printed and ignored.
		 */
		static public void onClickSpecialTopics(String index) {
			Log.e("", "专题界面===> onClickSpecialTopics, Index=" + index);
			int i = 0;
			try {
				i = Integer.parseInt(index);
			} catch (NumberFormatException e) {
				e.printStackTrace();
				return;
			}
			staticEventZT(i);
			SpecialTopics.selectLevel1Topic(i);
			if ("10".equals(SpecialTopics.currentTopicContentId)) {
				SpecialTopics.loadLevel2Topics();
				AppState.handleMenuAction(
						"[layout]/special_topcis_more.xml", 0);
			} else {
				SpecialTopics.loadSongs(); 
				AppState.handleMenuAction(
						"[layout]/special_topcis_listview.xml", 0);
			}
		}

		static public void onClickSpecialTopicsMenu(long index) {
			SpecialTopics.setSongIndex((int) index);
			AppState.currentActivity
					.removeDialog(110);
			AppState.currentActivity
					.showDialog(110);
		}

		public static void onClickSpecialTopicsMoreMenu(long index) {
			SpecialTopics.selectLevel2Topic((int) index);
			SpecialTopics.loadSongs();
			AppState.handleMenuAction(
					"[layout]/special_topcis_listview.xml", 0);
		}
		
		static public void onClickSquareADLevel2Menu(long index) {
			SquareCache.setAdSongPosition((int) index);
			AppState.currentActivity.removeDialog(121);
			AppState.currentActivity.showDialog(121);
		}

		/**
		 * Selects and loads level 2 for row index, then passes a key to a.a for rows 0 to 5. Other
		 * rows still load level 2 but pass nothing.
		 */
		static public void onClickSquareMenu(long index) {
			SquareCache.setLevel1Position((int) index);
			SquareCache.loadLevel2();
			String key = null;
			switch ((int)index) {
			case 0:
				key = "newsing";
				break;
			case 1:
				key = "hot";
				break;
			case 2:
				key = "high";
				break;
			case 3:
				key = "zhuanji";
				break;
			case 4:
				key = "rq";
				break;
			case 5:
				key = "bibei";
				break;
			
			default:
				break;
			}
			
			if (key != null) {
				a.a(AppState.currentActivity,	key);
			}
		}

		/**
		 * Branches on the item's type, ignoring case. "song" opens dialog 107, "resource" opens
		 * dialog 108, and "list" loads level 3 and opens its layout. A missing item or any other
		 * type only records the position.
		 */
		static public void onClickSquareMenuLevel2(long index) {
			SquareCache.setLevel2Position((int) index);
			HashMap curr = SquareCache.getLevel2Item();
			if (curr != null) {
				String type = (String) curr.get("type");
				if ("song".equalsIgnoreCase(type)) {
					AppState.currentActivity.removeDialog(107);
					AppState.currentActivity.showDialog(107);
					return;
				}
				
				if ("resource".equalsIgnoreCase(type)) {
					AppState.currentActivity.removeDialog(108);
					AppState.currentActivity.showDialog(108);
					return;
				}
				
				if ("list".equalsIgnoreCase(type)) {
					SquareCache.loadLevel3();
					AppState.handleMenuAction(
							"[layout]/square_level3_menu.xml", index);
					return;
				}
			}
		}

		static public void onClickSquareMenuLevel3(long index) {
			SquareCache.setLevel3Position((int) index);
			AppState.currentActivity.removeDialog(109);
			AppState.currentActivity.showDialog(109);
		}

		static public void onClickTaogeMenu(long index) {
			SongSheetController.setIndex((int) index);
			AppState.currentActivity.removeDialog(111);
			AppState.currentActivity.showDialog(111);
		}

		/**
		 * Records the row position in selectedDancePosition, read by the getCurrentDanceFile* methods. The
		 * row's _id goes into selectedDanceTaskId, which removeCurrentDanceFile uses to delete the task
		 * record.
		 */
		static public void onClickedDownloadedDanceItem(long l) {
			AppState.selectedDancePosition = ((int) l);
			synchronized (AppState.lock){
				if (AppState.currentCursor != null) {
					AppState.currentCursor.moveToPosition((int) l);
					AppState.selectedDanceTaskId = AppState.currentCursor.getInt(AppState.currentCursor
							.getColumnIndex("_id"));
				}
			}
		}

		/**
		 * Same as the dance case for music. The position goes into selectedMusicPosition and the task _id
		 * into selectedMusicTaskId.
		 */
		static public void onClickedDownloadedMusicItem(long l) {
			AppState.selectedMusicPosition = ((int) l);
			synchronized (AppState.lock){
				if (AppState.currentCursor != null) {
					AppState.currentCursor.moveToPosition((int) l);
					AppState.selectedMusicTaskId = AppState.currentCursor.getInt(AppState.currentCursor
							.getColumnIndex("_id"));
				}	
			}
		}

		static public void onClickedDownloadingTask(long index) {
			AppState.selectedPosition = (int) index;
		}

		/**
		 * Stores the index in the activity class's static selection before asking the current
		 * activity to open the selected item.
		 */
		static public void onClickedRecommendDanceItem(long l) {
			YYMusicRecommendDanceListActivity activity = (YYMusicRecommendDanceListActivity) AppState.currentActivity;
			YYMusicRecommendDanceListActivity.setSelectedIndex((int)l);
			if(activity != null){
				activity.openSelectedItem();
			}
			
		}

		static public void onClickedUUAD() {
			staticEventJP();
			UUAdController.showOffers2();
		}

		public static void playAlbumMusic() {
		}

		public static void playAllMusic() {
		}

		public static void playArtistMusic() {
		}

		/**
		 * Returns true whatever playAll does with the list.
		 */
		public static boolean playCurListMusic(long[] list, int pos) {
			AppState.playAll(list, pos, false);

			return true;
		}

		public static void playExtMusic() {
		}

		public static void playFolderMusic() {
		}

		public static void playMusic() {
		}

		public static void playPlaylistMusic() {
		}

		/**
		 * Plays the configured row when qSongplayState says that song is not the one playing, and
		 * otherwise pauses through musicStop, so repeated calls toggle.
		 */
		public static void playQsong() {
			int qSongPullStat = qSongplayState();
			if (qSongPullStat == 0) {
				musicPlayItem(AppState.getConfigValue());
			}
			else{
				musicStop();
				
			}
		}

		public static void playYearMusic() {
		}
		
		/**
		 * Detaches and recycles any old popup from the player view, inflates the menu for the
		 * current page with initPathMenu and attaches it. The old popup must be cleared first
		 * because initPathMenu overwrites the static reference.
		 */
		public static void popMenu_Player() {
			
			if (YYMusicStage.popupView != null) {
				int index = YYMusicStage.playerView.indexOfChild(YYMusicStage.popupView);
				if (index >= 0) {
					YYMusicStage.playerView.removeViewAt(index);
				}
				YYMusicStage.popupView.recycle();
				YYMusicStage.popupView = null;
			}
	
			initPathMenu();
			
			YYMusicStage.playerView.addView(YYMusicStage.popupView);
		}
		
		/**
		 * Returns 1 only when playback is running and the current song id equals
		 * SongWheel.selectedMediaId parsed as a long. The && skips the parse when nothing is
		 * playing.
		 */
		public static int qSongplayState() {
			boolean isPlaying = false;
			int stat = 0;
			isPlaying= isPlaying();
			if (isPlaying && 
					(AppState.getCurrentSongId() == Long.parseLong(SongWheel.selectedMediaId))) {
				stat = 1;
			}else {
				stat = 0;
			}
			return stat;
		}

		public static void refreshRecommendDanceListData() {
			YYMusicRecommendDanceListActivity activity = (YYMusicRecommendDanceListActivity) AppState.currentActivity;
			if (activity != null) {
				activity.refreshData();
			}
			
		}

		public static void refreshSpecialTopicsData() {
			SpecialTopics.refreshAll();
		}

		public static void refreshSpecialTopicsLevel2Data() {
			SpecialTopics.refreshSongs();
		}

		public static void refreshSpecialTopicsMoreData() {
			SpecialTopics.refreshMoreTopics();
		}

		
		public static void refreshSquareLevel1Data() {
			SquareCache.resetAllCache();
		}
		
		public static void refreshSquareLevel2Data() {
			SquareCache.clearLevel2AndReload();
		}

		public static void refreshSquareLevel3Data() {
			SquareCache.resetLevel3AndReload();
		}

		public static void refreshTaogeData() {
			SongSheetController.reload();
		}

		public static void nextTaogePage() {
			SongSheetController.loadNextPage();
		}

		public static void nextSpecialTopicsPage() {
			SpecialTopics.changeSongPage(1);
		}

		public static void prevSpecialTopicsPage() {
			SpecialTopics.changeSongPage(-1);
		}

		/**
		 * The task record for selectedDanceTaskId is deleted whether or not the file existed, and the
		 * method always returns true.
		 */
		public static boolean removeCurrentDanceFile() {
			String path = getCurrentDanceFilePath();
			if (path != null) {
				File f = new File(path);
				if (f.exists()) {
					f.delete();
					Toast.makeText(AppState.context, R.string.file_deleted, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(AppState.context, R.string.no_file_dir,
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(AppState.context, R.string.no_file_dir, Toast.LENGTH_SHORT).show();
			}
			
			ContentResolver contentResolver = AppState.context.getContentResolver();
			contentResolver.delete(YYMusicDwoanloadTaskProvider.getContentUri(), "_id = ?", new String[] {""+AppState.selectedDanceTaskId});
			return true;
		}

		/**
		 * Deletes the file at getCurrentMusicFilePath, so the "/mnt" prefix is already cut from
		 * the path. The task row for selectedMusicTaskId is deleted whatever happened to the file.
		 * The song is then removed from the library by that path, and a metachanged broadcast is
		 * sent. The method always returns true.
		 */
		public static boolean removeCurrentMusicFile() {
			String path = getCurrentMusicFilePath();
			if (path != null) {
				File f = new File(path);
				if (f.exists()) {
					f.delete();
					Toast.makeText(AppState.context, R.string.file_deleted, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(AppState.context, R.string.no_file_dir,
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(AppState.context, R.string.no_file_dir, Toast.LENGTH_SHORT).show();
			}
			
			ContentResolver contentResolver = AppState.context.getContentResolver();
			contentResolver.delete(YYMusicDwoanloadTaskProvider.getContentUri(), "_id = ?", new String[] {""+AppState.selectedMusicTaskId});
			if (path != null) {
				AppState.removeSongByPath(path);
			}
			
			Intent notifyChange = new Intent("com.yiyun.mgmusic.metachanged");
			AppState.context.sendBroadcast(notifyChange);
			return true;
		}

		public static void removeFromFavorite() {
		}
		
		public static void removeItemFromFavorite() {
		}

		public static void renamePlaylist() {
		}

		/**
		 * Only "/" is replaced, because it would split a file name into directories: "AC/DC"
		 * becomes "AC-DC".
		 */
		public static String replaceIllegalChar(String str) {
			return str.replace("/", "-");
		}

		public static void resetDatabase() {
		}

		public static void resetDefault() {
		}

		public static void resetLyricDelayTime() {
			StageImageUtils.lyricDelayMs = 0;
		}

		public static void saveSoundEffect() {
		}

		public static void search() {
		}

		public static void searchResultByHotWords(long pos) {
			AppState.searchOnline(getResultHotSongName(pos), 1);
		}
		
		/**
		 * An "smsto:" URI with no recipient opens the message composer with the share text filled
		 * in. FLAG_ACTIVITY_NEW_TASK is needed because the application context starts the
		 * activity.
		 */
		public static void sendMessageToFriends() {
			String body = AppState.context.getString(R.string.show_dl_address);

			Uri u = Uri.parse("smsto:");
			Intent msg = new Intent(Intent.ACTION_SENDTO, u);
			msg.putExtra("sms_body", body);
			msg.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			AppState.context.startActivity(msg);
		}

		public static void sendMusicByBlueTooth() {
		}

		public static void sendMusicByEmail() {
		}

		public static void sensorSwitchOnOff() {
		}

		public static void setColorRingTone() {
		}

		/**
		 * When the selected dance file exists, stores its path under selDanceFile and resets
		 * DanceScene.position3 and playCount to 0. A missing file only shows no_file and returns
		 * false.
		 */
		public static boolean setCurrentDanceFileAsDefault() {
			String path = getCurrentDanceFilePath();
			File f = new File(path);
			boolean exist = f.exists();
			
			if (exist) {
				AppState.putPreference("selDanceFile", path);
				DanceScene.position3 = 0;
				DanceScene.playCount = 0;
				Toast.makeText(AppState.context, R.string.dance_set_success, Toast.LENGTH_SHORT).show();
				return true;
			} else {
				Toast.makeText(AppState.context, R.string.no_file,
						Toast.LENGTH_SHORT).show();
				return false;
			}
		}

		public static void setDanceStatus() {
			AppState.putPreference("dance", "0");
		}

		public static void setDiscStatus() {
			AppState.putPreference("disc", "0");
		}

		public static void setDownloadAddress(String url, String appendix) {
			String name = url.substring(url.lastIndexOf("/") + 1);
			name = replaceIllegalChar(name);
			AppState.startSongDownload(name, url, getDownloadMusicDir(name),
					null, appendix);
		}

		public static void setFadeInFadeOut() {
		}

		public static void setHearProtection() {
		}

		public static void setLyricStatus() {
			AppState.putPreference("lyric", "0");
		}

		public static void setMainStatus() {
			AppState.putPreference("main", "0");
		}

		public static void setPlaySpeed() {
		}

		/**
		 * Unlike musicPlayPause, asks the service directly whether it is playing. It neither
		 * checks for an empty queue nor sends an event.
		 */
		public static void setPlayStatus() {
			if(AppState.playbackService != null){
				try {
					if(AppState.playbackService.isPlaying()){
						AppState.playbackService.pause();
					}else{
						AppState.playbackService.resume();
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
			
		}

		public static void setQsongStatus() {
			AppState.putPreference("qsong", "0");
		}

		public static void setRepeatMode() {
		}

		public static void setRepeatShuffleMode() {
		}

		public static void setRingtone() {
			if(AppState.playbackService != null){
				try {
					AppState.setAsRingtone(AppState.playbackService.getSongId());
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
			
		}

		public static void setScanFileExt() {
		}

		public static void setScanFileSize() {
		}

		public static void setScanFolder() {
		}

		public static void setScore() {
		}

		/**
		 * Stores the row's media_id, not a playlist id, in favouritePlaylistId, and every
		 * detailGet* method reads that field.
		 */
		public static void setSelectedSongIdInList(long pos) {
			synchronized (AppState.lock){
				if (AppState.currentCursor != null) {
					AppState.currentCursor.moveToPosition((int) pos);
					AppState.favouritePlaylistId = AppState.currentCursor
							.getInt(AppState.currentCursor
									.getColumnIndex("media_id"));
				}
			}
		}

		public static void setShuffleMode() {
		}

		public static void setSleepTime() {
		}

		public static void setSoundEffect() {
		}

		/**
		 * Flags of 0 set the level without showing the system volume panel. volumeUp and
		 * volumeDown pass the same flags.
		 */
		public static void setVolume(long vol) {
			if(AppState.audioManager != null){
				AppState.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
						(int) vol, 0);
			}
			
		}

		public static void shareByWeibo() {
		}

		/**
		 * Toggles the favourite first and then reads the new state, so index 1 (now a favourite)
		 * picks the added message and index 0 the removed one.
		 */
		public static void showAddLoveMusic(){
			if (!AppState.checkNoMusic()) {
				String toast[] = { AppState.context.getString(R.string.cancle_addto_favourite),
						AppState.context.getString(R.string.addto_favourite) };
				clickNowPlayingFavorite();
				AppState.showToast(toast[checkNowPlayingInFavorite()]);
			}
		}
		
		public static void showHidePlayerControl() {
			StagePager.toggleAutoScroll();
		}

		/**
		 * Shows the wifi and mobile byte totals as megabytes rounded half up to two places. The
		 * reset button's listener receives both text views.
		 */
		public static void showNetTrafficInfo() {
			long gprs = NetTraffic.getGprsBytes();
			long wifi = NetTraffic.getWifiBytes();
			View view = View.inflate(AppState.context, R.layout.net_traffic_dialog,
					null);
			TextView tvWiFi = (TextView) view.findViewById(R.id.tv_wifi);
			TextView tvGprs = (TextView) view.findViewById(R.id.tv_gprs);
			tvWiFi.setText(new BigDecimal(wifi / 1024.0f / 1024.0f).setScale(2,
					BigDecimal.ROUND_HALF_UP).floatValue()
					+ "MB");
			tvGprs.setText(new BigDecimal(gprs / 1024.0f / 1024.0f).setScale(2,
					BigDecimal.ROUND_HALF_UP).floatValue()
					+ "MB");
			AlertDialog alertDialog = new AlertDialog.Builder(
					AppState.currentActivity).setIcon(
					R.drawable.download_error_down).setTitle(
					R.string.traffic_statistics).setView(view).setPositiveButton(
					R.string.reset, new ClearCacheListener(tvWiFi, tvGprs))
					.setNegativeButton(R.string.button_cancel,
							new DismissDialogListener()).create();
			alertDialog.show();
		}

		/**
		 * Takes the text after the "[pathmenu]" tag as a path under appDataDir:
		 * "[pathmenu]/menu/a.xml" loads appDataDir + "/menu/a.xml". Any popup already on the
		 * screen is hidden and recycled first.
		 */
		public static void showPathMenu(String cmd) {
			hidePathMenu();
			
			String strPathMenu = "[pathmenu]";

			int index = cmd.indexOf(strPathMenu);
			String fileName = cmd.substring(
					index + strPathMenu.length(), cmd.length());
			fileName = AppState.appDataDir + fileName;
			
			YYMusicStage.popupView = (PathMenuScene) new LayoutInflater2().inflate(fileName, null, false);
			AppState.screen.rootLayout.addView(YYMusicStage.popupView);
		}

		/**
		 * Advances the playback mode before reading it, so the toast names the new mode.
		 * getPlaybackMode must return 0 to 4 to index the five labels.
		 */
		public static void showPlayModelInfo() {
			AppState.updatePlaybackMode();
			int index = AppState.getPlaybackMode();
			String toast[] = { AppState.context.getString(R.string.play_in_order),
					AppState.context.getString(R.string.play_single_cycle), 
					AppState.context.getString(R.string.play_order_cycle),
					AppState.context.getString(R.string.random_paly),
					AppState.context.getString(R.string.random_cycle_play)};
			AppState.showToast(toast[index]);
		}

		public static void showPlayerUIDialog() {
			if (YYMusicStage.instance != null) {
				YYMusicStage.instance.removeDialog(YYMusicStage.OPTIONS_DIALOG);
				YYMusicStage.instance.showDialog(YYMusicStage.OPTIONS_DIALOG);
			}
		}

		public static void sleepModeOnOff() {
		}

		public static void softwareUpdate() {
		}

		public static String specialTopicsGetTitle() {
			return SpecialTopics.getCurrentTopicTitle();
		}

		public static String squareADMenuGetTitle() {
			return SquareCache.pendingKey;
		}

		/**
		 * Requires getNetDownload to have filled the ss* fields. The saved file is named title,
		 * dash, artist and the URL's extension, with slashes replaced. For example, title "Song",
		 * artist "Singer" and ".../x.mp3?t=1" give "Song-Singer.mp3". The title alone is passed as
		 * the display name.
		 */
		public static void startDownloadSearchSongFile(String md5) {
			if (AppState.isUrlDownloaded(ssUrl)) {
				Toast.makeText(AppState.context, R.string.task_exists, Toast.LENGTH_SHORT).show();
			} else {
				String lURL = genPostfixByUrl(ssUrl);
				String name = ssFileName + "-" + ssArtist + lURL;
				name = replaceIllegalChar(name);
				AppState.startSongDownload(ssFileName, ssUrl, getDownloadMusicDir(name), ssCover, "song");
				Toast.makeText(AppState.context, R.string.add_to_flash, Toast.LENGTH_SHORT).show();	
			}
		}

		/**
		 * Shows no_data when SpecialTopics has no current song and task_exists when the chosen URL
		 * is already downloaded. Otherwise it saves name-artist plus extension under musicDir and
		 * passes along the item's cover.
		 */
		public static void startDownloadSpecialTopicsMenuLevel2File(String index) {
			HashMap curr = SpecialTopics.getCurrentSong();
			if (curr == null) {
				Toast.makeText(AppState.context, R.string.no_data, Toast.LENGTH_SHORT).show();
			} else {
				String url = getMusicURLByQuality(curr);
				if (AppState.isUrlDownloaded(url)) {
					Toast.makeText(AppState.context, R.string.task_exists, Toast.LENGTH_SHORT).show();
				} else {
					String lURL = genPostfixByUrl(url);
					String name = curr.get("name") + "-" + curr.get("artist") + lURL;
					name = replaceIllegalChar(name);
					AppState.startSongDownload((String) curr.get("name"), url,
							getDownloadMusicDir(name), (String) curr
									.get("cover"), "song");
					Toast.makeText(AppState.context, R.string.add_to_flash, Toast.LENGTH_SHORT).show();
				}
			}
		}

		public static void startDownloadSquareADRecommendSongsFile() {
			HashMap curr = SquareCache.getAdSongItem();
			if (curr == null) {
				Toast.makeText(AppState.context,
						AppState.context.getString(R.string.no_data), Toast.LENGTH_SHORT).show();
			} else {
				String url = getMusicURLByQuality(curr);
				if (AppState.isUrlDownloaded(url)) {
					Toast.makeText(AppState.context, AppState.context.getString(R.string.task_exists),
							Toast.LENGTH_SHORT).show();
				} else {
					String lURL = genPostfixByUrl(url);
					String name = curr.get("name") + "-" + curr.get("artist") + lURL;
					name = replaceIllegalChar(name);
					AppState.startSongDownload((String) curr.get("name"), url,
							getDownloadMusicDir(name), (String) curr
									.get("cover"), "song");
					Toast.makeText(AppState.context, AppState.context.getString(R.string.add_to_flash),
							Toast.LENGTH_SHORT).show();
				}
			}
		}

		/**
		 * Songs use the quality-chosen URL and other types use the item's plain url. A null or
		 * empty URL, or one already downloaded, stops with a toast. A song saves under musicDir as
		 * name-artist plus extension. A dance builds its name from the dance_file_name string and
		 * saves under danceDir. Any other type starts nothing.
		 */
		public static void startDownloadSquareMenuLevel2File(String type) {
			HashMap curr = SquareCache.getLevel2Item();
			if (curr == null) {
				Toast.makeText(AppState.context,
						AppState.context.getString(R.string.no_data), Toast.LENGTH_SHORT).show();
			} else {
				String url;
				// song / resource
				if ("song".equals(type)) {
					url = getMusicURLByQuality(curr);
				} else {
					url = (String) curr.get("url");
				}

				if (url == null || url.length() <= 0) {
					Toast.makeText(AppState.context,
							AppState.context.getString(R.string.no_dl_link), Toast.LENGTH_SHORT)
							.show();
				} else if (AppState.isUrlDownloaded(url)) {
					Toast.makeText(AppState.context,
							AppState.context.getString(R.string.task_exists),
							Toast.LENGTH_SHORT).show();
				} else if ("song".equals(type)) {
					String lURL = genPostfixByUrl(url);
					String name = curr.get("name") + "-" + curr.get("artist") + lURL;
					name = replaceIllegalChar(name);
					AppState.startSongDownload((String) curr.get("name"), url,
							getDownloadMusicDir(name), (String) curr
									.get("cover"), "song");
					Toast.makeText(AppState.context, AppState.context.getString(R.string.add_to_flash),
							Toast.LENGTH_SHORT).show();
				} else if ("dance".equals(type)) {
					String name = AppState.context.getString(R.string.dance_file_name,
							curr.get("name"), genPostfixByUrl(url));
					name = replaceIllegalChar(name);
					AppState.startSongDownload((String) curr.get("name"), url,
							getDownloadDanceDir(name), (String) curr
									.get("cover"), "dance");
					Toast.makeText(AppState.context, AppState.context.getString(R.string.add_to_flash),
							Toast.LENGTH_SHORT).show();
				}
			}
		}

		/**
		 * Checks for an existing download before checking the type, and only the song type starts
		 * one.
		 */
		public static void startDownloadSquareMenuLevel3File(String type) {
			HashMap curr = SquareCache.getLevel3Item();
			if (curr == null) {
				Toast.makeText(AppState.context, R.string.no_data, Toast.LENGTH_SHORT).show();
			} else {
				String url = getMusicURLByQuality(curr);
				if (AppState.isUrlDownloaded(url)) {
					Toast.makeText(AppState.context, R.string.task_exists, Toast.LENGTH_SHORT).show();
				} else if ("song".equals(type)) {
					String lURL = genPostfixByUrl(url);
					String name = curr.get("name") + "-" + curr.get("artist") + lURL;
					name = replaceIllegalChar(name);
					AppState.startSongDownload((String) curr.get("name"), url,
							getDownloadMusicDir(name), (String) curr
									.get("cover"), "song");
					Toast.makeText(AppState.context, R.string.add_to_flash, Toast.LENGTH_SHORT).show();	
				}
			}
		}

		public static void startDownloadTaogeMenuFile(String index) {
			HashMap curr = SongSheetController.getCurrentItem();
			if (curr == null) {
				Toast.makeText(AppState.context, R.string.no_data, Toast.LENGTH_SHORT).show();
			} else {
				String url = getMusicURLByQuality(curr);
				if (AppState.isUrlDownloaded(url)) {
					Toast.makeText(AppState.context, R.string.task_exists, Toast.LENGTH_SHORT).show();
				} else {
					String lURL = genPostfixByUrl(url);
					String name = curr.get("name") + "-" + curr.get("artist") + lURL;
					name = replaceIllegalChar(name);
					AppState.startSongDownload((String) curr.get("name"), url,
							getDownloadMusicDir(name), (String) curr
									.get("cover"), "song");
					Toast.makeText(AppState.context, R.string.add_to_flash, Toast.LENGTH_SHORT).show();	
				}
			}

		}

		/**
		 * Starts the player stage from the application context, which needs
		 * FLAG_ACTIVITY_NEW_TASK.
		 */
		public static void startPlayerStage() {
			Intent intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setClass(AppState.context, YYMusicStage.class);
			AppState.context.startActivity(intent);
		}
		
		public static void startScan() {
		}
		
		/**
		 * Each staticEvent* method hands the current activity and a fixed key string to a.a. The
		 * Begin and End variants pass the same key.
		 */
		public static void staticEventAD1() {
			a.a(AppState.currentActivity, "ad1");
		}

		public static void staticEventAD2() {
			a.a(AppState.currentActivity, "ad2");
		}

		public static void staticEventAD3() {
			a.a(AppState.currentActivity, "ad3");
		}

		public static void staticEventAL() {
			a.a(AppState.currentActivity, "al");
		}
		
		public static void staticEventAR() {
			a.a(AppState.currentActivity, "ar");
		}

		public static void staticEventAS() {
			a.a(AppState.currentActivity, "as");
		}
		
		public static void staticEventFM() {
			a.a(AppState.currentActivity, "fm");
		}

		public static void staticEventFO() {
			a.a(AppState.currentActivity, "fo");
		}

		public static void staticEventGC() {
			a.a(AppState.currentActivity, "gc");
		}
		
		public static void staticEventGD() {
			a.a(AppState.currentActivity, "gd");
		}

		public static void staticEventJP() {
			a.a(AppState.currentActivity, "jp");
		}
		
		public static void staticEventMC() {
			a.a(AppState.currentActivity, "mc");
		}

		public static void staticEventNS() {
			a.a(AppState.currentActivity, "ns");
		}
		
		public static void staticEventP1() {
			a.a(AppState.currentActivity, "p1");
		}
		
		public static void staticEventP1Begin() {
			a.a(AppState.currentActivity, "p1t");
		}
		
		public static void staticEventP1End() {
			a.a(AppState.currentActivity, "p1t");
		}

		public static void staticEventP2() {
			a.a(AppState.currentActivity, "p2");
		}
		
		public static void staticEventP2Begin() {
			a.a(AppState.currentActivity, "p2t");
		}
		
		public static void staticEventP2End() {
			a.a(AppState.currentActivity, "p2t");
		}

		public static void staticEventP3() {
			a.a(AppState.currentActivity, "p3");
		}
		
		public static void staticEventP3Begin() {
			a.a(AppState.currentActivity, "p3t");
		}
		
		public static void staticEventP3End() {
			a.a(AppState.currentActivity, "p3t");
		}

		public static void staticEventPL() {
			a.a(AppState.currentActivity, "pl");
		}
		
		public static void staticEventPP() {
			a.a(AppState.currentActivity, "pp");
		}
		
		public static void staticEventQGTBegin() {
			a.a(AppState.currentActivity, "qgt");
		}
		
		public static void staticEventQGTEnd() {
			a.a(AppState.currentActivity, "qgt");
		}
		
		public static void staticEventSD() {
			a.a(AppState.currentActivity, "sd");
		}
		
		public static void staticEventSL() {
			a.a(AppState.currentActivity, "sl");
		}
		
		public static void staticEventSP() {
			a.a(AppState.currentActivity, "sp");
		}
		
		public static void staticEventUP() {
			a.a(AppState.currentActivity, "up");
		}
		
		/**
		 * Adds 4 to the topic id to build the key: id 0 gives "ad4" and id 2 gives "ad6".
		 */
		public static void staticEventZT(int id) {//发送统计次数
			String value = "ad" + (id + 4);			
			a.a(AppState.currentActivity, value);
		}

		/**
		 * Passes three keys in order, then the qgt key through staticEventQGTBegin.
		 */
		public static void staticQuangeUsage() {
			a.a(AppState.currentActivity, "quange");
			a.a(AppState.currentActivity, "p4");
			a.a(AppState.currentActivity, "qg");
			staticEventQGTBegin();
		}
		
		/**
		 * Flips stopPlay between "0" and "1" after getstopPlayStatus has seeded it.
		 */
		public static void stopPlay(){
			int valueStatus = getstopPlayStatus();
			if(valueStatus == 0){
				AppState.setStopPlay("1");
			}else{
				AppState.setStopPlay("0");
			}
		}
		
		public static void stopScan() {
		}

		public static void turnOffSoundEffect() {
		}

		public static void turnOnSoundEffect() {
		}

		public static void upLyricDelayTime() {
			// Mirror of downLyricDelayTime: steps down by lyricDelayStep while above -lyricDelayMax.
			if (StageImageUtils.lyricDelayMs > -StageImageUtils.lyricDelayMax) {
				StageImageUtils.lyricDelayMs -= StageImageUtils.lyricDelayStep;
			}
		}

		public static void updateApp() {
			AppState.checkUpdateAndDownload();
		}

		public static void updateDetail() {
		}

		public static void volumeDown() {
			if(AppState.audioManager != null){
				AppState.audioManager.adjustStreamVolume(
						AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, 0);
			}
			
		}

		public static void volumeUp() {
			if(AppState.audioManager != null){
				AppState.audioManager.adjustStreamVolume(
						AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, 0);
			}
			
		}
		
		/**
		 * Loads the six preset labels that getSongImpact and setSongImpact compare against. It
		 * also sets MORESMALL to the same string that getFileSizeString uses.
		 */
		public void getEquString(){
			COMMON = AppState.context.getString(R.string.Equz_common);
			ROCK = AppState.context.getString(R.string.Equz_rock);
			POPULAR = AppState.context.getString(R.string.Equz_popular);
			POLKAS = AppState.context.getString(R.string.Equz_polks);
			MORESMALL = AppState.context.getString(R.string.more_small);
			BASS= AppState.context.getString(R.string.Equz_bass);
			VOICES= AppState.context.getString(R.string.Equz_voice);
		}
		
		
		/**
		 * Must run before setFileSize builds its list. getSettingResult calls it.
		 */
		public void getFileSizeString(){
			NOCONTROLS = AppState.context.getString(R.string.no_controls);
			MORESMALL = AppState.context.getString(R.string.more_small);
			SMALLFILE = AppState.context.getString(R.string.small_file);
			MIDFILE = AppState.context.getString(R.string.mid_file);
			BIGFILE = AppState.context.getString(R.string.big_file);
			MOREBIGFILE = AppState.context.getString(R.string.more_big_file);
		}
	
	public String getPlayMode(){		
		return AppState.getPlaybackModeLabel();
	}
	
	/**
	 * Loads the size labels first, because the default written when the preference is missing is
	 * the MIDFILE label, which is null until then.
	 */
	public String getSettingResult() {
		getFileSizeString();
		if(AppState.getPreference("setFileSize") == null){
			AppState.setFileSize(MIDFILE);
		}
		
		return AppState.getPreference("setFileSize");
	}
	
	/**
	 * Seeds "time" with "0" when it is missing. "0" shows the close label, and any other value
	 * fills the mins_hand format with the stored minutes.
	 */
	public String getSettingTimeInfo() {
		if(AppState.getPreference("time") == null){
			AppState.setSleepTimer("0");
		}
		
		if(AppState.getPreference("time").equals("0")){
			return AppState.context.getString(R.string.close);
		}else{
			return AppState.context.getString(R.string.mins_hand, AppState.getPreference("time"));
		}
	}
	
	/**
	 * Loads the preset labels and seeds songImpact with COMMON when it is absent. If setSongImpact
	 * has already created the equalizer, it enables it through reflection before returning the
	 * stored preset.
	 */
	public String getSongImpact(){
		getEquString();
		
		if(AppState.getPreference("songImpact") == null){
			AppState.setSongImpact(COMMON);
		}
		
		if(equalizerClass != null){
			Method equalizerMethod1 = null;
			try {
				equalizerMethod1 = equalizerClass.getMethod("setEnabled", boolean.class );
			}catch(SecurityException e){
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
			try {
				equalizerMethod1.invoke(equalizerObject, true );
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
	
		return AppState.getPreference("songImpact");
	}
	
	public String getVersion() {
	    return AppState.getAppVersion();
	}
	
	/**
	 * Expects the "time" preference to exist, as getSettingTimeInfo seeds it. Stored "10", "30",
	 * "60" and "90" preselect rows 1 to 4, and anything else selects row 0.
	 */
	public void openTimeSetting() {
		CharSequence[] item = {AppState.context.getString(R.string.close),
				AppState.context.getString(R.string.ten_mins),
				AppState.context.getString(R.string.three_mins),
				AppState.context.getString(R.string.one_hour),
				AppState.context.getString(R.string.ninty_mins)};
		int	defaultSelection = 0;
		
		if(AppState.getPreference("time").equals("10")){
			defaultSelection = 1;
		}else if(AppState.getPreference("time").equals("30")){
			defaultSelection = 2;
		}else if(AppState.getPreference("time").equals("60")){
			defaultSelection = 3;
		}else if(AppState.getPreference("time").equals("90")){
			defaultSelection = 4;
		}
		
		AlertDialog alertDialog = new AlertDialog.Builder(AppState.currentActivity)
								.setIcon(R.drawable.download_error_down)
								.setTitle(AppState.context.getString(R.string.select_time))
								.setSingleChoiceItems(item, defaultSelection, new TempStringListener(this))
								.setPositiveButton(R.string.button_ok, new TempStringApplyListener(this))
								.setNegativeButton(R.string.button_cancel, new IgnoreClickListener(this))
								.create();
		alertDialog.show();
	}
	
	/**
	 * Depends on getFileSizeString having loaded the labels. When the preference is missing it
	 * writes MIDFILE and keeps row 3. Otherwise the stored label picks its row, and an
	 * unrecognized label selects row 0.
	 */
	public void setFileSize() {
		int defaultSelection = 3;
		
		final CharSequence[] item = { NOCONTROLS, MORESMALL, SMALLFILE,
								MIDFILE, BIGFILE, MOREBIGFILE};
		
		if(AppState.getPreference("setFileSize") == null){
			AppState.setFileSize(MIDFILE);
		}else{
			String tempMusicVolume = AppState.getPreference("setFileSize");
			
			if(tempMusicVolume.equals(NOCONTROLS)){
				defaultSelection = 0;
			}else if(tempMusicVolume.equals(MORESMALL)){
				defaultSelection = 1;
			}else if(tempMusicVolume.equals(SMALLFILE)){
				defaultSelection = 2;
			}else if(tempMusicVolume.equals(MIDFILE)){
				defaultSelection = 3;
			}else if(tempMusicVolume.equals(BIGFILE)){
				defaultSelection = 4;
			}else if(tempMusicVolume.equals(MOREBIGFILE)){
				defaultSelection = 5;
			}else{
				defaultSelection = 0;
			}
		}
		
		AlertDialog alertDialog = new AlertDialog.Builder(AppState.currentActivity)
								.setIcon(R.drawable.download_error_down)
								.setTitle(R.string.select_size)
								.setSingleChoiceItems(item, defaultSelection, new FileSizeListener(this))
								.setPositiveButton(R.string.button_ok, new FileSizeApplyListener(this))
								.setNegativeButton(R.string.button_cancel, new SkipClickListener(this))
								.create();
		
		alertDialog.show();							
	
	
	}

	/**
	 * Preselects the current playback mode, whose value from 0 to 4 lines up with the five labels.
	 */
	public void setPlayMode() {
		
		//播放模式			
	
		CharSequence[] item = {AppState.context.getString(R.string.play_in_order), 
				AppState.context.getString(R.string.play_single_cycle), 
				AppState.context.getString(R.string.play_order_cycle),
				AppState.context.getString(R.string.random_paly), 
				AppState.context.getString(R.string.random_cycle_play)};
		
		int	defaultSelection = AppState.getPlaybackMode();			
		
		AlertDialog alertDialog = new AlertDialog.Builder(AppState.currentActivity)
								.setIcon(R.drawable.download_error_down)
								.setTitle(AppState.context.getString(R.string.select_play_mode))
								.setSingleChoiceItems(item, defaultSelection, new ButtonIndexListener(this))
								.setPositiveButton(R.string.button_ok, new ButtonIndexApplyListener(this))
								.setNegativeButton(R.string.button_cancel, new ApiDialogListener(this))
								.create();
		alertDialog.show();							
	
	
	}

	public void setSongImpact() {							//音效调节
		// The android.media.audiofx package exists from API level 9. Below that the user only gets
		// a toast. The class is loaded by name so this file still loads on older systems.
		if (Build.VERSION.SDK_INT < 9) {
			Toast.makeText(AppState.context, R.string.system_not_support, Toast.LENGTH_LONG).show();
			return;
		}
		
		// Only the first successful call creates the equalizer. Later calls reuse the static
		// instance.
		if(equalizerClass == null)
		{
			try
			{
				equalizerClass = Class.forName( "android.media.audiofx.Equalizer" );
				if ( equalizerClass == null )
				{
					Toast.makeText(AppState.context, R.string.system_not_support, Toast.LENGTH_LONG).show();
					return;
				}  
				 Class [] params = new Class[2];
				 params[0] = int.class;
				 params[1] = int.class;
				 
				// Uses the Equalizer(int priority, int audioSession) constructor with priority 0
				// on the player service's audio session, so the effect applies to that session.
				Constructor<Object> operationCons = equalizerClass.getConstructor(params);
				Object [] parange = new Object[2]; 
			    parange[0] = new Integer( 0 );
			    parange[1] = new Integer( YYMusicPlayService.audioSessionId );
			    Log.i(getClass().getName(), "aaaa");
			    equalizerObject = operationCons.newInstance( parange );
			    Log.i(getClass().getName(), "object.toString():" + equalizerObject.toString());
			    
			    Method equalizerGetNumberOfBands = equalizerClass.getMethod("getNumberOfBands", null);
				Method equalizerGetBandLevelRange = equalizerClass.getMethod("getBandLevelRange", null);
				// getNumberOfBands returns a boxed Short that is unboxed into the int field.
				// getBandLevelRange returns the lowest and highest band level, and index 1 keeps
				// the highest.
				bands  = (Short)equalizerGetNumberOfBands.invoke(equalizerObject, null);
				short range[] = (short[])equalizerGetBandLevelRange.invoke(equalizerObject, null);
				maxEqualizer = range[1];
				
			}
			catch ( Exception e )
			{
				// Any failure clears both statics so that a later call retries from the start, and
				// tells the user the effect is unsupported.
				e.printStackTrace();
				equalizerClass = null;
				equalizerObject = null;
				Toast.makeText(AppState.context, R.string.system_not_support, Toast.LENGTH_LONG).show();
				return;
				
			}
		}  
		
		// Six rows of 20 points each, the same count as the six preset labels.
		int[][] masterMap = new int[6][];		//声音设置表
		masterMap[0] = new int[20];
		masterMap[1] = new int[]{74, 68, 61, 54, 47, 39, 30, 25, 23, 21, 23, 28, 35, 42, 51, 54, 61, 65, 63, 60};    //摇滚曲线
		masterMap[2] = new int[]{96, 44, 19, 9, 11, 16, 23, 30, 33, 37, 39, 37, 35, 28, 21, 12, 2, -9, -21, -33};      //流行曲线
		masterMap[3] = new int[]{-28, -39, -44, 23, -37, -25, -11, 7, 23, 37, 46, 49, 51, 47, 39, 26, 14, -2, -21, -40};		//民谣曲线
		
		int[] temp =new int[20];
		temp[0] = 88;
		temp[1] = 74;
		temp[2] = 61;
		temp[3] = 44;
		temp[4] = 28;
		temp[5] = 16;
		temp[6] = 9;
		temp[7] = 2;
		temp[8] = -2;
		temp[9] = -5;
		temp[10] = -7;
		temp[11] = -9;
		temp[12] = -9;
		temp[13] = -9;
		temp[14] = -7;
		temp[15] = -5;
		temp[16] = -4;
		temp[17] = -4;
		temp[19] =2;
		masterMap[4] = temp;
		masterMap[5] = new int[]{-28, -39, -44, 23, -37, -25, -11, 7, 23, 37, 46, 49, 51, 47, 39, 26, 14, -2, -21, -40};
		
		
		// resample each 20-point curve to the number of equalizer bands
		float f = 19.0f/(bands-1);
		// f spreads the band indexes across points 0 to 19, and the cast truncates. With 5 bands f
		// is 4.75, so bands 0 to 4 take points 0, 4, 9, 14 and 19. With one band f is infinite, 0
		// times infinity is NaN, and the cast gives point 0.
		int[][] targetMap = new int[6][bands];
		for(int i=0 ; i<6 ; i++){
			int[] temp1 = new int[bands];
			for(int m=0;m< bands;m++)
			{
				temp1[m] = masterMap[i][(int) (m*f)];
			}
			targetMap[i] = temp1;
		}
		
		// The stored songImpact label picks the preselected row, and no match keeps row 0.
		// getSongImpact seeds the preference, so it must have run before this comparison.
		CharSequence[] item = {COMMON, ROCK, POPULAR, POLKAS, BASS,VOICES};
		int	sel = 0;
			if(AppState.getPreference("songImpact").equals(ROCK)){
				sel = 1;
			}else if(AppState.getPreference("songImpact").equals(POPULAR)){
				sel = 2;
			}else if(AppState.getPreference("songImpact").equals(POLKAS)){
				sel = 3;
			}else if(AppState.getPreference("songImpact").equals(BASS)){
				sel = 4;
			}else if(AppState.getPreference("songImpact").equals(VOICES)){
				sel = 5;
			}
		
		
		AlertDialog alertDialog = new AlertDialog.Builder(AppState.currentActivity)
								.setIcon(R.drawable.download_error_down)
								.setTitle(AppState.context.getString(R.string.select_voice))
								.setSingleChoiceItems(item, sel,new ImpactListener(this, targetMap))
								.setPositiveButton(R.string.button_ok, new ImpactApplyListener(this))
								.setNegativeButton(R.string.button_cancel, new CloseClickListener(this))
								.create();
		alertDialog.show();							
	
	}

}
