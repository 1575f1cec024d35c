package com.obnorel;

/*
 * 一层列表的状态，由 FrameStack 保存
 */
public final class Frame {
	public String label;
	int offsetX = 0;
	int offsetY = 0;
}
