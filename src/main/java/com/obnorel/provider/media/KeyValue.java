package com.obnorel.provider.media;

final class KeyValue {
	public String key, value;
	/**
	 * Private constructor: only code inside KeyValue can create instances.
	 */
	private KeyValue(){}
}
