/*
 * Appends each int to an in-memory buffer as four little-endian bytes, the same layout
 * ByteReader.readInt decodes.
 */
package com.obnorel.geom;

import java.io.ByteArrayOutputStream;

public final class ByteWriter {
	ByteArrayOutputStream buffer = new ByteArrayOutputStream();

	public final void writeInt(int value) {
		buffer.write(value & 0xff);
		buffer.write((value >> 8) & 0xff);
		buffer.write((value >> 16) & 0xff);
		buffer.write((value >> 24) & 0xff);
	}

	public final byte[] toByteArray() {
		return buffer.toByteArray();
	}
}
