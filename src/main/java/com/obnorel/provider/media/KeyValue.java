package com.obnorel.provider.media;

final class KeyValue {
	public String key, value;
	/**
	 * Package-private constructor: the provider keeps one instance for its query parameters.
	 */
	KeyValue(){}
}
