/*
 * Routes message 101 to LyricView.scrollTick, so each delayed 101 the view posts advances one
 * scroll animation step.
 */
package com.obnorel.ui;

import android.os.Handler;
import android.os.Message;

final class LyricHandler extends Handler
{
  final LyricView lyricView;

  LyricHandler(LyricView view)
  {
    lyricView = view;
  }

  @Override
  public final void handleMessage(Message msg)
  {
    switch (msg.what)
    {
    case 101:
      lyricView.scrollTick();
    }
  }
}
