/*
 * Stand-in for the platform's media scanner service (com.android.providers.media /
 * com.android.providers.media.MediaScannerService), which does not exist on the host. Its binder is
 * the android.a.d scanner the app binds to. A scan request reads the file's tags with jaudiotagger,
 * writes the track into MediaStoreProvider (authority "media") and calls the listener back with the
 * track's content://media/external/audio/media/<id> uri, or with null if the file can't be read as
 * audio, as the platform does.
 */
package media;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.jaudiotagger.tag.images.Artwork;

public final class MediaScanner extends android.a.e {
	private final Context context;

	public MediaScanner(final Context context) {
		this.context = context;
	}

	@Override
	public void a(final String path, final String mimeType, final android.a.b listener) {
		final Uri uri = scan(path);
		if (listener != null)
			listener.a(path, uri);
	}

	/** Writes the file's track into MediaStoreProvider; null if it is not readable audio. */
	Uri scan(final String path) {
		final AudioFile file;
		try {
			file = AudioFileIO.read(new File(path));
		} catch (Exception e) {
			Log.w("MediaScanner", "can't scan " + path + ": " + e);
			return null;
		}
		final Tag tag = file.getTag();
		final ContentValues values = new ContentValues();
		values.put("_data", path);
		String title = field(tag, FieldKey.TITLE);
		if (title == null) {
			// untitled tracks are named after the file, without its extension
			title = file.getFile().getName();
			final int dot = title.lastIndexOf('.');
			if (dot > 0)
				title = title.substring(0, dot);
		}
		values.put("title", title);
		final String artist = field(tag, FieldKey.ARTIST);
		values.put("artist", artist != null ? artist : MediaStore.UNKNOWN_STRING);
		final String album = field(tag, FieldKey.ALBUM);
		values.put("album", album != null ? album : MediaStore.UNKNOWN_STRING);
		values.put("year", leadingNumber(field(tag, FieldKey.YEAR)));
		values.put("track", leadingNumber(field(tag, FieldKey.TRACK)));
		values.put("duration", Math.round(file.getAudioHeader().getPreciseTrackLength() * 1000));
		values.put("is_ringtone", path.toLowerCase().contains("/ringtones/") ? 1 : 0);

		final ContentResolver resolver = context.getContentResolver();
		final Uri uri = resolver.insert(MediaStoreProvider.MEDIA_URI, values);
		final long id = ContentUris.parseId(uri);

		final String genre = field(tag, FieldKey.GENRE);
		if (genre != null) {
			final ContentValues name = new ContentValues();
			name.put("name", genre);
			final Uri genreUri = resolver.insert(MediaStoreProvider.GENRES_URI, name);
			final ContentValues member = new ContentValues();
			member.put("audio_id", id);
			resolver.insert(MediaStore.Audio.Genres.Members.getContentUri("external",
					ContentUris.parseId(genreUri)), member);
		}

		final Artwork art = tag != null ? tag.getFirstArtwork() : null;
		if (art != null && art.getBinaryData() != null)
			saveAlbumArt(resolver, uri, art.getBinaryData());
		return uri;
	}

	/** Keeps the first picture found for the track's album as a file named after the album id. */
	private void saveAlbumArt(final ContentResolver resolver, final Uri uri, final byte[] picture) {
		final long albumId;
		Cursor c = resolver.query(uri, new String[] {"album_id"}, null, null, null);
		try {
			if (!c.moveToFirst())
				return;
			albumId = c.getLong(0);
		} finally {
			c.close();
		}
		c = resolver.query(ContentUris.withAppendedId(MediaStoreProvider.ALBUM_ART_URI, albumId),
				null, null, null, null);
		try {
			if (c.moveToFirst())
				return;
		} finally {
			c.close();
		}
		final File dir = new File(context.getCacheDir(), "albumthumbs");
		final File out = new File(dir, Long.toString(albumId));
		try {
			dir.mkdirs();
			final FileOutputStream stream = new FileOutputStream(out);
			try {
				stream.write(picture);
			} finally {
				stream.close();
			}
		} catch (IOException e) {
			Log.w("MediaScanner", "can't write album art " + out + ": " + e);
			return;
		}
		final ContentValues values = new ContentValues();
		values.put("album_id", albumId);
		values.put("_data", out.getPath());
		resolver.insert(MediaStoreProvider.ALBUM_ART_URI, values);
	}

	/** The tag's first value for key, or null if the tag has none. */
	private static String field(final Tag tag, final FieldKey key) {
		if (tag == null)
			return null;
		final String value;
		try {
			value = tag.getFirst(key);
		} catch (RuntimeException e) {
			// the tag format has no such field
			return null;
		}
		if (value == null)
			return null;
		final String trimmed = value.trim();
		return trimmed.length() > 0 ? trimmed : null;
	}

	/** The digits a field starts with ("2001-05-03" gives 2001, "3/12" gives 3), or 0. */
	private static int leadingNumber(final String value) {
		if (value == null)
			return 0;
		int end = 0;
		while (end < value.length() && end < 9 && Character.isDigit(value.charAt(end)))
			end++;
		return end > 0 ? Integer.parseInt(value.substring(0, end)) : 0;
	}
}
