/*
 * Supplies row texts and cover bitmaps for one kind of list, shown by name, from the globally
 * shared cursor in AppState. The constructor opens the list, counts rows, finds the id column and
 * registers a MediaObserver on the list's URI. setLayout splits the parsed layout fields into text
 * and image slots. fillItem, bindText and bindImages then fill widgets, looking up cached strings
 * and bitmaps by row id in the shared ResourceCache, or reusing the least recently used entry.
 * updateVisibleRange restarts a CoverLoader thread that loads covers in the background. Cursor
 * access is wrapped in AppState.lock because the cursor is shared with that thread and the
 * observer.
 */
package com.obnorel.ui;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.util.SparseBooleanArray;

import com.obnorel.AppState;
import com.obnorel.LocalMenu;
import com.obnorel.YYMusicApi;
import com.obnorel.protocols.HttpDownloadWorker;

import java.io.File;
import java.lang.reflect.Method;

// Row values are read from the cursor through reflection; the method
// references are resolved once per layout and cached here.
public final class MusicListAdapter {
	private final String logTag = "YYMusicListAdapter";
	private AdapterListener listener;
	private final int thumbWidth = 50, thumbHeight = 50;

	// the URI and reference for the ContentObserver
	public Uri uri = null;
	/**
	 * Only set when the list has a URI; replaced on each registration and cleared by release.
	 */
	MediaObserver observer = null;

	// how many rows
	int itemCount;
	/**
	 * Only its length is used, as the row count returned by getCount.
	 */
	long[] itemIds;

	// the layout file to use
	String filter = null;
	/**
	 * Builds a row widget from the layout named by filter when fillItem is given none.
	 */
	LayoutInflater2 parser = new LayoutInflater2();

	// the kind of list shown
	String listType = null;

	// all fields of the layout, as parsed
	protected Method[] fieldMethods = new Method[5];
	protected String[] fieldKeys = new String[5];
	protected String[] fieldTypes = new String[5];

	// how to set texts/images
	protected Method[] textMethods = new Method[5];
	protected String[] textKeys = new String[5];
	protected Method[] imageMethods = new Method[1];
	protected String[] imageKeys = new String[1];

	/**
	 * Column index of the row id in the current cursor, or -1 when the list type has none, the
	 * column is missing or the cursor is empty; -1 makes toRowId fall back to the position.
	 */
	private int idColumn = -1;
	/**
	 * Keyed by list position; CoverLoader marks positions whose cover it loaded, and each new
	 * loader clears it.
	 */
	SparseBooleanArray loadedPositions = new SparseBooleanArray();

	// adjustable quality
	int imageQuality = 1;

	// the main constructor
	public MusicListAdapter(String listType) {
		// The cache is set up before any lookup done by the fill methods.
		ResourceCache.getInstance().init();
		this.listType = listType;

		// The local main menu is not backed by a cursor list, so uri stays null and no observer is
		// registered for it.
		if (this.listType.equalsIgnoreCase("local_main")) {
			itemCount = LocalMenu.getCount();
		} else {
			// open the list first
			synchronized (AppState.lock) {
				uri = AppState.openList(this.listType);
				itemCount = 0;
				if (AppState.currentCursor != null) {
					itemCount = AppState.currentCursor.getCount();
				}
			}
		}

		// Sizing the id array from the count is what makes getCount return the number of rows.
		itemIds = new long[itemCount];

		// figure out what is the ID column
		idColumn = -1;
		synchronized (AppState.lock) {
			if (AppState.currentCursor != null && AppState.currentCursor.moveToFirst()) {
				// moveToFirst must succeed, so an empty cursor leaves idColumn at -1. The column
				// name depends on the list type; unlisted types also keep -1.
				if (listType.equals("all_song") || listType.equals("album_song")
						|| listType.equals("nowplaying_song")
						|| listType.equals("song_in_album_in_artist")
						|| listType.equals("song_in_playlist")
						|| listType.equals("song_in_folder") || listType.equals("song_in_artist")) {
					idColumn = AppState.currentCursor.getColumnIndex("media_id");
				} else if (listType.equals("artist")) {
					idColumn = AppState.currentCursor.getColumnIndex("artist_id");
				} else if (listType.equals("album")) {
					idColumn = AppState.currentCursor.getColumnIndex("album_id");
				} else if (listType.equals("genre")) {
					idColumn = AppState.currentCursor.getColumnIndex("genre_id");
				} else if (listType.equals("meta_ext")) {
					idColumn = AppState.currentCursor.getColumnIndex("ext_id");
				} else if (listType.equals("album_in_artist")) {
					idColumn = AppState.currentCursor.getColumnIndex("album_id");
				} else if (listType.equals("playlist")) {
					idColumn = AppState.currentCursor.getColumnIndex("plst_id");
				} else if (listType.equals("square_menu_lv1")
						|| listType.equals("square_menu_lv2")
						|| listType.equals("square_menu_lv3")
						|| listType.equals("taoge_menu")
						|| listType.equals("special_topics_songs")
						|| listType.equals("downloading")
						|| listType.equals("downloaded_songs")
						|| listType.equals("downloaded_dance")
						|| listType.equals("net_search")) {
					idColumn = AppState.currentCursor.getColumnIndex("_id");
				}
			}
		}

		// Any earlier observer is removed before the new one is registered for the URI and its
		// descendants.
		if (uri != null) {
			unregisterObserver();
			observer = new MediaObserver(this, new Handler());
			AppState.contentResolver.registerContentObserver(uri, true, observer);
		}

	}

	/**
	 * Gives the key used for the string and bitmap caches. It reads the id column at that cursor
	 * position for the listed types; otherwise it returns the position. For example, position 3
	 * with idColumn -1 or position 3 past itemCount gives 3.
	 */
	final int toRowId(int position) {
		int rowId = 0;
		synchronized (AppState.lock) {
			// The position must be in range and the cursor must actually move there before the id
			// is read.
			if (AppState.currentCursor != null && idColumn != -1 && position >= 0
					&& position < itemCount && AppState.currentCursor.moveToPosition(position)) {
				// these has ids
				if (listType.equals("all_song") || listType.equals("artist")
						|| listType.equals("album") || listType.equals("genre")
						|| listType.equals("meta_ext") || listType.equals("album_song")
						|| listType.equals("album_in_artist")
						|| listType.equals("song_in_album_in_artist")
						|| listType.equals("playlist") || listType.equals("song_in_playlist")
						|| listType.equals("song_in_folder") || listType.equals("song_in_artist")
						|| listType.equals("nowplaying_song")
						|| listType.equals("square_menu_lv1")
						|| listType.equals("square_menu_lv2")
						|| listType.equals("square_menu_lv3")
						|| listType.equals("taoge_menu")
						|| listType.equals("special_topics_songs")
						|| listType.equals("downloading")
						|| listType.equals("downloaded_songs")
						|| listType.equals("downloaded_dance")
						|| listType.equals("net_search")) {
					rowId = AppState.currentCursor.getInt(idColumn);
				} else {
					rowId = position;
				}
			} else {
				rowId = position;
			}
		}
		return rowId;
	}

	/**
	 * The observer is disabled as well, so a callback already queued on its handler does nothing.
	 */
	private void unregisterObserver() {
		if (observer != null) {
			AppState.contentResolver.unregisterContentObserver(observer);
			observer.disable();
			observer = null;
		}
	}

	/**
	 * The last visible range asked for; refreshAfterChange reuses the first two values to restart
	 * the loader. lastVisible is stored and compared but not passed on.
	 */
	int firstVisible = 0, visibleCount = 0, lastVisible = 0;
	private boolean rangeEnabled = true;
	/**
	 * At most one loader is referenced at a time; older ones are cancelled before being replaced.
	 */
	CoverLoader loaderThread = null;

	/**
	 * Stops observing, cancels background loading and drops every cached entry; the listener is
	 * left as is.
	 */
	public final void release() {
		unregisterObserver();
		if (loaderThread != null) {
			loaderThread.cancel();
			loaderThread = null;
		}
		ResourceCache.getInstance().invalidateAll();
	}

	/**
	 * Fills one row widget for a position and returns it, inflating a new widget when none is
	 * passed in for reuse.
	 */
	public final Widget fillItem(int position, Widget rw) {

		if (rw == null) {
			rw = parser.inflate(this.filter, null, false);
		}
		// fill the text fields
		int length = textKeys.length;
		Method[] methods = textMethods;
		String[] keys = textKeys;
		boolean found = false;
		// Both caches are keyed by row id, not position, so an entry stays valid when the same
		// item moves to another position.
		int rowId = toRowId(position);
		StringEntry se = ResourceCache.getInstance().findStringEntry(rowId);

		if (se != null) {
			found = true;
		} else {
			// On a miss the least recently used string entry is overwritten; its values are
			// refilled below and its key is moved to this row.
			se = ResourceCache.getInstance().leastRecentString();
		}

		// Keys with no matching TextElement in the widget are skipped, and their slot in the entry
		// is not written.
		for (int i = 0; i < length; i++) {
			Widget v = rw.find(keys[i]);
			if (v != null && v instanceof TextElement) {
				String value;
				if (found) {
					value = se.values[i];
				} else {
					// Reflection reads the value for this position; null becomes an empty string
					// so the text is always set.
					value = AppState.invokeStringMethod(methods[i], position);
					value = value != null ? value : "";
					se.values[i] = value;
				}
				((TextElement) v).setText(value);
			}
		}
		// The key and time are updated on hits as well as misses, so a shown row becomes the most
		// recently used.
		se.key = rowId;
		se.lastUsed = System.currentTimeMillis();

		// images
		length = imageKeys.length;
		methods = imageMethods;
		keys = imageKeys;

		found = false;
		// bitmap
		BitmapEntry be = ResourceCache.getInstance().findBitmapEntry(rowId);
		if (be != null) {
			found = true;
		} else {
			// A cache miss reuses the least recently used bitmap entry.
			be = ResourceCache.getInstance().leastRecentBitmap();
		}

		for (int i = 0; i < length; i++) {
			Widget v = rw.find(keys[i]);
			if (v != null && v instanceof CoverImage) {
				// Local main rows and downloading rows load their images right here on the calling
				// thread. Other list types only show a cached bitmap, or a random disc cover until
				// CoverLoader fills the cache.
				if (listType.equalsIgnoreCase("local_main")) {
					if (found) {
						((CoverImage) v).setImage(be.path, be.bitmap);
						be.key = rowId;
						be.lastUsed = System.currentTimeMillis();
					} else {
						String path = null;
						Bitmap value = null;
						if (methods[i] != null) {
							path = AppState.invokeStringMethod(methods[i], position);
							path = path != null ? path : "";
							be.path = path;
							// Remote images are downloaded once into the albums directory under a
							// name derived from the URL; be.path keeps the original URL.
							if (path.startsWith("http")) {
								String localpath = AppState.albumsDir + "/"
										+ YYMusicApi.genFileNameByUrl(path);
								if (!new File(localpath).exists()) {
									HttpDownloadWorker down = new HttpDownloadWorker(path,
											new File(localpath));
									down.download();
								}
								path = localpath;
							}
							if (imageQuality == 0) {
								value = AppState.loadBitmap(path);
							} else {
								value = AppState.loadBitmapWithOverlay(path);
							}
						}
						be.bitmap = value;
						be.key = rowId;
						be.lastUsed = System.currentTimeMillis();
						((CoverImage) v).setImage(be.path, be.bitmap);
					}
				} else if (listType.equalsIgnoreCase("downloading")) {
					// Downloading rows reload the image every time, even on a cache hit, and
					// overwrite the entry. This branch checks the adapter's own list type.
					Bitmap value = null;
					if (methods[i] != null) {
						String path = AppState.invokeStringMethod(methods[i], position);
						path = path != null ? path : "";
						be.path = path;
						if (path.startsWith("http")) {
							String localpath = AppState.albumsDir + "/"
									+ YYMusicApi.genFileNameByUrl(path);
							if (!new File(localpath).exists()) {
								HttpDownloadWorker down = new HttpDownloadWorker(path, new File(
										localpath));
								down.download();
							}
							path = localpath;
						}
						if (imageQuality == 0) {
							value = AppState.loadBitmap(path);
						} else {
							value = AppState.loadBitmapWithOverlay(path);
						}
					}
					be.bitmap = value;
					be.key = rowId;
					be.lastUsed = System.currentTimeMillis();
					((CoverImage) v).setImage(be.path, be.bitmap);
				} else {
					if (found) {
						((CoverImage) v).setImage(be.path, be.bitmap);
						be.key = rowId;
						be.lastUsed = System.currentTimeMillis();
					} else {
						// The fallback cover is not stored in the cache, so the entry stays free
						// for the background loader.
						Bitmap bmp = AppState.randomDiscCover();
						((CoverImage) v).setImage("default", bmp);
					}
				}
			}
		}

		return rw;
	}

	/**
	 * 0 loads plain bitmaps; any other value loads them with the overlay.
	 */
	public final void setImageQuality(int value) {
		imageQuality = value;
	}

	/**
	 * Restarts cover loading only when one of the three values differs from the last call.
	 * keepStart and keepCount become the loader's start and count; dropStart is only remembered.
	 */
	public final void updateVisibleRange(int keepStart, int keepCount, int dropStart) {
		if (rangeEnabled) {
			// Repeated calls with the same range, as during small scrolls, keep the running
			// loader.
			if (firstVisible != keepStart || visibleCount != keepCount || lastVisible != dropStart) {
				// remember for later when it needs re-init of coverloader
				firstVisible = keepStart;
				visibleCount = keepCount;
				lastVisible = dropStart;
				// The old loader is only flagged; it may finish its current row while the new one
				// starts.
				if (loaderThread != null && loaderThread.isAlive()) {
					loaderThread.cancel();
				}
				// rebuild
				loaderThread = new CoverLoader(this, firstVisible, visibleCount);
			}
		}
	}

	/**
	 * Only one listener is held; setting another replaces it.
	 */
	public final void setListener(AdapterListener listener) {
		this.listener = listener;
	}

	/**
	 * Refills only the text fields of an existing widget for a position; a null widget is ignored.
	 */
	public final void bindText(Widget list, int position) {

		if (list == null) {
			return;
		}

		int length = textKeys.length;
		Method[] methods = textMethods;
		String[] keys = textKeys;
		boolean found = false;
		int rowId = toRowId(position);
		// The cached strings for this row are removed first, so the texts are read again from the
		// cursor rather than taken from the cache.
		ResourceCache.getInstance().removeString(rowId);
		StringEntry se = ResourceCache.getInstance().findStringEntry(rowId);

		if (se != null) {
			found = true;
		} else {
			se = ResourceCache.getInstance().leastRecentString();
		}

		for (int i = 0; i < length; i++) {
			Widget v = list.find(keys[i]);
			if (v != null && v instanceof TextElement) {
				String value;
				if (found) {
					value = se.values[i];
					Log.i("list_cache_text:", value + i);
				} else {
					value = AppState.invokeStringMethod(methods[i], position);
					value = value != null ? value : "";
					Log.i("list_not_cache_text:", value);
					se.values[i] = value;
				}
				((TextElement) v).setText(value);
			}
		}
		se.key = rowId;
		se.lastUsed = System.currentTimeMillis();
	}

	// parses the layout and splits its fields into text fields (no type) and image fields
	public final void setLayout(String layout) {
		// A null layout leaves the current layout and slots unchanged.
		int imageCount = 0;
		if (layout == null) {
			return;
		}
		this.filter = layout;
		// Fills the three field arrays in place from the named layout.
		LayoutInflater2.loadContentIdMap(layout, fieldMethods, fieldKeys, fieldTypes);
		int length = fieldKeys.length;
		Method[] methods = fieldMethods;
		String[] keys = fieldKeys;
		String[] types = fieldTypes;
		int textCount = 0;
		// Fields keep their layout order within each group. For example, types {null, "Image",
		// null} put fields 0 and 2 in text slots 0 and 1 and field 1 in image slot 0.
		for (int i = 0; i < length; i++) {
			// Fields with another non-null type go into neither group.
			if (types[i] == null) {
				textMethods[textCount] = methods[i];
				textKeys[textCount] = keys[i];
				textCount++;
			} else if (types[i].equalsIgnoreCase("Image")) {
				// Image slots hold one entry; a second Image field would go past that array.
				imageMethods[imageCount] = methods[i];
				imageKeys[imageCount] = keys[i];
				imageCount++;
			}
		}
	}

	/**
	 * Returns the display name of each row, read from a column that depends on the list type.
	 * Returns null when the list is empty; types without a mapped column leave null entries.
	 */
	public final String[] getNames() {
		String[] tmp_names = null;
		// Rows are counted from itemCount, not from the cursor.
		if (itemCount == 0) {
			return null;
		}
		// The whole scan holds the lock because it moves the shared cursor.
		synchronized (AppState.lock) {
			tmp_names = new String[itemCount];
			for (int i = 0; i < itemCount; i++) {
				if (AppState.currentCursor != null) {
					AppState.currentCursor.moveToPosition(i);
					// The cursor position is moved for every row, even when the type has no name
					// column.
					if (listType.equals("all_song") || listType.equals("album_song")
							|| listType.equals("nowplaying_song")
							|| listType.equals("song_in_album_in_artist")
							|| listType.equals("song_in_playlist")
							|| listType.equals("song_in_folder")
							|| listType.equals("song_in_artist")) {
						tmp_names[i] = AppState.currentCursor
								.getString(AppState.currentCursor.getColumnIndex("p_name"));

					} else if (listType.equals("artist")) {
						tmp_names[i] = AppState.currentCursor
								.getString(AppState.currentCursor.getColumnIndex("artist_p_name"));

					} else if (listType.equals("album")) {
						tmp_names[i] = AppState.currentCursor
								.getString(AppState.currentCursor.getColumnIndex("album_p_name"));

					} else if (listType.equals("genre")) {
						tmp_names[i] = AppState.currentCursor
								.getString(AppState.currentCursor.getColumnIndex("genre_p_name"));
					} else if (listType.equals("meta_ext")) {
						tmp_names[i] = AppState.currentCursor
								.getString(AppState.currentCursor
										.getColumnIndex("meta_ext_p_name"));
					} else if (listType.equals("album_in_artist")) {
						tmp_names[i] = AppState.currentCursor
								.getString(AppState.currentCursor.getColumnIndex("album_p_name"));

					} else if (listType.equals("playlist")) {
						tmp_names[i] = AppState.currentCursor.getString(AppState.currentCursor
								.getColumnIndex("p_name"));
					}
				}
			}
		}
		return tmp_names;
	}

	// convenience method to clear listener
	public final void clearListener() {
		listener = null;
	}

	// notify event
	public final void notifyDataChanged() {
		// Called from the CoverLoader thread as well as the adapter; without a listener the call
		// does nothing.
		if (this.listener != null) {
			this.listener.onDataChanged();
		}
	}

	/**
	 * Tells the listener rows were refreshed. When the global list type is downloading, it also
	 * restarts cover loading for the last visible range so progress images are reloaded.
	 */
	public final void refreshAfterChange() {
		if (this.listener != null) {
			this.listener.onRefreshed();
			// This checks the globally open list type, not the adapter's own.
			if (AppState.listType.equalsIgnoreCase("downloading")) {
				if (loaderThread != null && loaderThread.isAlive()) {
					loaderThread.cancel();
				}
				// Uses the range last stored by updateVisibleRange; before any call that is
				// position 0 with count 0, and the loader then only logs a warning.
				loaderThread = new CoverLoader(this, firstVisible, visibleCount);
			}
		}
	}

	/**
	 * Cancels background loading before reporting an empty list, so the loader stops reading the
	 * cursor. Without a listener nothing is cancelled.
	 */
	public final void notifyEmpty() {
		if (this.listener != null) {
			if (loaderThread != null && loaderThread.isAlive()) {
				loaderThread.cancel();
			}
			this.listener.onEmptied();
		}
	}

	public final int getCount() {
		int result = 0;
		// Follows the id array, which the constructor and MediaObserver size to the row count.
		result = itemIds == null ? 0 : itemIds.length;
		return result;
	}

	/**
	 * The value passed on is the change in row count worked out by MediaObserver, which may be
	 * negative.
	 */
	public final void notifyItemsInserted(int count) {
		if (this.listener != null) {
			if (loaderThread != null && loaderThread.isAlive()) {
				loaderThread.cancel();
			}
			// The loader is cancelled first and not restarted; a later updateVisibleRange call
			// starts a new one.
			this.listener.onItemsInserted(count);
		}
	}

	/**
	 * Refills only the cover images of an existing widget for a position, using the same cache
	 * rules as fillItem; a null widget is ignored.
	 */
	public final void bindImages(Widget list, int position) {
		if (list == null) {
			return;
		}

		// The row id is the cache key, so it is read from the cursor before any bitmap lookup.
		int rowId = toRowId(position);
		int length = imageKeys.length;
		Method[] methods = imageMethods;
		String[] keys = imageKeys;

		boolean found = false;
		// bitmap
		BitmapEntry be = ResourceCache.getInstance().findBitmapEntry(rowId);
		// On a miss the least recently used entry is taken for reuse.
		if (be != null) {
			found = true;
		} else {
			be = ResourceCache.getInstance().leastRecentBitmap();
		}

		for (int i = 0; i < length; i++) {
			Widget v = list.find(keys[i]);
			if (v != null && v instanceof CoverImage) {
				// Local main rows load the image right here on the calling thread when it is not
				// cached.
				if (listType.equalsIgnoreCase("local_main")) {
					if (found) {
						((CoverImage) v).setImage(be.path, be.bitmap);
						be.key = rowId;
						be.lastUsed = System.currentTimeMillis();
					} else {
						String path = null;
						Bitmap value = null;
						if (methods[i] != null) {
							path = AppState.invokeStringMethod(methods[i], position);
							path = path != null ? path : "";
							be.path = path;
							if (path.startsWith("http")) {
								String localpath = AppState.albumsDir + "/"
										+ YYMusicApi.genFileNameByUrl(path);
								if (!new File(localpath).exists()) {
									HttpDownloadWorker down = new HttpDownloadWorker(path,
											new File(localpath));
									down.download();
								}
								path = localpath;
							}
							if (imageQuality == 0) {
								value = AppState.loadBitmap(path);
							} else {
								value = AppState.loadBitmapWithOverlay(path);
							}
						}
						be.bitmap = value;
						be.key = rowId;
						be.lastUsed = System.currentTimeMillis();
						((CoverImage) v).setImage(be.path, be.bitmap);
					}
				} else if (AppState.listType.equalsIgnoreCase("downloading")) {
					// Unlike fillItem, this branch checks the global list type. Downloading rows
					// always reload, even on a cache hit.
					Bitmap value = null;
					if (methods[i] != null) {
						String path = AppState.invokeStringMethod(methods[i], position);
						path = path != null ? path : "";
						be.path = path;
						if (path.startsWith("http")) {
							String localpath = AppState.albumsDir + "/"
									+ YYMusicApi.genFileNameByUrl(path);
							if (!new File(localpath).exists()) {
								HttpDownloadWorker down = new HttpDownloadWorker(path, new File(
										localpath));
								down.download();
							}
							path = localpath;
						}
						if (imageQuality == 0) {
							value = AppState.loadBitmap(path);
						} else {
							value = AppState.loadBitmapWithOverlay(path);
						}
					}
					be.bitmap = value;
					be.key = rowId;
					be.lastUsed = System.currentTimeMillis();
					((CoverImage) v).setImage(be.path, be.bitmap);
				} else {
					// Cached bitmaps are shown and their entry is marked most recently used.
					if (found) {
						((CoverImage) v).setImage(be.path, be.bitmap);
						be.key = rowId;
						be.lastUsed = System.currentTimeMillis();
					} else {
						// Without a cached bitmap a random disc cover is shown; the cache entry is
						// left for CoverLoader to fill.
						Bitmap bmp = AppState.randomDiscCover();
						((CoverImage) v).setImage("default", bmp);
					}
				}
			}
		}
	}
}
