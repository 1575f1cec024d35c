package com.obnorel.stage;

/**
 * Holds the dance file header: tag, version, size, frame count and delay, data offset, with a
 * 12-byte reserved buffer created up front.
 */
final class StageFrameSpec {
    int width;
    int height;
    int tag;
    int version;
    int frameCount;
    int frameDelay;
    int dataOffset;
    // Not in the file header; they stay 0, which keeps DanceDecoder's loop tick counting off.
    int tickPeriod;
    int loopCount;
    byte[] reserved;

    StageFrameSpec() {
        this.reserved = new byte[12];
    }
}
