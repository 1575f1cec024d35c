/*
 * Runs the carousel's cover-loading steps on the handler's thread. Message 1 marks loading as
 * triggered and builds the shared placeholder textures. Message 2 takes the first index from
 * pendingLoads and gives that card a real cover texture, or a placeholder when none decodes.
 * CoverCarousel.draw posts message 1 on its fifth frame, then posts message 2 on each frame while
 * loadTriggered is set and indices are queued, so one card is handled per message.
 */
package com.obnorel.ui;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.obnorel.sprite2.SpriteTexture;

final class CarouselLoadHandler extends Handler {
    final CoverCarousel carousel;

    CarouselLoadHandler(final CoverCarousel coverCarousel) {
        super();
        carousel = coverCarousel;
    }

    @Override
    public final void handleMessage(final Message message) {
        switch (message.what) {
            case 1: {
                // Setting loadTriggered is what makes draw start posting message 2 for queued
                // indices.
                carousel.loadTriggered = true;
                carousel.loadCoverTextures();
                break;
            }
            case 2: {
                if (carousel.pendingLoads != null && carousel.pendingLoads.size() > 0) {
                    if (carousel.pendingLoads == null) {
                        return;
                    }
                    // Only the head of the queue is handled; it is removed at the end, so the next
                    // message 2 takes the next index.
                    final int index = (Integer) carousel.pendingLoads.get(0);
                    if (carousel.cards == null) {
                        return;
                    }
                    final GlSprite glSprite = (GlSprite)carousel.cards.get(index);
                    // First free texture slot, or -1 when all are in use.
                    int slot = -1;
                    for (int i = 0; i < carousel.maxCovers; ++i) {
                        if (carousel.cardTextures[i] == null) {
                            slot = i;
                            break;
                        }
                    }
                    // With every slot taken, recycleCard moves the slot of the least recently
                    // drawn loaded card over to this one.
                    if (slot == -1) {
                        carousel.recycleCard(index, glSprite);
                    }
                    else {
                        final Bitmap bitmap = carousel.loadCoverBitmap(index);
                        if (carousel.cardTextures != null) {
                            // A null result or the backgroundBitmap itself means no real cover, so
                            // the card gets the shared placeholder chosen by index modulo
                            // coverSlots instead of a new texture.
                            if (bitmap == null || bitmap.equals(carousel.backgroundBitmap)) {
                                if (carousel.coverTextures != null) {
                                    carousel.cardTextures[slot] = carousel.coverTextures[index % CoverCarousel.coverSlots];
                                }
                            }
                            else {
                                carousel.cardTextures[slot] = new SpriteTexture(bitmap);
                            }
                            // The slot number is stored through setAngle; getAngle() >= 0 later
                            // marks the card as loaded for draw and recycleCard.
                            glSprite.setAngle(slot);
                            if (carousel.cardTextures != null && carousel.cardTextures[slot] != null) {
                                glSprite.setTexture(carousel.cardTextures[slot]);
                            }
                        }
                    }
                    if (carousel.pendingLoads != null && carousel.pendingLoads.size() > 0) {
                        carousel.pendingLoads.remove(0);
                        break;
                    }
                    break;
                }
                break;
            }
        }
    }
}
