/*
 * Exposes the playback service to clients as a YYMusicPlayServiceStub and forwards calls to it.
 * Almost every method is a direct forward; getSongIdAt narrows its argument to int. Each method
 * reads the service from serviceRef at call time, so calls only work while the service object is
 * still reachable.
 */
package com.obnorel;

import java.lang.ref.WeakReference;

final class ServiceStub extends YYMusicPlayServiceStub {

	/**
	 * Held weakly so the stub does not keep the service alive. If the service has been collected,
	 * get() returns null and the forwarded call throws NullPointerException.
	 */
	WeakReference serviceRef;

	ServiceStub(YYMusicPlayService play) {
		serviceRef = new WeakReference(play);
	}

	@Override
	public final void setPlayMode(int playmode) {

		((YYMusicPlayService) serviceRef.get()).setPlayMode(playmode);
	}

	@Override
	public final void setRepeatRange(int start, int end) {

		((YYMusicPlayService) serviceRef.get()).setRepeatRange(start, end);
	}

	@Override
	public final void playFile(String url) {

		((YYMusicPlayService) serviceRef.get()).playFile(url);
	}

	@Override
	public final void playFileAndAutoStart(String url, boolean autostart) {

		((YYMusicPlayService) serviceRef.get())
				.playFileAndAutoStart(url, autostart);
	}

	@Override
	public final void setShuffle(boolean isshuffle) {

		((YYMusicPlayService) serviceRef.get()).setShuffle(isshuffle);
	}

	@Override
	public final void appendPlaylist(long[] list, int action) {

		((YYMusicPlayService) serviceRef.get())
				.appendPlaylist(list, action);
	}

	@Override
	public final void setPlaylist(long[] list, int position) {
		((YYMusicPlayService) serviceRef.get()).setPlaylist(list,
				position);
	}

	@Override
	public final int getCurrentIndex() {
		return ((YYMusicPlayService) serviceRef.get()).getCurrentIndex();
	}

	@Override
	public final long getSongIdAt(long position) {
		return ((YYMusicPlayService) serviceRef.get())
				.getSongIdAtIndex((int) position);
	}

	@Override
	public final void pause() {
		((YYMusicPlayService) serviceRef.get()).stop();
	}

	@Override
	public final void stop() {
		((YYMusicPlayService) serviceRef.get()).pause();
	}

	@Override
	public final void seekTo(int offset) {
		((YYMusicPlayService) serviceRef.get()).seekTo(offset);
	}

	@Override
	public final void next() {
		((YYMusicPlayService) serviceRef.get()).gotoNext(true);
	}

	@Override
	public final void previous() {
		((YYMusicPlayService) serviceRef.get()).prev();
	}

	@Override
	public final void removeAt(int position) {

		((YYMusicPlayService) serviceRef.get()).removeAt(position);
	}

	@Override
	public final long getPosition() {
		return ((YYMusicPlayService) serviceRef.get()).getPosition();
	}

	@Override
	public final long getDuration() {
		return ((YYMusicPlayService) serviceRef.get()).getDuration();
	}

	@Override
	public final int getAudioSessionValue(int pos, int type) {

		return ((YYMusicPlayService) serviceRef.get()).getAudioSessionValue(pos,
				type);
	}

	@Override
	public final boolean isPlaying() {
		return ((YYMusicPlayService) serviceRef.get()).isPlaying();
	}

	@Override
	public final int getRepeatMode() {
		return ((YYMusicPlayService) serviceRef.get()).getRepeatMode();
	}

	@Override
	public final int getBufferPercent() {
		return ((YYMusicPlayService) serviceRef.get()).getBufferPercent();
	}

	@Override
	public final int getVolume() {
		return ((YYMusicPlayService) serviceRef.get()).getVolume();
	}

	@Override
	public final long getSongId() {
		return ((YYMusicPlayService) serviceRef.get()).getSongId();
	}

	@Override
	public final int getPlayMode() {
		return ((YYMusicPlayService) serviceRef.get()).getPlayMode();
	}

	@Override
	public final long[] getPlaylistIds() {
		return ((YYMusicPlayService) serviceRef.get()).getPlaylistIds();
	}

	@Override
	public final int getPlaylistSize() {
		return ((YYMusicPlayService) serviceRef.get()).getPlaylistSize();
	}

	@Override
	public final int getSongIdAtIndex(int index) {
		return ((YYMusicPlayService) serviceRef.get()).getSongIdAtIndex(index);
	}

	@Override
	public final String getTitle() {
		return ((YYMusicPlayService) serviceRef.get()).getTitle();
	}

	@Override
	public final String getArtist() {
		return ((YYMusicPlayService) serviceRef.get()).getArtist();
	}

	@Override
	public final String getAlbum() {
		return ((YYMusicPlayService) serviceRef.get()).getAlbum();
	}

	@Override
	public final String getPath() {
		return ((YYMusicPlayService) serviceRef.get()).getPath();
	}

	@Override
	public final void clearPlaylist() {

		((YYMusicPlayService) serviceRef.get()).clearPlaylist();
	}

	@Override
	public final void resume() {
		((YYMusicPlayService) serviceRef.get()).play();
	}

	@Override
	public final void saveState() {

		((YYMusicPlayService) serviceRef.get()).saveState();
	}

	@Override
	public final void enableChangeSong() {

		((YYMusicPlayService) serviceRef.get()).enableChangeSong();
	}

	@Override
	public final void disableChangeSong() {

		((YYMusicPlayService) serviceRef.get()).disableChangeSong();
	}
};
