/*
 * Describes the seven local-library menu entries through three parallel arrays indexed by
 * position: the icon path, the label string id and the target action. openItem checks the
 * position, records an event for positions 0 to 5, then hands the target string to
 * AppState.handleMenuAction. The three arrays must keep the same length and order, because
 * getCount uses only iconPaths.
 */
package com.obnorel;

public final class LocalMenu {
	/**
	 * These paths are built once when the class loads, from AppState.appDataDir as it is at that
	 * moment.
	 */
	static String[] iconPaths = new String[] {
			AppState.appDataDir + "/song.png",
			AppState.appDataDir + "/musicall.png",
			AppState.appDataDir + "/album.png",
			AppState.appDataDir + "/artist.png",
			AppState.appDataDir + "/playlist.png",
			AppState.appDataDir + "/folder.png",
			AppState.appDataDir + "/download.png"
	};

	static Integer[] labelIds = new Integer[] {
		R.string.local_qg, R.string.local_as, R.string.local_al, R.string.local_ar, R.string.local_pl, R.string.local_fo, R.string.local_ca
	};

	static String[] targetUrls = new String[] {
			"[api]staticQuangeUsage|[layout]/QSongImage.xml",
			"[layout]/local_all_song.xml",
			"[layout]/local_album.xml",
			"[layout]/local_artist.xml",
			"[layout]/local_playlist.xml",
			"[layout]/local_folder.xml",
			"[intent]com.yiyun.yymusic.action.DOWNLOAD_VIEWER"
	};

	public static int getCount() {return  iconPaths.length;}
	public static String getIconPath(int index) {return iconPaths[index];}
	public static String getLabel(int index) {return AppState.context.getString(labelIds[index]);}

	public static void openItem(int position) {
		// Positions outside 0 to 6 do nothing. Position 6 records no event and goes straight to
		// its action.
		if (position >= 0 && position <= targetUrls.length - 1) {
			if (0 == position) {
				YYMusicApi.staticQuangeUsage();
			} else if (1 == position) {
				YYMusicApi.staticEventAS();
			} else if (2 == position) {
				YYMusicApi.staticEventAL();
			} else if (3 == position) {
				YYMusicApi.staticEventAR();
			} else if (4 == position) {
				YYMusicApi.staticEventPL();
			} else if (5 == position) {
				YYMusicApi.staticEventFO();
			}
			AppState.handleMenuAction(targetUrls[position], position);
		}
	}

}
