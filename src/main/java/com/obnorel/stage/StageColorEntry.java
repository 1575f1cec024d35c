package com.obnorel.stage;

/**
 * Holds one frame header of a dance file: position, size, payload size and a ready flag.
 */
final class StageColorEntry {
    short x;
    short y;
    short width;
    short height;
    int dataSize;
    boolean ready;
}
