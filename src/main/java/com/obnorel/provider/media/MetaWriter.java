/*
 * Creates one row in the yymedia meta table for an audio file the platform media store has
 * indexed, unless a meta row with that path already exists. insertTrackIfAbsent reads the track's
 * columns from the given content uri, finds artist, album, album art and genre through further
 * media store queries, and reads size and audio header data from the file itself. Each related
 * name (folder, artist, album, genre, extension, year) is looked up in its own yymedia table and
 * inserted when absent, and the resulting ids go on the meta row. toPhoneticKey supplies the
 * values written to the *_p_name columns.
 */
package com.obnorel.provider.media;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore.Audio.AudioColumns;
import android.provider.MediaStore.Audio.Genres;
import android.provider.MediaStore.MediaColumns;

import com.obnorel.MediaScanThread;
import com.obnorel.PhoneticConverter;

import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.audio.AudioHeader;

import java.io.File;

public final class MetaWriter {
	
	/**
	 * The bracketed numbers are the indexes the reads below use as AUDIO_COLUMNS[n], so reordering
	 * this array changes which column each read gets.
	 */
	private final static String[] AUDIO_COLUMNS = {
		/* [0] */AudioColumns._ID,
		/* [1] */AudioColumns.DATA,
		/* [2] */AudioColumns.TITLE,
		/* [3] */AudioColumns.ARTIST_ID,
		/* [4] */AudioColumns.ALBUM_ID,
		/* [5] */AudioColumns.YEAR,
		/* [6] */AudioColumns.DURATION,
		/* [7] */AudioColumns.TRACK,
		/* [8] */AudioColumns.IS_RINGTONE,
	};
	
	private final static String[] ARTIST_COLUMNS = {
		/* [0] */AudioColumns.ARTIST_ID,
		/* [1] */AudioColumns.ARTIST,
	};
	
	private final static String[] ALBUM_COLUMNS = {
		/* [0] */AudioColumns.ALBUM_ID,
		/* [1] */AudioColumns.ALBUM,
	};
	
	private final static String[] GENRE_COLUMNS = {
		Genres._ID, Genres.NAME };
	
	/**
	 * The album id is appended as a path segment, so album 7 is queried at .../albumart/7, and its
	 * _data column becomes the album path.
	 */
	private final static Uri ALBUM_ART_URI =
			Uri.parse("content://media/external/audio/albumart");
	
	/**
	 * Returns the uri of the new meta row, or null when the path already has one or the content
	 * uri yields no row. Being static synchronized, calls are serialized on the class, so two
	 * threads of this process cannot both pass the existence check for the same path.
	 */
	public static synchronized Uri insertTrackIfAbsent(final ContentResolver resolver,
			final String path, final Uri contentUri) {
		
		// skip files that already have a meta row
		{
			Cursor oldMeta = resolver.query(Uri.parse("content://yymedia/yymusic/meta"), null,
			        "path = ?", new String[] {path}, null);
			
			// A null cursor counts as no existing row, so the track is still processed.
			if (oldMeta != null) {
				if (oldMeta.getCount() > 0) {
					oldMeta.close();
					oldMeta = null;
					
					return null;
				}
				
				oldMeta.close();
				oldMeta = null;
			}
		}
		
		// Counted as soon as the existence check passes, even if the track query below then
		// returns null.
		MediaScanThread.musicNum++;
		
		Cursor sca = null;
		try {
			ContentValues data = new ContentValues();
			int id = -1;
			
			String path1 = null;
			String parentPath = null;
			String title = null;
			int duration = 0;
			int artistIdx = -1;
			String artist = null;
			int albumIdx = -1;
			String album = null;
			String albumPath = null;
			String genre = null;
			int year = 0;
			int track = 0;
			int isRingtone = 0;
			String extName = null;
			
			// 读取
			sca = resolver.query(contentUri, AUDIO_COLUMNS, null,
					null, null );
			
			// Only the first row of the result is read.
			if ((sca == null) || !sca.moveToFirst()) {
				return null;
			}
			
			int idx;
			
			// [0] _id
			idx = sca.getColumnIndex(AUDIO_COLUMNS[0]);
			// If _id is missing, id stays -1, and the genre membership query below then filters on
			// _ID = -1.
			if (idx != -1)
				id = sca.getInt(idx);
			
			// [1] path
			idx = sca.getColumnIndex(AUDIO_COLUMNS[1]);
			if (idx != -1)
				path1 = sca.getString(idx);
			
			// parent folder and file extension
			if (path1 != null) {
				// For "/sdcard/Music/a.mp3", loc is 13, parentPath is "/sdcard/Music" and the dot
				// at 15 gives extName "mp3"; for "/sdcard/my.dir/track" the dot lies before the
				// last slash, so there is no extension.
				final int loc = path1.lastIndexOf("/");
				parentPath = path1
						.substring(0, loc);
				final int locb = path1
						.lastIndexOf(".");
				if (locb > loc)
					extName = path1
							.substring(locb + 1,
									path1.length());
			}
			
			// [2] title
			idx = sca.getColumnIndex(AUDIO_COLUMNS[2]);
			if (idx != -1)
				title = sca.getString(idx);
			
			// [6] duration
			idx = sca.getColumnIndex(AUDIO_COLUMNS[6]);
			if (idx != -1)
				duration = sca.getInt(idx);
			
			// [3] artist_id
			idx = sca.getColumnIndex(AUDIO_COLUMNS[3]);
			if (idx != -1) {
				artistIdx = sca.getInt(idx);
				// The artist name is fetched by querying the same content uri again with ARTIST_ID
				// equal to the id just read, taking ARTIST from the first matching row.
				final Cursor scb = resolver.query(contentUri, ARTIST_COLUMNS,
				        AudioColumns.ARTIST_ID + " = " + artistIdx, null, null);
				if (scb != null && scb.moveToFirst()) {
					idx = scb.getColumnIndex(AudioColumns.ARTIST);
					if (idx != -1)
						artist = scb.getString(idx);
					scb.close();
				}
			}
			// [4] album_id
			idx = sca.getColumnIndex(AUDIO_COLUMNS[4]);
			if (idx != -1) {
				albumIdx = sca.getInt(idx);
				// Same approach as the artist: the album name comes from the first row of the
				// content uri whose ALBUM_ID matches.
				Cursor scb = resolver.query(contentUri, ALBUM_COLUMNS, AudioColumns.ALBUM_ID + " = " + albumIdx, null, null);
				if (scb != null && scb.moveToFirst()) {
					idx = scb.getColumnIndex(AudioColumns.ALBUM);
					if (idx != -1)
						album = scb.getString(idx);
					scb.close();
				
				}
				scb = null;
			}
			
			// album art
			if (albumIdx != -1)
			{
				// Only looked up when an album id was read; albumPath is used later only if a new
				// album row is created.
				Cursor scb = resolver.query(ContentUris.withAppendedId(
					    ALBUM_ART_URI, albumIdx), null, null, null, null);
				if (scb != null ) {
					if (scb.moveToFirst()) {
						idx = scb
								.getColumnIndex("_data");
						if (idx != -1) {
							albumPath = scb
									.getString(idx);
						}
					}
					scb.close();
				}
				scb = null;
			}
			
			// genre: the first genre whose members contain this track
			{
				// Walks every external genre and asks its member list for a row with this track's
				// _ID; the first genre that has one wins and the loop stops, so a track in several
				// genres gets the first one the cursor returns.
				final Cursor scb = resolver.query(
				        android.provider.MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI,
				        GENRE_COLUMNS,
				        null, null, null);
				String str = null;
				if (scb != null ) {
					if (scb.moveToFirst()) {
						do {
							idx = scb.getColumnIndex(Genres._ID);
							if (idx != -1) {
								final int genre_id = scb
										.getInt(idx);
								idx = scb.getColumnIndex(Genres.NAME);
								if (idx != -1) {
									str = scb
											.getString(idx);
								}
								
								Cursor scb2 = resolver.query(android.provider.MediaStore.Audio.Genres.Members
										.getContentUri(
												"external",
												genre_id),
								        null, MediaColumns._ID + " = " + id,
								        null, null);
								if (scb2 != null) {
									final boolean isMember = scb2.moveToFirst();
									scb2.close();
									scb2 = null;
									if (isMember) {
										genre = str;
										break;
									}
								}
								
							}
						} while (scb.moveToNext());
					}
					scb.close();
				}
			}
			
			// [7] track
			idx = sca.getColumnIndex(AUDIO_COLUMNS[7]);
			if (idx != -1)
				track = sca.getInt(idx);
			
			// [5] year
			idx = sca.getColumnIndex(AUDIO_COLUMNS[5]);
			if (idx != -1)
				year = sca.getInt(idx);
			
			// [8] is_ringtone
			idx = sca.getColumnIndex(AUDIO_COLUMNS[8]);
			if (idx != -1) {
				isRingtone = sca.getInt(idx);
			}
			
			// Size comes from File.length; a failure to read the audio header is printed and
			// skipped, so the meta row is still inserted, just without the header columns.
			if (path1 != null) {
				data.put("path", path1);
				// the file's size and what its audio header tells, for the song's details
				final File file = new File(path1);
				data.put("size", file.length());
				try {
					final AudioHeader header = AudioFileIO.read(file).getAudioHeader();
					final String channels = header.getChannels();
					data.put("bits_rate", header.getBitRateAsNumber());
					data.put("sample_rate", header.getSampleRateAsNumber());
					data.put("sample_bits", header.getBitsPerSample());
					// A numeric channels string such as "2" is parsed as is, "Mono" gives 1, and
					// any other text, for example "Stereo", gives 2.
					data.put("channel_num", channels.matches("\\d+") ? Integer.parseInt(channels) : "Mono".equals(channels) ? 1 : 2);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			// put parent directory to meta
			if (parentPath != null) {
				int parent_id = -1;
				final Cursor folderCursor = resolver.query(Uri.parse("content://yymedia/yymusic/folder"),
				        new String[] {"folder_id"},
				        "folder_name = ?", new String[] {parentPath}, null);
				if (folderCursor != null) {
					if (folderCursor.moveToFirst()) {
						idx = folderCursor.getColumnIndex("folder_id");
						if (idx != -1) parent_id = folderCursor.getInt(idx);
					}
					folderCursor.close();
				}
				
				if (parent_id == -1) {
					final ContentValues folder_cv = new ContentValues();
					folder_cv.put("folder_name", parentPath);
					folder_cv.put("folder_p_name",
							toPhoneticKey(parentPath));
					Uri parentUri = resolver.insert(Uri.parse("content://yymedia/yymusic/folder"), folder_cv);
					parent_id = Integer.parseInt(parentUri.getPathSegments().get(2), 10);
				}
				
				data.put("folder_id", parent_id);
			}
			
			if (title != null) {
				data.put("name", title);
				data.put("p_name", toPhoneticKey(title));
			}
			
			// A zero duration is left out rather than stored.
			if (duration != 0)
				data.put("duration", duration);
			
			// Keyed on the exact artist_name string, so names that differ only in case or spacing
			// get separate artist rows.
			if (artist != null) {
				int artistId = -1;
				final Cursor artistCursor = resolver.query(Uri.parse("content://yymedia/yymusic/artist"),
				        new String[] {"artist_id"},
				        "artist_name = ?", new String[] {artist}, null);
				if (artistCursor != null) {
					if (artistCursor.moveToFirst()) {
						idx = artistCursor.getColumnIndex("artist_id");
						if (idx != -1) artistId = artistCursor.getInt(idx);
					}
					artistCursor.close();
				}
				
				if (artistId == -1) {
					final ContentValues artist_cv = new ContentValues();
					artist_cv.put("artist_name", artist);
					artist_cv.put("artist_p_name", toPhoneticKey(artist));
					Uri artistUri = resolver.insert(Uri.parse("content://yymedia/yymusic/artist"), artist_cv);
					artistId = Integer.parseInt(artistUri.getPathSegments().get(2), 10);
				}
				
				data.put("artist_id", artistId);
			}
			
			if (album != null) {
				int albumId = -1;
				final Cursor albumCursor = resolver.query(Uri.parse("content://yymedia/yymusic/album"),
				        new String[] {"album_id"},
				        "album_name = ?", new String[] {album}, null);
				if (albumCursor != null) {
					if (albumCursor.moveToFirst()) {
						idx = albumCursor.getColumnIndex("album_id");
						if (idx != -1) albumId = albumCursor.getInt(idx);
					}
					albumCursor.close();
				}
				
				// album_path is written only when the album row is created here; an existing album
				// keeps whatever path it already has.
				if (albumId == -1) {
					final ContentValues album_cv = new ContentValues();
					album_cv.put("album_name", album);
					album_cv.put("album_p_name", toPhoneticKey(album));
					if (albumPath != null)
					 album_cv.put("album_path", albumPath);
					Uri albumUri = resolver.insert(Uri.parse("content://yymedia/yymusic/album"), album_cv);
					albumId = Integer.parseInt(albumUri.getPathSegments().get(2), 10);
				}
				
				data.put("album_id", albumId);
			}

			
			// Genre name comes from the membership search above and stays null when no genre lists
			// this track.
			if (genre != null) {
				int genreId = -1;
				final Cursor genreCursor = resolver.query(Uri.parse("content://yymedia/yymusic/genre"),
				        new String[] {"genre_id"},
				        "genre_name = ?", new String[] {genre}, null);
				if (genreCursor != null) {
					if (genreCursor.moveToFirst()) {
						idx = genreCursor.getColumnIndex("genre_id");
						if (idx != -1) genreId = genreCursor.getInt(idx);
					}
					genreCursor.close();
				}
				
				if (genreId == -1) {
					final ContentValues genre_cv = new ContentValues();
					genre_cv.put("genre_name", genre);
					genre_cv.put("genre_p_name", toPhoneticKey(genre));
					Uri genreUri = resolver.insert(Uri.parse("content://yymedia/yymusic/genre"), genre_cv);
					genreId = Integer.parseInt(genreUri.getPathSegments().get(2), 10);
				}
				
				data.put("genre_id", genreId);
			} 
			
			if (extName != null) {
				int extId = -1;
				final Cursor extCursor = resolver.query(Uri.parse("content://yymedia/yymusic/meta_ext"),
				        new String[] {"ext_id"},
				        "ext_name = ?", new String[] {extName}, null);
				if (extCursor != null) {
					if (extCursor.moveToFirst()) {
						idx = extCursor.getColumnIndex("ext_id");
						if (idx != -1) extId = extCursor.getInt(idx);
					}
					extCursor.close();
				}
				
				if (extId == -1) {
					final ContentValues extCv = new ContentValues();
					extCv.put("ext_name", extName);
					// The phonetic key column here is named meta_ext_p_name, unlike the
					// <table>_p_name pattern of the other tables.
					extCv.put("meta_ext_p_name", toPhoneticKey(extName));
					Uri extUri = resolver.insert(Uri.parse("content://yymedia/yymusic/meta_ext"), extCv);
					extId = Integer.parseInt(extUri.getPathSegments().get(2), 10);
				}
				
				data.put("ext_id", extId);
			}

			
			if (year != 0) {
				int yearId = -1;
				// The lookup compares the decimal string, for example 1999 as "1999", while the
				// insert below stores year_name as the integer.
				String yearString = Integer.toString(year, 10);
				final Cursor yearCursor = resolver.query(Uri.parse("content://yymedia/yymusic/year"),
				        new String[] {"year_id"},
				        "year_name = ?", new String[] {yearString}, null);
				if (yearCursor != null) {
					if (yearCursor.moveToFirst()) {
						idx = yearCursor.getColumnIndex("year_id");
						if (idx != -1) yearId = yearCursor.getInt(idx);
					}
					yearCursor.close();
				}
				
				if (yearId == -1) {
					final ContentValues year_cv = new ContentValues();
					year_cv.put("year_name", year);
					Uri yearUri = resolver.insert(Uri.parse("content://yymedia/yymusic/year"), year_cv);
					yearId = Integer.parseInt(yearUri.getPathSegments().get(2), 10);
				}
				
				data.put("year_id", yearId);
			}

			
			// Zero track numbers and a zero ringtone flag are omitted rather than stored.
			if (track != 0)
				data.put("track_num", track);
			
			if (isRingtone != 0)
				data.put("is_ringtone", isRingtone);
			
			// The provider's returned uri is passed back to the caller as the method's result.
			return resolver.insert(Uri.parse("content://yymedia/yymusic/meta"), data);
		} finally {
			// Closes the track cursor on every exit, including the early null return when the
			// cursor has no row.
			if (sca != null) {
				sca.close();
				sca = null;
			}
		}
	}
	
	/**
	 * Builds a new PhoneticConverter on each call; its result fills the *_p_name columns.
	 */
	public static String toPhoneticKey(final String language) {
		return (new PhoneticConverter()).convert(language);
	}
}
