package com.obnorel;

import java.util.Random;

/**
 * Picks random indexes in [0, arraySize) that never equal the previous pick unless arraySize is 1;
 * the first call may return any index.
 */
final class NonRepeatRandom {

	private Random random;
	private int lastValue = -1;

	NonRepeatRandom() {
		random = new Random();
	}

	public final int nextIndex(int arraySize) {
		int value;
		do {
			value = random.nextInt(arraySize);
		} while (value == lastValue && arraySize > 1);
		lastValue = value;
		return value;
	}
}
