package com.obnorel.stage;

/**
 * Holds frame size, grid and offset fields, with a 12-byte buffer created up front.
 */
final class StageFrameSpec {
    int width;
    int height;
    int columns;
    int rows;
    int stride;
    int offsetX;
    int offsetY;
    byte[] buffer;

    StageFrameSpec() {
        this.buffer = new byte[12];
    }
}
