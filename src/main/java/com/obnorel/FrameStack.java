/*
 * A fixed stack of at most eight Frame entries. Pushes beyond eight are dropped without notice,
 * and popping or clearing resets each removed frame's offsets to zero.
 */
package com.obnorel;

public final class FrameStack {
	private int top = -1;
	private Frame[] frames = new Frame[8];

	public final void push(Frame item) {
		// When top is 7 the array is full, so the item is ignored.
		if (top < 7) {
			++top;
			frames[top] = item;
		}
	}

	public final boolean isEmpty() {
		return top == -1;
	}

	/*
	 * pop all the items
	 */
	public final void clear() {
		for (int i = top; i >= 0; --i) {
			frames[i].offsetX = 0;
			frames[i].offsetY = 0;
		}
		top = -1;
	}

	public final void pop() {
		if (!isEmpty()) {
			frames[top].offsetX = 0;
			frames[top].offsetY = 0;
			--top;
		}
	}

	public final Frame peek() {
		return top < 0 ? null : frames[top];
	}

	public final int getTopIndex() {
		return top;
	}
}
