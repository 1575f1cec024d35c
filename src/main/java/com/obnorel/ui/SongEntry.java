/*
 * Holds one wheel row: label, initial letter key and media id.
 */
package com.obnorel.ui;

final class SongEntry {
	public String initial;
	public String label;

	final SongWheel owner;
	public String mediaId;

	private SongEntry(SongWheel wheel) {
		owner = wheel;
	}

	SongEntry(SongWheel wheel, byte unused) {
		this(wheel);
	}
}
