package com.obnorel;

import android.content.DialogInterface;
import android.content.Intent;

final class ButtonIndexApplyListener implements DialogInterface.OnClickListener {
  final YYMusicApi api;

  ButtonIndexApplyListener(YYMusicApi api) {
    this.api = api;
  }

  public final void onClick(DialogInterface dialog, int which) {
    // the first entry maps to mode 4, the others shift down by one
    int index = api.buttonIndex - 1;
    AppState.setPlaybackMode(index < 0 ? 4 : index);
    Intent i = new Intent("com.yiyun.mgmusic.metachanged");
    AppState.context.sendBroadcast(i);
  }
}
