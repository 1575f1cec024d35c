/*
 * Wraps one MediaPlayer for the playback service. openAsync or openSync loads a track, and the
 * prepared flag records when it is ready. The completion, prepared and error listeners report back
 * through the service and through the Handler given to setHandler. Methods that touch the
 * MediaPlayer are synchronized on this object.
 */
package com.obnorel;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;

import java.io.IOException;

public final class MusicPlayer {

	final YYMusicPlayService service;

	public MusicPlayer(YYMusicPlayService play) {
		service = play;
		player = new MediaPlayer();
		prepared = false;
		completionListener = new CompletionListener(this);
		preparedListener = new PreparedListener(this);
		errorListener = new ErrorListener(this);
		player.setWakeMode(play, 1);
	}

	/**
	 * Replaced by ErrorListener after a media server crash, so callers should not keep their own
	 * reference to it.
	 */
	MediaPlayer player;
	boolean prepared;

	public final synchronized void setVolume(float volume) {
		player.setVolume(volume, volume);
	}

	/**
	 * The offset is truncated to int milliseconds, and the requested value is returned rather than
	 * the position reached.
	 */
	public final synchronized long seekTo(long offset) {
		player.seekTo((int) offset);
		return offset;
	}

	/**
	 * Must be set before a track ends or fails, because CompletionListener and ErrorListener post
	 * to it.
	 */
	Handler handler;
	MediaPlayer.OnCompletionListener completionListener;
	MediaPlayer.OnPreparedListener preparedListener;
	MediaPlayer.OnErrorListener errorListener;

	public final void setHandler(Handler handler) {
		this.handler = handler;
	}

	public final synchronized void openAsync(String url) {
		// prepared stays false until PreparedListener runs on the MediaPlayer's prepared callback.
		prepared = false;
		try {
			player.reset();
			player.setDataSource(url);
			player.setAudioStreamType(3);
			player.setOnPreparedListener(preparedListener);
			player.prepareAsync();

		}catch (IOException ioe) {
			ioe.printStackTrace();
			completionListener.onCompletion(player);
			return;
		} catch (IllegalArgumentException iae) {
			iae.printStackTrace();
			completionListener.onCompletion(player);
			return;
		}
		player.setOnCompletionListener(completionListener);
		player.setOnErrorListener(errorListener);
	}

	public final void setPrepared(boolean is) {
		prepared = is;
	}

	public final boolean isPrepared() {
		return prepared;
	}

	public final synchronized void play() {
		player.start();
	}

	public final synchronized void openSync(String url) {
		prepared = false;
		try {
			player.reset();
			// prepare() blocks until the player is ready, so the async prepared listener is
			// cleared and prepared is set directly below.
			player.setOnPreparedListener(null);
			if (url.startsWith("content://")) {
				player.setDataSource(service, Uri.parse(url));
			} else {
				player.setDataSource(url);
			}

			player.setAudioStreamType(3);
			player.prepare();

		} catch (IOException ioe) {
			ioe.printStackTrace();
			return;
		} catch (IllegalArgumentException iae) {
			iae.printStackTrace();
			return;
		}
		player.setOnCompletionListener(completionListener);
		player.setOnErrorListener(errorListener);
		prepared = true;
	}

	public final synchronized void stop() {
		prepared = false;
		service.gotoIdleState();
		player.stop();
	}

	public final synchronized void release() {
		stop();
		player.release();
	}

	public final synchronized void pause() {
		player.pause();
	}

	public final synchronized long getDuration() {
		// MediaPlayer has no valid duration before preparation, so 0 is reported.
		if (!prepared) {
			return 0;
		}
		return player.getDuration();
	}

	public final synchronized long getPosition() {
		return player.getCurrentPosition();
	}

}
