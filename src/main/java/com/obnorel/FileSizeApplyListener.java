/*
 * Commits the size chosen through FileSizeListener, held in api.fileSize, via
 * AppState.setFileSize, then broadcasts the com.yiyun.mgmusic.metachanged intent.
 */
package com.obnorel;

import android.content.DialogInterface;
import android.content.Intent;

final class FileSizeApplyListener implements
    DialogInterface.OnClickListener {
  final YYMusicApi api;

  FileSizeApplyListener(YYMusicApi api) {
    this.api = api;
  }

  public final void onClick(DialogInterface dialog, int which) {
    AppState.setFileSize(api.fileSize);
    Intent i = new Intent("com.yiyun.mgmusic.metachanged");
    AppState.context.sendBroadcast(i);
  }
}
