package com.obnorel;

import java.util.Arrays;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * Image and dance routines of the stage, written in Java under their native names. Pixels are
 * Android ARGB ints (0xAARRGGBB, not premultiplied), one per pixel.
 */
public final class YYMusicLib {

	/**
	 * Cuts pixels to the shape of the mask: each pixel's alpha is multiplied by the mask pixel's
	 * alpha, the colour is kept. pixels is changed in place, mask is only read.
	 */
	public static void nativeMaskImage(int[] pixels, int[] mask, int count) {
		for (int i = 0; i < count; i++) {
			int alpha = pixels[i] >>> 24;
			int maskAlpha = mask[i] >>> 24;
			int masked = (alpha * maskAlpha + 127) / 255;
			pixels[i] = (masked << 24) | (pixels[i] & 0x00FFFFFF);
		}
	}

	/**
	 * Draws over on base ("source over") into dest for the first count pixels. base and over are
	 * only read.
	 */
	public static void nativeBlendPixels(int[] base, int[] over, int count, int[] dest) {
		for (int i = 0; i < count; i++) {
			int overAlpha = over[i] >>> 24;
			// base alpha left visible under over, scaled by 255
			int baseWeight = (base[i] >>> 24) * (255 - overAlpha);
			int overWeight = overAlpha * 255;
			int total = overWeight + baseWeight;
			if (total == 0) {
				dest[i] = 0;
				continue;
			}
			int pixel = ((total + 127) / 255) << 24;
			for (int shift = 0; shift < 24; shift += 8) {
				int overChannel = (over[i] >> shift) & 0xFF;
				int baseChannel = (base[i] >> shift) & 0xFF;
				int channel = (overChannel * overWeight + baseChannel * baseWeight + total / 2) / total;
				pixel |= channel << shift;
			}
			dest[i] = pixel;
		}
	}

	/**
	 * Decodes one dance frame. The payload is a zlib stream of width * height alpha bytes, rows
	 * from top to bottom without padding. out receives height rows of width + (4 - width % 4)
	 * bytes, the padding bytes set to 0.
	 *
	 * Nothing is written when an array is null, dataSize is negative, width or height is not
	 * positive, or the padded frame does not fit in out. Only min(dataSize, data.length) bytes are
	 * read. A short or damaged stream leaves the pixels it did not reach at 0, and bytes after
	 * width * height are ignored.
	 *
	 * @return the number of alpha bytes decoded
	 */
	public static int nativeDecodeDanceData(byte[] data, int dataSize, byte[] out, int width,
			int height) {
		if (data == null || out == null || dataSize < 0 || width <= 0 || height <= 0) {
			return 0;
		}
		int linewidth = width + (4 - width % 4);
		if ((long) linewidth * height > out.length) {
			return 0;
		}
		Arrays.fill(out, 0, linewidth * height, (byte) 0);
		Inflater inflater = new Inflater();
		inflater.setInput(data, 0, Math.min(dataSize, data.length));
		int decoded = 0;
		try {
			for (int row = 0; row < height; row++) {
				int filled = 0;
				while (filled < width) {
					int read = inflater.inflate(out, row * linewidth + filled, width - filled);
					if (read == 0 && (inflater.finished() || inflater.needsInput()
							|| inflater.needsDictionary())) {
						break;
					}
					filled += read;
				}
				decoded += filled;
				if (filled < width) {
					break;
				}
			}
		} catch (DataFormatException e) {
			e.printStackTrace();
		} finally {
			inflater.end();
		}
		return decoded;
	}
}
