/*
 * A Runnable for SweepIndicator's handler; each run calls tick, which posts it again.
 */
package com.obnorel.ui;

final class TickRunner implements Runnable {
    final SweepIndicator owner;

    TickRunner(SweepIndicator sweepIndicator) {
        owner = sweepIndicator;
    }

    @Override
    public final void run() {
        owner.tick();
    }
}
