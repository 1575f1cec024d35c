/*
 * Supplies fixed data for the dance stage: the default dance file path and the danceColors table.
 * It also keeps the chosen stage index in shared preferences and copies one table row into a float
 * buffer.
 */
package com.obnorel.stage;

import android.content.Context;

import com.obnorel.AppState;

import java.nio.Buffer;
import java.nio.FloatBuffer;

public final class DefaultDanceData {
    /**
     * Built once at class load, so AppState.context must already be set when this class is first
     * used.
     */
    public static final String defaultDancePath = AppState.context.getFilesDir()
            + "/default_dance.dac";

    /**
     * Five rows of sixteen values each, every value between 0 and 255, and fillColorRow picks one
     * row by index.
     */
    public static final short[][] danceColors = new short[][]{
            new short[]{
                (short) 255, (short) 32, (short) 236, (short) 255,
                (short) 210, (short) 0, (short) 210, (short) 255,
                (short) 88, (short) 0, (short) 170, (short) 255,
                (short) 34, (short) 0, (short) 152, (short) 255
            },
            new short[]{
                (short) 245, (short) 67, (short) 173, (short) 255,
                (short) 250, (short) 136, (short) 90, (short) 255,
                (short) 250, (short) 136, (short) 90, (short) 255,
                (short) 254, (short) 202, (short) 10, (short) 255
            },
            new short[]{
                (short) 255, (short) 255, (short) 120, (short) 255,
                (short) 255, (short) 255, (short) 0, (short) 255,
                (short) 255, (short) 138, (short) 0, (short) 255,
                (short) 255, (short) 84, (short) 0, (short) 255
            },
            new short[]{
                (short) 88, (short) 255, (short) 30, (short) 255,
                (short) 180, (short) 240, (short) 30, (short) 255,
                (short) 255, (short) 230, (short) 30, (short) 255,
                (short) 255, (short) 255, (short) 255, (short) 255
            },
            new short[]{
                (short) 255, (short) 246, (short) 126, (short) 255,
                (short) 255, (short) 242, (short) 50, (short) 255,
                (short) 0, (short) 255, (short) 255, (short) 255,
                (short) 0, (short) 72, (short) 255, (short) 255
            }
        };

    /**
     * Returns 1 when no index was ever stored, because getIntPref defaults to 1.
     */
    public static int getStageIndex(Context context) {
        return StageImageUtils.getIntPref(context, "stage_index");
    }

    public static void setStageIndex(Context context, int index) {
        StageImageUtils.putIntPref(context, "stage_index", index);
    }

    /**
     * row must be 0 to 4, and the buffer needs room for 16 floats from its current position. Each
     * value is divided by 255 and multiplied by scale, so 255 with scale 0.5 gives 0.5.
     */
    public static void fillColorRow(FloatBuffer buffer, int row, float scale) {
        float[] rowData = new float[16];
        int index = 0;
        while (index < 16) {
            rowData[index] = (float) ((double) danceColors[row][index] / 255.0d * (double) scale);
            index++;
        }
        // The position goes back to 0 after the put, so a reader starts at the buffer's first
        // element.
        buffer.put(rowData);
        ((Buffer) buffer).position(0);
        return;
    }
}
