/*
 * Reads 32-bit ints in little-endian order from a byte array, moving an internal position forward
 * four bytes per call.
 */
package com.obnorel.geom;

public final class ByteReader {
	public byte[] data;
	private int position;

	public final int readInt() {
		return (data[position++] & 0xff) | ((data[position++] << 8) & 0xff00)
				| ((data[position++] << 16) & 0xff0000)
				| ((data[position++] << 24) & 0xff000000);
	}

	public ByteReader(byte[] data) {
		this.data = data;
		position = 0;
	}
}
