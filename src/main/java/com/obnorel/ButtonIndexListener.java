/*
 * Stores the clicked list position in api.buttonIndex, which ButtonIndexApplyListener later reads,
 * turning position 0 into mode 4.
 */
package com.obnorel;

import android.content.DialogInterface;

final class ButtonIndexListener implements DialogInterface.OnClickListener {
  final YYMusicApi api;

  ButtonIndexListener(YYMusicApi api) {
    this.api = api;
  }

  public final void onClick(DialogInterface dialog, int which) {
    api.buttonIndex = which;
  }
}
