/*
 * Binder-style interface, extending IInterface, for a playback service. Callers load or extend the
 * playlist as arrays of long song ids with a position, drive playback, change play, repeat and
 * shuffle modes, and read the current track's title, artist, album, path, duration, position and
 * buffer level. Every method declares RemoteException, so any call can fail across the process
 * boundary and callers must catch it.
 */
package com.obnorel;

import android.os.IInterface;
import android.os.RemoteException;

public interface IMusicService extends IInterface {
	void appendPlaylist(long[] ids, int position) throws RemoteException;

	void clearPlaylist() throws RemoteException;

	String getAlbum() throws RemoteException;

	String getArtist() throws RemoteException;

	int getAudioSessionValue(int first, int second) throws RemoteException;

	int getBufferPercent() throws RemoteException;

	long getDuration() throws RemoteException;

	int getCurrentIndex() throws RemoteException;

	String getPath() throws RemoteException;

	long getPosition() throws RemoteException;

	int getPlayMode() throws RemoteException;

	int getPlaylistSize() throws RemoteException;

	String getTitle() throws RemoteException;

	long getSongId() throws RemoteException;

	/**
	 * Takes and returns long values, whereas getSongIdAtIndex takes and returns int values; the
	 * two are not interchangeable.
	 */
	long getSongIdAt(long position) throws RemoteException;

	int getSongIdAtIndex(int index) throws RemoteException;

	void next() throws RemoteException;

	void pause() throws RemoteException;

	void playFile(String path) throws RemoteException;
	
	void playFileAndAutoStart(String url, boolean autoStart) throws RemoteException;

	void previous() throws RemoteException;

	void removeAt(int index) throws RemoteException;

	void resume() throws RemoteException;

	void seekTo(int position) throws RemoteException;

	void setPlaylist(long[] ids, int position) throws RemoteException;

	void setPlayMode(int mode) throws RemoteException;

	void stop() throws RemoteException;

	int getVolume() throws RemoteException;

	int getRepeatMode() throws RemoteException;

	void setRepeatRange(int start, int end) throws RemoteException;

	void setShuffle(boolean shuffle) throws RemoteException;

	void saveState() throws RemoteException;

	boolean isPlaying() throws RemoteException;

	long[] getPlaylistIds() throws RemoteException;

	void enableChangeSong() throws RemoteException;

	void disableChangeSong() throws RemoteException;
}
