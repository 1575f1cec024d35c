/*
 * Flips through the primary bitmaps of a list of CoverImage items at the fixed position (140,
 * 280), stepping after a delay counted in draw calls. With the static reverse flag set, it runs
 * from the first item to the last and then sets playbackDone to 1. Otherwise it runs from the last
 * item back to the first, then clears playbackDone and re-enables SpinningCover, which the forward
 * run disables.
 */
package com.obnorel.ui;

import java.util.ArrayList;

public final class ImageCycler extends Widget {
    private static boolean reverse = false;
    public static int playbackDone = 0;
    boolean firstTick = true;
    public int frameDelay;
    private int currentIndex = 0;
    private ArrayList items;
    public int savedDelay = 0;
    public boolean restart = true;
    SpinningCover timer = new SpinningCover();

    public static void setReverse(boolean reverse) {
        ImageCycler.reverse = reverse;
    }

    public final void setItems(final ArrayList items) {
        this.items = items;
    }

    @Override
    public final void draw(final Painter painter) {
        if (items != null) {
            if (ImageCycler.reverse) {
                SpinningCover.setEnabled(false);
                if (currentIndex < items.size()) {
                    painter.drawBitmap(((CoverImage) items.get(currentIndex)).primaryBitmap.getBitmap(), 140, 280);
                    if (currentIndex < items.size() - 1) {
                        // frameDelay counts down once per draw and is refilled from savedDelay,
                        // which is captured on the first tick. With frameDelay 3, each bitmap
                        // stays for 4 draws: 3, 2, 1, then advance.
                        if (frameDelay > 0) {
                            if (firstTick) {
                                savedDelay = frameDelay;
                                firstTick = false;
                            }
                            frameDelay--;
                        } else {
                            frameDelay = savedDelay;
                            currentIndex++;
                        }
                    } else {
                        ImageCycler.playbackDone = 1;
                    }
                }
            } else {
                // Only the first backward run starts from the last item. restart stays false
                // afterwards, so later backward runs continue from the current index.
                if (restart) {
                    currentIndex = items.size() - 1;
                    restart = false;
                }
                if (currentIndex >= 0) {
                    painter.drawBitmap(((CoverImage) items.get(currentIndex)).primaryBitmap.getBitmap(), 140, 280);
                    if (currentIndex > 0) {
                        if (frameDelay > 0) {
                            if (firstTick) {
                                savedDelay = frameDelay;
                                firstTick = false;
                            }
                            frameDelay--;
                        } else {
                            frameDelay = savedDelay;
                            currentIndex--;
                        }
                    } else {
                        ImageCycler.playbackDone = 0;
                        SpinningCover.setEnabled(true);
                    }
                }
            }
        }
    }
}
