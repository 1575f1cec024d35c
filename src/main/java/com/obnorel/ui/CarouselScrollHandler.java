/*
 * Forwards message 101 to CoverCarousel.stepScroll, which advances a fling by one step and reposts
 * 101 while momentum remains.
 */
package com.obnorel.ui;

import android.os.Handler;
import android.os.Message;

final class CarouselScrollHandler extends Handler {
    final CoverCarousel carousel;

    CarouselScrollHandler(final CoverCarousel coverCarousel) {
        super();
        carousel = coverCarousel;
    }

    @Override
    public final void handleMessage(final Message message) {
        switch (message.what) {
            case 101: {
                carousel.stepScroll();
                break;
            }
        }
    }
}
