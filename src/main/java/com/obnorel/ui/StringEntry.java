/*
 * One ResourceCache string slot holding five values, of which the cache writes only the first.
 */
package com.obnorel.ui;

public final class StringEntry {
	public int key;

	public long lastUsed;

	public String[] values;

	final ResourceCache owner;

	public StringEntry(ResourceCache owner) {
		super();
		this.owner = owner;
		values = new String[5];
	}
}
