package com.obnorel.stage;

/**
 * Holds one color as separate channels, plus its index and a visibility flag.
 */
final class StageColorEntry {
    short red;
    short green;
    short blue;
    short alpha;
    int index;
    boolean visible;
}
