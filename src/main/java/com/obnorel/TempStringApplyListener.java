/*
 * Commits the sleep time chosen through TempStringListener. api.sleepMinutes is turned into its
 * decimal text, so 30 becomes "30", and passed to AppState.setSleepTimer; a metachanged broadcast
 * follows.
 */
package com.obnorel;

import android.content.DialogInterface;
import android.content.Intent;

final class TempStringApplyListener implements
    DialogInterface.OnClickListener {
  final YYMusicApi api;

  TempStringApplyListener(YYMusicApi api) {
    this.api = api;
  }

  public final void onClick(DialogInterface dialog, int which) {
    AppState.setSleepTimer(new StringBuilder().append(api.sleepMinutes)
        .toString());
    Intent i = new Intent("com.yiyun.mgmusic.metachanged");
    AppState.context.sendBroadcast(i);
  }
}
