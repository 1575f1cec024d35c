/*
 * Turns message 10001, which Widget.postRedrawDelayed sends and Widget.recycle withdraws, into an
 * invalidate of its widget on the Looper thread it was created on; other messages are ignored.
 */
package com.obnorel.ui;

import android.os.Handler;
import android.os.Message;

final class RedrawHandler extends Handler {

    final Widget widget;

    RedrawHandler(Widget widget) {

        this.widget = widget;
    }

    @Override
    public final void handleMessage(Message msg) {

        switch (msg.what) {

            // delayed redraw request posted by the widget
            case 10001:
                this.widget.invalidate();
                break;
        }
    }
}
